/*
 * Handles the Facebook operations locally: each action passes a message naming the action and its
 * arguments to CommonUtil.Toast. Within this class, only the login handler is ever notified,
 * synchronously and always with success. getId and getName return fixed strings, getLink and
 * getIcon return null, and the lifecycle hooks do nothing. onCreate keeps the activity and JSON
 * data in static fields.
 */
package com.h.a.z.u.fb;

import android.app.Activity;
import android.content.Intent;

import com.h.a.z.u.u.CommonUtil;

import org.json.JSONObject;

public final class FacebookHelper {
	// Constants
	private static final String TAG = "FacebookHelper";
	private static Activity _context;
	private static JSONObject data;

	public static interface ILoginHandler {
		void onSuccess();

		void onError(String msg);
	}

	/**
	 * Set by the static setter, where a later call replaces the previous handler; the share and
	 * invite handlers work the same way.
	 */
	static ILoginHandler loginHandler;

	public static void setLoginHandler(ILoginHandler handler) {
		loginHandler = handler;
	}

	public static interface IShareHandler {
		void onSuccess();

		void onError(String msg);
	}

	static IShareHandler shareHandler;

	public static void setShareHandler(IShareHandler handler) {
		shareHandler = handler;
	}

	public static interface IInviteHandler {
		void onSuccess();

		void onError(String msg);
	}

	static IInviteHandler inviteHandler;

	public static void setInviteHandler(IInviteHandler handler) {
		inviteHandler = handler;
	}

	/*** 初始化 ***/
	public static void onCreate(Activity context, JSONObject data) {

		if (_context != context) {
			_context = context;
		}
		// The data is replaced on every call, even when the activity is the same.
		FacebookHelper.data = data;
	}

	/*** 当Activity执行onPause时的回调 ***/
	public static void onPause() {
	}

	/*** 当Activity执行onResume时的回调 ***/
	public static void onResume() {
	}

	/*** 当Activity执行onDestroy时的回调 ***/
	public static void onDestroy() {
	}

	/*** 当Activity获得用户、系统或其他应用的操作数据时的回调 ***/
	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
	}

	// 得到id
	public static String getId() {
		return "Test_fb_id";
	}

	// 得到name
	public static String getName() {
		return "Test_fb_name";
	}

	// 得到link
	public static String getLink() {
		// Callers receive null here and for the icon.
		return null;
	}

	// 得到icon
	public static String getIcon() {
		return null;
	}

	/*** 登录账号 ***/
	public static void login() {

		CommonUtil.Toast("Facebook login");

		// Without a registered handler, login only shows its message.
		if (loginHandler != null) {
			loginHandler.onSuccess();
		}
	}

	/*** 分享 ***/
	public static void share() {

		CommonUtil.Toast("Facebook share");
	}

	/*** 分享链接 ***/
	public static void share(String title, String msg, String url,
			String imgUrl) {

		CommonUtil.Toast("Facebook share");
	}

	/*** 发送 ***/
	public static void send() {

		CommonUtil.Toast("Facebook send");
	}

	/*** 发送图片 ***/
	public static void send(String imgPath) {

		CommonUtil.Toast("Facebook send " + imgPath);
	}

	/*** 发送链接 ***/
	public static void send(String title, String msg, String url,
			String imgUrl) {

		CommonUtil.Toast("Facebook send");
	}

	/*** 邀请 ***/
	public static void invite() {

		CommonUtil.Toast("Facebook invite");
	}

	/*** 邀请 ***/
	public static void invite(final String applinkUrl, final String previewImageUrl) {

		CommonUtil.Toast("Facebook invite");
	}

	public static void challenge()
	{
		CommonUtil.Toast("Facebook challenge");
	}

	public static void challenge(final String challengeToken, final String challengeMessage)
	{
		CommonUtil.Toast("Facebook challenge");
	}

	public static void logEvent(String logMsg) {

		CommonUtil.Toast("Facebook logEvent : " + logMsg);
	}

	public static void logEvent(String logMsg, double valueToSum) {

		CommonUtil.Toast("Facebook logEvent : " + logMsg + ", value = " + valueToSum);
	}

	public static void logEvent(String logMsg, String... params) {

		// An empty params array prints as an empty string after "params = ".
		CommonUtil.Toast("Facebook logEvent : " + logMsg + ", params = " + join(params, ","));
	}

	public static void logEvent(String logMsg, double valueToSum,
			String... params) {

		CommonUtil.Toast("Facebook logEvent : " + logMsg + ", value = " + valueToSum + ", params = " + join(params, ","));
	}

	public static void logPurchase(double priceInUSD) {

		// Always formats with a dollar sign; the two-argument form prints the currency code
		// instead.
		CommonUtil.Toast("Facebook logPurchase : $" + priceInUSD);
	}

	public static void logPurchase(double priceToSum, String currencyCode) {

		CommonUtil.Toast("Facebook logPurchase : " + priceToSum + ", currencyCode = " + currencyCode);
	}

	/**
	 * Joins the elements with d between them: {"a","b","c"} with "," gives "a,b,c". A single
	 * element is returned alone, because the loop is skipped and i stays 0. An empty array returns
	 * "" before the loop, and a null array throws at r.length.
	 */
	static String join(String r[], String d) {
		if (r.length == 0) return "";
		StringBuilder sb = new StringBuilder();
		int i;
		for(i=0;i<r.length-1;i++)
			sb.append(r[i]+d);
		return sb.toString()+r[i];
	}

}
