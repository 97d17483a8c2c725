/*
 * Prints what a launch through SplashScreen produces. It then takes each whitespace-separated URL
 * of the urls system property and prints what the main WebViewClient did with it: the URL last
 * loaded, any activity started, any toast and any dialog. Each of these is consumed after
 * printing, so the report for one URL does not spill into the next.
 */
package com.pelvaria.fenerkolik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): launches the app as Android does, SplashScreen first, and prints what the
 * main screen shows; then hands each URL of -Durls to the main web view client as the WebView does
 * when a page navigates, and prints what followed. Not a test: run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The intent SplashScreen started is reused, so MainActivity receives the launcher action
        // and category as it would on a device.
        Intent started = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        WebView webView = main.findViewById(R.id.webView);
        System.out.println("Started: " + started.getComponent().getShortClassName());
        System.out.println("WebView loaded: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("Offline view: " + shown(main.findViewById(R.id.offlineLayout))
                + ", spinner: " + shown(main.findViewById(R.id.progressBar))
                + ", banner: " + shown(main.findViewById(R.id.adContainer)));
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the start's own requests (permissions) are not the URLs' doing
        }
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // With the property unset, split yields one empty string, which the loop skips.
        for (String url : System.getProperty("urls", "").trim().split("\\s+")) {
            if (url.isEmpty()) continue;
            System.out.println("> " + url);
            // A false return means the WebView would load the URL itself, so the load and both
            // page callbacks are replayed by hand.
            if (!client.shouldOverrideUrlLoading(webView, url)) {
                webView.loadUrl(url);
                client.onPageStarted(webView, url, null);
                client.onPageFinished(webView, url);
                System.out.println("  page started and finished: " + url);
            }
            ShadowLooper.idleMainLooper();
            System.out.println("  WebView loaded: " + shadowOf(webView).getLastLoadedUrl());
            Intent intent = shadowOf(main).getNextStartedActivity();
            if (intent != null) {
                System.out.println("  activity started: " + intent.getAction() + " " + intent.getDataString());
            }
            // Resetting the toast keeps one toast from being printed again for later URLs.
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // getLatestDialog still returns a dismissed dialog, hence the isShowing check;
            // dismissing it keeps it out of the next report.
            if (dialog != null && dialog.isShowing()) {
                TextView message = dialog.findViewById(android.R.id.message);
                // A dialog without the standard message view is printed as the object itself.
                System.out.println("  dialog: " + (message != null ? message.getText() : dialog));
                dialog.dismiss();
            }
        }
    }

    private static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? "visible" : "hidden";
    }
}
