// Part of the stub server (stand-in for the app's web service): the air-quality index rules (HJ 633-2012) that the
// service applies to its readings.
package server;

public final class Aqi {
	private Aqi() {
	}

	static final int[] IAQI = {0, 50, 100, 150, 200, 300, 400, 500};
	static final String[] ITEMS = {"pm10", "pm25", "so2", "no2", "co", "o3", "o3_8"};
	static final double[][] BREAKS = {
			{0, 50, 150, 250, 350, 420, 500, 600}, // PM10 24 h
			{0, 35, 75, 115, 150, 250, 350, 500}, // PM2.5 24 h
			{0, 150, 500, 650, 800, 1600, 2100, 2620}, // SO2 1 h
			{0, 100, 200, 700, 1200, 2340, 3090, 3840}, // NO2 1 h
			{0, 5, 10, 35, 60, 90, 120, 150}, // CO 1 h, mg/m3
			{0, 160, 200, 300, 400, 800, 1000, 1200}, // O3 1 h
			{0, 100, 160, 215, 265, 800, 1000, 1200}}; // O3 8 h
	static final String[] LEVELS = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};
	static final String[] NAMES = {"PM10", "PM2.5", "SO2", "NO2", "CO", "O3", "O3_8h"};

	/** Index of an item in ITEMS. */
	static int item(String name) {
		for (int i = 0; i < ITEMS.length; i++) {
			if (ITEMS[i].equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	/** Individual index of one concentration (rounded up, as the standard says). */
	static int iaqi(int item, double c) {
		double[] b = BREAKS[item];
		if (c <= 0) {
			return 0;
		}
		for (int i = 1; i < b.length; i++) {
			if (c <= b[i]) {
				return (int) Math.ceil((IAQI[i] - IAQI[i - 1]) / (b[i] - b[i - 1]) * (c - b[i - 1]) + IAQI[i - 1]);
			}
		}
		return 500;
	}

	/** Level 1..6 of an AQI. */
	static int level(int aqi) {
		for (int i = 1; i < 6; i++) {
			if (aqi <= IAQI[i]) {
				return i;
			}
		}
		return 6;
	}

	static String levelName(int aqi) {
		return LEVELS[level(aqi) - 1];
	}

	/** Text of a value as the service writes it: CO with one decimal, the rest whole. */
	static String value(int item, double c) {
		return item == 4 ? String.format(java.util.Locale.ROOT, "%.1f", c) : String.valueOf(Math.round(c));
	}
}
