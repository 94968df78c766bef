/*
 * Part of the stand-in server (see StandInServer): answers the notice server (notify.example) and the settings server (adconf.example).
 * It holds a record for each app that asks (its package, the request's "app" field):
 *   {"interval": ms between two showings, "ads": [{"icon", "title", "content", "packageName", "url", "params"}], "settings": {...}}
 * It starts with one notice for the game (com.alrarix.Shell); hold(app, record) replaces a record. Bodies are Base64 both ways
 * (the app's CryptoUtil).
 *   POST /index.php/notify/params  app=...      -> {"show": "true" when it holds ads for the app, "interval", "ads"}
 *   POST /index.php/notify/stats   package=...&view=N&ok=N -> adds the counts to that package's totals: {"status": 1},
 *                                  or {"status": 0} for a package that no held notice advertises
 *   POST /aud                      app=...      -> the app's settings, {} when it holds none
 *   GET  /icon/NAME.png            a solid square in a colour made from NAME
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;


public class NoticeServer {
	private static final String START = "{'com.alrarix.Shell': {'interval': 3600000, 'settings': {'updatetime': '12'}, 'ads': [{"
			+ "'icon': 'http://notify.example/icon/puzzle.png', 'title': 'Puzzle Town', 'content': 'Our new puzzle game: 200 levels, free.',"
			+ "'packageName': 'com.example.puzzle', 'url': 'market://details?id=com.example.puzzle', 'params': 'from=notice'}]}}";
	private static final JSONObject records;
	private static final JSONObject stats = new JSONObject();

	static {
		try {
			records = new JSONObject(START);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Holds record (JSON) for app, in place of the one it had. */
	public static synchronized void hold(String app, String record) throws JSONException {
		records.put(app, new JSONObject(record));
	}

	/** The statistics received so far: {package: {"view": N, "ok": N}}. */
	public static synchronized String stats() {
		return stats.toString();
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/icon/")) {
			StandInServer.reply(exchange, 200, StandInServer.png(48, 48, path.hashCode() | 0x404040));
			return;
		}
		String request = new String(Base64.getMimeDecoder().decode(StandInServer.body(exchange)), "UTF-8");
		Map<String, String> form = StandInServer.form(request);
		String answer;
		try {
			answer = answer(path, form);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		System.out.println("notice server: " + path + " " + request + " -> " + answer);
		if (answer == null) {
			StandInServer.reply(exchange, 404, new byte[0]);
		} else {
			StandInServer.reply(exchange, 200, Base64.getEncoder().encode(answer.getBytes("UTF-8")));
		}
	}

	static synchronized String answer(String path, Map<String, String> form) throws JSONException {
		JSONObject record = records.optJSONObject(String.valueOf(form.get("app")));
		if (path.equals("/index.php/notify/params")) {
			JSONArray ads = record == null ? new JSONArray() : record.optJSONArray("ads");
			JSONObject notice = new JSONObject().put("show", String.valueOf(ads != null && ads.length() > 0));
			return ads == null || ads.length() == 0 ? notice.toString()
					: notice.put("interval", record.optLong("interval")).put("ads", ads).toString();
		}
		if (path.equals("/index.php/notify/stats")) {
			String pkg = form.get("package");
			if (!advertised(pkg)) {
				return new JSONObject().put("status", 0).toString();
			}
			JSONObject total = stats.has(pkg) ? stats.getJSONObject(pkg) : new JSONObject().put("view", 0).put("ok", 0);
			total.put("view", total.getInt("view") + Integer.parseInt(form.get("view")));
			total.put("ok", total.getInt("ok") + Integer.parseInt(form.get("ok")));
			stats.put(pkg, total);
			return new JSONObject().put("status", 1).toString();
		}
		if (path.equals("/aud")) {
			JSONObject settings = record == null ? null : record.optJSONObject("settings");
			return settings == null ? "{}" : settings.toString();
		}
		return null;
	}

	static boolean advertised(String pkg) throws JSONException {
		for (Iterator<String> apps = records.keys(); apps.hasNext(); ) {
			JSONArray ads = records.getJSONObject(apps.next()).optJSONArray("ads");
			for (int i = 0; ads != null && i < ads.length(); i++) {
				if (ads.getJSONObject(i).optString("packageName").equals(pkg)) {
					return true;
				}
			}
		}
		return false;
	}
}
