/*
 * Floating search picker that runs the same enterprise-name query as WasteAirSearchActivity and
 * lists the results. When a row is tapped, it broadcasts the chosen site's name, code and type and
 * closes. initEvent loads the followed rows from WasteAirDaoImpl, which go to the adapter along
 * with the sites, and then starts a first search. initDate shows dialog 258 and queues a
 * DoHttpRequest: its Operating listener fills siteList, and its CallBackListener calls setDate to
 * rebuild the list and remove the dialog. Tapping a row writes nothing to the table.
 */
package com.zalterio.airquality.activity.wasteair;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.BaseActivity;
import com.zalterio.airquality.adapter.wasteair.WasteAirSearchDialogAdapter;
import com.zalterio.airquality.model.WasteAirSiteModel;
import com.zalterio.airquality.sqlite.bean.WasteAirBean;
import com.zalterio.airquality.sqlite.dao.impl.WasteAirDaoImpl;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class WasteAirSearchDialogActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView water_resultlist;
	private ImageView water_search;
	private EditText water_search_name;
	private WasteAirSearchDialogAdapter waterSearchAdapter;
	private List<WasteAirSiteModel> siteList;
	private WasteAirDaoImpl airDao;
	private List<WasteAirBean> sqllist;
	private int Num;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touching outside the window finishes the activity, so the picker can be dismissed
		// without choosing a site.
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
		// Every editor action is reported as consumed, but only the search action starts a new
		// request.
		water_search_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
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
		airDao = new WasteAirDaoImpl(this);
		// A null result counts as no followed sites.
		sqllist = airDao.find();
		if (sqllist != null) {
			Num = sqllist.size();
			setNumGuanzhu(Num);
		} else {
			Num = 0;
			setNumGuanzhu(Num);
		}
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		initDate();
	}

	private void setNumGuanzhu(int num) {
	}

	/**
	 * Shows the loading dialog and requests the site list.
	 */
	private void initDate() {
		showDialog(258);
		ThreadPoolUtils.execute(new DoHttpRequest(0, "/WASubInfo/GetCitySubList", PostData(), new CallBackListener(), this,
				new Operating(), null));
	}

	private List<BasicNameValuePair> PostData() {
		String str_name = water_search_name.getText().toString();
		// Empty text is sent as a null enterprise_name value rather than an empty string.
		if (str_name.equals("")) {
			str_name = null;
		}
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("enterprise_name", str_name));
		return params;
	}

	private void setDate() {
		// A fresh adapter is built for each reply. When the reply content was null or empty,
		// siteList keeps its last parsed value.
		waterSearchAdapter = new WasteAirSearchDialogAdapter(this, siteList, sqllist);
		water_resultlist.setAdapter(waterSearchAdapter);
		water_resultlist.setOnItemClickListener(this);
		removeDialog(258);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 258: {
			Dialog dialog = CustomDialog.createProgressDialog(this, getString(R.string.dialog_load));
			dialog.show();
			return dialog;
		}
		default:
			return super.onCreateDialog(id);
		}
	}

	/**
	 * CallBackListener 回调监听
	 *
	 */
	private class CallBackListener implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String result) {
			setDate();
		}
	}

	/**
	 * Operating 数据解析
	 *
	 */
	private class Operating implements DoHttpRequest.OperatingDataListener {

		@Override
		public void callOperatingData(String content) {
			if (content != null && !content.equals("")) {
				Type type = new TypeToken<List<WasteAirSiteModel>>() {
				}.getType();
				siteList = (List<WasteAirSiteModel>) JsonHelper.parseObject(content, type);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.water_search:
			initDate();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			exit();
		}
		// Returning false leaves the key event reported as not handled. By this point exit has
		// already finished the activity.
		return false;
	}

	private void exit() {
		finish();
	}

	/**
	 * Broadcasts the selected site and closes the dialog.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView wastename = (TextView) view.findViewById(R.id.wastename);
		TextView wasteid = (TextView) view.findViewById(R.id.wasteid);

		String type = "";
		// The tag on the wasteid view must hold a String. A value of "1" selects 废气 and any other
		// value selects voc; a null tag makes this cast-and-compare throw.
		if (((String) wasteid.getTag()).equals("1")) {
			type = "废气";
		} else {
			type = "voc";
		}
		// Delivers the selection to any receiver registered for this action. The code extra
		// carries the site id text from the row.
		Intent intent = new Intent("com.lastTNT.history.search.result.action");// 广播的接收是需要注册的
		intent.putExtra("name", wastename.getText().toString());
		intent.putExtra("code", wasteid.getText().toString());
		intent.putExtra("selectType", type);
		sendBroadcast(intent);
		// Closing right after the broadcast means one tap both selects a site and dismisses the
		// picker.
		exit();
	}
}
