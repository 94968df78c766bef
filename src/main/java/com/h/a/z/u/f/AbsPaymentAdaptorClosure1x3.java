/*
 * Same as AbsPaymentAdaptorClosure1x1: a dialog button that finishes the activity of the relay's
 * adaptor and then exits the process.
 */
package com.h.a.z.u.f;

import android.content.DialogInterface;

class AbsPaymentAdaptorClosure1x3 implements DialogInterface.OnClickListener
{

	final PaymentResultRelay relay;

	AbsPaymentAdaptorClosure1x3(PaymentResultRelay paymentresultrelay)
	{
		super();
		relay = paymentresultrelay;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		PaymentResultRelay.access$0(relay).context.finish();
		System.exit(0);
	}

}
