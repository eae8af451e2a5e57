/*
 * Shows one street's position on a Baidu map, with a PM10 or PM2.5 tile layer drawn over it.
 * onCreate reads the street's coordinates, identifiers and readings from the launching Intent,
 * then centres and limits the map. It then starts the location client, wires the listeners, and
 * adds the tile overlay and the street marker. Tapping the PM10 or PM2.5 label sets pmflag, clears
 * the map, and re-adds the marker and a new tile layer. The tile provider reads pmflag and
 * dataflag whenever it builds a URL. setMarker packs the popup text into the marker title as
 * pipe-separated fields, and initAir splits them back out in the same order, so the two must
 * change together.
 */
package com.zalterio.airquality.activity.airsubrank;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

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
import com.baidu.mapapi.map.TileOverlay;
import com.baidu.mapapi.map.TileOverlayOptions;
import com.baidu.mapapi.map.UrlTileProvider;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.zalterio.airquality.R;
import com.zalterio.airquality.model.TwonsRealTimeModel;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.UtilTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StreepRankMapActivity extends Activity implements OnClickListener {

	private ImageView back;
	private ImageButton locButton;
	private LinearLayout mapLayer;
	/**
	 * Set to null in onDestroy; the location listener checks for null so it ignores fixes that
	 * arrive after the view is destroyed.
	 */
	private MapView mMapView = null;
	private LocationListenner locListener = new LocationListenner();


	private TextView txt_info;//显示的时间
	private TextView txt_update;//截止的时间

	private BaiduMap mBaiduMap;

	private LocationClient mLocClient;
	private MyLocationData locData = null;
	//是否请求定位的标识
	boolean isRequest = false;

	//是否是第一次定位
	boolean isFirstLoc = false;



	String streetName;//街道名称
	String district; //所属区
	String town;
	/**
	 * Filled from getDoubleExtra with a default of 0, so a missing extra centres the map and
	 * marker at latitude/longitude 0.
	 */
	Double lng;//当前打开街道位置的经度
	Double lat;//当前打开街道位置的纬度
	String street; //街道编号
	String pm25; //pm25值
	String pm10;	//pm10值

	private final int colorArr[] = {R.color.aircolor1,R.color.aircolor2,R.color.aircolor3,R.color.aircolor4,R.color.aircolor5,R.color.aircolor6};

	private LinearLayout ly_pm;
	private TextView tv_pm10;
	private TextView tv_pm25;
	/**
	 * 0 selects PM10 tiles and 1 selects PM2.5 tiles; the tile provider reads it each time it
	 * builds a URL.
	 */
	private int pmflag=0;//标记当前选中的按钮
	private View viewPop = null;

	private ImageButton showLayerButton = null;
	ImageView plainLayerButton;
	ImageView satelliteLayerButton;

	private TileOverlay tileOverlay;

	/**
	 * 数据类型标识，"0"表示按旬显示
	 */
	private String dataflag="0";
	private List<TwonsRealTimeModel> wghStationList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The permission request is asynchronous and its result is not awaited, so the map and the
		// location client start whether or not it is granted.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
				PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},0x1);
		}
		setContentView(R.layout.streat_activity_map);

		Intent intent = getIntent();
		lat = intent.getDoubleExtra("lat", 0);
		lng = intent.getDoubleExtra("lng", 0);
		street=intent.getStringExtra("street");
		pm10=intent.getStringExtra("pm10");
		pm25=intent.getStringExtra("pm25");
		streetName=intent.getStringExtra("streetName");
		// If the extra is absent this is null; every test uses "0".equals(dataflag), so null falls
		// through to the daily branch rather than throwing.
		dataflag=intent.getStringExtra("dataflag");
		district=intent.getStringExtra("district");
		town=intent.getStringExtra("town");

		initView();
		mBaiduMap=mMapView.getMap();

		// 设置的地图状态
		mBaiduMap.setMaxAndMinZoomLevel(18,12);
		// Zoom 16 lies inside the 12–18 range set just above, so the initial status is not
		// clamped.
		MapStatusUpdate xx = MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat,lng), 16);

		mBaiduMap.setMapStatus(xx);
		mMapView.showZoomControls(false);
		mMapView.setMapCustomEnable(true);
		mMapView.showScaleControl(false);
		// On top of showZoomControls(false), hides every direct child of the MapView that is an
		// ImageView or a ZoomControls.
		int count = mMapView.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ImageView) {
				child.setVisibility(View.INVISIBLE);
			}
			if (child instanceof ZoomControls) {
				child.setVisibility(View.INVISIBLE);
			}
		}


		//开启图层定位
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(locListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A non-zero span of 1000 ms makes the client report repeatedly, so onReceiveLocation runs
		// about once a second until the client is stopped in onDestroy.
		option.setScanSpan(1000);
		//可选，设置发起定位请求的间隔，int类型，单位ms
		//如果设置为0，则代表单次定位，即仅定位一次，默认为0
		//如果设置非0，需设置1000ms以上才有效
		mLocClient.setLocOption(option);
		mLocClient.start();

		// Must run after initView and after mBaiduMap is assigned. It also looks up mapLayer,
		// which the touch listener registered inside it dereferences.
		initListener();

		initPicturMap();
		initStreetMarkerOverLay();

		StatusBarUtil.setToolbarColor(this);

	}


	private void initView(){
		mMapView = (MapView) findViewById(R.id.bmapView);
		back=(ImageView) findViewById(R.id.home);
		back.setOnClickListener(this);
		locButton=(ImageButton) findViewById(R.id.baidu_my_location);
		//圆角矩形
		ly_pm = (LinearLayout) findViewById(R.id.ly_pm);
		tv_pm10 = (TextView) findViewById(R.id.tv_pm10);
		tv_pm25 = (TextView) findViewById(R.id.tv_pm25);
		tv_pm10.setOnClickListener(this);//底部pm
		tv_pm25.setOnClickListener(this);
		txt_info = (TextView) findViewById(R.id.txt_info);
		txt_update = (TextView) findViewById(R.id.txt_update);
	}


	private void initPicturMap(){
		// Subtracts 86,400,000 ms (one day) from now; the formatted date goes into every tile URL
		// path and into the daily deadline label.
		Date d=new Date(new Date().getTime()-24*60*60*1000);
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String Stringd=sdf.format(d);//获取前一天时间 用于pm图

		SimpleDateFormat sdfd=new SimpleDateFormat("yyyy年MM月dd日");
		//获取当前的
		String nowdate=new SimpleDateFormat( "yyyy-MM-dd").format(new Date(
				System.currentTimeMillis()));

		// In ten-day mode the label names the last finished period. Days 1–10 show the previous
		// month's last period, days 11–20 the current month's first period, and day 21 onward its
		// middle period. For example, day 5 of month "07" gives "6月下旬", because the month is
		// re-parsed to an int and the zero padding is lost. Day 25 gives "07月中旬". In January the
		// previous-month branch wraps to December of the previous year.
		if("0".equals(dataflag)){
			int day= Integer.parseInt(nowdate.split("-")[2]);
			if(day<11){
				int month=Integer.parseInt(nowdate.split("-")[1]);
				if(month==1){
					//当前为1月上旬时，显示的是去年12月下旬的数据
					txt_update.setText("截止日期:"+(Integer.parseInt(nowdate.split("-")[0])-1+"年12月下旬"));
				}else{
					txt_update.setText("截止日期:"+nowdate.split("-")[0]+"年"+(Integer.parseInt(nowdate.split("-")[1])-1+"月下旬"));
				}

			}else if(day<21){
				txt_update.setText("截止日期:"+nowdate.split("-")[0]+"年"+nowdate.split("-")[1]+"月上旬");
			}else{
				txt_update.setText("截止日期:"+nowdate.split("-")[0]+"年"+nowdate.split("-")[1]+"月中旬");
			}
		}else{
			// Daily mode shows yesterday's date in the long Chinese format; this branch uses a
			// full-width colon, unlike the ten-day labels.
			txt_update.setText("截止日期："+sdfd.format(d));
		}




		//最新的
		String xuurlpm25Stringd="http://tiles.example/calc/car_api_py/car_summary_get_api"
				+"/get_summary_tile/275"
				+"/%E6%9C%80%E8%BF%91%E6%97%AC%E5%8F%A0%E5%8A%A0"
				+ "/" + Stringd
				+ "/bd09?"
				+"colormap_dyn_type=static&draw_value=pm25&x={x}&y={y}&z={z}";

		// The four templates differ only in one period path segment (the first pair is used when
		// dataflag is "0") and in draw_value. All embed yesterday's date, and the SDK fills {x},
		// {y} and {z} per tile.
		String xuurlpm10Stringd="http://tiles.example/calc/car_api_py/car_summary_get_api"
				+"/get_summary_tile/275"
				+"/%E6%9C%80%E8%BF%91%E6%97%AC%E5%8F%A0%E5%8A%A0"
				+ "/" + Stringd
				+ "/bd09?"
				+"colormap_dyn_type=static&draw_value=pm10&x={x}&y={y}&z={z}";

		final String urlpm25Stringd="http://tiles.example/calc/car_api_py/car_summary_get_api"
				+"/get_summary_tile/275"
				+"/%E6%9C%88%E5%8F%A0%E5%8A%A0"
				+ "/" + Stringd
				+ "/bd09?"
				+"colormap_dyn_type=static&draw_value=pm25&x={x}&y={y}&z={z}";

		final	String urlpm10Stringd ="http://tiles.example/calc/car_api_py/car_summary_get_api"
				+"/get_summary_tile/275"
				+"/%E6%9C%88%E5%8F%A0%E5%8A%A0"
				+ "/" + Stringd
				+ "/bd09?"
				+"colormap_dyn_type=static&draw_value=pm10&x={x}&y={y}&z={z}";

		// Picks one of the four URL templates from pmflag and dataflag. The templates are fixed
		// when initPicturMap runs, which is why onClick rebuilds the overlay instead of only
		// changing pmflag.
		UrlTileProvider tileProvider = new UrlTileProvider() {
			@Override
			public String getTileUrl() {

				if(pmflag==0){
					if("0".equals(dataflag)){
						Log.d("url",xuurlpm10Stringd);
						return xuurlpm10Stringd;
					} else {
						Log.d("url",urlpm10Stringd);
						return urlpm10Stringd;
					}
				}else{
					if("0".equals(dataflag)){
						Log.d("url",xuurlpm25Stringd);
						return xuurlpm25Stringd;
					} else {
						Log.d("url",urlpm25Stringd);
						return urlpm25Stringd;
					}
				}
			}

			@Override
			public int getMaxDisLevel() {
				return 18;
			}

			@Override
			public int getMinDisLevel() {
				return 12;
			}
		};
		TileOverlayOptions options=new TileOverlayOptions();

		// Latitude ±80 and longitude ±180 make the overlay bounds span almost the whole map, so
		// tiles are requested wherever the user pans.
		LatLng northeast = new LatLng(80, 180);
		LatLng southwest = new LatLng(-80, -180);

		// Passes 240 × 1024 × 1024 = 251,658,240 as the tile cache limit. The returned overlay is
		// kept so onClick can remove it before adding the next one.
		tileOverlay =mBaiduMap.addTileLayer(options.tileProvider(tileProvider)

				.setMaxTileTmp(1024*1024*240)
				.setPositionFromBounds(new LatLngBounds.Builder().include(northeast)
						.include(southwest)
						.build()));

	}

	@Override
	protected void onStart() {
		super.onStart();
	}


	private void initStreetMarkerOverLay() {
		setMarker();
	}

	/**
	 * 设置当前街道位置的Marker
	 */
	private void setMarker() {
		//构建Marker图标
		MarkerOptions markerOption = new MarkerOptions();
		// Uses the Intent coordinates, the same point the map was centred on in onCreate.
		markerOption.position(new LatLng(lat, lng));
		// Builds exactly five pipe-separated fields: street id, street name, district+town, PM10
		// and PM2.5, each reading followed by the unit text from UtilTool. initAir reads indices
		// 0–4, so a "|" inside any value shifts the fields. A null extra is concatenated as the
		// text "null".
		markerOption.title(street + "|"
				+ streetName
				+ "|属于：" + district + town
				+ "|PM10：" + pm10 + "(" + UtilTool.getNewStringUg() + ")"
				+ "|PM2.5：" + pm25 + "(" + UtilTool.getNewStringUg() + ")");
		//上地图
		int colorFlag = colorArr[0];
		BitmapDescriptor LightPoint = BitmapDescriptorFactory.fromResource(R.drawable.dingwei);
		markerOption.icon(LightPoint);

		mBaiduMap.addOverlay(markerOption);

	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.home:
				finish();
				break;
			// Order matters here. removeTileOverlay drops the current layer, and clear() also
			// removes the marker, so the marker is re-added. initPicturMap then builds a new layer
			// and reassigns tileOverlay, so the next switch removes the right one.
			case R.id.tv_pm10:
				pmflag=0;
				tileOverlay.removeTileOverlay();
				ly_pm.setBackgroundResource(R.drawable.card_road_map_pm10);
				mBaiduMap.clear();
				initStreetMarkerOverLay();
				initPicturMap();
				break;
			case R.id.tv_pm25:
				pmflag=1;
				tileOverlay.removeTileOverlay();
				ly_pm.setBackgroundResource(R.drawable.card_road_map_pm25);
				mBaiduMap.clear();
				initStreetMarkerOverLay();
				initPicturMap();
				break;
		}
	}


	private void initListener() {

		//地图被触摸时
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent motionEvent) {
				// Any touch on the map collapses the layer chooser panel if it is open.
				if (mapLayer.getVisibility() == View.VISIBLE) {
					mapLayer.setVisibility(View.GONE);
				}
			}
		});
		//地图单机事件的监控
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				// A tap on empty map closes any open popup, so only one popup shows at a time.
				mBaiduMap.hideInfoWindow();
			}

			@Override
			public void onMapPoiClick(MapPoi mapPoi) {

			}


		});
		//地图状态改变监听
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

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				float bb = mBaiduMap.getMapStatus().zoom;
			}
		});
		mapLayer = (LinearLayout) findViewById(R.id.map_layer_container);
		showLayerButton = (ImageButton) findViewById(R.id.baidu_map_layer);
		plainLayerButton = (ImageView) findViewById(R.id.baidu_map_plain);
		satelliteLayerButton = (ImageView) findViewById(R.id.baidu_map_satellite);

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {

				String name = marker.getTitle();
				// Only markers with a non-empty title open a popup. A fresh view is inflated on
				// every click, and returning false leaves the SDK's default marker-click handling
				// in place.
				if (name != null && !name.equals("")) {
					viewPop = getLayoutInflater().inflate(R.layout.pop_street_rank, null);
					initAir(marker);
				}
				return false;
			}
		});
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					// Only raises the flag; the listener recentres on its next fix, roughly within
					// the one-second scan span.
					case R.id.baidu_my_location:// 地图自动定位到当前范围
						isRequest = true;

						Toast.makeText(StreepRankMapActivity.this, "正在定位…",
								Toast.LENGTH_SHORT).show();
						break;
					case R.id.baidu_map_layer:
						if (mapLayer.getVisibility() == View.GONE) {
							mapLayer.setVisibility(View.VISIBLE);
						} else {
							mapLayer.setVisibility(View.GONE);
						}
						break;
					// Swaps both icons so exactly one mode shows as selected, changes the base map
					// type, and closes the panel; the tile overlay stays on top either way.
					case R.id.baidu_map_plain:
						plainLayerButton.setImageResource(R.drawable.map_mode_plain_selected);
						satelliteLayerButton.setImageResource(R.drawable.map_mode_satellite_normal);
						mBaiduMap.setMapType(
								BaiduMap.MAP_TYPE_NORMAL);
						mapLayer.setVisibility(View.GONE);
						break;
					case R.id.baidu_map_satellite:
						plainLayerButton.setImageResource(R.drawable.map_mode_plain_normal);
						satelliteLayerButton.setImageResource(R.drawable.map_mode_satellite_selected);
						mBaiduMap.setMapType(
								BaiduMap.MAP_TYPE_SATELLITE);//卫星图
						mapLayer.setVisibility(View.GONE);
						break;

					default:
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
	 * @param marker 被点击的Marker，标题中以"|"分隔弹窗显示的内容
	 */
	private void initAir(Marker marker) {
		LinearLayout layout_air = (LinearLayout) viewPop.findViewById(R.id.pop_layout_air);
		TextView point_title = (TextView) viewPop.findViewById(R.id.point_title);
		TextView txt_zb1 = (TextView) viewPop.findViewById(R.id.txt_zb1);
		TextView txt_zb2 = (TextView) viewPop.findViewById(R.id.txt_zb2);
		TextView txt_zb3 = (TextView) viewPop.findViewById(R.id.txt_zb3);
		TextView txt_zb4 = (TextView) viewPop.findViewById(R.id.txt_zb4);

		String title = marker.getTitle();
		// The limit of -1 keeps trailing empty fields. A title such as
		// "S1|Name|属于：AB|PM10：30(u)|PM2.5：20(u)" splits into five elements. Fewer than five would
		// make the index reads below throw.
		String[] stringArray = marker.getTitle().split("\\|", -1);
		point_title.setText(stringArray[0]);
		point_title.setTextSize(16);
		txt_zb1.setText(stringArray[1]);
		txt_zb1.setMaxLines(2);
		txt_zb1.setTextSize(12);
		txt_zb1.setVisibility(View.VISIBLE);
		txt_zb2.setText(stringArray[2]);
		txt_zb2.setVisibility(View.VISIBLE);
		txt_zb3.setText(stringArray[3]);
		txt_zb3.setVisibility(View.VISIBLE);
		txt_zb4.setText(stringArray[4]);
		txt_zb4.setVisibility(View.VISIBLE);
		// Tapping the popup body also closes it.
		layout_air.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
			}
		});

		LatLng ll = marker.getPosition();
		//创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
		InfoWindow mInfoWindow = new InfoWindow(viewPop, ll, -60);
		//显示InfoWindow
		mBaiduMap.showInfoWindow(mInfoWindow);
	}


	@Override
	public void onPause() {
		// Forwards the lifecycle to the MapView, as the Baidu SDK expects for pausing and resuming
		// rendering.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}


	@Override
	public void onDestroy() {
		// The location client is stopped first and mMapView is nulled last. Any fix delivered
		// during teardown then hits the null check in the listener and returns before touching the
		// map.
		mLocClient.stop();
		mMapView.setMapCustomEnable(false);
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * Receives periodic fixes from mLocClient. It draws the device's position with the map's
	 * my-location layer and performs the recentre requested by the location button.
	 */
	public class LocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			try {
				// Accuracy comes from the fix radius, while the direction is a fixed 100 degrees
				// rather than a measured heading.
				locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				// Both flags are cleared, so one button press causes one recentre. The map moves
				// to the street position from the Intent, not to the received fix.
				if (isRequest || isFirstLoc) {
					isFirstLoc = false;
					isRequest = false;
					LatLng ll = new LatLng(lat, lng);

					MapStatusUpdate stu = MapStatusUpdateFactory.newLatLng(ll);

					mBaiduMap.animateMapStatus(stu);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
