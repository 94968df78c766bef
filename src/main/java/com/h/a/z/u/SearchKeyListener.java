package com.h.a.z.u;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyListener implements DialogInterface.OnKeyListener {

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// 84 is KeyEvent.KEYCODE_SEARCH; consuming it keeps the dialog from reacting to that key.
		if(keyCode == 84)
			return true;//true for not send to sys
		return false;
	}
}
