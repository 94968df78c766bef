/*
 * A payment back end driven by its host activity: it is created with an activity and a JSON
 * payment description, follows the activity's lifecycle and activity results, and takes billing
 * requests by id.
 */
package com.h.a.z.u.f;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

public interface IPaymentAdaptor {

	public boolean onCreate(Activity context, JSONObject paymentInfo);

	public void setContext(Activity context);

	public void onStart();

	public void onStop();

	public void onPause();

	public void onResume();

	public void onDestroy();

	public boolean onActivityResult(int requestCode, int resultCode, Intent data);

	public void doBilling(int billingId);

	public void doBilling(int billingId, int num, String extra);

	public boolean onQuit();

	public boolean moreGame();

	public boolean isBillingPurchased(int billingId);

	public boolean isBillingSupported();

	public int getType();

	public JSONObject getPaymentInfo();

	public boolean isMusicOn();
}
