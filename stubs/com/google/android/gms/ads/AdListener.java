/*
 * Stand-in for Google Mobile Ads' AdListener (no registry serves the SDK): what an AdView or an
 * InterstitialAd tells about its ad. Every callback comes on the main thread; each does nothing
 * unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	/** errorCode is one of AdRequest's ERROR_CODE_ values. */
	public void onAdFailedToLoad(int errorCode) {
	}

	/** The ad covers the screen (AdActivity started). */
	public void onAdOpened() {
	}

	/** The ad's screen was closed and the app is back. */
	public void onAdClosed() {
	}

	/** A click on the ad opened another app (the browser). */
	public void onAdLeftApplication() {
	}
}
