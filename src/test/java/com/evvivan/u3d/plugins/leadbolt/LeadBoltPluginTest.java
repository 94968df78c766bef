/*
 * Exercises LeadBoltPlugin under Robolectric, checking the messages it sends to Unity, the dialogs
 * and toasts it shows, and the notifications that its stored section id produces. setUp builds a
 * resumed activity, grants the two network permissions and sets an ANDROID_ID. It also clears the
 * plugin's static singleton and StringUtils' activity, starts capturing Unity messages, then calls
 * initSections, so every test starts from the same stored ids. Work the plugin posts to the main
 * looper runs only when idle() drains it, so calls whose effects are posted are followed by idle()
 * before asserting.
 */
package com.evvivan.u3d.plugins.leadbolt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import support.UnityMessages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeadBoltPluginTest {
	Activity activity;
	LeadBoltPlugin plugin;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so dialogs and toasts have
		// a live window to attach to.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// as on a device: the manifest's permissions are granted at install, and there is an ANDROID_ID
		shadowOf(activity.getApplication()).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a0e7b31d864");
		UnityPlayer.currentActivity = activity;
		// each test is a fresh app process: the singleton and the captured activity start anew
		ReflectionHelpers.setStaticField(LeadBoltPlugin.class, "instance", null);
		// StringUtils keeps its own static activity, which showDialog in
		// dialogButtonsReportTheirOwnChoice uses, so it is reset along with the singleton.
		StringUtils.activity = activity;
		// Capturing starts before getInstance and initSections, so any message sent while they run
		// is in the output too.
		UnityMessages.capture();
		plugin = LeadBoltPlugin.getInstance();
		// The first two ids serve types 0 and 1, which is why type 1 later shows "section 222".
		// The empty ids leave types such as 3 without a section, and the padded " 999 " is the
		// stored id, which the first test reads back trimmed as "999".
		plugin.initSections("111", "222", "", "", "", "", "", " 999 ");
		// Drained so the notification posted for the stored id exists before any test looks for
		// it.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean sent(String event, int type) {
		// Output builds up from capture(), so a match may come from any earlier call in the test;
		// for example sent("j", 1) looks for "UnitySendMessage(LeadboltAdAgent, j, 1)".
		return UnityMessages.output().contains("UnitySendMessage(LeadboltAdAgent, " + event + ", " + type + ")");
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	static AlertDialog shownAd() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null both when no dialog was ever built and when the latest one was dismissed, so
		// assertNull means nothing is on screen.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void initSectionsStoresAndLoadsTheReEngagementId() {
		assertEquals("999", LeadBoltPlugin.fetchReengagementId());
		assertEquals("section 999", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
		// a blank id clears the stored one
		plugin.initSections("111", "", "", "", "", "", "", " ");
		assertNull(LeadBoltPlugin.fetchReengagementId());
	}

	@Test
	public void showAdCachesThenShowsUnlessImmediate() {
		// With immediate true, the ad for type 0 only loads: the j message goes out, and there is
		// neither an a message nor a dialog.
		plugin.showAd(0, true);
		idle();
		assertTrue(sent("j", 0));
		assertFalse(sent("a", 0));
		assertNull(shownAd());

		plugin.showAd(1, false);
		idle();
		assertTrue(sent("j", 1) && sent("a", 1));
		assertEquals("section 222", shadowOf(shownAd()).getMessage());
		// The positive button of the shown ad is what makes the plugin send b for that type.
		shownAd().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(sent("b", 1));

		// a type with no section id loads nothing; an out-of-range type is the banner
		plugin.showAd(3, false);
		idle();
		assertFalse(sent("j", 3));
		assertEquals("Please supply a valid Leadbolt Section ID for APPWALL Ads", ShadowToast.getTextOfLatestToast());
		plugin.showAd(9, true);
		idle();
		assertTrue(sent("j", 0));
	}

	@Test
	public void notifyFailedShowsTheAdAndNotifyLoadedDestroysIt() {
		// Loads the type 0 ad first, so the failure below has a cached ad that it can show.
		plugin.showAd(0, true);
		idle();
		plugin.notifyFailedById(0);
		idle();
		assertTrue(sent("a", 0));
		assertNotNull(shownAd());

		plugin.notifyLoadedById(0);
		idle();
		assertNull(shownAd());
		// By now notifyLoadedById has destroyed the ad, so a second failure has nothing to show
		// and answers e instead.
		plugin.notifyFailedById(0);
		idle();
		assertTrue(sent("e", 0));
	}

	@Test
	public void disableAdsAnswersEAndLoadsNothingUntilEnabled() {
		// disableAds takes effect at once; isAdAllowed is read with no idle() in between.
		plugin.disableAds();
		assertFalse(plugin.isAdAllowed());
		plugin.showAd(1, false);
		idle();
		assertTrue(sent("e", 1));
		assertFalse(sent("j", 1));

		plugin.enableAds();
		assertTrue(plugin.isAdAllowed());
		plugin.showAd(1, false);
		idle();
		assertTrue(sent("j", 1));

		// a device that gives no ANDROID_ID
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		// With ANDROID_ID null, disableAds must still turn ads off.
		plugin.disableAds();
		assertFalse(plugin.isAdAllowed());
	}

	@Test
	public void dialogButtonsReportTheirOwnChoice() {
		final StringBuilder calls = new StringBuilder();
		DialogCallback callback = new DialogCallback() {
			public void onPositive(String message) { calls.append("positive "); }
			public void onNegative(String message) { calls.append("negative "); }
			public void onNeutral(String message) { calls.append("neutral "); }
		};
		// The three negative labels differ, yet each click must reach onNegative, which gives
		// three "negative " entries.
		for (String negative : new String[] {"SYS_NO", "Close", "SYS_CANCEL"}) {
			StringUtils.showDialog("data", 0, "", "Later", negative, "Title", "Message", callback);
			idle();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		}
		// An empty negative label with "Later" as the neutral label; only the neutral click
		// follows, adding the final "neutral ".
		StringUtils.showDialog("data", 0, "", "Later", "", "Title", "Message", callback);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("negative negative negative neutral ", calls.toString());
	}

	@Test
	public void bootBroadcastHandsTheStoredIdToTheSdk() {
		((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// at boot the app's process is new: no Unity activity
		UnityPlayer.currentActivity = null;
		// The broadcast goes through the application context, and receivers only run once the
		// looper is drained.
		activity.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		// The notification comes back from the stored id alone, with currentActivity null.
		assertEquals("section 999", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void missingSdkIsReported() {
		// An absent package name makes the SDK lookup fail for both showAd and initSections, so
		// each shows a toast (count 2) and nothing loads.
		plugin.leadboltPackageName = "com.absent";
		plugin.showAd(1, false);
		plugin.initSections("111", "222", "", "", "", "", "", "999");
		idle();
		assertFalse(sent("j", 1));
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Leadbolt SDK jar not found"));
	}
}
