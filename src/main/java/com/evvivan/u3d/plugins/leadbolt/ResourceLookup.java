/*
 * Resolves resources by name in the app's package, using Resources captured when the class loads;
 * both methods return 0 or null if that capture was null.
 */
package com.evvivan.u3d.plugins.leadbolt;

import android.content.res.Resources;

import com.unity3d.player.UnityPlayer;

class ResourceLookup {

	private static Resources resources = UnityPlayer.currentActivity.getResources();
	
	static int getIdentifier(String name, String defType)
	{
		if (resources != null)
		{
			return resources.getIdentifier(name, defType, UnityPlayer.currentActivity.getPackageName());
		}
		return 0;
	}
	
	static int[] getIntArrayResource(String name, String defType)
	{
		if (resources != null)
		{
			return resources.getIntArray(resources.getIdentifier(name, defType, UnityPlayer.currentActivity.getPackageName()));
		}
		return null;
	}
}
