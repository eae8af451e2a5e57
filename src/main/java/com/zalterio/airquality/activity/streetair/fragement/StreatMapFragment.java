/*
 * Shows road-level air pollution on a Baidu map as a server-drawn tile layer, with buttons that
 * switch the pollutant and switch the time window between a 1-hour and a 24-hour view. When the
 * constructor gets a detail model, that model sets the starting window and a marker position.
 * onActivityCreated then binds the views and prepares the base URLs and the query string in
 * canshu. It adds the tile layer through initPicturMap, centers the map and starts location once
 * permission is held. Each pollutant button rewrites canshu for the current dateflag, and the two
 * window buttons reset both window and pollutant; every one of them removes the old tile layer and
 * calls initPicturMap again. Tapping a marker splits its '|'-separated title into a popup, and
 * onStop hands map-tag and tab state back to the host StreetAirMainActivity.
 */
package com.zalterio.airquality.activity.streetair.fragement;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.zalterio.airquality.activity.airsubrank.StreetTownActivity;
import com.zalterio.airquality.activity.streetair.StreetAirMainActivity;
import com.zalterio.airquality.model.StreetAirDataModel;
import com.zalterio.airquality.model.SubStationModel;
import com.zalterio.airquality.model.TwonsRealTimeModel;
import com.zalterio.airquality.model.WasteForMapModel;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 功能：道路地图
 * 
 */
public class StreatMapFragment extends Fragment implements View.OnClickListener {
	// 定位相关
	private MapView mMapView = null;
	/**
	 * Taken from mMapView in onActivityCreated; every overlay, listener and camera call below goes
	 * through it, so nothing may touch it before that method runs.
	 */
	private BaiduMap mBaiduMap;
	// UI相关
	private MyLocationData locData = null;
	/**
	 * Created only in afterPermissionLoc, so it stays null when location permission was never
	 * granted; onDestroy checks for that.
	 */
	private LocationClient mLocClient;
	private LocationListenner locListener = new LocationListenner();
	/**
	 * Set by the my-location button and consumed by LocationListenner, which recenters the map on
	 * the next fix and then clears it.
	 */
	boolean isRequest = false; // 是否手动触发请求定位
	/**
	 * Starts false; LocationListenner clears it together with isRequest after one recentering.
	 */
	boolean isFirstLoc = false;// 是否首次定位
	private ImageButton showLayerButton = null;
	private ImageButton showSearchButton = null;
	private ImageView plainLayerButton = null;
	private ImageView satelliteLayerButton = null;
	private ImageButton locButton = null;
	private LinearLayout mapLayer = null;
	private LinearLayout mapChaxun = null;
	private ListView listview_chaxun = null;
	private ImageView img_standard = null;
	private TextView txt_info = null;
	/**
	 * Indexed by itemflag in initAQIOverLay; itemflag stays 0 within this class, so the first
	 * entry is the one used.
	 */
	private final String[] Server_URL_AQI = {"", "","/AirService/GetAirDeployAQI","/AirService/GetAirDeployAQIReal"};
	/**
	 * Stored from the two-argument constructor; the no-argument constructor leaves it at -1.
	 */
	private int Page_Flag = -1;
	private int item_index = 0;
	private List<SubStationModel> AirSubStationList = null;
	private List<TwonsRealTimeModel> wghStationList = null;
	private List<WasteForMapModel> WasteSubStationList = null;
	/**
	 * Row i of itemcode lines up with row i of itemname and itemTitle; row 1 of itemname carries
	 * one extra name, AQI, beyond its six codes.
	 */
	private final String[][] itemcode = { {}, {"601", "141", "108", "107","101", "106"},{"314,316", "311"},{"314", "311"},{"316", "311"},{"316", "311"}, {"201", "203", "207"}};
	private final String[][] itemname = { {}, {"PM2.5", "NO2", "O3", "PM10","SO2", "CO", "AQI"},{"COD", "氨氮"},{"CODMn", "氨氮"},{"COD", "氨氮"},{"COD", "氨氮"}, {"SO2", "NOx", "烟尘"}};
	private final String[] itemtime1 = {"最近１小时平均值：    ",  "最近２４小时平均值："};
	private final String[]itemtime2 = {"最近１小时平均值：",  "最近８小时平均值："};
	private final String[][] itemTitle = { {},
			{ "PM2.5浓度 单位:μg/m3", "NO2浓度 单位:μg/m3","O3浓度 单位:μg/m3", "PM10浓度 单位:μg/m3","SO2浓度 单位:μg/m3", "CO浓度 单位:mg/m3", "AQI指数", "温馨提示" },
			{ "COD浓度 单位mg/l", "氨氮浓度 单位mg/l" },
			{ "COD浓度 单位mg/l", "氨氮浓度 单位mg/l" },
			{ "COD浓度 单位mg/l", "氨氮浓度 单位mg/l" },
			{ "COD浓度 单位mg/l", "氨氮浓度 单位mg/l" },
			{ "SO2浓度 单位mg/m3", "NOx浓度 单位mg/m3", "烟尘浓度 单位mg/m3", } };
	/**
	 * Advice texts indexed 0 to 5 by the level numerals Ⅰ to Ⅵ in SetAQIData, which also appends
	 * that index to the marker title.
	 */
	private final String[] CXJY = { "非常适宜户外活动或锻炼","适宜户外活动或锻炼","减少户外锻炼","停止户外锻炼，减少户外活动","不适宜户外活动，户外活动时应佩戴口罩","取消不必要的户外活动"};
	
	/**
	 * Only the first entry is read, as the starting color in SetAQIData.
	 */
	private final int[] colorArr = {R.color.aircolor1,R.color.aircolor2,  R.color.aircolor3,R.color.aircolor4, R.color.aircolor5,R.color.aircolor6};
	private String itemunit = "μg/m3";
	/**
	 * Set when the popup link opens StreetTownActivity and reset in onResume; ActivityFinish reads
	 * it so that this jump does not also switch the host to its day fragment.
	 */
	private boolean jumpStreetTownActivity = false;
	/**
	 * In SetAQIData the value 2 selects the grade-style marker title, and any other value selects
	 * the advice-style title.
	 */
	private int itemflag = 0;
	/**
	 * False draws AQI-only marker icons; true draws two-line icons that add the station name.
	 */
	private boolean moretext = false;
	private boolean ismoretext = false;
	/**
	 * Records the chosen pollutant in onClick: 0 pm10, 1 pm25, 2 no_f, 3 co, 4 so2_f, 5 no2, 6 o3,
	 * 7 tvoc.
	 */
	private int pmflag=0;
	/**
	 * 0 selects 1-hour tiles and labels, 1 selects 24-hour ones; it defaults to 1 and is changed
	 * only by the constructor and the two window buttons.
	 */
	private int dateflag=1;
	/**
	 * Inflated again on every marker tap and then filled by initAir.
	 */
	private View viewPop = null;
	private String tag="";
	/**
	 * The tile layer currently on the map; initPicturMap removes it before adding a replacement.
	 */
	private TileOverlay tileOverlay;
	private LinearLayout ly_pm,ly_time;
	/**
	 * Base tile URLs set by HourData and DayData; getTileUrl appends canshu to whichever one
	 * matches dateflag.
	 */
	private String strUrlHour = "";
	private String strUrlDay = "";
	private TextView tv_pm10,tv_pm25,tv_no_f,tv_co,tv_so2_f,tv_no2,tv_o3,tv_tvoc,tv_huor,tv_real;
	/**
	 * Query string holding the window, the pollutant and the {x}/{y}/{z} tile placeholders; the
	 * last method to assign it decides which layer initPicturMap requests.
	 */
	private String canshu = "";
	/**
	 * Hour stamp from DayData in yyyy-MM-dd%20HH form; callers turn %20 back into a space before
	 * showing it.
	 */
	private String currentdated;
	String urlpm25Stringd="";
	String urlpm10Stringd="";
	
	/**
	 * Detail record for one road; it is null after the no-argument constructor or when null is
	 * passed, and then no marker is drawn and the map keeps its default center.
	 */
	private StreetAirDataModel.StreetAirDetailDataModel model;
	View mView;
	Double lat;
	Double lng;
	String street;
	String pm10;
	String pm25;
	String streetName;
	
	/**
	 * Copies the detail fields into plain fields so that setMarker and the status labels can use
	 * them; model.from must be non-null whenever model is given.
	 */
	public  StreatMapFragment(int Page_Flag, StreetAirDataModel.StreetAirDetailDataModel model) {
		super();
		this.Page_Flag = Page_Flag;
		this.model = model;
		if(model==null){
			dateflag = 1;
		}else {
			// Example: from = "1" opens on 1-hour data (dateflag 0); any other value opens on
			// 24-hour data.
			if(model.from.equals("1")){
				dateflag = 0;
			}else {
				dateflag = 1;
			}
			// Note the crossover: the field streetName receives regionName, while street receives
			// model.streetName.
			lat = this.model.lat;
			lng = this.model.lng;
			street = this.model.streetName;
			pm10 = this.model.pm10;
			pm25 = this.model.pm25;
			streetName = this.model.regionName;
		}
	}

	/**
	 * Leaves model null, Page_Flag at -1 and dateflag at 1, so the map opens on 24-hour PM10 with
	 * no road marker.
	 */
	public  StreatMapFragment() {
		super();
	}


	/**
	 * setMarker unboxes lat and lng, which are filled only when model was given, so this check
	 * keeps it from running without them.
	 */
	private void initStreetMarkerOverLay() {
		if(model!=null){
				setMarker();
		}
	}

	/**
	 * Builds a title with five '|' fields: road, start-end span, region and street, PM10, PM2.5.
	 * initAir splits it and shows fields 0 to 4 in that order.
	 */
	private void setMarker() {
		MarkerOptions mo = new MarkerOptions();
		LatLng pointll = new LatLng(lat,lng);
		mo.position(pointll);
		mo.title(model.roadName+"|"+model.start+"-"+model.end+"|属于："+model.regionName+model.streetName+
				"|PM10浓度："+pm10+"(ug/m3)"+ "|PM2.5浓度："+pm25+"(ug/m3)");
		mo.icon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei));
		// Every call adds a new overlay; the onClick cases that call mBaiduMap.clear() remove
		// earlier markers before initPicturMap adds one again.
		mBaiduMap.addOverlay(mo);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent; the views inside it are later found through
		// getActivity(), which works only once this view is attached to the activity's hierarchy.
		mView = inflater.inflate(R.layout.streat_air_map, null);
		return mView;
	}
	/**
	 * The order matters here: the views and mBaiduMap must exist before initPicturMap and
	 * initListener, and DayData must run before initPicturMap reads currentdated.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lookups go through the activity, so these ids must not also appear in another part of
		// the activity's layout.
		mMapView = (MapView) getActivity().findViewById(R.id.bmapView);
		ly_pm = (LinearLayout) getActivity().findViewById(R.id.ly_pm);
		ly_time = (LinearLayout) getActivity().findViewById(R.id.ly_time);
		tv_pm10 = (TextView) getActivity().findViewById(R.id.tv_pm10);
		tv_pm25 = (TextView) getActivity().findViewById(R.id.tv_pm25);
		tv_no_f = (TextView) getActivity().findViewById(R.id.tv_no_f);
		tv_co = (TextView) getActivity().findViewById(R.id.tv_co);
		tv_so2_f = (TextView) getActivity().findViewById(R.id.tv_so2_f);
		tv_no2 = (TextView) getActivity().findViewById(R.id.tv_no2);
		tv_o3 = (TextView) getActivity().findViewById(R.id.tv_o3);
		tv_tvoc = (TextView) getActivity().findViewById(R.id.tv_tvoc);
		tv_huor = (TextView) getActivity().findViewById(R.id.tv_huor);
		tv_real = (TextView) getActivity().findViewById(R.id.tv_real);
		 // Picks the time-window card image to match the starting dateflag.
		 if(dateflag==0){
			 ly_time.setBackgroundResource(R.drawable.card_road_map_hour);
		 }else{
			 ly_time.setBackgroundResource(R.drawable.card_road_map_24hour);
		 }
		
		
		txt_info = (TextView) getActivity().findViewById(R.id.txt_info);
		txt_info.setText(UtilTool.getNewStringUg());
		tv_pm10.setOnClickListener(this);
		tv_pm25.setOnClickListener(this);
		tv_no_f.setOnClickListener(this);
		tv_co.setOnClickListener(this);
		tv_so2_f.setOnClickListener(this);
		tv_no2.setOnClickListener(this);
		tv_o3.setOnClickListener(this);
		tv_tvoc.setOnClickListener(this);
		tv_real.setOnClickListener(this);
		tv_huor.setOnClickListener(this);
		// The zoom limits of 12 to 18 match the display levels that the tile provider reports in
		// initPicturMap.
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMaxAndMinZoomLevel(18, 12);
		// 设置中心点
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(36.669183,117.062274), 12);
		 mMapView.showZoomControls(false);
		 mMapView.showScaleControl(false);
		
		// 喷墨叠加图不显示地图，显示通用偏白地图
		mMapView.setMapCustomEnable(true);
		// Both methods assign canshu, so the later call wins: tiles start with the 24-hour pm10 query,
		// or the 1-hour pm25 one when the map opens on hourly data. initPicturMap's 24-hour branch
		// also reads currentdated, which only DayData sets.
		HourData();
		DayData();
		if (dateflag == 0) {
			HourData();
		}
		
		// Adds the first tile layer; in both branches initPicturMap also places the road marker
		// when model is present.
		initPicturMap();
		// 初始化地图覆盖事件
		initListener();
		if(model!=null){
			// Centers on the road itself, keeping zoom 12.
			msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(model.lat,model.lng), 12);
			 // 初始化道路标记覆盖物
			 initStreetMarkerOverLay();
		}
		// The map status is applied only here, after the default or road center has been chosen.
		mBaiduMap.setMapStatus(msu);

		 //适配Android 6.0 以上版本
		if ( ActivityCompat.checkSelfPermission( getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED||
				ActivityCompat.checkSelfPermission( getActivity(), Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions( getActivity(), new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION }, 1 );
		}else{
			afterPermissionLoc();
		}

	}

	/**
	 * 开始定位(适配Android 6.0权限 )
	 */
	public void afterPermissionLoc(){
		// Turns on the my-location layer, then starts a client that reports in bd09ll coordinates
		// (the ones the Baidu map uses) and asks for a fix about every 1000 ms; each fix reaches
		// LocationListenner.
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
	 * Wires the map gestures and the four layer and location buttons to a single shared click
	 * handler.
	 */
	private void initListener() {
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			// 底图触摸事件
			@Override
			public void onTouch(MotionEvent event) {
				// mapLayer is assigned later in this same method, but touches arrive only after it
				// returns, so the field is set by then.
				if (mapLayer.getVisibility() == View.VISIBLE) {
					mapLayer.setVisibility(View.GONE);
				}
			}
		});
		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			// 点标记点击事件
			@Override
			public boolean onMarkerClick(Marker marker) {
					String szTitle = marker.getTitle();
					// Markers with empty or null titles get no popup; initAir needs a title to
					// split.
					if (szTitle != null && !szTitle .equals("")) {
						viewPop = getActivity().getLayoutInflater().inflate(R.layout.pop_street_rank, null);
					initAir(marker);
				}
				return false;
			}
		});
		// These buttons are looked up in this fragment's own view, unlike the data labels in
		// onActivityCreated.
		locButton = (ImageButton) getView().findViewById(R.id.baidu_my_location);
		mapLayer = (LinearLayout) getView().findViewById( R.id.map_layer_container);
		showLayerButton = (ImageButton) getView().findViewById(R.id.baidu_map_layer);
		plainLayerButton = (ImageView) getView().findViewById(R.id.baidu_map_plain);
		satelliteLayerButton = (ImageView) getView().findViewById(R.id.baidu_map_satellite);
		View.OnClickListener onclick = new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				switch (clickedView.getId()) {
				case R.id.baidu_map_layer:
					if (mapLayer.getVisibility() == View.GONE) {
						mapLayer.setVisibility(View.VISIBLE);
					} else {
						mapLayer.setVisibility(View.GONE);
					}
					break;
				case R.id.baidu_my_location:
					// This only marks the request; the recentering happens on the next location
					// fix, so without a running location client the toast is the only effect.
					isRequest = true;
					Toast.makeText(getActivity(), "正在定位…", Toast.LENGTH_SHORT).show();
					break;
				case R.id.baidu_map_plain:
					// Swaps the two preview images so that the chosen mode looks selected, changes
					// the map type, then closes the layer panel.
					plainLayerButton.setImageResource(R.drawable.map_mode_plain_selected);
					satelliteLayerButton.setImageResource(R.drawable.map_mode_satellite_normal);
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
					mapLayer.setVisibility(View.GONE);
					break;
				case R.id.baidu_map_satellite:
					plainLayerButton.setImageResource(R.drawable.map_mode_plain_normal);
					satelliteLayerButton.setImageResource(R.drawable.map_mode_satellite_selected);
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
					mapLayer.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		};
		locButton.setOnClickListener(onclick);
		showLayerButton.setOnClickListener(onclick);
		plainLayerButton.setOnClickListener(onclick);
		satelliteLayerButton.setOnClickListener(onclick);
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapPoiClick(MapPoi poi) {
			}

			@Override
			public void onMapClick(LatLng point) {
				// A tap on empty map closes any open marker popup.
				mBaiduMap.hideInfoWindow();
			}
		});
	}

	/**
	 * 绘制道路瓦片图层
	 */	
private void initPicturMap() {
   // Removes the previous layer first, so repeated calls do not stack tile layers.
   if (tileOverlay != null&&mBaiduMap!=null) {
	   tileOverlay.removeTileOverlay();
  }
   // The provider reads dateflag and canshu when a tile URL is asked for. Example: with dateflag 0
   // and the PM2.5 query, it returns strUrlHour followed by the 1-hour pm25 query, whose {x}, {y}
   // and {z} stand for the tile coordinates.
   UrlTileProvider urlprovider = new UrlTileProvider() {
	   @Override
	   public String getTileUrl() {
		   if (dateflag==0) {
			   System.out.println("道路空气地图1小时瓦片图层请求接口-----------------:"
					   + strUrlHour+ canshu);
			return strUrlHour + canshu;
		}else{
			 System.out.println("道路空气地图24小时瓦片图层请求接口-----------------:"
					   + strUrlDay+ canshu);
			return strUrlDay + canshu;
		}
}
           
           @Override
           public int getMaxDisLevel() {
               // Matches the map's maximum zoom of 18 set in onActivityCreated.
               return 18;
           }
           @Override
           public int getMinDisLevel() {
               // Matches the map's minimum zoom of 12.
               return 12;
           }
       };
       // The bounds below span latitude -80 to 80 and longitude -180 to 180, so the layer is not
       // clipped anywhere the map can pan; the tile cache cap passed along works out to
       // 3*1024*1024*80 = 251,658,240.
       TileOverlayOptions toptions = new TileOverlayOptions();
       double mLatitude = 80;  // 纬度
       double mLongitude =180; // 经度
       LatLng mNortheast = new LatLng(mLatitude, mLongitude);
       mLatitude = -80;
       mLongitude = -180;
       LatLng mSouthwest = new LatLng(mLatitude, mLongitude);
      //使用自定义的TileProvider对象构造一个TileOverlayOption类加载瓦片图层
       tileOverlay = mBaiduMap.addTileLayer(toptions.tileProvider(urlprovider).setMaxTileTmp(3 * 1024*1024*80).setPositionFromBounds(new LatLngBounds.Builder().include(mNortheast).include(mSouthwest).build()));
       // Both branches place the road marker; they differ only in the update label. The 1-hour
       // label uses the clock's current hour, but the 24-hour label uses currentdated, which steps
       // back an hour in the first ten minutes: at 14:07 the 1-hour label shows 14 and the 24-hour
       // label shows 13.
       if (dateflag==0) {
    	   initStreetMarkerOverLay();
          ((StreetAirMainActivity) getActivity()).setUpdateTime("1小时:"+new SimpleDateFormat("yyyy-MM-dd HH").format(new Date())+"时");
}else {
	initStreetMarkerOverLay();
	// Turns yyyy-MM-dd%20HH back into "yyyy-MM-dd HH" and appends the hour mark.
	String nowtime=currentdated.replace("%20", " ")+"时";
    ((StreetAirMainActivity) getActivity()).setUpdateTime("24小时:"+nowtime);
}
}		
	/**
	 * 获取图片数据
	 */
	private void HourData() {
		long CurrentTimeMillis = System.currentTimeMillis();
		Date BeginTime = new Date();
		// In the first ten minutes of an hour the begin time steps back one hour; for example,
		// 14:07 gives 13:07, while 14:11 stays at 14:11.
		if(BeginTime.getMinutes()<=10){
			BeginTime = new Date(CurrentTimeMillis - 1 * 60 * 60 * 1000);
		}else{
			BeginTime = new Date();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");	
		// Sets the hourly base URL and resets canshu to the 1-hour PM2.5 query.
		strUrlHour = "http://tiles.example/api/jinanData/summaryTile?";
		canshu ="timeType=%E5%B0%8F%E6%97%B6&dataType=pm25&x={x}&y={y}&z={z}";
	}
/**
 * 获取24小时图片数据
 */
	private void DayData() {
		long CurrentTimeMillis = System.currentTimeMillis();
		Date BeginTime = new Date(CurrentTimeMillis);
		SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");	
		currentdated = sp.format(BeginTime);	
		// The minutes come from the text after the colon in "yyyy-MM-dd HH:mm"; for example, "07"
		// becomes 7.
		int current = Integer.valueOf(currentdated.split(":")[1]);	
		// Minutes 0 to 10 use the previous hour; for example, 14:07 gives "yyyy-MM-dd 13", and
		// 00:05 gives the previous day's 23 because the shift is done on the millisecond time.
		if(current<=10){
			BeginTime = new Date(CurrentTimeMillis - 1 * 60 * 60 * 1000);
			currentdated =sdf.format(BeginTime);
		}else{
			BeginTime = new Date();
			currentdated =sdf.format(BeginTime);
		}
		// The space is encoded so that the stamp can be placed in a URL; the label code reverses
		// this.
		currentdated=currentdated.replace(" ", "%20"); 
		strUrlDay = "http://tiles.example/api/jinanData/summaryTile?";
		// Resets canshu to the 24-hour PM10 query; this is the default layer when dateflag is 1.
		canshu ="timeType=24%E5%B0%8F%E6%97%B6&dataType=pm10&x={x}&y={y}&z={z}";
		System.out.println("-----------------:"+urlpm25Stringd);
		System.out.println("+++++++++++++++++:"+urlpm10Stringd);
	}
	@Override
	public void onClick(View v) {
		// The pollutant cases keep the current window, chosen by dateflag, and change only
		// dataType. The tv_huor and tv_real cases change the window and reset the pollutant. Every
		// case removes the tile layer before initPicturMap, which needs onActivityCreated to have
		// created tileOverlay.
		switch (v.getId()) {
		case R.id.tv_co:
			// Cases that call mBaiduMap.clear() also drop markers and any open popup before
			// initPicturMap redraws the road marker; the no_f, o3, pm10 and so2_f cases skip that
			// clear.
			pmflag=3;	
			if (dateflag==0) {
			canshu ="timeType=%E5%B0%8F%E6%97%B6&dataType=co&x={x}&y={y}&z={z}";
			}else {
			canshu ="timeType=24%E5%B0%8F%E6%97%B6&dataType=co&x={x}&y={y}&z={z}";
			}
			txt_info.setText(UtilTool.getNewStringUg());
			tileOverlay.removeTileOverlay();
			ly_pm.setBackgroundResource(R.drawable.card_btn_co);
			mBaiduMap.clear();		
			initPicturMap();
			break;
		case R.id.tv_huor:
			((StreetAirMainActivity) getActivity()).setUpdateTime("24小时："+currentdated.replace("%20", " ")+"时");
			// Switching to 24-hour data also resets the pollutant to PM10 (pmflag 0) and updates
			// both cards to match.
			dateflag=1;
			pmflag=0;
			ly_pm.setBackgroundResource(R.drawable.card_btn_pm10_new);
			canshu ="timeType=24%E5%B0%8F%E6%97%B6&dataType=pm10&x={x}&y={y}&z={z}";
			tileOverlay.removeTileOverlay();
			ly_time.setBackgroundResource(R.drawable.card_road_map_24hour);
			mBaiduMap.clear();	
			initPicturMap();
			break;
		case R.id.tv_no2:
			pmflag=5;	
			if (dateflag==0) {
			canshu ="timeType=%E5%B0%8F%E6%97%B6&dataType=no2&x={x}&y={y}&z={z}";
			}else {
			canshu ="timeType=24%E5%B0%8F%E6%97%B6&dataType=no2&x={x}&y={y}&z={z}";
			}
			txt_info.setText(UtilTool.getNewStringUg());
			tileOverlay.removeTileOverlay();
			ly_pm.setBackgroundResource(R.drawable.card_btn_no2_new);
			mBaiduMap.clear();	
			initPicturMap();
			break;
		case R.id.tv_no_f:
			pmflag=2;
			if (dateflag==0) {
			canshu ="timeType=%E5%B0%8F%E6%97%B6&dataType=no_f&x={x}&y={y}&z={z}";
			}else {
			canshu ="timeType=24%E5%B0%8F%E6%97%B6&dataType=no_f&x={x}&y={y}&z={z}";
			}
			tileOverlay.removeTileOverlay();
			txt_info.setText(UtilTool.getNewStringUg());
			ly_pm.setBackgroundResource(R.drawable.card_btn_no);
			initPicturMap();
			break;
		case R.id.tv_o3:
			pmflag=6;
			if (dateflag==0) {
			canshu ="timeType=%E5%B0%8F%E6%97%B6&dataType=o3&x={x}&y={y}&z={z}";
			}else {
			canshu ="timeType=24%E5%B0%8F%E6%97%B6&dataType=o3&x={x}&y={y}&z={z}";
			}
			tileOverlay.removeTileOverlay();
			txt_info.setText(UtilTool.getNewStringUg());
			ly_pm.setBackgroundResource(R.drawable.card_btn_o3_new);
			initPicturMap();
			break;
		case R.id.tv_pm10:
			pmflag=0;	
		    if (dateflag==0) {
		    canshu ="timeType=%E5%B0%8F%E6%97%B6&dataType=pm10&x={x}&y={y}&z={z}";
			}else {
			canshu ="timeType=24%E5%B0%8F%E6%97%B6&dataType=pm10&x={x}&y={y}&z={z}";
			}
		    tileOverlay.removeTileOverlay();
		    txt_info.setText(UtilTool.getNewStringUg());
			ly_pm.setBackgroundResource(R.drawable.card_btn_pm10_new);
			initPicturMap();
			break;
		case R.id.tv_pm25:
			pmflag=1;
			if (dateflag==0) {
			canshu ="timeType=%E5%B0%8F%E6%97%B6&dataType=pm25&x={x}&y={y}&z={z}";
			}else {
			canshu ="timeType=24%E5%B0%8F%E6%97%B6&dataType=pm25&x={x}&y={y}&z={z}";
			}
			txt_info.setText(UtilTool.getNewStringUg());
			tileOverlay.removeTileOverlay();
			ly_pm.setBackgroundResource(R.drawable.card_btn_pm25_new);
			mBaiduMap.clear();	
			initPicturMap();
			break;
		case R.id.tv_real:
			((StreetAirMainActivity) getActivity()).setUpdateTime("1小时："+new SimpleDateFormat("yyyy-MM-dd HH").format(new Date())+"时");
			// Switching to 1-hour data also resets the pollutant to PM2.5 (pmflag 1); unlike the
			// 24-hour label, this label reads the clock now.
			dateflag=0;
			pmflag=1;
			ly_pm.setBackgroundResource(R.drawable.card_btn_pm25_new);
			canshu ="timeType=%E5%B0%8F%E6%97%B6&dataType=pm25&x={x}&y={y}&z={z}";
			tileOverlay.removeTileOverlay();
			ly_time.setBackgroundResource(R.drawable.card_road_map_hour);
			mBaiduMap.clear();	
			initPicturMap();
			break;
		case R.id.tv_so2_f:
			pmflag=4;
			if (dateflag==0) {
			canshu ="timeType=%E5%B0%8F%E6%97%B6&dataType=so2_f&x={x}&y={y}&z={z}";
			}else {
			canshu ="timeType=24%E5%B0%8F%E6%97%B6&dataType=so2_f&x={x}&y={y}&z={z}";
			}
			tileOverlay.removeTileOverlay();
			txt_info.setText(UtilTool.getNewStringUg());
			ly_pm.setBackgroundResource(R.drawable.card_btn_so2);
			initPicturMap();
			break;
		case R.id.tv_tvoc:
			pmflag=7;
			if (dateflag==0) {
			canshu ="timeType=%E5%B0%8F%E6%97%B6&dataType=tvoc&x={x}&y={y}&z={z}";
			}else {
			canshu ="timeType=24%E5%B0%8F%E6%97%B6&dataType=tvoc&x={x}&y={y}&z={z}";
			}
			txt_info.setText(UtilTool.getNewStringUg());
			tileOverlay.removeTileOverlay();
			ly_pm.setBackgroundResource(R.drawable.card_btn_vocs_new);
			mBaiduMap.clear();	
			initPicturMap();
			break;
		default:
			break;
		}

	}
    @Override
	public void onPause() {
    	 // Forwards the pause to the map view, mirroring onResume.
    	 mMapView.onPause();		
		 super.onPause();
	}

	@Override
	public void onResume() {
		// 在activity执行onResume时必须调用mMapView. onResume ()
		mMapView.onResume();
		// Clears the jump flag on return, so a later onStop that comes from a tab change can
		// switch the host back to its day fragment.
		jumpStreetTownActivity = false;
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null)
			mLocClient.stop();
		// 关闭个性化地图并关闭定位图层
		mMapView.setMapCustomEnable(false);
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
	/**
	 * Shows dialog 259 and posts the request on the thread pool. The parsing listener fills
	 * AirSubStationList and clears the map, and SetAQIData, reached through AQICallBackListener,
	 * draws markers from that list and closes the dialog.
	 */
	private void initAQIOverLay() {
		// AQI查询
		getActivity().showDialog(259);
		ThreadPoolUtils.execute(new DoHttpRequest(0,Server_URL_AQI[itemflag], PostAQIData(),
            		new AQICallBackListener(),getActivity(),new DoHttpRequest.OperatingDataListener() {			
		         @Override
			public void callOperatingData(String strData) {
					Type type = new TypeToken<List<SubStationModel>>() {}.getType();
					AirSubStationList = (List<SubStationModel>) JsonHelper.parseObject(strData, type);
					mBaiduMap.clear();			
				}
			},null));
	
	}
	private List<BasicNameValuePair> PostAQIData() {
		List<BasicNameValuePair> mParams = new ArrayList<BasicNameValuePair>();
		// The request carries a single form field, strStCode, set to "0".
		mParams.add(new BasicNameValuePair("strStCode", "0"));
		return mParams;
	}
	/**
	 * Ignores the raw result string and draws from AirSubStationList, which the parsing listener
	 * fills.
	 */
	private class AQICallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String strResultData) {			
			SetAQIData();
		}
	}
	
	/**
	 * AQI
	 */
	private void SetAQIData() {
		try {
			// If the fragment has already left its activity, getActivity() returns null and the
			// exception is swallowed, so drawing still goes ahead.
			this.getActivity().removeDialog(259);
		} catch (Exception e) {
		}

		// 循环AQI区县，获取对应的站点
		if (AirSubStationList != null && AirSubStationList.size() > 0) {
			// The color carries over from one station to the next: a station whose strLevel
			// matches none of the cases keeps the previous station's color.
			int color = colorArr[0];
			Double new_lat;
			Double new_lng;
			String title;
			for (SubStationModel ai : AirSubStationList) {
					// Stations with a missing or empty longitude or latitude are skipped.
					if (ai.strLongitued != null) {
						if (ai.strLongitued.equals("")) {
						continue;
					}
					if (ai.strLatitude == null || ai.strLatitude.equals("")) {
						continue;
					}
				
					new_lng = Double.parseDouble(ai.strLongitued);
					new_lat = Double.parseDouble(ai.strLatitude);

				}else {
					continue;
				}
				MarkerOptions mo = new MarkerOptions();
				LatLng pointll = new LatLng(new_lat,new_lng);
				mo.position(pointll);
				// With itemflag 2 the title holds the name, AQI, grade and main pollutant; any
				// other value gives six '|' fields, ending in advice text and a level index from 0
				// to 5, or -1 for "--".
				if (itemflag == 2) {
					title = ai.strPName
							+ "  AQI指数|空气质量指数AQI："
							+ ai.strAQI
							+ "|空气质量等级：      "
							+ ai.strSTA
							+ "|首要污染物：          "+ai.strPollutants;
					
					if (ai.strLevel.equals("Ⅰ")) {
								color = R.color.aircolor1;
							}
					if (ai.strLevel.equals("Ⅱ")) {
								color = R.color.aircolor2;
							}
					if (ai.strLevel.equals("Ⅲ")) {
								color = R.color.aircolor3;
							}
					if (ai.strLevel.equals("Ⅳ")) {
								color = R.color.aircolor4;
							}
					if (ai.strLevel.equals("Ⅴ")) {
								color = R.color.aircolor5;
							}
					if (ai.strLevel.equals("Ⅵ")) {
								color = R.color.aircolor6;
							}
					if (ai.strLevel.equals("--")) {
								color = R.color.aircolor1;
							}
				} else {
					title = ai.strPName
							+ "  点位|最近１小时AQI指数："
							+ ai.strAQI
							+ "|首要污染物：              "
							+ ai.strPollutants
							+ "|出行建议：|";
				
					// Example: level Ⅲ appends CXJY[2] and "|2" and colors the marker with
					// aircolor3.
					if (ai.strLevel.equals("Ⅰ")) {
								title = title + CXJY[0] + "|0";
								color = R.color.aircolor1;
							}
					if (ai.strLevel.equals("Ⅱ")) {
								title = title + CXJY[1] + "|1";
								color = R.color.aircolor2;
							}
					if (ai.strLevel.equals("Ⅲ")) {
								title = title + CXJY[2] + "|2";
								color = R.color.aircolor3;
							}
					if (ai.strLevel.equals("Ⅳ")) {
								title = title + CXJY[3] + "|3";
								color = R.color.aircolor4;
							}
					if (ai.strLevel.equals("Ⅴ")) {
								title = title + CXJY[4] + "|4";
								color = R.color.aircolor5;
							}
					if (ai.strLevel.equals("Ⅵ")) {
								title = title + CXJY[5] + "|5";
								color = R.color.aircolor6;
							}
					if (ai.strLevel.equals("--")) {
								title = title + "--|-1";
								color = R.color.aircolor1;
							}
				}
				mo.title(title);
				// The default icon shows only the AQI number; with moretext set, the station name
				// sits above it.
				if (moretext == false) {
					mo.icon(drawTextAtDrawable(color,
							R.color.white, ai.strAQI));
				} else {
					String xxx = ai.strPName;
					mo.icon(drawMoreTextAtDrawable(color,
							R.color.white, ai.strAQI, xxx));

				}
				mBaiduMap.addOverlay(mo);
				

			}
		}
	

	}
	/**
	 * 生成带文字的圆角标记图标
	 * 
	 * @param bg 背景颜色资源
	 * @param color 文字颜色资源
	 * @param content 文字内容
	 * @return
	 */
	private BitmapDescriptor drawTextAtDrawable(int bg, int color,
			String content) {
		Paint vwPaint = new Paint();
		// Example: if dip2px returns 32, the bitmap is the measured text width plus 2 by 34
		// pixels, and the text baseline sits at y = 28.
		int textSizePix = UtilTool.dip2px(getActivity(), 16);
		vwPaint.setTextSize(textSizePix);// 字体大小

		// 获取字宽度
		int nWidth = (int) vwPaint.measureText(content) + 2;
		int nHeight =  textSizePix + 2;

		Bitmap bmp = android.graphics.Bitmap.createBitmap(nWidth, nHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		vwPaint.setColor(getActivity().getResources().getColor(R.color.gray2));
		// A gray rounded rectangle fills the whole bitmap; the fill drawn next is inset by one
		// pixel, so a one-pixel gray border remains.
		canvas.drawRoundRect(new RectF(0, 0, nWidth, nHeight), 5, 5, vwPaint);

		// bg and color are color resource ids, resolved here; they are not ARGB values.
		vwPaint.setColor(getActivity().getResources().getColor(bg));
		canvas.drawRoundRect(
				new RectF(1, 1, nWidth - 1, nHeight - 1),
				5, 5, vwPaint);
		vwPaint.setColor(getActivity().getResources().getColor(color));
		canvas.drawText(content, 0, textSizePix - 4, // 起始点
				vwPaint);

		canvas.save();
		canvas.restore();
		return BitmapDescriptorFactory.fromBitmap(bmp);
	}

	/**
	 * 往标记上添加多条数据
	 * 
	 * @param color
	 * @param flag
	 * @param content
	 * @param subContent
	 * @return
	 */
	private BitmapDescriptor drawMoreTextAtDrawable(int color, int flag,
			String content, String subContent) {
		// Draws the station name (subContent) in the smaller size on top and a bordered AQI box
		// (content) below; the wider of the two sets the bitmap width, and the narrower is
		// centered by half the difference. The parameter color is the box fill, and flag is the
		// AQI text color.
		Paint vwPaint = new Paint();
		int textSizePix = UtilTool.dip2px(
				getActivity(), 16);
		vwPaint.setTextSize(textSizePix);// 字体大小

		// 获取字宽度
		int nWidth = (int) vwPaint.measureText(content);

		int subTextSizePix = UtilTool.dip2px(getActivity(), 12);
		vwPaint.setTextSize(subTextSizePix);
		int sub_nWidth = (int) vwPaint.measureText(subContent);
		int nTextHeight = textSizePix + subTextSizePix;
		// Example: with a 32 px main size and a 24 px sub size, nTextHeight is 56 and nHeight is
		// 63; the gray box spans y 29 to 63 and the AQI baseline sits at 57.
		int nHeight = nTextHeight + 2 + 5;

		// Example: with an AQI width of 40 and a name width of 100, the bitmap is 102 wide and the
		// box is offset by 30, so the border spans x 30 to 72 and the fill spans 31 to 71.
		Bitmap bmp = android.graphics.Bitmap.createBitmap(
				(nWidth > sub_nWidth) ? nWidth + 2 : sub_nWidth + 2, nHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);

		// 绘制矩形框
		vwPaint.setColor(getActivity().getResources().getColor(
				R.color.gray2));
		canvas.drawRoundRect(new RectF(
				((nWidth > sub_nWidth) ? 0 : Math.abs((nWidth - sub_nWidth) / 2)),
				subTextSizePix + 5, (nWidth > sub_nWidth) ? nWidth + 2
						: ((nWidth + sub_nWidth) / 2) + 2, nHeight), 5, 5,
				vwPaint);

		vwPaint.setColor(getActivity().getResources().getColor(color));
		canvas.drawRoundRect(new RectF(
				((nWidth > sub_nWidth) ? 1: (1 + Math
						.abs((nWidth - sub_nWidth) / 2))), subTextSizePix + 1 + 5,
				(nWidth > sub_nWidth) ? (nWidth + 1)
						: (((nWidth + sub_nWidth) / 2) + 1), nTextHeight + 1 + 5), 5, 5, vwPaint);

		vwPaint.setColor(getActivity().getResources().getColor(flag));
		vwPaint.setTextSize(textSizePix);// 字体大小
		canvas.drawText(
				content,
				(nWidth > sub_nWidth) ? 0 : Math
						.abs((nWidth - sub_nWidth) / 2),
				nTextHeight - 4 + 5, vwPaint);

		// 绘制第二行信息
		vwPaint.setColor(Color.BLACK);
		vwPaint.setTextSize(subTextSizePix);// 字体大小
		// The name's baseline at subTextSizePix keeps it in the top band, above the box, which
		// starts at subTextSizePix + 5.
		canvas.drawText(subContent, (nWidth > sub_nWidth) ? Math
				.abs((nWidth - sub_nWidth) / 2) : 0, subTextSizePix, vwPaint);
		canvas.save();
		canvas.restore();
		return BitmapDescriptorFactory.fromBitmap(bmp);
	}
	/**
	 * Fills the popup inflated in the marker listener from the marker's title; the link in it
	 * opens StreetTownActivity.
	 */
	private void initAir(Marker marker) {
		LinearLayout ll = (LinearLayout) viewPop
				.findViewById(R.id.pop_layout_air);
		TextView tv_p = (TextView) viewPop.findViewById(R.id.point_title);
		TextView tv_z1 = (TextView) viewPop.findViewById(R.id.txt_zb1);
		TextView tv_z2 = (TextView) viewPop.findViewById(R.id.txt_zb2);
		TextView tv_z3 = (TextView) viewPop.findViewById(R.id.txt_zb3);
		TextView tv_z4 = (TextView) viewPop.findViewById(R.id.txt_zb4);
		TextView jzpm = (TextView) viewPop.findViewById(R.id.tv_jzpm);
		
		
		    jzpm.setVisibility(View.VISIBLE);
		    jzpm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Set before leaving, so that ActivityFinish, run by the onStop that follows, does
				// not switch the host's tab.
				jumpStreetTownActivity = true;
				Intent intenttownstreet = new Intent();
				intenttownstreet.setClass(getActivity(),StreetTownActivity.class);
				StreatMapFragment.this.startActivity(intenttownstreet);
			}
		});
		ImageView iv = (ImageView) viewPop.findViewById(R.id.image);
		String titleString = marker.getTitle();
		String tiString[] = titleString.split("\\|", -1);//防止后面值为空，分隔的时候自动丢弃后面的空数据
		// The title must split into at least five fields, as the one built in setMarker does;
		// fewer would make the indexing below throw.
		tv_p.setText(tiString[0]);
		tv_z1.setText(tiString[1]);
		tv_z1.setVisibility(View.VISIBLE);	
		tv_z2.setText(tiString[2]);
		tv_z2.setVisibility(View.VISIBLE);
		tv_z3.setText(tiString[3]);
		tv_z3.setVisibility(View.VISIBLE);
		tv_z4.setText(tiString[4]);
		tv_z4.setVisibility(View.VISIBLE);
		// 点击气泡时关闭
				ll.setOnClickListener(new View.OnClickListener() {
					// Tapping the popup closes it.
					public void onClick(View v) {
						mBaiduMap.hideInfoWindow();
					}
				});
		LatLng ll2 = marker.getPosition();
		// The popup is anchored at the marker's position with a y offset of -20.
		InfoWindow infowindow = new InfoWindow(viewPop, ll2, -20);
		mBaiduMap.showInfoWindow(infowindow);
	

	}
	/*
	 * 离开页面时重置主界面的地图标记
	 */
	@Override
	public void onStop() {	
		// Runs before super.onStop() so that the host's map tags are reset while this fragment is
		// still attached to it.
		ActivityFinish();
		super.onStop();
	}
	/*
	 * 接收下一个页面返回的数据
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Result code 9999 only shows a short toast; Toast duration 0 is LENGTH_SHORT.
		if (resultCode == 9999) {
			Toast.makeText(getActivity(), "进入页面返回", 0).show();
		}
	}
	/*
	 * 重置主界面的地图标记
	 */
	private void ActivityFinish() {
	
		((StreetAirMainActivity) getActivity()).SetMapTag(null);
		        // Every branch casts the host to StreetAirMainActivity, so this fragment must live
		        // in that activity. The "day" check uses "day".equals so that a null flag falls to
		        // the else branch.
		        if (model != null) {
		        	 
		            System.out.println("day1111");
		        	 if("day".equals(model.flag)){
		        		 ((StreetAirMainActivity) getActivity()).SetMapTag1(model.flag1, null);
		        		 // Only when a tab replaces this page: committing a tab change while the activity stops (Home) throws.
		        		 if( ! jumpStreetTownActivity && isRemoving() ){
		        			 ((StreetAirMainActivity) getActivity()).toFragmentday();
		        			
		        		 }
		        	 }else{
		        		 ((StreetAirMainActivity)getActivity()).SetMapTag1(null, null); 
		        	 }
				}else {		    		 
				    System.out.println("day22222");
				    ((StreetAirMainActivity)getActivity()).SetMapTag1(null, null); 
				}
		  
	
	}
	/**
	 * 定位SDK监听函数
	 */
	public class LocationListenner implements BDLocationListener {

		/**
		 * Each fix updates the location dot, but the map moves only once per request. The
		 * direction is fixed at 100. Exceptions are printed so that they do not escape into the
		 * location SDK's callback.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			try {
				locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				// Clears both flags before moving, so the following fixes, which come about once a
				// second, leave the camera where the user puts it.
				if (isRequest || isFirstLoc) {
					isFirstLoc = false;
					isRequest = false;
					// 移动地图到定位点
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
}
