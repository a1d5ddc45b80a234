// Replacement of the app's backend ("weihomeApi"), for local runs and tests.
package server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * One request to the backend replacement: path arguments (segments after the path name), the JSON
 * body with lenient readers (numbers sent as strings, arrays sent as strings), the caller's token
 * lookup and the answer builders (ok, fail, paging).
 */
public final class Req {

	/** Thrown by handlers to answer with a code of the app's code table. */
	public static final class Fail extends RuntimeException {
		final int code;

		public Fail(int code) {
			super("code " + code, null, false, false);
			this.code = code;
		}
	}

	public final Store store;
	/** "http://host:port/weihomeApi/" as the caller reached us. */
	public final String base;
	private final String[] segs;
	private final int first;
	private final JsonObject body;

	Req(Store store, String base, String[] segs, int first, JsonObject body) {
		this.store = store;
		this.base = base;
		this.segs = segs;
		this.first = first;
		this.body = body == null ? new JsonObject() : body;
	}

	// ---- path arguments ----

	/** Path segment i after the path name, "" when absent. */
	public String arg(int i) {
		return first + i < segs.length ? segs[first + i] : "";
	}

	public long argLong(int i) {
		return toLong(arg(i));
	}

	/** The signed-in user whose token is path argument i: code 9 when unknown, 2 when superseded. */
	public Store.User user(int i) {
		String token = arg(i);
		Store.User u = store.byToken.get(token);
		if (u != null)
			return u;
		if (store.oldTokens.contains(token))
			throw new Fail(2);
		throw new Fail(9);
	}

	/** The caller, token right after the path name. */
	public Store.User user() {
		return user(0);
	}

	// ---- body ----

	public boolean has(String key) {
		return body.has(key) && !body.get(key).isJsonNull();
	}

	public String s(String key) {
		if (!has(key))
			return "";
		JsonElement e = body.get(key);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** Required string: code 4 when absent or empty. */
	public String need(String key) {
		String v = s(key).trim();
		if (v.isEmpty())
			throw new Fail(4);
		return v;
	}

	public int i(String key) {
		return (int) l(key);
	}

	public int i(String key, int dflt) {
		return has(key) && !s(key).trim().isEmpty() ? i(key) : dflt;
	}

	public long l(String key) {
		return toLong(s(key));
	}

	public double d(String key) {
		try {
			return Double.parseDouble(s(key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A list field sent as a JSON array, as JSON text, or as Java's List.toString() ("[3, 5]"). */
	public List<JsonElement> elems(String key) {
		List<JsonElement> out = new ArrayList<JsonElement>();
		if (!has(key))
			return out;
		JsonElement e = body.get(key);
		if (e.isJsonPrimitive()) {
			String t = e.getAsString().trim();
			if (t.isEmpty())
				return out;
			if (t.contains("\"") || t.contains("{")) {
				try {
					e = JsonParser.parseString(t);
				} catch (RuntimeException ex) {
					return out;
				}
			} else {
				if (t.startsWith("["))
					t = t.substring(1);
				if (t.endsWith("]"))
					t = t.substring(0, t.length() - 1);
				for (String p : t.split(","))
					if (!p.trim().isEmpty())
						out.add(new com.google.gson.JsonPrimitive(p.trim()));
				return out;
			}
		}
		if (e.isJsonArray())
			for (JsonElement x : (JsonArray) e)
				out.add(x);
		else
			out.add(e);
		return out;
	}

	/** A list field of plain values, as strings. */
	public List<String> list(String key) {
		List<String> out = new ArrayList<String>();
		for (JsonElement e : elems(key))
			if (!e.isJsonNull())
				out.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
		return out;
	}

	public List<Long> longs(String key) {
		List<Long> out = new ArrayList<Long>();
		for (String s : list(key))
			out.add(toLong(s));
		return out;
	}

	// ---- images ----

	/** Stores a Base64 image sent by the app and returns its absolute URL ("" when none was sent). */
	public String img(String base64) {
		if (base64 == null || base64.trim().isEmpty())
			return "";
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(base64.trim());
		} catch (IllegalArgumentException e) {
			throw new Fail(4);
		}
		return base + "img/" + store.putImage(bytes, bytes.length > 3 && bytes[0] == (byte) 0x89 ? "png" : "jpg");
	}

	// ---- answers ----

	/** {"code":0, k1:v1, ...}. */
	public Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = m(kv);
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("code", 0);
		out.putAll(m);
		return out;
	}

	public Map<String, Object> fail(int code) {
		return m("code", code);
	}

	/** The page the body asks for ({@code page} 1-based, {@code page_size}) of rows. */
	public Map<String, Object> page(List<?> rows) {
		int size = Math.max(1, i("page_size", 10));
		int p = Math.max(1, i("page", 1));
		int max = (rows.size() + size - 1) / size;
		int from = Math.min(rows.size(), (p - 1) * size);
		return ok("current_page", p, "max_page", max, "data",
				new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + size))));
	}

	/** An ordered map from key/value pairs. */
	public static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			// maybe "12.0"
		}
		try {
			return (long) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
