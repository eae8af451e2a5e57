/*
 * Shows a ranking of street and town air readings, with hourly, daily, monthly and yearly views,
 * filtered by district and pollutant. Each tab, sort toggle or filter pick first rebuilds the
 * shared sort string from dataflag, itemFilter and the two direction flags, then starts a
 * DoHttpRequest that posts that string. The request's operating listener parses the JSON into a
 * raw list and builds a filtered, ordered list. Its callback then sets the time label and gives
 * that list to a fresh adapter. A managed progress dialog with id 257 stays up from the request
 * start until the callback runs.
 */
package com.zalterio.airquality.activity.airsubrank;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.BaseActivity;
import com.zalterio.airquality.activity.MainActivity;
import com.zalterio.airquality.adapter.airsubrank.StreetTownAdapter;
import com.zalterio.airquality.adapter.airsubrank.TownsAirRealTimeAdapter1;
import com.zalterio.airquality.model.BaseModel.StreetTownRankBaseModel;
import com.zalterio.airquality.model.TwonsRealTimeModel;
import com.zalterio.airquality.model.WghRankModel;
import com.zalterio.airquality.util.AminActivity;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.zalterio.airquality.view.DialogHandler;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * Handles its own clicks: tabs, sort headers and filter buttons go to onClick, and rows picked in
 * the filter dialog go to onItemClick.
 */
public class StreetTownActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView include_head_rank_title;
	private ImageView home;
	private ImageView backMain;
	private ImageView update;
	private TextView updatetime;
	private ListView street_town_list;
	private StreetTownAdapter adapter;

	private Dialog dialog = null;
	/**
	 * Ordered rows for the day, month and year views, rebuilt by initDataForNull and handed to
	 * StreetTownAdapter by reference.
	 */
	private List<StreetTownRankBaseModel.DayMonthRankModel> wghendList = new ArrayList<StreetTownRankBaseModel.DayMonthRankModel>();

	private ImageView im_st_mouth, img_quxian;
	
	private TextView tv_hour;
	private TextView tv_day;
	private TextView tv_month;
	private TextView tv_year;
	/**
	 * Selected time view: 0 hourly realtime, 1 day, 2 month, 3 year; it picks both the endpoint
	 * and the sort key suffix.
	 */
	private int dataflag;
	private String currentdate;
	/**
	 * True makes the pollutant sort key end in "-desc"; toggled by the pollutant header and reset
	 * to true by every tab or filter change.
	 */
	boolean downflag;
	/**
	 * Same as downflag, but for the district code sort key "c0003_stcode".
	 */
	boolean downqxflag;

	private ListView wrwlist;
	private SimpleAdapter mAdapter;
	private SimpleAdapter mAdapter_item;
	private RelativeLayout ly_more_chose;
	private LinearLayout ll_st_mouth, ly_quxian, ly_time;
	/**
	 * Value of the single "sort" POST parameter; it is only written by initHttpSort, which must
	 * run before each request.
	 */
	private String text, sort;
	private String Url;
	private Date as;
	/**
	 * Raw realtime rows parsed by hisOperating; it stays null until a parse succeeds, and
	 * hisCallBack checks for that.
	 */
	private List<TwonsRealTimeModel> TownsairRealtimeList = null;
	
    private TownsAirRealTimeAdapter1  townsAirRealTime = null;
    /**
     * The realtime rows with a value for the current pollutant go here, the rows without one go to
     * the null list, and the end list holds the first group followed by the second for the
     * adapter.
     */
    private List<StreetTownRankBaseModel.realTimeRankModel> TownsairList = new ArrayList<StreetTownRankBaseModel.realTimeRankModel>();
    private List<StreetTownRankBaseModel.realTimeRankModel> TownsairnullList = new ArrayList<StreetTownRankBaseModel.realTimeRankModel>();
    private List<StreetTownRankBaseModel.realTimeRankModel> TownsairendList = new ArrayList<StreetTownRankBaseModel.realTimeRankModel>();

	/**
	 * Raw day, month or year rows parsed by StreetTownOperating; it keeps the last successful
	 * parse if a later one yields null.
	 */
	private List<WghRankModel> wghList;
	private List<StreetTownRankBaseModel.DayMonthRankModel> wghairList = new ArrayList<StreetTownRankBaseModel.DayMonthRankModel>();

	private List<StreetTownRankBaseModel.DayMonthRankModel> wghairnullList = new ArrayList<StreetTownRankBaseModel.DayMonthRankModel>();

	TextView tv_area;
	TextView tv_itemName;
	
	private TextView tv_title_itemName;
	private TextView tv_title_value_danwei;

	private View id_selectArea;
	private View id_selectItem;
	
	private PopupWindow mPopupWindow;
	private AlertDialog mDialog;
	private View tipView;
	private Bundle bundle = null;
	/**
	 * Records which selector opened the dialog, so onItemClick knows whether the picked row is a
	 * district or a pollutant.
	 */
	private String flag_select = "area";

	/**
	 * "全部" is the value that lets rows from every district through; any other value must equal a
	 * row's Area exactly.
	 */
	String areaFilter = "全部";
	/**
	 * Must be one of the switch labels in initdate and initDataForNull, or rows get an empty value
	 * and sink to the bottom.
	 */
	String itemFilter = "PM10";

	/**
	 * Filled by getAreaData and getItemData while the adapters are built; onItemClick maps a
	 * clicked position back to its text through these lists, so their order must match the
	 * adapters'.
	 */
	List<Map<String, String>> arealist;
	List<Map<String, String>> itemlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.street_town_activity);
		bundle = getIntent().getExtras();
		// Both directions start as descending, so the first sort string uses "-desc" on both keys.
		downflag = true;
		downqxflag=true;
		initMainView();
		dataflag = 0;
		// 24*60*60*1000 = 86,400,000 ms goes back one day, so the day and month labels show
		// yesterday's date, e.g. 2024年03月04日 when run on the 5th.
		Date date = new Date(new Date().getTime()-24*60*60*1000);
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
		currentdate = df.format(date);
		// Simulates a tap on the hourly tab, so the first load goes through onClick: dataflag 0,
		// sort built, realtime request sent.
		tv_hour.performClick();
		StatusBarUtil.setToolbarColor(this);
	}

	/**
	 * Shows the progress dialog, then posts the current sort to the realtime endpoint;
	 * hisOperating fills the lists and hisCallBack shows them.
	 */
	private void initRealTimeDate() {
		showDialog(257);
		ThreadPoolUtils.execute(new DoHttpRequest(0,
				"/AirService/wgh_realtime", postData(), new hisCallBack(), this,
				new hisOperating(), null));
	}

	/**
	 * Reads what hisOperating stored in the shared fields, so it can only show rows once that
	 * parse has run.
	 */
	private class hisCallBack implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String backInfo) {
			// A null list means no parse has succeeded, so the adapter is left alone and only the
			// dialog is removed.
			if (null != TownsairRealtimeList) {
				for (int i = 0; i < TownsairRealtimeList.size(); i++) {
					if (!TextUtils.isEmpty(TownsairRealtimeList.get(i).Datetime)) {
						text = TownsairRealtimeList.get(i).Datetime;
						break;
					}
				}
				// The label shows the device clock to the hour, e.g. 2024年03月05日14时, not the
				// Datetime found in the rows.
				Date date = new Date();
				SimpleDateFormat time = new SimpleDateFormat("yyyy年MM月dd日HH时");
				String time_updatetime = time.format(date);
				updatetime.setText(time_updatetime);
                // A new adapter is built on every load, bound to the end list, with the selected
                // pollutant passed along.
                townsAirRealTime = new TownsAirRealTimeAdapter1(LayoutInflater.from(StreetTownActivity.this), TownsairendList,  0,itemFilter);
				street_town_list.setAdapter(townsAirRealTime);
			}
			removeDialog(257);
		}
	}
	/**
	 * Rebuilds the three realtime lists from the raw rows for the current filters. For example,
	 * with itemFilter "CO" and rows A(Coval "1.2"), B(Coval "0"), C(Coval "0.8"), the end list is
	 * A, C, B. Server order is kept within each group, and rows without a reading go last.
	 */
	private void initdate() {
		TownsairendList.clear();
		TownsairList.clear();
		TownsairnullList.clear();
		for (int i = 0; i < TownsairRealtimeList.size(); i++) {
			// The "全部" check comes first, so a row with a null Area is only read when a specific
			// district is chosen.
			if (areaFilter.equals("全部") || TownsairRealtimeList.get(i).Area.equals(areaFilter)) {
				TwonsRealTimeModel model = TownsairRealtimeList.get(i);

				String tmpValue = "";
				switch (itemFilter) {
				case "CO":
					tmpValue = model.Coval;
					break;
				case "SO2":
					tmpValue = model.So2val;
					break;
				
				case "NO2":
					tmpValue = model.No2val;
					break;
				case "O3":
					tmpValue = model.O3val;
					break;
				case "PM10":
					tmpValue = model.Itemval;
					break;
				case "PM2.5":
					tmpValue = model.Pm25val;
					break;
				default:
					break;
				}
				StreetTownRankBaseModel.realTimeRankModel bean = new StreetTownRankBaseModel.realTimeRankModel();

				bean.Subid = model.Subid;
				bean.Area = model.Area;
				bean.Pname = model.Pname;
				bean.Datetime = model.Datetime;
				bean.Itemval = tmpValue;
				// Both an empty string and a literal "0" count as no reading; "0.0" does not.
				if (TextUtils.isEmpty(tmpValue) || "0".equals(tmpValue)) {
					TownsairnullList.add(bean);
				} else {
					TownsairList.add(bean);
				}
			}

		}
		TownsairendList.addAll(TownsairList);
		TownsairendList.addAll(TownsairnullList);
	}

	/**
	 * Parses the realtime JSON and, if that succeeds, refilters at once, so the lists are ready
	 * before hisCallBack runs.
	 */
	private class hisOperating implements DoHttpRequest.OperatingDataListener {

		@Override
		public void callOperatingData(String backjson) {
			Type type = new TypeToken<List<TwonsRealTimeModel>>() {
			}.getType();
			TownsairRealtimeList = (List<TwonsRealTimeModel>) JsonHelper.parseObject(backjson, type);
			if (null != TownsairRealtimeList) {
				initdate();
			}
		}
	}

	/**
	 * Shares the same listener pair with initYearData; only the endpoint changes with dataflag.
	 */
	private void initdayAndMonthData() {
		// With dataflag other than 1 or 2, Url keeps its previous value; callers only reach this
		// with 1 or 2.
		if (dataflag == 1) {
			Url = "/AirService/wgh_rankbyday";
		} else if (dataflag == 2) {
			Url = "/AirService/wgh_streatrank";
		}
		showDialog(257);
		ThreadPoolUtils.execute(new DoHttpRequest(0, Url,
				postData(), new StreetTownCallBack(), this,
				new StreetTownOperating(), null));
	}

	private void initYearData() {
		showDialog(257);
		ThreadPoolUtils.execute(new DoHttpRequest(0,
				"/AirService/wgh_rankbyyear", postData(),
				new StreetTownCallBack(), this, new StreetTownOperating(),
				null));
	}

	/**
	 * Sends sort as the only parameter; district and pollutant filtering is done on the client by
	 * initdate and initDataForNull.
	 */
	private List<BasicNameValuePair> postData() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("sort", sort));
		return params;
	}

	/**
	 * Parses the day, month or year JSON into wghList and rebuilds wghendList if the parse
	 * succeeds.
	 */
	private class StreetTownOperating implements DoHttpRequest.OperatingDataListener {
		@Override
		public void callOperatingData(String backjson) {
			Type type = new TypeToken<List<WghRankModel>>() {
			}.getType();
			wghList = (List<WghRankModel>) JsonHelper.parseObject(backjson,
					type);
			if (null != wghList) {
				initDataForNull();
			}
		}
	}

	/**
	 * Sets the period label from dataflag, then rebinds the list if any ranking data has been
	 * parsed.
	 */
	private class StreetTownCallBack implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String backInfo) {
			if (dataflag == 1) {
				updatetime.setText(currentdate);
			} else if (dataflag == 3) {
				// On day 1 of the year the current year has no full day yet, so the label names
				// the year before, e.g. "2023年累计排序" on January 1st, 2024.
				if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) == 1) {
					// 元旦当天显示上一年的累计
					updatetime.setText((Calendar.getInstance()
							.get(Calendar.YEAR) - 1) + "年累计排序");
				} else {
					java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(
							"yyyy");
					String bString = format.format(new Date());
					updatetime.setText(bString + "年累计排序");
				}
			} else {
				// Month view (dataflag 2): the helper's result is joined to yesterday's date with
				// "-" to show the range covered.
				String tmp = UtilTool.YearOrMonthDifferent("month");
				updatetime.setText(tmp + "-" + currentdate + "累计排序");
			}
			// wghList may still hold rows from an earlier load if this parse failed; the adapter
			// is built from whatever wghendList holds.
			if (null != wghList) {
				adapter = new StreetTownAdapter(wghendList, itemFilter);
				street_town_list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			removeDialog(257);
		}
	}

	/**
	 * Does the same filter-and-split as initdate on the ranking rows, copying Preval and Rate over
	 * and putting the chosen pollutant's value in Currentval.
	 */
	private void initDataForNull() {

		wghendList.clear();
		wghairList.clear();
		wghairnullList.clear();
		for (int i = 0; i < wghList.size(); i++) {

			if (areaFilter.equals("全部") || wghList.get(i).Area.equals(areaFilter)) {
				WghRankModel model = wghList.get(i);

				String tmpValue = "";
				switch (itemFilter) {
				case "CO":
					tmpValue = model.Coval;
					break;
				case "SO2":
					tmpValue = model.So2val;
					break;
				case "NO2":
					tmpValue = model.No2val;
					break;
				case "O3":
					tmpValue = model.O3val;
					break;
				case "PM10":
					// In ranking rows PM10 is read from Currentval, whereas realtime rows keep it
					// in Itemval.
					tmpValue = model.Currentval;
					break;
				case "PM2.5":
					tmpValue = model.Pm25val;
					break;
				default:
					break;
				}

				StreetTownRankBaseModel.DayMonthRankModel bean = new StreetTownRankBaseModel.DayMonthRankModel();
				bean.Area = model.Area;
				bean.Pname = model.Pname;
				bean.Preval = model.Preval;
				bean.Rate = model.Rate;
				bean.Currentval = tmpValue;
				if (TextUtils.isEmpty(tmpValue) || "0".equals(tmpValue)) {
					wghairnullList.add(bean);
				} else {
					wghairList.add(bean);
				}
			}
		}
		wghendList.addAll(wghairList);
		wghendList.addAll(wghairnullList);

	}

	/**
	 * Binds the header, tabs, sort headers and filter selectors, and builds the two filter
	 * adapters and the shared AlertDialog.
	 */
	private void initMainView() {
		include_head_rank_title = (TextView) findViewById(R.id.include_head_rank_title);
		include_head_rank_title.setText("街镇排名");

		ly_time = (LinearLayout) findViewById(R.id.ly_time);
		ly_more_chose = (RelativeLayout) findViewById(R.id.ly_more_chose);
		ly_more_chose.setVisibility(View.GONE);
		street_town_list = (ListView) findViewById(R.id.street_town_list);
		updatetime = (TextView) findViewById(R.id.include_head_rank_updateTime);
		
		// A placeholder label of yesterday's month and day, replaced by whichever callback runs
		// first.
		Date date = new Date(new Date().getTime()-24*60*60*1000);
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		String adate = sdf.format(date);
		updatetime.setText("截止日期:" + adate);

		home = (ImageView) findViewById(R.id.include_head_rank_back);
		backMain = (ImageView) findViewById(R.id.include_head_rank_home);

		ll_st_mouth = (LinearLayout) findViewById(R.id.ll_st_mouth);
		im_st_mouth = (ImageView) findViewById(R.id.im_st_mouth);

		ly_quxian = (LinearLayout) findViewById(R.id.ly_quxian);
		img_quxian = (ImageView) findViewById(R.id.img_quxian);

		tv_hour = (TextView) findViewById(R.id.tv_hour);
		tv_day = (TextView) findViewById(R.id.tv_day);
		tv_month = (TextView) findViewById(R.id.tv_month);
		tv_year = (TextView) findViewById(R.id.tv_year);

		tv_hour.setOnClickListener(this);
		tv_day.setOnClickListener(this);
		tv_month.setOnClickListener(this);
		tv_year.setOnClickListener(this);
		
		
		
		// 地区 监测项目筛选
		tipView = LayoutInflater.from(this).inflate(
				R.layout.air_history_pop_list, null);
		// Each map's "con" value is shown in searchlisttext; the district and pollutant lists
		// share one row layout.
		mAdapter = new SimpleAdapter(this, getAreaData(),
				R.layout.air_history_pop_list_item2,

				new String[] { "con", },

				new int[] {
						R.id.searchlisttext }

		);
		mAdapter_item = new SimpleAdapter(this, getItemData(),
				R.layout.air_history_pop_list_item2,

				new String[] { "con", },

				new int[] {
						R.id.searchlisttext }

		);
		// A single dialog shared by both selectors; DialogHandler supplies its window, and
		// onItemClick dismisses it.
		mDialog = new AlertDialog.Builder(this).create();

		id_selectArea = findViewById(R.id.id_selectArea);
		id_selectArea.setOnClickListener(this);
		tv_area = (TextView) findViewById(R.id.tv_area);
		id_selectItem = findViewById(R.id.id_selectItem);
		id_selectItem.setOnClickListener(this);
		tv_itemName = (TextView) findViewById(R.id.tv_itemName);
		
		tv_title_itemName = (TextView) findViewById(R.id.tv_title_itemName);
		tv_title_value_danwei = (TextView) findViewById(R.id.tv_title_value_danwei);
		tv_title_value_danwei.setText(UtilTool.getNewStringALL("ug/m3"));

		// 该地方进行点击事件的处理
		ll_st_mouth.setOnClickListener(this);
		ly_quxian.setOnClickListener(this);
		home.setOnClickListener(this);
		backMain.setOnClickListener(this);
	}

	/**
	 * Sixteen entries, with "全部" first as the no-filter choice; the other names must match the
	 * server's Area strings exactly.
	 */
	private List<Map<String, String>> getAreaData() {
		arealist = new ArrayList<Map<String, String>>();

		Map<String, String> map = new HashMap<String, String>();
		map.put("con", "全部");
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("con", "历下区");
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("con", "市中区");
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("con", "槐荫区");
		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("con", "天桥区");
		Map<String, String> map5 = new HashMap<String, String>();
		map5.put("con", "历城区");
		Map<String, String> map6 = new HashMap<String, String>();
		map6.put("con", "长清区");
		Map<String, String> map7 = new HashMap<String, String>();
		map7.put("con", "高新区");
		Map<String, String> map8 = new HashMap<String, String>();
		map8.put("con", "平阴县");
		Map<String, String> map9 = new HashMap<String, String>();
		map9.put("con", "济阳区");
		Map<String, String> map10 = new HashMap<String, String>();
		map10.put("con", "商河县");
		Map<String, String> map11 = new HashMap<String, String>();
		map11.put("con", "南部山区");
		Map<String, String> map12 = new HashMap<String, String>();
		map12.put("con", "章丘区");
		Map<String, String> map13 = new HashMap<String, String>();
		map13.put("con", "莱芜区");
		Map<String, String> map14 = new HashMap<String, String>();
		map14.put("con", "钢城区");
		Map<String, String> map15 = new HashMap<String, String>();
		map15.put("con", "起步区");

		arealist.add(map);
		arealist.add(map1);
		arealist.add(map2);
		arealist.add(map3);
		arealist.add(map4);
		arealist.add(map5);
		arealist.add(map6);
		arealist.add(map7);
		arealist.add(map8);
		arealist.add(map9);
		arealist.add(map10);
		arealist.add(map11);
		arealist.add(map12);
		arealist.add(map13);
		arealist.add(map14);
		arealist.add(map15);

		return arealist;
	}

	/**
	 * The six labels match both switch statements and are also used in the sort key, e.g.
	 * "PM2.5value".
	 */
	private List<Map<String, String>> getItemData() {
		itemlist = new ArrayList<Map<String, String>>();

		Map<String, String> map = new HashMap<String, String>();
		map.put("con", "PM10");
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("con", "PM2.5");
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("con", "CO");
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("con", "SO2");
		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("con", "NO2");
		Map<String, String> map5 = new HashMap<String, String>();
		map5.put("con", "O3");

		itemlist.add(map);
		itemlist.add(map1);
		itemlist.add(map2);
		itemlist.add(map3);
		itemlist.add(map4);
		itemlist.add(map5);
		return itemlist;
	}

	// 点击事件的处理常规的处理
	@Override
	public void onClick(View v) {
		// Each path that starts a request updates the flags it needs and calls initHttpSort first,
		// because postData only reads the stored sort.
		switch (v.getId()) {
		// Sets flag_select before the list gets this as its listener, so the choice is read as a
		// district.
		case R.id.id_selectArea:
			flag_select="area";
			wrwlist = (ListView) DialogHandler.getDialogWindow(mDialog).findViewById(R.id.lv_his_item);
			wrwlist.setAdapter(mAdapter);
			wrwlist.setOnItemClickListener(this);
			break;
		case R.id.id_selectItem:
			flag_select="item";
			wrwlist = (ListView) DialogHandler.getDialogWindow1(mDialog).findViewById(R.id.lv_his_item);
			wrwlist.setAdapter(mAdapter_item);
			wrwlist.setOnItemClickListener(this);
			break;
		case R.id.include_head_rank_home:
			startActivity(new Intent(this, MainActivity.class));
			new AminActivity(this).EnderActivity();
			break;
		case R.id.include_head_rank_back:
			finish();
			break;
		// Toggling pollutant order resets district order to descending and puts the pollutant key
		// first in the sort string.
		case R.id.ll_st_mouth:
			downflag = !downflag;
			downqxflag=true;
			img_quxian.setImageResource(R.drawable.minute_default);
			if (downflag) {
				im_st_mouth.setImageResource(R.drawable.minute_down);
			} else {
				im_st_mouth.setImageResource(R.drawable.minute_pull);
			}
			initHttpSort("item");
			if (dataflag == 0) {
				initRealTimeDate();
			} else if (dataflag == 1) {
				initdayAndMonthData();

			} else if (dataflag == 2) {
				initdayAndMonthData();
			} else if (dataflag == 3) {
				initYearData();
			}
			break;
		// The mirror of the pollutant header: district order toggles and its key goes first.
		case R.id.ly_quxian:
			downqxflag = !downqxflag;
			downflag=true;
			im_st_mouth.setImageResource(R.drawable.minute_default);
			if (downqxflag) {
				img_quxian.setImageResource(R.drawable.minute_down);
			} else {
				img_quxian.setImageResource(R.drawable.minute_pull);
			}
			initHttpSort("area");
			if (dataflag == 0) {
				initRealTimeDate();
			} else if (dataflag == 1) {
				initdayAndMonthData();

			} else if (dataflag == 2) {
				initdayAndMonthData();
			} else if (dataflag == 3) {
				initYearData();
			}
			break;
		case R.id.tv_hour:
			downflag = true;
			downqxflag=true;
			// dataflag must change before initHttpSort, since the key suffix (value, dayval,
			// monthval, yearval) comes from it.
			dataflag = 0;
			initHttpSort("");
			Url = "/AirService/wgh_realtime";
			ly_time.setBackgroundResource(R.drawable.card_shi);
			initRealTimeDate();
			break;
		case R.id.tv_day:
			downflag = true;
			downqxflag=true;
			dataflag = 1;
			initHttpSort("");
			ly_time.setBackgroundResource(R.drawable.card_ri);
			initdayAndMonthData();
			break;
		case R.id.tv_month:
			downflag = true;
			downqxflag=true;
			dataflag = 2;
			initHttpSort("");
			ly_time.setBackgroundResource(R.drawable.card_yue);
			initdayAndMonthData();
			break;
		case R.id.tv_year:
			downflag = true;
			downqxflag=true;
			dataflag = 3;
			initHttpSort("");
			ly_time.setBackgroundResource(R.drawable.card_nian);
			initYearData();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Any flag_select other than "area" is treated as a pollutant pick.
		if(flag_select.equals("area")){
			areaFilter=arealist.get(position).get("con")
					.toString();
			tv_area.setText(areaFilter);
			downflag = true;
			downqxflag=true;
			im_st_mouth.setImageResource(R.drawable.minute_down);
			img_quxian.setImageResource(R.drawable.minute_default);
		}else{
			itemFilter=itemlist.get(position).get("con")
					.toString();
			tv_itemName.setText(itemFilter);
			tv_title_itemName.setText(itemFilter);
			downflag = true;
			downqxflag=true;
			im_st_mouth.setImageResource(R.drawable.minute_down);
			img_quxian.setImageResource(R.drawable.minute_default);
			// CO is shown in mg/m3; every other pollutant in ug/m3.
			if(itemFilter.equals("CO")){
				tv_title_value_danwei.setText(UtilTool.getNewStringALL("mg/m3"));
			}else{
				tv_title_value_danwei.setText(UtilTool.getNewStringALL("ug/m3"));
			}
		}
		mDialog.dismiss();
		// An empty flag puts the pollutant key first, and a new filter resets both directions to
		// descending.
		initHttpSort("");

		if (dataflag == 0) {
			initRealTimeDate();
		} else if (dataflag == 1) {
			initdayAndMonthData();
		} else if (dataflag == 2) {
			initdayAndMonthData();
		} else {
			initYearData();
		}

	}

	/**
	 * Marks v as the selected tab and resets the hour, day and month tabs; v must be a TextView
	 * because of the cast, and tv_year is not reset here.
	 */
	private void initview(View v) {
		tv_hour.setBackgroundResource(R.drawable.textview_centeruncheckborder);
		tv_hour.setTextColor(getResources().getColor(R.color.black));
		tv_day.setBackgroundResource(R.drawable.textview_centeruncheckborder);
		tv_day.setTextColor(getResources().getColor(R.color.black));
		tv_month.setBackgroundResource(R.drawable.textview_centeruncheckborder);
		tv_month.setTextColor(getResources().getColor(R.color.black));
		v.setBackgroundResource(R.drawable.textview_centercheckborder);
		((TextView) v).setTextColor(getResources().getColor(R.color.white));

		im_st_mouth.setImageResource(R.drawable.minute_down);
		img_quxian.setImageResource(R.drawable.minute_default);
	}

	/**
	 * Managed dialogs are cached by id, and removeDialog(257) drops the cached one, so each
	 * showDialog(257) builds a new progress dialog here.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 257:
			dialog = CustomDialog.createProgressDialog(this,
					getString(R.string.dialog_load));
			dialog.show();
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	// 按监测项目与区县拼出排序参数，flag 决定两者的先后
	private void initHttpSort(String flag) {
		// Example: itemFilter "PM2.5", dataflag 1, downflag true, downqxflag false. With flag
		// "area" the sort is "c0003_stcode,PM2.5dayval-desc"; with flag "" or "item" it is
		// "PM2.5dayval-desc,c0003_stcode".
		String xt = itemFilter;
		String sun = "";
		String rople = "";
		if (dataflag == 0) {
			sun = xt + "value";
		} else if (dataflag == 1) {
			sun = xt + "dayval";
		} else if (dataflag == 2) {
			sun = xt + "monthval";
		} else if (dataflag == 3) {
			sun = xt + "yearval";
		}

		if (downflag) {
			rople = "-desc";
		} else {
			rople = "";
		}
		sun = sun + rople;

		String qxx = "c0003_stcode";
		String qxsun = "";
		if (downqxflag) {
			qxsun = "-desc";
		} else {
			qxsun = "";
		}
		qxx = qxx + qxsun;
		// A flag other than "", "item" or "area" leaves sort at its previous value.
		if (flag.equals("item") || TextUtils.isEmpty(flag)) {
			sort = sun + "," + qxx;
		} else if (flag.equals("area")) {
			sort = qxx + "," + sun;
		}
		
		System.out.println("街镇排名，接口请求sort，逻辑判断之后的具体值:" +sort);
		

	}

}
