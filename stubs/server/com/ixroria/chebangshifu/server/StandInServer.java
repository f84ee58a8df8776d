/*
 * Stand-in for the app's own HTTP server, which can't be had. It serves the URLs that
 * client.util.Constants builds (m=module, a=action, sid, parameters) and answers every request
 * with HTTP 200 and a JSON body {errCode, errMessage, info}. State lives in memory: it starts from
 * data.json beside this file (reference data and seed accounts) and changes with the requests.
 * The SMS gateway is not rebuilt: codes are printed to the console. Uploaded files are served
 * back under /files/.
 */
package com.ixroria.chebangshifu.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

	public static final int DEFAULT_PORT = 8360;

	/** Answers one request name. */
	public interface Handler {
		JSONObject handle(Request r) throws Exception;
	}

	/** One request: its parameters, its body and the signed-in user, if any. */
	public static class Request {
		public final Map<String, String> params;
		public final byte[] body;
		public final JSONObject user;

		Request(Map<String, String> params, byte[] body, JSONObject user) {
			this.params = params;
			this.body = body;
			this.user = user;
		}

		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int getInt(String name, int dflt) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return dflt;
			}
		}
	}

	/** Thrown by a handler to refuse a request with a code and message. */
	public static class Refused extends Exception {
		final int code;

		public Refused(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	public final JSONObject data;
	public final Map<String, Integer> sessions = new HashMap<String, Integer>();
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** The last SMS code made for each mobile. */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final Random random = new Random();
	private HttpServer http;
	private String base;

	public StandInServer() throws Exception {
		InputStream in = StandInServer.class.getResourceAsStream("data.json");
		data = new JSONObject(new String(readAll(in), "UTF-8"));
		in.close();
		AccountApi.register(this);
		RefApi.register(this);
		WendaApi.register(this);
		PeopleApi.register(this);
		MeApi.register(this);
		CertApi.register(this);
		MoneyApi.register(this);
		StewardApi.register(this);
	}

	public void on(String module, String action, Handler handler) {
		handlers.put(module + "/" + action, handler);
	}

	/** Starts on the given port (0 = any free one); returns the port. */
	public int start(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", exchange -> serve(exchange));
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public JSONArray table(String name) throws JSONException {
		JSONArray t = data.optJSONArray(name);
		if (t == null) {
			t = new JSONArray();
			data.put(name, t);
		}
		return t;
	}

	public JSONObject find(String table, String key, Object value) throws JSONException {
		JSONArray t = table(table);
		for (int i = 0; i < t.length(); i++) {
			if (is(t.getJSONObject(i), key, value)) {
				return t.getJSONObject(i);
			}
		}
		return null;
	}

	public JSONObject user(Object uid) throws JSONException {
		return find("users", "uid", uid);
	}

	/** A new id for a row of the table: one more than the largest there. */
	public int nextId(String table, String key) throws JSONException {
		int max = 0;
		JSONArray t = table(table);
		for (int i = 0; i < t.length(); i++) {
			max = Math.max(max, t.getJSONObject(i).optInt(key));
		}
		return max + 1;
	}

	public String newSid(JSONObject user) throws JSONException {
		String sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		sessions.put(sid, user.getInt("uid"));
		return sid;
	}

	public String newCode() {
		return String.format("%06d", random.nextInt(1000000));
	}

	/** Today's date or the time now, as the app shows them. */
	public static String now(String pattern) {
		return new java.text.SimpleDateFormat(pattern).format(new java.util.Date());
	}

	static boolean is(JSONObject row, String key, Object value) {
		return String.valueOf(value).equals(row.opt(key) + "");
	}

	/** The rows of a table whose fields have the given values (key, value, key, value ...). */
	static JSONArray rows(StandInServer s, String table, Object... kv) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray t = s.table(table);
		next: for (int i = 0; i < t.length(); i++) {
			for (int k = 0; k < kv.length; k += 2) {
				if (!is(t.getJSONObject(i), (String) kv[k], kv[k + 1])) {
					continue next;
				}
			}
			found.put(t.getJSONObject(i));
		}
		return found;
	}

	static JSONObject find(StandInServer s, String table, String key, String value, String missing) throws Exception {
		JSONObject row = s.find(table, key, value);
		if (row == null) {
			throw new Refused(-1, missing);
		}
		return row;
	}

	/** Rows of a table whose key holds the value (all rows when key is null). */
	static List<JSONObject> where(StandInServer s, String table, String key, Object value) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < s.table(table).length(); i++) {
			JSONObject row = s.table(table).getJSONObject(i);
			if (key == null || is(row, key, value)) {
				found.add(row);
			}
		}
		return found;
	}

	/** The rows newest first: a table holds them in the order they came. */
	static List<JSONObject> newest(List<JSONObject> rows) {
		java.util.Collections.reverse(rows);
		return rows;
	}

	/** Adds a system message for a user (shown by XtMessageList, polled by MianService). */
	public void notify(int uid, String title, String content) throws JSONException {
		table("messages").put(new JSONObject().put("id", nextId("messages", "id")).put("uid", uid)
				.put("title", title).put("content", content).put("date", now("yyyy-MM-dd HH:mm"))
				.put("delivered", false));
	}

	/** Stores an uploaded file and returns the address that serves it. */
	public String store(String name, byte[] bytes) {
		files.put(name, bytes);
		return base + "/files/" + name;
	}

	/** The bytes of the one file part of a multipart/form-data body. */
	public static byte[] multipartFile(byte[] body) throws Exception {
		String text = new String(body, "ISO-8859-1");
		int start = text.indexOf("\r\n\r\n") + 4;
		int end = text.lastIndexOf("\r\n--");
		return java.util.Arrays.copyOfRange(body, start, end);
	}

	public static JSONObject ok(Object info) throws JSONException {
		return new JSONObject().put("errCode", 0).put("errMessage", "").put("info", info == null ? new JSONObject() : info);
	}

	public static JSONObject fail(int code, String message) throws JSONException {
		return new JSONObject().put("errCode", code).put("errMessage", message);
	}

	/** One page of a list: {pagetotal, lists}. */
	public static JSONObject page(JSONArray all, int page, int size) throws JSONException {
		JSONArray lists = new JSONArray();
		int from = Math.max(0, (page - 1) * size);
		for (int i = from; i < Math.min(all.length(), from + size); i++) {
			lists.put(all.get(i));
		}
		return new JSONObject().put("pagetotal", Math.max(1, (all.length() + size - 1) / size)).put("lists", lists);
	}

	/** The whole list as one page. */
	public static JSONObject list(JSONArray all) throws JSONException {
		return ok(page(all, 1, Math.max(1, all.length())));
	}

	/** The signed-in user, or a refusal when there is none. */
	public static JSONObject signedIn(Request r) throws Refused {
		if (r.user == null) {
			throw new Refused(-100, "请先登录");
		}
		return r.user;
	}

	private void serve(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = readAll(exchange.getRequestBody());
			if (path.startsWith("/files/")) {
				byte[] file = files.get(path.substring(7));
				exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
				if (file != null) {
					exchange.getResponseBody().write(file);
				}
				exchange.close();
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : (query == null ? "" : query).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			Integer uid = sessions.get(params.get("sid"));
			Request request = new Request(params, body, uid == null ? null : user(uid));
			Handler handler = handlers.get(params.get("m") + "/" + params.get("a"));
			JSONObject reply;
			if (handler == null) {
				reply = fail(-404, "未知请求 " + params.get("m") + "/" + params.get("a"));
			} else {
				try {
					reply = handler.handle(request);
				} catch (Refused e) {
					reply = fail(e.code, e.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					reply = fail(-500, "服务器错误: " + e);
				}
			}
			byte[] out = reply.toString().getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			exchange.close();
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
