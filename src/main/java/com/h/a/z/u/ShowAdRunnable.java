/*
 * Converts the int mode and position to ad enums and asks Facade to show that ad. It then mirrors
 * each ad event to Unity as a "mode:pos" message.
 */
package com.h.a.z.u;

import com.h.a.z.u.ads.IAd;
import com.h.a.z.u.ads.IAdListener;
import com.h.a.z.u.u.UnityMassager;

class ShowAdRunnable implements Runnable {
	private final int mode;
	private final int pos;
	ShowAdRunnable(int mode, int pos)
	{
		this.mode = mode;
		this.pos = pos;
	}

	@Override
	public void run() {
		// The original ints, not the enums, are echoed back, so Unity receives the same numbers it
		// passed in.
		Facade.Instance().showAd(IAd.AD_MODE.valueOf(mode),IAd.AD_POS.valueOf(pos),
							 new IAdListener()
		{

			@Override
			public void onAdShow(Object... param) {
				UnityMassager.Send("AdOnShow",mode+":"+pos);
			}

			@Override
			public void onAdHide(Object... param) {
				UnityMassager.Send("AdOnHide",mode+":"+pos);
			}

			@Override
			public void onAdFailed(Object... param) {
				UnityMassager.Send("AdOnFailed",mode+":"+pos);
			}

			@Override
			public void onAdClick(Object... param) {
				UnityMassager.Send("AdOnClick",mode+":"+pos);
			}

		});
	}
}
