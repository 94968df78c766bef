/*
 * Calls the Facade4Unity entry points the way Unity would and checks config lookups, lifecycle
 * forwarding, quit and billing dialogs, device queries and the dialog helper. Results are read
 * from captured messages, the TalkingData log tag, toasts and the activity. start() begins
 * capturing before OnCreate, so the SdkInitSuccess message sent at start-up is in the output.
 * Dialog flows complete through press(), which clicks a button of the latest dialog and then
 * drains the main looper.
 */
package com.h.a.z.u;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.h.a.z.u.df.PluginConfig;
import com.h.a.z.u.fb.Facebook4Unity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import support.UnityMessages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's start, config, lifecycle, quit, billing, device and UI, Facebook; as Unity calls them. */
@RunWith(RobolectricTestRunner.class)
public class FacadeStartTest {
	Activity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityMessages.capture();
		Facade4Unity.OnCreate(activity);
	}

	static String unity(String method) {
		// A prefix only; callers append the expected argument and ")", e.g.
		// unity("PaymentOnSuccess") + "1:0)".
		return "UnitySendMessage(FacadeListener, " + method + ", ";
	}

	static void press(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startTellsUnityAndRunsQueuedHandlers() {
		assertTrue(UnityMessages.output().contains(unity("SdkInitSuccess") + "{\"com.example.game\":\"level=1\"})"));
		// before the SDK has started, a handler waits for onCreate (as IvyCloud's calls do)
		final int[] ran = {0};
		// With hasComplete false, _addCompleteHandler must hold the listener back; the second
		// OnCreate runs it exactly once and sets hasComplete again.
		Facade.Instance().hasComplete = false;
		Facade.Instance()._addCompleteHandler(new Facade.ICompleteListener() {
			@Override
			public void success() {
				ran[0]++;
			}
		});
		assertEquals(0, ran[0]);
		Facade4Unity.OnCreate(activity);
		assertEquals(1, ran[0]);
		assertTrue(Facade.Instance().hasComplete);
	}

	@Test
	public void configAnswersFromTheAsset() {
		assertEquals(1001, Facade4Unity.GetAppId());
		// The default's type picks the overload: an int default reads free_coin as 50, and a
		// missing key returns the default itself.
		assertEquals(50, Facade4Unity.GetProperty("free_coin", 7));
		assertEquals(7, Facade4Unity.GetProperty("absent", 7));
		assertEquals("http://more.example/games", Facade4Unity.GetProperty("moreurl", "x"));
		assertEquals("x", Facade4Unity.GetProperty("absent", "x"));
		assertTrue(Facade4Unity.GetConfData().contains("\"appid\":1001"));
		assertEquals(0, Facade4Unity.GetPaymentType());
		assertTrue(Facade4Unity.PaymentJson().contains("\"2\":{\"name\":\"Remove ads\""));
		assertEquals("level=1", Facade4Unity.GetXData("com.example.game"));
		// A package with no x-data answers "" rather than null.
		assertEquals("", Facade4Unity.GetXData("other"));
	}

	@Test
	public void lifecycleReachesTheHelpers() {
		// Clearing the log first leaves only these calls' entries under the tag.
		ShadowLog.clear();
		Facade4Unity.OnStart();
		Facade4Unity.OnResume();
		Facade4Unity.OnPause();
		Facade4Unity.Pause();
		Facade4Unity.OnStop();
		Facade4Unity.OnDestroy();
		StringBuilder seen = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TalkingData")) {
			seen.append(item.msg).append(' ');
		}
		// OnPause and Pause each log onPause, OnDestroy logs onKill, and OnStart and OnStop log
		// nothing under this tag.
		assertEquals("onResume onPause onPause onKill ", seen.toString());
	}

	@Test
	public void quitCancelTellsUnityAndYesFinishes() {
		Facade4Unity.OnQuit();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure to exit?", shadowOf(dialog).getMessage().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(UnityMessages.output().contains(unity("OnQuitCanceled")));
		// QUIT false keeps the process (its default true ends it after finishing)
		PluginConfig.putDB("QUIT", false);
		Facade4Unity.OnQuit();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void billingAnswersWhatTheUserChose() {
		// In billing dialogs positive means success, neutral failure and negative cancel; each
		// answer is "id:0".
		Facade4Unity.DoBilling(1);
		assertEquals("Do Billing ID : 1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		press(DialogInterface.BUTTON_NEUTRAL);
		Facade4Unity.DoBilling(2, 3, "cp");
		press(DialogInterface.BUTTON_NEGATIVE);
		String out = UnityMessages.output();
		assertTrue(out.contains(unity("PaymentOnFailure") + "1:0)"));
		assertTrue(out.contains(unity("PaymentOnCancel") + "2:0)"));
		assertFalse(out.contains("PaymentOnSuccess"));
		Facade4Unity.DoBilling(1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(UnityMessages.output().contains(unity("PaymentOnSuccess") + "1:0)"));
		assertTrue(Facade4Unity.IsBillingSupported());
	}

	@Test
	public void withPaymentOffFacadeAsksItselfAndNothingIsPurchased() {
		PluginConfig.HAS_PAYMENT = false;
		try {
			// OnCreate runs again so the facade picks up the payment flag; finally turns it back
			// on for later tests.
			Facade4Unity.OnCreate(activity);
			assertFalse(Facade4Unity.IsBillingPurchased(1));
			assertFalse(Facade4Unity.IsBillingSupported());
			Facade4Unity.DoBilling(1);
			press(DialogInterface.BUTTON_NEGATIVE);
			assertEquals("Do billing ID 1 cancel.", ShadowToast.getTextOfLatestToast());
		} finally {
			PluginConfig.HAS_PAYMENT = true;
		}
	}

	@Test
	public void deviceAndUi() {
		assertEquals("en", Facade4Unity.GetLangCode());
		Locale.setDefault(Locale.TRADITIONAL_CHINESE);
		// The code is language and country joined by a hyphen, so Traditional Chinese gives
		// "zh-TW".
		assertEquals("zh-TW", Facade4Unity.GetLangCode());
		Locale.setDefault(Locale.US);
		assertEquals("US", Facade4Unity.GetCountryCode());
		String id = Facade4Unity.GetUniqueIdentifier();
		assertTrue(id.length() > 0);
		// The identifier must be stable, with the same value on a repeat call.
		assertEquals(id, Facade4Unity.GetUniqueIdentifier());
		assertTrue(Facade4Unity.IsMusicOn());
		Facade4Unity.Toast("hello", true);
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		Facade4Unity.ShowAlertDialog("Title", "Message", "", "OK", "Cancel", true);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Title", shadowOf(dialog).getTitle().toString());
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// An empty neutral label leaves that button hidden (GONE).
		assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
	}

	@Test
	public void facebookLogin() {
		// onCreate must come before login, which reports the user id to Unity and shows a toast.
		Facebook4Unity.onCreate(activity);
		Facebook4Unity.login();
		assertTrue(UnityMessages.output().contains(unity("facebookLoginSuccess") + "Test_fb_id)"));
		assertEquals("Facebook login", ShadowToast.getTextOfLatestToast());
	}
}
