/*
 * Callbacks for an ad being shown, hidden, failing or clicked, each with untyped arguments.
 */
package com.h.a.z.u.ads;

public interface IAdListener {

	public void onAdShow(Object... params);

	public void onAdHide(Object... params);

	public void onAdFailed(Object... params);

	public void onAdClick(Object... params);

}
