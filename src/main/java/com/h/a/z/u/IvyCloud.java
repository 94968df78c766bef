/*
 * Client for a cloud service used by a game. It signs the device in to obtain a user id, then
 * sends score, leaderboard, mail, notice, name, user-data, feedback and code-verification requests
 * as name/value pairs to PluginConfig.CLOUD_API_URL, and can show a downloaded sales image as an
 * overlay with a countdown. Most public request methods first wait for facade.hasComplete by
 * registering a handler that repeats the call with the same arguments, then run firstCheck, then
 * checkSignedHLCloud, which either lets the request go at once or signs in first and sends it from
 * the callback. The singleton shares the cached uid and app id, a flag plus a stored timestamp
 * that make leaderboard reads come from a local cache for up to ten minutes, and one reused
 * overlay with its timer. onCreate must run before any request, since firstCheck fails while the
 * activity is null.
 */
package com.h.a.z.u;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h.a.z.u.Facade.ICallbackListener;
import com.h.a.z.u.Facade.ICompleteListener;
import com.h.a.z.u.df.PluginConfig;
import com.h.a.z.u.f.IPaymentResult;
import com.h.a.z.u.u.CommonUtil;
import com.h.a.z.u.u.HttpHelper;
import com.h.a.z.u.u.HttpHelper.IReceiveListener;
import com.h.a.z.u.u.PluginUtils;
import com.h.a.z.u.u.dm.DownloadListener;
import com.h.a.z.u.u.dm.DownloadManager;
import com.h.a.z.u.u.dm.DownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One eager instance serves every caller, and callbacks from HttpHelper and DownloadManager update
 * its fields, so all requests see the same uid, cache flag and overlay.
 */
public class IvyCloud implements IMyCloud {
	private static final String TAG = "IvyCloud";
	/**
	 * Created when the class loads; with the constructor private, Instance() is the only way to
	 * reach it.
	 */
	private final static IvyCloud _instance = new IvyCloud();
	/**
	 * Key prefix in PluginConfig's store for cached leaderboard responses; the board id, start and
	 * end (plus PREV. for the previous week) are appended, so each page is cached under its own
	 * key.
	 */
	private static final String LEADBOARD_DATA = ".HL.LEADBOARD.";
	/**
	 * Key of the time in milliseconds of the last leaderboard fetch; one value is shared by
	 * current-week and previous-week reads.
	 */
	private static final String LAST_GET_LEADBOARD_DATA = ".HL.GET.LEADBOARD.TIME";
	private final static byte VERSION_CLOUD = 0x01;
	/**
	 * Activity passed to onCreate; used for preferences, the network check, dialogs, UI-thread
	 * posts and the internal files directory.
	 */
	private Activity _context;
	private final Facade facade;
	/**
	 * Identity sent as unicode when signing in; taken from facade.getUniqueIdentifier() on first
	 * need, or replaced by the argument of signInCloud.
	 */
	private String userIdentity;
	/**
	 * Overlay for the sales image, created once and added to the activity window; on close it is
	 * cleared and hidden, not removed.
	 */
	private RelativeLayout rootLayout;
	private LayoutParams windowLayoutParams;
	private android.widget.RelativeLayout.LayoutParams rootLayoutParams;
	/**
	 * Drives the sales countdown once per second; only one is kept, because the previous timer is
	 * cancelled before a new overlay is shown.
	 */
	private Timer salesTimer;
	/**
	 * Callback for custom-type sales clicks, set by setOnSalesClick; it receives the billing id as
	 * a string.
	 */
	private ICallbackListener onSalesClick;
	private String _appId;
	/**
	 * User id returned by sign-in; null means not signed in, which is exactly the test
	 * checkSignedHLCloud makes.
	 */
	private String _uid;
	/**
	 * When false, leaderboard reads are answered from the local cache. A successful fetch sets it
	 * false. A successful score submit, an empty cache entry or the ten-minute expiry sets it back
	 * to true.
	 */
	private boolean canGetRank;

	private SharedPreferences db;
	/**
	 * Lazily opens the private preferences file that holds the mail version; it stays null while
	 * _context is null, and its callers catch the resulting exception.
	 */
	private SharedPreferences getDB(){
		if(db == null && _context != null)
			db = _context.getSharedPreferences(".SDK.HLC", Context.MODE_PRIVATE);
		return db;
	}
	
	/**
	 * Everything starts empty and canGetRank starts true, so the first leaderboard read always
	 * goes to the network.
	 */
	private IvyCloud() {
		facade = Facade.Instance();
		userIdentity = null;
		rootLayout = null;
		windowLayoutParams = null;
		rootLayoutParams = null;
		salesTimer = null;
		onSalesClick = null;
		_appId = null;
		_uid = null;
		db = null;
		canGetRank = true;
	}

	public static IvyCloud Instance() {
		return _instance;
	}

	/**
	 * Stores the activity and starts a sign-in with no listener, so later calls find _uid already
	 * set once that sign-in has answered.
	 */
	public void onCreate(Activity activity) {
		_context = activity;
		checkSignedHLCloud(null);
	}
	
	/**
	 * Gate shared by the request methods. It returns false, with a log line, when onCreate has not
	 * run, PluginConfig reports no init, or no network is available; each caller then reports its
	 * own failure value.
	 */
	private boolean firstCheck(){
		if (_context == null || !PluginConfig.hasInit()) {
			PluginUtils.println("Please call IvyCloud.onCreate() first!");
			return false;
		}
		// Check network
		if (!CommonUtil.isNetAvailable(_context)) {
			PluginUtils.println("Please connect to the network!");
			return false;
		}
		return true;
	}

	/**
	 * Returns true when _uid is known, so the caller sends its request at once. Otherwise it
	 * starts a sign-in and returns false; the listener then gets onSuccess with the new uid, or
	 * onFailure with ERROR_NOT_LOGIN whatever the sign-in error was, and callers send their
	 * request from that onSuccess.
	 */
	private boolean checkSignedHLCloud(final OnDataLoadedListener listener) {
		userIdentity = (userIdentity != null ? userIdentity : facade
				.getUniqueIdentifier());
		if (_uid == null) { // Sign in to the cloud first
			PluginUtils.println("checkSignedHLCloud : " + userIdentity);
			// Without a listener the sign-in still runs, only to fill _uid for later calls.
			if (listener != null)
				signInCloud(userIdentity, new OnDataLoadedListener() {
					@Override
					public void onSuccess(String data) {
						if (listener != null)
							listener.onSuccess(data);
					}

					@Override
					public void onFailure(String error) {
						if (listener != null)
							listener.onFailure("" + ERROR_NOT_LOGIN);
					}
				});
			else
				signInCloud(userIdentity, null);
			return false;
		}

		return true;
	}

	/**
	 * Returns without waiting. If no uid is known this starts a sign-in and returns null; a later
	 * call returns the uid once that sign-in has answered.
	 */
	@Override
	public String getUID() {
		checkSignedHLCloud(null);
		return _uid;
	}

	/**
	 * Read once from the facade property, with PluginConfig.CONF_APPID as the fallback, then
	 * cached for every later request.
	 */
	public String getAppID() {
		if (_appId == null)
			_appId = String.valueOf(
					Facade.Instance().getProperty(
					"huale_cloud_appid", PluginConfig.CONF_APPID));
		return _appId;
	}
	
	/**
	 * Sends action uid with the app id and the identity as unicode; the trimmed response body
	 * becomes the uid.
	 */
	@Override
	public void signInCloud(final String identity,
			final OnDataLoadedListener listener) {
		userIdentity = identity;
		// Clearing _uid first means requests issued while this sign-in is in flight see no uid and
		// start their own sign-in.
		_uid = null;
		// Until the facade completes, nothing is sent: the call is queued as a handler that
		// repeats it with the same identity and listener.
		if(!facade.hasComplete){
			facade._addCompleteHandler(new ICompleteListener() {
				@Override
				public void success() {
					signInCloud(identity , listener);
				}
			});
			return;
		}
		// A failed precheck is reported as ERROR_NETWORK_INVALID, which differs from the
		// ERROR_NETWORK_ERROR used when the request itself fails.
		if (!firstCheck()) {
			if (listener != null)
				listener.onFailure("" + ERROR_NETWORK_INVALID);
			return;
		}
		
		HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IReceiveListener() {
			@Override
			public void onSuccess(byte[] buffer) throws Exception {
				// An empty body leaves _uid null, and the listener then receives null as its
				// success value.
				if (buffer != null && buffer.length > 0)
					_uid = new String(buffer).trim();
				if(listener != null)
					listener.onSuccess(_uid);
			}
			@Override
			public void onFailure(String error) {
				if(listener != null)
					listener.onFailure("" + ERROR_NETWORK_ERROR);
			}
		}, "v", "1", "a" , "uid", "appid", getAppID(), "unicode" , identity);
	}
	
	/**
	 * Fetches ranks 0 to 99 of one board through requestLeaderBoardsData, so the ten-minute cache
	 * applies, and shows them in a dialog; errors only produce a toast.
	 */
	@Override
	public void showLeaderBoards(final String leaderBoardId) {
		if(!facade.hasComplete){
			facade._addCompleteHandler(new ICompleteListener() {
				@Override
				public void success() {
					showLeaderBoards(leaderBoardId);
				}
			});
			return;
		}
		if (!firstCheck()) {
			return;
		}
		requestLeaderBoardsData(leaderBoardId, 0, 99, new OnDataLoadedListener() {
			@Override
			public void onSuccess(String data) {
				_showHLBoards(leaderBoardId, data);
			}
			@Override
			public void onFailure(String error) {
				CommonUtil.Toast("Leaderboard [" + leaderBoardId + "] error : " + error);
			}
		});
	}
	
	@Override
	public void showAllLeaderBoards() {
		if(!facade.hasComplete){
			facade._addCompleteHandler(new ICompleteListener() {
				@Override
				public void success() {
					showAllLeaderBoards();
				}
			});
			return;
		}
		if (!firstCheck()) {
			return;
		}
		// Ranks 0 to 99 of every board; this path has no cache.
		requestAllLeaderBoardsData(0, 99, new OnDataLoadedListener() {
			@Override
			public void onSuccess(String data) {
				_showHLBoards("Leaderboards", data);
			}
			@Override
			public void onFailure(String error) {
				CommonUtil.Toast("Leaderboards error : " + error);
			}
		});
	}

	// Shows the rows of one board ({"tag","list":[{"rank","name","uid","score"}]}) or of all ({"boards":[...]})
	private void _showHLBoards(final String title, final String data) {
		// Whatever was appended before a parse error is still shown.
		final StringBuilder text = new StringBuilder();
		try {
			JSONObject obj = new JSONObject(data);
			// A single-board response has no boards array, so it is wrapped as a one-element array
			// and both shapes share the loop; the [tag] header is written only for the multi-board
			// shape.
			JSONArray boards = obj.optJSONArray("boards");
			if (boards == null)
				boards = new JSONArray().put(obj);
			for (int i = 0; i < boards.length(); i++) {
				JSONObject board = boards.getJSONObject(i);
				if (obj.has("boards"))
					text.append(text.length() > 0 ? "\n" : "").append("[").append(board.optString("tag")).append("]\n");
				JSONArray list = board.optJSONArray("list");
				// A board without a list adds nothing; the null test sits in the loop condition.
				for (int j = 0; list != null && j < list.length(); j++) {
					JSONObject row = list.getJSONObject(j);
					String name = row.optString("name");
					// Example: rank 3, empty name, uid u7, score 120 gives the line "3. u7  120";
					// an empty name falls back to the uid.
					text.append(row.optInt("rank")).append(". ").append(name.length() > 0 ? name : row.optString("uid"))
							.append("  ").append(row.optLong("score")).append("\n");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// runOnUiThread runs at once on the UI thread and posts otherwise, so the dialog is built
		// correctly from any calling thread.
		_context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// When nothing was parsed, the message is "No scores yet".
				new AlertDialog.Builder(_context).setTitle(title)
						.setMessage(text.length() > 0 ? text.toString().trim() : "No scores yet")
						.setPositiveButton("OK", null).show();
			}
		});
	}

	/**
	 * Sends the score with empty info and no listener once a uid exists; if sign-in fails, the
	 * score is dropped without notice.
	 */
	@Override
	public void submitScore(final String leaderboardId, final long score) {
		if(!facade.hasComplete){
			facade._addCompleteHandler(new ICompleteListener() {
				@Override
				public void success() {
					submitScore(leaderboardId , score);
				}
			});
			return;
		}
		if (checkSignedHLCloud(new OnDataLoadedListener() {
			@Override
			public void onSuccess(String data) {
				submitScore(leaderboardId, score, "", null);
			}
			@Override
			public void onFailure(String error) {
			}
		})) {
			// Already signed in, so send now; the four-argument method repeats the facade, network
			// and sign-in checks.
			submitScore(leaderboardId, score, "", null);
		}
	}

	/**
	 * Sends action submit with the tag, the score as decimal text and the info string. The
	 * listener gets SUBMIT_RESULT.parseString of the trimmed body, or FAILURE when a check, the
	 * sign-in or the request fails.
	 */
	@Override
	public void submitScore(final String leaderboardId, final long score,
			final String data, final OnSubmitListener listener) {
		if(!facade.hasComplete){
			facade._addCompleteHandler(new ICompleteListener() {
				@Override
				public void success() {
					submitScore(leaderboardId , score , data , listener);
				}
			});
			return;
		}
		if (!firstCheck()) {
			if (listener != null)
				listener.onResult(SUBMIT_RESULT.FAILURE);
			return;
		}
		
		// One receive handler serves both the direct send and the send after sign-in.
		final IReceiveListener _listener = new IReceiveListener() {
			@Override
			public void onSuccess(byte[] buffer) throws Exception {
				String data = "";
				if (buffer != null && buffer.length > 0)
					data = new String(buffer).trim();
				
				if (listener != null)
					listener.onResult(SUBMIT_RESULT.parseString(data));
				
				// Any answered submit re-enables network leaderboard reads, so the next read
				// fetches fresh ranks instead of the cached page.
				canGetRank = true;
			}
			@Override
			public void onFailure(String error) {
				if (listener != null)
					listener.onResult(SUBMIT_RESULT.FAILURE);
			}
		};
		if (checkSignedHLCloud(new OnDataLoadedListener() {
			@Override
			public void onSuccess(String unused) {
				HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL,
						_listener, "v", "1", "a", "submit", "appid",
						getAppID(), "uid", _uid, "tag", leaderboardId, "score",
						String.valueOf(score), "info",
						data);
			}
			@Override
			public void onFailure(String error) {
				if (listener != null)
					listener.onResult(SUBMIT_RESULT.FAILURE);
			}
		}))
			HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, _listener,
					"v", "1", "a", "submit", "appid", getAppID(), "uid", _uid,
					"tag", leaderboardId, "score",
					String.valueOf(score), "info", data);
	}
	
	/**
	 * Reads ranks start to end of one board. Each page is stored locally, and for up to ten
	 * minutes after the last fetch later reads are answered from that store.
	 */
	@Override
	public void requestLeaderBoardsData(final String leaderBoardId,
			final int start, final int end, final OnDataLoadedListener listener) {
		if(!facade.hasComplete){
			facade._addCompleteHandler(new ICompleteListener() {
				@Override
				public void success() {
					requestLeaderBoardsData(leaderBoardId , start , end , listener);
				}
			});
			return;
		}
		if (!firstCheck()) {
			if (listener != null)
				listener.onFailure("" + ERROR_NETWORK_INVALID);
			return;
		}
		long now = System.currentTimeMillis();
		// Ten minutes is 600000 ms. Example: with a fetch at t, a call at t+5 min gives 300000,
		// which is not above the limit, so the cache answers; at t+11 min, 660000 is above it and
		// the network is used again.
		if(!canGetRank && now - PluginConfig.getDB(LAST_GET_LEADBOARD_DATA, 0l) > 10l * 60l * 1000l){
			canGetRank = true;
		}
		if(!canGetRank){
			// Key example: board lvl1 with start 0 and end 99 gives the prefix followed by
			// lvl1.0.99.
			String data = PluginConfig.getDB(LEADBOARD_DATA + leaderBoardId + "." + start + "." + end, "");
			// An empty or missing entry forces a fetch: canGetRank becomes true and the method
			// calls itself once, which then takes the network path below.
			if(data.length() < 1){
				canGetRank = true;
				requestLeaderBoardsData(leaderBoardId, start , end , listener);
			}else if(listener != null)
				listener.onSuccess(data);
			return;
		}
		// The time is saved before the request is sent; a failed request leaves canGetRank true,
		// so the next call fetches again anyway.
		PluginConfig.putDB(LAST_GET_LEADBOARD_DATA, now);
		final OnDataLoadedListener _listener = new OnDataLoadedListener() {
			@Override
			public void onSuccess(String data) {
				// Only a successful response turns cached mode on and stores the body under this
				// page's key.
				canGetRank = false;
				PluginConfig.putDB(LEADBOARD_DATA + leaderBoardId + "." + start + "." + end, data);
				if(listener != null)
					listener.onSuccess(data);
			}
			@Override
			public void onFailure(String error) {
				if(listener != null)
					listener.onFailure(error);
			}
		};
		if (checkSignedHLCloud(new OnDataLoadedListener() {
			@Override
			public void onSuccess(String unused) {
				HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(_listener),
						"v", "1", "a", "rank", "appid", getAppID(), "uid",
						_uid, "tag", leaderBoardId, "start",
						String.valueOf(start), "end",
						String.valueOf(end));
			}
			@Override
			public void onFailure(String error) {
				if (listener != null)
					listener.onFailure("" + ERROR_NOT_LOGIN);
			}
		}))
			HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(_listener),
					"v", "1", "a", "rank", "appid", getAppID(), "uid", _uid,
					"tag", leaderBoardId, "start",
					String.valueOf(start), "end",
					String.valueOf(end));
	}
	
	/**
	 * Uses the same cache scheme with action prev_rank and PREV. in the key, so the two weeks keep
	 * separate pages. canGetRank and the fetch time are shared, so a fresh read of either week
	 * switches both to cached mode.
	 */
	@Override
	public void requestPreWeekLeaderBoardsData(final String leaderBoardId,
			final int start, final int end, final OnDataLoadedListener listener) {
		if(!facade.hasComplete){
			facade._addCompleteHandler(new ICompleteListener() {
				@Override
				public void success() {
					requestPreWeekLeaderBoardsData(leaderBoardId , start , end , listener);
				}
			});
			return;
		}
		if (!firstCheck()) {
			if (listener != null)
				listener.onFailure("" + ERROR_NETWORK_INVALID);
			return;
		}
		long now = System.currentTimeMillis();
		if(!canGetRank && now - PluginConfig.getDB(LAST_GET_LEADBOARD_DATA, 0l) > 10l * 60l * 1000l){
			canGetRank = true;
		}
		if(!canGetRank){
			String data = PluginConfig.getDB(LEADBOARD_DATA + "PREV." + leaderBoardId + "." + start + "." + end, "");
			if(data.length() < 1){
				canGetRank = true;
				requestPreWeekLeaderBoardsData(leaderBoardId, start , end , listener);
			}else if(listener != null)
				listener.onSuccess(data);
			return;
		}
		PluginConfig.putDB(LAST_GET_LEADBOARD_DATA, now);
		final OnDataLoadedListener _listener = new OnDataLoadedListener() {
			@Override
			public void onSuccess(String data) {
				canGetRank = false;
				PluginConfig.putDB(LEADBOARD_DATA + "PREV." + leaderBoardId + "." + start + "." + end, data);
				if(listener != null)
					listener.onSuccess(data);
			}
			@Override
			public void onFailure(String error) {
				if(listener != null)
					listener.onFailure(error);
			}
		};
		if (checkSignedHLCloud(new OnDataLoadedListener() {
			@Override
			public void onSuccess(String unused) {
				HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(_listener),
						"v", "1", "a", "prev_rank", "appid", getAppID(), "uid",
						_uid, "tag", leaderBoardId, "start",
						String.valueOf(start), "end",
						String.valueOf(end));
			}
			@Override
			public void onFailure(String error) {
				if (listener != null)
					listener.onFailure("" + ERROR_NOT_LOGIN);
			}
		}))
			HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(_listener),
					"v", "1", "a", "prev_rank", "appid", getAppID(), "uid", _uid,
					"tag", leaderBoardId, "start",
					String.valueOf(start), "end",
					String.valueOf(end));
	}
	
	/**
	 * Action rank without a tag; showAllLeaderBoards reads the reply as a boards array. Nothing is
	 * cached here.
	 */
	@Override
	public void requestAllLeaderBoardsData(final int start, final int end,
			final OnDataLoadedListener listener) {
		if(!facade.hasComplete){
			facade._addCompleteHandler(new ICompleteListener() {
				@Override
				public void success() {
					requestAllLeaderBoardsData(start , end , listener);
				}
			});
			return;
		}
		if (!firstCheck()) {
			if (listener != null)
				listener.onFailure("" + ERROR_NETWORK_INVALID);
			return;
		}
		if (checkSignedHLCloud(new OnDataLoadedListener() {
			@Override
			public void onSuccess(String unused) {
				HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener),
						"v", "1", "a", "rank", "appid", getAppID(), "uid",
						_uid, "start", String.valueOf(start), "end",
						String.valueOf(end));
			}
			@Override
			public void onFailure(String error) {
				if (listener != null)
					listener.onFailure("" + ERROR_NOT_LOGIN);
			}
		}))
			HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener),
					"v", "1", "a", "rank", "appid", getAppID(), "uid", _uid,
					"start", String.valueOf(start), "end",
					String.valueOf(end));
	}

	/**
	 * Action count for one board; the result goes to the listener.
	 */
	@Override
	public void requestLeaderBoardsCount(final String leaderBoardId,
			final OnDataLoadedListener listener) {
		if(!facade.hasComplete){
			facade._addCompleteHandler(new ICompleteListener() {
				@Override
				public void success() {
					requestLeaderBoardsCount(leaderBoardId , listener);
				}
			});
			return;
		}
		if (!firstCheck()) {
			if (listener != null)
				listener.onFailure("" + ERROR_NETWORK_INVALID);
			return;
		}
		if (checkSignedHLCloud(new OnDataLoadedListener() {
			@Override
			public void onSuccess(String unused) {
				HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener),
						"v", "1", "a", "count", "appid", getAppID(), "uid", _uid, "tag", leaderBoardId);
			}
			@Override
			public void onFailure(String error) {
				if (listener != null)
					listener.onFailure("" + ERROR_NOT_LOGIN);
			}
		}))
			HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener),
					"v", "1", "a", "count", "appid", getAppID(), "uid", _uid, "tag", leaderBoardId);
	}

	/**
	 * Action title for one board in the given language code.
	 */
	@Override
	public void requestLeaderBoardsTitle(final String leaderBoardId,
			final String langCode, final OnDataLoadedListener listener) {
		if(!facade.hasComplete){
			facade._addCompleteHandler(new ICompleteListener() {
				@Override
				public void success() {
					requestLeaderBoardsTitle(leaderBoardId , langCode , listener);
				}
			});
			return;
		}
		if (!firstCheck()) {
			if (listener != null)
				listener.onFailure("" + ERROR_NETWORK_INVALID);
			return;
		}
		if (checkSignedHLCloud(new OnDataLoadedListener() {
			@Override
			public void onSuccess(String unused) {
				HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener),
						"v", "1", "a", "title", "appid", getAppID(), "uid",
						_uid, "tag", leaderBoardId, "lang", langCode);
			}
			@Override
			public void onFailure(String error) {
				if (listener != null)
					listener.onFailure("" + ERROR_NOT_LOGIN);
			}
		}))
			HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener),
					"v", "1", "a", "title", "appid", getAppID(), "uid", _uid,
					"tag", leaderBoardId, "lang", langCode);
	}
	
	/**
	 * The same title action without a tag, covering every board.
	 */
	@Override
	public void requestAllLeaderBoardsTitles(final String langCode,
			final OnDataLoadedListener listener) {
		if(!facade.hasComplete){
			facade._addCompleteHandler(new ICompleteListener() {
				@Override
				public void success() {
					requestAllLeaderBoardsTitles(langCode , listener);
				}
			});
			return;
		}
		if (!firstCheck()) {
			if (listener != null)
				listener.onFailure("" + ERROR_NETWORK_INVALID);
			return;
		}
		if (checkSignedHLCloud(new OnDataLoadedListener() {
			@Override
			public void onSuccess(String unused) {
				HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener),
						"v", "1", "a", "title", "appid", getAppID(), "uid",
						_uid, "lang", langCode);
			}
			@Override
			public void onFailure(String error) {
				if (listener != null)
					listener.onFailure("" + ERROR_NOT_LOGIN);
			}
		}))
			HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener),
					"v", "1", "a", "title", "appid", getAppID(), "uid", _uid  
					, "lang", langCode);
	}
	
	/**
	 * Action feedback with the contact type's string form, the contact and the content sent as
	 * data.
	 */
	@Override
	public void feedbackCloud(final CONTACT_TYPE type, final String contact,
			final String content, final OnDataLoadedListener listener) {
		if(!facade.hasComplete){
			facade._addCompleteHandler(new ICompleteListener() {
				@Override
				public void success() {
					feedbackCloud(type , contact , content , listener);
				}
			});
			return;
		}
		if (!firstCheck()) {
			if (listener != null)
				listener.onFailure("" + ERROR_NETWORK_INVALID);
			return;
		}
		if (checkSignedHLCloud(new OnDataLoadedListener() {
			@Override
			public void onSuccess(String unused) {
				HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener),
						"v", "1", "a", "feedback", "appid", getAppID(), "uid",
						_uid, "type", type.toString(), "contact", contact, "data",
						content);
			}
			@Override
			public void onFailure(String error) {
				if (listener != null)
					listener.onFailure("" + ERROR_NOT_LOGIN);
			}
		}))
			HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener),
					"v", "1", "a", "feedback", "appid", getAppID(), "uid", _uid,
					"type", type.toString(), "contact", contact, "data", content);
	}

	/**
	 * Returns the last mail version stored by checkMailData, or 0 when none is stored or the
	 * preferences cannot be opened, since any exception is swallowed.
	 */
	private int getMailVersion(){
		int ver = 0;
		try{
		ver = getDB().getInt("MAIL_VERSION", 0x00);
		}catch(Exception e){
			
		}
		return ver;
	}
	
	/**
	 * Saves the integer v of a mail-list response as MAIL_VERSION and returns the text unchanged.
	 * On any failure (not JSON, no integer v, no preferences) it returns {} instead, so the result
	 * is always JSON. commit() writes before returning.
	 */
	private String checkMailData(String data){
		try{
			SharedPreferences db = getDB();
			JSONObject oMailCloudData = new JSONObject(data);
			int version = oMailCloudData.getInt("v");
			db.edit().putInt("MAIL_VERSION", version).commit();
		}catch(Exception e){
			data = "{}";
		}
		return data;
	}
	
	/**
	 * Action mail_list with start, end and the stored mail version; the body passes through
	 * checkMailData, so the new version is saved before the listener sees the data.
	 */
	@Override
	public void requestMail(final int start, final int end,
			final OnDataLoadedListener listener) {
		if(!facade.hasComplete){
			facade._addCompleteHandler(new ICompleteListener() {
				@Override
				public void success() {
					requestMail(start ,end ,listener);
				}
			});
			return;
		}
		if (!firstCheck()) {
			if (listener != null)
				listener.onFailure("" + ERROR_NETWORK_INVALID);
			return;
		}
		final IReceiveListener _listener = new IReceiveListener() {
			@Override
			public void onSuccess(byte[] buffer) throws Exception {
				String data = "";
				if (buffer != null && buffer.length > 0)
					data = new String(buffer).trim();
				if(listener != null)
					listener.onSuccess(checkMailData(data));
			}
			@Override
			public void onFailure(String error) {
				if(listener != null)
					listener.onFailure("" + ERROR_NETWORK_ERROR);
			}
		};
		if (checkSignedHLCloud(new OnDataLoadedListener() {
			@Override
			public void onSuccess(String unused) {
				HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, _listener, "v", "1", "a", "mail_list", "appid",
						getAppID(), "uid", _uid, "start",
						String.valueOf(start), "end",
						String.valueOf(end), "version",
						String.valueOf(getMailVersion()));
			}
			@Override
			public void onFailure(String error) {
				if (listener != null)
					listener.onFailure("" + ERROR_NOT_LOGIN);
			}
		}))
			HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, _listener, "v", "1", "a", "mail_list", "appid",
					getAppID(), "uid", _uid, "start", String.valueOf(start), "end",
					String.valueOf(end), "version",
					String.valueOf(getMailVersion()));
	}

	/**
	 * Action mail_check_sync with the stored mail version. A trimmed body of exactly 1 means true;
	 * any other body, or a failed check or request, means false.
	 */
	@Override
	public void requestHasNewMail(final OnVerifiedListener listener) {
		if(!facade.hasComplete){
			facade._addCompleteHandler(new ICompleteListener() {
				@Override
				public void success() {
					requestHasNewMail(listener);
				}
			});
			return;
		}
		if (!firstCheck()) {
			if (listener != null)
				listener.onVerified(false);
			return;
		}
		final IReceiveListener _listener = new IReceiveListener() {
			@Override
			public void onSuccess(byte[] buffer) throws Exception {
				String data = "";
				if (buffer != null && buffer.length > 0)
					data = new String(buffer).trim();
				if(listener != null)
					listener.onVerified(data.equals("1"));
			}
			@Override
			public void onFailure(String error) {
				if(listener != null)
					listener.onVerified(false);
			}
		};
		if (checkSignedHLCloud(new OnDataLoadedListener() {
			@Override
			public void onSuccess(String unused) {
				HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, _listener, "v", "1", "a", "mail_check_sync",
						"appid", getAppID(), "uid", _uid, "version" ,
						String.valueOf(getMailVersion()));
			}
			@Override
			public void onFailure(String error) {
				if (listener != null)
					listener.onVerified(false);
			}
		}))
			HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, _listener, "v", "1", "a", "mail_check_sync",
					"appid", getAppID(), "uid", _uid, "version" ,
					String.valueOf(getMailVersion()));
	}

	/**
	 * Action mail_get for one mail id, with the same rule that only 1 means true.
	 */
	@Override
	public void verifyMail(final int mailId, final OnVerifiedListener listener) {
		if(!facade.hasComplete){
			facade._addCompleteHandler(new ICompleteListener() {
				@Override
				public void success() {
					verifyMail(mailId ,listener);
				}
			});
			return;
		}
		if (!firstCheck()) {
			if (listener != null)
				listener.onVerified(false);
			return;
		}
		final IReceiveListener _listener = new IReceiveListener() {
			@Override
			public void onSuccess(byte[] buffer) throws Exception {
				String data = "";
				if (buffer != null && buffer.length > 0)
					data = new String(buffer).trim();
				if(listener != null)
					listener.onVerified(data.equals("1"));
			}
			@Override
			public void onFailure(String error) {
				if(listener != null)
					listener.onVerified(false);
			}
		};
		if (checkSignedHLCloud(new OnDataLoadedListener() {
			@Override
			public void onSuccess(String unused) {
				HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, _listener, "v", "1", "a", "mail_get", "appid",
						getAppID(), "uid", _uid, "mid", String.valueOf(mailId));
			}
			@Override
			public void onFailure(String error) {
				if (listener != null)
					listener.onVerified(false);
			}
		}))
			HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, _listener, "v", "1", "a", "mail_get", "appid",
					getAppID(), "uid", _uid, "mid", String.valueOf(mailId));
	}

	/**
	 * Unlike the other signed requests this skips firstCheck, though signInCloud runs that check
	 * when a sign-in is needed. The request carries only the app id but still waits for a uid.
	 */
	@Override
	public void requestNotice(final OnDataLoadedListener listener) {
		if(!facade.hasComplete){
			facade._addCompleteHandler(new ICompleteListener() {
				@Override
				public void success() {
					requestNotice(listener);
				}
			});
			return;
		}
		if (checkSignedHLCloud(new OnDataLoadedListener() {
			@Override
			public void onSuccess(String unused) {
				HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener),
						"v", "1", "a", "notice", "appid", getAppID());
			}
			@Override
			public void onFailure(String error) {
				if (listener != null)
					listener.onFailure("" + ERROR_NOT_LOGIN);
			}
		}))
			HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener),
					"v", "1", "a", "notice", "appid", getAppID());
	}

	/**
	 * Shows the image at imgPath as a centred overlay with a countdown to end, given in seconds
	 * since the epoch. Nothing happens if the activity is null or the file is missing. All view
	 * work runs on the UI thread, and any exception during setup is only logged.
	 */
	private void _showHLSales(final Activity context , final int idx ,final int type , final int billingId  , final int end, final String imgPath) {
		if(context != null && new File(imgPath).exists()){
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject paymentInfo = Facade.Instance().paymentInfo();
						// Repeat is true when the payment info has no entry for this billing id or
						// the entry has no repeat field; only a value of 0 or less turns it off.
						JSONObject obj = paymentInfo.optJSONObject(String.valueOf(billingId));
						boolean tmpRepeat = true;
						if(obj != null)
							tmpRepeat = obj.optInt("repeat" , 1) > 0;
						final boolean repeat = tmpRepeat;
						// A one-time offer already bought, as recorded by the payment callback
						// below, is not shown again.
						if(!repeat && PluginConfig.getDB("BILLING_SUCCESS_" + billingId, false))
							return;
						Resources res = context.getResources();
						String pkg = context.getPackageName();
						// The layout is looked up by name at run time, and the views inside are
						// found by tag: lefttime, imgview, closebtn and, optionally, _animation.
						FrameLayout frame = (FrameLayout) context.getLayoutInflater().inflate(res.getIdentifier("i_vy_ad_sales", "layout", pkg), null);
						// set dialog
						if (rootLayout == null) {
							if (windowLayoutParams == null)
								windowLayoutParams = new WindowManager.LayoutParams();
							rootLayout = new RelativeLayout(context);
						}
						rootLayout.setClickable(true);
						rootLayoutParams = new android.widget.RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
									WindowManager.LayoutParams.WRAP_CONTENT);
						
						// Added to the activity's content only the first time; after that it
						// already has a parent and is just cleared and refilled.
						if(rootLayout.getParent() == null)
							context.getWindow()
								.addContentView(rootLayout, windowLayoutParams);
						rootLayout.removeAllViews();
						rootLayoutParams.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
						rootLayout.addView(frame, rootLayoutParams);
						rootLayout.bringToFront();
						rootLayout.bringChildToFront(frame);
						// ARGB colour: black with alpha 0xB3 out of 0xFF, dimming the screen
						// behind the image.
						frame.setBackgroundColor(0xB3000000);
						rootLayout.setVisibility(View.VISIBLE);

						// Scales from half size to full about the centre in 300 ms with overshoot;
						// fillAfter keeps the final scale.
						Animation anim = new ScaleAnimation(0.5f , 1 , 0.5f , 1 , Animation.RELATIVE_TO_SELF,
			                    0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
				        anim.setDuration(300);
				        anim.setFillAfter(true);
				        anim.setInterpolator(new OvershootInterpolator());
				        View view = rootLayout.findViewWithTag("_animation");
				        if(view != null)
				        	view.startAnimation(anim);
				        else
				        	rootLayout.startAnimation(anim);
						
						// It means the view is shown
						Facade.Instance().trackEvent("SALES_SHOW", String.valueOf(idx), 0l);
						
						final TextView text = (TextView) frame.findViewWithTag("lefttime");
						final boolean isZh = Facade.getLangCode().startsWith("zh");
						// Only one countdown runs, because the previous timer is cancelled before
						// a new one is created.
						if(salesTimer != null)
							salesTimer.cancel();
						salesTimer = new Timer();
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
								context.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// end is in seconds, so the current time in milliseconds
										// is divided by 1000 before subtracting.
										int left = (int) (end - (System.currentTimeMillis() / 1000));
										
										// Once end has passed, the text shows expired and the
										// timer stops itself.
										if(left < 0){
											text.setText(isZh ? "已到期！" : "Has Expired!");
											salesTimer.cancel();
											salesTimer.purge();
										} else {
											String str = isZh ? "剩余" : "Left ";
											int days = 0 , hours = 0 , minutes = 0 , seconds = 0;
											// Example: left = 90061 gives days 1 (86400), then
											// hours 1 (3600), minutes 1 (60) and seconds 1, shown
											// as "Left 1 days 01:01:01".
											if(left >= 24 * 60 * 60){
												days = left / (24 * 60 * 60);
												left = left - days * (24 * 60 * 60);
											}
											if(left >= 3600){
												hours = left / 3600;
												left = left - hours * 3600;
											}
											if(left >= 60){
												minutes = left / 60;
												left = left - minutes * 60;
											}
											seconds = left;
											
											if(days > 0)
												str +=  "" + days + (isZh ? "天零" : " days ");
											
											// Each field is padded to two digits; hours stay below
											// 24 because whole days were taken out first.
											str += "" + (hours > 9 ? hours : ("0" + hours)) + ":"
													+ (minutes > 9 ? minutes : ("0" + minutes)) + ":"
													+ (seconds > 9 ? seconds : ("0" + seconds));
											text.setText(str);
										}
									}
								});
							}
						};
						// The first tick runs at once and then every second. Timer tasks run on
						// the timer's own thread, hence the runOnUiThread inside.
						salesTimer.schedule(task, 0, 1000);
						
						ImageView adImage = (ImageView) frame.findViewWithTag("imgview");
						// Decoded into a full-size Bitmap with no sampling.
						FileInputStream imgStream = new FileInputStream(imgPath);
						Bitmap adbmp = BitmapFactory.decodeStream(imgStream);
						imgStream.close();
						adImage.setImageBitmap(adbmp);
						adImage.setClickable(true);
						adImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Custom offers go to the game through onSalesClick with the
								// billing id; every other type starts billing through the facade.
								if (type == TYPE_SALES_CUSTOM) {
									if(onSalesClick != null)
										onSalesClick.callback(String.valueOf(billingId));
									rootLayout.removeAllViews();
									rootLayout.setVisibility(View.GONE);
								}else{
									// For one-time offers a payment callback is installed before
									// billing starts, so a success stores BILLING_SUCCESS_ plus
									// the pay id and the offer stays hidden afterwards.
									if(!repeat){
										Facade.Instance().setPaymentCallback(new IPaymentResult() {
											@Override
											public void onTimesOut(int payId, Object... arg1) {}
											@Override
											public void onSuccess(int payId, Object... arg1) {
												// Remember that this billing id has already succeeded
												PluginConfig.putDB("BILLING_SUCCESS_" + payId, true);			
												PluginConfig.saveDB();
											}
											@Override
											public void onFailure(int payId, Object... arg1) {}
											@Override
											public void onCancel(int payId, Object... arg1) {}
										});
									}
									Facade.Instance().doBilling(billingId);
								}
								// Every image click is tracked and closes the overlay, whichever
								// branch ran.
								Facade.Instance().trackEvent("SALES_CLICK", String.valueOf(idx), 0l);
								salesTimer.cancel();
								rootLayout.removeAllViews();
								rootLayout.setVisibility(View.GONE);
							}
						});
						final View btn = rootLayout.findViewWithTag("closebtn");
						btn.setClickable(true);
						// Closing stops the countdown and hides the overlay without tracking an
						// event or starting billing.
						btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								salesTimer.cancel();
								rootLayout.removeAllViews();
								rootLayout.setVisibility(View.GONE);
							}
						});
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Used only by custom-type offers when their image is clicked.
	 */
	@Override
	public void setOnSalesClick(ICallbackListener callback) {
		onSalesClick = callback;
	}
	
	@Override
	public void requestSales(final int idx, final boolean autoShow, final OnDataLoadedListener listener) {
		// Uses the facade's language code, parsed into LANG_CODE.
		requestSales(idx, LANG_CODE.parse(Facade.getLangCode()), autoShow, listener);
	}
	
	/**
	 * Action sales for slot idx and the language, with no sign-in. A response with a non-empty url
	 * counts as success and goes raw to the listener; an empty body, a missing url or bad JSON
	 * reports ERROR_CONTENT_INVALID.
	 */
	@Override
	public void requestSales(final int idx, final LANG_CODE lang, final boolean autoShow, final OnDataLoadedListener listener) {
		if(!facade.hasComplete){
			facade._addCompleteHandler(new ICompleteListener() {
				@Override
				public void success() {
					requestSales(idx , lang , autoShow , listener);
				}
			});
			return;
		}
		if (!firstCheck()) {
			if (listener != null)
				listener.onFailure("" + ERROR_NETWORK_INVALID);
			return;
		}
		HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IReceiveListener() {
			@Override
			public void onSuccess(byte[] buffer) throws Exception {
				String data = "";
				if (buffer != null && buffer.length > 0) {
					data = new String(buffer).trim();
					try{
						JSONObject obj = new JSONObject(data);
						String url = obj.optString("url");
						if(url != null && url.length() > 0){
							if(listener != null)
								listener.onSuccess(data);
							
							// With autoShow set, the image is shown now if it is already on disk,
							// or after a download. id serves as the billing id and end as the
							// countdown end in seconds.
							if(autoShow){
								final int id = obj.getInt("id");
								final int end = obj.getInt("end");
								final int type = obj.getInt("type");
								String filepath;
								// External storage when it is mounted, otherwise the app's private
								// files directory.
								if (Environment.getExternalStorageState().equals(
										Environment.MEDIA_MOUNTED))
									filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.samplevendor/p/";
								else
									filepath = _context.getFilesDir().getAbsolutePath() + "/p/";
								// The file name is CommonUtil.md5 of the url, so the same url maps
								// to the same stored file and a new url gets a new download.
								final String filename = CommonUtil.md5(url);
								final File file = new File(filepath + filename);
								// Already stored, so the download is skipped.
								if(file.exists() && file.isFile()){
									_showHLSales(_context, idx , type , id , end, file.getAbsolutePath());
									return;
								}
								final String tip = obj.optString("tip");
								DownloadTask task = new DownloadTask();
								task.setUrl(url);
						        task.setDownloadSavePath(file.getAbsolutePath());
						        task.setId(filename);
								task.setName(filename);
								// Only success and failure are acted on; the other download
								// callbacks are empty.
								DownloadManager.getInstance().addDownloadTask(task, new DownloadListener() {
									@Override
									public void onDownloadUpdated(DownloadTask task, long size, long speed) {}
									@Override
									public void onDownloadSuccessed(DownloadTask task) {
									    _showHLSales(_context, idx , type , id , end, file.getAbsolutePath());
									}
									@Override
									public void onDownloadStart(DownloadTask task) {}
									@Override
									public void onDownloadRetry(DownloadTask task) {}
									@Override
									public void onDownloadResumed(DownloadTask task) {}
									@Override
									public void onDownloadPaused(DownloadTask task) {}
									@Override
									public void onDownloadFailed(DownloadTask task) {
										// On failure, a toast shows the url and task status, then
										// the optional tip from the response.
										CommonUtil.Toast("Download [" + task.getUrl() + "] error : " + task.getStatus());
										if(tip != null && tip.length() > 0)
											CommonUtil.Toast(tip);
									}
									@Override
									public void onDownloadCanceled(DownloadTask task) {}
								});
							}
							
							// Returning here skips the failure report below, which is reached only
							// when no usable url was found.
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Reached for an empty body, a missing url or a parse error.
				if(listener != null){
					PluginUtils.println(data);
					listener.onFailure("" + ERROR_CONTENT_INVALID);
				}
			}

			@Override
			public void onFailure(String error) {
				if (listener != null)
					listener.onFailure("" + ERROR_NETWORK_ERROR);
			}
		}, "v", "1", "a", "sales", "appid", getAppID() , "lang" , lang.toString(), "idx", String.valueOf(idx));
	}
	
	/**
	 * Action msectime with only the app id; it needs no sign-in.
	 */
	@Override
	public void requestMSecTime(final OnDataLoadedListener listener) {
		if(!facade.hasComplete){
			facade._addCompleteHandler(new ICompleteListener() {
				@Override
				public void success() {
					requestMSecTime(listener);
				}
			});
			return;
		}
		if (!firstCheck()) {
			if (listener != null)
				listener.onFailure("" + ERROR_NETWORK_INVALID);
			return;
		}
		HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener),
				"v", "1", "a", "msectime", "appid", getAppID());
	}
	
	/**
	 * Action extra for a version number; it needs no sign-in.
	 */
	@Override
	public void requestExtra(final int version,
			final OnDataLoadedListener listener) {
		if(!facade.hasComplete){
			facade._addCompleteHandler(new ICompleteListener() {
				@Override
				public void success() {
					requestExtra(version,listener);
				}
			}); 
			return;
		}
		if (!firstCheck()) {
			if (listener != null)
				listener.onFailure("" + ERROR_NETWORK_INVALID);
			return;
		}
		HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener),
				"v", "1", "a", "extra", "appid", getAppID(), "version",
				String.valueOf(version));
	}
	
	/**
	 * The same extra action narrowed to one key.
	 */
	@Override
	public void requestExtra(final int version , final String key , final OnDataLoadedListener listener){
		if(!facade.hasComplete){
			facade._addCompleteHandler(new ICompleteListener() {
				@Override
				public void success() {
					requestExtra(version ,key,listener);
				}
			}); 
			return;
		}
		if (!firstCheck()) {
			if (listener != null)
				listener.onFailure("" + ERROR_NETWORK_INVALID);
			return;
		}
		HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener),
				"v", "1", "a", "extra", "appid", getAppID(), "version",
				String.valueOf(version) , "key" , key);
	}

	/**
	 * Action name with only the uid reads the stored name; submitName uses the same action with a
	 * name value added.
	 */
	@Override
	public void requestName(final OnDataLoadedListener listener) {
		if(!facade.hasComplete){
			facade._addCompleteHandler(new ICompleteListener() {
				@Override
				public void success() {
					requestName(listener);
				}
			}); 
			return;
		}
		if (!firstCheck()) {
			if (listener != null)
				listener.onFailure("" + ERROR_NETWORK_INVALID);
			return;
		}
		if (checkSignedHLCloud(new OnDataLoadedListener() {
			@Override
			public void onSuccess(String unused) {
				HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener),
						"v", "1", "a", "name", "appid", getAppID(), "uid", _uid);
			}
			@Override
			public void onFailure(String error) {
				if (listener != null)
					listener.onFailure("" + ERROR_NOT_LOGIN);
			}
		}))
			HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener),
					"v", "1", "a", "name", "appid", getAppID(), "uid", _uid);
	}

	/**
	 * The listener gets SUBMIT_RESULT.parseString of the trimmed body, or FAILURE when a check,
	 * the sign-in or the request fails.
	 */
	@Override
	public void submitName(final String name, final OnSubmitListener listener) {
		if(!facade.hasComplete){
			facade._addCompleteHandler(new ICompleteListener() {
				@Override
				public void success() {
					submitName(name ,listener);
				}
			}); 
			return;
		}
		if (!firstCheck()) {
			if (listener != null)
				listener.onResult(SUBMIT_RESULT.FAILURE);
			return;
		}
		final IReceiveListener _listener = new IReceiveListener() {
			@Override
			public void onSuccess(byte[] buffer) throws Exception {
				String data = "";
				if (buffer != null && buffer.length > 0)
					data = new String(buffer).trim();
				if (listener != null)
					listener.onResult(SUBMIT_RESULT.parseString(data));
			}
			@Override
			public void onFailure(String error) {
				if (listener != null)
					listener.onResult(SUBMIT_RESULT.FAILURE);
			}
		};
		if (checkSignedHLCloud(new OnDataLoadedListener() {
			@Override
			public void onSuccess(String unused) {
				HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL,
						_listener, "v", "1", "a", "name", "appid",
						getAppID(), "uid", _uid, "name", name);
			}
			@Override
			public void onFailure(String error) {
				if (listener != null)
					listener.onResult(SUBMIT_RESULT.FAILURE);
			}
		}))
			HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, _listener,
					"v", "1", "a", "name", "appid", getAppID(), "uid", _uid,
					"name", name);
	}
	
	@Override
	public void requestUserData(OnDataLoadedListener listener) {
		// compress defaults to true.
		requestUserData(true , listener);
	}

	/**
	 * Action userdata with only the uid reads the saved data; saveUserData adds a data value to
	 * the same action.
	 */
	@Override
	public void requestUserData(final boolean compress, final OnDataLoadedListener listener) {
		if(!facade.hasComplete){
			facade._addCompleteHandler(new ICompleteListener() {
				@Override
				public void success() {
					requestUserData(compress , listener);
				}
			}); 
			return;
		}
		if (!firstCheck()) {
			if (listener != null)
				listener.onFailure("" + ERROR_NETWORK_INVALID);
			return;
		}
		if (checkSignedHLCloud(new OnDataLoadedListener() {
			@Override
			public void onSuccess(String unused) {
				HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener),
						"v", "1", "a", "userdata", "appid", getAppID(), "uid",
						_uid);
			}
			@Override
			public void onFailure(String error) {
				if (listener != null)
					listener.onFailure("" + ERROR_NOT_LOGIN);
			}
		}))
			HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, new IvyHttpReceiveHandler(listener),
					"v", "1", "a", "userdata", "appid", getAppID(), "uid", _uid);
	}

	@Override
	public void saveUserData(final String data, final OnSubmitListener listener) {
		// compress defaults to true.
		saveUserData(data, true, listener);
	}
	
	@Override
	public void saveUserData(final String data, final boolean compress, final OnSubmitListener listener) {
		if(!facade.hasComplete){
			facade._addCompleteHandler(new ICompleteListener() {
				@Override
				public void success() {
					saveUserData(data , compress , listener);
				}
			}); 
			return;
		}
		// Null or empty data fails before any network check or request.
		if (data == null || data.length() < 1) {
			if (listener != null)
				listener.onResult(SUBMIT_RESULT.FAILURE);
			return;
		}
		if (!firstCheck()) {
			if (listener != null)
				listener.onResult(SUBMIT_RESULT.FAILURE);
			return;
		}
		
		final String _data;
		// With compress set, the text passes through CommonUtil.compress before sending; otherwise
		// it is sent as given.
		if(compress){
			_data = CommonUtil.compress(data);
		}else{
			_data = data;
		}
		
		final IReceiveListener _listener = new IReceiveListener() {
			@Override
			public void onSuccess(byte[] buffer) throws Exception {
				String data = "";
				if (buffer != null && buffer.length > 0)
					data = new String(buffer).trim();
				if (listener != null)
					listener.onResult(SUBMIT_RESULT.parseString(data));
			}
			@Override
			public void onFailure(String error) {
				if (listener != null)
					listener.onResult(SUBMIT_RESULT.FAILURE);
			}
		};
		if (checkSignedHLCloud(new OnDataLoadedListener() {
			@Override
			public void onSuccess(String unused) {
				HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL,
						_listener, "v", "1", "a", "userdata", "appid",
						getAppID(), "uid", _uid, "data", _data);
			}
			@Override
			public void onFailure(String error) {
				if (listener != null)
					listener.onResult(SUBMIT_RESULT.FAILURE);
			}
		}))
			HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL, _listener,
					"v", "1", "a", "userdata", "appid", getAppID(), "uid", _uid,
					"data", _data);
	}
	
	/**
	 * Action verify with the code. A trimmed body of 1 means valid; any other body, or any failed
	 * check, sign-in or request, means not valid.
	 */
	@Override
	public void verifyCode(final String code, final OnVerifiedListener listener) {
		if(!facade.hasComplete){
			facade._addCompleteHandler(new ICompleteListener() {
				@Override
				public void success() {
					verifyCode(code , listener);
				}
			});
			return;
		}
		if (!firstCheck()) {
			if (listener != null)
				listener.onVerified(false);
			return;
		}
		final IReceiveListener _listener = new IReceiveListener() {
			@Override
			public void onSuccess(byte[] buffer) throws Exception {
				String data = "";
				if (buffer != null && buffer.length > 0)
					data = new String(buffer).trim();
				if(listener != null)
					listener.onVerified(data.equals("1"));
			}
			@Override
			public void onFailure(String error) {
				if (listener != null)
					listener.onVerified(false);
			}
		};
		if (checkSignedHLCloud(new OnDataLoadedListener() {
			@Override
			public void onSuccess(String unused) {
				HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL,
						_listener, "v", "1", "a", "verify", "appid",
						getAppID(), "uid", _uid, "code", code);
			}

			@Override
			public void onFailure(String msg) {
				if (listener != null)
					listener.onVerified(false);
			}
		}))
			HttpHelper.makeRequest(true, PluginConfig.CLOUD_API_URL,
					_listener, "v", "1", "a", "verify", "appid", getAppID(),
					"uid", _uid, "code", code);
	}
}
