/*
 * Builds and shows an AlertDialog from plain values when run, so callers queue it on the UI
 * thread, as StringUtils.showDialog does. The constructor only stores the values. run maps the
 * icon code to a system drawable, fills in the title and message with fallbacks, and adds up to
 * three buttons. Each button gets its own click listener, built with this host, the callback and
 * the callback data.
 */
package com.evvivan.u3d.plugins.leadbolt;

import android.app.AlertDialog;

class DialogHost implements Runnable {
	private final int iconType;
	private final String title;
	private final String message;
	private final String positiveLabel;
	private final String neutralLabel;
	private final String negativeLabel;
	private final DialogCallback listener;
	private final String callbackData;
	
	DialogHost(int iconType, 
			String title, String message, 
			String positiveLabel, String neutralLabel, String negativeLabel, 
			DialogCallback listener, String callbackData)
	{
		this.iconType = iconType;
		this.title = title;
		this.message = message;
		
		this.positiveLabel = positiveLabel;
		this.neutralLabel = neutralLabel;
		this.negativeLabel = negativeLabel;
		
		this.listener = listener;
		this.callbackData = callbackData;
	}
	
	@Override
	public void run() {
		
		int resIcon = android.R.drawable.ic_dialog_alert;
		AlertDialog.Builder builder = new AlertDialog.Builder(StringUtils.activity);

		// Codes 0 to 5 pick a system icon; any other code, such as -1 or 6, keeps the alert icon.
		switch (iconType)
		{
		case 0:
			resIcon = android.R.drawable.ic_dialog_alert;
			break;
		case 1:
			resIcon = android.R.drawable.ic_dialog_info;
			break;
		case 2:
			resIcon = android.R.drawable.ic_dialog_email;
			break;
		case 3:
			resIcon = android.R.drawable.ic_dialog_dialer;
			break;
		case 4:
			resIcon = android.R.drawable.ic_dialog_map;
			break;
		case 5:
			resIcon = android.R.drawable.btn_star;
			break;
		default:
			resIcon = android.R.drawable.ic_dialog_alert;
			break;
		}
		
		builder.setIcon(resIcon);
		// A null title falls back to the system alert title, and a null message to an empty one.
		if (title != null)
			builder.setTitle(title);
		else
			builder.setTitle(android.R.string.dialog_alert_title);
		if (message != null)
			builder.setMessage(message);
		else
			builder.setMessage("");
		
		// A null or empty label adds no button. SYS_OK and SYS_YES match in any case, so sys_ok
		// also gets the system OK text; any other label is shown untrimmed.
		if (positiveLabel != null && !positiveLabel.equals(""))
		{
			if (positiveLabel.equalsIgnoreCase("SYS_OK"))
				builder.setPositiveButton(android.R.string.ok, new DialogClickHandler(this, listener, callbackData));
			else if (positiveLabel.equalsIgnoreCase("SYS_YES"))
				builder.setPositiveButton(android.R.string.yes, new YesClickListener(this, listener, callbackData));
			else
				builder.setPositiveButton(positiveLabel, new AcceptClickListener(this, listener, callbackData));
		}
		
		if (neutralLabel != null && !neutralLabel.equals(""))
		{
			// Only the neutral label is trimmed, so "  Later " shows as "Later".
			builder.setNeutralButton(neutralLabel.trim(), new NeutralClickListener(this, listener, callbackData));
		}
		
		if (negativeLabel != null && !negativeLabel.equals(""))
		{
			if (negativeLabel.equalsIgnoreCase("SYS_CANCEL"))
				builder.setNegativeButton(android.R.string.cancel, new CancelClickListener(this, listener, callbackData));
			else if (negativeLabel.equalsIgnoreCase("SYS_NO"))
				builder.setNegativeButton(android.R.string.no, new NoClickListener(this, listener, callbackData));
			else
				builder.setNegativeButton(negativeLabel, new CloseClickListener(this, listener, callbackData));
				
		}
		
		builder.create().show();
	}
}
