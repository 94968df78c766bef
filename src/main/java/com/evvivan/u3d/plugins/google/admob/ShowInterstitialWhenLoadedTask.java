/*
 * Posted to the UI thread by BannerAds.showInterstitial. It shows the interstitial if it has
 * loaded and clears the requested flag; otherwise it clears the pending flag, and it does nothing
 * if no interstitial exists.
 */
package com.evvivan.u3d.plugins.google.admob;

class ShowInterstitialWhenLoadedTask implements Runnable {
    final BannerAds owner;

    ShowInterstitialWhenLoadedTask(BannerAds plugin) {
        this.owner = plugin;
    }

    @Override
    public void run() {
        if (owner.interstitial != null) {
            if (owner.interstitial.isLoaded()) {
                owner.interstitial.show();
                owner.interstitialRequested = false;
            } else {
                owner.interstitialPending = false; // reset the flag
            }
        }
    }
}
