/*
 * Stand-in for Google Mobile Ads' AdActivity (no registry serves the SDK): the screen an opened ad
 * covers the app with. It shows a plain green ad with a "Close" button. open() starts it and tells
 * the ad's listener onAdOpened; closing it tells onAdClosed; a click on the ad opens the
 * advertiser's page in the browser and tells onAdLeftApplication.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdActivity extends Activity {
	/** The listener of the ad being opened; AdActivity takes it over when it starts. */
	private static AdListener opening;
	private AdListener adListener;

	static void open(Context context, AdListener listener, String label) {
		opening = listener;
		Intent intent = new Intent(context, AdActivity.class).putExtra("label", label);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		if (listener != null) {
			listener.onAdOpened();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adListener = opening;
		opening = null;
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView ad = new TextView(this);
		ad.setText(getIntent().getStringExtra("label"));
		ad.setGravity(Gravity.CENTER);
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(0xFF2E9B45);
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/")));
				if (adListener != null) {
					adListener.onAdLeftApplication();
				}
			}
		});
		layout.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button close = new Button(this);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(close);
		setContentView(layout);
	}

	/** Closing the ad (its button, or back) hands the screen back to the app. */
	@Override
	public void finish() {
		super.finish();
		if (adListener != null) {
			adListener.onAdClosed();
			adListener = null;
		}
	}
}
