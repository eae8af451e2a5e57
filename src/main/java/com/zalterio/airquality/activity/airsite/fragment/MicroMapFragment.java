/*
 * Shows micro air-monitoring stations on a Baidu map as labelled markers and tracks the device
 * location. onActivityCreated binds the map, starts one-second location updates and, for page flag
 * 1, loads PM10 values. A load (initAirItemOverLay) shows a progress dialog and runs an HTTP
 * request on a thread pool; its parse listener stores the station list and clears the map, and its
 * callback then draws one marker per station with coordinates. Switching between PM10 and PM2.5
 * through the tabs or the query list sets item_index, reloads the overlay and retitles the legend.
 * LocationListenner feeds each fix to the map and recentres it only while a recentre flag is set.
 */
package com.zalterio.airquality.activity.airsite.fragment;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMapTouchListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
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
import com.zalterio.airquality.model.AirSiteRealTimeModel;
import com.zalterio.airquality.model.TwonsRealTimeModel;
import com.zalterio.airquality.model.WasteForMapModel;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 微型站地图
 */
public class MicroMapFragment extends Fragment implements OnClickListener {

    /**
     * Taken from the activity's view tree in onActivityCreated; onDestroy sets it to null, which
     * LocationListenner checks so fixes arriving after destruction are ignored.
     */
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    private MyLocationData locData = null;
    /**
     * Registered with mLocClient in onActivityCreated; receives every location fix.
     */
    private LocationListenner locListener = new LocationListenner();
    /**
     * Set by the my-location button; the next fix recentres the map and clears it again.
     */
    boolean isRequest = false;
    /**
     * Also checked by the location listener; while either this or isRequest is true, the next fix
     * moves the map to the device position.
     */
    boolean isFirstLoc = false;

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


    private final String[] Server_URL_AQI = {"", "", "/AirService/GetAirDeployAQI",
            "/AirService/GetAirDeployAQIReal"};
    /**
     * Page kind chosen through the constructor; the shown code acts only on value 1 (air micro
     * stations). It is also the row index into itemTitle, so -1 from the no-argument constructor
     * gives an empty query list and no initial load.
     */
    private int Page_Flag = -1;


    /**
     * Selected pollutant: 0 means PM10 and 1 means PM2.5, matching the order of getData and of the
     * cases in SetAirItemData.
     */
    private int item_index = 0;


    /**
     * Filled by the parse listener in initAirItemOverLay and read by SetAirItemData; stays null
     * until the first response is parsed.
     */
    private java.util.List<AirSiteRealTimeModel> AirSubStationList = null;


    private java.util.List<TwonsRealTimeModel> wghStationList = null;
    private java.util.List<WasteForMapModel> WasteSubStationList = null;

    private final String[][] itemcode = {
            {},
            {"601", "141", "108", "107", "101", "106"},
            {"314,316", "311"},// COD 氨氮
            {"314", "311"},
            {"316", "311"},
            {"316", "311"},
            {"201", "203", "207"}
    };

    private final String[][] itemname = {
            {},
            {"PM2.5", "NO2", "O3", "PM10", "SO2", "CO", "AQI"},
            {"COD", "氨氮"},
            {"CODMn", "氨氮"},
            {"COD", "氨氮"},
            {"COD", "氨氮"},
            {"SO2", "NOx", "烟尘"}
    };

    private final String[] itemtime1 = {
            "最近１小时平均值：    ",
            "最近２４小时平均值："
    };
    private final String[] itemtime2 = {
            "最近１小时平均值：",
            "最近８小时平均值："
    };
    /**
     * Legend titles, read as itemTitle[Page_Flag][item_index]; for flag 1, index 0 gives the PM10
     * title and index 1 the PM2.5 title.
     */
    private final String[][] itemTitle = {
            {},
            {"PM10（单位:μg/m³）", "PM2.5（单位:μg/m³）"},
            {"COD浓度 单位mg/l", "氨氮浓度 单位mg/l"},
            {"COD浓度 单位mg/l", "氨氮浓度 单位mg/l"},
            {"COD浓度 单位mg/l", "氨氮浓度 单位mg/l"},
            {"COD浓度 单位mg/l", "氨氮浓度 单位mg/l"},
            {"SO2浓度 单位mg/m?", "NOx浓度 单位mg/m?", "烟尘浓度 单位mg/m?"}
    };

    private final String[] CXJY = {"非常适宜户外活动或锻炼", "适宜户外活动或锻炼", "减少户外锻炼", "停止户外锻炼，减少户外活动",
            "不适宜户外活动，户外活动时应佩戴口罩", "取消不必要的户外活动"};

    // 颜色定义
    private final int[] colorArr = new int[]{R.color.aircolor1, R.color.aircolor2, R.color.aircolor3,
            R.color.aircolor4, R.color.aircolor5, R.color.aircolor6};

    /**
     * Root view inflated in onCreateView.
     */
    View mView;

    /**
     * Tab labels that switch between PM2.5 and PM10; both route to this fragment's onClick.
     */
    private TextView tv_pm25,tv_pm10;

    public MicroMapFragment() {
    }

    /**
     * Sets the page kind that selects the query items, legend titles and whether stations load on
     * start.
     */
    public MicroMapFragment(int Page_Flag) {
        this.Page_Flag = Page_Flag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so no container layout parameters are applied to the root.
        mView = inflater.inflate(R.layout.micro_map, null);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The permission request is asynchronous; setup below continues at once without waiting
        // for the user's answer.
        super.onActivityCreated(savedInstanceState);
        // 申请权限
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},1);
        }
        // Looked up through the activity rather than mView; by this callback the fragment's view
        // is attached, so the map inside it is found.
        mMapView = (MapView) getActivity().findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        LatLng cenpt = new LatLng(36.646993, 116.967063);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(cenpt, 15.5f);
        mBaiduMap.setMapStatus(u);
        mMapView.showZoomControls(false);// 隐藏缩放控件
        mMapView.showScaleControl(false);// 隐藏比例尺控件
        // Must run before the Page_Flag branch below, because it binds img_standard and txt_info,
        // which that branch uses.
        initListener();
        // Lets the map draw the location data that LocationListenner passes to setMyLocationData.
        mBaiduMap.setMyLocationEnabled(true);

        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(locListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // bd09ll is Baidu's latitude/longitude system, the same one the map uses, so fixes need no
        // conversion before display.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks the location client for a new fix about every 1000 ms, so onReceiveLocation runs
        // repeatedly rather than once.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();

        // Only the air micro-station page hides the standard image and loads PM10 (item_index
        // starts at 0) on start.
        if (Page_Flag == 1) {//空气微型站
            img_standard.setVisibility(View.GONE);
            initAirItemOverLay(item_index);
            txt_info.setText("PM10（单位：ug/m³）");


        }
    }

    // 添加监听事件
    private void initListener() {
        // 地图触摸事件
        mBaiduMap.setOnMapTouchListener(new OnMapTouchListener() {

            @Override
            public void onTouch(MotionEvent event) {
                // Any touch on the map closes whichever slide-out panel is open.
                if (mapLayer.getVisibility() == View.VISIBLE) {
                    mapLayer.setVisibility(View.GONE);
                }
                if (mapChaxun.getVisibility() == View.VISIBLE) {
                    mapChaxun.setVisibility(View.GONE);
                }
            }
        });
        mBaiduMap.setOnMapClickListener(new OnMapClickListener() {
            public void onMapClick(LatLng point) {
                // Tapping empty map closes an open info window.
                mBaiduMap.hideInfoWindow();
            }

            public void onMapPoiClick(MapPoi poi) {
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            public void onMapStatusChangeFinish(MapStatus status) {
            }
        });

        mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {
                return false;
            }
        });

        //控制拉出布局的显示或隐藏
        this.mapLayer = (LinearLayout) getView().findViewById(R.id.map_layer_container);
        this.mapChaxun = (LinearLayout) getView().findViewById(R.id.map_chaxun_container);
        this.showLayerButton = (ImageButton) getView().findViewById(R.id.baidu_map_layer);
        this.showSearchButton = (ImageButton) getView().findViewById(R.id.baidu_map_chaxun);
        this.plainLayerButton = (ImageView) getView().findViewById(R.id.baidu_map_plain);
        this.satelliteLayerButton = (ImageView) getView().findViewById(R.id.baidu_map_satellite);
        this.locButton = (ImageButton) getView().findViewById(R.id.baidu_my_location);
        this.img_standard = (ImageView) getView().findViewById(R.id.img_standard);
        this.txt_info = (TextView) getView().findViewById(R.id.txt_info);
        this.listview_chaxun = (ListView) getView().findViewById(R.id.dtcx_listview_chaxun);

        this.tv_pm25 = (TextView) getView().findViewById(R.id.tv_pm25);
        this.tv_pm10 = (TextView) getView().findViewById(R.id.tv_pm10);
        tv_pm25.setOnClickListener(this);
        tv_pm10.setOnClickListener(this);


        // Query rows come from getData; for page flag 1 they are PM10 then PM2.5, so the clicked
        // position is also the pollutant index.
        listview_chaxun.setAdapter(new ArrayAdapter(getActivity(), R.layout.xxcx_chaxun_item, getData()));

        listview_chaxun.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                mBaiduMap.hideInfoWindow();
                item_index = position;
                // Needs Page_Flag to select a row that has an entry at this position; with flag 1
                // both positions 0 and 1 exist.
                txt_info.setText(itemTitle[Page_Flag][item_index]);


                // Both cases reload the overlay the same way; the position is already stored in
                // item_index, which SetAirItemData reads.
                switch (Page_Flag) {
                    case 1:
                        switch (position) {
                            case 0://PM10
                                initAirItemOverLay(position);
                                break;
                            case 1://PM2.5
                                initAirItemOverLay(position);
                                break;
                        }
                        break;

                }
                mapChaxun.setVisibility(View.GONE);
            }
        });


        // One listener serves five buttons, told apart by view id.
        OnClickListener clickListener = new OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.baidu_my_location:
                        // No location request is made here; the flag only makes the next periodic
                        // fix recentre the map.
                        isRequest = true;
                        Toast.makeText(getActivity(), "正在定位…", Toast.LENGTH_SHORT).show();
                        break;
                    // The query and layer panels exclude each other: opening one hides the other,
                    // and tapping again closes it.
                    case R.id.baidu_map_chaxun:// 查询模块
                        if (mapChaxun.getVisibility() == View.GONE) {
                            mapChaxun.setVisibility(View.VISIBLE);
                            mapLayer.setVisibility(View.GONE);
                        } else {
                            mapChaxun.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.baidu_map_layer:// 控制拉出布局的显示或隐藏
                        if (mapLayer.getVisibility() == View.GONE) {
                            mapLayer.setVisibility(View.VISIBLE);
                            mapChaxun.setVisibility(View.GONE);
                        } else {
                            mapLayer.setVisibility(View.GONE);
                        }
                        break;
                    // Swaps the two mode icons so the selected look always marks the active map
                    // type.
                    case R.id.baidu_map_plain:// 普通地图
                        plainLayerButton.setImageResource(R.drawable.map_mode_plain_selected);
                        satelliteLayerButton.setImageResource(R.drawable.map_mode_satellite_normal);
                        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                        break;
                    case R.id.baidu_map_satellite:// 卫星图
                        plainLayerButton.setImageResource(R.drawable.map_mode_plain_normal);
                        satelliteLayerButton.setImageResource(R.drawable.map_mode_satellite_selected);
                        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                        break;
                }

            }
        };
        showLayerButton.setOnClickListener(clickListener);
        showSearchButton.setOnClickListener(clickListener);
        plainLayerButton.setOnClickListener(clickListener);
        satelliteLayerButton.setOnClickListener(clickListener);
        locButton.setOnClickListener(clickListener);
    }

    @Override
    public void onClick(View v) {
        // Handles the PM10/PM2.5 tabs: highlights the chosen tab, sets item_index, then reloads
        // markers and the legend title.
        mBaiduMap.hideInfoWindow();
        switch (v.getId()) {

            case R.id.tv_pm10:
                item_index = 0;
                tv_pm10.setBackgroundColor(getResources().getColor(R.color.darkseagreen));
                tv_pm25.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case R.id.tv_pm25:
                item_index = 1;
                tv_pm10.setBackgroundColor(getResources().getColor(R.color.white));
                tv_pm25.setBackgroundColor(getResources().getColor(R.color.darkseagreen));
                break;
            // Any other id leaves item_index unchanged, yet the overlay below is still reloaded
            // with the current index.
            default:
                break;
        }
        initAirItemOverLay(item_index);
        txt_info.setText(itemTitle[Page_Flag][item_index]);
        mapChaxun.setVisibility(View.GONE);
    }

    /**
     * listview的子项数据
     */
    private List<String> getData() {
        // Labels for the query list; only page flag 1 adds any, so other flags give an empty list.
        List<String> data = new ArrayList<String>();
        switch (Page_Flag) {
            case 1:
                data.add("PM10");
                data.add("PM2.5");
                break;
        }
        return data;
    }

    @Override
    public void onPause() {
        // MapView must receive the fragment's lifecycle calls to pause and resume its rendering.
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
        // Stops fixes and disables the location layer before the map is destroyed; nulling
        // mMapView afterwards makes any late fix return early in the listener.
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    /**
     * 描绘站点覆盖物
     */
    private void initAirItemOverLay(int ItemIndex) {
        // Shows the activity's dialog 259; SetAirItemData removes it when the response is drawn.
        getActivity().showDialog(259);
        // The request runs on a pool thread. The data listener parses the response into
        // AirSubStationList and clears existing markers; AirItemCallBackListener then draws the
        // new ones.
        ThreadPoolUtils.execute(new DoHttpRequest(0,
                "/AirService/micro_realtime",
                PostAirItemData(ItemIndex), new AirItemCallBackListener(),
                getActivity(), new DoHttpRequest.OperatingDataListener() {

            @Override
            public void callOperatingData(String result) {
                // Anonymous TypeToken subclass keeps the generic element type so JSON parsing
                // yields AirSiteRealTimeModel items.
                Type type = new TypeToken<List<AirSiteRealTimeModel>>() {
                }
                        .getType();
                AirSubStationList = (List<AirSiteRealTimeModel>) JsonHelper
                        .parseObject(result, type);
                mBaiduMap.clear();
            }
        }, null));

    }

    /**
     * Draws markers only while the fragment is visible, so results arriving after it is hidden are
     * not drawn.
     */
    private class AirItemCallBackListener implements
            DoHttpRequest.CallbackListener {

        @Override
        public void callBack(String result) {
            if (isVisible()) {
                SetAirItemData();
            }
        }

    }

    /**
     * Form parameters sent with the station request.
     */
    private List<BasicNameValuePair> PostAirItemData(int ItemIndex) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        return params;
    }

    /**
     * 设置站点覆盖物数据
     */
    private void SetAirItemData() {
        // Reads AirSubStationList, so it needs the parse listener to have stored a list first; a
        // null list throws on size(). An empty list draws nothing on the already cleared map.
        getActivity().removeDialog(259);

        if (AirSubStationList.size() > 0) {
            LatLng point = null;
            double longitude = 0;
            double latitude = 0;
            int colorIndex = colorArr[0];
            MarkerOptions markerOptions = null;
            String pmVal = "";
            for (AirSiteRealTimeModel subStationModel : AirSubStationList) {
                // Stations with a null or empty coordinate string are skipped; any other
                // non-numeric string makes parseDouble throw.
                if (subStationModel.Longitude != null
                        && !subStationModel.Longitude.equals("")
                        && subStationModel.Latitude != null
                        && !subStationModel.Latitude.equals("")) {
                    longitude = Double.parseDouble(subStationModel.Longitude);
                    latitude = Double.parseDouble(subStationModel.Latitude);
                    markerOptions = new MarkerOptions();
                    // LatLng takes latitude first, the reverse of the parse order above.
                    point = new LatLng(latitude, longitude);
                    markerOptions.position(point);
                    pmVal = "";
                    // The marker value follows item_index: 0 shows the PM10 value and 1 the PM2.5
                    // value.
                    switch (item_index) {
                        case 0://pm10
                            pmVal = subStationModel.Pm10val;
                            break;
                        case 1://pm2.5
                            pmVal = subStationModel.Pm25val;
                            break;
                    }
                    // Draws the value in a colored box, with the station name above it. A missing
                    // value or name is drawn as empty text.
                    markerOptions.icon(drawMoreTextAtDrawable(colorIndex, R.color.white, pmVal == null ? "" : pmVal, subStationModel.Pname == null ? "" : subStationModel.Pname));
                    // 在地图上添加Marker，并显示
                    mBaiduMap.addOverlay(markerOptions);
                }
            }
        }
    }


    /**
     * 根据传入的背景颜色将文本加到地图上的圆角矩形中
     */
    private BitmapDescriptor drawTextAtDrawable(int color, int colorFont,
                                                String str) {
        // Builds a one-line label bitmap: a gray rounded box, a coloured box inset by padding/2,
        // then the text. Example: height 32 and text 40 px wide give a 42 x 34 bitmap, the
        // coloured box from (1,1) to (41,33) and the baseline at 32 - 4 = 28.
        Paint paint = new Paint();
        int height = UtilTool.dip2px(getActivity(), 16);
        int padding = 2;
        paint.setTextSize(height);//设置字体大小
        // Measured after the text size is set, so the box width fits the string at that size.
        int widthTmp = (int) paint.measureText(str);
        Bitmap bmpTmp = Bitmap.createBitmap(widthTmp + padding, height + padding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpTmp);
        paint.setColor(getActivity().getResources().getColor(R.color.gray2));
        canvas.drawRoundRect(new RectF(0, 0, widthTmp + padding, height + padding), 5, 5, paint);
        // color and colorFont are colour resource ids resolved here, not ARGB values.
        paint.setColor(getActivity().getResources().getColor(color));
        canvas.drawRoundRect(new RectF(padding / 2, padding / 2, widthTmp
                + padding / 2, height + padding / 2), 5, 5, paint);
        paint.setColor(getActivity().getResources().getColor(colorFont));
        canvas.drawText(str, 0, height - padding * 2, paint);
        canvas.save();
        canvas.restore();
        return BitmapDescriptorFactory.fromBitmap(bmpTmp);
    }

    /**
     * 根据传入的背景颜色将文本加到地图上的圆角矩形中
     */
    private BitmapDescriptor drawMoreTextAtDrawable(int color, int colorFont, String firstStr, String secondStr) {
        // Builds a two-line marker bitmap: the name (secondStr, 12 dp, black) on top and the value
        // (firstStr, 16 dp) in a bordered coloured box 5 px below. The bitmap is as wide as the
        // wider string plus padding and as tall as both text heights plus padding and spacing.
        Paint paint = new Paint();
        int firstHeight = UtilTool.dip2px(getActivity(), 16);
        int padding = 2;
        int rectangleSpacing = 5;
        paint.setTextSize(firstHeight);//设置字体大小
        // Each width is measured at the text size it will be drawn with, so the size is reset
        // before each measure and again before each draw.
        int firstStrWidth = (int) paint.measureText(firstStr);
        int secondHeight = UtilTool.dip2px(getActivity(), 12);
        paint.setTextSize(secondHeight);//设置字体大小
        int secondStrWidth = (int) paint.measureText(secondStr);
        Bitmap bmpTmp = Bitmap.createBitmap(firstStrWidth > secondStrWidth ? firstStrWidth + padding : secondStrWidth + padding, firstHeight + secondHeight + padding + rectangleSpacing, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpTmp);
        paint.setColor(getActivity().getResources().getColor(R.color.gray2));
        // The value box is centred under the wider name. Example: value 30 px and name 70 px wide
        // give offset |(30 - 70) / 2| = 20 and a gray box from x 20 to (30 + 70) / 2 + 2 = 52 in a
        // 72 px bitmap. Equal widths take the second branch with offset 0.
        canvas.drawRoundRect(new RectF(firstStrWidth > secondStrWidth ? 0 : Math.abs((firstStrWidth - secondStrWidth) / 2), secondHeight + rectangleSpacing, firstStrWidth > secondStrWidth ? firstStrWidth + padding : (firstStrWidth + secondStrWidth) / 2 + padding, firstHeight + secondHeight + padding + rectangleSpacing), 5, 5, paint);
        paint.setColor(getActivity().getResources().getColor(color));
        // Same rectangle as the gray one inset by padding/2 on each side, so a 1 px gray border
        // stays visible.
        canvas.drawRoundRect(new RectF(firstStrWidth > secondStrWidth ? padding / 2 : Math.abs((firstStrWidth - secondStrWidth) / 2) + padding / 2, secondHeight + padding / 2 + rectangleSpacing, firstStrWidth > secondStrWidth ? firstStrWidth + padding / 2 : (firstStrWidth + secondStrWidth) / 2 + padding / 2, firstHeight + secondHeight + padding / 2 + rectangleSpacing), 5, 5, paint);
        paint.setColor(getActivity().getResources().getColor(colorFont));
        paint.setTextSize(firstHeight);
        // Value baseline sits inside the lower box: the name height plus spacing, plus the value
        // height, less 2 * padding.
        canvas.drawText(firstStr, firstStrWidth > secondStrWidth ? 0 : Math.abs((firstStrWidth - secondStrWidth) / 2), firstHeight + secondHeight - padding * 2 + rectangleSpacing, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(secondHeight);
        // Name baseline is at secondHeight so it fills the top band; when the value is wider the
        // name is shifted right to centre it.
        canvas.drawText(secondStr, firstStrWidth > secondStrWidth ? Math.abs((firstStrWidth - secondStrWidth) / 2) : 0, secondHeight, paint);
        canvas.save();
        canvas.restore();
        return BitmapDescriptorFactory.fromBitmap(bmpTmp);
    }

    /**
     * 定位SDK监听函数
     */
    public class LocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            try {
                // 构造定位数据
                locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                                // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                // 设置定位数据
                mBaiduMap.setMyLocationData(locData);
                // Recentres once per request: both flags are cleared before animating, so later
                // fixes only move the location marker.
                if (isRequest || isFirstLoc) {
                    isFirstLoc = false;
                    isRequest = false;
                    // 更新地图到定位点
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLng(new LatLng(location.getLatitude(),
                                    location.getLongitude()));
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
