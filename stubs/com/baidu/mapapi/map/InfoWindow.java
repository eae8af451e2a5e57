// Stand-in for the Baidu map SDK (not served): a popup view at a point; BaiduMap shows it inside the MapView.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	private final View view;
	private final LatLng position;
	private final int yOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}

	/** Stand-in accessor: the popup's view. */
	public View getView() {
		return view;
	}

	/** Stand-in accessor: the point the popup stands at. */
	public LatLng getPosition() {
		return position;
	}

	/** Stand-in accessor: the y offset in pixels. */
	public int getYOffset() {
		return yOffset;
	}
}
