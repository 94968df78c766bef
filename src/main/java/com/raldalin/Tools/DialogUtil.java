/*
 * Each show is counted and timestamped in this activity's own preferences before the dialog
 * appears. The icon loads on a background thread and is set later, OK also counts a click, and any
 * dismissal starts a stats report and closes the activity.
 */
package com.raldalin.Tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.net.URL;

// shows the notice that DialogLaunchTask starts it with; OK opens its url
public class DialogUtil
  extends Activity
  implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener
{
  /**
   * Preferences name shared with AdManager2.timeSinceLastShow, which reads the lastShow time
   * written here.
   */
  static final String PREFS = "DialogUtil";

  SharedPreferences prefs;
  AlertDialog dialog;
  String packageName;
  String url;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle extras = getIntent().getExtras();
    packageName = extras.getString("dialogPackageName");
    url = extras.getString("dialogUrl");
    prefs = getSharedPreferences(PREFS, 0);
    // showTime counts shows, and lastShow holds the current time in milliseconds.
    prefs.edit().putInt("showTime", prefs.getInt("showTime", 0) + 1).putString("package", packageName)
      .putLong("lastShow", System.currentTimeMillis()).commit();
    dialog = new AlertDialog.Builder(this).setTitle(extras.getString("dialogTitle"))
      .setMessage(extras.getString("dialogContent")).setPositiveButton("OK", this)
      .setNegativeButton("Cancel", null).setOnDismissListener(this).show();
    final String icon = extras.getString("dialogIcon");
    // The icon is fetched off the main thread; if the fetch or decoding fails, the dialog stays
    // without an icon.
    new Thread()
    {
      @Override
      public void run()
      {
        try
        {
          InputStream in = new URL(icon).openStream();
          final Drawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeStream(in));
          in.close();
          runOnUiThread(new Runnable()
          {
            @Override
            public void run()
            {
              // Dialog views may only be changed on the UI thread.
              dialog.setIcon(drawable);
            }
          });
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }.start();
  }

  // OK
  @Override
  public void onClick(DialogInterface d, int which)
  {
    prefs.edit().putInt("clickOk", prefs.getInt("clickOk", 0) + 1).commit();
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  @Override
  public void onDismiss(DialogInterface d)
  {
    // onDismiss runs after OK, Cancel or back alike, so every way of closing the notice sends a
    // report before the activity finishes.
    new Thread(new StatsReportTask(this, packageName)).start();
    finish();
  }
}
