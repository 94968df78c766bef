/*
 * Callback that receives the loaded achievements as an AchievementItem array.
 */
package com.h.a.z.u.a;

public interface OnAchievementLoadedListener {

	public void onAchievementsLoaded(AchievementItem[] achievementItems);
	
}
