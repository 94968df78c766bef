/*
 * Implements ICloudService without reaching any server: every call shows a toast through
 * CommonUtil. Only the achievement calls keep state, in the achievements map. Unlock, increment
 * and reveal each go through achievement(), which creates a hidden entry on first use, and
 * loadAchievements hands the collected entries back. init stores the activity in a static field,
 * so the last call wins across instances, and hasAuthorised reports true whatever has happened.
 */
package com.h.a.z.u.google;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.h.a.z.u.ICloudService;
import com.h.a.z.u.u.CommonUtil;

import java.util.LinkedHashMap;

public class GoogleService implements ICloudService{
    private static final String TAG = "GoogleService";
    public static Activity mDummyActivity = null;
    public static Activity mParentActivity = null;
    String mInvitationId;
    // The achievements this service has been told about, by id; state as Google Play games: 0 unlocked, 1 revealed, 2 hidden
    final LinkedHashMap<String, AchievementItem> achievements = new LinkedHashMap<String, AchievementItem>();

    /**
     * Looks up an achievement and creates it on first use, with its id as its name and state 2.
     * This lets unlock, increment and reveal accept ids this service has never seen. New entries
     * go to the end of the LinkedHashMap, so loadAchievements lists them in first-use order.
     */
    AchievementItem achievement(String achievementId) {
        AchievementItem item = achievements.get(achievementId);
        if (item == null) {
            item = new AchievementItem();
            item.id = achievementId;
            item.name = achievementId;
            item.state = 2;
            achievements.put(achievementId, item);
        }
        return item;
    }
    
	@Override
	public boolean init(Activity activity){
        CommonUtil.Toast("Initialize Google Service",true);
		
		// A null activity is only logged: it is still stored, and init still returns true.
		if( activity == null ) {
			Log.d(TAG,"ParentActivity handle required");
		}
		mParentActivity = activity;
		
		return  true;
    }
    
	@Override
	public boolean hasAuthorised(){
        return true;
    }
    
	@Override
	public void showLeaderBoards(String leaderboardId) {
        CommonUtil.Toast("Show Google LeaderBoards : "+leaderboardId,true);
    }
    
	@Override
	public void showAchievements() {
        CommonUtil.Toast("Show Google Achievements : " + achievements.size(),true);
    }

	@Override
	public void showAllLeaderBoards() {
        CommonUtil.Toast("Show Google All LeaderBoards",true);
	}
    
	@Override
	public void submitScore(String leaderBoardId, long score) {
        CommonUtil.Toast("Submit Google Score : "+score,true);
    }
    
	@Override
	public void unlockAchievement(String achievementId) {
        CommonUtil.Toast("Unlock Google LeaderBoards : "+achievementId,true);
        achievement(achievementId).state = 0;
    }
    
	@Override
	public void incrementAchievement(String achievementId, int numSteps) {
        CommonUtil.Toast("Increment Google Achievement : "+achievementId+" + "+numSteps,true);
        AchievementItem item = achievement(achievementId);
        // Type 1 marks the entry as incremental. Steps add up with no cap: curSteps 3 incremented
        // by 2 becomes 5, and the state is never moved to unlocked here.
        item.type = 1;
        item.curSteps += numSteps;
    }
    
	@Override
	public void loadAchievements(OnAchievementLoadedListener callback) {
        // The callback runs at once on the caller's thread. The array is new, but its elements are
        // the objects the map holds, so later calls change what the caller sees. With no
        // achievements, the callback gets an empty array.
        callback.onAchievementsLoaded(achievements.values().toArray(new AchievementItem[achievements.size()]));
    }
    
	@Override
	public void revealAchievement(String achievementId) {
        CommonUtil.Toast("Reveal Google Achievement : "+achievementId,true);
        AchievementItem item = achievement(achievementId);
        // Only a hidden entry becomes revealed; an unlocked one (0) stays unlocked.
        if (item.state == 2)
            item.state = 1;
    }

	@Override
	public void saveToCloud(int num,String sentData){
        CommonUtil.Toast("Save to Google cloud : " + sentData,true);
	}

	@Override
	public void loadFromCloud(int num){
        CommonUtil.Toast("Load from Google cloud : " + num,true);
	}


        @Override
	    public void signOut(){
        CommonUtil.Toast("SignOut Google account",true);
	}

        @Override
	    public void signIn(){
        CommonUtil.Toast("SignIn Google account",true);
	}


    @Override
    public void startResolutionForResult(Activity activity, int RequestCode){
        CommonUtil.Toast("Huale Google Service startResolutionForResult...",true);
    }

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        CommonUtil.Toast("Huale Google Service onActivityResult...",true);
	}

}
