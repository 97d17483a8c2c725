/*
 * Drives MainActivity's in-app purchase links under Robolectric. A test starts the activity, then
 * sends an inapppurchase, inappsubscription, restore or store-location link through the WebView's
 * client. For a completed order it calls main.e directly with a Purchase built from JSON. The
 * tests check the URL the WebView loaded last, the script it last evaluated, toasts, and the
 * visibility of the ad views. MainActivity.adsDisabled is static, so it outlives each activity and
 * is reset after every test.
 */
package com.pelvaria.fenerkolik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.e_2;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

// In-app purchases through the billing stand-in, which answers unpaid
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * OK is passed as successful_url and NO as expired_url, so whichever was loaded last tells
     * which outcome the activity chose.
     */
    static final String OK = "https://portal.example/ok", NO = "https://portal.example/no";
    MainActivity main;
    WebView wv;

    /**
     * The ad-removal test can leave the static adsDisabled true, and without this reset later
     * tests in the same run would start with ads already gone.
     */
    @After
    public void restore() {
        MainActivity.adsDisabled = false;
    }

    /**
     * Builds a fresh activity and drains the main looper so posted start-up work has run before
     * the WebView is looked up; calling it again replaces both main and wv.
     */
    MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        wv = main.findViewById(R.id.webView);
        return main;
    }

    /**
     * Feeds url to the client as if the page navigated there, then runs posted work. Returns the
     * last loaded URL, which stays unchanged when the link loads nothing.
     */
    String go(String url) {
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
        ShadowLooper.idleMainLooper();
        return shadowOf(wv).getLastLoadedUrl();
    }

    /**
     * Calls main.e with a one-item list holding a Purchase for the given product, with order id
     * GPA.1, then drains the looper so any work it posts has finished.
     */
    void hand(String product) throws Exception {
        main.e(new e_2(0, ""), Collections.singletonList(new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\""
                + product + "\",\"purchaseToken\":\"t\",\"purchaseState\":1,\"acknowledged\":false}")));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void purchaseEndsUnpaid() {
        start();
        // No purchase is ever handed in, so the test expects the expired_url to be what loads.
        assertEquals(NO, go("inapppurchase://package=pro&successful_url=" + OK + "&expired_url=" + NO));
    }

    @Test
    public void handedPurchaseLoadsSuccessAndRemovesAdsForGood() throws Exception {
        start();
        // disableadmob=true on the link is what lets the completed purchase below hide the ads.
        go("inapppurchase://package=pro&disableadmob=true&successful_url=" + OK + "&expired_url=" + NO);
        hand("pro");
        assertEquals(OK, shadowOf(wv).getLastLoadedUrl());
        // The page receives the plan id, the order id and a one-item array of owned product ids as
        // JavaScript variables, in that order and format.
        assertEquals("var planID = 'pro';var transactionIdentifier = 'GPA.1';var subreceipts = [\"pro\"];",
                shadowOf(wv).getLastEvaluatedJavascript());
        assertEquals(View.GONE, main.findViewById(R.id.adContainer).getVisibility());
        // A second, new activity must still hide both ad views, so the removal is kept beyond the
        // instance that handled the purchase.
        start();
        assertEquals(View.GONE, main.findViewById(R.id.adContainer).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
    }

    // Consumable purchases are consumed, code 7 restores, other failures toast
    @Test
    public void purchaseCallbackBranches() throws Exception {
        start();
        go("inapppurchase://package=consumable.coins&successful_url=" + OK);
        hand("consumable.coins");
        assertEquals(OK, shadowOf(wv).getLastLoadedUrl());
        assertNull(ShadowToast.getLatestToast()); // consumed, not handled as "Purchased"
        // This link sets NO as its success page, so finding NO loaded below shows the success path
        // of that link was taken.
        go("inappsubscription://package=sub&successful_url=" + NO);
        main.e(new e_2(7, ""), null);
        assertEquals(NO, shadowOf(wv).getLastLoadedUrl());
        assertEquals("Item restored :)", ShadowToast.getTextOfLatestToast());
        main.e(new e_2(6, ""), null);
        assertEquals("Something went wrong :(", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreWithNothingOwnedChangesNothing() {
        start();
        String before = shadowOf(wv).getLastLoadedUrl();
        // With nothing owned, the restore link must load nothing and toast nothing, so the last
        // loaded URL stays the start page's.
        assertEquals(before, go("restoreinapppurchases://"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void storeCountryReachesPage() {
        start();
        // The store country is handed to the page as a javascript: URL assigning storeLocation.
        assertEquals("javascript: var storeLocation = 'US';", go("getstorelocation://"));
    }

    @Test
    public void purchaseWithoutPackageToasts() {
        start();
        // The link has no package= part at all, and only a toast is expected.
        go("inapppurchase://&successful_url=" + OK);
        assertEquals("Unable to get any package. Try again!", ShadowToast.getTextOfLatestToast());
    }
}
