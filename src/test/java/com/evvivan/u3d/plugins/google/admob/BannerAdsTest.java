/*
 * Robolectric tests that drive the BannerAds singleton through the calls the Unity side makes and
 * check what it reports. Each test rebuilds the plugin for a fresh activity and reads the messages
 * sent to AdmobAdAgent through events(). It also inspects the banner view's visibility and layout
 * parameters and clicks through the AdActivity that the ads library starts for opened ads. Events
 * are compared as the single-letter codes the plugin sends, in the order sent.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import support.UnityMessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unity's calls on BannerAds, as the game makes them, on the Google Mobile Ads stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdsTest {
    Activity activity;
    BannerAds ads;

    @Before
    public void setUp() {
        // a fresh app as installed on a device (manifest permissions granted, an ANDROID_ID), and
        // the plugin made anew for it
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without these grants the plugin reports a manifest error and stays off, as
        // aMissingManifestEntrySwitchesThePluginOff shows.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        UnityPlayer.currentActivity = activity;
        AdUtils.activity = activity;
        // getInstance caches the object in this static field, so clearing it gives each test a
        // newly built plugin.
        ReflectionHelpers.setStaticField(BannerAds.class, "instance", null);
        UnityMessages.capture();
        ads = BannerAds.getInstance();
        ads.configure("ca-app-pub-1/2", "ca-app-pub-1/3", false);
    }

    /** The AdmobAdAgent events since the last call, e.g. "a,k" or "b:AD_IS_DISABLED". */
    String events() {
        // Runs tasks posted to the main looper first, so messages sent from callbacks posted there
        // are in the output.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> seen = new ArrayList<String>();
        // Each match gives one code and its argument: "UnitySendMessage(AdmobAdAgent, b,
        // AD_IS_DISABLED)" becomes "b:AD_IS_DISABLED", and an empty argument leaves the code
        // alone.
        Matcher m = Pattern.compile("UnitySendMessage\\(AdmobAdAgent, (\\w), (.*)\\)").matcher(UnityMessages.output());
        while (m.find()) {
            seen.add(m.group(1) + (m.group(2).isEmpty() ? "" : ":" + m.group(2)));
        }
        // Restarting capture means each call sees only the messages sent since the previous one.
        UnityMessages.capture();
        return String.join(",", seen);
    }

    ActivityController<AdActivity> openedAd() {
        // Opening an ad shows up as an AdActivity intent started from the test activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AdActivity.class, intent).setup();
    }

    static View part(ActivityController<AdActivity> ad, int index) {
        // Child index within the ad screen's root layout; clicks on index 0 and index 1 give
        // different events in the tests below.
        return ((ViewGroup) ((ViewGroup) ad.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
    }

    @Test
    public void showBannerAdLoadsAVisibleBannerAtItsPosition() {
        // Size 1 with position 3 should give a bottom-aligned 320 by 50 banner.
        ads.showBannerAd(1, 3, 0, 0, "a=b");
        assertEquals("a,k", events());
        assertEquals(View.VISIBLE, ads.adView.getVisibility());
        assertTrue(ads.adView.isAttachedToWindow());
        int[] rules = ((RelativeLayout.LayoutParams) ads.adView.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals("320,50", ads.getAdSizeName(1));
    }

    @Test
    public void hiddenBannerIsShownByResumeAndHiddenByHide() {
        // The hidden flag loads the banner without showing it, so only "a" arrives and the view
        // stays GONE.
        ads.showBannerAdCustom(1, 0, 0, 0, true, "", 1);
        assertEquals("a", events());
        assertEquals(View.GONE, ads.adView.getVisibility());
        ads.resumeBanner();
        assertEquals("k", events());
        assertEquals(View.VISIBLE, ads.adView.getVisibility());
        ads.hideBanner();
        assertEquals("l", events());
        assertEquals(View.GONE, ads.adView.getVisibility());
    }

    @Test
    public void showBannerAdAtPlacesTheBannerByMargins() {
        // The second argument becomes the top margin and the third the left margin.
        ads.showBannerAdAt(2, 40, 20, false, "", 0);
        assertEquals("a,k", events());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ads.adView.getLayoutParams();
        assertEquals(20, params.leftMargin);
        assertEquals(40, params.topMargin);
    }

    @Test
    public void positionBannerMovesAndResizesTheBanner() {
        ads.showBannerAd(1, 0, 0, 0, "");
        events();
        ads.positionBanner(5, 300, 60);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ads.adView.getLayoutParams();
        float density = activity.getResources().getDisplayMetrics().density;
        // Sizes are in dp and scaled by screen density, so at density 2 this would be 600 by 120
        // pixels.
        assertEquals(Math.round(300 * density), params.width);
        assertEquals(Math.round(60 * density), params.height);
        // Position 5 aligns right and leaves no top rule.
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(0, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
    }

    @Test
    public void showPendingInterstitialReloadsTheBannerWithItsSettings() {
        // With no banner settings yet there is nothing to reload, so nothing is sent.
        ads.showPendingInterstitial();
        assertEquals("", events());
        ads.showBannerAd(1, 0, 0, 0, "k=v");
        events();
        // Reloads the banner with the earlier showBannerAd settings, sets loadRequested, and sends
        // only "a".
        ads.showPendingInterstitial();
        assertTrue(ads.loadRequested);
        assertEquals("a", events());
    }

    @Test
    public void pauseAndDestroyDropTheBanner() {
        ads.showBannerAd(1, 0, 0, 0, "");
        events();
        ads.pauseBanner();
        // Pausing releases the view, so a later hide has no banner to report.
        assertNull(ads.adView);
        ads.hideBanner();
        assertEquals("", events());
        ads.showBannerAd(1, 0, 0, 0, "");
        assertEquals("a,k", events());
        ads.destroyBanner();
        // Destroying reports "l" and also hides the container layout.
        assertEquals("l", events());
        assertNull(ads.adView);
        assertEquals(View.GONE, ads.bannerLayout.getVisibility());
    }

    @Test
    public void bannerClickOpensTheAdAndReportsItsEvents() {
        ads.showBannerAd(1, 0, 0, 0, "");
        events();
        ((ViewGroup) ads.adView).getChildAt(0).performClick();
        // Clicking the banner's first child opens the ad and sends "d".
        assertEquals("d", events());
        ActivityController<AdActivity> ad = openedAd();
        part(ad, 0).performClick();
        // In the opened ad, child 0 reports "g" tagged banner and child 1 reports "e".
        assertEquals("g:banner", events());
        part(ad, 1).performClick();
        assertEquals("e", events());
    }

    @Test
    public void loadInterstitialShowsItOnceLoadedAndReportsClose() {
        ads.loadInterstitial("");
        // A visible load opens the interstitial straight after it loads, reporting "i,f,d".
        assertEquals("i,f,d", events());
        ActivityController<AdActivity> ad = openedAd();
        // Child 1 of an interstitial reports "h" instead of the banner's "e".
        part(ad, 1).performClick();
        assertEquals("h", events());
    }

    @Test
    public void hiddenInterstitialWaitsForShowInterstitial() {
        ads.loadInterstitialAd(true, "", 0);
        assertEquals("i,f", events());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The loaded ad is shown once; a second call finds nothing pending and sends nothing.
        ads.showInterstitial();
        assertEquals("d", events());
        openedAd();
        ads.showInterstitial();
        assertEquals("", events());
    }

    @Test
    public void failedLoadsAreReported() {
        // getInstance returns the same object as ads, so this reconfigures it with ids the library
        // rejects.
        BannerAds.getInstance().configure("bad", "bad", false);
        ads.showBannerAd(1, 0, 0, 0, "");
        assertEquals("b:Invalid request", events());
        ads.loadInterstitial("");
        assertEquals("j", events());
    }

    @Test
    public void disableAdsKeepsAdsOffUntilEnableAds() {
        ads.disableAds();
        assertFalse(ads.isAdEnabledState());
        ads.showBannerAd(1, 0, 0, 0, "");
        ads.loadInterstitial("");
        // While disabled, both kinds of request fail with AD_IS_DISABLED and no banner view is
        // made.
        assertEquals("b:AD_IS_DISABLED,b:AD_IS_DISABLED", events());
        assertNull(ads.adView);
        ads.enableAds();
        assertTrue(ads.isAdEnabledState());
        ads.showBannerAd(1, 0, 0, 0, "");
        assertEquals("a,k", events());
        // a device that gives no ANDROID_ID
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        // Disabling still works when no device id is available.
        ads.disableAds();
        ads.showBannerAd(1, 0, 0, 0, "");
        assertEquals("b:AD_IS_DISABLED", events());
    }

    @Test
    public void blankUnitIdsKeepTheEarlierOnesAndAreReportedWhenNoneIsSet() {
        // A blank banner id and a null interstitial id keep the ids set in setUp.
        ads.configure(" ", null, true);
        ads.showBannerAd(1, 0, 0, 0, "");
        assertEquals("a,k", events());
        ReflectionHelpers.setStaticField(BannerAds.class, "instance", null);
        ads = BannerAds.getInstance();
        // On a fresh instance with no usable ids, each request only shows an error toast, with no
        // event and no view.
        ads.configure(" ", "", false);
        ads.showBannerAd(1, 0, 0, 0, "");
        assertEquals("Error: Invalid Banner Ad Unit ID.", ShadowToast.getTextOfLatestToast());
        ads.loadInterstitial("");
        assertEquals("Error: Invalid Interstitial Ad Unit ID.", ShadowToast.getTextOfLatestToast());
        assertEquals("", events());
        assertNull(ads.adView);
    }

    @Test
    public void aMissingManifestEntrySwitchesThePluginOff() {
        shadowOf(activity.getApplication()).denyPermissions("android.permission.INTERNET");
        ReflectionHelpers.setStaticField(BannerAds.class, "instance", null);
        ads = BannerAds.getInstance();
        // The permission toast is posted to the main looper, so it appears only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Permission \"android.permission.INTERNET\" is not declared"));
        ads.configure("ca-app-pub-1/2", "ca-app-pub-1/3", false);
        ads.showBannerAd(1, 0, 0, 0, "");
        ads.loadInterstitial("");
        // Configuring after the failed check still leaves every request silent.
        assertEquals("", events());
        assertNull(ads.adView);
    }
}
