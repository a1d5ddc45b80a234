// Replacement of the app's backend ("weihomeApi"), for local runs and tests.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The backend replacement: a JDK HttpServer on 127.0.0.1 that answers every path under
 * /weihomeApi/ from the in-memory {@link Store}. Area handler classes register their paths
 * with {@link #route} (POST, JSON answers) and {@link #page} (GET, HTML or image answers).
 */
public final class Server {

	/** A POST handler: returns the answer object (a Map, usually built with {@link Req#ok}). */
	public interface Handler {
		Object handle(Req r);
	}

	/** A GET handler: returns the raw answer. */
	public interface GetHandler {
		Raw handle(Req r);
	}

	/** A raw answer: bytes and their content type. */
	public static final class Raw {
		final String type;
		final byte[] bytes;

		public Raw(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}

		public static Raw html(String body) {
			return new Raw("text/html;charset=UTF-8",
					("<html><head><meta charset=\"UTF-8\"></head><body>" + body + "</body></html>")
							.getBytes(StandardCharsets.UTF_8));
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer http;
	private final Map<String, Handler> posts = new HashMap<String, Handler>();
	private final Map<String, GetHandler> gets = new HashMap<String, GetHandler>();
	public final Store store;

	private Server(HttpServer http) {
		this.http = http;
		this.store = new Store(baseUrl());
		AccountApi.register(this);
		MeApi.register(this);
		WeijiaApi.register(this);
		SquareApi.register(this);
		MallApi.register(this);
		page("img", r -> {
			byte[] b = store.images.get(r.arg(0));
			return b == null ? null : new Raw(r.arg(0).endsWith(".png") ? "image/png" : "image/jpeg", b);
		});
	}

	/** Starts a server on 127.0.0.1; port 0 picks a free port. */
	public static Server start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		final Server s = new Server(http);
		http.createContext("/weihomeApi/", ex -> s.serve(ex));
		http.start();
		return s;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/weihomeApi/";
	}

	public void stop() {
		http.stop(0);
	}

	/** The last verification code sent to that mobile (what the user reads in the SMS). */
	public String lastCode(String mobile) {
		synchronized (store) {
			return store.lastCode(mobile);
		}
	}

	/**
	 * What the payment service's notification does: marks an unpaid order as paid for, so the
	 * app's payOrder call then succeeds. Nothing in the app can do this itself.
	 */
	public boolean settlePayment(String orderNo) {
		synchronized (store) {
			return MallApi.settle(store, orderNo);
		}
	}

	/** What the store does when it sends a paid order (no screen does it). */
	public boolean shipOrder(String orderNo, String logisticsName, String logisticsNo) {
		synchronized (store) {
			return MallApi.ship(store, orderNo, logisticsName, logisticsNo);
		}
	}

	/** Registers a POST path such as "system/login"; further segments reach the handler as args. */
	public void route(String name, Handler h) {
		posts.put(name, h);
	}

	/** Registers a GET path; further segments reach the handler as args. */
	public void page(String name, GetHandler h) {
		gets.put(name, h);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().substring("/weihomeApi/".length());
			while (path.contains("//"))
				path = path.replace("//", "/");
			if (path.startsWith("/"))
				path = path.substring(1);
			String[] segs = path.isEmpty() ? new String[0] : path.split("/");
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = host == null ? baseUrl() : "http://" + host + "/weihomeApi/";
			boolean get = "GET".equals(ex.getRequestMethod());
			byte[] in = readAll(ex.getRequestBody());
			synchronized (store) {
				for (int n = Math.min(2, segs.length); n > 0; n--) {
					String name = join(segs, n);
					Req r = new Req(store, base, segs, n, get ? null : parse(in));
					if (get && gets.containsKey(name)) {
						Raw raw = gets.get(name).handle(r);
						if (raw == null)
							send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
						else
							send(ex, 200, raw.type, raw.bytes);
						return;
					}
					if (posts.containsKey(name)) {
						Object answer;
						try {
							answer = posts.get(name).handle(r);
						} catch (Req.Fail f) {
							answer = r.fail(f.code);
						} catch (RuntimeException e) {
							e.printStackTrace();
							answer = r.fail(1);
						}
						sendJson(ex, answer);
						return;
					}
				}
			}
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static String join(String[] segs, int n) {
		StringBuilder b = new StringBuilder(segs[0]);
		for (int i = 1; i < n; i++)
			b.append('/').append(segs[i]);
		return b.toString();
	}

	private static JsonObject parse(byte[] in) {
		String s = new String(in, StandardCharsets.UTF_8).trim();
		if (s.isEmpty())
			return new JsonObject();
		try {
			return JsonParser.parseString(s).getAsJsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	private static void sendJson(HttpExchange ex, Object answer) throws IOException {
		send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			b.write(buf, 0, n);
		return b.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("weihomeApi replacement at " + s.baseUrl());
	}
}
