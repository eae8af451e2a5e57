/*
 * Shows a satellite map centred on a fixed point at zoom level 12. It forwards the activity's
 * resume, pause and destroy calls to the MapView, which needs them to run and release its own
 * rendering.
 */
package com.zalterio.airquality.activity.air;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.zalterio.airquality.R;

/**
 * 卫星地图（由空气主界面的earth按钮打开），以济南为中心
 */
public class AirEarthActivity extends Activity {

	/**
	 * Kept as a field because the lifecycle methods below must reach the MapView; the BaiduMap
	 * object is only needed during setup and stays local.
	 */
	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_earth);
		mMapView = (MapView) findViewById(R.id.bmapView);
		BaiduMap mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(36.669183, 117.062274), 12));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
