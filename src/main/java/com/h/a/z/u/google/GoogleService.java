package com.h.a.z.u.google;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.h.a.z.u.ICloudService;
import com.h.a.z.u.u.CommonUtil;

public class GoogleService implements ICloudService{
    private static final String TAG = "GoogleService";
    public static Activity mDummyActivity = null;
    public static Activity mParentActivity = null;
    String mInvitationId;
    
	@Override
	public boolean init(Activity activity){
        CommonUtil.Toast("Initialize Google Service",true);
		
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
    }
    
	@Override
	public void incrementAchievement(String achievementId, int numSteps) {
    }
    
	@Override
	public void loadAchievements(OnAchievementLoadedListener callback) {
    }
    
	@Override
	public void revealAchievement(String achievementId) {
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
