package com.h.a.z.u;

import com.h.a.z.u.u.CommonUtil;

import java.util.Arrays;
import java.util.Locale;

public interface IMyCloud {

	int TYPE_SALES_COMMON = 0;
	int TYPE_SALES_CUSTOM = 1;
	int ERROR_NETWORK_INVALID = 10001;
	int ERROR_NETWORK_ERROR = 10002;
	int ERROR_CONTENT_INVALID = 10003;
	int ERROR_NOT_LOGIN = 10004;
	
	enum LANG_CODE {
		en(0), zh_CN(1), zh_TW(2), ko(3), ja(4), fr(5), de(6),
		ru(7), it(8), es(9), pt(10), ar(11);
		private int code;
		private LANG_CODE(int code) {
			this.code = code < 0 || code >= CODES.length ? 0 : code;
		}
		public String toString() {
			return CODES[code];
		}
		public int getCode() {
			return code;
		}
		public static LANG_CODE parse(String lang) {
			String str = lang.trim().toLowerCase();
			if (str.equals("zh")) {
				str += "-" + Locale.getDefault().getCountry();
			}
			int code = Arrays.asList(CODES).indexOf(str);
			if (code < 0 || code >= CODES.length) {
				code = 0;
			}
			return valueOf(code);
		}
		public static LANG_CODE valueOf(int code) {
			LANG_CODE r = LANG_CODE.en;
			switch (code) {
			case 0: r = LANG_CODE.en; break;
			case 1: r = LANG_CODE.zh_CN; break;
			case 2: r = LANG_CODE.zh_TW; break;
			case 3: r = LANG_CODE.ko; break;
			case 4: r = LANG_CODE.ja; break;
			case 5: r = LANG_CODE.fr; break;
			case 6: r = LANG_CODE.de; break;
			case 7: r = LANG_CODE.ru; break;
			case 8: r = LANG_CODE.it; break;
			case 9: r = LANG_CODE.es; break;
			case 10: r = LANG_CODE.pt; break;
			case 11: r = LANG_CODE.ar; break;
			}
			return r;
		}
	}
	LANG_CODE[] _code = { 
			LANG_CODE.en, LANG_CODE.zh_CN, LANG_CODE.zh_TW, 
			LANG_CODE.ko, LANG_CODE.ja, LANG_CODE.fr, LANG_CODE.de,
			LANG_CODE.ru, LANG_CODE.it, LANG_CODE.es, LANG_CODE.pt,
			LANG_CODE.ar
		};
	String[] CODES = {
			"en", "zh-CN", "zh-TW", "ko", "ja", "fr", "de",
			"ru", "it", "es", "pt", "ar"
	};
	
	enum SUBMIT_RESULT {
		FAILURE(0), SUCCESS(1), DUPLICATE(-1);
		private int type;
		private SUBMIT_RESULT(int type) {
			this.type = type;
		}
		public int getType() {
			return type;
		}
		public String toString() {
			String r = "FAILURE";
			switch (type) {
			case 0: r = "FAILURE"; break;
			case 1: r = "SUCCESS"; break;
			case -1: r = "DUPLICATE"; break;
			}
			return r;
		}
		public static SUBMIT_RESULT parseString(String str) {
			return valueOf(CommonUtil.str2Int(str));
		}
		public static SUBMIT_RESULT valueOf(int type) {
			SUBMIT_RESULT r = SUBMIT_RESULT.FAILURE;
			switch (type) {
			case 0: r = SUBMIT_RESULT.FAILURE; break;
			case 1: r = SUBMIT_RESULT.SUCCESS; break;
			case -1: r = SUBMIT_RESULT.DUPLICATE; break;
			}
			return r;
		}
	}
	
	interface OnSubmitListener {
		void onResult(SUBMIT_RESULT result);
	}
	
	// contact type for feedback
	enum CONTACT_TYPE {
		EMAIL(1), PHONE(2), QQ(3), SKYPE(4);
		private int type;
		private CONTACT_TYPE(int type) {
			this.type = type;
		}
		public int getType() {
			return type;
		}
		public String toString() {
			String r = "EMAIL";
			switch (type) {
			case 1: r = "EMAIL"; break;
			case 2: r = "PHONE"; break;
			case 3: r = "QQ"; break;
			case 4: r = "SKYPE"; break;
			}
			return r;
		}
		public static CONTACT_TYPE parseString(String data) {
			return valueOf(CommonUtil.str2Int(data));
		}
		public static CONTACT_TYPE valueOf(int type) {
			CONTACT_TYPE r = CONTACT_TYPE.EMAIL;
			switch (type) {
			case 1: r = CONTACT_TYPE.EMAIL; break;
			case 2: r = CONTACT_TYPE.PHONE; break;
			case 3: r = CONTACT_TYPE.QQ; break;
			case 4: r = CONTACT_TYPE.SKYPE; break;
			}
			return r;
		}
	}
	
	interface OnDataLoadedListener {
		void onSuccess(String data);
		void onFailure(String msg);
	}
	
	interface OnVerifiedListener {
		void onVerified(boolean verified);
	}
	
	/**
	 * start leaderboard UI
	 * @param id
	 */
	void showLeaderBoards(String id);
	
	/**
	 * start all leaderboards UI
	 */
	void showAllLeaderBoards();

	/**
	 * submit score
	 * @param id
	 */
	void submitScore(String id, long score);

	/**
	 * submit score
	 * @param id
	 * @param score
	 * @param data
	 * @param l
	 */
	void submitScore(String id, long score, String data, OnSubmitListener l);
	
	/**
	 * request user leaderboard data
	 * @param id
	 * @param l
	 */
	void requestLeaderBoardsData(String id, int start, int end, OnDataLoadedListener l);
	
	/**
	 * request previous week leaderboard data
	 * @param id
	 * @param start
	 * @param end
	 * @param l
	 */
	void requestPreWeekLeaderBoardsData(String id, int start, int end, OnDataLoadedListener l);

	/**
	 * request all user leaderboard data
	 * @param start
	 * @param end
	 * @param l
	 */
	void requestAllLeaderBoardsData(int start, int end, OnDataLoadedListener l);
	
	/**
	 * request user leaderboard count data
	 * @param id
	 * @param l
	 */
	void requestLeaderBoardsCount(String id, OnDataLoadedListener l);
	
	/**
	 * request leaderboard title
	 * @param id
	 * @param l
	 */
	void requestLeaderBoardsTitle(String id, String lang, OnDataLoadedListener l);
	
	/**
	 * request all leaderboard titles
	 * @param lang
	 * @param l
	 */
	void requestAllLeaderBoardsTitles(String lang, OnDataLoadedListener l);
	
	/**
	 * request user data
	 * @param forceupdate - if force update 
	 * @param l
	 */
	void requestUserData(boolean forceupdate, OnDataLoadedListener l);
	
	/**
	 * request user data
	 * @param l
	 */
	void requestUserData(OnDataLoadedListener l);
	
	/**
	 * save user data
	 * @param data
	 * @param l
	 */
	void saveUserData(String data, boolean synchronize, OnSubmitListener l);
	
	/**
	 * save user data
	 * @param data
	 * @param l
	 */
	void saveUserData(String data, OnSubmitListener l);
	
	/**
	 * get uid
	 * @return
	 */
	String getUID();

	/**
	 * sign in
	 * @param identity
	 */
	void signInCloud(String identity, OnDataLoadedListener l);
	
	/**
	 * feedback send info
	 * @param type see CONTACT_TYPE
	 * @param contact
	 * @param msg
	 * @param l
	 */
	void feedbackCloud(CONTACT_TYPE type, String contact, String msg, OnDataLoadedListener l);

	/**
	 * mail
	 * @param offset
	 * @param limit
	 * @param l
	 */
	void requestMail(int offset, int limit, OnDataLoadedListener l);
	
	/**
	 * verify mail
	 * @param id
	 * @param l
	 */
	void verifyMail(int id, OnVerifiedListener l);
	
	/**
	 * has new mail ?
	 */
	void requestHasNewMail(OnVerifiedListener l);
	
	/**
	 * request notice
	 * @param l
	 */
	void requestNotice(OnDataLoadedListener l);
	
	/**
	 * set sales click listener
	 * @param l
	 */
	void setOnSalesClick(Facade.ICallbackListener l);
	
	/**
	 * request sales
	 * @param type
	 * @param langcode
	 * @param openloading
	 * @param l
	 */
	void requestSales(int type, LANG_CODE langcode, boolean openloading, OnDataLoadedListener l);

	/**
	 * request sales
	 * @param type
	 * @param openloading
	 * @param l
	 */
	void requestSales(int type, boolean openloading, OnDataLoadedListener l);
	
	/**
	 * request current milliseconds
	 * @param l
	 */
	void requestMSecTime(OnDataLoadedListener l);

	/**
	 * request extra data
	 * @param index
	 * @param l
	 */
	void requestExtra(int index, OnDataLoadedListener l);
	
	/**
	 * request extra data
	 * @param index
	 * @param key
	 * @param l
	 */
	void requestExtra(int index, String key, OnDataLoadedListener l);
	
	/**
	 * request name
	 * @param l
	 */
	void requestName(OnDataLoadedListener l);

	/**
	 * submit name
	 * @param name
	 * @param l
	 */
	void submitName(String name, OnSubmitListener l);

	/**
	 * verify code
	 * @param code
	 * @param l
	 */
	void verifyCode(String code, OnVerifiedListener l);
	
}
