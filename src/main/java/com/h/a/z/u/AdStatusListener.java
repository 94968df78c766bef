/*
 * Reports ad lifecycle events to Unity, tagging every message with the mode and position given at
 * construction, joined as "mode:pos".
 */
package com.h.a.z.u;

import com.h.a.z.u.ads.IAdListener;
import com.h.a.z.u.u.UnityMassager;

class AdStatusListener implements IAdListener
{
	/**
	 * Kept as plain ints so they can be echoed back, for example mode 1 and pos 2 give the payload
	 * "1:2".
	 */
	private final int mode;
	private final int pos;
	AdStatusListener(int mode, int pos)
	{
		this.mode = mode;
		this.pos = pos;
	}

	/**
	 * Any params passed by the ad are ignored; only the stored mode and pos are sent.
	 */
	@Override
	public void onAdShow(Object... params) {
		UnityMassager.Send("AdOnShow",mode+":"+pos);
		
	}

	@Override
	public void onAdHide(Object... params) {
		UnityMassager.Send("AdOnHide",mode+":"+pos);
		
	}

	@Override
	public void onAdFailed(Object... params) {
		UnityMassager.Send("AdOnFailed",mode+":"+pos);
		
	}

	@Override
	public void onAdClick(Object... params) {
		UnityMassager.Send("AdOnClick",mode+":"+pos);
		
	}

}
