/*
 * Shows air and weather monitoring stations as markers on a Baidu map inside a fragment, and lets
 * the user switch the shown pollutant or weather item with a row of text buttons. Each switch
 * clears the map and posts a request through ThreadPoolUtils and DoHttpRequest. A data listener
 * stores the parsed JSON list in AirSubStationList or wghStationList, and a callback listener then
 * draws markers from that list with SetAirItemData, SetAirCOItemData, SetAQIData or
 * SetTownItemData. The shared fields tag, itemflag, dataMix, singleData and moretext decide which
 * list is drawn, which icon and unit each marker gets, and whether markers carry the station name.
 * Zooming across 14.5 redraws the cached lists with or without names, and tapping a marker splits
 * its '|'-separated title into a popup InfoWindow.
 */
package com.zalterio.airquality.activity.twonsair.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.zalterio.airquality.R;
import com.zalterio.airquality.model.SubStationModel;
import com.zalterio.airquality.model.TwonsRealTimeModel;
import com.zalterio.airquality.model.WasteForMapModel;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the click listener for every item button wired in initListener, so one onClick switch
 * holds all item-change logic.
 */
public class TownAirMapFragment extends Fragment implements View.OnClickListener{

	/**
	 * Root view inflated in onCreateView; the other views are looked up later through getView() or
	 * getActivity().
	 */
	View mView;
	/**
	 * Set to null in onDestroy, and LocationListenner checks that null so location fixes arriving
	 * after destruction are dropped.
	 */
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private MyLocationData locData = null;
	private LocationClient mLocClient;
	private LocationListenner locListener = new LocationListenner();
	/**
	 * When isRequest or isFirstLoc is true, the next location fix re-centres the map and resets
	 * both flags; the my-location button sets isRequest.
	 */
	boolean isRequest = false;
	boolean isFirstLoc = false;
	private ImageButton locButton = null;
	private ImageView img_standard = null;
	private TextView txt_info = null;


	/**
	 * Indexed by itemflag in initAQIOverLay; the AQI button sets itemflag to 2 before calling it,
	 * so the request uses index 2.
	 */
	private final String Server_URL_AQI[] = {"",
											 "",
											 "/AirService/GetAirDeployAQI",
											 "/AirService/GetAirDeployAQIReal",
											 };




	/**
	 * Row selector for itemcode and itemTitle, and the gate for zoom redraws and marker popups; it
	 * is only ever 1 in this class.
	 */
	private int Page_Flag = 1; //默认市实时监测标识
	/**
	 * Column of itemTitle[Page_Flag] passed to MgOrUg to set the unit label; each item button sets
	 * it.
	 */
	private int item_index = 0;
	/**
	 * Filled by the data listeners of both initAirItemOverLay and initAQIOverLay, so whichever
	 * response arrives last is what the draw methods and zoom redraws see.
	 */
	private List<SubStationModel> AirSubStationList = null; //市站点
	private List<WasteForMapModel> WasteSubStationList = null; //废气工业园
	/** item下标: 0=PM2.5 1=NO2 2=O3 3=PM10 4=SO2 5=CO 8=温度 9=湿度 10=风向 11=风力 **/
	private final String itemcode[][] = { {},
			 	{"601", "141", "108","107","101","106","","","126","350","130","129"},
		{"314,316","311"},{"314","311"},{"316","311"},{"316","311"},{"201","203","207"}};
	/**
	 * itemtime1 labels marker titles when itemflag is 0 (1-hour and 24-hour averages); itemtime2
	 * is used otherwise (1-hour and 8-hour averages).
	 */
	private final String itemtime1[] = {"最近１小时平均值：    ","最近２４小时平均值："};
	private final String itemtime2[] = {"最近１小时平均值：","最近８小时平均值："};
	/**
	 * itemTitle[Page_Flag][item_index] feeds MgOrUg; for example column 5 contains "mg/m3" and
	 * selects the mg label, column 3 selects the μg label, and column 6 has no unit and is shown
	 * as written.
	 */
	private final String itemTitle[][] = { {},
			{ "单位:μg/m3","单位:μg/m3","单位:μg/m3","单位:μg/m3","单位:μg/m3",
				"单位:mg/m3","AQI指数","温馨提示","单位：°c","单位：%","单位：--","单位：级"},
			{"COD浓度 单位mg/l","氨氮浓度 单位mg/l"},
			{"COD浓度 单位mg/l","氨氮浓度 单位mg/l"},
			{"COD浓度 单位mg/l","氨氮浓度 单位mg/l"},
			{"COD浓度 单位mg/l","氨氮浓度 单位mg/l"},
			{"SO2浓度 单位mg/m3","NOx浓度 单位mg/m3","烟尘浓度 单位mg/m3"} } ;

	/**
	 * Travel-advice texts indexed by AQI level 0–5; SetAQIData appends the index after a '|' so
	 * initAir can also pick the face image.
	 */
	private final String  CXJY[]={
			"非常适宜户外活动或锻炼","适宜户外活动或锻炼","减少户外锻炼",
			"停止户外锻炼，减少户外活动","不适宜户外活动，户外活动时应佩戴口罩",
			"取消不必要的户外活动"};

	/**
	 * Six colour resources ordered by level; SetAQIData picks entries 0–5 from the Roman-numeral
	 * strLevel.
	 */
	private final int colorArr[] = { R.color.aircolor1, R.color.aircolor2, R.color.aircolor3,R.color.aircolor4,
			R.color.aircolor5, R.color.aircolor6};

	/**
	 * Unit suffix shared by all draw methods and overwritten per station or per call, so it holds
	 * the unit of whatever was drawn last.
	 */
	private String itemunit = "μg/m3"; //默认单位μg/m3


	//切换item状态0=空气PM25
	private int itemflag = 0;
	/**
	 * When true, markers are built with the station name as well as the value; only the zoom
	 * listener changes it.
	 */
	private boolean moretext = false;

	/**
	 * Remembers on which side of zoom 14.5 the last redraw happened, so a redraw runs once per
	 * crossing and not on every pan or zoom step.
	 */
	private boolean ismoretext = false;

	/**
	 * Inflated afresh for every marker tap and filled by initAir, so visibility settings from an
	 * earlier popup do not carry over.
	 */
	private View viewPop = null;
	/**
	 * Town station list parsed in initTownOverLay and read by SetTownItemData, including zoom
	 * redraws and weather-item switches that do not refetch.
	 */
	private List<TwonsRealTimeModel> wghStationList = null; //乡镇全部监测指标数据

	private List<MarkerOptions> list_AirAQI = new ArrayList<MarkerOptions>();
	private List<MarkerOptions> list_tonwPm10 = new ArrayList<MarkerOptions>();

	/**
	 * 参数设置
	 */
	private String tag = "";
	/**
	 * "single" draws one source chosen by singleData; "mix" draws town and city stations together.
	 * ll_twon toggles between the two.
	 */
	private String dataMix = "single";
	/**
	 * In single mode, "town" or "city" picks the source; SetAirItemData and SetTownItemData also
	 * treat "town" like mix when matching the paired name lists.
	 */
	private String singleData = "town";
	/**
	 * 市区站点
	 */
	private String citysubstation = "机床二厂,泉城广场,市监测站,经济学院,奥体中心,科干所,农科所,黄河河务局,济南西城区,济南化工厂,"+
			"蓝翔技校,省种子仓库,济南宝胜,建工学院,商职学院,长清党校,长清大学城," +
			"章丘城区,平阴城区,平阴开发区,济阳城区,济阳开发区,商河城区,商河开发区,开发区";
	/**
	 * 乡镇站点
	 */
	private String townsubstation = "南辛庄街道办事处,趵突泉街道办事处,建筑新村街道办事处,姚家街道办事处,龙洞街道办事处,"+
			"十六里河街道办事处,匡山街道办事处,吴家堡街道办事处,玉清湖街道办事处,工人新村南村街道办事处,药山街道办事处,洪家楼街道办事处,"+
			"王舍人街道办事处,港沟街道办事处,彩石街道办事处,文昌街道办事处,崮云湖街道办事处,双山街道办事处,"+
			"榆山街道办事处,安城镇,济阳街道办事处,济北街道办事处,许商街道办事处,商河经济开发区,舜华路街道办事处";
	/**
	 * Both station strings split into 25 names, so index i here pairs with townsublist[i].
	 * SetTownItemData uses the pair to label town stations, and SetAirItemData uses this list to
	 * drop these sites when town data is shown.
	 */
	private String[] citysublist;

	/**
	 * 自定义图层
	 */
	private LinearLayout mapLayer;
	/**
	 * 显示图层的按钮
	 */
	private ImageButton showLayerButton = null;

	/**
	 * 矢量图图层按钮
	 */
	ImageView plainLayerButton;

	/**
	 * 卫星图图层按钮
	 */
	ImageView satelliteLayerButton;

	/**
	 * Only inflates the layout; every view lookup waits for onActivityCreated because it needs
	 * getView() to be set.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Inflating with a null parent means the root's layout parameters are not resolved against
		// the container.
		mView = inflater.inflate(R.layout.town_air_map, null);

		return mView;
	}

	/**
	 * Order matters: the map must exist before initListener registers map listeners, initListener
	 * must bind txt_info and the buttons before MgOrUg and marker drawing run, and both name lists
	 * must be split before any draw method reads them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		//需动态申请定位权限
		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// The permission request is asynchronous; setup continues and the location client
			// starts whatever the user answers. The request code is 1.
			ActivityCompat.requestPermissions(getActivity(),
					new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
					1);

		}
		// Starting with tag "pm10" makes the first town overlay show PM10 values and makes the
		// PM10 button a no-op until another item is chosen.
		tag = "pm10";
		// The map view is looked up through the activity, not through getView() like the other
		// controls.
		mMapView = (MapView) getActivity().findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Initial map centre, shown at zoom 11 before any location fix.
		LatLng cenpt = new LatLng(36.669183, 117.062274);

		// Zoom 11 is below the 14.5 threshold, which matches the initial moretext and ismoretext
		// of false, so the first markers have no names.
		MapStatusUpdate msUpdate= MapStatusUpdateFactory.newLatLngZoom(cenpt,11
		);

		mBaiduMap.setMapStatus(msUpdate);
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);

		// Splitting here, before initTownOverLay, matters because SetTownItemData indexes both
		// arrays with the same i.
		citysublist = citysubstation.split(",");
		townsublist = townsubstation.split(",");

		initListener();

		mBaiduMap.setMyLocationEnabled(true);
		// Registers locListener and asks for GPS, bd09ll coordinates that match the map, an
		// address, and a new fix every 1000 ms, so onReceiveLocation keeps running while the
		// client is started.
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(locListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// itemflag 0 with tag "pm10" makes the zoom listener redraw town data with
		// SetTownItemData; the first town request and the unit label from itemTitle[1][3] follow.
		itemflag=0;

		//初始化乡镇站点
		initTownOverLay();
		// 设置监测指标单位
		MgOrUg(itemTitle[Page_Flag][3]);
	}

	/**
	 * 地图各项监听
	 */
	private void initListener() {

		// Any touch on the map closes the layer picker if it is open.
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {
				if (mapLayer.getVisibility() == View.VISIBLE)
					mapLayer.setVisibility(View.GONE);
			}
		});

		// Tapping empty map closes any open station popup; POI taps do nothing.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener()
		{

			@Override
			public void onMapClick(LatLng latLng)
			{
				mBaiduMap.hideInfoWindow();
			}

			@Override
			public void onMapPoiClick(MapPoi poi)
			{
			}
		});

        /**
		 * 地图状态改变相关监听
		 */
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener()
		{
			// 手势操作地图，设置地图状态等操作导致地图状态开始改变。
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus, int reason)
			{

			}

			// 地图状态改变开始
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus)
			{

			}

			// 地图状态变化中
			@Override
			public void onMapStatusChange(MapStatus mapStatus)
			{

			}

			// 地图状态改变结束
			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus)
			{
				// 获取缩放比例
				float zoom = mBaiduMap.getMapStatus().zoom;
				// Zoom redraws reuse the cached lists and send no new request; they run only when
				// Page_Flag is 1.
				if(Page_Flag == 1){
					// itemflag 0, 1 and 8–11 redraw air or town markers; 2 and 3 redraw AQI
					// markers; other values leave the map as is.
					switch (itemflag) {
					case 0:
					case 1:
					case 8:
					case 9:
					case 10:
					case 11:
						// Example: zooming from 13 to 15 finds zoom >= 14.5 with ismoretext false,
						// so it clears, sets moretext, redraws with names and sets ismoretext; a
						// later zoom to 16 does nothing because ismoretext is already true.
						if ((zoom >= 14.5) && (!ismoretext)) {
							// clear() removes every overlay, so in mix mode both town and air
							// markers must be drawn again.
							mBaiduMap.clear();
							moretext = true;
							// single+town draws only wghStationList, single+city draws only
							// AirSubStationList, and mix draws both.
							if((dataMix.equals("single")) && (singleData.equals("town"))){
								SetTownItemData();
							}else if((dataMix.equals("single")) && (singleData.equals("city"))){
								SetAirItemData();
							}else if(dataMix.equals("mix")){
								SetTownItemData();
								SetAirItemData();
							}
							ismoretext = true;
						}
						// Mirror case: dropping back below 14.5 redraws once without names and
						// resets ismoretext.
						if ((zoom < 14.5) && (ismoretext)) {
							mBaiduMap.clear();
							moretext = false;
							if((dataMix.equals("single")) && (singleData.equals("town"))){
								SetTownItemData();
							}else if((dataMix.equals("single")) && (singleData.equals("city"))){
								SetAirItemData();
							}else if(dataMix.equals("mix")){
								SetTownItemData();
								SetAirItemData();
							}
							ismoretext = false;
						}
						break;
					case 2:
					case 3:
						// AQI markers depend only on moretext, so both directions call SetAQIData
						// on the cached AirSubStationList.
						if ((zoom >= 14.5) && (!ismoretext)) {
							mBaiduMap.clear();
							moretext = true;
							SetAQIData();
							ismoretext = true;
						}
						if ((zoom < 14.5) && (ismoretext)) {
							mBaiduMap.clear();
							moretext = false;
							SetAQIData();
							ismoretext = false;
						}
						break;
					default:
						break;
					}
				}
			}
		});

        /**
		 * 地图Marker覆盖物点击事件监听
		 */
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener()
		{

			// Only markers with a non-empty title open a popup, and only in Page_Flag 1; initAir
			// reads the title's '|' parts to fill the freshly inflated view.
			@Override
			public boolean onMarkerClick(Marker marker) {
				if (Page_Flag == 1) { //市实时监测
					String pointTitle = marker.getTitle();
					if (pointTitle != null && !pointTitle.equals("")) {
						viewPop = getActivity().getLayoutInflater().inflate(
								R.layout.pop_air_layout, null);
						initAir(marker);
					}
				}
				return false;
			}

		});

		// 定位到我的位置按钮
		locButton = (ImageButton) getView().findViewById(R.id.baidu_my_location);

		// 地图相关图标
		img_standard = (ImageView) getView().findViewById(R.id.img_standard);

		// 单位
		txt_info = (TextView) getView().findViewById(R.id.txt_info);

		// Item buttons; each is routed to this fragment's onClick, which switches the displayed
		// item.
		tv_aqi = (TextView) getView().findViewById(R.id.tv_aqi);
		tv_pm25 = (TextView) getView().findViewById(R.id.tv_pm25);
		tv_pm10 = (TextView) getView().findViewById(R.id.tv_pm10);
		tv_so2 = (TextView) getView().findViewById(R.id.tv_so2);
		tv_no2 = (TextView) getView().findViewById(R.id.tv_no2);
		tv_o3 = (TextView) getView().findViewById(R.id.tv_o3);
		tv_co = (TextView) getView().findViewById(R.id.tv_co);

		tv_tempJN = (TextView) getView().findViewById(R.id.tv_tempJN);
		tv_humiJN = (TextView) getView().findViewById(R.id.tv_humiJN);
		tv_windangleJN = (TextView) getView().findViewById(R.id.tv_windangleJN);
		tv_windlevelJN = (TextView) getView().findViewById(R.id.tv_windlevelJN);

		// ll_twon toggles mixing town and city data, and im_twon shows the current mix state;
		// ly_chose and jn_qixiang are the pollutant and weather card backgrounds swapped on each
		// switch.
		ll_twon  = (LinearLayout) getView().findViewById(R.id.ll_twon);
		tv_twon  = (TextView) getView().findViewById(R.id.tv_twon);
		im_twon  = (ImageView) getView().findViewById(R.id.im_twon);
		ly_chose  = (LinearLayout) getView().findViewById(R.id.ly_chose);
		jn_qixiang  = (LinearLayout) getView().findViewById(R.id.jn_qixiang);

		tv_aqi.setOnClickListener(this);
		tv_pm25.setOnClickListener(this);
		tv_pm10.setOnClickListener(this);
		tv_so2.setOnClickListener(this);
		tv_no2.setOnClickListener(this);
		tv_o3.setOnClickListener(this);
		tv_co.setOnClickListener(this);

		tv_tempJN.setOnClickListener(this);
		tv_humiJN.setOnClickListener(this);
		tv_windangleJN.setOnClickListener(this);
		tv_windlevelJN.setOnClickListener(this);

		// The town toggle uses the same fragment onClick as the item buttons.
		ll_twon.setOnClickListener(this);

		/**
		 * 定义地图层的控件（自定义布局）
		 */
		mapLayer = (LinearLayout)getView().findViewById(R.id.map_layer_container);

		showLayerButton = (ImageButton)getView().findViewById(R.id.baidu_map_layer);

		plainLayerButton = (ImageView)getView().findViewById(R.id.baidu_map_plain);

		satelliteLayerButton = (ImageView)getView().findViewById(R.id.baidu_map_satellite);

		/**
		 * 触发地图层点击事件
		 */
		View.OnClickListener layerButtonListener = new View.OnClickListener()
		{

			// One listener serves the layer button, both map-type buttons and the my-location
			// button, keyed by view id.
			@Override
			public void onClick(View v)
			{
				switch (v.getId()) {
				/**
				 * 当点击自定义按钮后，显示自定义图层的容器
				 */
				case R.id.baidu_map_layer:
					// The layer button toggles the picker between shown and hidden.
					if (mapLayer.getVisibility() == View.GONE)
						mapLayer.setVisibility(View.VISIBLE);
					else
						mapLayer.setVisibility(View.GONE);
					break;

				// Switching to the plain map swaps both button images so exactly one shows as
				// selected, then closes the picker.
				case R.id.baidu_map_plain:
					plainLayerButton
							.setImageResource(R.drawable.map_mode_plain_selected);
					satelliteLayerButton
							.setImageResource(R.drawable.map_mode_satellite_normal);
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
					mapLayer.setVisibility(View.GONE);
					break;
				// Switching to satellite mirrors the plain case.
				case R.id.baidu_map_satellite:
					plainLayerButton
							.setImageResource(R.drawable.map_mode_plain_normal);
					satelliteLayerButton
							.setImageResource(R.drawable.map_mode_satellite_selected);
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
					mapLayer.setVisibility(View.GONE);
					break;
				// Re-centring does not happen here; it happens on the next fix, which the 1000 ms
				// scan span delivers within about a second.
				case R.id.baidu_my_location:
					isRequest = true;
					Toast.makeText(getActivity(), "正在定位…", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};

        /**
		 * 触发地图层点击事件监听（消息响应机制）
		 */
		locButton.setOnClickListener(layerButtonListener);
		showLayerButton.setOnClickListener(layerButtonListener);
		plainLayerButton.setOnClickListener(layerButtonListener);
		satelliteLayerButton.setOnClickListener(layerButtonListener);

	}

	/**
	 * Assigned in initListener; all later code assumes that ran first.
	 */
	private ImageView im_twon  ;
	private LinearLayout ll_twon  ;
	private TextView tv_twon  ;
	private LinearLayout ly_chose  ;

	private LinearLayout jn_qixiang  ;
	private TextView tv_tempJN,tv_windangleJN,tv_windlevelJN,tv_humiJN;

	private TextView tv_pm25,tv_no2,tv_o3,tv_pm10,tv_so2,tv_co,tv_aqi;
	/**
	 * Each item case follows one pattern: set the mix and source flags, clear the map, set tag and
	 * itemflag, swap the legend image, start drawing, swap the card backgrounds, then update the
	 * unit label. The tag guard skips all of this when the current item's button is tapped again.
	 */
	@Override
	public void onClick(View view) {
		// The popup belongs to a marker that may be cleared below, so it is hidden first.
		mBaiduMap.hideInfoWindow();
		switch (view.getId()) {

		// From single it switches to mix, clears the map, requests city data for the current tag
		// and reloads town data, and both callbacks draw onto the same map. From mix it falls back
		// to town-only and reloads town data.
		case R.id.ll_twon:
			if(dataMix.equals("single")){
				mBaiduMap.clear();
				dataMix="mix";
				im_twon.setBackgroundResource(R.drawable.c);
				// Only these five tags keep ll_twon visible, so they are the ones that can reach
				// this branch. For example, tag "humi" posts itemcode[1][9].
				if(tag.equals("temp")){
					initAirItemOverLay(8);
				}else if(tag.equals("humi")){
					initAirItemOverLay(9);
				}else if(tag.equals("windangle")){
					initAirItemOverLay(10);
				}else if(tag.equals("windlevel")){
					initAirItemOverLay(11);
				}else if(tag.equals("pm10")){
					initAirItemOverLay(3);
				}
				initTownOverLay();
			}else {
				dataMix="single";
				singleData = "town";
				mBaiduMap.clear();
				im_twon.setBackgroundResource(R.drawable.c2);
				initTownOverLay();
			}
			break;

		// AQI is city-only: ll_twon is hidden, mix is reset, and itemflag 2 selects
		// Server_URL_AQI[2] and the AQI title format; item_index 6 makes MgOrUg show that title
		// text as written.
		case R.id.tv_aqi:
			if(tag !="aqi"){
				dataMix = "single";
				singleData = "city";
				im_twon.setBackgroundResource(R.drawable.c2);
				mBaiduMap.clear();
				ll_twon.setVisibility(View.GONE);
				itemflag=2;
				tag = "aqi";
				img_standard.setBackgroundResource(R.drawable.grade_image);
				initAQIOverLay();
				ly_chose.setBackgroundResource(R.drawable.card_aqi);
				jn_qixiang.setBackgroundResource(R.drawable.jn_card_default);
				item_index = 6;
				MgOrUg(itemTitle[Page_Flag][item_index]);
			}
			break;

		// Posts itemcode[1][5]; AirItemCallBackListener checks the response's first strItemCode to
		// choose the CO drawer, which converts values to mg/m3.
		case R.id.tv_co:
			if(tag !="co"){
				dataMix = "single";
				singleData = "city";
				im_twon.setBackgroundResource(R.drawable.c2);
				mBaiduMap.clear();
				ll_twon.setVisibility(View.GONE);
				tag = "co";
				itemflag=0;
				img_standard.setBackgroundResource(R.drawable.grade_image);
				initAirItemOverLay(5);
				ly_chose.setBackgroundResource(R.drawable.card_co);
				jn_qixiang.setBackgroundResource(R.drawable.jn_card_default);
				item_index = 5;
				MgOrUg(itemTitle[Page_Flag][item_index]);
			}
			break;

		// A weather item: it keeps dataMix, redraws town markers at once from the cached
		// wghStationList with no new town request, and in mix mode also requests the matching city
		// data.
		case R.id.tv_humiJN:
			if(tag !="humi"){
				singleData = "town";
				mBaiduMap.clear();
				ll_twon.setVisibility(View.VISIBLE);
				tag = "humi";
				itemflag=9;
				img_standard.setBackgroundResource(R.drawable.shidu_std);
				SetTownItemData();
				if(dataMix.equals("mix")){
					initAirItemOverLay(itemflag);
				}
				ly_chose.setBackgroundResource(R.drawable.card_aqi_no);
				jn_qixiang.setBackgroundResource(R.drawable.jn_card_humi);
				item_index = itemflag;
				MgOrUg(itemTitle[Page_Flag][item_index]);
				}
			break;

		// City-only pollutant like PM2.5, CO and SO2; it uses itemflag 0, so marker titles use the
		// 1-hour and 24-hour labels.
		case R.id.tv_no2:
			if(tag !="no2"){
				dataMix = "single";
				singleData = "city";
				mBaiduMap.clear();
				ll_twon.setVisibility(View.GONE);
				im_twon.setBackgroundResource(R.drawable.c2);
				tag = "no2";
				itemflag=0;
				img_standard.setBackgroundResource(R.drawable.grade_image);
				initAirItemOverLay(1);
				ly_chose.setBackgroundResource(R.drawable.card_no2);
				jn_qixiang.setBackgroundResource(R.drawable.jn_card_default);
				item_index = 1;
				MgOrUg(itemTitle[Page_Flag][item_index]);
			}
			break;

		// O3 sets itemflag 1, so its marker titles use the 1-hour and 8-hour labels from
		// itemtime2, and the zoom listener redraws it through the air and town branch.
		case R.id.tv_o3:
			if(tag !="o3"){
				dataMix = "single";
				singleData = "city";
				mBaiduMap.clear();
				ll_twon.setVisibility(View.GONE);
				im_twon.setBackgroundResource(R.drawable.c2);
				tag = "o3";
				itemflag=1;
				img_standard.setBackgroundResource(R.drawable.grade_image);
				initAirItemOverLay(2);
				ly_chose.setBackgroundResource(R.drawable.card_o3);
				jn_qixiang.setBackgroundResource(R.drawable.jn_card_default);
				item_index = 2;
				MgOrUg(itemTitle[Page_Flag][item_index]);
			}
			break;

		// PM10 is the town default item; unlike the weather items it fetches fresh town data with
		// initTownOverLay, and in mix mode also requests city PM10 with itemcode column 3.
		case R.id.tv_pm10:
			if(tag !="pm10"){
				mBaiduMap.clear();
				singleData = "town";
				ll_twon.setVisibility(View.VISIBLE);
				tag = "pm10";
				itemflag=0;
				img_standard.setBackgroundResource(R.drawable.grade_image);
				if(dataMix.equals("mix")){
					initAirItemOverLay(3);
				}
				initTownOverLay();
				ly_chose.setBackgroundResource(R.drawable.card_pm10);
				jn_qixiang.setBackgroundResource(R.drawable.jn_card_default);
				item_index = 3;
				MgOrUg(itemTitle[Page_Flag][item_index]);
			}
			break;

		// itemcode column 0 and item_index 0 select the PM2.5 code and the μg unit label.
		case R.id.tv_pm25:
			if(tag !="pm25"){
				dataMix = "single";
				singleData = "city";
				mBaiduMap.clear();
				ll_twon.setVisibility(View.GONE);
				im_twon.setBackgroundResource(R.drawable.c2);
				tag = "pm25";
				itemflag=0;
				img_standard.setBackgroundResource(R.drawable.grade_image);
				initAirItemOverLay(0);
				ly_chose.setBackgroundResource(R.drawable.card_pm25);
				jn_qixiang.setBackgroundResource(R.drawable.jn_card_default);
				item_index = 0;
				MgOrUg(itemTitle[Page_Flag][item_index]);
			}
			break;

		// Same flow as NO2 with itemcode column 4.
		case R.id.tv_so2:
			if(tag !="so2"){
				im_twon.setBackgroundResource(R.drawable.c2);
				dataMix = "single";
				singleData = "city";
				mBaiduMap.clear();
				ll_twon.setVisibility(View.GONE);
				tag = "so2";
				itemflag=0;
				img_standard.setBackgroundResource(R.drawable.grade_image);
				initAirItemOverLay(4);
				ly_chose.setBackgroundResource(R.drawable.card_so2);
				jn_qixiang.setBackgroundResource(R.drawable.jn_card_default);
				item_index = 4;
				MgOrUg(itemTitle[Page_Flag][item_index]);
			}
			break;

		// Temperature uses itemflag 8 for both the air request column and item_index, so the unit
		// label comes from itemTitle[1][8].
		case R.id.tv_tempJN:
			if(tag !="temp"){
				singleData = "town";
				mBaiduMap.clear();
				ll_twon.setVisibility(View.VISIBLE);
				tag = "temp";
				itemflag=8;
				img_standard.setBackgroundResource(R.drawable.wendu_std);
				SetTownItemData();
				if(dataMix.equals("mix")){
					initAirItemOverLay(itemflag);
				}
				ly_chose.setBackgroundResource(R.drawable.card_aqi_no);
				jn_qixiang.setBackgroundResource(R.drawable.jn_card_temp);
				item_index = itemflag;
				MgOrUg(itemTitle[Page_Flag][item_index]);
			}
			break;

		// Wind direction uses itemflag 10; town markers show a direction icon built from Fengxiang
		// and Fengsu.
		case R.id.tv_windangleJN:
			if(tag !="windangle"){
				singleData = "town";
				mBaiduMap.clear();
				ll_twon.setVisibility(View.VISIBLE);
				tag = "windangle";
				itemflag=10;
				img_standard.setBackgroundResource(R.drawable.fengli_std);
				SetTownItemData();
				if(dataMix.equals("mix")){
					initAirItemOverLay(itemflag);
				}
				ly_chose.setBackgroundResource(R.drawable.card_aqi_no);
				jn_qixiang.setBackgroundResource(R.drawable.jn_card_direct);
				item_index = itemflag;
				MgOrUg(itemTitle[Page_Flag][item_index]);
			}
			break;

		// Wind force uses itemflag 11; town values are converted from speed to a 0–18 level in
		// SetTownItemData.
		case R.id.tv_windlevelJN:
			if(tag !="windlevel"){
				singleData = "town";
				mBaiduMap.clear();
				ll_twon.setVisibility(View.VISIBLE);
				tag = "windlevel";
				itemflag=11;
				img_standard.setBackgroundResource(R.drawable.fengli_std);
				SetTownItemData();
				if(dataMix.equals("mix")){
					initAirItemOverLay(itemflag);
				}
				ly_chose.setBackgroundResource(R.drawable.card_aqi_no);
				jn_qixiang.setBackgroundResource(R.drawable.jn_card_level);
				item_index = itemflag;
				MgOrUg(itemTitle[Page_Flag][item_index]);
			}
			break;
		}

	}

	private void intview(View tv){

		tv_pm25.setBackgroundColor(getResources().getColor(R.color.white));
		tv_no2.setBackgroundColor(getResources().getColor(R.color.white));
		tv_o3.setBackgroundColor(getResources().getColor(R.color.white));
		tv_pm10.setBackgroundColor(getResources().getColor(R.color.white));
		tv_so2.setBackgroundColor(getResources().getColor(R.color.white));
		tv_co.setBackgroundColor(getResources().getColor(R.color.white));
		tv_aqi.setBackgroundColor(getResources().getColor(R.color.white));
		tv.setBackgroundColor(getResources().getColor(R.color.lightgreen));

	}

	/**
	 * The Baidu MapView has to receive the host's pause and resume calls; these forward them.
	 */
	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * Location updates stop before the map is destroyed, and mMapView is nulled so any fix still
	 * in flight is ignored by LocationListenner.
	 */
	@Override
	public void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;

		super.onDestroy();
	}


	/**
	 * Receives the periodic fixes requested in onActivityCreated and moves the my-location dot; it
	 * pans the map only on request.
	 */
	public class LocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location){
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;

			try {
				// The accuracy circle uses the fix radius, and the heading is fixed at 100 instead
				// of taken from the fix.
				locData = new MyLocationData.Builder().accuracy(location
						.getRadius()).direction(100)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();

				mBaiduMap.setMyLocationData(locData);
				// Re-centring only on request keeps the one-second updates from undoing the user's
				// panning.
				if (isRequest || isFirstLoc) {
					isFirstLoc = false;
					isRequest = false;
					LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);

				}
			}
			catch (Exception e) {
				// Any failure while updating the map is printed and the fix is dropped; the next
				// fix tries again.
				e.printStackTrace();
			}
		}

		/**
		 * Not called by the shown code.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 初始化空气监测数据
	 */
	private void initAirItemOverLay(int pposition) {
		// Dialog 259 stays up until a draw method calls removeDialog(259) from the callback.
		getActivity().showDialog(259);
		// The data listener parses the JSON into AirSubStationList, and AirItemCallBackListener
		// then draws from that list.
		ThreadPoolUtils.execute(new DoHttpRequest(0,
				"/AirService/GetAirDeployHours", PostAirItemData(pposition),
				new AirItemCallBackListener(), getActivity(), new DoHttpRequest.OperatingDataListener() {

					@Override
					public void callOperatingData(String jsonData) {
						Type type = new TypeToken<List<SubStationModel>>() {
						}.getType();
						AirSubStationList = (List<SubStationModel>) JsonHelper
								.parseObject(jsonData, type);
					}
				}, null));
	}

	/**
	 * pposition must be a valid column (0–11) of itemcode[Page_Flag]; for example 3 posts the PM10
	 * code string. strStCode "0" is sent on every call.
	 */
	private List<BasicNameValuePair> PostAirItemData(
			int pposition) {
		List<BasicNameValuePair> vp = new ArrayList<BasicNameValuePair>();
		vp.add(new BasicNameValuePair("strStCode", "0"));
		vp.add(new BasicNameValuePair("strItem", itemcode[Page_Flag][pposition]));
		return vp;
	}

	/**
	 * Called by AirItemCallBackListener only after it has checked that the list is non-null and
	 * non-empty.
	 */
	private void SetAirCOItemData() { // 监测指标为CO

		getActivity().removeDialog(259);
		if (AirSubStationList.size() > 0) {
			int itemDrawable=colorArr[0];
			for (SubStationModel station : AirSubStationList) {

				// Stations without both coordinates are skipped; non-numeric coordinates make
				// parseDouble throw.
				if (station.strLongitued != null
						&& !station.strLongitued.equals("")
						&& station.strLatitude != null
						&& !station.strLatitude.equals("")) {

					double lon = Double.parseDouble(station.strLongitued);
					double lat = Double.parseDouble(station.strLatitude);
					MarkerOptions option = new MarkerOptions();
					LatLng point = new LatLng(lat, lon);
					option.position(point);

					// Item code 106 values are divided by 1000 and formatted to one decimal, for
					// example "1234" becomes "1.2"; "--" and empty values stay as they are.
					if ("106".equals(station.strItemCode)) { //一氧化碳
						itemunit = "mg/m3";
						// 单位换算 变为mg/m3
						if (!"--".equals(station.strHourAvg)
								&& !"".equals(station.strHourAvg)) {
							station.strHourAvg = new DecimalFormat("0.0")
									.format(Double.valueOf(station.strHourAvg) / 1000);
						}
						if (!"--".equals(station.strValueAvg)
								&& !"".equals(station.strValueAvg)) {
							station.strValueAvg = new DecimalFormat("0.0").format(Double
									.valueOf(station.strValueAvg) / 1000);
						}
					}

					// The title is "name  item|label1 value|label2 value"; initAir splits it on
					// '|' into the title and two value lines.
					option.title(itemflag==0?station.strPName + "  "
							+ station.strItemName + "|" + itemtime1[0]
							+ station.strHourAvg + itemunit + "|"
							+ itemtime1[1] + station.strValueAvg+ itemunit
							: station.strPName + "  " +

							station.strItemName + "|" + itemtime2[0]
							+ station.strHourAvg + itemunit + "|"
							+ itemtime2[1] + station.strValueAvg+ itemunit);

					// The colour level is taken from the already converted hour average.
					int itemDrawable1 =UtilTool.getCOLevelDrawableForMap(station.strHourAvg);

					// moretext, set by the zoom listener, chooses between a value-only marker and
					// one that also shows the station name.
					if (!moretext) {
						option.icon(MarkerIcon(itemDrawable1,station.strHourAvg));
					} else {
						option.icon(MarkerIconMoreText(itemDrawable1,station.strHourAvg,station.strPName));
					}

					mBaiduMap.addOverlay(option);
				}
			}
		}
	}

	/**
	 * Draws every air item except the CO route, choosing icon and unit from tag; an empty or null
	 * list draws nothing.
	 */
	private void SetAirItemData() { // 当前监测指标非水质

		getActivity().removeDialog(259);
		// 默认是pm10
		if (AirSubStationList != null && AirSubStationList.size() > 0) {
 			int itemDrawable = colorArr[0];
			subStationLoop : for (SubStationModel station : AirSubStationList) {

				if (station.strLongitued != null
						&& !station.strLongitued.equals("")
						&& station.strLatitude != null
						&& !station.strLatitude.equals("")) {

					// When town data is also shown, stations named in citysublist are skipped
					// because SetTownItemData already shows these sites, paired by index with the
					// town names.
					if(dataMix.equals("mix") || (singleData.equals("town"))){
						boolean istownsub = false;
						for(int a = 0;a<citysublist.length;a++){
							if(citysublist[a].equals(station.strPName)){
								istownsub = true;
								break;
							}
						}

						if(istownsub){
							continue subStationLoop;
						}
					}

					double lon = Double.parseDouble(station.strLongitued);
					double lat = Double.parseDouble(station.strLatitude);
					MarkerOptions option = new MarkerOptions();
					LatLng point = new LatLng(lat, lon);
					option.position(point);
					// The unit is reset for each station and then overridden by the tag branches
					// below.
					itemunit = "ug/m3";

					String STR = station.strPName;
					if(STR.contains("镇办事处")){
						STR = STR.replace("办事处","");
					}else if(STR.contains("街道办事处")){
						STR = STR.replace("街道办事处","");
					}

					// Each tag selects a UtilTool level drawable from the hour average; an
					// unmatched tag leaves the previous station's drawable, or colorArr[0] for the
					// first station.
					if(tag.equals("pm25")){
						itemDrawable =UtilTool.getPM25LevelDrawableForMap(station.strHourAvg);
					}else if(tag.equals("pm10")){
						itemDrawable =UtilTool.getPM10LevelDrawable(station.strHourAvg);
					}else if(tag.equals("so2")){
						itemDrawable =UtilTool.getSO2LevelDrawableForMap(station.strHourAvg);
					}else if(tag.equals("no2")){
						itemDrawable =UtilTool.getNO2LevelDrawableForMap(station.strHourAvg);
					}else if(tag.equals("o3")){
						itemDrawable =UtilTool.getO3LevelDrawableForMap(station.strHourAvg);
					}else if(tag.equals("co")){
						itemunit = "mg/m3";
						itemDrawable =UtilTool.getCOLevelDrawableForMap(station.strHourAvg);
					}else if(tag.equals("temp")){
						System.out.println("---"+ station.toString());
						itemunit = "°c";
						itemDrawable =UtilTool.getTemperatureDrawable(station.strHourAvg);
					}else if(tag.equals("humi")){
						itemunit = "%";
						itemDrawable =UtilTool.getHumiDrawable(station.strHourAvg);
					}else if(tag.equals("windangle")){
						// City wind values arrive as "direction_level", for example "东北_3", which
						// becomes "东北风" at 45 degrees with level "3". A value without '_' makes
						// split()[1] throw, and an unknown direction skips the station.
						String windlevel = station.strHourAvg.split("_")[1];
						String windangle = station.strHourAvg.split("_")[0]+"风";
						if(windangle.equals("北风")){
							itemDrawable =UtilTool.getWindAngleAndLevelDrawable(0,windlevel);
						}else if(windangle.equals("东北风")){
							itemDrawable =UtilTool.getWindAngleAndLevelDrawable(45,windlevel);
						}else if(windangle.equals("东风")){
							itemDrawable =UtilTool.getWindAngleAndLevelDrawable(90,windlevel);
						}else if(windangle.equals("东南风")){
							itemDrawable =UtilTool.getWindAngleAndLevelDrawable(135,windlevel);
						}else if(windangle.equals("南风")){
							itemDrawable =UtilTool.getWindAngleAndLevelDrawable(180,windlevel);
						}else if(windangle.equals("西南风")){
							itemDrawable =UtilTool.getWindAngleAndLevelDrawable(225,windlevel);
						}else if(windangle.equals("西风")){
							itemDrawable =UtilTool.getWindAngleAndLevelDrawable(270,windlevel);
						}else if(windangle.equals("西北风")){
							itemDrawable =UtilTool.getWindAngleAndLevelDrawable(315,windlevel);
						}else {
							continue subStationLoop;
						}
						itemunit = "";
					}else if(tag.equals("windlevel")){

						itemunit = "级";
						itemDrawable =UtilTool.getWindlevelDrawable(station.strHourAvg);
					}


					// Three title forms: itemflag 0 uses itemtime1, wind direction uses itemtime2
					// with only the direction part plus "风", and everything else uses itemtime2
					// with raw values.
					option.title(itemflag==0?station.strPName + "  "
							+ station.strItemName + "|" + itemtime1[0]
							+ station.strHourAvg + itemunit + "|"
							+ itemtime1[1] + station.strValueAvg + itemunit :
							tag.equals("windangle") ? station.strPName + "  "
							+ station.strItemName + "|"
																	+ itemtime2[0]
																	+ station.strHourAvg.split("_")[0]+"风"+ itemunit + "|"
																	+ itemtime2[1] + station.strValueAvg.split("_")[0]+"风"+ itemunit

		 											 :station.strPName + "  "
															+ station.strItemName + "|" + itemtime2[0]
															+ station.strHourAvg + itemunit + "|"
															+ itemtime2[1] + station.strValueAvg + itemunit );
					
					// For wind values MarkerIcon sees the '_' and uses the wind layout with an
					// empty text.
					if(!moretext){
						option.icon(MarkerIcon(itemDrawable,station.strHourAvg));
					}else{
						option.icon(MarkerIconMoreText(itemDrawable,station.strHourAvg,station.strPName));
					}

					mBaiduMap.addOverlay(option);

				}
			}
		}

	}
	
	
	/**
	 * 初始化空气指数
	 */
	private void initAQIOverLay() {
		// Paired with removeDialog in SetAQIData, which runs from AQICallBackListener.
		getActivity().showDialog(259);
		// Called only after the AQI button sets itemflag to 2, so the path is Server_URL_AQI[2].
		ThreadPoolUtils.execute(new DoHttpRequest(0, Server_URL_AQI[itemflag],
				PostAQIData(),
				new AQICallBackListener(), getActivity(), new DoHttpRequest.OperatingDataListener() {

					@Override
					public void callOperatingData(String jsonData) {
						Type type = new TypeToken<List<SubStationModel>>() {
						}.getType();
						AirSubStationList = (List<SubStationModel>) JsonHelper
								.parseObject(jsonData, type);
					}
				}, null));
	}

	/**
	 * AQI requests send only the station code "0", with no item code.
	 */
	private List<BasicNameValuePair> PostAQIData() {

		List<BasicNameValuePair> vp = new ArrayList<BasicNameValuePair>();
		vp.add(new BasicNameValuePair("strStCode", "0"));
		return vp;
	}

	private void SetAQIData() {

		try {
			// Any exception from removeDialog is swallowed so drawing still proceeds.
			getActivity().removeDialog(259);
		} catch (Exception e) {
		}
		// Stations without coordinates are skipped; a null strLevel throws at the equals calls
		// below.
		if (AirSubStationList != null && AirSubStationList.size() > 0) {
			int itemDrawable = colorArr[0];

			for (SubStationModel station : AirSubStationList) {

				if (station.strLongitued != null
						&& !station.strLongitued.equals("")
						&& station.strLatitude != null
						&& !station.strLatitude.equals("")) {

					double lon = Double.parseDouble(station.strLongitued);
					double lat = Double.parseDouble(station.strLatitude);
					MarkerOptions option = new MarkerOptions();
					LatLng point = new LatLng(lat, lon);
					option.position(point);

					String STR = station.strPName;
					if(STR.contains("镇办事处")){
						STR = STR.replace("办事处","");
					}else if(STR.contains("街道办事处")){
						STR = STR.replace("街道办事处","");
					}

					/**
					 * 设置AQI的图标、监测状态、AQI指数、污染物
					 */
					// 当aqi存在时
					if(itemflag == 2){
							// With itemflag 2 the title has four '|' parts (name, AQI, grade,
							// primary pollutant), matching initAir's itemflag 2 branch that shows
							// pointInfo[3].
							option.title(station.strPName+ "  "+ "AQI指数"
							+ "|" + "空气质量指数AQI："
							+ station.strAQI + "|" + "空气质量等级：      "
							+ station.strSTA + "|" + "首要污染物："
							+ "          " + station.strPollutants);
							if (station.strLevel.equals("Ⅰ")) {
							itemDrawable = colorArr[0];
							}
							if (station.strLevel.equals("Ⅱ")) {
							itemDrawable = colorArr[1];
							}
							if (station.strLevel.equals("Ⅲ")) {
							itemDrawable = colorArr[2];
							}
							if (station.strLevel.equals("Ⅳ")) {
							itemDrawable = colorArr[3];
							}
							if (station.strLevel.equals("Ⅴ")) {
							itemDrawable = colorArr[4];
							}
							if (station.strLevel.equals("Ⅵ")) {
							itemDrawable = colorArr[5];
							}
					}else {
                        // The other format has six '|' parts because CxJY adds "advice|index".
                        // initAir's itemflag 3 branch reads pointInfo[5] as the face index, for
                        // example "Ⅲ" gives CXJY[2] and "2".
                        String CxJY = "";

						if (station.strLevel.equals("Ⅰ")) {
							itemDrawable = colorArr[0];
							CxJY=CXJY[0]+"|"+"0";
						}
						if (station.strLevel.equals("Ⅱ")) {
							itemDrawable = colorArr[1];
							CxJY=CXJY[1]+"|"+"1";
						}
						if (station.strLevel.equals("Ⅲ")) {
							itemDrawable = colorArr[2];
							CxJY=CXJY[2]+"|"+"2";
						}
						if (station.strLevel.equals("Ⅳ")) {
							itemDrawable = colorArr[3];
							CxJY=CXJY[3]+"|"+"3";
						}
						if (station.strLevel.equals("Ⅴ")) {
							itemDrawable = colorArr[4];
							CxJY=CXJY[4]+"|"+"4";
						}
						if (station.strLevel.equals("Ⅵ")) {
							itemDrawable = colorArr[5];
							CxJY=CXJY[5]+"|"+"5";

						}
						// "--" gives index -1, which makes initAir hide the face image; a level
						// outside these strings leaves CxJY empty.
						if (station.strLevel.equals("--")) {
							itemDrawable = colorArr[0];
							CxJY="--"+"|"+"-1";
						}

						option.title(station.strPName + "  "+ "点位"
								+ "|" + "最近１小时AQI指数："
								+ station.strAQI +"|" + "首要污染物："
								+ "              " + station.strPollutants + "|"
								+ "出行建议：" + "|" + CxJY);
					}
					
					// The marker colour comes from the AQI value itself through
					// getAQLLevelDrawable.
					int item = UtilTool.getAQLLevelDrawable(station.strAQI);

					if (!moretext) {
						option.icon(MarkerIcon(item,station.strAQI));
					} else {
						option.icon(MarkerIconMoreText(item,station.strAQI,station.strPName));
					}
					
					list_AirAQI.add(option);
					mBaiduMap.addOverlay(option);

				}
			}
		}
	}

	private BitmapDescriptor drawTextAtDrawable(int iconId, int textcolor,
			String info) {
		Paint paint = new Paint();
		int sizeText = UtilTool.dip2px(getActivity(), 16); // dp
		paint.setTextSize(sizeText);
		int widthText = (int) paint.measureText(info);
		int maxWidth = widthText + 2;
		Bitmap bt = Bitmap.createBitmap(maxWidth, sizeText + 2,
				Bitmap.Config.ARGB_8888);
		Canvas enterCanvas = new Canvas(bt);

		RectF rectGray = new RectF(0, 0, maxWidth,sizeText+2);
		// 画背景灰色
		paint.setColor(getActivity().getResources().getColor(R.color.gray2));
		// 画圆角矩形
		enterCanvas.drawRoundRect(rectGray, 5, 5, paint); // 圆角矩形
		// 画上背景（红绿）色
		paint.setColor(iconId);
		RectF rect = new RectF(1, 1, widthText+1, sizeText+1);
		// 画圆角矩形
		enterCanvas.drawRoundRect(rect, 5, 5, paint); // 圆角矩形
		// 写文字白色
		paint.setColor(getActivity().getResources().getColor(textcolor)); // 白色
		// 设置
		enterCanvas.drawText(info, 0, sizeText - 4, paint);
		// 保存全部
		enterCanvas.save();
		enterCanvas.restore();
		BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bt);
		return icon;
	}

	/**
	 * 更多文字：上方小字，下方带背景的大字
	 */
	private BitmapDescriptor drawMoreTextAtDrawable(int iconId, int textcolor,
			String info,String sub_info) {
		int maxWidth = 0;
		int maxHeight = 0;
		Paint paint = new Paint();
		int sizeText = UtilTool.dip2px(getActivity(), 16);
		paint.setTextSize(sizeText);
		int widthText = (int) paint.measureText(info);
		int sizesubText = UtilTool.dip2px(getActivity(), 12);
		paint.setTextSize(sizesubText);
		int widthsubText = (int) paint.measureText(sub_info);
		if(widthText > widthsubText){
			maxWidth = widthText;
		}else{
			maxWidth = widthsubText;
		}
		maxHeight = sizeText + sizesubText + 5;
		//margin:5 距离
		Bitmap bt = Bitmap.createBitmap(maxWidth + 2, maxHeight+2,
				Bitmap.Config.ARGB_8888);
		Canvas enterCanvas = new Canvas(bt);

		RectF rectGray = null;
		RectF rect = null;
		if(widthText > widthsubText){
			rectGray = new RectF(0, 5+sizesubText, widthText+2, maxHeight+2);
			rect = new RectF(1, 5+sizesubText+1, widthText+1, maxHeight+1);
		}else{
			rectGray = new RectF(Math.abs((widthText - widthsubText) / 2),  5+sizesubText, (widthText + widthsubText)/2 + 2, maxHeight+2);
			rect = new RectF(Math.abs((widthText - widthsubText) / 2)+1, 5+sizesubText+1, (widthText + widthsubText)/2 + 1, maxHeight+1);
		}

		// 画背景灰色
		paint.setColor(getActivity().getResources().getColor(R.color.gray2));
		// 画圆角矩形
		enterCanvas.drawRoundRect(rectGray, 5, 5, paint); // 圆角矩形
		// 画上背景（红绿）色
		paint.setColor(iconId);
		// 画圆角矩形
		enterCanvas.drawRoundRect(rect, 5, 5, paint); // 圆角矩形
		// 写文字白色
		paint.setColor(getActivity().getResources().getColor(textcolor)); // 白色
		// 设置大字体
		paint.setTextSize(sizeText);
		if(widthText > widthsubText){
			enterCanvas.drawText(info, 0, sizeText+sizesubText+1, paint);
		}else{
			enterCanvas.drawText(info, Math.abs((widthText - widthsubText) / 2), sizeText+sizesubText+1, paint);
		}
		//画sub文本默认黑色
		paint.setColor(Color.BLACK);
		paint.setTextSize(sizesubText);
		if(widthText > widthsubText){
			enterCanvas.drawText(sub_info, Math.abs((widthText - widthsubText) / 2), sizesubText, paint);
		}else{
			enterCanvas.drawText(sub_info, 0, sizesubText, paint);
		}
		// 保存全部
		enterCanvas.save();
		enterCanvas.restore();
		BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bt);
		return icon;
	}
    /**
	 * sub的UI布局
	 */
	private void initAir(Marker marker) {

		// Face images ordered by AQI level 0–5, indexed by the title's last part.
		int[] faces = {R.drawable.face1,R.drawable.face2,
				R.drawable.face3,R.drawable.face4,
				R.drawable.face5,R.drawable.face6};
		
		LinearLayout layout = (LinearLayout) viewPop
				.findViewById(R.id.pop_layout_air);
		//pop_air_layout
		TextView tv = (TextView) viewPop.findViewById(R.id.point_title);
		TextView tv2 = (TextView) viewPop.findViewById(R.id.point_title1);
		
		TextView tv_zb1 = (TextView) viewPop.findViewById(R.id.txt_zb1);
		TextView tv_zb2 = (TextView) viewPop.findViewById(R.id.txt_zb2);
		TextView tv_zb3 = (TextView) viewPop.findViewById(R.id.txt_zb3);
		TextView tv_zb4 = (TextView) viewPop.findViewById(R.id.txt_zb4);
		ImageView tv_img =(ImageView) viewPop.findViewById(R.id.image);

		String title = marker.getTitle();
		//id1|text1|text2|text2|text2|idx
		String[] pointInfo = marker.getTitle().split("\\|",-1);
        // Town titles begin with "townsustation", which shifts the name to index 1 and the value
        // to index 2; other titles have the name at 0 and two value lines at 1 and 2.
        if(!"townsustation".equals(pointInfo[0])){
            tv.setText(UtilTool.getNewStringALL(pointInfo[0]));
            tv_zb1.setText(UtilTool.getNewStringALL(pointInfo[1]));
            tv_zb1.setVisibility(View.VISIBLE);
            tv_zb2.setText(UtilTool.getNewStringALL(pointInfo[2]));
            tv_zb2.setVisibility(View.VISIBLE);
        }else{
			// Town names carrying the paired city name split into two lines; for example "X(Y)
			// PM10" shows "X" in tv and "(Y)  PM10" in tv2. Only the first two pieces are used if
			// more '(' occur.
			if(pointInfo[1].contains("(")){
				String[] pointInfos = pointInfo[1].split("\\(");

				tv.setText(UtilTool.getNewStringALL(pointInfos[0]));
				tv2.setText(UtilTool.getNewStringALL("("+pointInfos[1]));
				tv2.setVisibility(View.VISIBLE);
			}else{
				tv.setText(UtilTool.getNewStringALL(pointInfo[1]));
				tv2.setVisibility(View.GONE);
			}
			tv_zb1.setText(UtilTool.getNewStringALL(pointInfo[2]));
			tv_zb1.setVisibility(View.VISIBLE);
		}

        // itemflag picks the extra rows: 2 adds one line, 3 adds two lines and the face image, and
        // the weather items 8–11 hide the second line.
        if(itemflag == 2){
            tv_zb3.setText(UtilTool.getNewStringALL(pointInfo[3]));
            tv_zb3.setVisibility(View.VISIBLE);
        }else if(itemflag == 3){
            tv_zb3.setText(UtilTool.getNewStringALL(pointInfo[3]));
            tv_zb3.setVisibility(View.VISIBLE);
			tv_zb4.setText(UtilTool.getNewStringALL(pointInfo[4]));
			tv_zb4.setVisibility(View.VISIBLE);
			// A non-numeric last part makes parseInt throw; -1 hides the face.
			int a = Integer.parseInt(pointInfo[5]);
			if(a > -1){
				tv_img.setImageResource(faces[a]);
				tv_img.setVisibility(View.VISIBLE);
			}else{
				tv_img.setVisibility(View.GONE);
			}
        }else if (itemflag == 8 || itemflag == 9|| itemflag == 10|| itemflag == 11) {
			tv_zb2.setVisibility(View.GONE);
		}

		// 单击消去泡泡
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mBaiduMap.hideInfoWindow();

			}
		});

		LatLng ll = marker.getPosition();
		// 显示气泡
		InfoWindow mInfoWindow = new InfoWindow(viewPop, ll, -20);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}
	
	/**
	 * Town names split in onActivityCreated; index i pairs with citysublist[i].
	 */
	private String[] townsublist;

	/**
	 * 初始化乡镇监测数据
	 */
	private void initTownOverLay() {
		// Same pattern as the air request: the data listener fills wghStationList, then
		// TownItemCallBackListener calls SetTownItemData.
		getActivity().showDialog(259);
		ThreadPoolUtils.execute(new DoHttpRequest(0,
				"/AirService/wgh_realtime", PostTownItemData(0),
				new TownItemCallBackListener(), getActivity(), new DoHttpRequest.OperatingDataListener() {

					@Override
					public void callOperatingData(String jsonData) {
						Type type = new TypeToken<List<TwonsRealTimeModel>>() {
						}.getType();
						wghStationList = (List<TwonsRealTimeModel>) JsonHelper.parseObject(jsonData, type);

					}
				}, null));
	}

	/**
	 * 乡镇数据post方法
	 */
	private List<BasicNameValuePair> PostTownItemData(int pposition) {
		// pposition is ignored; only the sort order is sent, by PM10 value descending and then
		// station code descending.
		List<BasicNameValuePair> vp = new ArrayList<BasicNameValuePair>();
		vp.add(new BasicNameValuePair("sort", "pm10value-desc,c0003_stcode-desc"));
		return vp;
	}
	/**
	 * 获取乡镇监测数据，默认PM10
	 */
	private void SetTownItemData() {

		// Removes the dialog shown by whichever request triggered this draw.
		getActivity().removeDialog(259);
		// PM10 unit by default; the weather tags override it inside the loop.
		itemunit = "μg/m3";
		if (wghStationList != null && wghStationList.size() > 0) {
			// 风力等级，未匹配到区间时沿用上一站点的值
			String levelNum = "";
			for (TwonsRealTimeModel station : wghStationList) {

				// Stations need both coordinates and a non-empty Itemval, for every tag including
				// the weather items; a null Itemval throws here.
				if (station.Longitude != null && !station.Longitude.equals("")
						&& station.Latitude != null
						&& !station.Latitude.equals("")&& !station.Itemval.equals("")) {
					String STR = station.Pname;

					// In mix or town mode a town station whose name is townsublist[i] is labelled
					// "name(citysublist[i])".
					if(dataMix.equals("mix") || (singleData.equals("town"))){
						for (int i = 0; i < townsublist.length; i++) {
						if (townsublist[i].equals(station.Pname)) {
							STR = station.Pname + "(" + citysublist[i] + ")";
							break;
						}
					}

					}

					// Trims the office suffix: a name ending in "镇办事处" keeps "镇", and one with
					// "街道办事处" loses the whole suffix, so "X街道办事处(Y)" becomes "X(Y)".
					if (STR.contains("镇办事处")) {
						STR = STR.replace("办事处", "");
					} else if (STR.contains("街道办事处")) {
						STR = STR.replace("街道办事处", "");
					}

					// Itemval Fengsu Fengxiang Shidu Qiwen
					double lon = Double.parseDouble(station.Longitude);
					double lat = Double.parseDouble(station.Latitude);


					MarkerOptions option = new MarkerOptions();
					LatLng point = new LatLng(lat, lon);
					option.position(point);

					//默认PM10
					String shownDis = "PM10";
					String shownDisVal = station.Itemval;
					int itemDrawable = UtilTool.getPM10LevelColor(station.Itemval);

					//默认PM10
					if(tag.equals("temp")){
						String temp = station.Qiwen;
						shownDis = "温度";
						itemunit = "°c";
						shownDisVal =""+ (int)Float.parseFloat(temp == null||temp.equals("") ? "0" : temp);
						itemDrawable = UtilTool.getTemperatureDrawableTown(shownDisVal+"");
					}else if(tag.equals("humi")){
						String humi = station.Shidu;
						shownDis = "湿度";
						itemunit = "%";
						shownDisVal =""+ (int)Float.parseFloat(humi == null||humi.equals("") ? "0" : humi);
						itemDrawable = UtilTool.getHumiDrawableTown(shownDisVal);
					}else if(tag.equals("windangle")){
						shownDisVal = station.Fengxiang;
						shownDis = "风向";
						itemunit = "";
						String fengsu = station.Fengsu;
						float fengsu_result = 0;
						fengsu_result = Float.parseFloat(fengsu == null||fengsu.equals("") ? "0" : fengsu);

						if(fengsu_result >= 0 && fengsu_result <= 0.2){
							levelNum = "0";
						}else if(fengsu_result > 0.2 && fengsu_result <= 1.6){
							levelNum = "1";
						}else if(fengsu_result > 1.6 && fengsu_result <= 3.4){
							levelNum = "2";
						}else if(fengsu_result > 3.4 && fengsu_result <= 5.5){
							levelNum = "3";
						}else if(fengsu_result > 5.5 && fengsu_result <= 8.0){
							levelNum = "4";
						}else if(fengsu_result > 8.0 && fengsu_result <= 10.8){
							levelNum = "5";
						}else if(fengsu_result > 10.8 && fengsu_result <= 13.9){
							levelNum = "6";
						}else if(fengsu_result > 13.9 && fengsu_result <= 17.2){
							levelNum = "7";
						}else if(fengsu_result > 17.2 && fengsu_result <= 20.8){
							levelNum = "8";
						}else if(fengsu_result > 20.8 && fengsu_result <= 24.5){
							levelNum = "9";
						}else if(fengsu_result > 24.5 && fengsu_result <= 28.5){
							levelNum = "10";
						}else if(fengsu_result > 28.5 && fengsu_result <= 32.6){
							levelNum = "11";
						}else if(fengsu_result > 32.6 && fengsu_result <= 37.0){
							levelNum = "12";
						}else if(fengsu_result > 37.0 && fengsu_result <= 41.4){
							levelNum = "13";
						}else if(fengsu_result > 41.4 && fengsu_result <= 46.1){
							levelNum = "14";
						}else if(fengsu_result > 46.1 && fengsu_result <= 50.9){
							levelNum = "15";
						}else if(fengsu_result > 50.9 && fengsu_result <= 56.0){
							levelNum = "16";
						}else if(fengsu_result > 56.0 && fengsu_result <= 61.2){
							levelNum = "17";
						}else if(fengsu_result > 61.2 ){
							levelNum = "18";
						}
						if(shownDisVal.equals("北风")){
							itemDrawable =UtilTool.getWindAngleAndLevelDrawable(0,levelNum);
						}else if(shownDisVal.equals("东北风")){
							itemDrawable =UtilTool.getWindAngleAndLevelDrawable(45,levelNum);
						}else if(shownDisVal.equals("东风")){
							itemDrawable =UtilTool.getWindAngleAndLevelDrawable(90,levelNum);
						}else if(shownDisVal.equals("东南风")){
							itemDrawable =UtilTool.getWindAngleAndLevelDrawable(135,levelNum);
						}else if(shownDisVal.equals("南风")){
							itemDrawable =UtilTool.getWindAngleAndLevelDrawable(180,levelNum);
						}else if(shownDisVal.equals("西南风")){
							itemDrawable =UtilTool.getWindAngleAndLevelDrawable(225,levelNum);
						}else if(shownDisVal.equals("西风")){
							itemDrawable =UtilTool.getWindAngleAndLevelDrawable(270,levelNum);
						}else if(shownDisVal.equals("西北风")){
							itemDrawable =UtilTool.getWindAngleAndLevelDrawable(315,levelNum);
						}else {
							continue;
						}

					}else if(tag.equals("windlevel")){
						String fengsu = station.Fengsu;
						shownDis = "风力";
						itemunit = "级";
						shownDisVal = fengsu == null||fengsu.equals("") ? "0" : fengsu;

						float fengsu_result = 0;
						fengsu_result = Float.parseFloat(shownDisVal);

						if(fengsu_result >= 0 && fengsu_result <= 0.2){
							shownDisVal = "0";
						}else if(fengsu_result > 0.2 && fengsu_result <= 1.6){
							shownDisVal = "1";
						}else if(fengsu_result > 1.6 && fengsu_result <= 3.4){
							shownDisVal = "2";
						}else if(fengsu_result > 3.4 && fengsu_result <= 5.5){
							shownDisVal = "3";
						}else if(fengsu_result > 5.5 && fengsu_result <= 8.0){
							shownDisVal = "4";
						}else if(fengsu_result > 8.0 && fengsu_result <= 10.8){
							shownDisVal = "5";
						}else if(fengsu_result > 10.8 && fengsu_result <= 13.9){
							shownDisVal = "6";
						}else if(fengsu_result > 13.9 && fengsu_result <= 17.2){
							shownDisVal = "7";
						}else if(fengsu_result > 17.2 && fengsu_result <= 20.8){
							shownDisVal = "8";
						}else if(fengsu_result > 20.8 && fengsu_result <= 24.5){
							shownDisVal = "9";
						}else if(fengsu_result > 24.5 && fengsu_result <= 28.5){
							shownDisVal = "10";
						}else if(fengsu_result > 28.5 && fengsu_result <= 32.6){
							shownDisVal = "11";
						}else if(fengsu_result > 32.6 && fengsu_result <= 37.0){
							shownDisVal = "12";
						}else if(fengsu_result > 37.0 && fengsu_result <= 41.4){
							shownDisVal = "13";
						}else if(fengsu_result > 41.4 && fengsu_result <= 46.1){
							shownDisVal = "14";
						}else if(fengsu_result > 46.1 && fengsu_result <= 50.9){
							shownDisVal = "15";
						}else if(fengsu_result > 50.9 && fengsu_result <= 56.0){
							shownDisVal = "16";
						}else if(fengsu_result > 56.0 && fengsu_result <= 61.2){
							shownDisVal = "17";
						}else if(fengsu_result > 61.2 ){
							shownDisVal = "18";
						}
						itemDrawable =UtilTool.getWindlevelDrawableTown(shownDisVal);
					}

					// This check runs for every tag, so a station whose Itemval is empty or "0"
					// shows "--" even for temperature or wind.
					if(TextUtils.isEmpty(station.Itemval) || "0".equals(station.Itemval)){
						shownDisVal = "--";
					}

					// The "townsustation" prefix marks the title for initAir's town branch; the
					// title has three '|' parts.
					option.title("townsustation"+"|" + STR + "  " + shownDis
							+ "|" + itemtime1[0] + shownDisVal + itemunit);

					// Direction values end in "风", so MarkerIcon picks the wind layout. The
					// "town_" prefix tells MarkerIconMoreText to use the town wind layout and is
					// stripped before display. Other items use the circle bitmaps drawn here.
					if((tag.equals("windangle"))){
						if (!moretext) {
							option.icon(MarkerIcon(itemDrawable,shownDisVal));
						} else {
							option.icon(MarkerIconMoreText(itemDrawable,shownDisVal,"town_"+STR));
						}
					}else {
						if (!moretext) {
                            option.icon(drawTextAtDrawableTown(itemDrawable,R.color.white,shownDisVal));
                        } else {
                            option.icon(drawMoreTextAtDrawabletwon(itemDrawable,R.color.white,shownDisVal,STR));
                        }
					}

					mBaiduMap.addOverlay(option);

					list_tonwPm10.add(option);
				}
			}
		}
	}

	/**
	 * 圆形乡镇Marker
	 */
	private BitmapDescriptor drawTextAtDrawableTown(int iconId, int textcolor,
												String info) {
		// iconId reaches paint.setColor below, so it is used as an ARGB colour value, not as a
		// resource id.
		Paint paint = new Paint();
		int sizeText = UtilTool.dip2px(getActivity(), 16);
		paint.setTextSize(sizeText);
		//图标的宽度 图标是圆的
		int maxWidth = (int) paint.measureText("111");

		// The bitmap is a square whose side is the width of "111" at 16dp plus 2, so the circle
		// fits three digits.
		Bitmap bt = Bitmap.createBitmap(maxWidth+2, maxWidth+2, Bitmap.Config.ARGB_8888);
		Canvas enterCanvas = new Canvas(bt);

		paint.setColor(iconId);
		// The radius is half the width, using integer division before the float conversion.
		float r = maxWidth/2;
		enterCanvas.drawCircle(r,r, r, paint);

		// 写文字白色
		paint.setColor(getActivity().getResources().getColor(textcolor));

		/** 文本过长 字体变小**/
		if(!TextUtils.isEmpty(info)&& info.length()==4){
			// Four-character values, for example "25.5", are drawn at 12dp so they fit inside the
			// circle.
			paint.setTextSize(UtilTool.dip2px(getActivity(), 12));
		}
		// The x offset depends on length: one character is nudged to the middle, two start at one
		// sixth of the width, and three or more start at the left edge. All use the same baseline,
		// (maxWidth + sizeText) / 2 - 8.
		if(info.length()==1){
			enterCanvas.drawText(info, (maxWidth - 15) / 2, (maxWidth + sizeText) / 2 - 8, paint);
		}else if(info.length()<3){
			enterCanvas.drawText(info, maxWidth/6, (maxWidth + sizeText) / 2 - 8, paint);
		}else{
			enterCanvas.drawText(info, 0, (maxWidth + sizeText)/2-8, paint);
		}

		// 保存全部
		enterCanvas.save();
		enterCanvas.restore();
		BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bt);
		return icon;
	}

	/**
	 * 更多文字-乡镇Marker
	 * 上方站点名，下方圆形数值。
	 */
	private BitmapDescriptor drawMoreTextAtDrawabletwon(int iconId, int textcolor,
													String info, String sub_info) {
		// Builds a name line above a circle of the same size as drawTextAtDrawableTown, sized to
		// fit whichever of the two is wider.
		int maxWidth = 0;
		Paint paint = new Paint();
		int sizeText = UtilTool.dip2px(getActivity(), 16);
		paint.setTextSize(sizeText);
		int widthText = (int) paint.measureText("111");
		int sizesubText = UtilTool.dip2px(getActivity(), 12);
		paint.setTextSize(sizesubText);
		// The name width gets 10 pixels of padding.
		int widthsubText = (int) paint.measureText(sub_info)+10;


		if(widthText > widthsubText){
			maxWidth = widthText;
		}else{
			maxWidth = widthsubText;
		}
		// The height is the name's text size plus 2 plus the circle diameter, taken as the width
		// of "111".
		Bitmap bt = Bitmap.createBitmap(maxWidth + 2, sizesubText + 2 + widthText,
				Bitmap.Config.ARGB_8888);
		Canvas enterCanvas = new Canvas(bt);

		// 画圆形
		paint.setColor(iconId);
		// The circle is centred under the wider element: its own centre when the circle is wider,
		// otherwise half the name width.
		int centerX = (widthText > widthsubText ? widthText / 2 : Math.abs(widthsubText / 2)) + 1;
		int radius = widthText / 2;
		// The circle centre sits below the name line, offset by half the 16dp text size plus 5.
		enterCanvas.drawCircle(centerX, sizesubText + 1 + sizeText / 2 + 5, radius, paint);

		// 写文字白色
		paint.setColor(getActivity().getResources().getColor(textcolor)); // 白色
		// 设置大字体
		paint.setTextSize(sizeText);

		if(!TextUtils.isEmpty(info)&& info.length()==4){
			paint.setTextSize(UtilTool.dip2px(getActivity(), 12));
		}

		// Centres the value on the circle by subtracting half its measured width, taken after any
		// switch to the smaller 12dp size.
		if(widthsubText > widthText){
			//居中显示
			enterCanvas.drawText(info, (widthsubText/2)-(int) paint.measureText(info)/2 , sizeText+sizesubText+1, paint);
		}else{
			//居中显示
			enterCanvas.drawText(info, radius-(int) paint.measureText(info)/2, sizeText+sizesubText+1, paint);
		}
		//画sub文本蓝色
		paint.setColor(Color.BLUE);
		paint.setTextSize(sizesubText);
		// The name is drawn in blue, centred when the circle is wider, with its baseline at
		// sizesubText - 5.
		enterCanvas.drawText(sub_info, widthText>widthsubText?Math.abs((widthText - widthsubText) / 2):0,  sizesubText-5, paint);
		// 保存全部
		enterCanvas.save();
		enterCanvas.restore();
		BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bt);
		return icon;
	}

    /**
	 站点marker，风向值时显示风向图标
	 */
	private BitmapDescriptor MarkerIcon(int iconId,String pm10_val){
		// Renders a layout view into the marker bitmap; here iconId is a drawable resource used as
		// the text background.
		View convertView=null;
		TextView markerTxt=null;
		// Wind values are recognised by '_' (city "direction_level") or a trailing "风" (town
		// direction). They use the wind layout with an empty text, and the icon carries the
		// direction; anything else shows the value in the AQI layout.
		if(pm10_val.contains("_")||pm10_val.endsWith("风")){
			convertView = getActivity().getLayoutInflater().inflate(
					R.layout.windangle_map_town, null);
			markerTxt=(TextView)convertView.findViewById(R.id.marker_txt);
			markerTxt.setText("");
		}else{
			convertView = getActivity().getLayoutInflater().inflate(
					R.layout.item_waste_map_aqi, null);
			markerTxt=(TextView)convertView.findViewById(R.id.marker_txt);
			markerTxt.setText(pm10_val);
		}
        markerTxt.setBackgroundResource(iconId);
		// fromView turns the inflated view into a bitmap descriptor for the marker.
		BitmapDescriptor bitMapstop= BitmapDescriptorFactory.fromView(convertView);
		return bitMapstop;
	}
	/**
	 * Same as MarkerIcon plus a visible title line with the station name. A "town_" prefix on a
	 * wind marker selects the town wind layout and is removed, so "town_X" shows "X".
	 */
	private BitmapDescriptor MarkerIconMoreText(int iconId,String pm10_val,String stationName){
		View convertView=null;
		TextView markerTxt=null;
		TextView markerTitleTxt=null;
		if(pm10_val.contains("_")||pm10_val.endsWith("风")){
			if(stationName.startsWith("town_")){
                stationName = stationName.substring(5);
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.windangle_map_town, null);
            }else{
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.windangle_map, null);
            }
			markerTxt=(TextView)convertView.findViewById(R.id.marker_txt);
			markerTxt.setText("");
		}else{
			convertView = getActivity().getLayoutInflater().inflate(
					R.layout.item_waste_map_aqi, null);
			markerTxt=(TextView)convertView.findViewById(R.id.marker_txt);
			markerTxt.setText(pm10_val);
		}
        markerTitleTxt=(TextView)convertView.findViewById(R.id.marker_title_txt);
        markerTitleTxt.setVisibility(View.VISIBLE);
        markerTitleTxt.setText(stationName);
        markerTxt.setBackgroundResource(iconId);
		BitmapDescriptor bitMapstop= BitmapDescriptorFactory.fromView(convertView);
		return bitMapstop;
	}
	/**
	 * Strings containing "mg/m3" get the mg label and those containing "μg/m3" get the μg label;
	 * anything else, for example "AQI指数" or a temperature unit, is shown verbatim.
	 */
	private void MgOrUg(String itemTitleMG){
		if (itemTitleMG.contains("mg/m3")){
			txt_info.setText(UtilTool.getNewStringMg());
		}else if(itemTitleMG.contains("μg/m3")){
			txt_info.setText(UtilTool.getNewStringUg());
		}else{
			txt_info.setText(itemTitleMG);
		}
	}
    /**
     * Runs after the request; the isVisible check skips drawing when the fragment is not on
     * screen. If the first station's strItemCode is "106" the whole list goes to the CO drawer,
     * which converts to mg/m3; a null code on that station throws.
     */
    private class AirItemCallBackListener implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String code) {
			if (isVisible()) {
				//item为一氧化碳，与其他点聚焦事件不同
				if(AirSubStationList!=null&&AirSubStationList.size()>0&&AirSubStationList.get(0).strItemCode.equals("106")){
					SetAirCOItemData();
				}else{
					SetAirItemData();
				}
			}
		}
	}

	/**
	 * Draws town markers only while the fragment is visible.
	 */
	private class TownItemCallBackListener implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String code) {
			if (isVisible()) {
				SetTownItemData();
			}
		}
	}
	

	/**
	 * Draws AQI markers only while the fragment is visible; otherwise the parsed list stays cached
	 * for a later zoom redraw.
	 */
	private class AQICallBackListener implements DoHttpRequest.CallbackListener {

		@Override
		public void callBack(String code) {
			if (isVisible()) {
				SetAQIData();
			}

		}
	}

}
