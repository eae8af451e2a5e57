// Part of the stub server (stand-in for the outside micro-station service, microsite.example/api/v2): the stations'
// latest 1-minute readings and one station's second / minute / hour history, answered from stubs/server/data/micro.json.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

public final class MicroRoutes {
	private MicroRoutes() {
	}

	/** The live feed moves on one recorded minute per request (and starts again after the last one). */
	private static final AtomicInteger FEED = new AtomicInteger();

	public static void register(StubServer s) {
		s.on("/api/v2/get_1min_data_detail", r -> latest());
		s.on("/api/v2/data_calied", r -> history("seconds", r.get("station_id", "")));
		s.on("/api/v2/data_calied_1min", r -> history("minutes", r.get("station_id", "")));
		s.on("/api/v2/data_calied_1hour", r -> history("hours", r.get("station_id", "")));
	}

	/** MicroSubModel: every station's reading of the current minute, positions in WGS-84, values as text. */
	private static Object latest() {
		TreeSet<String> times = new TreeSet<>();
		for (JsonElement e : StubServer.table("micro", "minutes")) {
			times.add(e.getAsJsonObject().get("time").getAsString());
		}
		List<Map<String, Object>> data = new ArrayList<>();
		if (!times.isEmpty()) {
			// Unlike a live feed, which reports the present minute, this stub replays the recorded
			// minutes in sorted order, one per request, and wraps with the modulo. With three
			// recorded minutes, the fourth request gets the first one again.
			String now = new ArrayList<>(times).get(FEED.getAndIncrement() % times.size());
			for (JsonElement e : StubServer.table("micro", "minutes")) {
				JsonObject m = e.getAsJsonObject();
				if (!m.get("time").getAsString().equals(now)) {
					continue;
				}
				JsonObject st = station(m.get("station").getAsString());
				Map<String, Object> o = new LinkedHashMap<>();
				o.put("station_id", st.get("station_id").getAsString());
				o.put("time", now);
				o.put("name", st.get("name").getAsString());
				o.put("district", st.get("district").getAsString());
				o.put("sub_district", st.get("sub_district").getAsString());
				o.put("lat", st.get("lat").getAsString());
				o.put("lng", st.get("lng").getAsString());
				o.put("pm10", m.has("pm10") ? m.get("pm10").getAsString() : null);
				o.put("pm25", m.has("pm25") ? m.get("pm25").getAsString() : null);
				data.add(o);
			}
		}
		return Collections.singletonMap("data", data);
	}

	private static JsonObject station(String id) {
		for (JsonElement e : StubServer.table("micro", "stations")) {
			if (e.getAsJsonObject().get("station_id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** MicroSubHisModel: one station's readings of a table, newest first, times as "yyyy-MM-ddTHH:mm:ss.000Z". */
	private static Object history(String table, String stationId) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : StubServer.table("micro", table)) {
			if (e.getAsJsonObject().get("station").getAsString().equals(stationId)) {
				rows.add(e.getAsJsonObject());
			}
		}
		rows.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
		List<Map<String, Object>> data = new ArrayList<>();
		for (JsonObject m : rows) {
			Map<String, Object> o = new LinkedHashMap<>();
			o.put("pm25", m.has("pm25") ? m.get("pm25").getAsDouble() : null);
			o.put("pm10", m.has("pm10") ? m.get("pm10").getAsDouble() : null);
			o.put("time", m.get("time").getAsString().replace(' ', 'T') + ".000Z");
			o.put("wind_direction", m.get("wind_direction").getAsDouble());
			o.put("wind_speed", m.get("wind_speed").getAsDouble());
			data.add(o);
		}
		return Collections.singletonMap("data", data);
	}
}
