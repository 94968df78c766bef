/*
 * Static analytics facade with no backend: each event, level, account and payment method only
 * writes an info line to the Android log under the TalkingData tag, and setData does nothing.
 * onCreate is the only method that keeps state, storing the application context in a static field
 * that no other method here reads. Nothing requires onCreate to run first, since the logging
 * methods do not touch that field.
 */
package com.h.a.z.u.talking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public final class TalkingDataHelper {
    private static Context baseContext = null;
    private static final String TAG = "TalkingData";
    private static final boolean DEBUG_MODE = false;
    
    public static void onCreate(Context context){
        // Keeps the application context rather than the one passed in, so the static reference
        // does not hold an Activity alive. A null context throws NullPointerException here.
        baseContext = context.getApplicationContext();
    }
    
    public static void setData(JSONObject jsonObject){
    }

    
    public static void onPause(final Activity activity) {
    	Log.i(TAG, "onPause");
    }

    public static void onResume(final Activity activity) {
    	Log.i(TAG, "onResume");
    }

    public static void onError(final Throwable th) {
    	Log.i(TAG, "onError");
    }

    public static void onPageEnd(final String viewId) {
    	Log.i(TAG, "onPageEnd");
    }

    public static void onPageStart(final String viewId) {
    	Log.i(TAG, "onPageStart");
    }

    public static void onEvent(final String eventId) {
    	Log.i(TAG, "onEvent : " + eventId);
    }

    public static void onEvent(final String eventId, final String label) {
    	Log.i(TAG, "onEvent : " + eventId + ", label = " + label);
    }

    public static void onEvent(final String eventId, final String label,
            final Map<String, String> map) {
    	// map.toString() throws NullPointerException for a null map, while a null eventId or label
    	// just prints as "null".
    	Log.i(TAG, "onEvent : " + eventId + ", label = " + label + ", map = " + map.toString());
    }

    public static void onKill() {
    	Log.i(TAG, "onKill");
    }
    
    public static void setAccount(final String accountId, final String accountName,final int level, final String gameServer,
            final int accountType, final int age){
    	// accountName is not logged, and accountType appears under the label sex.
    	Log.i(TAG, "setAccount : "+ accountId+", level = " + level+ ", server = " + gameServer+ ", sex = " + accountType+ ", age = " + age);
    }
    
    public static void startLevel(final String level){
    	Log.i(TAG, "startLevel : " + level);
    }
    public static void failLevel(final String level,final String cause){
    	Log.i(TAG, "failLevel : " + level + ", cause = " + cause);
    }

    public static void finishLevel(final String level){
    	Log.i(TAG, "finishLevel : " + level);
    }
    public static void onChargeRequst(final String orderId,final String iapName,
            final double currencyAmount,final String currencyType,final double virtualCurrencyAmount, final String paymentType){
    	// The doubles are printed by string concatenation, so an amount of 6 appears as 6.0.
    	Log.i(TAG, "onChargeRequst : " + orderId + ", iapName = " + iapName + ", currencyAmount = " + currencyAmount+ ", currencyType = " + currencyType+ ", virtualCurrencyAmount = " + virtualCurrencyAmount+ ", paymentType = " + paymentType);
    }
    
    public static void onChargeSuccess(final String orderId){
    	// Logs under the onChargeRequst prefix, the same as a charge request, so in the log a
    	// success differs only by lacking the amount fields.
    	Log.i(TAG, "onChargeRequst : " + orderId);
    }
    public static void onReward(final double virtualCurrencyAmount,final String reason){
    	Log.i(TAG, "onReward : " + virtualCurrencyAmount + ", reason = " + reason );
    }

    public static void pay(final int billingId){
    	Log.i(TAG, "pay : " + billingId);
    }
    public static void buy(final String itemName,final int itemNumber,final double priceInVirtualCurrency){
    	// Logs under the prefix pay, like pay(int); the count and price fields mark it as a
    	// purchase.
    	Log.i(TAG, "pay : " + itemName + ", count = " + itemNumber+ ", price = " + priceInVirtualCurrency);
    }
    public static void use(final String item,final int number){
    	Log.i(TAG, "use : " + item + ", count = " + number);
    }
    
}
