/*
 * Shows monitoring stations on a Baidu map inside a support Fragment, for one of six data sets
 * chosen by the page flag: air pollutants or AQI (page 1), water pollutants (pages 2 to 5), and
 * waste gas with a second VOC row (page 6). Tapping an option in a horizontal list sets the item
 * index and flags, then posts a request on the thread pool. The response listeners parse JSON into
 * a shared station list, and markers are drawn from that list. Zoom changes past a threshold for
 * each page redraw from the cached list, with or without station names. Tapping a marker builds a
 * popup whose fields come from splitting the marker title on '|'.
 */
package com.zalterio.airquality.activity.common.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMapTouchListener;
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
import com.zalterio.airquality.model.WasteForMapModel;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.DoHttpRequest.OperatingDataListener;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.zalterio.airquality.view.HorizontalListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Page_Flag picks the row of every lookup table below and the branch taken in each switch; with
 * the default -1 from the no-argument constructor, initData draws nothing.
 */
public class MapFragment extends Fragment {
	
	View mView;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private MyLocationData locData = null;
	private LocationListenner locListener = new LocationListenner();
	/**
	 * onReceiveLocation reads both flags: when either is set, it recenters the map on the next fix
	 * and clears both. The location button sets isRequest.
	 */
	boolean isRequest = false;// 是否手动触发请求定位
	boolean isFirstLoc = false;// 是否首次定位
	
	private ImageButton showLayerButton = null;
	private ImageButton showSearchButton = null;
	private ImageView plainLayerButton = null;
	private ImageView satelliteLayerButton = null;
	private ImageButton locButton = null;
	
	private LinearLayout mapLayer = null;
	private LinearLayout mapChaxun = null;
	private LinearLayout ll_listview_chaxun_voc = null;
	private HorizontalListView listview_chaxun = null;
	private HorizontalListViewAdapter mAdapter;
	private ImageView img_standard = null;
	private TextView txt_info = null;
	/**
	 * getData fills this with card backgrounds in option order, so option position i selects entry
	 * i; page 1 adds none, so its list keeps the background set in the layout.
	 */
	private List<Integer> drawbleResource = new ArrayList<Integer>();
	/**
	 * Every getVOCsData call replaces this list to match wasteAir_type, and initWasteAirItem reads
	 * it straight after, so it holds nothing until that has run.
	 */
	private List<Integer> drawbleResource_voc = null;
	List<String> mData;
	private HorizontalListView listview_chaxun_voc;
	private HorizontalListViewAdapter mAdapter_voc;
	
	/**
	 * Indexed by itemflag; in the shown code initAQIOverLay runs only after itemflag has been set
	 * to 2, which selects the third path.
	 */
	private final String[] Server_URL_AQI = { "", "","/AirService/GetAirDeployAQI", "/AirService/GetAirDeployAQIReal" };
	
	/**
	 * Values 1 to 6 index the rows of itemcode, itemname and itemTitle, and are sent as the waste
	 * request's p_subtype.
	 */
	private int Page_Flag = -1;//页面标识flag
	private float scale;//密度
	/**
	 * Position in the current option list; it is reset to 0 when page 6 switches between waste gas
	 * and VOC, because the second row is then rebuilt with different entries.
	 */
	private int item_index = 0;//污染物标识
	
    /**
     * The air and AQI parsing listeners write this list. Both drawing methods read it, including
     * redraws on zoom.
     */
    private List<SubStationModel> AirSubStationList = null;//空气站点实体
    private List<WasteForMapModel> WasteSubStationList = new ArrayList<WasteForMapModel>();//污染源点实体
    /**
     * Holds the raw parse only in the page 2 COD case; it is then filtered into
     * WasteSubStationList, which is what gets drawn.
     */
    private List<WasteForMapModel> WasteSubStationList1 = new ArrayList<WasteForMapModel>();//污染源点实体过滤接口
    
    /**
     * One row per Page_Flag and one column per option position. Row 6 packs waste-gas and VOC
     * codes as 'gas-voc', and a blank left half means that column exists only in VOC mode.
     * Example: page 6 position 0 holds '201-113', sent as 201 in waste-gas mode and as 113 in VOC
     * mode.
     */
    private final String[][] itemcode ={{},
    									{"601","141","108","107","101","106"},//空气污染物编码
    									{"316","311"},//废水污染物编码
    									{"314","311"},//废水污染物编码
    									{"316","311"},//废水污染物编码
	    								{"316","311"},//废水污染物编码
	    								{"201-113","203-299","207-383"," -216"," -214"," -376"}//废气污染物编码
    };
    /**
     * Same layout as itemcode. Row 1 has a seventh entry, AQI, matching the seven options getData
     * gives page 1, and row 6 is split on '-' in the same way.
     */
    private final String[][] itemname ={{},
    									{"PM2.5","NO2","O3","PM10","SO2","CO","AQI"},//空气污染物中文名
    									{"COD","氨氮"},//废水污染物中文名
    									{"CODMn","氨氮"},//废水污染物中文名
    									{"CODcr","氨氮"},//废水污染物中文名
	    								{"CODcr","氨氮"},//废水污染物中文名
	    								{"SO2-总烃","NOx-甲烷","烟尘-VOCs"," -苯"," -甲苯"," -二甲苯"}//废气污染物中文名
    };
    /**
     * itemtime1 labels the 1-hour and 24-hour averages for ordinary pollutants; itemtime2 labels 1
     * hour and 8 hours and is used when itemflag is 1, which is set for option position 2 (O3).
     */
    private final String[] itemtime1 = { "最近１小时平均值：    ", "最近２４小时平均值：" };
    private final String[] itemtime2 = { "最近１小时平均值：","最近８小时平均值：" };
    /**
     * These titles go to MgOrUg, which chooses the unit hint by searching them for 'mg/m3' or
     * 'μg/m3'. Row 1 index 6 is the AQI title used at startup.
     */
    private final String[][] itemTitle = { {},
    										{ "PM2.5浓度 单位:μg/m3", "NO2浓度 单位:μg/m3", "O3浓度 单位:μg/m3", "PM10浓度 单位:μg/m3","SO2浓度 单位:μg/m3", "CO浓度 单位:mg/m3","AQI指数","温馨提示" },//AQI空气标题
    										{ "COD浓度 单位mg/l", "氨氮浓度 单位mg/l" },//水标题
    										{ "CODMn浓度 单位mg/l", "氨氮浓度 单位mg/l" },//水标题
    										{ "CODcr浓度 单位mg/l", "氨氮浓度 单位mg/l" },//水标题
    										{ "CODcr浓度 单位mg/l", "氨氮浓度 单位mg/l" },//水标题
    										{ "SO2浓度 单位mg/m3-总烃 单位mg/m3", "NOx浓度 单位mg/m3-甲烷 单位mg/m3", "烟尘浓度 单位mg/m3-VOCs 单位mg/m3",
    											" -笨浓度 单位mg/m3"," -甲苯浓度 单位mg/m3"," -二甲苯浓度 单位mg/m3"}//废气标题
    };
    /**
     * Advice text chosen by the same level index as colorArr; it is appended to titles only in the
     * branch of SetAQIData taken when itemflag is not 2.
     */
    private final String[] CXJY = { "非常适宜户外活动或锻炼", "适宜户外活动或锻炼", "减少户外锻炼", "停止户外锻炼，减少户外活动",
		"不适宜户外活动，户外活动时应佩戴口罩", "取消不必要的户外活动" };//AQI指数
    /**
     * Colour resource ids for the six AQI levels. colorArr[0] is also used for '--' and for every
     * single-pollutant marker.
     */
    private final int[] colorArr = new int[] { R.color.aircolor1,R.color.aircolor2, R.color.aircolor3, R.color.aircolor4,
			R.color.aircolor5, R.color.aircolor6 };
    private String itemunit = "μg/m3";//单位标题
    /**
     * 0 means a pollutant with 1h/24h labels, 1 a pollutant with 1h/8h labels, 2 the AQI overview,
     * and 3 is also handled. It picks the drawing method for zoom redraws (0–1 SetAirItemData, 2–3
     * SetAQIData) and the popup fields initAir fills.
     */
    private int itemflag = 0;//空气污染物选择标识
    /**
     * The drawing methods read this: true draws the station name above each value badge.
     */
    private boolean moretext = false;//控制显示标注多文字
    /**
     * Records which side of the zoom threshold the last draw used, so markers are redrawn only
     * when the zoom crosses it, not on every map move.
     */
    private boolean ismoretext = false;//控制地图级别
    /**
     * Inflated anew on each marker tap, then filled by initAir or initWaste.
     */
    private View viewPop = null;//气泡
    /**
     * Page 6 mode, '废气' or 'voc'. It decides which half of each '-' pair in itemcode, itemname and
     * itemTitle is used, and which second-row options getVOCsData builds.
     */
    private String wasteAir_type = "废气";
    
	public MapFragment() {
	}

	/**
	 * scale is the display density that dip2px uses to size the option lists.
	 */
	public MapFragment(int page_flag,float scale) {
		this.Page_Flag = page_flag;
		this.scale = scale;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout params of the XML root are not applied.
		this.mView = inflater.inflate(R.layout.common_map, null);
		return mView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Views are looked up through the activity once it exists. The map opens on a fixed point
		// at zoom level 11.
		mMapView = (MapView) getActivity().findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		mBaiduMap = mMapView.getMap();
		// 地图初始化
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(36.669183, 117.062274), 11);
		mBaiduMap.setMapStatus(u);

		// Besides turning off the zoom and scale controls, this hides the map's child at index 1
		// when it is an image or a zoom control.
		View child = mMapView.getChildAt(1);
		if (child != null
				&& (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);// 放大缩小控制显隐
		}

		// initListener must run before initData, because it looks up img_standard and txt_info,
		// which initData writes to at once.
		initListener();

		// Location starts here only when coarse and fine permission are both granted already.
		// Otherwise permissions are requested with code 1, and nothing in this class then calls
		// afterPermissionLoc.
		int permissionCheck1 = ActivityCompat.checkSelfPermission(getActivity(),
				Manifest.permission.ACCESS_COARSE_LOCATION);
		int permissionCheck2 = ActivityCompat.checkSelfPermission(getActivity(),
				Manifest.permission.ACCESS_FINE_LOCATION);
		if (permissionCheck1 == PackageManager.PERMISSION_GRANTED
				&& permissionCheck2 == PackageManager.PERMISSION_GRANTED) {
			afterPermissionLoc();
		} else {
			ActivityCompat.requestPermissions(getActivity(), new String[]{
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION}, 1);
		}

		initData();
	}

	/**
	 * Turns on the my-location layer and starts a client that sends a fix to locListener every
	 * 1000 ms, in bd09ll coordinates.
	 */
	public void afterPermissionLoc(){
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(getActivity()); // 声明LocationClient类
		mLocClient.registerLocationListener(locListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		mLocClient.setLocOption(option);
		mLocClient.start();// 开始定位
	}
	
	/**
	 * Draws the first data set for the page: the AQI overview on page 1, or the first option
	 * (item_index starts at 0) on pages 2 to 6. Each branch also sets the unit hint from the
	 * matching title.
	 */
	private void initData(){
		switch (Page_Flag) {
		case 1:// 空气监测
			itemflag = 2;
			img_standard.setImageResource(R.drawable.standard_air);
			img_standard.setVisibility(View.VISIBLE);
			initAQIOverLay();
			MgOrUg(itemTitle[Page_Flag][6]);
			break;
		case 2:
		case 3:
			img_standard.setVisibility(View.GONE);
			initWasteItemOverLay();
			MgOrUg(itemTitle[Page_Flag][0]);
			break;
		case 4:
		case 5:
			img_standard.setVisibility(View.GONE);
			initWasteItemOverLay();
			MgOrUg(itemTitle[Page_Flag][0]);
			break;
		case 6:
			img_standard.setVisibility(View.GONE);
			initWasteItemOverLay();
			// Row 6 titles hold 'gas-voc' pairs; the left half is used because the page starts in
			// waste-gas mode, giving 'SO2浓度 单位mg/m3' and so the mg hint.
			MgOrUg(itemTitle[Page_Flag][0].split("-")[0]);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Registers the map, marker and button listeners and builds the option lists. It needs
	 * mBaiduMap set and the fragment's view created; on page 6 the second row is built before the
	 * first.
	 */
	private void initListener(){
		//地图监听
		mBaiduMap.setOnMapTouchListener(new OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent event) {
				// Any touch on the map closes whichever of the two option panels is open.
				if (mapLayer.getVisibility() == View.VISIBLE)
					mapLayer.setVisibility(View.GONE);
				if (mapChaxun.getVisibility() == View.VISIBLE)
					mapChaxun.setVisibility(View.GONE);
			}
        });
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {  
            public void onMapPoiClick(MapPoi poi) {  
            }  
            public void onMapClick(LatLng point) {
                // A tap on empty map closes the open marker popup.
                mBaiduMap.hideInfoWindow();// 隐藏气泡  
            }  
        });
		//缩放监听
		mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
            public void onMapStatusChangeStart(MapStatus status) {
            }
            public void onMapStatusChangeStart(MapStatus status, int reason) {
            }
            public void onMapStatusChange(MapStatus status) {
            }
            // Redraws from the cached lists, with no new request, only when the zoom crosses the
            // page threshold: 12.5 on page 1, 9 on pages 2–3, 14 on pages 4–6. Example on page 1:
            // zooming from 11 to 13 clears the map, redraws with names and sets ismoretext. A move
            // on to 15 redraws nothing, and going back to 12 redraws without names.
            public void onMapStatusChangeFinish(MapStatus status) {
            	float mapZoom = mBaiduMap.getMapStatus().zoom;
				switch (Page_Flag) {
				case 1:// 空气监测
			    	// moretext must be set before the draw call, because the drawing methods read
			    	// it to choose the label style.
			    	if(mapZoom >= 12.5  && ismoretext == false){
			    		mBaiduMap.clear();
			    		moretext = true;
			    		switch (itemflag) {
						case 0:
						case 1:
							SetAirItemData();
							break;
						case 2:
						case 3:
							SetAQIData();
							break;
						default:
							break;
						}
			    		ismoretext = true;
			    	}
			    	if(mapZoom < 12.5 && ismoretext == true){
			    		mBaiduMap.clear();
			    		moretext = false;
			    		switch (itemflag) {
						case 0:
						case 1:
							SetAirItemData();
							break;
						case 2:
						case 3:
							SetAQIData();
							break;
						default:
							break;
						}
			    		ismoretext = false;
			    	}
	            break;
				case 2:
				case 3:
			    	if(mapZoom >= 9  && ismoretext == false){
			    		mBaiduMap.clear();
			    		moretext = true;
			    		SetWasteItemData();
			    		ismoretext = true;
			    	}
			    	if(mapZoom < 9  && ismoretext == true){
			    		mBaiduMap.clear();
			    		moretext = false;
			    		SetWasteItemData();
			    		ismoretext = false;
			    	}
		            break;
				case 4:
				case 5:
				case 6:
			    	if(mapZoom >= 14  && ismoretext == false){
			    		mBaiduMap.clear();
			    		moretext = true;
			    		SetWasteItemData();
			    		ismoretext = true;
			    	}
			    	if(mapZoom < 14  && ismoretext == true){
			    		mBaiduMap.clear();
			    		moretext = false;
			    		SetWasteItemData();
			    		ismoretext = false;
			    	}
		            break;
				default:
					break;
				}
            }
        });
		//标注事件监听
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			// Picks the popup layout by page. Both handlers parse the marker title, so the title
			// format each drawing method writes must stay in step with them.
			public boolean onMarkerClick(final Marker marker) {
				switch (Page_Flag) {
				case 1:// 空气监测
					viewPop = getActivity().getLayoutInflater().inflate(R.layout.pop_air_layout, null);
					initAir(marker);
					break;
				case 2:// 污染源
				case 3:
				case 4:
				case 5:
				case 6:
					viewPop = getActivity().getLayoutInflater().inflate(R.layout.pop_waste, null);
					initWaste(marker);
					break;
				default:
					break;
				}
                return false;  
            }  
        });
		
		// Panels and buttons are looked up only here, so any code that touches them must run after
		// initListener.
		mapLayer = (LinearLayout) getView().findViewById(R.id.map_layer_container);
		mapChaxun = (LinearLayout) getView().findViewById(R.id.map_chaxun_container);
        // 地图状态操作控件
		showLayerButton = (ImageButton) getView().findViewById(R.id.baidu_map_layer);
		showSearchButton = (ImageButton) getView().findViewById(R.id.baidu_map_chaxun);
		plainLayerButton = (ImageView) getView().findViewById(R.id.baidu_map_plain);
		satelliteLayerButton = (ImageView) getView().findViewById(R.id.baidu_map_satellite);
		locButton = (ImageButton) getView().findViewById(R.id.baidu_my_location);
		img_standard = (ImageView) getView().findViewById(R.id.img_standard);
		txt_info = (TextView) getView().findViewById(R.id.txt_info);
		
		//废气选项
        if(Page_Flag == 6){
        	// Page 6 adds a second option row; initWasteAirItem fills it for the current
        	// wasteAir_type, which is waste gas at start.
        	ll_listview_chaxun_voc = (LinearLayout) getView().findViewById(R.id.ll_listview_chaxun_voc);
        	ll_listview_chaxun_voc.setVisibility(View.VISIBLE);
        	listview_chaxun_voc = (HorizontalListView) getView().findViewById(R.id.dtcx_listview_chaxun_voc);
        	initWasteAirItem();
        }
		
		// 查询选项列表
		listview_chaxun = (HorizontalListView) getView().findViewById(R.id.dtcx_listview_chaxun);
		// The list is sized at 63 dp per option. Example: page 1 has seven options; at scale 2.0
		// each is dip2px(63) = 126 px, so the list is 882 px wide.
		LayoutParams lp = (LayoutParams) listview_chaxun.getLayoutParams();
		lp.width = getData().size()*dip2px(63);
		listview_chaxun.setLayoutParams(lp);
		mAdapter = new HorizontalListViewAdapter(getActivity(), getData());
		listview_chaxun.setAdapter(mAdapter);
		// Page 1 adds no card backgrounds, so its list keeps the background from the layout.
		if (!drawbleResource.isEmpty())
			listview_chaxun.setBackgroundResource(drawbleResource.get(0));
		listview_chaxun.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// item_index is updated before any request is built, because PostWasteItemData and
				// SetWasteItemData index the tables with it.
				mAdapter.setSelectedPosition(position);
				mAdapter.notifyDataSetChanged();
				mBaiduMap.hideInfoWindow();// 隐藏气泡
				if (position < drawbleResource.size())
					listview_chaxun.setBackgroundResource(drawbleResource.get(position));
				item_index = position;
				// The unit hint comes from the title at the tapped position; on page 6 it is
				// replaced below by half of the first title.
				MgOrUg(itemTitle[Page_Flag][item_index]);
				switch (Page_Flag) {
				case 1:// 空气监测
					// Position 0 runs on into position 1's branch, so both hide the standard image
					// and request that pollutant. Position 2 (O3) sets itemflag 1 for the 8-hour
					// label, and position 6 returns to the AQI overview with itemflag 2.
					switch (position) {
					case 0:
						itemflag = 0;
						img_standard.setVisibility(View.GONE);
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
					case 6:
						itemflag = 2;
						img_standard.setImageResource(R.drawable.standard_air);
						img_standard.setVisibility(View.VISIBLE);
						initAQIOverLay();
						break;
					default:
						break;
					}
					break;
				case 2:// 污染源
				case 3:
				case 4:
				case 5:
					initWasteItemOverLay();
					break;
				case 6:
					// Switching between waste gas and VOC resets item_index to 0, rebuilds the
					// second row for the new mode, then requests its first pollutant. Example:
					// tapping 'voc' sends code 113 from '201-113' and takes the hint from the
					// right half of the title, '总烃 单位mg/m3'.
					item_index = 0;
					String title = "";
					switch (position) {
					case 0://废气
						wasteAir_type = "废气";
						title = itemTitle[Page_Flag][0].split("-")[0];
						break;
					case 1://voc
						wasteAir_type = "voc";
						title = itemTitle[Page_Flag][0].split("-")[1];
						break;
					default:
						break;
					}
					initWasteAirItem();
					MgOrUg(title);
					initWasteItemOverLay();
					break;
				default:
					break;
				}
				// The options panel closes after every selection.
				mapChaxun.setVisibility(View.GONE);
			}
		});
		
		// One listener serves all five buttons by view id. Each panel toggle closes the other
		// panel; the layer buttons swap icons and map type; the location button sets isRequest so
		// the next fix recenters the map.
		OnClickListener layerListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.baidu_map_chaxun:
					if (mapChaxun.getVisibility() == View.GONE) {
						mapChaxun.setVisibility(View.VISIBLE);
						mapLayer.setVisibility(View.GONE);
					} else
						mapChaxun.setVisibility(View.GONE);
					break;
				case R.id.baidu_map_layer:
					if (mapLayer.getVisibility() == View.GONE) {
						mapLayer.setVisibility(View.VISIBLE);
						mapChaxun.setVisibility(View.GONE);
					} else
						mapLayer.setVisibility(View.GONE);
					break;
				case R.id.baidu_map_plain:
					plainLayerButton.setImageResource(R.drawable.map_mode_plain_selected);
					satelliteLayerButton.setImageResource(R.drawable.map_mode_satellite_normal);
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);// 普通地图
					mapLayer.setVisibility(View.GONE);
					break;
				case R.id.baidu_map_satellite:
					plainLayerButton.setImageResource(R.drawable.map_mode_plain_normal);
					satelliteLayerButton.setImageResource(R.drawable.map_mode_satellite_selected);
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);// 卫星地图
					mapLayer.setVisibility(View.GONE);
					break;
				case R.id.baidu_my_location:
					isRequest = true;
					Toast.makeText(getActivity(), "正在定位…",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}

		};
		
		showLayerButton.setOnClickListener(layerListener);
		showSearchButton.setOnClickListener(layerListener);
		plainLayerButton.setOnClickListener(layerListener);
		satelliteLayerButton.setOnClickListener(layerListener);
		locButton.setOnClickListener(layerListener);
	}
	
	/**
	 * Builds page 6's second row from getVOCsData at 58 dp per option: three options in waste-gas
	 * mode, six in VOC mode. getVOCsData rebuilds drawbleResource_voc, so the background read
	 * right after matches the current mode.
	 */
	private void initWasteAirItem(){
		LayoutParams lp2 = (LayoutParams) listview_chaxun_voc.getLayoutParams();
		lp2.width = getVOCsData().size()*dip2px(58);
		listview_chaxun_voc.setLayoutParams(lp2);
		mAdapter_voc = new HorizontalListViewAdapter(getActivity(), getVOCsData());
		listview_chaxun_voc.setAdapter(mAdapter_voc);
		listview_chaxun_voc.setBackgroundResource(drawbleResource_voc.get(0));
		listview_chaxun_voc.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mAdapter_voc.setSelectedPosition(position);
				mAdapter_voc.notifyDataSetChanged();
				mBaiduMap.hideInfoWindow();// 隐藏气泡
				listview_chaxun_voc.setBackgroundResource(drawbleResource_voc.get(position));
				item_index = position;
				// The title comes from the tapped index and the mode. Example: in waste-gas mode,
				// index 1 takes the left half 'NOx浓度 单位mg/m3', so the mg hint is shown.
				String title = "";
				if(wasteAir_type.equals("废气")){
					title = itemTitle[Page_Flag][item_index].split("-")[0];
				}else{
					title = itemTitle[Page_Flag][item_index].split("-")[1];
				}
				MgOrUg(title);
				initWasteItemOverLay();
			}
		});
	}
	
	/**
	 * Returns the option labels for the page and appends the matching card backgrounds to
	 * drawbleResource in the same order. Pages 2, 4 and 5 share labels and backgrounds.
	 */
	private List<String> getData() {
		List<String> data = new ArrayList<String>();
		switch (Page_Flag) {
		case 1://空气
			data.add("PM2.5");
			data.add("NO2");
			data.add("O3");
			data.add("PM10");
			data.add("SO2");
			data.add("CO");
			data.add("AQI");
			break;
		case 2://废水
		case 4:
		case 5:
			data.add("COD");
			data.add("氨氮");
			drawbleResource.add(R.drawable.card_codcr);
			drawbleResource.add(R.drawable.card_andan);
			break;
		case 3://废水
			data.add("CODMn");
			data.add("氨氮");
			drawbleResource.add(R.drawable.card_codmn);
			drawbleResource.add(R.drawable.card_ad);
			break;
		case 6://废气
			data.add("废气");
			data.add("voc");
			drawbleResource.add(R.drawable.card_waste_fq);
			drawbleResource.add(R.drawable.card_waste_voc);
			break;
		default:
			break;
		}
		return data;
	}

	/**
	 * Each call replaces drawbleResource_voc with a new list. Pages other than 6 get an empty
	 * list; page 6 gets three waste-gas labels or six VOC labels, each with one background.
	 */
	private List<String> getVOCsData() {
		List<String> data = new ArrayList<String>();
		drawbleResource_voc = new ArrayList<Integer>();
		if (Page_Flag == 6) {
			if(wasteAir_type.equals("废气")){
				data.add("SO2");
				data.add("NOx");
				data.add("烟尘");
				drawbleResource_voc.add(R.drawable.card_so);
				drawbleResource_voc.add(R.drawable.card_no);
				drawbleResource_voc.add(R.drawable.card_yanchen);
			}else{
				data.add("总烃");
				data.add("甲烷");
				data.add("voc");
				data.add("苯");
				data.add("甲苯");
				data.add("二甲苯");
				drawbleResource_voc.add(R.drawable.card_zt);
				drawbleResource_voc.add(R.drawable.card_jw);
				drawbleResource_voc.add(R.drawable.card_voc);
				drawbleResource_voc.add(R.drawable.card_ben);
				drawbleResource_voc.add(R.drawable.card_jb);
				drawbleResource_voc.add(R.drawable.card_ejb);
			}
		}
		return data;
	}
	
	@Override
	public void onPause() {
		// Lifecycle calls are passed on to the MapView so the map pauses and resumes with the
		// fragment.
		mMapView.onPause();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	
	/**
	 * The location client exists only if permissions allowed afterPermissionLoc to run, hence the
	 * null check. mMapView is set to null so a location fix that still arrives returns early in
	 * onReceiveLocation.
	 */
	@Override
	public void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null)
			mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
	
	///////////////////////////////////////////////////////空气///////////////////////////////////////////////////////
	/**
	 * 空气污染物站点请求
	 * AirItemCallBackListener回调
	 */
	private void initAirItemOverLay(int position) {
		// showDialog(259) is closed by removeDialog(259) in the drawing methods, so the ids must
		// stay equal. The request runs on the thread pool; its parsing listener fills
		// AirSubStationList and clears the map, and AirItemCallBackListener draws from that list.
		getActivity().showDialog(259);
		ThreadPoolUtils.execute(new DoHttpRequest(
				0,
				"/AirService/GetAirDeployHours",
				PostAirItemData(position),new AirItemCallBackListener(),getActivity(),new OperatingDataListener(){
					@Override
					public void callOperatingData(String strResult) {
						Type type = new TypeToken<List<SubStationModel>>() {
						}.getType();
						AirSubStationList = JsonHelper.parseObject(strResult, type);
						mBaiduMap.clear();
					}
				},null));
	}
	/**
	 * Asks for all stations ('0') and the code at the tapped position. Example: position 5 on page
	 * 1 sends strItem 106.
	 */
	private List<BasicNameValuePair> PostAirItemData(int position) {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("strStCode","0"));// 站点：0（全部站点）
		list.add(new BasicNameValuePair("strItem", itemcode[Page_Flag][position]));
		return list;
	}
    private class AirItemCallBackListener implements DoHttpRequest.CallbackListener {
        @Override
        public void callBack(String strResult) {
            // Drawing is skipped when the fragment is no longer visible.
            if(MapFragment.this.isVisible()){
            	SetAirItemData();
            }
        }
    }
	/**
	 * 设置空气污染物数据
	 */
	private void SetAirItemData() {
		// Closes the loading dialog that initAirItemOverLay opened.
		getActivity().removeDialog(259);
		if (AirSubStationList.size() > 0) {
			// Every single-pollutant marker uses the first level colour; only its text changes.
			int colorindex = colorArr[0];
			String title = "";
			for (SubStationModel sub : AirSubStationList) {
				// Stations lacking either coordinate are skipped. LatLng takes latitude first, so
				// y comes before x.
				if (sub.strLongitued != null && !sub.strLongitued.equals("")
						&& sub.strLatitude != null && !sub.strLatitude.equals("")) {
					double x = Double.parseDouble(sub.strLongitued);// 经度
					double y = Double.parseDouble(sub.strLatitude);// 纬度
					// 构建Marker图标
					MarkerOptions option = new MarkerOptions().position(new LatLng(y, x));
					String hourAvg = sub.strHourAvg;
					String valueAvg = sub.strValueAvg;
					// Code 106 is shown in mg/m3: each average that is not '--' or empty is
					// divided by 1000 and given one decimal, so 1260 becomes '1.3'. itemunit is
					// set again for every station.
					if ("106".equals(sub.strItemCode)) {// co(/1000)
						itemunit = "mg/m3";
						if (!"--".equals(sub.strHourAvg) && !"".equals(sub.strHourAvg)) {
							DecimalFormat df = new DecimalFormat("0.0");
							hourAvg = df.format(Double.valueOf(sub.strHourAvg) / 1000);
						}
						if (!"--".equals(sub.strValueAvg) && !"".equals(sub.strValueAvg)) {
							DecimalFormat df = new DecimalFormat("0.0");
							valueAvg = df.format(Double.valueOf(sub.strValueAvg) / 1000);
						}
					} else {
						itemunit = "ug/m3";
					}
					// The title has three '|' fields that initAir shows: name with item, the
					// 1-hour average, and the 24-hour average, or the 8-hour average when itemflag
					// is not 0.
					title = sub.strPName + "  " + sub.strItemName + "|" + itemtime1[0] + hourAvg + itemunit + "|"
							+ itemtime1[1] + valueAvg + itemunit;
					if (itemflag != 0) {
						title = sub.strPName + "  " + sub.strItemName + "|" + itemtime2[0] + hourAvg + itemunit
								+ "|" + itemtime2[1] + valueAvg + itemunit;
					}
					option.title(title);
					// moretext, set by the zoom listener, picks either a bare value badge or a
					// badge with the station name above it.
					if(moretext == false)
						option.icon(drawTextAtDrawable(colorindex,R.color.white,hourAvg));
					else
						option.icon(drawMoreTextAtDrawable(colorindex,R.color.white,hourAvg,sub.strPName));
					mBaiduMap.addOverlay(option);
				}
			}
		}
	}
	
	/**
	 * AQI 空气质量指数链接
	 * AQICallBackListener回调
	 */
	private void initAQIOverLay() {
		// Same request and parse pattern as initAirItemOverLay, but with the AQI path for the
		// current itemflag.
		getActivity().showDialog(259);
		ThreadPoolUtils.execute(new DoHttpRequest(
				0,
				Server_URL_AQI[itemflag],
				PostAQIData(),new AQICallBackListener(),getActivity(),new OperatingDataListener(){
					@Override
					public void callOperatingData(String strResult) {
						Type type = new TypeToken<List<SubStationModel>>() {
						}.getType();
						AirSubStationList = JsonHelper.parseObject(strResult, type);
						mBaiduMap.clear();
					}
				},null));
	}

	/**
	 * Only the station code is sent; AQI covers all stations, so no item code is needed.
	 */
	private List<BasicNameValuePair> PostAQIData() {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("strStCode", "0"));// 站点：0（全部站点）
		return list;
	}
	private class AQICallBackListener implements DoHttpRequest.CallbackListener {
        @Override
        public void callBack(String strResult) {
        	// Draws the AQI overlay from the list the parsing listener filled.
        	SetAQIData();
        }
    }
	/**
	 * 绘制AQI数据
	 */
	private void SetAQIData() {
		// Any exception while closing the dialog is ignored, so markers are still drawn.
		try{
			getActivity().removeDialog(259);
		}catch (Exception e) {
		}
		if (AirSubStationList != null && AirSubStationList.size() > 0) {
			int colorindex = colorArr[0];
			String title = "";
			for (SubStationModel sub : AirSubStationList) {
				if (sub.strLongitued != null && !sub.strLongitued.equals("")
						&& sub.strLatitude != null && !sub.strLatitude.equals("")) {
					double x = Double.parseDouble(sub.strLongitued);// 经度
					double y = Double.parseDouble(sub.strLatitude);// 纬度
					// 构建Marker图标
					MarkerOptions option = new MarkerOptions().position(new LatLng(y, x));
					// With itemflag 2 the title has four fields: name, AQI, quality grade and main
					// pollutant. strLevel is compared with six fixed level strings, and with '--',
					// to pick a colorArr index from 0 to 5.
					if (itemflag == 2) {
						title = sub.strPName + "  AQI指数|空气质量指数AQI：" + sub.strAQI+ "|空气质量等级：      " + 
								sub.strSTA + "|首要污染物：          " + sub.strPollutants;
						if(sub.strLevel.equals("\u2160"))
							colorindex = colorArr[0];
						if(sub.strLevel.equals("\u2161"))
							colorindex = colorArr[1];
						if(sub.strLevel.equals("\u2162"))
							colorindex = colorArr[2];
						if(sub.strLevel.equals("\u2163"))
							colorindex = colorArr[3];
						if(sub.strLevel.equals("\u2164"))
							colorindex = colorArr[4];
						if(sub.strLevel.equals("\u2165"))
							colorindex = colorArr[5];
						if(sub.strLevel.equals("--"))
							colorindex = colorArr[0];
					} else {
						// In the other branch, when strLevel matches, the title has six fields:
						// name, AQI, pollutant, the advice label, the CXJY text, and a level index
						// 0–5, or -1 for '--'. initAir parses that last field to pick a face
						// image.
						title = sub.strPName + "  点位|最近１小时AQI指数：" + sub.strAQI + 
								"|首要污染物：              " + sub.strPollutants + "|" + "出行建议：|";
						if(sub.strLevel.equals("\u2160")){
							title += CXJY[0] + "|" + 0;
							colorindex = colorArr[0];
						}
						if(sub.strLevel.equals("\u2161")){
							title += CXJY[1] + "|" + 1;
							colorindex = colorArr[1];
						}
						if(sub.strLevel.equals("\u2162")){
							title += CXJY[2] + "|" + 2;
							colorindex = colorArr[2];
						}
						if(sub.strLevel.equals("\u2163")){
							title += CXJY[3] + "|" + 3;
							colorindex = colorArr[3];
						}
						if(sub.strLevel.equals("\u2164")){
							title += CXJY[4] + "|" + 4;
							colorindex = colorArr[4];
						}
						if(sub.strLevel.equals("\u2165")){
							title += CXJY[5] + "|" + 5;
							colorindex = colorArr[5];
						}
						if(sub.strLevel.equals("--")){
							title += "--" + "|" + -1;
							colorindex = colorArr[0];
						}
					}
					option.title(title);
					// AQI markers show the AQI value as the badge text, coloured by level.
					if(moretext == false)
						option.icon(drawTextAtDrawable(colorindex,R.color.white,sub.strAQI));
					else
						option.icon(drawMoreTextAtDrawable(colorindex,R.color.white,sub.strAQI,sub.strPName));
					mBaiduMap.addOverlay(option);
				}
			}
		}
	}
	
	///////////////////////////////////////////////////////污染源///////////////////////////////////////////////////////
	
	
	/**
	 * 获取污染源站点链接
	 * WasteItemCallBackListener回调
	 */
	private void initWasteItemOverLay() {
		// Same request pattern, for waste stations; PostWasteItemData builds the parameters from
		// Page_Flag, item_index and wasteAir_type.
		getActivity().showDialog(259);
		ThreadPoolUtils.execute(new DoHttpRequest(
				0,
				"/WASubInfo/GetWasteRealForMap",
				PostWasteItemData(),new WasteItemCallBackListener(),getActivity(),new OperatingDataListener(){
					@Override
					public void callOperatingData(String strResult) {
						Type type = new TypeToken<List<WasteForMapModel>>() {
						}.getType();
						// The shared list is emptied before either branch fills it.
						WasteSubStationList.clear();
						// For page 2 option 0 both codes 316 and 314 are requested. A 314 record
						// is kept only for the listed subids, and a 316 record for any subid
						// except 102 and 103. Example: for subid 102 the 316 record is dropped and
						// the 314 record is kept.
						if(Page_Flag == 2 && item_index == 0){//废水COD特殊处理
							WasteSubStationList1 = JsonHelper.parseObject(strResult, type);
							for(int i=0;i<WasteSubStationList1.size();i++){
								if("314".equals(WasteSubStationList1.get(i).itemcode)&&Arrays.asList("101,102,103,16560,12342,12344,12337,12343,184,12330,12350,12339,12338".split(",")).contains(WasteSubStationList1.get(i).subid)){
									WasteSubStationList.add(WasteSubStationList1.get(i));
								}else if("316".equals(WasteSubStationList1.get(i).itemcode)&&!"102".equals(WasteSubStationList1.get(i).subid)&&!"103".equals(WasteSubStationList1.get(i).subid)){
									WasteSubStationList.add(WasteSubStationList1.get(i));
								}
							}
						}else{
							WasteSubStationList = JsonHelper.parseObject(strResult, type);
						}
						mBaiduMap.clear();
					}
				},null));
	}
	private class WasteItemCallBackListener implements DoHttpRequest.CallbackListener {
        @Override
        public void callBack(String strResult) {
        	if(MapFragment.this.isVisible()){
        		SetWasteItemData();
        	}
        }
    }
	/**
	 * p_subtype carries the page flag. Codes come from itemcode by item_index; page 6 sends the
	 * half for the current mode, so waste-gas index 2 sends '207' from '207-383'.
	 */
	private List<BasicNameValuePair> PostWasteItemData() {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("p_subtype", String.valueOf(Page_Flag)));//类型
		if(Page_Flag == 2 && item_index == 0){//废水COD特殊处理
			list.add(new BasicNameValuePair("p_item_codes", "316,314"));//系列之间逗号隔开
		}else{
			String item_code = itemcode[Page_Flag][item_index];
			if(Page_Flag == 6){
				if(wasteAir_type.equals("废气")){
					list.add(new BasicNameValuePair("p_item_codes", item_code.split("-")[0]));
				}else{
					list.add(new BasicNameValuePair("p_item_codes", item_code.split("-")[1]));
				}
			}else{
				list.add(new BasicNameValuePair("p_item_codes", item_code));
			}
		}
		return list;
	}
	
	private void SetWasteItemData() {
		// Closes the dialog that initWasteItemOverLay opened.
		getActivity().removeDialog(259);
		int colorindex = colorArr[0];
		if (WasteSubStationList != null && WasteSubStationList.size() > 0) {
			String title = "";
			for (WasteForMapModel sub : WasteSubStationList) {
				int valueColor = R.color.white;
				if (sub.longitude != null && !sub.longitude.equals("") && sub.latitude != null && !sub.latitude.equals("")) {
					double x = Double.parseDouble(sub.longitude);// 经度
					double y = Double.parseDouble(sub.latitude);// 纬度
					// 构建Marker图标
					MarkerOptions option = new MarkerOptions().position(new LatLng(y, x));
					String value = "--";
					String standard = "--";
					String ecceed = "--";
					if (sub.value != null && !sub.value.equals("")) {
						// The value is rounded to one decimal, so '12.345' becomes '12.3'; that
						// rounded text is both compared and shown.
						value = String.format("%.1f", Double.valueOf(sub.value));
					}
					if (sub.standard != null && !sub.standard.equals("")) {
						standard = sub.standard;
					}
					// Exceedance is worked out only when value and standard are both present and
					// the value is above the standard, as (value − standard) / standard to two
					// decimals. Example: 12.0 against 10 gives '0.20', and the badge gets the l4
					// background.
					if(!value.equals("--") && !standard.equals("--")){
						if(Double.valueOf(value) > Double.valueOf(standard)){
							valueColor = R.color.chaobiao;
							ecceed = String.format("%.2f", (Double.valueOf(value) - Double.valueOf(standard))/Double.valueOf(standard));
						}
					}
					// The title has six '|' fields that initWaste reads: name, item, date, value,
					// standard and exceedance. Page 6 takes the half of the item name that matches
					// the current mode.
					if(Page_Flag == 6){
						String itemNames = itemname[Page_Flag][item_index];
						String itemName = "";
						if(wasteAir_type.equals("废气")){
							itemName = itemNames.split("-")[0];
						}else{
							itemName = itemNames.split("-")[1];
						}
						title = sub.pname + "|"+itemName+"|" + sub.date + "|" + value + "|" + standard + "|" + ecceed;
					}else{
						title = sub.pname + "|"+itemname[Page_Flag][item_index]+"|" + sub.date + "|" + value + "|" + standard + "|" + ecceed;
					}
					option.title(title);
					// Each marker icon comes from a freshly inflated view. In moretext mode the
					// station name is also filled in.
					if(moretext == false){
						View marketView = getActivity().getLayoutInflater().inflate(R.layout.item_waste_map, null);
						TextView valueview = ((TextView)marketView.findViewById(R.id.marker_txt));
						if(valueColor == R.color.chaobiao){
							valueview.setBackgroundResource(R.drawable.l4);
						}
						valueview.setText(value);
						option.icon(BitmapDescriptorFactory.fromView(marketView));
					}else{
						View marketView = getActivity().getLayoutInflater().inflate(R.layout.item_waste_map, null);
						TextView valueview = ((TextView)marketView.findViewById(R.id.marker_txt));
						TextView nameview = ((TextView)marketView.findViewById(R.id.marker_title_txt));
						if(valueColor == R.color.chaobiao){
							valueview.setBackgroundResource(R.drawable.l4);
						}
						valueview.setText(value);
						nameview.setText(sub.pname);
						valueview.setText(value);
						option.icon(BitmapDescriptorFactory.fromView(marketView));
					}
					mBaiduMap.addOverlay(option);
				}
			}
		}
	}
	
	//////////////////////////////////////////////Bitmap//////////////////////////////////////////////
	/**
	 * 根据颜色与文字信息绘制图片
	 */
	private BitmapDescriptor drawTextAtDrawable(int colorindex,int txtcolor,String txt) {
		Paint mPaint = new Paint();// 画笔
		// Text is 16 dp converted to pixels. The bitmap is 20 px wider and taller than the text,
		// and the shapes fill only its top-left part.
		int txtsize = UtilTool.dip2px(getActivity(),16);
		// 或得字体大小px单位
		mPaint.setTextSize(txtsize);
		int txtWidth = (int) mPaint.measureText(txt);// 文字宽度
		int bmpwidth = txtWidth + 20;
		int bmpheight = txtsize + 20;
		// 生产背景图片
		Bitmap bitmap = Bitmap.createBitmap(bmpwidth, bmpheight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);// 声明画布
		mPaint.setColor(getActivity().getResources().getColor(R.color.gray2));// 灰色背景
		// A grey rounded rectangle with the level colour inset 1 px inside it leaves a 1 px grey
		// border.
		RectF rect = new RectF(0, 0, txtWidth + 2, txtsize + 2);
		canvas.drawRoundRect(rect, 5.f, 5.f, mPaint);// 圆角矩形方法
		mPaint.setColor(getActivity().getResources().getColor(colorindex));// 颜色背景
		RectF rects = new RectF(1, 1, txtWidth + 1, txtsize + 1);
		canvas.drawRoundRect(rects, 5.f, 5.f, mPaint);
		
		// A top-left crop of the l1 drawable, txtWidth+2 by txtsize+2, is painted over the colour.
		// Bitmap.createBitmap throws if the decoded drawable is smaller than that crop. The text
		// is then drawn at x 0 with baseline txtsize−4.
		Bitmap right = Bitmap.createBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.l1), 0, 0, txtWidth + 2, txtsize + 2);// 背景裁剪
		mPaint.setColor(getActivity().getResources().getColor(txtcolor));
		canvas.drawBitmap(right, 1, 1f, mPaint);

		// 文字
		canvas.drawText(txt, 0, txtsize - 4, mPaint);// 前两个为起始位置
		// 保存
		canvas.save();
		canvas.restore();
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}
	/**
	 * 根据颜色与文字信息绘制图片
	 */
	private BitmapDescriptor drawMoreTextAtDrawable(int colorindex,int txtcolor,String txt,String titletxt) {
		Paint mPaint = new Paint();// 画笔
		//计算两个文字所需宽度
		int txtsize = UtilTool.dip2px(getActivity(),16);
		mPaint.setTextSize(txtsize);
		// The value (16 dp) and the name (12 dp) are measured separately so the narrower one can
		// be centred under or over the wider one.
		int txtWidth = (int) mPaint.measureText(txt);// 文字宽度
		int titletxtsize = UtilTool.dip2px(getActivity(),12);
		mPaint.setTextSize(titletxtsize);
		int titletxtWidth = (int) mPaint.measureText(titletxt);// 文字宽度
		//背景控制
		int bmpwidth = txtWidth > titletxtWidth ? txtWidth + 2 : titletxtWidth + 2;
		int startX = txtWidth > titletxtWidth ? 0 : Math.abs((txtWidth-titletxtWidth)/2);
		int endX = txtWidth > titletxtWidth ? txtWidth : (txtWidth + titletxtWidth)/2;
		// The height stacks the name line, a 5 px gap, the value line and 2 px more.
		int bmpheight = titletxtsize + txtsize + 2 + 5;
		//画板
		Bitmap bitmap = Bitmap.createBitmap(bmpwidth, bmpheight,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);// 声明画布
		//灰色边框背景
		mPaint.setColor(getActivity().getResources().getColor(R.color.gray2));// 灰色背景
		// The grey box covers the value's columns below the name band; the coloured box sits 1 px
		// inside it.
		RectF rects2 = new RectF(startX, titletxtsize + 5, endX + 2, bmpheight);
		canvas.drawRoundRect(rects2, 5.f, 5.f, mPaint);
		//颜色标注框
		mPaint.setColor(getActivity().getResources().getColor(colorindex));// 颜色背景
		RectF rects1 = new RectF(startX + 1, titletxtsize + 1 + 5, endX + 1, txtsize +titletxtsize +1 + 5);
		canvas.drawRoundRect(rects1, 5.f, 5.f, mPaint);
		//绘制值
		mPaint.setColor(getActivity().getResources().getColor(txtcolor));
		mPaint.setTextSize(txtsize);
		// The value is drawn at the box's left edge, with its baseline 4 px above the bottom of
		// the value line. The name is drawn in black above it, with its baseline at titletxtsize.
		canvas.drawText(txt, txtWidth > titletxtWidth ? 0 : Math.abs((txtWidth-titletxtWidth)/2), txtsize +titletxtsize - 4 + 5, mPaint);// 前两个为起始位置
		//标题，12dp
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(titletxtsize);
		canvas.drawText(titletxt, txtWidth > titletxtWidth ? Math.abs((txtWidth-titletxtWidth)/2) : 0, titletxtsize, mPaint);// 前两个为起始位置
		// 保存
		canvas.save();
		canvas.restore();
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}
	
	//////////////////////////////////////////////PopOerlay//////////////////////////////////////////////
	/**
	 * 气泡
	 */
	private void initAir(final Marker marker){
		// Face images in level order; the index comes from the last title field that SetAQIData
		// writes in its non-2 branch.
		int[] faceid = {R.drawable.face1,R.drawable.face2,R.drawable.face3,R.drawable.face4,R.drawable.face5,R.drawable.face6};
		LinearLayout layout = (LinearLayout)viewPop.findViewById(R.id.pop_layout_air);
		TextView point_title = (TextView)viewPop.findViewById(R.id.point_title);
		TextView txt_zb1 = (TextView)viewPop.findViewById(R.id.txt_zb1);
		TextView txt_zb2 = (TextView)viewPop.findViewById(R.id.txt_zb2);
		TextView txt_zb3 = (TextView)viewPop.findViewById(R.id.txt_zb3);
		TextView txt_zb4 = (TextView)viewPop.findViewById(R.id.txt_zb4);
		ImageView image = (ImageView)viewPop.findViewById(R.id.image);
		// The -1 limit keeps trailing empty fields, so the field count matches the '|' separators
		// that were written.
		String[] datas = marker.getTitle().split("\\|",-1);
        CharSequence titlename = UtilTool.getNewStringALL(datas[0]);
        point_title.setText(titlename);
        txt_zb1.setText(UtilTool.getNewStringALL(datas[1]));
        txt_zb1.setVisibility(View.VISIBLE);
        txt_zb2.setText(UtilTool.getNewStringALL(datas[2]));
        txt_zb2.setVisibility(View.VISIBLE);
        // With itemflag 2 the main-pollutant field is shown. With itemflag 3 the advice text is
        // shown too, with a face picked by the last field and hidden for -1. Pollutant titles
        // (itemflag 0 or 1) fill only the first three views.
        if(itemflag == 2){//aqi
        	txt_zb3.setText(UtilTool.getNewStringALL(datas[3]));
        	txt_zb3.setVisibility(View.VISIBLE);
        }
        if(itemflag == 3){
        	txt_zb3.setText(UtilTool.getNewStringALL(datas[3]));
        	txt_zb3.setVisibility(View.VISIBLE);
        	txt_zb4.setText(UtilTool.getNewStringALL(datas[4]));
        	txt_zb4.setVisibility(View.VISIBLE);
        	int index = Integer.parseInt(datas[5]);
        	if(index > -1){
        		image.setImageResource(faceid[index]);
        		image.setVisibility(View.VISIBLE);
        	}else
        		image.setVisibility(View.GONE);
        }
        // Tapping the popup closes it.
        layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();// 隐藏气泡
			}
		});
		
        //创建infowindow显示当前的覆盖物信息  
        LatLng ll = marker.getPosition();  
        // The popup is anchored at the marker with a y offset of -20.
        InfoWindow mInfoWindow = new InfoWindow(viewPop, ll, -20);
        mBaiduMap.showInfoWindow(mInfoWindow);
	}
	/**
	 * 气泡
	 */
	private void initWaste(final Marker marker){
		//单位
		String[] item_danwei =new String[]{"","","mg/l","mg/l","mg/l","mg/l","mg/m3"};
		// item_danwei is indexed by Page_Flag: mg/l for pages 2 to 5 and mg/m3 for page 6.
		LinearLayout layout = (LinearLayout)viewPop.findViewById(R.id.pop_layout_waste);
		TextView txt_pname = (TextView)viewPop.findViewById(R.id.txt_pname);
		TextView txt_itemname = (TextView)viewPop.findViewById(R.id.txt_itemname);
		TextView txt_date = (TextView)viewPop.findViewById(R.id.txt_date);
		TextView txt_jcz = (TextView)viewPop.findViewById(R.id.txt_jcz);
		TextView txt_bzz = (TextView)viewPop.findViewById(R.id.txt_bzz);
		TextView txt_cbbs = (TextView)viewPop.findViewById(R.id.txt_cbbs);
		// The fields follow the order SetWasteItemData writes: name, item, date, value, standard,
		// exceedance.
		String[] datas = marker.getTitle().split("\\|",-1);
		CharSequence titlename = UtilTool.getNewStringALL(datas[0]);
        txt_pname.setText(titlename);
        // On page 2 the COD label is refined: station names found in the fixed escaped list show
        // CODMn, and all others show CODCr.
        if ((Page_Flag == 2) && (datas[1].equals("COD"))&& ("\u6cfa\u53e3,\u8f9b\u4e30\u5e84,\u590f\u53e3,\u7766\u91cc\u5e84,\u83b1\u829c\u9ad8\u5bb6\u6d3c\u6c34\u7ad9,\u83b1\u829c\u6c47\u6cb3\u5927\u6865\u6c34\u7ad9,\u83b1\u829c\u738b\u5bb6\u6d3c\u6c34\u7ad9,\u83b1\u829c\u5b5d\u4e49\u6cb3\u6865\u6c34\u7ad9,\u8d3a\u5c0f\u5e84,\u83b1\u829c\u65b9\u4e0b\u6cb3\u5927\u6865\u6c34\u7ad9,\u83b1\u829c\u6c47\u6e90\u6c34\u7ad9,\u83b1\u829c\u58a8\u57e0\u6865\u6c34\u7ad9,\u83b1\u829c\u7583\u91cc\u6c34\u7ad9"
				.contains(datas[0]))) {
			txt_itemname.setText("CODMn");
		} else if ((Page_Flag == 2) && (datas[1].equals("COD"))) {
			txt_itemname.setText("CODCr");
		}else
        txt_itemname.setText(UtilTool.getNewStringALL(datas[1]));
        txt_date.setText(UtilTool.getNewStringALL(datas[2]));
        // An exceedance other than '--' means the value is over the standard, so the value is
        // wrapped in an HTML font tag before getNewStringALL.
        if(!datas[5].equals("--"))
        	txt_jcz.setText(UtilTool.getNewStringALL("监测值：" + "<font color=#aa0000>" + datas[3] + "</font>"+item_danwei[Page_Flag]));
        else
        	txt_jcz.setText(UtilTool.getNewStringALL("监测值："+ datas[3] + item_danwei[Page_Flag]));
        txt_bzz.setText(UtilTool.getNewStringALL("标准值："+ datas[4] + item_danwei[Page_Flag]));
        txt_cbbs.setText(UtilTool.getNewStringALL("超标倍数：" + datas[5]));
		
        layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();// 隐藏气泡
			}
		});
		
		//创建infowindow显示当前的覆盖物信息  
        LatLng ll = marker.getPosition();  
        // Same popup anchoring as initAir.
        InfoWindow mInfoWindow = new InfoWindow(viewPop, ll, -20); 
        mBaiduMap.showInfoWindow(mInfoWindow);
	}
	
	//////////////////////////////////////////////公共方法//////////////////////////////////////////
	/**
	 * 百度定位监听器
	 */
	public class LocationListenner implements BDLocationListener {

		/**
		 * Each fix updates the location layer with a fixed direction of 100. The map moves to the
		 * fix only while a request flag is set, and both flags are cleared here. Exceptions are
		 * printed and that fix is dropped.
		 */
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            try{
            	locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(100).latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		        mBaiduMap.setMyLocationData(locData);
		        if (isRequest || isFirstLoc) {
		        	isFirstLoc = false;
		            isRequest = false;
		            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
		            mBaiduMap.animateMapStatus(u);
		        }
            }catch (Exception e){
            	e.printStackTrace();
            }
		}

		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}
	
	/**
	 * Rounds dp × scale to the nearest pixel by adding 0.5 before truncating: 63 dp at scale 1.5
	 * is 94.5 + 0.5 = 95 px. Only the two-argument constructor sets scale.
	 */
	private int dip2px(float dpValue) {
		return (int) (dpValue * scale + 0.5f);
	}
	
	//将视图转换成BitmapDescriptor的方法
	private BitmapDescriptor changeToBitmap(View view) {
		// Measures with UNSPECIFIED specs so the view takes its natural size, lays it out at that
		// size, then copies its drawing cache into a new bitmap for the descriptor.
		view.setDrawingCacheEnabled(true);
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
		         MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		BitmapDescriptor bmd = BitmapDescriptorFactory.fromBitmap(bitmap);
		return bmd;
	}
	
	/**
	 * 切换mg/ug显示
	 * @param item
	 */
	private void MgOrUg(String item){
		// Titles containing 'mg/m3' or 'μg/m3' get a unit hint text from UtilTool. Anything else,
		// such as the AQI title or the mg/l water titles, is shown unchanged.
		if(item.contains("mg/m3"))
			txt_info.setText(UtilTool.getNewStringMg());
		else if(item.contains("μg/m3"))
			txt_info.setText(UtilTool.getNewStringUg());
		else
			txt_info.setText(item);
	}
}
