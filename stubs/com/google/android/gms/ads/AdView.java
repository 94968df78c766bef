/*
 * Stand-in for Google Mobile Ads' AdView (no registry serves the SDK): a banner view. loadAd
 * answers through the AdListener on the main thread, with AdRequest.check's verdict; a loaded
 * banner shows a plain blue "Banner ad" of its AdSize. A click on it opens the ad's screen
 * (AdActivity) as the real banner does.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
	private final Handler main = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdSize adSize;
	private AdListener adListener;
	private boolean destroyed;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (destroyed) {
					return;
				}
				int error = adSize == null ? AdRequest.ERROR_CODE_INVALID_REQUEST : AdRequest.check(getContext(), adUnitId);
				if (error >= 0) {
					if (adListener != null) {
						adListener.onAdFailedToLoad(error);
					}
					return;
				}
				showCreative();
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	private void showCreative() {
		removeAllViews();
		TextView creative = new TextView(getContext());
		creative.setText("Banner ad");
		creative.setGravity(Gravity.CENTER);
		creative.setTextColor(Color.WHITE);
		creative.setBackgroundColor(0xFF1E66C8);
		creative.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AdActivity.open(getContext(), adListener, "Banner ad (opened)");
			}
		});
		addView(creative, new LayoutParams(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext())));
	}

	/** Drops the ad; a load still on its way is not answered. */
	public void destroy() {
		destroyed = true;
		main.removeCallbacksAndMessages(null);
		removeAllViews();
	}
}
