/*
 * Asks the notify server whether a promotion dialog should appear and picks one app to promote. It
 * posts encrypted stats params, decrypts the reply, and checks the "show" flag and the "interval"
 * against AdManager2.timeSinceLastShow. It then stores the first app that is not installed on the
 * AdManager2 and posts DialogLaunchTask to the UI thread. Every path that does not launch the
 * dialog calls listener.canShow() instead, exceptions included.
 */
package com.raldalin.Tools;

import android.app.Activity;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

class DialogNotifyTask
  implements Runnable
{
  final AdManager2 owner;
  final Activity activity;
  final DialogListener listener;

  DialogNotifyTask(AdManager2 manager, Activity activity, DialogListener listener)
  {
    this.owner = manager;
    this.activity = activity;
    this.listener = listener;
  }

  @Override
  public void run()
  {
    try
    {
      String dialogParams = owner.buildStatsParams(activity);
      String httpJson = HttpClient2.post("http://notify.example/index.php/notify/params", CryptoUtil.encrypt(dialogParams), "", "");
      Log.i("dialoghttpJson", httpJson);
      Log.i("dialogdata", dialogParams);
      // A null or empty reply means there is nothing to show.
      if ((httpJson != null) && (!httpJson.equals("")))
      {
        String decryJson = CryptoUtil.decrypt(httpJson);
        Log.i("dialogDecry", decryJson);
        JSONObject infos = new JSONObject(decryJson);
        // Missing keys make getString throw a JSONException, which is caught below and ends in
        // canShow. Only the exact string "true" enables the dialog.
        if (infos.getString("show").equals("true"))
        {
          long interval = infos.getLong("interval");
          long shownTime = AdManager2.timeSinceLastShow(owner, activity);
          // Zero counts as never shown. For example, with interval 3600, a value of 1200 skips the
          // dialog, while 3600 or more shows it.
          if ((shownTime == 0L) || (shownTime >= interval))
          {
            // "ads" holds a JSON array encoded as a string, so it is parsed a second time.
            JSONArray dataJson = new JSONArray(infos.getString("ads"));
            // show the first advertised app that is not installed yet
            for (int i = 0; i < dataJson.length(); i++)
            {
              JSONObject jsonObject = (JSONObject)dataJson.get(i);
              String packageName = jsonObject.getString("packageName");
              if (!owner.isPackageInstalled(activity, packageName, ""))
              {
                owner.icon = jsonObject.getString("icon");
                owner.title = jsonObject.getString("title");
                owner.content = jsonObject.getString("content");
                owner.packageName = jsonObject.getString("packageName");
                owner.url = jsonObject.getString("url");
                owner.params = jsonObject.getString("params");
                // Appends one record to dataBuffer, with the fields joined by "&", each time an
                // app is chosen.
                owner.dataBuffer.append(owner.icon + "&" + owner.title + "&" + owner.content + "&" + owner.packageName + "&" + owner.url + "&" + owner.params);
                // Passes this task so the launcher can read both the owner and the activity.
                activity.runOnUiThread(new DialogLaunchTask(this));
                return;
              }
            }
            // Reached when the list is empty or every listed app is already installed.
            listener.canShow();
          }
          else
          {
            listener.canShow();
          }
        }
        else
        {
          listener.canShow();
        }
      }
      else
      {
        listener.canShow();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      listener.canShow();
    }
  }
}
