// Stand-in for the Baidu map SDK (not served): nothing to load; keeps the coordinate type the app sets.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static CoordType coordType = CoordType.BD09LL;

	/** The stand-in has no native library or key to set up. */
	public static void initialize(Context context) {
	}

	public static void setCoordType(CoordType type) {
		coordType = type;
	}

	/** Stand-in accessor: the coordinate type last set. */
	public static CoordType getCoordType() {
		return coordType;
	}
}
