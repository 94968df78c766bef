/*
 * Holds process-wide configuration in static fields and keeps small key-value data in
 * SharedPreferences. load must run first with a non-null Context. It keeps the application
 * context, then, once per process, passes the asset raw/cf through CommonUtil.decrypt, parses the
 * result as JSON and overwrites the static defaults key by key; on any failure it falls back to an
 * empty object. The stored context also opens the preferences file, so the DB helpers do nothing
 * and return their defaults until load has run. CONF_SETTING is a digit string that is read and
 * written per position through SETTING_IDX.
 */
package com.h.a.z.u.df;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.h.a.z.u.ads.IAd;
import com.h.a.z.u.u.CommonUtil;

import org.json.JSONObject;

/**
 * 系統參數設置
 *
 */
public final class PluginConfig {
	
	/*======== 系統參數設置 ========*/
	
	// 開發者代號
	public static int CONF_APPID = 0;
	public static String CONF_PLATFORM = "android";
	// 控制設定值資訊
	public static String CONF_SETTING = "20111111110";
	// 推播訊息 URL
	public static String CONF_PUSH_URL = "";
	// 更多遊戲 WEB URL
	public static String CONF_MORE_URL = "";

	public static String CLOUD_API_URL = "";
	public static String RANK_URL = "";
	
	/**
	 * Derived rather than read directly: load sets it from CLOUD_API_URL starting with http in any
	 * letter case, so a configuration with only rank_url still leaves it false.
	 */
	public static boolean HAS_RANK = false;
	
	public static String HLAD_URL = "";
	
	// 是否有google play服務
	public static boolean HAS_GOOGLE_SERVICE = false;
	// 是否有申請付費
	public static boolean HAS_PAYMENT = false;
	
	// 推播的間隔時間(秒)
	public static int PUSH_SLEEP_TIME = 86400;
	// 重新取得推播配置參數的間隔時間(秒)
	public static int REASK_PUSH_TIME = 86400 * 10;
	
	/**
	 * These three start with built-in values that load replaces when the configuration has market,
	 * mk_http or ps_pkg_name.
	 */
	public static String GOOGLE_MARKET = "market://";
	public static String GOOGLE_MARKET_HTTPS = "https://play.google.com/store/apps/";
	public static String GOOGLE_PLAY_STORE_PACKAGE = "com.android.vending";

	/**
	 * Only a default before load; load sets 60000 when the configuration has no timeout key, not
	 * this 30000.
	 */
	public static int LOAD_TIME_OUT = 30000;
	
	// 更多遊戲用webview顯示
	public static boolean SHOW_MORE_IN_WEBVIEW = true;

	public static boolean HAS_CHK = false;
	
	/**
	 * load resets this to empty when the configuration lacks io, unlike most fields, which keep
	 * their prior value.
	 */
	public static String IO = "";
	
	public static final String GOOGLE_URL = "https://play.google.com/store/apps/details?id=";
	public static final String GOOGLE_SCHEME = "market://details?id=";
	public static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";

	public static final String AMAZON_URL = "http://www.amazon.com/gp/mas/dl/android?s=";
	public static final String AMAZON_SCHEME = "amzn://aps/android?p=";
	public static final String AMAZON_PACKAGE_NAME = "com.amazon.venezia";
	
	/**
	 * Set once, to the application context, by the first load call given a non-null Context; the
	 * private preferences accessor cannot open storage without it.
	 */
	private static Context _context = null;
	
	public static void InitializeComplete(Context context) {
	}
	
	private static JSONObject confObj = null;
	private static String confData = null;
	private static boolean hasInit = false;
	/**
	 * Reports whether load has run, not whether parsing worked: a failed read leaves an empty
	 * JSONObject, which still counts.
	 */
	public static boolean hasInit(){
		return (confObj != null);
	}
	
	public static void load(Context context){
		// Only the first non-null context is kept, converted to its application context.
		if(_context == null && context != null)
			_context = context.getApplicationContext();
		// Parsing happens once per process; later calls can only fill _context. Any exception,
		// including a null context or a missing asset, lands in the catch and leaves an empty
		// object, so every field below takes its fallback.
		if(confObj == null){
			try{
				// 讀取加密的設定檔
				confData = CommonUtil.decrypt(context.getApplicationContext().getAssets().open("raw/cf"));
				confObj = new JSONObject(confData);
			}catch(Exception e){
				e.printStackTrace();
				confObj = new JSONObject();
			}
			// Most opt calls pass the field's current value as the fallback, so absent keys keep
			// the defaults declared above.
			GOOGLE_MARKET = confObj.optString("market", GOOGLE_MARKET);
			GOOGLE_MARKET_HTTPS = confObj.optString("mk_http", GOOGLE_MARKET_HTTPS);
			GOOGLE_PLAY_STORE_PACKAGE = confObj.optString("ps_pkg_name", GOOGLE_PLAY_STORE_PACKAGE);
			LOAD_TIME_OUT = confObj.optInt("timeout", 60000);
			// Integer flags count as true only when they equal 1; a missing has_gs means false,
			// while a missing more_in or chk means true.
			HAS_GOOGLE_SERVICE = (confObj.optInt("has_gs", 0) == 1);
			CONF_PUSH_URL = confObj.optString("hp_url", CONF_PUSH_URL);
			CONF_PLATFORM = confObj.optString("platform", CONF_PLATFORM);
			CONF_APPID = confObj.optInt("appid", CONF_APPID);
			RANK_URL = confObj.optString("rank_url", RANK_URL);
			HLAD_URL = confObj.optString("hlad_url", HLAD_URL);
			CLOUD_API_URL = confObj.optString("cloud_url", CLOUD_API_URL);
			HAS_RANK = CLOUD_API_URL.toLowerCase().startsWith("http");
			CONF_MORE_URL = confObj.optString("moreurl", CONF_MORE_URL);
			CONF_SETTING = confObj.optString("setting", CONF_SETTING);
			SHOW_MORE_IN_WEBVIEW = (confObj.optInt("more_in", 1)==1);
			HAS_CHK = (confObj.optInt("chk", 1)==1);
			IO = confObj.optString("io", "");
			// Payment changes only when the key exists; any nonzero value, such as 2, turns it on,
			// and a missing key keeps the earlier value.
			HAS_PAYMENT = confObj.has("payment") ? ((confObj.optInt("payment", 0) == 0) ? false : true) : HAS_PAYMENT;
			PUSH_SLEEP_TIME = confObj.optInt("sleep", PUSH_SLEEP_TIME);
			REASK_PUSH_TIME = confObj.optInt("reask", REASK_PUSH_TIME);
		}
	}
	
	public static JSONObject getConfObject(){
		return confObj;
	}
	
	public static String getConfData(){
		return confData;
	}
	
	/**
	 * Reads one digit of CONF_SETTING by subtracting 48, the code of '0'. With the default
	 * 20111111110, PUSH (0) gives 2 and EXIT_AD (9) gives 1; an index past the end reads position
	 * 0 instead.
	 */
	public static int getSetting(SETTING_IDX idx){
		byte[] data = CONF_SETTING.getBytes();
		int i = idx.getIdx();
		if(i >= data.length)
			i = 0;
		return data[i]-48;
	}
	
	/**
	 * Writes the mode code as a character at the setting's position; for example ADMOB (3) stores
	 * '3'. Codes from 10 up store the characters after '9', which getSetting maps back (13 is
	 * stored as 61 and read as 13). An index past the end overwrites position 0.
	 */
	public static void setSetting(SETTING_IDX idx, IAd.INTERSTITIAL_MODE mode){
		byte[] data = CONF_SETTING.getBytes();
		int i = idx.getIdx();
		if(i >= data.length)
			i = 0;
		data[i] = (byte)(mode.getMode() + 48);
		CONF_SETTING = new String(data).trim();
	}
	
	private static SharedPreferences db = null;
	
	/**
	 * Opens the private preferences file .SDK. lazily and returns null while no context is stored,
	 * which every DB helper treats as having no storage.
	 */
	private static SharedPreferences getDB(){
		if(db == null && _context != null)
			db = _context.getSharedPreferences(".SDK.", Context.MODE_PRIVATE);
		return db;
	}
	
	public static boolean hasDB(String key){
		SharedPreferences db = getDB();
		if(db != null)
			return db.contains(key);
		return false;
	}
	
	public static void removeDB(String key){
		SharedPreferences db = getDB();
		// Removal is committed synchronously and skipped when the key is absent.
		if(db != null && db.contains(key))
			db.edit().remove(key).commit();
	}
	
	public static void saveDB(){
		SharedPreferences db = getDB();
		if(db != null)
			db.edit().commit();
	}
	
	private static int _putCount = 0;
	/**
	 * Stores one value under the key, choosing the typed put by its runtime class. Values of any
	 * other type, or null, write nothing but still count toward the commit threshold and flush the
	 * editor. Exceptions are printed and swallowed.
	 */
	@SuppressLint({ "CommitPrefEdits", "NewApi" })
	public static <T>void putDB(String key, T value){
		try {
			SharedPreferences db = getDB();
			if(db != null){
				SharedPreferences.Editor e = db.edit();
				if(value instanceof String)
					e.putString(key, (String) value);
				else if(value instanceof Integer)
					e.putInt(key, (Integer) value);
				else if(value instanceof Boolean)
					e.putBoolean(key, (Boolean) value);
				else if(value instanceof Long)
					e.putLong(key, (Long) value);
				else if(value instanceof Float)
					e.putFloat(key, (Float) value);
				// The comparison uses the counter's old value. The first nine puts that find
				// storage use apply on Gingerbread and later, and every put from the tenth on uses
				// commit, since the counter never resets.
				if(_putCount++ >= 9)
					e.commit();
				else
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
						e.apply();
					else
						e.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each typed getDB returns the stored value when the key exists; otherwise it writes defValue
	 * with a synchronous commit so later reads and hasDB see it. Without storage it just returns
	 * defValue. A stored value of another type makes the SharedPreferences getter throw
	 * ClassCastException.
	 */
	public static int getDB(String key, int defValue){
		SharedPreferences db = getDB();
		if(db != null){
			if(db.contains(key))
				defValue = db.getInt(key, defValue);
			else
				db.edit().putInt(key, defValue).commit();
		}
		return defValue;
	}
	
	public static long getDB(String key, long defValue){
		SharedPreferences db = getDB();
		if(db != null){
			if(db.contains(key))
				defValue = db.getLong(key, defValue);
			else
				db.edit().putLong(key, defValue).commit();
		}
		return defValue;
	}
	
	public static String getDB(String key, String defValue){
		SharedPreferences db = getDB();
		if(db != null){
			if(db.contains(key))
				defValue = db.getString(key, defValue);
			else
				db.edit().putString(key, defValue).commit();
		}
		return defValue;
	}
	
	public static boolean getDB(String key, boolean defValue){
		SharedPreferences db = getDB();
		if(db != null){
			if(db.contains(key))
				defValue = db.getBoolean(key, defValue);
			else
				db.edit().putBoolean(key, defValue).commit();
		}
		return defValue;
	}
	
	/**
	 * Each index is a character position in CONF_SETTING, covering positions 0 to 9 of the default
	 * eleven-digit string.
	 */
	public enum SETTING_IDX {
		PUSH(0), BANNER(1), START_AD(2), PAUSE_AD(3), PASSLEVEL_AD(4), CUSTOM_AD(5), 
		FREECOIN(6), AD_CLICK_EVENT(7), PUSH_CLICK_EVENT(8), EXIT_AD(9);
		private int idx;
		private SETTING_IDX(int idx){
			this.idx = idx;
		}
		public int getIdx(){
			return idx;
		}
	}
	
	/**
	 * Covers codes 0 to 7 and is separate from IAd.INTERSTITIAL_MODE, which setSetting takes and
	 * which also has codes 8 to 13.
	 */
	public enum INTERSTITIAL_MODE {
		DISABLE(0),
		RANDOM(1),
		MY(2),
		ADMOB(3),
		CHARTBOOST(4),
		WEBVIEW(5),
		MYAD_FULL(6),
		MESSAGEBOX(7),
		;
		
		private int type = 0;
		private INTERSTITIAL_MODE(int type){ this.type = type; }
		public int getMode(){ return type; }
		/**
		 * Code 1 has no case and reaches the default, which yields RANDOM as well.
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
			default: m = "RANDOM"; break;
			}
			return m;
		}
		/**
		 * With no default branch, unknown codes such as 8 keep the initial RANDOM.
		 */
		public static INTERSTITIAL_MODE valueOf(int type){
			INTERSTITIAL_MODE m = RANDOM;
			switch(type){
			case 0: m = DISABLE; break;
			case 1: m = RANDOM; break;
			case 2: m = MY; break;
			case 3: m = ADMOB; break;
			case 4: m = CHARTBOOST; break;
			case 5: m = WEBVIEW; break;
			case 6: m = MYAD_FULL; break;
			case 7: m = MESSAGEBOX; break;
			}
			return m;
		}
	}
}
