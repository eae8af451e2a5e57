/*
 * Shows air-quality and weather readings as coloured markers on a Baidu map, for a country,
 * province or city region picked in a dialog. Each layer button in onClick stores the layer in
 * tag, arg, itemflag and isAqi and clears the map. It then does one of three things: fetches city
 * data through DoHttpRequest into AirSubStationList, fetches country or province rows by an
 * encrypted Volley POST, or redraws rows already fetched. The drawing methods read the shared
 * fields region, tag, moretext, townflag and itemunit, so these are set before each load. Zoom
 * changes, the town toggle and the time controls all reload the current layer. Marker titles are
 * '|'-joined strings that initAir splits back into popup rows.
 */
package com.zalterio.airquality.activity.air.fragment;

import android.Manifest.permission;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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
import com.zalterio.airquality.model.Country28HuorDayWideRankModel;
import com.zalterio.airquality.model.CountryMapModel;
import com.zalterio.airquality.model.CountryObject;
import com.zalterio.airquality.model.ProvinceZhenqiMapModel;
import com.zalterio.airquality.model.ProvinceZhenqiObject;
import com.zalterio.airquality.model.SubStationModel;
import com.zalterio.airquality.model.TwonsRealTimeModel;
import com.zalterio.airquality.model.WasteForMapModel;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.zalterio.airquality.view.AlertDialog.AlertDialogItem;
import com.zalterio.airquality.view.dateview.CustomDatePicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own layer, time, town and region controls through onClick, and the region dialog's
 * choice through onDialogItemClick. The MapView is not in this fragment's inflated layout lookup
 * but is found through the activity in onActivityCreated.
 */
public class MapFragment extends Fragment implements View.OnClickListener,
		AlertDialogItem.OnDialogItemClickListener {
	/**
	 * Root of the inflated layout, kept so initListener can bind the region views and the query
	 * methods can reach ly_chose.
	 */
	View mView;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	/**
	 * Replaced on every location fix and handed to the map's location layer, which draws the
	 * user's position.
	 */
	private MyLocationData locData = null;
	// 定位相关
	private LocationClient mLocClient;
	/**
	 * Created with the fragment but registered with a LocationClient only in afterPermissionLoc,
	 * so no fixes arrive until location permission is held.
	 */
	private LocationListenner locListener = new LocationListenner();
	/**
	 * Set by the location button; the next fix recenters the map and then clears this flag, so
	 * later fixes only move the position dot.
	 */
	boolean isRequest = false;// 是否手动触发请求定位
	/**
	 * Read together with isRequest; onReceiveLocation resets both after it recenters, so a
	 * recenter happens once per request.
	 */
	boolean isFirstLoc = false;// 是否首次定位
	private ImageButton locButton = null;
	private ImageView img_standard = null;

	/**
	 * Legend text below the colour scale; MgOrUg writes it from the itemTitle entry of the current
	 * layer.
	 */
	private TextView txt_info = null;

	// 地图初始中心点
	LatLng center = new LatLng(36.669183, 117.062274);

	// 请求接口
	private final String[] Server_URL_AQI = {
			"",
			"",
			"/AirService/GetAirDeployAQI",// aqi的URL
			"/AirService/GetAirDeployAQIReal",
			"/AirService/GetAirDeployAQI_new" };

	/**
	 * Index 0 is the regular hourly item path and index 1 the town-paired path; one of them is
	 * copied into item_url before each untimed city item load.
	 */
	private final String[] Server_URL_ITEM = {
			"/AirService/GetAirDeployHours",// item的URL 小时均值接口
			"/AirService/GetAirDeployHours_new" };

	/**
	 * Path read by initAirItemOverLay in the city region. For o3 without town pairing the callers
	 * swap in the O38HMax path instead of either array entry, so this field must be reassigned
	 * whenever tag or townflag changes.
	 */
	private String item_url = Server_URL_ITEM[0];

	// 首页 废气控件的标志
	private int Page_Flag = -1;
	// 项目标记区分
	private int item_index = 0;

	// aqi 数据集合
	private List<SubStationModel> AirSubStationList = new ArrayList<SubStationModel>();

	// 废水的model
	private List<WasteForMapModel> WasteSubStationList = null;

	// 空气项目编码
	private final String[][] itemcode = {
			{},
			{ "601", "141", "108", "107", "101", "106", "", "", "126", "350",
					"130", "129", "综指" }, { "314,316", "311" },
			{ "314", "311" }, { "316", "311" }, { "316", "311" },
			{ "201", "203", "207" } };

	// 弹出框说明
	private final String[] itemtime1 = { "最近１小时平均值：    ", "最近２４小时平均值：" };
	/**
	 * Popup labels for the one-hour, eight-hour and daily maximum eight-hour values;
	 * SetAirItemData uses the third only for o3 without town pairing. itemtime1 above labels the
	 * one-hour and 24-hour averages and is used by itemflag 0, the CO layer and every country and
	 * province title.
	 */
	private final String[] itemtime2 = { "最近１小时平均值：", "最近８小时平均值：",
			"当日最大8小时：" };
	// 项目说明
	private final String[][] itemTitle = {
			{},
			{ "单位:μg/m3", "单位:μg/m3", "单位:μg/m3", "单位:μg/m3",
					"单位:μg/m3", "单位:mg/m3", "AQI指数", "温馨提示", "单位：°c",
					"单位：%", "单位：--", "单位：级", "单位：--" },
			{ "COD浓度 单位mg/l", "氨氮浓度 单位mg/l" },
			{ "COD浓度 单位mg/l", "氨氮浓度 单位mg/l" },
			{ "COD浓度 单位mg/l", "氨氮浓度 单位mg/l" },
			{ "COD浓度 单位mg/l", "氨氮浓度 单位mg/l" },
			{ "SO2浓度 单位mg/m3", "NOx浓度 单位mg/m3", "烟尘浓度 单位mg/m3" } };

	/**
	 * The drawing loops read only colorArr[0], as the starting value of their icon variable before
	 * a tag-specific lookup replaces it.
	 */
	private final int[] colorArr = { R.color.aircolor1, R.color.aircolor2,
			R.color.aircolor3, R.color.aircolor4, R.color.aircolor5,
			R.color.aircolor6 };
	// 单位
	private String itemunit = "μg/m3";
	/**
	 * Kind of layer on screen: 0 for the item pollutants, 1 for o3, 2 for AQI (4 when AQI is
	 * town-paired), 8 to 11 for the weather layers and 12 for 综指. The zoom handler picks its
	 * reload by this value, and initAir picks which popup rows to show.
	 */
	private int itemflag = 0;

	// 展示文字标识
	private boolean moretext = false;
	/**
	 * Which side of the zoom threshold was last drawn. The zoom listener acts only when the new
	 * zoom lies on the other side, while moretext tells the marker builders whether to add the
	 * name label.
	 */
	private boolean ismoretext = false;
	// 气泡
	private View viewPop = null;

	// 乡镇部分
	private List<TwonsRealTimeModel> wghStationList = null;
	/**
	 * SetAQIData appends each AQI marker option it adds to the map.
	 */
	private List<MarkerOptions> list_AirAQI = new ArrayList<MarkerOptions>();
	/**
	 * SetTownItemData appends each town PM10 marker option it adds to the map.
	 */
	private List<MarkerOptions> list_tonwPm10 = new ArrayList<MarkerOptions>();

	/**
	 * Toggles mapLayer between shown and hidden.
	 */
	private ImageButton showLayerButton = null;
	/**
	 * Layer chooser panel (plain or satellite). Any touch on the map hides it again.
	 */
	private LinearLayout mapLayer;
	/**
	 * Current layer key: 'aqi', 'pm25', 'pm10', 'so2', 'no2', 'o3', 'co', or one of the Chinese
	 * weather and 综指 names. The drawing methods pick the data field, the icon and the unit from
	 * it, and the time controls use it to replay the matching button.
	 */
	private String tag = "aqi";
	/**
	 * With isDaFinish, this lets the country zoom handler redraw once per crossing. Zooming in
	 * needs isXiaoFinish and zooming out needs isDaFinish, and each redraw swaps the two. The
	 * starting values (true, false) allow the first zoom-in.
	 */
	private boolean isXiaoFinish = true;
	private boolean isDaFinish = false;
	/**
	 * Plain and satellite choices swap their selected and normal images when tapped, so exactly
	 * one shows as selected.
	 */
	ImageView plainLayerButton;
	ImageView satelliteLayerButton;

	/**
	 * City station names, paired by position with townsubstation. When townflag is on, the i-th
	 * station gets the i-th town as a suffix, e.g. 泉城广场 with 趵突泉街道办事处. Both lists hold 26 names,
	 * so changing one means changing the other at the same position.
	 */
	private String citysubstation = "机床二厂,泉城广场,市监测站,经济学院,奥体中心,科干所,农科所,黄河河务局,济南西城区,济南化工厂,蓝翔技校,省种子仓库,济南宝胜,建工学院,济钢,商职学院,长清党校,长清大学城,章丘城区,平阴城区,平阴开发区,济阳城区,济阳开发区,商河城区,商河开发区,开发区";
	/**
	 * Also used by SetTownItemData to drop town readings whose Pname already appears here as a
	 * station's paired town.
	 */
	private String townsubstation = "南辛庄街道办事处,趵突泉街道办事处,建筑新村街道办事处,姚家街道办事处,龙洞街道办事处,十六里河街道办事处,匡山街道办事处,吴家堡街道办事处,玉清湖街道办事处,工人新村南村街道办事处,药山街道办事处,洪家楼街道办事处,王舍人街道办事处,港沟街道办事处,鲍山街道办事处,彩石街道办事处,文昌街道办事处,崮云湖街道办事处,双山街道办事处,榆山街道办事处,安城镇,济阳街道办事处,济北街道办事处,许商街道办事处,商河经济开发区,舜华路街道办事处";

	/**
	 * Split from the strings above in onActivityCreated and null before that; SetAirItemData and
	 * SetTownItemData index them.
	 */
	private String[] townsublist;
	private String[] citysublist;

	/**
	 * Town pairing switch flipped by ll_twon. It selects the town-paired endpoints (_new,
	 * NewAllSubs) and makes SetAirItemData append town names to the stations.
	 */
	boolean townflag = false;
	private View qixiang;
	/**
	 * Hour selector bar, made visible only when the city region is chosen.
	 */
	private RelativeLayout timeLayout;
	/**
	 * Built again on every tap of the time text, with bounds computed at that moment.
	 */
	private CustomDatePicker queryPicker;
	private TextView timeTextView;
	private ImageView leftArrow;
	private ImageView rightArrow;
	/**
	 * Selected hour in df's 'yyyy-MM-dd HH:00:00' form. The timed requests send it as hourtime and
	 * the arrows parse it back with df, so every assignment must keep that exact form.
	 */
	private String timeStr;
	/**
	 * The pattern writes literal zeros for minutes and seconds, so formatting any instant
	 * truncates it to its hour.
	 */
	SimpleDateFormat df;

	// 气象部分
	private TextView complex;
	private TextView temperature;
	private TextView humi;
	private TextView windangle;
	private TextView windlevel;
	// 精准气象
	private View qixiangJN;
	private TextView temperatureJN;
	private TextView humiJN;
	private TextView windangleJN;
	private TextView windlevelJN;
	// 显示区域
	private TextView tv_region;
	/**
	 * Tapping it opens the region dialog preset to the entry that matches tv_region's text.
	 */
	private LinearLayout id_region;
	/**
	 * Dialog entries for country, province and city. The chosen index becomes regionPosition and
	 * spinnerTag, and tv_region must show one of these exact strings for the dialog to open.
	 */
	String[] regions = { "全国", "山东省", "济南市" };
	/**
	 * Mirrors the dialog index; only the value 2 (city) makes the town toggle visible.
	 */
	private int regionPosition = 2;
	/**
	 * Set to 'city', 'province' or 'country' by the query methods rather than by the dialog.
	 * onClick and the zoom handler branch on it.
	 */
	private String region = "city";
	private AlertDialogItem dialog;

	/**
	 * Town pairing toggle; its icon is swapped between two drawables to show the state.
	 */
	private LinearLayout ll_twon;
	private ImageView im_twon;
	private TextView tv_aqi;
	private TextView tv_pm25;
	private TextView tv_pm10;
	private TextView tv_so2;
	private TextView tv_no2;
	private TextView tv_o3;
	private TextView tv_co;
	// 底部展示板
	private LinearLayout ly_chose;

	/**
	 * 0 for country, 1 for province, 2 for city, set from the dialog. MarkerThread draws only for
	 * 0, query28 clears the map only for 0, and the location listener zooms to 7.9 only for 0.
	 */
	private int spinnerTag = 2;
	/**
	 * Last drawing thread started by query28; the region control interrupts and joins it before
	 * opening the dialog.
	 */
	private Thread otherThread = null;
	/**
	 * Country rows with every 莱芜 entry removed. The country AQI layer and setCountryItemOverlay
	 * both draw from it without refetching.
	 */
	private List<Country28HuorDayWideRankModel> countrylist = new ArrayList<Country28HuorDayWideRankModel>();
	// 接口返回所有数据
	private List<Country28HuorDayWideRankModel> countrylist_tem = new ArrayList<Country28HuorDayWideRankModel>();
	// 气象集合
	private List<Country28HuorDayWideRankModel> provinceQixiangList = new ArrayList<Country28HuorDayWideRankModel>();
	// 接口返回所有数据
	private List<Country28HuorDayWideRankModel> provinceQixiangList_tem = new ArrayList<Country28HuorDayWideRankModel>();
	// 全国数据请求实体类
	CountryMapModel countryModel = new CountryMapModel();
	// 省数据请求实体类
	ProvinceZhenqiMapModel provinceQixiangModel = new ProvinceZhenqiMapModel();

	public MapFragment() {
	}

	/**
	 * Page_Flag picks the row of itemcode and itemTitle used for every item request and legend
	 * text. It therefore has to be a valid row index, 0 to 6, and onActivityCreated already reads
	 * row Page_Flag.
	 */
	public MapFragment(int _page_flag) {
		this.Page_Flag = _page_flag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Layout holding the time bar, the weather cards and the layer buttons; the MapView is
		// reached later through the activity.
		View v = inflater.inflate(R.layout.city_air_map, null);
		mView = v;
		qixiang = v.findViewById(R.id.ly_qixiang);// 绑定气象父元素
		// 绑定时间
		timeLayout = (RelativeLayout) v.findViewById(R.id.id_timeSpan);
		df = new SimpleDateFormat("yyyy-MM-dd HH:00:00");
		// Starts one hour back. At 14:25 this formats 13:25, which df writes as 'yyyy-MM-dd
		// 13:00:00'.
		timeStr = df.format(new Date(new Date().getTime() - 60 * 60 * 1000));
		timeTextView = (TextView) v.findViewById(R.id.id_timeText);// 绑定时间元素
		// For the 19-character form 'yyyy-MM-dd HH:00:00', substring(8, 14) keeps 'dd HH:'. The
		// two replaces then turn it into 'dd日HH时'.
		String time = timeStr.substring(8, timeStr.length() - 5)
				.replace(" ", "日").replace(":", "时");
		timeTextView.setText(time);
		// 绑定左右箭头
		leftArrow = (ImageView) v.findViewById(R.id.id_leftArrow);
		rightArrow = (ImageView) v.findViewById(R.id.id_rightArrow);

		// 绑定气象sv，的子节点
		complex = (TextView) v.findViewById(R.id.tv_complex);
		temperature = (TextView) v.findViewById(R.id.tv_temp);
		humi = (TextView) v.findViewById(R.id.tv_humi);
		windangle = (TextView) v.findViewById(R.id.tv_windangle);
		windlevel = (TextView) v.findViewById(R.id.tv_windlevel);
		// 绑定精准气象子节点
		qixiangJN = v.findViewById(R.id.jn_qixiang);// 绑定精准气象父元素
		temperatureJN = (TextView) v.findViewById(R.id.tv_tempJN);
		humiJN = (TextView) v.findViewById(R.id.tv_humiJN);
		windangleJN = (TextView) v.findViewById(R.id.tv_windangleJN);
		windlevelJN = (TextView) v.findViewById(R.id.tv_windlevelJN);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Found through the activity, so the map must be in the activity's view tree by the time
		// onActivityCreated runs.
		mMapView = (MapView) getActivity().findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		// Opens on center at zoom 11, the same view the city region restores in onDialogItemClick.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(center,
				(float) 11.0);
		mBaiduMap.setMapStatus(u);
		MapView.setMapCustomEnable(true);
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		// Split before anything draws, because SetAirItemData and SetTownItemData index these
		// arrays.
		citysublist = citysubstation.split(",");
		townsublist = townsubstation.split(",");
		// Binds img_standard, txt_info and the layer views, so it has to run before the legend
		// lines and MgOrUg below, which use them.
		initListener();
		// Location starts right away only when both coarse and fine permission are already
		// granted. Otherwise the permission is requested and afterPermissionLoc is not called
		// here.
		if (ActivityCompat.checkSelfPermission(getActivity(),
				permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(getActivity(),
						permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			afterPermissionLoc();
		} else {
			ActivityCompat.requestPermissions(getActivity(), new String[] {
					permission.ACCESS_COARSE_LOCATION,
					permission.ACCESS_FINE_LOCATION }, 1);
		}

		// Initial layer is city AQI, matching the default tag 'aqi'. queryJNAQIOverlay overwrites
		// itemflag again with 2 or 4 depending on townflag.
		itemflag = 2;
		img_standard.setVisibility(View.VISIBLE);
		queryJNAQIOverlay();
		// Column 6 of the row is the AQI text. It contains neither unit string, so MgOrUg shows it
		// unchanged.
		this.MgOrUg(itemTitle[Page_Flag][6]);
	}

	/**
	 * Turns on the map's location layer and starts a client that asks for bd09ll coordinates with
	 * GPS every 1000 ms. Each fix reaches LocationListenner.onReceiveLocation.
	 */
	public void afterPermissionLoc() {
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// 定位初始化
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(locListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * Registers the map listeners and binds the overlay controls. It calls getView(), so it can
	 * run only after onCreateView, and it fills the fields that onClick and MgOrUg expect to be
	 * non-null.
	 */
	private void initListener() {

		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent event) {
				// Any touch on the map closes the layer chooser.
				if (mapLayer.getVisibility() == View.VISIBLE) {
					mapLayer.setVisibility(View.GONE);
				}
			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapPoiClick(MapPoi poi) {
			}

			@Override
			public void onMapClick(LatLng latLng) {
				// Tapping empty map closes the marker popup opened by initAir.
				mBaiduMap.hideInfoWindow();
			}
		});
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus mapstatus, int reason) {
			}

			@Override
			public void onMapStatusChangeStart(MapStatus mapstatus) {
			}

			// Redraws only when the zoom crosses a threshold: 12.5 in the city region, 7.5 in the
			// country region. ismoretext records the side last drawn. In the province region zoom
			// changes draw nothing new, so province markers keep the names set when it was chosen.
			@Override
			public void onMapStatusChangeFinish(MapStatus mapstatus) {
				// 地图状态改变结束
				float zoom = mBaiduMap.getMapStatus().zoom;
				if (region.equals("city")) {
					// Example: zooming from 12 to 13 with ismoretext false clears the map, sets
					// moretext, reloads the current layer so its icons carry station names, and
					// then records ismoretext as true. Further zooms above 12.5 do nothing.
					if (zoom >= (float) 12.5 && !ismoretext) {
						mBaiduMap.clear();
						moretext = true;
						// Item layers (0, 1, 8 to 11) refetch the same arg, and AQI layers (2 to
						// 4) refetch AQI. itemflag 12 (综指) has no city source, so for it only the
						// clear above happens.
						switch (itemflag) {
						case 0:
						case 1:
						case 8:
						case 9:
						case 10:
						case 11:
							// Once any time control was used, the reload goes to the timed AllSubs
							// endpoints with timeStr instead of the latest hour.
							if (selectTimeRequest) {
								initAirItemTimeOverLay(arg);
							} else {
								if (townflag) {
									item_url = Server_URL_ITEM[1];
								} else {
									// item_url is rebuilt because the town toggle or an o3
									// selection may have left another path in it.
									item_url = tag.equals("o3") ? "/AirService/GetAirDeployHours_O38HMax" : Server_URL_ITEM[0];
								}
								initAirItemOverLay(arg);
							}
							break;
						case 2:
						case 3:
						case 4:
							if (selectTimeRequest) {
								queryJNAQITimeOverlay();
							} else {
								queryJNAQIOverlay();
							}
							break;
						default:
							break;
						}
						ismoretext = true;
					} else if (zoom < (float) 12.5 && ismoretext) {
						mBaiduMap.clear();
						moretext = false;
						switch (itemflag) {
						case 0:
						case 1:
						case 8:
						case 9:
						case 10:
						case 11:
							if (selectTimeRequest) {
								initAirItemTimeOverLay(arg);
							} else {
								if (townflag) {
									item_url = Server_URL_ITEM[1];
								} else {
									item_url = tag.equals("o3") ? "/AirService/GetAirDeployHours_O38HMax" : Server_URL_ITEM[0];
								}
								initAirItemOverLay(arg);
							}
							break;
						case 2:
						case 3:
						case 4:
							if (selectTimeRequest) {
								queryJNAQITimeOverlay();
							} else {
								queryJNAQIOverlay();
							}
							break;
						default:
							break;
						}
						ismoretext = false;
					}
				} else if (region.equals("country")) {
					// No clear here. setCountryAQIMarker clears when given the full countrylist,
					// and setCountryItemOverlay always clears, so each redraw replaces the
					// markers.
					if (zoom >= (float) 7.5 && !ismoretext) {
						moretext = true;
						// Guard so repeated zoom steps on the same side do not redraw the whole
						// country list again.
						if (isXiaoFinish) {
							isXiaoFinish = false;
							isDaFinish = true;
							if (itemflag == 2) {
								setCountryAQIMarker(countrylist);
							} else {
								setCountryItemOverlay();
							}
						}
					} else if (zoom < (float) 7.5 && ismoretext) {
						moretext = false;
						if (isDaFinish) {
							isXiaoFinish = true;
							isDaFinish = false;
							if (itemflag == 2) {
								setCountryAQIMarker(countrylist);
							} else {
								setCountryItemOverlay();
							}

						}
					}
					// Kept in step with moretext so the next crossing check compares against what
					// was just drawn.
					ismoretext = moretext;
				}
			}

			@Override
			public void onMapStatusChange(MapStatus mapstatus) {
			}
		});

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			/**
			 * 地图 Marker 覆盖物点击事件监听函数 参数: marker 被点击的 marker
			 */
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Only markers with a non-empty title open a popup. Country markers drawn by
				// setCountryAQIMarker while itemflag is not 2 have an empty title.
				String title = marker.getTitle();
				if (title != null && !title.equals("")) {
					// A fresh popup view is inflated for each click, and initAir fills that view.
					viewPop = getActivity().getLayoutInflater().inflate(
							R.layout.pop_air_layout, null);
					initAir(marker);
				}
				return false;
			}
		});

		// 地图按钮绑定
		// 获取实例
		locButton = (ImageButton) getView().findViewById(R.id.baidu_my_location);
		img_standard = (ImageView) this.getView().findViewById(
				R.id.img_standard);

		txt_info = (TextView) this.getView().findViewById(R.id.txt_info);

		tv_aqi = (TextView) this.getView().findViewById(R.id.tv_aqi);

		tv_pm25 = (TextView) this.getView().findViewById(R.id.tv_pm25);

		tv_pm10 = (TextView) this.getView().findViewById(R.id.tv_pm10);

		tv_so2 = (TextView) this.getView().findViewById(R.id.tv_so2);

		tv_no2 = (TextView) this.getView().findViewById(R.id.tv_no2);

		tv_o3 = (TextView) this.getView().findViewById(R.id.tv_o3);

		tv_co = (TextView) this.getView().findViewById(R.id.tv_co);

		ll_twon = (LinearLayout) this.getView().findViewById(R.id.ll_twon);

		im_twon = (ImageView) this.getView().findViewById(R.id.im_twon);
		ly_chose = (LinearLayout) this.getView().findViewById(R.id.ly_chose);
		mapLayer = (LinearLayout) this.getView().findViewById(
				R.id.map_layer_container);
		showLayerButton = (ImageButton) this.getView().findViewById(
				R.id.baidu_map_layer);
		plainLayerButton = (ImageView) this.getView().findViewById(
				R.id.baidu_map_plain);
		satelliteLayerButton = (ImageView) getView().findViewById(
				R.id.baidu_map_satellite);
		// All pollutant, time, weather and town controls route to this fragment's onClick; only
		// the map buttons below use the separate listener.
		tv_aqi.setOnClickListener(this);
		tv_pm25.setOnClickListener(this);
		tv_pm10.setOnClickListener(this);
		tv_so2.setOnClickListener(this);
		tv_no2.setOnClickListener(this);
		tv_o3.setOnClickListener(this);
		tv_co.setOnClickListener(this);
		ll_twon.setOnClickListener(this);

		leftArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
		timeTextView.setOnClickListener(this);
		complex.setOnClickListener(this);
		temperature.setOnClickListener(this);
		humi.setOnClickListener(this);
		windangle.setOnClickListener(this);
		windlevel.setOnClickListener(this);
		temperatureJN.setOnClickListener(this);
		humiJN.setOnClickListener(this);
		windangleJN.setOnClickListener(this);
		windlevelJN.setOnClickListener(this);

		tv_region = (TextView) mView.findViewById(R.id.tv_region);
		id_region = (LinearLayout) mView.findViewById(R.id.id_region);
		id_region.setOnClickListener(this);

		// The location button only sets isRequest. The map moves on the next fix, which arrives
		// within about the 1000 ms scan interval once location has started.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.baidu_my_location:
					isRequest = true;
					Toast.makeText(getActivity(), "正在定位…", Toast.LENGTH_SHORT)
							.show();
					break;
				case R.id.baidu_map_layer:
					// The layer button toggles the chooser panel, and picking plain or satellite
					// also closes it.
					if (mapLayer.getVisibility() == View.GONE) {
						mapLayer.setVisibility(View.VISIBLE);
					} else {
						mapLayer.setVisibility(View.GONE);
					}
					break;
				case R.id.baidu_map_plain:
					plainLayerButton
							.setImageResource(R.drawable.map_mode_plain_selected);
					satelliteLayerButton
							.setImageResource(R.drawable.map_mode_satellite_normal);
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
					mapLayer.setVisibility(View.GONE);
					break;
				case R.id.baidu_map_satellite:
					plainLayerButton
							.setImageResource(R.drawable.map_mode_plain_normal);
					satelliteLayerButton
							.setImageResource(R.drawable.map_mode_satellite_selected);
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
					mapLayer.setVisibility(View.GONE);
					break;
				}
			}
		};
		locButton.setOnClickListener(clickListener);
		showLayerButton.setOnClickListener(clickListener);
		plainLayerButton.setOnClickListener(clickListener);
		satelliteLayerButton.setOnClickListener(clickListener);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class LocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is set to null in onDestroy, so fixes that arrive after destruction are
			// dropped here.
			if (location == null || mMapView == null)
				return;
			try {
				locData = new MyLocationData.Builder()
						.accuracy(location.getRadius()).direction(100)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				// The map recenters only on a button request or when isFirstLoc is set. Both flags
				// are cleared first, so one request moves the map once.
				if (isRequest || isFirstLoc) {
					isFirstLoc = false;
					isRequest = false;

					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate u = null;
					// For the country region the map also zooms to 7.9, close to the 7.5 label
					// threshold. For the other regions only the centre changes and the zoom is
					// kept.
					if (spinnerTag == 0) {
						u = MapStatusUpdateFactory.newLatLngZoom(ll, 7.9f);
					} else {
						u = MapStatusUpdateFactory.newLatLng(ll);
					}
					mBaiduMap.animateMapStatus(u);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Opens an hour picker bounded to the last 48 hours. The chosen time becomes timeStr, and the
	 * current layer's button is clicked again so onClick reloads it. The caller sets
	 * selectTimeRequest first, so the reload uses the timed endpoints.
	 */
	protected void onCreateDateDialog() {

		// 最小时间，限制是48小时前
		String minSize = df.format(new Date(
				new Date().getTime() - 48 * 60 * 60 * 1000));
		// 最大时间显示现在
		String maxSize = df.format(new Date());
		System.out.println("这是结束时间::" + maxSize);
		// Both bounds drop their last three characters (':00'), leaving 'yyyy-MM-dd HH:00' for the
		// picker.
		queryPicker = new CustomDatePicker(this.getActivity(),
				new CustomDatePicker.ResultHandler() {
					@Override
					public void handle(String time) { // 回调接口，获得选中的时间
						System.out.println("我选择的时间：：：：：" + time);
						// Appending ':00' to a 'yyyy-MM-dd HH:mm' value gives the full df shape
						// that the arrows later parse.
						timeStr = time + ":00";
						String timeToCal = timeStr.substring(8,
								timeStr.length() - 5);
						String timeDay = timeToCal.replace(" ", "日");
						// This local shadows the field. The field keeps the full time set above,
						// and the local holds only the 'dd日HH时' label.
						String timeStr = timeDay.replace(":", "时");
						timeTextView.setText(timeStr);
						// 取出当前图层
						if (tag.equals("aqi")) {
							getActivity().findViewById(R.id.tv_aqi)
									.performClick();
						}
						if (tag.equals("pm25")) {
							getActivity().findViewById(R.id.tv_pm25)
									.performClick();
						}
						if (tag.equals("no2")) {
							getActivity().findViewById(R.id.tv_no2)
									.performClick();
						}
						if (tag.equals("o3")) {
							getActivity().findViewById(R.id.tv_o3)
									.performClick();
						}
						if (tag.equals("pm10")) {
							getActivity().findViewById(R.id.tv_pm10)
									.performClick();
						}
						if (tag.equals("so2")) {
							getActivity().findViewById(R.id.tv_so2)
									.performClick();
						}
						if (tag.equals("co")) {
							getActivity().findViewById(R.id.tv_co)
									.performClick();
						}
						if (tag.equals("温度")) {
							getActivity().findViewById(R.id.tv_tempJN)
									.performClick();
						}
						if (tag.equals("湿度")) {
							getActivity().findViewById(R.id.tv_humiJN)
									.performClick();
						}
						if (tag.equals("风向")) {
							getActivity().findViewById(R.id.tv_windangleJN)
									.performClick();
						}
						if (tag.equals("风力")) {
							getActivity().findViewById(R.id.tv_windlevelJN)
									.performClick();
						}
					}
				}, minSize.substring(0, minSize.length() - 3),
				maxSize.substring(0, maxSize.length() - 3));
		queryPicker.showSpecificTime(true, true, true, false);
		queryPicker.setIsLoop(false); // 不允许循环滚动
		queryPicker.show(timeStr, "请选择时间");
	}

	private boolean selectTimeRequest = false;

	/**
	 * First closes any popup, because most branches clear or replace the markers it points at.
	 */
	@Override
	public void onClick(View v) {
		mBaiduMap.hideInfoWindow();

		switch (v.getId()) {
		case R.id.id_timeText:
			selectTimeRequest = true;
			onCreateDateDialog();
			break;
		// Step back one hour, allowed while the shown hour plus 48 hours is not before now.
		// Example: 47 hours before the current whole hour gives an endDate one hour after that
		// whole hour, still later than now, so the step proceeds. From 48 hours back endDate is
		// earlier than now and the toast appears.
		case R.id.id_leftArrow:
			selectTimeRequest = true;
			// 取出当前时间
			try {
				Date lastDate = df.parse(timeStr);
				Date endDate = new Date(lastDate.getTime() + 2 * 24 * 60 * 60
						* 1000);
				// endDate和当前时间比较
				if (endDate.getTime() < new Date().getTime()) {
					// A duration of 1 is Toast.LENGTH_LONG. Returning here skips the layer replay,
					// so the map keeps its markers.
					Toast.makeText(this.getActivity(), "只能查看过去48小时数据", 1)
							.show();
					return;
				}
				// Subtracts one hour and formats through df, so the result keeps the ':00:00'
				// ending.
				timeStr = df.format(new Date(lastDate.getTime() - 1 * 60 * 60
						* 1000));
				System.out.println("当前时间减1小时=？？=" + timeStr);
				String timeToCal = timeStr
						.substring(8, timeStr.length() - 5);
				String timeDay = timeToCal.replace(" ", "日");
				String time = timeDay.replace(":", "时");
				timeTextView.setText(time);
			} catch (Exception e) {
			}
			// 取出当前图层
			if (tag.equals("aqi")) {
				// If parsing failed above, timeStr is unchanged but the current layer is still
				// replayed with it.
				getActivity().findViewById(R.id.tv_aqi).performClick();
			}
			if (tag.equals("pm25")) {
				getActivity().findViewById(R.id.tv_pm25).performClick();
			}
			if (tag.equals("no2")) {
				getActivity().findViewById(R.id.tv_no2).performClick();
			}
			if (tag.equals("o3")) {
				getActivity().findViewById(R.id.tv_o3).performClick();
			}
			if (tag.equals("pm10")) {
				getActivity().findViewById(R.id.tv_pm10).performClick();
			}
			if (tag.equals("so2")) {
				getActivity().findViewById(R.id.tv_so2).performClick();
			}
			if (tag.equals("co")) {
				getActivity().findViewById(R.id.tv_co).performClick();
			}
			if (tag.equals("温度")) {
				getActivity().findViewById(R.id.tv_tempJN).performClick();
			}
			if (tag.equals("湿度")) {
				getActivity().findViewById(R.id.tv_humiJN).performClick();
			}
			if (tag.equals("风向")) {
				getActivity().findViewById(R.id.tv_windangleJN).performClick();
			}
			if (tag.equals("风力")) {
				getActivity().findViewById(R.id.tv_windlevelJN).performClick();
			}
			break;
		// Step forward one hour, refused when the shown hour is later than one hour ago. Example:
		// starting from the initial value (the whole hour one hour back) the step reaches the
		// current whole hour. The next tap is refused because that hour lies after now minus one
		// hour.
		case R.id.id_rightArrow:
			selectTimeRequest = true;
			// 取出当前时间
			try {
				Date lastDate = df.parse(timeStr);
				// lastDate和当前时间比较
				if (lastDate.getTime() > new Date(new Date().getTime() - 60 * 60
						* 1000).getTime()) {
					Toast.makeText(this.getActivity(), "已是最新日期", 1).show();
					return;
				}
				timeStr = df.format(new Date(lastDate.getTime() + 60 * 60
						* 1000));
				String timeToCal = timeStr
						.substring(8, timeStr.length() - 5);
				// This local shadows the field for the rest of the try block; the field already
				// holds the new full time.
				String timeStr = timeToCal.replace(" ", "日");
				String time = timeStr.replace(":", "时");
				timeTextView.setText(time);
			} catch (Exception e) {
			}
			// 取出当前图层
			if (tag.equals("aqi")) {
				getActivity().findViewById(R.id.tv_aqi).performClick();
			}
			if (tag.equals("pm25")) {
				getActivity().findViewById(R.id.tv_pm25).performClick();
			}
			if (tag.equals("no2")) {
				getActivity().findViewById(R.id.tv_no2).performClick();
			}
			if (tag.equals("o3")) {
				getActivity().findViewById(R.id.tv_o3).performClick();
			}
			if (tag.equals("pm10")) {
				getActivity().findViewById(R.id.tv_pm10).performClick();
			}
			if (tag.equals("so2")) {
				getActivity().findViewById(R.id.tv_so2).performClick();
			}
			if (tag.equals("co")) {
				getActivity().findViewById(R.id.tv_co).performClick();
			}
			if (tag.equals("温度")) {
				getActivity().findViewById(R.id.tv_tempJN).performClick();
			}
			if (tag.equals("湿度")) {
				getActivity().findViewById(R.id.tv_humiJN).performClick();
			}
			if (tag.equals("风向")) {
				getActivity().findViewById(R.id.tv_windangleJN).performClick();
			}
			if (tag.equals("风力")) {
				getActivity().findViewById(R.id.tv_windlevelJN).performClick();
			}
			break;

		case R.id.ll_twon:
			// Toggling towns clears the map. AQI reloads through queryJNAQIOverlay or its timed
			// variant, which pick their URL from townflag; the item layers switch item_url.
			townflag = !townflag;
			// 清除当前图层

			if (townflag) {
				mBaiduMap.clear();
				im_twon.setBackgroundResource(R.drawable.c);
				// AQI reloads return early here, so item_url is left as it was for a later item
				// layer.
				if (isAqi) {
					if (selectTimeRequest) {
						queryJNAQITimeOverlay();
					} else {
						queryJNAQIOverlay();
					}
					return;
				}

				// Town-paired item path for the untimed load. The timed load chooses its own path
				// from townflag.
				item_url = Server_URL_ITEM[1];
				if (selectTimeRequest) {
					initAirItemTimeOverLay(arg);
				} else {
					initAirItemOverLay(arg);
				}
			} else {
				mBaiduMap.clear();
				im_twon.setBackgroundResource(R.drawable.c2);
				if (isAqi) {
					if (selectTimeRequest) {
						queryJNAQITimeOverlay();
					} else {
						queryJNAQIOverlay();
					}
					return;
				}

				// Without towns, o3 uses its O38HMax path and every other item uses the regular
				// hourly path.
				item_url = tag.equals("o3") ? "/AirService/GetAirDeployHours_O38HMax" : Server_URL_ITEM[0];
				if (selectTimeRequest) {
					initAirItemTimeOverLay(arg);
				} else {
					initAirItemOverLay(arg);
				}
			}
			break;
		case R.id.id_region:
			// 切换区域前，关闭正在绘制标记的线程
			if (otherThread != null && otherThread.isAlive()) {
				try {
					// interrupt() does not stop the drawing loop, which never checks the flag, so
					// join() waits until the current thread has added all its markers.
					otherThread.interrupt();
					otherThread.join();
				} catch (Exception e) {
					e.printStackTrace();
					otherThread = null;
				}
				otherThread = null;
			}
			// The dialog opens preset to the entry equal to tv_region's text. Its item clicks come
			// back to onDialogItemClick with id 2.
			for (int i = 0; i < regions.length; i++) {
				if (regions[i].equals(tv_region.getText().toString().trim())) {
					dialog = new AlertDialogItem(getActivity(), "请选择",
							regions, 2, this, i);
					dialog.show();
					break;
				}
			}

			break;
		// AQI layer. arg 6 points itemTitle at the AQI text, and itemflag 2 makes initAir show the
		// fourth title row. The region then picks the source: a redraw of countrylist, a province
		// refetch, or a city fetch.
		case R.id.tv_aqi:
			isAqi = true;
			ly_chose.setBackgroundResource(R.drawable.card_aqi);
			qixiang.setBackgroundResource(R.drawable.card_qx_no);
			mBaiduMap.clear();
			if (regionPosition == 2) {
				ll_twon.setVisibility(View.VISIBLE);
			} else {
				ll_twon.setVisibility(View.GONE);
			}
			arg = 6;
			itemflag = 2;
			tag = "aqi";
			img_standard.setVisibility(View.VISIBLE);
			img_standard.setBackgroundResource(R.drawable.grade_image);
			if (region.equals("country")) {
				// Draws the already fetched country rows on a new thread, without a new request.
				new Thread() {
					public void run() {
						setCountryAQIMarker(countrylist);
					}
				}.start();
			} else if (region.equals("province")) {
				// Province AQI is fetched again, unlike the country layer, which reuses its rows.
				queryProvince();
			} else {
				if (region.equals("city")) {
					qixiangJN.setBackgroundResource(R.drawable.jn_card_default);
				}
				if (selectTimeRequest) {
					queryJNAQITimeOverlay();
				} else {
					queryJNAQIOverlay();
				}
			}
			// item_index is updated after the load starts and selects the legend text.
			item_index = arg;
			this.MgOrUg(itemTitle[Page_Flag][item_index]);
			break;
		// Item layers share one pattern. arg is the column in itemcode and itemTitle (4 here), and
		// itemflag 0 gives the one-hour and 24-hour popup labels. The region then picks a country
		// redraw, a city fetch, or a province redraw from provinceQixiangList.
		case R.id.tv_so2:
			isAqi = false;
			ly_chose.setBackgroundResource(R.drawable.card_so2);
			qixiang.setBackgroundResource(R.drawable.card_qx_no);
			mBaiduMap.clear();
			if (regionPosition == 2) {
				ll_twon.setVisibility(View.VISIBLE);
			} else {
				ll_twon.setVisibility(View.GONE);
			}
			arg = 4;
			tag = "so2";
			itemflag = 0;
			img_standard.setVisibility(View.VISIBLE);
			img_standard.setBackgroundResource(R.drawable.grade_image);
			if (region.equals("country")) {
				new Thread() {
					public void run() {
						setCountryItemOverlay();
					}
				}.start();
			} else if (region.equals("city")) {
				qixiangJN.setBackgroundResource(R.drawable.jn_card_default);
				if (selectTimeRequest) {
					initAirItemTimeOverLay(arg);
				} else {
					if (townflag) {
						item_url = Server_URL_ITEM[1];
					} else {
						item_url = Server_URL_ITEM[0];
					}
					initAirItemOverLay(arg);
				}
			} else {
				// Province item layers draw from provinceQixiangList as last stored by
				// queryProvinceQixiang; an empty list just leaves the map cleared.
				setProvinceQixiangOverlay();
			}
			item_index = arg;
			this.MgOrUg(itemTitle[Page_Flag][item_index]);
			break;
		// Same pattern as so2 with column 3.
		case R.id.tv_pm10:
			isAqi = false;
			ly_chose.setBackgroundResource(R.drawable.card_pm10);
			qixiang.setBackgroundResource(R.drawable.card_qx_no);
			mBaiduMap.clear();
			arg = 3;
			tag = "pm10";
			itemflag = 0;
			img_standard.setVisibility(View.VISIBLE);
			if (regionPosition == 2) {
				ll_twon.setVisibility(View.VISIBLE);
			} else {
				ll_twon.setVisibility(View.GONE);
			}
			img_standard.setBackgroundResource(R.drawable.grade_image);
			if (region.equals("country")) {
				new Thread() {
					public void run() {
						setCountryItemOverlay();
					}
				}.start();
			} else if (region.equals("city")) {
				qixiangJN.setBackgroundResource(R.drawable.jn_card_default);
				if (selectTimeRequest) {
					initAirItemTimeOverLay(arg);
				} else {

					if (townflag) {
						item_url = Server_URL_ITEM[1];
					} else {
						item_url = Server_URL_ITEM[0];
					}
					initAirItemOverLay(arg);
				}

			} else {
				setProvinceQixiangOverlay();
			}
			item_index = arg;
			this.MgOrUg(itemTitle[Page_Flag][item_index]);
			break;
		// Same pattern with column 0, the first code of the Page_Flag row.
		case R.id.tv_pm25:
			isAqi = false;
			ly_chose.setBackgroundResource(R.drawable.card_pm25);
			qixiang.setBackgroundResource(R.drawable.card_qx_no);
			mBaiduMap.clear();
			if (regionPosition == 2) {
				ll_twon.setVisibility(View.VISIBLE);
			} else {
				ll_twon.setVisibility(View.GONE);
			}
			arg = 0;
			tag = "pm25";
			itemflag = 0;
			img_standard.setVisibility(View.VISIBLE);
			img_standard.setBackgroundResource(R.drawable.grade_image);
			if (region.equals("country")) {
				new Thread() {
					public void run() {
						setCountryItemOverlay();
					}
				}.start();
			} else if (region.equals("city")) {
				qixiangJN.setBackgroundResource(R.drawable.jn_card_default);
				if (selectTimeRequest) {
					initAirItemTimeOverLay(arg);
				} else {
					if (townflag) {
						item_url = Server_URL_ITEM[1];
					} else {
						item_url = Server_URL_ITEM[0];
					}
					initAirItemOverLay(arg);
				}

			} else {
				setProvinceQixiangOverlay();
			}
			item_index = arg;
			this.MgOrUg(itemTitle[Page_Flag][item_index]);
			break;
		// Same pattern with column 1.
		case R.id.tv_no2:
			isAqi = false;
			ly_chose.setBackgroundResource(R.drawable.card_no2);
			qixiang.setBackgroundResource(R.drawable.card_qx_no);
			mBaiduMap.clear();
			if (regionPosition == 2) {
				ll_twon.setVisibility(View.VISIBLE);
			} else {
				ll_twon.setVisibility(View.GONE);
			}
			arg = 1;
			tag = "no2";
			itemflag = 0;
			img_standard.setVisibility(View.VISIBLE);
			img_standard.setBackgroundResource(R.drawable.grade_image);
			if (region.equals("country")) {
				new Thread() {
					public void run() {
						setCountryItemOverlay();
					}
				}.start();
			} else if (region.equals("city")) {
				qixiangJN.setBackgroundResource(R.drawable.jn_card_default);
				if (selectTimeRequest) {
					initAirItemTimeOverLay(arg);
				} else {
					if (townflag) {
						item_url = Server_URL_ITEM[1];
					} else {
						item_url = Server_URL_ITEM[0];
					}
					initAirItemOverLay(arg);
				}

			} else {
				setProvinceQixiangOverlay();
			}
			item_index = arg;
			this.MgOrUg(itemTitle[Page_Flag][item_index]);
			break;
		// o3 uses column 2 and itemflag 1. Without towns it loads from the O38HMax path, and
		// SetAirItemData then labels the second value as the daily maximum eight-hour value.
		case R.id.tv_o3:
			isAqi = false;
			ly_chose.setBackgroundResource(R.drawable.card_o3);
			qixiang.setBackgroundResource(R.drawable.card_qx_no);
			mBaiduMap.clear();
			if (regionPosition == 2) {
				ll_twon.setVisibility(View.VISIBLE);
			} else {
				ll_twon.setVisibility(View.GONE);
			}
			arg = 2;
			tag = "o3";
			itemflag = 1;
			if (region.equals("country")) {
				new Thread() {
					public void run() {
						setCountryItemOverlay();
					}
				}.start();
			} else if (region.equals("city")) {
				qixiangJN.setBackgroundResource(R.drawable.jn_card_default);
				if (selectTimeRequest) {
					initAirItemTimeOverLay(arg);
				} else {
					if (townflag) {
						item_url = Server_URL_ITEM[1];
					} else {
						item_url = "/AirService/GetAirDeployHours_O38HMax";
					}
					initAirItemOverLay(arg);
				}

			} else {
				setProvinceQixiangOverlay();
			}
			img_standard.setVisibility(View.VISIBLE);
			img_standard.setBackgroundResource(R.drawable.grade_image);
			item_index = arg;
			this.MgOrUg(itemTitle[Page_Flag][item_index]);
			break;
		// Column 5 holds the code '106' in the air row. AirItemCallBackListener matches that code
		// and sends the result to SetAirCOItemData, which rescales the values to mg/m3.
		case R.id.tv_co:
			isAqi = false;
			ly_chose.setBackgroundResource(R.drawable.card_co);
			qixiang.setBackgroundResource(R.drawable.card_qx_no);
			mBaiduMap.clear();
			if (regionPosition == 2) {
				ll_twon.setVisibility(View.VISIBLE);
			} else {
				ll_twon.setVisibility(View.GONE);
			}
			tag = "co";
			arg = 5;
			itemflag = 0;
			img_standard.setVisibility(View.VISIBLE);
			img_standard.setBackgroundResource(R.drawable.grade_image);
			if (region.equals("country")) {
				new Thread() {
					public void run() {
						setCountryItemOverlay();
					}
				}.start();
			} else if (region.equals("city")) {
				qixiangJN.setBackgroundResource(R.drawable.jn_card_default);
				if (selectTimeRequest) {
					initAirItemTimeOverLay(arg);
				} else {
					if (townflag) {
						item_url = Server_URL_ITEM[1];
					} else {
						item_url = Server_URL_ITEM[0];
					}
					initAirItemOverLay(arg);
				}

			} else {
				setProvinceQixiangOverlay();
			}
			item_index = arg;
			this.MgOrUg(itemTitle[Page_Flag][item_index]);
			break;
		// Runs only when tag is not already 综指. Only the country and province branches load data,
		// so in the city region the map stays cleared. Column 12 selects the '单位：--' legend text.
		case R.id.tv_complex:
			isAqi = false;
			if (tag != "综指") {
				qixiang.setBackgroundResource(R.drawable.card_complex);
				ly_chose.setBackgroundResource(R.drawable.card_aqi_no);
				mBaiduMap.clear();
				if (regionPosition == 2) {
					ll_twon.setVisibility(View.VISIBLE);
				} else {
					ll_twon.setVisibility(View.GONE);
				}
				tag = "综指";
				itemflag = 12;
				img_standard.setVisibility(View.VISIBLE);
				img_standard.setBackgroundResource(R.drawable.complex_std);
				if (region.equals("country")) {
					new Thread() {
						public void run() {
							setCountryItemOverlay();
						}
					}.start();
				} else if (region.equals("province")) {
					setProvinceQixiangOverlay();
				}
				item_index = 12;
				this.MgOrUg(itemTitle[Page_Flag][item_index]);
			}

			break;
		// Weather layers share the cases for the province card (tv_temp) and the city card
		// (tv_tempJN). The else branch serves the city region, highlights the JN card and fetches
		// column 8.
		case R.id.tv_temp:
		case R.id.tv_tempJN:
			isAqi = false;
			qixiang.setBackgroundResource(R.drawable.card_temp);
			ly_chose.setBackgroundResource(R.drawable.card_aqi_no);
			mBaiduMap.clear();
			if (regionPosition == 2) {
				ll_twon.setVisibility(View.VISIBLE);
			} else {
				ll_twon.setVisibility(View.GONE);
			}
			tag = "温度";
			arg = 8;
			itemflag = 8;
			img_standard.setVisibility(View.VISIBLE);
			img_standard.setBackgroundResource(R.drawable.wendu_std);
			if (region.equals("country")) {
				new Thread() {
					public void run() {
						setCountryItemOverlay();
					}
				}.start();
			} else if (region.equals("province")) {
				setProvinceQixiangOverlay();
			} else {
				qixiangJN.setBackgroundResource(R.drawable.jn_card_temp);
				if (selectTimeRequest) {
					initAirItemTimeOverLay(arg);
				} else {
					if (townflag) {
						item_url = Server_URL_ITEM[1];
					} else {
						item_url = Server_URL_ITEM[0];
					}
					initAirItemOverLay(arg);
				}
			}
			item_index = 8;
			this.MgOrUg(itemTitle[Page_Flag][item_index]);
			break;
		// Same weather pattern with column 9 and the percent unit set later in SetAirItemData.
		case R.id.tv_humi:
		case R.id.tv_humiJN:
			isAqi = false;
			qixiang.setBackgroundResource(R.drawable.card_humi);
			ly_chose.setBackgroundResource(R.drawable.card_aqi_no);
			mBaiduMap.clear();
			if (regionPosition == 2) {
				ll_twon.setVisibility(View.VISIBLE);
			} else {
				ll_twon.setVisibility(View.GONE);
			}
			tag = "湿度";
			itemflag = 9;
			arg = 9;
			img_standard.setVisibility(View.VISIBLE);
			img_standard.setBackgroundResource(R.drawable.shidu_std);
			if (region.equals("country")) {
				new Thread() {
					public void run() {
						setCountryItemOverlay();

					}
				}.start();
			} else if (region.equals("province")) {
				setProvinceQixiangOverlay();
			} else {
				qixiangJN.setBackgroundResource(R.drawable.jn_card_humi);
				if (selectTimeRequest) {
					initAirItemTimeOverLay(arg);
				} else {

					if (townflag) {
						item_url = Server_URL_ITEM[1];
					} else {
						item_url = Server_URL_ITEM[0];
					}
					initAirItemOverLay(arg);
				}

			}
			item_index = 9;
			this.MgOrUg(itemTitle[Page_Flag][item_index]);
			break;
		// Wind direction values arrive in the city as 'direction_level' strings. SetAirItemData
		// maps the direction to an arrow angle, and MarkerIcon shows it with no text because the
		// label ends in 风.
		case R.id.tv_windangle:
		case R.id.tv_windangleJN:
			isAqi = false;
			qixiang.setBackgroundResource(R.drawable.card_windangle);
			ly_chose.setBackgroundResource(R.drawable.card_aqi_no);
			mBaiduMap.clear();
			if (regionPosition == 2) {
				ll_twon.setVisibility(View.VISIBLE);
			} else {
				ll_twon.setVisibility(View.GONE);
			}
			tag = "风向";
			itemflag = 10;
			arg = 10;
			img_standard.setVisibility(View.VISIBLE);
			img_standard.setBackgroundResource(R.drawable.fengli_std);
			if (region.equals("country")) {
				new Thread() {
					public void run() {
						setCountryItemOverlay();

					}
				}.start();
			} else if (region.equals("province")) {
				setProvinceQixiangOverlay();
			} else {
				qixiangJN.setBackgroundResource(R.drawable.jn_card_direct);
				if (selectTimeRequest) {
					initAirItemTimeOverLay(arg);
				} else {
					if (townflag) {
						item_url = Server_URL_ITEM[1];
					} else {
						item_url = Server_URL_ITEM[0];
					}
					initAirItemOverLay(arg);
				}
			}
			item_index = 10;
			this.MgOrUg(itemTitle[Page_Flag][item_index]);
			break;
		// Same weather pattern with column 11, shown with the unit 级.
		case R.id.tv_windlevel:
		case R.id.tv_windlevelJN:
			isAqi = false;
			qixiang.setBackgroundResource(R.drawable.card_windlevel);
			ly_chose.setBackgroundResource(R.drawable.card_aqi_no);
			mBaiduMap.clear();
			if (regionPosition == 2) {
				ll_twon.setVisibility(View.VISIBLE);
			} else {
				ll_twon.setVisibility(View.GONE);
			}
			tag = "风力";
			itemflag = 11;
			arg = 11;
			img_standard.setVisibility(View.VISIBLE);
			img_standard.setBackgroundResource(R.drawable.fengli_std);
			if (region.equals("country")) {
				new Thread() {
					public void run() {
						setCountryItemOverlay();
					}
				}.start();
			} else if (region.equals("province")) {
				setProvinceQixiangOverlay();
			} else {
				qixiangJN.setBackgroundResource(R.drawable.jn_card_level);
				if (selectTimeRequest) {
					initAirItemTimeOverLay(arg);
				} else {
					if (townflag) {
						item_url = Server_URL_ITEM[1];
					} else {
						item_url = Server_URL_ITEM[0];
					}
					initAirItemOverLay(arg);
				}
			}
			item_index = 11;
			this.MgOrUg(itemTitle[Page_Flag][item_index]);
			break;

		default:
			break;
		}
	}

	/**
	 * Tells the town toggle whether to reload AQI or the current item. Every layer button sets it.
	 */
	private Boolean isAqi = true;

	/**
	 * MapView needs the host's lifecycle calls passed on, so the map pauses and resumes with the
	 * fragment.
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
	 * Stops location updates before the map is torn down, then nulls mMapView so the location
	 * listener ignores any late fixes.
	 */
	@Override
	public void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null)
			mLocClient.stop();
		// 关闭定位图层
		MapView.setMapCustomEnable(false);
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * Column of the current item in the itemcode and itemTitle rows. The zoom handler and the town
	 * toggle pass it again to reload the same item.
	 */
	private int arg = 0;

	// 加载项目数据
	private void initAirItemTimeOverLay(int itemflag) {
		// 259：加载等待对话框
		getActivity().showDialog(259);
		// The parameter shadows the itemflag field, and callers pass arg. The path used here
		// follows townflag: NewAllSubs when town pairing is on and AllSubs otherwise, both sent
		// with hourtime.
		String postUrl = "";
		if (region.equals("city")) {
			postUrl = item_url;
		}
		if (townflag) {
			postUrl = "/AirService/GetAirDeployHours_NewAllSubs";
		} else {
			postUrl = "/AirService/GetAirDeployHours_AllSubs";
		}

		// The operating listener parses the JSON array into AirSubStationList.
		// AirItemCallBackListener then reads that field, not its own result argument.
		ThreadPoolUtils.execute(new DoHttpRequest(0, postUrl,
				PostAirTimeItemData(itemflag), new AirItemCallBackListener(),
				getActivity(), new DoHttpRequest.OperatingDataListener() {

					@Override
					public void callOperatingData(String result) {
						Type listType = new TypeToken<List<SubStationModel>>() {
						}.getType();
						AirSubStationList = (List<SubStationModel>) JsonHelper
								.parseObject(result, listType);
					}
				}, null));
	}

	// 加载项目数据
	private void initAirItemOverLay(int itemflag) {
		// The parameter shadows the itemflag field, and callers pass arg. In the city region the
		// path comes from item_url, which callers set just before.
		getActivity().showDialog(259);
		String postUrl = "";
		if (region.equals("city")) {
			postUrl = item_url;
		}
		ThreadPoolUtils.execute(new DoHttpRequest(0, postUrl,
				PostAirItemData(itemflag), new AirItemCallBackListener(),
				getActivity(), new DoHttpRequest.OperatingDataListener() {

					@Override
					public void callOperatingData(String result) {
						Type listType = new TypeToken<List<SubStationModel>>() {
						}.getType();
						AirSubStationList = (List<SubStationModel>) JsonHelper
								.parseObject(result, listType);
					}
				}, null));
	}

	/**
	 * Skips drawing when the fragment is not visible. With a null or empty list it only dismisses
	 * the loading dialog. A first row carrying code '106', the code tv_co requests, sends the
	 * whole list to SetAirCOItemData.
	 */
	private class AirItemCallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			if (MapFragment.this.isVisible()) {
				if (AirSubStationList == null || AirSubStationList.size() <= 0) {
					getActivity().removeDialog(259);
					return;
				}
				if (AirSubStationList.get(0).strItemCode.equals("106")) {
					SetAirCOItemData();
				} else {
					SetAirItemData();
				}
			}
		}
	}

	/**
	 * Every request sends strStCode '0'. strItem is the code at column param of row Page_Flag,
	 * except in the province region with param 0, where '132' is sent instead.
	 */
	private List<BasicNameValuePair> PostAirItemData(int param) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("strStCode", "0"));
		if (region.equals("province") && param == 0) {
			params.add(new BasicNameValuePair("strItem",
					"132"));
		} else {
			params.add(new BasicNameValuePair("strItem", itemcode[Page_Flag]
					[param]));
		}

		return params;
	}

	// 带时间参数
	private List<BasicNameValuePair> PostAirTimeItemData(int param) {
		// Timed form. It has no province special case and adds hourtime from timeStr.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("strStCode", "0"));
		params.add(new BasicNameValuePair("strItem", itemcode[Page_Flag][param]));
		params.add(new BasicNameValuePair("hourtime", timeStr));
		return params;
	}

	/**
	 * Draws the CO layer. It clears the map, dismisses the dialog, pins province rows to fixed
	 * city points, skips rows without coordinates, and in the city rescales values to one decimal.
	 * Each icon is coloured from the one-hour value.
	 */
	private void SetAirCOItemData() {
		// 清空覆盖物
		mBaiduMap.clear();
		getActivity().removeDialog(259);

		if (AirSubStationList == null || AirSubStationList.size() <= 0) {
			return;
		}
		int marker_color = colorArr[0];
		for (SubStationModel model : AirSubStationList) {
			// In the province region each listed city name gets fixed coordinates, and any other
			// row is skipped, so markers appear only for these cities.
			if (region.equals("province")) {
				if (model.strStName.equals("济南")) {
					model.strLatitude = "36.680238";
					model.strLongitued = "116.997946";
				} else if (model.strStName.equals("青岛")) {
					model.strLatitude = "36.092647";
					model.strLongitued = "120.383049";
				} else if (model.strStName.equals("淄博")) {
					model.strLatitude = "36.828284";
					model.strLongitued = "118.055791";
				} else if (model.strStName.equals("枣庄")) {
					model.strLatitude = "34.824484";
					model.strLongitued = "117.324498";
				} else if (model.strStName.equals("东营")) {
					model.strLatitude = "37.446921";
					model.strLongitued = "118.6721";
				} else if (model.strStName.equals("烟台")) {
					model.strLatitude = "37.472587";
					model.strLongitued = "121.450092";
				} else if (model.strStName.equals("潍坊")) {
					model.strLatitude = "36.722831";
					model.strLongitued = "119.159628";
				} else if (model.strStName.equals("济宁")) {
					model.strLatitude = "35.434741";
					model.strLongitued = "116.579407";
				} else if (model.strStName.equals("泰安")) {
					model.strLatitude = "36.206423";
					model.strLongitued = "117.10373";
				} else if (model.strStName.equals("威海")) {
					model.strLatitude = "37.529386";
					model.strLongitued = "122.107795";
				} else if (model.strStName.equals("日照")) {
					model.strLatitude = "35.434741";
					model.strLongitued = "119.513776";
				} else if (model.strStName.equals("莱芜")) {
					model.strLatitude = "36.236238";
					model.strLongitued = "117.674047";
				} else if (model.strStName.equals("临沂")) {
					model.strLatitude = "35.080106";
					model.strLongitued = "118.345548";
				} else if (model.strStName.equals("德州")) {
					model.strLatitude = "37.463421";
					model.strLongitued = "116.321845";
				} else if (model.strStName.equals("聊城")) {
					model.strLatitude = "36.474348";
					model.strLongitued = "115.972297";
				} else if (model.strStName.equals("滨州")) {
					model.strLatitude = "37.409027";
					model.strLongitued = "117.960565";
				} else if (model.strStName.equals("菏泽")) {
					model.strLatitude = "35.261392";
					model.strLongitued = "115.438775";
				} else {
					continue;
				}
			}
			// Province markers show the city name (strStName); the other regions show the station
			// name (strPName).
			String stName = "";
			if (region.equals("province")) {
				stName = model.strStName;
			} else {
				stName = model.strPName;
			}

			// Rows with blank longitude or latitude are skipped before parsing, so
			// Double.parseDouble only sees filled strings.
			if (TextUtils.isEmpty(model.strLongitued.trim())
					|| TextUtils.isEmpty(model.strLatitude.trim())) {
				continue;
			}
			// 定义Maker坐标点
			double geoDou = Double.parseDouble(model.strLongitued);
			double latDou = Double.parseDouble(model.strLatitude);

			LatLng point = new LatLng(latDou, geoDou);
			MarkerOptions option = new MarkerOptions();
			option.position(point);
			itemunit = "mg/m3";

			String title = "";
			if (region.equals("city")) {
				if (!"--".equals(model.strHourAvg)
						&& !"".equals(model.strHourAvg)) {
					// City values are divided by 1000 and kept to one decimal, e.g. '1234' becomes
					// '1.2'. '--' and '' are left as they are. The model is rewritten in place, so
					// the popup title below and the icon use the scaled text.
					DecimalFormat fnum = new DecimalFormat("0.0");
					model.strHourAvg = fnum.format(Double
							.valueOf(model.strHourAvg) / 1000);
				}
				if (!"--".equals(model.strValueAvg)
						&& !"".equals(model.strValueAvg)) {
					DecimalFormat fnum = new DecimalFormat("0.0");
					model.strValueAvg = fnum.format(Double
							.valueOf(model.strValueAvg) / 1000);
				}
			}

			// City titles have three parts for initAir: the name with the item, the one-hour value
			// and the 24-hour value, each followed by mg/m3.
			if (region.equals("city")) {
				title = stName + "  " + model.strItemName + "|" + itemtime1[0]
						+ model.strHourAvg + itemunit + "|" + itemtime1[1]
						+ model.strValueAvg + itemunit;
			} else if (region.equals("province")) {
				// The trailing '| ' gives initAir a third part, so its fixed index 2 exists for
				// province titles too.
				title = stName + "  " + model.strItemName + "|" + itemtime2[0]
						+ model.strHourAvg + itemunit + "| ";
			}

			option.title(title);

			// Colour level comes from the same rescaled one-hour text that is written on the icon.
			int resDrawable = UtilTool.getCOLevelDrawableForMap(model.strHourAvg
					.trim());
			// 设置自定义的图标
			if (!moretext) {
				option.icon(MarkerIcon(resDrawable, model.strHourAvg.trim()));
			} else {
				option.icon(MarkerIconMoreText(resDrawable,
						model.strHourAvg.trim(), stName));
			}
			mBaiduMap.addOverlay(option);
		}
	}

	/**
	 * Draws every non-CO item layer from AirSubStationList. It does not clear the map, because
	 * each caller clears before requesting. The icon variable carries over between rows, so a row
	 * whose tag matches no lookup reuses the previous row's icon.
	 */
	private void SetAirItemData() {
		getActivity().removeDialog(259);
		// 未匹配到指标时沿用上一个图标
		int resDrawable = colorArr[0];
		if (AirSubStationList.size() <= 0)
			return;
		for (SubStationModel model : AirSubStationList) {
			String stName = "";
			if (region.equals("province")) {
				if (model.strStName.equals("济南")) {
					model.strLatitude = "36.680238";
					model.strLongitued = "116.997946";
				} else if (model.strStName.equals("青岛")) {
					model.strLatitude = "36.092647";
					model.strLongitued = "120.383049";
				} else if (model.strStName.equals("淄博")) {
					model.strLatitude = "36.828284";
					model.strLongitued = "118.055791";
				} else if (model.strStName.equals("枣庄")) {
					model.strLatitude = "34.824484";
					model.strLongitued = "117.324498";
				} else if (model.strStName.equals("东营")) {
					model.strLatitude = "37.446921";
					model.strLongitued = "118.6721";
				} else if (model.strStName.equals("烟台")) {
					model.strLatitude = "37.472587";
					model.strLongitued = "121.450092";
				} else if (model.strStName.equals("潍坊")) {
					model.strLatitude = "36.722831";
					model.strLongitued = "119.159628";
				} else if (model.strStName.equals("济宁")) {
					model.strLatitude = "35.434741";
					model.strLongitued = "116.579407";
				} else if (model.strStName.equals("泰安")) {
					model.strLatitude = "36.206423";
					model.strLongitued = "117.10373";
				} else if (model.strStName.equals("威海")) {
					model.strLatitude = "37.529386";
					model.strLongitued = "122.107795";
				} else if (model.strStName.equals("日照")) {
					model.strLatitude = "35.434741";
					model.strLongitued = "119.513776";
				} else if (model.strStName.equals("莱芜")) {
					model.strLatitude = "36.236238";
					model.strLongitued = "117.674047";
				} else if (model.strStName.equals("临沂")) {
					model.strLatitude = "35.080106";
					model.strLongitued = "118.345548";
				} else if (model.strStName.equals("德州")) {
					model.strLatitude = "37.463421";
					model.strLongitued = "116.321845";
				} else if (model.strStName.equals("聊城")) {
					model.strLatitude = "36.474348";
					model.strLongitued = "115.972297";
				} else if (model.strStName.equals("滨州")) {
					model.strLatitude = "37.409027";
					model.strLongitued = "117.960565";
				} else if (model.strStName.equals("菏泽")) {
					model.strLatitude = "35.261392";
					model.strLongitued = "115.438775";
				} else {
					continue;
				}
			}
			if (region.equals("province")) {
				stName = model.strStName;
			} else {
				stName = model.strPName;
			}
			// With town pairing, a station found in citysublist gets its paired town in brackets.
			// Example: 泉城广场 becomes 泉城广场(趵突泉街道办事处); it contains 街道办事处, which is then removed,
			// giving 泉城广场(趵突泉).
			if (townflag) {
				for (int i = 0; i < citysublist.length; i++) {
					if (citysublist[i].equals(stName)) {
						stName += "(" + townsublist[i] + ")";
						if (stName.contains("镇办事处")) {
							stName = stName.replace("办事处", "");
						} else if (stName.contains("街道办事处")) {
							stName = stName.replace("街道办事处", "");
						}
						break;
					}
				}
			}
			// Rows without coordinates are dropped after the name is built but before parsing.
			if (TextUtils.isEmpty(model.strLongitued.trim())
					|| TextUtils.isEmpty(model.strLatitude.trim())) {
				continue;
			}
			// 定义Maker坐标点
			double geoDou = Double.parseDouble(model.strLongitued);
			double latDou = Double.parseDouble(model.strLatitude);

			LatLng point = new LatLng(latDou, geoDou);
			MarkerOptions option = new MarkerOptions();
			option.position(point);
			// Reset to ug/m3 for each row, then overwritten for the weather tags below. Because it
			// is a field, SetTownItemData later reuses whatever unit the last row left here.
			itemunit = "ug/m3";

			String value = "--";
			String value1 = "";
			// Marker text: a province value is multiplied by 1000 and rounded, e.g. '0.035' gives
			// '35'. City co is kept as is. City wind 'dir_level' is split into 'dir风' and the
			// level. Other city values must be integer strings ('35' stays '35'). Empty or '--'
			// values keep '--'.
			if (!model.strHourAvg.equals("")
					&& !model.strHourAvg.equals("--")) {
				if (region.equals("province")) {
					value = Integer
							.parseInt(new DecimalFormat("0")
									.format(Double.parseDouble(model.strHourAvg) * 1000))
							+ "";
				} else if (region.equals("city")) {
					if (tag.equals("co")) {
						value = model.strHourAvg;
					} else if (tag.equals("风向")) {
						value1 = model.strHourAvg.split("_")[1];
						value = model.strHourAvg.split("_")[0] + "风";
					} else {
						value = Integer.parseInt(model.strHourAvg) + "";
					}
				} else {
					value = "";
				}

			}
			// Chooses the level icon from the marker text and tag; the weather tags also set their
			// own unit here.
			if (tag.equals("pm25")) {
				resDrawable = UtilTool.getPM25LevelDrawableForMap(value);
			} else if (tag.equals("pm10")) {
				resDrawable = UtilTool.getPM10LevelDrawable(value);
			} else if (tag.equals("so2")) {
				resDrawable = UtilTool.getSO2LevelDrawableForMap(value);
			} else if (tag.equals("no2")) {
				resDrawable = UtilTool.getNO2LevelDrawableForMap(value);
			} else if (tag.equals("o3")) {
				resDrawable = UtilTool.getO3LevelDrawableForMap(value);
			} else if (tag.equals("co")) {
				resDrawable = UtilTool.getCOLevelDrawableForMap(value);
			} else if (tag.equals("温度")) {
				itemunit = "°c";
				resDrawable = UtilTool.getTemperatureDrawable(value);
			} else if (tag.equals("湿度")) {
				itemunit = "%";
				resDrawable = UtilTool.getHumiDrawable(value);
			} else if (tag.equals("风向")) {
				// Direction labels map to arrow angles in 45-degree steps from 北风 at 0 to 西北风 at
				// 315, e.g. 东南风 gives 135. A label outside these eight skips the row.
				if (value.equals("北风")) {
					resDrawable = UtilTool.getWindAngleAndLevelDrawable(0,
							value1);
				} else if (value.equals("东北风")) {
					resDrawable = UtilTool
							.getWindAngleAndLevelDrawable(45, value1);
				} else if (value.equals("东风")) {
					resDrawable = UtilTool
							.getWindAngleAndLevelDrawable(90, value1);
				} else if (value.equals("东南风")) {
					resDrawable = UtilTool.getWindAngleAndLevelDrawable(135,
							value1);
				} else if (value.equals("南风")) {
					resDrawable = UtilTool.getWindAngleAndLevelDrawable(180,
							value1);
				} else if (value.equals("西南风")) {
					resDrawable = UtilTool.getWindAngleAndLevelDrawable(225,
							value1);
				} else if (value.equals("西风")) {
					resDrawable = UtilTool.getWindAngleAndLevelDrawable(270,
							value1);
				} else if (value.equals("西北风")) {
					resDrawable = UtilTool.getWindAngleAndLevelDrawable(315,
							value1);
				} else {
					continue;
				}
				itemunit = "";
			} else if (tag.equals("风力")) {
				itemunit = "级";
				resDrawable = UtilTool.getWindlevelDrawable(value);
			}
			String title = "";
			// City titles use itemtime1 for itemflag 0. Wind shows direction labels for both
			// values. o3 without towns labels its second value with the daily maximum eight-hour
			// label, and every other case uses the one-hour and eight-hour labels.
			if (region.equals("city")) {
				if (itemflag == 0) {
					title = stName + "  " + model.strItemName + "|"
							+ itemtime1[0] + model.strHourAvg + itemunit + "|"
							+ itemtime1[1] + model.strValueAvg + itemunit;
				} else if (tag.equals("风向")) {
					title = stName + "  " + model.strItemName + "|"
							+ itemtime2[0] + model.strHourAvg.split("_")[0]
							+ "风" + itemunit + "|" + itemtime2[1]
							+ model.strValueAvg.split("_")[0] + "风" + itemunit;
				} else if (tag.equals("o3") && !townflag) {
					title = stName + "  " + model.strItemName + "|"
							+ itemtime2[0] + model.strHourAvg + itemunit + "|"
							+ itemtime2[2] + model.strValueAvg + itemunit;
				} else {
					title = stName + "  " + model.strItemName + "|"
							+ itemtime2[0] + model.strHourAvg + itemunit + "|"
							+ itemtime2[1] + model.strValueAvg + itemunit;
				}

			} else if (region.equals("province")) {
				// Province titles repeat the ×1000 scaling as an int cast, e.g. '0.035' gives 35
				// ug/m3, and end with '| ' for initAir's third part.
				title = stName + "  " + model.strItemName + "|" + itemtime1[0]
						+ (int) (Double.parseDouble(model.strHourAvg) * 1000)
						+ itemunit + "| ";
			}
			option.title(title);
			// 设置自定义的图标
			if (!moretext) {
				// moretext adds the station name above the value once zoomed past the city
				// threshold.
				option.icon(MarkerIcon(resDrawable, value));
			} else {
				option.icon(MarkerIconMoreText(resDrawable, value, stName));
			}
			mBaiduMap.addOverlay(option);
		}
	}

	// 城市气象(加载aqi数据)
	private void queryJNAQITimeOverlay() {
		// Loads city AQI for timeStr. It restores the AQI legend if a weather or 综指 layer was
		// showing, sets itemflag to 4 with towns or 2 without, and forces region to 'city'.
		String url = "";
		if (tag.equals("综指") || tag.equals("温度") || tag.equals("湿度")
				|| tag.equals("风向") || tag.equals("风力")) {
			img_standard.setBackgroundResource(R.drawable.grade_image);
		}
		if (townflag) {
			itemflag = 4;
			url = "/AirService/GetAirDeployAQI_NewAllSubs";
		} else {
			itemflag = 2;
			url = "/AirService/GetAirDeployAQI_AllSubs";
		}
		// Setting region here is what turns on the city branches of onClick and the zoom handler
		// after the city is chosen in the dialog.
		region = "city";
		mView.findViewById(R.id.ly_chose).setBackgroundResource(
				R.drawable.card_aqi);
		getActivity().showDialog(259);// 加载等待条
		ThreadPoolUtils.execute(new DoHttpRequest(0, url, PostTimeData(),
				new AQICallBackListener(), getActivity(),
				new DoHttpRequest.OperatingDataListener() {

					@Override
					public void callOperatingData(String result) {
						Type listType = new TypeToken<List<SubStationModel>>() {
						}.getType();

						AirSubStationList = (List<SubStationModel>) JsonHelper
								.parseObject(result, listType);
					}
				}, null));
	}

	// 城市气象(加载aqi数据)
	private void queryJNAQIOverlay() {
		// Untimed form. It uses Server_URL_AQI[4] with towns and otherwise Server_URL_AQI[2], the
		// second found by indexing with itemflag just after setting it to 2.
		String url = "";
		if (tag.equals("综指") || tag.equals("温度") || tag.equals("湿度")
				|| tag.equals("风向") || tag.equals("风力")) {
			img_standard.setBackgroundResource(R.drawable.grade_image);
		}
		if (townflag) {
			itemflag = 4;
			url = Server_URL_AQI[4];
		} else {
			itemflag = 2;
			url = Server_URL_AQI[itemflag];
		}
		region = "city";
		mView.findViewById(R.id.ly_chose).setBackgroundResource(
				R.drawable.card_aqi);
		getActivity().showDialog(259);// 加载等待条
		ThreadPoolUtils.execute(new DoHttpRequest(0, url, PostAQIData(),
				new AQICallBackListener(), getActivity(),
				new DoHttpRequest.OperatingDataListener() {

					@Override
					public void callOperatingData(String result) {
						Type listType = new TypeToken<List<SubStationModel>>() {
						}.getType();

						AirSubStationList = (List<SubStationModel>) JsonHelper
								.parseObject(result, listType);
					}
				}, null));
	}

	/**
	 * Only the station code is sent, so the server returns its latest hour.
	 */
	private List<BasicNameValuePair> PostAQIData() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("strStCode", "0"));
		return params;
	}

	// 带时间
	private List<BasicNameValuePair> PostTimeData() {
		// Same station code plus hourtime, so the server returns the chosen hour.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("strStCode", "0"));
		params.add(new BasicNameValuePair("hourtime", timeStr));
		return params;
	}

	/**
	 * Ignores its argument and draws whatever the operating listener stored in AirSubStationList.
	 */
	private class AQICallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			SetAQIData();
		}
	}

	// 生成指数点
	private void SetAQIData() {
		// Clears first, so a null or empty result leaves a blank map. Dismissing the dialog is
		// wrapped because getActivity() returns null once the fragment is detached.
		mBaiduMap.clear();
		try {
			getActivity().removeDialog(259);
		} catch (Exception e) {
		}
		if (AirSubStationList == null || AirSubStationList.size() <= 0) {
			return;
		}
		int marker_color = colorArr[0];
		String stName = "";
		for (SubStationModel model : AirSubStationList) {
			// Province rows are pinned to the same fixed city points as the item layers, and
			// unlisted cities are skipped. City rows take their name from strPName.
			if (region.equals("province")) {
				stName = model.strStName;
				if (model.strStName.equals("济南")) {
					model.strLatitude = "36.680238";
					model.strLongitued = "116.997946";
				} else if (model.strStName.equals("青岛")) {
					model.strLatitude = "36.092647";
					model.strLongitued = "120.383049";
				} else if (model.strStName.equals("淄博")) {
					model.strLatitude = "36.828284";
					model.strLongitued = "118.055791";
				} else if (model.strStName.equals("枣庄")) {
					model.strLatitude = "34.824484";
					model.strLongitued = "117.324498";
				} else if (model.strStName.equals("东营")) {
					model.strLatitude = "37.446921";
					model.strLongitued = "118.6721";
				} else if (model.strStName.equals("烟台")) {
					model.strLatitude = "37.472587";
					model.strLongitued = "121.450092";
				} else if (model.strStName.equals("潍坊")) {
					model.strLatitude = "36.722831";
					model.strLongitued = "119.159628";
				} else if (model.strStName.equals("济宁")) {
					model.strLatitude = "35.434741";
					model.strLongitued = "116.579407";
				} else if (model.strStName.equals("泰安")) {
					model.strLatitude = "36.206423";
					model.strLongitued = "117.10373";
				} else if (model.strStName.equals("威海")) {
					model.strLatitude = "37.529386";
					model.strLongitued = "122.107795";
				} else if (model.strStName.equals("日照")) {
					model.strLatitude = "35.434741";
					model.strLongitued = "119.513776";
				} else if (model.strStName.equals("莱芜")) {
					model.strLatitude = "36.236238";
					model.strLongitued = "117.674047";
				} else if (model.strStName.equals("临沂")) {
					model.strLatitude = "35.080106";
					model.strLongitued = "118.345548";
				} else if (model.strStName.equals("德州")) {
					model.strLatitude = "37.463421";
					model.strLongitued = "116.321845";
				} else if (model.strStName.equals("聊城")) {
					model.strLatitude = "36.474348";
					model.strLongitued = "115.972297";
				} else if (model.strStName.equals("滨州")) {
					model.strLatitude = "37.409027";
					model.strLongitued = "117.960565";
				} else if (model.strStName.equals("菏泽")) {
					model.strLatitude = "35.261392";
					model.strLongitued = "115.438775";
				} else {
					continue;
				}
			} else if (region.equals("city")) {
				stName = model.strPName;
			}
			// 定义Maker坐标点
			double geoDou = Double.parseDouble(model.strLongitued);
			double latDou = Double.parseDouble(model.strLatitude);

			LatLng point = new LatLng(latDou, geoDou);
			MarkerOptions option = new MarkerOptions();
			option.position(point);

			// Four-part title, e.g. 'name|空气质量指数AQI：57|空气质量等级：      良|首要污染物：          PM10'. An
			// AQI of '0', '0.0' or '0.00' is shown as '--'.
			String title = stName + "|"
					+ "空气质量指数AQI："
					+ ((model.strAQI.equals("0") || model.strAQI.equals("0.00") || model.strAQI
							.equals("0.0")) ? "--" : model.strAQI)
					+ "|空气质量等级：      " + model.strSTA + "|首要污染物：          "
					+ model.strPollutants;
			option.title(title);

			// Marker colour comes from the AQI level, and the AQI text sits on it; MarkerIcon
			// turns zero values into '--' as well.
			int resDrawable = UtilTool.getAQLLevelDrawable(model.strAQI);
			// 设置自定义的图标
			if (!moretext) {
				option.icon(MarkerIcon(resDrawable, model.strAQI));
			} else {
				option.icon(MarkerIconMoreText(resDrawable, model.strAQI,
						stName));
			}
			list_AirAQI.add(option);
			mBaiduMap.addOverlay(option);
		}
	}

	/**
	 * Fills the freshly inflated viewPop from the marker title split on '|' with limit -1. The
	 * limit keeps trailing empty parts, so titles ending in '|' still have index 2. A first part
	 * of 'townsustation' marks town PM10 markers, whose name and value sit one position later.
	 */
	private void initAir(Marker marker) {
		LinearLayout layout_air = (LinearLayout) viewPop
				.findViewById(R.id.pop_layout_air);
		TextView title = (TextView) viewPop.findViewById(R.id.point_title);
		TextView title1 = (TextView) viewPop.findViewById(R.id.point_title1);
		TextView txt_zb1 = (TextView) viewPop.findViewById(R.id.txt_zb1);
		TextView txt_zb2 = (TextView) viewPop.findViewById(R.id.txt_zb2);
		TextView txt_zb3 = (TextView) viewPop.findViewById(R.id.txt_zb3);
		TextView txt_zb4 = (TextView) viewPop.findViewById(R.id.txt_zb4);
		ImageView image = (ImageView) viewPop.findViewById(R.id.image);
		String itemtitle = marker.getTitle();
		String[] itemtitles = marker.getTitle().split("\\|", -1);
		if (!"townsustation".equals(itemtitles[0])) {
			// A bracketed town suffix goes to the second title line: '泉城广场(趵突泉)' splits into
			// '泉城广场' and '趵突泉)', and the '(' is put back to give '(趵突泉)'.
			if (itemtitles[0].contains("(")) {
				String[] citytitles = itemtitles[0].split("\\(");
				title.setText(UtilTool.getNewStringALL(citytitles[0]));
				title1.setText(UtilTool
						.getNewStringALL("(" + citytitles[1] + ""));
				title1.setVisibility(View.VISIBLE);
			} else {
				title.setText(UtilTool.getNewStringALL(itemtitles[0]));
				title1.setVisibility(View.GONE);
			}
			txt_zb1.setText(UtilTool.getNewStringALL(itemtitles[1]));
			txt_zb1.setVisibility(View.VISIBLE);
			txt_zb2.setText(UtilTool.getNewStringALL(itemtitles[2]));
			txt_zb2.setVisibility(View.VISIBLE);
		} else {
			title.setText(UtilTool.getNewStringALL(itemtitles[1]));
			txt_zb1.setText(UtilTool.getNewStringALL(itemtitles[2]));
			txt_zb1.setVisibility(View.VISIBLE);
		}
		// AQI (itemflag 2) adds the fourth part, the primary pollutant row. Weather layers hide
		// the second value row.
		switch (itemflag) {
		case 2:
			txt_zb3.setText(UtilTool.getNewStringALL(itemtitles[3]));
			txt_zb3.setVisibility(View.VISIBLE);
			break;
		case 8:
		case 9:
		case 10:
		case 11:
			txt_zb2.setVisibility(View.GONE);
			break;
		}
		// 点击气泡后隐藏
		layout_air.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
			}
		});
		// The popup is anchored at the marker's position with a vertical offset of -20 pixels.
		LatLng ll = marker.getPosition();// 弹出覆盖物
		InfoWindow mInfoWindow = null;
		mInfoWindow = new InfoWindow(viewPop, ll, -20);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}// 空气气泡

	// 加载瞬时乡镇站数据
	private void initTownOverLay() {
		getActivity().showDialog(259);
		// Town readings come from a separate realtime path, sorted by the server as the sort key
		// requests, and are parsed into wghStationList for TownItemCallBackListener.
		ThreadPoolUtils.execute(new DoHttpRequest(0,
				"/AirService/wgh_realtime", PostTownItemData(0),
				new TownItemCallBackListener(), getActivity(),
				new DoHttpRequest.OperatingDataListener() {

					@Override
					public void callOperatingData(String result) {
						Type listType = new TypeToken<List<TwonsRealTimeModel>>() {
						}.getType();
						wghStationList = (List<TwonsRealTimeModel>) JsonHelper
								.parseObject(result, listType);
					}
				}, null));
	}

	/**
	 * Draws only while the fragment is visible, so a late response for a hidden fragment adds no
	 * markers.
	 */
	private class TownItemCallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			if (MapFragment.this.isVisible()) {
				SetTownItemData();
			}
		}
	}

	/**
	 * The request carries only a sort key. Results ordered by pm10 value and station code, both
	 * descending, are asked for.
	 */
	private List<BasicNameValuePair> PostTownItemData(int param) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("sort",
				"pm10value-desc,c0003_stcode-desc"));
		return params;
	}

	/**
	 * Adds town PM10 markers on top of what is drawn, without clearing. It skips rows that lack
	 * coordinates or a value, and rows for towns already paired with a city station.
	 */
	private void SetTownItemData() {
		getActivity().removeDialog(259);

		if (wghStationList == null || wghStationList.size() <= 0) {
			return;
		}
		for (TwonsRealTimeModel model : wghStationList) {

			if (model.Longitude == null || model.Longitude.equals("")) {
				continue;
			} else if (model.Latitude == null || model.Latitude.equals("")) {
				continue;
			} else if (model.Itemval.equals("")) {
				continue;
			}
			boolean issus = false;
			// A town listed in townsublist is already shown as a station suffix, so its own marker
			// is skipped.
			for (int i = 0; i < townsublist.length; i++) {
				if (townsublist[i].equals(model.Pname)) {
					issus = true;
					break;
				}
			}
			if (issus) {
				continue;
			}
			// 定义Maker坐标点
			double geoDou = Double.parseDouble(model.Longitude);
			double latDou = Double.parseDouble(model.Latitude);

			LatLng point = new LatLng(latDou, geoDou);
			MarkerOptions option = new MarkerOptions();
			option.position(point);

			String value = model.Itemval;

			// An empty or '0' reading is shown as '--', while the colour still comes from the raw
			// Itemval.
			if (TextUtils.isEmpty(model.Itemval) || "0".equals(model.Itemval)) {
				value = "--";
			}
			// Shortens town names: a name containing 镇办事处 loses 办事处 (X镇办事处 becomes X镇), and a name
			// containing 街道办事处 loses that whole suffix.
			String stname = model.Pname;
			if (stname.contains("镇办事处")) {
				stname = stname.replace("办事处", "");
			} else if (stname.contains("街道办事处")) {
				stname = stname.replace("街道办事处", "");
			}
			// The 'townsustation' prefix tells initAir to read the name from part 1 and the value
			// from part 2. itemunit is whatever the last drawn layer left in the field.
			String title = "townsustation|" + stname + "  "
					+ "PM10" + "|" + itemtime1[0] + value + itemunit;

			option.title(title);

			// The result is used directly as a Paint colour by the drawing helpers, not as a
			// drawable.
			int resDrawable = UtilTool.getPM10LevelColor(model.Itemval);
			// 设置自定义的图标
			if (!moretext) {
				option.icon(drawTextAtDrawableTown(resDrawable, R.color.white,
						value));
			} else {

				option.icon(drawMoreTextAtDrawabletwon(resDrawable,
						R.color.white, value, stname));
			}
			mBaiduMap.addOverlay(option);
			list_tonwPm10.add(option);
		}
	}

	/**
	 * 在圆形背景上绘制数值
	 * 
	 * @param resource
	 *            圆的颜色
	 * @param colorRes
	 *            文字颜色资源
	 * @param text
	 *            生成文本
	 * @return
	 */
	private BitmapDescriptor drawTextAtDrawableTown(int resource, int colorRes,
			String text) {
		// Draws a coloured disc just wide enough for three digits at 16 dp, with the value in
		// white. If measureText("111") is 49, then width is 50, the bitmap 52×52, and the disc is
		// centred at (25,25) with radius 25.
		Paint p = new Paint();
		// 设置字体大小
		int textSize = UtilTool.dip2px(getActivity(), 16);
		p.setTextSize(textSize);
		// 获得文本显示的宽度
		int width = (int) p.measureText("111") + 1;
		// 设置图片宽高
		Bitmap icon = Bitmap.createBitmap(width + 2, width + 2,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(icon);
		p.setColor(resource);
		// 画圆形背景
		canvas.drawCircle(width / 2, width / 2, width / 2, p);

		// 设置文字颜色
		p.setColor(getActivity().getResources().getColor(colorRes));
		// One character starts at (width−15)/2, two at width/6, and three or more at the left
		// edge. The baseline (width+textSize)/2−8 lowers the text toward the disc's centre; with
		// width 50 and textSize 32 it is 33.
		if (text.length() == 1) {
			canvas.drawText(text, (width - 15) / 2, (width + textSize) / 2 - 8,
					p);
		} else if (text.length() < 3) {
			canvas.drawText(text, width / 6, (width + textSize) / 2 - 8, p);
		} else {
			canvas.drawText(text, 0, (width + textSize) / 2 - 8, p);
		}
		canvas.save();
		canvas.restore();
		return BitmapDescriptorFactory.fromBitmap(icon);

	}

	/**
	 * 在圆形背景上绘制数值，并在上方绘制站点名称
	 * 
	 * @param resource
	 *            圆的颜色
	 * @param colorRes
	 *            数值文字颜色资源
	 * @param text1
	 *            数值文本
	 * @param text2
	 *            名称文本
	 * @return
	 */
	private BitmapDescriptor drawMoreTextAtDrawabletwon(int resource,
			int colorRes, String text1, String text2) {
		// Stacks the station name (12 dp, blue) above a three-digit disc (16 dp). The bitmap is as
		// wide as the wider of the two: the three-digit width, or the name width plus 10. Example:
		// disc width 60 and name width 100 give a 102-pixel-wide bitmap.
		Paint p = new Paint();
		// 数值字体大小
		int textSize = UtilTool.dip2px(getActivity(), 16);
		p.setTextSize(textSize);
		// 获得text1显示的宽度
		int width1 = (int) p.measureText("111");
		// 名称字体大小
		int textSize2 = UtilTool.dip2px(getActivity(), 12);
		p.setTextSize(textSize2);
		// 获得text2显示的宽度
		int width2 = (int) p.measureText(text2) + 10;
		// 设置图片宽高
		int histextwidth = width1 > width2 ? width1 : width2;
		Bitmap icon = Bitmap.createBitmap(histextwidth + 2, textSize2 + 2
				+ width1, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(icon);
		p.setColor(resource);
		RectF rect = new RectF(width1 > width2 ? 1 : Math
				.abs((width1 - width2) / 2) + 1, textSize2 + 1 + 5, width1 > width2 ? width1 + 1
				: (width1 + width2) / 2 + 1, textSize + textSize2 + 1 + 5);
		// The disc is centred on the wider element and sits 5 pixels below the name band. In the
		// example with width1 60 and width2 100, the centre x is 51 and the radius 30.
		canvas.drawCircle(
				(width1 > width2 ? width1 / 2 : Math.abs(width2 / 2)) + 1,
				textSize2 + 1 + textSize / 2 + 5, width1 / 2, p);

		// 设置文字颜色
		p.setColor(getActivity().getResources().getColor(colorRes));
		p.setTextSize(textSize);
		// 数值文字的纵坐标
		int textY = textSize + textSize2 - 4 + 5;
		// Text position depends on length. For a name wider than the disc, text of three or more
		// characters starts at |(width1−width2)/2|, and shorter text is shifted by a further 10.
		if (text1.length() == 1) {
			canvas.drawText(text1, (width1 - 15) / 2, textY, p);
		} else if (!TextUtils.isEmpty(text1) && text1.length() >= 3) {
			canvas.drawText(text1, width1 > width2 ? 0 : Math
					.abs((width1 - width2) / 2), textY, p);
		} else {
			canvas.drawText(text1, width1 > width2 ? 0 : Math
					.abs((width1 - width2) / 2 - 10), textY, p);
		}

		// The name's baseline textSize2−5 keeps it in the top band. When the disc is wider, the
		// name is indented by half the difference, e.g. widths 60 and 40 give x 10.
		p.setColor(Color.BLUE);
		p.setTextSize(textSize2);
		canvas.drawText(text2,
				width1 > width2 ? Math.abs(((width1 - width2) / 2)) : 0,
				textSize2 - 5, p);

		canvas.save();
		canvas.restore();
		return BitmapDescriptorFactory.fromBitmap(icon);

	}

	// 加载全国数据
	private void query28() {
		// Fetches country rows. It restores the AQI legend if a weather or 综指 layer was showing,
		// sets itemflag 2 and region 'country', and sends countryModel with a fresh object and
		// timestamp.
		if (tag.equals("综指") || tag.equals("温度") || tag.equals("湿度")
				|| tag.equals("风向") || tag.equals("风力")) {
			img_standard.setBackgroundResource(R.drawable.grade_image);
		}
		itemflag = 2;
		region = "country";
		mView.findViewById(R.id.ly_chose).setBackgroundResource(
				R.drawable.card_aqi);
		getActivity().showDialog(259);
		// 初始化对象参数
		countryModel.object = new CountryObject();
		countryModel.timestamp = new Date().getTime();
		RequestQueue queue = Volley.newRequestQueue(getActivity());
		StringRequest request = new StringRequest(Method.POST,
				"https://m.zq12369.com/api/newzhenqiapi.php",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						if (result.equals("") || result == null) {
							return;
						}
						// The reply is decoded in two stages by UtilTool, then read as JSON result
						// → data → rows. A missing data object fails inside the try and is only
						// logged, and countrylist then keeps its previous rows.
						String miwen = UtilTool.AESDecode(result);
						String mingwen = UtilTool.DESDecode(miwen);

						System.out.println("接收数据，明文显示：" + mingwen);
						try {
							if (mingwen.contains("result")) {
								JSONObject jasonObject = new JSONObject(mingwen);
								String resultstr = jasonObject
										.getString("result");
								JSONObject obj = null;
								if (resultstr.contains("data")) {
									obj = new JSONObject(resultstr)
											.getJSONObject("data");
								}
								String json = obj.getJSONArray("rows")
										.toString();
								Type listType = new TypeToken<List<Country28HuorDayWideRankModel>>() {
								}.getType();
								countrylist_tem = (List<Country28HuorDayWideRankModel>) JsonHelper
										.parseObject(json, listType);
								// Entries whose cityname contains "莱芜" are left out. countrylist
								// is refilled here, so a second 全国 selection does not repeat cities.
								countrylist.clear();
								for (Country28HuorDayWideRankModel model : countrylist_tem) {
									if (model.cityname.contains("莱芜")) {
										continue;
									} else {
										countrylist.add(model);
									}
								}
							}
						} catch (Exception e) {
							System.out.println("报错啦………………：" + e.getMessage());
							e.printStackTrace();
						}
						try {
							getActivity().removeDialog(259);
						} catch (Exception e) {
						}
						// The dialog is dismissed before this check, so an empty list ends the
						// request with the map left as it was.
						if (countrylist == null || countrylist.size() <= 0) {
							return;
						}
						System.out.println("拆分前：：：：" + countrylist.size());
						System.out.println("拆分后集合1：：：："
								+ (countrylist.subList(0, Math.min(180, countrylist.size()))).size());
						System.out.println("拆分后集合：：：：" + countrylist.size());
						// Only the country region clears here, because the slices drawn by
						// MarkerThread do not clear.
						if (spinnerTag == 0) {
							mBaiduMap.clear();
						}
						// 分两个线程绘制标记
						for (int i = 0; i < (countrylist.size() > 180 ? 2 : 1); i++) {
							if (i == 0) {
								// A list longer than 180 is split at index 180: the first thread
								// draws entries 0 to 179 and the second draws the rest. The map
								// is cleared once above, and the slices are drawn without clearing.
								MarkerThread mt = new MarkerThread(spinnerTag,
										countrylist.subList(0, Math.min(180, countrylist.size())));
								otherThread = new Thread(mt);
								otherThread.start();
							} else {
								MarkerThread mt2 = new MarkerThread(spinnerTag,
										countrylist.subList(180, countrylist.size()));
								otherThread = new Thread(mt2);
								otherThread.start();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							getActivity().removeDialog(259);
						} catch (Exception e) {
						}
					}
				}) {
			// countryModel is serialised with Gson and encrypted by UtilTool.AESEncode, and the
			// server receives it as the single form field 'param'.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				String psString = UtilTool.AESEncode(
						new Gson().toJson(countryModel),
						"YOUR_AES_KEY", "YOUR_AES_IV");

				Map<String, String> m = new HashMap<String, String>();
				m.put("param", psString);
				return m;
			}
		};
		queue.add(request);
	}

	/**
	 * Holds a copy of spinnerTag and a slice of countrylist. It draws AQI markers only when that
	 * copy is 0 (country), so a slice started for another region draws nothing.
	 */
	class MarkerThread implements Runnable {
		private volatile int spinnerTag;
		private volatile List<Country28HuorDayWideRankModel> list_tem;

		public MarkerThread(int spinnerTag,
				List<Country28HuorDayWideRankModel> list_tem) {
			this.spinnerTag = spinnerTag;
			this.list_tem = list_tem;
		}

		@Override
		public void run() {
			if (this.spinnerTag == 0) {
				setCountryAQIMarker(list_tem);
			}
		}

	}

	// 展示aqi国控图层
	private void setCountryAQIMarker(
			List<Country28HuorDayWideRankModel> countrylist) {

		System.out.println("集合数量；；；；；；；" + countrylist.size());
		// 清空覆盖物
		if (countrylist == MapFragment.this.countrylist) {
			mBaiduMap.clear();
		}
		// An empty full list still clears the map first; a slice is drawn without clearing.
		if (countrylist == null || countrylist.size() <= 0) {
			return;
		}
		int marker_color = colorArr[0];
		// Each row's coordinates are parsed without a blank check. A title is built only when
		// itemflag is 2; otherwise it stays empty and onMarkerClick opens no popup.
		for (Country28HuorDayWideRankModel model : countrylist) {

			double geoDou = Double.parseDouble(model.longitude);
			double latDou = Double.parseDouble(model.latitude);

			LatLng point = new LatLng(latDou, geoDou);
			MarkerOptions option = new MarkerOptions();
			option.position(point);

			String title = "";
			String primary = "--";
			// A null primary pollutant is shown as '--' in the title's fourth part.
			if (model.primary_pollutant == null) {
				primary = "--";
			} else {
				primary = model.primary_pollutant;
			}
			if (itemflag == 2) {
				title = model.cityname + "|" + "空气质量指数AQI："
						+ ((model.aqi.equals("0") || model.aqi.equals("0.00") || model.aqi
								.equals("0.0")) ? "--" : model.aqi)
						+ "|空气质量等级：      " + model.quality + "|首要污染物："
						+ "         " + primary;
			}

			option.title(title);

			int resDrawable = UtilTool.getAQLLevelDrawable(model.aqi);
			// 设置自定义的图标
			if (!moretext) {
				option.icon(MarkerIcon(resDrawable, model.aqi));
			} else {
				option.icon(MarkerIconMoreText(resDrawable, model.aqi,
						model.cityname));
			}
			mBaiduMap.addOverlay(option);
		}

	}

	// 展示aqi省控图层
	private void setProvinceAQIMarker(
			List<Country28HuorDayWideRankModel> countrylist) {
		// 清空覆盖物
		mBaiduMap.clear();
		// Always clears, even for the province rows; the dialog is dismissed only once there are
		// rows to draw.
		if (countrylist == null || countrylist.size() <= 0) {
			return;
		}
		try {
			getActivity().removeDialog(259);
		} catch (Exception e) {
		}
		int marker_color = colorArr[0];
		for (Country28HuorDayWideRankModel model : countrylist) {

			double geoDou = Double.parseDouble(model.longitude);
			double latDou = Double.parseDouble(model.latitude);

			LatLng point = new LatLng(latDou, geoDou);
			MarkerOptions option = new MarkerOptions();
			option.position(point);

			String title = "";
			String primary = "--";
			if (model.primary_pollutant == null) {
				primary = "--";
			} else {
				primary = model.primary_pollutant;
			}
			if (itemflag == 2) {
				title = model.cityname + "|" + "空气质量指数AQI："
						+ ((model.aqi.equals("0") || model.aqi.equals("0.00") || model.aqi
								.equals("0.0")) ? "--" : model.aqi)
						+ "|空气质量等级：      " + model.quality + "|首要污染物："
						+ "         " + primary;
			}

			option.title(title);

			int resDrawable = UtilTool.getAQLLevelDrawable(model.aqi);
			// 设置自定义的图标
			if (!moretext) {
				option.icon(MarkerIcon(resDrawable, model.aqi));
			} else {
				option.icon(MarkerIconMoreText(resDrawable, model.aqi,
						model.cityname));
			}
			mBaiduMap.addOverlay(option);
		}

	}

	// 国控项目数据展示
	private void setCountryItemOverlay() {
		mBaiduMap.clear();
		if (countrylist == null || countrylist.size() <= 0) {
			return;
		}
		// 未匹配到指标时沿用上一个图标
		int resDrawable = colorArr[0];
		for (Country28HuorDayWideRankModel model : countrylist) {
			double geoDou = Double.parseDouble(model.longitude);
			double latDou = Double.parseDouble(model.latitude);
			LatLng point = new LatLng(latDou, geoDou);
			MarkerOptions option = new MarkerOptions();
			option.position(point);
			itemunit = "ug/m3";
			String itemData = "";
			option.title("");
			if (tag.equals("pm25")) {
				itemData = model.pm2_5;
				resDrawable = UtilTool.getPM25LevelDrawableForMap(model.pm2_5);
			} else if (tag.equals("pm10")) {
				itemData = model.pm10;
				resDrawable = UtilTool.getPM10LevelDrawable(model.pm10);
			} else if (tag.equals("so2")) {
				itemData = model.so2;
				resDrawable = UtilTool.getSO2LevelDrawableForMap(model.so2);
			} else if (tag.equals("no2")) {
				itemData = model.no2;
				resDrawable = UtilTool.getNO2LevelDrawableForMap(model.no2);
			} else if (tag.equals("o3")) {
				itemData = model.o3;
				resDrawable = UtilTool.getO3LevelDrawableForMap(model.o3);
			} else if (tag.equals("co")) {
				// CO is shown with one decimal, e.g. '0.873' gives '0.9', while the colour uses
				// the raw field.
				itemData = new DecimalFormat("0.0")
						.format(Double.parseDouble(model.co));
				itemunit = "mg/m3";
				resDrawable = UtilTool.getCOLevelDrawableForMap(model.co);
			} else if (tag.equals("综指")) {
				// The 综指 value is shown with two decimals, e.g. '4.5' gives '4.50', and that same
				// text picks the colour.
				itemData = new DecimalFormat("0.00")
						.format(Double.parseDouble(model.complexindex));
				itemunit = "";
				resDrawable = UtilTool.getComplexDrawable(itemData);
			} else if (tag.equals("温度")) {
				itemData = model.temp;
				itemunit = "°c";
				resDrawable = UtilTool.getTemperatureDrawable(itemData);
			} else if (tag.equals("湿度")) {
				if (model.humi == null) {
					continue;
				}
				itemData = model.humi;
				itemunit = "%";
				resDrawable = UtilTool.getHumiDrawable(itemData);
			} else if (tag.equals("风向")) {
				if (model.windangle == null) {
					continue;
				}
				// Degrees are binned into eight 45-degree sectors centred on the compass points.
				// Example: 100 lies in (67.5, 112.5] and becomes 东风 with arrow 90. Both 0 and 360
				// count as north, and values outside 0–360 skip the row.
				float windangle = Float.parseFloat(model.windangle);
				if ((windangle > 337.5 && windangle <= 360)
						|| (windangle >= 0 && windangle <= 22.5)) {
					resDrawable = UtilTool.getWindAngleAndLevelDrawable(0,
							model.windlevel);
					itemData = "北风";
				} else if (windangle > 22.5 && windangle <= 67.5) {
					resDrawable = UtilTool.getWindAngleAndLevelDrawable(45,
							model.windlevel);
					itemData = "东北风";
				} else if (windangle > 67.5 && windangle <= 112.5) {
					resDrawable = UtilTool.getWindAngleAndLevelDrawable(90,
							model.windlevel);
					itemData = "东风";
				} else if (windangle > 112.5 && windangle <= 157.5) {
					resDrawable = UtilTool.getWindAngleAndLevelDrawable(135,
							model.windlevel);
					itemData = "东南风";
				} else if (windangle > 157.5 && windangle <= 202.5) {
					resDrawable = UtilTool.getWindAngleAndLevelDrawable(180,
							model.windlevel);
					itemData = "南风";
				} else if (windangle > 202.5 && windangle <= 247.5) {
					resDrawable = UtilTool.getWindAngleAndLevelDrawable(225,
							model.windlevel);
					itemData = "西南风";
				} else if (windangle > 247.5 && windangle <= 292.5) {
					resDrawable = UtilTool.getWindAngleAndLevelDrawable(270,
							model.windlevel);
					itemData = "西风";
				} else if (windangle > 292.5 && windangle <= 337.5) {
					resDrawable = UtilTool.getWindAngleAndLevelDrawable(315,
							model.windlevel);
					itemData = "西北风";
				} else {
					continue;
				}
				itemunit = "";
			} else if (tag.equals("风力")) {
				itemData = model.windlevel;
				itemunit = "级";
				resDrawable = UtilTool.getWindlevelDrawable(itemData);
			}
			// 'pm25' is relabelled so toUpperCase gives 'PM2.5'; the other ASCII tags are simply
			// upper-cased.
			String stitem = tag;
			if (tag.equals("pm25")) {
				stitem = "pm2.5";
			}
			String title = "";
			// Example title: 'name  PM2.5|<one-hour label>35ug/m3|'. A zero-like value shows '--',
			// and the trailing '|' gives initAir an empty third part.
			title = model.cityname + "  " + stitem.toUpperCase() + "|"
					+ itemtime1[0]
					+ ((itemData.equals("0") || itemData.equals("0.00") || itemData
							.equals("0.0")) ? "--" : itemData) + itemunit + "|";
			option.title(title);

			// 设置自定义的图标
			if (!moretext) {
				option.icon(MarkerIcon(resDrawable, itemData));
			} else {
				option.icon(MarkerIconMoreText(resDrawable, itemData,
						model.cityname));
			}
			mBaiduMap.addOverlay(option);
		}
	}

	// 省气象数据展示
	private void setProvinceQixiangOverlay() {
		// Same drawing as setCountryItemOverlay but over provinceQixiangList, which
		// queryProvinceQixiang filtered to the listed province cities.
		mBaiduMap.clear();
		if (provinceQixiangList == null || provinceQixiangList.size() <= 0) {
			return;
		}
		// 未匹配到指标时沿用上一个图标
		int resDrawable = colorArr[0];
		for (Country28HuorDayWideRankModel model : provinceQixiangList) {
			double geoDou = Double.parseDouble(model.longitude);
			double latDou = Double.parseDouble(model.latitude);

			LatLng point = new LatLng(latDou, geoDou);

			MarkerOptions option = new MarkerOptions();
			option.position(point);
			itemunit = "ug/m3";
			String itemData = "";
			option.title("");
			if (tag.equals("pm25")) {
				itemData = model.pm2_5;
				resDrawable = UtilTool.getPM25LevelDrawableForMap(model.pm2_5);
			} else if (tag.equals("pm10")) {
				itemData = model.pm10;
				resDrawable = UtilTool.getPM10LevelDrawable(model.pm10);
			} else if (tag.equals("so2")) {
				itemData = model.so2;
				resDrawable = UtilTool.getSO2LevelDrawableForMap(model.so2);
			} else if (tag.equals("no2")) {
				itemData = model.no2;
				resDrawable = UtilTool.getNO2LevelDrawableForMap(model.no2);
			} else if (tag.equals("o3")) {
				itemData = model.o3;
				resDrawable = UtilTool.getO3LevelDrawableForMap(model.o3);
			} else if (tag.equals("co")) {
				itemData = new DecimalFormat("0.0")
						.format(Double.parseDouble(model.co));
				itemunit = "mg/m3";
				resDrawable = UtilTool.getCOLevelDrawableForMap(model.co);
			} else if (tag.equals("综指")) {
				itemData = new DecimalFormat("0.00")
						.format(Double.parseDouble(model.complexindex));
				itemunit = "";
				resDrawable = UtilTool.getComplexDrawable(itemData);
			} else if (tag.equals("温度")) {
				itemData = model.temp;
				itemunit = "°c";
				resDrawable = UtilTool.getTemperatureDrawable(itemData);
			} else if (tag.equals("湿度")) {
				if (model.humi == null) {
					continue;
				}
				itemData = model.humi;
				itemunit = "%";
				resDrawable = UtilTool.getHumiDrawable(itemData);
			} else if (tag.equals("风向")) {
				if (model.windangle == null) {
					continue;
				}
				float windangle = Float.parseFloat(model.windangle);
				if ((windangle > 337.5 && windangle <= 360)
						|| (windangle >= 0 && windangle <= 22.5)) {
					resDrawable = UtilTool.getWindAngleAndLevelDrawable(0,
							model.windlevel);
					itemData = "北风";
				} else if (windangle > 22.5 && windangle <= 67.5) {
					resDrawable = UtilTool.getWindAngleAndLevelDrawable(45,
							model.windlevel);
					itemData = "东北风";
				} else if (windangle > 67.5 && windangle <= 112.5) {
					resDrawable = UtilTool.getWindAngleAndLevelDrawable(90,
							model.windlevel);
					itemData = "东风";
				} else if (windangle > 112.5 && windangle <= 157.5) {
					resDrawable = UtilTool.getWindAngleAndLevelDrawable(135,
							model.windlevel);
					itemData = "东南风";
				} else if (windangle > 157.5 && windangle <= 202.5) {
					resDrawable = UtilTool.getWindAngleAndLevelDrawable(180,
							model.windlevel);
					itemData = "南风";
				} else if (windangle > 202.5 && windangle <= 247.5) {
					resDrawable = UtilTool.getWindAngleAndLevelDrawable(225,
							model.windlevel);
					itemData = "西南风";
				} else if (windangle > 247.5 && windangle <= 292.5) {
					resDrawable = UtilTool.getWindAngleAndLevelDrawable(270,
							model.windlevel);
					itemData = "西风";
				} else if (windangle > 292.5 && windangle <= 337.5) {
					resDrawable = UtilTool.getWindAngleAndLevelDrawable(315,
							model.windlevel);
					itemData = "西北风";
				} else {
					continue;
				}
				itemunit = "";
			} else if (tag.equals("风力")) {
				itemData = model.windlevel;
				itemunit = "级";
				resDrawable = UtilTool.getWindlevelDrawable(itemData);
			}
			String stitem = tag;
			if (tag.equals("pm25")) {
				stitem = "pm2.5";
			}
			String title = "";
			title = model.cityname + "  " + stitem.toUpperCase() + "|"
					+ itemtime1[0]
					+ ((itemData.equals("0") || itemData.equals("0.00") || itemData
							.equals("0.0")) ? "--" : itemData) + itemunit + "|";
			option.title(title);

			// 设置自定义的图标
			if (!moretext) {
				option.icon(MarkerIcon(resDrawable, itemData));
			} else {
				option.icon(MarkerIconMoreText(resDrawable, itemData,
						model.cityname));
			}
			mBaiduMap.addOverlay(option);
		}
	}

	/**
	 * Switches to province AQI. It restores the AQI legend if needed, sets itemflag 2 and region
	 * 'province', shows the loading dialog, and starts the fetch that ends in
	 * setProvinceAQIMarker.
	 */
	private void queryProvince() {
		if (tag.equals("综指") || tag.equals("温度") || tag.equals("湿度")
				|| tag.equals("风向") || tag.equals("风力")) {
			img_standard.setBackgroundResource(R.drawable.grade_image);
		}
		itemflag = 2;
		region = "province";
		mView.findViewById(R.id.ly_chose).setBackgroundResource(
				R.drawable.card_aqi);
		getActivity().showDialog(259);

		// 加载省数据
		queryProvinceQixiang();
	}

	// 获取省气象
	private void queryProvinceQixiang() {
		// 初始化对象参数
		provinceQixiangModel.object = new ProvinceZhenqiObject();
		// Each call builds a new request object and timestamp, so the encrypted param differs on
		// every request.
		provinceQixiangModel.timestamp = new Date().getTime();
		RequestQueue queue = Volley.newRequestQueue(getActivity());
		StringRequest request = new StringRequest(Method.POST,
				"https://m.zq12369.com/api/newzhenqiapi.php",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						if (result.equals("") || result == null) {
							return;
						}
						String miwen = UtilTool.AESDecode(result);
						String mingwen = UtilTool.DESDecode(miwen);

						System.out.println("接收数据，明文显示：" + mingwen);
						try {
							if (mingwen.contains("result")) {
								JSONObject jasonObject = new JSONObject(mingwen);
								String resultstr = jasonObject
										.getString("result");
								JSONObject obj = null;
								if (resultstr.contains("data")) {
									obj = new JSONObject(resultstr)
											.getJSONObject("data");
								}
								// As in query28, a reply without a data object fails here and is
								// only logged, and the empty-list check below then decides what
								// happens.
								String json = obj.getJSONArray("rows")
										.toString();
								Type listType = new TypeToken<List<Country28HuorDayWideRankModel>>() {
								}.getType();
								// provinceQixiangList is refilled here and then replaced below by
								// the filtered city list.
								provinceQixiangList_tem = (List<Country28HuorDayWideRankModel>) JsonHelper
										.parseObject(json, listType);
								provinceQixiangList.clear();
								for (Country28HuorDayWideRankModel model : provinceQixiangList_tem) {
									if (model.cityname.contains("莱芜")) {
										continue;
									} else {
										provinceQixiangList.add(model);
									}
								}
							}
						} catch (Exception e) {
							System.out.println("报错啦………………：" + e.getMessage());
							e.printStackTrace();
						}

						// With no rows the dialog is dismissed and the map stays cleared.
						if (provinceQixiangList == null
								|| provinceQixiangList.size() <= 0) {
							try {
								getActivity().removeDialog(259);
							} catch (Exception e) {
							}
							return;
						} else {
							// 只保留山东省各市
							List<Country28HuorDayWideRankModel> provinceQixiangList_new = new ArrayList<Country28HuorDayWideRankModel>();
							// Keeps only rows whose cityname exactly equals one of the listed
							// names, in reply order. The filtered list then becomes
							// provinceQixiangList for the later item layers.
							for (Country28HuorDayWideRankModel model : provinceQixiangList) {
								if (model.cityname.equals("济南")) {
									provinceQixiangList_new.add(model);
								} else if (model.cityname.equals("青岛")) {
									provinceQixiangList_new.add(model);
								} else if (model.cityname.equals("淄博")) {
									provinceQixiangList_new.add(model);
								} else if (model.cityname.equals("枣庄")) {
									provinceQixiangList_new.add(model);
								} else if (model.cityname.equals("东营")) {
									provinceQixiangList_new.add(model);
								} else if (model.cityname.equals("烟台")) {
									provinceQixiangList_new.add(model);
								} else if (model.cityname.equals("潍坊")) {
									provinceQixiangList_new.add(model);
								} else if (model.cityname.equals("济宁")) {
									provinceQixiangList_new.add(model);
								} else if (model.cityname.equals("泰安")) {
									provinceQixiangList_new.add(model);
								} else if (model.cityname.equals("威海")) {
									provinceQixiangList_new.add(model);
								} else if (model.cityname.equals("日照")) {
									provinceQixiangList_new.add(model);
								} else if (model.cityname.equals("莱芜")) {
									provinceQixiangList_new.add(model);
								} else if (model.cityname.equals("临沂")) {
									provinceQixiangList_new.add(model);
								} else if (model.cityname.equals("德州")) {
									provinceQixiangList_new.add(model);
								} else if (model.cityname.equals("聊城")) {
									provinceQixiangList_new.add(model);
								} else if (model.cityname.equals("滨州")) {
									provinceQixiangList_new.add(model);
								} else if (model.cityname.equals("菏泽")) {
									provinceQixiangList_new.add(model);
								}
							}
							// The field now points to a new list, so the province item layers see
							// only these cities.
							provinceQixiangList = provinceQixiangList_new;
							setProvinceAQIMarker(provinceQixiangList);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							getActivity().removeDialog(259);
						} catch (Exception e) {
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				String psString = UtilTool.AESEncode(
						new Gson().toJson(provinceQixiangModel),
						"YOUR_AES_KEY", "YOUR_AES_IV");

				Map<String, String> m = new HashMap<String, String>();
				m.put("param", psString);
				return m;
			}
		};
		queue.add(request);
	}

	/**
	 * Id 2 is the region dialog opened from id_region. Each choice resets the legend text, moves
	 * the camera, and starts that region's AQI load.
	 */
	@Override
	public void onDialogItemClick(int id, int index, String item) {
		if (id == 2) {
			moretext = false;
			this.MgOrUg(itemTitle[Page_Flag][6]);
			if (index == 0) {
				regionPosition = 0;
				timeLayout.setVisibility(View.GONE);
				qixiang.setVisibility(View.VISIBLE);
				qixiang.setBackgroundResource(R.drawable.card_qx_no);
				qixiangJN.setVisibility(View.GONE);
				// Country: zoom 5 on center with the time bar hidden. moretext stays false until
				// zooming past 7.5.
				spinnerTag = 0;
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
						center, 5));
				query28();
			} else if (index == 1) {
				regionPosition = 1;
				timeLayout.setVisibility(View.GONE);
				qixiang.setVisibility(View.VISIBLE);
				qixiang.setBackgroundResource(R.drawable.card_qx_no);
				qixiangJN.setVisibility(View.GONE);
				// Province: names are always drawn, since the zoom handler never changes moretext
				// for this region.
				moretext = true;
				spinnerTag = 1;
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
						new LatLng(36.3390677813, 118.9443902931), 8));
				queryProvince();
			} else if (index == 2) {
				// City: the time bar and the city weather card return, and the view goes back to
				// the starting zoom 11.
				regionPosition = 2;
				timeLayout.setVisibility(View.VISIBLE);
				qixiang.setVisibility(View.GONE);
				qixiangJN.setVisibility(View.VISIBLE);
				qixiangJN.setBackgroundResource(R.drawable.jn_card_default);
				spinnerTag = 2;
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
						center, 11));
				queryJNAQIOverlay();
			}
			if (regionPosition == 2) {
				ll_twon.setVisibility(View.VISIBLE);
			} else {
				ll_twon.setVisibility(View.GONE);
			}
			tv_region.setText(regions[index]);
			// tag is reset only after the query has started. query28 and queryProvince therefore
			// still see the previous tag, which is how they know to restore the AQI legend.
			tag = "aqi";
		}
	}

	/**
	 * 生成站点图标，风向值只显示箭头背景
	 * 
	 * @param resource
	 *            图片
	 * @param text
	 *            文字
	 * @return
	 */
	private BitmapDescriptor MarkerIcon(int resource, String text) {
		View icon;
		// A label ending in 风 is a wind direction. It uses the arrow layout with no text and the
		// direction drawable as its background; any other text is written over the level drawable,
		// with '0', '0.0' and '0.00' shown as '--'.
		if (text.endsWith("风")) {
			icon = this.getActivity().getLayoutInflater()
					.inflate(R.layout.windangle_map, null);
			TextView str_text = (TextView) icon.findViewById(R.id.marker_txt);
			str_text.setText("");
			str_text.setBackgroundResource(resource);
		} else {
			icon = this.getActivity().getLayoutInflater()
					.inflate(R.layout.item_waste_map_aqi, null);
			TextView str_text = (TextView) icon.findViewById(R.id.marker_txt);
			str_text.setText(((text.equals("0") || text.equals("0.00") || text
					.equals("0.0")) ? "--" : text));
			str_text.setBackgroundResource(resource);
		}
		return BitmapDescriptorFactory.fromView(icon);
	}

	private BitmapDescriptor MarkerIconMoreText(int resource, String text,
			String title) {
		View icon;
		TextView str_text;
		// Same choice as MarkerIcon, plus the name in a second text view made visible; used once
		// zoom sets moretext.
		if (text.endsWith("风")) {
			icon = this.getActivity().getLayoutInflater()
					.inflate(R.layout.windangle_map, null);
			str_text = (TextView) icon.findViewById(R.id.marker_txt);
			str_text.setText("");
		} else {
			icon = this.getActivity().getLayoutInflater()
					.inflate(R.layout.item_waste_map_aqi, null);
			str_text = (TextView) icon.findViewById(R.id.marker_txt);
			str_text.setText(((text.equals("0") || text.equals("0.00") || text
					.equals("0.0")) ? "--" : text));
		}

		TextView str_text1 = (TextView) icon
				.findViewById(R.id.marker_title_txt);
		str_text1.setVisibility(View.VISIBLE);
		str_text1.setText(title);
		str_text.setBackgroundResource(resource);
		return BitmapDescriptorFactory.fromView(icon);
	}

	/**
	 * 判断单位使用mg还是ug
	 * 
	 * @param txt
	 */
	private void MgOrUg(String txt) {
		// mg/m3 is checked first, e.g. '单位:mg/m3' gives the mg legend and '单位:μg/m3' the ug
		// legend. Text with neither, such as the AQI title, is shown unchanged.
		if (txt.contains("mg/m3")) {
			txt_info.setText(UtilTool.getNewStringMg());
		} else if (txt.contains("μg/m3")) {
			txt_info.setText(UtilTool.getNewStringUg());
		} else {
			txt_info.setText(txt);
		}
	}
}
