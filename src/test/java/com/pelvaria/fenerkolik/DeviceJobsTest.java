/*
 * Tests MainActivity's device features under Robolectric by playing both the page and Android.
 * URLs go through the WebViewClient and page requests through the WebChromeClient, while
 * permission prompts, activity results, broadcasts and NFC intents are answered by hand. Each test
 * keeps one activity in shared fields, and got records every callback result in order, so a test
 * compares it with a single list. Static flags and Build.TAGS are put back after each test.
 */
package com.pelvaria.fenerkolik;

import static android.Manifest.permission.*;
import static android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES;
import static android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS;
import static android.webkit.PermissionRequest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.hardware.biometrics.BiometricManager;
import android.location.LocationManager;
import android.net.Uri;
import android.nfc.*;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.webkit.*;
import com.android.internal.view.menu.ContextMenuBuilder;
import java.io.*;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * W is the same origin as AppConfig.homeUrl. QR is the extra name the scanner result is put
     * under; qrCodeScanLoadsUrl passes only if it matches, character for character, the name the
     * activity reads.
     */
    static final String QR = "com.blikoon.qrcodescanner.got_qr_scan_relult", W = "https://portal.example/";
    /**
     * Saved when the test instance is built, so restore can undo the change rootedDeviceDialog
     * makes.
     */
    final String tags = Build.TAGS;
    MainActivity a;
    ShadowActivity sa;
    WebView wv;
    WebChromeClient chrome;
    List<Object> got = new ArrayList<>();
    /**
     * Records null for a cancelled choice and otherwise the URIs as a list, so assertions can
     * compare against List.of.
     */
    ValueCallback<Uri[]> files = v -> got.add(v == null ? null : Arrays.asList(v));

    @After
    public void restore() {
        // MainActivity's biometric flag is reset from the AppConfig value after startAfterSplash
        // turns it on.
        MainActivity.biometricEnabled = AppConfig.biometricEnabled;
        AppConfig.blockRootedDevices = false;
        ReflectionHelpers.setStaticField(Build.class, "TAGS", tags);
    }

    /**
     * Every start asks for the notification permission first; answering it here keeps it from
     * being the request that a test's own answer call takes.
     */
    void start(Intent intent) {
        a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        sa = shadowOf(a);
        wv = a.findViewById(R.id.webView);
        chrome = shadowOf(wv).getWebChromeClient();
        answer(false); // the notification permission asked at the start
    }

    // The user answers the pending permission request and Android hands the answer back
    String[] answer(boolean grant) {
        // Robolectric records a permission request as a started activity; if none is pending this
        // is null and the next line throws.
        var asked = sa.getNextStartedActivity();
        var names = asked.getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Granting in the application shadow makes later permission checks agree with the answer
        // given.
        if (grant) shadowOf(a.getApplication()).grantPermissions(names);
        int[] results = new int[names.length];
        // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED.
        Arrays.fill(results, grant ? 0 : -1);
        // The names and results go back to the activity as the system's reply, with RESULT_OK (-1)
        // as the result code.
        sa.receiveResult(asked, -1, new Intent().putExtra(EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // Returning the names lets a test assert which permissions were asked for.
        return names;
    }

    /**
     * Returns whether the app took the URL over instead of leaving it to the WebView; the looper
     * is idled so work the app posted has run before the caller checks.
     */
    boolean go(String url) {
        boolean handled = shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
        ShadowLooper.idleMainLooper();
        return handled;
    }

    /**
     * Presses the positive button of the newest alert dialog and runs whatever the press posted.
     */
    void clickDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    String loaded() {
        return shadowOf(wv).getLastLoadedUrl();
    }

    WebChromeClient.FileChooserParams accept(String type) {
        // Only the accept type varies; mode 0 is MODE_OPEN.
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return 0; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(type); }
        };
    }

    /**
     * grant records the first granted resource and deny records the word deny, so got shows how
     * each page request ended.
     */
    PermissionRequest pageAsks(String resource) {
        return new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(W); }
            public String[] getResources() { return new String[]{resource}; }
            public void grant(String[] r) { got.add(r[0]); }
            public void deny() { got.add("deny"); }
        };
    }

    /**
     * Registers an activity whose filter matches the action and, when given, the type, so implicit
     * intents resolve to it; startActivity only matches filters that include CATEGORY_DEFAULT.
     */
    void addApp(String name, String action, String type) throws Exception {
        var app = new ComponentName(name, name + ".A");
        var filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) filter.addDataType(type);
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    String lastDownload() { // its URL and headers
        ShadowDownloadManager dm = Shadow.extract(a.getSystemService(DownloadManager.class));
        var r = shadowOf(dm.getRequest(dm.getRequestCount() - 1));
        return r.getUri() + " " + r.getRequestHeaders();
    }

    void longPressImage(String url) { // and choose the menu's download
        // Makes the WebView report that an image at url was hit.
        shadowOf(wv).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        var menu = new ContextMenuBuilder(a);
        wv.createContextMenu(menu);
        // Chooses the item with id 1 from the menu the WebView builds, which the tests expect to
        // be the download.
        menu.performIdentifierAction(1, 0);
    }

    /**
     * Image input: with a camera app present and CAMERA granted, a chooser offers a document
     * picker plus photo and video capture. A result without data returns the written photo's file
     * URI, and a ClipData result returns all of its URIs in order.
     */
    @Test
    public void fileInputGetsCapturedPhotoOrChosenFiles() throws Exception {
        start(null);
        // The camera app must exist so that ACTION_IMAGE_CAPTURE resolves.
        addApp("cam", MediaStore.ACTION_IMAGE_CAPTURE, null);
        assertTrue(chrome.onShowFileChooser(wv, files, accept("image/*")));
        assertArrayEquals(new String[]{CAMERA}, answer(true));
        Intent chooser = sa.getNextStartedActivity();
        var picker = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        var captures = (Intent[]) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // The photo's output URI uses the app's provider authority.
        Uri photo = captures[0].getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.pelvaria.fenerkolik.provider", photo.getAuthority());
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, captures[1].getAction());
        new FileOutputStream(photo.getPath()).write(1); // the camera took the photo
        // Request code 1 with RESULT_OK and no data stands for a camera result, so the photo
        // file's URI is delivered.
        a.onActivityResult(1, -1, null);
        assertEquals(List.of(Uri.parse("file:" + photo.getPath())), got.get(0));

        chrome.onShowFileChooser(wv, files, accept("image/*"));
        Uri d1 = Uri.parse("content://d/1"), d2 = Uri.parse("content://d/2");
        // Two ClipData items stand for a multiple selection, and both must come back in the same
        // order.
        ClipData two = ClipData.newRawUri(null, d1);
        two.addItem(new ClipData.Item(d2));
        Intent chosen = new Intent();
        chosen.setClipData(two);
        a.onActivityResult(1, -1, chosen);
        assertEquals(List.of(d1, d2), got.get(1));
    }

    /**
     * CAMERA is granted beforehand, so no permission request is pending. Audio input starts
     * request 5678 and delivers its data URI, and a cancelled image choice (result 0) delivers
     * null.
     */
    @Test
    public void audioInputAndCancelledChoice() {
        start(null);
        shadowOf(a.getApplication()).grantPermissions(CAMERA);
        chrome.onShowFileChooser(wv, files, accept("audio/*"));
        var audio = sa.getNextStartedActivityForResult();
        assertEquals(5678, audio.requestCode);
        assertEquals("audio/*", audio.intent.getAction());
        Uri clip = Uri.parse("content://a/1");
        a.onActivityResult(5678, -1, new Intent().setData(clip));
        chrome.onShowFileChooser(wv, files, accept("image/*"));
        a.onActivityResult(1, 0, null);
        assertEquals(Arrays.asList(List.of(clip), null), got);
    }

    // The download service's answer for a finished calendar file (Robolectric's has no media type)
    @Implements(DownloadManager.class)
    public static class CalendarDownloaded extends ShadowDownloadManager {
        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            // Every query, whatever download it asks about, answers this one successful row; the
            // column names match DownloadManager's COLUMN_STATUS, COLUMN_LOCAL_URI and
            // COLUMN_MEDIA_TYPE.
            var done = new MatrixCursor(new String[]{"status", "local_uri", "media_type"});
            done.addRow(new Object[]{DownloadManager.STATUS_SUCCESSFUL, "file:///sdcard/Download/e.ics", "text/calendar"});
            return done;
        }
    }

    /**
     * A .pdf link is taken over and downloaded with the page's cookie. A finished .ics download
     * opens once, in the app registered for text/calendar, through a content URI of the app's
     * provider.
     */
    @Test
    @Config(shadows = CalendarDownloaded.class)
    public void downloadLinkAndCalendarFile() throws Exception {
        start(null);
        CookieManager.getInstance().setCookie(W, "sid=7");
        assertTrue(go(W + "docs/plan.pdf"));
        // The request's headers must carry the cookie set for W.
        assertEquals(W + "docs/plan.pdf [Pair{Cookie sid=7}]", lastDownload());
        addApp("cal", Intent.ACTION_VIEW, "text/calendar");
        go(W + "e.ics");
        // Any download id would do here, since the shadow answers the same row for every query.
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        ShadowLooper.idleMainLooper();
        var open = sa.getNextStartedActivity();
        assertEquals("cal.A", open.getComponent().getClassName());
        // The provider URI keeps the downloaded file's local path.
        assertEquals("content://com.pelvaria.fenerkolik.provider/sdcard/Download/e.ics", open.getDataString());
        assertNull(sa.getNextStartedActivity()); // opened once, however many downloads ran
    }

    @Test
    public void dataUrlAndImageDownloads() throws Exception {
        start(null);
        go("data:application/pdf;base64,JVBERi0=");
        Intent view = sa.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        var saved = new File(view.getData().getPath());
        // The saved bytes must equal the decoded payload of the data URL.
        assertEquals("%PDF-", new String(Files.readAllBytes(saved.toPath())));
        go("savethisimage://?url=" + W + "i.jpg");
        assertEquals(W + "i.jpg []", lastDownload());
        longPressImage(W + "p.png");
        assertEquals(W + "p.png []", lastDownload());
        longPressImage("blob");
        assertEquals("Sorry...something went wrong.", ShadowToast.getTextOfLatestToast());
        assertEquals(W + "p.png []", lastDownload());
    }

    /**
     * Geolocation asks for fine and coarse location and camera capture asks for CAMERA. A denied
     * microphone denies the page's request and is followed by a dialog whose button opens the
     * app's details settings.
     */
    @Test
    public void pagePermissionsAndDeniedDialog() {
        start(null);
        assertEquals(POST_NOTIFICATIONS, sa.getLastRequestedPermission().requestedPermissions[0]);
        chrome.onGeolocationPermissionsShowPrompt(W, (origin, allow, retain) -> got.add(origin + allow));
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, answer(true));
        chrome.onPermissionRequest(pageAsks(RESOURCE_VIDEO_CAPTURE));
        answer(true);
        chrome.onPermissionRequest(pageAsks(RESOURCE_AUDIO_CAPTURE));
        assertArrayEquals(new String[]{RECORD_AUDIO}, answer(false));
        // The order of got is: the geolocation callback's origin with true, then the granted
        // camera resource, then the denial.
        assertEquals(List.of(W + true, RESOURCE_VIDEO_CAPTURE, "deny"), got);
        clickDialog();
        var settings = sa.getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.pelvaria.fenerkolik", settings.getDataString());
    }

    /**
     * A denied location prompt calls back false; when Android wants a rationale for CAMERA, the
     * app shows a dialog about the camera instead.
     */
    @Test
    public void deniedLocationAndCameraDeniedBefore() {
        start(null);
        chrome.onGeolocationPermissionsShowPrompt(W, (origin, allow, retain) -> got.add(allow));
        answer(false);
        assertEquals(List.of(false), got);
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        chrome.onPermissionRequest(pageAsks(RESOURCE_VIDEO_CAPTURE));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("camera"));
    }

    @Test
    public void qrCodeScanLoadsUrl() {
        start(null);
        assertTrue(go("qrcode://"));
        assertArrayEquals(new String[]{CAMERA}, answer(true));
        // The scanner runs as an activity for result, and its answer carries the scanned text
        // under QR.
        var scan = sa.getNextStartedActivityForResult().intent;
        assertEquals("com.blikoon.qrcodescanner.QrCodeActivity", scan.getComponent().getClassName());
        sa.receiveResult(scan, -1, new Intent().putExtra(QR, W + "s"));
        assertEquals(W + "s", loaded());
        go("qrcode://"); // permission granted now: scans at once; a text that is no URL is not loaded
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, -1, new Intent().putExtra(QR, "hello"));
        assertEquals(W + "s", loaded());
    }

    /**
     * Builds an NDEF discovery intent holding one text record with the given text.
     */
    Intent ndef(String text) {
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new NdefMessage[]{new NdefMessage(NdefRecord.createTextRecord("en-US", text))});
    }

    @Test
    public void nfcReadAndWrite() {
        start(null);
        String home = loaded();
        a.onNewIntent(ndef("x")); // the page did not ask
        assertEquals(home, loaded());
        go("readnfc://");
        a.onNewIntent(ndef("Hi tag"));
        assertEquals("javascript: readNFCResult(\"Hi tag\");", loaded());

        go("writenfc://?text=Hello");
        // Each write is recorded from ndefWrite's second argument, so the test can inspect the
        // record that was written.
        var service = (INfcTag) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{INfcTag.class},
                (p, m, args) -> { // the NFC service: every call succeeds
                    if (m.getName().equals("ndefWrite")) got.add(((NdefMessage) args[1]).getRecords()[0]);
                    return m.getReturnType() == int.class ? 0 : true;
                });
        var tag = new Tag(new byte[]{1}, new int[]{6}, new Bundle[]{new Bundle()}, 1, 0, service);
        tag.setConnectedTechnology(6); // what connect() does; Robolectric's connect() leaves it out
        var found = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        a.onNewIntent(found);
        // Only payloads are compared, against a text record with the language code en.
        assertArrayEquals(NdefRecord.createTextRecord("en", "Hello").getPayload(), ((NdefRecord) got.get(0)).getPayload());
        go("writenfc://?text=VCARD_FN:Jo");
        a.onNewIntent(found);
        var card = (NdefRecord) got.get(1);
        assertEquals("text/vcard", card.toMimeType());
        assertEquals("BEGIN:VCARD\nFN:Jo\nEND:VCARD", new String(card.getPayload()));
    }

    @Test
    public void backgroundLocationService() {
        start(null);
        shadowOf(a.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        go("backgroundlocationon://");
        var started = sa.getNextStartedService();
        assertEquals(BackgroundLocationService.class.getName(), started.getComponent().getClassName());
        // The service is driven by hand with the intent that was started, so its onStartCommand
        // runs.
        var service = Robolectric.buildService(BackgroundLocationService.class, started).create().startCommand(0, 1);
        var location = shadowOf(a.getSystemService(LocationManager.class));
        assertEquals(1, location.getLocationUpdateListeners().size());
        go("backgroundlocationoff://");
        assertEquals(started.getComponent(), sa.getNextStoppedService().getComponent());
        service.destroy();
        assertTrue(location.getLocationUpdateListeners().isEmpty());
    }

    /**
     * Turns the biometric lock on, sets whether the device can authenticate, and starts
     * MainActivity with the intent the splash forwards.
     */
    void startAfterSplash(boolean canAuthenticate) {
        MainActivity.biometricEnabled = true;
        Shadow.<ShadowBiometricManager>extract(RuntimeEnvironment.getApplication()
                .getSystemService(BiometricManager.class)).setCanAuthenticate(canAuthenticate);
        start(shadowOf(Robolectric.buildActivity(SplashScreen.class).setup().get()).getNextStartedActivity());
    }

    /**
     * The first error, answered with retry, keeps the activity open; the second error finishes it.
     */
    @Test
    public void biometricRestoreThenLockout() {
        startAfterSplash(true);
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(2, "unable");
        ShadowLooper.idleMainLooper();
        clickDialog(); // retry
        assertFalse(a.isFinishing());
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(5, "cancelled");
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
    }

    /**
     * When the device cannot authenticate, a toast says so and the WebView stays hidden.
     */
    @Test
    public void biometricUnavailable() {
        startAfterSplash(false); // the app's exit 3 s later is never reached: the clock stays
        assertEquals("Unable to enable biometric authentication", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, wv.getVisibility());
    }

    /**
     * With blocking on and test-keys in Build.TAGS, a Security Error dialog appears, and
     * confirming it finishes the activity.
     */
    @Test
    public void rootedDeviceDialog() {
        AppConfig.blockRootedDevices = true;
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys,test-keys");
        start(null);
        assertEquals("Security Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        clickDialog();
        assertTrue(a.isFinishing());
    }
}
