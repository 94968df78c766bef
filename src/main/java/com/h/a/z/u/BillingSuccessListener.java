/*
 * Dialog button handler that toasts a billing success, reports the billing ID to the billing
 * callback if one is set, then logs both.
 */
package com.h.a.z.u;

import android.content.DialogInterface;

import com.h.a.z.u.u.CommonUtil;
import com.h.a.z.u.u.PluginUtils;

class BillingSuccessListener implements DialogInterface.OnClickListener {
	private final int billingId;
	BillingSuccessListener(int billingId)
	{
		this.billingId = billingId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CommonUtil.Toast("Do billing ID " + billingId + " success.");
		if(Facade.getBillingCallback() != null)
			Facade.getBillingCallback().onSuccess(billingId);
		// Logs even when the callback is null, printing it as null.
		PluginUtils.println("Do Billing : " + billingId + ", callback : " + Facade.getBillingCallback());	
	}
}
