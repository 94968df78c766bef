/*
 * Shows a toast of the given text and duration on the current Unity activity at run time; callers
 * queue it on the UI thread.
 */
package com.evvivan.u3d.plugins.leadbolt;

import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

class ToastRunnable implements Runnable {
	private final String msg;
	private final int duration;
	
	ToastRunnable(String msg, int duration)
	{
		this.msg = msg;
		this.duration = duration;
	}
	
	@Override
	public void run()
	{
		Toast.makeText(UnityPlayer.currentActivity, msg, duration).show();
	}	
}
