/*
 * Declares a cloud game-service contract: initialising with an activity, sign-in state,
 * achievements, leaderboards and indexed cloud saves. It also has hooks to start an activity
 * resolution and receive its result.
 */
package com.h.a.z.u;

import android.app.Activity;
import android.content.Intent;

public interface ICloudService
{
	/**
	 * Client flags are single-bit values meant to be OR-ed together.
	 */
	public static final int CLIENT_NONE = 0x0;
	
	public static final int CLIENT_GAMES = 0x1;
	public static final int CLIENT_PLUS = 0x2;
	public static final int CLIENT_APPSTATE = 0x4;
	public static final int CLIENT_PLUSPROFILE = 0x8;
	/**
	 * Combines GAMES, PLUS and APPSTATE (0x1 | 0x2 | 0x4 = 0x7) and leaves out CLIENT_PLUSPROFILE.
	 */
	public static final int CLIENT_ALL = CLIENT_GAMES | CLIENT_PLUS | CLIENT_APPSTATE;
	
	public static final int RC_RESOLVE = 9001;
	public static final int RC_UNUSED = 9002;
		
	public boolean init( Activity activity );
	
	public boolean hasAuthorised();
	public void signIn();
	public void signOut();
	
	public void revealAchievement( String id );
	public void unlockAchievement( String id );
	public void incrementAchievement( String id, int steps );
	public void showAchievements();
	public void loadAchievements( OnAchievementLoadedListener listener );
	public void submitScore( String id, long score );
	public void showLeaderBoards( String id );
	public void showAllLeaderBoards();
	
	public void loadFromCloud( int index );
	public void saveToCloud( int index, String data );

	public void startResolutionForResult( Activity activity, int requestCode );
	public void onActivityResult( int requestCode, int resultCode, Intent data ); 
	
	/**
	 * Receives the result of loadAchievements as an array of AchievementItem.
	 */
	public static interface OnAchievementLoadedListener
	{
		public void onAchievementsLoaded( AchievementItem[] achievements );
	}
	
	/**
	 * Plain mutable holder whose strings start empty and whose numbers start at zero.
	 */
	public static final class AchievementItem
	{
		public String id = "";
		public String desc = "";
		public String name = "";
		public int type = 0;
		public int state = 0;
		
		public int curSteps = 0;
		public int totalSteps = 0;
		
		public String revealedIcon = "";
		public String unlockIcon = "";
	}
}
