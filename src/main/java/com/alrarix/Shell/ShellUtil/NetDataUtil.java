package com.alrarix.Shell.ShellUtil;

import android.util.Base64;

/**
 * The ad server's encoding: request parameters and answers travel as URL-safe Base64 (UTF-8).
 */
public class NetDataUtil {
	public static String encodeParams(String params) {
		return Base64.encodeToString(params.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
	}

	public static String decodeData(String data) {
		return new String(Base64.decode(data, Base64.URL_SAFE));
	}
}
