/*
 * Shows air micro-stations as markers on a map, with optional layers of standard stations and town
 * stations, and opens a history chart for a tapped micro-station. onActivityCreated wires the map,
 * the listeners and location, then initMicroOverLay fetches the latest readings on a pool thread
 * into mMicroDataList. MicroItemCallBackListener then starts a one-minute refresh timer and calls
 * setMicroItemData, which adds a marker only for stations inside the visible map area. Marker
 * titles are "|"-separated strings that the click handlers split again to fill the popups. The
 * shared fields tag (pm10 or pm25), mStandardSub, mIsFirst and the timer tie the tab buttons, the
 * map callbacks and the refresh cycle together.
 */
package com.zalterio.airquality.activity.micro;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.baidu.mapapi.model.LatLngBounds;
import com.zalterio.airquality.R;
import com.zalterio.airquality.model.MicroSubDataModel;
import com.zalterio.airquality.model.MicroSubHisDataModel;
import com.zalterio.airquality.model.MicroSubHisModel;
import com.zalterio.airquality.model.MicroSubModel;
import com.zalterio.airquality.model.SubStationModel;
import com.zalterio.airquality.model.TwonsRealTimeModel;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.zalterio.airquality.util.map.PositionUtil;
import com.zalterio.airquality.view.LineChartView;
import com.zalterio.airquality.view.PillarChartView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the click listener for the pollutant tabs, for the town toggle and for the buttons
 * inside the micro-station popup, so onClick switches on view ids from both the fragment layout
 * and the inflated popup.
 */
public class MicroSubFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Holds the "|" fields of the last micro-station marker opened: index 2 is the PM10 text and
	 * index 5 is the PM2.5 text, which the popup's item buttons show.
	 */
	String[] titleList;

	View mView;

	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	/**
	 * Updated after each map move. setMicroItemData compares it with 14.5 to choose between a dot
	 * icon and a value-and-name icon.
	 */
	float currMapLevel = 15;
	/**
	 * Records which side of zoom 14.5 the last redraw used. It starts true to match the initial
	 * zoom of 15, so a move is only treated as a crossing when the zoom passes 14.5.
	 */
	private boolean ismoretext =true;

	private MyLocationData locData = null;
	private LocationClient mLocClient = null;
	private LocationListenner locListener = new LocationListenner();
	/**
	 * Set only by the locate button. The next location fix, which arrives about every second,
	 * moves the camera and then clears the flag.
	 */
	boolean isRequest = false;//是否手动触发请求定位
 	/**
 	 * True while a micro-station popup is open. While it is true the refresh timer is cancelled,
 	 * and closing the popup restarts it.
 	 */
 	boolean mIsShowMicroInfo = false;
 	
	private ImageButton locButton = null;
	private ImageView img_standard = null;
    private TextView txt_info = null;
    
    private final String[] Server_URL_AQI = {
		"",
		"",
		"/AirService/GetAirDeployAQI",
		"/AirService/GetAirDeployAQIReal"
	};
    /**
     * Row index into itemcode, itemname and itemTitle. The shown code only ever uses row 1, the
     * air pollutant row.
     */
    private int Page_Flag = 1;
    /**
     * Column into itemTitle row 1 for the unit label: 0 is set for PM2.5 and 3 for PM10.
     */
    private int item_index = 0;
	private List<MicroSubHisDataModel> mHisData = null;
    private List<SubStationModel> AirSubStationList = null;
    private List<MicroSubDataModel> mMicroDataList = null;
    private List<Marker> mTownMarkers = null;
    private List<Marker> mAirItemMarkers = null;
    private List<String> mMicroMarkers = null;

    /**
     * Each row lists the item codes for one page type and is sent as strItem. With Page_Flag 1,
     * index 0 gives "601" for PM2.5 and index 3 gives "107" for PM10, the same codes drawChart
     * passes to the charts.
     */
    private final String[][] itemcode = {
        	new String[]{},
        	{"601", "141", "108", "107", "101", "106"},  //PM2.5,NO2,O3,PM10,SO2,CO
        	{"314,316", "311"},
        	{"314", "311"},
        	{"316", "311"},
        	{"316", "311"},
        	{"201", "203", "207"}   //SO2,NOx,烟尘
        };
        private final String[][] itemname = {
        	new String[]{},
        	{"PM2.5", "NO2", "O3", "PM10", "SO2", "CO", "AQI"}, //PM2.5,NO2,O3,PM10,SO2,CO,AQI
        	{"COD", "氨氮"},
        	{"CODMn", "氨氮"},
        	{"COD", "氨氮"},
        	{"COD", "氨氮"},
        	{"SO2", "NOx", "烟尘"}  //SO2,NOx,烟尘
        };
    /**
     * Label prefixes written into standard and town marker titles when itemflag is 0. itemtime2 is
     * the alternative used for any other itemflag.
     */
    private final String[] itemtime1 = {"最近１小时平均值：    ", "最近２４小时平均值："};
    private final String[] itemtime2 = {"最近１小时平均值：","最近８小时平均值："};
    /**
     * Unit captions per row and item. For example, row 1 index 3 is the μg/m3 caption, which
     * MgOrUg turns into the μg text.
     */
    private final String[][] itemTitle = {
    		new String[]{},
    		{"单位:μg/m3", "单位:μg/m3", "单位:μg/m3", "单位:μg/m3", "单位:μg/m3", "单位:mg/m3", "AQI指数","温馨提示"},    //PM2.5,NO2,O3,PM10,SO2,CO,AQI
    		{"COD浓度 单位mg/l", "氨氮浓度 单位mg/l"},
    		{"COD浓度 单位mg/l", "氨氮浓度 单位mg/l"},
    		{"COD浓度 单位mg/l", "氨氮浓度 单位mg/l"},
    		{"COD浓度 单位mg/l", "氨氮浓度 单位mg/l"},
    		{"SO2浓度 单位mg/m3", "NOx浓度 单位mg/m3", "烟尘浓度 单位mg/m3"}  //SO2,NOx,烟尘
    };
	private final String[] CXJY = { "非常适宜户外活动或锻炼", "适宜户外活动或锻炼", "减少户外锻炼", "停止户外锻炼，减少户外活动",
			"不适宜户外活动，户外活动时应佩戴口罩", "取消不必要的户外活动" };

	private final int[] colorArr =new int[] { 
			R.color.aircolor1,
			R.color.aircolor2,
			R.color.aircolor3,
			R.color.aircolor4,
			R.color.aircolor5,
			R.color.aircolor6
	}; 
    /**
     * Unit appended to marker titles. SetAirItemData overwrites it with "ug/m3", so micro titles
     * built after a standard-station redraw carry that spelling.
     */
    private String itemunit = "μg/m3";

    /**
     * Chooses the marker title format and how many extra lines initAir shows. Values 2 and 3 add
     * lines read from title fields 3 to 5.
     */
    private int itemflag = 0;
    /**
     * When false, standard and town markers show only the value. When true, standard markers also
     * show the station name.
     */
    private boolean moretext = false;
    /**
     * Popup view inflated fresh on each marker tap, so each popup starts from the layout defaults.
     */
    private View viewPop = null;
    /**
     * Holder for a bitmap snapshot of the micro popup, shown while the map is moving.
     */
    private View mFakeView = null;
    private List<TwonsRealTimeModel> wghStationList = null;
	/**
	 * The selected pollutant, "pm10" or "pm25". It drives marker levels, popup text, the town
	 * layer and which standard-station item is requested.
	 */
	private String tag = "pm10";
    private ImageButton showLayerButton = null;

    /**
     * Lets initTimerTask create a timer only when true. It is cleared on creation and set true
     * again by whatever closes a popup or switches tab, so at most one timer is started per reset.
     */
    private boolean mIsFirst = true;
    
    private TextView tv_aqi,tv_pm25,tv_pm10,tv_so2,tv_no2, tv_o3,tv_co,tv_twon;
	private LinearLayout ll_twon;
	private LinearLayout ly_chose;
	
	
	private LinearLayout mLlSelectTime;
	private LinearLayout mLlSelectItem;
	private LinearLayout pop_layout_air;
	private LinearLayout air_chart;
	private ImageView mImgChartChange;
	TextView txt_zb;

	private int mHisType = -1;  //0:秒;1:分;2:时
	private int mHisItem = -1;  //25:pm25; 10:pm10;
	private int mHisChartType = -1; //0:曲线;1:柱状;
	/**
	 * Station id of the popup last opened. Opening a different station resets the history time
	 * type, item and chart type.
	 */
	private String mSubId = "";

	private Timer mTimer;
	private TimerTask mTimerTask;
	private InfoWindow mInfoWindow;
	private InfoWindow mFakeInfoWindow;
	private Bitmap mChartBitmap;
	/**
	 * Anchor for both the real and the fake info window of the open micro-station popup.
	 */
	private LatLng mMicroMarkerPosition;
	private LinearLayout mapLayer;
	ImageView plainLayerButton;
	ImageView satelliteLayerButton;
	/**
	 * citysublist and townsublist both split into 25 names and are paired by index: town j is
	 * labelled with city station j in SetTownItemData. With the standard layer on and tag pm10,
	 * SetAirItemData skips the city stations.
	 */
	private String[] citysublist;

	private ImageView im_twon;
	/**
	 * Toggled by the town button. While true, removeMicroMarkers redraws the standard layer, and
	 * for pm10 the town layer too, after clearing the map.
	 */
	boolean mStandardSub = false;
	private String[] townsublist;
	private String citysubstation = "机床二厂,泉城广场,市监测站,经济学院,奥体中心,科干所,农科所,黄河河务局,济南西城区,济南化工厂,"
			+ "蓝翔技校,省种子仓库,济南宝胜,建工学院,商职学院,长清党校,长清大学城,章丘城区,平阴城区,平阴开发区,济阳城区,济阳开发区,商河城区,商河开发区,开发区";
	private String townsubstation = "南辛庄街道办事处,趵突泉街道办事处,建筑新村街道办事处,姚家街道办事处,龙洞街道办事处,十六里河街道办事处,"
			+ "匡山街道办事处,吴家堡街道办事处,玉清湖街道办事处,工人新村南村街道办事处,药山街道办事处,洪家楼街道办事处,"
			+ "王舍人街道办事处,港沟街道办事处,彩石街道办事处,文昌街道办事处,崮云湖街道办事处,双山街道办事处,"
			+ "榆山街道办事处,安城镇,济阳街道办事处,济北街道办事处,许商街道办事处,商河经济开发区,舜华路街道办事处";

	/**
	 * Initial camera target at zoom 15. resetCenterAndZoom repeats the same coordinates as
	 * literals.
	 */
	LatLng center = new LatLng(36.669183,117.062274);

	/**
	 * 空气微站最新数据时间
	 */
	String dataTime = "--";

	@Override()
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		// Inflated without a parent. The map and the other controls are looked up later, once the
		// view is attached.
		mView = inflater.inflate(R.layout.micro_air_map, null);
		return mView;
	}

    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The map is found through the activity, which works because onActivityCreated runs after
		// onCreateView has returned the view containing it.
		mMapView = (MapView)getActivity().findViewById(R.id.bmapView);

		mBaiduMap = mMapView.getMap();

        // Must run before the lines below, because it assigns img_standard and txt_info, which are
        // used a few lines later.
        initListener();
        
    	MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(center, 15);
    	mBaiduMap.setMapStatus(update);
		// 隐藏缩放控件
		mMapView.showZoomControls(false);
		// 不显示地图上比例尺
		mMapView.showScaleControl(false);
		
		citysublist = citysubstation.split(",");
		townsublist = townsubstation.split(",");

		// If either location permission is missing, both are requested with request code 1 and
		// location is not started here. afterPermissionLoc is public and is the call that starts
		// it.
		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(getActivity(),
					new String[]{
							Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.ACCESS_FINE_LOCATION
					},1);

		}else {
			afterPermissionLoc();
		}

        // Created before initMicroOverLay, because removeMicroMarkers clears this list on the
        // first load.
        mMicroMarkers = new ArrayList<String>();
        itemflag = 0;
        img_standard.setVisibility(View.VISIBLE);
        // Page_Flag 1 and index 3 give the μg/m3 caption, so the unit line starts in the μg form
        // that matches the default pm10 tag.
        MgOrUg(itemTitle[(int) Page_Flag][(int) 3]);
        
        initMicroOverLay();
	}

	/**
	 * Turns on the location layer and starts a client that reports bd09ll coordinates to
	 * locListener every 1000 ms with GPS enabled.
	 */
	public void afterPermissionLoc(){
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(locListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

    /**
    * 空气微站平台数据请求
    **/
	private void initMicroOverLay() {   	
		// The refresh timer calls this method from its own thread, possibly after the fragment is
		// detached, so nothing runs without an activity.
		if (getActivity() !=null){
			// Dialog 259 and the info window belong to the UI thread, so they are posted there.
			// The dialog is removed either by setMicroItemData or by the callback when no data
			// came back.
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					getActivity().showDialog(259);
		    		mBaiduMap.hideInfoWindow();
				}
			});
	
            // Clears every overlay before the new data arrives. With the standard layer on, that
            // layer is rebuilt from its cached lists.
            removeMicroMarkers();
	        // The parsing listener rebuilds mMicroDataList and dataTime from the reply, and
	        // MicroItemCallBackListener reads that list to draw the markers.
	        ThreadPoolUtils.execute(new DoHttpRequest(0,
	                "http://microsite.example/api/v2/get_1min_data_detail?ak=YOUR_API_KEY",
	                null,
	                new MicroItemCallBackListener(),
	                getActivity(),
	                new DoHttpRequest.OperatingDataListener() {
	                    @Override
	                    public void callOperatingData(String result) {
							MicroSubModel microSubModel = (MicroSubModel) JsonHelper.parseObject(result, new TypeToken<MicroSubModel>(){}.getType());
							mMicroDataList = new ArrayList<MicroSubDataModel>();
							dataTime = "--";
							// Stations with an empty id are dropped. Coordinates are converted
							// from GPS84 to bd09 and written back as strings, so later code such
							// as the bounds check in setMicroItemData sees map coordinates.
							for (MicroSubDataModel ms : microSubModel.data){
								if (ms.station_id.equals("")){
									continue;
								}
								LatLng point = PositionUtil.Gps84_To_bd09(Double.parseDouble(ms.lat), Double.parseDouble(ms.lng));
								ms.lat = String.valueOf(point.latitude);
								ms.lng = String.valueOf(point.longitude);
								// Taken from the first station with a time in each reply. The part
								// after the first space is cut to five characters, e.g. 08:15:30
								// gives 08:15.
								if (dataTime.equals("--") && ms.time.length()>0){
									dataTime = ms.time.split(" ")[1].substring(0,5);
								}
								mMicroDataList.add(ms);
							}
	                    }
	                }, null));
		}
    }
	/**
	 * 删除空气站Marker
	 */
    private void removeAirItemMarkers(){
    	// Stays null until the first standard-station redraw, so removing before any load does
    	// nothing.
    	if (mAirItemMarkers!=null){
    		for (Marker marker : mAirItemMarkers){
        		marker.remove();
        	}	
    	}
	}
	/**
	 * 删除镇级Marker
	 */
    private void removeTownMarkers(){
    	if (mTownMarkers!=null){
    		for (Marker marker : mTownMarkers){
        		marker.remove();
        	}	
    	}
	}
	/**
	 * 删除微站Marker
	 */
    private void removeMicroMarkers(){
    	// Locks the fragment, the same lock setMicroItemData holds while checking and adding a
    	// name, so a clear on the UI thread cannot interleave with an add on a pool thread.
    	synchronized (this) {
    	mMicroMarkers.clear();
		// Clearing removes standard and town markers as well, so they are rebuilt below from
		// AirSubStationList and wghStationList without a new request. The town layer is rebuilt
		// only for pm10.
		mBaiduMap.clear();
    	}
		if (mStandardSub){
			SetAirItemData();
			if (tag.equals("pm10")){
				SetTownItemData();
			}
		}
	}
    /**
     * 地图视角
     * */
	private void resetCenterAndZoom(){
    	// Moves the camera to the same point and zoom as the initial view.
    	MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(new LatLng(36.669183, 117.062274), 15);
    	mBaiduMap.setMapStatus(update);
	}
	/**
	 * 在地图动作时点击事件设置 
	 * */
	private void initListener() {
		// Hides the layer chooser panel when the map is touched.
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
		       @Override
		       public void onTouch(MotionEvent event) {
		           //此处为点击地图事件的监听 
		    	   if (mapLayer.getVisibility() == View.VISIBLE) {
		    		   mapLayer.setVisibility(View.GONE);
		    	   }
		       }
		   });
		// A tap on empty map closes any popup. If a micro popup was open, its chart selections are
		// reset and mIsFirst is set so that initTimerTask starts a new refresh timer.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				mBaiduMap.hideInfoWindow();	
				if (mIsShowMicroInfo) {
					mHisItem = -1;
					mHisType = -1;
					pop_layout_air = null;
					mIsShowMicroInfo = false;
					mIsFirst = true;
					initTimerTask();
				}
			}
			@Override
			public void onMapPoiClick(MapPoi poi) {
			}
		});
		// Tracks finger up and down so the real popup can replace the bitmap copy shown while the
		// map was moving.
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent e) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
				
					break;
				case MotionEvent.ACTION_UP:
					/**
					 * 当手指离开屏幕时，重新显示InfoWindow
					 */	
					if (pop_layout_air != null) {
						System.out.println("showRealInfoWindow!");
						try {
							Thread.sleep(300);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						} finally {
							mBaiduMap.showInfoWindow(mInfoWindow);
						}
					} 
					break;
				}
			}
		});
		// When a move starts, the open micro popup is swapped for an image of itself.
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener(){   
		    @Override  
		    public void onMapStatusChangeStart(MapStatus mapStatus, int reason)  
		    {  
		    	System.out.println("start");
		    	/**
		    	 * 伪造一个FakeInfoWindow 在生成前先生成其图片
		    	 * 在移动前把FakeInfoWindow加载到地图上 
		    	 */	
   			 if (pop_layout_air != null) {
				 System.out.println("showFakeInfoWindow!");
 				 // Renders the live popup to a bitmap and shows it in mFakeView, at the same
 				 // anchor and -20 offset as the real window, so the popup stays in view while its
 				 // real window is replaced.
 				 mChartBitmap = UtilTool.createViewBitmap(pop_layout_air);
 		      	 ImageView fakeImageView = (ImageView) mFakeView.findViewById(R.id.img_fake);
 		      	 fakeImageView.setImageBitmap(mChartBitmap);
 				mFakeInfoWindow = new InfoWindow(mFakeView,mMicroMarkerPosition, -20);
    			 mBaiduMap.showInfoWindow(mFakeInfoWindow);			 
 			 }
		    }
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
			}
			@Override
			public void onMapStatusChange(MapStatus arg0) {	
			}
			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// On zoom from 15 to 14 with ismoretext true, the second branch clears all micro
				// markers, redraws them as dots and sets ismoretext false. A move that stays on
				// one side of 14.5 redraws without clearing, so only stations newly inside the
				// view are added, because mMicroMarkers skips names already drawn.
				float mapLevel = mBaiduMap.getMapStatus().zoom;
				currMapLevel = mapLevel;//当前地图缩放级别
				if (mapLevel > 14.5 && ismoretext ==false){
                    removeMicroMarkers();
                    ThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            setMicroItemData();
                        }
                    });
                    ismoretext = true;
                }else if (mapLevel <= 14.5 && ismoretext){
                    removeMicroMarkers();
                    ThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            setMicroItemData();
                        }
                    });
                    ismoretext = false;
				} else {
					 ThreadPoolUtils.execute(new Runnable() {
	                        @Override
	                        public void run() {
	                        	 setMicroItemData();
	                        }
	                    });
				}
		    }
	    });
		/**
		 * Marker点击事件:在点击事件中new一个InfoWindow来使自定义View生效
		 */
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			// Only acts when Page_Flag is 1. Titles whose first field is "microsub" open the
			// micro-station popup, and any other non-empty title opens the standard or town popup.
			// It returns false.
			@Override
			public boolean onMarkerClick(final Marker marker) {
				final MapStatusUpdate update;
				pop_layout_air = null;
				if (Page_Flag == 1){
					String str = marker.getTitle();
					String[] strs = str.split("\\|");
					if (str != null && !str.equals("") && !strs[0].equals("microsub")) {
						viewPop = getActivity().getLayoutInflater().inflate(R.layout.pop_air_layout, null);
						initAir(marker);
					}else if (strs[0].equals("microsub")){	
						LatLng point = new LatLng(marker.getPosition().latitude,marker.getPosition().longitude);
				        // Centres the map on the tapped station before building its popup.
				        update = MapStatusUpdateFactory
				        		.newMapStatus(new MapStatus.Builder().target(point).build());
						mBaiduMap.setMapStatus(update);
						//点击之后从新显示微站信息
						viewPop = getActivity().getLayoutInflater().inflate(R.layout.map_micro_his, null);
						// Fresh popup and snapshot views are inflated for each tap. The refresh
						// timer is cancelled while the popup is open, and a map tap or the town
						// toggle restarts it.
						mFakeView = getActivity().getLayoutInflater().inflate(R.layout.map_micro_fake, null);
						cancelTimer();
						initMicroSubInfo(marker);
					}
				}
				return false;
			}
		});
		
		// getView() is non-null here because initListener is first called from onActivityCreated,
		// after the view has been created.
		locButton = (ImageButton) getView().findViewById(R.id.baidu_my_location);  
		img_standard = (ImageView) getView().findViewById(R.id.img_standard);
		txt_info = (TextView) getView().findViewById(R.id.txt_info);
		tv_aqi = (TextView) getView().findViewById(R.id.tv_aqi);
		tv_pm25 = (TextView) getView().findViewById(R.id.tv_pm25);
		tv_pm10 = (TextView) getView().findViewById(R.id.tv_pm10);
		tv_so2 = (TextView) getView().findViewById(R.id.tv_so2);
		tv_no2 = (TextView) getView().findViewById(R.id.tv_no2);
		tv_o3 = (TextView) getView().findViewById(R.id.tv_o3);
		tv_co = (TextView) getView().findViewById(R.id.tv_co);
		ll_twon = (LinearLayout) getView().findViewById(R.id.ll_twon);
		tv_twon = (TextView) getView().findViewById(R.id.tv_twon);
		im_twon = (ImageView) getView().findViewById(R.id.im_twon);
		ly_chose = (LinearLayout) getView().findViewById(R.id.ly_chose);
		tv_pm25.setOnClickListener(this);
		tv_pm10.setOnClickListener(this);
		ll_twon.setOnClickListener(this);
		
		mapLayer = (LinearLayout)getView().findViewById(R.id.map_layer_container);
        showLayerButton = (ImageButton) getView().findViewById(R.id.baidu_map_layer);
        plainLayerButton =  (ImageView) getView().findViewById(R.id.baidu_map_plain);
        satelliteLayerButton =  (ImageView) getView().findViewById(R.id.baidu_map_satellite);
        // One listener handles the locate button, the layer button and both map-type buttons.
        // Choosing a map type also closes the layer panel.
        View.OnClickListener layerClickListener = new View.OnClickListener() { 
        	public void onClick(View v) { 
        			switch (v.getId()) { 
        				// Only sets the flag and shows a notice. The camera moves in
        				// onReceiveLocation when the next fix arrives.
        				case R.id.baidu_my_location:  // 单击定位按钮
        					isRequest = true;
        					Toast.makeText(getActivity(), "正在定位…", Toast.LENGTH_SHORT).show();
        					break;
        				case R.id.baidu_map_satellite: 
        					plainLayerButton.setImageResource(R.drawable.map_mode_plain_normal);
        					satelliteLayerButton.setImageResource(R.drawable.map_mode_satellite_selected);
							mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        					mapLayer.setVisibility(View.GONE);
        					break; 
        				case R.id.baidu_map_plain: 
        					plainLayerButton.setImageResource(R.drawable.map_mode_plain_selected);
        					satelliteLayerButton.setImageResource(R.drawable.map_mode_satellite_normal);
        			    	mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        					mapLayer.setVisibility(View.GONE);
        			    	break;
        				case R.id.baidu_map_layer: 
        					if (mapLayer.getVisibility() == View.GONE) {
        						mapLayer.setVisibility(View.VISIBLE);
        					} else {
        						mapLayer.setVisibility(View.GONE);
        					}
        				 	break; 
        			} 
        	} 
        }; 
        
        locButton.setOnClickListener(layerClickListener);
        showLayerButton.setOnClickListener(layerClickListener);
        plainLayerButton.setOnClickListener(layerClickListener);
        satelliteLayerButton.setOnClickListener(layerClickListener);
	}
	
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		  switch (vid){
			  case R.id.tv_pm25:
				  // Switching to PM2.5 closes any popup, cancels the timer and sets mIsFirst, so
				  // the reload's callback starts a new timer. It drops the PM10-only town layer
				  // and, if the standard layer is on, reloads it with item index 0 (code 601).
				  if(tag!="pm25"){
					  mIsFirst = true;
					  mBaiduMap.hideInfoWindow();
					  
					  pop_layout_air = null;
					  mIsShowMicroInfo = false;
					  cancelTimer();
					  removeTownMarkers();
					  ly_chose.setBackgroundResource(R.drawable.card_road_map_pm25);
					  tag="pm25";
					  itemflag = 0;
                      img_standard.setVisibility(View.VISIBLE);
                      initMicroOverLay();
                      if (mStandardSub){
                    	  initAirItemOverLay(0);
                      }
                      item_index = 0;
                      MgOrUg(itemTitle[(int) Page_Flag][(int) item_index]);		
				  }
				  break;
			  case R.id.tv_pm10:
				  // Switching to PM10 does the same reset. With the standard layer on, it reloads
				  // the town layer and the standard layer with index 3 (code 107).
				  if(tag!="pm10"){
					  mIsFirst =true;
					  mBaiduMap.hideInfoWindow();
					 
					  pop_layout_air = null;
					  mIsShowMicroInfo = false;
					  cancelTimer();
					  tag="pm10";
					  ly_chose.setBackgroundResource(R.drawable.card_road_map_pm10);
				        itemflag = 0;
				          img_standard.setVisibility(View.VISIBLE);
				          initMicroOverLay();
					  if (mStandardSub){
						    initTownOverLay();
				    	    initAirItemOverLay(3);
					  } 
					  item_index = 3;
				        MgOrUg(itemTitle[(int)Page_Flag][(int)item_index]);
				  
				  }
					  
				  break; 
			  // Flips the standard and town layers. An open micro popup is closed and the timer
			  // restarted. Turning the layers on loads town and standard for pm10 or standard only
			  // for pm25, and turning them off removes both marker sets.
			  case R.id.ll_twon:
				  	mBaiduMap.hideInfoWindow();
				    mStandardSub = !mStandardSub;
				  	if (mIsShowMicroInfo) {  		
						mIsFirst = true;
						pop_layout_air = null;
						mIsShowMicroInfo = false;
						initTimerTask();
				  	}
				  	if (mStandardSub){
						 im_twon.setBackgroundResource(R.drawable.c);
						 if (tag.equals("pm10")){
							 initTownOverLay();
				    	    initAirItemOverLay(3);
						 }else if(tag.equals("pm25")){
							 initAirItemOverLay(0);
						 }
				    }else{
				    	 im_twon.setBackgroundResource(R.drawable.c2);
				    	 removeAirItemMarkers();
				    	 removeTownMarkers();
				    }	
				
				    break;
			  // The popup's item buttons redraw from the cached mHisData without a new request and
			  // show the matching value line from titleList.
			  case R.id.btn_pm10:
				if (mHisItem != 10) {
					mLlSelectItem.setBackgroundResource(R.drawable.card_10);
					mHisItem = 10;
					txt_zb.setText(UtilTool.getNewStringALL(titleList[2]));
					txt_zb.setVisibility(View.VISIBLE);
					
					drawChart();
				}
				break;
			  case R.id.btn_pm25:
				if (mHisItem != 25) {
					mLlSelectItem.setBackgroundResource(R.drawable.card_25);
					mHisItem = 25;
					txt_zb.setText(UtilTool.getNewStringALL(titleList[5]));
					txt_zb.setVisibility(View.VISIBLE);		
					drawChart();
				}
				break;
			  // Flips between line (0) and bar (1). The icon is then chosen from the new value,
			  // and the chart is redrawn from the cached data.
			  case R.id.img_chart_type:
 				if (mHisChartType == 1) {
					mHisChartType = 0;
				} else if (mHisChartType == 0) {
					mHisChartType = 1;
				}
				 mImgChartChange.setImageResource(mHisChartType==1? R.drawable.zhexiantu:R.drawable.zhuzhuangtu);
				drawChart();
				break;
			  // The time buttons map to mHisType 0, 1 and 2, which index mHisUrl, so each change
			  // fetches a new history series.
			  case R.id.btn_sec:   
				if (mHisType != 0) {
					mLlSelectTime.setBackgroundResource(R.drawable.card_m);
					mHisType = 0;
					loadAndShowMicroChart();
				}
				break;
			  case R.id.btn_minute:
				if (mHisType != 1) {
					mLlSelectTime.setBackgroundResource(R.drawable.card_fen);
					mHisType = 1;
					loadAndShowMicroChart();						
				}
				break;
			  case R.id.btn_hour:
				if (mHisType != 2) {
					mLlSelectTime.setBackgroundResource(R.drawable.card_sh);
					mHisType = 2;
					loadAndShowMicroChart();
				}
				break;

			}
	}
	/**
	 * 最新实时数据读取
	 ******************/
	private class MicroItemCallBackListener implements DoHttpRequest.CallbackListener {
		/**
		 * Shows the latest reading time with the minute suffix, for example "08:15分". It starts
		 * the timer if mIsFirst allows, then draws the markers on a pool thread. With no stations
		 * it removes the loading dialog itself.
		 */
		@Override
		public void callBack(String result) {
			if (getActivity()!=null){
				MicroSubActivity.setTime(dataTime +"分");
				initTimerTask(); //设置定时器
				if (mMicroDataList != null && mMicroDataList.size()>0){
					ThreadPoolUtils.execute(new Runnable() {
						@Override
						public void run() {
							System.out.println("空气微站子线程开启");
							setMicroItemData();
						}
					});
				} else {
					getActivity().removeDialog(259);
				}
			}
		}
	}
	
	/**
	 * 定时器
	 */
	private void initTimerTask() {
		// Runs only when mIsFirst is true and clears it, so repeated callbacks do not stack
		// timers. The first refresh comes 60 000 ms after scheduling, then one every 60 000 ms,
		// each on the timer's thread.
		if (mIsFirst) {
			System.out.println("进入空气微站定时任务");
			mIsFirst = false;
			mTimer = new Timer();
			new Date().getSeconds();
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					initMicroOverLay();			
				}
			};
			mTimer.schedule(mTimerTask,1 * 60 * 1000,1 * 60 * 1000);	
		}
	}
	/**
	 * 打开关闭空气微站InfoWindow是时关闭定时器
	 */
	private void cancelTimer() {	
		// Both are cancelled and dropped. mIsFirst is left as is, so callers set it true when a
		// new timer should be allowed.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		mTimer = null;
		mTimerTask = null;
		System.out.println("CancelTimer!");
	}
	/**
	 * 空气微站点曲线图
	 ******************/
	private void drawChart() {
		
		// The chart container holds one chart at a time, so the old one is removed before drawing.
		if (air_chart.getChildCount() > 0) {
			air_chart.removeAllViews();
			System.out.println("remove All View!");
		}
		/**
		 * 新加入风向风速逻辑
		 * */
		if (mHisData != null && mHisData.size() > 0) {
			MicroSubHisDataModel mdm;
			int hisDataSize = mHisData.size();
			String[] times = new String[hisDataSize];
			Double[] pm10 = new Double[hisDataSize];
			Double[] pm25 = new Double[hisDataSize];
			String[] fengsuArray = new String[hisDataSize];
			int[] fengxiangArray = new int[hisDataSize];

			// Time strings are split on T, Z or '.', and the first two parts are joined with a
			// space. For example, "aTb.cZ" becomes "a b", dropping the fraction.
			for (int i = 0; i < hisDataSize; i++) {
				mdm = mHisData.get(i);
				float wind_direction = mdm.wind_direction;
				float wind_speed = mdm.wind_speed;
				pm10[i] = mdm.pm10;
				pm25[i] = mdm.pm25;
				String[] timeString = mdm.time.split("T|Z|\\.");
				times[i] = timeString[0] + " " + timeString[1];

				/**
				 * 微站风向风速数据显示
				 **/
				// 风向分析
				if ((wind_direction > 337.5f && wind_direction <= 360)
						|| (wind_direction >= 0 && wind_direction <= 22.5)) { // N
                    fengxiangArray[i] = R.drawable.bei;
                } else if (wind_direction > 22.5 && wind_direction <= 67.5) { // NE
                    fengxiangArray[i] = R.drawable.dongbei;
                } else if (wind_direction > 67.5 && wind_direction <= 112.5) { // E
                    fengxiangArray[i] = R.drawable.dong;
                } else if (wind_direction > 112.5 && wind_direction <= 157.5) { // SE
                    fengxiangArray[i] = R.drawable.dongnan;
                } else if (wind_direction > 157.5 && wind_direction <= 202.5) { // S
                    fengxiangArray[i] = R.drawable.nan;
                } else if (wind_direction > 202.5 && wind_direction <= 247.5) { // SW
                    fengxiangArray[i] = R.drawable.xinan;
                } else if (wind_direction > 247.5 && wind_direction <= 292.5) { // W
                    fengxiangArray[i] = R.drawable.xi;
                } else if (wind_direction > 292.5 && wind_direction <= 337.5) { // NW
                    fengxiangArray[i] = R.drawable.xibei;
                }
				// 现算风速分级
				if (wind_speed >= 0 && wind_speed <= 0.2) {
					fengsuArray[i] = "0" + "级";
				} else if (wind_speed > 0.2 && wind_speed <= 1.6) {
					fengsuArray[i]  = "1" + "级";
				} else if (wind_speed > 1.6 && wind_speed <= 3.4) {
					fengsuArray[i]  = "2" + "级";
				} else if (wind_speed > 3.4 && wind_speed <= 5.5) {
					fengsuArray[i]  = "3" + "级";
				} else if (wind_speed > 5.5 && wind_speed <= 8.0) {
					fengsuArray[i]  = "4" + "级";
				} else if (wind_speed > 8.0 && wind_speed <= 10.8) {
					fengsuArray[i]  = "5" + "级";
				} else if (wind_speed > 10.8 && wind_speed <= 13.9) {
					fengsuArray[i]  = "6" + "级";
				} else if (wind_speed > 13.9 && wind_speed <= 17.2) {
					fengsuArray[i]  = "7" + "级";
				} else if (wind_speed > 17.2 && wind_speed <= 20.8) {
					fengsuArray[i]  = "8" + "级";
				} else if (wind_speed > 20.8 && wind_speed <= 24.5) {
					fengsuArray[i]  = "9" + "级";
				} else if (wind_speed > 24.5 && wind_speed <= 28.5) {
					fengsuArray[i]  = "10" + "级";
				} else if (wind_speed > 28.5 && wind_speed <= 32.6) {
					fengsuArray[i]  = "11" + "级";
				} else if (wind_speed > 32.6 && wind_speed <= 37) {
					fengsuArray[i]  = "12" + "级";
				} else if (wind_speed > 37 && wind_speed <= 41.4) {
					fengsuArray[i]  = "13" + "级";
				} else if (wind_speed > 41.4 && wind_speed <= 46.1) {
					fengsuArray[i]  = "14" + "级";
				} else if (wind_speed > 46.1 && wind_speed <= 50.9) {
					fengsuArray[i]  = "15" + "级";
				} else if (wind_speed > 50.9 && wind_speed <= 56) {
					fengsuArray[i]  = "16" + "级";
				} else if (wind_speed > 56 && wind_speed <= 61.2) {
					fengsuArray[i]  = "17" + "级";
				} else if(wind_speed > 61.2){
					fengsuArray[i]  = "17" + "级+";
				}
			}

			// gap is the sample spacing in seconds for the selected time type: 1 for seconds, 60
			// for minutes and 3600 for hours.
			int type = mHisChartType;
			if (type == 0) {
				// 时间间隔（秒）
				int gap = 60;
				switch (mHisType) {
				case 0:
					gap = 1;
					break;
				case 1:
					gap = 60;
					break;
				case 2:
					gap = 3600;
					break;
				}

				LineChartView lineChart;
				// The line chart gets one tenth of the container width, the series picked by
				// mHisItem, the wind arrays and the item code 107 for PM10 or 601 otherwise.
				lineChart = new LineChartView(getActivity(), null, air_chart.getWidth() / 10,
						mHisItem == 10 ? pm10 : pm25,
						fengxiangArray, // 风向
						fengsuArray, // 风速
						gap,
						false, -1d, times, mHisItem == 10 ? "107" : "601", null, 1);
				air_chart.addView(lineChart);

			} else if (type == 1) {
				// 时间间隔
				int gap = 60;
				switch (mHisType) {
				case 0:
					gap = 1;
					break;
				case 1:
					gap = 60;
					break;
				case 2:
					gap = 3600;
					break;
				}

				// 柱状图
				PillarChartView pillarChart;
				// The bar chart uses one twentieth of the width for both size arguments and gets
				// no wind data.
				pillarChart = new PillarChartView(getActivity(), null, air_chart.getWidth() / 20,
						air_chart.getWidth() / 20,
						mHisItem == 10 ? pm10 : pm25, gap, false, -1d,
						times, mHisItem == 10 ? "107" : "601", null, 1);
				air_chart.addView(pillarChart);
			}
		} else {
			// With no history, a centred toast is shown and the container is left empty.
			Toast toast = Toast.makeText(getActivity(), "暂无数据无法生成图表", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0); // 相对于父控件居中显示
			toast.show();
		}
	}

	/**********************空气微站点点击单个站点加载数据处理******************/
	private class MicroHisCallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			// On the first load for a station, the chart item defaults to the current tag: 10 for
			// pm10 and 25 otherwise.
			if (mHisItem == -1) {
				mHisItem = tag.equals("pm10") ? 10 : 25;
			}
			drawChart();
		}
	}
	/**********************空气微站点微站标准站数据加载处理******************/ 
	private class TownItemCallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			SetTownItemData();
		}
	}
	/**********************区县各控全站数据加载处理******************/
	private class AirItemCallBackListener implements DoHttpRequest.CallbackListener {
		@Override
		public void callBack(String result) {
			// Nothing is drawn while the fragment is not visible. When the first station's item
			// code is "106", the reply is ignored and no markers are added.
			if (isVisible()) {
                if (AirSubStationList != null && AirSubStationList.size() > 0) {
                    String tempCode = AirSubStationList.get(0).strItemCode;
                    if (tempCode.equals("106")) {
                        return;
                    } else {
                        SetAirItemData();
                    }
                }else{
                	 SetAirItemData();
                }
            }
		}
	}
	/**********************空气微站点微站数据加载处理******************/
	private void setMicroItemData() {	
		// Runs on a pool thread. Each marker title is built as "microsub|name|PM10 text|station
		// id|district and sub-district|PM2.5 text", and initMicroSubInfo reads fields 1 to 5 back
		// from it.
		if (mMicroDataList != null && mMicroDataList.size() >0){
			System.out.println("是否已进入");
			LatLngBounds bound=  mBaiduMap.getMapStatus().bound;
			for (int i = 0; i < mMicroDataList.size(); i++) {
				MicroSubDataModel mdsm = mMicroDataList.get(i);
				// Only stations inside the current view get markers, so a pan that brings new
				// stations into view needs another call here.
				if (!bound.contains(new LatLng(Double.parseDouble(mdsm.lat),Double.parseDouble(mdsm.lng)))){
					continue;
				}
				String pm10 = mdsm.pm10;
			    String pm25 = mdsm.pm25;
			   
			    if (mdsm.lng != null && !mdsm.lng.equals("") &&mdsm.lat != null &&!mdsm.lat.equals("")) {			     
		        	String Pname = mdsm.name;//微站名称   
			        double x = Double.parseDouble(mdsm.lng);//经度
				    double y = Double.parseDouble(mdsm.lat);//纬度
			        MarkerOptions options = new MarkerOptions();
			        options.position(new LatLng(y, x));
			        String val = "--";
			        String r10;
			        String r25;
			        // The rounded values choose the level and the marker number, while the popup
			        // text keeps the raw reading. For example, "37.6" shows as 37.6 in the title
			        // and gives r10 "38". An empty or "0" reading shows "--" and rounds to "0".
			        if (pm10 == null){
			        	pm10 = "--";
			        	r10 = "0";
			        }else{
			        	r10 = TextUtils.isEmpty(pm10) ? "0" : String.valueOf(Math.round(Double.parseDouble(pm10)));
			        	if (TextUtils.isEmpty(pm10) || "0".equals(pm10)) {
			        		pm10 = "--";
			        	}
			        }
			        if (pm25 == null){
			        	pm25 = "--";
			        	r25 = "0";
			        }else{
			        	r25 = TextUtils.isEmpty(pm25) ? "0" : String.valueOf(Math.round(Double.parseDouble(pm25)));
			        	if (TextUtils.isEmpty(pm25) || "0".equals(pm25)) {
			        		pm25 = "--";
			        	}
			        }
			        options.title("microsub|" + Pname + "|PM10："+ pm10 +itemunit +
			        		"|" + mdsm.station_id +"|" + mdsm.district + mdsm.sub_district+ "|PM2.5："+ pm25 +itemunit);
			        int level = 0;
			        // The level drawable comes from the rounded value of the selected pollutant
			        // and the current zoom.
			        if (tag.equals("pm10")){
			        	level = UtilTool.getPM10LevelDrawableMicro(r10,currMapLevel);
			        }else{
			        	level = UtilTool.getPM25LevelDrawableMicro(r25,currMapLevel);
			        } 
	   
			        if (getActivity() != null) {

			        	// At zoom 14.5 or below only a coloured dot is drawn. Above it, the icon
			        	// carries the rounded value and station name, and the value stays "--"
			        	// when the rounded value is "0".
			        	if (currMapLevel <= 14.5){
			        		options.icon(MarkerIconMicro(level));
			        	}else{
			        		if (tag.equals("pm10")) {
			        			if (!TextUtils.isEmpty(r10) && !"0".equals(r10)) {
			        				val = r10;
			        			}
				        		options.icon(MarkerIconMicroTextVal(level, val, Pname));
				        	} else {
				        		if (!TextUtils.isEmpty(r25) && !"0".equals(r25)) {
				        			val = r25;
				        		}
				        		options.icon(MarkerIconMicroTextVal(level, val, Pname));
				        	}
			        	}
					   if (mBaiduMap != null){
						   // Names act as the key under the lock shared with removeMicroMarkers. A
						   // station already drawn since the last clear is skipped, and of two
						   // stations with the same name only the first gets a marker.
						   synchronized (this) {
						   if (!mMicroMarkers.contains(Pname)){
			        			mBaiduMap.addOverlay(options);
			        			mMicroMarkers.add(Pname);
						   }	
						   }
					   } 
			        }
			    }
			}		
		}
	// Dismisses the loading dialog for both the first load and every timed refresh.
	if (getActivity() !=null){
		getActivity().removeDialog(259);
     }
	}
	/**
	 * Renders the layout with the given background drawable and text into a marker bitmap.
	 */
	private BitmapDescriptor MarkerIcon(int iconnum, String val) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.item_waste_map_aqi,null);
		TextView markerTxt = (TextView) view.findViewById(R.id.marker_txt);
		markerTxt.setBackgroundResource(iconnum);
		markerTxt.setText(val);
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
		return bitmap;
	}
	/**
	 * Dot-only icon: only the point view is visible, with the level drawable as its background.
	 */
	private BitmapDescriptor MarkerIconMicro(int iconnum) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.map_micro_pm, null);
		TextView markerTxt = (TextView) view.findViewById(R.id.marker_point);
		TextView markerRealTxt = (TextView) view.findViewById(R.id.id_pName);
		TextView markerHisTxt = (TextView) view.findViewById(R.id.marker_txt);
		markerHisTxt.setVisibility(View.GONE);
		markerTxt.setVisibility(View.VISIBLE);
		markerRealTxt.setVisibility(View.GONE);
		markerTxt.setBackgroundResource(iconnum);
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
		return bitmap;
	}
	/**
	 * Value-and-name icon. The value's text colour is matched to the level drawables micro1 to
	 * micro6, and any other drawable keeps the layout's colour.
	 */
	private BitmapDescriptor MarkerIconMicroTextVal(int iconnum, String val,String Pname) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.map_micro_pm, null);
		TextView markerHisTxt = (TextView) view.findViewById(R.id.marker_txt);
		TextView markerTxt = (TextView) view.findViewById(R.id.marker_point);
		TextView markerRealTxt = (TextView) view.findViewById(R.id.id_pName);
		markerRealTxt.setVisibility(View.VISIBLE);
		markerRealTxt.setText(Pname);
		markerHisTxt.setVisibility(View.VISIBLE);
		markerTxt.setVisibility(View.GONE);
		markerHisTxt.setBackgroundResource(iconnum);
		if(iconnum == R.drawable.micro1) {
			markerHisTxt.setTextColor(Color.parseColor("#37b557"));
		}else if(iconnum == R.drawable.micro2){
			markerHisTxt.setTextColor(Color.parseColor("#dec024"));
		}
		if(iconnum == R.drawable.micro3){
			markerHisTxt.setTextColor(Color.parseColor("#f68a1f"));
		}
		if(iconnum == R.drawable.micro4){
			markerHisTxt.setTextColor(Color.parseColor("#ec1c24"));
		}
		if(iconnum == R.drawable.micro5){
			markerHisTxt.setTextColor(Color.parseColor("#9b004b"));
		}
		if(iconnum == R.drawable.micro6){
			markerHisTxt.setTextColor(Color.parseColor("#5c011b"));
		}

		markerHisTxt.setText(val);
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
		return bitmap;
	}
	/**
	 * Town and standard-station icon showing the value on the level drawable.
	 */
	private BitmapDescriptor MarkerIconTown(int iconnum, String val) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.map_town_item, null);
		TextView markerTxt = (TextView) view.findViewById(R.id.marker_txt);
		markerTxt.setBackgroundResource(iconnum);
		markerTxt.setText(val);
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
		return bitmap;
	}
	/**
	 * Like the town icon, but it also shows the station name above the value.
	 */
	private BitmapDescriptor MarkerIconMoreText(int iconnum, String val,
			String Pname) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.item_waste_map_aqi, null);
		TextView markerTxt = (TextView) view.findViewById(R.id.marker_txt);
		TextView markertitleTxt = (TextView) view
				.findViewById(R.id.marker_title_txt);
		markertitleTxt.setVisibility(View.VISIBLE);
		markertitleTxt.setText(Pname);
		markerTxt.setBackgroundResource(iconnum);
		markerTxt.setText(val);
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
		return bitmap;

	}

	/**********************区县各控全站数据请求******************/
    private void initAirItemOverLay(final int itemindex) {
        removeAirItemMarkers();
        ThreadPoolUtils.execute(new DoHttpRequest(0,
						"/AirService/GetAirDeployHours",
                PostAirItemData(itemindex),
                new AirItemCallBackListener(),
                getActivity(),
                new DoHttpRequest.OperatingDataListener() {
                    @Override
                    public void callOperatingData(String result) {
                        Type listtype = new TypeToken<List<SubStationModel>>(){}.getType();
                        AirSubStationList = (List<SubStationModel>) JsonHelper.parseObject(result, listtype);
                    }
                }, null));
    }
    /**
     * Sends station code "0" and the item code taken from itemcode row Page_Flag at the given
     * index.
     */
    private List<BasicNameValuePair> PostAirItemData(final int itemindex) {
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        list.add(new BasicNameValuePair("strStCode", "0"));
        list.add(new BasicNameValuePair("strItem", itemcode[(int)Page_Flag][itemindex]));
        return list;
    }

    /**
     * Rebuilds mAirItemMarkers from the cached list, skipping stations without coordinates, and
     * uses the coordinates as received. With the standard layer on and tag pm10, city stations in
     * citysublist are skipped because the town layer shows them as labels.
     */
    private void SetAirItemData()
    {
        if (AirSubStationList != null && AirSubStationList.size() > 0)
        {
            int level = colorArr[0];
            mAirItemMarkers = new ArrayList<Marker>();
            for (SubStationModel ssm : AirSubStationList)
            {
                if (ssm.strLongitued == null || ssm.strLongitued.equals("") || ssm.strLatitude == null || ssm.strLatitude.equals("")) {continue;}             
                if (mStandardSub){
                	boolean inThan = false;
                	for (int j=0;j<citysublist.length;j++){
                		 if (tag.equals("pm10") && citysublist[j].equals(ssm.strPName)){
                    		 inThan  = true;
                    		 break;                       		 
                    	 }
                	}
                	if (inThan){
                		continue;
                	}
                }
                double x = Double.parseDouble(ssm.strLongitued);
                double y = Double.parseDouble(ssm.strLatitude);

                MarkerOptions options = new MarkerOptions();
                options.position(new LatLng(y, x));
                itemunit = "ug/m3";
                String tempP = ssm.strPName;
                if (tempP.contains("镇办事处")){
                	tempP = tempP.replace("办事处", "");
                }else if(tempP.contains("街道办事处")){
                	tempP = tempP.replace("街道办事处", "");
                }
                // Title fields are "name  item", then the hourly value line, then the second
                // average line. initAir shows these as strs[0], strs[1] and strs[2].
                options.title(itemflag == 0 ? ssm.strPName + "  " + ssm.strItemName + 
                		"|" + itemtime1[0] + ssm.strHourAvg + itemunit + "|" //最新值
		                	+ itemtime1[1] + ssm.strValueAvg + itemunit: //24小时
		                	ssm.strPName + "  " + ssm.strItemName + 
		                	"|" + itemtime2[0] + ssm.strHourAvg + itemunit + "|"
		                	+ itemtime2[1] + ssm.strValueAvg + itemunit);
                // The icon level comes from the hourly value for the current tag. If the tag is
                // neither value, the first colour from colorArr is used.
                if (tag.equals("pm25")) {
                    level = UtilTool.getPM25LevelDrawableStdForMicro(ssm.strHourAvg);
                } else if (tag.equals("pm10")) {
                    level = UtilTool.getPM10LevelDrawableStdForMicro(ssm.strHourAvg);
                }
                
                if (!moretext) {
                    options.icon(MarkerIconTown(level, ssm.strHourAvg));
                } else {	
                    options.icon(MarkerIconMoreText(level, ssm.strHourAvg, ssm.strPName));  //数值 + 站点名
                }

                // The overlay is kept as a Marker so removeAirItemMarkers can take it off the map
                // later.
                mAirItemMarkers.add((Marker) mBaiduMap.addOverlay(options));
            }
        }
    }
    
    /**
     * 弹出泡泡-空气
     */
    private void initAir(Marker marker)
    {
    	int[] imgArr = new int[]{R.drawable.face1, R.drawable.face2, R.drawable.face3, R.drawable.face4, R.drawable.face5,R.drawable.face6};
    	LinearLayout air_layout = (LinearLayout) viewPop.findViewById(R.id.pop_layout_air);
        TextView title = (TextView) viewPop.findViewById(R.id.point_title);
        TextView title1 = (TextView) viewPop.findViewById(R.id.point_title1);
        TextView txt_zb1 = (TextView) viewPop.findViewById(R.id.txt_zb1);
        TextView txt_zb2 = (TextView) viewPop.findViewById(R.id.txt_zb2);
        TextView txt_zb3 = (TextView) viewPop.findViewById(R.id.txt_zb3);
        TextView txt_zb4 = (TextView) viewPop.findViewById(R.id.txt_zb4);
        ImageView image = (ImageView) viewPop.findViewById(R.id.image);

		String str = marker.getTitle();
        String[] strs = marker.getTitle().split("\\|", -1);
        if(!"townsustation".equals(strs[0])) {
        	title.setText(UtilTool.getNewStringALL(strs[0]));
        	txt_zb1.setText(UtilTool.getNewStringALL(strs[1]));
        	txt_zb1.setVisibility(View.VISIBLE);
        	txt_zb2.setText(UtilTool.getNewStringALL(strs[2]));
        	txt_zb2.setVisibility(View.VISIBLE);
        } else {
        	// A town label such as "龙洞(奥体中心)  PM10" is split at "(" into the title "龙洞" and the
        	// second line "(奥体中心)  PM10".
        	if(strs[1].contains("(")) {
	        	String[] strs2 = strs[1].split("\\(");
	        	title.setText(UtilTool.getNewStringALL(strs2[0]));
	        	title1.setText(UtilTool.getNewStringALL("("+strs2[1]));
	        	title1.setVisibility(View.VISIBLE);
        	} else {
        		title.setText(UtilTool.getNewStringALL(strs[1]));
        		title1.setVisibility(View.GONE);
        	}
        	txt_zb1.setText(UtilTool.getNewStringALL(strs[2]));
        	txt_zb1.setVisibility(View.VISIBLE);
        }
        // With itemflag 3, field 5 indexes the face images 0 to 5, and -1 hides the image.
        if (itemflag == 2) {
        	txt_zb3.setText(UtilTool.getNewStringALL(strs[3]));
        	txt_zb3.setVisibility(View.VISIBLE);
        }
        if (itemflag == 3) {
        	txt_zb3.setText(UtilTool.getNewStringALL(strs[3]));
        	txt_zb3.setVisibility(View.VISIBLE);
        	txt_zb4.setText(UtilTool.getNewStringALL(strs[4]));
        	txt_zb4.setVisibility(View.VISIBLE);
        	int sx = Integer.parseInt(strs[5]);
        	if (sx > -1) {
            	image.setImageResource(imgArr[sx]);
            	image.setVisibility(View.VISIBLE);
        	} else {
        		image.setVisibility(View.GONE);
        	}
        }
	    air_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
			}
		});
        LatLng point = marker.getPosition();
        // A local window is shown while the field and pop_layout_air stay untouched, so the touch
        // and move handlers do not swap this popup for a snapshot.
        InfoWindow mInfoWindow = new InfoWindow(viewPop, point, -20);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * Binds the popup views and buttons to this fragment's onClick, fills them from the marker
     * title, starts loading the history chart and shows the window. The chart is added to it when
     * the reply arrives.
     */
    private void initMicroSubInfo(Marker marker) {
    	pop_layout_air = (LinearLayout)viewPop.findViewById(R.id.pop_layout_air);
        TextView title = (TextView) viewPop.findViewById(R.id.point_title);
        TextView address = (TextView) viewPop.findViewById(R.id.address);
        txt_zb = (TextView) viewPop.findViewById(R.id.txt_zb1);
        Button btn_25 = (Button) viewPop.findViewById(R.id.btn_pm25);
        Button btn_10 = (Button) viewPop.findViewById(R.id.btn_pm10);
        Button btn_hour = (Button) viewPop.findViewById(R.id.btn_hour);
        Button btn_minute = (Button) viewPop.findViewById(R.id.btn_minute);
        Button btn_m = (Button) viewPop.findViewById(R.id.btn_sec);
        
        mLlSelectItem = (LinearLayout) viewPop.findViewById(R.id.ll_select_item);
        mLlSelectTime = (LinearLayout) viewPop.findViewById(R.id.ll_select_time);
        
        mImgChartChange = (ImageView) viewPop.findViewById(R.id.img_chart_type);
        air_chart =(LinearLayout) viewPop.findViewById(R.id.ll_chart);
        
        mLlSelectItem.setBackgroundResource(tag.equals("pm10")? R.drawable.card_10 : R.drawable.card_25);
        
        btn_25.setOnClickListener(this);
        btn_10.setOnClickListener(this);
        btn_hour.setOnClickListener(this);
        btn_minute.setOnClickListener(this);
        btn_m.setOnClickListener(this);
        mImgChartChange.setOnClickListener(this);
                
        titleList = marker.getTitle().split("\\|", -1);
        // Reopening the same station keeps the last time type, item and chart type. A new station
        // resets them, and the chart type starts as a line.
        if (!titleList[3].equals(mSubId)) {
        	mSubId = titleList[3];
            mHisType = -1;
            mHisItem = -1;
            mHisChartType = 0;
        }
        title.setText(UtilTool.getNewStringALL(titleList[1]));
        address.setText(UtilTool.getNewStringALL(titleList[4]));
        // The value line matches the current tag: field 2 for PM10, field 5 for PM2.5.
        if(tag.equals("pm10")) {
        	txt_zb.setText(UtilTool.getNewStringALL(titleList[2]));
        } else {
        	txt_zb.setText(UtilTool.getNewStringALL(titleList[5]));
        }
        txt_zb.setVisibility(View.VISIBLE);
	      pop_layout_air.setOnClickListener(null);
		  // The request is started before the window is shown, so the popup first appears with an
		  // empty chart area.
		  loadAndShowMicroChart();
	        mMicroMarkerPosition = marker.getPosition();
	        mInfoWindow = new InfoWindow(viewPop, mMicroMarkerPosition, -20);
	      //显示InfoWinodw
	        mBaiduMap.showInfoWindow(mInfoWindow);
	        mIsShowMicroInfo = true;
	  }

    /**
     * Defaults to one-minute data when no time type is chosen. mHisType 0, 1 or 2 selects the
     * history endpoint from mHisUrl.
     */
    private void loadAndShowMicroChart() {
		if (mHisType == -1) {
			mHisType = 1;
		}
		// 历史数据
		String url = mHisUrl[mHisType];
		ThreadPoolUtils.execute(new DoHttpRequest(0, "http://microsite.example/api/v2/" + url,
				postHisData(mSubId), 
				new MicroHisCallBackListener(), getActivity(),
				new DoHttpRequest.OperatingDataListener() {
					@Override
					public void callOperatingData(String result) {
						MicroSubHisModel microSubHisModel = (MicroSubHisModel) JsonHelper.parseObject(result, new TypeToken<MicroSubHisModel>() {
						}.getType());
						mHisData = new ArrayList<MicroSubHisDataModel>();
						// The reply is copied in reverse, so the last entry received becomes the
						// first point drawn.
						for (int i = microSubHisModel.data.size() - 1; i >= 0; i--) {
							MicroSubHisDataModel ms = microSubHisModel.data.get(i);
							mHisData.add(ms);
						}
					}
				}, null));
	} 
    /**
     * Sends the access key, the station id and param_insert "1" with the history request.
     */
    private List<BasicNameValuePair> postHisData(String subId){
    	 List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
         list.add(new BasicNameValuePair("ak", "YOUR_API_KEY"));
         list.add(new BasicNameValuePair("station_id", subId));
         list.add(new BasicNameValuePair("param_insert", "1"));
         return list;
    }
    /**
     * Indexed by mHisType: seconds, one-minute and one-hour series.
     */
    private String[] mHisUrl = new String[]{"data_calied", "data_calied_1min", "data_calied_1hour"};

	/**
	 * Removes old town markers, then requests the town stations. The reply is parsed into
	 * wghStationList before TownItemCallBackListener draws it.
	 */
	private void initTownOverLay() {
        removeTownMarkers();
        ThreadPoolUtils.execute(new DoHttpRequest(0,
						"/AirService/wgh_realtime",
                PostTownItemData(0),
                new TownItemCallBackListener(),
                getActivity(),
                new DoHttpRequest.OperatingDataListener() {
                    @Override
                    public void callOperatingData(String result) {
                    	Type listype = new TypeToken<List<TwonsRealTimeModel>>(){}.getType();
                    	 wghStationList = (List<TwonsRealTimeModel>) JsonHelper.parseObject(result, listype);
                    }
                }, null));    	
    }
 
    /**
     * Asks for rows sorted by PM10 value descending, then by station code descending.
     */
    private List<BasicNameValuePair> PostTownItemData(final int itemindex) {
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        list.add(new BasicNameValuePair("sort", "pm10value-desc,c0003_stcode-desc"));
        return list;
    }

    /**
     * Rebuilds mTownMarkers from the cached list, skipping rows with no coordinates or an empty
     * value. With the standard layer on, the paired city station is added to the name. For
     * example, "龙洞街道办事处" becomes "龙洞街道办事处(奥体中心)", and stripping the suffix then leaves "龙洞(奥体中心)".
     */
    private void SetTownItemData()
    {
    	 if (wghStationList != null && wghStationList.size() > 0){
    		 String val = "0";
    		 mTownMarkers = new ArrayList<Marker>();
    		for (TwonsRealTimeModel ssm : wghStationList){
    			if (ssm.Longitude == null || ssm.Longitude.equals("") || ssm.Latitude == null || ssm.Latitude.equals("") || ssm.Itemval.equals("")){continue;}
    			String str = ssm.Pname;
    			if (mStandardSub){
	            	for (int j=0;j<townsublist.length;j++){
	            		if (townsublist[j].equals(ssm.Pname)){
	                		str = ssm.Pname + "(" + citysublist[j] + ")";
	                		break;
	            		}
	            	}
    			}
                // Names containing "镇办事处" lose "办事处", and other names containing "街道办事处" lose that
                // whole suffix.
                if (str.contains("镇办事处")){
                	str = str.replace("办事处", "");
                }else if(str.contains("街道办事处")){
                	str = str.replace("街道办事处", "");
                }
    	        double x = Double.parseDouble(ssm.Longitude);
    		    double y = Double.parseDouble(ssm.Latitude);
    		    MarkerOptions options = new MarkerOptions();
    		    options.position(new LatLng(y, x));
    	        val = ssm.Itemval;
    	        // Shows "--" for an empty or "0" value, while the level is still computed from the
    	        // raw value.
    	        val = (TextUtils.isEmpty(ssm.Itemval) || "0".equals(ssm.Itemval)) ? "--":ssm.Itemval;
		        options.title("townsustation|" + str+ "  PM10|" + itemtime1[0]+ val +itemunit);
		        
		        int level = UtilTool.getPM10LevelDrawableStdForMicro(ssm.Itemval);//最新值	    
    	        if (!moretext) {
    	             options.icon(MarkerIconTown(level, val));
    	        }
    	        mTownMarkers.add((Marker) mBaiduMap.addOverlay(options));   
    		   }	
    	 }
    }
    
  //微站单位mg和ug的切换
  	private void MgOrUg(final String item) {
  		if (item.contains("mg/m3")){
  			txt_info.setText(UtilTool.getNewStringMg());
  		}else if (item.contains("μg/m3")){	
  			txt_info.setText(UtilTool.getNewStringUg());
  		}else{
  			txt_info.setText(item);
  	    }
  	}
  	
    /***
     * 定位SDK监听函数
     */
    public class LocationListenner implements BDLocationListener {

		/**
		 * 定位请求回调函数
		 */
        @Override
        public void onReceiveLocation(BDLocation location) {
        	double lat = location.getLatitude();
        	double lng = location.getLongitude();
        	System.out.println("定位点经纬度："+lat+"@@@"+lng);
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            try {
				// Builds location data with the fix's accuracy radius and a fixed direction of
				// 100.
				locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				// Animates to the fix at zoom 15 once per press of the locate button.
				if (isRequest) {
				    isRequest = false;
				    MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
				    		new LatLng(location.getLatitude(), location.getLongitude()), 15);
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
     * The map view is paused and resumed with the fragment, as the map SDK's MapView requires.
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
     * Stops location updates, clears and releases the map, empties the marker name list and
     * cancels the refresh timer before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        // 退出时销毁定位
    	if (mLocClient != null){
    		mLocClient.stop();
    	}        
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();
        mBaiduMap = null;
        mMapView.onDestroy();
        mMapView = null; 
        mMicroMarkers.clear();
        mMicroMarkers = null;
        cancelTimer();//关闭微站定时器
        super.onDestroy();
    }
}
