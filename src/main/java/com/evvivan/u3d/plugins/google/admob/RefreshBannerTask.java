/*
 * Loads a new ad into the existing banner view. It rebuilds the request from the extras and
 * child-directed value saved in owner.adSettings, along with the test device settings. A banner
 * task must have created adView and adSettings first, because both are dereferenced without a null
 * check.
 */
package com.evvivan.u3d.plugins.google.admob;

import com.google.android.gms.ads.AdRequest;

class RefreshBannerTask implements Runnable {

    final BannerAds owner;

    RefreshBannerTask(BannerAds owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        final AdRequest.Builder builder = new AdRequest.Builder();
        if (owner.adSettings.extras != null) builder.addNetworkExtras(owner.adSettings.extras);

        // A value of 1 tags the request as child-directed and 2 tags it as not child-directed. Any
        // other value leaves the tag unset.
        if (owner.adSettings.childDirected == 1)
            builder.tagForChildDirectedTreatment(true);
        else if (owner.adSettings.childDirected == 2)
            builder.tagForChildDirectedTreatment(false);

        builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        if (owner.testMode && !AdUtils.isBlank(owner.testDeviceId)) {
            builder.addTestDevice(owner.testDeviceId);
        }
        // loadRequested is set before loadAd starts the request.
        owner.loadRequested = true;
        owner.adView.loadAd(builder.build());
    }
}
