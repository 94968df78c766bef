package com.h.a.z.u;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyListener implements DialogInterface.OnKeyListener {

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Consuming the search key keeps the dialog from reacting to it.
		if(keyCode == KeyEvent.KEYCODE_SEARCH)
			return true;//true for not send to sys
		return false;
	}
}
