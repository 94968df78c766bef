/*
 * Stand-in for Google Mobile Ads' AdRequest and its Builder (no registry serves the SDK): what an
 * ad request carries (network extras, child-directed tag, test devices). check() is the stand-in's
 * answer to a request: an ad unit id of the form ca-app-pub-<digits>/<digits> and a connected
 * network get an ad; otherwise the request fails with an error code.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "EMULATOR";
	public static final int ERROR_CODE_INVALID_REQUEST = 1;
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	final AdMobExtras extras;
	final Boolean childDirected;
	final Set<String> testDevices;

	private AdRequest(Builder builder) {
		extras = builder.extras;
		childDirected = builder.childDirected;
		testDevices = new LinkedHashSet<String>(builder.testDevices);
	}

	/** -1 when the ad can be served, else the error code. */
	static int check(Context context, String adUnitId) {
		if (adUnitId == null || !adUnitId.matches("ca-app-pub-\\d+/\\d+")) {
			return ERROR_CODE_INVALID_REQUEST;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		return network != null && network.isConnected() ? -1 : ERROR_CODE_NETWORK_ERROR;
	}

	public static final class Builder {
		private AdMobExtras extras;
		private Boolean childDirected;
		private final Set<String> testDevices = new LinkedHashSet<String>();

		public Builder addNetworkExtras(AdMobExtras extras) {
			this.extras = extras;
			return this;
		}

		public Builder tagForChildDirectedTreatment(boolean childDirected) {
			this.childDirected = childDirected;
			return this;
		}

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
