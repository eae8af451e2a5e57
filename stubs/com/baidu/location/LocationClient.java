// Stand-in for the Baidu location SDK (not served): a device at a set point; start() reports one fix to the listeners.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The point comes from the System properties stub.location.lat and stub.location.lng (bd09ll degrees;
 * defaults 36.6512, 117.1201, in Jinan), read when start() is called. The fix is posted on the main
 * looper; stop() before it runs cancels it.
 */
public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;
	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation(Double.parseDouble(System.getProperty("stub.location.lat", "36.6512")),
					Double.parseDouble(System.getProperty("stub.location.lng", "117.1201")), 0f);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** The stand-in's fix does not depend on the option (see LocationClientOption). */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	/** Stand-in accessor: true between start() and stop(). */
	public boolean isStarted() {
		return started;
	}
}
