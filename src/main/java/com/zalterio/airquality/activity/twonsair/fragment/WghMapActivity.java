/*
 * Shows a map of live air readings for a set of stations, each drawn as a label marker, together
 * with the device's own position. onCreate sets up the views, fixes the start view, starts a
 * location client that reports about once a second, then submits a background request for the
 * station list. When the request's parser has filled wghStationList, the callback listener calls
 * SetAirItemData, which closes the loading dialog and adds one marker per usable station. The
 * location listener and the locate button share the isRequest flag, which decides when a new fix
 * also moves the map.
 */
package com.zalterio.airquality.activity.twonsair.fragment;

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
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.zalterio.airquality.activity.air.CityAirMapActivity;
import com.zalterio.airquality.activity.airsite.fragment.MicroMapActivity;
import com.zalterio.airquality.model.TwonsRealTimeModel;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class WghMapActivity extends Activity implements View.OnClickListener{
	
	View module_list,back;
	TextView id_module_wgh,id_module_streat,id_module_micro,moduleText;
	
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private LocationListenner locListener = new LocationListenner();
	private MyLocationData locData = null;
	/**
	 * When true, the next location fix recenters the map on the device; the location listener
	 * resets it, so one press moves the map once.
	 */
	boolean isRequest = false;//是否手动触发请求定位
	/**
	 * Starts false and is only ever set to false here, so in this class only the locate button
	 * causes a recenter.
	 */
	boolean isFirstLoc = false;//是否首次定位

	/**
	 * Colour resources indexed by air level; only index 0 is read, in SetAirItemData.
	 */
	private final int colorArr[] = { R.color.aircolor1, R.color.aircolor2,
			R.color.aircolor3, R.color.aircolor4, R.color.aircolor5,
			R.color.aircolor6 };
	
	private List<TwonsRealTimeModel> wghStationList = null;

	private ImageButton locButton = null;  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.streat_activity_map);
		
		// Request code 1; the location client is started below whatever the answer, since the
		// result is not awaited.
		if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION  }, 1);
		}
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		
		module_list=findViewById(R.id.module_list);
		moduleText=(TextView)findViewById(R.id.moduleText);
		id_module_wgh=(TextView)findViewById(R.id.id_module_wgh);
		id_module_streat=(TextView)findViewById(R.id.id_module_streat);
		id_module_micro=(TextView)findViewById(R.id.id_module_micro);
		back=findViewById(R.id.home);
		
		mBaiduMap = mMapView.getMap();
		// Fixed start view at zoom 11, used until the user moves the map or presses the locate
		// button.
		LatLng ll = new LatLng(36.669183,117.062274);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 11.0f);
		mBaiduMap.setMapStatus(u);
		mMapView.showScaleControl(false);
		
		// 隐藏logo，缩放工具和比例尺
		int count = mMapView.getChildCount();

		// Each ImageView child (the logo) and each ZoomControls child is made invisible but keeps
		// its layout space.
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);

			if (child instanceof ImageView) {
				child.setVisibility(View.INVISIBLE);
			}

			if (child instanceof ZoomControls) {
				child.setVisibility(View.INVISIBLE);
			}
		}

		initListener();
		
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(locListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a new fix every 1000 ms, so onReceiveLocation runs repeatedly, not once.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		// Runs after the map is set up, because the response handlers clear the map and add
		// markers to mBaiduMap.
		initPM10OverLay();
	}
	
	// 生成各站点的PM数据
		private void initPM10OverLay() {
			
			// Shown here and removed in SetAirItemData, so the dialog stays up until the callback
			// listener runs.
			showDialog(LOAD_FLAG);
			ThreadPoolUtils
					.execute(new DoHttpRequest(
							0,
							"/AirService/wgh_realtime",
							PostAirItemData(0),
							new AirItemCallBackListener(),
							this,
							new DoHttpRequest.OperatingDataListener() {
								@Override
								public void callOperatingData(String content) {
									// The response body is parsed as a JSON array of station
									// records; mBaiduMap.clear() then removes any earlier markers
									// before SetAirItemData adds new ones.
									Type listType = new TypeToken<List<TwonsRealTimeModel>>() {
									}.getType();
									wghStationList = JsonHelper.parseObject(
											content, listType);
									mBaiduMap.clear();
								}
							}, null));
		}
		
		/**
		 * Returns an empty list, so the request carries no parameters.
		 */
		private List<BasicNameValuePair> PostAirItemData(int position) {
			List<BasicNameValuePair> request = new ArrayList<BasicNameValuePair>();
			return request;
		}
		
		private void SetAirItemData() {
			removeDialog(LOAD_FLAG);
			
			// Reads the list filled by the parse step; an empty list leaves the map with no
			// markers.
			if (wghStationList.size() > 0) {
				
				int color = colorArr[0];

				for(TwonsRealTimeModel model:wghStationList){
					// Stations with no coordinates or no value are skipped rather than drawn at a
					// default place; a non-numeric coordinate makes parseDouble throw.
					if (model.Longitude == null || model.Longitude.equals("")
							|| model.Latitude == null
							|| model.Latitude.equals("")) {
						continue;
					}
					if (model.Itemval == null || model.Itemval.equals("")) {
						continue;
					}

					double lng = Double.parseDouble(model.Longitude);
					double lat = Double.parseDouble(model.Latitude);

					MarkerOptions markerOptions = new MarkerOptions();
					// LatLng takes latitude first, so the parsed strings are swapped relative to
					// the order they were read.
					markerOptions.position(new LatLng(lat, lng));
					markerOptions.icon(drawMoreTextAtDrawable(color,
							R.color.white, model.Itemval,model.Pname));

					mBaiduMap.addOverlay(markerOptions);
				}
			}
		}

	//初始化控件监听
	private void initListener(){
		
		back.setOnClickListener(this);
		moduleText.setOnClickListener(this);
		id_module_wgh.setOnClickListener(this);
		id_module_streat.setOnClickListener(this);
		id_module_micro.setOnClickListener(this);
		
		// The touch, POI-click and status-change handlers are empty; they react to nothing.
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent event) {

			}
		});

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public void onMapPoiClick(MapPoi poi) {

			}

			@Override
			public void onMapClick(LatLng latLng) {
				mBaiduMap.hideInfoWindow(); // 使InfoWindow消失
			}
		});

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus status, int reason) {

			}

			@Override
			public void onMapStatusChangeStart(MapStatus status) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {

			}

			@Override
			public void onMapStatusChange(MapStatus status) {

			}
		});

		// 地图上点击Marker的Listener
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			// Returning false leaves the marker click to the map's own default handling.
			@Override
			public boolean onMarkerClick(Marker marker) {

				return false;
			}
		});
		
		locButton = (ImageButton) findViewById(R.id.baidu_my_location);
		
		View.OnClickListener btnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.baidu_my_location:
					// Only sets the flag; the map moves when the next fix arrives, within about a
					// second given the scan span.
					isRequest = true;
					Toast.makeText(WghMapActivity.this, "正在定位…", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
		
		locButton.setOnClickListener(btnClickListener); 
	}

	@Override
	protected void onDestroy() {
		// The client is stopped before the view is destroyed, and mMapView is set to null so that
		// a fix delivered late hits the null check in onReceiveLocation and returns.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.home){
			finish();
		}else if(view.getId()==R.id.moduleText){
			// The module text toggles the drop-down list between shown and gone.
			if(module_list.getVisibility()==View.VISIBLE)module_list.setVisibility(View.GONE);
			else module_list.setVisibility(View.VISIBLE);
		}else if(view.getId()==R.id.id_module_wgh){
			module_list.setVisibility(View.GONE);
			// Switching module starts the other map screen and finishes this one, so the back
			// button does not return here.
			startActivity(new Intent(this,CityAirMapActivity.class));
			finish();
		}else if(view.getId()==R.id.id_module_micro){
			module_list.setVisibility(View.GONE);
			startActivity(new Intent(this,MicroMapActivity.class));
			finish();
		}
	}
	
	// 将文字-大气等级 采用bitmap画在一起
		private BitmapDescriptor drawMoreTextAtDrawable(int drawableId,
				int textColor, String text,String sitename) {

			Paint paint = new Paint();
			
			int textsize = UtilTool.dip2px(this, 16);
			paint.setTextSize(textsize);
			int textWidth = (int) paint.measureText(text);
			
			textsize = UtilTool.dip2px(this, 12);
			paint.setTextSize(textsize);
			int textWidth1 = (int) paint.measureText(sitename);
			
			// Example: if dip2px gives 36 for 12 and 48 for 16, textHeight is 84 and l is 91, so
			// the box spans y 41 to 91.
			int textHeight = textsize+UtilTool.dip2px(this, 16);
			
			int l = textHeight+2+5;
			Bitmap bitmap = Bitmap.createBitmap(textWidth>textWidth1?textWidth+2:textWidth1+2,l,
					Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmap);

			paint.setColor(getResources().getColor(R.color.gray2));
			// Grey outer box; when the name is wider it is centred under the name. Example: value
			// width 60 and name width 100 give x from 20 to 82 in a bitmap 102 wide.
			canvas.drawRoundRect(new RectF(textWidth>textWidth1?0:Math.abs((textWidth-textWidth1)/2), textsize+5, textWidth>textWidth1?textWidth+2:(textWidth+textWidth1)/2+2, l),
					5, 5, paint);
			
			paint.setColor(UtilTool.getPM10LevelColor(text));

			// Coloured inner box, inset by 1 px to leave a grey border; ++textsize moves its top
			// down one pixel. In the example above it spans x 21 to 81 and y 42 to 90.
			canvas.drawRoundRect(new RectF(textWidth>textWidth1?1:Math.abs((textWidth-textWidth1)/2)+1,++textsize+5,textWidth>textWidth1?textWidth+1:(textWidth+textWidth1)/2+1,textHeight+1+5), 5, 5, paint);
			
			paint.setColor(getResources().getColor(textColor));
			paint.setTextSize(UtilTool.dip2px(WghMapActivity.this, 16));
			// The value starts at the box's left edge, baseline 4 px above the box's bottom edge
			// (85 in the example).
			canvas.drawText(text, textWidth>textWidth1?0:Math.abs((textWidth-textWidth1)/2), textHeight-4+5, paint);
			
			paint.setColor(Color.BLACK);
			paint.setTextSize(UtilTool.dip2px(WghMapActivity.this, 12));
			// The name's baseline sits at 12 dp from the top; the narrower of the two texts is
			// offset by half the width difference, using integer division.
			canvas.drawText(sitename, textWidth>textWidth1?Math.abs((textWidth-textWidth1)/2):0, UtilTool.dip2px(WghMapActivity.this, 12), paint);

			canvas.save();
			canvas.restore();

			return BitmapDescriptorFactory.fromBitmap(bitmap);
		}
		
		
		private class AirItemCallBackListener implements DoHttpRequest.CallbackListener {
			@Override
			public void callBack(String filename) {
				SetAirItemData();
			}
		}

		private static final int INIT_FLAG = 257,LOADTUBIAO_FLAG=258,LOAD_FLAG = 259;

		@Override
		protected Dialog onCreateDialog(int id) {
			switch (id) {
			case INIT_FLAG:
				Dialog pd1 = CustomDialog.createProgressDialog(this,getString(R.string.dialog_init));
				pd1.show();
				return pd1;
			case LOADTUBIAO_FLAG:
				Dialog pd2 = CustomDialog.createProgressDialog(this,getString(R.string.dialog_loadtubiao));
				pd2.show();
				return pd2;
			case LOAD_FLAG:
				Dialog pd3 = CustomDialog.createProgressDialog(this,getString(R.string.dialog_load));
				pd3.show();
				return pd3;
			}
			return super.onCreateDialog(id);
		}
	
		public class LocationListenner implements BDLocationListener {

	        @Override
	        public void onReceiveLocation(BDLocation location) {
	        	// Skips fixes that arrive after onDestroy has set mMapView to null.
	        	if (location == null || mMapView == null)
	        		return;
	            try {
	            	// Accuracy comes from the fix radius, while the direction is always 100.
	            	locData = new MyLocationData.Builder()
						.accuracy(location.getRadius()).direction(100)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
	            	
	            	mBaiduMap.setMyLocationData(locData);
	            	         
	            	// Both flags are cleared before the map animates, so later fixes only update
	            	// the location marker.
	            	if (isRequest || isFirstLoc) {
	            		isFirstLoc = false;
	                    isRequest = false;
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
