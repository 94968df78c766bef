/*
 * Tears down the owner's banner. It hides the ad view, sending event "l" if the ad was showing,
 * then clears the listener, destroys the view and nulls the field. The container is emptied and
 * set to GONE but stays attached.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.view.View;

class DestroyBannerTask implements Runnable {
    final BannerAds owner;

    DestroyBannerTask(BannerAds owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.adView != null) {
            if (owner.adView.getVisibility() == View.VISIBLE) {
                owner.adView.setVisibility(View.GONE);
                owner.sendEvent("l", "");
            }
            // The listener is cleared before destroy so the released view no longer reports events
            // to it.
            owner.adView.setAdListener(null);
            owner.adView.destroy();
            owner.adView = null;
        }
        if (owner.bannerLayout != null) {
            owner.bannerLayout.removeAllViews();
            owner.bannerLayout.setVisibility(View.GONE);
        }
    }
}
