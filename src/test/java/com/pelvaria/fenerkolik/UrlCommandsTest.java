/*
 * Checks the special links a page navigates to, each passed straight to the WebView client's
 * shouldOverrideUrlLoading, and what MainActivity does for each. The cases cover JavaScript
 * answers, window colours and flags, reset, share, screenshot, haptics, outside links and per-page
 * injection. Setup stores a fixed ANDROID_ID, builds the activity, and drains the intents started
 * at launch so next returns only those a test causes. Tests change static AppConfig host lists,
 * prefixes, the cookie-clearing URL and link dragging, so these are reset after each test.
 */
package com.pelvaria.fenerkolik;

import static android.view.View.*;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.HapticFeedbackConstants;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Commands and links a page asks for by navigating to them, through the running MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class UrlCommandsTest {
    private MainActivity app;
    private WebView wv;
    private Window win;

    @Before
    public void start() {
        // A fixed ANDROID_ID makes the get-uuid answer a known value.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "dev-42");
        app = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        wv = app.findViewById(R.id.webView);
        win = app.getWindow();
        while (next() != null) ;
    }

    @After
    public void restore() {
        // Puts every string-array setting back to an empty array, the cookie URL to empty, and
        // link dragging to false.
        AppConfig.externalHosts = AppConfig.internalHosts = AppConfig.customTabPrefixes =
                AppConfig.chromeUserAgentPrefixes = AppConfig.legacyUserAgentPrefixes = new String[]{};
        AppConfig.clearCookiesUrl = "";
        AppConfig.allowLinkDrag = false;
    }

    /**
     * Returns whether the client consumed the URL; false means the WebView is left to load it
     * itself.
     */
    private boolean go(String url) {
        return shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
    }

    private String loaded() {
        return shadowOf(wv).getLastLoadedUrl();
    }

    /**
     * Pops the oldest started-activity intent not yet read, or returns null when none is left.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private int ui() {
        return win.getDecorView().getSystemUiVisibility();
    }

    @Test
    public void javascriptAnswers() {
        go("get-uuid://");
        // Answers come back as javascript: URLs loaded into the WebView, each assigning a page
        // variable.
        assertEquals("javascript: var uuid = 'dev-42';", loaded());
        go("getappversion://");
        assertEquals("javascript: var versionNumber = '4.6';var bundleNumber  = '26';", loaded());
        go("getonesignalplayerid://");
        String id = com.onesignal.H1_2.b0().a();
        assertFalse(id.isEmpty());
        assertEquals("javascript: var onesignalplayerid = '" + id + "';", loaded());
        // the main client takes it first and answers nothing, as written
        assertTrue(go("getfirebaseplayerid://"));
        assertTrue(loaded().contains(id));
    }

    @Test
    public void screen() {
        // Three parts set an opaque colour on both bars, and a light colour such as 250,240,230
        // also sets the light status and navigation bar flags.
        assertTrue(go("statusbarcolor://250,240,230"));
        assertEquals(Color.rgb(250, 240, 230), win.getStatusBarColor());
        assertEquals(Color.rgb(250, 240, 230), win.getNavigationBarColor());
        int light = SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        assertEquals(light, ui() & light);
        // white clears both light flags and black sets them again.
        go("statusbartextcolor://white");
        go("navbartextcolor://white");
        assertEquals(0, ui() & light);
        go("statusbartextcolor://black");
        go("navbartextcolor://black");
        assertEquals(light, ui() & light);
        go("statusbarcolor://128,255,0,0"); // four parts: alpha first
        assertEquals(Color.argb(128, 255, 0, 0), win.getStatusBarColor());
        // bottombarcolor changes only the navigation bar, in both its three- and four-part forms.
        go("bottombarcolor://1,2,3");
        assertEquals(Color.rgb(1, 2, 3), win.getNavigationBarColor());
        go("bottombarcolor://128,255,0,0");
        assertEquals(Color.argb(128, 255, 0, 0), win.getNavigationBarColor());
        // hidebars on sets exactly hide-navigation and fullscreen, replacing the light flags too;
        // off clears every flag.
        go("hidebars://on");
        assertEquals(SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN, ui());
        go("hidebars://off");
        assertEquals(SYSTEM_UI_FLAG_VISIBLE, ui());
        // Scanning mode on sets brightness 1 and keeps the screen on; off puts brightness back to
        // -1 and clears the keep-on flag.
        go("scanningmode://on");
        assertEquals(1f, win.getAttributes().screenBrightness, 0f);
        assertNotEquals(0, win.getAttributes().flags & FLAG_KEEP_SCREEN_ON);
        go("scanningmode://off");
        assertEquals(-1f, win.getAttributes().screenBrightness, 0f);
        assertEquals(0, win.getAttributes().flags & FLAG_KEEP_SCREEN_ON);
        go("scanningmode://auto");
        assertEquals(1f, win.getAttributes().screenBrightness, 0f);
        go("spinneroff://"); // auto: the next navigation restores brightness
        assertEquals(-1f, win.getAttributes().screenBrightness, 0f);
        // spinneroff hides the progress bar and spinneron shows it again.
        assertEquals(GONE, app.findViewById(R.id.progressBar).getVisibility());
        go("spinneron://");
        assertEquals(VISIBLE, app.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void colourWithWrongPartsChangesNothing() {
        int before = win.getStatusBarColor();
        // Two parts match neither the three- nor the four-part form, so the link is still consumed
        // but the colour stays.
        assertTrue(go("statusbarcolor://10,20"));
        assertEquals(before, win.getStatusBarColor());
    }

    @Test
    public void resetShareScreenshotHaptics() {
        CookieManager.getInstance().setCookie("https://portal.example/", "s=1");
        // A page is loaded first so the reset's later home load shows up as a change.
        wv.loadUrl("about:blank");
        // Reset clears cookies and the cache, switches to no-cache loading, shows a toast and
        // loads home.
        assertTrue(go("reset://"));
        assertNull(CookieManager.getInstance().getCookie("https://portal.example/"));
        assertTrue(shadowOf(wv).wasClearCacheCalled());
        assertEquals(WebSettings.LOAD_NO_CACHE, wv.getSettings().getCacheMode());
        assertEquals("App reset was successful.", ShadowToast.getTextOfLatestToast());
        assertTrue(loaded().startsWith(AppConfig.homeUrl));

        // The share text is the decoded message and the url joined by a newline, wrapped in a
        // chooser intent.
        go("shareapp://?message=Hi%20there&url=https://portal.example/p");
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hi there\nhttps://portal.example/p", send.getStringExtra(Intent.EXTRA_TEXT));

        go("takescreenshot://");
        assertEquals("Screenshot Saved", ShadowToast.getTextOfLatestToast());
        // The screenshot is inserted into external images through the content resolver.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(app.getContentResolver())
                .getInsertStatements().get(0).getUri());

        go("successhaptic://");
        assertEquals(HapticFeedbackConstants.CONFIRM, shadowOf(wv).lastHapticFeedbackPerformed());
        go("errorhaptic://");
        assertEquals(HapticFeedbackConstants.REJECT, shadowOf(wv).lastHapticFeedbackPerformed());
        Vibrator v = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        for (String h : new String[]{"lighthaptic://", "heavyhaptic://"}) {
            // Idles the looper so the previous vibration can end before each haptic link is
            // checked.
            ShadowLooper.idleMainLooper();
            assertFalse(shadowOf(v).isVibrating());
            go(h);
            assertTrue(shadowOf(v).isVibrating());
        }
    }

    @Test
    public void links() {
        // mailto opens a SENDTO intent, while the listed schemes and the maps link open VIEW
        // intents on the same URL.
        go("mailto:info@portal.example");
        Intent i = next();
        assertEquals(Intent.ACTION_SENDTO, i.getAction());
        assertEquals("mailto:info@portal.example", i.getDataString());
        for (String url : new String[]{"tel:123", "sms:123", "geo:1,2", "https://maps.google.com/?q=x",
                "market://details?id=x", "share:x", "wc:abc"}) {
            assertTrue(go(url));
            i = next();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals(url, i.getDataString());
        }
        // This link sends text to a fixed package rather than viewing the URL.
        go("whatsapp://send?text=x");
        i = next();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("com.whatsapp", i.getPackage());

        // An intent: URL is parsed and its scheme applied, giving a scan URL in the zxing scheme.
        go("intent://scan/#Intent;scheme=zxing;end");
        assertEquals("zxing://scan/", next().getDataString());
        // With activity checks on, only the fallback URL has a handler, so browser_fallback_url
        // opens instead of the zxing intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://fallback.example/")), browser);
        go("intent://scan/#Intent;scheme=zxing;S.browser_fallback_url=https://fallback.example/;end");
        assertEquals("https://fallback.example/", next().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Pages on the home host stay in the WebView and other hosts open outside. A host listed
        // as internal stays inside, but an external listing of the same host wins.
        assertFalse(go("https://portal.example/p"));
        assertNull(next());
        assertTrue(go("https://other.example/x"));
        assertEquals("https://other.example/x", next().getDataString());
        AppConfig.internalHosts = new String[]{"ext.example"};
        assertFalse(go("https://ext.example/a"));
        AppConfig.externalHosts = new String[]{"ext.example"};
        assertTrue(go("https://ext.example/a"));
        assertEquals("https://ext.example/a", next().getDataString());

        // Custom tab links carry the cookies for that URL and a toolbar colour extra.
        AppConfig.customTabPrefixes = new String[]{"https://tab.example/"};
        CookieManager.getInstance().setCookie("https://tab.example/", "k=v");
        assertTrue(go("https://tab.example/x"));
        Intent tab = next();
        assertEquals("https://tab.example/x", tab.getDataString());
        assertEquals("k=v", tab.getStringExtra("android.webkit.CookieManager.COOKIE"));
        assertTrue(tab.hasExtra("android.support.customtabs.extra.TOOLBAR_COLOR"));

        // Links under these prefixes still load in the WebView, after the user agent string is
        // switched to one of two set values.
        AppConfig.chromeUserAgentPrefixes = new String[]{"https://new.example/"};
        AppConfig.legacyUserAgentPrefixes = new String[]{"https://old.example/"};
        assertTrue(go("https://new.example/a"));
        assertEquals("https://new.example/a", loaded());
        assertTrue(wv.getSettings().getUserAgentString().contains("Chrome/98"));
        assertTrue(go("https://old.example/a"));
        assertEquals("https://old.example/a", loaded());
        assertTrue(wv.getSettings().getUserAgentString().contains("Android 2.2"));

        // Going to the cookie-clearing URL drops the cookies, and the WebView is still left to
        // load the page.
        AppConfig.clearCookiesUrl = "https://portal.example/logout";
        CookieManager.getInstance().setCookie("https://portal.example/", "s=1");
        assertFalse(go("https://portal.example/logout"));
        assertNull(CookieManager.getInstance().getCookie("https://portal.example/"));
    }

    @Test
    public void afterEachPage() throws Exception {
        android.webkit.WebViewClient c = shadowOf(wv).getWebViewClient();
        // onPageStarted loads a script embedding the custom.css asset as Base64.
        c.onPageStarted(wv, "https://portal.example/p", null);
        assertTrue(loaded().contains(asset("custom.css")));
        // By default the last load after onPageFinished blocks link dragging; with allowLinkDrag
        // set, the last load instead carries custom.js.
        c.onPageFinished(wv, "https://portal.example/p");
        assertTrue(loaded().contains("draggable = false"));
        AppConfig.allowLinkDrag = true;
        c.onPageFinished(wv, "https://portal.example/p");
        assertTrue(loaded().contains(asset("custom.js")));
    }

    /**
     * Reads a named asset and encodes it as Base64 without line breaks, the form the tests look
     * for inside the loaded URL.
     */
    private String asset(String name) throws Exception {
        return android.util.Base64.encodeToString(app.getAssets().open(name).readAllBytes(),
                android.util.Base64.NO_WRAP);
    }
}
