/*
 * Static bridge between native game code and the Java side. Ad, share, audio, billing and quit
 * calls are forwarded to the Facade singleton, and cloud calls to the IvyCloud singleton. Each
 * asynchronous cloud call is given a listener that reports back through one of the native methods
 * below. Data results are tagged with an HL_ code so native code can tell which request a reply
 * belongs to.
 */
package com.h.a.z.u;

import com.h.a.z.u.ads.IAd;
import com.h.a.z.u.f.IPaymentResult;
import com.h.a.z.u.u.CommonUtil;

public class JNIApi {

	static final int SALES_PAYMENT_RESULT_SUCCESS = 1000;
	static final int SALES_PAYMENT_RESULT_CANCEL = 1001;
	static final int SALES_PAYMENT_RESULT_FAILURE = 1002;
	static final int SALES_PAYMENT_RESULT_TIMEOUT = 1003;
	
	/**
	 * These codes are passed as the type argument of onPaymentResult by the shared result
	 * listener.
	 */
	static final int PAYMENT_RESULT_SUCCESS = 0;
	static final int PAYMENT_RESULT_CANCEL = 1;
	static final int PAYMENT_RESULT_FAILURE = 2;
	static final int PAYMENT_RESULT_TIMEOUT = 3;
	
	/**
	 * These tags ride along with onDataLoadedSuccess and onDataLoadedFailure. HL_GET_NAME is used
	 * by both requestIvyName and submitIvyName, and HL_GET_EXTRA by both requestIvyExtra
	 * overloads, so native code must tell those replies apart by their content.
	 */
	static final int HL_GET_UID = 0;
	static final int HL_SUBMIT_SCORE = 1;
	static final int HL_GET_LEADERBOARDS = 2;
	static final int HL_GET_ALL_LEADERBOARDS = 3;
	static final int HL_GET_LEADERBOARDS_COUNT = 4;
	static final int HL_GET_LEADERBOARDS_TITLE = 5;
	static final int HL_GET_ALL_LEADERBOARDS_TITLE = 6;
	static final int HL_FEEDBACK = 7;
	static final int HL_GET_NOTICE = 8;
	static final int HL_GET_NAME = 9;
	static final int HL_GET_MAIL = 10;
	static final int HL_GET_SALES = 11;
	static final int HL_GET_MSEC_TIME = 12;
	static final int HL_GET_EXTRA = 13;
	
	/**
	 * Native ints are turned into IAd enums through their valueOf(int) lookups, and no completion
	 * callback is passed.
	 */
	public static void showAd(int mode, int pos) {
		Facade.Instance().showAd(IAd.AD_MODE.valueOf(mode), 
				IAd.AD_POS.valueOf(pos), null);
	}
	
	public static void hideAd(int mode) {
		Facade.Instance().hideAd(IAd.AD_MODE.valueOf(mode));
	}
	
	public static void showInterstitial(int pos) {
		Facade.Instance().showInterstitial(IAd.AD_POS.valueOf(pos), null);
	}
	
	public static void showMoreGame() {
		Facade.Instance().showMoreGame();
	}
	
	public static void showFreeCoin() {
		Facade.Instance().showFreeCoin();
	}
	
	public static void showBanner(int pos) {
		Facade.Instance().showBanner(IAd.AD_POS.valueOf(pos), null);
	}
	
	public static void closeBanner() {
		Facade.Instance().closeBanner();
	}
	
	public static boolean isMusicOn() {
		return Facade.Instance().isMusicOn();
	}
	
	public static void share(String title, String content, boolean capture) {
		Facade.Instance().share(title, content, capture);
	}
	
	public static void share(boolean capture) {
		Facade.Instance().share(capture);
	}
	
	/**
	 * One shared listener serves every purchase. It maps each outcome to a PAYMENT_RESULT code and
	 * forwards that code with the product id to native code, ignoring the extra arguments.
	 */
	static IPaymentResult result = new IPaymentResult() {
		@Override
		public void onSuccess(int id, Object... ext) {
			onPaymentResult(PAYMENT_RESULT_SUCCESS, id);
		}
		@Override
		public void onCancel(int id, Object... ext) {
			onPaymentResult(PAYMENT_RESULT_CANCEL, id);
		}
		@Override
		public void onFailure(int id, Object... ext) {
			onPaymentResult(PAYMENT_RESULT_FAILURE, id);
		}
		@Override
		public void onTimesOut(int id, Object... ext) {
			onPaymentResult(PAYMENT_RESULT_TIMEOUT, id);
		}
	};

	/**
	 * The listener is registered before billing starts, so any result that doBilling reports goes
	 * through it to onPaymentResult.
	 */
	public static void doBilling(int id) {
		Facade.Instance().setPaymentCallback(result);
		Facade.Instance().doBilling(id);
	}
	
	public static void onQuit() {
		Facade.Instance().onQuit();
	}
	
	public static void Toast(String msg) {
		CommonUtil.Toast(msg);
	}
	
	public static String getIvyUID() {
		return IvyCloud.Instance().getUID();
	}
	
	public static void showIvyLeaderBoards(String id) {
		IvyCloud.Instance().showLeaderBoards(id);
	}
	
	public static void showIvyAllLeaderBoards() {
		IvyCloud.Instance().showAllLeaderBoards();
	}
	
	/**
	 * No listener is passed here, so native code receives no callback for this submission.
	 */
	public static void submitIvyScore(String id, long score) {
		IvyCloud.Instance().submitScore(id, score);
	}
	
	/**
	 * Only SUCCESS goes to onDataLoadedSuccess, with data "1". FAILURE ("0") and DUPLICATE ("-1")
	 * both go to onDataLoadedFailure, so native code tells them apart by the string.
	 */
	public static void submitIvyScore(String id, long score, String data) {
		IvyCloud.Instance().submitScore(id, score, data, new IMyCloud.OnSubmitListener() {
			@Override
			public void onResult(IMyCloud.SUBMIT_RESULT result) {
				if (result == IMyCloud.SUBMIT_RESULT.SUCCESS) {
					onDataLoadedSuccess(HL_SUBMIT_SCORE, "" + result.getType());
				} else {
					onDataLoadedFailure(HL_SUBMIT_SCORE, "" + result.getType());
				}
			}
		});
	}
	
	/**
	 * Each request gets its own handler carrying its HL_ tag, and start and end are passed on
	 * unchanged.
	 */
	public static void requestIvyLeaderBoardsData(String id, int start, int end) {
		IvyCloud.Instance().requestLeaderBoardsData(id, start, end, 
				new JNI_OnDataLoadedHandler(HL_GET_LEADERBOARDS));
	}
	
	public static void requestIvyAllLeaderBoardsData(int start, int end) {
		IvyCloud.Instance().requestAllLeaderBoardsData(start, end,
				new JNI_OnDataLoadedHandler(HL_GET_ALL_LEADERBOARDS));
	}
	
	public static void requestIvyLeaderBoardsCount(String id) {
		IvyCloud.Instance().requestLeaderBoardsCount(id, 
				new JNI_OnDataLoadedHandler(HL_GET_LEADERBOARDS_COUNT));
	}
	
	public static void requestIvyLeaderBoardsTitle(String id, String lang) {
		IvyCloud.Instance().requestLeaderBoardsTitle(id, lang, 
				new JNI_OnDataLoadedHandler(HL_GET_LEADERBOARDS_TITLE));
	}
	
	public static void requestIvyAllLeaderBoardsTitles(String lang) {
		IvyCloud.Instance().requestAllLeaderBoardsTitles(lang, 
				new JNI_OnDataLoadedHandler(HL_GET_ALL_LEADERBOARDS_TITLE));
	}
	
	/**
	 * The sign-in reply comes back tagged HL_GET_UID, while getIvyUID returns its value directly
	 * without a callback.
	 */
	public static void signInIvyCloud(String identity) {
		IvyCloud.Instance().signInCloud(identity, new JNI_OnDataLoadedHandler(HL_GET_UID));
	}
	
	/**
	 * CONTACT_TYPE.valueOf falls back to EMAIL for unknown values, so a native type of 7 is sent
	 * as EMAIL.
	 */
	public static void feedbackIvyCloud(int type, String contact, String msg) {
		IvyCloud.Instance().feedbackCloud(IMyCloud.CONTACT_TYPE.valueOf(type), contact, msg, 
				new JNI_OnDataLoadedHandler(HL_FEEDBACK));
	}

	public static void requestIvyMail(int offset, int limit) {
		IvyCloud.Instance().requestMail(offset, limit, 
				new JNI_OnDataLoadedHandler(HL_GET_MAIL));
	}
	
	/**
	 * The answer goes to hasNewMail as a plain boolean, with no HL_ tag.
	 */
	public static void requestIvyHasNewMail() {
		IvyCloud.Instance().requestHasNewMail(new IMyCloud.OnVerifiedListener() {
			@Override
			public void onVerified(boolean verified) {
				hasNewMail(verified);
			}
		});
	}
	
	/**
	 * The code is passed to verifyCode, and the boolean outcome is reported through onVerifyMail.
	 */
	public static void verifyIvyMail(String code) {
		IvyCloud.Instance().verifyCode(code, new IMyCloud.OnVerifiedListener() {
			@Override
			public void onVerified(boolean verified) {
				onVerifyMail(verified);
			}
		});
	}
	
	public static void requestIvyNotice() {
		IvyCloud.Instance().requestNotice(
				new JNI_OnDataLoadedHandler(HL_GET_NOTICE));
	}

	/**
	 * This uses the requestSales overload that takes no LANG_CODE.
	 */
	public static void requestIvySales(int type, boolean openloading) {
		IvyCloud.Instance().requestSales(type, openloading, 
				new JNI_OnDataLoadedHandler(HL_GET_SALES));
	}

	public static void requestIvyMSecTime() {
		IvyCloud.Instance().requestMSecTime(
				new JNI_OnDataLoadedHandler(HL_GET_MSEC_TIME));
	}
	
	public static void requestIvyExtra(int index) {
		IvyCloud.Instance().requestExtra(index, 
				new JNI_OnDataLoadedHandler(HL_GET_EXTRA));
	}
	
	public static void requestIvyExtra(int index, String key) {
		IvyCloud.Instance().requestExtra(index, key, 
				new JNI_OnDataLoadedHandler(HL_GET_EXTRA));
	}
	
	public static void requestIvyName() {
		IvyCloud.Instance().requestName(
				new JNI_OnDataLoadedHandler(HL_GET_NAME));
	}
	
	/**
	 * The result is mapped as in submitIvyScore but tagged HL_GET_NAME. A success therefore
	 * arrives as "1" under the same tag that requestIvyName uses for name data.
	 */
	public static void submitIvyName(String name) {
		IvyCloud.Instance().submitName(name, new IMyCloud.OnSubmitListener() {
			@Override
			public void onResult(IMyCloud.SUBMIT_RESULT result) {
				if (result == IMyCloud.SUBMIT_RESULT.SUCCESS) {
					onDataLoadedSuccess(HL_GET_NAME, "" + result.getType());
				} else {
					onDataLoadedFailure(HL_GET_NAME, "" + result.getType());
				}
			}
		});
	}

	/**
	 * The same verifyCode call as verifyIvyMail, but the outcome is delivered to onVerifyCode
	 * instead.
	 */
	public static void verifyIvyCode(String code) {
		IvyCloud.Instance().verifyCode(code, new IMyCloud.OnVerifiedListener() {
			@Override
			public void onVerified(boolean verified) {
				onVerifyCode(verified);
			}
		});
	}
	
	/**
	 * These are implemented in native code. If the library is not linked when a callback fires,
	 * the call throws UnsatisfiedLinkError.
	 */
	public static native void onPaymentResult(int type, int id);
	public static native void onDataLoadedSuccess(int type, String data);
	public static native void onDataLoadedFailure(int type, String msg);
	public static native void onFreeCoin(int num);
	public static native void hasNewMail(boolean hasNew);
	public static native void onVerifyMail(boolean verified);
	public static native void onVerifyCode(boolean verified);
}
