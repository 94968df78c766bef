/*
 * Static ranking helper that talks to no server: the setters only show a toast. Both list getters
 * build twenty made-up rows and pass them to the listener before returning. The tags map is shared
 * static state. initialize calls getTags(Context), which leaves it empty, so lookups fall back to
 * "unknown" unless a caller fills the map returned by getTags().
 */
package com.h.a.z.u.rank;

import android.content.Context;

import com.h.a.z.u.u.CommonUtil;

import java.util.HashMap;

public class RankUtil {

	static HashMap<String,String> tags = new HashMap<String,String>(1);
	static HashMap<String,Long> leftTimes = new HashMap<String,Long>(1);
	
	public static void initialize(Context ctx) {
		getTags(ctx);
	}
	
	static String getV(String tag){
		return "haha";
	}
	public static void setCommonRank(String table,String value,int score) {	
		CommonUtil.Toast("Set Huale Rank : " + table + " , " + value + " , " + score);
	}

	public static void setLevelRank(String table,String value,int score,int level) {
		CommonUtil.Toast("Set Huale Level Rank : " + table + " , " + value + " , " + score + " , " + level);
	}

	
	/**
	 * Ignores table, begin, size, level and contain. Row i takes its country and name at index
	 * i%5, so rows 2, 7, 12 and 17 all get TW and the same name. Each value is a decimal string of
	 * a random number in [0, 100).
	 */
	public static void getLevelRank(String table,int begin,int size,int level,boolean contain,IRankResultListener listener) {
		HashMap<String,String>[] results = new HashMap[20];
		String[] countries = new String[]{"CN","US","TW","JP","KR"};
		String[] names = new String[]{"张三","lisi","錢五","송 华林","노래 린"};
		for(int i = 0;i<results.length;i++){
			HashMap<String,String> one = new HashMap<String,String>(3);
			one.put("country", countries[i%5]);
			one.put("name", names[i%5]);
			one.put("value", String.valueOf(Math.random() * 100));
			results[i] = one;
		}
		listener.onResult(results);
	}
	
	/**
	 * Builds the same twenty rows as getLevelRank, with fresh random values on each call.
	 */
	public static void getCommonRank(String table,int begin,int size,boolean contain,IRankResultListener listener) {
		HashMap<String,String>[] results = new HashMap[20];
		String[] countries = new String[]{"CN","US","TW","JP","KR"};
		String[] names = new String[]{"张三","lisi","錢五","송 华林","노래 린"};
		for(int i = 0;i<results.length;i++){
			HashMap<String,String> one = new HashMap<String,String>(3);
			one.put("country", countries[i%5]);
			one.put("name", names[i%5]);
			one.put("value", String.valueOf(Math.random() * 100));
			results[i] = one;
		}
		listener.onResult(results);
	}
	
	public static HashMap<String,String> getTags() {
		return tags;
	}
	/**
	 * Falls back to "unknown" when id is not a key of tags.
	 */
	public static String getTags(String id) {
		if(tags.containsKey(id))
		return tags.get(id);
		
		return "unknown";
	}
	
	public static void getTags(Context ctx) {

	}
	
	public static void getMyselfRank(String table,String value,boolean contain,IRankResultListener listener) {
	}
    
	/**
	 * Returns 100000 for every table.
	 */
	public static long getWeeklyRankLeftTime(String table) {
		return 100000;
	}
	
	public interface IRankResultListener{
		
		void onResult(HashMap<String,String>... result);
	}
}
