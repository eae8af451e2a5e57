/*
 * Shows monitoring stations on a Baidu map as colored value labels, either AQI or one pollutant's
 * hourly concentration, and tracks the device location. onCreate wires the views through
 * initListener, starts location updates and loads the AQI layer. Tab clicks and list picks set
 * itemflag and call initAQIOverLay or initAirItemOverLay. Each posts a request whose parse
 * listener fills AirSubStationList and clears the map, and whose callback draws the markers
 * through SetAQIData or SetAirItemData. Each marker title packs pipe-separated fields that initAir
 * splits into the popup, and crossing zoom 12.5 redraws the same list with or without station
 * names.
 */
package com.zalterio.airquality.activity.air;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.zalterio.airquality.activity.airsite.fragment.MicroMapActivity;
import com.zalterio.airquality.activity.twonsair.fragment.WghMapActivity;
import com.zalterio.airquality.model.SubStationModel;
import com.zalterio.airquality.util.CustomDialog;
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

/**城区空气*/
public class CityAirMapActivity extends Activity implements OnClickListener {
	/**
	 * Selects the data view. 0 and 1 draw one pollutant through SetAirItemData, with 1 switching
	 * the second time label to the 8-hour text. 2 and 3 draw AQI through SetAQIData and also index
	 * Server_URL_AQI. The value also decides how many title fields initAir shows.
	 */
	private int itemflag = 0;// 选中项标记
	private BaiduMap mBaiduMap;// 定义百度地图
	private MapView mMapView = null;// 显示百度地图的控件
	private LinearLayout mapLayer = null;// 显示图层列表标签控件
	private LinearLayout mapChaxun = null;// 显示查询列表标签控件
	private ListView listview_chaxun = null;// 显示查询列表标签控件
	private ImageView img_standard = null;// 参考标准
	private TextView txt_info = null;// 监测项说明
	/**
	 * Station list from the latest parsed response; both drawing methods and the zoom redraw read
	 * it, so a redraw reuses the last download without a new request.
	 */
	private List<SubStationModel> AirSubStationList = null;
	private LocationClient mLocClient;// 定位
	private LocationListenner locListener = new LocationListenner();// 定位监听
	private MyLocationData locData = null;// 定位数据
	/**
	 * Set by the location button; the next location fix recenters the map once and then resets it.
	 */
	boolean isRequest = false;// 手动请求定位标识
	boolean isFirstLoc = false;// 是否首次定位
	/**
	 * Color resource ids, not color values, ordered by level Ⅰ to Ⅵ; the drawing methods resolve
	 * them through getResources().getColor.
	 */
	private final int[] colorArr = { R.color.aircolor1, R.color.aircolor2,
			R.color.aircolor3, R.color.aircolor4, R.color.aircolor5,
			R.color.aircolor6 };
	/**
	 * Indexed by itemflag; the shown code sets itemflag to 2 before each initAQIOverLay call, so
	 * the third entry is the path requested.
	 */
	private final String[] Server_URL_AQI = { "", "", "/AirService/GetAirDeployAQI",
			"/AirService/GetAirDeployAQIReal" };
	// 浮动窗口Pop
	private View viewPop = null;
	/**
	 * Unit appended to item values in marker titles; SetAirItemData resets it for every station
	 * and switches to mg/m³ for item 106.
	 */
	private String itemunit = "μg/m³";
	/**
	 * moretext picks the label style while markers are drawn (false gives the value only, true the
	 * value with the station name). ismoretext records which style is on screen, so the zoom
	 * listener redraws only when the 12.5 threshold is crossed.
	 */
	private boolean moretext = false;
	private boolean ismoretext = false;
	/**
	 * Selects the row of itemTitle and itemcode and gates marker popups and the zoom redraw; the
	 * code here reads it but does not reassign it, so row 1 is the one in use.
	 */
	private int Page_Flag = 1;// 选项表索引
	/**
	 * Row 1 lines up with the getData list: positions 0 to 5 are the pollutants and 6 is the AQI
	 * caption shown at start; item_index picks the entry shown in txt_info.
	 */
	private final String[][] itemTitle = {
			{},// 常规
			{ "PM2.5浓度 单位:μg/m³", "NO2浓度 单位:μg/m³", "O3浓度 单位:μg/m³",
					"PM10浓度 单位:μg/m³", "SO2浓度 单位:μg/m³", "CO浓度 单位:mg/m³",
					"AQI指数", "温馨提示" },
			{ "COD浓度 单位mg/l", "氨氮浓度 单位mg/l" },// 常规
			{ "COD浓度 单位mg/l", "氨氮浓度 单位mg/l" },// 常规
			{ "COD浓度 单位mg/l", "氨氮浓度 单位mg/l" },// 常规
			{ "COD浓度 单位mg/l", "氨氮浓度 单位mg/l" },// 常规
			{ "SO2浓度 单位mg/m³", "NOx浓度 单位mg/m³", "烟尘浓度 单位mg/m³" } };

	/**
	 * Outdoor advice per level, in the same order as colorArr; SetAQIData appends the matching
	 * entry and its index to the title when itemflag is not 2.
	 */
	private final String[] CXJY = { "非常适宜户外活动或锻炼", "适宜户外活动或锻炼", "减少户外锻炼",
			"停止户外锻炼，减少户外活动", "不适宜户外活动，户外活动时应佩戴口罩", "取消不必要的户外活动" };

	/**
	 * Labels for the two values in an item title: itemtime1 when itemflag is 0, itemtime2
	 * otherwise, which the O3 choice reaches by setting itemflag to 1.
	 */
	private final String[] itemtime1 = { "最近１小时平均值：    ",
			"最近２４小时平均值：" }, itemtime2 = { "最近１小时平均值：",
			"最近８小时平均值：" };

	/**
	 * Sent as strItem by PostAirItemData. Row 1 is positional with getData, so position 5 (CO)
	 * sends 106, the code SetAirItemData converts to mg/m³.
	 */
	private final String[][] itemcode = { {}, { "601", "141", "108", "107",
			"101", "106" }, { "314,316", "311" }, { "314", "311" },
			{ "316", "311" }, { "316", "311" }, { "201", "203", "207" } };

	/**
	 * Position of the current item within itemTitle[Page_Flag]; 6 means AQI.
	 */
	private int item_index = 0;

	private ImageView plainLayerButton = null;// 常规图
	private ImageView satelliteLayerButton = null;// 卫星图
	private ImageButton showSearchButton = null;// 显示查询列表标签按钮
	private ImageButton showLayerButton = null;// 显示图层列表标签按钮
	private ImageButton locButton = null;// 定位按钮

	TextView moduleText;
	View module_list;
	TextView id_module_wgh;
	TextView id_module_streat;
	TextView id_module_micro;
	View back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asks for coarse location with request code 1 when it is not granted; requestPermissions
		// returns at once, so the map is built without waiting for the answer.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},1);
		}

		setContentView(R.layout.cityair_activity_map);
		mMapView = (MapView) this.findViewById(R.id.bmapView);
		module_list = findViewById(R.id.module_list);
		moduleText = findViewById(R.id.moduleText);
		id_module_wgh = findViewById(R.id.id_module_wgh);
		id_module_streat = findViewById(R.id.id_module_streat);
		id_module_micro = findViewById(R.id.id_module_micro);
		back = findViewById(R.id.home);
		// The map must be fetched before initListener, which registers its listeners on mBaiduMap.
		mBaiduMap = mMapView.getMap();
		// Opens at a fixed center at zoom 11, below the 12.5 threshold, so the first markers are
		// value-only labels.
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(
				new LatLng(36.669183, 117.062274), 11.0f);
		// 设置地图缩放控件可见性，false为不可见，否则为可见
		mMapView.showZoomControls(false);
		// 隐藏比例尺控件
		mMapView.showScaleControl(false);
		mBaiduMap.setMapStatus(msu);
		// initListener also looks up img_standard, txt_info and the tab views, so it has to run
		// before the lines below use them.
		initListener();
		// 地图定位初始化
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(locListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");
		// Requests a fix every 1000 ms; each fix reaches LocationListenner.onReceiveLocation.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// 默认选中项为AQI指数
		itemflag = 2;
		img_standard.setImageResource(R.drawable.standard_air);
		img_standard.setVisibility(View.VISIBLE);
		initAQIOverLay();
		// Index 6 of row 1 is the AQI caption, matching the AQI layer just requested.
		txt_info.setText(itemTitle[Page_Flag][6]);
	}

	/**
	 * 初始化控件
	 * 
	 * @param marker
	 */
	private void initAir(Marker marker) {

		// Face drawables indexed by the level number parsed from title field 5; the order matches
		// CXJY and colorArr.
		int[] face = { R.drawable.face1, R.drawable.face2, R.drawable.face3,
				R.drawable.face4, R.drawable.face5, R.drawable.face6 };
		LinearLayout pop_layout = (LinearLayout) viewPop
				.findViewById(R.id.pop_layout_air);
		TextView point_title = (TextView) viewPop.findViewById(R.id.point_title);
		TextView txt_zb1 = (TextView) viewPop.findViewById(R.id.txt_zb1);
		TextView txt_zb2 = (TextView) viewPop.findViewById(R.id.txt_zb2);
		TextView txt_zb3 = (TextView) viewPop.findViewById(R.id.txt_zb3);
		TextView txt_zb4 = (TextView) viewPop.findViewById(R.id.txt_zb4);
		ImageView image = (ImageView) viewPop.findViewById(R.id.image);
		String title = marker.getTitle();
		// Limit -1 keeps trailing empty fields, so every separator yields a slot. Item titles have
		// three fields, itemflag 2 titles have four, and the other AQI layout has six: name, AQI,
		// pollutants, advice label, advice text and face index.
		String txt[] = title.split("\\|", -1);
		point_title.setText(txt[0]);
		txt_zb1.setText(txt[1]);
		txt_zb1.setVisibility(View.VISIBLE);
		txt_zb2.setText(txt[2]);
		txt_zb2.setVisibility(View.VISIBLE);

		// Field 3 holds the level text for AQI titles; item titles stop at field 2, so only the
		// first three rows are filled for them.
		if (this.itemflag == 2) {
			txt_zb3.setText(txt[3]);
			txt_zb3.setVisibility(View.VISIBLE);
		}
		if (this.itemflag == 3) {
			txt_zb3.setText(txt[3]);
			txt_zb3.setVisibility(View.VISIBLE);
			txt_zb4.setText(txt[4]);
			txt_zb4.setVisibility(View.VISIBLE);
			// Field 5 is the level index appended by SetAQIData. -1 comes from the "--" level and
			// hides the face image, and a non-numeric field throws NumberFormatException.
			int flag = Integer.parseInt(txt[5]);
			if (flag > -1) {
				image.setImageResource(face[flag]);
				image.setVisibility(View.VISIBLE);
			} else {
				image.setVisibility(View.GONE);
			}

		}

		// Tapping the popup closes it.
		pop_layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
			}
		});
		LatLng pt = marker.getPosition();
		// The popup is anchored at the marker position with a y offset of -20.
		InfoWindow mInfoWindow = new InfoWindow(viewPop, pt, -20);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	/**
	 * Receives fixes from mLocClient. Each fix moves the my-location dot, and a fix that arrives
	 * while isRequest or isFirstLoc is set also animates the map to it. It then clears both flags,
	 * so each request gives one recenter.
	 */
	public class LocationListenner implements BDLocationListener {

		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null)
				return;
			// Any exception while updating the map is printed and that fix is dropped; with the
			// 1000 ms scan span the next fix follows.
			try {
				// Accuracy comes from the fix radius; direction is fixed at 100.
				locData = new MyLocationData.Builder()
						.accuracy(location.getRadius()).direction(100)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				if (isRequest || isFirstLoc) {
					isFirstLoc = false;
					isRequest = false;
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * AQI数据
	 */
	private void initAQIOverLay() {
		// 进度框
		showDialog(259);
		// 开线程，抓取数据
		String uris = Server_URL_AQI[this.itemflag];
		// Posts to the path picked by itemflag. The parse listener stores the decoded list and
		// clears every overlay, and AQICallBackListener calls SetAQIData, which closes dialog 259
		// and draws from the stored list.
		ThreadPoolUtils.execute(new DoHttpRequest(0, uris,
				PostAQIData(), new AQICallBackListener(), this,
				new DoHttpRequest.OperatingDataListener() {
					@Override
					public void callOperatingData(String result) {
						Type type = new TypeToken<List<SubStationModel>>() {
						}.getType();
						AirSubStationList = (List<SubStationModel>) JsonHelper
								.parseObject(result, type);
						mBaiduMap.clear();
					}
				}, null));

	}

	/**
	 * Body for the AQI request: only strStCode set to "0".
	 */
	private List<BasicNameValuePair> PostAQIData() {

		List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
		data.add(new BasicNameValuePair("strStCode", "0"));
		return data;

	}

	/**
	 * Draws one labelled marker per station from AirSubStationList and only closes the dialog when
	 * the list is null or empty. Rows missing either coordinate are skipped, and coordinates that
	 * are not numbers throw NumberFormatException.
	 */
	private void SetAQIData() {
		try{
			// removeDialog sits inside try, so a failure here does not stop the markers from being
			// drawn.
			removeDialog(259);
		}catch (Exception e){

		}

		if (AirSubStationList != null && AirSubStationList.size() > 0) {
			int color = colorArr[0];// 默认颜色
			for (SubStationModel ss : AirSubStationList) {

				if (ss.strLongitued != null) {
					if (!ss.strLongitued.equals("") && ss.strLatitude != null) {
						if (!ss.strLatitude.equals("")) {
							double lon = Double.parseDouble(ss.strLongitued);
							double lat = Double.parseDouble(ss.strLatitude);
							LatLng point = new LatLng(lat, lon);
							// 标签
							MarkerOptions option = new MarkerOptions().position(
									point);
							String Pollutant = "";
							String index = "";
							String title = "";
							// The AQI title has four fields: name with caption, AQI, level text
							// and main pollutants. Levels Ⅰ to Ⅵ map to colorArr 0 to 5 and "--"
							// maps to 0; for example, strLevel "Ⅲ" gives colorArr[2].
							if (this.itemflag == 2) {

								title = ss.strPName + "  " + "AQI指数"
										+ "|" + "空气质量指数AQI：" + ss.strAQI + "|"
										+ "空气质量等级：      " + ss.strSTA + "|"
										+ "首要污染物：          " + ss.strPollutants;
								if (ss.strLevel.equals("Ⅰ"))
									color = colorArr[0];
								if (ss.strLevel.equals("Ⅱ"))
									color = colorArr[1];
								if (ss.strLevel.equals("Ⅲ"))
									color = colorArr[2];
								if (ss.strLevel.equals("Ⅳ"))
									color = colorArr[3];
								if (ss.strLevel.equals("Ⅴ"))
									color = colorArr[4];
								if (ss.strLevel.equals("Ⅵ"))
									color = colorArr[5];
								if (ss.strLevel.equals("--"))
									color = colorArr[0];

							} else {
								// Other flags build six fields: the four text fields here, then
								// the advice and the level index. For example, level "Ⅱ" appends
								// CXJY[1] and "|1", which initAir parses into face[1]. "--"
								// assigns "|-1", which hides the face image.
								title = ss.strPName + "  点位|"
										+ "最近１小时AQI指数：" + ss.strAQI
										+ "|首要污染物：              "
										+ ss.strPollutants + "|出行建议：|";

								if (ss.strLevel.equals("Ⅰ")) {
									Pollutant = CXJY[0];
									index += "|0";
									color = colorArr[0];
								}
								if (ss.strLevel.equals("Ⅱ")) {
									Pollutant = CXJY[1];
									index += "|1";
									color = colorArr[1];
								}
								if (ss.strLevel.equals("Ⅲ")) {
									Pollutant = CXJY[2];
									index += "|2";
									color = colorArr[2];
								}
								if (ss.strLevel.equals("Ⅳ")) {
									Pollutant = CXJY[3];
									index += "|3";
									color = colorArr[3];
								}
								if (ss.strLevel.equals("Ⅴ")) {
									Pollutant = CXJY[4];
									index += "|4";
									color = colorArr[4];
								}
								if (ss.strLevel.equals("Ⅵ")) {
									Pollutant = CXJY[5];
									index += "|5";
									color = colorArr[5];
								}
								if (ss.strLevel.equals("--")) {
									Pollutant = "--";
									index = "|-1";
									color = colorArr[0];
								}
								title = title + Pollutant + index;
							}

							option.title(title);
							// moretext is set by the zoom listener; when true the station name is
							// drawn above the value.
							if (!moretext)
								option.icon(drawTextAtDrawable(color,
										R.color.white, ss.strAQI));
							else
								option.icon(drawMoreTextAtDrawable(color,
										R.color.white, ss.strAQI, ss.strPName));
							// Icon and title travel together, and initAir later reads the title
							// back from the clicked marker.
							mBaiduMap.addOverlay(option);
						}
					}
				}
			}
		}
	}

	/**
	 * Registers every click, touch and map listener and looks up the panel, tab and list views;
	 * onCreate needs it to run before it touches img_standard and txt_info.
	 */
	private void initListener() {
		back.setOnClickListener(this);
		moduleText.setOnClickListener(this);
		id_module_wgh.setOnClickListener(this);
		id_module_streat.setOnClickListener(this);
		id_module_micro.setOnClickListener(this);

		// Any touch on the map closes the layer and query panels. mapLayer and mapChaxun are
		// looked up further down this method, before any touch can be dispatched.
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {

				// 如果图层列表是已显示的，则隐藏此次点击事件
				if (mapLayer.getVisibility() == View.VISIBLE) {
					mapLayer.setVisibility(View.GONE);
				}
				// 如果查询列表是已显示的，则隐藏此次点击事件
				if (mapChaxun.getVisibility() == View.VISIBLE) {
					mapChaxun.setVisibility(View.GONE);
				}

			}
		});

		// A tap on empty map closes the marker popup.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				// 空白点击后隐藏popview
				mBaiduMap.hideInfoWindow();
			}

			@Override
			public void onMapPoiClick(MapPoi mapPoi) {

			}
		});

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {

			}

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {

			}

			// Redraws only when zoom crosses 12.5. At or above it with single-line labels on
			// screen, markers gain the station name, and below it with two-line labels on screen
			// they return to values only. For example, zoom 11 to 13 redraws, 13 to 14 does
			// nothing, and 14 to 12 redraws. No request is sent.
			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				float level = mBaiduMap.getMapStatus().zoom;
				if (Page_Flag == 1) {

					if (level >= 12.5d && !ismoretext) {
						// Existing markers are cleared first, because the draw methods only add
						// overlays.
						mBaiduMap.clear();
						moretext = true;
						// itemflag 0 and 1 are item views and 2 and 3 are AQI views; any other
						// value leaves the map empty after the clear.
						switch (itemflag) {
							case 0:
								SetAirItemData();
								break;
							case 1:
								SetAirItemData();
								break;
							case 2:
							case 3:
								SetAQIData();
								break;
						}
						ismoretext = true;
					}

					if (level < 12.5d && ismoretext) {
						mBaiduMap.clear();
						moretext = false;
						switch (itemflag) {
							case 0:
								SetAirItemData();
								break;
							case 1:
								SetAirItemData();
								break;
							case 2:
							case 3:
								SetAQIData();
								break;
						}
						ismoretext = false;
					}
				}
			}
		});

		// Popups exist only for Page_Flag 1. A fresh popup view is inflated on each click, so
		// initAir starts from the layout's default visibility.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				if (Page_Flag == 1) {
					// 弹出框
					viewPop = getLayoutInflater().inflate(
							R.layout.pop_air_layout, null);
					initAir(marker);
				}
				return false;
			}
		});

		// These views are used by listeners registered above; those listeners run only after this
		// method returns, so the lookups are in time.
		mapLayer = (LinearLayout) findViewById(R.id.map_layer_container);
		mapChaxun = (LinearLayout) findViewById(R.id.map_chaxun_container);
		showLayerButton = (ImageButton) findViewById(R.id.baidu_map_layer);
		showSearchButton = (ImageButton) findViewById(R.id.baidu_map_chaxun);
		plainLayerButton = (ImageView) findViewById(R.id.baidu_map_plain);
		satelliteLayerButton = (ImageView) findViewById(R.id.baidu_map_satellite);
		locButton = (ImageButton) findViewById(R.id.baidu_my_location);
		img_standard = (ImageView) findViewById(R.id.img_standard);
		txt_info = (TextView) findViewById(R.id.txt_info);
		listview_chaxun = (ListView) findViewById(R.id.dtcx_listview_chaxun);
		tv_aqi = (TextView) findViewById(R.id.tv_aqi);
		tv_pm25 = (TextView) findViewById(R.id.tv_pm25);
		tv_pm10 = (TextView) findViewById(R.id.tv_pm10);
		tv_so2 = (TextView) findViewById(R.id.tv_so2);
		tv_no2 = (TextView) findViewById(R.id.tv_no2);
		tv_o3 = (TextView) findViewById(R.id.tv_o3);
		tv_co = (TextView) findViewById(R.id.tv_co);
		// The seven tab listeners share one switch on the clicked view id; each is attached to one
		// view, so only its own case runs. Pollutant tabs request one item by its index into
		// itemcode[1], while AQI sets itemflag to 2 and reloads the AQI layer.
		tv_aqi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
				int index = 0;
				switch (v.getId()) {
					case R.id.tv_pm25:
						itemflag = 0;
						index = 0;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(0);
						break;
					case R.id.tv_pm10:
						index = 3;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(3);
						break;
					case R.id.tv_o3:
						itemflag = 1;
						index = 2;
						initAirItemOverLay(2);
						break;
					case R.id.tv_so2:
						index = 4;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(4);
						break;
					case R.id.tv_no2:
						itemflag = 0;
						index = 1;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(1);
						break;
					case R.id.tv_co:
						index = 5;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(5);
						break;
					case R.id.tv_aqi:
						index = 6;
						itemflag = 2;
						img_standard.setImageResource(R.drawable.standard_air);
						img_standard.setVisibility(View.VISIBLE);
						initAQIOverLay();
						break;
				}
				// Highlights the clicked tab, then updates the caption from the index chosen
				// above.
				intview(v);
				item_index = index;
				txt_info.setText(itemTitle[Page_Flag][item_index]);
			}
		});

		// Same switch as above; for this view only the PM2.5 case runs.
		tv_pm25.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
				int index = 0;
				switch (v.getId()) {
					case R.id.tv_pm25:
						itemflag = 0;
						index = 0;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(0);
						break;
					case R.id.tv_pm10:
						index = 3;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(3);
						break;
					case R.id.tv_o3:
						itemflag = 1;
						index = 2;
						initAirItemOverLay(2);
						break;
					case R.id.tv_so2:
						index = 4;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(4);
						break;
					case R.id.tv_no2:
						itemflag = 0;
						index = 1;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(1);
						break;
					case R.id.tv_co:
						index = 5;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(5);
						break;
					case R.id.tv_aqi:
						index = 6;
						itemflag = 2;
						img_standard.setImageResource(R.drawable.standard_air);
						img_standard.setVisibility(View.VISIBLE);
						initAQIOverLay();
						break;
				}
				intview(v);
				item_index = index;
				txt_info.setText(itemTitle[Page_Flag][item_index]);
			}
		});
		// For this view the PM10 case runs, which sets itemflag to 0 so the 24-hour label is used.
		tv_pm10.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
				int index = 0;
				switch (v.getId()) {
					case R.id.tv_pm25:
						itemflag = 0;
						index = 0;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(0);
						break;
					case R.id.tv_pm10:
						itemflag = 0;
						index = 3;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(3);
						break;
					case R.id.tv_o3:
						itemflag = 1;
						index = 2;
						initAirItemOverLay(2);
						break;
					case R.id.tv_so2:
						index = 4;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(4);
						break;
					case R.id.tv_no2:
						itemflag = 0;
						index = 1;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(1);
						break;
					case R.id.tv_co:
						index = 5;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(5);
						break;
					case R.id.tv_aqi:
						index = 6;
						itemflag = 2;
						img_standard.setImageResource(R.drawable.standard_air);
						img_standard.setVisibility(View.VISIBLE);
						initAQIOverLay();
						break;
				}
				intview(v);
				item_index = index;
				txt_info.setText(itemTitle[Page_Flag][item_index]);
			}
		});
		// Only the SO2 case runs here, with itemflag 0 and index 4.
		tv_so2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
				int index = 0;
				switch (v.getId()) {
					case R.id.tv_pm25:
						itemflag = 0;
						index = 0;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(0);
						break;
					case R.id.tv_pm10:
						index = 3;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(3);
						break;
					case R.id.tv_o3:
						itemflag = 1;
						index = 2;
						initAirItemOverLay(2);
						break;
					case R.id.tv_so2:
						itemflag = 0;
						index = 4;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(4);
						break;
					case R.id.tv_no2:
						itemflag = 0;
						index = 1;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(1);
						break;
					case R.id.tv_co:
						index = 5;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(5);
						break;
					case R.id.tv_aqi:
						index = 6;
						itemflag = 2;
						img_standard.setImageResource(R.drawable.standard_air);
						img_standard.setVisibility(View.VISIBLE);
						initAQIOverLay();
						break;
				}
				intview(v);
				item_index = index;
				txt_info.setText(itemTitle[Page_Flag][item_index]);
			}
		});

		// Only the NO2 case runs here, with itemflag 0 and index 1.
		tv_no2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
				int index = 0;
				switch (v.getId()) {
					case R.id.tv_pm25:
						itemflag = 0;
						index = 0;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(0);
						break;
					case R.id.tv_pm10:
						index = 3;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(3);
						break;
					case R.id.tv_o3:
						itemflag = 1;
						index = 2;
						initAirItemOverLay(2);
						break;
					case R.id.tv_so2:
						index = 4;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(4);
						break;
					case R.id.tv_no2:
						itemflag = 0;
						index = 1;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(1);
						break;
					case R.id.tv_co:
						index = 5;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(5);
						break;
					case R.id.tv_aqi:
						index = 6;
						itemflag = 2;
						img_standard.setImageResource(R.drawable.standard_air);
						img_standard.setVisibility(View.VISIBLE);
						initAQIOverLay();
						break;
				}
				intview(v);
				item_index = index;
				txt_info.setText(itemTitle[Page_Flag][item_index]);
			}
		});
		// Only the O3 case runs here.
		tv_o3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
				int index = 0;
				switch (v.getId()) {
					case R.id.tv_pm25:
						itemflag = 0;
						index = 0;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(0);
						break;
					case R.id.tv_pm10:
						index = 3;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(3);
						break;
					// O3 sets itemflag 1 so titles use the 8-hour label, and it leaves
					// img_standard as it is.
					case R.id.tv_o3:
						itemflag = 1;
						index = 2;
						initAirItemOverLay(2);
						break;
					case R.id.tv_so2:
						index = 4;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(4);
						break;
					case R.id.tv_no2:
						itemflag = 0;
						index = 1;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(1);
						break;
					case R.id.tv_co:
						index = 5;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(5);
						break;
					case R.id.tv_aqi:
						index = 6;
						itemflag = 2;
						img_standard.setImageResource(R.drawable.standard_air);
						img_standard.setVisibility(View.VISIBLE);
						initAQIOverLay();
						break;
				}
				intview(v);
				item_index = index;
				txt_info.setText(itemTitle[Page_Flag][item_index]);
			}
		});
		// Only the CO case runs here; index 5 sends item 106, which SetAirItemData shows in mg/m³.
		tv_co.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
				int index = 0;
				switch (v.getId()) {
					case R.id.tv_pm25:
						itemflag = 0;
						index = 0;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(0);
						break;
					case R.id.tv_pm10:
						index = 3;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(3);
						break;
					case R.id.tv_o3:
						itemflag = 1;
						index = 2;
						initAirItemOverLay(2);
						break;
					case R.id.tv_so2:
						index = 4;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(4);
						break;
					case R.id.tv_no2:
						itemflag = 0;
						index = 1;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(1);
						break;
					case R.id.tv_co:
						itemflag = 0;
						index = 5;
						img_standard.setVisibility(View.GONE);
						initAirItemOverLay(5);
						break;
					case R.id.tv_aqi:
						index = 6;
						itemflag = 2;
						img_standard.setImageResource(R.drawable.standard_air);
						img_standard.setVisibility(View.VISIBLE);
						initAQIOverLay();
						break;
				}
				intview(v);
				item_index = index;
				txt_info.setText(itemTitle[Page_Flag][item_index]);
			}
		});
		// Entries come from getData, whose order matches row 1 of itemTitle and itemcode, so the
		// list position doubles as the item index.
		listview_chaxun.setAdapter(new ArrayAdapter<String>(this,
				R.layout.xxcx_chaxun_item, getData()));
		listview_chaxun.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				mBaiduMap.hideInfoWindow();
				item_index = position;
				// The caption changes before the Page_Flag check, so it updates even when no data
				// is loaded.
				txt_info.setText(itemTitle[Page_Flag][item_index]);
				if (Page_Flag == 1) {
					switch (position) {
						case 0:
							itemflag = 0;
							img_standard.setVisibility(View.GONE);
							initAirItemOverLay(position);
							break;
						case 1:
							itemflag = 0;
							img_standard.setVisibility(View.GONE);
							initAirItemOverLay(position);
							break;
						case 2:
							itemflag = 1;
							initAirItemOverLay(position);
							break;
						case 3:
							itemflag = 0;
							img_standard.setVisibility(View.GONE);
							initAirItemOverLay(position);
							break;
						case 4:
							itemflag = 0;
							img_standard.setVisibility(View.GONE);
							initAirItemOverLay(position);
							break;
						case 5:
							itemflag = 0;
							img_standard.setVisibility(View.GONE);
							initAirItemOverLay(position);
							break;
						// Position 6 is AQI, the only pick that goes through initAQIOverLay.
						case 6:
							itemflag = 2;
							img_standard.setImageResource(R.drawable.standard_air);
							img_standard.setVisibility(View.VISIBLE);
							initAQIOverLay();
							break;
					}

				}
				// The query panel closes after any pick.
				mapChaxun.setVisibility(View.GONE);
			}
		});
		// One listener for the panel toggles, the map type buttons and the location button.
		// Opening the query or layer panel closes the other, so these buttons show at most one
		// panel at a time.
		OnClickListener btn_layer_click_listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.baidu_map_chaxun:
						if (mapChaxun.getVisibility() == View.GONE) {
							mapChaxun.setVisibility(View.VISIBLE);
							mapLayer.setVisibility(View.GONE);
						} else {
							mapChaxun.setVisibility(View.GONE);
						}
						break;
					case R.id.baidu_map_layer:
						if (mapLayer.getVisibility() == View.GONE) {
							mapLayer.setVisibility(View.VISIBLE);
							mapChaxun.setVisibility(View.GONE);
						} else {
							mapLayer.setVisibility(View.GONE);
						}
						break;
					case R.id.baidu_map_plain:
						plainLayerButton
								.setImageResource(R.drawable.map_mode_plain_selected);
						satelliteLayerButton
								.setImageResource(R.drawable.map_mode_satellite_normal);
						// 设置地图类型为普通地图
						mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
						break;
					case R.id.baidu_map_satellite:
						plainLayerButton
								.setImageResource(R.drawable.map_mode_plain_normal);
						satelliteLayerButton
								.setImageResource(R.drawable.map_mode_satellite_selected);

						// 设置地图类型为卫星地图
						mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
						break;
					case R.id.baidu_my_location:
						// 手动定位标记为true
						isRequest = true;
						Toast.makeText(CityAirMapActivity.this, "正在定位…",
								Toast.LENGTH_SHORT).show();
						break;
				}
			}
		};
		showLayerButton.setOnClickListener(btn_layer_click_listener);
		showSearchButton.setOnClickListener(btn_layer_click_listener);
		plainLayerButton.setOnClickListener(btn_layer_click_listener);
		satelliteLayerButton.setOnClickListener(btn_layer_click_listener);
		locButton.setOnClickListener(btn_layer_click_listener);
	}

	/**
	 * Request body for one item: station code "0" plus the code at index in itemcode[Page_Flag].
	 * With row 1 the index must be 0 to 5, because AQI (6) has no code here and uses PostAQIData.
	 */
	private List<BasicNameValuePair> PostAirItemData(int index) {

		List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
		data.add(new BasicNameValuePair("strStCode", "0"));
		data.add(new BasicNameValuePair("strItem", itemcode[Page_Flag][index]));
		return data;

	}

	private void initAirItemOverLay(int index) {
		// 进度框
		showDialog(259);
		// 开线程，抓取数据
		String uris = "/AirService/GetAirDeployHours";
		// Same request flow as initAQIOverLay, but always on the hourly item path;
		// AirItemCallBackListener calls SetAirItemData to draw.
		ThreadPoolUtils.execute(new DoHttpRequest(0, uris,
				PostAirItemData(index), new AirItemCallBackListener(), this,
				new DoHttpRequest.OperatingDataListener() {
					@Override
					public void callOperatingData(String result) {
						Type type = new TypeToken<List<SubStationModel>>() {
						}.getType();
						AirSubStationList = (List<SubStationModel>) JsonHelper
								.parseObject(result, type);
						mBaiduMap.clear();
					}
				}, null));

	}

	/**
	 * Labels for the query list, in the order of itemcode[1] and itemTitle[1]; any other Page_Flag
	 * gives an empty list.
	 */
	private List<String> getData() {
		List<String> data = new ArrayList<String>();
		if (Page_Flag == 1) {
			data.add("PM2.5");
			data.add("NO2");
			data.add("O3");
			data.add("PM10");
			data.add("SO2");
			data.add("CO");
			data.add("AQI");

		}
		return data;
	}

	/**
	 * Draws one marker per station for the current item, with a three-field title: name with item,
	 * hourly value and longer average. It calls AirSubStationList.size() directly, so a parse
	 * listener must have set the list first. Every marker here uses colorArr[0].
	 */
	private void SetAirItemData() {
		removeDialog(259);
		if (AirSubStationList.size() > 0) {
			int color = colorArr[0];// 默认颜色
			for (SubStationModel ss : AirSubStationList) {
				// 经度和纬度不能为空
				if (ss.strLongitued != null && !ss.strLongitued.equals("")
						&& ss.strLatitude != null && !ss.strLatitude.equals("")) {
					double lon = Double.parseDouble(ss.strLongitued);
					double lat = Double.parseDouble(ss.strLatitude);
					LatLng point = new LatLng(lat, lon);
					// 标签
					MarkerOptions option = new MarkerOptions().position(point);
					String title = "";
					String hourAvg = ss.strHourAvg;
					String valueAvg = ss.strValueAvg;
					// Reset per station, so an earlier mg/m³ row does not carry over to the next
					// one.
					itemunit = "ug/m³";
					// Item code 106 is shown in mg/m³ with one decimal, so the hourly and average
					// values are divided by 1000. For example, "1300" becomes "1.3". "--" and ""
					// are passed through unchanged; any other non-numeric text throws
					// NumberFormatException.
					if ("106".equals(ss.strItemCode)) {
						itemunit = "mg/m³";
						if (!"--".equals(ss.strHourAvg)
								&& !"".equals(ss.strHourAvg)) {
							DecimalFormat df3 = new DecimalFormat("0.0");
							// The converted string is kept in a local, so the model object keeps
							// its original value.
							hourAvg = df3.format(Double
									.valueOf(ss.strHourAvg) / 1000);
						}
						if (!"--".equals(ss.strValueAvg)
								&& !"".equals(ss.strValueAvg)) {
							DecimalFormat df3 = new DecimalFormat("0.0");
							valueAvg = df3.format(Double
									.valueOf(ss.strValueAvg) / 1000);
						}
					}
					// itemflag 0 labels the two values with itemtime1, and any other flag (O3 sets
					// 1) uses itemtime2.
					if (this.itemflag == 0) {
						title = ss.strPName + "  " + ss.strItemName + "|"
								+ itemtime1[0] + hourAvg + itemunit + "|"
								+ itemtime1[1] + valueAvg + itemunit;
					} else {
						title = ss.strPName + "  " + ss.strItemName + "|"
								+ itemtime2[0] + hourAvg + itemunit + "|"
								+ itemtime2[1] + valueAvg + itemunit;
					}

					option.title(title);
					// The marker shows the hourly value, already converted for 106, either alone
					// or above the station name, depending on moretext.
					if (!moretext)
						option.icon(drawTextAtDrawable(color, R.color.white,
								hourAvg));
					else
						option.icon(drawMoreTextAtDrawable(color,
								R.color.white, hourAvg, ss.strPName));

					mBaiduMap.addOverlay(option);
				}
			}
		}
	}

	/**
	 * Tab views looked up in initListener; intview resets all seven together.
	 */
	private TextView tv_aqi;
	private TextView tv_pm25;
	private TextView tv_no2;
	private TextView tv_o3;
	private TextView tv_co;
	private TextView tv_so2;
	private TextView tv_pm10;

	/**
	 * Handles header and module menu clicks. Home closes this screen and moduleText toggles the
	 * module list. The two module entries open their map activity and finish this one, so it does
	 * not stay in the back stack.
	 */
	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.home){
			finish();
		}else if(view.getId() == R.id.moduleText) {
			if(module_list.getVisibility() == View.VISIBLE)//修改显示标志
				module_list.setVisibility(View.GONE);
			else
				module_list.setVisibility(View.VISIBLE);
		}else if(view.getId()==R.id.id_module_wgh){
			module_list.setVisibility(View.GONE);
			Intent intent = new Intent();
			intent.setClass(this, WghMapActivity.class);
			startActivity(intent);

			finish();
		}else if(view.getId()==R.id.id_module_micro){
			module_list.setVisibility(View.GONE);
			Intent intent = new Intent();
			intent.setClass(this, MicroMapActivity.class);
			startActivity(intent);

			finish();
		}
	}

	/**
	 * AQI数据
	 */
	private class AQICallBackListener implements
			DoHttpRequest.CallbackListener {
		/**
		 * The result string is ignored; SetAQIData draws from AirSubStationList, which the parse
		 * listener fills.
		 */
		@Override
		public void callBack(String result) {
			SetAQIData();
		}
	}

	private class AirItemCallBackListener implements
			DoHttpRequest.CallbackListener {
		/**
		 * Item counterpart of AQICallBackListener: the result string is ignored and SetAirItemData
		 * draws from the stored list.
		 */
		@Override
		public void callBack(String result) {
			SetAirItemData();
		}
	}

	/**
	 * Resets all seven tab backgrounds to white and highlights the clicked view in lightgreen;
	 * moduleText is never highlighted.
	 */
	private void intview(View view) {
		tv_pm25.setBackgroundColor(getResources().getColor(R.color.white));
		tv_no2.setBackgroundColor(getResources().getColor(R.color.white));
		tv_o3.setBackgroundColor(getResources().getColor(R.color.white));
		tv_pm10.setBackgroundColor(getResources().getColor(R.color.white));
		tv_so2.setBackgroundColor(getResources().getColor(R.color.white));
		tv_co.setBackgroundColor(getResources().getColor(R.color.white));
		tv_aqi.setBackgroundColor(getResources().getColor(R.color.white));

		if (view.getId() != R.id.moduleText) {
			view.setBackgroundColor(getResources().getColor(R.color.lightgreen));
		}
	}

	/**
	 * 在marker上绘制文字
	 *
	 * @param a_color 颜色a
	 * @param b_color 颜色b
	 * @param text
	 * @return bitmap
	 */
	private BitmapDescriptor drawTextAtDrawable(int a_color, int b_color,
												String text) {
		// Builds a label bitmap: a gray2 rounded frame, an a_color fill inset by one pixel, and
		// the text in b_color; both colors are resource ids. For example, if the 16 dp size comes
		// to 48 px and the text measures 30 px, the bitmap is 32 x 50.
		Paint paint = new Paint();
		Bitmap bitmap;
		int len = UtilTool.dip2px(this, 16);// 字体大小
		paint.setTextSize(len);// 设置字体大小
		int wd = 0;
		wd = (int) paint.measureText(text); // 得到总体长度

		int a = wd + 2;
		int b = len + 2;
		// 产生一个同样大小的位图
		bitmap = Bitmap.createBitmap(a, b, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// 圆角矩形
		paint.setColor(getResources().getColor(R.color.gray2));// 设置绘图颜色
		RectF rect2 = new RectF(0, 0, a, b);// 设置个长方形
		canvas.drawRoundRect(rect2, 5, 5, paint);// 第二个参数是x半径，第三个参数是y半径

		paint.setColor(getResources().getColor(a_color));// 设置绘图颜色
		RectF rect = new RectF(1, 1, wd + 1, len + 1);// 设置个长方形
		canvas.drawRoundRect(rect, 5, 5, paint);// 第二个参数是x半径，第三个参数是y半径

		paint.setColor(getResources().getColor(b_color)); // 设置绘图颜色
		// The baseline sits at len - 4, which is 44 in the example, leaving 6 pixels below it
		// inside the len + 2 height.
		canvas.drawText(text, 0, len - 4, paint); // 绘制上去字，第一个是string内容 x ,y 轴，paint画笔
		canvas.save();
		canvas.restore();
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}

	/**
	 * 在marker上绘制文字
	 *
	 * @param a_color
	 *            颜色a
	 * @param b_color
	 *            颜色b
	 * @param str
	 *            第一行文本
	 * @param str2
	 *            第二行文本
	 * @return bitmap
	 */
	private BitmapDescriptor drawMoreTextAtDrawable(int a_color, int b_color,
													String str, String str2) {

		// Two-line label: the second string in black at 12 dp on top, then the first string in
		// b_color over an a_color box with a gray2 frame. The bitmap is as wide as the wider line
		// plus 2, and len + wd1 + 7 tall.
		Paint paint = new Paint();
		Bitmap bitmap;
		int len = UtilTool.dip2px(this, 16);// 字体大小
		int len1 = len;
		paint.setTextSize(len);// 设置第一行字体大小
		int wd = 0;
		wd = (int) paint.measureText(str); // 得到第一行总体长度
		int wd1 = UtilTool.dip2px(this, 12);// 第二行字体
		paint.setTextSize(wd1);// 设置第二行字体大小
		int wd2 = (int) paint.measureText(str2); // 得到第二行总体长度

		int a = 0;
		int b = 0;
		// Both branches give the same height; only the width follows the wider line.
		if (wd > wd2) {
			a = wd + 2;
			b = len + wd1 + 2 + 5;
		} else {
			a = wd2 + 2;
			b = len + wd1 + 2 + 5;
		}
		// 产生一个同样大小的位图
		bitmap = Bitmap.createBitmap(a, b, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		paint.setColor(getResources().getColor(R.color.gray2));// 设置绘图颜色
		// When the second line is wider, the box is centered under it, offset by half the width
		// difference (integer division before abs). For example, wd 40 and wd2 100 give x 30 and
		// x1 72, a 42-pixel frame in a 102-pixel bitmap; when wd is wider the frame runs from 0 to
		// wd + 2.
		float x = wd > wd2 ? 0 : Math.abs((wd - wd2) / 2);
		float x1 = wd > wd2 ? wd + 2 : (wd + wd2) / 2 + 2;
		float y = len + wd1 + 5;
		// The frame starts at wd1 + 5, just below the top line whose baseline is wd1, and runs to
		// the bottom. For example, len 48 and wd1 36 give a frame from 41 to 91 and a fill from 42
		// to 90.
		RectF rect2 = new RectF(x, wd1 + 5, x1, b);// 设置个长方形
		canvas.drawRoundRect(rect2, 5, 5, paint); // 第二个参数是x半径，第三个参数是y半径

		paint.setColor(getResources().getColor(a_color));// 设置绘图颜色
		x = wd > wd2 ? 1 : Math.abs((wd - wd2) / 2) + 1;
		x1 = wd > wd2 ? wd + 1 : (wd + wd2) / 2 + 1;
		y = len + wd1 + 1 + 5;
		RectF rect = new RectF(x, wd1 + 1 + 5, x1, y);// 设置个长方形
		canvas.drawRoundRect(rect, 5, 5, paint);// 第二个参数是x半径，第三个参数是y半径

		paint.setColor(getResources().getColor(b_color));// 设置绘图颜色
		paint.setTextSize(len1);// 设置第一行字体大小
		x = wd > wd2 ? 0 : Math.abs((wd - wd2) / 2);
		// The first line's baseline is len + wd1 + 1, which is 85 in the example above and falls
		// inside the fill.
		y = len + wd1 - 4 + 5;
		canvas.drawText(str, x, y, paint); // 绘制上去第一行字，第一个是string内容 x ,y 轴，paint画笔
		paint.setColor(Color.BLACK);// 设置绘图颜色
		paint.setTextSize(wd1);// 设置第二行字体大小
		// The second line is centered only when the first is wider; otherwise it starts at 0 and
		// sets the width.
		x = wd > wd2 ? Math.abs((wd - wd2) / 2) : 0;
		canvas.drawText(str2, x, wd1 , paint); // 绘制上去第二行字
		canvas.save();
		canvas.restore();
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}


	/**
	 * Stops the location client started in onCreate before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		// 停止定位
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * Builds the progress dialog for ids 257, 258 and 259, each with its own message string, and
	 * shows it here. The code in this class uses 259 around both requests, and the draw methods
	 * close it again with removeDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case 257:// 耗时操作
				dialog = CustomDialog.createProgressDialog(this,
						getString(R.string.dialog_init));
				dialog.show();
				break;
			case 258:// 耗时操作
				dialog = CustomDialog.createProgressDialog(this,
						getString(R.string.dialog_loadtubiao));
				dialog.show();
				break;
			case 259:// 耗时操作
				dialog = CustomDialog.createProgressDialog(this,
						getString(R.string.dialog_load));
				dialog.show();
				break;
			default:
				return super.onCreateDialog(id);
		}
		return dialog;
	}

}
