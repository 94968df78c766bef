/*
 * Robolectric tests of ShellMainActivity: each test stores settings in the LShell preferences,
 * launches the shell, finds its image buttons by walking the view tree, and checks what a click, a
 * back press or the settings make the app start. Background work is awaited by polling for four
 * downloaded pictures under files/download/Pic or for text in the captured Unity messages.
 */
package com.alrarix.Shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.alrarix.Shell.ShellUtil.AssetUtil;
import com.alrarix.Shell.ShellUtil.ItemClickListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import support.UnityMessages;

/** The launcher shell, started with the shipped shell.txt against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class ShellMainActivityTest {
	/**
	 * Started once for the whole class, before any shell is launched.
	 */
	@BeforeClass
	public static void server() throws Exception {
		standin.StandInServer.start();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("LShell", 0);
	}

	/** Launches the shell with these settings (key, value, ...) stored where the ad server's go. */
	static Activity launch(String... settings) {
		// Arguments are taken in pairs; an odd count makes the last key read past the end and
		// throw.
		for (int i = 0; i < settings.length; i += 2) {
			prefs().edit().putString(settings[i], settings[i + 1]).commit();
		}
		// setup runs create, start and resume, so the shell's first screen or redirect has already
		// happened when this returns.
		return Robolectric.buildActivity(ShellMainActivity.class).setup().get();
	}

	/** The screen's buttons in order: type B game, four icons, close; type C ad, close. */
	static List<View> buttons(View view, List<View> found) {
		// Depth-first, so buttons come back in layout order.
		if (view instanceof ImageButton) {
			found.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				buttons(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	static List<View> buttons(Activity shell) {
		return buttons(shell.findViewById(android.R.id.content), new ArrayList<View>());
	}

	static Intent started() {
		// Each call consumes the next started intent and returns null when there is none.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void assertEnteredGame(Activity shell) {
		assertEquals("com.unity3d.player.UnityPlayerActivity", started().getComponent().getClassName());
		assertTrue(shell.isFinishing());
	}

	static void assertOpened(String packageName) {
		Intent store = started();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + packageName, store.getDataString());
	}

	/** Waits for the background fetch: the ad data stored and four pictures downloaded. */
	static File[] awaitPictures(Activity shell) throws InterruptedException {
		File dir = new File(shell.getFilesDir(), "download/Pic");
		// Polls up to 200 times at 50 ms, about ten seconds, running main-looper tasks each round;
		// the extra 300 ms gives the fetch time to finish after the fourth file appears.
		for (int i = 0; i < 200 && (dir.list() == null || dir.list().length < 4); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		Thread.sleep(300);
		return dir.listFiles();
	}

	static void install(String packageName) {
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
	}

	static void awaitOutput(String text) throws InterruptedException {
		// Up to 100 polls of 50 ms; on failure the assertion prints the whole output.
		for (int i = 0; i < 100 && !UnityMessages.output().contains(text); i++) {
			Thread.sleep(50);
		}
		assertTrue(UnityMessages.output(), UnityMessages.output().contains(text));
	}

	@Test
	public void typeBShowsGameButtonFourIconsAndClose() {
		// Indices 1 to 4 are the icons, and nothing is started because the screen waits for a
		// choice.
		List<View> buttons = buttons(launch());
		assertEquals(6, buttons.size());
		for (View button : buttons) {
			assertNotNull(button.getBackground());
		}
		for (View icon : buttons.subList(1, 5)) {
			assertTrue(shadowOf(icon).getOnClickListener() instanceof ItemClickListener);
		}
		assertNull(started());
	}

	@Test
	public void typeCShowsTheFullAdAndClosesIntoTheGame() throws Exception {
		// ad_type "6" selects the screen with only the full ad and close buttons.
		Activity shell = launch("ad_type", "6");
		List<View> buttons = buttons(shell);
		assertEquals(2, buttons.size());
		assertNotNull(buttons.get(0).getBackground());
		buttons.get(0).performClick();
		assertOpened("com.example.space");
		buttons.get(1).performClick();
		assertEnteredGame(shell);
		// Lets the background fetch finish before the test ends.
		awaitPictures(shell);
	}

	@Test
	public void isShowOtherThanZeroGoesStraightToTheGame() throws Exception {
		// isShow "2" skips the screen entirely: the game starts during setup and no buttons exist.
		Activity shell = launch("isShow", "2");
		assertEnteredGame(shell);
		assertEquals(0, buttons(shell).size());
		awaitPictures(shell);
	}

	@Test
	public void gameButtonCloseAndBackEnterTheGameAndFetchAds() throws Exception {
		Activity shell = launch();
		buttons(shell).get(0).performClick();
		assertEnteredGame(shell);
		assertEquals(4, awaitPictures(shell).length);
		// The fetched ad data lands in the entity setting.
		assertTrue(prefs().getString("entity", "").contains("com.example.puzzle"));
		// Preferences persist within a test, so later launches see what the earlier one stored.
		shell = launch();
		buttons(shell).get(5).performClick();
		assertEnteredGame(shell);
		shell = launch();
		shell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEnteredGame(shell);
		awaitPictures(shell);
	}

	@Test
	public void iconClickOpensItsStorePageAndReportsTheClickThenTheInstall() throws Exception {
		UnityMessages.capture();
		// Index 3 is the third icon, which in the shipped set points at the snake game.
		buttons(launch()).get(3).performClick();
		assertOpened("com.example.snake");
		awaitOutput("{url=market://details?id=com.example.snake, click=1, ad_type=0}");
		install("com.example.snake");
		awaitPictures(launch());
		// The next launch's fetch sees the package installed and reports it.
		awaitOutput("): {package=com.example.snake, app=com.alrarix.Shell");
	}

	@Test
	public void nextLaunchShowsTheFetchedAds() throws Exception {
		Activity shell = launch();
		buttons(shell).get(0).performClick();
		started();
		awaitPictures(shell);
		// After a fetch, the first icon opens the fetched puzzle game.
		buttons(launch()).get(1).performClick();
		assertOpened("com.example.puzzle");
	}

	@Test
	public void anIncompleteLocalAdOrAMissingSettingsFileKeepsTheShellRunning() {
		// A missing settings file gives back the default instead of throwing.
		assertEquals("2", AssetUtil.getPropertyFromAssets(RuntimeEnvironment.getApplication(), "ad_type", "2", "men_shell/none.txt", ""));
		// A full-ad setting with only a picture still yields the six-button type B screen.
		assertEquals(6, buttons(launch("fullAd", "pic=men_shell/full.png")).size());
	}

	@Test
	public void tooFewAdsLeftEntersTheGameInsteadOfAScreen() throws Exception {
		launch();
		// Installing one more advertised app leaves too few to fill a screen, so the next launch
		// goes to the game.
		install("com.example.blocks");
		Activity shell = launch();
		assertEnteredGame(shell);
		awaitPictures(shell);
	}
}
