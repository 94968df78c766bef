/*
 * A singleton bridge between Unity and the ad SDK. Unity calls getInstance, then initSections to
 * store one placement per ad type and a re-engagement ID, then showAd, the notify methods, and the
 * enable or disable calls. Ad work runs in helper Runnables queued on the activity's UI thread,
 * and results go back to the Unity object LeadboltAdAgent as one-letter method names. The disable
 * flag and the re-engagement ID persist in one SharedPreferences file; the flag is tied to the
 * device key from StringUtils.
 */
package com.evvivan.u3d.plugins.leadbolt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class LeadBoltPlugin {
	/**
	 * Captured when the singleton is built. Instance methods post UI work and read preferences
	 * through it, while the static methods use UnityPlayer.currentActivity at call time.
	 */
	Activity activity = UnityPlayer.currentActivity;
	
	/**
	 * Cleared when a permission or the package name resource is missing. initSections then stores
	 * nothing, so showSection finds no section.
	 */
	private boolean enabled = true;
	private static LeadBoltPlugin instance = null;
	
	private static final int TYPE_BANNER = 0;  
	private static final int TYPE_INTERSTITIAL = 1; 
	private static final int TYPE_OVERLAY = 2; 
	private static final int TYPE_APPWALL = 3; 
	private static final int TYPE_INAPPALERT = 4; 
	private static final int TYPE_RICHMEDIA = 5; 
	private static final int TYPE_FLOATING = 6; 
	
	/**
	 * Indexed by the TYPE_ constants, so the order must match them; for example, TYPE_APPWALL is 3
	 * and maps to "APPWALL".
	 */
	private static final String[] SECTION_TYPES;
	static
	{
		SECTION_TYPES = new String[]
		{
			"BANNER",
			"INTERSTITIAL",
			"OVERLAY",
			"APPWALL",
			"INAPPALERT",
			"RICHMEDIA",
			"FLOATING"
		};
	}
	
	private static final String PREFS_NAME = "com.evvivan.prefs.leadboltad";
	private static final String PREF_AD_DISABLED = "com.evvivan.prefs.leadboltad.key.ad_disabled";
	private static final String PREF_REENGAGEMENT_ID = "com.evvivan.prefs.leadboltad.key.reengagementid";

	String leadboltPackageName = null;
	
	private static final String UNITY_RECEIVER = "LeadboltAdAgent";
	
	HashMap<String, AdSlot> sections = new HashMap<String, AdSlot>();
	
	static final String EVENT_LOADED = "a";
	static final String EVENT_CLICKED = "b";
	static final String EVENT_CLOSED = "c";
	static final String EVENT_COMPLETED = "d";
	static final String EVENT_FAILED = "e";//also when ads are disabled
	static final String EVENT_PROGRESS = "f";
	static final String EVENT_ALREADY_COMPLETED = "g";
	static final String EVENT_PAUSED = "h";
	static final String EVENT_RESUMED = "i";
	static final String EVENT_CACHED = "j";
	
	private LeadBoltPlugin()
	{
		if (ManifestChecker.checkPermission("android.permission.INTERNET", true, "ad won't display") == false)
			enabled = false;
		if (ManifestChecker.checkPermission("android.permission.ACCESS_NETWORK_STATE", true, "ad won't display") == false)
			enabled = false;
		
		// A missing or blank resource value counts as absent and disables the plugin.
		String pkgName = StringUtils.getStringResource("com.evvivan.leadbolt.packagename", null);
		if (pkgName == null)
		{
			enabled = false;
			ManifestChecker.logAndShow("Leadbolt Package Name Definition not found. Please run \"Patch Android Configuration\" from EvviVan Unity menu.");
		}else
		{
			leadboltPackageName = pkgName;
		}
		
		if (enabled)
		{
		}else
		{
		}
	}
	
	final void reportMissingSdk()
	{
		ManifestChecker.logAndShow("Leadbolt SDK jar not found. Please run \"Patch Android Configuration\" from EvviVan Unity menu.");
	}
	
	private void showSection(int sectionTypeIndex, boolean immediate)
	{
		// Out-of-range indexes fall back to the banner, so showAd(9, true) works on "BANNER", and
		// a failure reports "0".
		if (sectionTypeIndex < 0 || sectionTypeIndex > SECTION_TYPES.length - 1)
		{
			sectionTypeIndex = TYPE_BANNER;
		}
		String section = SECTION_TYPES[sectionTypeIndex];
		
		// This check comes before the section lookup, so a disabled device gets EVENT_FAILED even
		// for a type with no placement.
		if (checkAdAllowed() == false)
		{
			sendUnityMessage(EVENT_FAILED, String.valueOf(sectionTypeIndex));
			return;
		}
		
		if (StringUtils.isBlank(section) == false && sections.containsKey(section))
		{
			activity.runOnUiThread(new AdCacheLoader(this, section, sectionTypeIndex, immediate));
		}else 
		{
			// With no stored placement, only a log line and a toast result; no Unity event is
			// sent.
			ManifestChecker.logAndShow("Please supply a valid Leadbolt Section ID for " + section + " Ads");
		}
	}
	
	void sendUnityMessage(String msg, String param)
	{
		// UnitySendMessage takes a string parameter, so null is sent as an empty string.
		if (param == null)
			param = "";
		UnityPlayer.UnitySendMessage(UNITY_RECEIVER, msg, param);
	}
	
	/**
	 * Queues an AdDestroyer for the slot's current ad object on the UI thread. An unknown type, or
	 * a slot with no ad object, does nothing.
	 */
	private void notifySectionLoaded(String sectionTypeName) {
		if (StringUtils.isBlank(sectionTypeName) == false && sections.containsKey(sectionTypeName))
		{
			AdSlot slot = sections.get(sectionTypeName);
			if (slot != null)
			{
				releaseAd(slot.adObject);
			}
		}
	}
	
	void releaseAd(Object adSlotObject)
	{
		if (adSlotObject != null)
		{
			activity.runOnUiThread(new AdDestroyer(this, adSlotObject));
		}
	}
	
	/**
	 * Hands the slot's same ad object to an AdLoader on the UI thread, skipping unknown types and
	 * null ad objects.
	 */
	private void notifySectionError(String sectionTypeName) {
		if (StringUtils.isBlank(sectionTypeName) == false && sections.containsKey(sectionTypeName))
		{
			AdSlot slot = sections.get(sectionTypeName);
			if (slot != null)
			{
				loadAd(slot.adObject);
			}
		}
	}
	
	// A cached ad is handed on to be shown, the same way as after a failure.
	void handleAdCached(String sectionTypeName)
	{
		notifySectionError(sectionTypeName);
	}
	
	private void loadAd(Object adSlotObject)
	{
		if (adSlotObject != null)
		{
			activity.runOnUiThread(new AdLoader(this, adSlotObject));
		}	
	}
	
	private void storeSection(String sectionTypeName, String placement)
	{
		// A blank type name or placement is ignored, which leaves any earlier slot for that type
		// in place. Otherwise the placement is trimmed and a fresh AdSlot replaces the old one.
		if (StringUtils.isBlank(sectionTypeName) == false && StringUtils.isBlank(placement) == false)
		{
			placement = placement.trim();
			
			if (sections.containsKey(sectionTypeName))
			{
				sections.remove(sectionTypeName);
			}
			
			AdSlot slot = new AdSlot(this);
			slot.placement = placement;
			sections.put(sectionTypeName, slot);
		}
	}
	
	// Ads are disallowed when the stored key matches this device's key
	private boolean checkAdAllowed()
	{
		// A missing preference file, stored value or device key all leave ads allowed.
		boolean disabled = false;
		SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs != null)
		{
			String adDisabled = prefs.getString(PREF_AD_DISABLED, null);
			if (adDisabled != null)
			{
				String newKey = StringUtils.buildDeviceKey();
				if (newKey != null && newKey.equals(adDisabled))
				{
					disabled = true;
				}
			}
		}
		return !disabled;
	}
	
	/**
	 * false stores the current device key, which disables ads; true removes it. disableAds and
	 * enableAds pass these values. A blank key writes nothing.
	 */
	private void setAdDisabled(boolean enable)
	{
		Editor editor = null;
		SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs != null)
		{
			editor = prefs.edit();
		}
		if (editor == null)
		{
			return;
		}
		
		if (!enable)
		{
			String newKey = StringUtils.buildDeviceKey();
			if (StringUtils.isBlank(newKey) == false)
			{
				editor.putString(PREF_AD_DISABLED, newKey);
				editor.commit();
			}
		}else
		{
			editor.remove(PREF_AD_DISABLED);
			editor.commit();
		}
	}
	
	/**
	 * Takes any Context, so callers without the singleton can read the ID; null means none is
	 * stored.
	 */
	static String getReengagementId(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs != null)
		{
			return prefs.getString(PREF_REENGAGEMENT_ID, null);
		}else
		{
			return null;
		}
	}
	
	private static void saveReengagementId(String reengagementId)
	{
		Activity act = UnityPlayer.currentActivity;
		Editor editor = null;
		SharedPreferences prefs = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs != null)
		{
			// An unchanged ID skips the write. A blank ID removes the key, and any other ID is
			// stored trimmed, so "  abc " is saved as "abc".
			String oldId = prefs.getString(PREF_REENGAGEMENT_ID, null);
			if (oldId != null && oldId.equals(reengagementId))
			{
				return;
			}			
			editor = prefs.edit();
		}
		
		if (editor == null)
		{
			return;
		}
		
		if (StringUtils.isBlank(reengagementId))
		{
			editor.remove(PREF_REENGAGEMENT_ID);
		}else
		{
			editor.putString(PREF_REENGAGEMENT_ID, reengagementId.trim());
		}
		editor.commit();
	}
	
	public static LeadBoltPlugin getInstance()
	{
		// Created on first call, which runs the constructor's permission and resource checks once.
		if (instance == null)
			instance = new LeadBoltPlugin();
		return instance;
	}
	
	public void initSections(String bannerPlacementId, String interstitialPlacementId, 
			String overlayPlacementId, String appwallPlacementId, String inappalertPlacementId, 
			String richmediaPlacementId, String floatingPlacementId, String reengagementPlacementId)
	{
		if (enabled)
		{
			saveReengagementId(reengagementPlacementId);
			
			storeSection(SECTION_TYPES[TYPE_BANNER], bannerPlacementId);
			
			storeSection(SECTION_TYPES[TYPE_INTERSTITIAL], interstitialPlacementId);
			
			storeSection(SECTION_TYPES[TYPE_OVERLAY], overlayPlacementId);
			
			storeSection(SECTION_TYPES[TYPE_APPWALL], appwallPlacementId);
			
			storeSection(SECTION_TYPES[TYPE_INAPPALERT], inappalertPlacementId);
			
			storeSection(SECTION_TYPES[TYPE_RICHMEDIA], richmediaPlacementId);
			
			storeSection(SECTION_TYPES[TYPE_FLOATING], floatingPlacementId);
			
			// The ID was already saved above; only a non-blank one starts a ReEngagementLoader,
			// which gets the trimmed value.
			if (!StringUtils.isBlank(reengagementPlacementId))
			{
				reengagementPlacementId = reengagementPlacementId.trim();
				activity.runOnUiThread(new ReEngagementLoader(this, reengagementPlacementId));
			}
			
		}
	}
	
	public void notifyLoadedById(int typeIndex)
	{
		// Uses the same clamping as showSection, so an index outside 0 to 6 acts on the banner
		// slot.
		if (typeIndex < 0 || typeIndex > SECTION_TYPES.length - 1)
		{
			typeIndex = TYPE_BANNER;
		}
		notifySectionLoaded(SECTION_TYPES[typeIndex]);
	}
	
	public void notifyFailedById(int typeIndex)
	{
		if (typeIndex < 0 || typeIndex > SECTION_TYPES.length - 1)
		{
			typeIndex = TYPE_BANNER;
		}
		notifySectionError(SECTION_TYPES[typeIndex]);
	}
	
	public void showAd(int sectionTypeIndex, boolean immediate)
	{
		showSection(sectionTypeIndex, immediate);
	}
	
	public void disableAds()
	{
		setAdDisabled(false);
	}
	
	public void enableAds()
	{
		setAdDisabled(true);
	}
	
	public boolean isAdAllowed()
	{
		return checkAdAllowed();
	}
	
	public static String fetchReengagementId()
	{
		return getReengagementId(UnityPlayer.currentActivity);
	}
}
