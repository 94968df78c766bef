/*
 * Stand-in for Google Mobile Ads' AdSize (no registry serves the SDK): the ad sizes the AdMob
 * plugin names, in dp, and their size in pixels on the device.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
	/** As wide as the screen, 50 dp high. */
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);
	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
	public static final AdSize FULL_BANNER = new AdSize(468, 60);
	public static final AdSize LEADERBOARD = new AdSize(728, 90);
	public static final AdSize WIDE_SKYSCRAPER = new AdSize(160, 600);

	private final int widthDp;
	private final int heightDp;

	private AdSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}

	public int getWidthInPixels(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return widthDp < 0 ? metrics.widthPixels : Math.round(widthDp * metrics.density);
	}

	public int getHeightInPixels(Context context) {
		return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
	}
}
