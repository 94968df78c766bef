/*
 * Loads images and key/value settings that ship in the app's assets. Values saved in preferences
 * take priority over the bundled settings file. Each property file is parsed once per path and
 * kept in a static map behind a soft reference, so the garbage collector may drop it under memory
 * pressure and the next lookup reloads it. The lookup is synchronized because that map is shared.
 */
package com.alrarix.Shell.ShellUtil;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.alrarix.Shell.ShellMainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Properties;

public class AssetUtil {
	private static HashMap cache =null;
	public static  Drawable getImageFromAssets(Context activity, String fileName) {  
		if(ShellMainActivity.debugLog.equals("true"))
			Log.i("ReadAssetsUtil", "getImageFromAssetsFile: " + fileName);
		// Stays null when the asset cannot be opened, so callers must handle a null result.
		Drawable image = null;  
		AssetManager am = activity.getResources().getAssets();  
		try {  
			InputStream is = am.open(fileName);  
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			image = new BitmapDrawable(activity.getResources(),bitmap);

			is.close();  
		} catch (IOException e) {  
			e.printStackTrace();  
		}  
		return image;  
	} 
	
    public static String getConfigValue(Activity activity,String keyword,String defaultValue){
    	String value = "";
    	SharedPreferences prefs =null;
    	prefs = activity.getSharedPreferences("LShell",0);
    	value = prefs.getString(keyword, "");
    	// An empty stored string counts as unset, so the lookup falls through to
    	// men_shell/shell.txt and then to defaultValue.
    	if("".equals(value)){
    	value = getPropertyFromAssets(activity,keyword,defaultValue,"men_shell/shell.txt","");
    	}	
    	return value;
    }
    
    public static synchronized String getPropertyFromAssets(Context context,String key,String defaultValue,String filePath,String encoding){
		SoftReference sr = null;
		if(cache==null){
			cache = new HashMap();
		}else{
			sr=(SoftReference)cache.get(filePath);
		}
		// Reload when the path was never cached or its soft reference has been cleared.
		if(sr==null||sr.get()==null){
			try{
				Properties p = new Properties();
				InputStream is = context.getAssets().open(filePath);
				p.load(is);
				is.close();
				sr=new SoftReference(p);
				cache.put(filePath, sr);

			}catch(Exception e){
				e.printStackTrace();
				// A missing or unreadable file returns defaultValue untrimmed and caches nothing,
				// so the next call tries again.
				return defaultValue;
			}
		}
		// The result is trimmed, so a padded entry such as "ad_type=6 " comes back as "6".
		return ((Properties)sr.get()).getProperty(key,defaultValue).trim();
	}
}
