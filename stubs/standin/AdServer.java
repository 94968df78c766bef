/*
 * Part of the stand-in server (see StandInServer): answers the launcher shell's ad server, ads.example.
 *   /api/ad?<params>         the ads for the asking app, as JSON in the shape ShellManageUtil.dealNetData reads
 *   /api/statistics?<params> records a click report
 *   /api/install?<params>    records an install report
 *   /pic/<package>.png       the picture of a promoted app (a solid colour)
 * Parameters and answers are URL-safe Base64 (UTF-8) of the plain text, as the shell's NetDataUtil writes them.
 * It holds the apps it promotes; the show_type and ad_type it answers are its settings, from the system
 * properties adserver.show_type and adserver.ad_type (both "0" unless set).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

class AdServer {
	/** The apps this server promotes: package and the colour of its picture. */
	static final String[][] APPS = {
			{"com.example.puzzle", "e53935"}, {"com.example.racer", "1e88e5"}, {"com.example.farm", "43a047"},
			{"com.example.chess", "fdd835"}, {"com.example.golf", "8e24aa"}, {"com.example.tanks", "fb8c00"}};

	final List<Map<String, String>> statistics = new ArrayList<Map<String, String>>();
	final List<Map<String, String>> installs = new ArrayList<Map<String, String>>();

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> sent = StandInServer.form(query == null ? "" : decode(query));
		if (path.equals("/api/ad")) {
			try {
				reply(exchange, ads(sent).toString());
			} catch (JSONException e) {
				throw new IOException(e);
			}
		} else if (path.equals("/api/statistics")) {
			record(statistics, "statistics", sent);
			reply(exchange, "ok");
		} else if (path.equals("/api/install")) {
			record(installs, "install", sent);
			reply(exchange, "ok");
		} else if (path.startsWith("/pic/") && colour(path.substring(5).replace(".png", "")) != null) {
			String app = path.substring(5).replace(".png", "");
			System.out.println("ad server: picture " + app + ".png");
			StandInServer.reply(exchange, 200, StandInServer.png(96, 96, Integer.parseInt(colour(app), 16)));
		} else {
			StandInServer.reply(exchange, 404, new byte[0]);
		}
	}

	/** The promoted apps other than the asking one, in the list that ad_type names. */
	JSONObject ads(Map<String, String> sent) throws JSONException {
		String adType = System.getProperty("adserver.ad_type", "0");
		int type = Integer.parseInt(adType);
		JSONObject answer = new JSONObject();
		JSONArray content = new JSONArray();
		StringBuilder pics = new StringBuilder();
		StringBuilder clickUrls = new StringBuilder();
		for (String[] app : APPS) {
			if (app[0].equals(sent.get("app"))) {
				continue;
			}
			String pic = "http://ads.example/pic/" + app[0] + ".png";
			String click = "market://details?id=" + app[0];
			content.put(new JSONObject().put("pic", pic).put("click", click));
			pics.append(pics.length() > 0 ? "," : "").append(pic);
			clickUrls.append(clickUrls.length() > 0 ? "," : "").append(click);
		}
		answer.put("show_type", System.getProperty("adserver.show_type", "0"));
		answer.put("types", adType);
		answer.put("audit", "0");
		answer.put("ad_type", adType);
		if (type >= 6 && type <= 10) {
			answer.put("ad_content", content);
		} else {
			answer.put("appwall", new JSONObject().put("pic", pics).put("click", clickUrls));
		}
		System.out.println("ad server: ads for " + sent + ": show_type " + answer.get("show_type")
				+ ", ad_type " + adType + ", " + content.length() + " apps");
		return answer;
	}

	void record(List<Map<String, String>> records, String what, Map<String, String> sent) {
		synchronized (records) {
			records.add(sent);
			System.out.println("ad server: " + what + " recorded (" + records.size() + " in all): " + sent);
		}
	}

	String colour(String packageName) {
		for (String[] app : APPS) {
			if (app[0].equals(packageName)) {
				return app[1];
			}
		}
		return null;
	}

	static String decode(String data) throws IOException {
		return new String(Base64.getUrlDecoder().decode(data), "UTF-8");
	}

	static void reply(HttpExchange exchange, String text) throws IOException {
		StandInServer.reply(exchange, 200, Base64.getUrlEncoder().encode(text.getBytes("UTF-8")));
	}
}
