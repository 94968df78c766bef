/*
 * Frees the owner's banner without sending any visibility event. It destroys and nulls the ad
 * view, then empties the container and sets it to GONE.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.view.View;

class ReleaseBannerTask implements Runnable {

    final BannerAds owner;

    ReleaseBannerTask(BannerAds owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Unlike DestroyBannerTask, this task leaves the ad listener in place and sends no event.
        if (owner.adView != null) {
            owner.adView.destroy();
            owner.adView = null;
        }
        if (owner.bannerLayout != null) {
            owner.bannerLayout.removeAllViews();
            owner.bannerLayout.setVisibility(View.GONE);
        }
    }
}
