/*
 * Shows an air-quality history chart for one monitored item. The chart covers either 48 hourly
 * readings or 30 daily ones, for a city or one of its sites. Taps, dialogs and two broadcasts
 * change the shared selection: itcode, selectCity, selectSite, controlFlag, type, deepnum and
 * isLineChar. Each change ends in getData, which posts a request through ThreadPoolUtils with
 * DoHttpRequest. An operating listener parses the JSON into parallel arrays, and hisCallBack then
 * calls huizhi to draw a line or bar chart. Setup runs in a fixed order: onCreateView builds views
 * and picker data, then onActivityCreated wires events, which fires the first 48-hour load, and
 * registers the receiver that onDestroy unregisters.
 */
package com.zalterio.airquality.activity.air.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.air.AirMainActivity;
import com.zalterio.airquality.model.AirHistoryDayModel;
import com.zalterio.airquality.model.AirHistoryHourModel;
import com.zalterio.airquality.model.PickerSubBean;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.zalterio.airquality.view.DialogHandler;
import com.zalterio.airquality.view.LineChartView;
import com.zalterio.airquality.view.PillarChartView;
import com.zalterio.airquality.view.newpicker.PickerHandler;
import com.zalterio.airquality.view.newpicker.PickerListenerImpl;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the click listener for the item selector and the chart-type toggle, and as the item
 * listener for the item dialog's list.
 */
public class HistoryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private View mView;

	private TextView deep1;
	private TextView deep3;
	private RelativeLayout air_pollutants;
	private TextView air_pollutants_name;
	private ListView wrwlist;
	private LinearLayout air_chart;
	private AlertDialog mDialog;
	/**
	 * Each entry is "label-code": the part before the dash is shown to the user, and the part
	 * after becomes itcode and is sent to the server; the 7 entries here are listed for city-level
	 * selections.
	 */
	private String[] tipArray = {"AQI-air_aqi","PM2.5浓度-601",
			 "PM10浓度-107", "SO2浓度-101", "NO2浓度-141", "CO浓度-106", "O3浓度-108"};
	/**
	 * The same 7 entries plus 4 weather items (codes 126, 350, 129, 130), listed when a site other
	 * than the city is selected.
	 */
	private String[] sub_tipArray = {"AQI-air_aqi","PM2.5浓度-601",
			 "PM10浓度-107", "SO2浓度-101", "NO2浓度-141", "CO浓度-106",
			 "O3浓度-108","气温-126", "湿度-350", "风速-129", 
					"风向-130"};
	/**
	 * Row positions 0 to 3 of this list map to controlFlag values "1", "1,2", "1,2,3" and "4" in
	 * the site picker's control dialog.
	 */
	private String[] controlArray = {"国控", "省控", "市控", "街镇"};
	private HistoryReciver hreciver;
	/**
	 * Holds 48 or 30, the span DeepButton last chose; it is passed to getData on every refetch and
	 * to each chart view.
	 */
	private int type;
	private SimpleAdapter mAdapter;
	private SimpleAdapter mAdapter_sub;
	private SimpleAdapter mAdapter2;
	private List<AirHistoryHourModel> airhisList;
	private List<AirHistoryDayModel> airhisdayList;
	private boolean isLineChar = false;	//是否为线状图
	private ImageView char_change_view;	//切换图表按钮
	/**
	 * 1 while the 48-hour view is active and 3 for the 30-day view; huizhi and hisCallBack pick
	 * their arrays by it.
	 */
	private int deepnum = 1;
	private ImageView img_icon_down;
	private PopupWindow mPopupWindow;
	private View tipView;
	public String[] category1 = null;
	public String[][] category2 = null;
	private ArrayList<PickerSubBean> mBeans;
	private ArrayList<ArrayList<PickerSubBean>> mSubs;
	/**
	 * When selectSite equals selectCity the request is a city-level one; any other value means a
	 * single site.
	 */
	private String selectCity = "370100";
	public String getSelectSite() {
		return selectSite;
	}
	/**
	 * Keeps flag_mAdapter in step with the selection, so the item dialog offers the 7-entry list
	 * for the city and the 11-entry list for a site.
	 */
	public void setSelectSite(String selectSite) {
		this.selectSite = selectSite;
		if(selectSite.equals(selectCity)){
			flag_mAdapter = "city";
		}else{
			flag_mAdapter = "sub";
		}
	}
	private String selectSite = "370100";
	/**
	 * Sites listed here get their 48-hour non-AQI timestamps moved back one hour in seleceItcode.
	 */
	private String[] str_code = {"370100","370102","370103","370104","370105","370112","370113","370114","370124","370125","370126","370130","370181"};
	/**
	 * Code of the item being charted; it starts as the code part of tipArray[0] and is forced back
	 * to that value by the 30-day view.
	 */
	private String itcode = "air_aqi";
	/**
	 * Daily AQI values for the 30-day chart, with -1.0 where a day has no AQI.
	 */
	private Double[] nums = null;
	/**
	 * Hourly values for the 48-hour chart, parallel to aqiNums, dateTime, windDirect and
	 * str_windDirect.
	 */
	private Double[] valueNums = null;
	private String[] dateTime;
	private Integer[] aqiNums = null;
	/**
	 * Drawable ids for wind-direction arrows; these are filled only when itcode is 130, and other
	 * entries stay 0.
	 */
	private int[] windDirect = null;
	private String[] str_windDirect = null;
	private TextView mg_m3 = null;
	private SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	private LinearLayout llChange;
	private ImageView img_jibie;
	/**
	 * Records the span of the latest request so that seleceItcode applies the one-hour shift only
	 * to 48-hour data.
	 */
	private int tag_time = 0;
	/**
	 * Either "city" or "sub"; it decides both which adapter the item dialog shows and which array
	 * onItemClick indexes with the tapped position.
	 */
	private String flag_mAdapter = "city";
	/**
	 * Sent only with city-level requests; site requests send an empty controlFlag instead.
	 */
	private String controlFlag = "1";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.air_history, null);
		initView();
		initData();
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initEvent must run before registerReceiver because it creates hreciver; it also fires
		// the first data load.
		initEvent();
		IntentFilter intent = new IntentFilter();
		intent.addAction("com.lastTNT.history.title.action");
		intent.addAction("com.lastTNT.history.select.action");
		getActivity().registerReceiver(hreciver, intent);
	}
	
	/**
	 * Finds the views and builds the three dialog adapters. The item label and itcode start from
	 * the first tipArray entry.
	 */
	private void initView() {
		img_icon_down = (ImageView) mView
				.findViewById(R.id.img_icon_down);
		// mAdapter and mAdapter_sub show only the label part of each entry, so a list position
		// maps straight back to the matching array index.
		mAdapter = new SimpleAdapter(getActivity(), getData(""),
				R.layout.air_history_pop_list_item2, new String[] { "con" },
				new int[] { R.id.searchlisttext });
		mAdapter_sub = new SimpleAdapter(getActivity(), getData("sub"),
				R.layout.air_history_pop_list_item2, new String[] { "con" },
				new int[] { R.id.searchlisttext });
		mAdapter2 = new SimpleAdapter(getActivity(), getData2(),
				R.layout.air_history_pop_list_item2, new String[] { "con" },
				new int[] { R.id.searchlisttext });
		mDialog = new AlertDialog.Builder(getActivity()).create();
		air_chart = (LinearLayout) mView.findViewById(R.id.air_chart);
		deep1 = (TextView) mView.findViewById(R.id.deep1);
		deep3 = (TextView) mView.findViewById(R.id.deep3);
		air_pollutants = (RelativeLayout) mView
				.findViewById(R.id.air_pollutants);
		air_pollutants_name = (TextView) mView
				.findViewById(R.id.air_pollutants_name);
		air_pollutants_name.setText(tipArray[0].split("-")[0]);
		itcode = tipArray[0].split("-")[1];
		char_change_view = (ImageView) mView.findViewById(R.id.char_change_view);
		mg_m3 = (TextView) mView.findViewById(R.id.mg_m3);
		llChange = (LinearLayout) mView.findViewById(R.id.ll_change);
		img_jibie = (ImageView) mView.findViewById(R.id.img_jibie);
	}

	/**
	 * Any argument other than "sub" gives the 7 city entries. Each row map holds one "con" key,
	 * which the adapters bind to the list text.
	 */
	private List<Map<String, String>> getData(String str) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if(str.equals("sub")){
			for (int j = 0; j < sub_tipArray.length; j++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("con", sub_tipArray[j].split("-")[0]);
				list.add(map);
			}
		}else{
			for (int j = 0; j < tipArray.length; j++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("con", tipArray[j].split("-")[0]);
				list.add(map);
			}
		}	
		return list;
	}
	private List<Map<String, String>> getData2() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < controlArray.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("con", controlArray[i]);
			list.add(map);
		}
		return list;
	}
	/**
	 * Sets deep1's listener before calling performClick, so the click opens the 48-hour view and
	 * starts the first request.
	 */
	private void initEvent() {
		deep1.setOnClickListener(new DeepButton());
		deep1.performClick();

		deep3.setOnClickListener(new DeepButton());

		air_pollutants.setOnClickListener(this);
		char_change_view.setOnClickListener(this);

		hreciver = new HistoryReciver();
	}

	/**
	 * Turns the activity's city list and per-city site lists into picker beans. category1 is read
	 * statically from AirMainActivity, while category2 comes from the activity instance.
	 */
	private void initData() {
		mBeans = new ArrayList<PickerSubBean>();
		mSubs = new ArrayList<ArrayList<PickerSubBean>>();
		this.category1 = AirMainActivity.category1;
		this.category2 = ((AirMainActivity)getActivity()).category2;
		if (category1 != null && category1.length>0) {
			for (String s : category1) {
				// Each entry is split at "@", and its second and first parts are passed to
				// PickerSubBean in that order; an entry without "@" would throw here.
				PickerSubBean bean = new PickerSubBean(s.split("@")[1], s.split("@")[0]);
				mBeans.add(bean);
			}
		}
		if (category2 != null && category2.length>0) {
			// afterPick2 indexes mBeans and mSubs with the same cityIndex, so row i of category2
			// has to hold the sites of category1 entry i.
			for (String[] ss : category2) {
				ArrayList<PickerSubBean> list = new ArrayList<PickerSubBean>();
				for (String s: ss) {
					list.add(new PickerSubBean(s.split("@")[1], s.split("@")[0]));
				}
				mSubs.add(list);
			}
		}
	}
	/**
	 * Picks an endpoint and a parameter builder from the span, the item and the selection. Any
	 * time value other than 48 or 30 shows dialog 258 but sends no request.
	 */
	private void getData(int time) {
		getActivity().showDialog(258);
		this.tag_time = time;
		// Hourly data has two endpoints, one for AQI and one for every other item; both send the
		// current itcode.
		if (time == 48) {
			if (itcode.equals("air_aqi")) {
				// A null selectSite is treated as a city request in the 48-hour branch.
				if (selectSite == null || selectCity.equals(selectSite)) {
					ThreadPoolUtils.execute(new DoHttpRequest(0,
							"/AirService/GetAirAQIHistoryByHour_new2",
							PostDataCity(), new hisCallBack(), getActivity(),
							new hisOperating(), null));
				} else {
					ThreadPoolUtils.execute(new DoHttpRequest(0,
							"/AirService/GetAirAQIHistoryByHour_new2",
							PostDataSite(), new hisCallBack(), getActivity(),
							new hisOperating(), null));
				}
			} else {
				if (selectSite == null || selectCity.equals(selectSite)) {
					ThreadPoolUtils.execute(new DoHttpRequest(0,
							"/AirService/GetAirQualityHistoryByHour_new2",
							PostDataCity(), new hisCallBack(), getActivity(),
							new hisOperating(), null));
				} else {
					ThreadPoolUtils.execute(new DoHttpRequest(0,
							"/AirService/GetAirQualityHistoryByHour_new2",
							PostDataSite(), new hisCallBack(), getActivity(),
							new hisOperating(), null));
				}
			}
		} else if (time == 30) {
			// The daily endpoint is chosen without regard to itcode, since the 30-day view always
			// shows AQI.
			if (selectCity.equals(selectSite)) {
				ThreadPoolUtils.execute(new DoHttpRequest(0,
						"/AirService/GetAirQualityHistoryByDay_new",
						PostDataCityDay(), new hisCallBack(), getActivity(),
						new hisdayOperating(), null));
			} else {
				ThreadPoolUtils.execute(new DoHttpRequest(0,
						"/AirService/GetAirQualityHistoryByDay_new",
						PostDataSiteDay(), new hisCallBack(), getActivity(),
						new hisdayOperating(), null));
			}
		}
	}
	/**
	 * City requests send type "1" with the current controlFlag. PostDataSite below sends type "2"
	 * with an empty flag.
	 */
	private List<BasicNameValuePair> PostDataCity() {
		List<BasicNameValuePair> name = new ArrayList<BasicNameValuePair>();
		name.add(new BasicNameValuePair("stcode", selectCity));
		name.add(new BasicNameValuePair("itcode", itcode));
		name.add(new BasicNameValuePair("type", "1"));
		name.add(new BasicNameValuePair("controlFlag", controlFlag));
		return name;
	}
	/**
	 * Daily variants leave out itcode.
	 */
	private List<BasicNameValuePair> PostDataCityDay() {
		List<BasicNameValuePair> name = new ArrayList<BasicNameValuePair>();
		name.add(new BasicNameValuePair("stcode", selectCity));
		name.add(new BasicNameValuePair("type", "1"));
		name.add(new BasicNameValuePair("controlFlag", controlFlag));
		return name;
	}
	private List<BasicNameValuePair> PostDataSite() {
		List<BasicNameValuePair> name = new ArrayList<BasicNameValuePair>();
		name.add(new BasicNameValuePair("stcode", selectSite));
		name.add(new BasicNameValuePair("itcode", itcode));
		name.add(new BasicNameValuePair("type", "2"));
		name.add(new BasicNameValuePair("controlFlag", ""));
		return name;
	}
	private List<BasicNameValuePair> PostDataSiteDay() {
		List<BasicNameValuePair> name = new ArrayList<BasicNameValuePair>();
		name.add(new BasicNameValuePair("stcode", selectSite));
		name.add(new BasicNameValuePair("type", "2"));
		name.add(new BasicNameValuePair("controlFlag", ""));
		return name;
	}
	/**
	 * Rebuilds all five hourly arrays at the list's size, so index i in each array describes the
	 * same record.
	 */
	private void seleceItcode(List<AirHistoryHourModel> datalist) {
		valueNums = new Double[datalist.size()];
		aqiNums = new Integer[datalist.size()];
		dateTime = new String[datalist.size()];
		windDirect = new int[datalist.size()];
		str_windDirect = new String[datalist.size()];
		for (int i = 0; i < datalist.size(); i++) {
			AirHistoryHourModel airHM = datalist.get(i);
			// A record counts as present only when both value and aqi are non-empty; otherwise the
			// else branch stores sentinel values.
			if (airHM.value != null && !airHM.value.equals("")
					&& airHM.aqi != null && !airHM.aqi.equals("")) {
				aqiNums[i] = Integer.valueOf(airHM.aqi);
				if (itcode.equals("106")) {
					// CO显示小数位1位，单位处理
					valueNums[i] = UtilTool.roundValue(
							Double.valueOf(airHM.value) / 1000, 1);
				} else if (itcode.equals("130")) {
					// Sorts the angle into eight 45-degree sectors centred on north, east, south
					// and west. For example, 90 falls in (67.5, 112.5] and gets the east arrow,
					// and 350 or 10 gets north.
					float windAngle = Float.valueOf(airHM.value);
					valueNums[i] = Double.valueOf(airHM.value);
					double d = windAngle;
					if (d > 337.5 && windAngle <= 360 || windAngle >= 0
							&& d <= 22.5) {
						windDirect[i] = R.drawable.bei;
						str_windDirect[i] = "北风";
					} else if (d > 22.5 && d <= 67.5) {
						windDirect[i] = R.drawable.dongbei;
						str_windDirect[i] = "东北风";
					} else if (d > 67.5 && d <= 112.5) {
						windDirect[i] = R.drawable.dong;
						str_windDirect[i] = "东风";
					} else if (d > 112.5 && d <= 157.5) {
						windDirect[i] = R.drawable.dongnan;
						str_windDirect[i] = "东南风";
					} else if (d > 157.5 && d <= 202.5) {
						windDirect[i] = R.drawable.nan;
						str_windDirect[i] = "南风";
					} else if (d > 202.5 && d <= 247.5) {
						windDirect[i] = R.drawable.xinan;
						str_windDirect[i] = "西南风";
					} else if (d > 247.5 && d <= 292.5) {
						windDirect[i] = R.drawable.xi;
						str_windDirect[i] = "西风";
					} else if (d > 292.5 && d <= 337.5) {
						windDirect[i] = R.drawable.xibei;
						str_windDirect[i] = "西北风";
					}
				} else if (itcode.equals("126")) {
					if (airHM.value.equals("") || airHM.value == null) {
						valueNums[i] = -99.0;
					} else {
						valueNums[i] = Double.valueOf(airHM.value);
					}
				} else {
					valueNums[i] = Double.valueOf(airHM.value);
				}
			} else {
				// Temperature gets -99.0 in place of -1.0 because -1 degree is a real reading;
				// huizhi looks for -99.0 to tell gaps apart.
				aqiNums[i] = -1;
				valueNums[i] = itcode.equals("126") ? -99.0 : -1.0;
			}
			if (airHM.time != null && !airHM.time.equals("")) {
				// The shift applies only to non-AQI 48-hour data for sites in str_code. Other
				// sites go through the loop and keep the plain formatted time.
				if (!itcode.equals("air_aqi") && 48 == tag_time) {
					for(int s=0;s<str_code.length;s++){
						if(str_code[s].equals(selectSite)){
						// getFormatTime output is parsed again with a matching pattern, so one
						// hour (3,600,000 ms) can be subtracted. For example, a record at 09:xx
						// formats as 10时00分00秒 and then goes back to 09时00分00秒.
						String time = getFormatTime(airHM.time);
						SimpleDateFormat foo = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
						try {
							Date date =   foo.parse(time);
							dateTime[i] = foo.format(new Date(date.getTime()-1000*60*60));
						} catch (ParseException e) {
							e.printStackTrace();
						}
							break;
						}else{
							// This is written on each non-matching pass, so the break on a match
							// is what stops it overwriting the shifted value.
							dateTime[i] = getFormatTime(airHM.time);
						}
					}
				} else {
					dateTime[i] = getFormatTime(airHM.time);
				}
			} else {
				dateTime[i] = "-";
			}
		}
	}

	/**
	 * Fills only nums and dateTime. A missing daily time shows "--", whereas a missing hourly time
	 * shows "-".
	 */
	private void selectDayItcode(List<AirHistoryDayModel> datalist) {
		nums = new Double[datalist.size()];
		dateTime = new String[datalist.size()];
		for (int i = 0; i < datalist.size(); i++) {
			AirHistoryDayModel airHM = datalist.get(i);
			if (airHM.aqi != null && !airHM.aqi.equals("")) {
				nums[i] = Double.valueOf(airHM.aqi);
			} else {
				nums[i] = -1.0;
			}
			if (airHM.time != null && !airHM.time.equals("")) {
				// Daily times keep the full yyyy-MM-dd HH:mm:ss form from the shared format field
				// instead of the hour label.
				dateTime[i] = format.format(airHM.time);
			} else {
				dateTime[i] = "--";
			}
		}
	}

	/**
	 * Labels a reading with the next hour on the hour. Hour 9 gives "...日10时00分00秒", and hour 23
	 * gives "24时" with the same date.
	 */
	private String getFormatTime(Date oldTime) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日",
				Locale.CHINA);
		int hour = oldTime.getHours();
		hour++;
	
		String shour = "";
		if (hour < 10) {
			shour = "0" + hour;
		} else {
			shour = "" + hour;
		}
		return format.format(oldTime) + shour + "时00分00秒";
	}

	// 根据数量类型添加图表
	private void huizhi() {
		System.out.println(deepnum);
		// Clears the previous chart first, so each call leaves at most one chart view in
		// air_chart.
		if (air_chart.getChildCount() > 0) {
			air_chart.removeAllViews();
		}
		
		// cha, valueNumscha and havaChafigure are used only for temperature (126), when at least
		// one reading is below zero.
		double cha =0;
		Double[] valueNumscha = null;
		boolean havaChafigure = false;
		String uomTemp = "";
		if (itcode.equals("126")) {
			//获取最小值和最大值
			double minTemp = 0.0;
			double maxTemp = 0.0;
			// minTemp starts at 0.0, so havaChafigure becomes true only when a reading below zero
			// that is not the -99.0 gap marker is found.
			for(int i = 0; i < valueNums.length; i++) {
				if (minTemp > valueNums[i] && valueNums[i] != -99.0) {
					minTemp = valueNums[i];
					havaChafigure = true;
				}
				if (maxTemp < valueNums[i]) {
					maxTemp = valueNums[i];
				}
			}
			if(havaChafigure == true){
				// For readings -3.0, 2.0 and a -99.0 gap, minTemp is -3.0 and cha is 3.5. Gaps
				// become -1.0 and the other readings go through DoubleSum with 3.5; uomTemp and
				// cha are passed to the chart along with the shifted values.
				cha = Math.abs(minTemp)+0.5;
				System.out.println("气温差值cha:"+cha);
				valueNumscha = new Double[valueNums.length];
				for(int i = 0; i < valueNums.length; i++) {
					valueNumscha[i] = valueNums[i] == -99.0 ? -1.0 : UtilTool.DoubleSum(valueNums[i],cha);
				}
				uomTemp = "jinan";
			}else{
				// With no readings below zero, the -99.0 gap markers are rewritten in place to
				// -1.0, the gap value used for every other item.
				for(int i = 0; i < valueNums.length; i++) {
					if(valueNums[i] == -99.0){
						valueNums[i] = -1.0;
					}
				}
			}
		}
		
		// The 48-hour view draws only when both valueNums and aqiNums are non-empty. Wind (130)
		// always uses a line chart with arrow drawables.
		if(deepnum == 1){
			if (valueNums != null && valueNums.length > 0) {
				if (aqiNums != null && aqiNums.length > 0) {
					if (isLineChar) {
						if (itcode.equals("130")) {
							LineChartView lineChartView = new LineChartView(
									getActivity(), null, 100, valueNums,
									windDirect, str_windDirect, type, false,
									-1.0, dateTime,"130",null,1);
							air_chart.addView(lineChartView);
							return;
						}else{
							// The shifted temperature array is drawn only as a line chart; the bar
							// branch below always draws the unshifted valueNums.
							if(havaChafigure){
								LineChartView lineChartView = new LineChartView(
										getActivity(), null, 100, valueNumscha,
										type, false, 0.0, dateTime, itcode,
										null,1,uomTemp,cha,havaChafigure);
								air_chart.addView(lineChartView);
								return;
							}
							LineChartView lineChartView = new LineChartView(
									getActivity(), null, 100, valueNums,
									null, type, false, 0.0, dateTime, itcode,null,1);
							air_chart.addView(lineChartView);
							return;
						}
					} else {
						PillarChartView pillarChartView = new PillarChartView(
								getActivity(), null, 40, 30, valueNums, null,
								type, false, 0.0, dateTime, itcode,null,1);
						air_chart.addView(pillarChartView);
						return;
					}
				}
			}
		}
		// The 30-day view draws nums, the daily AQI values.
		if(deepnum == 3){
			if (nums != null && nums.length > 0) {
				if (isLineChar) {
					LineChartView lineChartView = new LineChartView(
							getActivity(), null, 100, nums, type, false, 0.0,
							dateTime, itcode,null,1);
					air_chart.addView(lineChartView);
					return;
				} else {
					PillarChartView pillarChartView = new PillarChartView(
							getActivity(), null, 40, 30, nums, type, false, 0.0,
							dateTime, itcode,null,1);
					air_chart.addView(pillarChartView);
					return;
				}
			}
		}
		// Reached only when no chart was added, because every drawing branch returns first.
		Toast.makeText(getActivity(), "暂无数据无法生成图表", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Opens the item dialog, with its list chosen by flag_mAdapter, or switches between line and
	 * bar charts. After a switch, the current span button is clicked again, so data is refetched
	 * and redrawn.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.air_pollutants:
			View vi = DialogHandler.getDialogWindow1(mDialog);
			wrwlist = (ListView) vi.findViewById(R.id.lv_his_item);
			if(flag_mAdapter.equals("city")){
				wrwlist.setAdapter(mAdapter);
			}else{
				wrwlist.setAdapter(mAdapter_sub);
			}
			wrwlist.setOnItemClickListener(this);	
			break;

		case R.id.char_change_view:
			// The icon is set before isLineChar flips, so it always shows the chart type the next
			// tap will switch to.
			if (isLineChar) {
				char_change_view.setBackgroundResource(R.drawable.zhexiantu);
			} else {
				char_change_view.setBackgroundResource(R.drawable.zhuzhuangtu);
			}
			isLineChar = !isLineChar;

			if (deepnum == 1) {
				deep1.performClick();
				return;
			}
			if (deepnum == 3) {
				deep3.performClick();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the same array that backs the adapter onClick attached, so both places
		// must read flag_mAdapter the same way.
		String[] cc =null;
		if(flag_mAdapter.equals("city")){
			cc = tipArray[position].split("-");
		}else{
			cc = sub_tipArray[position].split("-");
		}
		air_pollutants_name.setText(cc[0]);
		itcode = cc[1];
		// Sets the unit line for the chosen code. Weather codes go through QiXiangView("气象"),
		// which forces a line chart; pollutant and AQI codes bring back the chart toggle.
		switch (itcode) {//air_aqi|101|106|107|141|601|108
		case "air_aqi":
			mg_m3.setVisibility(View.GONE);
			QiXiangView("监测项");
			break;
		case "601":
		case "107":
		case "101":
		case "141":
		case "108":
			mg_m3.setVisibility(View.VISIBLE);
			mg_m3.setText(UtilTool.getNewStringUg());
			QiXiangView("监测项");
			break;
		case "106":
			mg_m3.setVisibility(View.VISIBLE);
			mg_m3.setText(UtilTool.getNewStringMg());
			QiXiangView("监测项");
			break;
		case "126":
			mg_m3.setVisibility(View.VISIBLE);
			mg_m3.setText("单位：℃");
			QiXiangView("气象");
			break;
		case "350":
			mg_m3.setVisibility(View.VISIBLE);
			mg_m3.setText("单位：%");
			QiXiangView("气象");
			break;
		case "129":
			mg_m3.setVisibility(View.VISIBLE);
			mg_m3.setText("单位：m/s");
			QiXiangView("气象");
			break;
		case "130":
			mg_m3.setVisibility(View.GONE);
			mg_m3.setText("单位：风向");
			QiXiangView("气象");
			break;
		default:
			break;
		}
		mDialog.dismiss();
		// Refetches with the current span, so a new item keeps the 48-hour or 30-day view.
		getData(type);
	}

	/**
	 * Weather items set isLineChar to true and hide both the level image and the toggle. Any other
	 * value shows them again, with the toggle icon naming the type not currently shown.
	 */
	private void QiXiangView(String str) {
		if(str.equals("气象")){
			isLineChar = true; 	//选择气象把柱状图转成线状图
			img_jibie.setVisibility(View.GONE);
			char_change_view.setVisibility(View.GONE);
			return;
		}
		img_jibie.setVisibility(View.VISIBLE);
		char_change_view.setVisibility(View.VISIBLE);
		if (isLineChar) {
			char_change_view.setBackgroundResource(R.drawable.zhuzhuangtu);
		} else {
			char_change_view.setBackgroundResource(R.drawable.zhexiantu);
		}
	}

	/**
	 * Handles two broadcasts: the title action opens the city/site picker, and the select action
	 * carries a ready-made city and site in one string.
	 */
	private class HistoryReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.lastTNT.history.title.action")){
				PickerHandler.showOptionPicker(getActivity(), mBeans, mSubs, new PickerListenerImpl() {

					@Override
					public void afterPick2(int cityIndex, int siteIndex) {
						// The picked city and site ids replace selectCity and selectSite, and
						// flag_mAdapter is recomputed the same way setSelectSite does it.
						final String siteName = mSubs.get(cityIndex).get(siteIndex).getName();
						selectCity = mBeans.get(cityIndex).getId();
						final String cityname = mBeans.get(cityIndex).getName();
						selectSite = mSubs.get(cityIndex).get(siteIndex).getId();
						if(selectCity.equals(selectSite)){
							flag_mAdapter = "city";
						}else{
							flag_mAdapter = "sub";
						}
						// siteIndex 0 opens the control-level dialog, and data is fetched only
						// after a row is tapped; any other index updates the title and fetches
						// straight away.
						if(siteIndex == 0){
							View view = DialogHandler.getDialogWindow(mDialog);
							wrwlist = (ListView) view.findViewById(R.id.lv_his_item);
							wrwlist.setAdapter(mAdapter2);
							wrwlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
									((AirMainActivity)getActivity()).setHisTitle(siteName);
									
									if(position == 0){
										controlFlag = "1";
									}else if(position == 1){
										controlFlag = "1,2";
									}else if(position == 2){
										controlFlag = "1,2,3";
									}else if(position == 3){
										controlFlag = "4";
									}
									// Weather items exist only in sub_tipArray, so a weather
									// itcode is reset to AQI and the AQI controls are restored
									// before fetching.
									if ("126,350,129,130".contains(itcode)) {
										air_pollutants_name.setText("AQI");
										itcode = "air_aqi";
										//模拟itcode换成aqi清空单位并且显示图表类型有关的图标
										mg_m3.setVisibility(View.GONE);
										img_jibie.setVisibility(View.VISIBLE);
										char_change_view.setVisibility(View.VISIBLE);
										if (isLineChar) {
											char_change_view.setBackgroundResource(R.drawable.zhuzhuangtu);
										} else {
											char_change_view.setBackgroundResource(R.drawable.zhexiantu);
										}
									}
									// getData runs before dismiss, so the request starts with the
									// controlFlag just set.
									getData(type);					
									mDialog.dismiss();
								}
							});
						}else{
						((AirMainActivity)getActivity()).setHisTitle(cityname+"-"+siteName);
							getData(type);
						}
					}
				});
			}
			if(intent.getAction().equals("com.lastTNT.history.select.action")){
				// Expects "cityName@cityId:siteName@siteId"; for "A@1:B@2", selectCity becomes "1"
				// and selectSite becomes "2". A missing ":" or "@" throws an index error.
				String[] nameAndID = intent.getStringExtra("citysite").split(":");
				String name = nameAndID[0];
				String[] name_id = name.split("@");
				String sitename = nameAndID[1];
				String[] sitename_id = sitename.split("@");
				selectCity = name_id[1];
				// Goes through the setter so flag_mAdapter follows the new site.
				setSelectSite(sitename_id[1]);
				System.out.println("selectCity;;;;;;;" + selectCity+ "-------------------------------selectSite" + selectSite);
				getData(type);
				((AirMainActivity)getActivity()).setHisTitle(sitename_id[0]);
			}	
			
		}
	}
	/**
	 * Switches between the 48-hour and 30-day views, and each click starts a new request.
	 */
	private class DeepButton implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (air_chart.getChildCount() > 0) {
				air_chart.removeAllViews();
			}
			// type is preset to 48 and then overwritten by whichever case matches.
			type = 48;
			switch (v.getId()) {
			case R.id.deep1:
				img_icon_down.setVisibility(View.VISIBLE);
				type = 48;
				air_pollutants.setClickable(true);
				llChange.setBackgroundResource(R.drawable.card_48hour);
				String[] cc = tipArray[0].split("-");
				// An AQI selection resets the label to the first tipArray entry. Any other item
				// keeps its name and shows its unit line.
				if (itcode.equals("air_aqi")) {
					air_pollutants_name.setText(cc[0]);
					itcode = cc[1];
					mg_m3.setVisibility(View.GONE);
				} else {
					mg_m3.setVisibility(View.VISIBLE);
				}
				air_pollutants.setClickable(true);
				deepnum = 1;
				getData(48);
				break;
			case R.id.deep3:
				// The 30-day view always charts AQI. The item selector is made unclickable, and
				// its arrow is hidden, until deep1 is clicked again.
				img_jibie.setVisibility(View.VISIBLE);
				mg_m3.setVisibility(View.GONE);
				type = 30;
				llChange.setBackgroundResource(R.drawable.card_30day);
				air_pollutants_name.setText(R.string.aqi);
				air_pollutants.setClickable(false);
				img_icon_down.setVisibility(View.GONE);
				itcode = "air_aqi";
				deepnum = 3;
				getData(30);
				break;
			default:
				break;
			}
		}
	}
	//返回数据操作
	private class hisCallBack implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String result) {
			// Draws and removes dialog 258 only while the fragment is visible. The 30-day view tests
			// the daily list, the 48-hour view the hourly one.
			if(HistoryFragment.this.isVisible()){
				if (deepnum == 3 ? airhisdayList != null && airhisdayList.size() > 0 : airhisList != null && airhisList.size() > 0) {
					air_chart.setVisibility(View.VISIBLE);
					huizhi();
				} else {
					air_chart.setVisibility(View.GONE);
				}
				getActivity().removeDialog(258);
			}
		}
	}
	/**
	 * Parses the daily JSON into airhisdayList and fills nums and dateTime; hisCallBack later
	 * reads airhisdayList to decide whether to draw.
	 */
	private class hisdayOperating implements DoHttpRequest.OperatingDataListener {
		@Override
		public void callOperatingData(String result) {
			Type type = new TypeToken<List<AirHistoryDayModel>>() {
			}.getType();
			airhisdayList = (List<AirHistoryDayModel>) JsonHelper.parseObject(result, type);
			if (airhisdayList != null) {
				selectDayItcode(airhisdayList);
			}
		}
	}
	/**
	 * Parses the hourly JSON into airhisList and, when parsing gives a list, rebuilds the hourly
	 * arrays.
	 */
	private class hisOperating implements DoHttpRequest.OperatingDataListener {
		@Override
		public void callOperatingData(String result) {
			Type type = new TypeToken<List<AirHistoryHourModel>>() {
			}.getType();
			airhisList = (List<AirHistoryHourModel>) JsonHelper.parseObject(result, type);
			// 截取数据然后作图
			if (airhisList != null) {
				System.out.println("返回值Size：：：" + airhisList.size());
				seleceItcode(airhisList);
			} else {
				// A null parse result clears nums and dateTime, and hisCallBack hides the chart
				// because airhisList is null.
				nums = null;
				dateTime = null;
			}
		}
	}
	
	 /**
	  * Unregisters the receiver that onActivityCreated registered.
	  */
	 @Override
	 public void onDestroy() {
		 getActivity().unregisterReceiver(hreciver);
		 super.onDestroy();
	 }
}
