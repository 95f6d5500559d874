package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's content server (NetHelper's endpoints), on 127.0.0.1. It answers from
 * stubs/content/data.json, where "${base}" stands for its own address, and serves the files in
 * stubs/content/files (placeholder images, guide zips, an update apk), with Range for resuming.
 * start() points NetHelper at it through the "wisdomfh.host" setting.
 */
public class ContentServer {

	private final HttpServer server;
	private final JSONObject data;
	private final File files;
	public final String base;

	private ContentServer(File folder) throws IOException, JSONException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		String text = new String(Files.readAllBytes(new File(folder, "data.json").toPath()),
				StandardCharsets.UTF_8);
		data = new JSONObject(text.replace("${base}", base));
		files = new File(folder, "files");
		server.createContext("/", this::handle);
		server.start();
	}

	private static ContentServer running;

	/** Starts the server, once for the whole process, since NetHelper reads the setting once. */
	public static synchronized ContentServer start() throws Exception {
		if (running == null) {
			running = new ContentServer(new File(System.getProperty("standin.content", "stubs/content")));
			System.setProperty("wisdomfh.host", running.base + "app/");
		}
		return running;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				sendFile(ex, new File(files, path.substring(7)));
				return;
			}
			// each part of the path and the query are decoded as a server would
			String[] p = ex.getRequestURI().getRawPath().replaceFirst("^/app/", "").split("/", -1);
			for (int i = 0; i < p.length; i++) {
				p[i] = URLDecoder.decode(p[i], "UTF-8");
			}
			String query = ex.getRequestURI().getRawQuery();
			Object body = answer(p, query == null ? null : URLDecoder.decode(query, "UTF-8"));
			if (body == null) {
				send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), null);
			} else {
				send(ex, 200, body.toString().getBytes(StandardCharsets.UTF_8), "application/json");
			}
		} catch (Exception e) {
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
		}
	}

	private Object answer(String[] p, String query) throws JSONException {
		JSONArray spots = data.getJSONArray("spots");
		switch (p[0]) {
		case "getappinfo": {
			JSONObject v = data.getJSONObject("version");
			boolean newer = v.getInt("code") > Integer.parseInt(p[2]);
			return new JSONObject().put("isUpdate", newer ? 1 : 0).put("apkurl", v.getString("apkurl"));
		}
		case "query_shop_list": {
			String keyword = query == null ? "" : query.replaceFirst("^search=", "");
			int page = Integer.parseInt(p[2]), size = Integer.parseInt(p[3]);
			JSONArray all = data.getJSONArray("shops"), found = new JSONArray(), pageList = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject s = all.getJSONObject(i);
				if (s.getString("SUBTYPE").equals(p[1]) && s.getString("OBJECTNAME").contains(keyword)) {
					found.put(s);
				}
			}
			for (int i = (page - 1) * size; i < found.length() && i < page * size; i++) {
				pageList.put(found.get(i));
			}
			return new JSONObject().put("totalcount", found.length()).put("shopList", pageList);
		}
		case "shop_info": {
			JSONObject s = find(data.getJSONArray("shops"), "OBJECTID", p[1]);
			if (s == null) {
				return null;
			}
			JSONObject pic = new JSONObject().put("pic_title", s.getString("OBJECTNAME"))
					.put("pic_url", s.getString("PICTUREPATH"));
			return new JSONObject().put("shop_id", s.getLong("OBJECTID"))
					.put("shop_name", s.getString("OBJECTNAME"))
					.put("shop_address", s.getString("ADDRESS"))
					.put("linkman_phone", s.getString("TELEPHONE"))
					.put("shop_desc", s.getString("shop_desc"))
					.put("x_point", s.getDouble("x_point")).put("y_point", s.getDouble("y_point"))
					.put("pictures", new JSONArray().put(pic));
		}
		case "traffic-detail": {
			JSONObject spot = spot(p[1]);
			return spot == null ? null : spot.getJSONArray("traffic");
		}
		case "allscenspot":
			return spots;
		case "scenspot-detail":
			return spot(p[1]);
		case "trun-ad": {
			JSONArray ads = new JSONArray(), urls = data.getJSONArray("ads");
			for (int i = 0; i < urls.length(); i++) {
				ads.put(new JSONObject().put("ad_url", urls.getString(i)));
			}
			return ads;
		}
		case "hotscenspace":
		case "search_spot_space": {
			String name = p.length > 1 ? p[1] : "";
			JSONArray list = new JSONArray();
			for (int i = 0; i < spots.length(); i++) {
				JSONArray spaces = spots.getJSONObject(i).getJSONArray("spaces");
				for (int j = 0; j < spaces.length(); j++) {
					JSONObject s = spaces.getJSONObject(j);
					if (p[0].equals("hotscenspace") && s.getBoolean("hot")) {
						list.put(new JSONObject().put("space_id", s.getLong("space_id"))
								.put("space_name", s.getString("space_name"))
								.put("space_introduce", s.getString("space_introduce"))
								.put("hot_url", s.getString("space_image_url")));
					} else if (p[0].equals("search_spot_space") && s.getString("space_name").contains(name)) {
						list.put(new JSONObject().put("id", s.getLong("space_id"))
								.put("name", s.getString("space_name"))
								.put("introduce", s.getString("space_introduce"))
								.put("image_url", s.getString("space_image_url")));
					}
				}
			}
			return list;
		}
		case "scenspace-detail": {
			for (int i = 0; i < spots.length(); i++) {
				JSONObject spot = spots.getJSONObject(i);
				JSONObject s = space(spot, p[1]);
				if (s != null) {
					return new JSONObject().put("space_id", s.getLong("space_id"))
							.put("space_name", s.getString("space_name"))
							.put("space_introduce", s.getString("space_introduce"))
							.put("space_theme_url", s.getString("space_image_url"))
							.put("guide_id", spot.get("guide_id"))
							.put("guide_voice_name", s.getString("guide_voice_name"))
							.put("space_map", s.getJSONArray("space_map"));
				}
			}
			return null;
		}
		case "travel-plan": {
			JSONArray plans = new JSONArray(data.getJSONArray("plans").toString());
			for (int i = 0; i < plans.length(); i++) {
				JSONArray days = plans.getJSONObject(i).getJSONArray("route_detail");
				for (int j = 0; j < days.length(); j++) {
					JSONObject day = days.getJSONObject(j);
					JSONArray ids = day.getJSONArray("space"), spaces = new JSONArray();
					for (int k = 0; k < ids.length(); k++) {
						for (int m = 0; m < spots.length(); m++) {
							JSONObject s = space(spots.getJSONObject(m), ids.getString(k));
							if (s != null) {
								spaces.put(new JSONObject().put("space_id", s.getLong("space_id"))
										.put("space_name", s.getString("space_name"))
										.put("space_introduce", s.getString("space_introduce"))
										.put("space_imgage_url", s.getString("space_image_url")));
							}
						}
					}
					day.put("space", spaces).put("space_num", String.valueOf(spaces.length()));
				}
			}
			return plans;
		}
		case "guide-pack":
			return data.getJSONArray("packages");
		default:
			return null;
		}
	}

	/** The row whose key has this value, or null. */
	private static JSONObject find(JSONArray rows, String key, String value) throws JSONException {
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString(key).equals(value)) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject spot(String id) throws JSONException {
		return find(data.getJSONArray("spots"), "spot_id", id);
	}

	private static JSONObject space(JSONObject spot, String id) throws JSONException {
		return find(spot.getJSONArray("spaces"), "space_id", id);
	}

	/** Sends the file, or from the offset a "Range: bytes=N-" header asks for. */
	private void sendFile(HttpExchange ex, File f) throws IOException {
		if (!f.isFile() || !f.getCanonicalPath().startsWith(files.getCanonicalPath() + File.separator)) {
			send(ex, 404, new byte[0], null);
			return;
		}
		long from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.matches("bytes=\\d+-")) {
			from = Long.parseLong(range.substring(6, range.length() - 1));
		}
		byte[] body = new byte[(int) Math.max(0, f.length() - from)];
		try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
			in.seek(Math.min(from, f.length()));
			in.readFully(body);
		}
		if (from > 0) {
			ex.getResponseHeaders().set("Content-Range",
					"bytes " + from + "-" + (f.length() - 1) + "/" + f.length());
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		send(ex, from > 0 ? 206 : 200, body, null);
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
