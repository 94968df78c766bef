/*
 * Static helpers shared by the plugin: resource strings, joining, URL encoding, hex digests, UI
 * calls on the activity, and the device key that marks ads as disabled. The activity is captured
 * from UnityPlayer when the class is first used, and the toast and dialog helpers post Runnables
 * to it. buildDeviceKey chains the other helpers. It hashes the package name and an
 * ANDROID_ID-based device ID, shuffles a copy of the salt with a seed drawn from both hashes, and
 * hashes the result. The same package and ANDROID_ID therefore always rebuild the same key.
 */
package com.evvivan.u3d.plugins.leadbolt;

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

class StringUtils {
	static Activity activity = UnityPlayer.currentActivity; 
	
	// salt mixed into the device key
	private static final byte[] SHUFFLE_KEY = new byte[] {
		0, 0, 0, 0, 0,
		0, 0, 0, 0, 0,
		0, 0, 0, 0, 0,
		0, 0, 0, 0, 0
	};
	
	private static final String OK_CODE = "SYS_OK";
	private static final String CANCEL_CODE = "SYS_CANCEL";
	private static final String YES_CODE = "SYS_YES";
	private static final String NO_CODE = "SYS_NO";
	
	static String urlEncode(String str)
	{
		// Null input or an encoding failure gives "". Otherwise form encoding applies, so "a b&c"
		// becomes "a+b%26c".
		String encoded = "";
		if (str != null)
		{
			try {
				encoded = URLEncoder.encode(str, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
				encoded = "";
			}
		}
		if (encoded == null)
			encoded = "";
		return encoded;
	}
	
	
	static String getStringResource(String name, String defaultValue)
	{
		String val = null; 
		try {
			// A missing name gives identifier 0, and getString(0) throws; the exception is caught
			// here. A missing, failing or blank value returns defaultValue.
			val = activity.getString(ResourceLookup.getIdentifier(name, "string"));
		} catch (Exception e) {
		}
		if (isBlank(val))
			val = defaultValue;
		return val;
	}
	
	
	
	/**
	 * Null elements become empty, and the delimiter goes only between elements, so join(",", "a",
	 * null, "b") is "a,,b"; a null delimiter joins with none.
	 */
	static String join(String delim, String ...elements)
	{
		StringBuffer sb = new StringBuffer();
		if (delim == null)
			delim = "";
		if (elements != null)
		{
			for (int i = 0; i < elements.length; i++)
			{
				String elem = elements[i];
				if (elem == null)
					elem = "";
				sb.append(elem);
				if (i < elements.length-1)
					sb.append(delim);
			}
		}
		return sb.toString();
	}
	
	static String toHex(byte[] bytes)
	{
		if (bytes != null)
		{
			final char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
								'A', 'B', 'C', 'D', 'E', 'F'};
			char[] hex = new char[bytes.length * 2];  
		    for ( int i = 0; i < bytes.length; ++i )  
		    {
				// Masking with 0xff turns a signed byte into 0 to 255, so -1 becomes 255 and is
				// written "FF" before the final lowercasing gives "ff".
				int byteInt = (int)bytes[i] & 0xff;  
		        hex[i * 2 + 0] = digits[byteInt >>> 4];  
		        hex[i * 2 + 1] = digits[byteInt & 0xf];
		    }
		    return new String(hex).toLowerCase();
		}
		return null;
	}
	
	static void keepScreenOn()
	{
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	static void showToast(String msg, int type, int gravity, int xOffset, int yOffset)
	{
		activity.runOnUiThread( new ToastTask(gravity, type, msg, xOffset, yOffset) );
	}
	
	/**
	 * The arguments are reordered for DialogHost: type, title, message, the three labels, handler,
	 * then data.
	 */
	static void showDialog(String data, int type, String btnPositive, String btnNeutral, String btnNegative, String title, String message, DialogCallback handler) {
		activity.runOnUiThread( new DialogHost(type, title, message, btnPositive, btnNeutral, btnNegative, handler, data) );
	}
	
	static void allowScreenOff()
	{
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	static boolean isBlank(String s)
	{
		if (s == null)
			return true;
		s = s.trim();
		if (s.length() == 0)
			return true;
		return false;
	}
	
	static String getDeviceId()
	{
		String id = null;
		// The ANDROID_ID is MD5-hashed and uppercased, giving 32 hex characters; the result is
		// null when the ID is unavailable.
		String androidId = Settings.Secure.getString(activity.getContentResolver(),  
                Settings.Secure.ANDROID_ID);
		if (androidId != null)
		{
			id = StringUtils.md5(androidId);
			if (id != null)
			{
				id = id.toUpperCase();
			}
		}
		return id;
	}
	
	static String sha1(String message)
	{
		String hexString = null;
		if (message != null)
		{
			// A missing algorithm or encoding leaves null; otherwise the result is 40 lowercase
			// hex characters.
			MessageDigest msgDigest = null;
			try {
			    msgDigest = MessageDigest.getInstance("SHA-1");
			} catch (NoSuchAlgorithmException e) {
			    e.printStackTrace();
			}
			
			if (msgDigest != null)
			{
			    msgDigest.reset();
			    byte[] msgdigestByteArray = null;
			    try {
			    	msgdigestByteArray = msgDigest.digest(message.getBytes("UTF-8"));
			    } catch (UnsupportedEncodingException e) {
			    	e.printStackTrace();
			    }
			    if (msgdigestByteArray != null)
			    {
			    	hexString = toHex(msgdigestByteArray);
			    }
			}
		}
		return hexString;
	}
	
	static String getPackageName()
	{
		String packageName = activity.getPackageName();
		if (packageName == null)
			packageName = "";
		return packageName;
	}
	
	static String md5(String message)
	{
		String hexString = null;
		if (message != null)
		{
			MessageDigest msgDigest = null;
			try {
			    msgDigest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
			    e.printStackTrace();
			}
			
			if (msgDigest != null)
			{
			    msgDigest.reset();
			    byte[] msgdigestByteArray = null;
			    try {
			    	msgdigestByteArray = msgDigest.digest(message.getBytes("UTF-8"));
			    } catch (UnsupportedEncodingException e) {
			    	e.printStackTrace();
			    }
			    if (msgdigestByteArray != null)
			    {
			    	hexString = toHex(msgdigestByteArray);
			    }
			}
		}
		return hexString;
	}
	
	// Key derived from the package name, the device ID and the salt shuffled with a seed taken from both hashes
	static String buildDeviceKey()
	{
		// Null hashes become empty strings so the buffer still gets both parts. The device ID is
		// hashed again here, with SHA-1.
		StringBuffer buf = new StringBuffer();
		
		String packageNameHash = sha1(getPackageName());
        String deviceId = getDeviceId();
        
        if (packageNameHash == null)
        	packageNameHash = "";
        if (deviceId != null)
        {
        	deviceId = sha1(deviceId);
        }
        if (deviceId == null)
        	deviceId = "";
        	
        buf.append(packageNameHash).append(deviceId);

        // The seed is 16 hex digits, up to 64 bits (8 with no device id). longValue keeps the low
        // 64 bits, so "ffffffffffffffff" becomes -1.
        String seedString = packageNameHash.substring(0, 8) + (deviceId.length() > 8 ? deviceId.substring(0, 8) : deviceId);
        // If parsing fails, the seed stays 0 and the shuffle still runs.
        long seed = 0;
        try {
	        BigInteger bi = new BigInteger(seedString, 16);
	        if(bi != null){
	        	seed = bi.longValue();
	        }
        }
        catch (Exception e) {
        	e.printStackTrace();
		}
        
        // The salt is cloned so the shuffle never reorders the shared constant.
        byte[] swap = (byte[])SHUFFLE_KEY.clone();
        int count = swap.length;
        Random rand = new Random(seed);
        byte temp;
        int pos = 0;
        for (int i = 0; i < count; i++)
        {
        	// A Fisher-Yates shuffle: for the 20-byte array, step i swaps in a random index from i
        	// to 19, so the last step swaps with itself. A fixed seed gives the same order every
        	// time.
        	pos = rand.nextInt(count - i) + i;
        	temp = swap[i];
        	swap[i] = swap[pos];
        	swap[pos] = temp;
        }
        
        buf.append(toHex(swap));
        String deviceKey = sha1(buf.toString());
		return deviceKey;
	}
	
}
