/*
 * Prepares the owner's single interstitial and requests an ad for it, or, when an ad is already
 * loaded, shows it at once or keeps it for later. The InterstitialAd is created on the first run,
 * and the request is built from the extras, the child-directed choice and the test devices. The
 * owner's flags record whether an ad is awaited and whether it should stay hidden.
 */
package com.evvivan.u3d.plugins.google.admob;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

class LoadInterstitialTask implements Runnable {

    final BannerAds owner;
    private final boolean startHidden;
    private final AdMobExtras extras;
    /**
     * 1 tags the request child-directed and 2 tags it not; 0 or any other value leaves it
     * untagged.
     */
    private final int childDirected;

    LoadInterstitialTask(BannerAds owner,
                         boolean startHidden,
                         AdMobExtras extras,
                         int childDirected) {
        this.owner = owner;
        this.startHidden = startHidden;
        this.extras = extras;
        this.childDirected = childDirected;
    }

    @Override
    public void run() {
        owner.interstitialPending = startHidden;

        if (owner.interstitial == null) {
            owner.interstitial = new InterstitialAd(owner.activity);
            owner.interstitial.setAdUnitId(owner.interstitialAdUnitId);
            owner.interstitial.setAdListener(new InterstitialListener());
        } else if (owner.interstitial.isLoaded()) {
            if (!startHidden) {
                owner.interstitial.show();
                owner.interstitialRequested = false;
                return;
            } else {
                owner.interstitialRequested = true;
                return;
            }
        }
        AdRequest.Builder builder = new AdRequest.Builder();
        if (extras != null) builder.addNetworkExtras(extras);

        if (childDirected == 1)
            builder.tagForChildDirectedTreatment(true);
        else if (childDirected == 2)
            builder.tagForChildDirectedTreatment(false);

        builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        if (owner.testMode && !AdUtils.isBlank(owner.testDeviceId))
            builder.addTestDevice(owner.testDeviceId);

        owner.interstitialRequested = true;
        owner.interstitial.loadAd(builder.build());
    }
}
