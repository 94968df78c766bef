/*
 * Stand-in for the Leadbolt ad SDK's boot receiver (the SDK's jar is not available here). At boot it
 * loads the re-engagement of the section named by the "sectionid" extra again, through the
 * AdController stand-in; with no section id it does nothing.
 */
package com.qvupgqjdxxvag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String sectionId = intent.getStringExtra("sectionid");
		if (sectionId != null && sectionId.trim().length() > 0) {
			new AdController(context, sectionId.trim()).loadReEngagement();
		}
	}
}
