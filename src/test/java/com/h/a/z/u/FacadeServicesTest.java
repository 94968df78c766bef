/*
 * Drives the SDK's services through the static Facade4Unity entry points in a Robolectric
 * activity. Results are checked as FacadeListener messages, toasts, dialogs, started intents and
 * notifications. start() calls OnCreate before capturing, so each test sees only what its own
 * calls send. Dialog flows finish only after press() clicks a button and drains the main looper.
 * Timed work runs only as idle(ms) moves the looper clock forward, which is how the schedule and
 * notification tests control when callbacks fire. Tests that change PluginConfig.CONF_SETTING save
 * the string first and put it back afterwards.
 */
package com.h.a.z.u;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.h.a.z.u.ads.IAd;
import com.h.a.z.u.df.PluginConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import support.UnityMessages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's services: ads, free coins, more games and web, share, Google services, tracking, boost, schedules. */
@RunWith(RobolectricTestRunner.class)
public class FacadeServicesTest {
	Activity activity;
	/**
	 * Task ids in the order their callbacks fired; the schedule test compares its toString against
	 * expected sequences.
	 */
	final List<String> fired = new ArrayList<String>();
	final Facade.IScheduleCallback cb = new Facade.IScheduleCallback() {
		@Override
		public void onSchedule(String taskId) {
			fired.add(taskId);
		}
	};

	@Before
	public void start() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Facade4Unity.OnCreate(activity);
		UnityMessages.capture();
	}

	static boolean told(String method, String arg) {
		// For example told("OnBannerShow", "RIGHT_BOTTOM") looks for
		// "UnitySendMessage(FacadeListener, OnBannerShow, RIGHT_BOTTOM)" anywhere in the captured
		// output.
		return UnityMessages.output().contains("UnitySendMessage(FacadeListener, " + method + ", " + arg + ")");
	}

	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idle(long ms) {
		// Moves the main looper's clock forward by ms and runs every task that falls due on the
		// way, so delays add up across calls.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void bannerShowsWhereAskedAndReports() {
		Facade4Unity.ShowBanner(5, 9);
		// The banner is found by its position tag, which also tells where ShowBanner(5, 9) placed
		// it.
		View banner = activity.getWindow().getDecorView().findViewWithTag(IAd.AD_POS.RIGHT_BOTTOM);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(Gravity.RIGHT | Gravity.BOTTOM, params.gravity);
		// Height is compared in pixels with a delta of 1 to absorb rounding; at density 1.0 it is
		// 250.
		assertEquals(250 * activity.getResources().getDisplayMetrics().density, params.height, 1);
		banner.performClick();
		Facade4Unity.CloseBanner();
		assertTrue(told("OnBannerShow", "RIGHT_BOTTOM") && told("OnBannerClick", "RIGHT_BOTTOM") && told("OnBannerHide", "RIGHT_BOTTOM"));
		// CloseBanner must remove the view as well as report OnBannerHide.
		assertNull(banner.getParent());
	}

	@Test
	public void interstitialIsTheMessageBox() {
		// The test expects 100 to be reported as GAME_START and to show as a dialog.
		Facade4Unity.ShowInterstitial(100);
		assertTrue(told("OnInterstitialShow", "GAME_START"));
		press(DialogInterface.BUTTON_NEGATIVE);
		// The negative button hides with "0" and toasts "continue".
		assertTrue(told("OnInterstitialHide", "0"));
		assertEquals("continue", ShadowToast.getTextOfLatestToast());
		// once closed, hiding it again tells nothing more
		UnityMessages.capture();
		Facade4Unity.HideAd(2);
		assertEquals("", UnityMessages.output());
		Facade4Unity.ShowInterstitial(104);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("YES", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The exit dialog is dismissed so it is not left showing.
		exit.dismiss();
	}

	@Test
	public void showAdRelaysModeAndPosition() {
		Facade4Unity.ShowAd(2, 102);
		Facade4Unity.HideAd(2);
		Facade4Unity.ShowAd(1, 7);
		Facade4Unity.HideAd(1);
		// The show and hide arguments are "mode:position", e.g. ShowAd(2, 102) gives "2:102".
		assertTrue(told("AdOnShow", "2:102") && told("AdOnHide", "2:102"));
		assertTrue(told("AdOnShow", "1:7") && told("AdOnHide", "1:7"));
	}

	@Test
	public void adsFailWhenOffOrDisabledForThePosition() {
		Facade4Unity.SetAdEnabled(false);
		assertFalse(Facade4Unity.GetAdEnabled());
		// Ads are off globally, so this banner must fail; it is reported as MIDDLE_BOTTOM.
		Facade4Unity.ShowBanner(8);
		Facade4Unity.SetAdEnabled(true);
		String setting = PluginConfig.CONF_SETTING;
		// Only the START_AD slot is disabled, so 100 (GAME_START) fails while 101 still shows as
		// GAME_PAUSE.
		PluginConfig.setSetting(PluginConfig.SETTING_IDX.START_AD, IAd.INTERSTITIAL_MODE.DISABLE);
		Facade4Unity.ShowInterstitial(100);
		Facade4Unity.ShowInterstitial(101);
		PluginConfig.CONF_SETTING = setting;
		assertTrue(told("OnBannerFailed", "MIDDLE_BOTTOM"));
		assertTrue(told("OnInterstitialFailed", "GAME_START"));
		assertTrue(told("OnInterstitialShow", "GAME_PAUSE"));
		// Closes the GAME_PAUSE dialog that was still open.
		press(DialogInterface.BUTTON_NEUTRAL);
	}

	@Test
	public void freeCoinsReachTheResumeListener() {
		assertTrue(Facade4Unity.HasFreeCoin());
		// OnResume comes before ShowFreeCoin so that the reward reaches the resume listener.
		Facade4Unity.OnResume();
		Facade4Unity.ShowFreeCoin();
		press(DialogInterface.BUTTON_POSITIVE);
		// 50 matches the free_coin value that FacadeStartTest reads from the config asset.
		assertTrue(told("GetFreeGoldSuccess", "50"));
		assertEquals("You have got 50 free golds!", ShadowToast.getTextOfLatestToast());
		String setting = PluginConfig.CONF_SETTING;
		PluginConfig.setSetting(PluginConfig.SETTING_IDX.FREECOIN, IAd.INTERSTITIAL_MODE.DISABLE);
		assertFalse(Facade4Unity.HasFreeCoin());
		PluginConfig.CONF_SETTING = setting;
	}

	@Test
	public void moreGamesWebAndStore() {
		assertTrue(Facade4Unity.IsHasMoreGame());
		assertEquals("http://more.example/games", Facade4Unity.GetMoreUrl());
		// false opens the URL as an activity intent; true, below, loads it into a WebView inside a
		// dialog.
		Facade4Unity.ShowMoreGame(false);
		assertEquals(Uri.parse("http://more.example/games"), started().getData());
		Facade4Unity.ShowMoreGame(true);
		Dialog web = ShadowDialog.getLatestDialog();
		WebView view = find((ViewGroup) web.getWindow().getDecorView(), WebView.class);
		assertEquals("http://more.example/games", shadowOf(view).getLastLoadedUrl());
		web.dismiss();
		Facade4Unity.Rate();
		// Rate starts a store intent whose data ends with "details?id=" and the app's own package.
		assertTrue(started().getDataString().endsWith("details?id=" + activity.getPackageName()));
	}

	/**
	 * Depth-first search in child order, testing each child before descending into it; returns the
	 * first match, or null when none is found.
	 */
	static <T> T find(ViewGroup group, Class<T> type) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			T found = child instanceof ViewGroup ? find((ViewGroup) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void shareSendsTextAndScreenCapture() {
		Facade4Unity.Share("Title", "Content", false);
		// The started activity is a chooser, and the actual send intent is inside its
		// EXTRA_INTENT.
		Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Content", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("text/plain", send.getType());
		Facade4Unity.Share(true);
		send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", send.getType());
		Uri pic = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The screen capture must be written to a non-empty file that the stream URI points at.
		assertTrue(new File(pic.getPath()).length() > 0);
	}

	@Test
	public void googleAchievementsLoadWhatWasReported() {
		Facade4Unity.UnlockAchievement("first_win");
		Facade4Unity.IncrementAchievement("collector", 3);
		Facade4Unity.LoadAchievements();
		String out = UnityMessages.output();
		// Unlocked gives type 0, state 0; the increment of 3, on the next line, gives type 1,
		// state 2, curSteps 3. Both checks are prefixes, so fields after these are not compared.
		assertTrue(out.contains("OnLoadAchievementsComplete, [{\"id\":\"first_win\",\"name\":\"first_win\",\"desc\":\"\",\"type\":0,\"state\":0,"));
		assertTrue(out.contains("{\"id\":\"collector\",\"name\":\"collector\",\"desc\":\"\",\"type\":1,\"state\":2,\"curSteps\":3,"));
		Facade4Unity.SubmitScore("lb1", 1200);
		assertEquals("Submit Google Score : 1200", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void trackingReachesTheHelpers() {
		Facade4Unity.TrackEvent("shop", "buy", "sword", 2L);
		assertEquals("Umeng onEvent : shop, {action=buy, label=sword}, 2", ShadowToast.getTextOfLatestToast());
		Facade4Unity.Boost();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Boost : freed "));
	}

	@Test
	public void schedulesRunAtTheTimeAndLoop() {
		// "once" is due at 1000 ms; "loop" first at 500 ms, then every 1000 ms, so at 500, 1500,
		// 2500 and on.
		Facade4Unity.scheduleDelay("once", 1000, cb);
		Facade4Unity.scheduleDelay("loop", 500, 1000, cb);
		idle(900);
		assertEquals("[loop]", fired.toString());
		// The clock reaches 900 + 1700 = 2600 ms, passing once at 1000 and loop at 1500 and 2500,
		// hence the four entries.
		idle(1700);
		assertEquals("[loop, once, loop, loop]", fired.toString());
		assertTrue(Facade4Unity.cancelSchedule("loop"));
		// The first cancel removes the task and returns true; nothing is left for the second, so
		// it returns false.
		assertFalse(Facade4Unity.cancelSchedule("loop"));
		Calendar now = Calendar.getInstance();
		// Milliseconds since midnight by the default Calendar; at 10:30:15 it is
		// ((10*60+30)*60+15)*1000 = 37,815,000.
		long inDay = ((now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)) * 60 + now.get(Calendar.SECOND)) * 1000L;
		Facade4Unity.scheduleDelay("cleared", 100, cb);
		// Drops "cleared" before its 100 ms pass, so the count stays at 4 after the next idle.
		Facade4Unity.clearAllSchedule();
		Facade4Unity.scheduleAt("at", inDay + 2000, 0, cb);
		idle(900);
		assertEquals(4, fired.size());
		// 900 + 1200 = 2100 ms passes the 2000 ms offset given to scheduleAt, so "at" fires now
		// and not before.
		idle(1200);
		assertEquals("[loop, once, loop, loop, at]", fired.toString());
	}

	@Test
	public void notificationOpensTheUrl() {
		Facade4Unity.scheduleNotifDelay("n", 500, 0, "Event", "Starts now", "Game", "http://example.com/event");
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		idle(400);
		// At 400 ms the 500 ms delay has not passed, so nothing has been posted; after the next
		// 200 ms it has.
		assertEquals(0, shadowOf(nm).size());
		idle(200);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Event", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Starts now", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Game", n.extras.getString(Notification.EXTRA_SUB_TEXT));
		assertEquals(Uri.parse("http://example.com/event"), shadowOf(n.contentIntent).getSavedIntent().getData());
	}
}
