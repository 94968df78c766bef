/*
 * Runs on the UI thread to open DialogUtil as an activity. It passes the ad fields last chosen by
 * DialogNotifyTask, read from the owning AdManager2, as string extras.
 */
package com.raldalin.Tools;

import android.content.Intent;
import android.os.Bundle;

class DialogLaunchTask
  implements Runnable
{
  final DialogNotifyTask task;

  DialogLaunchTask(DialogNotifyTask task)
  {
    this.task = task;
  }

  @Override
  public void run()
  {
    // The fields are read at run time, after DialogNotifyTask has filled them in.
    Intent intent = new Intent(task.activity, DialogUtil.class);
    Bundle mBundle = new Bundle();
    mBundle.putString("dialogIcon", task.owner.icon);
    mBundle.putString("dialogTitle", task.owner.title);
    mBundle.putString("dialogContent", task.owner.content);
    mBundle.putString("dialogPackageName", task.owner.packageName);
    mBundle.putString("dialogUrl", task.owner.url);
    mBundle.putString("dialogParams", task.owner.params);
    intent.putExtras(mBundle);
    // The dialog is started from the activity that triggered the check.
    task.activity.startActivity(intent);
  }
}
