/*
 * A single shared instance that chooses which ad items to show and keeps their pictures on disk.
 * init loads local fallback ads from preferences or the bundled shell.txt. entryGame sets
 * downloadDir, starts a NetDataFetcher and opens the configured main activity. The fetcher passes
 * the server reply to dealNetData, which saves ad_type and isShow, parses the ads and starts a
 * PicDownloadTask for each missing picture. getShowAdList later rebuilds the list from the saved
 * reply, swapping in local ads where a picture is unusable or the app is already installed.
 */
package com.alrarix.Shell.ShellUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.alrarix.Shell.ShellMainActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShellManageUtil {
	private ExecutorService executor = null;
	private static ShellManageUtil instance = null;
	/**
	 * Local ads parsed by init from the four fourAd config entries; init appends without clearing.
	 */
	private List assetAdList = new ArrayList();
	/**
	 * Local full-screen fallback ads; each init adds at most one item from the fullAd entry.
	 */
	private List fullAdList=new ArrayList();
	/**
	 * Package-visible so NetDataFetcher can fill it; null until init or the first lazy load.
	 */
	SharedPreferences prefs = null;
	/**
	 * Ends with a separator once entryGame sets it. It is empty before then, and PicDownloadTask
	 * only logs that case.
	 */
	public static String downloadDir = "";
	/**
	 * Minimum number of ads for a type: 6 and 8 need one, 7 needs ten, any other type needs four.
	 * For example, getAdCount(9,"") returns 4.
	 */
	private int getAdCount(int type,String adType) {
		int val = 4;
		switch (type) {
		case 6:
			val = 1;
			break;
		case 7:
			val = 10;
			break;
		case 8:
			val = 1;
			break;
		}
		if (ShellMainActivity.debugLog.equals("true"))
			Log.i("ShellManageUtil", "getCount4ad: " + val);
		return val;
	}
	/**
	 * Copies in 1 KB chunks until end of stream and returns the total bytes; neither stream is
	 * closed here.
	 */
	long copyStream(InputStream ins, OutputStream outs, String hashRet)
			throws IOException {
		long t = 0;
		int n = 0;
		byte[] buffer = new byte[1024];
		while ((n = ins.read(buffer)) != -1) {
			outs.write(buffer, 0, n);
			t += n;
		}
		return t;
	}
	/**
	 * Creates the instance on first use; the inner check under the lock stops two threads that
	 * both passed the outer check from each building one.
	 */
	public static ShellManageUtil getInstance(){
		if(instance == null){
			synchronized (ShellManageUtil.class) {
				if(instance == null){
					instance = new ShellManageUtil();
				}
			}
		}
		return instance;
	}
	/**
	 * Turns the ad_content JSON array into AdItems for apps that are not installed. Any JSON or
	 * parsing error discards the whole list and returns null.
	 */
	private List parseAdContent(Activity activity,String adContent, int type,String source) {
		if(ShellMainActivity.debugLog.equals("true"))
        	Log.i("ShellManageUtil", "getFull");
		List list = null;
		try {
			JSONArray ja = new JSONArray(adContent);
			list = new ArrayList();
			int num = getAdCount(type,"");
			for (int x = 0; x < ja.length(); x++) {
				JSONObject joj = (JSONObject) ja.get(x);
				String pic_url = joj.getString("pic");
				String ad_url = joj.getString("click");
				int andIndex = ad_url.length();
				if (ad_url.indexOf("&") != -1) andIndex = ad_url.indexOf("&");
				String pgName = ad_url.substring(ad_url.indexOf("=") + 1, andIndex);
				boolean isInstalled = isPackageInstalled(activity, pgName, "");
				if (!isInstalled) {
					AdItem ai = new AdItem();
	    			ai.setPicUrl(pic_url);
	    			ai.setPackageName(pgName);
	    			ai.setClickUrl(ad_url);
	    			ai.setPicFrom("1");
	    			list.add(ai);
	    			// Only a fresh network reply ("2") downloads pictures; reparsing the saved
	    			// reply ("1") from getShowAdList just rebuilds the items.
	    			if(source.equals("2")){
	    			File filePatch = new File(downloadDir);
	    			if (!filePatch.exists()) {
	    				filePatch.mkdirs();
	    			}
	    			File picFile = new File(downloadDir + ai.getPicName());
	    			if(ShellMainActivity.debugLog.equals("true"))
	    				Log.i("ShellManageUtil", "pic download location:"+picFile.getAbsolutePath());
	    			// Each missing picture gets its own task. From Honeycomb on, tasks run on the
	    			// shared thread pool, so downloads run in parallel; older releases use plain
	    			// execute.
	    			if(!picFile.exists()){
	    			PicDownloadTask ad = new PicDownloadTask(this);
	    			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
	    		    	ad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,ai);
	    		    }else{
	    		       ad.execute(ai);
	    		    }
	    			}else{
	    				if(ShellMainActivity.debugLog.equals("true"))
	    				Log.i("ShellManageUtil", "pic alreay exist!");
	    				// an already downloaded picture skips the count check
	    				continue;
	    			}
	    			}
	    			// The cap is four items for type 6 although getAdCount(6) is 1. Other types
	    			// use getAdCount, so type 7 stops at ten.
	    			if (list.size() >= (type == 6 ? 4 : num)){
	    				break;
	    			}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// An empty list is returned as null, so callers need only one null check for "nothing
		// usable".
		return list.size() > 0 ? list : null;
	}
	/**
	 * Collects the package names of installed apps without FLAG_SYSTEM, i.e. apps the user
	 * installed.
	 */
	private List getInstalledUserPackages(Context activity,String keyword) {
		PackageManager pm = null;
		List installedPackages = null;
			installedPackages = new ArrayList();
			pm = activity.getPackageManager();
			List<PackageInfo> pgList = pm.getInstalledPackages(0);
            for(PackageInfo pi:pgList){
            	if((pi.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM )==0){
                installedPackages.add(pi.packageName);
            	}
            }
		return  installedPackages;
	}
	private void parseAssetsList(String[] s) {
    	if(ShellMainActivity.debugLog.equals("true"))
    	Log.i("ShellManageUtil", "getAssetsList");
		for (int i = 0; i < s.length; i++) {
			try {
				String[]	fields=s[i].split(",");
				String pic_url = fields[0].substring(fields[0].indexOf("=") + 1);
				String click_url = fields[1].substring(fields[1].indexOf("=") + 1);
				String pgName = fields[1].substring(fields[1].lastIndexOf("=") + 1);
				AdItem ai=new AdItem();
				ai.setPicUrl(pic_url);
				ai.setPackageName(pgName);
				ai.setClickUrl(click_url);
				ai.setPicFrom("0");
				assetAdList.add(ai);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Uses the same format as parseAssetsList for the single fullAd entry; a malformed or empty
	 * value leaves fullAdList unchanged.
	 */
	private void parseFullAd(String s) {
		try {
		String[]	fields=s.split(",");
				String pic_url = fields[0].substring(fields[0].indexOf("=") + 1);
				String click_url = fields[1].substring(fields[1].indexOf("=") + 1);
				String pgName = fields[1].substring(fields[1].lastIndexOf("=") + 1);
				AdItem ai=new AdItem();
				ai.setPicUrl(pic_url);
				ai.setPackageName(pgName);
				ai.setClickUrl(click_url);
				ai.setPicFrom("0");
				fullAdList.add(ai);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns at once; the result arrives later when NetDataFetcher calls dealNetData.
	 */
	private void fetchShellDataFromNet(Activity activity){
    	if(ShellMainActivity.debugLog.equals("true"))
    	Log.i("ShellManageUtil", "getShellDataFromNet");
		Thread t=new Thread(new NetDataFetcher(this,activity));
		t.start();
	}
 /**
  * Decoding proves the file is a usable image. A file that fails to decode is deleted, so a later
  * network parse sees it missing and downloads it again.
  */
 private boolean isDrawable(String picPath) {
    	if(ShellMainActivity.debugLog.equals("true"))
    	Log.i("ShellManageUtil", "isDrawable");
    	File picFile = new File(picPath);
    	boolean isVal = false;
		if (picFile.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(
					picFile.getAbsolutePath(), null);
			if (bitmap != null) {
				Drawable drawable = new BitmapDrawable(bitmap);
				isVal = true;
			} else {
				picFile.delete();
			}
		}
		return isVal;
	}
	/**
	 * Parses the server reply. show_type, types, audit and ad_type must all be present, or the
	 * reply is rejected and null is returned. Types 6 to 10 read the ad_content array; any other
	 * type reads the appwall object. NetDataFetcher calls it with source "2" and getShowAdList
	 * with "1".
	 */
	final List dealNetData(Activity activity,String netData,String source){
    	if(ShellMainActivity.debugLog.equals("true"))
    	Log.i("ShellManageUtil", "dealNetData");
		List list =null;
		try {
			JSONObject jo = new JSONObject(netData);
			String isShow = jo.getString("show_type");
			int ad_type=0;
			String showType = jo.getString("types");
			String audit= jo.getString("audit");
			// A non-numeric ad_type throws here and is caught below, so neither ad_type nor isShow
			// is saved.
			ad_type = Integer.parseInt(jo.getString("ad_type"));
		if(prefs==null)
				prefs = activity.getSharedPreferences("LShell",0);
        prefs.edit().putString("ad_type", jo.getString("ad_type")).commit();
        prefs.edit().putString("isShow", isShow).commit();
    	if(ShellMainActivity.debugLog.equals("true"))
    	Log.i("ShellManageUtil", "isShow: "+isShow+" showType: "+showType+" as: "+audit+" adType: "+ad_type);
			switch (ad_type) {
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				list = parseAdContent(activity,jo.getString("ad_content"), ad_type,source);
				break;
			default:
				list = parseFiveAd(activity,jo.getString("appwall"),source);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Reads the appwall object, whose pic and click fields are parallel comma-separated lists
	 * paired by index. The shorter list bounds the loop, so three pics and two clicks give at most
	 * two items. Package names are cut from each click URL as in parseAdContent.
	 */
	private List parseFiveAd(Activity activity, String fiveAdString,String source) {
		if(ShellMainActivity.debugLog.equals("true"))
        	Log.i("ShellManageUtil", "getfive: ");
		List list = null;
		try {
			JSONObject jo = new JSONObject(fiveAdString);
			list = new ArrayList();
			String pic = jo.getString("pic");
			String click = jo.getString("click");
			String[] picArray = pic.split(",");
			String[] clickArray = click.split(",");
			for (int i = 0; i < picArray.length && i < clickArray.length; i++) {
				int andIndex = clickArray[i].length();
				if (clickArray[i].indexOf("&") != -1) andIndex = clickArray[i].indexOf("&");
				String pgName = clickArray[i].substring(
						clickArray[i].indexOf("=") + 1, andIndex);
				boolean isInstalled = isPackageInstalled(activity, pgName, "");
				if (clickArray.length > i && !isInstalled) {
					AdItem ai = new AdItem();
	    			ai.setPicUrl(picArray[i]);
	    			ai.setClickUrl(clickArray[i]);
	    			ai.setPackageName(pgName);
	    			ai.setPicFrom("1");
					list.add(ai);
	    			if(source.equals("2")){
	    			File filePatch = new File(downloadDir);
	    			if (!filePatch.exists()) {
	    				filePatch.mkdirs();
	    			}
	    			File picFile = new File(downloadDir + ai.getPicName());
	    			if(ShellMainActivity.debugLog.equals("true"))
	    				Log.i("ShellManageUtil", "pic download location:"+picFile.getAbsolutePath());
	    			if(!picFile.exists()){
	    			PicDownloadTask ad = new PicDownloadTask(this);
	    			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
	    		    	ad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,ai);
	    		    }else{
	    		       ad.execute(ai);
	    		    }
	    			}else{
	    				if(ShellMainActivity.debugLog.equals("true"))
	    				Log.i("ShellManageUtil", "pic alreay exist!");
	    				// an already downloaded picture skips the count check
	    				continue;
	    			}
	    			}
					// Returns as soon as four items are collected.
					if (list.size() >= 4)
						return list;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return list.size() > 0 ? list : null;
	}
	/**
	 * Reports an install to the server when the package saved by saveInstallPackage is now among
	 * the user-installed apps. The saved name is not cleared here, so each init reports it again
	 * while that app stays installed.
	 */
	private void reportSavedInstall(Activity activity) {
		List installedPackages = null;
		String installPgName = getInstallPackage();
		installedPackages = getInstalledUserPackages(activity,"");
				if (!installPgName.equals("")) {
					for(Object o:installedPackages){
	                      if (installPgName.equals(o.toString())) {
							HttpUtil.reportInstall(activity,o.toString(),"");
						}
						
					}
				}
	}
	/**
	 * Builds the ads to display. A server ad is kept only if its downloaded picture decodes and
	 * its app is not installed; otherwise one local ad not yet in the list takes its place.
	 * Without a usable saved reply, local ads are used: for ad_type "6" the first uninstalled full
	 * ad, otherwise every uninstalled four-ad. Returns null when there are fewer items than
	 * getAdCount requires, or on any error.
	 */
	public List getShowAdList(Activity activity){
    	if(ShellMainActivity.debugLog.equals("true"))
    	Log.i("ShellManageUtil", "getShowDrawble");
		List newList = null;
		int num = 0;
		if(prefs==null)
			prefs = activity.getSharedPreferences("LShell",0);
		try {
			// Read from preferences (written by dealNetData) or shell.txt, defaulting to "1",
			// which requires four ads.
			String ad_type = AssetUtil.getConfigValue(activity,"ad_type", "1");
			newList = new ArrayList();
			String savedNetData = prefs.getString("entity", "");
			if (savedNetData != null && !savedNetData.equals("")) {
				if(ShellMainActivity.debugLog.equals("true"))
	            	Log.i("ShellManageUtil", "spNetDta is not null");
				// Source "1" reparses without starting downloads, so pictures must come from an
				// earlier fetch.
				List netAds= dealNetData(activity,savedNetData,"1");
				if (netAds == null) {
					if(ShellMainActivity.debugLog.equals("true"))
		            	Log.i("ShellManageUtil", "spNetDta is null");
					if (ad_type.equals("6")) {
						if(fullAdList!=null&&fullAdList.size()>0){
							// only the first full ad that is not installed is taken
							for (Iterator iterator = fullAdList.iterator(); iterator.hasNext();) {
								AdItem ai=(AdItem)iterator.next();
							boolean installed = isPackageInstalled(activity,ai.getPackageName(),"");
								if (!installed){
									if(!newList.contains(ai)){
									newList.add(ai);
									break;
									}
								}
							}
						}
					}else{
					if(assetAdList!=null&&assetAdList.size()>0){
						if(ShellMainActivity.debugLog.equals("true"))
		            	Log.i("ShellManageUtil", "assetsAdList != null ");
						for (Iterator iterator = assetAdList.iterator(); iterator.hasNext();) {
							AdItem ai=(AdItem)iterator.next();
							boolean installed = isPackageInstalled(activity,ai.getPackageName(),"");
							if (!installed){
								if(!newList.contains(ai)){
									newList.add(ai);
									}	
									}	
								}
						}
					}
				}else{
				// For example, two server ads where the second app is now installed give the first
				// ad plus one local replacement.
				for (int i = 0; i < netAds.size(); i++) {
					AdItem ai=(AdItem)netAds.get(i);
					String pgName = ai.getPackageName();
					String picName = ai.getPicName();
					// Same path that entryGame stores in downloadDir, built here directly so it
					// holds even if entryGame has not run in this process.
					boolean isDrawable = isDrawable(activity.getFilesDir()+File.separator+"download"+File.separator+"Pic"+File.separator+picName);
					boolean isInstalled = isPackageInstalled(activity,pgName,"");
					if (isDrawable && !isInstalled) {
						newList.add(ai);
					} else {
						// replace the unusable ad with one local ad that is not installed
						if (ad_type.equals("6")) {
							if(fullAdList!=null&&fullAdList.size()>0){
								for (Iterator iterator = fullAdList.iterator(); iterator.hasNext();) {
									AdItem localAd=(AdItem)iterator.next();
									boolean installed = isPackageInstalled(activity,localAd.getPackageName(),"");
										if (!installed){
											if(!newList.contains(localAd)){
											newList.add(localAd);
											break;
											}
										}
									}
							}
						}else {
							if(assetAdList!=null&&assetAdList.size()>0){
								for (Iterator iterator = assetAdList.iterator(); iterator.hasNext();) {
									AdItem localAd=(AdItem)iterator.next();
									boolean installed = isPackageInstalled(activity,localAd.getPackageName(),"");
										if (!installed){
											if(!newList.contains(localAd)){
											newList.add(localAd);
											break;
											}
										}
									}}
						}
					}
				}}
			}else{
				if(ShellMainActivity.debugLog.equals("true"))
	            	Log.i("ShellManageUtil", "spNetDta is null");
				if (ad_type.equals("6")) {
					if(fullAdList!=null&&fullAdList.size()>0){
						// only the first full ad that is not installed is taken
						for (Iterator iterator = fullAdList.iterator(); iterator.hasNext();) {
							AdItem ai=(AdItem)iterator.next();
						boolean installed = isPackageInstalled(activity,ai.getPackageName(),"");
							if (!installed){
								if(!newList.contains(ai)){
								newList.add(ai);
								break;
								}
							}
						}
					}
				}else{
				if(assetAdList!=null&&assetAdList.size()>0){
					if(ShellMainActivity.debugLog.equals("true"))
	            	Log.i("ShellManageUtil", "assetsAdList != null ");
						for (Iterator iterator = assetAdList.iterator(); iterator.hasNext();) {
							AdItem ai=(AdItem)iterator.next();
							boolean installed = isPackageInstalled(activity,ai.getPackageName(),"");
							if (!installed){
								if(!newList.contains(ai)){
									newList.add(ai);
									}	
									}	
								}}
						}
			}
			// For example, ad_type "7" needs ten items, so a list of four becomes null. A
			// non-numeric ad_type throws, and the method returns null.
			num = getAdCount(Integer.parseInt(ad_type),"");
				if(newList.size()<num){
					if(ShellMainActivity.debugLog.equals("true"))
		            Log.i("ShellManageUtil", "newList.size() < num");
					newList=null;
				}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return newList;
	}
	/**
	 * Must run before getShowAdList so the local fallback lists are filled; sp becomes the prefs
	 * that every other method shares.
	 */
	public void init(Activity activity, SharedPreferences sp){
		if(ShellMainActivity.debugLog.equals("true"))
        	Log.i("ShellManageUtil", "init");
		executor= Executors.newCachedThreadPool();
		prefs=sp;
		reportSavedInstall(activity);
		String fullAd = AssetUtil.getConfigValue(activity,"fullAd","");
		parseFullAd(fullAd);
   	 String  fourAdOne= AssetUtil.getConfigValue(activity,"fourAdOne","");
   	 String  fourAdTwo= AssetUtil.getConfigValue(activity,"fourAdTwo","");
   	 String  fourAdThree= AssetUtil.getConfigValue(activity,"fourAdThree","");
   	 String fourAdFour= AssetUtil.getConfigValue(activity,"fourAdFour","");
     parseAssetsList(new String[]{fourAdOne,fourAdTwo,fourAdThree,fourAdFour});
	}
	/**
	 * Does nothing before prefs is set.
	 */
	public void saveInstallPackage(String packageName) {
		if (prefs != null)
			prefs.edit().putString("installPgName", packageName).commit();
	}
	/**
	 * Any failure of the lookup, including an unknown package, counts as not installed.
	 */
	public boolean isPackageInstalled(Activity activity,String packageName,String version) {
		boolean isVal = false;
		try {
			PackageInfo pi = activity.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_ACTIVITIES);
			isVal = (pi != null) ? true : false;
		} catch (Exception e) {
			isVal = false;
		}catch(Error e2){
			isVal = false;
		}
		return isVal;
	}
	/**
	 * picFrom "0" loads imagePath from assets; anything else loads it from the file system and
	 * deletes a file that will not decode. Returns null when no image results.
	 */
	public Drawable getDrawable(Activity activity,String imagePath, String picFrom) {
		Drawable drawable = null;
		if (picFrom.equals("0")) {
			drawable = AssetUtil.getImageFromAssets(activity,imagePath);
		} else {
			if(ShellMainActivity.debugLog.equals("true"))
	        	Log.i("ShellManageUtil", "getDrawable");
			File picFile = new File(imagePath);
			if (picFile.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(
						picFile.getAbsolutePath(), null);
				if (bitmap != null){
					drawable = new BitmapDrawable(bitmap);
				}
				else
					picFile.delete();
			}
		}
		return drawable;
	}
	/**
	 * Empty when prefs is unset or nothing was saved.
	 */
	public String getInstallPackage(){
		if     (prefs != null)
			return prefs.getString("installPgName", "");
		return "";
	}
	/**
	 * Sets downloadDir before starting the fetcher, which builds the picture directory from it.
	 * Then it opens the configured main activity in a new task and finishes the shell activity. If
	 * startActivity throws, for example for an empty mainActivity, the error is only printed and
	 * finishInstance is skipped.
	 */
	public void entryGame(Activity activity) {
    	if(ShellMainActivity.debugLog.equals("true"))
    	Log.i("ShellManageUtil", "entryGame");
    	downloadDir = activity.getFilesDir()+File.separator+"download"+File.separator+"Pic"+File.separator;
		fetchShellDataFromNet(activity);
		try {
			String mainActivity = AssetUtil.getConfigValue(activity,"mainActivity","");
			Intent intent = new Intent();
			intent.setClassName(activity, mainActivity);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			ShellMainActivity.finishInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
