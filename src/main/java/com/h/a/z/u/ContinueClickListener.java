/*
 * On a dialog click, shows a "continue" toast, dismisses the dialog and then signals onAdHide to
 * the given ad listener.
 */
package com.h.a.z.u;

import android.content.DialogInterface;
import android.widget.Toast;

import com.h.a.z.u.ads.IAdListener;

class ContinueClickListener implements DialogInterface.OnClickListener {
    private final IAdListener listener;

    ContinueClickListener(IAdListener listener)
    {
        this.listener = listener;

    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText(Facade.getCurActivity(), "continue", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        // With a null listener only the toast and the dismissal happen.
        if (listener!= null)
        	listener.onAdHide();
	}
}
