// Part of the stub server (stand-in for the app's web service): the ranking paths -- city composite ranking, town,
// road, district and station rankings -- the country map page and the pollution-trend GIFs, answered from
// stubs/server/data/rank.json (the station ranking from the daily records in air.json).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class RankRoutes {
	private RankRoutes() {
	}

	/** Order of the six readings of a town record, as the sort keys name them. */
	private static final String[] TOWN_ITEMS = {"PM10", "PM2.5", "CO", "SO2", "NO2", "O3"};
	/** Order of the readings of a city record, and the composite index divisors (GB 3095-2012 annual limits). */
	private static final double[] LIMITS = {35, 70, 60, 40, 4, 160};
	private static final String[] GIFS = {"/img8/wb/recom/2016/07/31/146989813626425434.GIF",
			"/upload/20170127/fdff7adc9e1645349a73736764db16ae_th.gif",
			"/community/01c6e25889bd4ca8012060c80f8067.gif"};

	static void register(StubServer s) {
		s.on("/quanguo/AQISortingService.svc/GetJsonStringData", RankRoutes::cityRank);
		s.on("/AirService/wgh_rankbyday", r -> townRank(r, "day"));
		s.on("/AirService/wgh_streatrank", r -> townRank(r, "month"));
		s.on("/AirService/wgh_rankbyyear", r -> townRank(r, "year"));
		s.on("/AirService/street_rankbyweek20", r -> roadRank("week", 20));
		s.on("/AirService/street_rank20", r -> roadRank("month", 20));
		s.on("/AirService/street_rank", r -> roadRank("month", Integer.MAX_VALUE));
		s.on("/AirService/street_back5byten", r -> roadBack5("ten"));
		s.on("/AirService/street_back5bymonth", r -> roadBack5("month"));
		s.on("/AirService/area_rank_new4", RankRoutes::districtRank);
		s.on("/AirService/wgh_citysiterank", RankRoutes::siteRank);
		s.on("/country/country.html", r -> countryPage());
		for (String gif : GIFS) {
			s.on(gif, r -> gif(r.path));
		}
	}

	private static List<JsonObject> rows(String table) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : StubServer.table("rank", table)) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	private static String num(double v, int decimals) {
		return String.format(Locale.ROOT, "%." + decimals + "f", v);
	}

	// ---- city composite ranking (level 1: the 74 key cities, level 4: the 2+26 cities) ----

	static double composite(JsonArray v) {
		double c = 0;
		for (int i = 0; i < LIMITS.length; i++) {
			c += v.get(i).getAsDouble() / LIMITS[i];
		}
		return c;
	}

	/**
	 * The cities of the level, ranked by composite index (best first, or worst first when desc=1), Rank = place in
	 * that order; the home city's row comes first as well. start/end (sent on the 1st) ask for last month, otherwise
	 * the current month. The body is the array written as a JSON string, as the .svc service sends it.
	 */
	private static Object cityRank(StubServer.Req r) {
		String period = r.get("start", "").isEmpty() ? "cur" : "last";
		List<JsonObject> cities = new ArrayList<>();
		for (JsonObject c : rows("cities")) {
			if (("," + c.get("groups").getAsString() + ",").contains("," + r.get("level", "1") + ",")) {
				cities.add(c);
			}
		}
		Comparator<JsonObject> order = Comparator.comparingDouble(c -> composite(c.getAsJsonArray(period)));
		cities.sort("1".equals(r.get("desc", "1")) ? order.reversed() : order);
		List<Map<String, String>> out = new ArrayList<>();
		Map<String, String> home = null;
		for (int i = 0; i < cities.size(); i++) {
			JsonObject c = cities.get(i);
			JsonArray v = c.getAsJsonArray(period);
			Map<String, String> m = new LinkedHashMap<>();
			m.put("CityName", c.get("name").getAsString());
			m.put("CityCode", c.get("code").getAsString());
			m.put("PM25Val", v.get(0).getAsString());
			m.put("PM10Val", v.get(1).getAsString());
			m.put("SO2Val", v.get(2).getAsString());
			m.put("NO2Val", v.get(3).getAsString());
			m.put("COVal", v.get(4).getAsString());
			m.put("O3Val", v.get(5).getAsString());
			m.put("Composite", num(composite(v), 2));
			m.put("Rank", String.valueOf(i + 1));
			out.add(m);
			if (c.get("code").getAsString().equals("370100")) {
				home = m;
			}
		}
		if (home != null) {
			out.add(0, home);
		}
		return StubServer.GSON.toJson(StubServer.GSON.toJson(out));
	}

	/** The country map page: the key cities by this month's composite index. */
	private static byte[] countryPage() {
		List<JsonObject> cities = new ArrayList<>();
		for (JsonObject c : rows("cities")) {
			if (c.get("groups").getAsString().contains("1")) {
				cities.add(c);
			}
		}
		cities.sort(Comparator.comparingDouble(c -> composite(c.getAsJsonArray("cur"))));
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>全国重点城市空气质量")
				.append("</title></head><body><h3>全国重点城市综合指数</h3><table><tr><th>排名</th><th>城市</th><th>综合指数</th></tr>");
		for (int i = 0; i < cities.size(); i++) {
			JsonObject c = cities.get(i);
			b.append("<tr><td>").append(i + 1).append("</td><td>").append(c.get("name").getAsString()).append("</td><td>")
					.append(num(composite(c.getAsJsonArray("cur")), 2)).append("</td></tr>");
		}
		return b.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8);
	}

	// ---- town (街镇) ranking: day, month and year, with the previous period ----

	private static String townValue(JsonArray v, int item) {
		if (v.get(item).isJsonNull()) {
			return "";
		}
		double d = v.get(item).getAsDouble();
		return item == 2 ? num(d, 1) : String.valueOf(Math.round(d));
	}

	/** Change against the previous period in percent ("-8.3%"), "0" when unchanged, "" without both values. */
	private static String rate(String cur, String pre) {
		if (cur.isEmpty() || pre.isEmpty() || Double.parseDouble(pre) == 0) {
			return "";
		}
		long tenths = Math.round((Double.parseDouble(cur) - Double.parseDouble(pre)) / Double.parseDouble(pre) * 1000);
		return tenths == 0 ? "0" : num(tenths / 10.0, 1) + "%";
	}

	/** Index in TOWN_ITEMS of a sort key such as "PM2.5dayval", or -1 for the district key. */
	private static int sortItem(String key) {
		String k = key.toUpperCase(Locale.ROOT).replaceAll("(YEARVAL|MONTHVAL|DAYVAL|VALUE)$", "");
		for (int i = 0; i < TOWN_ITEMS.length; i++) {
			if (TOWN_ITEMS[i].equals(k)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Towns with their readings of the period and of the one before, sorted by the "sort" keys (an item's value
	 * or c0003_stcode, "-desc" for descending; towns without the value go last). Preval and Rate belong to the
	 * item the sort names.
	 */
	private static Object townRank(StubServer.Req r, String period) {
		String[] keys = r.get("sort", "PM10value-desc").split(",");
		int item = 0;
		for (String k : keys) {
			if (sortItem(k.replace("-desc", "")) >= 0) {
				item = sortItem(k.replace("-desc", ""));
			}
		}
		List<JsonObject> towns = rows("towns");
		Comparator<JsonObject> order = null;
		for (String k : keys) {
			boolean desc = k.endsWith("-desc");
			int i = sortItem(k.replace("-desc", ""));
			Comparator<JsonObject> c;
			if (i < 0) {
				c = Comparator.comparing(t -> t.get("stcode").getAsString());
				c = desc ? c.reversed() : c;
			} else {
				Comparator<Double> byValue = desc ? Comparator.reverseOrder() : Comparator.naturalOrder();
				c = Comparator.comparing(t -> t.getAsJsonArray(period).get(i).isJsonNull() ? null
						: t.getAsJsonArray(period).get(i).getAsDouble(), Comparator.nullsLast(byValue));
			}
			order = order == null ? c : order.thenComparing(c);
		}
		if (order != null) {
			towns.sort(order);
		}
		String date = new SimpleDateFormat(period.equals("day") ? "yyyy-MM-dd" : period.equals("month") ? "yyyy-MM"
				: "yyyy", Locale.ROOT).format(yesterday().getTime());
		List<Map<String, String>> out = new ArrayList<>();
		for (JsonObject t : towns) {
			JsonArray cur = t.getAsJsonArray(period);
			JsonArray pre = t.getAsJsonArray(period + "Pre");
			Map<String, String> m = new LinkedHashMap<>();
			m.put("Area", t.get("area").getAsString());
			m.put("Pname", t.get("name").getAsString());
			m.put("Currentval", townValue(cur, 0));
			m.put("Pm25val", townValue(cur, 1));
			m.put("Coval", townValue(cur, 2));
			m.put("So2val", townValue(cur, 3));
			m.put("No2val", townValue(cur, 4));
			m.put("O3val", townValue(cur, 5));
			m.put("LastPm25val", townValue(pre, 1));
			m.put("LastCoval", townValue(pre, 2));
			m.put("LastSo2val", townValue(pre, 3));
			m.put("LastNo2val", townValue(pre, 4));
			m.put("LastO3val", townValue(pre, 5));
			m.put("Preval", townValue(pre, item));
			m.put("Rate", rate(townValue(cur, item), townValue(pre, item)));
			m.put("Datetime", date);
			out.add(m);
		}
		return out;
	}

	private static Calendar yesterday() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		return c;
	}

	// ---- road ranking: week, ten days (旬) and month ----

	/** The period a road reading covers, as the data date shown by the app. */
	private static String roadPeriod(String period) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
		Calendar end = yesterday();
		Calendar start = (Calendar) end.clone();
		if (period.equals("week")) {
			start.add(Calendar.DAY_OF_MONTH, -6);
		} else if (period.equals("month")) {
			start.set(Calendar.DAY_OF_MONTH, 1);
		} else {
			// the last finished ten days: 下旬 of last month, 上旬 or 中旬 of this one
			Calendar today = Calendar.getInstance();
			int day = today.get(Calendar.DAY_OF_MONTH);
			if (day < 11) {
				today.add(Calendar.MONTH, -1);
			}
			return new SimpleDateFormat("yyyy年MM月", Locale.ROOT).format(today.getTime())
					+ (day < 11 ? "下旬" : day < 21 ? "上旬" : "中旬");
		}
		return f.format(start.getTime()) + "至" + f.format(end.getTime());
	}

	private static double reading(JsonObject road, String period, int i) {
		return road.getAsJsonArray(period).get(i).getAsDouble();
	}

	/** One row of StreetAirDataModel.data, with the road's place among all roads in both directions. */
	private static Map<String, Object> roadRow(JsonObject road, String period, List<JsonObject> all, int pNum) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("roadName", road.get("roadName").getAsString());
		m.put("start", road.get("start").getAsString());
		m.put("end", road.get("end").getAsString());
		m.put("regionName", road.get("regionName").getAsString());
		m.put("streetName", road.get("streetName").getAsString());
		m.put("lat", road.get("lat").getAsDouble());
		m.put("lng", road.get("lng").getAsDouble());
		m.put("pm10", String.valueOf(Math.round(reading(road, period, 0))));
		m.put("pm25", String.valueOf(Math.round(reading(road, period, 1))));
		m.put("p_num", pNum);
		String[] names = {"pm10", "pm25"};
		for (int i = 0; i < 2; i++) {
			int lower = 0;
			int higher = 0;
			for (JsonObject o : all) {
				lower += reading(o, period, i) < reading(road, period, i) ? 1 : 0;
				higher += reading(o, period, i) > reading(road, period, i) ? 1 : 0;
			}
			m.put("asc_" + names[i] + "_rank", String.valueOf(lower + 1));
			m.put("desc_" + names[i] + "_rank", String.valueOf(higher + 1));
		}
		return m;
	}

	private static Map<String, Object> roadReply(String period, List<Map<String, Object>> data) {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("status", 1);
		o.put("message", "success");
		o.put("dt", roadPeriod(period));
		o.put("data", data);
		return o;
	}

	private static Comparator<JsonObject> byPm10(String period) {
		return Comparator.<JsonObject>comparingDouble(o -> reading(o, period, 0))
				.thenComparingDouble(o -> reading(o, period, 1));
	}

	/** The cleanest roads first (lowest PM10), at most limit of them. */
	private static Object roadRank(String period, int limit) {
		List<JsonObject> all = rows("roads");
		List<JsonObject> sorted = new ArrayList<>(all);
		sorted.sort(byPm10(period));
		List<Map<String, Object>> data = new ArrayList<>();
		for (int i = 0; i < sorted.size() && i < limit; i++) {
			data.add(roadRow(sorted.get(i), period, all, i + 1));
		}
		return roadReply(period, data);
	}

	/** Each district's five most polluted roads, worst first; p_num counts from 1 within the district. */
	private static Object roadBack5(String period) {
		List<JsonObject> all = rows("roads");
		Map<String, List<JsonObject>> byRegion = new LinkedHashMap<>();
		for (JsonObject o : all) {
			byRegion.computeIfAbsent(o.get("regionName").getAsString(), k -> new ArrayList<>()).add(o);
		}
		List<Map<String, Object>> data = new ArrayList<>();
		for (List<JsonObject> region : byRegion.values()) {
			region.sort(byPm10(period).reversed());
			for (int i = 0; i < region.size() && i < 5; i++) {
				data.add(roadRow(region.get(i), period, all, i + 1));
			}
		}
		return roadReply(period, data);
	}

	// ---- district (区县) composite ranking: current state and improvement on last year ----

	/** Composite index of a district in one month: base-year value, seasonal factor, yearly change. */
	private static double districtComposite(JsonObject d, int year, int month) {
		double factor = 1;
		for (JsonObject m : rows("months")) {
			if (m.get("month").getAsInt() == month) {
				factor = m.get("factor").getAsDouble();
			}
		}
		return d.get("composite").getAsDouble() * factor
				* Math.pow(1 + d.get("gain").getAsDouble(), year - d.get("year").getAsInt());
	}

	/**
	 * dateType 1: the month dateTime (yyyy-MM); 2: the year dateTime (yyyy, up to this month in the current year).
	 * Periods before a district's ranking began ("from") have no row. Within each unit: 现状 rank by composite,
	 * 改善 rank by change on the same months last year, scores 60 x best/composite and 40 x (n - rank + 1) / n.
	 */
	private static Object districtRank(StubServer.Req r) {
		String dateTime = r.get("dateTime", "");
		List<String> months = new ArrayList<>();
		if ("1".equals(r.get("dateType", "1")) && dateTime.matches("\\d{4}-\\d{2}")) {
			months.add(dateTime);
		} else if ("2".equals(r.get("dateType")) && dateTime.matches("\\d{4}")) {
			Calendar now = Calendar.getInstance();
			int last = Integer.parseInt(dateTime) == now.get(Calendar.YEAR) ? now.get(Calendar.MONTH) + 1 : 12;
			for (int m = 1; m <= last; m++) {
				months.add(dateTime + "-" + (m < 10 ? "0" : "") + m);
			}
		}
		Map<String, List<Map<String, String>>> units = new LinkedHashMap<>();
		Map<Map<String, String>, double[]> figures = new IdentityHashMap<>();
		for (JsonObject d : rows("districts")) {
			double cur = 0;
			double last = 0;
			int n = 0;
			for (String ym : months) {
				if (ym.compareTo(d.get("from").getAsString()) >= 0) {
					int y = Integer.parseInt(ym.substring(0, 4));
					int m = Integer.parseInt(ym.substring(5));
					cur += districtComposite(d, y, m);
					last += districtComposite(d, y - 1, m);
					n++;
				}
			}
			if (n == 0) {
				continue;
			}
			Map<String, String> row = new LinkedHashMap<>();
			row.put("stcode", d.get("stcode").getAsString());
			row.put("stname", d.get("stname").getAsString());
			row.put("unitnumber", d.get("unit").getAsString());
			row.put("datadate", dateTime);
			double composite = Double.parseDouble(num(cur / n, 2));
			double gsl = Double.parseDouble(num((cur - last) / last * 100, 1));
			row.put("compositecurrentyear", num(composite, 2));
			row.put("gsl", num(gsl, 1));
			figures.put(row, new double[] {composite, gsl});
			units.computeIfAbsent(d.get("unit").getAsString(), k -> new ArrayList<>()).add(row);
		}
		List<Map<String, String>> out = new ArrayList<>();
		for (List<Map<String, String>> unit : units.values()) {
			double best = Double.MAX_VALUE;
			for (Map<String, String> row : unit) {
				best = Math.min(best, figures.get(row)[0]);
			}
			for (Map<String, String> row : unit) {
				int rankNow = 1;
				int rankGain = 1;
				for (Map<String, String> o : unit) {
					rankNow += figures.get(o)[0] < figures.get(row)[0] ? 1 : 0;
					rankGain += figures.get(o)[1] < figures.get(row)[1] ? 1 : 0;
				}
				double scoreNow = Double.parseDouble(num(60 * best / figures.get(row)[0], 2));
				double scoreGain = Double.parseDouble(num(40.0 * (unit.size() - rankGain + 1) / unit.size(), 2));
				row.put("rankcurrentyear", String.valueOf(rankNow));
				row.put("scorecurrentyear", num(scoreNow, 2));
				row.put("rankimprovementrate", String.valueOf(rankGain));
				row.put("scoreimprovementrate", num(scoreGain, 2));
				row.put("totalscore", num(scoreNow + scoreGain, 2));
			}
			for (Map<String, String> row : unit) {
				int rank = 1;
				for (Map<String, String> o : unit) {
					rank += Double.parseDouble(o.get("totalscore")) > Double.parseDouble(row.get("totalscore")) ? 1 : 0;
				}
				row.put("finalrank", String.valueOf(rank));
			}
			unit.sort(Comparator.comparingInt(row -> Integer.parseInt(row.get("finalrank"))));
			out.addAll(unit);
		}
		return out;
	}

	// ---- station (站点) ranking: the city's stations over a day, month or year against the same period last year ----

	/** Reply fields of the app's item codes and the index of each in Aqi.ITEMS (-1: composite, -2: AQI). */
	private static final String[] SITE_ITEMS = {"Composite", "AQI", "PM10", "PM25", "SO2", "NO2", "CO", "O3"};
	private static final int[] SITE_ITEM_INDEX = {-1, -2, 0, 1, 2, 3, 4, 6};

	/**
	 * The means of one station's daily records (air.json table) within the period (a prefix of the date: yyyy-MM-dd,
	 * yyyy-MM or yyyy) and the mean daily AQI as the last element; null without records. Each record's date is
	 * moved on by shift days.
	 */
	private static double[] siteMeans(String site, String table, String period, long shift) {
		double[] sum = new double[Aqi.ITEMS.length + 1];
		int n = 0;
		for (JsonElement e : StubServer.table("air", table)) {
			JsonObject row = e.getAsJsonObject();
			String day = LocalDate.parse(row.get("time").getAsString().substring(0, 10)).plusDays(shift).toString();
			if (row.get("site").getAsString().equals(site) && day.startsWith(period)) {
				double[] c = new double[Aqi.ITEMS.length];
				for (int i = 0; i < c.length; i++) {
					c[i] = row.get(Aqi.ITEMS[i]).getAsDouble();
					sum[i] += c[i];
				}
				sum[c.length] += AirRoutes.aqi(c);
				n++;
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

	/** One item of the means as the service writes it: composite index, AQI or a pollutant's value ("" without). */
	private static String siteValue(double[] m, int index) {
		if (m == null) {
			return "";
		}
		if (index == -1) {
			JsonArray v = new JsonArray();
			for (int i : new int[] {1, 0, 2, 3, 4, 6}) {
				v.add(m[i]);
			}
			return num(composite(v), 2);
		}
		return index == -2 ? String.valueOf(Math.round(m[Aqi.ITEMS.length])) : Aqi.value(index, m[index]);
	}

	/**
	 * dateType 1/2/3 with dateTime yyyy-MM-dd, yyyy-MM or yyyy: every station of the city with each item over that
	 * period, over the same period one year earlier and its change, ranked by the asked item (lowest first).
	 * Stations without records in the period have no row. The daily records are the days up to today: the newest
	 * record of the "daily" table stands for today.
	 */
	private static Object siteRank(StubServer.Req r) {
		String period = r.get("dateTime", "");
		if (!period.matches("\\d{4}(-\\d{2}(-\\d{2})?)?")) {
			return "[]";
		}
		String lastPeriod = (Integer.parseInt(period.substring(0, 4)) - 1) + period.substring(4);
		long shift = ChronoUnit.DAYS.between(LocalDate.parse(CoreRoutes.latest("daily").substring(0, 10)), LocalDate.now());
		int item = Math.max(0, Arrays.asList(SITE_ITEMS).indexOf(r.get("item", "Composite")));
		List<Map<String, String>> out = new ArrayList<>();
		for (JsonObject site : CoreRoutes.sites("370100", "1,2,3,4")) {
			String id = site.get("id").getAsString();
			double[] cur = siteMeans(id, "daily", period, shift);
			if (cur == null) {
				continue;
			}
			double[] last = siteMeans(id, "dailyLastYear", lastPeriod, shift);
			Map<String, String> m = new LinkedHashMap<>();
			m.put("SubID", id);
			m.put("SubName", site.get("name").getAsString());
			for (int i = 0; i < SITE_ITEMS.length; i++) {
				String key = SITE_ITEM_INDEX[i] < 0 ? SITE_ITEMS[i] : SITE_ITEMS[i] + "Val";
				m.put(key, siteValue(cur, SITE_ITEM_INDEX[i]));
				m.put(key + "LastYear", siteValue(last, SITE_ITEM_INDEX[i]));
				m.put(SITE_ITEMS[i] + "Rate", rate(m.get(key), m.get(key + "LastYear")));
			}
			out.add(m);
		}
		String key = SITE_ITEM_INDEX[item] < 0 ? SITE_ITEMS[item] : SITE_ITEMS[item] + "Val";
		out.sort(Comparator.comparingDouble(m -> Double.parseDouble(m.get(key))));
		for (int i = 0; i < out.size(); i++) {
			out.get(i).put("Rank", String.valueOf(i + 1));
		}
		return out;
	}

	// ---- pollution-trend animations: a one-frame GIF whose colour follows the path ----

	private static byte[] gif(String path) {
		// The trend animations are answered with a single 1 x 1 frame rather than real image
		// content. Its colour is the low 24 bits of the path's hash, so each path always gets the
		// same arbitrary colour.
		int rgb = path.hashCode() & 0xFFFFFF;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.writeBytes("GIF89a".getBytes(StandardCharsets.US_ASCII));
		// 1 x 1 screen, global colour table of two entries: the path's colour and black
		b.writeBytes(new byte[] {1, 0, 1, 0, (byte) 0x80, 0, 0});
		b.writeBytes(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, 0, 0, 0});
		// one 1 x 1 image: LZW minimum code size 2, codes clear(4), 0, end(5) packed into 0x44 0x01
		b.writeBytes(new byte[] {0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 0x01, 0, 0x3B});
		return b.toByteArray();
	}
}
