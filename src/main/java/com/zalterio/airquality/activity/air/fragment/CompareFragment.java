/*
 * Shows a comparison chart of air-quality history: a 48-hour hourly series or a 30-day daily
 * series for the chosen city or site, plus a row of site labels in which up to three can be
 * highlighted. The range buttons, the item list, the chart-type toggle and two broadcasts from the
 * host activity all end by calling getData(int) with the current range. That call posts a
 * DoHttpRequest. Its operating listener parses the JSON into airhisList or airhisdayList and fills
 * valueNums and dateTime. hisCallBack then redraws air_chart through huizhi(). State such as
 * itcode, selectCity, selectSite, controlFlag and type is shared fields that each of these steps
 * reads and changes.
 */
package com.zalterio.airquality.activity.air.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.zalterio.airquality.util.DoHttpRequest.CallbackListener;
import com.zalterio.airquality.util.DoHttpRequest.OperatingDataListener;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.zalterio.airquality.view.DialogHandler;
import com.zalterio.airquality.view.LineChartView;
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

public class CompareFragment extends Fragment implements OnClickListener,OnItemClickListener{
	private View mView;
	private TextView deep1;
	private TextView deep3;
	private LinearLayout llChange;
	private ImageView char_change_view;
	private ImageView img_jibie;
	private RelativeLayout air_pollutants;
	private ImageView img_icon_down;
	private TextView air_pollutants_name;
	private LinearLayout air_chart;
	
	private boolean isLineChar=true;
	private int deepnum=1;
	private ListView wrwlist;
	private SimpleAdapter mAdapter;
	private SimpleAdapter mAdapter2;
	private SimpleAdapter mAdapter_sub;
	
	/**
	 * Each entry is "label-itcode". The part before the dash is shown in the lists, and the part
	 * after it is sent as itcode and matched in the switch in onItemClick.
	 */
	private String[] tipArray={"AQI-air_aqi","PM2.5浓度-601","PM10浓度-107","SO2浓度-101","NO2浓度-141","CO浓度-106","O3浓度-108"};
	/**
	 * Holds the same seven entries as tipArray in the same order, followed by four weather items.
	 * It is used only when a site other than the city itself is selected.
	 */
	private String[] sub_tipArray={"AQI-air_aqi","PM2.5浓度-601","PM10浓度-107","SO2浓度-101","NO2浓度-141","CO浓度-106","O3浓度-108","气温-126","湿度-350","风速-129","风向-130"};
	/**
	 * The positions of these four labels are mapped to controlFlag values "1", "1,2", "1,2,3" and
	 * "4" in the picker's item listener.
	 */
	private String[] controlArray={"国控","省控","市控","街镇"};
	
	private List<AirHistoryDayModel> airhisdayList;
	/**
	 * Holds 48 or 30, set by DeepButton. It stays 0 until initEvent clicks deep1, and it is passed
	 * to getData whenever a selection changes.
	 */
	private int type;
	private List<AirHistoryHourModel> airhisList;
	
	private AlertDialog mDialog;
	private PopupWindow mPopupWindow;
	private HistoryReciver hreciver;
	public String category1[]=null;
	public String category2[][]=null;
	/**
	 * selectCity and selectSite start equal, so the first load uses the city request parameters
	 * and the city item list.
	 */
	private String selectCity="370100";
	private String selectSite="370100";
	
	/**
	 * For these site codes, the hourly labels of non-AQI items are shifted back one hour in
	 * seleceItcode.
	 */
	private String[] str_code={"370100","370102","370103","370104","370105","370112",
			"370113","370114","370124","370125","370126","370130","370181"};
	private String itcode="air_aqi";
	
	private String[] dateTime;
	private Double[] nums = null;
	private Double[] valueNums = null;
	private TextView mg_m3 = null;
	
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
	/**
	 * The range of the last request: 48 for hourly data, 30 for daily data. hisCallBack uses it to
	 * decide which parsed list to check.
	 */
	private int tag_time=0;
	/**
	 * "city" picks mAdapter (tipArray); any other value picks mAdapter_sub (sub_tipArray).
	 * onItemClick must index the same array that built the shown adapter.
	 */
	private String flag_mAdapter="city";
	
	private ArrayList<PickerSubBean> mBeans;
	private ArrayList<ArrayList<PickerSubBean>> mSubs;
	private String controlFlag="1";
	private LinearLayout scrollLayout;
	/**
	 * Three highlight colours, one for each initially selected site label. A colour is either on a
	 * label or in freeColorRes, never both.
	 */
	private int[] colorRes={R.color.line_color_24,R.color.line_color_25,R.color.shen_hui};
	/**
	 * The pool of colours released by deselected labels. It starts empty because the first three
	 * labels hold all of colorRes.
	 */
	private List<Integer> freeColorRes=new ArrayList<>();

	public String getSelectSite() {
		return selectSite;
	}

	/**
	 * Also switches the item list. When the site equals the city, only the seven city items are
	 * offered.
	 */
	public void setSelectSite(String selectSite) {
		this.selectSite = selectSite;
		if(selectSite.equals(selectCity)){
			flag_mAdapter="city";
		}else{
			flag_mAdapter="sub";			
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView runs before initData, and both run before onActivityCreated. This lets
		// initEvent use the views these methods create.
		mView = inflater.inflate(R.layout.air_compare, null);
		initView();
		initData();
		return mView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initEvent creates hreciver, so it must run before registerReceiver. It also fires the
		// first 48-hour load through deep1.performClick().
		initEvent();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lastTNT.history.title.action");
		filter.addAction("com.lastTNT.history.select.action");
		getActivity().registerReceiver(hreciver,filter);
	}
	/**
	 * Builds 12 placeholder labels. The first three start selected, each with its own colorRes
	 * colour. Clicking a label toggles it while keeping between one and three labels selected.
	 */
	private void createSiteView(){
		scrollLayout = (LinearLayout) mView.findViewById(R.id.id_siteScroll);
		for(int i=0;i<12;i++){
			final TextView siteTextView=new TextView(getActivity());
			siteTextView.setTextSize(14);
			if(i<3){
				siteTextView.setContentDescription("selected");
				siteTextView.setTextColor(getActivity().getResources().getColor(colorRes[i]));
				siteTextView.setTypeface(null, Typeface.BOLD);
			}else{	
				siteTextView.setContentDescription("unselected");
				siteTextView.setTypeface(null, Typeface.NORMAL);
				siteTextView.setTextColor(Color.DKGRAY);
			}
			siteTextView.setGravity(Gravity.CENTER);
			siteTextView.setText("站点"+i);
			siteTextView.setPadding(3, 3, 3, 3);
			siteTextView.setWidth(250);
			siteTextView.setHeight(250);
			siteTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					if(clickedView.getContentDescription().equals("selected")){
						// Three colours exist in total, so two free colours means this label is
						// the only one still selected. Deselecting it would leave none.
						if(freeColorRes.size()==2){
							Toast.makeText(getActivity(), "至少选择1个点位", Toast.LENGTH_LONG).show();
							return;
						}
						//回收颜色
						TextView tText=(TextView) clickedView;
						// Stores the resolved colour int from the label so a later selection can
						// reuse exactly that colour.
						freeColorRes.add(tText.getCurrentTextColor());
						
						siteTextView.setContentDescription("unselected");
						siteTextView.setTypeface(null, Typeface.NORMAL);
						siteTextView.setTextColor(Color.DKGRAY);
					}else{ //当前没颜色选择，禁止点击
						// An empty pool means all three colours are in use. Example: with labels 0
						// to 2 selected, clicking label 5 is refused until one of them is
						// released.
						if(freeColorRes.size()==0){
							Toast.makeText(getActivity(), "最多选择3个点位", Toast.LENGTH_LONG).show();
							return;
						}
						siteTextView.setContentDescription("selected");
						siteTextView.setTextColor(freeColorRes.get(0));
						siteTextView.setTypeface(null, Typeface.BOLD);
						// Removing the colour from the pool after it is applied keeps each colour
						// on at most one label.
						freeColorRes.remove(0);
					}
				}
			});
			scrollLayout.addView(siteTextView);
		}
	}
	private void initView() {
		createSiteView();
		img_icon_down = (ImageView) mView.findViewById(R.id.img_icon_down);
		mAdapter = new SimpleAdapter(getActivity(), getData(""),
				R.layout.air_history_pop_list_item2,
				new String[] { "con" }, new int[] { R.id.searchlisttext });
		mAdapter_sub = new SimpleAdapter(getActivity(), getData("sub"),
				R.layout.air_history_pop_list_item2,
				new String[] { "con" }, new int[] { R.id.searchlisttext });
		mAdapter2 = new SimpleAdapter(getActivity(), getData2(),
				R.layout.air_history_pop_list_item2,
				new String[] { "con" }, new int[] { R.id.searchlisttext });
		mDialog = new AlertDialog.Builder(getActivity()).create();
		air_chart = (LinearLayout) mView.findViewById(R.id.air_chart);
		deep1 = (TextView) mView.findViewById(R.id.deep1);
		deep3 = (TextView) mView.findViewById(R.id.deep3);
		air_pollutants = (RelativeLayout) mView.findViewById(R.id.air_pollutants);
		air_pollutants_name = (TextView) mView.findViewById(R.id.air_pollutants_name);
		// The initial item is the first tipArray entry (AQI). The label text and the itcode come
		// from the two halves of the same string.
		air_pollutants_name.setText(tipArray[0].split("-")[0]);
		itcode=tipArray[0].split("-")[1];
		
		char_change_view = (ImageView) mView.findViewById(R.id.char_change_view);
		mg_m3 = (TextView) mView.findViewById(R.id.mg_m3);
		llChange = (LinearLayout) mView.findViewById(R.id.ll_change);
		img_jibie = (ImageView) mView.findViewById(R.id.img_jibie);
	}
	/**
	 * An argument of "sub" builds the 11-entry weather-inclusive list. Any other string builds the
	 * 7-entry list. Each map holds only the "con" key that the adapters bind to searchlisttext.
	 */
	private List<Map<String, String>> getData(String sd) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if(sd.equals("sub"))
		{
			for (int i = 0; i < sub_tipArray.length; i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("con", sub_tipArray[i].split("-")[0]);
				list.add(map);
			}
		}else
		{
			for (int i = 0; i < tipArray.length; i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("con", tipArray[i].split("-")[0]);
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
	private void initEvent() {
		deep1.setOnClickListener(new DeepButton());
		deep1.performClick();
		deep3.setOnClickListener(new DeepButton());
		air_pollutants.setOnClickListener(this);
		char_change_view.setOnClickListener(this);
		hreciver = new HistoryReciver();
	}
	/**
	 * Converts the host activity's "a@b" strings into picker beans. mBeans[i] parallels
	 * category1[i], and mSubs[i] holds the entries of category2[i]. This lets afterPick2 index
	 * both with the picker's item1 and item2.
	 */
	private void initData() {
		mBeans = new ArrayList();
		mSubs = new ArrayList();
		category1 = ((AirMainActivity) getActivity()).category1;
		category2 = ((AirMainActivity) getActivity()).category2;
		for (String str1 : category1) {
			PickerSubBean bean = new PickerSubBean(str1.split("@")[1], str1.split("@")[0]);
			mBeans.add(bean);
		}

		for (String[] category : category2) {
			ArrayList<PickerSubBean> array = new ArrayList();
			for (String str : category) {
				array.add(new PickerSubBean(str.split("@")[1], str.split("@")[0]));
			}
			mSubs.add(array);
		}
	}
	// 获取最近历史数据
	private void getData(int tag_time) {
		getActivity().showDialog(258);
		this.tag_time=tag_time;
		if (tag_time == 48) {
			if (itcode.equals("air_aqi"))
			{
				if(selectSite==null||selectCity.equals(selectSite))
				{					
					ThreadPoolUtils.execute(new DoHttpRequest(0, "/AirService/GetAirAQIHistoryByHour_new2", PostDataCity(), new hisCallBack(),
							getActivity(), new hisOperating(), null));
				}else
				{
					ThreadPoolUtils.execute(new DoHttpRequest(0, "/AirService/GetAirAQIHistoryByHour_new2", PostDataSite(), new hisCallBack(),
							getActivity(), new hisOperating(), null));
				}
			}
			else
			{
				if(selectSite==null||selectCity.equals(selectSite))
				{
					ThreadPoolUtils.execute(new DoHttpRequest(0, "/AirService/GetAirQualityHistoryByHour_new2", PostDataCity(), new hisCallBack(),
							getActivity(), new hisOperating(), null));
				}
				else
				{
					ThreadPoolUtils.execute(new DoHttpRequest(0, "/AirService/GetAirQualityHistoryByHour_new2", PostDataSite(), new hisCallBack(),
							getActivity(), new hisOperating(), null));
				}
			}
		} else if (tag_time == 30)
		{
			// The daily request carries no itcode, so it always returns the AQI series. DeepButton
			// forces itcode to "air_aqi" for this range.
			if(selectCity.equals(selectSite))
			{
				ThreadPoolUtils.execute(new DoHttpRequest(0, "/AirService/GetAirQualityHistoryByDay_new", PostDataCityDay(), new hisCallBack(),
						getActivity(), new hisdayOperating(), null));
			}else
			{
				ThreadPoolUtils.execute(new DoHttpRequest(0, "/AirService/GetAirQualityHistoryByDay_new", PostDataSiteDay(), new hisCallBack(),
						getActivity(), new hisdayOperating(), null));
			}
		}
	}
	/**
	 * City requests send type "1" and the current controlFlag from the control-level dialog. Site
	 * requests send type "2" and an empty controlFlag.
	 */
	private List<BasicNameValuePair> PostDataCity() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("stcode", selectCity));
		params.add(new BasicNameValuePair("itcode",itcode));
		params.add(new BasicNameValuePair("type", "1"));
		params.add(new BasicNameValuePair("controlFlag", controlFlag));
		return params;
	}
	private List<BasicNameValuePair> PostDataCityDay() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("stcode", selectCity));
		params.add(new BasicNameValuePair("type", "1"));
		params.add(new BasicNameValuePair("controlFlag", controlFlag));
		return params;
	}
	private List<BasicNameValuePair> PostDataSite() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("stcode", selectSite));
		params.add(new BasicNameValuePair("itcode", itcode));
		params.add(new BasicNameValuePair("type", "2"));
		params.add(new BasicNameValuePair("controlFlag", ""));
		return params;
	}
	private List<BasicNameValuePair> PostDataSiteDay() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("stcode", selectSite));
		params.add(new BasicNameValuePair("type", "2"));
		params.add(new BasicNameValuePair("controlFlag", ""));
		return params;
	}
	//字符串与时间一一对应
	private void seleceItcode(List<AirHistoryHourModel> Ilist) {
		valueNums = new Double[Ilist.size()];
		dateTime = new String[Ilist.size()];
		for (int i = 0; i < Ilist.size(); i++) {
			AirHistoryHourModel model = Ilist.get(i);
			if (model.value == null || model.value.equals("") || model.aqi==null||model.aqi.equals("")) {
				valueNums[i] = -1.0;
			} else {
				// Item 106 is the CO entry in the arrays. Its value is divided by 1000 and rounded
				// to one place. For example, "1234" becomes 1.234 before rounding.
				if (itcode.equals("106")) {
					valueNums[i] = Double.valueOf(model.value)/1000;
					valueNums[i] = UtilTool.roundValue(valueNums[i], 1);
				} else {
					valueNums[i] = Double.valueOf(model.value);
				}
			}
			if (model.time == null || model.time.equals("")) {
				dateTime[i]="-";
				continue;
			}
			// For non-AQI hourly data at a site listed in str_code, the label produced by
			// getFormatTime (hour + 1) is parsed back and reduced by 3600000 ms. For example,
			// model hour 9 gives "10时", which becomes "09时". Lenient parsing turns an hour of "24"
			// into 00 of the next day, so the subtraction returns to 23 of the model's day.
			if(!itcode.equals("air_aqi")){
				if(48==tag_time){
					for (int j = 0; j < str_code.length; j++) {
						if(str_code[j].equals(selectSite)){
							try {
								String s=getFormatTime(model.time);
								SimpleDateFormat formatMin = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
								Date date=formatMin.parse(s);
								dateTime[i]=formatMin.format(new Date(date.getTime()-3600000));
								break;
							} catch (ParseException e) {
								e.printStackTrace();
								break;
							}
						}else{
							dateTime[i]=getFormatTime(model.time);
						}
					} 
				}else{
					dateTime[i]=getFormatTime(model.time);
				}
			}else{
				dateTime[i]=getFormatTime(model.time);
			}
		}
	}
	/**
	 * nums and valueNums point to the same array, so huizhi() charts the daily AQI values. A
	 * missing aqi becomes -1.0, and a missing time becomes "--".
	 */
	private void selectDayItcode(List<AirHistoryDayModel> Ilist) {
		nums = new Double[Ilist.size()];
		valueNums = nums;
		dateTime = new String[Ilist.size()];
		for (int i = 0; i < Ilist.size(); i++) {
			AirHistoryDayModel model = Ilist.get(i);
			if (model.aqi!=null && !model.aqi.equals("")) {
				nums[i] = Double.valueOf(model.aqi);
			} else {
				nums[i] = -1.0;
			}
			if (model.time == null || model.time.equals("")) {
				dateTime[i]="--";
			} else {
				 dateTime[i]=format.format(model.time);
			}
		}
	}
	/**
	 * Labels show the hour after the model's hour, with minutes and seconds fixed at zero. For
	 * example, hour 9 gives "...日10时00分00秒", and hour 23 gives "...日24时00分00秒".
	 */
	private String getFormatTime(Date date){
		String time = "";
		SimpleDateFormat s2ss = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
		int j = date.getHours() + 1;
		String s;
		s = j < 10 ? "0" + j : "" + j;
		time=s2ss.format(date)+s;
		time +="时00分00秒";
		return time;
	}
	/**
	 * Replaces any existing chart with a new LineChartView built from valueNums, dateTime, type
	 * and itcode. If there are no values, it shows a toast instead.
	 */
	private void huizhi() {
		System.out.println(deepnum);
		if (air_chart.getChildCount() > 0) {
			air_chart.removeAllViews();
		}
		if (valueNums != null && valueNums.length > 0) {
			LineChartView mLineChartView = new LineChartView(getActivity(), null, 100, valueNums, null, type,false,
					Double.valueOf(0), dateTime, itcode,null,11);
			air_chart.addView(mLineChartView);
		}else{
			Toast.makeText(getActivity(), "暂无数据无法生成图表",Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.char_change_view:
			// The icon shows the mode that a click would switch to. After the flag flips, the
			// current range button is clicked again, which reloads and redraws the data.
			if (isLineChar) {
				char_change_view.setBackgroundResource(R.drawable.zhexiantu);
			}else{
				char_change_view.setBackgroundResource(R.drawable.zhuzhuangtu);
			}
			isLineChar = !isLineChar;
			if (deepnum == 1) {
				deep1.performClick();
			}else if(deepnum==3) {
				deep3.performClick();
			}
			break;
		case R.id.air_pollutants:
			// The list is placed in the dialog shown by DialogHandler, and its adapter is chosen
			// by flag_mAdapter. The click listener set here is onItemClick below.
			wrwlist = (ListView) DialogHandler.getDialogWindow1(mDialog).findViewById(R.id.lv_his_item);
			if(flag_mAdapter.equals("city"))
			{
				wrwlist.setAdapter(mAdapter);				
			}else
			{
				wrwlist.setAdapter(mAdapter_sub);
			}
			wrwlist.setOnItemClickListener(this);
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String[] itemCode=null;
		// position indexes the same array that built the shown adapter, so it yields the matching
		// label and itcode.
		if(flag_mAdapter.equals("city"))
		{
			itemCode = tipArray[position].split("-");
		}else {
			itemCode = sub_tipArray[position].split("-");
		}
		air_pollutants_name.setText(itemCode[0]);
		itcode = itemCode[1];
		// Sets the unit text for the chosen item. The four weather codes go through
		// QiXiangView("气象"), and every other listed code goes through QiXiangView("监测项").
		switch (itcode) {
				case "126":mg_m3.setVisibility(View.VISIBLE);mg_m3.setText("单位：℃");QiXiangView("气象");break;
				case "130":mg_m3.setVisibility(View.GONE);mg_m3.setText("单位：风向");QiXiangView("气象");break;
				case "129":mg_m3.setVisibility(View.VISIBLE);mg_m3.setText("单位：m/s");QiXiangView("气象");break;
				case "350":mg_m3.setVisibility(View.VISIBLE);mg_m3.setText("单位：%");QiXiangView("气象");break;
				case "air_aqi":mg_m3.setVisibility(View.GONE);QiXiangView("监测项");break;
				case "106":mg_m3.setText(UtilTool.getNewStringMg());QiXiangView("监测项");break;
				case "601":
				case "107":
				case "101":
				case "141":
				case "108":mg_m3.setVisibility(View.VISIBLE);mg_m3.setText(UtilTool.getNewStringUg());QiXiangView("监测项");break;
			default:break;
		}
		mDialog.dismiss();
		// Reloads the current range with the new itcode. type is still 48 or 30 from the last
		// range click.
		getData(type);
	}
	/**
	 * Weather items reset the mode to line chart and hide both the chart toggle and the level
	 * image. Other items show both, with the toggle icon set to the opposite of the current mode.
	 */
	private void QiXiangView(String itemText) {
		if(itemText.equals("气象")){
			isLineChar=true;
			img_jibie.setVisibility(View.GONE);
			char_change_view.setVisibility(View.GONE);
		}else{
			img_jibie.setVisibility(View.VISIBLE);
			char_change_view.setVisibility(View.VISIBLE);
			if (isLineChar) {
				char_change_view.setBackgroundResource(R.drawable.zhuzhuangtu);
			}else{
				char_change_view.setBackgroundResource(R.drawable.zhexiantu);
			}
		}
	}
	
	/**
	 * Each click clears the chart and then reloads. deep1 selects 48 hours and keeps the chosen
	 * item selectable. deep3 selects 30 days, forces AQI and disables the item selector.
	 */
	private class DeepButton implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (air_chart.getChildCount() > 0) {
				air_chart.removeAllViews();
			}
			type = 48;
			switch (v.getId()) {
				case R.id.deep1:
					img_icon_down.setVisibility(View.VISIBLE);
					type = 48;
					air_pollutants.setClickable(true);
					llChange.setBackgroundResource(R.drawable.card_48hour);
					String[] itemCode=tipArray[0].split("-");;
					// Keeps a non-AQI item selected across a switch back to 48 hours. Only the AQI
					// case resets the label and hides the unit.
					if(itcode.equals("air_aqi"))
					{
						air_pollutants_name.setText(itemCode[0]);
						itcode=itemCode[1];
						mg_m3.setVisibility(View.GONE);
					}else
					{
						mg_m3.setVisibility(View.VISIBLE);
					}
					air_pollutants.setClickable(true);
					deepnum = 1;
					getData(48);
					break;
				case R.id.deep3:
					img_jibie.setVisibility(View.VISIBLE);
					mg_m3.setVisibility(View.GONE);
					type = 30;
					llChange.setBackgroundResource(R.drawable.card_30day);
					air_pollutants_name.setText(R.string.aqi);
					air_pollutants.setClickable(false);
					img_icon_down.setVisibility(View.GONE);
					itcode="air_aqi";
					deepnum = 3;
					getData(30);
					break;
			}
		}
	}
	
	/**
	 * Runs once a request finishes. It draws only when the list for the current range has data,
	 * and it removes dialog 258 only while the fragment is visible.
	 */
	private class hisCallBack implements CallbackListener {
		@Override
		public void callBack(String data) {
			if(isVisible()){
				if (tag_time == 30 ? (airhisdayList != null && airhisdayList.size() > 0) : (airhisList != null && airhisList.size() >0)) {
					air_chart.setVisibility(View.VISIBLE);
					huizhi();
				} else {
					air_chart.setVisibility(View.GONE);
				}
				getActivity().removeDialog(258);
			}
		}
	}

	private class hisOperating implements OperatingDataListener {
		@Override
		public void callOperatingData(String data) {
			Type airHisListType = new TypeToken<List<AirHistoryHourModel>>() {}.getType();
			// The parsed list is the one hisCallBack checks for the 48-hour range. A null parse
			// clears nums and dateTime instead of filling the arrays.
			airhisList = JsonHelper.parseObject(data, airHisListType);
			if (airhisList != null) {
				System.out.println("返回值Size：：："+airhisList.size());
				seleceItcode(airhisList);
			}else{
				nums = null;
				dateTime = null;
			}
		}
	}
		private class hisdayOperating implements OperatingDataListener {
			@Override
			public void callOperatingData(String data) {
				Type airHisListType = new TypeToken<List<AirHistoryDayModel>>() {}.getType();
				// The result feeds selectDayItcode, which shares the array it fills with
				// valueNums. hisCallBack checks airhisdayList when tag_time is 30.
				airhisdayList = JsonHelper.parseObject(data, airHisListType);
				if (airhisdayList != null) {
					selectDayItcode(airhisdayList);
				}
			}
		}
	private class HistoryReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The title action opens a two-level picker. Its result sets selectCity from the first
			// level and selectSite from the second level, and chooses the item list by whether the
			// two codes are equal.
			if (intent.getAction().equals("com.lastTNT.history.title.action")) {
				PickerHandler.showOptionPicker(getActivity(), mBeans, mSubs, new PickerListenerImpl() {
					@Override
					public  void afterPick2(int item1, int item2) {
						final String siteName = mSubs.get(item1).get(item2).getName();
						selectCity = mBeans.get(item1).getId();
						String oneCaName=mBeans.get(item1).getName();
						selectSite = mSubs.get(item1).get(item2).getId();
						if(selectCity.equals(selectSite)){
							flag_mAdapter="city";
						}else{
							flag_mAdapter="sub";
						}
						// The first sub-entry leads to the control-level dialog, where the request
						// is sent only after a level is chosen. Any other entry sets a "city-site"
						// title and reloads at once.
						if(item2==0){
							wrwlist = (ListView) DialogHandler.getDialogWindow(mDialog).findViewById(R.id.lv_his_item);
								wrwlist.setAdapter(mAdapter2);
								wrwlist.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position,
											long id) {
										((AirMainActivity)getActivity()).setHisTitle(siteName);
										if (position==0) {
											controlFlag="1";
										} else if (position==1) {
											controlFlag="1,2";
										} else if (position==2) {
											controlFlag="1,2,3";
										} else if (position==3) {
											controlFlag="4";
										}
										// The city item list has no weather items, so a weather
										// itcode left over from site mode is reset to AQI, and the
										// toggle and level image are shown again.
										if(itcode.equals("126")||itcode.equals("350")||itcode.equals("129")||itcode.equals("130")){
											air_pollutants_name.setText("AQI");
											itcode="air_aqi";
											mg_m3.setVisibility(View.GONE);
											img_jibie.setVisibility(View.VISIBLE);
											char_change_view.setVisibility(View.VISIBLE);
											if (isLineChar) {
												char_change_view.setBackgroundResource(R.drawable.zhuzhuangtu);
											}else{
												char_change_view.setBackgroundResource(R.drawable.zhexiantu);
											}
										}
										getData(type);
										mDialog.dismiss();
									}
								});
						}else
						{
							((AirMainActivity) getActivity()).setHisTitle(oneCaName+"-"+siteName);
							getData(type);
						}
						
					}
				});	
			}
			// Expects a "citysite" extra shaped "name@code:name@code". The first part gives the
			// city code, and the second gives the site name and code. Malformed input is ignored
			// without a reload.
			if (intent.getAction().equals("com.lastTNT.history.select.action")) {
				String citysiteExtra = intent.getStringExtra("citysite");
				if (citysiteExtra == null) {
					return;
				}
				String[] citysite = citysiteExtra.split(":");
				if (citysite.length < 2) {
					return;
				}
				String[] cityString = citysite[0].split("@");
				String[] siteString = citysite[1].split("@");
				if (cityString.length < 2 || siteString.length < 2) {
					return;
				}
				selectCity=cityString[1];
				// Goes through setSelectSite so that flag_mAdapter follows the new site. For this
				// reason selectCity must be assigned first.
				setSelectSite(siteString[1]);
				System.out.println("selectCity;;;;;;;"+selectCity+"-------------------------------selectSite"+selectSite);
				getData(type);
				((AirMainActivity) getActivity()).setHisTitle(siteString[0]);
			}
		}
	}
	@Override
	public void onDestroy() {
		
		// Removes the receiver registered in onActivityCreated before the fragment is torn down.
		getActivity().unregisterReceiver(hreciver);
		super.onDestroy();
	}						
}
