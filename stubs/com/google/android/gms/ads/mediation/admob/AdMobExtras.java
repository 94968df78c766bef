/*
 * Stand-in for Google Mobile Ads' AdMobExtras (no registry serves the SDK): the extra key/value
 * pairs that an ad request hands to the AdMob network.
 */
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

public final class AdMobExtras {
	private final Bundle extras;

	public AdMobExtras(Bundle extras) {
		this.extras = extras;
	}
}
