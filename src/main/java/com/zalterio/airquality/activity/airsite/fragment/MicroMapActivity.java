/*
 * Shows a Baidu map of micro monitoring stations, each drawn as a marker that carries one reading
 * and the station name. Loading runs in two stages on a thread pool: the parse listener stores the
 * fetched station list in AirSubStationList and clears the map, then AirItemCallBackListener hands
 * control to SetAirItemData, which draws markers from that list. The item_index field, changed by
 * the PM buttons and the query list, picks whether PM10 or PM2.5 is shown, and the drawing step
 * reads it rather than the index passed in. Alongside this, a location client feeds the user's
 * position to the map every second.
 */
package com.zalterio.airquality.activity.airsite.fragment;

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
import com.zalterio.airquality.activity.air.CityAirMapActivity;
import com.zalterio.airquality.activity.twonsair.fragment.WghMapActivity;
import com.zalterio.airquality.model.AirSiteRealTimeModel;
import com.zalterio.airquality.util.CustomDialog;
import com.zalterio.airquality.util.DoHttpRequest;
import com.zalterio.airquality.util.DoHttpRequest.CallbackListener;
import com.zalterio.airquality.util.DoHttpRequest.OperatingDataListener;
import com.zalterio.airquality.util.JsonHelper;
import com.zalterio.airquality.util.ThreadPoolUtils;
import com.zalterio.airquality.util.UtilTool;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 类描述：微型微站地图封面
 */
public class MicroMapActivity extends Activity implements OnClickListener {
	// 地图相关
	private MapView mMapView = null;

	private BaiduMap mBaiduMap;

	private ImageButton showSearchButton = null;

	private LinearLayout mapChaxun = null;

	/**
	 * Row selector into itemTitle; it stays 1 here, whose row holds the PM10 and PM2.5 titles
	 * indexed by item_index.
	 */
	private int Page_Flag = 1;

	// 定位相关
	private LocationClient mLocClient;
	private LocationListenner locListener = new LocationListenner();

	private TextView txt_info = null;

	private MyLocationData locData = null;

	/**
	 * isRequest is set by the location button and cleared by the next location fix after it has
	 * recentred the map.
	 */
	boolean isRequest = false;// 是否手动触发请求定位
	boolean isFirstLoc = false;// 是否首次定位

	private TextView tv_pm10;
	private TextView tv_pm25;

	View back;
	TextView moduleText;
	TextView id_module_wgh;
	TextView id_module_streat;

	TextView id_module_micro;

	View module_list;

	/**
	 * Holds colour resource IDs, not colour values, so each entry must go through
	 * getResources().getColor before drawing; only the first entry is used for markers.
	 */
	private final int[] colorArr = new int[] { R.color.aircolor1, R.color.aircolor2, R.color.aircolor3,
			R.color.aircolor4, R.color.aircolor5, R.color.aircolor6 };

	private int item_index = 0;

	private List<AirSiteRealTimeModel> AirSubStationList = null;

	private ListView listview_chaxun = null;

	/**
	 * Indexed as itemTitle[Page_Flag][item_index], so item_index must stay within the selected
	 * row; row 1 has two entries, matching positions 0 and 1 of getData.
	 */
	private final String[][] itemTitle = {
			{},
			{ "PM10（单位:μg/m³）", "PM2.5（单位:μg/m³）" },
			{ "COD浓度 单位mg/l", "氨氮浓度 单位mg/l" },
			{ "COD浓度 单位mg/l", "氨氮浓度 单位mg/l" },
			{ "COD浓度 单位mg/l", "氨氮浓度 单位mg/l" },
			{ "COD浓度 单位mg/l", "氨氮浓度 单位mg/l" },
			{ "SO2浓度 单位mg/m³", "NOx浓度 单位mg/m³", "烟尘浓度 单位mg/m³" } };

	private ImageButton locButton = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.micro_activity_map);

		// Asks for coarse location with request code 1; location setup below proceeds whether or
		// not the permission is granted.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, 1);
		}

		mMapView = (MapView) findViewById(R.id.bmapView);
		module_list = findViewById(R.id.module_list);
		moduleText = (TextView) findViewById(R.id.moduleText);
		id_module_wgh = (TextView) findViewById(R.id.id_module_wgh);
		id_module_streat = (TextView) findViewById(R.id.id_module_streat);
		id_module_micro = (TextView) findViewById(R.id.id_module_micro);

		back = findViewById(R.id.home);

		tv_pm25 = (TextView) findViewById(R.id.tv_pm25);
		tv_pm10 = (TextView) findViewById(R.id.tv_pm10);
		tv_pm25.setOnClickListener(this);
		tv_pm10.setOnClickListener(this);

		mBaiduMap = mMapView.getMap();
		// 地图初始化
		MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(36.646993, 116.967063), 15.5f);
		// The map starts at a fixed centre with zoom 15.5 before any location fix arrives.
		mBaiduMap.setMapStatus(mapstatusupdate);

		// 隐藏缩放控件
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);

		initListener();

		/*
		 * 定位部分
		 */
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(MicroMapActivity.this);
		mLocClient.registerLocationListener(locListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll is Baidu's own latitude/longitude system, so fixes line up with the map without
		// conversion.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A 1000 ms span makes the client report repeatedly rather than once, so onReceiveLocation
		// fires about every second until onDestroy stops it.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// Loads the default PM10 overlay, since item_index starts at 0.
		initAirItemOverLay(item_index);
	}

	/**
	 * The argument only reaches PostAirItemData; which reading is drawn is decided later from
	 * item_index. Dialog 259 opened here is removed at the start of SetAirItemData.
	 */
	private void initAirItemOverLay(int index) {
		showDialog(259);// 打开进度条

		ThreadPoolUtils.execute(new DoHttpRequest(0, "/AirService/micro_realtime", PostAirItemData(index), new AirItemCallBackListener(),
				this, new OperatingDataListener() {
					@Override
					public void callOperatingData(String resultString) {
						Type type = new TypeToken<List<AirSiteRealTimeModel>>() {
						}.getType();
						// Parses the JSON array into station models; clearing the map afterwards
						// removes the markers of the previous load before the callback adds new
						// ones.
						AirSubStationList = JsonHelper.parseObject(resultString, type);
						mBaiduMap.clear();
					}

				}, null));
	}

	private class AirItemCallBackListener implements CallbackListener {
		@Override
		public void callBack(String resultString) {
			// Ignores resultString and draws from AirSubStationList, so it depends on the parse
			// listener having stored the list first.
			SetAirItemData();
		}
	}

	/**
	 * Ignores index and returns an empty list, so the request carries no parameters.
	 */
	private List<BasicNameValuePair> PostAirItemData(int index) {
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		return param;
	}

	private void SetAirItemData() {

		removeDialog(259);// 关闭进度条

		// An empty list leaves the cleared map with no markers; the progress dialog is already
		// closed above.
		if (AirSubStationList.size() > 0) {

			int c = colorArr[0];

			for (AirSiteRealTimeModel station : AirSubStationList) {

				// Stations with a null or empty coordinate are skipped; a non-empty coordinate
				// that is not a number makes parseDouble throw NumberFormatException.
				if (station.Longitude == null || station.Longitude.equals("") || station.Latitude == null || station.Latitude.equals("")) {
					continue;
				}

				double Longitude = Double.parseDouble(station.Longitude);
				double Latitude = Double.parseDouble(station.Latitude);

				MarkerOptions option = new MarkerOptions();
				// LatLng takes latitude first, so the two parsed values are swapped relative to
				// their declaration order.
				option.position(new LatLng(Latitude, Longitude));

				String val = "";

				// item_index 0 picks the PM10 value and 1 the PM2.5 value; any other index leaves
				// val empty.
				int index = item_index;

				if (index == 0) {
					val = station.Pm10val;
				} else if (index == 1) {
					val = station.Pm25val;
				}

				// A missing reading or name is drawn as empty text.
				option.icon(drawMoreTextAtDrawable(c, R.color.white, val == null ? "" : val, station.Pname == null ? "" : station.Pname));
				mBaiduMap.addOverlay(option);
			}
		}
	}

	private void initListener() {
		back.setOnClickListener(this);
		moduleText.setOnClickListener(this);
		id_module_wgh.setOnClickListener(this);
		id_module_streat.setOnClickListener(this);
		id_module_micro.setOnClickListener(this);
		showSearchButton = (ImageButton) findViewById(R.id.baidu_map_chaxun);
		mapChaxun = (LinearLayout) findViewById(R.id.map_chaxun_container);
		txt_info = (TextView) findViewById(R.id.txt_info);

		mBaiduMap.setOnMapTouchListener(new OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent event) {
			}
		});

		// 地图点击事件处理
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				// 隐藏info
				mBaiduMap.hideInfoWindow();

			}

			@Override
			public void onMapPoiClick(MapPoi poi) {
			}
		});

		mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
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

		/**
		 * mark点击事件，不做处理
		 */
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {

				return false;
			}
		});

		locButton = (ImageButton) findViewById(R.id.baidu_my_location);
		OnClickListener btnClickListener = new OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.baidu_my_location:
					// The toast only reports the request; the map moves on the next location fix
					// that sees isRequest set.
					isRequest = true;
					Toast.makeText(MicroMapActivity.this, "正在定位…", Toast.LENGTH_SHORT).show();
					break;
				case R.id.baidu_map_chaxun:

					// The query panel toggles between GONE and VISIBLE; any other state, such as
					// INVISIBLE, counts as visible and is hidden.
					if (mapChaxun.getVisibility() == View.GONE) {
						mapChaxun.setVisibility(View.VISIBLE);
					} else {
						mapChaxun.setVisibility(View.GONE);
					}

					break;
				}

			}
		};
		locButton.setOnClickListener(btnClickListener);
		showSearchButton.setOnClickListener(btnClickListener);

		listview_chaxun = (ListView) findViewById(R.id.dtcx_listview_chaxun);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.xxcx_chaxun_item, getData());
		listview_chaxun.setAdapter(adapter);

		listview_chaxun.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				mBaiduMap.hideInfoWindow();
				// Storing the position before reloading is what makes the overlay show the chosen
				// reading, since SetAirItemData reads item_index.
				item_index = position;

				txt_info.setText(itemTitle[Page_Flag][item_index]);

				if (Page_Flag == 1) {
					if (position == 0) {
						initAirItemOverLay(position);
					} else if (position == 1) {
						initAirItemOverLay(position);
					}
				}

				// Hiding the panel after a choice means the next tap on the query button opens it
				// again.
				mapChaxun.setVisibility(View.GONE);

			}

		});
	}

	@Override
	public void onClick(View view) {
		// Clicks on id_module_streat match no case and so only fall through to the reload below.
		switch (view.getId()) {
		case R.id.home:// 点击返回按钮
			finish();
			return;
		case R.id.moduleText:
			if (module_list.getVisibility() == View.VISIBLE) {
				module_list.setVisibility(View.GONE);
			} else {
				module_list.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.id_module_wgh:
			module_list.setVisibility(View.GONE);
			Intent mainIntent_wgh = new Intent(MicroMapActivity.this, CityAirMapActivity.class);
			startActivity(mainIntent_wgh);
			finish();
			return;
		case R.id.id_module_micro:
			module_list.setVisibility(View.GONE);
			// The id_module_micro entry opens WghMapActivity, while id_module_wgh opens
			// CityAirMapActivity.
			Intent mainIntent2 = new Intent(MicroMapActivity.this, WghMapActivity.class);
			startActivity(mainIntent2);
			finish();
			return;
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
		}
		// Every handled click that does not close the screen reloads the overlay and the title. The
		// PM buttons above only change item_index and the highlight.
		initAirItemOverLay(item_index);
		txt_info.setText(itemTitle[Page_Flag][item_index]);
		mapChaxun.setVisibility(View.GONE);
	}

	/**
	 * 绘制两行字符的矩阵图标
	 * 
	 * @param fillColorId
	 *            背景填充颜色资源
	 * @param textColorId
	 *            第一行文本颜色资源
	 * @param value_a
	 *            第一行（大字）文本
	 * @param value_b
	 *            第二行（小字）文本
	 * @return 图标
	 */
	private BitmapDescriptor drawMoreTextAtDrawable(int fillColorId, int textColorId, String value_a, String value_b) {

		// Builds a bitmap with value_b on a top line and value_a inside a rounded box under it;
		// whichever text is narrower is centred over the other.
		Paint p = new Paint();

		int value_a_textSize = UtilTool.dip2px(this, 16);
		p.setTextSize(value_a_textSize);
		int value_a_len = (int) p.measureText(value_a);

		int value_b_textSize = UtilTool.dip2px(this, 12);
		p.setTextSize(value_b_textSize);
		int value_b_len = (int) p.measureText(value_b);

		// Example with text sizes 32 and 24 px and widths a=40, b=60: height is 56, the canvas is
		// 63 high and b+2=62 wide.
		int height = value_a_textSize + value_b_textSize;

		int canvasHeight = height + 2 + 5;// +2线条的线宽

		Bitmap bitmap = Bitmap.createBitmap(value_a_len > value_b_len ? value_a_len + 2 : value_b_len + 2, canvasHeight,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);

		p.setColor(getResources().getColor(R.color.gray2));

		RectF rect = new RectF();
		// In the example b is wider, so the gray box spans left abs((40-60)/2)=10 to right
		// (40+60)/2+2=52, from top 24+5=29 to bottom 63; integer division truncates odd width
		// gaps.
		rect.left = value_a_len > value_b_len ? 0 : Math.abs((value_a_len - value_b_len) / 2);
		rect.top = value_b_textSize + 5;
		rect.right = value_a_len > value_b_len ? value_a_len + 2 : (value_a_len + value_b_len) / 2 + 2;
		rect.bottom = canvasHeight;

		canvas.drawRoundRect(rect, 5, 5, p);

		p.setColor(getResources().getColor(fillColorId));
		// The fill box sits 1 px inside the gray one (11..51 across, 30..62 down in the example),
		// leaving the gray as a 1 px border.
		rect.left = value_a_len > value_b_len ? 1 : Math.abs((value_a_len - value_b_len) / 2) + 1;
		rect.top = value_b_textSize + 1 + 5;
		rect.right = value_a_len > value_b_len ? value_a_len + 1 : (value_a_len + value_b_len) / 2 + 1;
		rect.bottom = height + 1 + 5;
		canvas.drawRoundRect(rect, 5, 5, p);

		p.setColor(getResources().getColor(textColorId));
		p.setTextSize(value_a_textSize);
		// value_a's baseline is height+1, which is 57 in the example, placing it inside the box; x
		// matches the box's left edge, 10 there.
		canvas.drawText(value_a, value_a_len > value_b_len ? 0 : Math.abs((value_a_len - value_b_len) / 2), height - 4 + 5, p);
		p.setColor(Color.BLACK);
		p.setTextSize(value_b_textSize);
		// value_b is drawn black with its baseline at its own text size, 24 in the example, which
		// puts it in the strip above the box.
		canvas.drawText(value_b, value_a_len > value_b_len ? Math.abs((value_a_len - value_b_len) / 2) : 0, value_b_textSize, p);

		canvas.save();
		canvas.restore();
		// The returned descriptor is built from the bitmap, so each marker gets its own image
		// sized to its text.
		return BitmapDescriptorFactory.fromBitmap(bitmap);

	}

	/**
	 * 定位SDK监听函数
	 */
	public class LocationListenner implements BDLocationListener {

		/**
		 * A null fix is dropped without touching the map.
		 */
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;

			if (null != mMapView) {
				try {
					// Direction is fixed at 100 degrees, so the location icon's heading does not
					// follow the device.
					locData = new MyLocationData.Builder().accuracy(location.getRadius())
							// 方向信息，顺时针0-360
							.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
					mBaiduMap.setMyLocationData(locData);
					// Recentring happens only when one of the flags is set, so routine one-second
					// updates move the location dot but not the camera; both flags are cleared
					// together so one fix recentres at most once.
					if (isRequest || isFirstLoc) {
						isFirstLoc = false;
						isRequest = false;
						// 移动到指定地点
						MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
						mBaiduMap.animateMapStatus(msu);
					}
				}

				catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onDestroy() {
		// 停止定位
		if (mLocClient != null) {
			// Stopping the client ends the one-second updates so the listener no longer touches
			// this activity's map after it is destroyed.
			mLocClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * 创建进度条dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Each known ID builds a progress dialog with its own message and shows it before
		// returning; this class itself only requests 259, and unknown IDs go to the superclass.
		switch (id) {
		case 257:
			Dialog dialog = CustomDialog.createProgressDialog(this, getString(R.string.dialog_init));
			dialog.show();
			return dialog;
		case 258:
			Dialog dialog2 = CustomDialog.createProgressDialog(this, getString(R.string.dialog_loadtubiao));
			dialog2.show();
			return dialog2;

		case 259:
			Dialog dialog3 = CustomDialog.createProgressDialog(this, getString(R.string.dialog_load));
			dialog3.show();
			return dialog3;
		}
		return super.onCreateDialog(id);
	}

	/**
	 * The two entries' order must match the item_index meanings: 0 for PM10, 1 for PM2.5.
	 */
	private List<String> getData() {
		List<String> data = new ArrayList<String>();
		data.add("PM10");
		data.add("PM2.5");
		return data;
	}

}
