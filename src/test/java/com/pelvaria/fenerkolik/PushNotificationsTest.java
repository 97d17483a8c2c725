/*
 * Checks how MainActivity reacts to push notification events and to the page's local-notification
 * links. Each test gets a freshly set-up activity from the field initializers, because JUnit makes
 * a new test instance per test. Notification openings and in-app clicks are fired through
 * openNotification and clickInAppMessage, and posted notifications are read from Robolectric's
 * NotificationManager shadow. Delays are driven by idling the main looper for set times, so
 * nothing waits on a real clock.
 */
package com.pelvaria.fenerkolik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.onesignal.H1_2;
import com.onesignal.Z0_2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.TimeUnit;

// Push notifications (through the OneSignal stand-in) and local notifications
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

    /**
     * The controller is kept so a test can pause and resume the same activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private final WebView web = activity.findViewById(R.id.webView);

    /**
     * Runs posted main-looper work before reading, since loads can be posted rather than done at
     * once.
     */
    private String loaded(WebView view) {
        ShadowLooper.idleMainLooper();
        return shadowOf(view).getLastLoadedUrl();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(activity.getSystemService(NotificationManager.class));
    }

    /**
     * Asserts the client claims the URL, so a command link never falls through to a normal page
     * load.
     */
    private void navigate(String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, url));
    }

    @Test
    public void homeUrlCarriesPushIdOnceSubscribed() {
        String id = H1_2.b0().a();
        assertFalse(id.isEmpty());
        // The home page is loaded with that same id as its only query parameter, named
        // onesignal_push_id.
        assertEquals(AppConfig.homeUrl + "?onesignal_push_id=" + id, loaded(web));
    }

    @Test
    public void openedNotificationAndInAppClickLoadTheirUrl() throws Exception {
        H1_2.openNotification(new Z0_2(null, "News", new JSONObject().put("url", "https://portal.example/news"), null));
        // An opened notification loads the url from its extra data with a CSP_HEADER parameter
        // added, while the in-app click below loads its URL unchanged.
        assertTrue(loaded(web).startsWith("https://portal.example/news?CSP_HEADER="));
        H1_2.clickInAppMessage("https://portal.example/offer");
        assertEquals("https://portal.example/offer", loaded(web));
    }

    @Test
    public void launchUrlOpensBrowserAndReopensPausedApp() {
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        controller.pause();
        // Shifts the recorded state-change time 5000 ms back, as if the pause had happened that
        // much earlier, before the notification with a launch URL arrives.
        MainActivity.lastStateChangeTime -= 5000;
        H1_2.openNotification(new Z0_2(null, "Sale", null, "https://shop.example/"));
        controller.resume();
        // Two activities start in this order: first MainActivity again, carrying the launch URL as
        // openURL, then a VIEW intent on that URL.
        Intent reopen = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals("https://shop.example/", reopen.getStringExtra("openURL"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example/", browser.getDataString());
    }

    @Test
    public void localNotificationPostedAfterDelayOpensAppOnItsUrl() {
        // Asks for a notification in 3 seconds, with the message after =msg!, then the title and
        // the URL to open, each after &!#. The %20 in the message arrives as a space.
        navigate("https://portal.example/push.send?in=3=msg!Hello%20you&!#Greeting&!#https://portal.example/news");
        // After 2 of the 3 seconds nothing is posted yet; the next 2 seconds pass the delay.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(notifications().getAllNotifications().isEmpty());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Notification n = notifications().getNotification(0);
        assertEquals("Greeting", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hello you", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(activity.getString(R.string.notification_channel_id), n.getChannelId());
        // The notification's content intent is used to start a new activity, which must load the
        // URL given in the link.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals("https://portal.example/news", loaded(opened.findViewById(R.id.webView)));
    }

    @Test
    public void cancelBeforeDelayPreventsNotification() {
        // This link has no URL part. The cancel link must drop the pending notification before its
        // 3 seconds pass, and 4 seconds are idled to show it never comes.
        navigate("https://portal.example/push.send?in=3=msg!Hi&!#Title");
        navigate("https://portal.example/push.send.cancel");
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(notifications().getAllNotifications().isEmpty());
    }
}
