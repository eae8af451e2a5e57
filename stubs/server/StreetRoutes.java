// Part of the stub server (stand-in for the app's web service and the road tile host): the road lists (realtime
// and previous day, the 20 worst or the 20 best roads) and the road tile images, answered from stubs/server/data/street.json.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class StreetRoutes {
	private StreetRoutes() {
	}

	/** Level colours 1..6 (the app's aircolor1..6). */
	private static final Color[] LEVEL_COLORS = {new Color(0x00E400), new Color(0xFFFF00), new Color(0xFF7E00),
			new Color(0xFF0000), new Color(0x99004C), new Color(0x7E0023)};
	private static final int TILE = 256;
	private static final int DOT = 8;
	// The Mercator plane of the map stand-in: at zoom z one pixel is 2^(18 - z) metres of it.
	private static final double EARTH_RADIUS = 6378137;
	private static final double METRES_PER_DEGREE = EARTH_RADIUS * Math.PI / 180;

	static void register(StubServer s) {
		// "后20名" (the app's default list): the 20 roads with the highest PM2.5; "前20名": the 20 lowest.
		s.on("/AirService/street_realtime", r -> list("hourly", "time", true));
		s.on("/AirService/street_realtime20", r -> list("hourly", "time", false));
		s.on("/AirService/street_hisbyday", r -> list("daily", "date", true));
		s.on("/AirService/street_hisbyday20", r -> list("daily", "date", false));
		s.on("/api/jinanData/summaryTile", StreetRoutes::tile);
	}

	/** Readings of one table at its latest time ("time" of the hourly table, "date" of the daily one). */
	private static List<JsonObject> latest(String table, String timeKey) {
		String last = null;
		for (JsonElement e : StubServer.table("street", table)) {
			String t = e.getAsJsonObject().get(timeKey).getAsString();
			if (last == null || t.compareTo(last) > 0) {
				last = t;
			}
		}
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : StubServer.table("street", table)) {
			if (e.getAsJsonObject().get(timeKey).getAsString().equals(last)) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	private static JsonObject road(String id) {
		for (JsonElement e : StubServer.table("street", "roads")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A StreetAirDataModel: the 20 worst (or best) roads by PM2.5, then PM10, with their ranks among all roads. */
	private static Object list(String table, String timeKey, boolean worst) throws Exception {
		List<JsonObject> rows = latest(table, timeKey);
		Comparator<JsonObject> up = Comparator.<JsonObject>comparingDouble(o -> o.get("pm25").getAsDouble())
				.thenComparingDouble(o -> o.get("pm10").getAsDouble());
		Map<String, Object> reply = new LinkedHashMap<>();
		List<Map<String, Object>> data = new ArrayList<>();
		rows.sort(worst ? up.reversed() : up);
		for (JsonObject row : rows.subList(0, Math.min(20, rows.size()))) {
			JsonObject road = road(row.get("road").getAsString());
			Map<String, Object> o = new LinkedHashMap<>();
			o.put("roadName", road.get("road").getAsString());
			o.put("start", road.get("start").getAsString());
			o.put("end", road.get("end").getAsString());
			o.put("regionName", road.get("district").getAsString());
			o.put("streetName", road.get("street").getAsString());
			o.put("lat", road.get("lat").getAsDouble());
			o.put("lng", road.get("lng").getAsDouble());
			o.put("pm10", row.get("pm10").getAsString());
			o.put("pm25", row.get("pm25").getAsString());
			o.put("asc_pm25_rank", String.valueOf(rank(rows, row, "pm25", false)));
			o.put("desc_pm25_rank", String.valueOf(rank(rows, row, "pm25", true)));
			o.put("asc_pm10_rank", String.valueOf(rank(rows, row, "pm10", false)));
			o.put("desc_pm10_rank", String.valueOf(rank(rows, row, "pm10", true)));
			data.add(o);
		}
		String dt = null;
		if (!rows.isEmpty()) {
			dt = rows.get(0).get(timeKey).getAsString();
			if ("date".equals(timeKey)) {
				// A day's list is published when the day is over: at 00:00 of the next day.
				SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
				// SimpleDateFormat parses and formats in the JVM's default time zone. Adding
				// exactly 24 hours of milliseconds lands on the next midnight, except on a day
				// when that zone changes its clocks.
				dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(day.parse(dt).getTime() + 24 * 3600 * 1000L);
			}
		}
		reply.put("message", data.isEmpty() ? "暂无数据" : "成功");
		reply.put("dt", dt);
		reply.put("status", data.isEmpty() ? 0 : 1);
		reply.put("data", data);
		return reply;
	}

	/** 1 + the number of roads with a lower (asc) or higher (desc) value. */
	private static int rank(List<JsonObject> rows, JsonObject row, String item, boolean desc) {
		double v = row.get(item).getAsDouble();
		int n = 1;
		for (JsonObject o : rows) {
			double w = o.get(item).getAsDouble();
			if (desc ? w > v : w < v) {
				n++;
			}
		}
		return n;
	}

	/**
	 * A 256 x 256 PNG tile (x, y, z in the map's tile numbering, y growing northwards): a dot on each road in it,
	 * coloured by the level of the requested pollutant over the hour ("小时") or the day ("24小时"); transparent
	 * where there is no road or no reading of that pollutant (NO, TVOC).
	 */
	private static Object tile(StubServer.Req r) throws Exception {
		String timeType = r.get("timeType", "");
		List<JsonObject> rows = "小时".equals(timeType) ? latest("hourly", "time")
				: "24小时".equals(timeType) ? latest("daily", "date") : null;
		if (rows == null) {
			return null;
		}
		int item = Aqi.item(r.get("dataType", "").replace("_f", ""));
		int x = Integer.parseInt(r.get("x", "0"));
		int y = Integer.parseInt(r.get("y", "0"));
		double scale = Math.pow(2, Integer.parseInt(r.get("z", "12")) - 18);
		BufferedImage img = new BufferedImage(TILE, TILE, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		for (JsonObject row : rows) {
			if (item < 0 || !row.has(Aqi.ITEMS[item])) {
				continue;
			}
			JsonObject road = road(row.get("road").getAsString());
			double lat = Math.toRadians(road.get("lat").getAsDouble());
			double px = road.get("lng").getAsDouble() * METRES_PER_DEGREE * scale - x * TILE;
			double py = TILE - (EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + lat / 2)) * scale - y * TILE);
			if (px < -DOT || px > TILE + DOT || py < -DOT || py > TILE + DOT) {
				continue;
			}
			int level = Aqi.level(Aqi.iaqi(item, row.get(Aqi.ITEMS[item]).getAsDouble()));
			g.setColor(LEVEL_COLORS[level - 1]);
			g.fillOval((int) Math.floor(px) - DOT, (int) Math.floor(py) - DOT, 2 * DOT + 1, 2 * DOT + 1);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
