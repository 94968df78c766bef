/*
 * Asks Facade to load achievements and, once they arrive through the anonymous listener, sends
 * them to Unity as JSON under OnLoadAchievementsComplete.
 */
package com.h.a.z.u;

import com.h.a.z.u.u.JSONHelper;
import com.h.a.z.u.u.UnityMassager;

class LoadAchievementsRunnable implements Runnable
{
	@Override
	public void run() 
	{
		Facade.Instance().loadAchievements( new ICloudService.OnAchievementLoadedListener() 
		{
			@Override
			public void onAchievementsLoaded( ICloudService.AchievementItem[] achievements) 
				{
					UnityMassager.Send("OnLoadAchievementsComplete", JSONHelper.toJSON(achievements));
				}
		});
	}
}
