package com.raldalin.Tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;

public class AdManager2
{
  private static AdManager2 instance;

  // the notice being shown, filled by DialogNotifyTask
  String icon;
  String title;
  String content;
  String packageName;
  String url;
  String params;
  final StringBuffer dataBuffer = new StringBuffer();

  public static synchronized AdManager2 getInstance()
  {
    if (instance == null)
      instance = new AdManager2();
    return instance;
  }

  // asks the notice server and shows its notice in DialogUtil, or tells the listener canShow
  public void showNotice(Activity activity, DialogListener listener)
  {
    new Thread(new DialogNotifyTask(this, activity, listener)).start();
  }

  // fetches the settings from the settings server, once in updatetime hours
  public void checkUpdate(Activity activity)
  {
    new Thread(new UpdateTask(this, activity)).start();
  }

  String buildStatsParams(Context context)
  {
    return buildUpdateParams(context) + "&lang=" + Locale.getDefault().getLanguage();
  }

  String buildUpdateParams(Context context)
  {
    String version = "";
    try
    {
      version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    return "app=" + context.getPackageName() + "&version=" + version;
  }

  // installed, and of that version unless version is ""
  boolean isPackageInstalled(Context context, String packageName, String version)
  {
    try
    {
      PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
      return version.equals("") || version.equals(info.versionName);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      return false;
    }
  }

  // milliseconds since DialogUtil last showed a notice, 0 when never
  static long timeSinceLastShow(AdManager2 manager, Context context)
  {
    long lastShow = context.getSharedPreferences(DialogUtil.PREFS, 0).getLong("lastShow", 0L);
    return lastShow == 0L ? 0L : System.currentTimeMillis() - lastShow;
  }

  // keeps the settings server's settings (a JSON object) where AdPrefs.readConfig finds them
  static void saveSettings(AdManager2 manager, Context context, String settings)
    throws JSONException
  {
    JSONObject json = new JSONObject(settings);
    SharedPreferences.Editor editor = context.getSharedPreferences(AdPrefs.NAME, 0).edit();
    for (Iterator<String> keys = json.keys(); keys.hasNext(); )
    {
      String key = keys.next();
      editor.putString(key, json.getString(key));
    }
    editor.commit();
  }
}
