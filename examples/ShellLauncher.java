/*
 * The launcher start: launches the shell's ShellMainActivity (the app's launcher activity) under
 * Robolectric with the shipped assets, prints its screen and what it starts.
 *
 *   mvn -q test -Dtest=ShellLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Dshell='KEY=VALUE; ...'] [-Dsteps='STEP; ...']
 *
 * -Dshell stores values where the shell keeps what the ad server sent (its preferences, read before
 * assets/men_shell/shell.txt) before the first launch, e.g. -Dshell='ad_type=6' or -Dshell='isShow=1'.
 * After the first launch come the steps, in order:
 *   press(N)       clicks the view numbered #N on the printed screen
 *   back()         presses the back key
 *   install(PKG)   installs the app PKG on the device
 *   launch()       launches the shell again, as the next start of the app
 *   wait(ms)       lets the looper, the network and downloads run that long (each step waits -Dsettle ms, 1500)
 * After each step it prints the activities started, whether the shell finished, and a new screen.
 * The stand-in server (stubs/standin) runs on a loopback port and ads.example reaches it through the HTTP
 * proxy settings; it prints what it answers and records. -Dadserver.ad_type / -Dadserver.show_type set
 * the ad type and show type it answers (0 and 0 unless set).
 */
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alrarix.Shell.ShellMainActivity;
import com.alrarix.Shell.ShellUtil.AdItem;
import com.alrarix.Shell.ShellUtil.ItemClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShellLauncher {
	Activity shell;
	Object shown;
	final List<View> numbered = new ArrayList<View>();

	@Test
	public void run() throws Exception {
		System.out.println("stand-in server: " + standin.StandInServer.start());
		SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication().getSharedPreferences("LShell", Context.MODE_PRIVATE).edit();
		for (String pair : System.getProperty("shell", "").split(";")) {
			if (pair.contains("=")) {
				prefs.putString(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1).trim());
			}
		}
		prefs.commit();
		launch();
		for (String step : System.getProperty("steps", "").split(";")) {
			step = step.trim();
			if (step.isEmpty()) {
				continue;
			}
			System.out.println("> " + step);
			String arg = step.replaceFirst("^\\w+\\(?(.*?)\\)?$", "$1").trim();
			if (step.startsWith("press")) {
				int n = arg.matches("\\d+") ? Integer.parseInt(arg) : 0;
				if (n < 1 || n > numbered.size()) {
					System.out.println("! no view #" + arg + " on the screen");
					continue;
				}
				numbered.get(n - 1).performClick();
			} else if (step.startsWith("back")) {
				shell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				shell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else if (step.startsWith("install")) {
				PackageInfo app = new PackageInfo();
				app.packageName = arg;
				shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
			} else if (step.startsWith("launch")) {
				launch();
				continue;
			} else if (step.startsWith("wait")) {
				settle(Long.parseLong(arg));
				continue;
			}
			settle(Long.getLong("settle", 1500));
		}
	}

	void launch() throws InterruptedException {
		System.out.println("> launch ShellMainActivity");
		shell = Robolectric.buildActivity(ShellMainActivity.class).setup().get();
		settle(Long.getLong("settle", 1500));
	}

	/** Runs the main looper for about ms while the network goes on, then prints what happened. */
	void settle(long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		}
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			System.out.println("started: " + intent + (intent.getData() != null ? " " + intent.getData() : ""));
		}
		Object screen = shell.isFinishing() ? shell : ((ViewGroup) shell.findViewById(android.R.id.content)).getChildAt(0);
		if (screen != shown) {
			shown = screen;
			numbered.clear();
			System.out.println(shell.isFinishing() ? "shell finished" : "screen:");
			if (!shell.isFinishing()) {
				print((View) screen, "  ");
			}
		}
	}

	/** One line a view: its class, its number if it takes clicks, its picture and what a click does. */
	void print(View view, String indent) {
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.isClickable()) {
			numbered.add(view);
			line.append(" #").append(numbered.size());
		}
		if (view.getBackground() instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) view.getBackground()).getBitmap();
			line.append(String.format(" picture %dx%d #%06x", bitmap.getWidth(), bitmap.getHeight(),
					bitmap.getPixel(bitmap.getWidth() / 2, 1) & 0xffffff));
		} else if (view instanceof android.widget.ImageButton) {
			line.append(" no picture");
		}
		View.OnClickListener listener = shadowOf(view).getOnClickListener();
		if (listener instanceof ItemClickListener) {
			line.append(", click: ad ").append(((AdItem) ReflectionHelpers.getField(listener, "item")).getClickUrl());
		} else if (listener != null) {
			line.append(", click: ").append(listener.getClass().getSimpleName()).append(".onClick");
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
