/*
 * Per-banner settings linked to their BannerAds owner; they start with no extras and a count of
 * zero.
 */
package com.evvivan.u3d.plugins.google.admob;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

final class AdSettings {
    final BannerAds owner;

    public AdMobExtras extras;
    public int count;
    public int childDirected;

    AdSettings(BannerAds parent) {
        owner = parent;
        extras = null;
        count = 0;
    }
}
