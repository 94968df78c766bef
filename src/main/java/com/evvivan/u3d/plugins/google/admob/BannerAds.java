/*
 * A singleton bridge between Unity and AdMob banner and interstitial ads. Each public entry point
 * checks the manifest-derived enabled flag, the ad unit id and the persisted disable token, then
 * posts a task to the activity's UI thread. Those tasks work through this object's package-private
 * fields and its notify and on methods, which report back to the Unity object AdmobAdAgent through
 * single-letter event names. Ads are switched off by storing AdUtils.generateToken in
 * SharedPreferences, so a stored value counts only when it matches this device and package.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.unity3d.player.UnityPlayer;

public class BannerAds {
    /**
     * Passed as the method name to UnitySendMessage; the Unity side must define matching handlers.
     */
    private static final String EVENT_LOADED = "a";
    private static final String EVENT_FAILED = "b";
    private static final String EVENT_COLLAPSED = "c";
    private static final String EVENT_OPENED = "d";
    private static final String EVENT_CLOSED = "e";
    private static final String EVENT_INTERSTITIAL_SHOWN = "f";
    private static final String EVENT_LEAVE_APP = "g";
    private static final String EVENT_INTERSTITIAL_CLOSED = "h";
    private static final String EVENT_INTERSTITIAL_LOADED = "i";
    private static final String EVENT_INTERSTITIAL_FAILED = "j";
    private static final String EVENT_IMPRESSION = "k";
    private static final String EVENT_HIDDEN = "l";

    private static final int POSITION_TOP = 0;
    private static final int POSITION_BOTTOM = 1;
    private static final int POSITION_CENTER = 2;

    /**
     * Sent as the failure message when the stored disable token blocks a request.
     */
    private static final String DISABLED_MARKER = "AD_IS_DISABLED";

    private static final String PREFS_NAME = "com.evvivan.prefs.admobad";
    private static final String PREF_KEY_AD_DISABLED = PREFS_NAME + ".key.ad_disabled";

    private static final String UNITY_OBJECT_NAME = "AdmobAdAgent";

    private static BannerAds instance = null;

    Activity activity = UnityPlayer.currentActivity;

    AdView adView;
    InterstitialAd interstitial;

    RelativeLayout bannerLayout;

    /**
     * Set to false once in the constructor if any manifest check fails; after that, every public
     * entry point returns early.
     */
    private boolean enabled = true;

    String bannerAdUnitId = null;
    String interstitialAdUnitId = null;

    boolean bannerPending = false;
    boolean interstitialPending = false;
    boolean interstitialRequested = false;
    boolean loadRequested = false;

    boolean testMode = false;

    String testDeviceId = null;

    /**
     * Set true only in onBannerLoaded and cleared by show, pause and destroy; hideBanner,
     * resumeBanner and showPendingInterstitial do nothing while it is false.
     */
    private boolean bannerReady = false;
    /**
     * Makes the impression event fire at most once per show cycle; both show methods reset it.
     */
    boolean bannerImpressionSent = false;

    /**
     * Cleared on every banner show; showPendingInterstitial does nothing while it is null.
     */
    AdSettings adSettings = null;

    /**
     * Gives "width,height" in device pixels for this activity, so BANNER (320x50 dp) gives
     * "640,100" on a screen with density 2.
     */
    private String sizeToString(AdSize size) {
        String text = "";
        if (size != null) {
            int widthPixel = size.getWidthInPixels(activity);
            int heightPixel = size.getHeightInPixels(activity);
            text = String.format("%d,%d", widthPixel, heightPixel);
        }
        return text;
    }

    final void sendEvent(String event, String data) {
        // A null payload is sent as "".
        UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, event, (data != null ? data : ""));
    }

    /**
     * false stores the current token, which disables ads on this device, and true removes the key.
     * If the token is blank, nothing is written, so ads stay enabled. commit writes synchronously.
     */
    private void updateDisabledPref(boolean enable) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                if (!enable) {
                    final String token = AdUtils.generateToken();
                    if (!AdUtils.isBlank(token)) {
                        editor.putString(PREF_KEY_AD_DISABLED, token);
                        editor.commit();
                    }
                } else {
                    editor.remove(PREF_KEY_AD_DISABLED);
                    editor.commit();
                }
            }
        }
    }

    private BannerAds() {
        // Four manifest checks, all run; any single failure leaves ads disabled for the life of
        // the instance.
        if (!AdDiagnostics.checkPermission("android.permission.INTERNET", true, "ad won't display")) {
            enabled = false;
        }
        if (!AdDiagnostics.checkPermission("android.permission.ACCESS_NETWORK_STATE", true, "ad won't display")) {
            enabled = false;
        }
        if (!AdDiagnostics.checkActivity("com.google.android.gms.ads.AdActivity", true, "ad won't display")) {
            enabled = false;
        }
        if (!AdDiagnostics.checkMetaData("com.google.android.gms.version", true, "ad won't display")) {
            enabled = false;
        }

        if (enabled) {
            // The test device id is only computed when ads can run.
            testDeviceId = computeDeviceId();
        }
    }

    /**
     * Lazily creates the single instance on first call.
     */
    public static BannerAds getInstance() {
        if (instance == null) {
            instance = new BannerAds();
        }
        return instance;
    }

    void notifyOpened() {
        sendEvent(EVENT_OPENED, "");
    }

    private void stopBannerRefresh() {
        if (enabled) {
            // bannerReady is cleared before the release is posted, so hide, resume and
            // showPendingInterstitial return right away from then on.
            bannerReady = false;
            if (adView != null) {
                activity.runOnUiThread(new ReleaseBannerTask(this));
            }
        }
    }

    /**
     * Drops the banner view on the UI thread before the show tasks make a new one.
     */
    void destroyAdView() {
        // Detaching the listener first means later callbacks from this view no longer reach the
        // notify methods.
        adView.setAdListener(null);
        adView.destroy();
        adView = null;
    }

    private String computeDeviceId() {
        return AdUtils.deviceId();
    }

    void notifyFailed(String msg) {
        sendEvent(EVENT_FAILED, msg);
    }

    /**
     * testMode is always overwritten, but a blank id leaves the earlier id in place; non-blank ids
     * are trimmed.
     */
    public void configure(String bannerId, String interstitialId, boolean isTestMode) {
        testMode = isTestMode;
        if (!AdUtils.isBlank(bannerId)) {
            bannerAdUnitId = bannerId.trim();
        }
        if (!AdUtils.isBlank(interstitialId)) {
            interstitialAdUnitId = interstitialId.trim();
        }
    }

    void notifyClosed() {
        sendEvent(EVENT_CLOSED, "");
    }

    public void disableAds() {
        updateDisabledPref(false);
    }

    void notifyLeaveApp(String msg) {
        sendEvent(EVENT_LEAVE_APP, msg);
    }

    public void setTestMode(boolean isTestMode) {
        testMode = isTestMode;
    }

    void notifyCollapsed() {
        sendEvent(EVENT_COLLAPSED, "");
    }

    /**
     * The same as showBannerAdCustom with the banner visible and a childDirected value of 0.
     */
    public void showBannerAd(int size, int position, int xOffset, int yOffset, String options) {
        showBannerAdCustom(size, position, xOffset, yOffset, false, options, 0);
    }

    public void showBannerAdCustom(int size, int position, int xOffset, int yOffset,
                                   boolean startHidden, String options, int childDirectedValue) {
        // The checks run in order: manifest, unit id, then disable token. Only the last sends a
        // failure event to Unity; a blank id is only logged.
        if (!enabled) {
            return;
        }

        if (AdUtils.isBlank(bannerAdUnitId)) {
            AdDiagnostics.logError("Error: Invalid Banner Ad Unit ID.");
            return;
        }

        if (!isAdEnabled()) {
            notifyFailed(DISABLED_MARKER);
            return;
        }

        adSettings = null;

        AdMobExtras adOptions = null;
        Bundle extras = new Bundle();

        // options has the form "k=v&k2=v2". Pairs with no value are skipped, extra '=' parts are
        // dropped, and a repeated key keeps its last value. For example, "a=1&b&c=2=3" gives {a:1,
        // c:2}.
        if (!AdUtils.isBlank(options)) {
            String[] pairs = options.trim().split("&");
            for (int i = 0; i < pairs.length; i++) {
                String[] keyValue = pairs[i].split("=");
                if (keyValue != null && keyValue.length > 1) {
                    String key = keyValue[0].trim();
                    String value = keyValue[1].trim();
                    extras.putString(key, value);
                }
            }
        }
        // When no pair parses, adOptions stays null rather than an empty AdMobExtras.
        if (extras.size() > 0) {
            adOptions = new AdMobExtras(extras);
        }

        // Both flags are reset before the task is posted, so a stale load can't satisfy the checks
        // for the new banner.
        bannerReady = false;
        bannerImpressionSent = false;

        activity.runOnUiThread(new BannerShowTask(this, startHidden, size, position,
                xOffset, yOffset, adOptions, childDirectedValue));
    }

    /**
     * Same checks and option parsing as showBannerAdCustom, but placed by left and top margins.
     */
    public void showBannerAdAt(int size, int marginTop, int marginLeft, boolean startHidden, String options, int childDirectedValue) {
        if (!enabled) {
            return;
        }

        if (AdUtils.isBlank(bannerAdUnitId)) {
            AdDiagnostics.logError("Error: Invalid Banner Ad Unit ID.");
            return;
        }

        if (!isAdEnabled()) {
            notifyFailed(DISABLED_MARKER);
            return;
        }

        adSettings = null;

        AdMobExtras adOptions = null;
        Bundle extras = new Bundle();

        if (!AdUtils.isBlank(options)) {
            String[] pairs = options.trim().split("&");
            for (int i = 0; i < pairs.length; i++) {
                String[] keyValue = pairs[i].split("=");
                if (keyValue != null && keyValue.length > 1) {
                    String key = keyValue[0].trim();
                    String value = keyValue[1].trim();
                    extras.putString(key, value);
                }
            }
        }
        if (extras.size() > 0) {
            adOptions = new AdMobExtras(extras);
        }

        bannerReady = false;
        bannerImpressionSent = false;

        // BannerMarginTask receives the left margin before the top margin, the reverse of this
        // method's parameter order.
        activity.runOnUiThread(new BannerMarginTask(this, startHidden, size, marginLeft,
                marginTop, adOptions, childDirectedValue));
    }

    /**
     * LOADED is sent on every load, but the impression only when the view is visible. The flag is
     * set even when the view is hidden, so a banner that loads hidden never reports an impression
     * in that cycle.
     */
    void onBannerLoaded() {
        bannerReady = true;
        sendEvent(EVENT_LOADED, "");
        if (adView != null) {
            if (!bannerImpressionSent) {
                if (adView.getVisibility() == View.VISIBLE) {
                    sendEvent(EVENT_IMPRESSION, "");
                }
                bannerImpressionSent = true;
            }
        }
    }

    /**
     * Indexes 0 to 5 map to SMART_BANNER, BANNER, MEDIUM_RECTANGLE, FULL_BANNER, LEADERBOARD and
     * WIDE_SKYSCRAPER; any other index is treated as 0.
     */
    public String getAdSizeName(int index) {
        String sizeInfo;
        switch (index) {
            case 0:
                sizeInfo = sizeToString(AdSize.SMART_BANNER);
                break;
            case 1:
                sizeInfo = sizeToString(AdSize.BANNER);
                break;
            case 2:
                sizeInfo = sizeToString(AdSize.MEDIUM_RECTANGLE);
                break;
            case 3:
                sizeInfo = sizeToString(AdSize.FULL_BANNER);
                break;
            case 4:
                sizeInfo = sizeToString(AdSize.LEADERBOARD);
                break;
            case 5:
                sizeInfo = sizeToString(AdSize.WIDE_SKYSCRAPER);
                break;
            default:
                sizeInfo = sizeToString(AdSize.SMART_BANNER);
                break;
        }
        return sizeInfo;
    }

    public void hideBanner() {
        if (!enabled)
            return;

        if (!bannerReady || adView == null) {
            return;
        }
        activity.runOnUiThread(new HideBannerTask(this));
    }

    /**
     * Needs only the layout and the view to exist, not a completed load.
     */
    public void positionBanner(int gravity, int widthDp, int heightDp) {
        if (!enabled) {
            return;
        }

        if (bannerLayout != null && adView != null) {
            activity.runOnUiThread(new BannerPositionTask(this, gravity, widthDp, heightDp));
        }
    }

    public void resumeBanner() {
        if (!enabled)
            return;

        if (!bannerReady || adView == null) {
            return;
        }

        activity.runOnUiThread(new ShowBannerTask(this));
    }

    /**
     * Requires a loaded banner and non-null adSettings, and checks the disable token again before
     * posting RefreshBannerTask.
     */
    public void showPendingInterstitial() {
        if (!enabled)
            return;

        if (!bannerReady || adSettings == null) {
            return;
        }

        if (!isAdEnabled()) {
            notifyFailed(DISABLED_MARKER);
            return;
        }

        if (adView != null) {
            activity.runOnUiThread(new RefreshBannerTask(this));
        }
    }

    void showLoadedInterstitial() {
        // The SHOWN event goes out before the load check, so it is sent even when nothing is
        // displayed.
        sendEvent(EVENT_INTERSTITIAL_SHOWN, "");
        if (interstitial != null && interstitial.isLoaded()) {
            if (!interstitialPending) {
                interstitial.show();
                interstitialRequested = false;
            }
        }
    }

    void notifyInterstitialClosed() {
        sendEvent(EVENT_INTERSTITIAL_CLOSED, "");
    }

    public void pauseBanner() {
        stopBannerRefresh();
    }

    void notifyInterstitialLoaded() {
        sendEvent(EVENT_INTERSTITIAL_LOADED, "");
    }

    public void destroyBanner() {
        if (!enabled)
            return;

        // Cleared at once on the calling thread; the view itself is released later on the UI
        // thread.
        bannerReady = false;
        if (adView != null) {
            activity.runOnUiThread(new DestroyBannerTask(this));
        }
    }

    public void loadInterstitial(String options) {
        loadInterstitialAd(false, options, 0);
    }

    void notifyInterstitialFailed() {
        sendEvent(EVENT_INTERSTITIAL_FAILED, "");
    }

    /**
     * Parses options exactly as the banner methods do, but leaves adSettings and the banner flags
     * untouched.
     */
    public void loadInterstitialAd(boolean startHidden, String options, int childDirectedValue) {
        if (!enabled)
            return;

        if (AdUtils.isBlank(interstitialAdUnitId)) {
            AdDiagnostics.logError("Error: Invalid Interstitial Ad Unit ID.");
            return;
        }

        if (!isAdEnabled()) {
            notifyFailed(DISABLED_MARKER);
            return;
        }

        AdMobExtras adOptions = null;
        Bundle extras = new Bundle();

        if (!AdUtils.isBlank(options)) {
            String[] pairs = options.trim().split("&");
            for (int i = 0; i < pairs.length; i++) {
                String[] keyValue = pairs[i].split("=");
                if (keyValue != null && keyValue.length > 1) {
                    String key = keyValue[0].trim();
                    String value = keyValue[1].trim();
                    extras.putString(key, value);
                }
            }
        }
        if (extras.size() > 0) {
            adOptions = new AdMobExtras(extras);
        }

        activity.runOnUiThread(new LoadInterstitialTask(this, startHidden, adOptions, childDirectedValue));
    }

    /**
     * Returns false only when a stored token exists and equals the freshly generated one. With no
     * stored key, or a token from another device or package, it returns true.
     */
    private boolean isAdEnabled() {
        boolean result = true;
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            String token = prefs.getString(PREF_KEY_AD_DISABLED, null);
            if (token != null) {
                boolean thisEnabled = false;
                final String generateToken = AdUtils.generateToken();
                if (generateToken != null) {
                    if (generateToken.equals(token)) {
                        thisEnabled = true;
                    }
                }
                if (thisEnabled) {
                    result = false;
                }
            }
        }
        return result;
    }

    public boolean isAdEnabledState() {
        return isAdEnabled();
    }

    public void showInterstitial() {
        if (!enabled)
            return;

        // Does nothing unless an interstitial has been requested and created; the posted task
        // decides whether to show it.
        if (interstitialRequested && interstitial != null) {
            activity.runOnUiThread(new ShowInterstitialWhenLoadedTask(this));
        }
    }

    public void enableAds() {
        updateDisabledPref(true);
    }
}
