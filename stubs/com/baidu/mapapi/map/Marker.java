// Stand-in for the Baidu map SDK (not served): a marker kept in its BaiduMap's overlay list.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	private final BaiduMap map;
	private final LatLng position;
	private final BitmapDescriptor icon;
	private final String title;
	private final float anchorX;
	private final float anchorY;

	Marker(BaiduMap map, MarkerOptions options) {
		this.map = map;
		position = options.position;
		icon = options.icon;
		title = options.title;
		anchorX = options.anchorX;
		anchorY = options.anchorY;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	/** Takes the marker off its map. */
	public void remove() {
		map.removeMarker(this);
	}

	/** Stand-in accessor: the icon MarkerOptions.icon set. */
	public BitmapDescriptor getIcon() {
		return icon;
	}

	/** Stand-in accessor: the anchor x MarkerOptions.anchor set (0.5 unless set). */
	public float getAnchorX() {
		return anchorX;
	}

	/** Stand-in accessor: the anchor y MarkerOptions.anchor set (1 unless set). */
	public float getAnchorY() {
		return anchorY;
	}
}
