/*
 * Refreshes the ad settings at most once per "updatetime" hours, a value read from Tm/ad.txt. It
 * posts encrypted update params to the config server and hands the decrypted reply to
 * AdManager2.saveSettings.
 */
package com.raldalin.Tools;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

class UpdateTask implements Runnable
{
  final AdManager2 owner;
  final Activity activity;

  UpdateTask(AdManager2 manager, Activity activity)
  {
    this.owner = manager;
    this.activity = activity;
  }

  @Override
  public void run()
  {
    try
    {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
      // A default of 0 means the very first run always updates.
      long lastUpdate = prefs.getLong("UPPDATE", 0L);
      // "updatetime" is given in hours
      long interval = 3600000L * Long.parseLong(AdPrefs.readConfig(activity.getApplicationContext(), "updatetime", "", "Tm/ad.txt"));
      // For example, "6" gives 21,600,000 ms, so the update runs once that much time has passed
      // since the stored stamp. An empty or non-numeric value throws in parseLong, and the
      // exception is caught, so no update happens.
      if (interval + lastUpdate <= System.currentTimeMillis())
      {
        // The stamp is saved before the request, so a failed request still waits a full interval
        // before retrying.
        prefs.edit().putLong("UPPDATE", System.currentTimeMillis()).commit();
        String params = owner.buildUpdateParams(activity);
        String response = HttpClient2.post("http://adconf.example/aud", CryptoUtil.encrypt(params), "", "");
        String decrypted = CryptoUtil.decrypt(response);
        Log.i("para", params);
        Log.i("netData", response);
        Log.i("netDataDecrypt", decrypted);
        // An empty reply leaves the saved settings unchanged.
        if ((decrypted != null) && (!decrypted.equals("")))
          AdManager2.saveSettings(owner, activity, decrypted);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
