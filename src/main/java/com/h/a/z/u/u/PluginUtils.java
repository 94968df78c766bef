/*
 * Static Android helpers for opening URLs and store pages, checking installed packages and
 * connectivity, picking a save folder, choosing a language code, showing toasts and dialogs from
 * any thread, console logging and reading phone identifiers. The only state in use is the cached
 * lang result. rate also depends on PluginConfig.CONF_PLATFORM.
 */
package com.h.a.z.u.u;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.h.a.z.u.df.PluginConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class PluginUtils {

    static ArrayList<String> logs = null;

    public static void loadUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean hasGooglePlay(Context context) {
        return hasPackage(context, "com.android.vending");
    }

    public static boolean hasAmazon(Context context) {
        return hasPackage(context, "com.amazon.venezia");
    }

    /**
     * True when the package manager knows the package; an unknown name gives false.
     */
    public static boolean hasPackage(Context context, String name) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(name, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null)
                return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    /**
     * The returned path always ends in "/", which HttpHelper.download needs for saveDir. When
     * external storage is not mounted, pathOnSdcard is ignored and the app's internal files folder
     * is used.
     */
    public static String autoSetRootPath(Context context, String pathOnSdcard) {
        String mSavePath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mSavePath = Environment.getExternalStorageDirectory().getPath() + "/" + pathOnSdcard + "/";
            new File(mSavePath).mkdirs();
        } else {
            mSavePath = context.getFilesDir().getPath() + "/";
        }
        return mSavePath;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo ni = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return ni != null && ni.isAvailable() && ni.isConnected();
    }

    static String lang = null;

    /**
     * Caches its first result in lang, so later calls skip both the asset and the locale. The
     * asset text is matched by substring: with asset "en fr de" and locale fr_CA, country "ca" is
     * not found but language "fr" is, so "fr" is returned. An unreadable asset makes the text
     * default to "en".
     */
    public static String lang(Context context) {
        if (lang != null)
            return lang;
        try {
            InputStream raw = context.getAssets().open("raw/lang");
            byte[] buffer = new byte[raw.available()];
            raw.read(buffer);
            raw.close();
            lang = new String(buffer).trim().toLowerCase();
        } catch (IOException e) {
            e.printStackTrace();
            lang = "en";
        }
        String str = Locale.getDefault().getCountry().toLowerCase();
        // The empty check matters because contains("") is always true, so a locale without a
        // country would otherwise pick the empty string.
        if (str.length() > 0 && lang.contains(str))
            lang = str;
        else {
            str = Locale.getDefault().getLanguage().toLowerCase();
            if (lang.contains(str))
                lang = str;
            else
                lang = "en";
        }
        return lang;
    }

    /**
     * Chinese becomes "zh-CN" only for country CN and "zh-TW" for every other country, such as
     * zh_HK; other languages are returned as bare codes.
     */
    public static String lang() {
        String str = Locale.getDefault().getLanguage();
        if (str.equals("zh")) {
            if (Locale.getDefault().getCountry().equals("CN"))
                return "zh-CN";
            else
                return "zh-TW";
        } else
            return str;
    }

    /**
     * Opens the store page for this app's own package: the store app's scheme, pinned to that app,
     * when it is installed, or the store's web page otherwise.
     */
    public static void rate(Context context) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        String url = context.getPackageName();
        if (PluginConfig.CONF_PLATFORM.equals("android")) {
            if (hasGooglePlay(context)) {
                url = "market://details?id=" + url;
                i.setPackage("com.android.vending");
            } else {
                url = "https://play.google.com/store/apps/details?id=" + url;
            }
        } else if (PluginConfig.CONF_PLATFORM.equals("amazon")) {
            if (hasAmazon(context)) {
                url = "amzn://aps/android?p=" + url;
                i.setPackage("com.amazon.venezia");
            } else {
                url = "http://www.amazon.com/gp/mas/dl/android?s=" + url;
            }
        }
        i.setData(Uri.parse(url));
        context.startActivity(i);
    }

    public static void toast(final Activity context, final String text, final boolean longTime) {
        // A thread without a Looper posts the toast to the UI thread; a thread with any Looper,
        // not only the main one, shows it directly.
        if (Looper.myLooper() == null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(context, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    public static void println(String text) {
        System.out.println("[Sdk] >> " + text);
    }

    /**
     * imsi is stored as "" when absent, while imei is stored as returned and may be null.
     */
    public static HashMap<String, String> getPhoneInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        HashMap<String, String> phoneInfo = new HashMap<String, String>(6);
        phoneInfo.put("imsi", tm.getSubscriberId() == null ? "" : tm.getSubscriberId());
        phoneInfo.put("imei", tm.getDeviceId());
        phoneInfo.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return phoneInfo;
    }

    public static void alert(final Activity context, final String title, final String... message) {
        if (Looper.myLooper() == null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // message entries become the dialog's list items with no click handler; the Ok
                    // button just closes it.
                    new AlertDialog.Builder(context).setTitle(title).setItems(message, null).setPositiveButton("Ok", null).create().show();
                }
            });
        } else {
            new AlertDialog.Builder(context).setTitle(title).setItems(message, null).setPositiveButton("Ok", null).create().show();
        }
    }

}
