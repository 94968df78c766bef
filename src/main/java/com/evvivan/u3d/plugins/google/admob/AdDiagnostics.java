package com.evvivan.u3d.plugins.google.admob;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Startup checks against the app's manifest, and error reports. Each check logs and returns false
 * instead of throwing; errors are also toasted.
 */
class AdDiagnostics {
    private static final String TAG = "EvviVan-AdMob-Ad";

    /**
     * Logged, and shown as a long toast at the bottom of the screen.
     */
    static void logError(String msg) {
        Log.e(TAG, msg);
        AdUtils.showToast(msg, 1, 7, 0, 0);
    }

    private static boolean notDeclared(String kind, String name, boolean isError, String additionalMsg) {
        String msg = TAG + " " + (isError ? "Error" : "Warning") + ": " + kind + " \"" + name
                + "\" is not declared in AndroidManifest.xml" + (additionalMsg != null ? ", " + additionalMsg + "." : ".")
                + " Did you forget to run \"Patch Android Configuration\" from EvviVan Unity menu?";
        if (isError) {
            logError(msg);
        } else {
            Log.w(TAG, msg);
        }
        return false;
    }

    static boolean checkPermission(String permission, boolean isError, String additionalMsg) {
        if (AdUtils.activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return notDeclared("Permission", permission, isError, additionalMsg);
    }

    static boolean checkActivity(String className, boolean isError, String additionalMsg) {
        try {
            AdUtils.activity.getPackageManager().getActivityInfo(new ComponentName(AdUtils.activity, className), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return notDeclared("Activity", className, isError, additionalMsg);
        }
    }

    /**
     * Checks that the Google Play services library, which holds the ad classes, is set up: the
     * app's manifest declares the library's version as the meta-data of that name (a positive
     * number), as the library asks.
     */
    static boolean checkMetaData(String name, boolean isError, String additionalMsg) {
        try {
            Bundle metaData = AdUtils.activity.getPackageManager()
                    .getApplicationInfo(AdUtils.activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.getInt(name) > 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return notDeclared("MetaData", name, isError, additionalMsg);
    }
}
