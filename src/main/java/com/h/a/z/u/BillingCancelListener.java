/*
 * Dialog button handler that shows a toast for a billing ID and reports that ID as cancelled to
 * the billing callback.
 */
package com.h.a.z.u;

import android.content.DialogInterface;

import com.h.a.z.u.u.CommonUtil;

class BillingCancelListener implements DialogInterface.OnClickListener {
	private final int billingId;
	BillingCancelListener(int billingId)
	{
		this.billingId = billingId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CommonUtil.Toast("Do billing ID " + billingId + " cancel.");
		// Skipped when no billing callback is registered.
		if(Facade.getBillingCallback() != null)
			Facade.getBillingCallback().onCancel(billingId);
	}
}
