/*
 * Shows a positioned toast on the activity held by StringUtils when run, turning numeric codes
 * into a gravity and a duration.
 */
package com.evvivan.u3d.plugins.leadbolt;

import android.view.Gravity;
import android.widget.Toast;

class ToastTask implements Runnable {
	private final int gravity;
	private final int lengthMode;
	private final String message;
	private final int xOffset;
	private final int yOffset;
	
	ToastTask(int gravity, int lengthMode, String message, int xOffset, int yOffset)
	{
		this.gravity = gravity;
		this.lengthMode = lengthMode;
		this.message = message;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
	}
	
	@Override
	public void run()
	{
		int toastDuration = Toast.LENGTH_SHORT;
		int _gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		// Codes 0 to 8 walk a 3-by-3 grid row by row from the top left, so 5 is center-right; any
		// other code keeps bottom center.
		switch (gravity)
		{
		case 0:
			_gravity = Gravity.TOP | Gravity.LEFT;
			break;
		case 1:
			_gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			break;
		case 2:
			_gravity = Gravity.TOP | Gravity.RIGHT;
			break;
		case 3:
			_gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			break;
		case 4:
			_gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
			break;
		case 5:
			_gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			break;
		case 6:
			_gravity = Gravity.BOTTOM | Gravity.LEFT;
			break;
		case 7:
			_gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			break;
		case 8:
			_gravity = Gravity.BOTTOM | Gravity.RIGHT;
			break;
		}
		
		// 0 is short and 1 is long; any other value stays short.
		switch (lengthMode)
		{
		case 0:
			toastDuration = Toast.LENGTH_SHORT;
			break;
		case 1:
			toastDuration = Toast.LENGTH_LONG;
			break;
		}
		
		
		Toast toast = Toast.makeText(StringUtils.activity, message, toastDuration);
		// The offsets shift the toast, in pixels, from the position the gravity gives.
		toast.setGravity(_gravity, xOffset, yOffset);
		toast.show();
	}
}
