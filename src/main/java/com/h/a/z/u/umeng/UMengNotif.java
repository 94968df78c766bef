/*
 * Accepts push-notification calls for tags, aliases, channels and click handlers without
 * contacting any push service. Each call only passes a tagged message to CommonUtil.Toast, and
 * onCreate does nothing.
 */
package com.h.a.z.u.umeng;

import android.app.Activity;
import android.os.Handler;

import com.h.a.z.u.u.CommonUtil;

import java.util.HashMap;
import java.util.List;

public final class UMengNotif {
	public interface IOnUmengNotifClickHandler {
		public void onClick(String msg);
	}
	
	public interface IOnUmengListTags {
		public void getTags(List<String> tags);
	}
	
	/**
	 * Returned live by getCustomData, so all callers share one map. No method here writes to it.
	 */
	private final static HashMap<String, String> customData = new HashMap<String, String>();
	protected final static String TAG = "[UMengNotif]";
	
	/**
	 * Created during class initialization and bound to that thread's Looper. Android throws if
	 * that thread has none.
	 */
	public static Handler handler = new Handler();
	
	public static HashMap<String, String> getCustomData() {
		return customData;
	}
	
	public static void switchPush() {
		CommonUtil.Toast(TAG + " switch push");
	}
	
    public static void setMessageChannel(String channel) {
        CommonUtil.Toast(TAG + " set message channel : " + channel);
    }
	
	public static void addTags(String tagno) {
	    CommonUtil.Toast(TAG + " add tags : " + tagno);
	}
	
	public static void deleteTags(String tagno) {
	    CommonUtil.Toast(TAG + " delete tags : " + tagno);
	}
	
	public static void resetTags() {
	    CommonUtil.Toast(TAG + " reset tags");
	}
	
	/**
	 * The callback is never invoked, so getTags is never delivered.
	 */
	public static void listTags(IOnUmengListTags callback) {
	    CommonUtil.Toast(TAG + " list tags");
	}
	
	public static void addAlias(String alias) {
	    CommonUtil.Toast(TAG + " add alias : " + alias);
	}
	
	public static void removeAlias(String alias) {
	    CommonUtil.Toast(TAG + " remove alias : " + alias);
	}
	
	/**
	 * The handler argument is not stored or called.
	 */
	public static void setOnNotifClickHandler(IOnUmengNotifClickHandler notifHandler) {
	    CommonUtil.Toast(TAG + " setOnNotifClickHandler");
	}
	
    public static void onCreate(Activity activity) {
    }
}
