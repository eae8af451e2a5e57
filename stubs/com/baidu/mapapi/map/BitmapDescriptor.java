// Stand-in for the Baidu map SDK (not served): a marker icon; keeps what it was made from.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapDescriptor {
	private final int resourceId;
	private final View view;
	private final Bitmap bitmap;

	BitmapDescriptor(int resourceId, View view, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.view = view;
		this.bitmap = bitmap;
	}

	/** Stand-in accessor: the drawable id given to fromResource, or 0. */
	public int getResourceId() {
		return resourceId;
	}

	/** Stand-in accessor: the view given to fromView (kept as is), or null. */
	public View getView() {
		return view;
	}

	/** Stand-in accessor: the bitmap given to fromBitmap, or null. */
	public Bitmap getBitmap() {
		return bitmap;
	}
}
