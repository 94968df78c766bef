/*
 * Static helpers for plugin code: toasts and alert dialogs on the activity Facade holds,
 * gzip-plus-Base64 packing of text, Base64 decoding of a config stream, a network check, MD5 hex
 * digests and lenient integer parsing. The helpers keep no state of their own, and the UI ones
 * depend on Facade having a current activity.
 */
package com.h.a.z.u.u;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Base64;

import com.h.a.z.u.Facade;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.GZIPOutputStream;

/**
 * 通用工具: 提示, 对话框, 压缩, 设定档解码, 网络, md5
 */
public final class CommonUtil {

    public static void Toast(String text) {
        Toast(text, false);
    }

    /**
     * Toasts on the activity Facade has registered; before there is one, the text is only logged.
     */
    public static void Toast(String text, boolean isLong) {
        Activity activity = Facade.getCurActivity();
        if (activity != null)
            PluginUtils.toast(activity, text, isLong);
        else
            PluginUtils.println(text);
    }

    /**
     * A button whose text is null or empty is left out; every button closes the dialog.
     */
    public static void ShowAlertDialog(final String title, final String message, final String again, final String ok,
                                       final String cancel, final boolean cancelable) {
        final Activity activity = Facade.getCurActivity();
        // The dialog is built inside runOnUiThread, so callers on worker threads can use this
        // method too.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                        .setCancelable(cancelable);
                if (again != null && again.length() > 0)
                    builder.setNeutralButton(again, null);
                if (ok != null && ok.length() > 0)
                    builder.setPositiveButton(ok, null);
                if (cancel != null && cancel.length() > 0)
                    builder.setNegativeButton(cancel, null);
                builder.show();
            }
        });
    }

    /**
     * gzip, then Base64 (no line breaks), so the result travels as text.
     */
    public static String compress(String data) {
        // On an IOException the original text comes back unpacked, so a caller cannot tell the two
        // outcomes apart by type.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data.getBytes("UTF-8"));
            // Closing the gzip stream writes its trailer; reading the bytes out before this would
            // give an incomplete archive.
            gzip.close();
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return data;
        }
    }

    /**
     * The config asset is the UTF-8 text in Base64.
     */
    public static String decrypt(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Gathers the whole stream in memory before decoding; the loop ends when read returns 0 or
        // -1.
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        in.close();
        // Base64.DEFAULT accepts input with line breaks; malformed Base64 throws
        // IllegalArgumentException, not IOException.
        return new String(Base64.decode(out.toByteArray(), Base64.DEFAULT), "UTF-8");
    }

    public static boolean isNetAvailable(Context context) {
        return PluginUtils.isNetworkAvailable(context);
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            // Masking with 0xff gives the unsigned value, so byte -1 becomes "ff"; the result is
            // 32 lowercase hex digits.
            for (byte b : digest)
                hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, this falls back to the decimal String hashCode,
            // which is not 32 characters long.
            return String.valueOf(text.hashCode());
        }
    }

    public static int str2Int(String str) {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42; null, empty, non-integer or
            // out-of-int-range text all give 0.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
