/*
 * Default payment adaptor that simulates billing with a dialog. doBilling shows Yes, Try Failure
 * and No buttons that report success, failure or cancel to the shared static relay. The relay
 * passes each result first to the one-shot temporary callback and then to the persistent user
 * callback, both set through the static setters. onCreate stores the activity and payment info and
 * points the relay at this adaptor; until onCreate runs, the relay's adaptor is null. The
 * lifecycle hooks do nothing, and getChannel reads the channel from manifest meta-data.
 */
package com.h.a.z.u.f;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.h.a.z.u.Facade;
import com.h.a.z.u.u.PluginUtils;

import org.json.JSONObject;

public class AbsPaymentAdaptor implements IPaymentAdaptor {

	/**
	 * Persistent listener; the relay calls it for every result, after the temporary one.
	 */
	static IPaymentResult userCacllback = null;
	/**
	 * One-shot listener; the relay calls it for the next result only and then sets it back to
	 * null.
	 */
	static IPaymentResult tempCacllback = null;
	/**
	 * One relay is shared by all adaptors, and each onCreate overwrites its adaptor, so the most
	 * recently created adaptor owns it.
	 */
	protected static final IPaymentResult callback = new PaymentResultRelay();

	protected Activity context;
	protected JSONObject paymentInfo;
	protected int _type = IPaymentResult.TYPE_CHECKOUT;

	@Override
	public boolean onCreate(Activity context, JSONObject paymentInfo) {
		this.context = context;
		this.paymentInfo = paymentInfo;
		((PaymentResultRelay) callback).adaptor = this;
		return true;
	}

	/**
	 * Tries the EGAME_CHANNEL meta-data as an int, then a long, then a string, reaching each step
	 * only if the previous one throws. With no meta-data bundle every read throws a
	 * NullPointerException, the outer catch logs it, and "default" is returned. A null context
	 * also yields "default".
	 */
	public static String getChannel(Context context){
		String ret = "default";
		if (context != null) {
			String field = "EGAME_CHANNEL";
			try {
				Context appContext = context.getApplicationContext();
				ApplicationInfo ai = appContext.getPackageManager()
						.getApplicationInfo(appContext.getPackageName(),
								PackageManager.GET_META_DATA);

				try {
					ret = String.valueOf(ai.metaData.getInt(field));
				}catch(Exception e){
					try {
						ret = String.valueOf(ai.metaData.getLong(field));
					}catch(Exception e1){
						ret = ai.metaData.getString(field);
					}
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		// getString can return null, and that case maps to "default" too.
		return ret != null ? ret : "default";
	}

	@Override
	public void setContext(Activity context) {
		this.context = context;
	}

	@Override
	public void onStart() {}

	@Override
	public void onStop(){}

	@Override
	public void onPause() {}

	@Override
	public void onResume() {}

	@Override
	public void onDestroy() {}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public void doBilling(final int billingId) {
		// Passes quantity 1 and no extra; the three-argument overload ignores both anyway.
		doBilling(billingId, 1, null);
	}

	@Override
	public void doBilling(final int billingId, int num, String extra) {
		// The dialog is not cancelable, so one of its three buttons must be pressed before any
		// result reaches the relay. num and extra are not shown.
		new AlertDialog.Builder(context)
				.setTitle("Do Billing")
				.setMessage("Do Billing ID : " + billingId)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (callback != null) {
									callback.onSuccess(billingId);
								}
								PluginUtils.println("Do Billing success : "
										+ billingId + ", callback : "
										+ userCacllback);
							}
						})
				.setNeutralButton("Try Failure",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (callback != null) {
									callback.onFailure(billingId);
								}
								PluginUtils.println("Do Billing failed : "
										+ billingId + ", callback : "
										+ userCacllback);
							}
						}).setCancelable(false)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_SEARCH) { // 拦截屏蔽搜索按钮
							return true;
						} else
							return false;
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.onCancel(billingId);
						}
						PluginUtils.println("Do Billing canceled : "
								+ billingId + ", callback : " + userCacllback);
					}
				}).show();
	}

	@Override
	public boolean onQuit() {
		// The quit dialog's callback calls onDestroy whatever result string it receives. This
		// method returns false at once, without waiting for the dialog.
		Facade.showQuitDlg(this.context, new Facade.ICallbackListener() {
			@Override
			public void callback(String result) {
				AbsPaymentAdaptor.this.onDestroy();
			}
		});
		return false;
	}

	@Override
	public boolean moreGame() {
		return false;
	}

	@Override
	public boolean isBillingPurchased(int billingId) {
		// Reports every billing id as purchased.
		return true;
	}

	@Override
	public boolean isBillingSupported() {
		return true;
	}

	/**
	 * These static setters change the listeners for every adaptor, since the relay reads these
	 * fields directly.
	 */
	public static void setCallback(IPaymentResult _callback) {
		userCacllback = _callback;
	}
	public static void setTempCallback(IPaymentResult _callback) {
		tempCacllback = _callback;
	}

	public static IPaymentResult getCallback() {
		return userCacllback;
	}

	@Override
	public int getType() {
		return _type;
	}

	@Override
	public JSONObject getPaymentInfo() {
		return this.paymentInfo;
	}

	@Override
	public boolean isMusicOn() {
		return true;
	}
}
