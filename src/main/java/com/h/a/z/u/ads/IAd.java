/*
 * Declares the ad contract that callers use to show or hide an ad of a given mode at a given
 * position, plus the numeric enums that name positions, modes, banner sizes and interstitial
 * sources. Each enum carries an int code with a getter, a toString that maps the code back to the
 * constant's name, and a static valueOf(int) that turns a stored or configured code into a
 * constant. For unknown codes, valueOf(int) falls back to a fixed constant instead of throwing.
 */
package com.h.a.z.u.ads;

public interface IAd {

	// Ad Position
	enum AD_POS {
		/**
		 * Codes 1 to 9 form a three-by-three screen grid read row by row, so code = row * 3 +
		 * column + 1 with zero-based row and column; for example MIDDLE_BOTTOM is 2*3+1+1 = 8.
		 * Codes 100 to 104 name game moments instead of screen spots.
		 */
		LEFT_TOP(1), MIDDLE_TOP(2), RIGHT_TOP(3), 
		LEFT_MIDDLE(4), MIDDLE_MIDDLE(5), RIGHT_MIDDLE(6), 
		LEFT_BOTTOM(7), MIDDLE_BOTTOM(8), RIGHT_BOTTOM(9),
		GAME_START(100), GAME_PAUSE(101), GAME_PASSLEVEL(102), GAME_CUSTOM(103), GAME_EXIT(104);
		private int pos;
		private AD_POS(int pos){ this.pos = pos; }
		public int getPos(){ return pos; }
		public String toString(){
			String p = "";
			switch(pos){
				case 1: p = "LEFT_TOP"; break;
				case 2: p = "MIDDLE_TOP"; break;
				case 3: p = "RIGHT_TOP"; break;
				case 4: p = "LEFT_MIDDLE"; break;
				case 5: p = "MIDDLE_MIDDLE"; break;
				case 6: p = "RIGHT_MIDDLE"; break;
				case 7: p = "LEFT_BOTTOM"; break;
				case 8: p = "MIDDLE_BOTTOM"; break;
				case 9: p = "RIGHT_BOTTOM"; break;
				case 100: p = "GAME_START"; break;
				case 101: p = "GAME_PAUSE"; break;
				case 102: p = "GAME_PASSLEVEL"; break;
				case 103: p = "GAME_CUSTOM"; break;
				case 104: p = "GAME_EXIT"; break;
				// Every constant has a listed code, so this branch only keeps the switch complete;
				// it yields LEFT_TOP.
				default: p = AD_POS.LEFT_TOP.toString(); break;
			}
			return p;
		}
		/**
		 * Overloads the enum's built-in valueOf(String) with an int lookup; any code outside the
		 * list, such as 0 or 50, maps to LEFT_TOP rather than failing.
		 */
		public static AD_POS valueOf(int p){
			AD_POS pos = LEFT_TOP;
			switch(p){
				case 1: pos = LEFT_TOP; break;
				case 2: pos = MIDDLE_TOP; break;
				case 3: pos = RIGHT_TOP; break;
				case 4: pos = LEFT_MIDDLE; break;
				case 5: pos = MIDDLE_MIDDLE; break;
				case 6: pos = RIGHT_MIDDLE; break;
				case 7: pos = LEFT_BOTTOM; break;
				case 8: pos = MIDDLE_BOTTOM; break;
				case 9: pos = RIGHT_BOTTOM; break;
				case 100: pos = GAME_START; break;
				case 101: pos = GAME_PAUSE; break;
				case 102: pos = GAME_PASSLEVEL; break;
				case 103: pos = GAME_CUSTOM; break;
				case 104: pos = GAME_EXIT; break;
				default: pos = LEFT_TOP; break;
			}
			return pos;
		}
	}
	
	// Ad Mode
	enum AD_MODE {
		BANNER(1), INTERSTITIAL(2), NATIVE(3);
		private int mode;
		private AD_MODE(int mode){ this.mode = mode; }
		public int getMode(){ return mode; }
		public String toString(){
			String m = "";
			switch(mode){
			case 1: m = "BANNER"; break;
			case 2: m = "INTERSTITIAL"; break;
			case 3: m = "NATIVE"; break;
			default: m = AD_MODE.INTERSTITIAL.toString(); break;
			}
			return m;
		}
		/**
		 * Unknown codes, such as 0 or 4, map to INTERSTITIAL, the same fallback toString uses.
		 */
		public static AD_MODE valueOf(int m){
			AD_MODE mode = INTERSTITIAL;
			switch(m){
			case 1: mode = BANNER; break;
			case 2: mode = INTERSTITIAL; break;
			case 3: mode = NATIVE; break;
			default: mode = INTERSTITIAL; break;
			}
			return mode;
		}
	}
	
	// Banner Size
	enum BANNER_SIZE {
		AUTO(0), BANNER(1), FULL_BANNER(2), LARGE_BANNER(3), 
		LEADERBOARD(4), MEDIUM_RECTANGLE(5), SMART_BANNER(6), WIDE_SKYSCRAPER(7);
		private int size = 0;
		private BANNER_SIZE(int size){ this.size = size; }
		public int getSize(){ return size; }
		public String toString(){
			String s = "";
			switch(size){
			case 0: s = "AUTO"; break;
			case 1: s = "BANNER"; break;
			case 2: s = "FULL_BANNER"; break;
			case 3: s = "LARGE_BANNER"; break;
			case 4: s = "LEADERBOARD"; break;
			case 5: s = "MEDIUM_RECTANGLE"; break;
			case 6: s = "SMART_BANNER"; break;
			case 7: s = "WIDE_SKYSCRAPER"; break;
			default: s = BANNER_SIZE.AUTO.toString(); break;
			}
			return s;
		}
		/**
		 * AUTO has code 0 but no case here, so valueOf(0) reaches the default branch; an unknown
		 * code such as 8 also gives AUTO.
		 */
		public static BANNER_SIZE valueOf(int s){
			BANNER_SIZE size = AUTO;
			switch(s){
			case 1: size = BANNER; break;
			case 2: size = FULL_BANNER; break;
			case 3: size = LARGE_BANNER; break;
			case 4: size = LEADERBOARD; break;
			case 5: size = MEDIUM_RECTANGLE; break;
			case 6: size = SMART_BANNER; break;
			case 7: size = WIDE_SKYSCRAPER; break;
			default: size = AUTO; break;
			}
			return size;
		}
	}
	
	/**
	 * Codes 0 to 7 match PluginConfig.INTERSTITIAL_MODE, while codes 8 to 13 exist only here.
	 * PluginConfig.setSetting stores these codes as one character each in its setting string.
	 */
	enum INTERSTITIAL_MODE {
		DISABLE(0),
		RANDOM(1),
		MY(2),
		ADMOB(3),
		CHARTBOOST(4),
		WEBVIEW(5),
		MYAD_FULL(6),
		MESSAGEBOX(7),
		HL_FRONT(8), 
		SOLO_AD(9), ADCOLONY_VIDEO(10), CHARTBOOST_VIDEO(11), ADMOB_RECT(12),
		FACEBOOK(13),
		;
		
		private int type = 0;
		private INTERSTITIAL_MODE(int type){ this.type = type; }
		public int getMode(){ return type; }
		/**
		 * RANDOM (1) has no case of its own and is named by the default branch.
		 */
		public String toString(){
			String m = "";
			switch(type){
			case 0: m = "DISABLE"; break;
			case 2: m = "MY"; break;
			case 3: m = "ADMOB"; break;
			case 4: m = "CHARTBOOST"; break;
			case 5: m = "WEBVIEW"; break;
			case 6: m = "MYAD_FULL"; break;
			case 7: m = "MESSAGEBOX"; break;
			case 8: m = "HL_FRONT"; break;
			case 9: m = "SOLO_AD"; break;
			case 10: m = "ADCOLONY_VIDEO"; break;
			case 11: m = "CHARTBOOST_VIDEO"; break;
			case 12: m = "ADMOB_RECT"; break;
			case 13: m = "FACEBOOK"; break;
			default: m = "RANDOM"; break;
			}
			return m;
		}
		/**
		 * The null start is always replaced, because the default branch assigns RANDOM for any
		 * unlisted code, such as 14 or -1.
		 */
		public static INTERSTITIAL_MODE valueOf(int type){
			INTERSTITIAL_MODE m = null;
			switch(type){
			case 0: m = DISABLE; break;
			case 1: m = RANDOM; break;
			case 2: m = MY; break;
			case 3: m = ADMOB; break;
			case 4: m = CHARTBOOST; break;
			case 5: m = WEBVIEW; break;
			case 6: m = MYAD_FULL; break;
			case 7: m = MESSAGEBOX; break;
			case 8: m = HL_FRONT; break;
			case 9: m = SOLO_AD; break;
			case 10: m = ADCOLONY_VIDEO; break;
			case 11: m = CHARTBOOST_VIDEO; break;
			case 12: m = ADMOB_RECT; break;
			case 13: m = FACEBOOK; break;
			default: m = RANDOM;
			}
			return m;
		}
	}
	
	/**
	 * The two showAd overloads differ only in taking an IAdListener; hideAd takes just the mode,
	 * not a position.
	 */
	public void showAd(AD_MODE mode, AD_POS position, IAdListener listener);
	public void showAd(AD_MODE mode, AD_POS position);
	public void hideAd(AD_MODE mode);
	
}
