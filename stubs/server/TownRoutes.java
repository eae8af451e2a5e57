// Part of the stub server (stand-in for the app's web service): a town's detail (wgh_info) and its hourly and daily
// history (wgh_hisbyhour, wgh_hisbyday), answered from the towns of stubs/server/data/maps.json (the latest readings,
// as wgh_realtime gives them) and stubs/server/data/towns.json (hourly readings with the air pressure, daily PM10).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TownRoutes {
	private TownRoutes() {
	}

	private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

	static void register(StubServer s) {
		s.on("/AirService/wgh_info", r -> info(r.get("subid", "")));
		s.on("/AirService/wgh_hisbyhour", r -> history("hourly", r.get("subid", ""), 48));
		s.on("/AirService/wgh_hisbyday", r -> history("daily", r.get("subid", ""), 30));
	}

	private static String field(JsonObject o, String key) {
		return o == null || !o.has(key) ? "" : o.get(key).getAsString();
	}

	/** Wind direction (degrees) as the service names it: "东北"; "" when missing. */
	private static String direction(String deg) {
		return deg.isEmpty() ? "" : DIRECTIONS[(int) Math.round(Double.parseDouble(deg) / 45) % 8];
	}

	/** Wind speed: the records keep m/s, the app shows these paths' speeds as km/h. */
	private static String kmh(String ms) {
		return ms.isEmpty() ? "" : String.valueOf(Math.round(Double.parseDouble(ms) * 36) / 10.0);
	}

	/** A town's records of one table (towns.json), oldest first. */
	private static List<JsonObject> records(String table, String town) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : StubServer.table("towns", table)) {
			if (e.getAsJsonObject().get("town").getAsString().equals(town)) {
				out.add(e.getAsJsonObject());
			}
		}
		out.sort((a, b) -> a.get("time").getAsString().compareTo(b.get("time").getAsString()));
		return out;
	}

	/** StreetTownDetailModel of a town: its latest readings and the air pressure of that hour; "[]" for an unknown town. */
	private static Object info(String subid) {
		List<Map<String, String>> out = new ArrayList<>();
		for (JsonElement e : StubServer.table("maps", "towns")) {
			JsonObject t = e.getAsJsonObject();
			if (!t.get("id").getAsString().equals(subid)) {
				continue;
			}
			JsonObject hour = null;
			for (JsonObject h : records("hourly", subid)) {
				hour = h.get("time").getAsString().equals(field(t, "time")) ? h : hour;
			}
			Map<String, String> o = new LinkedHashMap<>();
			o.put("PNAME", field(t, "name"));
			o.put("SubStationId", subid);
			o.put("STNAME", field(t, "area"));
			o.put("DATETIME", field(t, "time"));
			o.put("PM10", field(t, "pm10"));
			o.put("QIYA", field(hour, "press"));
			o.put("SHIDU", field(t, "humi"));
			o.put("QIWEN", field(t, "temp"));
			o.put("FENGSU", kmh(field(t, "ws")));
			o.put("FENGXIANG", direction(field(t, "wd")));
			out.add(o);
		}
		return out;
	}

	/** TwonsHistoryModel rows of a town's last hours or days, oldest first ("[]" without records). */
	private static Object history(String table, String subid, int count) {
		List<JsonObject> rows = records(table, subid);
		List<Map<String, String>> out = new ArrayList<>();
		for (JsonObject h : rows.subList(Math.max(0, rows.size() - count), rows.size())) {
			Map<String, String> o = new LinkedHashMap<>();
			o.put("Datetime", field(h, "time").replace('-', '/'));
			o.put("Itemval", field(h, "pm10"));
			o.put("Wd", field(h, "temp"));
			o.put("Sd", field(h, "humi"));
			o.put("Qy", field(h, "press"));
			o.put("Fs", kmh(field(h, "ws")));
			String fx = direction(field(h, "wd"));
			o.put("Fx", fx.isEmpty() ? "" : fx + "风");
			out.add(o);
		}
		return out;
	}
}
