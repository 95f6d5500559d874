package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the location-tag SDK's server (FCodesCmd's commands), on 127.0.0.1, keeping its
 * users, tags, messages and relations in memory. Every change stamps the row with a time later
 * than any before, and "update" returns the rows changed after the client's watermarks. Uploaded
 * tag images are kept and served. start() points the SDK at it through the "fcodes.cmdlink"
 * setting.
 */
public class FCodesServer {

	private static final String[] TABLES = { "tblUser", "tblTag", "tblMessage", "tblRelation" };
	private static final String[] WATERMARKS = { "umodifytime", "tmodifytime", "mmodifytime", "rmodifytime" };
	private static FCodesServer running;

	private final HttpServer server;
	public final String base;
	private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
	private final List<byte[]> images = new ArrayList<byte[]>();
	private long lastStamp;

	private FCodesServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/restful/";
		for (String t : TABLES) {
			tables.put(t, new ArrayList<Map<String, String>>());
		}
		server.createContext("/restful/", this::handle);
		server.start();
	}

	/** Starts the server, once for the whole process, since the SDK reads the setting once. */
	public static synchronized FCodesServer start() throws IOException {
		if (running == null) {
			running = new FCodesServer();
			System.setProperty("fcodes.cmdlink", running.base);
		}
		return running;
	}

	private void handle(HttpExchange ex) throws IOException {
		String command = ex.getRequestURI().getPath().substring("/restful/".length());
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			if (command.startsWith("images/")) {
				body = images.get(Integer.parseInt(command.substring(7).replace(".jpg", "")));
				type = "image/jpeg";
			} else {
				Map<String, String> params = parse(read(ex.getRequestBody()));
				synchronized (this) {
					body = answer(command, params).toString().getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			body = ("{\"result\":\"101\",\"errors\":[\"" + e.getClass().getSimpleName() + "\"]}")
					.getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}

	/** The body is form-encoded whatever its content type says. */
	private static Map<String, String> parse(String body) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static JSONObject fail(int code, String error) throws JSONException {
		return new JSONObject().put("result", String.valueOf(code)).put("errors", new JSONArray().put(error));
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("result", "0");
	}

	/** A time later than every earlier stamp, so that "modified after" never misses a change. */
	private String stamp() {
		lastStamp = Math.max(System.currentTimeMillis() / 1000 * 1000, lastStamp + 1000);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lastStamp));
	}

	private Map<String, String> find(String table, String key, String value) {
		for (Map<String, String> row : tables.get(table)) {
			if (row.get(key).equals(value)) {
				return row;
			}
		}
		return null;
	}

	private Map<String, String> insert(String table, String key) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put(key, String.valueOf(tables.get(table).size() + 1));
		row.put("deleted", "0");
		tables.get(table).add(row);
		return row;
	}

	/** Copies the named params into the row, under the row's own names where they differ. */
	private void copy(Map<String, String> params, Map<String, String> row, String... names) {
		for (int i = 0; i < names.length; i += 2) {
			String value = params.get(names[i]);
			if (value != null || !row.containsKey(names[i + 1])) {
				row.put(names[i + 1], value == null ? "" : value);
			}
		}
		row.put("modifytime", stamp());
	}

	/** Links the tag to each message named, unless they are linked already. */
	private void relate(String tid, String mids) {
		for (String mid : mids.split(",")) {
			Map<String, String> rel = null;
			for (Map<String, String> r : tables.get("tblRelation")) {
				if (r.get("tid").equals(tid) && r.get("mid").equals(mid.trim())) {
					rel = r;
				}
			}
			if (rel == null) {
				rel = insert("tblRelation", "rid");
				rel.put("tid", tid);
				rel.put("mid", mid.trim());
			}
			rel.put("deleted", "0");
			rel.put("modifytime", stamp());
		}
	}

	/** Marks the row and every relation it has as deleted. */
	private void remove(Map<String, String> row, String key) {
		row.put("deleted", "1");
		row.put("modifytime", stamp());
		for (Map<String, String> r : tables.get("tblRelation")) {
			if (r.get(key).equals(row.get(key)) && r.get("deleted").equals("0")) {
				r.put("deleted", "1");
				r.put("modifytime", stamp());
			}
		}
	}

	private JSONObject answer(String command, Map<String, String> p) throws JSONException {
		Map<String, String> me = null;
		if (p.containsKey("uname")) {
			me = find("tblUser", "uname", p.get("uname"));
		}
		switch (command) {
		case "user/create":
			if (p.get("uname") == null || p.get("uname").isEmpty() || p.get("upwd") == null) {
				return fail(102, "uname and upwd are required");
			}
			if (me != null) {
				return fail(104, "user exists");
			}
			copy(p, insert("tblUser", "uid"), "uname", "uname", "upwd", "upwd", "uextraid", "uextraid");
			return ok();
		case "user/login":
			if (me == null || !me.get("upwd").equals(p.get("upwd"))) {
				return fail(107, "user name and password do not match");
			}
			JSONObject user = new JSONObject();
			for (String k : new String[] { "uid", "uname", "upwd", "uextraid", "modifytime" }) {
				user.put(k, me.get(k));
			}
			return ok().put("user", user);
		case "user/modify": {
			Map<String, String> u = find("tblUser", "uid", String.valueOf(p.get("uid")));
			if (u == null || !u.get("upwd").equals(p.get("oupwd"))) {
				return fail(107, "user name and password do not match");
			}
			copy(p, u, "uname", "uname", "upwd", "upwd", "uextraid", "uextraid");
			return ok();
		}
		case "tag/create": {
			Map<String, String> tag = insert("tblTag", "tid");
			tag.put("uid", me == null ? "0" : me.get("uid"));
			copy(p, tag, "tname", "tname", "tdata1", "tdata1", "tdata2", "tdata2", "tdata3", "tdata3",
					"timageurl", "timageurl", "textra", "textra");
			return ok();
		}
		case "tag/modify": {
			Map<String, String> tag = find("tblTag", "tid", String.valueOf(p.get("tid")));
			if (tag == null || tag.get("deleted").equals("1")) {
				return fail(103, "tag does not exist");
			}
			copy(p, tag, "tname", "tname", "tdata1", "tdata1", "tdata2", "tdata2", "tdata3", "tdata3",
					"timageurl", "timageurl", "textra", "textra");
			String mids = p.get("tmsgs");
			if (mids != null) {
				relate(tag.get("tid"), mids);
			}
			return ok();
		}
		case "tag/remove":
		case "msg/remove": {
			boolean isTag = command.startsWith("tag");
			String key = isTag ? "tid" : "mid";
			Map<String, String> row = find(isTag ? "tblTag" : "tblMessage", key, String.valueOf(p.get(key)));
			if (row == null || row.get("deleted").equals("1")) {
				return fail(103, (isTag ? "tag" : "message") + " does not exist");
			}
			remove(row, key);
			return ok();
		}
		case "msg/create":
		case "msg/modify": {
			Map<String, String> msg;
			if (command.equals("msg/create")) {
				msg = insert("tblMessage", "mid");
				msg.put("uid", me == null ? "0" : me.get("uid"));
			} else {
				msg = find("tblMessage", "mid", String.valueOf(p.get("mid")));
				if (msg == null || msg.get("deleted").equals("1")) {
					return fail(103, "message does not exist");
				}
			}
			copy(p, msg, "mname", "mname", "mcid", "mcid", "mlinkurl", "mlinkurl", "mlinktype", "mlinktype",
					"mposterurl", "mposterurl", "mdesc", "mdescriptions", "tmextra", "mextra");
			if (p.get("mtags") != null) {
				for (String tid : p.get("mtags").split(",")) {
					relate(tid.trim(), msg.get("mid"));
				}
			}
			return ok();
		}
		case "upload/image":
			if (p.get("tagimage") == null) {
				return fail(102, "tagimage is required");
			}
			images.add(Base64.getDecoder().decode(p.get("tagimage").replaceAll("\\s", "")));
			return ok().put("imageurl", base + "images/" + (images.size() - 1) + ".jpg");
		case "update": {
			int count = Integer.parseInt(p.get("count"));
			JSONObject result = ok();
			for (int t = 0; t < TABLES.length; t++) {
				String since = p.containsKey(WATERMARKS[t]) ? p.get(WATERMARKS[t]) : "1900-01-01 00:00:00";
				JSONArray rows = new JSONArray();
				List<Map<String, String>> newer = new ArrayList<Map<String, String>>();
				for (Map<String, String> row : tables.get(TABLES[t])) {
					if (row.get("modifytime").compareTo(since) > 0) {
						newer.add(row);
					}
				}
				newer.sort((a, b) -> a.get("modifytime").compareTo(b.get("modifytime")));
				for (int i = 0; i < newer.size() && i < count; i++) {
					JSONObject row = new JSONObject(newer.get(i));
					row.remove("upwd");
					rows.put(row);
				}
				result.put(TABLES[t], rows);
			}
			return result;
		}
		default:
			return fail(101, "unknown command " + command);
		}
	}
}
