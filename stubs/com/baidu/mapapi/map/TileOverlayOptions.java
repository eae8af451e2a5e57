// Stand-in for the Baidu map SDK (not served): what a tile layer is made of; BaiduMap.addTileLayer makes it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class TileOverlayOptions {
	UrlTileProvider provider;
	LatLngBounds bounds;

	public TileOverlayOptions tileProvider(UrlTileProvider provider) {
		this.provider = provider;
		return this;
	}

	/** Size of the tile cache in bytes: the stand-in fetches no tiles, so it keeps no cache. */
	public TileOverlayOptions setMaxTileTmp(int maxTileTmp) {
		return this;
	}

	public TileOverlayOptions setPositionFromBounds(LatLngBounds bounds) {
		this.bounds = bounds;
		return this;
	}
}
