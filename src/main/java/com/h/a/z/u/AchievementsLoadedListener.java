/*
 * Forwards a loaded achievement array to Unity by serializing it with JSONHelper and sending it as
 * the OnLoadAchievementsComplete message.
 */
package com.h.a.z.u;

import com.h.a.z.u.a.AchievementItem;
import com.h.a.z.u.a.OnAchievementLoadedListener;
import com.h.a.z.u.u.JSONHelper;
import com.h.a.z.u.u.UnityMassager;

class AchievementsLoadedListener implements OnAchievementLoadedListener
{

	@Override
	public void onAchievementsLoaded(AchievementItem[] achievements) 
	{
		UnityMassager.Send("OnLoadAchievementsComplete", JSONHelper.toJSON(achievements));
		
	}
}
