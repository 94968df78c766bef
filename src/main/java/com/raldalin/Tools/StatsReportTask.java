/*
 * Reports the view and confirm counts for one package to the stats endpoint. When the server
 * answers with status 1, it clears the stored counters so the next report starts from zero.
 */
package com.raldalin.Tools;

import android.util.Log;

import org.json.JSONObject;

class StatsReportTask
  implements Runnable
{
  final DialogUtil dialog;
  final String packageName;

  StatsReportTask(DialogUtil dialog, String packageName)
  {
    this.dialog = dialog;
    this.packageName = packageName;
  }

  @Override
  public void run()
  {
    try
    {
      String baseParams = AdManager2.getInstance().buildStatsParams(dialog);
      // Counters that were never stored are sent as 0.
      String params = baseParams + "&package=" + packageName + "&view=" + dialog.prefs.getInt("showTime", 0) + "&ok=" + dialog.prefs.getInt("clickOk", 0);
      String response = HttpClient2.post("http://notify.example/index.php/notify/stats", CryptoUtil.encrypt(params), "", "");
      String decrypted = CryptoUtil.decrypt(response);
      Log.i("DialogUtil_httpJson", response);
      Log.i("DialogUtil_params", params);
      Log.i("DialogdecryptData", decrypted);
      // Any status other than 1 keeps the counters for a later report. Any failure, such as a null
      // response or bad JSON, is only printed.
      switch (new JSONObject(decrypted).getInt("status"))
      {
      default:
        return;
      case 1:
        // Each key is removed with its own edit and commit.
        dialog.prefs.edit().remove("showTime").commit();
        dialog.prefs.edit().remove("clickOk").commit();
        dialog.prefs.edit().remove("package").commit();
        return;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
