// Part of the stub server (stand-in for the app's web service): a micro station's hourly and daily PM10 and PM2.5
// (micro_hisbyhour, micro_hisbyday), answered from stubs/server/data/sites.json.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SiteRoutes {
	private SiteRoutes() {
	}

	static void register(StubServer s) {
		s.on("/AirService/micro_hisbyhour", r -> history("hourly", r.get("subid", ""), 48));
		s.on("/AirService/micro_hisbyday", r -> history("daily", r.get("subid", ""), 30));
	}

	/** AirSiteHistoryModel rows of a station's last hours or days, oldest first ("[]" without records). */
	private static Object history(String table, String subid, int count) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : StubServer.table("sites", table)) {
			if (e.getAsJsonObject().get("site").getAsString().equals(subid)) {
				rows.add(e.getAsJsonObject());
			}
		}
		rows.sort((a, b) -> a.get("time").getAsString().compareTo(b.get("time").getAsString()));
		List<Map<String, String>> out = new ArrayList<>();
		for (JsonObject h : rows.subList(Math.max(0, rows.size() - count), rows.size())) {
			Map<String, String> o = new LinkedHashMap<>();
			o.put("Datetime", h.get("time").getAsString().replace('-', '/'));
			o.put("Pm10val", h.get("pm10").getAsString());
			o.put("Pm25val", h.get("pm25").getAsString());
			out.add(o);
		}
		return out;
	}
}
