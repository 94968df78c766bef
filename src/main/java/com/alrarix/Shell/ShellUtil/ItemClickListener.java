package com.alrarix.Shell.ShellUtil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * An ad's click: opens its click (store) URL, keeps its package as the install to report at the
 * next launch, and reports the click with the screen's ad type.
 */
public class ItemClickListener implements View.OnClickListener {
	final View view;
	final AdItem item;
	final String adType;
	final Activity activity;

	public ItemClickListener(View view, AdItem item, String adType, Activity activity) {
		this.view = view;
		this.item = item;
		this.adType = adType;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getClickUrl()));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		ShellManageUtil.getInstance().saveInstallPackage(item.getPackageName());
		new Thread(new StatisticsReporter(Uri.encode(item.getClickUrl()), "click", adType)).start();
	}
}
