// Stand-in for the Baidu map SDK (not served): a change of centre and/or zoom for BaiduMap.setMapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	/** The new centre, or null to keep it. */
	final LatLng target;
	/** The new zoom, or Float.NaN to keep it. */
	final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
