/*
 * Checks the cold start through SplashScreen. The main screen must load the home URL with mixed
 * content blocked and the offline view gone, and without a network it must load the packaged
 * offline page instead.
 */
package com.pelvaria.fenerkolik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Both checks must hold before MainActivity is built from the forwarded intent: the intent
     * targets MainActivity and the splash is already finishing.
     */
    private MainActivity startThroughSplash() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static String loaded(MainActivity main) {
        return shadowOf((android.webkit.WebView) main.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void splashStartsMainActivityWhichLoadsHome() {
        MainActivity main = startThroughSplash();
        // startsWith lets the loaded URL carry additions after the home URL.
        assertTrue(loaded(main).startsWith(AppConfig.homeUrl));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((android.webkit.WebView) main.findViewById(R.id.webView))
                .getSettings().getMixedContentMode());
        assertEquals(View.GONE, main.findViewById(R.id.offlineLayout).getVisibility());
    }

    @Test
    public void withoutConnectionTheOfflinePageLoads() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app find no connection at start.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = startThroughSplash();
        assertEquals("file:///android_asset/local-html/index.html", loaded(main));
        // Opening the asset throws IOException, and so fails the test, if the offline page is not
        // packaged.
        main.getAssets().open("local-html/index.html").close();
    }
}
