// Part of the stub server (stand-in for the app's web service): the map paths of the city's stations (AQI and item
// layers, newest hour or an earlier one, with or without the towns), the towns' and micro stations' latest readings,
// the pollution sources of the water, waste and sewage maps, and the outside zhenqi city-list service (its reply
// encoded as that protocol does). Answered from stubs/server/data/air.json (sites, hourly, weather) and maps.json.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class MapRoutes {
	private MapRoutes() {
	}

	/** Map item codes of the app, the name the service gives them and the reading they show. */
	private static final String[][] ITEMS = {{"601", "PM2.5", "pm25"}, {"141", "NO2", "no2"}, {"108", "O3", "o3"},
			{"107", "PM10", "pm10"}, {"101", "SO2", "so2"}, {"106", "CO", "co"}, {"126", "温度", "temp"},
			{"350", "湿度", "humi"}, {"130", "风向", "wd"}, {"129", "风力", "ws"}};
	private static final String[] ROMAN = {"\u2160", "\u2161", "\u2162", "\u2163", "\u2164", "\u2165"};
	private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
	/** Upper wind speeds (m/s) of the Beaufort levels 0..11. */
	private static final double[] BEAUFORT = {0.2, 1.5, 3.3, 5.4, 7.9, 10.7, 13.8, 17.1, 20.7, 24.4, 28.4, 32.6};
	private static final String HOUR = "yyyy-MM-dd HH:00:00";

	static void register(StubServer s) {
		s.on("/AirService/GetAirDeployAQI", r -> aqiLayer(r.get("strStCode", "0"), null, false));
		s.on("/AirService/GetAirDeployAQI_new", r -> aqiLayer(r.get("strStCode", "0"), null, true));
		s.on("/AirService/GetAirDeployAQI_AllSubs", r -> aqiLayer(r.get("strStCode", "0"), r.get("hourtime"), false));
		s.on("/AirService/GetAirDeployAQI_NewAllSubs", r -> aqiLayer(r.get("strStCode", "0"), r.get("hourtime"), true));
		s.on("/AirService/GetAirDeployHours", r -> itemLayer(r, null, false, false));
		s.on("/AirService/GetAirDeployHours_new", r -> itemLayer(r, null, true, false));
		s.on("/AirService/GetAirDeployHours_O38HMax", r -> itemLayer(r, null, false, true));
		s.on("/AirService/GetAirDeployHours_AllSubs", r -> itemLayer(r, r.get("hourtime"), false, true));
		s.on("/AirService/GetAirDeployHours_NewAllSubs", r -> itemLayer(r, r.get("hourtime"), true, false));
		s.on("/AirService/wgh_realtime", r -> towns(r.get("sort", "")));
		s.on("/AirService/micro_realtime", r -> microSites());
		s.on("/WASubInfo/GetWasteRealForMap", r -> wasteSources(r.get("p_subtype", ""), r.get("p_item_codes", "")));
		s.on("/api/newzhenqiapi.php", r -> zhenqiCityList());
	}

	// ---- stations and their readings ----

	private static List<JsonObject> rows(String file, String table) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : StubServer.table(file, table)) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	/** The towns of the city ("0") or of one district or town. */
	private static List<JsonObject> townsOf(String code) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject t : rows("maps", "towns")) {
			if ("0".equals(code) || code.equals(t.get("stcode").getAsString()) || code.equals(t.get("id").getAsString())) {
				out.add(t);
			}
		}
		return out;
	}

	/**
	 * The record hour a request names. The service's records are its last 48 hours, the newest of them being the hour
	 * before the present one, which is the newest the app asks for (its time picker and arrows stop there).
	 */
	static String recordHour(String hourtime) throws Exception {
		String newest = CoreRoutes.latest("hourly");
		if (hourtime == null || hourtime.isEmpty()) {
			return newest;
		}
		SimpleDateFormat f = new SimpleDateFormat(HOUR);
		long asked = f.parse(f.format(new Date(System.currentTimeMillis() - 3600000L))).getTime();
		long back = asked - f.parse(hourtime).getTime();
		return f.format(new Date(f.parse(newest).getTime() - back));
	}

	private static String hoursBefore(String time, int hours) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat(HOUR);
		return f.format(new Date(f.parse(time).getTime() - hours * 3600000L));
	}

	/** A city site's readings at a time (air.json hourly and the city's weather), or null without any. */
	private static Map<String, Double> siteReading(JsonObject site, String time) {
		Map<String, Double> m = new HashMap<>();
		for (JsonObject h : rows("air", "hourly")) {
			if (h.get("site").getAsString().equals(site.get("id").getAsString()) && h.get("time").getAsString().equals(time)) {
				for (String k : Aqi.ITEMS) {
					m.put(k, h.get(k).getAsDouble());
				}
			}
		}
		if (m.isEmpty()) {
			return null;
		}
		for (JsonObject w : rows("air", "weather")) {
			if (w.get("city").getAsString().equals(site.get("city").getAsString()) && w.get("time").getAsString().equals(time)) {
				for (String k : new String[] {"temp", "humi", "wd", "ws"}) {
					m.put(k, w.get(k).getAsDouble());
				}
			}
		}
		return m;
	}

	/** A town's readings at a time: its record holds the latest hour; empty fields are readings it lacks. */
	private static Map<String, Double> townReading(JsonObject town, String time) {
		if (!town.get("time").getAsString().equals(time)) {
			return null;
		}
		Map<String, Double> m = new HashMap<>();
		for (String k : new String[] {"pm10", "pm25", "so2", "no2", "co", "o3", "temp", "humi", "wd", "ws"}) {
			if (!town.get(k).getAsString().isEmpty()) {
				m.put(k, town.get(k).getAsDouble());
			}
		}
		return m;
	}

	private static Map<String, Double> reading(JsonObject station, String time) {
		return station.has("kzjb") ? siteReading(station, time) : townReading(station, time);
	}

	private static int beaufort(double ws) {
		int level = 0;
		while (level < BEAUFORT.length && ws > BEAUFORT[level]) {
			level++;
		}
		return level;
	}

	private static String direction(double wd) {
		return DIRECTIONS[(int) Math.round(wd / 45) % 8];
	}

	/** A reading as the service writes it: whole numbers, CO in μg/m3, wind direction as "方向_级"; "" when missing. */
	private static String text(Map<String, Double> m, String key) {
		if (m == null || !m.containsKey(key)) {
			return "";
		}
		switch (key) {
		case "co":
			return String.valueOf(Math.round(m.get(key) * 1000));
		case "wd":
			return m.containsKey("ws") ? direction(m.get("wd")) + "_" + beaufort(m.get("ws")) : "";
		case "ws":
			return String.valueOf(beaufort(m.get(key)));
		default:
			return String.valueOf(Math.round(m.get(key)));
		}
	}

	/** The mean of a reading over the hours up to the time (wind: the commonest direction and the mean level). */
	private static String average(JsonObject station, String key, String time, int hours) throws Exception {
		double sum = 0;
		double speed = 0;
		int n = 0;
		int[] sectors = new int[8];
		for (int h = 0; h < hours; h++) {
			Map<String, Double> m = reading(station, hoursBefore(time, h));
			if (m != null && m.containsKey(key) && (!"wd".equals(key) || m.containsKey("ws"))) {
				sum += m.get(key);
				if ("wd".equals(key)) {
					sectors[(int) Math.round(m.get(key) / 45) % 8]++;
					speed += m.get("ws");
				}
				n++;
			}
		}
		if (n == 0) {
			return "";
		}
		Map<String, Double> mean = new HashMap<>();
		mean.put(key, sum / n);
		if ("wd".equals(key)) {
			int best = 0;
			for (int i = 1; i < 8; i++) {
				best = sectors[i] > sectors[best] ? i : best;
			}
			mean.put("wd", best * 45.0);
			mean.put("ws", speed / n);
		}
		return text(mean, key);
	}

	/** The highest 8-hour ozone mean of the time's day up to that hour. */
	private static String dayMaxO3(JsonObject station, String time) throws Exception {
		double max = -1;
		for (int h = 0; h < 24; h++) {
			String t = hoursBefore(time, h);
			Map<String, Double> m = t.startsWith(time.substring(0, 10)) ? reading(station, t) : null;
			if (m != null && m.containsKey("o3_8")) {
				max = Math.max(max, m.get("o3_8"));
			}
		}
		return max < 0 ? "" : String.valueOf(Math.round(max));
	}

	/** The city's sites (strStCode "0": all of them; else a district or site) and, with towns, the towns. */
	private static List<JsonObject> stations(String code, boolean withTowns) {
		List<JsonObject> out = new ArrayList<>(CoreRoutes.sites("0".equals(code) ? "370100" : code, "1,2,3,4"));
		if (withTowns) {
			out.addAll(townsOf(code));
		}
		return out;
	}

	/** Who a station is, as SubStationModel names it. */
	private static Map<String, String> station(JsonObject s) {
		Map<String, String> o = new LinkedHashMap<>();
		o.put("strSubID", s.get("id").getAsString());
		o.put("strPName", s.get("name").getAsString());
		o.put("strStName", s.get("name").getAsString());
		o.put("strStCode", s.has("city") ? s.get("city").getAsString() : "370100");
		o.put("strPCode", s.get("stcode").getAsString());
		o.put("strAreaCode", s.get("stcode").getAsString());
		o.put("strAreaName", s.get("area").getAsString());
		o.put("strLatitude", s.get("lat").getAsString());
		o.put("strLongitued", s.get("lng").getAsString());
		o.put("strRemark", "");
		return o;
	}

	/** AQI, level (Ⅰ..Ⅵ), level name and primary pollutant of each station at the hour ("--" without readings). */
	private static Object aqiLayer(String code, String hourtime, boolean withTowns) throws Exception {
		String time = recordHour(hourtime);
		List<Map<String, String>> out = new ArrayList<>();
		for (JsonObject s : stations(code, withTowns)) {
			Map<String, Double> m = reading(s, time);
			if (m == null) {
				continue;
			}
			int aqi = -1;
			int[] iaqi = new int[Aqi.ITEMS.length];
			for (int i = 0; i < Aqi.ITEMS.length; i++) {
				iaqi[i] = m.containsKey(Aqi.ITEMS[i]) ? Aqi.iaqi(i, m.get(Aqi.ITEMS[i])) : -1;
				aqi = Math.max(aqi, iaqi[i]);
			}
			StringBuilder first = new StringBuilder();
			for (int i = 0; i < iaqi.length && aqi > 50; i++) {
				if (iaqi[i] == aqi) {
					first.append(first.length() == 0 ? "" : ",").append(Aqi.NAMES[i]);
				}
			}
			Map<String, String> o = station(s);
			o.put("strAQI", aqi < 0 ? "--" : String.valueOf(aqi));
			o.put("strLevel", aqi < 0 ? "--" : ROMAN[Aqi.level(aqi) - 1]);
			o.put("strSTA", aqi < 0 ? "--" : Aqi.levelName(aqi));
			o.put("strPollutants", first.length() == 0 ? "--" : first.toString());
			out.add(o);
		}
		return out;
	}

	/**
	 * One item at each station: the hour's value and its 24-hour mean (weather: 8-hour mean; O3: its 8-hour mean, or
	 * with o3Max, as the city layers without towns give it, the day's highest 8-hour mean). An item code the service
	 * does not keep gives "[]".
	 */
	private static Object itemLayer(StubServer.Req r, String hourtime, boolean withTowns, boolean o3Max) throws Exception {
		String[] item = null;
		for (String[] i : ITEMS) {
			item = i[0].equals(r.get("strItem", "")) ? i : item;
		}
		if (item == null) {
			return "[]";
		}
		String time = recordHour(hourtime);
		List<Map<String, String>> out = new ArrayList<>();
		for (JsonObject s : stations(r.get("strStCode", "0"), withTowns)) {
			Map<String, Double> m = reading(s, time);
			if (m == null) {
				continue;
			}
			Map<String, String> o = station(s);
			o.put("strItemCode", item[0]);
			o.put("strItemName", item[1]);
			o.put("strHourAvg", text(m, item[2]));
			String avg = "o3".equals(item[2]) ? (o3Max ? dayMaxO3(s, time) : text(m, "o3_8"))
					: average(s, item[2], time, Aqi.item(item[2]) < 0 ? 8 : 24);
			o.put("strValueAvg", avg);
			out.add(o);
		}
		return out;
	}

	// ---- towns and micro stations (latest readings) ----

	/** A town's field for a sort key of the app ("pm10value", "PM2.5value", "c0003_stcode"...), null if unknown. */
	private static String sortField(String key) {
		String k = key.toLowerCase(Locale.ROOT);
		if ("c0003_stcode".equals(k)) {
			return "stcode";
		}
		if (!k.endsWith("value")) {
			return null;
		}
		k = k.substring(0, k.length() - "value".length()).replace(".", "");
		return Aqi.item(k) < 0 ? null : k;
	}

	/** The towns' latest readings (TwonsRealTimeModel) in the order "sort" names ("key[-desc],..."; empty values last when descending). */
	private static Object towns(String sort) {
		List<JsonObject> list = rows("maps", "towns");
		Comparator<JsonObject> order = null;
		for (String part : sort.split(",")) {
			String field = sortField(part.replace("-desc", "").trim());
			if (field == null) {
				continue;
			}
			Comparator<JsonObject> c = "stcode".equals(field)
					? Comparator.comparing((JsonObject t) -> t.get(field).getAsString())
					: Comparator.comparingDouble((JsonObject t) -> t.get(field).getAsString().isEmpty() ? -1 : t.get(field).getAsDouble());
			c = part.endsWith("-desc") ? c.reversed() : c;
			order = order == null ? c : order.thenComparing(c);
		}
		if (order != null) {
			list.sort(order);
		}
		List<Map<String, String>> out = new ArrayList<>();
		for (JsonObject t : list) {
			Map<String, Double> m = townReading(t, t.get("time").getAsString());
			Map<String, String> o = new LinkedHashMap<>();
			o.put("Datetime", t.get("time").getAsString());
			o.put("Subid", t.get("id").getAsString());
			o.put("Pname", t.get("name").getAsString());
			o.put("Area", t.get("area").getAsString());
			o.put("stcode", t.get("stcode").getAsString());
			o.put("Longitude", t.get("lng").getAsString());
			o.put("Latitude", t.get("lat").getAsString());
			o.put("Itemval", text(m, "pm10"));
			o.put("Pm25val", text(m, "pm25"));
			o.put("So2val", text(m, "so2"));
			o.put("No2val", text(m, "no2"));
			o.put("Coval", t.get("co").getAsString());
			o.put("O3val", text(m, "o3"));
			o.put("Qiwen", text(m, "temp"));
			o.put("Shidu", text(m, "humi"));
			o.put("Fengxiang", m.containsKey("wd") ? direction(m.get("wd")) + "风" : "");
			o.put("Fengsu", t.get("ws").getAsString());
			out.add(o);
		}
		return out;
	}

	/** The micro stations' latest PM10 and PM2.5 (AirSiteRealTimeModel). */
	private static Object microSites() {
		List<Map<String, String>> out = new ArrayList<>();
		for (JsonObject m : rows("maps", "micro_sites")) {
			Map<String, String> o = new LinkedHashMap<>();
			o.put("Subid", m.get("id").getAsString());
			o.put("Pname", m.get("name").getAsString());
			o.put("Area", m.get("area").getAsString());
			o.put("Stcode", m.get("stcode").getAsString());
			o.put("Longitude", m.get("lng").getAsString());
			o.put("Latitude", m.get("lat").getAsString());
			o.put("Datetime", m.get("time").getAsString());
			o.put("Pm10val", m.get("pm10").getAsString());
			o.put("Pm25val", m.get("pm25").getAsString());
			out.add(o);
		}
		return out;
	}

	// ---- pollution sources ----

	/** The sources of one kind (2 rivers, 3 drinking water, 4 waste water, 5 sewage plants, 6 waste gas): one row per item they measure. */
	private static Object wasteSources(String subtype, String codes) {
		List<Map<String, String>> out = new ArrayList<>();
		for (JsonObject w : rows("maps", "waste_sites")) {
			if (!w.get("subtype").getAsString().equals(subtype)) {
				continue;
			}
			for (String code : codes.split(",")) {
				JsonObject values = w.getAsJsonObject("values");
				if (!values.has(code.trim())) {
					continue;
				}
				Map<String, String> o = new LinkedHashMap<>();
				o.put("subid", w.get("subid").getAsString());
				o.put("pname", w.get("pname").getAsString());
				o.put("stname", w.get("stname").getAsString());
				o.put("longitude", w.get("lng").getAsString());
				o.put("latitude", w.get("lat").getAsString());
				o.put("itemcode", code.trim());
				o.put("date", w.get("date").getAsString());
				o.put("value", values.get(code.trim()).getAsString());
				o.put("standard", w.getAsJsonObject("standards").get(code.trim()).getAsString());
				out.add(o);
			}
		}
		return out;
	}

	// ---- zhenqi city list (outside service) ----

	private static String num(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
	}

	/**
	 * GETCITYLISTMOBILE: every city's latest readings with AQI, level, primary pollutant, composite index (sum of each
	 * concentration over its annual limit) and rank by AQI. The request's param is encrypted with the caller's own key
	 * (the app's is a placeholder, so it sends it empty), so the whole list is answered.
	 */
	private static Object zhenqiCityList() throws Exception {
		String[] keys = {"pm10", "pm2_5", "so2", "no2", "co", "o3", "o3_8h"};
		String[] names = {"PM10", "PM2.5", "SO2", "NO2", "CO", "O3", "O3"};
		double[] limits = {70, 35, 60, 40, 4, 0, 160};
		List<Map<String, String>> rows = new ArrayList<>();
		for (JsonObject c : rows("maps", "zhenqi_cities")) {
			int aqi = 0;
			int[] iaqi = new int[keys.length];
			double complex = 0;
			for (int i = 0; i < keys.length; i++) {
				double v = c.get(keys[i]).getAsDouble();
				iaqi[i] = Aqi.iaqi(i, v);
				aqi = Math.max(aqi, iaqi[i]);
				complex += limits[i] == 0 ? 0 : v / limits[i];
			}
			StringBuilder first = new StringBuilder();
			for (int i = 0; i < keys.length && aqi > 50; i++) {
				if (iaqi[i] == aqi && first.indexOf(names[i]) < 0) {
					first.append(first.length() == 0 ? "" : ",").append(names[i]);
				}
			}
			Map<String, String> o = new LinkedHashMap<>();
			o.put("cityname", c.get("cityname").getAsString());
			o.put("provincename", c.get("provincename").getAsString());
			o.put("time", c.get("time").getAsString());
			o.put("aqi", String.valueOf(aqi));
			o.put("quality", Aqi.levelName(aqi));
			for (String k : keys) {
				o.put(k, num(c.get(k).getAsDouble()));
			}
			o.put("primary_pollutant", first.length() == 0 ? null : first.toString());
			o.put("complexindex", String.format(Locale.ROOT, "%.2f", complex));
			o.put("latitude", c.get("lat").getAsString());
			o.put("longitude", c.get("lng").getAsString());
			for (String k : new String[] {"temp", "humi", "windangle", "windlevel"}) {
				o.put(k, c.get(k).getAsString());
			}
			rows.add(o);
		}
		List<Map<String, String>> byAqi = new ArrayList<>(rows);
		byAqi.sort(Comparator.comparingInt((Map<String, String> o) -> Integer.parseInt(o.get("aqi"))));
		for (Map<String, String> o : rows) {
			o.put("rank", String.valueOf(byAqi.indexOf(o) + 1));
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("total", rows.size());
		data.put("rows", rows);
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("success", true);
		result.put("data", data);
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("success", true);
		reply.put("errcode", 0);
		reply.put("errmsg", "success");
		reply.put("result", result);
		return zhenqiEncode(StubServer.GSON.toJson(reply));
	}

	private static String cipher(String algorithm, String key, String iv, byte[] in) throws Exception {
		Cipher c = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm),
				new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
		return Base64.getEncoder().encodeToString(c.doFinal(in));
	}

	/**
	 * The protocol's reply encoding, the reverse of the app's UtilTool.AESDecode then DESDecode: the JSON in Base64,
	 * DES-CBC encrypted and Base64-coded, then AES-CBC encrypted and Base64-coded (PKCS#5 padding is PKCS#7 for these
	 * block sizes), with the keys and IVs the app decodes with.
	 */
	static String zhenqiEncode(String json) throws Exception {
		String plain = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
		String des = cipher("DES", "DES_KEY8", "DES_IV_8", plain.getBytes(StandardCharsets.UTF_8));
		return cipher("AES", "AES_KEY_16BYTES_", "AES_IV_16_BYTES_", des.getBytes(StandardCharsets.UTF_8));
	}
}
