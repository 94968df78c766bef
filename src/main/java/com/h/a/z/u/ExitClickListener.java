/*
 * Ends the app on a dialog click: toasts, finishes the current activity, kills the process by its
 * own pid, then calls System.exit.
 */
package com.h.a.z.u;

import android.content.DialogInterface;
import android.widget.Toast;

class ExitClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText(Facade.getCurActivity(), "YES button pressed", Toast.LENGTH_SHORT).show();
        Facade.getCurActivity().finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
}
