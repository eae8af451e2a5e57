// Stand-in for the Baidu map SDK (not served): the map's centre, zoom and visible bounds.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {
	public final LatLng target;
	/** Float.NaN in a status from the Builder when no zoom was given: the map keeps its zoom. */
	public final float zoom;
	/** The visible area, worked out by BaiduMap.getMapStatus from the view size; null from the Builder. */
	public final LatLngBounds bound;

	MapStatus(LatLng target, float zoom, LatLngBounds bound) {
		this.target = target;
		this.zoom = zoom;
		this.bound = bound;
	}

	public static final class Builder {
		private LatLng target;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, Float.NaN, null);
		}
	}
}
