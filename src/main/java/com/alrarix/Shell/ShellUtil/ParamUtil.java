package com.alrarix.Shell.ShellUtil;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * The fields that tell the ad server who asks: the app's package, the Android version and the
 * language.
 */
public class ParamUtil {
	public static String getDeviceParams(Context context) {
		return "app=" + context.getPackageName() + "&sdk=" + Build.VERSION.SDK_INT
				+ "&lang=" + Locale.getDefault().getLanguage();
	}
}
