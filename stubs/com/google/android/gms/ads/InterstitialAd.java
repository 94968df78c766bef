/*
 * Stand-in for Google Mobile Ads' InterstitialAd (no registry serves the SDK): a full-screen ad.
 * loadAd answers through the AdListener on the main thread, with AdRequest.check's verdict; once
 * loaded, show() opens it in AdActivity. A loaded ad shows once.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
	private final Context context;
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		loaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				int error = AdRequest.check(context, adUnitId);
				loaded = error < 0;
				if (adListener != null) {
					if (loaded) {
						adListener.onAdLoaded();
					} else {
						adListener.onAdFailedToLoad(error);
					}
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			AdActivity.open(context, adListener, "Interstitial ad");
		}
	}
}
