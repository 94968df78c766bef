/*
 * Callback contract for payment outcomes: timeout, success, failure and cancel each receive the
 * billing id plus optional extra values. The TYPE_ constants are integer adaptor type codes.
 * AbsPaymentAdaptor returns TYPE_CHECKOUT from getType unless a subclass changes _type.
 */
package com.h.a.z.u.f;

public interface IPaymentResult {

	public static final int TYPE_CHECKOUT = 0;
	public static final int TYPE_TELCOM = 1;
	public static final int TYPE_CHINAMOBILE = 2;
	public static final int TYPE_FORTUMO = 3;
	public static final int TYPE_MM = 4;
	public static final int TYPE_JOYMENG = 5;
	public static final int TYPE_CHINAUNICOM = 6;
	public static final int TYPE_QQ = 7;
	public static final int TYPE_BAIDU = 8;
	public static final int TYPE_NIBIRU = 9;
	public static final int TYPE_XIAOMI = 10;

	/**
	 * 当支付请求发送超时的时候回调
	 *
	 * @param billingId
	 *            :支付ID
	 */
	public void onTimesOut(int billingId, Object... ext);

	/**
	 * 当支付成功的时候回调
	 *
	 * @param billingId
	 *            :支付ID
	 */
	public void onSuccess(int billingId, Object... ext);

	/**
	 * 当支付失败的时候回调
	 *
	 * @param billingId
	 *            :支付ID
	 */
	public void onFailure(int billingId, Object... ext);

	/**
	 * 当确定支付取消的时候 会发生的回调
	 *
	 * @param billingId
	 *            :支付ID
	 */
	public void onCancel(int billingId, Object... ext);
}
