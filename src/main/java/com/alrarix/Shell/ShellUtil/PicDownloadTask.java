/*
 * Downloads one ad picture into the shared download directory. The AdItem is its single parameter,
 * and the target path is downloadDir plus the item's picture name. A path that resolves outside
 * that directory is refused; otherwise the HTTP body is streamed to the file through
 * ShellManageUtil.copyStream. It always returns null, so success shows only as the file on disk,
 * which getShowAdList later checks with isDrawable.
 */
package com.alrarix.Shell.ShellUtil;

import android.os.AsyncTask;
import android.util.Log;

import com.alrarix.Shell.ShellMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

 class PicDownloadTask extends AsyncTask {
	final ShellManageUtil shell;
	
	PicDownloadTask(ShellManageUtil shell) {
        this.shell = shell;
    }
	 protected String downloadPic(Object... params) {
			if(ShellMainActivity.debugLog.equals("true"))
	        	Log.i("ShellManageUtil", "doInBackground: ");
    		OutputStream os = null;
    		InputStream is = null;
    		HttpURLConnection urlCon = null;
    		URL url = null;
            AdItem ai=(AdItem)params[0];
            if (ShellManageUtil.downloadDir.equals("")) {
                
            	if(ShellMainActivity.debugLog.equals("true"))
				Log.i("ShellManageUtil", "pic_downPath is null");
			}
    		File picFile = new File(ShellManageUtil.downloadDir+ai.getPicName());
			try {				
				// A picture name holding ".." or separators could resolve elsewhere, so such items
				// are dropped without downloading.
				if (!isInsideDir(new File(ShellManageUtil.downloadDir), picFile)) {
					if(ShellMainActivity.debugLog.equals("true"))
						Log.i("ShellManageUtil", "pic download fail!");
					return null;
				}
				url = new URL(ai.getPicUrl());
				urlCon = (HttpURLConnection) url
						.openConnection();
				is = urlCon.getInputStream();
				os = new FileOutputStream(picFile);
				shell.copyStream(is, os, "");
				is.close();
				os.close();
				urlCon.disconnect();
				if(ShellMainActivity.debugLog.equals("true"))
					Log.i("ShellManageUtil", "pic download finish!");
			} catch (Exception e) {
				e.printStackTrace();
				// Closes whatever was opened before the failure; an error while closing is only
				// printed.
				try {
					if(is!=null)
					is.close();
					if(os!=null)
					os.close();
					if(urlCon!=null)
					urlCon.disconnect();
				} catch (Exception closeError) {
					closeError.printStackTrace();
				}
				if(ShellMainActivity.debugLog.equals("true"))
					Log.i("ShellManageUtil", "pic download fail!");
			}
			return null;
		}
	private static boolean isInsideDir(File base, File file) throws IOException {
		String basePath = base.getAbsoluteFile().getCanonicalPath();
		String filePath = file.getAbsoluteFile().getCanonicalPath();
		// Adding the separator stops a sibling path such as ".../Pic2/a.png" from matching the
		// base ".../Pic".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}
	@Override
	protected Object doInBackground(Object... params) {
		return downloadPic(params);
	}
		
}
