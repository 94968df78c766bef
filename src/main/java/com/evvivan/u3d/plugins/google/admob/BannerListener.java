/*
 * Forwards each banner ad event to the BannerAds singleton, looked up again on every callback, and
 * turns a load-failure code into readable text for it. Leaving the app is reported with the tag
 * "banner" so the receiver can tell it from the interstitial's event of the same kind.
 */
package com.evvivan.u3d.plugins.google.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * The banner's AdListener: reports the banner's events to Unity through the plugin.
 */
class BannerListener extends AdListener {

    @Override
    public void onAdLoaded() {
        BannerAds.getInstance().onBannerLoaded();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        BannerAds.getInstance().notifyFailed(errorText(errorCode));
    }

    @Override
    public void onAdOpened() {
        BannerAds.getInstance().notifyOpened();
    }

    @Override
    public void onAdClosed() {
        BannerAds.getInstance().notifyClosed();
    }

    @Override
    public void onAdLeftApplication() {
        BannerAds.getInstance().notifyLeaveApp("banner");
    }

    static String errorText(int errorCode) {
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "Invalid request";
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "Network Error";
            default:
                // Any code not matched above keeps its number, so a code of 7 becomes "Error 7".
                return "Error " + errorCode;
        }
    }
}
