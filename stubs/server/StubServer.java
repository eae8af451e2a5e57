// Stand-in for the app's web service and for the outside services the app calls by name (micro-station API,
// zhenqi API, tile host, GIF hosts): a small JDK HTTP server that answers each path from the records kept in
// stubs/server/data/*.json, computed from the request's parameters. Start: see README ("stub server").
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	/** One request: path, host, and its parameters (query string, form body and headers, as the app sends them). */
	public static class Req {
		public final String path;
		public final String host;
		public final Map<String, String> params = new HashMap<>();
		public final byte[] body;

		Req(String path, String host, byte[] body) {
			this.path = path;
			this.host = host;
			this.body = body;
		}

		public String get(String name) {
			return params.get(name);
		}

		public String get(String name, String def) {
			String v = params.get(name);
			return v == null || v.isEmpty() ? def : v;
		}
	}

	/** Answers a request: a String is sent as text, byte[] as a file, anything else as JSON (null gives 404). */
	public interface Route {
		Object answer(Req r) throws Exception;
	}

	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Map<String, JsonObject> DATA = new ConcurrentHashMap<>();
	private static StubServer shared;

	private final Map<String, Route> routes = new HashMap<>();
	private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
	private final AtomicInteger inFlight = new AtomicInteger();
	private final List<HttpServer> servers = new ArrayList<>();
	private int port;

	public StubServer() {
		CoreRoutes.register(this);
		AirRoutes.register(this);
		MapRoutes.register(this);
		StreetRoutes.register(this);
		MicroRoutes.register(this);
		RankRoutes.register(this);
		EnterpriseRoutes.register(this);
		WaterRoutes.register(this);
		TownRoutes.register(this);
		NmhcRoutes.register(this);
		SiteRoutes.register(this);
	}

	/** Registers a path (matched without regard to case, as the .NET service does). */
	public void on(String path, Route route) {
		routes.put(path.toLowerCase(Locale.ROOT), route);
	}

	/** How many requests reached this path so far. */
	public int hits(String path) {
		AtomicInteger n = hits.get(path.toLowerCase(Locale.ROOT));
		return n == null ? 0 : n.get();
	}

	/** How many requests are being answered right now. */
	public int inFlight() {
		return inFlight.get();
	}

	/** The records of one data file (stubs/server/data/NAME.json), table by table. */
	public static JsonArray table(String file, String table) {
		JsonObject o = DATA.computeIfAbsent(file, f -> {
			try {
				return JsonParser.parseString(new String(Files.readAllBytes(dataDir().resolve(f + ".json")),
						StandardCharsets.UTF_8)).getAsJsonObject();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
		JsonElement t = o.get(table);
		return t == null ? new JsonArray() : t.getAsJsonArray();
	}

	public static Path dataDir() {
		return Paths.get(System.getProperty("stub.data", "stubs/server/data"));
	}

	public String url() {
		return "http://127.0.0.1:" + port;
	}

	/** Starts the app's service on the given port (0 = any free port). */
	public StubServer start(int port) throws Exception {
		HttpServer main = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		serve(main);
		this.port = main.getAddress().getPort();
		return this;
	}

	/** Serves the outside hosts too (ports 80 and 443), when those ports can be had. */
	public StubServer startOutside() {
		try {
			serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0));
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			serve(https);
		} catch (Exception e) {
			System.err.println("stub server: outside hosts not served (" + e + ")");
		}
		return this;
	}

	/** One server per JVM, shared by the tests. */
	public static synchronized StubServer shared() throws Exception {
		if (shared == null) {
			shared = new StubServer().start(0).startOutside();
		}
		return shared;
	}

	public void stop() {
		for (HttpServer s : servers) {
			s.stop(0);
		}
	}

	private void serve(HttpServer s) {
		s.createContext("/", this::handle);
		s.setExecutor(Executors.newCachedThreadPool());
		s.start();
		servers.add(s);
	}

	private static SSLContext sslContext() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		char[] pass = "stubstub".toCharArray();
		try (InputStream in = new FileInputStream(dataDir().resolveSibling("stub-key.p12").toFile())) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private void handle(HttpExchange ex) throws IOException {
		inFlight.incrementAndGet();
		try {
			answer(ex);
		} finally {
			inFlight.decrementAndGet();
		}
	}

	private void answer(HttpExchange ex) throws IOException {
		byte[] out;
		int code = 200;
		String type = "text/plain; charset=utf-8";
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			Req r = new Req(path, ex.getRequestHeaders().getFirst("Host"), body);
			// The JDK server hands over header names in its own capitalisation and each with a
			// list of values, so names are lowercased here and only the first value is kept. Query
			// and form parameters are put afterwards, so a parameter of the same name replaces a
			// header.
			ex.getRequestHeaders().forEach((k, v) -> r.params.put(k.toLowerCase(Locale.ROOT), v.get(0)));
			parse(ex.getRequestURI().getRawQuery(), r.params);
			if (ex.getRequestHeaders().getFirst("Content-Type") != null
					&& ex.getRequestHeaders().getFirst("Content-Type").contains("form-urlencoded")) {
				parse(new String(body, StandardCharsets.UTF_8), r.params);
			}
			String key = path.toLowerCase(Locale.ROOT);
			Route route = routes.get(key);
			hits.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
			Object a = route == null ? null : route.answer(r);
			if (a == null) {
				code = 404;
				out = ("no route or record for " + path).getBytes(StandardCharsets.UTF_8);
			} else if (a instanceof byte[]) {
				out = (byte[]) a;
				type = path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif"
						: path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
			} else {
				out = (a instanceof String ? (String) a : GSON.toJson(a)).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			code = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		// In the JDK server a length of -1 means that no response body is sent, while 0 would
		// announce a chunked body of unknown length, so an empty answer goes out with no body.
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** Parameters keep their raw spelling where they are not %-encoded (the app does not encode its values). */
	private static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			into.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			// URLDecoder on its own turns "+" into a space, as form encoding does. Escaping it to
			// "%2B" first keeps a literal plus, so "a+b" arrives as "a+b". A malformed % sequence
			// makes decode throw, and the raw text is kept instead.
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public static void main(String[] args) throws Exception {
		StubServer s = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 18080).startOutside();
		System.out.println("stub server on " + s.url());
	}
}
