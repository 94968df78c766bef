/*
 * Hides a visible banner ad and sends event "l" to the owner. It does nothing when there is no ad
 * or the ad is already not visible.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.view.View;

class HideBannerTask implements Runnable {

    final BannerAds owner;

    HideBannerTask(BannerAds owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Checking for VISIBLE first means repeated hides send the event only once.
        if (owner.adView != null && owner.adView.getVisibility() == View.VISIBLE) {
            owner.adView.setVisibility(View.GONE);
            owner.sendEvent("l", "");
        }
    }
}
