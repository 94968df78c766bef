/*
 * Relays each payment outcome to Unity as its own message. The payload is the billing ID, a colon,
 * then the extra params as formatted by Facade4Unity.getParams.
 */
package com.h.a.z.u;

import com.h.a.z.u.f.IPaymentResult;
import com.h.a.z.u.u.UnityMassager;

class PaymentResultListener implements IPaymentResult
{

	@Override
	public void onTimesOut(final int billingId, final Object... params) 
	{
		// For billing ID 5 the payload starts with "5:" followed by the getParams text.
		UnityMassager.Send("PaymentOnTimesOut", billingId + ":" + Facade4Unity.getParams(params));
	}

	@Override
	public void onSuccess( final int billingId,final Object... params)
	{
		UnityMassager.Send("PaymentOnSuccess", billingId + ":" + Facade4Unity.getParams(params));
	}

	@Override
	public void onFailure(final int billingId, final Object... params) 
	{
		UnityMassager.Send("PaymentOnFailure", billingId + ":" + Facade4Unity.getParams(params));
	}

	@Override
	public void onCancel(final int billingId, final Object... params) 
	{
		UnityMassager.Send("PaymentOnCancel", billingId + ":" + Facade4Unity.getParams(params));	
	}
	
}
