/*
 * Lets the user search waste-air sites by enterprise name and choose which ones to follow, keeping
 * the followed set in a local table through WasteAirDaoImpl. initEvent reads the followed rows
 * into sqllist, shows their count and starts a search. initDate shows progress dialog 258 and
 * hands a DoHttpRequest to the thread pool: its Operating listener parses the JSON reply into
 * siteList, and its CallBackListener calls setDate, which builds the adapter from siteList and
 * sqllist and closes the dialog. Num is a count kept by hand beside the table, so each path that
 * changes the table also adjusts Num and re-reads sqllist.
 */
package com.zalterio.airquality.activity.wasteair;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.BaseActivity;
import com.zalterio.airquality.activity.MainActivity;
import com.zalterio.airquality.adapter.wasteair.WasteAirSearchAdapter;
import com.zalterio.airquality.model.WasteAirSiteModel;
import com.zalterio.airquality.sqlite.bean.WasteAirBean;
import com.zalterio.airquality.sqlite.dao.impl.WasteAirDaoImpl;
import com.zalterio.airquality.util.AminActivity;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.CustomToast;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class WasteAirSearchActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView water_resultlist;
	private ImageView water_search, home, fenxiang;
	private EditText water_search_name;
	private TextView water_search_result;
	private LinearLayout ll_guanzhu;
	private Button btn_addall, btn_cancelall;
	private WasteAirSearchAdapter waterSearchAdapter;
	private List<WasteAirSiteModel> siteList;
	private WasteAirDaoImpl airDao;
	private List<WasteAirBean> sqllist;
	/**
	 * Followed-site count shown by setNumGuanzhu. It starts at the table's row count, and after
	 * that each add, remove or bulk action moves it instead of re-reading the table.
	 */
	private int Num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waste_water_search);
		init();
		StatusBarUtil.setToolbarColor(this);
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
		water_search_result = (TextView) findViewById(R.id.water_search_result);
		water_resultlist = (ListView) findViewById(R.id.water_resultlist);
		ll_guanzhu = (LinearLayout) findViewById(R.id.ll_guanzhu);
		btn_addall = (Button) findViewById(R.id.btn_addall);
		btn_addall.setOnClickListener(this);
		btn_cancelall = (Button) findViewById(R.id.btn_cancelall);
		btn_cancelall.setOnClickListener(this);
		home = (ImageView) findViewById(R.id.home);
		fenxiang = (ImageView) findViewById(R.id.fenxiang);
		// In onClick the fenxiang button goes to exitToMain, which finishes this screen and opens
		// MainActivity.
		fenxiang.setOnClickListener(this);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		home.setOnClickListener(this);
		water_search.setOnClickListener(this);
		airDao = new WasteAirDaoImpl(this);
		// A null result is treated as an empty table, which gives a count of 0.
		sqllist = airDao.find();
		if (sqllist != null) {
			Num = sqllist.size();
			setNumGuanzhu(Num);
		} else {
			Num = 0;
			setNumGuanzhu(Num);
		}
		water_search_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Every editor action is marked as consumed by returning true, but only the search
				// action starts a request.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					initDate();
				}
				return true;
			}
		});
		// Runs a first query with the field's current text, so a list appears as soon as the
		// screen opens.
		initDate();
	}

	/**
	 * Shows the number of followed sites.
	 */
	private void setNumGuanzhu(int num) {
		water_search_result.setText("关注" + num + "个");
		System.out.println("关注的点位数量为：" + num + "个");
	}

	/**
	 * Shows the loading dialog and requests the site list.
	 */
	private void initDate() {
		// Dialog 258 is built in onCreateDialog and removed in setDate once the reply has been
		// handled.
		showDialog(258);
		ThreadPoolUtils.execute(new DoHttpRequest(0, "/WASubInfo/GetCitySubList", PostData(), new CallBackListener(), this,
				new Operating(), null));
	}

	private List<BasicNameValuePair> PostData() {
		String str_name = water_search_name.getText().toString();
		// Empty input is sent as a null enterprise_name value rather than an empty string. Text
		// made only of spaces is sent unchanged.
		if (str_name.equals("")) {
			str_name = null;
		}
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("enterprise_name", str_name));
		return params;
	}

	private void setDate() {
		// The bulk follow/unfollow panel is shown only when the query is blank after trimming,
		// that is, when the search is not narrowed by a name.
		if (water_search_name.getText().toString().trim().equals("")) {
			ll_guanzhu.setVisibility(View.VISIBLE);
		} else
			ll_guanzhu.setVisibility(View.GONE);
		removeDialog(258);
		// A new adapter is built on every reply, pairing the parsed sites with the current
		// followed rows. When the reply content was empty, siteList keeps its previous value,
		// which is null on the first load.
		waterSearchAdapter = new WasteAirSearchAdapter(this, siteList, sqllist);
		water_resultlist.setAdapter(waterSearchAdapter);
		water_resultlist.setOnItemClickListener(this);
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
			// Null or empty content leaves siteList unchanged, so setDate shows the previous
			// results again.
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
		case R.id.btn_addall:
			// 站点列表未加载时不处理
			if (siteList == null)
				break;
			// The table is cleared first so that sites already followed are not inserted twice,
			// and Num is rebuilt from zero as each site is added.
			airDao.deleteAll();
			Num = 0;
			for (int i = 0; i < siteList.size(); i++) {
				WasteAirBean wasteAirGuanzhuModel = new WasteAirBean();
				// Substation_ID must be a numeric string because it also becomes the integer row
				// id. If it is not, Integer.valueOf throws NumberFormatException.
				wasteAirGuanzhuModel.setId(Integer.valueOf(siteList.get(i).Substation_ID));
				wasteAirGuanzhuModel.setSiteid(siteList.get(i).Substation_ID);
				wasteAirGuanzhuModel.setSitename(siteList.get(i).PName);
				wasteAirGuanzhuModel.setsType(siteList.get(i).SType);
				airDao.insert(wasteAirGuanzhuModel, false);
				Num++;
				setNumGuanzhu(Num);
			}
			// The table is re-read and the search run again so the adapter is rebuilt and each row
			// shows its new follow state.
			sqllist = airDao.find();
			initDate();
			break;
		case R.id.btn_cancelall:
			airDao.deleteAll();
			Num = 0;
			setNumGuanzhu(Num);
			sqllist = airDao.find();
			initDate();
			break;
		case R.id.home:
			exit();
			break;
		case R.id.fenxiang:
			exitToMain();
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
		// Returning false leaves the key event reported as not handled by this method.
		return false;
	}

	private void exit() {
		finish();
		AminActivity aminActivity = new AminActivity(WasteAirSearchActivity.this);
		aminActivity.ExitActivityToBottom();
	}

	private void exitToMain() {
		finish();
		Intent mainIntent = new Intent(this, MainActivity.class);
		this.startActivity(mainIntent);
		AminActivity aminActivity = new AminActivity(WasteAirSearchActivity.this);
		aminActivity.EnderActivity();
	}

	/**
	 * Toggles the follow state of the clicked site.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView wastename = (TextView) view.findViewById(R.id.wastename);
		ImageView wasteguanzhu = (ImageView) view.findViewById(R.id.wasteguanzhu);
		TextView wasteid = (TextView) view.findViewById(R.id.wasteid);
		TextView wastetype = (TextView) view.findViewById(R.id.tv_guanzhu);

		// The row's wasteid text is both the site id and the table key. If a stored row with a
		// positive id exists, the site is already followed and the tap unfollows it; otherwise the
		// tap follows it.
		WasteAirBean sqlBean = airDao.get(Integer.valueOf(wasteid.getText().toString()));
		if (sqlBean != null && sqlBean.getId() > 0) {
			wasteguanzhu.setImageResource(R.drawable.wgz);
			wastetype.setText("未关注");
			airDao.delete(sqlBean.getId());
			sqllist = airDao.find();
			// The adapter gets the refreshed followed list so that rows redrawn later keep the new
			// state. This row's icon and label were already set directly above.
			waterSearchAdapter.setSQLList(sqllist);
			// Example: with Num at 3, unfollowing a site shows 2.
			Num--;
			setNumGuanzhu(Num);
			CustomToast.showMessageShort(this, "取消关注  " + wastename.getText().toString());
		} else {
			wasteguanzhu.setImageResource(R.drawable.ygz);
			wastetype.setText("已关注");
			WasteAirBean addBean = new WasteAirBean();
			addBean.setId(Integer.valueOf(wasteid.getText().toString()));
			addBean.setSiteid(wasteid.getText().toString());
			addBean.setSitename(wastename.getText().toString());
			System.out.println("所关注的点位类型为：" + wasteid.getTag());
			// The site type comes from the tag on the wasteid view. String.valueOf turns a missing
			// tag into the text "null".
			addBean.setsType(String.valueOf(wasteid.getTag()));
			airDao.insert(addBean, false);
			sqllist = airDao.find();
			waterSearchAdapter.setSQLList(sqllist);
			Num++;
			setNumGuanzhu(Num);
			CustomToast.showMessageShort(this, "成功关注 " + wastename.getText().toString());
		}
	}
}
