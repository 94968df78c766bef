package com.evvivan.u3d.plugins.google.admob;

import com.google.android.gms.ads.AdListener;

/**
 * The interstitial's AdListener: reports its events to Unity through the plugin, and shows the ad
 * once it has loaded unless it was asked to start hidden.
 */
class InterstitialListener extends AdListener {

    @Override
    public void onAdLoaded() {
        BannerAds.getInstance().notifyInterstitialLoaded();
        BannerAds.getInstance().showLoadedInterstitial();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        BannerAds.getInstance().notifyInterstitialFailed();
    }

    @Override
    public void onAdOpened() {
        BannerAds.getInstance().notifyOpened();
    }

    @Override
    public void onAdClosed() {
        BannerAds.getInstance().notifyInterstitialClosed();
    }

    @Override
    public void onAdLeftApplication() {
        BannerAds.getInstance().notifyLeaveApp("interstitial");
    }
}
