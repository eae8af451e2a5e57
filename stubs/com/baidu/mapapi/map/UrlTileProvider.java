// Stand-in for the Baidu map SDK (not served): the app gives a tile URL template with {x}, {y} and {z}.
package com.baidu.mapapi.map;

public abstract class UrlTileProvider {
	/** The URL template; the map fills {x}, {y} and {z} for each tile (see TileOverlay.getTileUrl). */
	public abstract String getTileUrl();

	/** Highest zoom level tiles are asked for. */
	public int getMaxDisLevel() {
		return BaiduMap.MAX_ZOOM;
	}

	/** Lowest zoom level tiles are asked for. */
	public int getMinDisLevel() {
		return BaiduMap.MIN_ZOOM;
	}
}
