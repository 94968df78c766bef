/*
 * Makes a hidden banner ad visible and sends event "k". It acts only when the ad view exists and
 * is currently GONE.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.view.View;

class ShowBannerTask implements Runnable {

    final BannerAds owner;

    ShowBannerTask(BannerAds owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A view that is INVISIBLE rather than GONE is left unchanged, and no event is sent.
        if (owner.adView != null && owner.adView.getVisibility() == View.GONE) {
            owner.adView.setVisibility(View.VISIBLE);
            owner.sendEvent("k", "");
        }
    }
}
