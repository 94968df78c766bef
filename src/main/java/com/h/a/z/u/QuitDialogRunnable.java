/*
 * Builds and shows a quit confirmation dialog in Chinese or English, depending on the language
 * code. Confirming reports the process kill to UMengHelper, finishes the activity and exits the
 * JVM when the QUIT config lookup allows it. Backing out, through the negative button or by
 * cancelling the dialog, calls the optional callback with an empty string.
 */
package com.h.a.z.u;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.h.a.z.u.df.PluginConfig;
import com.h.a.z.u.umeng.UMengHelper;

class QuitDialogRunnable implements Runnable {
	private final Activity context;
	private final Facade.ICallbackListener callback;
	QuitDialogRunnable(Activity activity, Facade.ICallbackListener listener)
	{
		this.context = activity;
		this.callback = listener;
	}

	@Override
	@SuppressLint("DefaultLocale")
	public void run() {
		try {
			AlertDialog.Builder quitDlg = new AlertDialog.Builder(context);
			// Any code starting with zh in any letter case, such as ZH-TW, picks the Chinese text.
			if(Facade.getLangCode().toLowerCase().startsWith("zh")){
				quitDlg
					.setTitle("退出")
					.setMessage("您确认退出吗?")
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							UMengHelper.onKillProcess(context);
							context.finish();
							// The lookup is passed true as its second argument; when it returns
							// false only the activity is finished and the process keeps running.
							if(PluginConfig.getDB("QUIT", true))
								System.exit(0);
						}
					})
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if(callback != null)
								callback.callback("");
							dialog.dismiss();
						}
					});
			}else{
				quitDlg
					.setTitle("EXIT")
					.setMessage("Are you sure to exit?")
					.setPositiveButton("YES",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							UMengHelper.onKillProcess(context);
							context.finish();
							if(PluginConfig.getDB("QUIT", true))
								System.exit(0);
						}
					})
					.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if(callback != null)
								callback.callback("");
							dialog.dismiss();
						}
					});
			}
			// Handles cancelling the dialog without pressing a button, such as with the back key,
			// so the callback still fires.
			quitDlg.setOnCancelListener(new DialogInterface.OnCancelListener(){
				public void onCancel(DialogInterface dialog) {
					if(callback != null)
						callback.callback("");
				}
			});
			quitDlg.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
