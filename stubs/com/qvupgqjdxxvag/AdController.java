/*
 * Stand-in for the Leadbolt ad SDK's AdController (the SDK's jar is not available here). It holds only
 * what the Leadbolt plugin calls. loadAdToCache answers onAdCached; loadAd shows the section's ad as a
 * plain dialog (Open = click, Close = close) and answers onAdLoaded; destroyAd closes it, after which
 * the controller answers onAdFailed; loadReEngagement posts the re-engagement notification that
 * brings the user back to the app. Callbacks arrive on the main thread.
 */
package com.qvupgqjdxxvag;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class AdController {
	private final Context context;
	private final String sectionId;
	private final AdListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AlertDialog dialog;
	private boolean destroyed;

	public AdController(Context context, String sectionId) {
		this(context, sectionId, null);
	}

	public AdController(Context context, String sectionId, AdListener listener) {
		this.context = context;
		this.sectionId = sectionId;
		this.listener = listener;
	}

	public void loadAdToCache() {
		answer(destroyed ? "onAdFailed" : "onAdCached");
	}

	public void loadAd() {
		if (destroyed) {
			answer("onAdFailed");
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
				}
				dialog = new AlertDialog.Builder(context).setTitle("Ad").setMessage("section " + sectionId)
						.setPositiveButton("Open", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								answer("onAdClicked");
							}
						}).setNegativeButton("Close", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								answer("onAdClosed");
							}
						}).create();
				dialog.show();
				answer("onAdLoaded");
			}
		});
	}

	public void destroyAd() {
		destroyed = true;
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public void loadReEngagement() {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel("reengagement", "Re-engagement",
				NotificationManager.IMPORTANCE_DEFAULT));
		Notification.Builder builder = new Notification.Builder(context, "reengagement")
				.setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("Come back and play")
				.setContentText("section " + sectionId).setAutoCancel(true);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
		}
		nm.notify(sectionId.hashCode(), builder.build());
	}

	private void answer(final String callback) {
		if (listener == null) {
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				try {
					AdListener.class.getMethod(callback).invoke(listener);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
