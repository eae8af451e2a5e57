// Part of the stub server (stand-in for the app's web service): the paths of one module, answered from stubs/server/data.
// VOCs (NmhcService: stations and their readings in nmhc.json), and the air-level days per class and the daily
// warnings (AirService: level.json).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class NmhcRoutes {
	private NmhcRoutes() {
	}

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** The service writes daily times the way .NET does for zh-CN: "2026/12/5 0:00:00". */
	private static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("yyyy/M/d H:mm:ss");

	static void register(StubServer s) {
		s.on("/NmhcService/GetNmhcRealTimeDataASList", r -> realtime(r.get("subids", "")));
		s.on("/NmhcService/GetHisOfNmhcInfo", r -> history(r.get("strSubID", ""), r.get("type", "1")));
		s.on("/AirService/GetAirClass", r -> airClass(r.get("startTime", ""), r.get("endTime", ""), "1"));
		s.on("/AirService/GetAirClassByProvince", r -> airClass(r.get("startTime", ""), r.get("endTime", ""), "1,2"));
		s.on("/AirService/datawarn", r -> warnings(r.get("time", "")));
	}

	// ---- VOCs ----

	private static List<JsonObject> readings(String site) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : StubServer.table("nmhc", "readings")) {
			if (e.getAsJsonObject().get("site").getAsString().equals(site)) {
				out.add(e.getAsJsonObject());
			}
		}
		out.sort((a, b) -> a.get("time").getAsString().compareTo(b.get("time").getAsString()));
		return out;
	}

	/** The newest reading time of the whole network: the service's "now". */
	private static LocalDateTime now() {
		String t = "";
		for (JsonElement e : StubServer.table("nmhc", "readings")) {
			String x = e.getAsJsonObject().get("time").getAsString();
			t = x.compareTo(t) > 0 ? x : t;
		}
		return LocalDateTime.parse(t, TIME);
	}

	private static String num(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	/** Latest reading of each station (all stations, or those listed in subids); total hydrocarbons = methane + NMHC. */
	private static Object realtime(String subids) {
		List<String> wanted = Arrays.asList(subids.split(","));
		LocalDateTime now = now();
		List<Map<String, String>> out = new ArrayList<>();
		for (JsonElement e : StubServer.table("nmhc", "stations")) {
			JsonObject st = e.getAsJsonObject();
			String id = st.get("id").getAsString();
			if (!subids.isEmpty() && !wanted.contains(id)) {
				continue;
			}
			List<JsonObject> rs = readings(id);
			JsonObject last = rs.isEmpty() ? null : rs.get(rs.size() - 1);
			Map<String, String> o = new LinkedHashMap<>();
			o.put("SubID", id);
			o.put("UpdateTime", last == null ? "" : last.get("time").getAsString());
			o.put("Latitude", st.get("lat").getAsString());
			o.put("Longitude", st.get("lng").getAsString());
			o.put("C0003_STCODE", st.get("stcode").getAsString());
			o.put("C0003_STNAME", st.get("area").getAsString());
			o.put("StationName", st.get("name").getAsString());
			double jw = last == null ? 0 : last.get("jw").getAsDouble();
			double fjwzt = last == null ? 0 : last.get("fjwzt").getAsDouble();
			o.put("zt", last == null ? "" : num(jw + fjwzt));
			o.put("jw", last == null ? "" : num(jw));
			o.put("fjwzt", last == null ? "" : num(fjwzt));
			// on line while its latest reading is at most an hour behind the network's newest one
			boolean online = last != null && !LocalDateTime.parse(last.get("time").getAsString(), TIME).isBefore(now.minusHours(1));
			o.put("Status", online ? "在线" : "离线");
			out.add(o);
		}
		return out;
	}

	/** type 1: the station's readings of the last 48 hours; type 2: its daily averages of the last 30 days. Oldest first. */
	private static Object history(String site, String type) {
		LocalDateTime now = now();
		List<Map<String, String>> out = new ArrayList<>();
		if ("1".equals(type)) {
			for (JsonObject r : readings(site)) {
				LocalDateTime t = LocalDateTime.parse(r.get("time").getAsString(), TIME);
				if (t.isAfter(now.minusHours(48)) && !t.isAfter(now)) {
					out.add(row(r.get("time").getAsString(), r.get("fjwzt").getAsDouble(), r.get("jw").getAsDouble()));
				}
			}
			return out;
		}
		LocalDate first = now.toLocalDate().minusDays(29);
		Map<LocalDate, double[]> days = new TreeMap<>();
		for (JsonObject r : readings(site)) {
			LocalDate d = LocalDateTime.parse(r.get("time").getAsString(), TIME).toLocalDate();
			if (!d.isBefore(first) && !d.isAfter(now.toLocalDate())) {
				double[] sum = days.computeIfAbsent(d, k -> new double[3]);
				sum[0] += r.get("fjwzt").getAsDouble();
				sum[1] += r.get("jw").getAsDouble();
				sum[2]++;
			}
		}
		days.forEach((d, sum) -> out.add(row(d.atStartOfDay().format(DAY_TIME), sum[0] / sum[2], sum[1] / sum[2])));
		return out;
	}

	private static Map<String, String> row(String time, double fjwzt, double jw) {
		Map<String, String> o = new LinkedHashMap<>();
		o.put("sDateTime", time);
		o.put("fjwzt", num(fjwzt));
		o.put("jw", num(jw));
		o.put("zt", num(fjwzt + jw));
		return o;
	}

	// ---- air level ----

	/**
	 * Days per air-quality class in startTime..endTime against the same dates one year earlier. A day's AQI comes from
	 * the daily averages over the sites of the given control levels (1 = 国控 for the national reckoning, 1,2 = 国控
	 * and 省控 for the province's). stype 1: exceedance rows; stype 2: the six classes in order.
	 */
	private static Object airClass(String start, String end, String kzjb) {
		LocalDate from = LocalDate.parse(start);
		LocalDate to = LocalDate.parse(end);
		int[] now = classDays(from, to, kzjb);
		int[] last = classDays(from.minusYears(1), to.minusYears(1), kzjb);
		List<Map<String, String>> out = new ArrayList<>();
		out.add(classRow("超标天数", sum(last, 3), sum(now, 3), "1"));
		out.add(classRow("重污染天数", sum(last, 5), sum(now, 5), "1"));
		for (int i = 0; i < Aqi.LEVELS.length; i++) {
			out.add(classRow(Aqi.LEVELS[i], last[i + 1], now[i + 1], "2"));
		}
		return out;
	}

	/** Days of level >= from (1..6). */
	private static int sum(int[] days, int from) {
		int n = 0;
		for (int i = from; i <= 6; i++) {
			n += days[i];
		}
		return n;
	}

	private static Map<String, String> classRow(String name, int lday, int tday, String stype) {
		Map<String, String> o = new LinkedHashMap<>();
		o.put("itemname", name);
		o.put("lday", String.valueOf(lday));
		o.put("tday", String.valueOf(tday));
		// change against last year; with no day last year a rise counts as 100 %
		double rate = lday == 0 ? (tday == 0 ? 0 : 100) : (tday - lday) * 100.0 / lday;
		o.put("bhlv", String.format(Locale.ROOT, "%.1f%%", rate));
		o.put("stype", stype);
		return o;
	}

	/** Count of days per level (index 1..6) whose averaged readings fall in from..to. */
	private static int[] classDays(LocalDate from, LocalDate to, String kzjb) {
		List<String> sites = new ArrayList<>();
		for (JsonObject s : CoreRoutes.sites("370100", kzjb)) {
			sites.add(s.get("id").getAsString());
		}
		int[] items = {Aqi.item("pm10"), Aqi.item("pm25"), Aqi.item("o3_8")};
		Map<String, double[]> days = new TreeMap<>();
		for (JsonElement e : StubServer.table("level", "daily")) {
			JsonObject r = e.getAsJsonObject();
			LocalDate d = LocalDate.parse(r.get("time").getAsString());
			if (sites.contains(r.get("site").getAsString()) && !d.isBefore(from) && !d.isAfter(to)) {
				double[] sum = days.computeIfAbsent(d.toString(), k -> new double[items.length + 1]);
				for (int i = 0; i < items.length; i++) {
					sum[i] += r.get(Aqi.ITEMS[items[i]]).getAsDouble();
				}
				sum[items.length]++;
			}
		}
		int[] count = new int[7];
		for (double[] sum : days.values()) {
			int aqi = 0;
			for (int i = 0; i < items.length; i++) {
				aqi = Math.max(aqi, Aqi.iaqi(items[i], sum[i] / sum[items.length]));
			}
			count[Aqi.level(aqi)]++;
		}
		return count;
	}

	// ---- warnings ----

	/** The warnings of one day (time = yyyyMMdd), newest first. */
	private static Object warnings(String day) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : StubServer.table("level", "warnings")) {
			JsonObject w = e.getAsJsonObject();
			if (w.get("Time").getAsString().substring(0, 10).replace("/", "").equals(day)) {
				out.add(w);
			}
		}
		out.sort((a, b) -> b.get("Time").getAsString().compareTo(a.get("Time").getAsString()));
		return out;
	}
}
