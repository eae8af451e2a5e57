/*
 * Shows a list of air-quality monitoring sites for one area code, grouped by control level, and
 * returns the chosen site to the calling screen through the activity result. onCreate reads the
 * area code, title, flag and any saved selection from the intent, or falls back to values kept in
 * MapApplication.systemSet. initEvent posts the code to the GetAirQualityByArea_new2 service on a
 * thread pool. The Operating listener parses the reply into list, and SetJiNan fills and sorts
 * four per-level lists; the callbacks then check a radio button, and onCheckedChanged points
 * finallist at the matching list and rebuilds the adapter. Street-level sites can also be filtered
 * by area through a dialog list that shares onItemClick with the site list.
 */
package com.zalterio.airquality.activity.air;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.BaseActivity;
import com.zalterio.airquality.adapter.air.HomePageSiteAdapter;
import com.zalterio.airquality.model.AirRealTimeModel;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.MapApplication;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.zalterio.airquality.view.DialogHandler;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 空气质量站点列表界面，按控制级别分类显示，选中站点后返回站点信息
 */

public class HomePageSiteDialogActivity extends BaseActivity
		implements AdapterView.OnItemClickListener, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	ImageView backMain;
	TextView tv_headtitle;
	ImageView home, iv_aqi_bg;
	ListView pListview;
	HomePageSiteAdapter adapter;
	private TextView empty_tv;

	/**
	 * code is sent as the stcode request parameter, and titlename becomes the header text; both
	 * are written to systemSet when a site is picked.
	 */
	private String code = "", titlename = "";
	/**
	 * Chooses the callback class in initEvent, whether SubID "371" is dropped in Operating, and
	 * whether the street area selector is shown.
	 */
	private int flag;
	/**
	 * Raw parsed reply; SetJiNan reads it and writes maxAqi back into each element.
	 */
	private List<AirRealTimeModel> list = null;
	/**
	 * Sites whose KZJB contains "国控"; SetJiNan keeps the four level lists sorted by maxAqi,
	 * highest first.
	 */
	private List<AirRealTimeModel> gklist = new ArrayList<AirRealTimeModel>();
	private List<AirRealTimeModel> shengklist = new ArrayList<AirRealTimeModel>();
	private List<AirRealTimeModel> shiklist = new ArrayList<AirRealTimeModel>();
	/**
	 * Street-level sites; a site can be here and in one of the other three lists at once, because
	 * this test does not exclude the other levels.
	 */
	private List<AirRealTimeModel> streetControlList = new ArrayList<AirRealTimeModel>();

	/**
	 * Area choices for the street filter, each map holding its label under the key "con", which
	 * mAdapter shows and onItemClick reads.
	 */
	private List<Map<String, String>> arealist;
	/**
	 * The list now on screen; it is often the very same object as one of the level lists rather
	 * than a copy, so changes to one show in the other.
	 */
	private List<AirRealTimeModel> finallist = new ArrayList<AirRealTimeModel>();

	private RadioButton radio0, radio1, radio2, radio3;
	/**
	 * Passed to each new HomePageSiteAdapter; it is true only while the street level is selected.
	 */
	private Boolean isStreet = false;
	private RelativeLayout control_layout;
	private TextView tv_area;
	private AlertDialog mDialog;
	private View id_selectArea;

	private SimpleAdapter mAdapter;
	/**
	 * Current street area filter: "全部" shows all street sites, an empty string skips filtering,
	 * and any other value must equal a site's c0003_stname.
	 */
	private String areaFilterFlag = "全部";
	/**
	 * Selected control level; it is returned in the result intent so the next launch can reselect
	 * it.
	 */
	private String flagController = "国控";
	private ListView wrwlist;
	/**
	 * Equals "HomePageSiteDialogActivity" when the launcher passes back the state this screen
	 * returned earlier; it is cleared once that state has been applied.
	 */
	private String Activtyflag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_home_page_site_dialog);

		code = getIntent().getStringExtra("code");
		titlename = getIntent().getStringExtra("title");
		flag = getIntent().getIntExtra("flag", 0);
		Activtyflag = getIntent().getStringExtra("Activtyflag");

		// Only a relaunch that carries Activtyflag restores the saved level and area filter;
		// otherwise the field defaults "国控" and "全部" stay.
		if (Activtyflag != null && !Activtyflag.equals("")) {
			flagController = getIntent().getStringExtra("flagController");
			areaFilterFlag = getIntent().getStringExtra("areaFilter");
		}
		System.out.println("Activtyflag::" + Activtyflag + "@@@flagController::"
				+ flagController + "@@areaFilterFlag::" + areaFilterFlag);

		arealist = UtilTool.getData();

		// Both extras missing means no caller data, so the values saved by the last site pick in
		// onItemClick are used instead, with empty defaults.
		if (code == null && titlename == null) {
			code = MapApplication.systemSet.getString("HomePageSiteDialogCode",
					"");
			titlename = MapApplication.systemSet.getString(
					"HomePageSiteDialogTitleName", "");
			flag = MapApplication.systemSet.getInt("HomePageSiteDialogFlag", 0);
		}
		// init runs only after the extras and saved values are loaded, so whatever it triggers
		// sees the final code, title and flag.
		super.init();
		StatusBarUtil.setToolbarColor(HomePageSiteDialogActivity.this);
	}

	public void initView() {
		tv_headtitle = (TextView) findViewById(R.id.tv_headtitle);
		tv_headtitle.setText(titlename);
		control_layout = (RelativeLayout)findViewById(R.id.control_layout);
		RadioGroup seach = (RadioGroup) findViewById(R.id.radioGroup);
		seach.setOnCheckedChangeListener(this);
		radio0 = (RadioButton) findViewById(R.id.radio0);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		radio3 = (RadioButton) findViewById(R.id.radio3);
		tv_area = (TextView) findViewById(R.id.tv_area);

		// Binds each area map's "con" value to the row text; this adapter is attached to the
		// dialog list only when the area selector is clicked.
		mAdapter = new SimpleAdapter(this, arealist,
				R.layout.air_history_pop_list_item2, new String[] { "con" },
				new int[] { R.id.searchlisttext });
		// The dialog is created here but filled with its list only in onClick.
		mDialog = new AlertDialog.Builder(this).create();
		id_selectArea = findViewById(R.id.id_selectArea);
		id_selectArea.setOnClickListener(this);

		pListview = (ListView) findViewById(R.id.list_sub_home_page);
		home = (ImageView) findViewById(R.id.home);
		backMain = (ImageView) findViewById(R.id.backMain);
		pListview.setOnItemClickListener(this);
		home.setOnClickListener(this);
		backMain.setOnClickListener(this);
		iv_aqi_bg = (ImageView) findViewById(R.id.iv_aqi_bg);
		empty_tv = (TextView) findViewById(R.id.empty_tv);

		if (flag == 0){
			control_layout.setVisibility(View.VISIBLE);
		} else {
			control_layout.setVisibility(View.VISIBLE);
		}

		// The site list starts bound to the empty finallist until a radio button is checked.
		adapter = new HomePageSiteAdapter(
				HomePageSiteDialogActivity.this.getApplicationContext(),
				finallist, iv_aqi_bg, isStreet);
		pListview.setAdapter(adapter);
	}

	public void initEvent() {
		// The level lists are emptied before a reload so that SetJiNan does not append to old
		// data.
		gklist.clear();
		shengklist.clear();
		shiklist.clear();
		finallist.clear();
		// Dialog 258 is the loading dialog built in onCreateDialog; both callbacks remove it.
		showDialog(258);
		// Both branches post the same request and differ only in which callback class handles the
		// reply.
		if (flag == 1) {
			DoHttpRequest.OperatingDataListener mOPListener = new Operating();
			ThreadPoolUtils.execute(new DoHttpRequest(
					0,
					"/AirService/GetAirQualityByArea_new2", PostData(code),
					new CallBackListener(), HomePageSiteDialogActivity.this,
					mOPListener, null));
		} else {
			DoHttpRequest.OperatingDataListener mOPListener = new Operating();
			ThreadPoolUtils.execute(new DoHttpRequest(
					0,
					"/AirService/GetAirQualityByArea_new2", PostData(code),
					new JNCallBackListener(), HomePageSiteDialogActivity.this,
					mOPListener, null));
		}
	}

	/**
	 * Turns the reply JSON into list and runs the grouping; the callbacks decide which group to
	 * show from the lists this fills, so they depend on this having run first.
	 */
	private class Operating implements DoHttpRequest.OperatingDataListener {

		@SuppressWarnings("unchecked")
		@Override
		public void callOperatingData(String result) {
			Type objecType = new TypeToken<List<AirRealTimeModel>>() {
			}.getType();
			// JsonHelper may give null, and then the grouping is skipped and the level lists stay
			// empty.
			list = (List<AirRealTimeModel>) JsonHelper.parseObject(result, objecType);
			System.out.println("+++++++++" + (list == null ? 0 : list.size()));
			if (list != null && list.size() > 0) {
				// With flag 1, entries whose SubID is "371" are removed before grouping.
				if (flag == 1) {
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).SubID.equals("371")) {
							list.remove(i);
						}
					}
					SetJiNan();
				} else {
					SetJiNan();
				}
			}
		}

	}

	/**
	 * Builds the single form parameter stcode sent with the request.
	 */
	private List<BasicNameValuePair> PostData(String code) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("stcode", code));
		return params;
	}

	/**
	 * Picks the level to display after the reply and removes the loading dialog; checking a radio
	 * button fires onCheckedChanged, which does the actual list binding.
	 */
	private class CallBackListener implements DoHttpRequest.CallbackListener {

		public void callBack(String result) {
			if (list == null)
				list = new ArrayList<AirRealTimeModel>();
			removeDialog(258);
			// A relaunch returning from this screen reselects the level it saved, even if that
			// level's list is empty now.
			if (Activtyflag != null
					&& Activtyflag.equals("HomePageSiteDialogActivity")) {
				if (flagController.equals("国控")) {
					radio0.setChecked(true);
				} else if (flagController.equals("省控")) {
					radio1.setChecked(true);
				} else if (flagController.equals("市控")) {
					radio2.setChecked(true);
				} else if (flagController.equals("街镇控")) {
					radio3.setChecked(true);
				}
				// Clearing the flag makes a later reload choose the level from the data instead.
				Activtyflag = "";
			} else {
				// Otherwise the first non-empty level wins, in the order 国控, 省控, 市控, 街镇控; if all
				// are empty, no button is checked and nothing is bound.
				if (gklist.size() > 0) {
					flagController = "国控";
					radio0.setChecked(true);
				} else if (shengklist.size() > 0) {
					flagController = "省控";
					radio1.setChecked(true);
				} else if (shiklist.size() > 0) {
					flagController = "市控";
					radio2.setChecked(true);
				} else if (streetControlList.size() > 0) {
					flagController = "街镇控";
					radio3.setChecked(true);
				}
			}
		}
	}

	/**
	 * Same handling as CallBackListener; initEvent uses this one when flag is not 1.
	 */
	private class JNCallBackListener implements DoHttpRequest.CallbackListener {

		public void callBack(String result) {
			if (list == null)
				list = new ArrayList<AirRealTimeModel>();
			removeDialog(258);
			if (Activtyflag != null
					&& Activtyflag.equals("HomePageSiteDialogActivity")) {
				if (flagController.equals("国控")) {
					radio0.setChecked(true);
				} else if (flagController.equals("省控")) {
					radio1.setChecked(true);
				} else if (flagController.equals("市控")) {
					radio2.setChecked(true);
				} else if (flagController.equals("街镇控")) {
					radio3.setChecked(true);
				}
				Activtyflag = "";
			} else {
				if (gklist.size() > 0) {
					flagController = "国控";
					radio0.setChecked(true);
				} else if (shengklist.size() > 0) {
					flagController = "省控";
					radio1.setChecked(true);
				} else if (shiklist.size() > 0) {
					flagController = "市控";
					radio2.setChecked(true);
				} else if (streetControlList.size() > 0) {
					flagController = "街镇控";
					radio3.setChecked(true);
				}
			}
		}
	}

	// 计算各站点最大分指数，并按控制级别分组、降序排序
	private void SetJiNan() {
		// For each site, the largest non-empty sub-index becomes maxAqi, stored as a string; a
		// site with none of the seven sub-indices gets "0". Example: PM10Iaqi "85", PM2_5Iaqi
		// "120", the rest empty gives maxAqi "120". A non-numeric sub-index makes Integer.valueOf
		// throw NumberFormatException.
		int maxAqi;
		for (int j = 0; j < list.size(); j++) {

			if ((list.get(j).PM2_5Iaqi != null && !list.get(j).PM2_5Iaqi.equals(""))
					|| (list.get(j).PM10Iaqi != null && !list.get(j).PM10Iaqi.equals(""))
					|| (list.get(j).SO2Iaqi != null && !list.get(j).SO2Iaqi.equals(""))
					|| (list.get(j).NO2Iaqi != null && !list.get(j).NO2Iaqi.equals(""))
					|| (list.get(j).COIaqi != null && !list.get(j).COIaqi.equals(""))
					|| (list.get(j).O3_1Iaqi != null && !list.get(j).O3_1Iaqi.equals(""))
					|| (list.get(j).O3_8Iaqi != null && !list.get(j).O3_8Iaqi.equals(""))) {
				maxAqi = 0;
				if (list.get(j).PM10Iaqi != null && !list.get(j).PM10Iaqi.equals("") && Integer.valueOf(list.get(j).PM10Iaqi) > maxAqi) {
					maxAqi = Integer.valueOf(list.get(j).PM10Iaqi);
				}
				if (list.get(j).PM2_5Iaqi != null && !list.get(j).PM2_5Iaqi.equals("") && maxAqi < Integer.valueOf(list.get(j).PM2_5Iaqi)) {
					maxAqi = Integer.valueOf(list.get(j).PM2_5Iaqi);
				}
				if (list.get(j).SO2Iaqi != null && !list.get(j).SO2Iaqi.equals("") && maxAqi < Integer.valueOf(list.get(j).SO2Iaqi)) {
					maxAqi = Integer.valueOf(list.get(j).SO2Iaqi);
				}
				if (list.get(j).NO2Iaqi != null && !list.get(j).NO2Iaqi.equals("") && maxAqi < Integer.valueOf(list.get(j).NO2Iaqi)) {
					maxAqi = Integer.valueOf(list.get(j).NO2Iaqi);
				}
				if (list.get(j).COIaqi != null && !list.get(j).COIaqi.equals("") && maxAqi < Integer.valueOf(list.get(j).COIaqi)) {
					maxAqi = Integer.valueOf(list.get(j).COIaqi);
				}
				if (list.get(j).O3_1Iaqi != null && !list.get(j).O3_1Iaqi.equals("") && maxAqi < Integer.valueOf(list.get(j).O3_1Iaqi)) {
					maxAqi = Integer.valueOf(list.get(j).O3_1Iaqi);
				}

			} else {
				maxAqi = 0;
			}
			list.get(j).maxAqi = maxAqi + "";
			// The first three levels exclude each other: a KZJB of "国控,省控" lands only in gklist,
			// and "省控,市控" only in shengklist.
			if (list.get(j).KZJB.contains("国控")) {
				gklist.add(list.get(j));
			}
			if (list.get(j).KZJB.contains("省控")
					&& !list.get(j).KZJB.contains("国控")) {
				shengklist.add(list.get(j));
			}
			if (list.get(j).KZJB.contains("市控")
					&& !list.get(j).KZJB.contains("国控")
					&& !list.get(j).KZJB.contains("省控")) {
				shiklist.add(list.get(j));
			}
			// Street membership is tested on its own and skips SubIDs "362" and "1", so a KZJB of
			// "国控,街镇" puts the site in both gklist and this list.
			if (list.get(j).KZJB.contains("街镇")
					&& !list.get(j).SubID.equals("362")
					&& !list.get(j).SubID.equals("1"))
				streetControlList.add(list.get(j));

		}
		// Sorted by maxAqi, highest first, so maxAqi values 40, 120 and 85 are shown as 120, 85,
		// 40.
		Collections.sort(gklist, new Comparator<AirRealTimeModel>() {
			@Override
			public int compare(AirRealTimeModel a0, AirRealTimeModel a1) {
				int first = Integer.parseInt(a0.maxAqi);
				int second = Integer.parseInt(a1.maxAqi);
				return second - first;

			}
		});
		Collections.sort(shengklist, new Comparator<AirRealTimeModel>() {
			@Override
			public int compare(AirRealTimeModel a0, AirRealTimeModel a1) {
				int first = Integer.parseInt(a0.maxAqi);
				int second = Integer.parseInt(a1.maxAqi);
				return second - first;
			}
		});
		Collections.sort(shiklist, new Comparator<AirRealTimeModel>() {
			@Override
			public int compare(AirRealTimeModel a0, AirRealTimeModel a1) {
				int first = Integer.parseInt(a0.maxAqi);
				int second = Integer.parseInt(a1.maxAqi);
				return second - first;
			}
		});
		Collections.sort(streetControlList, new Comparator<AirRealTimeModel>() {
			@Override
			public int compare(AirRealTimeModel a0, AirRealTimeModel a1) {
				int first = Integer.parseInt(a0.maxAqi);
				int second = Integer.parseInt(a1.maxAqi);
				return second - first;
			}
		});
		System.out.println("+++++++++" + finallist.size());
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both the site list and the area dialog list send clicks here, told apart by the id of
		// the list view.
		switch (parent.getId()) {
		case R.id.lv_his_item:
			// An area picked in the dialog sets the filter and rebuilds finallist from the street
			// list alone.
			areaFilterFlag = arealist.get(position).get("con").toString();
			mDialog.dismiss();
			tv_area.setText(areaFilterFlag);
			// finallist gets a new list so that filtering never adds to or removes from
			// streetControlList itself.
			finallist = new ArrayList<AirRealTimeModel>();
			if (areaFilterFlag.equals("全部")) {
				finallist = streetControlList;
			} else {
				for (int i = 0; i < streetControlList.size(); i++) {
					if (areaFilterFlag
							.equals(streetControlList.get(i).c0003_stname)) {
						finallist.add(streetControlList.get(i));
					}
				}
			}
			setListAdapter();
			break;
		// A site pick reads the id, name and area from the row's text views, so the adapter's row
		// layout must contain these three ids.
		case R.id.list_sub_home_page:
			TextView tv = (TextView) view.findViewById(R.id.sub_id);
			TextView tv_n = (TextView) view
					.findViewById(R.id.air_home_page_site_name);
			TextView tv_area = (TextView) view
					.findViewById(R.id.air_home_page_site_area);
			// page 1 marks a site pick; the level and area filter ride along so the caller can
			// pass them back with Activtyflag and restore this view.
			Intent intent = new Intent();
			intent.putExtra("subid", tv.getText().toString());
			intent.putExtra("pName", tv_n.getText().toString());
			intent.putExtra("pArea", tv_area.getText().toString());
			intent.putExtra("page", 1);
			intent.putExtra("flag", flag);
			intent.putExtra("Activtyflag", "HomePageSiteDialogActivity");
			intent.putExtra("flagController", flagController);
			intent.putExtra("areaFilter", areaFilterFlag);
			// These saved values feed the fallback in onCreate when this screen is next opened
			// without code and title extras.
			MapApplication.systemSet.edit()
					.putString("HomePageSiteDialogCode", code).commit();
			MapApplication.systemSet
					.edit()
					.putString("HomePageSiteDialogTitleName", titlename)
					.commit();
			MapApplication.systemSet.edit()
					.putInt("HomePageSiteDialogFlag", flag).commit();
			setResult(0, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns empty site data with page 3; both the home button and a back press on a launch that
	 * has a "tag" extra use it.
	 */
	private void exit() {
		Intent intent = new Intent();
		intent.putExtra("subid", "");
		intent.putExtra("pName", "");
		intent.putExtra("page", 3);
		setResult(0, intent);
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A back press returns page 3 when the launch intent has a "tag" extra and page 5 when
			// it does not, in both cases with empty site data.
			if (getIntent().hasExtra("tag")) {
				exit();
			} else {
				Intent intent = new Intent();
				intent.putExtra("subid", "");
				intent.putExtra("pName", "");
				intent.putExtra("page", 5);
				setResult(0, intent);
				finish();
			}
		}
		return false;
	}

	/**
	 * The area selector fills the dialog window's list with the area adapter and routes its clicks
	 * to onItemClick.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			exit();
			break;
		case R.id.backMain:
			UtilTool.backToMain(this, v);
			break;
		case R.id.id_selectArea:
			View window = DialogHandler.getDialogWindow(mDialog);
			wrwlist = (ListView) window.findViewById(R.id.lv_his_item);
			wrwlist.setAdapter(mAdapter);
			wrwlist.setOnItemClickListener(this);
			break;
		}
	}

	/**
	 * Each of the ids 257, 258 and 259 builds a progress dialog and shows it at once; 257 uses the
	 * init text and the other two the loading text.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 257:
			dialog = CustomDialog.createProgressDialog(this,
					getString(R.string.dialog_init));
			dialog.show();
			return dialog;
		case 258:
			dialog = CustomDialog.createProgressDialog(this,
					getString(R.string.dialog_load));
			dialog.show();
			return dialog;
		case 259:
			dialog = CustomDialog.createProgressDialog(this,
					getString(R.string.dialog_load));
			dialog.show();
			return dialog;
		default:
			return super.onCreateDialog(id);
		}
	}

	/**
	 * A new adapter is built on every change because isStreet and the list are handed over only at
	 * construction.
	 */
	private void setListAdapter() {
		adapter = new HomePageSiteAdapter(
				HomePageSiteDialogActivity.this.getApplicationContext(),
				finallist, iv_aqi_bg, isStreet);
		pListview.setAdapter(adapter);
		// The empty-state text shows exactly when the bound list has no sites.
		if (finallist.size() == 0) {
			empty_tv.setVisibility(View.VISIBLE);
		} else {
			empty_tv.setVisibility(View.GONE);
		}
	}

	// RadioButton监听
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The first three levels show their sorted list directly and hide the area selector.
		finallist = new ArrayList<AirRealTimeModel>();
		switch (checkedId) {
		case R.id.radio0:
			flagController = "国控";
			id_selectArea.setVisibility(View.GONE);
			finallist = gklist;
			isStreet = false;
			setListAdapter();
			break;
		case R.id.radio1:
			flagController = "省控";
			id_selectArea.setVisibility(View.GONE);
			finallist = shengklist;
			isStreet = false;
			setListAdapter();
			break;
		case R.id.radio2:
			flagController = "市控";
			id_selectArea.setVisibility(View.GONE);
			finallist = shiklist;
			isStreet = false;
			setListAdapter();
			break;
		case R.id.radio3:
			flagController = "街镇控";
			// The area selector is shown only when flag is 0.
			if (flag == 0) {
				id_selectArea.setVisibility(View.VISIBLE);
			} else {
				id_selectArea.setVisibility(View.GONE);
			}
			for (int i = 0; i < streetControlList.size(); i++) {

			}
			finallist = streetControlList;
			isStreet = true;
			// An empty filter shows every street site without updating the area label; any other
			// value is written to the label first.
			if (areaFilterFlag.equals("")) {
				setListAdapter();
			} else {
				finallist = new ArrayList<AirRealTimeModel>();
				tv_area.setText(areaFilterFlag);
				// Example: with filter "A" and three street sites of which one has c0003_stname
				// "A", finallist holds just that one site and the empty text stays hidden.
				if (areaFilterFlag.equals("全部")) {
					finallist = streetControlList;
				} else {
					for (int i = 0; i < streetControlList.size(); i++) {
						if (areaFilterFlag
								.equals(streetControlList.get(i).c0003_stname)) {
							finallist.add(streetControlList.get(i));
						}
					}
				}
				setListAdapter();
			}
			break;
		default:
			break;
		}
	}
}
