/*
 * Runs the SDK around one current Activity. onCreate loads the JSON config, starts the analytics,
 * social, ranking and Google helpers and the optional payment adaptor, then runs any completion
 * handlers queued before it finished. Every dialog, view, share and tracking call uses the static
 * activity set by registerActivity, so one must be registered first. Billing, quit, more-games and
 * Google calls go to the adaptor or to the Google service when the config made one; otherwise they
 * fall back to local dialogs or do nothing. Ads are gated by a stored switch and per-position
 * settings, and schedules are Runnables kept by id on a main-thread Handler.
 */
package com.h.a.z.u;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h.a.z.u.ads.IAd;
import com.h.a.z.u.ads.IAdListener;
import com.h.a.z.u.df.PluginConfig;
import com.h.a.z.u.f.AbsPaymentAdaptor;
import com.h.a.z.u.f.IPaymentAdaptor;
import com.h.a.z.u.f.IPaymentResult;
import com.h.a.z.u.fb.FacebookHelper;
import com.h.a.z.u.free.IFreeResultListener;
import com.h.a.z.u.google.GoogleService;
import com.h.a.z.u.rank.RankUtil;
import com.h.a.z.u.talking.TalkingDataHelper;
import com.h.a.z.u.u.CommonUtil;
import com.h.a.z.u.u.PluginUtils;
import com.h.a.z.u.umeng.UMengHelper;
import com.h.a.z.u.umeng.UMengNotif;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * The SDK's core: Facade4Unity, JNIApi, IvyCloud and the payment adaptor all call this singleton.
 * Services with no network of their own (ads, free coins, share, schedules) are answered in place,
 * in the manner of the helpers: a placeholder view, a message box, a system intent or notification.
 */
public class Facade implements IAd {

	/**
	 * Built when the class loads, so Instance() never returns null and needs no lock.
	 */
	private static final Facade _instance = new Facade();
	/**
	 * Replaced on every registerActivity, including from onResume, so it holds the most recently
	 * registered activity.
	 */
	private static Activity _activity = null;

	public interface ICallbackListener {
		public void callback(String data);
	}

	public interface ICompleteListener {
		public void success();
	}

	public interface IScheduleCallback {
		public void onSchedule(String taskId);
	}

	/** True once onCreate has loaded the config and started the helpers. */
	public boolean hasComplete = false;
	/**
	 * Guarded by its own lock together with hasComplete, so each handler is either queued before
	 * onCreate drains the list or run at once, and runs exactly once.
	 */
	private final ArrayList<ICompleteListener> completeHandlers = new ArrayList<ICompleteListener>();

	/**
	 * Null when the config turns payment off; each use in this class checks for null and falls
	 * back or does nothing.
	 */
	private IPaymentAdaptor adaptor = null;
	private ICloudService googleService = null;
	private ICallbackListener activityCallback = null;
	private IFreeResultListener freeResultListener = null;

	/**
	 * showBanner closes the previous banner before storing a new one, so at most one placeholder
	 * is tracked.
	 */
	private View banner = null;
	private IAdListener bannerListener = null;
	/**
	 * A button tap closes the dialog without clearing this field, which is why hideAd also checks
	 * isShowing.
	 */
	private Dialog interstitial = null;
	private IAdListener interstitialListener = null;

	/**
	 * Uses the main looper, so scheduled callbacks always run on the UI thread, whatever thread
	 * scheduled them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Maps a task id to its Runnable. A looping task keeps its entry and reposts the same
	 * Runnable, so cancelSchedule can still find it and remove it from the handler.
	 */
	private final HashMap<String, Runnable> schedules = new HashMap<String, Runnable>();

	private Facade() {
	}

	public static Facade Instance() {
		return _instance;
	}

	/**
	 * Once onCreate has made an adaptor, the adaptor gets every later activity too, including the
	 * one from each onResume.
	 */
	public static void registerActivity(Activity activity) {
		_activity = activity;
		if (_instance.adaptor != null)
			_instance.adaptor.setContext(activity);
	}

	public static Activity getCurActivity() {
		return _activity;
	}

	public static IPaymentResult getBillingCallback() {
		return AbsPaymentAdaptor.getCallback();
	}

	public static String getLangCode() {
		return PluginUtils.lang();
	}

	/** The network's country, else the locale's, upper-case ("US"). */
	public static String getCountryCode(Context context) {
		// Starts empty, so a missing telephony service or an empty network country falls through
		// to the locale; e.g. no network country with a default locale of en_GB gives "GB".
		String code = "";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null && tm.getNetworkCountryIso() != null)
			code = tm.getNetworkCountryIso();
		if (code.length() == 0)
			code = Locale.getDefault().getCountry();
		// Locale.US keeps upper-casing stable under default locales with special casing rules,
		// such as Turkish.
		return code.toUpperCase(Locale.US);
	}

	public static void showQuitDlg(Activity activity, ICallbackListener listener) {
		// The dialog is built on the UI thread, so this returns before the dialog appears.
		activity.runOnUiThread(new QuitDialogRunnable(activity, listener));
	}

	/*======== start ========*/

	/**
	 * Loads the config, starts the helpers and the payment adaptor, then runs the handlers that
	 * were queued while the SDK was not ready, and last tells the caller.
	 */
	public void onCreate(Activity activity, ICallbackListener activityCallback, ICompleteListener complete,
			boolean isUnity) {
		// At the first onCreate the adaptor is still null, so this only stores the activity.
		registerActivity(activity);
		this.activityCallback = activityCallback;
		// Loaded before anything below reads the config or its HAS_* flags.
		PluginConfig.load(activity);
		JSONObject conf = PluginConfig.getConfObject();
		UMengHelper.onCreate(activity, conf);
		TalkingDataHelper.onCreate(activity);
		TalkingDataHelper.setData(conf);
		FacebookHelper.onCreate(activity, conf);
		if (PluginConfig.HAS_GOOGLE_SERVICE) {
			googleService = new GoogleService();
			googleService.init(activity);
		}
		RankUtil.initialize(activity);
		UMengNotif.onCreate(activity);
		// Made only when the config enables payment; it receives the "billing" map from
		// paymentInfo, or an empty object when there is none.
		adaptor = PluginConfig.HAS_PAYMENT ? new AbsPaymentAdaptor() : null;
		if (adaptor != null)
			adaptor.onCreate(activity, paymentInfo());
		IvyCloud.Instance().onCreate(activity);
		// The flag is set and the queue copied under the lock, and the handlers run outside it. A
		// handler that adds another handler therefore has it run at once, not appended to the list
		// during the loop. A slow handler also does not block other threads.
		ArrayList<ICompleteListener> queued;
		synchronized (completeHandlers) {
			hasComplete = true;
			queued = new ArrayList<ICompleteListener>(completeHandlers);
			completeHandlers.clear();
		}
		for (ICompleteListener l : queued)
			l.success();
		// The caller's own listener runs last, after every handler queued earlier.
		if (complete != null)
			complete.success();
	}

	/** Runs l once the SDK has started (Unity's thread may queue while onCreate runs on the UI thread). */
	public void _addCompleteHandler(ICompleteListener l) {
		synchronized (completeHandlers) {
			if (!hasComplete) {
				completeHandlers.add(l);
				return;
			}
		}
		// Runs outside the lock, on the caller's thread.
		l.success();
	}

	/*======== config ========*/

	public int getAppId() {
		return PluginConfig.CONF_APPID;
	}

	public int getProperty(String key, int defValue) {
		JSONObject conf = PluginConfig.getConfObject();
		// Before the config is loaded, or when the key is missing or not numeric, defValue is
		// returned; optInt also turns "5" into 5.
		return conf != null ? conf.optInt(key, defValue) : defValue;
	}

	public String getProperty(String key, String defValue) {
		JSONObject conf = PluginConfig.getConfObject();
		return conf != null ? conf.optString(key, defValue) : defValue;
	}

	/** The billing items of the config ("billing"), keyed by billing id. */
	public JSONObject paymentInfo() {
		JSONObject conf = PluginConfig.getConfObject();
		JSONObject info = conf != null ? conf.optJSONObject("billing") : null;
		// Never null, so callers can read items without checks; a "billing" value that is not an
		// object also gives an empty object.
		return info != null ? info : new JSONObject();
	}

	public String paymentJson() {
		return paymentInfo().toString();
	}

	public int getPaymentType() {
		// -1 when no adaptor was made.
		return adaptor != null ? adaptor.getType() : -1;
	}

	/** The config's "xdata" text, or a named app's entry when it is an object. */
	public String getXData() {
		// optString returns any value as text, so an object-valued "xdata" comes back as its JSON
		// text.
		return getProperty("xdata", "");
	}

	public String getXData(String appName) {
		JSONObject conf = PluginConfig.getConfObject();
		JSONObject xdata = conf != null ? conf.optJSONObject("xdata") : null;
		// Empty when "xdata" is missing, is not an object, or has no entry for appName.
		return xdata != null ? xdata.optString(appName, "") : "";
	}

	/*======== lifecycle ========*/

	public void onStart() {
		if (adaptor != null)
			adaptor.onStart();
	}

	public void onResume(Activity activity, IFreeResultListener listener) {
		registerActivity(activity);
		freeResultListener = listener;
		if (adaptor != null)
			adaptor.onResume();
		UMengHelper.onResume(activity);
		TalkingDataHelper.onResume(activity);
		FacebookHelper.onResume();
	}

	public void onPause() {
		if (adaptor != null)
			adaptor.onPause();
		// onPause takes no activity, so it uses the one from the last registerActivity.
		UMengHelper.onPause(_activity);
		TalkingDataHelper.onPause(_activity);
		FacebookHelper.onPause();
	}

	public void pause() {
		onPause();
	}

	public void onStop() {
		if (adaptor != null)
			adaptor.onStop();
	}

	public void onDestroy() {
		if (adaptor != null)
			adaptor.onDestroy();
		FacebookHelper.onDestroy();
		TalkingDataHelper.onKill();
	}

	/*======== quit ========*/

	public void onQuit() {
		onQuit(null);
	}

	/** The adaptor shows the quit dialog; without one, Facade shows it. */
	public void onQuit(ICallbackListener listener) {
		// When the caller gives a listener it always gets Facade's own dialog, which can report
		// back to it; only without a listener may the adaptor handle the quit.
		if (adaptor != null && listener == null) {
			adaptor.onQuit();
			return;
		}
		showQuitDlg(_activity, listener);
	}

	/*======== billing ========*/

	public void setPaymentCallback(IPaymentResult callback) {
		AbsPaymentAdaptor.setCallback(callback);
	}

	public void doBilling(int billingId) {
		if (adaptor != null)
			adaptor.doBilling(billingId);
		else
			showBillingDialog(billingId);
	}

	/**
	 * With no adaptor, count and cp are dropped and only the billing id is shown.
	 */
	public void doBilling(int billingId, int count, String cp) {
		if (adaptor != null)
			adaptor.doBilling(billingId, count, cp);
		else
			showBillingDialog(billingId);
	}

	/** With payment off in the config: Facade's own confirmation, Yes or No. */
	private void showBillingDialog(final int billingId) {
		// Posted to the UI thread, so doBilling can be called from any thread.
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Not cancelable, so Back or a tap outside cannot close it without an answer.
				new AlertDialog.Builder(_activity).setTitle("Do Billing").setMessage("Do Billing ID : " + billingId)
						.setPositiveButton("Yes", new BillingSuccessListener(billingId))
						.setNegativeButton("No", new BillingCancelListener(billingId)).setCancelable(false)
						.setOnKeyListener(new SearchKeyListener()).show();
			}
		});
	}

	public boolean isBillingPurchased(int billingId) {
		return adaptor != null && adaptor.isBillingPurchased(billingId);
	}

	public boolean isBillingSupported() {
		return adaptor != null && adaptor.isBillingSupported();
	}

	/*======== device ========*/

	public boolean isMusicOn() {
		// With no adaptor to ask, music counts as on.
		return adaptor == null || adaptor.isMusicOn();
	}

	/** ANDROID_ID; where the device gives none, an id made once and kept. */
	public String getUniqueIdentifier() {
		String id = Settings.Secure.getString(_activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The fallback id is stored under "UNIQUE_ID", so later calls and later runs return the
		// same value: a random UUID with its dashes removed, 32 hex characters.
		if (id == null || id.length() == 0) {
			id = PluginConfig.getDB("UNIQUE_ID", "");
			if (id.length() == 0) {
				id = UUID.randomUUID().toString().replace("-", "");
				PluginConfig.putDB("UNIQUE_ID", id);
			}
		}
		return id;
	}

	/*======== ads ========*/

	public void setAdEnabled(boolean enabled) {
		// Turning ads off also removes the banner now shown; turning them on shows nothing until
		// the next showBanner.
		PluginConfig.putDB("AD_ENABLED", enabled);
		if (!enabled)
			closeBanner();
	}

	public boolean getAdEnabled() {
		return PluginConfig.getDB("AD_ENABLED", true);
	}

	/**
	 * Each fixed game position has its own setting; every other position shares CUSTOM_AD.
	 */
	private static PluginConfig.SETTING_IDX settingOf(AD_POS pos) {
		switch (pos) {
		case GAME_START: return PluginConfig.SETTING_IDX.START_AD;
		case GAME_PAUSE: return PluginConfig.SETTING_IDX.PAUSE_AD;
		case GAME_PASSLEVEL: return PluginConfig.SETTING_IDX.PASSLEVEL_AD;
		case GAME_EXIT: return PluginConfig.SETTING_IDX.EXIT_AD;
		default: return PluginConfig.SETTING_IDX.CUSTOM_AD;
		}
	}

	private boolean canShow(PluginConfig.SETTING_IDX idx, IAdListener listener, AD_POS pos) {
		// Both the stored switch and the setting must allow the ad; otherwise the listener hears
		// onAdFailed and nothing is shown.
		if (getAdEnabled() && PluginConfig.getSetting(idx) != INTERSTITIAL_MODE.DISABLE.getMode())
			return true;
		if (listener != null)
			listener.onAdFailed(pos);
		return false;
	}

	@Override
	public void showAd(AD_MODE mode, AD_POS position, IAdListener listener) {
		if (mode == AD_MODE.BANNER)
			showBanner(position, listener);
		else
			showInterstitial(position, listener);
	}

	@Override
	public void showAd(AD_MODE mode, AD_POS position) {
		// Without a caller listener, an AdStatusListener built from the mode and position codes
		// receives the events.
		showAd(mode, position, new AdStatusListener(mode.getMode(), position.getPos()));
	}

	@Override
	public void hideAd(AD_MODE mode) {
		if (mode == AD_MODE.BANNER) {
			closeBanner();
		} else if (interstitial != null && interstitial.isShowing()) {
			interstitial.dismiss();
			interstitial = null;
			if (interstitialListener != null)
				interstitialListener.onAdHide();
		}
	}

	public void showBanner(AD_POS position, IAdListener listener) {
		showBanner(BANNER_SIZE.AUTO, position, listener);
	}

	/** A placeholder banner of the size asked (in dp), laid over the game at the position asked. */
	public void showBanner(BANNER_SIZE size, AD_POS position, IAdListener listener) {
		// Banners use the shared BANNER setting, not a per-position one.
		if (!canShow(PluginConfig.SETTING_IDX.BANNER, listener, position))
			return;
		// The old banner's onAdHide goes to the old listener before the new listener is stored.
		closeBanner();
		int w, h;
		switch (size) {
		case BANNER: w = 320; h = 50; break;
		case FULL_BANNER: w = 468; h = 60; break;
		case LARGE_BANNER: w = 320; h = 100; break;
		case LEADERBOARD: w = 728; h = 90; break;
		case MEDIUM_RECTANGLE: w = 300; h = 250; break;
		case WIDE_SKYSCRAPER: w = 160; h = 600; break;
		// AUTO spans the full width at 50 dp high.
		default: w = -1; h = 50; break;
		}
		// Codes 1-9 map to cells 0-8 of a 3x3 grid, read row by row from the top-left, e.g. code 3
		// is cell 2, top right. Any other code falls back to cell 7, the bottom middle.
		int cell = position.getPos() >= 1 && position.getPos() <= 9 ? position.getPos() - 1 : 7;
		int[] horizontal = {Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT};
		int[] vertical = {Gravity.TOP, Gravity.CENTER_VERTICAL, Gravity.BOTTOM};
		TextView view = new TextView(_activity);
		view.setText("AD " + size + " " + position);
		view.setContentDescription("banner");
		view.setGravity(Gravity.CENTER);
		view.setTextColor(0xFFFFFFFF);
		view.setBackgroundColor(0xFF1565C0);
		final IAdListener l = listener;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the tag of the banner stored at click time, or null when none is stored.
				if (l != null)
					l.onAdClick(banner != null ? banner.getTag() : null);
			}
		});
		// The tag carries the position, so closeBanner and clicks can report which banner it was.
		view.setTag(position);
		// Example: LEADERBOARD at code 3 is 728x90 dp, converted to pixels, in the top-right
		// corner.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : dp(w), dp(h),
				horizontal[cell % 3] | vertical[cell / 3]);
		// The view is laid over the activity's content, whose container is a FrameLayout, hence
		// the gravity params. This is not posted to the UI thread, so showBanner must be called
		// there.
		_activity.addContentView(view, params);
		banner = view;
		bannerListener = listener;
		if (listener != null)
			listener.onAdShow(position);
	}

	public void closeBanner() {
		if (banner == null)
			return;
		// A banner already detached has no parent; removal is skipped but the listener still hears
		// onAdHide.
		ViewGroup parent = (ViewGroup) banner.getParent();
		if (parent != null)
			parent.removeView(banner);
		Object pos = banner.getTag();
		// Cleared before the callback, so an onAdHide that calls showBanner or closeBanner finds
		// no banner.
		banner = null;
		if (bannerListener != null)
			bannerListener.onAdHide(pos);
	}

	private int dp(int value) {
		// Example: 50 dp at density 2.0 gives 100 px; the cast truncates, so at density 1.33 it
		// gives 66.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				_activity.getResources().getDisplayMetrics());
	}

	/**
	 * The message box: Continue and Rate close it; at GAME_EXIT its Yes ends the game.
	 */
	public void showInterstitial(AD_POS position, IAdListener listener) {
		// Each position checks its own setting through settingOf.
		if (!canShow(settingOf(position), listener, position))
			return;
		// The previous dialog closes, but its listener hears no onAdHide.
		if (interstitial != null)
			interstitial.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(_activity).setCancelable(false)
				.setOnKeyListener(new SearchKeyListener())
				.setNegativeButton("CONTINUE", new ContinueClickListener(listener))
				.setNeutralButton("RATE", new RateClickListener(listener));
		if (position == AD_POS.GAME_EXIT)
			builder.setTitle("EXIT").setMessage("Are you sure to exit?")
					.setPositiveButton("YES", new ExitClickListener());
		else
			builder.setTitle("AD").setMessage("Interstitial ad : " + position);
		// show() builds and shows on the calling thread, so unlike doBilling this must be called
		// on the UI thread.
		interstitial = builder.show();
		interstitialListener = listener;
		if (listener != null)
			listener.onAdShow(position);
	}

	/*======== free coins ========*/

	public boolean hasFreeCoin() {
		// The same two checks as canShow, applied to the FREECOIN setting, with no listener to
		// tell.
		return getAdEnabled() && PluginConfig.getSetting(PluginConfig.SETTING_IDX.FREECOIN) != INTERSTITIAL_MODE.DISABLE.getMode();
	}

	/**
	 * The offer in place: its Get button wins the config's "free_coin" coins (50 when not set),
	 * which go to the listener of the last onResume, or to the native game.
	 */
	public void showFreeCoin() {
		// Read before posting, so the dialog text and the reward use one value.
		final int coin = getProperty("free_coin", 50);
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(_activity).setTitle("FREE COINS").setMessage("Get " + coin + " free coins?")
						.setPositiveButton("GET", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The reward takes exactly one path: the Java listener when one is
								// set, else the native callback.
								if (freeResultListener != null)
									freeResultListener.onResult(coin);
								else
									JNIApi.onFreeCoin(coin);
							}
						}).setNegativeButton("CLOSE", null).show();
			}
		});
	}

	/*======== more games, web, store ========*/

	public String getMoreUrl() {
		return PluginConfig.CONF_MORE_URL;
	}

	public boolean isHasMoreGame() {
		// A null or empty URL means there is no more-games entry.
		return getMoreUrl() != null && getMoreUrl().length() > 0;
	}

	public void showMoreGame() {
		showMoreGame(PluginConfig.SHOW_MORE_IN_WEBVIEW);
	}

	public void showMoreGame(boolean byWebView) {
		// Stops here when the adaptor reports it handled more games; otherwise the URL opens in
		// the in-app page or outside the app.
		if (adaptor != null && adaptor.moreGame())
			return;
		if (byWebView)
			showInWebView(getMoreUrl());
		else
			PluginUtils.loadUrl(_activity, getMoreUrl());
	}

	/** A full-screen dialog with a Close button, the address and the page. */
	public void showInWebView(String url) {
		// Not posted to the UI thread, so this must be called there.
		final Dialog dialog = new Dialog(_activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		LinearLayout layout = new LinearLayout(_activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button close = new Button(_activity);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		WebView web = new WebView(_activity);
		// A plain WebViewClient keeps link taps inside this WebView instead of passing them to a
		// browser.
		web.setWebViewClient(new WebViewClient());
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(url);
		TextView address = new TextView(_activity);
		address.setText(url);
		layout.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.addView(address);
		// Height 0 with weight 1 lets the page take all the height left below the button and the
		// address.
		layout.addView(web, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		dialog.setContentView(layout);
		dialog.show();
	}

	public void rate() {
		PluginUtils.rate(_activity);
	}

	public void gotoGooglePlay() {
		// Does exactly what rate() does.
		PluginUtils.rate(_activity);
	}

	/*======== share ========*/

	/** The system share sheet with the text; withPic adds a capture of the screen. */
	public void share(String title, String content, boolean withPic) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.setType("text/plain");
		// When the capture fails, the share goes on as plain text.
		if (withPic) {
			File file = capture();
			if (file != null) {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				intent.setType("image/png");
			}
		}
		_activity.startActivity(Intent.createChooser(intent, title));
	}

	public void share(boolean withPic) {
		String name = _activity.getApplicationInfo().loadLabel(_activity.getPackageManager()).toString();
		// The text is the app label, a space, then GOOGLE_URL followed by the package name.
		share(name, name + " " + PluginConfig.GOOGLE_URL + _activity.getPackageName(), withPic);
	}

	private File capture() {
		try {
			View root = _activity.getWindow().getDecorView();
			// At least 1x1, because createBitmap throws on a zero size when the window has not
			// been laid out yet.
			int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// Uses the external cache when there is one, else the internal cache; every share
			// overwrites the same file.
			File dir = _activity.getExternalCacheDir() != null ? _activity.getExternalCacheDir() : _activity.getCacheDir();
			File file = new File(dir, "share.png");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// Readable by all, so the receiving app can open the file.
			file.setReadable(true, false);
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception gives null, and the caller then shares text only.
			return null;
		}
	}

	/*======== Google services ========*/

	public boolean hasAuthorised() {
		// False before onCreate or when the config has no Google service; each Google call below
		// does nothing then.
		return googleService != null && googleService.hasAuthorised();
	}

	public void login() {
		signIn();
	}

	public void signIn() {
		if (googleService != null)
			googleService.signIn();
	}

	public void signOut() {
		if (googleService != null)
			googleService.signOut();
	}

	public void showLeaderBoards(String rankId) {
		if (googleService != null)
			googleService.showLeaderBoards(rankId);
	}

	public void showAllLeaderBoards() {
		if (googleService != null)
			googleService.showAllLeaderBoards();
	}

	public void submitScore(String rankId, long score) {
		if (googleService != null)
			googleService.submitScore(rankId, score);
	}

	public void loadAchievements(ICloudService.OnAchievementLoadedListener listener) {
		if (googleService != null)
			googleService.loadAchievements(listener);
	}

	public void showAchievements() {
		if (googleService != null)
			googleService.showAchievements();
	}

	public void unlockAchievement(String achievement) {
		if (googleService != null)
			googleService.unlockAchievement(achievement);
	}

	public void revealAchievement(String achievement) {
		if (googleService != null)
			googleService.revealAchievement(achievement);
	}

	public void incrementAchievement(String achievement, int numSteps) {
		if (googleService != null)
			googleService.incrementAchievement(achievement, numSteps);
	}

	public void saveToCloud(int keyNum, String data) {
		if (googleService != null)
			googleService.saveToCloud(keyNum, data);
	}

	public void loadFromCloud(int keyNum) {
		if (googleService != null)
			googleService.loadFromCloud(keyNum);
	}

	/*======== tracking ========*/

	public void trackView(String screenName) {
		UMengHelper.onPageStart(screenName);
		TalkingDataHelper.onPageStart(screenName);
	}

	public void trackEvent(String category, String action, Long value) {
		trackEvent(category, action, null, value);
	}

	/**
	 * Each event goes to both analytics helpers; a null value counts as 0, and a null label is
	 * left out of the map.
	 */
	public void trackEvent(String category, String action, String label, Long value) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", action);
		if (label != null)
			map.put("label", label);
		UMengHelper.onEvent(_activity, category, map, value != null ? value.intValue() : 0);
		TalkingDataHelper.onEvent(category, action, map);
	}

	public void trackException(String description, boolean fatal) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("description", description);
		map.put("fatal", String.valueOf(fatal));
		UMengHelper.onEvent(_activity, "exception", map);
		TalkingDataHelper.onError(new Throwable(description));
	}

	public void trackSocial(String network, String action, String target) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("network", network);
		map.put("action", action);
		map.put("target", target);
		UMengHelper.onEvent(_activity, "social", map);
		TalkingDataHelper.onEvent("social", network, map);
	}

	public void trackTiming(String category, long intervalMilliseconds, String name, String label) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("label", label);
		// The cast to int keeps the interval exact only up to about 24.8 days (2,147,483,647 ms).
		UMengHelper.onEvent(_activity, category, map, (int) intervalMilliseconds);
		TalkingDataHelper.onEvent(category, name, map);
	}

	public void sendTJEvent(String eventName) {
		UMengHelper.onEvent(_activity, eventName);
		TalkingDataHelper.onEvent(eventName);
	}

	/*======== boost ========*/

	/** Frees what memory the game can and tells how much the device has free. */
	public void boost() {
		Runtime runtime = Runtime.getRuntime();
		// Heap in use before and after System.gc(), which is only a hint; max keeps the freed
		// amount from going negative.
		long before = runtime.totalMemory() - runtime.freeMemory();
		System.gc();
		long freed = Math.max(0, before - (runtime.totalMemory() - runtime.freeMemory()));
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) _activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		// The shifts turn bytes into KB and MB, e.g. 3,145,728 freed bytes shows as 3072 KB.
		CommonUtil.Toast("Boost : freed " + (freed >> 10) + " KB, " + (info.availMem >> 20) + " MB free");
	}

	/*======== schedules ========*/

	public void scheduleDelay(String taskId, long delayMs, long loopMs, IScheduleCallback cb) {
		schedule(taskId, delayMs, loopMs, cb);
	}

	/** timeInDay is milliseconds after midnight, local time: today's, or tomorrow's when past. */
	public void scheduleAt(String taskId, long timeInDay, long loopMs, IScheduleCallback cb) {
		schedule(taskId, delayTo(timeInDay), loopMs, cb);
	}

	public void scheduleNotifDelay(String taskId, long delayMs, String title, String content, String appName) {
		scheduleNotifDelay(taskId, delayMs, 0L, title, content, appName, null);
	}

	public void scheduleNotifDelay(String taskId, long delayMs, long loopMs, String title, String content, String appName) {
		scheduleNotifDelay(taskId, delayMs, loopMs, title, content, appName, null);
	}

	public void scheduleNotifDelay(String taskId, long delayMs, long loopMs, String title, String content, String appName,
			String url) {
		schedule(taskId, delayMs, loopMs, new NotifCallback(title, content, appName, url));
	}

	public void scheduleNotifAt(String taskId, long timeInDay, long loopMs, String title, String content, String appName,
			String url) {
		schedule(taskId, delayTo(timeInDay), loopMs, new NotifCallback(title, content, appName, url));
	}

	public boolean cancelSchedule(String taskId) {
		Runnable task = schedules.remove(taskId);
		if (task == null)
			return false;
		handler.removeCallbacks(task);
		return true;
	}

	public void clearAllSchedule() {
		for (Runnable task : schedules.values())
			handler.removeCallbacks(task);
		schedules.clear();
	}

	/**
	 * Example: at 22:00, a timeInDay of 28,800,000 (08:00) is already past today, so it moves to
	 * the next day and the delay is 10 h. A time equal to now also moves a day, so the delay is
	 * never 0.
	 */
	private static long delayTo(long timeInDay) {
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long at = c.getTimeInMillis() + timeInDay;
		if (at <= now)
			at += 24L * 60 * 60 * 1000;
		return at - now;
	}

	/** A task replaces the one of the same id; it runs again every loopMs when that is above 0. */
	private void schedule(final String taskId, long delayMs, final long loopMs, final IScheduleCallback cb) {
		// Cancelling first keeps one Runnable per id, so rescheduling an id never leaves an older
		// copy posted.
		cancelSchedule(taskId);
		Runnable task = new Runnable() {
			@Override
			public void run() {
				// The repost happens before the callback, so a callback that cancels its own id
				// also removes the repost.
				if (loopMs > 0)
					handler.postDelayed(this, loopMs);
				else
					schedules.remove(taskId);
				cb.onSchedule(taskId);
			}
		};
		schedules.put(taskId, task);
		// A negative delay runs as soon as the main thread is free.
		handler.postDelayed(task, Math.max(0, delayMs));
	}

	/** Posts the notification; tapping it opens the url, or the game when there is none. */
	private class NotifCallback implements IScheduleCallback {
		private final String title, content, appName, url;

		NotifCallback(String title, String content, String appName, String url) {
			this.title = title;
			this.content = content;
			this.appName = appName;
			this.url = url;
		}

		@Override
		public void onSchedule(String taskId) {
			// _activity must be registered when this fires, since its class is the default launch
			// target.
			Context context = _activity.getApplicationContext();
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = url != null && url.length() > 0 ? new Intent(Intent.ACTION_VIEW, Uri.parse(url))
					: new Intent(context, _activity.getClass());
			// The id's hash is both the request code and the notification id, so repeating an id
			// updates one notification instead of stacking new ones.
			PendingIntent pi = PendingIntent.getActivity(context, taskId.hashCode(), intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Notification.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Creating a channel that already exists only updates its name, so it is done on
				// every post from Android 8.0 on.
				nm.createNotificationChannel(new NotificationChannel("sdk", appName, NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(context, "sdk");
			} else {
				builder = new Notification.Builder(context);
			}
			int icon = context.getApplicationInfo().icon;
			// Falls back to the system default icon when the app declares none (icon 0);
			// auto-cancel removes the notification once it is tapped.
			builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon).setContentTitle(title)
					.setContentText(content).setSubText(appName).setTicker(appName).setContentIntent(pi).setAutoCancel(true);
			nm.notify(taskId.hashCode(), builder.build());
		}
	}
}
