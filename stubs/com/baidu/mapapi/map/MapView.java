// Stand-in for the Baidu map SDK (not served): a plain FrameLayout holding one BaiduMap; shows the info window's view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The stand-in draws no zoom buttons. */
	public void showZoomControls(boolean show) {
	}

	/** The stand-in draws no scale bar. */
	public void showScaleControl(boolean show) {
	}

	/** The stand-in draws no map, so has no custom style to turn on or off. */
	public static void setMapCustomEnable(boolean enable) {
	}

	/** Nothing to resume: the stand-in renders nothing. */
	public void onResume() {
	}

	/** Nothing to pause: the stand-in renders nothing. */
	public void onPause() {
	}

	/** Nothing to release: the stand-in holds no renderer. */
	public void onDestroy() {
	}
}
