package com.evvivan.u3d.plugins.leadbolt;

import android.content.Context;
import android.content.Intent;

import com.qvupgqjdxxvag.AdBootReceiver;

// Passes the stored re-engagement section ID on to the ad SDK's boot receiver.
public class BootReceiver extends AdBootReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Set before delegating so the base receiver sees it. The value is null when no
		// re-engagement ID is stored. At boot no Unity activity exists, so the receiver's context reads it.
		intent.putExtra("sectionid", LeadBoltPlugin.getReengagementId(context));
		super.onReceive(context, intent);
	}
}
