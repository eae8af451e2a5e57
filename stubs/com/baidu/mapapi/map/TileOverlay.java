// Stand-in for the Baidu map SDK (not served): a tile layer kept in its BaiduMap; gives the URL of a tile.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class TileOverlay {
	private final BaiduMap map;
	private final UrlTileProvider provider;
	private final LatLngBounds bounds;

	TileOverlay(BaiduMap map, TileOverlayOptions options) {
		this.map = map;
		provider = options.provider;
		bounds = options.bounds;
	}

	/** Takes the layer off its map. */
	public void removeTileOverlay() {
		map.removeTileOverlay(this);
	}

	/**
	 * Stand-in accessor: the URL the map would fetch for tile (x, y) at zoom z -- the provider's template
	 * with {x}, {y} and {z} filled -- or null when z is outside the provider's levels.
	 */
	public String getTileUrl(int x, int y, int z) {
		if (z < provider.getMinDisLevel() || z > provider.getMaxDisLevel()) {
			return null;
		}
		return provider.getTileUrl().replace("{x}", String.valueOf(x)).replace("{y}", String.valueOf(y))
				.replace("{z}", String.valueOf(z));
	}

	/** Stand-in accessor: the bounds setPositionFromBounds gave, or null. */
	public LatLngBounds getBounds() {
		return bounds;
	}
}
