/*
 * Relays each payment outcome to the two static listeners in AbsPaymentAdaptor: first the
 * temporary one, which is cleared right after its call, then the persistent user one. A null
 * listener is skipped. For example, with both listeners set, a success reaches both, and a later
 * failure reaches only the user listener.
 */
package com.h.a.z.u.f;

class PaymentResultRelay implements IPaymentResult {

	// Adaptor whose activity the exit listeners close
	AbsPaymentAdaptor adaptor;

	/**
	 * Static accessor used by the exit click listeners; it returns null until an adaptor's
	 * onCreate has run.
	 */
	static AbsPaymentAdaptor access$0(PaymentResultRelay relay) {
		return relay.adaptor;
	}

	@Override
	public void onTimesOut(int billingId, Object... ext) {
		if (AbsPaymentAdaptor.tempCacllback != null) {
			AbsPaymentAdaptor.tempCacllback.onTimesOut(billingId, ext);
			// Cleared after the call, so a temporary listener set from inside this callback is
			// discarded.
			AbsPaymentAdaptor.tempCacllback = null;
		}
		if (AbsPaymentAdaptor.userCacllback != null) {
			AbsPaymentAdaptor.userCacllback.onTimesOut(billingId, ext);
		}
	}

	@Override
	public void onSuccess(int billingId, Object... ext) {
		if (AbsPaymentAdaptor.tempCacllback != null) {
			AbsPaymentAdaptor.tempCacllback.onSuccess(billingId, ext);
			AbsPaymentAdaptor.tempCacllback = null;
		}
		if (AbsPaymentAdaptor.userCacllback != null) {
			AbsPaymentAdaptor.userCacllback.onSuccess(billingId, ext);
		}
	}

	@Override
	public void onFailure(int billingId, Object... ext) {
		if (AbsPaymentAdaptor.tempCacllback != null) {
			AbsPaymentAdaptor.tempCacllback.onFailure(billingId, ext);
			AbsPaymentAdaptor.tempCacllback = null;
		}
		if (AbsPaymentAdaptor.userCacllback != null) {
			AbsPaymentAdaptor.userCacllback.onFailure(billingId, ext);
		}
	}

	@Override
	public void onCancel(int billingId, Object... ext) {
		if (AbsPaymentAdaptor.tempCacllback != null) {
			AbsPaymentAdaptor.tempCacllback.onCancel(billingId, ext);
			AbsPaymentAdaptor.tempCacllback = null;
		}
		if (AbsPaymentAdaptor.userCacllback != null) {
			AbsPaymentAdaptor.userCacllback.onCancel(billingId, ext);
		}
	}
}
