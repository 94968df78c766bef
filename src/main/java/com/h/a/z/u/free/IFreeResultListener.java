/*
 * Receives a single result that carries a coin count.
 */
package com.h.a.z.u.free;

public interface IFreeResultListener {

	public void onResult(int coin);

}
