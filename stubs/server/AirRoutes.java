// Part of the stub server (stand-in for the app's web service): the paths of one module, answered from stubs/server/data.
// City air (air.json): districts and sites, the site lists by control level, 48-hour and 30-day history of a place,
// the three-day forecast and the AQI trend of the stations of chosen cities.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class AirRoutes {
	private AirRoutes() {
	}

	/** Control levels 1..4 as the site lists name them. */
	private static final String[] LEVELS = {"国控", "省控", "市控", "街镇"};
	/** History item codes of the app (itcode) and the index of the pollutant in Aqi.ITEMS. */
	private static final Map<String, Integer> ITEMS = new LinkedHashMap<>();
	/** Weather item codes and their field in the weather table. */
	private static final Map<String, String> WEATHER = new LinkedHashMap<>();

	static {
		ITEMS.put("107", 0);
		ITEMS.put("601", 1);
		ITEMS.put("101", 2);
		ITEMS.put("141", 3);
		ITEMS.put("106", 4);
		ITEMS.put("108", 5);
		WEATHER.put("126", "temp");
		WEATHER.put("350", "humi");
		WEATHER.put("129", "ws");
		WEATHER.put("130", "wd");
	}

	static void register(StubServer s) {
		s.on("/AirService/GetCitysModel", r -> places(r.get("stcode", "370100")));
		s.on("/AirService/GetCitySubList_new", r -> siteList(r.get("stcode", "")));
		s.on("/AirService/GetAirQualityByArea_new2", r -> byArea(r.get("stcode", "0")));
		s.on("/AirService/GetAirQualityByAreaForPRC", r -> stateControlled());
		s.on("/AirService/GetAirAQIHistoryByHour_new2", r -> hourHistory(r, "air_aqi"));
		s.on("/AirService/GetAirQualityHistoryByHour_new2", r -> hourHistory(r, r.get("itcode", "")));
		s.on("/AirService/GetAirQualityHistoryByDay_new", AirRoutes::dayHistory);
		s.on("/AirService/GetPredictionNEW", r -> prediction());
		s.on("/stationaqi/CitySubHourAQI.ashx", AirRoutes::trend);
	}

	// ---- places and sites ----

	/** The city of the code and its districts, with the centre of their sites and the number of sites. */
	private static Object places(String stcode) {
		List<Map<String, String>> out = new ArrayList<>();
		for (String t : new String[] {"cities", "districts"}) {
			for (JsonElement e : StubServer.table("air", t)) {
				JsonObject p = e.getAsJsonObject();
				String code = p.get("code").getAsString();
				if (!code.equals(stcode) && !(p.has("city") && p.get("city").getAsString().equals(stcode))) {
					continue;
				}
				List<JsonObject> sites = CoreRoutes.sites(code, "1,2,3,4");
				double x = 0;
				double y = 0;
				for (JsonObject site : sites) {
					x += site.get("lng").getAsDouble() / sites.size();
					y += site.get("lat").getAsDouble() / sites.size();
				}
				Map<String, String> o = new LinkedHashMap<>();
				o.put("Code", code);
				o.put("Name", p.get("name").getAsString());
				o.put("X", String.format(java.util.Locale.ROOT, "%.4f", x));
				o.put("Y", String.format(java.util.Locale.ROOT, "%.4f", y));
				o.put("Citynumber", String.valueOf(sites.size()));
				out.add(o);
			}
		}
		return out;
	}

	private static List<JsonObject> allSites() {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : StubServer.table("air", "sites")) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	/** Sites of a place (empty code: all), as SubSiteModel. */
	private static Object siteList(String stcode) {
		List<Map<String, String>> out = new ArrayList<>();
		for (JsonObject s : stcode.isEmpty() ? allSites() : CoreRoutes.sites(stcode, "1,2,3,4")) {
			Map<String, String> o = new LinkedHashMap<>();
			o.put("Area_code", s.get("stcode").getAsString());
			o.put("Enterprise_name", s.get("name").getAsString());
			o.put("Pname", s.get("name").getAsString());
			o.put("Stname", s.get("area").getAsString());
			o.put("Latitude", s.get("lat").getAsString());
			o.put("Substation_id", s.get("id").getAsString());
			o.put("Longitude", s.get("lng").getAsString());
			o.put("Stcode", s.get("stcode").getAsString());
			o.put("Area_name", s.get("area").getAsString());
			out.add(o);
		}
		return out;
	}

	/** The latest reading of one site as AirRealTimeModel, with its level name, district and town. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> siteReading(JsonObject site, boolean coInMicrograms) {
		Object r = CoreRoutes.realtime(site.get("id").getAsString(), site.get("kzjb").getAsString());
		if (!(r instanceof Map)) {
			return null;
		}
		Map<String, Object> o = (Map<String, Object>) r;
		o.put("KZJB", LEVELS[Integer.parseInt(site.get("kzjb").getAsString()) - 1]);
		o.put("c0003_stname", site.get("area").getAsString());
		o.put("c0003_stcode", site.get("stcode").getAsString());
		o.put("streetown", site.get("name").getAsString());
		if (coInMicrograms) {
			o.put("COvalue", String.valueOf(Math.round(Double.parseDouble((String) o.get("COvalue")) * 1000)));
		}
		return o;
	}

	/** Every site of the place ("0": all sites) with its latest reading; this list gives CO in μg/m3. */
	private static Object byArea(String code) {
		List<Object> out = new ArrayList<>();
		for (JsonObject s : "0".equals(code) ? allSites() : CoreRoutes.sites(code, "1,2,3,4")) {
			Map<String, Object> o = siteReading(s, true);
			if (o != null) {
				out.add(o);
			}
		}
		return out;
	}

	/** The state-controlled (国控) sites of the whole network; CO in mg/m3. */
	private static Object stateControlled() {
		List<Object> out = new ArrayList<>();
		for (JsonObject s : allSites()) {
			Map<String, Object> o = "1".equals(s.get("kzjb").getAsString()) ? siteReading(s, false) : null;
			if (o != null) {
				out.add(o);
			}
		}
		return out;
	}

	// ---- history ----

	static int aqi(double[] c) {
		int aqi = 0;
		for (int i = 0; i < c.length; i++) {
			aqi = Math.max(aqi, Aqi.iaqi(i, c[i]));
		}
		return aqi;
	}

	/** The pollutants whose sub-index is the AQI ("--" while the air is good). */
	private static String primary(double[] c) {
		int aqi = aqi(c);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < c.length && aqi > 50; i++) {
			if (Aqi.iaqi(i, c[i]) == aqi) {
				b.append(b.length() == 0 ? "" : ",").append(Aqi.NAMES[i]);
			}
		}
		return b.length() == 0 ? "--" : b.toString();
	}

	/** type "2": the site with this id; type "1": the sites of the city or district within the control levels. */
	private static List<JsonObject> placeSites(StubServer.Req r) {
		String stcode = r.get("stcode", "");
		if ("2".equals(r.get("type", "1"))) {
			List<JsonObject> one = new ArrayList<>();
			for (JsonObject s : allSites()) {
				if (s.get("id").getAsString().equals(stcode)) {
					one.add(s);
				}
			}
			return one;
		}
		return CoreRoutes.sites(stcode, r.get("controlFlag", "1"));
	}

	private static TreeSet<String> times(String table) {
		TreeSet<String> times = new TreeSet<>();
		for (JsonElement e : StubServer.table("air", table)) {
			times.add(e.getAsJsonObject().get("time").getAsString());
		}
		return times;
	}

	private static JsonObject weather(String city, String time) {
		for (JsonElement e : StubServer.table("air", "weather")) {
			JsonObject w = e.getAsJsonObject();
			if (w.get("city").getAsString().equals(city) && w.get("time").getAsString().equals(time)) {
				return w;
			}
		}
		return null;
	}

	/** The last 48 hours of one item (AQI, a pollutant, or the weather at a site), oldest first. */
	private static Object hourHistory(StubServer.Req r, String itcode) {
		List<JsonObject> sites = placeSites(r);
		boolean site = "2".equals(r.get("type", "1"));
		if (sites.isEmpty() || !("air_aqi".equals(itcode) || ITEMS.containsKey(itcode)
				|| site && WEATHER.containsKey(itcode))) {
			return "[]";
		}
		String stcode = r.get("stcode", "");
		List<Map<String, String>> out = new ArrayList<>();
		for (String time : times("hourly")) {
			double[] c = CoreRoutes.average(sites, "hourly", time);
			if (c == null) {
				continue;
			}
			String value;
			String desc;
			if (ITEMS.containsKey(itcode)) {
				int i = ITEMS.get(itcode);
				// the history gives CO in μg/m3 like the other items; the app divides it by 1000
				value = i == 4 ? String.valueOf(Math.round(c[i] * 1000)) : Aqi.value(i, c[i]);
				desc = Aqi.NAMES[i];
			} else if (WEATHER.containsKey(itcode)) {
				JsonObject w = weather(sites.get(0).get("city").getAsString(), time);
				if (w == null) {
					continue;
				}
				value = w.get(WEATHER.get(itcode)).getAsString();
				desc = WEATHER.get(itcode);
			} else {
				value = String.valueOf(aqi(c));
				desc = "AQI";
			}
			Map<String, String> o = new LinkedHashMap<>();
			o.put("stcode", stcode);
			o.put("stname", CoreRoutes.placeName(stcode));
			o.put("time", time);
			o.put("value", value);
			o.put("itemcode", itcode);
			o.put("subid", site ? stcode : "");
			o.put("aqi", String.valueOf(aqi(c)));
			o.put("itemdesc", desc);
			out.add(o);
		}
		return out;
	}

	/** The last 30 days: daily AQI, level and primary pollutant, oldest first. */
	private static Object dayHistory(StubServer.Req r) {
		List<JsonObject> sites = placeSites(r);
		String stcode = r.get("stcode", "");
		List<Map<String, String>> out = new ArrayList<>();
		for (String time : sites.isEmpty() ? new TreeSet<String>() : times("daily")) {
			double[] c = CoreRoutes.average(sites, "daily", time);
			if (c == null) {
				continue;
			}
			Map<String, String> o = new LinkedHashMap<>();
			o.put("stcode", stcode);
			o.put("time", time);
			o.put("pol", primary(c));
			o.put("aqi", String.valueOf(aqi(c)));
			o.put("lev", Aqi.levelName(aqi(c)));
			o.put("name", CoreRoutes.placeName(stcode));
			o.put("pname", CoreRoutes.placeName(stcode));
			o.put("subid", "2".equals(r.get("type", "1")) ? stcode : "");
			out.add(o);
		}
		return out;
	}

	// ---- forecast ----

	/** The latest issue's three days (PredictionNewModel); a warning of that issue sets has_yjxx "2". */
	private static Object prediction() {
		String issued = "";
		for (JsonElement e : StubServer.table("air", "forecast")) {
			String t = e.getAsJsonObject().get("issued").getAsString();
			issued = t.compareTo(issued) > 0 ? t : issued;
		}
		List<JsonObject> days = new ArrayList<>();
		for (JsonElement e : StubServer.table("air", "forecast")) {
			if (e.getAsJsonObject().get("issued").getAsString().equals(issued)) {
				days.add(e.getAsJsonObject());
			}
		}
		if (days.size() < 3) {
			return "";
		}
		days.sort((a, b) -> a.get("day").getAsString().compareTo(b.get("day").getAsString()));
		Map<String, String> o = new LinkedHashMap<>();
		String[] suffix = {"", "_48", "_72"};
		for (int i = 0; i < 3; i++) {
			JsonObject d = days.get(i);
			int begin = d.get("aqi_begin").getAsInt();
			int end = d.get("aqi_end").getAsInt();
			String[] ymd = d.get("day").getAsString().split("-");
			o.put("c4531_003_date" + suffix[i], Integer.parseInt(ymd[0]) + "/" + Integer.parseInt(ymd[1]) + "/"
					+ Integer.parseInt(ymd[2]) + " 0:00:00");
			o.put("c4531_003_kind" + suffix[i], Aqi.levelName(begin)
					+ (Aqi.level(begin) == Aqi.level(end) ? "" : "～" + Aqi.levelName(end)));
			o.put("c4531_003_aqi_begin" + suffix[i], String.valueOf(begin));
			o.put("c4531_003_aqi_end" + suffix[i], String.valueOf(end));
			o.put("c4531_firstwrw" + suffix[i], d.get("first").getAsString());
		}
		String remark = null;
		for (JsonElement e : StubServer.table("air", "warnings")) {
			if (e.getAsJsonObject().get("issued").getAsString().equals(issued)) {
				remark = e.getAsJsonObject().get("remark").getAsString();
			}
		}
		o.put("c4531_003_has_yjxx", remark == null ? "1" : "2");
		o.put("c4531_remark", remark == null ? "" : remark);
		return o;
	}

	// ---- AQI trend ----

	/**
	 * One row per hour (type "hour") or day: the time first, then every station of the cities as
	 * "name_value", the name led by the city's ("—" where it has no reading). Cities without stations give "[]".
	 */
	private static Object trend(StubServer.Req r) {
		List<JsonObject> sites = new ArrayList<>();
		for (String city : r.get("citycode", "").split(",")) {
			sites.addAll(CoreRoutes.sites(city, "1,2,3,4"));
		}
		if (sites.isEmpty()) {
			return "[]";
		}
		boolean day = "day".equals(r.get("type", "hour"));
		int item = Aqi.item(r.get("item", "aqi"));
		List<Map<String, String>> out = new ArrayList<>();
		for (String time : times(day ? "daily" : "hourly")) {
			Map<String, String> row = new LinkedHashMap<>();
			row.put("time", day ? time.substring(0, 10) : time);
			for (JsonObject s : sites) {
				double[] c = CoreRoutes.average(Arrays.asList(s), day ? "daily" : "hourly", time);
				String v = c == null ? "—" : item < 0 ? String.valueOf(aqi(c)) : Aqi.value(item, c[item]);
				String city = CoreRoutes.placeName(s.get("city").getAsString()).replace("市", "");
				String name = s.get("name").getAsString();
				row.put(s.get("id").getAsString(), (name.startsWith(city) ? "" : city) + name + "_" + v);
			}
			out.add(row);
		}
		return out;
	}
}
