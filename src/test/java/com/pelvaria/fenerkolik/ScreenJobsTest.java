/*
 * Exercises MainActivity's screen behaviour under Robolectric: the offline view and reconnection,
 * start and new intents, and HTTP auth and SSL errors. It also covers popup windows, full-screen
 * video, pull-to-refresh and edge swipes, page state across recreation, and the progress spinner.
 * Each test starts the activity through start, which stores the controller, activity and WebView
 * for the helpers. The tests then call the WebView's clients directly and read results from
 * Robolectric shadows. AppConfig.customTabPrefixes is static, so it is emptied after every test to
 * keep one test's prefixes from reaching the next.
 */
package com.pelvaria.fenerkolik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

// The main screen's jobs
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

    /**
     * Set by start; a test that rebuilds the activity calls start again so these fields point at
     * the new one.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView web;

    /**
     * Takes an already set-up controller, so callers can change the activity before setup or
     * restore it from saved state.
     */
    private void start(ActivityController<MainActivity> c) {
        controller = c;
        activity = c.get();
        web = activity.findViewById(R.id.webView);
        // Drains posted start-up work, such as the first page load, before the test reads
        // anything.
        ShadowLooper.idleMainLooper();
    }

    private void start(Intent intent) {
        start(Robolectric.buildActivity(MainActivity.class, intent).setup());
    }

    /**
     * Idles the looper first, because loads triggered by intents or clicks can be posted rather
     * than done at once.
     */
    private String loaded() {
        ShadowLooper.idleMainLooper();
        return shadowOf(web).getLastLoadedUrl();
    }

    private WebViewClient client() {
        return shadowOf(web).getWebViewClient();
    }

    private WebChromeClient chrome() {
        return shadowOf(web).getWebChromeClient();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    // pages the WebView went to, in its history
    private void visit(String url) {
        // Pushes the home page and then url, leaving url current with exactly one page behind it.
        // The back and swipe tests rely on that to expect a single goBack.
        shadowOf(web).pushEntryToHistory(AppConfig.homeUrl);
        shadowOf(web).pushEntryToHistory(url);
    }

    @After
    public void tearDown() {
        AppConfig.customTabPrefixes = new String[]{};
    }

    @Test
    public void offlineViewRetryAndReconnectTimerLoadHomeOnceConnected() throws Exception {
        // The active network is saved so it can be put back later to act as a reconnection.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // isConnected is a private static field, so reflection resets it; a value left true by an
        // earlier test would skip the offline start.
        Field connected = MainActivity.class.getDeclaredField("isConnected");
        connected.setAccessible(true);
        connected.set(null, false); // as in a new process
        TimerTask[] reconnect = new TimerTask[1];
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        // Set before setup so the task the activity schedules is captured rather than run on a
        // timer thread.
        c.get().reconnectTimer = new Timer() { // runs when the test says
            public void schedule(TimerTask task, long delay, long period) { reconnect[0] = task; }
        };
        start(c.setup());
        // With no network, one run of the captured task leaves the offline layout shown.
        reconnect[0].run();
        assertEquals(View.VISIBLE, visibility(R.id.offlineLayout));
        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network restored, Retry must load the home page and hide the offline layout.
        activity.findViewById(R.id.retryButton).performClick();
        assertTrue(loaded().startsWith(AppConfig.homeUrl));
        assertEquals(View.GONE, visibility(R.id.offlineLayout));
        // Loads a blank page so the next check proves the timer task itself loads home again once
        // connected.
        web.loadUrl("about:blank");
        reconnect[0].run();
        assertTrue(loaded().startsWith(AppConfig.homeUrl));
    }

    @Test
    public void startedWithLinkLoadsItAndOpenUrlExtraGoesToBrowser() {
        // The start intent's data URI is loaded exactly as given, with no parameter added, while
        // the openURL extra is sent to an outside VIEW intent.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/a/b?c=1"))
                .putExtra("openURL", "https://other.example/"));
        assertEquals("https://portal.example/a/b?c=1", loaded());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example/", browser.getDataString());
    }

    @Test
    public void newIntentLoadsAppLinkFromExtraOrData() {
        start(new Intent());
        // Links from new intents gain a CSP_HEADER parameter. It is joined with ? normally, and
        // with & when the URL already has a query, as the id=5 case shows.
        controller.newIntent(new Intent().putExtra("ONESIGNAL_URL", "https://portal.example/push"));
        assertTrue(loaded().startsWith("https://portal.example/push?CSP_HEADER="));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/link")));
        assertTrue(loaded().startsWith("https://portal.example/link?CSP_HEADER="));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/link?id=5")));
        assertTrue(loaded().startsWith("https://portal.example/link?id=5&CSP_HEADER="));
    }

    @Test
    public void pushUrlThatIsNoWebAddressIsNotLoaded() {
        // A file: URL in the push extra, whether on start or in a new intent, must leave the home
        // page loaded.
        String file = "file:///data/data/com.pelvaria.fenerkolik/shared_prefs/p.xml";
        start(new Intent().putExtra("ONESIGNAL_URL", file));
        assertTrue(loaded().startsWith(AppConfig.homeUrl));
        controller.newIntent(new Intent().putExtra("ONESIGNAL_URL", file));
        assertTrue(loaded().startsWith(AppConfig.homeUrl));
    }

    @Test
    public void httpAuthDialogPassesCredentialsAndRequiresUserName() {
        start(new Intent());
        StringBuilder calls = new StringBuilder();
        // Records each call in order, so the final string proves both the credentials passed and
        // the later cancel.
        HttpAuthHandler handler = new HttpAuthHandler() {
            public void proceed(String user, String password) { calls.append(user + ":" + password + " "); }
            public void cancel() { calls.append("cancel"); }
        };
        client().onReceivedHttpAuthRequest(web, handler, "portal.example", "realm");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText user = dialog.findViewById(R.id.username);
        // Confirming with an empty user name sets the required error and keeps the dialog open
        // instead of proceeding.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.username_required), user.getError().toString());
        assertTrue(dialog.isShowing());
        user.setText("ann");
        ((EditText) dialog.findViewById(R.id.password)).setText("pw");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        // A second request opens a new dialog, whose negative button must cancel the handler.
        client().onReceivedHttpAuthRequest(web, handler, "portal.example", "realm");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs any posted work before the recorded calls are compared.
        ShadowLooper.idleMainLooper();
        assertEquals("ann:pw cancel", calls.toString());
    }

    @Test
    public void pageErrorShowsOfflineViewAndSslErrorCancels() {
        start(new Intent());
        // A load error hides the WebView and shows the offline layout in its place.
        client().onReceivedError(web, -2, "host lookup", "https://portal.example/");
        assertEquals(View.VISIBLE, visibility(R.id.offlineLayout));
        assertEquals(View.GONE, web.getVisibility());
        boolean[] cancelled = new boolean[1];
        // The SslError passed is null, so the test also requires the client to cancel without
        // reading the error.
        client().onReceivedSslError(web, new SslErrorHandler() {
            public void cancel() { cancelled[0] = true; }
        }, null);
        assertTrue(cancelled[0]);
    }

    /**
     * Calls onCreateWindow with a message carrying a WebViewTransport; the chrome client must
     * return true and may put a new WebView into the transport.
     */
    private WebView.WebViewTransport openPopup() {
        WebView.WebViewTransport transport = web.new WebViewTransport();
        assertTrue(chrome().onCreateWindow(web, false, true,
                Message.obtain(new Handler(Looper.getMainLooper()), 0, transport)));
        return transport;
    }

    @Test
    public void popupsOpenCloseAndBackNavigates() {
        start(new Intent());
        ViewGroup container = activity.findViewById(R.id.popupContainer);
        // The popup's WebView becomes the first child of the popup container, and the popup layout
        // is shown.
        WebView popup = openPopup().getWebView();
        assertEquals(View.VISIBLE, visibility(R.id.popupLayout));
        assertEquals(popup, container.getChildAt(0));
        chrome().onCloseWindow(popup);
        assertEquals(View.GONE, visibility(R.id.popupLayout));
        openPopup();
        // Back with a popup open closes it and empties the container instead of navigating.
        activity.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.popupLayout));
        assertEquals(0, container.getChildCount());
        visit("https://portal.example/next");
        // With one page of history, back steps the WebView back once; a further back with nothing
        // left finishes the activity.
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void popupOfCustomTabLinkOpensCustomTab() {
        start(new Intent());
        AppConfig.customTabPrefixes = new String[]{"https://tab.example/"};
        // The hit test reports an anchor whose URL is under a custom tab prefix, so the popup
        // request must open a custom tab and leave the transport empty.
        shadowOf(web).setHitTestResult(shadowOf(web).createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://tab.example/x"));
        WebView.WebViewTransport transport = openPopup();
        assertNull(transport.getWebView());
        assertEquals(View.GONE, visibility(R.id.popupLayout));
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://tab.example/x", tab.getDataString());
    }

    @Test
    public void fullScreenVideoShowsAndHides() {
        start(new Intent());
        View video = new View(activity);
        boolean[] hidden = new boolean[1];
        // The video view is added to the window's decor view; hiding it removes it and calls the
        // given callback.
        chrome().onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(activity.getWindow().getDecorView(), video.getParent());
        assertNotNull(chrome().getDefaultVideoPoster());
        chrome().onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
    }

    /**
     * Builds an event at x, y with down time 0, event time t and no meta state.
     */
    private static MotionEvent event(int action, float x, float y, long t) {
        return MotionEvent.obtain(0, t, action, x, y, 0);
    }

    @Test
    public void pullRefreshesAndEdgeFlingsGoBackAndForward() {
        start(new Intent());
        ViewGroup swipe = activity.findViewById(R.id.swipeRefresh);
        // Drags down from y 10 to y 400, 390 px over 50 ms, near the top of the swipe layout; the
        // test expects one reload from this.
        swipe.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 400, 50));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        visit("https://portal.example/next");
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Moving from 5 px off the left edge to 300 px is a back swipe, and the mirrored move from
        // the right edge goes forward.
        fling(5, 300);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        fling(width - 5, width - 300);
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
    }

    private void fling(float from, float to) {
        // Uses the current uptime as the base, so the three events span 20 ms with a move at the
        // midpoint.
        long t = SystemClock.uptimeMillis();
        web.onTouchEvent(event(MotionEvent.ACTION_DOWN, from, 200, t));
        web.onTouchEvent(event(MotionEvent.ACTION_MOVE, (from + to) / 2, 200, t + 10));
        web.onTouchEvent(event(MotionEvent.ACTION_UP, to, 200, t + 20));
    }

    @Test
    public void pageStateSurvivesRotation() {
        start(new Intent());
        visit("https://portal.example/kept");
        Bundle state = new Bundle();
        // Saves state, then builds a new activity from it, as a rotation does; the new WebView
        // must come back on the same current page.
        controller.saveInstanceState(state);
        start(Robolectric.buildActivity(MainActivity.class).setup(state));
        assertEquals("https://portal.example/kept", web.getUrl());
    }

    @Test
    public void spinnerShowsWhileLoadingAndHidesNearEnd() {
        start(new Intent());
        // Progress 90 and 100 both leave the spinner hidden and 10 shows it, so the hiding
        // threshold lies above 10 and at most 90.
        chrome().onProgressChanged(web, 90);
        assertEquals(View.GONE, visibility(R.id.progressBar));
        chrome().onProgressChanged(web, 10);
        assertEquals(View.VISIBLE, visibility(R.id.progressBar));
        chrome().onProgressChanged(web, 100);
        assertEquals(View.GONE, visibility(R.id.progressBar));
    }
}
