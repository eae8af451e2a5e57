/*
 * A dialog-styled screen that searches sewage plant sites by the typed name and reports the chosen
 * site by broadcast. When it starts it reads the locally saved plants through SewagePlantDao and
 * at once requests "/SewagePlant/GetCitySubList" with the current text. The search key and the
 * search icon both rerun that same request through initDate. The request's parse listener
 * (Operating) stores siteList, and its callback (setDate) builds the list from siteList plus the
 * saved plants and closes progress dialog 258. Tapping a row broadcasts that row's name and id
 * text and closes the screen.
 */
package com.zalterio.airquality.activity.sewageplant;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.BaseActivity;
import com.zalterio.airquality.adapter.sewage.SewagePlantSearchDialogAdapter;
import com.zalterio.airquality.model.SewagePlantSiteModel;
import com.zalterio.airquality.sqlite.bean.SewagePlantBean;
import com.zalterio.airquality.sqlite.dao.SewagePlantDao;
import com.zalterio.airquality.sqlite.dao.impl.SewagePlantDaoImpl;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 污水站顶部搜索框
 */
public class SewagePlantSearchDialogActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Sites parsed from the latest reply; null until a non-empty reply arrives, and left unchanged
	 * by a null or empty reply.
	 */
	private List<SewagePlantSiteModel> siteList;
	private ListView water_resultlist;
	private ImageView water_search;
	private EditText water_search_name;
	private SewagePlantSearchDialogAdapter SearchAdapter;
	/**
	 * Saved plants, read once in initEvent and handed to every new adapter next to the search
	 * results.
	 */
	private List<SewagePlantBean> sqllist;
	private SewagePlantDao sewageDao;
	private boolean mIsFirst = true;
	/**
	 * Count of saved plants, set to 0 when find() returns null.
	 */
	private int Num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tapping outside the window finishes the activity, as a dialog would close.
		setFinishOnTouchOutside(true);
		setContentView(R.layout.waste_water_search_dialog);
		init();
	}
	
	@Override
	public void init() {
		super.init();
	}
	@Override
	public void initView() {
		super.initView();
		water_search = (ImageView) findViewById(R.id.water_search);
		water_search_name = (EditText) findViewById(R.id.water_search_name);
		water_search_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action starts a request, but true is returned for every editor
				// action, so all of them count as handled.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					initDate();
				} 
				return true;
			}
		});
		water_resultlist = (ListView) findViewById(R.id.water_resultlist);
	}
	@Override
	public void initEvent() {
		super.initEvent();
		water_search.setOnClickListener(this);
		sewageDao = new SewagePlantDaoImpl(this);
		sqllist = sewageDao.find();
		if(sqllist != null){
			Num = sqllist.size();
			setNumGuanzhu(Num);
		} else {
			Num = 0;
			setNumGuanzhu(Num);
		}
		// First load runs with an empty field, so PostData sends a null enterprise_name.
		initDate();
	}
	
	private void initDate() {
		// Id 258 is built by onCreateDialog and removed again in setDate.
		showDialog(258);// 请求数据加载窗口
		ThreadPoolUtils.execute(new DoHttpRequest(
				0, "/SewagePlant/GetCitySubList",
				PostData(), new CallBackListener(),
				this, new Operating(), null));
	}
	
	private class Operating implements DoHttpRequest.OperatingDataListener {
		// 操纵数据
		@Override
		public void callOperatingData(String data) {
			// A null or empty reply keeps the previous siteList, so setDate shows the old results
			// again.
			if (data != null && !(data.equals(""))) {
				Type listType1 = new TypeToken<List<SewagePlantSiteModel>>() {}.getType();
				siteList = JsonHelper.parseObject(data, listType1);
			}
		}

	}
	
	private class CallBackListener implements
	DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String returnData) {

			// returnData is ignored; the rows come from siteList as stored by Operating.
			setDate();

		}
	}
	
	private List<BasicNameValuePair> PostData() {
		String searchname = water_search_name.getText().toString();
		// Blank text is sent as null rather than "", e.g. an empty field gives the pair
		// enterprise_name=null.
		if (searchname.equals("")) {
			searchname = null;
		}
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("enterprise_name", searchname));
		return params;
	}

	private void setDate() {
		// A new adapter is built for each reply.
		SearchAdapter = new SewagePlantSearchDialogAdapter(this, siteList, sqllist);
		water_resultlist.setAdapter(SearchAdapter);
		water_resultlist.setOnItemClickListener(this);
		// removeDialog drops the cached dialog, so the next showDialog(258) builds a new one
		// through onCreateDialog.
		removeDialog(258);

	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 258:// 正在请求数据
			Dialog dialog = CustomDialog.createProgressDialog(
					SewagePlantSearchDialogActivity.this,
					getString(R.string.dialog_load));
			dialog.show();
			return dialog;
		}
		return super.onCreateDialog(id);

	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.water_search) {
			initDate();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen; false is returned for every key, so no key is marked handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return false;
	}
	private void exit() {
		finish();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView wastename = (TextView) view.findViewById(R.id.wastename);
		TextView waste_id = (TextView) view.findViewById(R.id.wasteid);
		// The row's name and code leave through a broadcast under this action, then the screen
		// finishes.
		Intent intent = new Intent("com.lastTNT.history.search.result.action");
		intent.putExtra("name", wastename.getText().toString());
		intent.putExtra("code", waste_id.getText().toString());
		sendBroadcast(intent);
		exit();
	}
	private void setNumGuanzhu(int NumGZ){
		
	}
}
