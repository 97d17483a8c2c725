/*
 * Drives MainActivity under Robolectric to check the banner, the rewarded ad flow and the Facebook
 * ad path. Each test builds a fresh activity and idles the main looper, so posted ad work has
 * finished before the assertions run.
 */
package com.pelvaria.fenerkolik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

// Ads through the ad-service stand-ins
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    MainActivity main;
    WebView wv;

    /**
     * These flags are static and outlive a test, so they are put back after each one.
     */
    @After
    public void restore() {
        MainActivity.adsDisabled = false;
        AppConfig.useFacebookAds = false;
    }

    void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        wv = main.findViewById(R.id.webView);
    }

    int shown(int id) {
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void bannerShowsAfterStart() {
        start();
        assertEquals(View.VISIBLE, shown(R.id.adContainer));
        assertEquals(View.VISIBLE, shown(R.id.adView));
    }

    @Test
    public void bannerStaysHiddenWhenAdsRemoved() {
        AppUtils.setAdsRemoved(RuntimeEnvironment.getApplication(), true);
        // Clearing the flag again means only the saved preference can hide the banner at start.
        MainActivity.adsDisabled = false;
        start();
        assertEquals(View.GONE, shown(R.id.adContainer));
        assertEquals(View.GONE, shown(R.id.adView));
    }

    // The reward reaches the page, and the ad is loaded again after dismissal
    @Test
    public void rewardedAdSendsRewardAndReloads() {
        start();
        // Two passes: the second reward reaches the page only if the ad was loaded again after the
        // first one was dismissed.
        for (int i = 0; i < 2; i++) {
            // Loading about:blank first makes the assertion see a newly loaded URL, not the one
            // left by the previous pass.
            wv.loadUrl("about:blank");
            shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "displayrewardedad://");
            ShadowLooper.idleMainLooper();
            assertEquals("javascript: updateRewardedStatus('true');", shadowOf(wv).getLastLoadedUrl());
        }
    }

    @Test
    public void facebookBannerInContainerAndInterstitialAfterPage() {
        AppConfig.useFacebookAds = true;
        start();
        ViewGroup container = main.findViewById(R.id.adContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof com.facebook.ads.AdView);
        // The interstitial is expected to be loaded at start, to be loaded no longer once a page
        // has finished, and adShowCounter is expected to stay 0.
        assertTrue(main.facebookInterstitial.isAdLoaded());
        shadowOf(wv).getWebViewClient().onPageFinished(wv, AppConfig.homeUrl);
        assertFalse(main.facebookInterstitial.isAdLoaded());
        assertEquals(0, main.adShowCounter);
    }
}
