/*
 * On a dialog click, toasts that rate was pressed, dismisses the dialog and notifies the ad
 * listener through onAdHide.
 */
package com.h.a.z.u;

import android.content.DialogInterface;
import android.widget.Toast;

import com.h.a.z.u.ads.IAdListener;

class RateClickListener implements DialogInterface.OnClickListener {
    private final IAdListener listener;

    RateClickListener(IAdListener listener)
    {
        this.listener = listener;

    }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText(Facade.getCurActivity(), "RATE button pressed", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        // A null listener skips the notification.
        if (listener!= null)
        	listener.onAdHide();
	}
}
