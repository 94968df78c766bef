/*
 * Gives Unity a static entry point to FacebookHelper. onCreate stores the activity and registers
 * three handlers that turn login, share and invite outcomes into UnityMassager messages. These
 * send the user id on success and an empty string on failure. Login, share, send, invite and
 * challenge post the helper call to the activity's UI thread, and they are silently skipped until
 * onCreate has stored an activity. The getters and the event and purchase logging calls go
 * straight to the helper on the caller's thread.
 */
package com.h.a.z.u.fb;

import android.app.Activity;

import com.h.a.z.u.u.UnityMassager;

public final class Facebook4Unity {

	/**
	 * Null until onCreate; used only to reach the UI thread.
	 */
	private static Activity _context;

	static FacebookHelper.ILoginHandler loginHandler = new FacebookHelper.ILoginHandler() {
		@Override
		public void onSuccess() {
			// The id is read when the callback fires, not when login was requested.
			UnityMassager.Send("facebookLoginSuccess", getId());
		}

		@Override
		public void onError(String errorMsg) {
			// Failures send an empty string, and the error message is dropped.
			UnityMassager.Send("facebookLoginFailure", "");
		}
	};
	static FacebookHelper.IShareHandler shareHandler = new FacebookHelper.IShareHandler() {
		@Override
		public void onSuccess() {
			UnityMassager.Send("facebookShareSuccess", getId());
		}

		@Override
		public void onError(String errorMsg) {
			UnityMassager.Send("facebookShareFailure", "");
		}
	};
	static FacebookHelper.IInviteHandler inviteHandler = new FacebookHelper.IInviteHandler() {
		@Override
		public void onSuccess() {
			UnityMassager.Send("facebookInvateSuccess", getId());
		}

		@Override
		public void onError(String errorMsg) {
			UnityMassager.Send("facebookInvateFailure", "");
		}
	};

	/**
	 * The handlers live in static fields of FacebookHelper, so calling onCreate again re-registers
	 * the same handlers and only swaps the activity.
	 */
	public static void onCreate(Activity context) {

		_context = context;

		FacebookHelper.setLoginHandler(loginHandler);
		FacebookHelper.setInviteHandler(inviteHandler);
		FacebookHelper.setShareHandler(shareHandler);
	}

	public static String getId()
	{
		return FacebookHelper.getId();
	}

	public static String getName()
	{
		return FacebookHelper.getName();
	}

	public static String getLink()
	{
		return FacebookHelper.getLink();
	}

	public static String getIcon()
	{
		return FacebookHelper.getIcon();
	}

	public static void login() {
		if (_context != null) {
			// runOnUiThread runs the action at once when already on the UI thread and queues it
			// otherwise. So the helper call, and the login handler it triggers synchronously, run
			// on the UI thread.
			_context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					FacebookHelper.login();
				}
			});
		}
	}

	public static void share() {
		if (_context != null) {
			_context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					FacebookHelper.share();
				}
			});
		}
	}

	/**
	 * The parameters are final so the Runnable can capture them; they are passed on unchanged.
	 */
	public static void share(final String title, final String msg,
			final String url, final String imgUrl) {
		if (_context != null) {
			_context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					FacebookHelper.share(title, msg, url, imgUrl);
				}
			});
		}
	}

	public static void send() {
		if (_context != null) {
			_context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					FacebookHelper.send();
				}
			});
		}
	}

	public static void send(final String imgPath) {
		if (_context != null) {
			_context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					FacebookHelper.send(imgPath);
				}
			});
		}
	}

	public static void send(final String title, final String msg,
			final String url, final String imgUrl) {
		if (_context != null) {
			_context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					FacebookHelper.send(title, msg, url, imgUrl);
				}
			});
		}
	}

	public static void invite() {
		if (_context != null) {
			_context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					FacebookHelper.invite();
				}
			});
		}
	}

	public static void invite(final String applinkUrl, final String previewImageUrl) {
		if (_context != null) {
			_context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FacebookHelper.invite(applinkUrl, previewImageUrl);
				}
			});
		}
	}

	public static void challenge() {
		if (_context != null) {
			_context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FacebookHelper.challenge();
				}
			});
		}
	}

	public static void challenge(final String challengeToken, final String challengeMessage) {
		if (_context != null) {
			_context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FacebookHelper.challenge(challengeToken, challengeMessage);
				}
			});
		}
	}

	/**
	 * Logging is neither guarded by the activity check nor posted to the UI thread.
	 */
	public static void logEvent(String logMsg) {
		FacebookHelper.logEvent(logMsg);
	}

	public static void logEvent(String logMsg, double valueToSum) {
		FacebookHelper.logEvent(logMsg, valueToSum);
	}

	/**
	 * Overload choice works like this: logEvent("a") picks the single-argument form, logEvent("a",
	 * 2.0) picks the double form, and logEvent("a", "b", "c") picks this varargs form with params
	 * {"b","c"}.
	 */
	public static void logEvent(String logMsg, String... params) {
		FacebookHelper.logEvent(logMsg, params);
	}

	public static void logEvent(String logMsg, double valueToSum,
			String... params) {
		FacebookHelper.logEvent(logMsg, valueToSum, params);
	}

	public static void logPurchase(double priceInUSD) {
		FacebookHelper.logPurchase(priceInUSD);
	}

	public static void logPurchase(double priceToSum, String currencyCode) {
		FacebookHelper.logPurchase(priceToSum, currencyCode);
	}
}
