/*
 * Handles a negative dialog button: it dismisses the dialog, then hands the stored message to the
 * callback's onNegative when a callback was given.
 */
package com.evvivan.u3d.plugins.leadbolt;

import android.content.DialogInterface;

class NoClickListener implements DialogInterface.OnClickListener {
	
    final DialogHost			host ;
	private final DialogCallback callback;
	private final String message;

	NoClickListener(DialogHost host, DialogCallback callback, String message)
	{
	    this.host = host ;
		this.callback = callback;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (callback != null)
			callback.onNegative(message);
	}

}
