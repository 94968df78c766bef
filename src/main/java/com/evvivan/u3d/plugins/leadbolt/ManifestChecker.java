/*
 * Reports setup problems and reads manifest data for the plugin through
 * UnityPlayer.currentActivity at call time. Each check returns true when its item is found.
 * Otherwise it builds a message naming the item, logs it at info level and, only for errors, shows
 * it as a long toast, so warnings are only logged. Toasts are posted to the UI thread and can be
 * switched off with toastEnabled.
 */
package com.evvivan.u3d.plugins.leadbolt;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

class ManifestChecker {
	private static final String TAG = "EvviVan-Leadbolt-Ad";

	/**
	 * When false, messages are still logged but no toast is shown.
	 */
	static boolean toastEnabled = true;
	
	static void logAndShow(String msg)
	{
		Log.i(TAG, msg);
		showToast(msg, Toast.LENGTH_LONG);
	}
	
	private static void showToast(String msg, int duration)
	{
		if (toastEnabled)
		{
			UnityPlayer.currentActivity.runOnUiThread( new ToastRunnable(msg, duration) );;
		}
	}
	
	static boolean checkPermission(String permission, boolean isError, String additionalMsg)
	{
		if (UnityPlayer.currentActivity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)  
		{
			return true;
		}
		else
		{
			// With isError true and the extra text "ad won't display", the message continues "is
			// not declared in AndroidManifest.xml, ad won't display." and then the patch hint. A
			// null extra ends the sentence with a plain period.
			String msg = TAG + " " + (isError?"Error":"Warning") + ": Permission \"" + permission + "\" is not declared in AndroidManifest.xml";
			if (additionalMsg != null)
			{
				msg += ", " + additionalMsg + ".";
			}
			else
			{
				msg += ".";
			}
			msg += " Did you forget to run \"Patch Android Configuration\" from EvviVan Unity menu?";
			Log.i(TAG, msg);
			if (isError)
			{
				showToast(msg, Toast.LENGTH_LONG);
			}
			return false;
		}
	}
	
	static boolean checkActivity(String className, boolean isError, String additionalMsg)
	{
		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		ComponentName cn =	new ComponentName(UnityPlayer.currentActivity, className);
		try {
			// A NameNotFoundException means the activity is not declared; control then falls
			// through to the final false.
			pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
			return true;
		} catch (NameNotFoundException e) {
			String msg = TAG + " " + (isError?"Error":"Warning") + ": Activity \"" + className + "\" is not declared in AndroidManifest.xml";
			if (additionalMsg != null)
			{
				msg += ", " + additionalMsg + ".";
			}
			else
			{
				msg += ".";
			}
			msg += " Did you forget to run \"Patch Android Configuration\" from EvviVan Unity menu?";
			Log.i(TAG, msg);
			if (isError)
			{
				showToast(msg, Toast.LENGTH_LONG);
			}
		}
		return false;
	}
	
	static boolean checkReceiver(String className, boolean isError, String additionalMsg)
	{
		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		ComponentName cn =	new ComponentName(UnityPlayer.currentActivity, className);
		try {
			pm.getReceiverInfo(cn, PackageManager.GET_META_DATA);
			return true;
		} catch (NameNotFoundException e) {
			String msg = TAG + " " + (isError?"Error":"Warning") + ": Receiver \"" + className + "\" is not declared in AndroidManifest.xml";
			if (additionalMsg != null)
			{
				msg += ", " + additionalMsg + ".";
			}
			else
			{
				msg += ".";
			}
			msg += " Did you forget to run \"Patch Android Configuration\" from EvviVan Unity menu?";
			Log.i(TAG, msg);
			if (isError)
			{
				showToast(msg, Toast.LENGTH_LONG);
			}
		}
		return false;
	}
	
	static boolean checkMetaData(String name, boolean isError, String additionalMsg)
	{
		// Presence is judged by value: a missing key reads as 0, so a declared value of 0 or below
		// also counts as not declared.
		if (getMetaDataInt(name) > 0)
		{
			//has non-default value
			return true;
		}
		else
		{
			String msg = TAG + " " + (isError?"Error":"Warning") + ": MetaData \"" + name + "\" is not declared in AndroidManifest.xml";
			if (additionalMsg != null)
			{
				msg += ", " + additionalMsg + ".";
			}
			else
			{
				msg += ".";
			}
			msg += " Did you forget to run \"Patch Android Configuration\" from EvviVan Unity menu?";
			Log.i(TAG, msg);
			if (isError)
			{
				showToast(msg, Toast.LENGTH_LONG);
			}
		}
		return false;
	}
	
	static int getMetaDataInt(String key)
	{
		int int_data = 0;
		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		ApplicationInfo app;
		// Any lookup failure is printed and leaves 0, the same result as a missing key or bundle.
		try {
			app = pm.getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA);
			if (app != null)
			{
				Bundle bundle = app.metaData;
				if (bundle != null)
				{
					int_data = bundle.getInt(key);
				}
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return int_data;
	}
	
	static String getMetaDataString(String key)
	{
		// Returns null when the key or bundle is missing or the lookup fails.
		String string_data = null;
		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		ApplicationInfo app;
		try {
			app = pm.getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA);
			if (app != null)
			{
				Bundle bundle = app.metaData;
				if (bundle != null)
				{
					string_data = bundle.getString(key);
				}
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string_data;
	}

	static boolean classExists(String className)
	{
		try{
			// Any Exception from loading, such as ClassNotFoundException, reports the class as
			// absent.
			Class.forName(className);
		}catch (Exception e)
		{
			return false;
		}
		return true;
	}
}
