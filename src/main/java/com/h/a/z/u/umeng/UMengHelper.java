/*
 * Accepts analytics-style calls for lifecycle, pages, events, levels, payments, items and
 * profiles. None of them sends data anywhere. The three lifecycle hooks are empty, and every other
 * method builds a readable message naming the call and its arguments and passes it to
 * CommonUtil.Toast. Callers can therefore keep their analytics calls in place and watch them as
 * messages.
 */
package com.h.a.z.u.umeng;

import android.content.Context;

import com.h.a.z.u.u.CommonUtil;

import java.util.Map;

import org.json.JSONObject;

public final class UMengHelper {
	/**
	 * Empty, so calling this hook has no effect.
	 */
	public static void onPause(Context context) {
	}
	
	public static void onResume(Context context) {
	}

	public static void onCreate(Context context, JSONObject jsonObject) {
	}
	
    /**
     * The page name is concatenated into the message as it is, so a null name shows up as "null".
     */
    public static void onPageEnd(String pageName) {
        CommonUtil.Toast("Umeng onPageEnd : " + pageName);
    }

    public static void onPageStart(String pageName) {
        CommonUtil.Toast("Umeng onPageStart : " + pageName);
    }

    /**
     * The overload without a label prints only the event id. The labelled one below appends ",
     * label".
     */
    public static void onEventBegin(Context context, String eventId) {
        CommonUtil.Toast("Umeng onEventBegin : " + eventId);
    }

    public static void onEventBegin(Context context, String eventId, String label) {
        CommonUtil.Toast("Umeng onEventBegin : " + eventId + ", " + label);
    }

    public static void onEventEnd(Context context, String eventId) {
        CommonUtil.Toast("Umeng onEventEnd : " + eventId);
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        CommonUtil.Toast("Umeng onEventEnd : " + eventId + ", " + label);
    }

    /**
     * Four onEvent overloads differ only in which of label, map and value they append after the
     * event id.
     */
    public static void onEvent(Context context, String eventId) {
        CommonUtil.Toast("Umeng onEvent : " + eventId);
    }
    
    /**
     * map.toString() is called directly, so a null map throws NullPointerException. A label
     * concatenated as null would not.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        CommonUtil.Toast("Umeng onEvent : " + eventId + ", " + map.toString());
    }
    
    /**
     * The int value comes last. For example, "e1", {k=v}, 3 gives "Umeng onEvent : e1, {k=v}, 3".
     */
    public static void onEvent(Context context, String eventId, Map<String, String> map, int value) {
        CommonUtil.Toast("Umeng onEvent : " + eventId + ", " + map.toString() + ", " + value);
    }

    public static void onEvent(Context context, String eventId, String label) {
        CommonUtil.Toast("Umeng onEvent : " + eventId + ", " + label);
    }

    /**
     * Like onEvent with a map, this needs a non-null map because toString is called on it.
     */
    public static void onKVEventBegin(Context context, String eventId, Map<String, String> map,
            String label) {
        CommonUtil.Toast("Umeng onKVEventBegin : " + eventId + ", " + map.toString() + ", " + label);
    }

    public static void onKVEventEnd(Context context, String eventId, String label) {
        CommonUtil.Toast("Umeng onKVEventEnd : " + eventId + ", " + label);
    }

    /**
     * Only reports the call and does not end the process.
     */
    public static void onKillProcess(Context context) {
        CommonUtil.Toast("Umeng onKillProcess");
    }
    
    public static void setPlayerLevel(String level) {
        CommonUtil.Toast("Umeng setPlayerLevel : " + level);
    }

    /**
     * Age and gender are printed as raw ints with no labels, in parameter order.
     */
    public static void setPlayerInfo(String play_id, int age, int gender, String game_server) {
        CommonUtil.Toast("Umeng setPlayerInfo : " + play_id + ", " + age + ", " + gender + ", " + game_server);
    }
    
    /**
     * The three level methods differ only in the verb in the message: start, fail or finish.
     */
    public static void startLevel(String level) {
        CommonUtil.Toast("Umeng startLevel : " + level);
    }
    
    public static void failLevel(String level) {
        CommonUtil.Toast("Umeng failLevel : " + level);
    }

    public static void finishLevel(String level) {
        CommonUtil.Toast("Umeng finishLevel : " + level);
    }
    
    /**
     * Resolves for a call like pay(5, 9.99), since an int first argument matches this overload.
     * The id is printed in brackets to tell it apart from the cash-based overloads.
     */
    public static void pay(int billingId, double amt) {
        CommonUtil.Toast("Umeng pay : [billingId = " + billingId + "], " + amt);
    }
    
    /**
     * Prints cash, coin and source unlabelled. For example, 6.0, 60.0, 1 gives "Umeng pay : 6.0,
     * 60.0, 1".
     */
    public static void pay(double cash, double coin, int source) {
        CommonUtil.Toast("Umeng pay : " + cash + ", " + coin + ", " + source);
    }

    /**
     * Also prints the billing id in brackets, followed by item, count and virtual-currency price.
     */
    public static void pay(int billingId, String item, int number, double priceInVirtualCurrency) {
        CommonUtil.Toast("Umeng pay : [billingId = " + billingId + "], " + item + ", " + number + ", " + priceInVirtualCurrency);
    }
    
    public static void pay(double cash, String item, int number, double price, int source) {
        CommonUtil.Toast("Umeng pay : " + cash + ", " + item + ", " + number + ", " + price + ", " + source);
    }

    /**
     * buy and use share the same item, count and price layout and differ only in their verb.
     */
    public static void buy(String item, int number, double price) {
        CommonUtil.Toast("Umeng buy : " + item + ", " + number + ", " + price);
    }

    public static void use(String item, int number, double price) {
        CommonUtil.Toast("Umeng use : " + item + ", " + number + ", " + price);
    }

    /**
     * Two bonus forms exist: a coin amount with a source, or an item with count, price and source.
     */
    public static void bonus(double coin, int source) {
        CommonUtil.Toast("Umeng bonus : " + coin + ", " + source);
    }

    public static void bonus(String item, int number, double price, int source) {
        CommonUtil.Toast("Umeng bonus : " + item + ", " + number + ", " + price + ", " + source);
    }
    
    /**
     * Sign-in prints the id as it is. Sign-off below takes no id.
     */
    public static void onProfileSignIn(String puid) {
        CommonUtil.Toast("Umeng onProfileSignIn : " + puid);
    }
    
    public static void onProfileSignOff() {
        CommonUtil.Toast("Umeng onProfileSignOff");
    }
}
