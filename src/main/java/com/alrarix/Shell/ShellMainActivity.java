/*
 * Acts as a launch screen that either sends the user straight into the game through
 * ShellManageUtil.entryGame or first shows an ad view. It reads the "isShow" and "ad_type" config
 * values through AssetUtil and initializes the ShellManageUtil singleton with the "LShell"
 * preferences before any branch is taken. The latest instance is kept in a static field so that
 * finishInstance can close it from outside.
 */
package com.alrarix.Shell;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.alrarix.Shell.ShellUtil.AssetUtil;
import com.alrarix.Shell.ShellUtil.ShellManageUtil;
import com.alrarix.Shell.ads.AdTypeA;
import com.alrarix.Shell.ads.AdTypeB;
import com.alrarix.Shell.ads.AdTypeC;

import java.util.List;

public class ShellMainActivity extends Activity {

	private AdTypeA adView;

	private List ads;
	
	/**
	 * Logging happens only when this string is exactly "true". Any other value, including "TRUE",
	 * turns it off.
	 */
	public static String debugLog = "true";

	private SharedPreferences prefs;

	/**
	 * Set in onCreate, so it points at the most recently created screen.
	 */
	private static ShellMainActivity instance = null;

	/**
	 * Does nothing if no instance has been created yet.
	 */
	public static void finishInstance() {
		if (instance != null) {
			instance.finish();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (debugLog.equals("true")) {
			Log.i("ShellMainActivity", "onCreate");
		}
		prefs = getSharedPreferences("LShell", 0);
		instance = this;

		// With the default "0", a missing key leads to the ad path. Any other value skips the ads
		// entirely.
		String isAllowShow = AssetUtil.getConfigValue(instance, "isShow", "0");
		if (debugLog.equals("true")) {
			Log.i("ShellMainActivity", isAllowShow);
		}
		// Runs before every branch, so the manager holds the activity and prefs whichever path
		// follows.
		ShellManageUtil.getInstance().init(this, prefs);
		if (!isAllowShow.equals("0")) {
			if (debugLog.equals("true")) {
				Log.i("ShellMainActivity", "isAllowShow!=0");
			}
			ShellManageUtil.getInstance().entryGame(instance);
			return;
		}

		ads = ShellManageUtil.getInstance().getShowAdList(this);
		// A null list means there are no ads to show, so the user enters the game directly.
		if (ads == null) {
			ShellManageUtil.getInstance().entryGame(instance);
			return;
		}
		// Integer.valueOf throws on non-numeric text. For example, 0 picks AdTypeB, 6 picks
		// AdTypeC, and the default 2 enters the game.
		int type = Integer.valueOf(AssetUtil.getConfigValue(instance, "ad_type", "2"));
		if (debugLog.equals("true")) {
			Log.i("shell", "" + type);
		}
		switch (type) {
		case 0:
			adView = new AdTypeB();
			setContentView(adView.createView(this, ads));
			break;
		case 6:
			adView = new AdTypeC();
			setContentView(adView.createView(this, ads));
			break;
		default:
			ShellManageUtil.getInstance().entryGame(instance);
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back during an ad enters the game instead of leaving. Returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ShellManageUtil.getInstance().entryGame(instance);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
