// Part of the stub server (stand-in for the app's web service): start-up, version and registration paths, and the
// realtime air quality of a city or district, answered from stubs/server/data.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CoreRoutes {
	private CoreRoutes() {
	}

	static void register(StubServer s) {
		s.on("/AirService/GetAirQuality_new2", r -> realtime(r.get("stcode", "370100"), r.get("controlFlag", "1")));
		s.on("/AirService/APPMobile", r -> r.get("stime", "").isEmpty() ? "-1" : "1");
		s.on("/Version/CheckVersion", CoreRoutes::version);
		s.on("/Version/RegisterPhone", r -> {
			for (JsonElement d : StubServer.table("core", "devices")) {
				if (d.getAsJsonObject().get("key").getAsString().equals(r.get("key", ""))) {
					return d.getAsJsonObject().get("state").getAsString();
				}
			}
			return "-1";
		});
		s.on("/download/airquality.apk", r -> newest().toString().getBytes(StandardCharsets.UTF_8));
	}

	private static JsonObject newest() {
		JsonObject best = null;
		for (JsonElement v : StubServer.table("core", "versions")) {
			if (best == null || v.getAsJsonObject().get("code").getAsInt() > best.get("code").getAsInt()) {
				best = v.getAsJsonObject();
			}
		}
		return best;
	}

	private static Object version(StubServer.Req r) {
		JsonObject v = newest();
		int installed = Integer.parseInt(r.get("version", "0"));
		Map<String, String> o = new LinkedHashMap<>();
		o.put("StrApkUrl", "http://" + r.host + "/download/airquality.apk");
		o.put("StrUpdateDate", v.get("date").getAsString());
		o.put("StrVersionCode", v.get("code").getAsString());
		o.put("StrUpdateFlag", v.get("code").getAsInt() > installed ? "1" : "0");
		o.put("StrUpdateLog", v.get("log").getAsString());
		o.put("StrVersionName", v.get("name").getAsString());
		return o;
	}

	/** Sites of a city, district or single site whose control level is among the flags. */
	static List<JsonObject> sites(String stcode, String controlFlag) {
		List<String> flags = Arrays.asList(controlFlag.split(","));
		List<JsonObject> out = new java.util.ArrayList<>();
		for (JsonElement e : StubServer.table("air", "sites")) {
			JsonObject s = e.getAsJsonObject();
			boolean here = stcode.equals(s.get("city").getAsString()) || stcode.equals(s.get("stcode").getAsString())
					|| stcode.equals(s.get("id").getAsString());
			if (here && flags.contains(s.get("kzjb").getAsString())) {
				out.add(s);
			}
		}
		return out;
	}

	/** Readings of the given sites at one time ("hourly" or "daily" table); null time = the latest one. */
	static double[] average(List<JsonObject> sites, String table, String time) {
		JsonArray rows = StubServer.table("air", table);
		if (time == null) {
			for (JsonElement e : rows) {
				String t = e.getAsJsonObject().get("time").getAsString();
				if (time == null || t.compareTo(time) > 0) {
					time = t;
				}
			}
		}
		double[] sum = new double[Aqi.ITEMS.length];
		int n = 0;
		for (JsonElement e : rows) {
			JsonObject row = e.getAsJsonObject();
			if (!row.get("time").getAsString().equals(time)) {
				continue;
			}
			for (JsonObject s : sites) {
				if (s.get("id").getAsString().equals(row.get("site").getAsString())) {
					for (int i = 0; i < sum.length; i++) {
						sum[i] += row.get(Aqi.ITEMS[i]).getAsDouble();
					}
					n++;
				}
			}
		}
		if (n == 0) {
			return null;
		}
		for (int i = 0; i < sum.length; i++) {
			sum[i] /= n;
		}
		return sum;
	}

	static String latest(String table) {
		String time = null;
		for (JsonElement e : StubServer.table("air", table)) {
			String t = e.getAsJsonObject().get("time").getAsString();
			if (time == null || t.compareTo(time) > 0) {
				time = t;
			}
		}
		return time;
	}

	/** The AirRealTimeModel object of a place: averaged readings, sub-indexes, AQI, level and primary pollutant. */
	static Object realtime(String stcode, String controlFlag) {
		List<JsonObject> sites = sites(stcode, controlFlag);
		String time = latest("hourly");
		double[] c = average(sites, "hourly", time);
		if (c == null) {
			return "";
		}
		String[] keys = {"PM10", "PM2_5", "SO2", "NO2", "CO", "O3_1", "O3_8"};
		Map<String, Object> o = new LinkedHashMap<>();
		int aqi = 0;
		int[] iaqi = new int[keys.length];
		for (int i = 0; i < keys.length; i++) {
			iaqi[i] = Aqi.iaqi(i, c[i]);
			o.put("Air" + keys[i] + "Name", Aqi.NAMES[i]);
			o.put("Air" + keys[i] + "Id", String.valueOf(100 + i));
			o.put(keys[i] + "Iaqi", String.valueOf(iaqi[i]));
			o.put(keys[i] + "value", Aqi.value(i, c[i]));
			aqi = Math.max(aqi, iaqi[i]);
		}
		StringBuilder first = new StringBuilder();
		for (int i = 0; i < keys.length && aqi > 50; i++) {
			if (iaqi[i] == aqi) {
				first.append(first.length() == 0 ? "" : ",").append(Aqi.NAMES[i]);
			}
		}
		String name = placeName(stcode);
		o.put("Proposal", Aqi.level(aqi) <= 2 ? "各类人群可正常活动" : "儿童、老年人及心脏病、呼吸系统疾病患者应减少户外活动");
		o.put("Level", Aqi.levelName(aqi));
		o.put("time", time);
		o.put("pName", name);
		o.put("SubID", stcode);
		o.put("KZJB", controlFlag);
		o.put("maxAqi", String.valueOf(aqi));
		o.put("sywrw", first.length() == 0 ? "--" : first.toString());
		o.put("c0003_stname", name);
		o.put("streetown", "");
		o.put("c0003_stcode", stcode);
		return o;
	}

	static String placeName(String code) {
		for (String t : new String[] {"cities", "districts", "sites"}) {
			for (JsonElement e : StubServer.table("air", t)) {
				JsonObject p = e.getAsJsonObject();
				if (code.equals(p.has("code") ? p.get("code").getAsString() : p.get("id").getAsString())) {
					return p.get("name").getAsString();
				}
			}
		}
		return code;
	}
}
