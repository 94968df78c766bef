/*
 * Drives IvyCloud end to end through the entry points a Unity game (Facade4Unity) or a native game
 * (JNIApi) uses, against the local cloud server started by StandInServer. Each answer is read back
 * from the standard output that UnityMessages captures. ask() clears that capture, runs the call,
 * then idles the main looper every 20 ms for up to ten seconds until a complete line for the
 * awaited message appears. popup() and dialog() poll the view tree and the latest alert dialog the
 * same way. Each test signs in its own identity and uses its own board tags.
 */
package com.h.a.z.u.cloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.h.a.z.u.Facade4Unity;
import com.h.a.z.u.IMyCloud;
import com.h.a.z.u.IvyCloud;
import com.h.a.z.u.JNIApi;
import com.h.a.z.u.df.PluginConfig;
import com.h.a.z.u.u.CommonUtil;
import com.h.a.z.u.u.HttpHelper;
import com.h.a.z.u.u.UnityMassager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import standin.StandInServer;
import support.UnityMessages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** IvyCloud's calls, made as Unity (Facade4Unity) or a native game (JNIApi) calls them, against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class IvyCloudTest {
	/**
	 * Base URL of the server, set on the first start() and reused to build CLOUD_API_URL before
	 * every test.
	 */
	static String server;
	static Activity activity; // one game start for the class: IvyCloud keeps its activity and uid

	@Before
	public void start() throws Exception {
		if (activity == null) {
			server = StandInServer.start();
			activity = Robolectric.buildActivity(Activity.class).setup().get();
			Facade4Unity.OnCreate(activity);
		}
		// Set before every test, not only the first, because deadServerFailsWithIvyCloudsCodes
		// points the URL at a closed port and the tests after it must reach the server again.
		PluginConfig.CLOUD_API_URL = server + "/cloud";
	}

	/** Runs call and answers what Unity then gets under the message name starting with prefix ("Success, data"). */
	static String ask(String prefix, Runnable call) throws Exception {
		// Clearing first means an answer left by an earlier call with the same message name cannot
		// be returned, since indexOf below takes the first match in the output.
		UnityMessages.capture();
		call.run();
		String key = "UnitySendMessage(FacadeListener, " + prefix;
		// Each round idles the main looper so callbacks posted there run before the output is
		// searched.
		for (long end = System.nanoTime() + 10_000_000_000L; System.nanoTime() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			String out = UnityMessages.output();
			int at = out.indexOf(key);
			// A match counts only once its newline has been printed, so a line still being written
			// is not cut short; until then eol stays -1 and polling goes on.
			int eol = at < 0 ? -1 : out.indexOf('\n', at);
			if (eol > 0) {
				// Returns the text after the key up to the newline, less the one character just
				// before the newline.
				return out.substring(at + key.length(), eol - 1);
			}
		}
		throw new AssertionError("no " + prefix + " in " + UnityMessages.output());
	}

	/** A listener that hands IvyCloud's answer to Unity under name, for ask(). */
	static IMyCloud.OnDataLoadedListener relay(final String name) {
		return new IMyCloud.OnDataLoadedListener() {
			public void onSuccess(String data) {
				UnityMassager.Send(name, "Success, " + data);
			}
			public void onFailure(String msg) {
				UnityMassager.Send(name, "Failure, " + msg);
			}
		};
	}

	static String signIn(String identity) throws Exception {
		String uid = ask("OnIvySignIn", () -> Facade4Unity.SignInIvyCloud(identity));
		// substring(9) drops the nine characters of "Success, ", so "Success, 42" gives "42".
		assertTrue(uid, uid.matches("Success, \\d+"));
		return uid.substring(9);
	}

	/**
	 * Waits until the view with this tag is shown (shown true), or is absent or hidden (shown
	 * false), so with shown false it may return null.
	 */
	static View popup(String tag, boolean shown) throws Exception {
		for (long end = System.nanoTime() + 10_000_000_000L; System.nanoTime() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			View view = activity.getWindow().getDecorView().findViewWithTag(tag);
			if ((view != null && view.isShown()) == shown) {
				return view;
			}
		}
		throw new AssertionError(tag + (shown ? " not shown" : " still shown"));
	}

	/**
	 * Only the latest alert dialog is checked, so a wanted dialog behind a newer one is not found.
	 */
	static AlertDialog dialog(String text) throws Exception {
		for (long end = System.nanoTime() + 10_000_000_000L; System.nanoTime() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing() && String.valueOf(shadowOf(dialog).getMessage()).contains(text)) {
				return dialog;
			}
		}
		throw new AssertionError("no dialog with " + text);
	}

	/**
	 * Signing in again as alice must give back alice's first uid, and GetIvyUID reports the uid of
	 * the latest sign-in.
	 */
	@Test
	public void signInGivesOneUidPerIdentity() throws Exception {
		String alice = signIn("alice");
		assertEquals(alice, Facade4Unity.GetIvyUID());
		assertNotEquals(alice, signIn("bob"));
		assertEquals(alice, signIn("alice"));
	}

	@Test
	public void scoresMakeRanksAndCounts() throws Exception {
		signIn("carol");
		// The first score on a board succeeds with 1, and a lower score on the same board fails
		// with -1 while the board keeps 300.
		assertEquals("Success, 1", ask("OnIvySubmitScore", () -> Facade4Unity.SubmitIvyScore("t-carol", 300)));
		assertEquals("Failure, -1", ask("OnIvySubmitScore", () -> Facade4Unity.SubmitIvyScore("t-carol", 200, "worse")));
		// Carol is the only entry on her board, so both total and her own rank are 1.
		String rank = ask("OnIvyGetLeaderBoards", () -> Facade4Unity.RequestIvyLeaderBoardsData("t-carol", 0, 9));
		assertTrue(rank, rank.startsWith("Success, {\"tag\":\"t-carol\",\"total\":1,\"me\":1") && rank.contains("\"score\":300"));
		// another range of the board, asked for right after, is not the first range again
		String rest = ask("OnIvyGetLeaderBoards", () -> Facade4Unity.RequestIvyLeaderBoardsData("t-carol", 1, 9));
		assertTrue(rest, rest.startsWith("Success, {\"tag\":\"t-carol\"") && !rest.contains("\"score\":300"));
		assertTrue(ask("OnIvyGetAllLeaderBoards", () -> Facade4Unity.RequestIvyAllLeaderBoardsData(0, 9)).contains("{\"tag\":\"t-carol\""));
		// the count is the board's own
		assertEquals("Success, 1", ask("OnIvyGetLeaderBoardsCount", () -> Facade4Unity.RequestIvyLeaderBoardsCount("t-carol")));
		assertEquals("Success, 0", ask("OnIvyGetLeaderBoardsCount", () -> Facade4Unity.RequestIvyLeaderBoardsCount("t-none")));
		// last week's board is not this week's, though this week's was just fetched
		String prev = ask("Prev, ", () -> IvyCloud.Instance().requestPreWeekLeaderBoardsData("t-carol", 0, 9, relay("Prev")));
		assertTrue(prev, prev.startsWith("Success, {\"tag\":\"t-carol\",\"total\":0"));
	}

	@Test
	public void nativeGameSubmitsToTheSameBoard() throws Exception {
		String uid = signIn("nina");
		// JNIApi.submitIvyScore gives no answer to wait for, so the board is asked again, up to 50
		// times, until the 900 score shows up.
		JNIApi.submitIvyScore("t-native", 900);
		String rank = "";
		for (int i = 0; i < 50 && !rank.contains("\"score\":900"); i++) {
			rank = ask("Rank, ", () -> IvyCloud.Instance().requestAllLeaderBoardsData(0, 9, relay("Rank")));
		}
		// Nina's row must carry the uid from her sign-in, at rank 1 of 1.
		assertTrue(rank, rank.contains("{\"tag\":\"t-native\",\"total\":1,\"me\":1,\"list\":[{\"rank\":1,\"uid\":\"" + uid));
	}

	@Test
	public void titlesComeInTheLanguageAsked() throws Exception {
		assertEquals("Success, Level 2", ask("OnIvyGetLeaderBoardsTitles", () -> Facade4Unity.RequestIvyLeaderBoardsTitle("level2", "fr")));
		// The all-titles answer is a JSON object keyed by board tag, with level1 before level2.
		assertTrue(ask("OnIvyGetAllLeaderBoardsTitles", () -> Facade4Unity.RequestIvyAllLeaderBoardsTitles("en"))
				.startsWith("Success, {\"level1\":\"Level 1\",\"level2\":\"Level 2\""));
	}

	@Test
	public void showLeaderBoardsListsTheRows() throws Exception {
		signIn("sam");
		// Submitting the name first lets the board dialog show "Sam" in the row.
		assertEquals("Success, 1", ask("OnIvySubmitName", () -> Facade4Unity.SubmitIvyName("Sam")));
		assertEquals("Success, 1", ask("OnIvySubmitScore", () -> Facade4Unity.SubmitIvyScore("t-show", 77)));
		Facade4Unity.ShowIvyLeaderBoards("t-show");
		// Rows read rank, a dot, the name, two spaces and the score, and the single-board dialog
		// is titled with the tag.
		assertEquals("t-show", shadowOf(dialog("1. Sam  77")).getTitle());
		Facade4Unity.ShowIvyAllLeaderBoards();
		// The all-boards dialog puts each board's tag in brackets on a line above its rows.
		dialog("[t-show]\n1. Sam  77");
	}

	@Test
	public void feedbackNoticeExtraAndTime() throws Exception {
		assertTrue(ask("OnIvyFeedback", () -> Facade4Unity.FeedbackIvyCloud(1, "me@mail.example", "Nice")).matches("Success, \\d+"));
		assertTrue(ask("OnIvyGetNotice", () -> Facade4Unity.RequestIvyNotice()).contains("\"title\":\"Maintenance\""));
		assertTrue(ask("OnIvyGetExtra", () -> Facade4Unity.RequestIvyExtra(2)).contains("\"theme\":\"summer\""));
		assertEquals("Success, summer", ask("OnIvyGetExtra", () -> Facade4Unity.RequestIvyExtra(2, "theme")));
		// substring(9) strips "Success, ", and the server's clock must be within a minute of this
		// machine's.
		long time = Long.parseLong(ask("OnIvyGetMSecTime", () -> Facade4Unity.RequestIvyMSecTime()).substring(9));
		assertEquals(java.time.Instant.now().toEpochMilli(), time, 60000);
	}

	@Test
	public void mailIsNewUntilListedAndClaimedOnce() throws Exception {
		signIn("dora");
		// Mail counts as new until it is listed, so the answer is 1 before RequestIvyMail and 0
		// after.
		assertEquals("1", ask("OnIvyHasNewMail, ", () -> Facade4Unity.RequestIvyHasNewMail()));
		assertTrue(ask("OnIvyGetMail", () -> Facade4Unity.RequestIvyMail(0, 9)).startsWith("Success, {\"v\":2,\"mails\":[{\"id\":1"));
		assertEquals("0", ask("OnIvyHasNewMail, ", () -> Facade4Unity.RequestIvyHasNewMail()));
		// Claiming mail 2 succeeds once, and a second claim answers 0.
		assertEquals("1", ask("OnIvyVerifyMail, ", () -> Facade4Unity.VerifyIvyMail(2)));
		assertEquals("0", ask("OnIvyVerifyMail, ", () -> Facade4Unity.VerifyIvyMail(2)));
	}

	@Test
	public void codeVerifiesOncePerPlayer() throws Exception {
		signIn("eve");
		// A code is accepted once per player, and both a repeat and an unknown code answer 0.
		assertEquals("1", ask("OnIvyVerified, ", () -> Facade4Unity.VerifyIvyCode("GIFT2024")));
		assertEquals("0", ask("OnIvyVerified, ", () -> Facade4Unity.VerifyIvyCode("GIFT2024")));
		assertEquals("0", ask("OnIvyVerified, ", () -> Facade4Unity.VerifyIvyCode("NOPE")));
	}

	@Test
	public void namesAndUserDataReadBackWhatWasSaved() throws Exception {
		signIn("frank");
		// A player with no name yet gets a success with empty data.
		assertEquals("Success, ", ask("OnIvyGetName", () -> Facade4Unity.RequestIvyName()));
		assertEquals("Success, 1", ask("OnIvySubmitName", () -> Facade4Unity.SubmitIvyName("Frank")));
		assertEquals("Success, Frank", ask("OnIvyGetName", () -> Facade4Unity.RequestIvyName()));
		IMyCloud.OnSubmitListener saved = r -> UnityMassager.Send("Saved", r.toString());
		// saveUserData reports through OnSubmitListener, whose result is sent under "Saved", and
		// the data read back is in CommonUtil.compress form, not the plain string saved.
		assertEquals("SUCCESS", ask("Saved, ", () -> IvyCloud.Instance().saveUserData("level=3", saved)));
		assertEquals("Success, " + CommonUtil.compress("level=3"), ask("Data, ", () -> IvyCloud.Instance().requestUserData(relay("Data"))));
		signIn("gina");
		// Another player submitting "frank", which differs from "Frank" only in case, is refused
		// with -1.
		assertEquals("Failure, -1", ask("OnIvySubmitName", () -> Facade4Unity.SubmitIvyName("frank")));
	}

	@Test
	public void salesPopupCountsDownAndBills() throws Exception {
		assertTrue(ask("OnIvyGetSales", () -> Facade4Unity.RequestIvySales(0, true)).contains("\"id\":1,\"type\":0"));
		String left = ((TextView) popup("lefttime", true)).getText().toString();
		// The time left must read between 47 h 50 min and 47 h 59 min 59 s.
		assertTrue(left, left.matches("Left 1 days 23:5\\d:\\d\\d"));
		popup("imgview", true).performClick();
		popup("imgview", false);
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the payment adaptor's billing dialog
		// a custom sale (type 1) tells Unity instead of billing
		Facade4Unity.RequestIvySales(1, 0, true);
		View image = popup("imgview", true);
		// The image is found before ask so the click itself runs inside ask, after capture() has
		// cleared the output.
		assertEquals("2", ask("OnIvySalesClick, ", () -> image.performClick()));
		Facade4Unity.RequestIvySales(0, true);
		// The close button hides the popup, so its countdown view is no longer shown.
		popup("closebtn", true).performClick();
		popup("lefttime", false);
		// A sale type with nothing to offer fails with 10003.
		assertEquals("Failure, 10003", ask("OnIvyGetSales", () -> Facade4Unity.RequestIvySales(9, false)));
	}

	@Test
	public void downloadSavesAFileOnlyWhenItCameWhole() throws Exception {
		final byte[] picture = {1, 2, 3, 4, 5, 6, 7, 8};
		// Port 0 takes any free loopback port; the handler writes the same eight bytes for every
		// path but labels /page as text/html.
		HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		files.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			exchange.getResponseHeaders().set("Content-Type", path.equals("/page") ? "text/html" : "image/png");
			// With this HttpServer a length of 0 means chunked encoding, so /chunked sends no
			// Content-Length.
			exchange.sendResponseHeaders(200, path.equals("/chunked") ? 0 : picture.length);
			exchange.getResponseBody().write(picture);
			exchange.close();
		});
		files.start();
		String base = "http://127.0.0.1:" + files.getAddress().getPort();
		String dir = activity.getCacheDir() + File.separator;
		try {
			// the rest of a broken download is asked for, and the server sends the whole file
			Files.write(new File(dir, "whole.png.tmp").toPath(), new byte[] {9, 9});
			assertTrue(HttpHelper.download(base + "/whole", dir, "whole.png", true, null, 0));
			assertArrayEquals(picture, Files.readAllBytes(new File(dir, "whole.png").toPath()));
			// no length given
			assertTrue(HttpHelper.download(base + "/chunked", dir, "chunked.png", true, null, 0));
			assertArrayEquals(picture, Files.readAllBytes(new File(dir, "chunked.png").toPath()));
			// a web page instead of the file
			assertFalse(HttpHelper.download(base + "/page", dir, "page.png", true, null, 0));
		} finally {
			// stop(0) closes the server at once, even after a failed assertion.
			files.stop(0);
		}
	}

	@Test
	public void deadServerFailsWithIvyCloudsCodes() throws Exception {
		// Nothing listens on loopback port 1, so every request is refused at connect time.
		PluginConfig.CLOUD_API_URL = "http://127.0.0.1:1/cloud";
		assertEquals("Failure, 10002", ask("OnIvySignIn", () -> Facade4Unity.SignInIvyCloud("newcomer")));
		assertEquals("Failure, 10004", ask("OnIvyGetName", () -> Facade4Unity.RequestIvyName()));
		assertEquals("Failure, 0", ask("OnIvySubmitScore", () -> Facade4Unity.SubmitIvyScore("t-dead", 5)));
		assertEquals("Failure, 10002", ask("OnIvyGetMSecTime", () -> Facade4Unity.RequestIvyMSecTime()));
	}

	@Test
	public void refusedRequestFailsWithNetworkError() throws Exception {
		signIn("rita");
		// The server refuses this range request, and IvyCloud reports that with the same code as
		// an unreachable server.
		assertEquals("Failure, 10002", ask("OnIvyGetLeaderBoards", () -> Facade4Unity.RequestIvyLeaderBoardsData("t-rita", 5, 2)));
	}

	@Test
	public void noNetworkFailsBeforeAsking() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, IvyCloud's network check fails before any request is made.
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			assertEquals("Failure, 10001", ask("OnIvyGetExtra", () -> Facade4Unity.RequestIvyExtra(1)));
			// VerifyIvyCode answers a bare 0 when offline rather than a failure code.
			assertEquals("0", ask("OnIvyVerified, ", () -> Facade4Unity.VerifyIvyCode("WELCOME")));
		} finally {
			// Restored in finally because the same activity is used by later tests.
			shadowOf(cm).setActiveNetworkInfo(network);
		}
	}
}
