/*
 * Loads the native library named by the nativehost system property. It then checks that each kind
 * of JNIApi call leads to the matching native callback, whose text the test looks for in the
 * captured output. answers() starts a fresh capture, runs the call, clicks the positive button of
 * the newest dialog when asked, then polls until the text appears. Cloud calls go to the server
 * whose base URL StandInServer.start() returns, set as CLOUD_API_URL before any of them.
 */
package com.h.a.z.u;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.h.a.z.u.df.PluginConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;
import support.UnityMessages;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A native game, the native host example's library, hears each kind of JNIApi answer. */
@RunWith(RobolectricTestRunner.class)
public class JNIApiNativeTest {

	static void answers(String expected, Runnable call, boolean press) throws InterruptedException {
		UnityMessages.capture();
		call.run();
		if (press) {
			shadowOf(Looper.getMainLooper()).idle();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// Polls for up to 10_000_000_000 ns, that is 10 seconds, draining the main looper every 20
		// ms so that answers arriving from other threads get delivered.
		for (long end = System.nanoTime() + 10_000_000_000L; System.nanoTime() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (UnityMessages.output().contains(expected)) {
				return;
			}
		}
		throw new AssertionError("no " + expected + " in " + UnityMessages.output());
	}

	@Test
	public void eachKindOfAnswerReachesTheNativeGame() throws Exception {
		// Loaded before any JNIApi call so that the native side is in place when answers arrive.
		System.load(System.getProperty("nativehost"));
		String server = StandInServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Facade4Unity.OnCreate(activity);
		Facade.Instance().onResume(activity, null); // a native game hands no Unity listener
		PluginConfig.CLOUD_API_URL = server + "/cloud";

		// Billing and free coins open dialogs, so these two pass true to have the positive button
		// clicked.
		answers("native onPaymentResult(0, 1)", () -> JNIApi.doBilling(1), true);
		answers("native onFreeCoin(50)", JNIApi::showFreeCoin, true);
		// Trailing ", " makes this a prefix match; the rest of the arguments are left unchecked.
		answers("native onDataLoadedSuccess(0, ", () -> JNIApi.signInIvyCloud("native-player"), false);
		answers("native onDataLoadedFailure(2, 10002)", () -> JNIApi.requestIvyLeaderBoardsData("level1", 5, 2), false);
		answers("native hasNewMail(", JNIApi::requestIvyHasNewMail, false);
		answers("native onVerifyCode(true)", () -> JNIApi.verifyIvyCode("WELCOME"), false);
		answers("native onVerifyMail(false)", () -> JNIApi.verifyIvyMail("no-such-code"), false);
	}
}
