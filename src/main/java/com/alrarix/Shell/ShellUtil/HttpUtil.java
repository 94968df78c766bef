package com.alrarix.Shell.ShellUtil;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The ad server's requests: a GET of the URL with the encoded parameters appended.
 */
public class HttpUtil {
	public static String requestData(String url, String params, String s) throws IOException {
		HttpURLConnection urlCon = (HttpURLConnection) new URL(url + params).openConnection();
		try {
			InputStream is = urlCon.getInputStream();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			ShellManageUtil.getInstance().copyStream(is, os, "");
			is.close();
			return os.toString();
		} finally {
			urlCon.disconnect();
		}
	}

	public static String sendRequest(String url, String params) throws IOException {
		return requestData(url, params, "");
	}

	/** Reports, off the main thread, that an app the shell promoted is now installed. */
	public static void reportInstall(final Activity activity, final String packageName, String s) {
		new Thread(new Runnable() {
			public void run() {
				try {
					sendRequest("http://ads.example/api/install?",
							NetDataUtil.encodeParams("package=" + packageName + "&" + ParamUtil.getDeviceParams(activity)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
