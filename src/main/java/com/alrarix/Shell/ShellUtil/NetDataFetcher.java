/*
 * Asks the ad server for the current ad configuration on a background thread and decodes the
 * reply. It stores the reply in the "LShell" preferences under "entity", then hands it to the
 * owning ShellManageUtil to parse it and queue picture downloads. A later getShowAdList call reads
 * what this saved.
 */
package com.alrarix.Shell.ShellUtil;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.alrarix.Shell.ShellMainActivity;

import java.io.File;

class NetDataFetcher implements Runnable {
	final Activity activity;
	final  ShellManageUtil shell;
	
    NetDataFetcher(ShellManageUtil shell,Activity activity) {
        this.shell = shell;
        this.activity=activity;
    }
	public void run() {
			try {
				// The directory is created first so that downloads queued by dealNetData have
				// somewhere to write.
				File filePatch = new File(ShellManageUtil.downloadDir);
				if (!filePatch.exists()) {
					filePatch.mkdirs();
				}
				String get_params = NetDataUtil
						.encodeParams("json&group=8&" + ParamUtil.getDeviceParams(activity));
				String fromHttpData = HttpUtil.requestData(
						"http://ads.example/api/ad?", get_params, "");
				String netData = NetDataUtil.decodeData(fromHttpData);
				// prefs is loaded here if init has not set it yet. A null or empty reply keeps the
				// previously saved entity.
				if(shell.prefs!=null){
					if (netData != null && !netData.equals(""))
						shell.prefs.edit().putString("entity", netData).commit();
				}else{
					shell.prefs = activity.getSharedPreferences("LShell", 0);
					if (netData != null && !netData.equals(""))
						shell.prefs.edit().putString("entity", netData).commit();
				}
				if(ShellMainActivity.debugLog.equals("true"))
				Log.i("ShellManageUtil", "get_params: " + get_params);
				if(ShellMainActivity.debugLog.equals("true"))
				Log.i("ShellManageUtil", "fromHttpData: " + fromHttpData);
				if(ShellMainActivity.debugLog.equals("true"))
				Log.i("ShellManageUtil", "netData: " + netData);
				shell.dealNetData(activity,netData,"2");
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
}
