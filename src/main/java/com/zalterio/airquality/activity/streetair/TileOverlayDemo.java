/*
 * Opens a map limited to zoom levels 12 to 18 and centred at level 12, then adds an online tile
 * layer whose provider reports the same 12 to 18 range as the map's zoom limits. The MapView
 * receives the activity's resume, pause and destroy calls so it can manage its own rendering.
 */
package com.zalterio.airquality.activity.streetair;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.TileOverlayOptions;
import com.baidu.mapapi.map.UrlTileProvider;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.zalterio.airquality.R;

/**
 * 瓦片图层示例：地图上叠加道路空气1小时PM2.5瓦片图层
 */
public class TileOverlayDemo extends Activity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tile_overlay_demo);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMaxAndMinZoomLevel(18, 12);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(36.669183, 117.062274), 12));
		initTileOverlay();
	}

	/**
	 * 添加在线瓦片图层，{x}{y}{z}由地图填入
	 */
	private void initTileOverlay() {
		UrlTileProvider urlprovider = new UrlTileProvider() {
			@Override
			public String getTileUrl() {
				return "http://tiles.example/api/jinanData/summaryTile?timeType=%E5%B0%8F%E6%97%B6&dataType=pm25&x={x}&y={y}&z={z}";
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
		// These two corners span longitude -180 to 180 and latitude -80 to 80, so the layer is
		// placed over nearly the whole globe and not over a single area.
		LatLng mNortheast = new LatLng(80, 180);
		LatLng mSouthwest = new LatLng(-80, -180);
		// The tile cache limit passed here works out to 3 × 1024 × 1024 × 80 = 251,658,240.
		mBaiduMap.addTileLayer(new TileOverlayOptions().tileProvider(urlprovider).setMaxTileTmp(3 * 1024 * 1024 * 80)
				.setPositionFromBounds(new LatLngBounds.Builder().include(mNortheast).include(mSouthwest).build()));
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
