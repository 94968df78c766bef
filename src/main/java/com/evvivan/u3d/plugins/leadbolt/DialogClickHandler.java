/*
 * Used by DialogHost for the SYS_OK button: a click dismisses the dialog and, when a callback was
 * given, passes it the stored callback data through onPositive.
 */
package com.evvivan.u3d.plugins.leadbolt;

import android.content.DialogInterface;

class DialogClickHandler implements DialogInterface.OnClickListener {
	final DialogHost owner;

	private final DialogCallback listener;
	private final String callbackData;
	
	DialogClickHandler(DialogHost owner, DialogCallback listener, String callbackData)
	{
		this.owner = owner;
		this.listener = listener;
		this.callbackData = callbackData;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (listener != null)
		{
			listener.onPositive(callbackData);
		}
	}
}
