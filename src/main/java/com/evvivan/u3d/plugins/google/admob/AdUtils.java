/*
 * Static helpers for the AdMob plugin: URL encoding and joining, MD5 and SHA-1 hashing to
 * lowercase hex, device and package identifiers, and posting dialogs and toasts to the UI thread
 * of the Unity activity captured at class load. generateToken combines these. It hashes the
 * package name and the hashed ANDROID_ID, derives a Random seed from both hashes, shuffles a copy
 * of the salt with that seed, and hashes the whole concatenation. The result is the same for one
 * app on one device. BannerAds stores and compares this token to persist its ads-disabled state.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

class AdUtils {
    /**
     * A fixed 20-byte array; generateToken shuffles only a clone of it, so the array itself is
     * never reordered.
     */
    private static final byte[] salt = {
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
    };

    /**
     * Read once when the class initializes, so later changes to UnityPlayer.currentActivity are
     * not seen here.
     */
    static Activity activity = UnityPlayer.currentActivity;

    private static final String OK_CODE = "SYS_OK";
    private static final String CANCEL_CODE = "SYS_CANCEL";
    private static final String YES_CODE = "SYS_YES";
    private static final String NO_CODE = "SYS_NO";

    /**
     * Returns "" for null input or when encoding throws, never null.
     */
    static String urlEncode(String source) {
        String encoded = "";
        if (source != null) {
            try {
                encoded = URLEncoder.encode(source, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (encoded == null ? "" : encoded);
    }

    /**
     * A null separator or null part counts as "", and the separator goes only between parts; for
     * example, join("-", "a", null, "b") gives "a--b".
     */
    static String join(String joinner, String... parts) {
        StringBuffer sb = new StringBuffer();
        if (joinner == null)
            joinner = "";
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                if (part == null)
                    part = "";
                sb.append(part);
                if (i < parts.length - 1)
                    sb.append(joinner);
            }
        }
        return sb.toString();
    }

    /**
     * Returns 32 lowercase hex digits, or null when the input is null or MD5 or UTF-8 is
     * unavailable.
     */
    static String md5(String source) {
        String result = null;
        if (source != null) {
            MessageDigest md5 = null;
            try {
                md5 = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            if (md5 != null) {
                md5.reset();
                byte[] bytes = null;
                try {
                    bytes = md5.digest(source.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (bytes != null) {
                    result = toHex(bytes);
                }
            }
        }
        return result;
    }

    /**
     * Same flow as md5 but gives 40 hex digits.
     */
    static String sha1(String source) {
        String result = null;
        if (source != null) {
            MessageDigest sha1 = null;
            try {
                sha1 = MessageDigest.getInstance("SHA-1");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            if (sha1 != null) {
                sha1.reset();
                byte[] bytes = null;
                try {
                    bytes = sha1.digest(source.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (bytes != null) {
                    result = toHex(bytes);
                }
            }
        }
        return result;
    }

    /**
     * Each byte becomes two digits, high nibble first. Masking before the unsigned shift keeps
     * negative bytes from sign-extending, so (byte)0xFF gives "ff" and 0x0A gives "0a".
     */
    static String toHex(byte[] bytes) {
        String result = null;
        if (bytes != null) {
            final char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            char[] chars = new char[2 * bytes.length];
            for (int i = 0; i < bytes.length; ++i) {
                chars[2 * i] = digits[(bytes[i] & 0xF0) >>> 4];
                chars[2 * i + 1] = digits[bytes[i] & 0x0F];
            }
            result = new String(chars);
            result = result.toLowerCase();
        }
        return result;
    }

    /**
     * The MD5 of ANDROID_ID in upper case, or null when the platform returns no id.
     */
    static String deviceId() {
        String result = null;
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null) {
            result = md5(id);
            if (result != null) {
                result = result.toUpperCase();
            }
        }
        return result;
    }

    static String appPackage() {
        String pkg = activity.getPackageName();
        return (pkg != null ? pkg : "");
    }

    /**
     * The dialog is built on the UI thread; note that AlertDialogTask takes the title and message
     * before the labels, and value last.
     */
    static void showConfirmDialog(String value, int icon, String positiveLabel, String neutralLabel, String negativeLabel, String title, String msg, DialogCallback
            callback) {
        activity.runOnUiThread(new AlertDialogTask(icon, title, msg, positiveLabel, neutralLabel, negativeLabel, callback, value));
    }

    static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    static void allowScreenOff() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    static void keepScreenOn() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    static void showToast(String message, int duration, int gravity, int offsetX, int offsetY) {
        activity.runOnUiThread(new ToastTask(gravity, duration, message, offsetX, offsetY));
    }

    /**
     * The token is sha1(sha1(package) + sha1(deviceId) + hex(shuffled salt)), so it depends only
     * on the package name and ANDROID_ID.
     */
    static String generateToken() {
        StringBuffer buffer = new StringBuffer();
        String _appPackage = sha1(appPackage());
        String _deviceId = deviceId();

        _appPackage = (_appPackage != null ? _appPackage : "");
        if (_deviceId != null) {
            _deviceId = sha1(_deviceId);
        }
        _deviceId = (_deviceId != null ? _deviceId : "");

        buffer.append(_appPackage).append(_deviceId);

        // The seed uses the first 8 hex digits of each hash, 16 digits in all; with no device id
        // it is the package hash's 8 alone.
        String seedHex = _appPackage.substring(0, 8);
        String h2 = _deviceId.length() > 8 ? _deviceId.substring(0, 8) : _deviceId;
        seedHex = seedHex + h2;
        long seed = 0;
        try {
            // Sixteen hex digits can exceed Long.MAX_VALUE, and longValue keeps the low 64 bits;
            // "ffffffffffffffff", for example, becomes -1.
            BigInteger magic = new BigInteger(seedHex, 16);
            if (magic != null) {
                seed = magic.longValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] suffledSalt = salt.clone();
        int n = suffledSalt.length;
        Random random = new Random(seed);
        // Fisher–Yates shuffle: position i swaps with a random index from i to n-1. Because Random
        // is seeded, the same device and package always give the same order.
        for (int i = 0; i < n; i++) {
            int change = i + random.nextInt(n - i);
            byte temp = suffledSalt[i];
            suffledSalt[i] = suffledSalt[change];
            suffledSalt[change] = temp;
        }

        buffer.append(toHex(suffledSalt));
        String token = sha1(buffer.toString());
        return token;
    }
}
