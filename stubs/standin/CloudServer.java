/*
 * Part of the stand-in server (see StandInServer): answers the game's cloud API that IvyCloud calls.
 * IvyCloud posts forms (v, a, appid, uid, ...) to PluginConfig.CLOUD_API_URL; field "a" names the
 * action. Players, scores, names, user data, feedback and claimed mails/codes are kept per appid for
 * as long as the server runs; board titles, mails, notices, sales, extras and codes are the data the
 * server holds (HELD below). Ranks are per week (weeks start on Monday, UTC): rank is this week's
 * board, prev_rank last week's; start and end are 0-based positions, both included.
 * A request the server cannot serve gets 400 (bad field), 403 (unknown uid) or 404 (unknown action).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;


class CloudServer {
	/** The data the cloud server holds for its game. */
	static final String HELD = "{"
			+ "'titles': {'level1': {'en': 'Level 1', 'zh-CN': '第一关'}, 'level2': {'en': 'Level 2', 'zh-CN': '第二关'}},"
			+ "'mails': [{'id': 1, 'title': 'Welcome', 'content': 'Thanks for playing!', 'gift': 'coin:100'},"
			+ "          {'id': 2, 'title': 'Weekend event', 'content': 'Double coins this weekend.', 'gift': 'coin:50'}],"
			+ "'notices': [{'id': 1, 'title': 'Maintenance', 'content': 'Servers restart on Monday at 02:00 UTC.'}],"
			+ "'sales': [{'id': 1, 'type': 0, 'hours': 48, 'color': -14575885, 'tip': {'en': 'Starter pack -50%', 'zh-CN': '新手礼包五折'}},"
			+ "          {'id': 2, 'type': 1, 'hours': 2, 'color': -2937041, 'tip': {'en': 'Open the shop', 'zh-CN': '打开商店'}}],"
			+ "'extras': {'1': {'theme': 'spring', 'gift': '200'}, '2': {'theme': 'summer', 'gift': '300'}},"
			+ "'codes': ['WELCOME', 'GIFT2024']"
			+ "}";
	static final long WEEK = 7L * 24 * 3600 * 1000;
	static final long MONDAY = 4L * 24 * 3600 * 1000; // 1970-01-05, the first Monday

	private final JSONObject held;
	private final long started = now();
	private final Map<String, App> apps = new HashMap<String, App>();

	/** What the server keeps for one game (appid). */
	static class App {
		final Map<String, String> uids = new HashMap<String, String>(); // identity -> uid
		final Map<String, String> names = new HashMap<String, String>(); // uid -> name
		final Map<String, String> userdata = new HashMap<String, String>();
		final Map<String, Set<Integer>> gotMails = new HashMap<String, Set<Integer>>();
		final Set<String> usedCodes = new HashSet<String>(); // uid + " " + code
		final List<JSONObject> feedback = new ArrayList<JSONObject>();
		final Map<String, Map<String, Score>> boards = new TreeMap<String, Map<String, Score>>(); // week:tag -> uid -> best
	}

	static class Score {
		final String uid;
		final long score;
		final String info;
		final long time;

		Score(String uid, long score, String info, long time) {
			this.uid = uid;
			this.score = score;
			this.info = info;
			this.time = time;
		}
	}

	static class Refused extends Exception {
		final int status;

		Refused(int status, String why) {
			super(why);
			this.status = status;
		}
	}

	CloudServer() {
		try {
			held = new JSONObject(HELD);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static long now() {
		return java.time.Instant.now().toEpochMilli(); // the server's own clock
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.matches(".*/sales/\\d+\\.png")) {
			picture(exchange, Integer.parseInt(path.replaceAll(".*/(\\d+)\\.png", "$1")));
			return;
		}
		Map<String, String> form = StandInServer.form(exchange.getRequestURI().getRawQuery());
		form.putAll(StandInServer.form(new String(StandInServer.body(exchange), "UTF-8")));
		String answer;
		try {
			synchronized (this) {
				answer = answer(form, "http://" + exchange.getRequestHeaders().getFirst("Host") + path);
			}
		} catch (Refused e) {
			StandInServer.reply(exchange, e.status, e.getMessage().getBytes("UTF-8"));
			return;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		StandInServer.reply(exchange, 200, answer.getBytes("UTF-8"));
	}

	String answer(Map<String, String> form, String base) throws Refused, JSONException {
		String action = String.valueOf(form.get("a"));
		App app = apps.get(form.get("appid"));
		if (app == null) {
			app = new App();
			apps.put(form.get("appid"), app);
		}
		if (action.equals("uid")) {
			String identity = need(form, "unicode");
			if (!app.uids.containsKey(identity)) {
				app.uids.put(identity, String.valueOf(100001 + app.uids.size()));
			}
			return app.uids.get(identity);
		}
		if (action.equals("msectime")) {
			return String.valueOf(now());
		}
		if (action.equals("notice")) {
			JSONArray notices = held.getJSONArray("notices");
			return notices.length() == 0 ? "" : notices.getJSONObject(notices.length() - 1).toString();
		}
		if (action.equals("sales")) {
			return sale(number(form, "idx"), lang(form), base);
		}
		if (action.equals("extra")) {
			JSONObject extra = held.getJSONObject("extras").optJSONObject(String.valueOf(number(form, "version")));
			if (extra == null) {
				return "";
			}
			return form.containsKey("key") ? extra.optString(form.get("key")) : extra.toString();
		}
		if (action.equals("title")) {
			if (form.containsKey("tag")) {
				return title(form.get("tag"), lang(form));
			}
			Set<String> tags = new TreeSet<String>();
			for (Iterator<String> it = held.getJSONObject("titles").keys(); it.hasNext(); ) {
				tags.add(it.next());
			}
			for (String board : app.boards.keySet()) {
				tags.add(board.substring(board.indexOf(':') + 1));
			}
			JSONObject titles = new JSONObject();
			for (String tag : tags) {
				titles.put(tag, title(tag, lang(form)));
			}
			return titles.toString();
		}
		// the rest are a player's own
		String uid = need(form, "uid");
		if (!app.uids.containsValue(uid)) {
			throw new Refused(403, "unknown uid " + uid);
		}
		if (action.equals("submit")) {
			String key = week(0) + ":" + need(form, "tag");
			long score = number(form, "score");
			if (!app.boards.containsKey(key)) {
				app.boards.put(key, new HashMap<String, Score>());
			}
			Score best = app.boards.get(key).get(uid);
			if (best != null && best.score >= score) {
				return "-1";
			}
			app.boards.get(key).put(uid, new Score(uid, score, form.containsKey("info") ? form.get("info") : "", now()));
			return "1";
		}
		if (action.equals("rank") || action.equals("prev_rank")) {
			long week = week(action.equals("rank") ? 0 : -1);
			int start = (int) number(form, "start");
			int end = (int) number(form, "end");
			if (start < 0 || end < start) {
				throw new Refused(400, "bad range " + start + ".." + end);
			}
			if (form.containsKey("tag")) {
				return board(app, week, form.get("tag"), uid, start, end).toString();
			}
			JSONArray boards = new JSONArray();
			for (String key : app.boards.keySet()) {
				if (key.startsWith(week + ":")) {
					boards.put(board(app, week, key.substring(key.indexOf(':') + 1), uid, start, end));
				}
			}
			return new JSONObject().put("boards", boards).toString();
		}
		if (action.equals("count")) {
			Set<String> players = new HashSet<String>();
			for (Map.Entry<String, Map<String, Score>> board : app.boards.entrySet()) {
				if (board.getKey().equals(week(0) + ":" + form.get("tag"))
						|| (!form.containsKey("tag") && board.getKey().startsWith(week(0) + ":"))) {
					players.addAll(board.getValue().keySet());
				}
			}
			return String.valueOf(players.size());
		}
		if (action.equals("name")) {
			if (!form.containsKey("name")) {
				return app.names.containsKey(uid) ? app.names.get(uid) : "";
			}
			String name = need(form, "name");
			for (Map.Entry<String, String> other : app.names.entrySet()) {
				if (other.getValue().equalsIgnoreCase(name) && !other.getKey().equals(uid)) {
					return "-1";
				}
			}
			app.names.put(uid, name);
			return "1";
		}
		if (action.equals("userdata")) {
			if (!form.containsKey("data")) {
				return app.userdata.containsKey(uid) ? app.userdata.get(uid) : "";
			}
			app.userdata.put(uid, form.get("data"));
			return "1";
		}
		if (action.equals("feedback")) {
			app.feedback.add(new JSONObject().put("uid", uid).put("type", form.get("type"))
					.put("contact", form.get("contact")).put("data", need(form, "data")));
			return String.valueOf(app.feedback.size());
		}
		if (action.equals("verify")) {
			String code = need(form, "code").trim().toUpperCase();
			for (int i = 0; i < held.getJSONArray("codes").length(); i++) {
				if (held.getJSONArray("codes").getString(i).equals(code)) {
					return app.usedCodes.add(uid + " " + code) ? "1" : "0";
				}
			}
			return "0";
		}
		if (action.startsWith("mail_")) {
			JSONArray mails = held.getJSONArray("mails");
			int version = 0;
			for (int i = 0; i < mails.length(); i++) {
				version = Math.max(version, mails.getJSONObject(i).getInt("id"));
			}
			if (!app.gotMails.containsKey(uid)) {
				app.gotMails.put(uid, new HashSet<Integer>());
			}
			Set<Integer> got = app.gotMails.get(uid);
			if (action.equals("mail_check_sync")) {
				return version > number(form, "version") ? "1" : "0";
			}
			if (action.equals("mail_get")) {
				int mid = (int) number(form, "mid");
				for (int i = 0; i < mails.length(); i++) {
					if (mails.getJSONObject(i).getInt("id") == mid) {
						return got.add(mid) ? "1" : "0";
					}
				}
				return "0";
			}
			if (action.equals("mail_list")) {
				int start = (int) number(form, "start");
				int end = (int) number(form, "end");
				JSONArray list = new JSONArray();
				for (int i = Math.max(0, start); i <= end && i < mails.length(); i++) {
					JSONObject mail = new JSONObject(mails.getJSONObject(i).toString());
					list.put(mail.put("got", got.contains(mail.getInt("id")) ? 1 : 0));
				}
				return new JSONObject().put("v", version).put("mails", list).toString();
			}
		}
		throw new Refused(404, "unknown action " + action);
	}

	private JSONObject board(App app, long week, String tag, String uid, int start, int end) throws JSONException {
		List<Score> rows = new ArrayList<Score>();
		if (app.boards.containsKey(week + ":" + tag)) {
			rows.addAll(app.boards.get(week + ":" + tag).values());
		}
		Collections.sort(rows, (a, b) -> a.score != b.score ? Long.compare(b.score, a.score) : Long.compare(a.time, b.time));
		JSONObject board = new JSONObject().put("tag", tag).put("total", rows.size()).put("me", 0);
		JSONArray list = new JSONArray();
		for (int i = 0; i < rows.size(); i++) {
			Score row = rows.get(i);
			if (row.uid.equals(uid)) {
				board.put("me", i + 1);
			}
			if (i >= start && i <= end) {
				String name = app.names.get(row.uid);
				list.put(new JSONObject().put("rank", i + 1).put("uid", row.uid).put("name", name == null ? "" : name)
						.put("score", row.score).put("info", row.info));
			}
		}
		return board.put("list", list);
	}

	private String sale(long idx, String lang, String base) throws JSONException {
		JSONArray sales = held.getJSONArray("sales");
		if (idx < 0 || idx >= sales.length()) {
			return "";
		}
		JSONObject sale = sales.getJSONObject((int) idx);
		return new JSONObject().put("id", sale.getInt("id")).put("type", sale.getInt("type"))
				.put("end", (started + sale.getLong("hours") * 3600 * 1000) / 1000)
				.put("url", base + "/sales/" + idx + ".png")
				.put("tip", localized(sale.getJSONObject("tip"), lang)).toString();
	}

	/** The sale's picture: a plain block in the sale's colour. */
	private void picture(HttpExchange exchange, int idx) throws IOException {
		JSONObject sale = held.optJSONArray("sales").optJSONObject(idx);
		if (sale == null) {
			StandInServer.reply(exchange, 404, new byte[0]);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		StandInServer.reply(exchange, 200, StandInServer.png(240, 160, sale.optInt("color")));
	}

	private String title(String tag, String lang) throws JSONException {
		JSONObject titles = held.getJSONObject("titles").optJSONObject(tag);
		return titles == null ? tag : localized(titles, lang);
	}

	private static String localized(JSONObject texts, String lang) {
		return texts.has(lang) ? texts.optString(lang) : texts.optString("en");
	}

	private static String lang(Map<String, String> form) {
		return form.containsKey("lang") ? form.get("lang") : "en";
	}

	/** The week an offset from this one starts in, counted in weeks since the first Monday. */
	private static long week(int offset) {
		return Math.floorDiv(now() - MONDAY, WEEK) + offset;
	}

	private static String need(Map<String, String> form, String field) throws Refused {
		String value = form.get(field);
		if (value == null || value.trim().isEmpty()) {
			throw new Refused(400, "missing " + field);
		}
		return value;
	}

	private static long number(Map<String, String> form, String field) throws Refused {
		try {
			return Long.parseLong(need(form, field).trim());
		} catch (NumberFormatException e) {
			throw new Refused(400, "not a number: " + field);
		}
	}
}
