// Part of the stub server (stand-in for the app's web service): the paths of one module, answered from stubs/server/data.
// Enterprise waste gas and VOCs (WASubInfo, table prefix wa), waste water (WPSubInfo, ww) and sewage plants
// (SewagePlant, sp): realtime of the asked sites, site search by name, 48 h / 30 d history and the days over the
// standard, all computed from the hourly readings in enterprise.json (the newest reading of a module is its "now").
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class EnterpriseRoutes {
	private static final String FILE = "enterprise";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** Items of a site kind: reading field (standard field = field + "std") and the service's item name. */
	private static final String[][] GAS = {{"so2", "二氧化硫"}, {"nox", "氮氧化物"}, {"dust", "颗粒物"}};
	private static final String[][] VOC = {{"zt", "总烃"}, {"jw", "甲烷"}, {"fjwzt", "非甲烷总烃"}, {"ben", "苯"},
			{"jb", "甲苯"}, {"ejb", "二甲苯"}};
	private static final String[][] WATER = {{"cod", "化学需氧量"}, {"nh4", "氨氮"}};
	/** Realtime key stems of the gas items (value CVT, flag CB, Standard). */
	private static final String[] GAS_KEYS = {"SO2", "NOX", "DUST"};

	private EnterpriseRoutes() {
	}

	static void register(StubServer s) {
		s.on("/WASubInfo/GetWAandVOCRealTimeDataASList", r -> realtime("wa", r.get("subids", "null")));
		s.on("/WPSubInfo/GetRealTimeDataASList", r -> realtime("ww", r.get("subids", "null")));
		s.on("/SewagePlant/GetRealTimeDataASList", r -> realtime("sp", r.get("subids", "null")));
		s.on("/WASubInfo/GetCitySubList", r -> siteList("wa", r.get("enterprise_name", "")));
		s.on("/WPSubInfo/GetCitySubList", r -> siteList("ww", r.get("enterprise_name", "")));
		s.on("/SewagePlant/GetCitySubList", r -> siteList("sp", r.get("enterprise_name", "")));
		s.on("/WASubinfo/GetHisInfo", r -> history("wa", r.get("strSubID", ""), r.get("type", "1")));
		s.on("/WPSubinfo/GetHisInfo", r -> history("ww", r.get("strSubID", ""), r.get("type", "1")));
		s.on("/SewagePlant/GetHisInfo", r -> history("sp", r.get("strSubID", ""), r.get("type", "1")));
		s.on("/WASubInfo/GetOverproofStatisticsList", r -> overproof("wa"));
		s.on("/WPSubInfo/GetOverproofStatisticsList", r -> overproof("ww"));
		s.on("/SewagePlant/GetOverproofStatisticsList", r -> overproof("sp"));
	}

	/** One row per asked site that has readings: its newest reading against its standards. */
	private static Object realtime(String m, String subids) {
		List<Map<String, String>> out = new ArrayList<>();
		for (String id : subids.split(",")) {
			JsonObject site = site(m, id.trim());
			List<JsonObject> h = site == null ? Collections.emptyList() : hourly(m, id.trim());
			if (h.isEmpty()) {
				continue;
			}
			JsonObject last = h.get(h.size() - 1);
			Map<String, String> o = new LinkedHashMap<>();
			o.put("SubID", str(site, "id"));
			o.put("StationName", str(site, "name"));
			o.put("C0003_STNAME", str(site, "area"));
			o.put("C0003_STCODE", str(site, "areacode"));
			o.put("Status", str(site, "status"));
			o.put("UpdateTime", str(last, "time").substring(11));
			o.put("Flow", fmt(num(last, "flow")));
			if (m.equals("wa")) {
				boolean gas = str(site, "type").equals("1");
				o.put("SType", str(site, "type"));
				o.put("O2", fmt(num(last, "o2")));
				for (int i = 0; i < GAS.length; i++) {
					String k = GAS_KEYS[i];
					o.put(k + "CVT", gas ? fmt(num(last, GAS[i][0])) : "");
					o.put(k + "CB", gas ? over(num(last, GAS[i][0]), num(site, GAS[i][0] + "std")) : "");
					o.put(k + "Standard", gas ? fmt(num(site, GAS[i][0] + "std")) : "");
				}
				for (String[] it : VOC) {
					String k = it[0];
					o.put(k, gas ? "" : fmt(num(last, k)));
					o.put(k + "1", gas ? "" : fmt(num(last, k)));
					o.put(k + "CB", gas ? "" : over(num(last, k), num(site, k + "std")));
					o.put(k + "Standard", gas ? "" : fmt(num(site, k + "std")));
				}
			} else {
				for (String[] it : WATER) {
					String k = it[0].toUpperCase();
					o.put(k, fmt(num(last, it[0])));
					o.put(k + "Standard", fmt(num(site, it[0] + "std")));
					o.put(k + "CBBS", over(num(last, it[0]), num(site, it[0] + "std")));
				}
				if (m.equals("sp")) {
					o.put("WTemp", fmt(num(last, "wtemp")));
				}
			}
			out.add(o);
		}
		return out;
	}

	/** Sites whose enterprise or site name holds the keyword (all sites for an empty keyword). */
	private static Object siteList(String m, String name) {
		List<Map<String, String>> out = new ArrayList<>();
		for (JsonObject site : sites(m)) {
			if (!name.isEmpty() && !str(site, "enterprise").contains(name) && !str(site, "name").contains(name)) {
				continue;
			}
			Map<String, String> o = new LinkedHashMap<>();
			o.put("Enterprise_NAME", str(site, "enterprise"));
			o.put("Enterprise_CODE", str(site, "code"));
			o.put("Substation_ID", str(site, "id"));
			o.put("PName", str(site, "name"));
			if (m.equals("wa")) {
				o.put("SType", str(site, "type"));
			}
			out.add(o);
		}
		return out;
	}

	/** type 1: the hourly readings of the last 48 h; type 2: the daily averages of the last 30 days. */
	private static Object history(String m, String id, String type) {
		List<Map<String, String>> out = new ArrayList<>();
		JsonObject site = site(m, id);
		if (site == null) {
			return out;
		}
		LocalDateTime now = now(m);
		List<JsonObject> rows = new ArrayList<>();
		if (type.equals("2")) {
			for (Map.Entry<String, List<JsonObject>> day : days(hourly(m, id), now).entrySet()) {
				JsonObject avg = average(day.getValue());
				avg.addProperty("time", day.getKey());
				rows.add(avg);
			}
		} else {
			for (JsonObject h : hourly(m, id)) {
				if (LocalDateTime.parse(str(h, "time"), TIME).isAfter(now.minusHours(48))) {
					rows.add(h);
				}
			}
		}
		for (JsonObject h : rows) {
			Map<String, String> o = new LinkedHashMap<>();
			o.put("sDateTime", str(h, "time"));
			if (m.equals("wa")) {
				if (str(site, "type").equals("1")) {
					String[] con = {"sSO2Con", "sNOXCon", "sDustCon"};
					String[] raw = {"sSO2", "sNOX", "sDust"};
					String[] std = {"SO2Standard", "NOxStandard", "dustStandard"};
					for (int i = 0; i < GAS.length; i++) {
						Double v = num(h, GAS[i][0]);
						o.put(con[i], fmt(v));
						o.put(raw[i], fmt(v));
						o.put(raw[i] + "Ex", over(v, num(site, GAS[i][0] + "std")));
						o.put(std[i], fmt(num(site, GAS[i][0] + "std")));
					}
					o.put("sO2", fmt(num(h, "o2")));
				} else {
					for (String[] it : VOC) {
						o.put(it[0], fmt(num(h, it[0])));
						o.put(it[0] + "Ex", over(num(h, it[0]), num(site, it[0] + "std")));
						o.put(it[0] + "Standard", fmt(num(site, it[0] + "std")));
					}
				}
				o.put("sTotal", fmt(num(h, "flow")));
			} else {
				Double cod = num(h, "cod");
				Double nh4 = num(h, "nh4");
				Double flow = num(h, "flow");
				o.put("sCODVal", fmt(cod));
				o.put("CODStandard", fmt(num(site, "codstd")));
				o.put("sNH3Val", fmt(nh4));
				o.put("NH4Standard", fmt(num(site, "nh4std")));
				o.put("sVal", fmt(flow));
				o.put("sFlow", fmt(flow));
				// 排放量 kg = mg/L × m³ / 1000
				o.put("sCODFlow", cod == null || flow == null ? "" : fmt(cod * flow / 1000));
				o.put("sNH3Flow", nh4 == null || flow == null ? "" : fmt(nh4 * flow / 1000));
			}
			out.add(o);
		}
		return out;
	}

	/** Every site day of the last 30 days whose average of an item is over the site's standard, newest day first. */
	private static Object overproof(String m) {
		TreeMap<String, List<Map<String, String>>> byDay = new TreeMap<>(Collections.reverseOrder());
		LocalDateTime now = now(m);
		for (JsonObject site : sites(m)) {
			String[][] items = !m.equals("wa") ? WATER : str(site, "type").equals("1") ? GAS : VOC;
			for (Map.Entry<String, List<JsonObject>> day : days(hourly(m, str(site, "id")), now).entrySet()) {
				JsonObject avg = average(day.getValue());
				for (String[] it : items) {
					Double a = num(avg, it[0]);
					Double std = num(site, it[0] + "std");
					if (a == null || std == null || a <= std) {
						continue;
					}
					double max = a;
					for (JsonObject h : day.getValue()) {
						Double v = num(h, it[0]);
						max = v == null ? max : Math.max(max, v);
					}
					LocalDate d = LocalDate.parse(day.getKey());
					Map<String, String> o = new LinkedHashMap<>();
					o.put("sSubID", str(site, "id"));
					o.put("sSubName", str(site, "name"));
					o.put("sItem", it[1]);
					if (m.equals("wa")) {
						o.put("sType", str(site, "type"));
					}
					o.put("sVal", fmt(max));
					o.put("sAvg", fmt(a));
					o.put("sStandard", fmt(std));
					o.put("sDate", d.getYear() + "/" + d.getMonthValue() + "/" + d.getDayOfMonth() + " 0:00:00");
					o.put("cbbs", over(a, std));
					byDay.computeIfAbsent(day.getKey(), k -> new ArrayList<>()).add(o);
				}
			}
		}
		List<Map<String, String>> out = new ArrayList<>();
		byDay.values().forEach(out::addAll);
		return out;
	}

	private static List<JsonObject> sites(String m) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : StubServer.table(FILE, m + "_sites")) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	private static JsonObject site(String m, String id) {
		for (JsonObject s : sites(m)) {
			if (str(s, "id").equals(id)) {
				return s;
			}
		}
		return null;
	}

	/** A site's hourly readings, oldest first. */
	private static List<JsonObject> hourly(String m, String id) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : StubServer.table(FILE, m + "_hourly")) {
			if (str(e.getAsJsonObject(), "site").equals(id)) {
				out.add(e.getAsJsonObject());
			}
		}
		out.sort((a, b) -> str(a, "time").compareTo(str(b, "time")));
		return out;
	}

	/** The module's newest reading time. */
	private static LocalDateTime now(String m) {
		String t = "";
		for (JsonElement e : StubServer.table(FILE, m + "_hourly")) {
			String s = str(e.getAsJsonObject(), "time");
			t = s.compareTo(t) > 0 ? s : t;
		}
		return LocalDateTime.parse(t, TIME);
	}

	/** Readings grouped by day (yyyy-MM-dd, oldest first), the last 30 days up to now. */
	private static TreeMap<String, List<JsonObject>> days(List<JsonObject> hourly, LocalDateTime now) {
		TreeMap<String, List<JsonObject>> out = new TreeMap<>();
		String first = now.toLocalDate().minusDays(29).toString();
		for (JsonObject h : hourly) {
			String day = str(h, "time").substring(0, 10);
			if (day.compareTo(first) >= 0) {
				out.computeIfAbsent(day, k -> new ArrayList<>()).add(h);
			}
		}
		return out;
	}

	/** The mean of each numeric field over the readings that have it. */
	private static JsonObject average(List<JsonObject> rows) {
		Map<String, double[]> sum = new LinkedHashMap<>();
		for (JsonObject h : rows) {
			for (Map.Entry<String, JsonElement> e : h.entrySet()) {
				if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isNumber()) {
					double[] s = sum.computeIfAbsent(e.getKey(), k -> new double[2]);
					s[0] += e.getValue().getAsDouble();
					s[1]++;
				}
			}
		}
		JsonObject o = new JsonObject();
		sum.forEach((k, s) -> o.addProperty(k, s[0] / s[1]));
		return o;
	}

	/** How many times over the standard ((v - std) / std), "0" when not over. */
	private static String over(Double v, Double std) {
		return v == null || std == null || std <= 0 || v <= std ? "0" : fmt((v - std) / std);
	}

	private static String str(JsonObject o, String k) {
		return o.has(k) ? o.get(k).getAsString() : "";
	}

	private static Double num(JsonObject o, String k) {
		return o.has(k) ? o.get(k).getAsDouble() : null;
	}

	/** At most two decimals, no trailing zeros ("38", "65.5"); "" for a missing value. */
	private static String fmt(Double v) {
		return v == null ? "" : BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}
}
