/*
 * Shows monitoring stations on a Baidu map, each as a marker labelled with one of three
 * hydrocarbon readings, and tracks the device location on the same map. initView sets up the map,
 * the location client and two radio groups. initEvent fetches the station list over HTTP on the
 * thread pool, and its callback clears the map and adds one marker per station for the current
 * typeFilter. Picking a reading in the top group changes typeFilter and calls initEvent again. The
 * bottom group replaces this screen with the list or history screen and passes on the station name
 * and ID extras. onDestroy stops location updates and nulls bmapView, which the location listener
 * checks before it touches the map.
 */
package com.zalterio.airquality.activity.nmhc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.zalterio.airquality.R;
import com.zalterio.airquality.activity.BaseActivity;
import com.zalterio.airquality.model.NmhcRealTimeDataModel;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.StatusBarUtil;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class NmhcMapActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	private ImageView home;
	private TextView tv_headtitle;// 标题
	private ImageView backMain;// 主页面
	private MyLocationData locData = null;
	/**
	 * When either flag is true, the next location fix also recenters the map; both flags are
	 * cleared after that one recenter.
	 */
	boolean isRequest = false;//是否手动触发请求定位
	boolean isFirstLoc = false;//是否首次定位
	private MapView bmapView;//mapview 地图页控件
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private LocationListenner locListener = new LocationListenner();
	
	private RadioGroup ly_chose;
	private RadioButton rb_fjwzt,rb_jw,rb_zt;
	private RadioGroup bottomView;
	private RadioButton nmhc_ss,nmhc_ls,nmhc_dt;
	
	/**
	 * Compared with equals against the three literals in the request callback; if it matches none,
	 * markers get no custom icon.
	 */
	private String typeFilter = "非甲烷总烃";
	/**
	 * Replaced by each response; the marker loop reads it right after parsing.
	 */
	private List<NmhcRealTimeDataModel> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nmhc_map);
		super.init();
        StatusBarUtil.setToolbarColor(this);
	}

	@Override
	public void initView() {
		home = (ImageView) this.findViewById(R.id.home);
		home.setOnClickListener(this);
		
		tv_headtitle = (TextView) findViewById(R.id.tv_headtitle);// 标题
		backMain = (ImageView) findViewById(R.id.backMain);// 主页面
		backMain.setOnClickListener(this);
		
		bmapView = (MapView) this.findViewById(R.id.bmapView);// 对于地图页面
		mBaiduMap = bmapView.getMap();
        // 地图初始化
		LatLng location = new LatLng(36.669183,117.062274);
		// Centers on a fixed coordinate at zoom 11 before any location fix arrives.
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(location, 11f);
        mBaiduMap.setMapStatus(msu);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 允许个性化地图
        bmapView.setMapCustomEnable(true);
        // 隐藏缩放控件
        bmapView.showZoomControls(false);
        // 隐藏比例尺
        bmapView.showScaleControl(false);
     // 定位初始化
        mLocClient = new LocationClient(this);
        // 注册定位监听
        mLocClient.registerLocationListener(locListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix about every 1000 ms, so onReceiveLocation runs repeatedly while the
        // client is started.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();//开始定位
        
        ly_chose = (RadioGroup) this.findViewById(R.id.ly_chose);
        ly_chose.setOnCheckedChangeListener(this);
  
        rb_fjwzt = (RadioButton) this.findViewById(R.id.rb_fjwzt);
        rb_jw = (RadioButton) this.findViewById(R.id.rb_jw);
        rb_zt = (RadioButton) this.findViewById(R.id.rb_zt);
        
        bottomView = (RadioGroup) this.findViewById(R.id.bottomView);
        bottomView.setOnCheckedChangeListener(this);
        
        nmhc_ss = (RadioButton) this.findViewById(R.id.nmhc_ss);
        nmhc_ls = (RadioButton) this.findViewById(R.id.nmhc_ls);
        nmhc_dt = (RadioButton) this.findViewById(R.id.nmhc_dt);
        
        // The map tab is this screen, and onCheckedChanged has no case for it, so taps on it are
        // disabled.
        nmhc_dt.setClickable(false);
	}

	@Override
	public void initEvent() {
		// Progress dialog 258 stays up until the response callback removes it.
		showDialog(258);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("subids", ""));
		ThreadPoolUtils
		.execute(new DoHttpRequest(0,
				"/NmhcService/GetNmhcRealTimeDataASList", params, new DoHttpRequest.CallbackListener() {
					
					@Override
					public void callBack(String result) {
						// The TypeToken keeps the generic type, so the JSON array parses into a
						// list of NmhcRealTimeDataModel.
						Type type = new TypeToken<List<NmhcRealTimeDataModel>>() {}.getType();
						list = (List) JsonHelper.parseObject(result, type);
						removeDialog(258);
						// Clears earlier markers so that switching the reading replaces the
						// markers instead of stacking new ones on top.
						mBaiduMap.clear();
						   for(NmhcRealTimeDataModel model : list){
							   MarkerOptions bdOpt = new MarkerOptions();
							   // Coordinates arrive as strings; parseDouble throws on null or
							   // non-numeric text, which ends the loop for the remaining stations.
							   bdOpt.position(new LatLng(Double.parseDouble(model.Latitude), Double.parseDouble(model.Longitude)));
							   if(typeFilter.equals("非甲烷总烃")){
								   bdOpt.icon(MarkerIcon(R.drawable.l1,  model.fjwzt,model.StationName));
							   }
							   if(typeFilter.equals("甲烷")){
								   bdOpt.icon(MarkerIcon(R.drawable.l1,  model.jw,model.StationName));
							   }
							   if(typeFilter.equals("总烃")){
								   bdOpt.icon(MarkerIcon(R.drawable.l1,  model.zt,model.StationName));
							   }
							   // Anchors the icon's bottom center on the station coordinate, so
							   // the pin tip marks the spot.
							   bdOpt.anchor(0.5f, 1f);
							   mBaiduMap.addOverlay(bdOpt);
						   }
					}
				}, NmhcMapActivity.this, null, null));
		
	}

	 /**
	  * Inflates the marker layout and puts the value over the icon background, with "--" when the
	  * value is null or empty. It then shows the station name and captures the whole view as one
	  * bitmap.
	  */
	 private BitmapDescriptor MarkerIcon(int icon,String flag,String name) {// 根据数值和站点名生成图标
		  	View v =(View)this.getLayoutInflater().inflate(R.layout.item_waste_map_aqi, null);
		  	TextView mark_txt=(TextView) v.findViewById(R.id.marker_txt);
		  	if(flag==null||flag.isEmpty())
		  		flag="--";
		  	mark_txt.setText(flag);
		  	mark_txt.setBackgroundResource(icon);
		  	TextView marker_title_txt=(TextView) v.findViewById(R.id.marker_title_txt);
		  	marker_title_txt.setVisibility(View.VISIBLE);
			marker_title_txt.setText(name);
	    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(v);
	    return bitmap;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backMain:// 主页
			UtilTool.backToMain(this, v);
			break;
		case R.id.home:
			// performClick checks the live-data tab, and the group listener's nmhc_ss case then
			// navigates away.
			nmhc_ss.performClick();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.nmhc_ss:
			// Passes on this screen's extras, turns off the transition animation and finishes, so
			// the tab screens replace each other instead of piling up.
			startActivity(new Intent(this, NmhcDataListActivity.class).putExtra("strSubNAME", this.getIntent().getStringExtra("strSubNAME")).putExtra("strSubID", this.getIntent().getStringExtra("strSubID")));
			overridePendingTransition(0, 0);
			finish();
			break;
		case R.id.nmhc_ls:
			startActivity(new Intent(this, NmhcHisActivity.class).putExtra("strSubNAME", this.getIntent().getStringExtra("strSubNAME")).putExtra("strSubID", this.getIntent().getStringExtra("strSubID")));
			overridePendingTransition(0, 0);
			finish();
			break;
		// Each reading button sets the filter and then refetches the data; the markers are rebuilt
		// inside the new response's callback.
		case R.id.rb_fjwzt:
			typeFilter="非甲烷总烃";
			initEvent();
			break;
		case R.id.rb_jw:
			typeFilter="甲烷";
			initEvent();
			break;
		case R.id.rb_zt:
			typeFilter="总烃";
			initEvent();
			break;
		default:
			break;
		}
	}
	@Override
	public void onResume() {
		bmapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Location updates stop first, and bmapView is nulled below so that any late fix returns
		// early in the listener.
		mLocClient.stop();
		//关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		bmapView.setMapCustomEnable(false);
		bmapView.onDestroy();
		bmapView = null;
		super.onDestroy();
	}
	
	public class LocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 地图已销毁或无定位结果时不处理
			if (location == null||bmapView == null)
				return;
			try {
				// Accuracy comes from the fix radius, and the heading is always 100.
				locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				// 设置定位数据的精度信息，单位：米
				.direction(100).latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);// 设置定位数据
				// Clears both flags before animating, so only one fix per request moves the
				// camera.
				if (isRequest || isFirstLoc) {
					isFirstLoc = false;
					isRequest = false;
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
