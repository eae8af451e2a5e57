// Part of the stub server (stand-in for the app's web service): rivers (/RiverSubInfo) and drinking-water sources
// (/DrkWaterService): the sections and sources, their latest readings, their history and the month's over-limit days,
// answered from stubs/server/data/water.json. Water classes follow GB 3838-2002.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WaterRoutes {
	private WaterRoutes() {
	}

	private static final List<String> CLASSES = Arrays.asList("I", "II", "III", "IV", "V", "劣V");
	/** Upper limits of classes I..V; for dissolved oxygen ("do") the lower limits. */
	private static final Map<String, double[]> LIMITS = Map.of(
			"codmn", new double[] {2, 4, 6, 10, 15},
			"codcr", new double[] {15, 15, 20, 30, 40},
			"nh4", new double[] {0.15, 0.5, 1.0, 1.5, 2.0},
			"tp", new double[] {0.02, 0.1, 0.2, 0.3, 0.4},
			"tn", new double[] {0.2, 0.5, 1.0, 1.5, 2.0},
			"do", new double[] {7.5, 6, 5, 3, 2});
	/** Total phosphorus in lakes and reservoirs: the drinking-water sources. */
	private static final double[] TP_LAKE = {0.01, 0.025, 0.05, 0.1, 0.2};
	/** Items whose limit makes an over-limit day, with the names the app shows. */
	private static final String[] RATED = {"codmn", "codcr", "nh4", "tp"};
	private static final String[] RATED_NAMES = {"CODMn", "CODCr", "氨氮", "总磷"};
	private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static void register(StubServer s) {
		s.on("/RiverSubInfo/GetSubList", r -> subList("sections"));
		s.on("/RiverSubInfo/GetRiverRealTime", r -> realtime("sections", r.get("SubId", "")));
		s.on("/RiverSubInfo/GetHisInfo", r -> history("sections", r.get("strSubID", ""), r.get("type", "1")));
		s.on("/RiverSubInfo/GetOverData", r -> overData("sections", r.get("bTime", ""), r.get("eTime", "9999")));
		s.on("/DrkWaterService/GetSubList", r -> subList("sources"));
		s.on("/DrkWaterService/GetRiverRealTime", r -> realtime("sources", r.get("SubId", "")));
		s.on("/DrkWaterService/GetHisInfo", r -> history("sources", r.get("strSubID", ""), r.get("type", "1")));
		s.on("/DrkWaterService/GetOverData", r -> overData("sources", r.get("bTime", ""), r.get("eTime", "9999")));
	}

	/** The readings' clock: "h" counts hours back from the latest 4-hour slot, "d" days back from today. */
	private static LocalDateTime slot() {
		LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
		return now.minusHours(now.getHour() % 4);
	}

	/** Sections (river) or sources (drinking water) in their SN order. */
	private static List<JsonObject> stations(String kind) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : StubServer.table("water", kind)) {
			out.add(e.getAsJsonObject());
		}
		out.sort(Comparator.comparingInt(o -> o.get("sn").getAsInt()));
		return out;
	}

	private static List<JsonObject> records(String table, String id) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : StubServer.table("water", table)) {
			if (e.getAsJsonObject().get("sub").getAsString().equals(id)) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	private static String text(JsonObject o, String key) {
		return o != null && o.has(key) ? o.get(key).getAsString() : "";
	}

	private static String plain(double v) {
		return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
	}

	private static double[] limits(String item, boolean lake) {
		return lake && item.equals("tp") ? TP_LAKE : LIMITS.get(item);
	}

	/** The limit of the station's target class for an item. */
	private static double aim(JsonObject station, String item, boolean lake) {
		return limits(item, lake)[CLASSES.indexOf(station.get("target").getAsString())];
	}

	/** A reading's class index: the worst of its rated items and dissolved oxygen; -1 when it has none. */
	private static int classOf(JsonObject reading, boolean lake) {
		int worst = -1;
		for (String item : new String[] {"codmn", "codcr", "nh4", "tp", "do"}) {
			if (!reading.has(item)) {
				continue;
			}
			double v = reading.get(item).getAsDouble();
			double[] lim = limits(item, lake);
			int c = lim.length;
			for (int i = lim.length - 1; i >= 0; i--) {
				if (item.equals("do") ? v >= lim[i] : v <= lim[i]) {
					c = i;
				}
			}
			worst = Math.max(worst, c);
		}
		return worst;
	}

	private static Object subList(String kind) {
		List<Map<String, String>> out = new ArrayList<>();
		for (JsonObject st : stations(kind)) {
			Map<String, String> o = new LinkedHashMap<>();
			o.put("SID", text(st, "id"));
			o.put("SName", text(st, "name"));
			o.put("RiverName", text(st, "river"));
			o.put("SAreaName", text(st, "area"));
			out.add(o);
		}
		return out;
	}

	/** The latest reading of each station asked for (comma-joined ids; none = all); no reading gives empty fields. */
	private static Object realtime(String kind, String subIds) {
		boolean lake = kind.equals("sources");
		List<String> wanted = Arrays.asList(subIds.split(","));
		List<Map<String, String>> out = new ArrayList<>();
		for (JsonObject st : stations(kind)) {
			String id = text(st, "id");
			if (!subIds.isEmpty() && !wanted.contains(id)) {
				continue;
			}
			JsonObject latest = null;
			for (JsonObject rd : records("readings", id)) {
				if (latest == null || rd.get("h").getAsInt() < latest.get("h").getAsInt()) {
					latest = rd;
				}
			}
			Map<String, String> o = new LinkedHashMap<>();
			o.put("SN", text(st, "sn"));
			o.put("SubID", id);
			o.put("RiverName", text(st, "river"));
			o.put(lake ? "WaterSourceName" : "RiverSectionName", text(st, "name"));
			o.put("StationName", text(st, "station"));
			if (!lake) {
				o.put("ADMINCODE", text(st, "admin"));
			}
			String[][] keys = {{"CODMn", "codmn"}, {"CODCr", "codcr"}, {"NH4", "nh4"}, {"ZP", "tp"}, {"ZD", "tn"},
					{"DO", "do"}, {"PH", "ph"}, {"TDS", "tds"}, {"HZD", "hzd"}, {"Wtemp", "wt"}};
			for (String[] k : keys) {
				o.put(k[0], text(latest, k[1]));
			}
			int c = latest == null ? -1 : classOf(latest, lake);
			o.put("r_level", c < 0 ? "" : CLASSES.get(c));
			o.put("Status", c < 0 ? "" : c > CLASSES.indexOf(text(st, "target")) ? "超标" : "正常");
			o.put("ValueTime", latest == null ? "" : slot().minusHours(latest.get("h").getAsInt()).format(MINUTE));
			out.add(o);
		}
		return out;
	}

	/** Type "1": the 4-hourly readings of the last 48 hours; type "2": the daily means of the last 30 days; oldest first. */
	private static Object history(String kind, String id, String type) {
		boolean lake = kind.equals("sources");
		JsonObject st = null;
		for (JsonObject s : stations(kind)) {
			if (text(s, "id").equals(id)) {
				st = s;
			}
		}
		if (st == null) {
			return "[]";
		}
		boolean daily = type.equals("2");
		String back = daily ? "d" : "h";
		List<JsonObject> rows = records(daily ? "daily" : "readings", id);
		rows.removeIf(rd -> rd.get(back).getAsInt() >= (daily ? 30 : 48));
		rows.sort(Comparator.comparingInt((JsonObject rd) -> rd.get(back).getAsInt()).reversed());
		List<Map<String, String>> out = new ArrayList<>();
		for (JsonObject rd : rows) {
			int n = rd.get(back).getAsInt();
			Map<String, String> o = new LinkedHashMap<>();
			o.put("sDateTime", daily ? LocalDate.now().minusDays(n).toString() : slot().minusHours(n).format(SECOND));
			o.put("sIMN", text(rd, "codmn"));
			o.put("sCOD", text(rd, "codcr"));
			o.put("sNH4", text(rd, "nh4"));
			o.put("ZP", text(rd, "tp"));
			o.put("ZD", text(rd, "tn"));
			o.put("sDO", text(rd, "do"));
			o.put("sPH", text(rd, "ph"));
			o.put("sEC", text(rd, "tds"));
			o.put("sTB", text(rd, "hzd"));
			o.put("sTemp", text(rd, "wt"));
			int c = classOf(rd, lake);
			o.put("sLevel", c < 0 ? "" : CLASSES.get(c));
			o.put("mnStd", plain(aim(st, "codmn", lake)));
			o.put("codStd", plain(aim(st, "codcr", lake)));
			o.put("adStd", plain(aim(st, "nh4", lake)));
			o.put("ZPSTD", plain(aim(st, "tp", lake)));
			o.put("ZDSTD", plain(aim(st, "tn", lake)));
			out.add(o);
		}
		return out;
	}

	/** Days from bTime to eTime (yyyy-MM-dd) whose daily mean of an item passes the station's target class: newest first. */
	private static Object overData(String kind, String bTime, String eTime) {
		boolean lake = kind.equals("sources");
		List<Object[]> found = new ArrayList<>();
		List<JsonObject> all = stations(kind);
		for (int k = 0; k < all.size(); k++) {
			JsonObject st = all.get(k);
			for (JsonObject rd : records("daily", text(st, "id"))) {
				String date = LocalDate.now().minusDays(rd.get("d").getAsInt()).toString();
				if (date.compareTo(bTime) < 0 || date.compareTo(eTime) > 0) {
					continue;
				}
				for (int i = 0; i < RATED.length; i++) {
					if (!rd.has(RATED[i])) {
						continue;
					}
					double v = rd.get(RATED[i]).getAsDouble();
					double aim = aim(st, RATED[i], lake);
					if (v > aim) {
						Map<String, String> o = new LinkedHashMap<>();
						o.put("SubID", text(st, "id"));
						o.put("Date", date);
						o.put("PName", text(st, "name"));
						o.put("OverItem", RATED_NAMES[i]);
						o.put("OverVal", BigDecimal.valueOf((v - aim) / aim).setScale(2, RoundingMode.HALF_UP).toPlainString());
						o.put("Val", text(rd, RATED[i]));
						o.put("AIM", plain(aim));
						found.add(new Object[] {date, k, i, o});
					}
				}
			}
		}
		found.sort(Comparator.comparing((Object[] f) -> (String) f[0]).reversed()
				.thenComparing(f -> (Integer) f[1]).thenComparing(f -> (Integer) f[2]));
		List<Object> out = new ArrayList<>();
		for (Object[] f : found) {
			out.add(f[3]);
		}
		return out;
	}
}
