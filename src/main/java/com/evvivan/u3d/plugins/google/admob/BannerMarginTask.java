/*
 * Rebuilds the owner's banner ad and places it by absolute left and top margins. It reuses the
 * owner's RelativeLayout container, detaching and emptying it first, and releases any earlier
 * AdView through the owner. A new AdView of the chosen size is then added to the activity content,
 * and its ad request is loaded. The BannerAds fields bannerLayout, adView, bannerPending and
 * adSettings are shared with the other banner tasks. The new AdSettings records the extras and
 * childDirected value, and RefreshBannerTask reads them back later.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

class BannerMarginTask implements Runnable {
    private final boolean startHidden;
    private final int size;
    private final int marginLeft;
    private final int marginTop;
    private final AdMobExtras extras;
    private final int childDirected;

    final BannerAds owner;

    BannerMarginTask(BannerAds owner,
                     boolean startHidden,
                     int size,
                     int marginLeft,
                     int marginTop,
                     AdMobExtras extras,
                     int childDirected) {
        this.owner = owner;
        this.startHidden = startHidden;
        this.size = size;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.extras = extras;
        this.childDirected = childDirected;
    }

    @Override
    public void run() {
        // The params have no alignment rules, so the ad sits at the container's top-left and is
        // moved only by the margins set below.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A reused container must be taken out of its parent before addContentView adds it again,
        // because Android rejects adding a view that already has a parent. The cast assumes that
        // parent is a FrameLayout.
        if (owner.bannerLayout != null) {
            FrameLayout parent = (FrameLayout) owner.bannerLayout.getParent();
            if (parent != null) {
                parent.removeView(owner.bannerLayout);
            }
            owner.bannerLayout.removeAllViews();
        } else {
            owner.bannerLayout = new RelativeLayout(owner.activity);
        }

        // Any earlier ad view is released through the owner before the field is overwritten with a
        // new one.
        if (owner.adView != null) {
            owner.destroyAdView();
        }

        // bannerPending takes the startHidden request and decides below whether the new ad starts
        // visible or GONE.
        owner.bannerPending = startHidden;
        owner.adView = new AdView(owner.activity);
        owner.adView.setAdUnitId(owner.bannerAdUnitId);
        owner.adView.setBackgroundColor(0x00000000);

        // Size codes 0 to 5 pick a fixed AdSize, and any other code falls back to a smart banner,
        // as 0 does.
        switch (size) {
            case 0:
                owner.adView.setAdSize(AdSize.SMART_BANNER);
                break;
            case 1:
                owner.adView.setAdSize(AdSize.BANNER);
                break;
            case 2:
                owner.adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                break;
            case 3:
                owner.adView.setAdSize(AdSize.FULL_BANNER);
                break;
            case 4:
                owner.adView.setAdSize(AdSize.LEADERBOARD);
                break;
            case 5:
                owner.adView.setAdSize(AdSize.WIDE_SKYSCRAPER);
                break;
            default:
                owner.adView.setAdSize(AdSize.SMART_BANNER);
                break;
        }

        owner.activity.addContentView(owner.bannerLayout,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        // a smart banner spans the full width, so it gets no left margin
        if (size != 0) {
            params.leftMargin = marginLeft;
        }
        params.topMargin = marginTop;
        owner.bannerLayout.addView(owner.adView, params);
        // The container is always made visible; only the ad view's own visibility reflects the
        // hidden request.
        owner.bannerLayout.setVisibility(View.VISIBLE);

        if (!owner.bannerPending) {
            owner.adView.setVisibility(View.VISIBLE);
        } else {
            owner.adView.setVisibility(View.GONE);
        }

        final AdRequest.Builder builder = new AdRequest.Builder();
        if (extras != null)
            builder.addNetworkExtras(extras);

        // A childDirected value of 1 tags the request as child-directed and 2 tags it as not
        // child-directed. Any other value, such as 0, leaves the tag unset.
        if (childDirected == 1)
            builder.tagForChildDirectedTreatment(true);
        else if (childDirected == 2)
            builder.tagForChildDirectedTreatment(false);

        // Emulators always receive test ads. The owner's device id is added only in test mode and
        // only when it is not blank.
        builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        if (owner.testMode && !AdUtils.isBlank(owner.testDeviceId)) {
            builder.addTestDevice(owner.testDeviceId);
        }

        // The listener is attached before loadAd so that the outcome of this first load is
        // reported.
        owner.adView.setAdListener(new BannerListener());
        owner.adView.loadAd(builder.build());

        // A fresh AdSettings replaces any earlier one, so later refreshes reuse exactly this
        // request's extras and child-directed setting.
        owner.adSettings = new AdSettings(owner);
        owner.adSettings.extras = extras;
        owner.adSettings.childDirected = childDirected;
    }
}
