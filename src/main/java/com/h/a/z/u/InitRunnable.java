/*
 * Runs plugin setup on the given activity. It calls Facade onCreate with the activity-callback and
 * init-success listeners, then installs the Unity payment listener when payments are configured.
 */
package com.h.a.z.u;

import android.app.Activity;

import com.h.a.z.u.df.PluginConfig;

class InitRunnable implements Runnable 
{
	private final Activity activity;
	
	InitRunnable(Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Facade.Instance().onCreate(activity,new ActivityCallbackListener(),new SdkInitSuccessListener(),true);
		if(PluginConfig.HAS_PAYMENT)
			Facade.Instance().setPaymentCallback(Facade4Unity.paymentListener);
	}
	
}
