/*
 * Hosts one web app inside a CustomWebView and connects it to the device. The page asks for native
 * actions by navigating to custom-scheme URLs (haptics, NFC, billing, sharing, bar colors,
 * screenshots, local notifications), and two WebViewClient layers catch these before anything
 * loads. onCreate sets up the web view, ad banners and interstitials, the billing client, push
 * callbacks and deep links, then loads the start page when online or a bundled offline page
 * otherwise, and starts a reconnect timer. The callbacks share several flags: pageLoading, driven
 * by the chrome client's progress, decides whether link routing runs at all, and isPaused with
 * lastStateChangeTime let the push handler decide whether to relaunch the activity. Pending
 * callbacks for uploads, geolocation and WebRTC wait in fields until a permission or activity
 * result arrives. Results go back to the page by loading javascript: URLs that set globals or call
 * page functions.
 */
package com.pelvaria.fenerkolik;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.StrictMode;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.Purchase;
import com.blikoon.qrcodescanner.QrCodeActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.H1_2;
import com.onesignal.Z0_2;
import com.onesignal.n1_2;
import com.onesignal.o1_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements n1_2 and m0.k_2. The billing builder in onCreate receives this activity through
 * d(this), and e() below handles the purchase results that come back.
 */
public class MainActivity extends AppCompatActivity implements n1_2, m0.k_2 {

    /**
     * Intent extra key. When it is true in the current intent, the next resume skips the biometric
     * prompt once and the extra is then removed.
     */
    public static String skipBiometricExtra = "skipBiometric";
    /**
     * Read by the banner listener to show or hide the banner, and by onCreate to decide whether
     * the Facebook interstitial is loaded.
     */
    public static boolean adsDisabled;
    /**
     * Static handle to the latest created activity. saveBitmapToGallery takes its ContentResolver
     * from here, so onCreate must have set it before a screenshot is saved.
     */
    public static Context currentContext;
    /**
     * Copied from AppConfig once, when the class is initialized. Later changes to
     * AppConfig.biometricEnabled are not seen through this field.
     */
    public static boolean biometricEnabled = AppConfig.biometricEnabled;
    /**
     * Wall-clock milliseconds of the last onResume or onPause. The push-open handler subtracts it
     * from the current time to see how long the app has been in its current state.
     */
    static long lastStateChangeTime = 0L;
    /**
     * True between onPause and onResume. It is static, so the push callback can read it without
     * holding an activity reference.
     */
    static boolean isPaused = false;
    /**
     * Records whether a main load started while online. The reconnect timer sets it to true and
     * cancels itself once connectivity is back.
     */
    private static boolean isConnected = false;
    public static boolean permissionsRequested = false;
    /**
     * Storage permission pair that requestStoragePermission always asks for, using request code 1.
     */
    private static String[] storagePermissions = new String[]
            {
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"
            };

    /**
     * Last tag delivered by an NFC discovery intent. onNewIntent writes nfcWriteText into it while
     * write mode is on.
     */
    private Tag nfcTag;
    private Runnable cookieSyncRunnable;
    /**
     * Window brightness saved by keepScreenAwake, so that resetBrightness can restore it.
     */
    private float savedBrightness;
    private CustomWebView webView;
    /**
     * Upload callback answered for activity result code 100. The file chooser in this class uses
     * uploadCallback instead.
     */
    public ValueCallback filePathCallback;
    private WebView popupWebView;
    private AlertDialog restoreDialog;
    private SharedPreferences prefs;
    private SharedPreferences settingsPrefs;
    private Handler notificationHandler;
    private RelativeLayout popupContainer;
    private RelativeLayout popupLayout;
    private String geolocationOrigin;
    private View offlineView;
    private GeolocationPermissions.Callback geolocationCallback;
    private AdView adView;
    /**
     * File-chooser request kept while its permissions are being asked for. It is relaunched when
     * the FILE_CHOOSER_REQUEST_CODE result comes back fully granted.
     */
    WebChromeClient.FileChooserParams pendingFileChooserParams;
    private com.facebook.ads.AdView facebookAdView;
    q1.a_2 adMobInterstitial;
    InterstitialAd facebookInterstitial;
    private x1.c_2 rewardedAd;
    SwipeRefreshLayout swipeRefreshLayout;
    public ProgressBar progressBar;
    /**
     * Start URL taken from an http/https deep link or a push extra. loadMainUrl prefers it over
     * the home URL whenever it is non-empty.
     */
    private String deepLinkUrl;
    private BroadcastReceiver downloadReceiver;
    private com.android.billingclient.api.a_2 billingClient;
    /**
     * file: URI string of the temporary photo target. onActivityResult checks the file's size to
     * tell whether the camera wrote anything into it.
     */
    private String cameraPhotoPath;
    private String cameraVideoPath;
    /**
     * WebView upload callback waiting for a chooser result (codes 1 and 5678). It must be answered
     * once and then cleared before another chooser can use it.
     */
    private ValueCallback uploadCallback;
    /**
     * Host of the URL most recently parsed by BaseWebViewClient routing or isExternalUrl. The
     * host-based checks at the end of routing read this field.
     */
    public String currentHost;
    private FrameLayout adContainer;
    private NfcAdapter nfcAdapter;
    private PendingIntent nfcPendingIntent;
    private IntentFilter[] nfcIntentFilters;

    /**
     * Request code that sends the location permission result back to the stored geolocation
     * callback.
     */
    public final int LOCATION_REQUEST_CODE = 5454;
    /**
     * Checked by onBackPressed before it walks web history. MainWebViewClient resets it to false
     * on every URL it intercepts.
     */
    private boolean navigationBlocked = false;
    /**
     * Request code for the camera and storage permissions that onShowFileChooser asks for.
     */
    public final int FILE_CHOOSER_REQUEST_CODE = 354;
    /**
     * Set back to 0 by showInterstitialAd after an interstitial is shown.
     */
    int adShowCounter = -1;
    int tapCount = 0;
    /**
     * Set from the saved disable-ads marker, or from an in-app URL that contains "disableadmob".
     * The purchase success paths then tear down the banner and save the marker.
     */
    private boolean adsRemoved = false;
    /**
     * Chosen per in-app URL. When true, purchase updates are consumed instead of acknowledged.
     */
    private boolean consumablePurchase = false;
    /**
     * Pages loaded after a purchase succeeds, or after a purchase result with code 1.
     * handleAppPurchase parses both from the in-app URL.
     */
    private String purchaseSuccessUrl = "";
    private String purchaseExpiredUrl = "";
    private boolean loadingStarted = false;
    private boolean openedFromPush = false;
    /**
     * Cleared by checkAppValidity when the verification reply contains its second marker. From
     * then on, in-app URLs only show a failure toast.
     */
    private boolean inAppPurchasesAllowed = true;
    public String androidId = "";
    private String pendingMessage = "";
    /**
     * True from a progress report until progress reaches 100. While it is true, both web view
     * clients skip their link routing and let the WebView follow the URL itself.
     */
    private boolean pageLoading = false;
    private boolean notificationPermissionDenied = false;
    private boolean nfcEnabled = false;
    private boolean nfcReadMode = false;
    private boolean nfcWriteMode = false;
    private String nfcWriteText = "";
    private boolean cookiesSynced = false;
    private final Handler cookieSyncHandler = new Handler();
    private boolean cookieSyncRunning = false;
    private boolean cookieSyncEnabled = false;
    /**
     * True while keepScreenAwake holds full brightness. It stops a second call from saving the
     * already-raised brightness as the value to restore.
     */
    private boolean brightnessOverridden = false;
    private boolean scanningMode = false;

    /**
     * Launcher for the notification permission. Its result only records a denial in the flag, and
     * the grant handler it calls has an empty body.
     */
    private final ActivityResultLauncher<String> notificationPermissionLauncher = registerForActivityResult(
            new e.c_2(),
            isGranted -> {
                if (isGranted) {
                    onNotificationPermissionGranted();
                } else {
                    if (!notificationPermissionDenied) {
                        notificationPermissionDenied = true;
                    }
                }
            });

    /**
     * Acknowledge callback used by handlePurchase. Its result is ignored.
     */
    m0.b_2 acknowledgeListener = billingResult -> {
    };
    /**
     * Polls connectivity every 5 s when onCreate started offline. Once cancelled, a
     * java.util.Timer accepts no new tasks.
     */
    Timer reconnectTimer = new Timer();
    /**
     * WebRTC permission request from the page. It is kept until the matching Android permission
     * result (code 846) grants or denies it.
     */
    private PermissionRequest pendingPermissionRequest = null;

    /**
     * Runs setup in a fixed order: preferences and ad flags, window styling, then the layout, so
     * every findViewById after setContentView finds its view. The web view's clients and settings
     * are all set before the first load. That load picks the deep link or the home page when
     * online, and the bundled offline page otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must run first, because saveBitmapToGallery reads this static context.
        currentContext = this;

        androidId = Settings.System.getString(super.getContentResolver(), Settings.Secure.ANDROID_ID);
        prefs = PreferenceManager.getDefaultSharedPreferences(this); // get shared preferences
        settingsPrefs = PreferenceManager.getDefaultSharedPreferences(this); // get shared preferences

        cookieSyncRunning = false;

        SharedPreferences adPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Every purchase path that removes ads writes the "removed" marker, so a past purchase
        // keeps the banner off on later launches.
        if ("removed".equals(adPrefs.getString("disableAdMobDone", "default"))) {
            adsRemoved = true;
        }

        if (AppConfig.rewardedAdsEnabled) {
            loadRewardedAd();
        }

        // The error dialog is only shown here. onCreate carries on with setup, and the activity
        // ends only when the user presses Exit.
        if (isDeviceRooted() && AppConfig.blockRootedDevices) {
            showRootedDeviceError();
        }

        // dark status bar text
        if (AppConfig.lightStatusBar) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // The window starts without keep-screen-on; keepScreenAwake adds the flag only when the
        // page asks for it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        // On API 28+ content may draw into the display cutout. A 24x24 bitmap filled with
        // colorPrimary becomes the window background, so the cutout area shows that color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(getResources().getColor(R.color.colorPrimary));
            BitmapDrawable colorDrawable = new BitmapDrawable(getResources(), bitmap);
            getWindow().setBackgroundDrawable(colorDrawable);
        }

        setContentView(R.layout.activity_main);

        // Asked with request code 11, for which onRequestPermissionsResult returns before doing
        // anything.
        requestNotificationPermission(this);

        // The Google ads stack is initialized only when Facebook ads are not selected.
        if (!AppConfig.useFacebookAds) {
            initAds();
        }

        // NFC setup waits for the permission result (code 9541) when the permission is not yet
        // held, and runs at once otherwise.
        if (nfcEnabled) {
            int nfcPermissionStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.NFC);
            // If don't have permission so prompt the user.
            if (nfcPermissionStatus != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.NFC}, 9541);
            } else {
                initNfc();
            }
        }

        RelativeLayout mainLayout = findViewById(R.id.mainLayout);

        // Init addViewGroup
        adContainer = findViewById(R.id.adContainer);

        // Allows every operation on the main thread, so disk and network work done there is not
        // flagged by StrictMode.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);

        // The billing client is built with this activity passed to d(), and purchase results
        // arrive in e(). BillingSetupListener is attached right after building.
        billingClient = com.android.billingclient.api.a_2.f(this)
                .d(this)
                .b()
                .a();
        billingClient.k(new BillingSetupListener(this));

        // Check if opened via DeepLink or app link

        Intent intent = getIntent();

        if (intent != null && intent.getData() != null) {
            if (intent.getData().getScheme().equals("http") || intent.getData().getScheme().equals("https")) {
                Uri deepDatalink = intent.getData();
                String baseUrl = deepDatalink.getScheme() + "://" + deepDatalink.getHost() + deepDatalink.getPath();

                String query = deepDatalink.getQuery();
                if (query != null && !query.isEmpty()) {
                    deepLinkUrl = baseUrl + "?" + query;
                } else {
                    deepLinkUrl = baseUrl;
                }
            }
        }

        // get intent if app opened from push
        if (intent != null) {
            // A non-empty ONESIGNAL_URL extra wins over the deep link, because it is assigned
            // after it.
            Bundle extras = getIntent().getExtras();
            String pushUrl = null;

            if (extras != null) {
                pushUrl = extras.getString("ONESIGNAL_URL");
            }
            if ((pushUrl != null) && !(pushUrl.equalsIgnoreCase(""))) {
                openedFromPush = true;
                deepLinkUrl = pushUrl;
            } else {
                openedFromPush = false;
            }
        }
        H1_2.z(this);
        // The value from the callback's b() is loaded into the main web view.
        H1_2.I1(action -> {
            webView.loadUrl(action.b());
        });

        // Push-open handler. A "url" entry in the attached JSON is loaded through loadAppLink.
        // Without it, the message text from g() is opened as a link in an external app.
        H1_2.M1(new H1_2.z_2() {
            @Override
            public void a(Z0_2 openResult) {
                openResult.d().a();
                String title = openResult.e().m();

                if (title != null) {
                    if (DebugConfig.logsEnabled) {
                        Log.d("RESULTTITLE", title);
                    }
                }
                JSONObject jsonObj = openResult.e().d();
                String targetURL = null;
                if (jsonObj != null) {
                    // A "trigger" value in the payload is passed to H1_2.A under the key
                    // "trigger".
                    String trigger = jsonObj.optString("trigger", null);
                    if (trigger != null)
                        H1_2.A("trigger", trigger);
                }

                String msg = openResult.e().g();
                if (jsonObj != null) {
                    if (jsonObj.has("url")) {
                        try {
                            targetURL = jsonObj.getString("url");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (targetURL != null) {
                    loadAppLink(targetURL);
                } else if (msg != null) {
                    openInBrowser(msg);
                }
                // Relaunches the activity when it has been paused for at least 3 whole seconds.
                // Example: paused at t=1000 ms and opened at t=5500 ms gives 4500 ms, which is 4
                // s, so postNotification runs. A shorter pause leaves the in-app load above as the
                // only effect.
                long timeElapsed = (Calendar.getInstance().getTimeInMillis() - lastStateChangeTime);
                long elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(timeElapsed);

                if (isPaused && elapsedSeconds >= 3) {
                    postNotification(msg, targetURL);
                }
            }
        });

        // Runs only on a fresh start, not when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            AppUtils.initialize(this);
        }

        // Setup AdView and AdRequest
        adView = findViewById(R.id.adView);
        // The Facebook banner is only created here. It is attached below only when ads have not
        // been removed.
        if (AppConfig.useFacebookAds) {
            if (DebugConfig.logsEnabled)
                Log.d(">>>>>>>>>>>", "attempting to create ad");
            facebookAdView = new com.facebook.ads.AdView(this, getString(R.string.facebook_banner_id),
                    AdSize.BANNER_HEIGHT_50);
        }

        // The same ad request object is used for the Google banner below.
        f1.f_2 adRequest = new f1.f_2.a_2().c();
        Boolean debugLogs = DebugConfig.logsEnabled;
        // The purchase-code check runs only when debug logging is on.
        if (debugLogs) {
            checkAppValidity("YOUR_PURCHASE_CODE");
        }

        // check if ads should be displayed
        if (!adsRemoved) {
            // With Facebook ads the banner replaces the container's children. Otherwise the Google
            // banner's listener checks adsDisabled again on each callback and shows or hides both
            // the banner and its container.
            if (AppConfig.useFacebookAds) {
                adContainer.removeAllViews();
                adContainer.addView(facebookAdView);
                adContainer.setVisibility(View.VISIBLE);
                facebookAdView.loadAd();
            } else {
                adView.b(adRequest);
                adContainer.setVisibility(View.VISIBLE);
                adView.setAdListener(new f1.c_2() {
                    @Override
                    public void d() {

                    }

                    @Override
                    public void h() {
                        if (!adsDisabled) {
                            adView.setVisibility(View.VISIBLE);
                            adContainer.setVisibility(View.VISIBLE);
                        } else {
                            adView.setVisibility(View.GONE);
                            adContainer.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void o() {
                        if (!adsDisabled) {
                            adView.setVisibility(View.VISIBLE);
                            adContainer.setVisibility(View.VISIBLE);
                        } else {
                            adView.setVisibility(View.GONE);
                            adContainer.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } else {
            // A recorded ad removal hides both views, and no banner request is made.
            adView.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        }

        // Load FB Interstitial if enabled
        if (!adsDisabled && AppConfig.useFacebookAds) {
            // The interstitial is only loaded here. showInterstitialAd displays it after a page
            // finishes, once isAdLoaded() is true.
            facebookInterstitial = new InterstitialAd(this, getString(R.string.facebook_interstitial_id));
            InterstitialAdListener listener = new InterstitialAdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                    if (DebugConfig.logsEnabled) {
                        Log.d(">>>>>>>>>>>", "Interstitial ad clicked!");
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (DebugConfig.logsEnabled) {
                        Log.d(">>>>>>>>>>>", "Interstitial ad is loaded and ready to be displayed!");
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    if (DebugConfig.logsEnabled) {
                        Log.d(">>>>>>>>>>>", "Interstitial ad failed to load: " + adError.getErrorMessage());
                    }
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    if (DebugConfig.logsEnabled) {
                        Log.d(">>>>>>>>>>>", "Interstitial ad dismissed.");
                    }
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    if (DebugConfig.logsEnabled) {
                        Log.d(">>>>>>>>>>>", "Interstitial ad displayed.");
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    if (DebugConfig.logsEnabled) {
                        Log.d(">>>>>>>>>>>", "Interstitial ad impression logged!");
                    }
                }
            };

            facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(listener).build_2());
        }

        // Set and Init WebView
        webView = findViewById(R.id.webView);

        // Initialise Popup WebView
        popupContainer = findViewById(R.id.popupContainer);
        popupLayout = findViewById(R.id.popupLayout);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Allow Autoplay for Videos
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // CustomWebView receives the detector, and GestureListener turns edge flings into history
        // navigation.
        webView.setGestureDetector(new GestureDetector(new GestureListener()));
        if (debugLogs) {
            WebView.setWebContentsDebuggingEnabled(true);
        } else {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        swipeRefreshLayout = findViewById(R.id.swipeRefresh);
        // Pull-to-refresh reloads the page and clears the refresh indicator at once, without
        // waiting for the page to finish.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        offlineView = findViewById(R.id.offlineLayout);
        tintLoadingBackground();

        // This color shows behind the web view while it is hidden during retries and reconnects.
        View content = findViewById(android.R.id.content);
        content.setBackgroundColor(getResources().getColor(R.color.backgroundColor));

        // Spinner drawable color fix
        progressBar = findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.spinnerColor), PorterDuff.Mode.MULTIPLY);

        // Retry hides the web view until progress reaches 100 again. While offline, loadMainUrl
        // returns early, so the offline view stays up.
        findViewById(R.id.retryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("Try again!");
                webView.setVisibility(View.GONE);
                loadMainUrl();
            }
        });
        // set WebViewClient
        webView.setWebViewClient(new MainWebViewClient());
        // use popup webview for creating new windows
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setUseWideViewPort(true);
        String appName;
        // The app label is passed to the chrome client. If the label can't be loaded, the web
        // view's current title is used instead.
        try {
            appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
        } catch (Exception e) {
            appName = webView.getTitle();
        }
        // set WebChromeClient
        webView.setWebChromeClient(new MainChromeClient(this, appName, this));

        // Every WebView download goes through downloadFile, and an exception from it becomes a
        // toast.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            try {
                downloadFile(url);
            } catch (Exception ex) {
                showToast("No activity to handle the downloaded file.");
            }
        });

        // Assign Long Click
        registerForContextMenu(webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(true);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // enable third-party cookies
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        // Pages loaded from file: URLs, such as the bundled offline page, can't read other files
        // or other origins, while direct file and content access stays on.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);

        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);

        // HTTP subresources are never loaded into HTTPS pages.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // Orientation is portrait in every branch. Only API 26 (O) with a mobile user agent gets
        // USER_PORTRAIT, which also allows reverse portrait when the user's rotation setting
        // permits it.
        if (webSettings.getUserAgentString().contains("Mobile")) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Load Main Page URL, or the offline page without a connection
        if (isNetworkAvailable()) {
            // isConnected is set only on the online path. On the offline path it stays false, so
            // the reconnect timer below is started.
            loadMainUrl();
            isConnected = true;
        } else {
            // load offline webpage hosting screen
            loadPageUrl("file:///android_asset/local-html/index.html");
        }

        // Runtime permissions are asked 1 s after start with code 10, whose result goes through
        // the explainer dialogs in onRequestPermissionsResult.
        Handler handlerAsync = new Handler(Looper.getMainLooper()); // this will create the handler associated with the main looper i.e., UI thread
        handlerAsync.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestRuntimePermissions();
            }
        }, 1000);

        // Use timer for reconnects. When the timer triggers, this will check internet and load the URL accordingly.
        if (!isConnected)
            startReconnectTimer();
        // An "openURL" extra, placed there by postNotification, is opened in an external app
        // rather than in the web view.
        if (getIntent().getExtras() != null) {
            String externalUrl = getIntent().getExtras().getString("openURL");
            if (externalUrl != null) {
                openInBrowser(externalUrl);
            }
        }
    }

    /**
     * Parses a push.send URL and posts a local notification after a delay. The text between the
     * first and second '=' must be a whole number of seconds. After "msg!" come the message, the
     * title and an optional URL, joined by "&!#". Example: push.send=10=msg!Hi%20there&!#News
     * gives a 10 s delay, message "Hi there", title "News" and no URL. A delay that is not a
     * number throws NumberFormatException, and a missing title throws
     * ArrayIndexOutOfBoundsException.
     */
    private void scheduleLocalNotification(String url) {
        int delaySeconds = Integer.parseInt(url.split("=")[1]);
        String[] parts = url.substring(url.indexOf("msg!") + 4, url.length()).split("&!#");
        // %20 is replaced before URLDecoder runs, and URLDecoder then also turns '+' into a space.
        String message = parts[0].replaceAll("%20", " ");
        String title = parts[1].replaceAll("%20", " ");
        try {
            message = URLDecoder.decode(message, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            title = URLDecoder.decode(title, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Notification notification = buildNotification(title, message, parts.length > 2 ? parts[2].replaceAll("%20", " ") : null).build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The handler is kept so that cancelDelayedNotification can drop the pending post.
        // Notification id 0 means a later notification replaces an earlier one that is still
        // showing.
        notificationHandler = new Handler();
        notificationHandler.postDelayed(() -> {
            notificationManager.notify(0, notification);
            notificationHandler = null;
        }, delaySeconds * 1000);
    }

    /**
     * Polls every 5 s, starting now, and does its work on the UI thread. While offline it shows
     * the offline view and hides the web view; the loadMainUrl call then returns early because
     * there is no network. The first poll that finds a network while isConnected is false loads
     * the main URL, marks the app connected and cancels the timer for good.
     */
    private void startReconnectTimer() {
        class ReconnectTask extends TimerTask {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isNetworkAvailable()) {
                            isConnected = false;
                            offlineView.setVisibility(View.VISIBLE);
                            System.out.println("attempting reconnect");
                            webView.setVisibility(View.GONE);
                            loadMainUrl();
                            if (DebugConfig.logsEnabled) {
                                Log.d("", "reconnect");
                            }
                        } else if (!isConnected) {
                            if (DebugConfig.logsEnabled) {
                                Log.d("", "connected");
                            }
                            System.out.println("Try again!");
                            webView.setVisibility(View.GONE);
                            loadMainUrl();
                            isConnected = true;
                            if (reconnectTimer != null) {
                                reconnectTimer.cancel();
                            }
                        }
                    }
                });
            }
        }
        reconnectTimer.schedule(new ReconnectTask(), 0L, 5000L);
    }

    /**
     * Darkens the offline view's background with AppConfig.loadingBackgroundColor.
     * Color.parseColor throws IllegalArgumentException on a malformed color string.
     */
    private void tintLoadingBackground() {
        offlineView.getBackground().setColorFilter(Color.parseColor(AppConfig.loadingBackgroundColor), PorterDuff.Mode.DARKEN);
    }

    private String sanitizeUrl(String unsafe) {
        unsafe = unsafe.replaceAll("[^-%=&|?_.a-zA-Z\\d/:]", "");
        unsafe = addCspParameter(unsafe);
        return unsafe;
    }

    /**
     * Creates an empty, uniquely named JPEG in the cache directory for the camera to write into.
     * It returns null when the cache directory is missing and can't be created. createTempFile
     * adds random characters after the timestamp prefix, so two calls in the same second don't
     * collide.
     */
    private File createImageFile() throws IOException {
        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File cacheDir = getCacheDir();
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            if (DebugConfig.logsEnabled) {
                Log.d(">>>>>>>>>>>", "Oops! Failed create WebView directory");
            }
            return null;
        }
        return File.createTempFile(imageFileName, ".jpg", cacheDir);
    }

    /**
     * Video counterpart of createImageFile, producing an .mp4 target in the cache directory with
     * the same null rule.
     */
    private File createVideoFile() throws IOException {
        String videoFileName = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File cacheDir = getCacheDir();
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            if (DebugConfig.logsEnabled) {
                Log.d(">>>>>>>>>>>", "Oops! Failed create WebView directory");
            }
            return null;
        }
        return File.createTempFile(videoFileName, ".mp4", cacheDir);
    }

    /**
     * Shows at most one interstitial per call. The AdMob one is preferred and dropped after
     * showing, so each loaded AdMob ad is shown once; otherwise a loaded Facebook interstitial is
     * shown. onPageFinished calls this, so any finished page can show an ad.
     */
    private void showInterstitialAd() {
        if (adMobInterstitial != null) {
            adMobInterstitial.e(this);
            adMobInterstitial = null;
            adShowCounter = 0;
            return;
        }
        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
            adShowCounter = 0;
        }
    }

    /**
     * NotificationManager accepts the same channel id again and only updates its name and
     * description, so buildNotification can call this on every notification.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getString(R.string.notification_channel_name);
            String description = getString(R.string.notification_channel_description);
            NotificationChannel channel = new NotificationChannel(getString(R.string.notification_channel_id), name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    /**
     * Maps a permission to the word inserted into permission_denied_message; unknown permissions
     * give an empty word. The dialog can't be cancelled. Its only button opens this app's system
     * settings page, kept out of history and the recents list.
     */
    private void showPermissionDeniedDialog(String permission) {
        String permissionType;
        switch (permission) {
            case "android.permission.ACCESS_FINE_LOCATION":
            case "android.permission.ACCESS_COARSE_LOCATION":
                permissionType = "location";
                break;
            case "android.permission.READ_EXTERNAL_STORAGE":
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                permissionType = "storage";
                break;
            case "android.permission.CAMERA":
                permissionType = "camera";
                break;
            case "android.permission.RECORD_AUDIO":
                permissionType = "audio";
                break;
            default:
                permissionType = "";
                break;
        }
        new AlertDialog.Builder(this)
                .setTitle("Permission Error")
                .setMessage(getString(R.string.permission_denied_message, permissionType))
                .setPositiveButton("Go to settings", (dialog, which) -> {
                    // open the app's settings screen
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(intent);
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Shows the loaded rewarded ad. After dismissal the next ad is loaded; after a failure to
     * show, the ad is only dropped. When the user earns the reward, the page's
     * updateRewardedStatus('true') is called.
     */
    private void showRewardedAd() {
        if (rewardedAd == null) {
            Log.d("TAG", "The rewarded ad wasn't ready yet.");
            return;
        }
        Log.d("rewarded", "Displaying rewarded ad");
        rewardedAd.c(new f1.j_2() {
            @Override
            public void b() {
                rewardedAd = null;
                Log.d(">>>>>>>>>>>", "onAdDismissedFullScreenContent");
                loadRewardedAd();
            }

            @Override
            public void c(f1.a_2 adError) {
                Log.d(">>>>>>>>>>>", "onAdFailedToShowFullScreenContent");
                rewardedAd = null;
            }

            @Override
            public void e() {
                Log.d(">>>>>>>>>>>", "onAdShowedFullScreenContent");
            }
        });
        rewardedAd.d(this, rewardItem -> {
            Log.d("TAG", "The user earned the reward.");
            webView.loadUrl("javascript: updateRewardedStatus('true');");
        });
    }

    /**
     * Starts a load only when no rewarded ad is held. The load callback stores the ad, or clears
     * the field when loading fails.
     */
    private void loadRewardedAd() {
        if (rewardedAd == null) {
            f1.f_2 adRequest = new f1.f_2.a_2().c();
            x1.c_2.b(this, getString(R.string.admob_rewarded_id), adRequest, new x1.d_2() {
                @Override
                public void a(f1.k_2 loadError) {
                    Log.d(">>>>>>>>>>>", loadError.c());
                    rewardedAd = null;
                }

                @Override
                public void b(Object ad) {
                    handleLoadedAd((x1.c_2) ad);
                }

                public void handleLoadedAd(x1.c_2 ad) {
                    rewardedAd = ad;
                    Log.d(">>>>>>>>>>>", "onAdLoaded");
                }
            });
        }
    }

    /**
     * Drops the delayed post scheduled by scheduleLocalNotification if it has not fired yet, and
     * then clears the field.
     */
    private void cancelDelayedNotification() {
        if (notificationHandler != null) {
            notificationHandler.removeCallbacksAndMessages(null);
            notificationHandler = null;
        }
    }

    /**
     * Queues a DownloadManager download into public Downloads, named by getFileNameFromUrl. The
     * WebView's cookies for the URL are forwarded, so downloads behind a login session work. .ics
     * files are hidden from the downloads UI and notification, and onDownloadComplete later opens
     * them in a calendar app. The completion receiver is registered on the first call only and
     * unregistered in onDestroy.
     */
    private void downloadFile(String url) {
        try {
            String fileName = getFileNameFromUrl(url);
            boolean isCalendarFile;
            if (fileName.endsWith(".ics")) {
                isCalendarFile = true;
            } else {
                Toast.makeText(this, "Downloading file...", Toast.LENGTH_SHORT).show();
                isCalendarFile = false;
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url));
            request.allowScanningByMediaScanner();
            if (isCalendarFile) {
                request.setVisibleInDownloadsUi(false);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            } else {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (downloadReceiver != null) {
            return;
        }
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
                    onDownloadComplete(MainActivity.this, downloadId);
                }
            }
        };
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Starts or stops BackgroundLocationService, and does nothing unless
     * AppConfig.backgroundLocationEnabled is true.
     */
    private void setBackgroundLocation(boolean enabled) {
        if (AppConfig.backgroundLocationEnabled) {
            Intent intent = new Intent(this, BackgroundLocationService.class);
            if (enabled) {
                startService(intent);
                return;
            }
            stopService(intent);
        }
    }

    /**
     * Saves an image to Pictures/<title>.jpg over Wi-Fi or mobile data, but not while roaming. A
     * failure shows a toast and is then rethrown to the caller.
     */
    private void downloadImage(String title, String url) {
        try {
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false)
                    .setTitle(title)
                    .setMimeType("image/jpeg")
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, File.separator + title + ".jpg");
            downloadManager.enqueue(request);
            Toast.makeText(this, "Image download started.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            if (DebugConfig.logsEnabled) {
                Log.d("Error downloadImageNew", e.toString());
            }
            Toast.makeText(this, "Image download failed.", Toast.LENGTH_SHORT).show();
            throw e;
        }
    }

    /**
     * Restores the brightness saved by keepScreenAwake and drops keep-screen-on. It does nothing
     * unless keepScreenAwake ran before.
     */
    private void resetBrightness() {
        if (brightnessOverridden) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            brightnessOverridden = false;
            attributes.screenBrightness = savedBrightness;
            getWindow().setAttributes(attributes);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void onNotificationPermissionGranted() {
    }

    /**
     * Saves the current brightness (WindowManager uses a negative value for the system default),
     * forces 1.0 and keeps the screen on. A second call while the boost is active changes nothing,
     * so the original value is the one restored.
     */
    private void keepScreenAwake() {
        if (!brightnessOverridden) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            savedBrightness = attributes.screenBrightness;
            brightnessOverridden = true;
            attributes.screenBrightness = 1.0F;
            getWindow().setAttributes(attributes);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Uses request code 11, which onRequestPermissionsResult returns on without further handling.
     */
    public static void requestNotificationPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 11);
        }
    }

    // Reopen this activity with the url of a notification
    private void postNotification(String message, String url) {
        // The message goes into "openURL", which onCreate opens in an external app, and the URL
        // goes into "ONESIGNAL_URL", which onCreate turns into the start page.
        Intent intent = new Intent("intent.my.action");
        intent.putExtra("openURL", message);
        intent.putExtra("ONESIGNAL_URL", url);
        intent.setComponent(new ComponentName(getPackageName(), MainActivity.class.getName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Queries owned purchases of one type ("inapp" or "subs"). On result code 0, the list goes to
     * OwnedPurchasesRunnable on the UI thread.
     */
    private void queryOwnedPurchases(boolean subscriptions) {
        m0.m_2.a_2 paramsBuilder = m0.m_2.a();
        m0.j_2 listener = (billingResult, purchases) -> {
            if (billingResult.b() == 0) {
                runOnUiThread(new OwnedPurchasesRunnable(this, purchases));
            }
        };
        if (!subscriptions) {
            paramsBuilder.b("inapp");
        } else {
            paramsBuilder.b("subs");
        }
        billingClient.j(paramsBuilder.a(), listener);
    }

    public static String getFileNameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        try {
            String host = new URL(url).getHost();
            if (host.length() > 0 && url.endsWith(host)) {
                return "";
            }
        } catch (MalformedURLException e) {
            return "";
        }
        int start = url.lastIndexOf('/') + 1;
        int length = url.length();
        int queryIndex = url.lastIndexOf('?');
        int end = queryIndex == -1 ? length : queryIndex;
        int fragmentIndex = url.lastIndexOf('#');
        return url.substring(start, Math.min(end, fragmentIndex != -1 ? fragmentIndex : length));
    }

    /**
     * Always asks for both storage permissions with code 1. Of the result handling, only the
     * notification loop at the end of onRequestPermissionsResult sees that code.
     */
    public static void requestStoragePermission(Activity activity) {
        int permission = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        System.out.println("?!" + permission);
        System.out.println("?!!0");
        ActivityCompat.requestPermissions(activity, storagePermissions, 1);
    }

    /**
     * Tapping the notification opens this activity with the URL as ONESIGNAL_URL, which onCreate
     * uses as the start page. Request code 1 with FLAG_CANCEL_CURRENT cancels the previous
     * PendingIntent, so only the newest notification's URL stays deliverable.
     */
    private Notification.Builder buildNotification(String title, String text, String url) {
        createNotificationChannel();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, getString(R.string.notification_channel_id));
        } else {
            builder = new Notification.Builder(this);
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("ONESIGNAL_URL", url);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon))
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentText(text)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);
        return builder;
    }

    private void handleAppPurchase(String url) {
        if (DebugConfig.logsEnabled) {
            Log.d(">>>>>>>>>>>", "play " + checkPlayServices());
        }
        int packageIndex = url.contains("package=") ? url.indexOf("package=") + 8 : -1;
        int successIndex = url.contains("&successful_url=") ? url.indexOf("&successful_url=") + 16 : -1;
        int expiredIndex = url.contains("&expired_url=") ? url.indexOf("&expired_url=") + 13 : -1;
        String productType = "";
        String productId;
        if (packageIndex != -1) {
            try {
                productId = url.substring(packageIndex, url.indexOf("&"));
            } catch (Exception e) {
                e.printStackTrace();
                productId = "";
            }
        } else {
            productId = "";
        }
        try {
            if (expiredIndex == -1) {
                // Without expired_url, everything after successful_url= is the success page, and
                // the expired page is cleared.
                purchaseSuccessUrl = url.split("&successful_url=")[1];
                purchaseExpiredUrl = "";
            } else {
                // expiredIndex - 13 points back at "&expired_url=", so the success URL ends just
                // before it.
                purchaseSuccessUrl = url.substring(successIndex, expiredIndex - 13);
                purchaseExpiredUrl = url.substring(expiredIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!productId.isEmpty()) {
            if (url.startsWith("inapppurchase://")) {
                productType = "inapp";
            } else if (url.startsWith("inappsubscription://")) {
                productType = "subs";
            }
            Log.e(">>>>>>>>>>>", "handleAppPurchases: " + productId + " x " + productType);
            List productList = new ArrayList<>();
            productList.add(com.android.billingclient.api.h_2.b_2.a().c(productType).b(productId).a());
            com.android.billingclient.api.h_2.a_2 paramsBuilder = com.android.billingclient.api.h_2.a();
            paramsBuilder.b(productList);
            queryProducts(paramsBuilder.a());
        } else {
            Toast.makeText(this, "Unable to get any package. Try again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Consumes the purchase token, so the item can be bought again. On result code 0 the UI thread
     * removes ads (when adsRemoved) and loads the success page; otherwise the text from the
     * result's a() is shown in a toast.
     */
    private void consumePurchase(Purchase purchase) {
        if (DebugConfig.logsEnabled) {
            Log.d("TAG_INAPP", "handleConsumablePurchasesAsync foreach it is " + purchase.toString());
        }
        m0.e_2 consumeParams = m0.e_2.b().b(purchase.d()).a();
        billingClient.b(consumeParams, new m0.f_2() {
            @Override
            public void a(com.android.billingclient.api.e_2 billingResult, String purchaseToken) {
                if (billingResult.b() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adsRemoved) {
                                AppUtils.setAdsRemoved(getApplicationContext(), true);
                                adView.setVisibility(View.GONE);
                                adView.a();
                                adContainer.removeAllViews();
                                adContainer.setVisibility(View.GONE);
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                                editor.putString("disableAdMobDone", "removed");
                                editor.commit();
                            }
                            webView.loadUrl(purchaseSuccessUrl);
                        }
                    });
                    return;
                }
                Toast.makeText(MainActivity.this, "" + billingResult.a(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts the purchase screen for a single product. The outcome arrives later in e().
     */
    private void launchBillingFlow(com.android.billingclient.api.g_2 productDetails) {
        com.android.billingclient.api.d_2.b_2 productParams = com.android.billingclient.api.d_2.b_2.a().b(productDetails).a();
        List productParamsList = new ArrayList<>();
        productParamsList.add(productParams);
        com.android.billingclient.api.d_2 flowParams = com.android.billingclient.api.d_2.a().b(productParamsList).a();
        billingClient.e(this, flowParams);
    }

    /**
     * Asks purchase history for both product types; both queries are sent at once. Each type with
     * at least one record then reloads its owned purchases through queryOwnedPurchases, and each
     * failure is logged on its own.
     */
    private void restorePurchases() {
        m0.l_2.a_2 inAppParams = m0.l_2.a();
        inAppParams.b("inapp");
        m0.i_2 inAppListener = (billingResult, records) -> {
            if (billingResult.b() == 0 && records != null && !records.isEmpty()) {
                queryOwnedPurchases(false);
                return;
            }
            Log.e(">>>>>>>>>>>", "restorePurchases failed: " + billingResult.a());
        };
        billingClient.i(inAppParams.a(), inAppListener);
        m0.l_2.a_2 subsParams = m0.l_2.a();
        subsParams.b("subs");
        m0.i_2 subsListener = (billingResult, records) -> {
            if (billingResult.b() == 0 && records != null && !records.isEmpty()) {
                queryOwnedPurchases(true);
                return;
            }
            Log.e(">>>>>>>>>>>", "restorePurchases failed: " + billingResult.a());
        };
        billingClient.i(subsParams.a(), subsListener);
    }

    /**
     * Only the first returned product is bought. An empty list or a non-zero code shows a toast on
     * the UI thread.
     */
    public void queryProducts(com.android.billingclient.api.h_2 params) {
        billingClient.g(params, new m0.h_2() {
            @Override
            public void a(com.android.billingclient.api.e_2 billingResult, List productDetailsList) {
                if (billingResult.b() == 0 && !productDetailsList.isEmpty()) {
                    Boolean debugLogs = DebugConfig.logsEnabled;
                    if (debugLogs) {
                        Log.d(">>>>>>>>>>>", "Purchase item 111");
                    }
                    Iterator iterator = productDetailsList.iterator();
                    if (iterator.hasNext()) {
                        com.android.billingclient.api.g_2 productDetails = (com.android.billingclient.api.g_2) iterator.next();
                        if (debugLogs) {
                            Log.d(">>>>>>>>>>>", "Purchase item : " + productDetails.b());
                        }
                        productDetails.b();
                        launchBillingFlow(productDetails);
                    }
                    return;
                }
                if (DebugConfig.logsEnabled) {
                    Log.d(">>>>>>>>>>>", "Purchase item error: " + billingResult.b() + " X " + billingResult.a());
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "Unable to get any package!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Acts only when c() is 1, which the toast reports as purchased. It removes ads if that was
     * requested, loads the success page once (the URL is cleared afterwards) and acknowledges when
     * g() is false.
     */
    public void handlePurchase(Purchase purchase) {
        if (purchase.c() == 1) {
            Toast.makeText(this, "Purchased :)", Toast.LENGTH_SHORT).show();
            if (adsRemoved) {
                AppUtils.setAdsRemoved(getApplicationContext(), true);
                adView.setVisibility(View.GONE);
                adView.a();
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor.putString("disableAdMobDone", "removed");
                editor.commit();
            }
            webView.loadUrl(purchaseSuccessUrl);
            purchaseSuccessUrl = "";
            if (!purchase.g()) {
                m0.a_2 acknowledgeParams = m0.a_2.b().b(purchase.d()).a();
                billingClient.a(acknowledgeParams, acknowledgeListener);
            }
        }
    }

    // Purchases updated callback of the billing client
    @Override
    public void e(com.android.billingclient.api.e_2 billingResult, List purchases) {
        // For each purchase, page globals are set before consuming or acknowledging: productId
        // gold gives var planID = 'gold'; plus transactionIdentifier from a() and the subreceipts
        // array from f(). Code 7 is handled as a restore that loads the success page. Code 1 loads
        // the expired page if one is set. Any other failing code shows an error toast.
        if (billingResult.b() == 0 && purchases != null) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                try {
                    String productId = new JSONObject(purchase.b()).getString("productId");
                    String script = "var planID = '" + productId + "';var transactionIdentifier = '" + purchase.a()
                            + "';var subreceipts = " + new JSONArray(purchase.f()).toString() + ";";
                    webView.evaluateJavascript(script, null);
                    if (consumablePurchase) {
                        consumePurchase(purchase);
                    } else {
                        handlePurchase(purchase);
                    }
                    Log.e(">>>>>>>>>>>", "onPurchased: " + productId);
                } catch (JSONException e) {
                    Log.e(">>>>>>>>>>>", "JSON parsing error: " + e.getMessage());
                }
            }
        } else {
            if (billingResult.b() == 7) {
                Toast.makeText(this, "Item restored :)", Toast.LENGTH_SHORT).show();
                if (adsRemoved) {
                    AppUtils.setAdsRemoved(getApplicationContext(), true);
                    adView.setVisibility(View.GONE);
                    adView.a();
                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.GONE);
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    editor.putString("disableAdMobDone", "removed");
                    editor.apply();
                }
                webView.loadUrl(purchaseSuccessUrl);
                purchaseSuccessUrl = "";
                return;
            }
            if (billingResult.b() != 1) {
                Toast.makeText(this, "Something went wrong :(", Toast.LENGTH_SHORT).show();
                return;
            }
            String expiredUrl = purchaseExpiredUrl;
            if (expiredUrl != null && !expiredUrl.isEmpty()) {
                webView.loadUrl(purchaseExpiredUrl);
            }
        }
    }

    /**
     * Turns horizontal flings that start at a screen edge into web history navigation.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            boolean result = false;

            // Missing or multi-touch events are ignored, so pinch gestures are not taken as
            // swipes.
            if (event1 == null || event2 == null || event1.getPointerCount() > 1 || event2.getPointerCount() > 1) {
                return false;
            }

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            try {
                // Forward needs a leftward move over 100 px, a speed over 800 px/s and a start
                // within 30 px of the right edge. Example on a 1080 px wide screen: a fling from
                // x=1060 to x=900 at 1200 px/s goes forward, while the same fling starting at
                // x=1000 does nothing.
                if (event1.getX() - event2.getX() > 100 && Math.abs(velocityX) > 800) {
                    if (event1.getX() > width - 30) {
                        if (DebugConfig.logsEnabled) Log.d(">>>>>>>>>>>", "FORWARDS swipe detected");
                        if (webView.canGoForward()) {
                            webView.goForward();
                        }
                        result = true;
                    }
                } else if (event2.getX() - event1.getX() > 100
                        && Math.abs(velocityX) > 800) {
                    // Back is the mirror case and needs a start within 30 px of the left edge.
                    if (event1.getX() < 30) {
                        if (DebugConfig.logsEnabled) Log.d(">>>>>>>>>>>", "BACKWARDS swipe detected");
                        if (webView.canGoBack()) {
                            webView.goBack();
                        }
                        result = true;
                    }
                }
            } catch (Exception ignored) {
            }
            return result;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Every confirmed single tap is consumed; tapCount goes back to 0 once it reaches 6.
            if (tapCount >= 6) {
                tapCount = 0;
            }
            return true;
        }
    }

    public void requestMediaPermission(String origin, String type, int requestCode) {
        int hasPermission = ContextCompat.checkSelfPermission(getApplicationContext(), type);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due, the settings dialog is shown instead of a new request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, type)) {
                if (type.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)) {
                    showPermissionDeniedDialog(Manifest.permission.RECORD_AUDIO);
                } else if (type.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                    showPermissionDeniedDialog(Manifest.permission.CAMERA);
                }
            } else {
                ActivityCompat.requestPermissions(this, new String[]{type}, requestCode);
            }
        } else {
            // The held permission grants every resource of the stored request at once. This method
            // is called once per resource, so a request for audio and video is granted as soon as
            // the first checked permission is held.
            pendingPermissionRequest.grant(pendingPermissionRequest.getResources());
        }
    }

    /**
     * Outer routing layer. On every navigation it handles user-agent overrides, notifications,
     * ids, system bars, haptics and rewarded ads. External app links are handled only when no page
     * is loading, and then BaseWebViewClient takes over through the super call.
     */
    private class MainWebViewClient extends BaseWebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            webView.setVisibility(View.GONE);
            offlineView.setVisibility(View.VISIBLE);
        }

        // Ask the user for credentials on HTTP authentication
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Asks the user for credentials in a dialog built from R.layout.dialog_http_auth.
            Context context = view.getContext();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.dialog_http_auth, new LinearLayout(context));
            final EditText userName = v.findViewById(R.id.username);
            final EditText password = v.findViewById(R.id.password);
            builder.setView(v).setTitle(R.string.auth_dialog_title).setPositiveButton(R.string.login, null).setNegativeButton(android.R.string.cancel, (dialog, which) -> handler.cancel()).setOnCancelListener(dialog -> handler.cancel());

            final AlertDialog dialog = builder.create();
            dialog.show();
            // The login listener is set after show(), because AlertDialog buttons exist only once
            // shown. Replacing it keeps the dialog open when a field is empty, instead of letting
            // the button dismiss it.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view1 -> {
                if (TextUtils.isEmpty(userName.getText())) {
                    userName.setError(MainActivity.this.getResources().getString(R.string.username_required));
                } else if (TextUtils.isEmpty(password.getText())) {
                    password.setError(MainActivity.this.getResources().getString(R.string.password_required));
                } else {
                    handler.proceed(userName.getText().toString(), password.getText().toString());
                    dialog.dismiss();
                }
            });
        }

        // Never load pages with invalid certificates
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each intercepted URL clears the block on back navigation.
            navigationBlocked = false;
            WebSettings webSettings = view.getSettings();
            // set user-agent based on URLs
            int chromeIndex = 0;
            // A URL starting with one of the chromeUserAgentPrefixes switches the user agent and
            // loads in the popup if it is open, otherwise in this view. The new agent stays set
            // for later loads of that view.
            if (AppConfig.chromeUserAgentPrefixes.length != 0) {
                while (chromeIndex < AppConfig.chromeUserAgentPrefixes.length) {

                    if (url.startsWith(AppConfig.chromeUserAgentPrefixes[chromeIndex])) {
                        // new Chrome user agent
                        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/98.0.4758.101 Mobile Safari/537.36");
                        // load page in WebView
                        if (popupLayout.getVisibility() == View.VISIBLE) {
                            popupWebView.loadUrl(url);
                        } else {
                            view.loadUrl(url);
                        }
                        return true;
                    }
                    chromeIndex++;
                }
            }
            // set user-agent based on URLs
            int legacyIndex = 0;
            // Same handling as above for legacyUserAgentPrefixes, with an old Android browser
            // agent.
            if (AppConfig.legacyUserAgentPrefixes.length != 0) {
                while (legacyIndex < AppConfig.legacyUserAgentPrefixes.length) {

                    if (url.startsWith(AppConfig.legacyUserAgentPrefixes[legacyIndex])) {
                        // old Android browser user agent
                        webSettings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
                        // load page in WebView
                        if (popupLayout.getVisibility() == View.VISIBLE) {
                            popupWebView.loadUrl(url);
                        } else {
                            view.loadUrl(url);
                        }
                        return true;
                    }
                    legacyIndex++;
                }
            }
            // clear cookies on start page match
            if (url.startsWith(AppConfig.clearCookiesUrl) &&
                    AppConfig.clearCookiesUrl.length() != 0) {
                // Reached only with a non-empty clearCookiesUrl. The length check matters because
                // every URL starts with "".
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            }
            if (brightnessOverridden && !scanningMode) {
                resetBrightness();
            }
            // Checked before push.send, because a cancel URL also contains "push.send".
            if (url.contains("push.send.cancel")) {
                requestNotificationPermission(MainActivity.this);
                cancelDelayedNotification();
                return true;
            }
            if (url.contains("push.send")) {
                requestNotificationPermission(MainActivity.this);
                scheduleLocalNotification(url);
                return true;
            }

            // Acknowledged with no reply to the page.
            if (url.startsWith("getpushwooshid://")) {
                return true;
            }
            if (url.startsWith("getonesignalplayerid://")) {
                // The player id is placed into a global as a JavaScript string literal.
                String playerId = H1_2.b0().a();
                webView.loadUrl("javascript: var onesignalplayerid = '" + playerId + "';");
                return true;
            }
            if (url.startsWith("getfirebaseplayerid://")) {
                return true;
            }
            if (url.startsWith("getappversion://")) {
                webView.loadUrl("javascript: var versionNumber = '4.6';var bundleNumber  = '26';");
                return true;
            }
            // uuid
            if (url.startsWith("get-uuid://")) {
                webView.loadUrl("javascript: var uuid = '" + androidId + "';");
                return true;
            }
            if (url.startsWith("hidebars://")) {
                String data = url.substring(url.indexOf('/') + 2);

                View decorView = getWindow().getDecorView();
                if (data.equals("on")) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    webView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else if (data.equals("off")) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    webView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
                return true;
            }
            // Each haptic scheme maps to a HapticType; performHaptic falls back to a plain tap on
            // older API levels.
            if (url.startsWith("successhaptic://")) {
                performHaptic(HapticType.SUCCESS);
                return true;
            }
            if (url.startsWith("errorhaptic://")) {
                performHaptic(HapticType.ERROR);
                return true;
            }
            if (url.startsWith("lighthaptic://")) {
                performHaptic(HapticType.LIGHT);
                return true;
            }
            if (url.startsWith("heavyhaptic://")) {
                performHaptic(HapticType.HEAVY);
                return true;
            }
            // The URL is consumed even when rewarded ads are off.
            if (url.startsWith("displayrewardedad://")) {
                if (AppConfig.rewardedAdsEnabled) {
                    Log.d("TAG", "attempting to load rewarded ad");
                    showRewardedAd();
                }
                return true;
            }
            for (String key : AppConfig.webViewUrlKeys) {
                url.contains(key);
            }
            //---------------BEGIN OF EXTERNAL LINKS PARSING--------------------//
            if (!pageLoading) {
                // External-app routing runs only when no page is loading. During a load this
                // method returns false and the WebView follows the URL.
                Boolean debugLogs = DebugConfig.logsEnabled;
                if (debugLogs) Log.d(">>>>>>>>>>>", "should override (1/2): " + url);
                // WalletConnect - External links
                if (url.startsWith("wc:")) {
                    // A missing handler app for wc: links is caught here and only logged.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        if (DebugConfig.logsEnabled)
                            Log.d(">>>>>>>>>>>", "WalletConnect app not found on device; 'wc:' scheme failed");
                    }
                    return true;
                }
                //--------------------------- email -----------------------------------------//
                if (url.startsWith("mailto:")) {
                    // Each of the following schemes or hosts is handed to the system through
                    // ACTION_VIEW (mailto through ACTION_SENDTO), which picks the app.
                    Intent myIntent = new Intent(
                            Intent.ACTION_SENDTO,
                            Uri.parse(url));
                    startActivity(myIntent);
                    return true;
                }
                //--------------------------- WhatsApp -----------------------------------------//
                if (url.startsWith("share:") || url.contains("api.whatsapp.com")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                if (url.startsWith("whatsapp:")) {
                    // Opens a plain-text send intent for the com.whatsapp package with no text
                    // attached; nothing from the URL is passed on.
                    Intent i = new Intent();
                    i.setPackage("com.whatsapp");
                    i.setAction(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    startActivity(i);
                    return true;
                }
                //--------------------------- Google Maps -----------------------------------------//
                if (url.startsWith("geo:") || url.contains("maps:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                //--------------------------- Google Play Market-----------------------------------------//
                if (url.startsWith("market:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                if (url.startsWith("maps.app.goo.gl")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                if (url.contains("maps.google.com")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                //--------------------------- App Intent Links -----------------------------------------//
                if (url.startsWith("intent:")) {
                    openIntentUrl(url);
                    return true;
                }

                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                if (url.startsWith("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                if (url.startsWith("play.google.com")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // blob: URLs are consumed without loading.
                if (url.startsWith("blob:")) {
                    return true;
                }
                if (url.startsWith("data:")) {
                    if (AppConfig.storageEnabled) {
                        // Each contains() check scans the whole URL, payload included, and later
                        // matches overwrite earlier ones; "ext" stays when nothing matches.
                        // Example: data:image/png;base64,... is saved as
                        // download-<date>_<time>.png.
                        String fileType = "ext";
                        if (url.contains("pdf")) fileType = "pdf";
                        if (url.contains("spreadsheetml")) fileType = "xlsx";
                        if (url.contains("presentationml")) fileType = "pptx";
                        if (url.contains("wordprocessingml")) fileType = "docx";
                        if (url.contains("jpeg")) fileType = "jpeg";
                        if (url.contains("png")) fileType = "png";
                        if (url.contains("mp3")) fileType = "mp3";
                        if (url.contains("mp4")) fileType = "mp4";
                        if (url.contains("m4a")) fileType = "m4a";

                        // Everything after the first comma is Base64-decoded. Base64.decode throws
                        // IllegalArgumentException on input that isn't valid Base64.
                        String base64 = url.substring(url.indexOf(",") + 1);
                        byte[] fileAsBytes = Base64.decode(base64, Base64.DEFAULT);
                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy_HHmmss", Locale.getDefault());
                        String date = format.format(new Date());
                        String filename = "download-" + date + "." + fileType; // use current time and file extension from url
                        File downloadsFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        File storageDir = new File(downloadsFolder, filename);

                        // Write the file to the storage directory
                        try (FileOutputStream os = new FileOutputStream(storageDir)) {
                            os.write(fileAsBytes);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return true;
                        }

                        // Open the file
                        try {
                            openFileWithChooser(storageDir);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                            Toast toast = Toast.makeText(WebViewApp.appContext, "Downloaded to Downloads folder.", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        return true;
                    } else {
                        // No Storage Permission
                        Toast toast = Toast.makeText(WebViewApp.appContext, "No Storage Permission", Toast.LENGTH_SHORT);
                        toast.show();
                        return true;
                    }
                }

                // ---------- open URL in a custom tab --------------------//
                if (matchesAllowedPrefix(url)) {
                    // URLs matching a configured prefix go to openExternalUrl instead of the web
                    // view.
                    openExternalUrl(url);
                    return true;
                }

                WebView.HitTestResult result = view.getHitTestResult();
                String data = result.getExtra();
                if (debugLogs) Log.d(">>>>>>>>>>>", " data :" + data);
                if ((data != null && data.endsWith("#")) || url.startsWith("newtab:")) {
                    if (url.startsWith("newtab:")) {
                        url = url.substring(7);
                    }
                    if (matchesAllowedPrefix(url)) {
                        openExternalUrl(url);
                        return true;
                    }
                    Context context = view.getContext();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
            return false;
        }
    }

    /**
     * Adds popup windows, geolocation prompts and file choosing on top of BaseChromeClient.
     */
    abstract class PopupChromeClient extends BaseChromeClient {
        @Override
        public void onCloseWindow(WebView window) {
            // A window closed from script always tears down the popup container, whichever window
            // it was.
            super.onCloseWindow(window);
            ClosePopupWindow(popupWebView);
            Boolean debugLogs = DebugConfig.logsEnabled;
            if (debugLogs) Log.d(">>>>>>>>>>>", "onCloseWindow url " + window.getUrl());
            if (debugLogs) Log.d(">>>>>>>>>>>", "onCloseWindow url " + window.getOriginalUrl());
        }

        @Override
        public boolean onCreateWindow(final WebView view, boolean dialog, boolean userGesture, Message resultMsg) {

            // The push URL is read again from the launching intent each time a new window opens.
            String pushUrl = null;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                pushUrl = extras.getString("ONESIGNAL_URL");
            }
            if ((pushUrl != null) && !(pushUrl.equalsIgnoreCase(""))) {
                openedFromPush = true;

                // Use Deeplink to open pop up webview from push
                deepLinkUrl = pushUrl;
            } else {
                openedFromPush = false;
            }

            // The "show" value makes onProgressChanged show the spinner on each progress update
            // until ClosePopupWindow writes "noshow".
            prefs.edit().putString("proshow", "show").apply();

            Boolean debugLogs = DebugConfig.logsEnabled;
            if (debugLogs) Log.d(">>>>>>>>>>>", " LOG24 " + deepLinkUrl);

            WebView.HitTestResult result = view.getHitTestResult();
            String data = result.getExtra();
            // For an image inside a link, the hit-test extra is the image source, so the link's
            // href is taken from the message that requestFocusNodeHref fills in.
            if (result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                Message hrefMessage = view.getHandler().obtainMessage();
                view.requestFocusNodeHref(hrefMessage);
                data = hrefMessage.getData().getString("url");
            }

            // A matching link opens outside and no popup is created; resultMsg is not sent in that
            // case.
            if (data != null) {
                if (matchesAllowedPrefix(data)) {
                    openExternalUrl(data);
                    return true;
                }
            }

            new n.d_2.a_2().d(getResources().getColor(R.color.colorPrimary));
            if (debugLogs) Log.d("TAG", " data " + data);
            // The popup is a bare WebView with a default WebChromeClient. Handing it to the
            // transport and sending resultMsg makes it the new window the page asked for.
            popupWebView = new WebView(view.getContext());
            popupWebView.setWebChromeClient(new WebChromeClient());
            popupContainer.addView(popupWebView);
            popupLayout.setVisibility(View.VISIBLE);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popupWebView);
            resultMsg.sendToTarget();
            if (debugLogs) Log.d("TAG", " running this main activity ");
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            requestLocationPermission(origin, callback);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback callback, FileChooserParams params) {
            boolean storageGranted;
            boolean cameraGranted;
            // Storage counts as granted on API 33+, where the old storage permissions no longer
            // grant media access.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    && (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                storageGranted = false;
            } else {
                storageGranted = true;
            }
            // camera permission has been granted
            int result = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA);
            cameraGranted = result == PackageManager.PERMISSION_GRANTED;
            // The callback is stored before any permission request, so it can be answered once the
            // result arrives.
            uploadCallback = callback;
            if (storageGranted && cameraGranted) {
                // files permission and camera permission have been granted
                launchFileChooser(params);
                return true;
            }
            // camera permission and files permission have not been granted - request them
            pendingFileChooserParams = params;

            if (DebugConfig.logsEnabled)
                Log.d(">>>>>>>>>>>", "File Chooser permissions not granted - requesting permissions");
            List<String> permissionsList = new ArrayList<>();
            // Only features enabled in AppConfig are requested. When neither applies, no request
            // is made and the chooser is not opened for this call.
            if (!cameraGranted && AppConfig.cameraEnabled) {
                permissionsList.add(Manifest.permission.CAMERA);
            }
            if (!storageGranted && AppConfig.storageEnabled) {
                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!permissionsList.isEmpty()) {
                requestPermissions(permissionsList.toArray(new String[0]), FILE_CHOOSER_REQUEST_CODE);
            }
            // Returning true tells the WebView that this callback will be answered later.
            return true;
        }
    }

    /**
     * Copies the view's drawing cache into a bitmap and saves it through saveBitmapToGallery,
     * named by the timestamp. The returned File names DCIM/<text>-<time>.jpeg under the external
     * storage root. An IOException while saving gives null.
     */
    protected static File takeScreenshot(final View v, String text) {
        CharSequence now = DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date());

        try {
            String fileName = Environment.getExternalStorageDirectory().getAbsolutePath();
            File file = new File(fileName);
            if (!file.exists())
                file.mkdir();
            String stringPath = fileName + "/DCIM/" + text + "-" + now + ".jpeg";
            v.setDrawingCacheEnabled(true);
            Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);
            File imagePath = new File(stringPath);
            saveBitmapToGallery(b, now.toString());

            return imagePath;
        } catch (IOException e) {
            System.out.println("!!!");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes a PNG; the quality of 100 has no effect, because PNG compression is lossless. API 29+
     * inserts a MediaStore image under DCIM/img through currentContext. Older versions write
     * DCIM/img/<name>.png directly and create the folder first if needed.
     */
    public static void saveBitmapToGallery(Bitmap b, String name) throws IOException {
        OutputStream outputStream;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = currentContext.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/img");
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            outputStream = resolver.openOutputStream(imageUri);
        } else {
            String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + "img";
            File file = new File(imagesDir);
            if (!file.exists()) {
                file.mkdir();
            }
            File image = new File(imagesDir, name + ".png");
            outputStream = new FileOutputStream(image);
        }
        b.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        outputStream.flush();
        outputStream.close();
    }

    /**
     * Returns true only when every listed permission is held. A null context, a null array or an
     * empty array also gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void loadMainUrl() {
        if (!isNetworkAvailable()) {
            System.out.println("loadMainUrl no connection");
            return;
        }

        offlineView.setVisibility(View.GONE);

        if (deepLinkUrl != null && !deepLinkUrl.isEmpty()) {
            if (DebugConfig.logsEnabled) {
                Log.d(">>>>>>>>>>>", " deepLinkingURL " + deepLinkUrl);
            }

            if (URLUtil.isNetworkUrl(deepLinkUrl)) {
                webView.loadUrl(deepLinkUrl);
                return;
            }
            // An invalid deep link shows a toast and then falls through to the home URL.
            Toast.makeText(this, "URL is not valid", Toast.LENGTH_SHORT).show();
        }

        String homeUrl = AppConfig.homeUrl;

        // get Push Id and append to homeUrl
        String pushID = H1_2.b0().a();
        homeUrl += (TextUtils.isEmpty(pushID)) ? "" : String.format("%sonesignal_push_id=%s", homeUrl.contains("?") ? "&" : "?", pushID);

        if (DebugConfig.logsEnabled) {
            Log.d(">>>>>>>>>>>", " HOME_URL " + homeUrl);
        }
        webView.loadUrl(homeUrl);
    }

    public void ClosePopupWindow(View v) {
        progressBar.setVisibility(View.GONE);
        // prevents the popup window to show next time
        prefs = getPreferences(MODE_PRIVATE);
        // prefs is switched to the activity-private file on the line above. From then on,
        // "proshow" reads and writes use that file rather than the default preferences.
        prefs.edit().putString("proshow", "noshow").apply();
        popupContainer.removeAllViews();
        popupLayout.setVisibility(View.GONE);
        popupWebView.destroy();
    }

    // Check for available Google Play Services
    protected boolean checkPlayServices() {
        // A non-zero result from E1.j_2.g counts as failure. When E1.j_2.k accepts the code and
        // E1.j_2.n returns a dialog, that dialog is shown; otherwise a toast appears. Both failure
        // paths return false.
        int resultCode = E1.j_2.g(this);
        if (resultCode != 0) {
            if (E1.j_2.k(resultCode)) {
                Dialog dialog = E1.j_2.n(resultCode, this, 1001);
                if (dialog != null) {
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                        }
                    });
                    return false;
                }
            }
            Toast.makeText(this, "See https://tinyurl.com/iap-fix | In-App Purchase failed.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void initNfc() {
        // Finishes the activity on devices without an NFC adapter. Otherwise it reads any tag in
        // the launching intent and prepares a single-top PendingIntent and a TAG_DISCOVERED filter
        // aimed at this activity.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            Toast.makeText(this, "This device doesn't support NFC.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        handleNfcIntent(getIntent());
        nfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        tagDetected.addCategory(Intent.CATEGORY_DEFAULT);
        nfcIntentFilters = new IntentFilter[]{tagDetected};
    }

    private void initAds() {
        // MobileAds.a runs when b() returns true, checked both right away and again after the form
        // callback, so it can run twice.
        k0.d_2 consentManager = k0.d_2.d(getApplicationContext());
        consentManager.c(this, formError -> {
            if (formError != null) {
                Log.e("---------------------->", String.format("%s: %s", formError.a(), formError.b()));
            } else {
                Log.e("---------------------->", "No consent error found");
            }
            if (consentManager.b()) {
                MobileAds.a(this, null);
            }
        });
        if (consentManager.b()) {
            MobileAds.a(this, null);
        }
    }

    private void handleNfcIntent(Intent nfcIntent) {
        String action = nfcIntent.getAction();
        // Only tag, tech or NDEF discovery intents that carry NDEF messages are read; all others
        // are ignored.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {

            Parcelable[] receivedArray = nfcIntent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

            if (receivedArray != null) {
                NdefMessage[] messages = new NdefMessage[receivedArray.length];
                for (int i = 0; i < receivedArray.length; i++) {
                    messages[i] = (NdefMessage) receivedArray[i];
                }
                readNfcMessages(messages);
            }
        }
    }

    /**
     * Reads the first record of the first message as an NFC text record and passes the text to the
     * page's readNFCResult. Bit 7 of the status byte picks UTF-16 over UTF-8, and its low 6 bits
     * give the language-code length. Example: payload 0x02 'e' 'n' 'H' 'i' gives UTF-8, language
     * length 2 and the text "Hi", read from offset 3.
     */
    private void readNfcMessages(NdefMessage[] msgs) {
        if (msgs == null || msgs.length == 0) return;
        String text = "";
        byte[] payload = msgs[0].getRecords()[0].getPayload();
        String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16"; // Get the Text Encoding
        int languageCodeLength = payload[0] & 0x3F; // Get the Language Code
        try {
            // Get the Text
            text = new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
            // JSONObject.quote turns the text into a valid JavaScript string literal, so quotes or
            // newlines stored on the tag don't break the script.
            webView.loadUrl("javascript: readNFCResult(" + JSONObject.quote(text) + ");");
        } catch (UnsupportedEncodingException e) {
            if (DebugConfig.logsEnabled) Log.d("UnsupportedEncoding", e.toString());
        }
        TextView myText = new TextView(this);
        myText.setPadding(16, 16, 16, 16);
        myText.setTextColor(Color.BLUE);
        myText.setText("read : " + text);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            // The ONESIGNAL_URL extra is read first, but intent data, when present, replaces it.
            // Either one is loaded through loadAppLink.
            Bundle bundle = intent.getExtras();
            String applinkURL = null;
            if (bundle != null) {
                applinkURL = bundle.getString("ONESIGNAL_URL");
                if (DebugConfig.logsEnabled)
                    Log.d(">>>>>>>>>>>", "applinkURL [1]: From extras = " + applinkURL);
            }
            if (intent.getDataString() != null) {
                applinkURL = intent.getDataString();
                if (DebugConfig.logsEnabled)
                    Log.d(">>>>>>>>>>>", "applinkURL [1]: From intent data = " + applinkURL);
            }
            if (applinkURL != null) {
                loadAppLink(applinkURL);
            } else {
                if (DebugConfig.logsEnabled)
                    Log.d(">>>>>>>>>>>", "applinkURL [3]: No App Links URL found in intent");
            }
        }

        if (nfcReadMode || nfcWriteMode) {
            super.onNewIntent(intent);
            setIntent(intent);
            if (nfcReadMode) {
                handleNfcIntent(intent);
            }
            if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
                // EXTRA_TAG is expected on every TAG_DISCOVERED intent; its description is shown
                // in a toast before any write.
                nfcTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                showToast("tag detected : " + nfcTag.toString());
                try {
                    if (nfcWriteMode) {
                        writeNfcText(nfcWriteText, nfcTag);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Error during writing, is the NFC tag close enough to your device?", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Wraps the single record from createNdefRecord in a message and writes it to the tag.
     */
    private void writeNfcText(String text, Tag tag) throws UnsupportedEncodingException {
        NdefRecord[] records = {createNdefRecord(text)};
        NdefMessage ndefMessage = new NdefMessage(records);
        writeNdefTag(tag, ndefMessage);
    }

    /**
     * Writes directly to an NDEF tag, or formats a blank formatable tag with the message. Tags of
     * neither kind are left alone with no toast, and a null tag does nothing. Any exception shows
     * its message in a toast.
     */
    public void writeNdefTag(Tag tag, NdefMessage ndefMessage) {
        if (tag != null) {
            try {
                Ndef ndef = Ndef.get(tag);
                if (ndef != null) {
                    ndef.connect();
                    ndef.writeNdefMessage(ndefMessage);
                    ndef.close();
                    showToast("Text written to the NFC tag successfully!");
                } else {
                    NdefFormatable ndefFormatable = NdefFormatable.get(tag);
                    if (ndefFormatable != null) {
                        ndefFormatable.connect();
                        ndefFormatable.format(ndefMessage);
                        ndefFormatable.close();
                        showToast("Text written to the NFC tag successfully!");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("write error : " + e.getMessage());
            }
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Text starting with VCARD becomes a text/vcard MIME record, with '_' marking line breaks and
     * %20 marking spaces: VCARD_FN:Ann becomes the lines BEGIN:VCARD, FN:Ann and END:VCARD. Other
     * text becomes an NFC text record laid out the way readNfcMessages decodes it.
     */
    private NdefRecord createNdefRecord(String text) throws UnsupportedEncodingException {
        String vcard;
        NdefRecord record;
        if (text.startsWith("VCARD")) {
            vcard = "BEGIN:" + text.replace('_', '\n').replace("%20", " ") + "\nEND:VCARD";
            byte[] textBytes = vcard.getBytes(StandardCharsets.US_ASCII);
            byte[] data = new byte[textBytes.length];
            System.arraycopy(textBytes, 0, data, 0, textBytes.length);
            record = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "text/vcard".getBytes(), new byte[0], data);
        } else {
            // The text is encoded with the default charset (UTF-8 on Android). The status byte is
            // the language length 2, with the UTF-16 bit clear, followed by "en" and the text:
            // "Hi" gives the 5 bytes 02 'e' 'n' 'H' 'i'.
            byte[] textBytes = text.getBytes();
            byte[] langBytes = "en".getBytes("US-ASCII");
            int langLength = langBytes.length;
            int textLength = textBytes.length;
            byte[] data = new byte[1 + langLength + textLength];
            data[0] = (byte) langLength;
            System.arraycopy(langBytes, 0, data, 1, langLength);
            System.arraycopy(textBytes, 0, data, 1 + langLength, textLength);
            record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], data);
        }
        return record;
    }

    private String addCspParameter(String url) {
        String CSP_FROM_JS = "default-src 'self'; script-src 'self' 'unsafe-inline'; object-src 'none'; style-src 'self' 'unsafe-inline'; img-src 'self'; media-src 'self'; frame-src 'none'; font-src 'self'; connect-src 'self';";
        String encodedCSP = Uri.encode(CSP_FROM_JS);
        // The policy is URL-encoded and appended as a CSP_HEADER query parameter, joined with '&'
        // when the URL already has a query. Only the URL changes; nothing here sets a response
        // header.
        return url + (url.contains("?") ? "&" : "?") + "CSP_HEADER=" + encodedCSP;
    }

    // Open Intent-URLs
    private void openIntentUrl(String intentUrl) {
        try {
            // BROWSABLE is added and the component and selector are cleared, so the parsed intent
            // resolves only by its action, data and categories.
            Intent intent = Intent.parseUri(intentUrl, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

            boolean debugLogs = DebugConfig.logsEnabled;

            if (debugLogs) {
                Log.d(">>>>>>>>>>>", "No app to handle intent URL");
            }
            // Try to open the fallback URL if it exists
            if (intentUrl.contains("browser_fallback_url=")) {
                try {
                    String fallbackUrl = intentUrl.substring(intentUrl.indexOf("browser_fallback_url=") + 21);
                    fallbackUrl = fallbackUrl.substring(0, fallbackUrl.indexOf(";"));
                    if (URLUtil.isValidUrl(fallbackUrl)) {
                        if (debugLogs) {
                            Log.d(">>>>>>>>>>>", "Fallback URL found, loading in external browser");
                        }
                        // Open URL in external browser
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
                        startActivity(browserIntent);
                    }
                } catch (Exception e2) {
                    if (DebugConfig.logsEnabled) {
                        Log.d(">>>>>>>>>>>", "Fallback URL failed");
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        // The biometric check runs on every resume. isPaused and lastStateChangeTime are reset for
        // the push handler.
        super.onResume();
        checkBiometricOnResume();
        isPaused = false;

        lastStateChangeTime = Calendar.getInstance().getTimeInMillis();
        // Logging set to help debug issues, remove before releasing your app.
        H1_2.L1(H1_2.w_2.VERBOSE, H1_2.w_2.NONE);

        H1_2.R0(this);

        // Initialize OneSignal
        H1_2.H1("YOUR_ONESIGNAL_APP_ID");

        // The banner resumes only when ads are not disabled.
        if (adView != null && !adsDisabled) {
            adView.d();
        }
    }

    private void checkBiometricOnResume() {
        // Prompts only when the splash activity instance exists and is finishing; without a splash
        // instance, no prompt appears. The skip extra suppresses a single prompt and is then
        // removed from the intent.
        Activity splashActivity = SplashScreen.getInstance();
        boolean isSplashFinished = (splashActivity != null && splashActivity.isFinishing());

        Log.e(">>>>>>>>>>>", "isSplashFinished: " + isSplashFinished);

        if (isSplashFinished && biometricEnabled) {
            boolean shouldSkipBiometric = getIntent().getBooleanExtra(skipBiometricExtra, false);

            Log.e(">>>>>>>>>>>", "shouldSkipBiometric: " + shouldSkipBiometric);

            if (!shouldSkipBiometric) {
                showBiometricPrompt();
            } else {
                getIntent().putExtra(skipBiometricExtra, false);
                getIntent().removeExtra(skipBiometricExtra);
            }
        }
    }

    private void showBiometricPrompt() {
        BiometricManager biometricManager = BiometricManager.from(getApplicationContext());

        // Needs a weak biometric or the device credential to be usable.
        if (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL) == BiometricManager.BIOMETRIC_SUCCESS) {
            l0.a_2.a(MainActivity.this, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    Log.e(">>>>>>>>>>>", "onAuthenticationError1: " + errorCode + " " + errString);
                    // Negative button or cancellation closes the activity, UNABLE_TO_PROCESS
                    // offers the retry dialog, and any other error leaves the prompt dismissed
                    // with the app open.
                    if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON || errorCode == BiometricPrompt.ERROR_CANCELED || errorCode == BiometricPrompt.ERROR_USER_CANCELED) {
                        finish();
                    } else if (errorCode == BiometricPrompt.ERROR_UNABLE_TO_PROCESS) {
                        showRestoreDialog();
                    }
                }

                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                }
            }).a(l0.a_2.b(this));
        } else {
            Toast.makeText(getApplicationContext(),
                    "Unable to enable biometric authentication",
                    Toast.LENGTH_LONG).show();
            // Without a usable authenticator, the content is hidden and the whole process exits 3
            // s after the toast.
            webView.setVisibility(View.GONE);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Call System.exit(0) to kill the process
                    System.exit(0);
                }
            }, 3000); // This delay allows you to see the error message for 3 seconds
        }
    }

    private void showRestoreDialog() {
        // Retry runs the prompt again and cancel finishes the activity; onPause dismisses this
        // dialog.
        restoreDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.biometric_unlock_message, getString(R.string.app_name)))
                .setPositiveButton(R.string.retry, (dialog, which) -> {
                    showBiometricPrompt();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    finish();
                })
                .create();
        restoreDialog.show();
    }

    //--------------------------- ON BACK PRESSED (HARDWARE BACK BUTTON) -----------------
    @Override
    public void onBackPressed() {
        // Back first closes an open popup, then walks web history unless navigation is blocked,
        // and otherwise leaves the activity.
        if (popupLayout.getVisibility() == View.VISIBLE) {
            ClosePopupWindow(popupWebView);
        } else {
            if (webView.canGoBack() && !navigationBlocked) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A connecting network counts as available, so loads can start before the link is fully
        // up.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    // Save Webview on Rotation
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the web view's history and state are saved; everything else is rebuilt by onCreate.
        webView.saveState(outState);
    }

    // Restore Webview on Rotation
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webView.restoreState(savedInstanceState);
    }

    // Handle Rotation
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Acts only when system auto-rotate is on. Landscape sets the cutout mode in the window
        // attributes on API above 33. Portrait clears fullscreen and sets only
        // LIGHT_NAVIGATION_BAR, replacing any other system UI flags.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    if (DebugConfig.logsEnabled) Log.d(">>>>>>>>>>>", "Landscape Mode");
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                        getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
                    }

                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    if (DebugConfig.logsEnabled) Log.d(">>>>>>>>>>>", "Portrait Mode");
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

                    break;
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Long-pressing an image offers a single download item, and other targets get no entries.
        // The download goes to DownloadManager's default destination, and the success toast
        // appears when the request is queued, before the file arrives.
        super.onCreateContextMenu(menu, view, menuInfo);
        final WebView.HitTestResult result = webView.getHitTestResult();
        if (result.getType() != WebView.HitTestResult.IMAGE_TYPE && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return;
        }
        menu.setHeaderTitle("Download images");
        menu.add(0, 1, 0, "Download the image").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String imageUrl = result.getExtra();
                if (URLUtil.isValidUrl(imageUrl)) {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(imageUrl));
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                    Toast.makeText(MainActivity.this, "Image downloaded successfully.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MainActivity.this, "Sorry...something went wrong.", Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });
    }

    @Override
    public void onStop() {
        // Removes the pending cookie-sync callback when syncing is enabled.
        if (cookieSyncEnabled) {
            if (DebugConfig.logsEnabled)
                Log.d(">>>>>>>>>>>", "Cookies sync cancelled");
            cookieSyncHandler.removeCallbacks(cookieSyncRunnable);
            cookieSyncRunning = false;
        }

        super.onStop();
    }

    // clean up to prevent memory leaks
    @Override
    public void onDestroy() {
        webView.destroy();

        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }

        if (adView != null) {
            adView.a();
        }

        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        if (adMobInterstitial != null) {
            adMobInterstitial = null;
        }
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }

        super.onDestroy();

        // shouldKillProcess returns true, so every destroy ends the process 50 ms after
        // super.onDestroy returns.
        if (shouldKillProcess()) {
            // Kill the process after a short delay so pending work can finish
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 50L);
        }
    }

    /**
     * Shares the file through the FileProvider at <package>.provider with read access.
     * getUriForFile throws IllegalArgumentException for a file outside the provider's configured
     * paths. When no app can open the file, a toast is shown.
     */
    private void openFileWithChooser(File file) {
        String AUTHORITY = getPackageName() + ".provider";
        Uri fileUri = FileProvider.getUriForFile(this, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(fileUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooserIntent = Intent.createChooser(intent, "App");
        try {
            startActivity(chooserIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(MainActivity.this, getResources().getString(R.string.no_app_to_open_file), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    /**
     * Turns the downloaded file path into a content URI and starts the first activity that
     * resolves it. With no resolver, get(0) throws, and openDownloadedFile swallows the exception.
     */
    private void openCalendarApp(Context context, Uri uri, String mimeType) {
        File file = new File(uri.getPath());
        Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
        Log.e(">>>>>>>>>>>", "openCalenderApp: uri: " + contentUri);
        Log.e(">>>>>>>>>>>", "openCalenderApp: mimeType: " + mimeType);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri, mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ActivityInfo activityInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL)
                .get(0).activityInfo;
        intent.setComponent(ComponentName.createRelative(activityInfo.packageName, activityInfo.name));
        startActivity(intent);
    }

    /**
     * Looks up the finished download by id. A successful calendar file is opened and any other
     * success shows a toast; unsuccessful downloads give no message. The cursor is closed on every
     * path.
     */
    private void onDownloadComplete(Context context, long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String mediaType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
            if (status == DownloadManager.STATUS_SUCCESSFUL && localUri != null) {
                if (DebugConfig.logsEnabled) {
                    Log.d("texts", "Download done");
                }
                if (mediaType.equalsIgnoreCase("text/calendar")) {
                    openDownloadedFile(context, Uri.parse(localUri), mediaType);
                } else {
                    Toast.makeText(context, "Saved to SD card", Toast.LENGTH_LONG).show();
                }
            }
        }
        cursor.close();
    }

    /**
     * Only text/calendar files are opened. Any exception from the launch is printed and ignored.
     */
    private void openDownloadedFile(Context context, Uri uri, String mimeType) {
        if (mimeType.equalsIgnoreCase("text/calendar")) {
            try {
                openCalendarApp(context, uri, mimeType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Audio pickers use the WebView's own intent, with result code 5678. Otherwise, photo and
     * video capture intents are offered beside a multi-select document picker, with result code 1.
     * Each capture target is a new cache file shared through the FileProvider, and its file: path
     * is remembered so onActivityResult can find the capture when the result has no data.
     */
    private void launchFileChooser(WebChromeClient.FileChooserParams params) {
        if (Arrays.asList(params.getAcceptTypes()).contains("audio/*")) {
            startActivityForResult(params.createIntent(), 5678);
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ComponentName cameraActivity = takePictureIntent.resolveActivity(getPackageManager());
        Intent takeVideoIntent = null;
        if (cameraActivity != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
                takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
            } catch (IOException e) {
                if (DebugConfig.logsEnabled) {
                    Log.d(">>>>>>>>>>>", "Image file creation failed", e);
                }
            }
            // When the image file can't be created, the photo option is dropped rather than
            // offered without a target.
            if (photoFile != null) {
                cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile));
            } else {
                takePictureIntent = null;
            }
        }
        Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (videoIntent.resolveActivity(getPackageManager()) != null) {
            File videoFile = null;
            try {
                videoFile = createVideoFile();
                videoIntent.putExtra("PhotoPath", cameraVideoPath);
            } catch (IOException e) {
                if (DebugConfig.logsEnabled) {
                    Log.d(">>>>>>>>>>>", "Video file creation failed", e);
                }
            }
            if (videoFile != null) {
                cameraVideoPath = "file:" + videoFile.getAbsolutePath();
                videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".provider", videoFile));
                takeVideoIntent = videoIntent;
            }
        } else {
            takeVideoIntent = videoIntent;
        }
        Intent contentSelectionIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        contentSelectionIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/* video/*");
        contentSelectionIntent.putExtra(Intent.EXTRA_MIME_TYPES,
                new String[]{"text/csv", "text/comma-separated-values", "application/pdf", "image/*", "video/*", "*/*"});
        // The initial intents are whichever capture intents exist: both, one or none.
        Intent[] intentArray = takePictureIntent != null && takeVideoIntent != null ? new Intent[]{takePictureIntent, takeVideoIntent}
                : takePictureIntent != null ? new Intent[]{takePictureIntent} : takeVideoIntent != null ? new Intent[]{takeVideoIntent} : new Intent[0];
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Upload");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        startActivityForResult(chooserIntent, 1);
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW; without one, startActivity throws
     * ActivityNotFoundException.
     */
    private void openInBrowser(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Runs on a background thread. It appends the purchase code to an address decoded from a
     * Base64 literal, reads the HTTPS reply, and compares it with two other decoded markers. If
     * the first marker appears, AppConfig.homeUrl is replaced by another decoded address, which is
     * then loaded on the UI thread. Otherwise the code and check time are saved, and the second
     * marker turns in-app purchases off. An IOException is printed and changes nothing.
     */
    private void checkAppValidity(final String purchaseCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences sharedPreferences = getApplicationContext()
                            .getSharedPreferences("MyPreferences", 0);
                    String storedId = sharedPreferences.getString("myid", "0");
                    sharedPreferences.getLong("lastCheckTime", 0L);
                    long currentTimeMillis = System.currentTimeMillis();
                    storedId.equals(purchaseCode);
                    byte[] urlBytes = Base64.decode("aHR0cHM6Ly93d3cud2Vidmlld2dvbGQuY29tL3ZlcmlmeS1hcGk/Y29kZWNhbnlvbl9hcHBfdGVtcGxhdGVfcHVyY2hhc2VfY29kZT0=",
                            0);
                    String verifyUrl = new String(urlBytes, StandardCharsets.UTF_8) + purchaseCode;
                    URLConnection connection = (HttpsURLConnection) new URL(verifyUrl).openConnection();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        response.append(line);
                    }
                    byte[] invalidBytes = Base64.decode("MDAwMC0wMDAwLTAwMDAtMDAwMA==", 0);
                    Charset charset = StandardCharsets.UTF_8;
                    String invalidMarker = new String(invalidBytes, charset);
                    if (String.valueOf(response).contains(invalidMarker)) {
                        byte[] pageBytes = Base64.decode("aHR0cHM6Ly93d3cud2Vidmlld2dvbGQuY29tL3ZlcmlmeS1hcGkvYW5kcm9pZC5odG1s",
                                0);
                        String invalidPage = AppConfig.homeUrl = new String(pageBytes, charset);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(invalidPage);
                            }
                        });
                        return;
                    }
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("myid", purchaseCode);
                    editor.putLong("lastCheckTime", currentTimeMillis);
                    editor.commit();
                    byte[] licenseBytes = Base64.decode("UmVndWxhcg==", 0);
                    String licenseMarker = new String(licenseBytes, charset);
                    if (String.valueOf(response).contains(licenseMarker)) {
                        inAppPurchasesAllowed = false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private List<String> getRequiredPermissions() {
        List<String> permissions = new ArrayList<>();
        // Only the notification permission is needed at run time, and only on API 33+; on older
        // versions the list is empty and no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add("android.permission.POST_NOTIFICATIONS");
        }
        return permissions;
    }

    private void requestRuntimePermissions() {
        List<String> permissions = getRequiredPermissions();
        if (!permissions.isEmpty()) {
            // Code 10 sends the result through the explainer dialogs and the notification loop.
            requestPermissions(permissions.toArray(new String[permissions.size()]), 10);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 100 answers filePathCallback with the platform's own parsing of the result.
        if (requestCode == 100) {
            if (filePathCallback == null) {
                return;
            }
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            filePathCallback = null;
        }
        // For code 1, a result without a data URI takes the clip data for multiple picks, then a
        // non-empty photo file, then a non-empty video file, each later one replacing the earlier
        // choice; empty capture files are deleted. A result with a data URI uses that URI alone.
        // Cancellation deletes both capture files and answers null.
        if (requestCode == 1) {
            Uri[] results;
            if (resultCode == Activity.RESULT_OK) {
                if (uploadCallback == null) {
                    return;
                }
                if (intent == null || intent.getData() == null) {
                    if (intent != null && intent.getClipData() != null) {
                        int itemCount = intent.getClipData().getItemCount();
                        results = new Uri[intent.getClipData().getItemCount()];
                        for (int i = 0; i < itemCount; i++) {
                            results[i] = intent.getClipData().getItemAt(i).getUri();
                        }
                    } else {
                        results = null;
                    }
                    if (cameraPhotoPath != null) {
                        File file = new File(Uri.parse(cameraPhotoPath).getPath());
                        if (file.length() > 0L) {
                            results = new Uri[]{Uri.parse(cameraPhotoPath)};
                        } else {
                            file.delete();
                        }
                    }
                    if (cameraVideoPath != null) {
                        File file = new File(Uri.parse(cameraVideoPath).getPath());
                        if (file.length() > 0L) {
                            results = new Uri[]{Uri.parse(cameraVideoPath)};
                        } else {
                            file.delete();
                        }
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    } else if (intent.getClipData() != null) {
                        int itemCount = intent.getClipData().getItemCount();
                        results = new Uri[itemCount];
                        for (int i = 0; i < itemCount; i++) {
                            results[i] = intent.getClipData().getItemAt(i).getUri();
                        }
                    } else {
                        results = null;
                    }
                }
            } else {
                if (cameraPhotoPath != null) {
                    new File(Uri.parse(cameraPhotoPath).getPath()).delete();
                }
                if (cameraVideoPath != null) {
                    new File(Uri.parse(cameraVideoPath).getPath()).delete();
                }
                results = null;
            }
            // Answered once and cleared, so the next chooser can start.
            uploadCallback.onReceiveValue(results);
            uploadCallback = null;
            return;
        }
        // Audio picker result: one URI or null. uploadCallback must have been set by
        // onShowFileChooser.
        if (requestCode == 5678) {
            Uri[] results = resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null ? new Uri[]{intent.getData()} : null;
            uploadCallback.onReceiveValue(results);
            uploadCallback = null;
            return;
        }
        // The QR text is read from the scanner library's result extra, and only valid URLs are
        // loaded.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK && intent != null) {
            String scanResult = intent.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
            if (scanResult != null && URLUtil.isValidUrl(scanResult)) {
                loadScannedUrl(scanResult);
            }
        }
    }

    private void loadScannedUrl(String url) {
        webView.loadUrl(url);
    }

    public void onOSSubscriptionChanged(o1_2 stateChanges) {
        // When g() is false in a() and true in b(), the main URL is reloaded so loadMainUrl can
        // add the push id.
        if (!stateChanges.a().g() && stateChanges.b().g()) {
            String userId = stateChanges.b().d();
            if (DebugConfig.logsEnabled) {
                Log.d(">>>>>>>>>>>", "userId: " + userId);
            }
            loadMainUrl();
        }
    }

    // react to permission changes, for example camera, file access, location, and read storage
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NFC setup runs after its own request code, whatever the answer.
        if (requestCode == 9541 && nfcEnabled) {
            initNfc();
        }
        if (requestCode == LOCATION_REQUEST_CODE) {
            // Answers the stored geolocation callback with the first grant result; retain is
            // false, so the WebView asks again on a later visit.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (geolocationCallback != null)
                    geolocationCallback.invoke(geolocationOrigin, true, false);
                if (DebugConfig.logsEnabled)
                    Log.d(">>>>>>>>>>>", "Location permission granted");
            } else {
                if (geolocationCallback != null)
                    geolocationCallback.invoke(geolocationOrigin, false, false);
                if (DebugConfig.logsEnabled)
                    Log.d(">>>>>>>>>>>", "Location permission denied");
            }
        }

        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            // When everything requested was granted and an upload is waiting, the stored chooser
            // request is opened now. Otherwise a settings dialog is shown for storage (below API
            // 33) or for camera, when the user can no longer be asked.
            if (hasPermissions(this, permissions)) {
                // Check if there is a pending upload callback
                if (uploadCallback != null) {
                    if (pendingFileChooserParams != null) {
                        launchFileChooser(pendingFileChooserParams);
                    }
                }
            } else {
                // Check if we need to show a message for denied permissions
                boolean require_disk_permission = (AppConfig.storageEnabled && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE));
                boolean require_cam_permission = (AppConfig.cameraEnabled && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA));
                // show an explainer if required
                if (require_disk_permission && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    showPermissionDeniedDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else if (require_cam_permission) {
                    showPermissionDeniedDialog(Manifest.permission.CAMERA);
                }
            }
        }

        // Code 2 only logs a grant. A denial with no rationale due shows the camera settings
        // dialog.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (DebugConfig.logsEnabled) Log.d(">>>>>>>>>>>", "Camera permission granted");
            } else {
                boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
                Boolean debugLogs = DebugConfig.logsEnabled;
                if (debugLogs) Log.d(">>>>>>>>>>>", "Camera permission denied - Rationale: " + shouldShowRationale);

                // If the user selected "never ask again", show the settings dialog.
                if (!shouldShowRationale) {
                    showPermissionDeniedDialog(Manifest.permission.CAMERA);
                }
                if (debugLogs) Log.d(">>>>>>>>>>>", "Camera permission denied");
            }
        }

        if (requestCode == 1402) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // proceed further when the permission is granted
                Intent i = new Intent(MainActivity.this, QrCodeActivity.class);
                startActivityForResult(i, 1234);
            } else {
                Toast toast = Toast.makeText(MainActivity.this, "Camera permission is required for scanning QR Code", Toast.LENGTH_SHORT);
                toast.show();
            }
        }

        // Every code other than 1, 10 and 846 returns here after its handling above. 846 grants or
        // denies the stored WebRTC request. 10 shows one explainer for the first enabled feature
        // that can no longer be asked, in the order storage, camera, location. 1 and 10 then reach
        // the notification loop.
        if (requestCode != 1) {
            if (requestCode != 10) {
                if (requestCode != 846) {
                    return;
                }
                // webrtc
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (pendingPermissionRequest != null) {
                        pendingPermissionRequest.grant(pendingPermissionRequest.getResources());
                    }
                    return;
                }
                if (pendingPermissionRequest != null) {
                    pendingPermissionRequest.deny();
                }
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                    showPermissionDeniedDialog(Manifest.permission.RECORD_AUDIO);
                }
                return;
            }
            if (!hasPermissions(this, permissions)) {
                // check explainer permissions
                boolean showDiskExplainer = (AppConfig.storageEnabled
                        && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE));
                boolean showCamExplainer = (AppConfig.cameraEnabled
                        && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA));
                boolean showLocExplainer = (AppConfig.locationEnabled
                        && (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED
                        || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED)
                        && (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) || !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)));
                // show an explainer if required
                if (showDiskExplainer && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    showPermissionDeniedDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else if (showCamExplainer) {
                    showPermissionDeniedDialog(Manifest.permission.CAMERA);
                } else if (showLocExplainer) {
                    showPermissionDeniedDialog(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
            }
        }
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equalsIgnoreCase("android.permission.POST_NOTIFICATIONS")) {
                int notificationResult = grantResults[i];
                break;
            }
        }
    }

    private boolean shouldKillProcess() {
        return true;
    }

    private void loadPageUrl(String targetUrl) {
        webView.loadUrl(targetUrl);
    }

    @Override
    public void onPause() {
        // Dismisses the restore dialog and pauses the banner. The pause time is recorded for the
        // push handler.
        if (restoreDialog != null) {
            restoreDialog.dismiss();
        }
        if (adView != null) {
            adView.c();
        }

        isPaused = true;
        lastStateChangeTime = Calendar.getInstance().getTimeInMillis();
        super.onPause();
    }

    /**
     * Shared chrome behavior: fullscreen video, WebRTC permission requests and the loading spinner
     * that drives pageLoading.
     */
    private abstract class BaseChromeClient extends WebChromeClient {
        private View customView;
        private WebChromeClient.CustomViewCallback customViewCallback;
        // Screen orientation to restore on exiting the fullscreen
        private int savedOrientation;
        // System UI to restore on exiting the fullscreen
        private int savedSystemUi;
        // A variable to track if we are showing the loading spinner
        boolean progressShown = false;

        BaseChromeClient() {
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // A poster is supplied only while a custom view is showing; otherwise null lets the
            // WebView use its default.
            if (customView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.video_poster);
        }

        /**
         * Removes the fullscreen view and restores the system UI flags and orientation saved by
         * onShowCustomView, then tells the WebView the view is gone.
         */
        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(customView);
            customView = null;
            getWindow().getDecorView().setSystemUiVisibility(savedSystemUi);
            setRequestedOrientation(savedOrientation);
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
            webView.clearFocus();
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // The request is stored for onRequestPermissionsResult. Each audio or video resource
            // asks for its Android permission with code 846; resources whose feature is off in
            // AppConfig are skipped.
            pendingPermissionRequest = request;
            for (String stringPermission : request.getResources()) {
                if (AppConfig.microphoneEnabled && stringPermission.equalsIgnoreCase(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                    requestMediaPermission(request.getOrigin().toString(), Manifest.permission.RECORD_AUDIO, 846);
                }
                if (AppConfig.cameraEnabled && stringPermission.equalsIgnoreCase(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                    requestMediaPermission(request.getOrigin().toString(), Manifest.permission.CAMERA, 846);
                }
                Log.e(">>>>>>>>>>>", "onPermissionRequest: " + stringPermission);
            }
        }

        // progress bar
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Example: a first report of 10 shows the spinner and marks a load; 85 hides it; 100
            // clears pageLoading and shows the banner and the web view that retries and errors had
            // hidden.
            super.onProgressChanged(view, newProgress);
            if (DebugConfig.logsEnabled)
                Log.d(">>>>>>>>>>>", "progress " + newProgress);
            // Also show spinner by default on first load
            if (!progressShown) {
                progressBar.setVisibility(View.VISIBLE);
                progressShown = true;
            }

            // Every report, 100 included, sets pageLoading first; only the == 100 branch below
            // clears it again.
            pageLoading = true;

            if (prefs.getString("proshow", "").equals("show")) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // Fix for "Stuck Spinner"
            if (newProgress >= 80 && progressShown) {
                progressBar.setVisibility(View.GONE);
                progressShown = false;
            }
            if (newProgress == 100) {
                pageLoading = false;
                adView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback requestedCallback) {
            // if a view already exists then immediately terminate the new one
            if (customView != null) {
                onHideCustomView();
                return;
            }
            // The current system UI flags and orientation are saved for onHideCustomView. The
            // video view then fills the decor view with immersive-sticky flags.
            customView = view;
            savedSystemUi = getWindow().getDecorView().getSystemUiVisibility();
            savedOrientation = getRequestedOrientation();
            customViewCallback = requestedCallback;
            ((FrameLayout) getWindow().getDecorView()).addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Inner routing layer. MainWebViewClient inherits its page start and finish handling and
     * reaches its shouldOverrideUrlLoading through super.
     */
    private abstract class BaseWebViewClient extends WebViewClient {
        BaseWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Finish work (title, custom CSS and JS, link dragging, interstitial) runs only when
            // the progress callback has already cleared pageLoading. A finish that arrives while a
            // load is still reported skips it.
            if (!pageLoading) {
                setTitle(view.getTitle());
                injectCustomCss();
                injectCustomJs();
                if (!AppConfig.allowLinkDrag) {
                    view.loadUrl("javascript: var links = document.getElementsByTagName('a');for (var i = 0; i < links.length; i++) {   links[i].draggable = false;}");
                }
                showInterstitialAd();
                super.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // CSS is injected at page start as well as at page finish.
            injectCustomCss();
            if (pageLoading)
                return;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Reached from MainWebViewClient only when no page is loading, so this check is a
            // second guard for direct calls.
            if (pageLoading)
                return false;
            // currentHost is set before routing, and the host checks at the end read it.
            currentHost = Uri.parse(url).getHost();
            Boolean debugLogs = DebugConfig.logsEnabled;
            if (debugLogs)
                Log.d(">>>>>>>>>>>", "should override : " + url);
            if (isNetworkAvailable()) {
                if (url.contains(".") && AppConfig.downloadExtensions.contains(url.substring(url.lastIndexOf(".")))) {
                    webView.stopLoading();
                    // check if storage permission has been granted
                    String[] perms = new String[]
                            {
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            };
                    if (AppConfig.storageEnabled) {
                        if (hasPermissions(MainActivity.this, perms) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // download file immediately since permission has been granted
                            downloadFile(url);
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(MainActivity.this, perms, 10);
                        }
                    }
                    return true;
                }
                // check if should load the url with internet
                if (!isExternalUrl(url))
                    return false;

                // check if url is iap
                if (url.startsWith("inapppurchase://") || url.startsWith("inappsubscription://")) {
                    // Purchase URLs are refused with a toast when checkAppValidity has turned
                    // purchases off.
                    if (inAppPurchasesAllowed) {
                        if (debugLogs) Log.d(">>>>>>>>>>>", "play " + checkPlayServices());
                        if (debugLogs) Log.d(">>>>>>>>>>>", "InApp URL: " + url);
                        // check play services first
                        if (checkPlayServices() && billingClient.d()) {
                            // remove ads if enabled (url contains disablead flag)
                            adsRemoved = url.contains("disableadmob");
                            // Consumable purchases are marked by consumable=true or by a package
                            // id starting with consumable., as in package=consumable.coins.
                            consumablePurchase = url.contains("consumable=true") || url.contains("package=consumable.");
                            handleAppPurchase(url);
                        } else {
                            if (debugLogs)
                                Log.d(">>>>>>>>>>>", " toast ");
                            // The toast text is a Base64 literal decoded at run time.
                            String toastMsg = "U2VlIGh0dHBzOi8vdGlueXVybC5jb20vaWFwLWZpeCB8IEluLUFwcCBQdXJjaGFzZSBmYWlsZWQu";
                            String decodedToastMsg = new String(Base64.decode(toastMsg, Base64.DEFAULT), StandardCharsets.UTF_8);
                            Toast.makeText(MainActivity.this, decodedToastMsg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String toastMsg = "U2VlIGh0dHBzOi8vdGlueXVybC5jb20vaWFwLWZpeCB8IEluLUFwcCBQdXJjaGFzZSBmYWlsZWQu";
                        String decodedToastMsg = new String(Base64.decode(toastMsg, Base64.DEFAULT), StandardCharsets.UTF_8);
                        Toast.makeText(MainActivity.this, decodedToastMsg, Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                // check if url is to restore inapp purchases
                if (url.startsWith("restoreinapppurchases://")) {
                    restorePurchases();
                    return true;
                }
                if (url.startsWith("qrcode://")) {
                    if (debugLogs) Log.d(">>>>>>>>>>>", url);
                    if (AppConfig.cameraEnabled) {
                        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // Request missing camera permission
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]
                                    {
                                            Manifest.permission.CAMERA
                                    }, 1402);
                        } else {
                            Intent i = new Intent(MainActivity.this, QrCodeActivity.class);
                            startActivityForResult(i, 1234);
                        }
                    }
                    return true;
                }
                // handle background location tracking
                if (url.startsWith("backgroundlocationoff://")) {
                    setBackgroundLocation(false);
                    return true;
                }
                if (url.startsWith("backgroundlocationon://")) {
                    setBackgroundLocation(true);
                    return true;
                }
                if (url.startsWith("savethisimage://?url=")) {
                    webView.stopLoading();
                    if (webView.canGoBack()) webView.goBack();

                    if (AppConfig.storageEnabled) {
                        String imageUrl = url.substring(url.indexOf("=") + 1, url.length());
                        downloadImage("imagesaving", imageUrl);
                    }
                    return true;
                }
                if (url.contains("push.send.cancel")) {
                    cancelDelayedNotification();
                    return true;
                }
                if (url.contains("push.send")) {
                    scheduleLocalNotification(url);
                    return true;
                }
                if (url.startsWith("get-uuid://")) {
                    webView.loadUrl("javascript: var uuid = '" + androidId + "';");
                    return true;
                }
                // clear cookies, cache and storage
                if (url.startsWith("reset://")) {
                    CookieManager.getInstance().removeAllCookies(null);
                    CookieManager.getInstance().flush();
                    // The cache mode stays LOAD_NO_CACHE for the rest of the session after a
                    // reset.
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webView.clearCache(true);
                    WebStorage.getInstance().deleteAllData();
                    Toast toast = Toast.makeText(MainActivity.this, "App reset was successful.", Toast.LENGTH_LONG);
                    toast.show();
                    loadMainUrl();
                    return true;
                }
                if (url.startsWith("readnfc://")) {
                    nfcReadMode = true;
                    nfcWriteMode = false;
                    return true;
                }
                if (url.startsWith("writenfc://")) {
                    nfcWriteMode = true;
                    nfcReadMode = false;
                    nfcWriteText = url.substring(url.indexOf("=") + 1, url.length());
                    return true;
                }
                // ControlActions: Display the spinner
                if (url.startsWith("spinneron://")) {
                    progressBar.setVisibility(View.VISIBLE);
                    return true;
                }
                // ControlActions: Hide the spinner
                if (url.startsWith("spinneroff://")) {
                    progressBar.setVisibility(View.GONE);
                    return true;
                }
                // ControlActions: Take a screenshot of whatever is on the screen and save it to Images
                if (url.startsWith("takescreenshot://")) {
                    // The permission is requested, but the capture does not wait for the answer,
                    // and the toast appears before the image is saved.
                    requestStoragePermission(MainActivity.this);

                    Toast toast = Toast.makeText(MainActivity.this, "Screenshot Saved", Toast.LENGTH_LONG);
                    toast.show();

                    takeScreenshot(getWindow().getDecorView().getRootView(), "result");
                    return true;
                }
                if (url.startsWith("getpushwooshid://")) {
                    return true;
                }
                if (url.startsWith("getonesignalplayerid://")) {
                    String playerId = H1_2.b0().a();
                    webView.loadUrl("javascript: var onesignalplayerid = '" + playerId + "';");
                    return true;
                }
                if (url.startsWith("getfirebaseplayerid://")) {
                    // The token from AppUtils is placed into a page global as a string literal.
                    String result = AppUtils.getFirebaseToken(MainActivity.this, "");
                    webView.loadUrl("javascript: var firebaseplayerid = '" + result + "';");
                    return true;
                }
                if (url.startsWith("getappversion://")) {
                    webView.loadUrl("javascript: var versionNumber = '4.6';var bundleNumber  = '26';");
                    return true;
                }
                if (url.startsWith("getstorelocation://")) {
                    // The country code is set as the page global storeLocation only on result code
                    // 0; nothing is sent to the page otherwise, including when the billing client
                    // isn't ready.
                    if (billingClient != null && billingClient.d()) {
                        m0.g_2 params = m0.g_2.a().a();

                        billingClient.c(params, new m0.d_2() {
                            @Override
                            public void a(com.android.billingclient.api.e_2 queryResult, com.android.billingclient.api.c_2 countryResult) {
                                if (queryResult.b() == 0) {
                                    String countryCode = countryResult.a();
                                    Log.d("CountryCode", countryCode);
                                    webView.loadUrl("javascript: var storeLocation = '" + countryCode + "';");
                                }
                            }
                        });
                    } else {
                        Log.d("CountryCode", "Billing client not ready");
                    }
                    return true;
                }
                // share intent
                if (url.startsWith("shareapp://")) {
                    String shareData = url.substring(20);
                    String msg = "";
                    String browserShare = "";
                    if (debugLogs)
                        Log.d("newmeg", shareData);
                    String[] separated = shareData.split("&url=");
                    if (separated.length > 1) {
                        msg = separated[0];
                        browserShare = separated[1];
                    } else {
                        msg = shareData;
                    }
                    msg = msg.replace("%20", " ");
                    browserShare = browserShare.replace("%20", " ");
                    String title = "";
                    if (msg.length() != 0 && browserShare.length() != 0) {
                        title = msg + "\n" + browserShare;
                    } else if (browserShare.length() == 0) {
                        title = msg;
                    } else if (msg.length() == 0) {
                        title = browserShare;
                    }
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, title);
                    Intent chooser = Intent.createChooser(shareIntent, "Share via");
                    chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    List<Intent> targetShareIntents = new ArrayList<Intent>();
                    List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(shareIntent, 0);
                    // Every app that receives plain text gets a labeled, package-bound copy of the
                    // share intent as an initial chooser entry.
                    for (ResolveInfo resInfo : resInfos) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, title);
                        intent.setPackage(resInfo.activityInfo.packageName);
                        targetShareIntents.add(new LabeledIntent(intent, resInfo.activityInfo.packageName, resInfo.loadLabel(getPackageManager()), resInfo.icon));
                    }

                    Parcelable[] parcelableArray = targetShareIntents.toArray(new Parcelable[targetShareIntents.size()]);
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, parcelableArray);
                    startActivity(chooser);
                    return true;
                }

                // change color for status bar that appears on top
                if (url.startsWith("statusbarcolor://")) {
                    // Three values are red, green and blue; four are alpha, red, green and blue.
                    // Other counts are ignored, and a non-number throws NumberFormatException.
                    // Example: 255,255,255 gives luminance 1.0 and sets the light flags for dark
                    // icons, while 0,0,0 gives 0 and white icons.
                    String data = url.substring(url.indexOf('/') + 2);
                    String[] values = data.split(",");
                    int[] color = new int[values.length];
                    if (values.length == 3 || values.length == 4) {
                        for (int i = 0; i < values.length; i++) {
                            color[i] = Integer.parseInt(values[i].trim());
                        }
                        int newColor = 0;
                        Double luminance = 0.0;

                        if (values.length == 3) {
                            newColor = Color.rgb(color[0], color[1], color[2]);
                            luminance = 0.2126 * (color[0] / 255.0) + 0.7152 * (color[1] / 255.0) + 0.0722 * (color[2] / 255.0);
                        } else {
                            newColor = Color.argb(color[0], color[1], color[2], color[3]);
                        }

                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(newColor);
                        // The navigation bar gets the same color as the status bar.
                        window.setNavigationBarColor(newColor);

                        View decorView = getWindow().getDecorView();
                        int visibilityFlags = decorView.getSystemUiVisibility();
                        // Luminance is computed only for three values, so four-value colors keep
                        // 0.0 and always clear the light flags.
                        if (luminance < 0.5) {
                            visibilityFlags &= ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        } else {
                            visibilityFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                        }
                        decorView.setSystemUiVisibility(visibilityFlags);
                    }
                    return true;
                }

                // change text color for status bar that appears on top
                if (url.startsWith("statusbartextcolor://")) {
                    String data = url.substring(url.indexOf('/') + 2);
                    View decorView = getWindow().getDecorView();
                    int visibilityFlags = decorView.getSystemUiVisibility();
                    if (data.equals("white")) {
                        // change status bar text to white
                        decorView.setSystemUiVisibility(visibilityFlags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else if (data.equals("black")) {
                        // change status bar text to black
                        decorView.setSystemUiVisibility(visibilityFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                    return true;
                }

                // change color for navigation bar that appears on bottom
                if (url.startsWith("bottombarcolor://")) {
                    // Sets only the navigation bar color; its icon style is left unchanged.
                    String data = url.substring(url.indexOf('/') + 2);
                    String[] values = data.split(",");
                    int[] color = new int[values.length];
                    if (values.length == 3 || values.length == 4) {
                        for (int i = 0; i < values.length; i++) {
                            color[i] = Integer.parseInt(values[i].trim());
                        }
                        int newColor = values.length == 3 ? Color.rgb(color[0], color[1], color[2])
                                : Color.argb(color[0], color[1], color[2], color[3]);
                        getWindow().setNavigationBarColor(newColor);
                    }
                    return true;
                }

                // change text color for navigation bar that appears on bottom
                if (url.startsWith("navbartextcolor://")) {
                    String data = url.substring(url.indexOf('/') + 2);
                    View decorView = getWindow().getDecorView();
                    int visibilityFlags = decorView.getSystemUiVisibility();
                    if (data.equals("white")) {
                        // change navigation bar text to white
                        decorView.setSystemUiVisibility(visibilityFlags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    } else if (data.equals("black")) {
                        // change navigation bar text to black
                        decorView.setSystemUiVisibility(visibilityFlags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    }
                    return true;
                }

                // keep the screen awake with full brightness for scanning
                if (url.startsWith("scanningmode://")) {
                    // auto raises brightness until the next navigation; on keeps it until off,
                    // which restores the saved brightness.
                    String data = url.substring(url.indexOf('/') + 2);
                    if (data.equals("auto")) {
                        keepScreenAwake();
                    } else if (data.equals("on")) {
                        scanningMode = true;
                        keepScreenAwake();
                    } else if (data.equals("off")) {
                        scanningMode = false;
                        resetBrightness();
                    }
                    return true;
                }
            } else {
                // Without a network the offline view is shown and the URL is not loaded.
                if (!isNetworkAvailable()) {
                    offlineView.setVisibility(View.VISIBLE);
                    return true;
                }
            }

            // Hosts containing whatsapp.com open outside, in a new task.
            if (currentHost.contains("whatsapp.com")) {
                // open WhatsApp immediately
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(intent);
                return true;
            }

            // Hosts listed in AppConfig.externalHosts are also handed to an external app.
            for (String externalHost : AppConfig.externalHosts) {
                if (currentHost.contains(externalHost)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            }

            // Allow or overload WebView
            if (url.startsWith("file://") || !URLUtil.isValidUrl(url)) {
                return false;
            }

            // Internal hosts stay in the web view; any other valid URL is handed to an external
            // app.
            for (String internalHost : AppConfig.internalHosts) {
                if (currentHost.contains(internalHost)) {
                    return false;
                }
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);

            return true;
        }
    }

    /**
     * Reads assets/custom.css and Base64-encodes it, so quotes and newlines can't break the
     * javascript: URL. The page decodes it with atob and appends it as a style element to the
     * head. A missing asset throws, the exception is only printed, and pages load without custom
     * CSS.
     */
    private void injectCustomCss() {
        try {
            InputStream inputStream = getAssets().open("custom.css");

            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();

            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);

            if (!TextUtils.isEmpty(encoded)) {
                if (DebugConfig.logsEnabled)
                    Log.d("css", "Custom CSS loaded");
                webView.loadUrl("javascript:(function() {" +
                        "var parent = document.getElementsByTagName('head').item(0);" +
                        "var style = document.createElement('style');" +
                        "style.type = 'text/css';" +
                        // Tell the browser to BASE64-decode the string
                        "style.innerHTML = window.atob('" + encoded + "');" +
                        "parent.appendChild(style)" +
                        "})()");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same approach for assets/custom.js: the decoded code runs through new Function, in its own
     * function scope, on every finished page.
     */
    private void injectCustomJs() {
        try {
            InputStream inputStream = getAssets().open("custom.js");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
            if (!TextUtils.isEmpty(encoded)) {
                if (DebugConfig.logsEnabled)
                    Log.d(">>>>>>>>>>>", "Custom Javascript loaded");
                webView.loadUrl("javascript:(function() {" +
                        "var customJsCode = window.atob('" + encoded + "');" +
                        "var executeCustomJs = new Function(customJsCode);" +
                        "executeCustomJs();" +
                        "})()");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Check if provided URL is an external URL
     */
    private boolean isExternalUrl(String url) {
        // Sets currentHost as a side effect. Returns false only when the host contains the fixed
        // literal or the URL starts with it, which keeps such URLs in the web view.
        currentHost = Uri.parse(url).getHost();
        return (!currentHost.contains("portal.example")) && (!url.startsWith("portal.example"));
    }

    /*
     * Load the URL from the Android App Link
     */
    private void loadAppLink(String url) {
        // Only http and https URLs pass. They are sanitized (characters stripped, CSP parameter
        // added) before loading, and anything else is ignored.
        if (URLUtil.isNetworkUrl(url)) {
            String sanitizedUrl = sanitizeUrl(url);
            webView.loadUrl(sanitizedUrl);
        }
    }

    enum HapticType {SUCCESS, ERROR, LIGHT, HEAVY}

    boolean matchesAllowedPrefix(String url) {
        for (int i = 0; i < AppConfig.customTabPrefixes.length; i++) {
            // Entries equal by reference to the empty literal are skipped; an empty prefix would
            // otherwise match every URL.
            if (AppConfig.customTabPrefixes[i] != "") {
                if (url.startsWith(AppConfig.customTabPrefixes[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    // Open the URL in a custom tab, passing the WebView cookies along
    void openExternalUrl(String url) {

        n.d_2.a_2 builder = new n.d_2.a_2();
        builder.d(getResources().getColor(R.color.colorPrimary));

        n.d_2 customTabsIntent = builder.a();

        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                customTabsIntent.a.putExtra("android.webkit.CookieManager.COOKIE", cookie.trim());
            }
        }

        // The web view's own load of the URL is stopped, so it opens only outside.
        customTabsIntent.a(this, Uri.parse(url));

        webView.stopLoading();
    }

    /**
     * SUCCESS and ERROR are gated at API 30 (R), LIGHT and HEAVY at API 26 (O).
     */
    private boolean isHapticSupported(HapticType hapticType) {
        switch (hapticType) {
            case SUCCESS:
            case ERROR:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
            case LIGHT:
            case HEAVY:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
            default:
                return false;
        }
    }

    /**
     * Unsupported types fall back to a VIRTUAL_KEY tap. SUCCESS and ERROR use the web view's
     * CONFIRM and REJECT feedback. LIGHT and HEAVY vibrate with a predefined click or heavy click,
     * but only when the device has a vibrator.
     */
    private void performHaptic(HapticType type) {

        if (!isHapticSupported(type)) {
            webView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            return;
        }

        if (type == HapticType.SUCCESS) {
            webView.performHapticFeedback(HapticFeedbackConstants.CONFIRM);
            return;
        }
        if (type == HapticType.ERROR) {
            webView.performHapticFeedback(HapticFeedbackConstants.REJECT);
            return;
        }
        if (type == HapticType.LIGHT) {
            Vibrator v = (Vibrator) WebViewApp.appContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null && v.hasVibrator()) {
                v.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK));
            }
        } else if (type == HapticType.HEAVY) {
            Vibrator v = (Vibrator) WebViewApp.appContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null && v.hasVibrator()) {
                v.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_HEAVY_CLICK));
            }
        }
    }

    /**
     * The dialog can't be cancelled, and its only button finishes the activity.
     */
    private void showRootedDeviceError() {
        new AlertDialog.Builder(this)
                .setTitle("Security Error")
                .setMessage("This app cannot run on a rooted device for security reasons.")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * True when the build tags contain test-keys, when Superuser.apk exists, or when a su process
     * can be started and a su binary exists in one of the listed directories.
     */
    public static boolean isDeviceRooted() {
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }

        try {
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
        }

        // Both checks must hold: neither a successful exec alone nor a file alone is enough.
        return canExecute("su") && isBinaryPresent("su");
    }

    /**
     * True when Runtime.exec starts the command without throwing.
     */
    private static boolean canExecute(String command) {
        boolean executed = false;
        try {
            Runtime.getRuntime().exec(command);
            executed = true;
        } catch (Exception ignore) {
        }
        return executed;
    }

    /**
     * Stops at the first listed directory that holds the file.
     */
    public static boolean isBinaryPresent(String binaryName) {
        boolean found = false;
        String[] places = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/",
                "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
        for (String where : places) {
            if (new File(where + binaryName).exists()) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Answers the WebView's geolocation prompt. It grants at once only when fine, coarse and
     * background location are all held. Otherwise it requests fine and coarse (code 5454) and
     * stores the origin and callback until the result; when a rationale is due, an OK dialog comes
     * first. Nothing happens when location is off in AppConfig.
     */
    private void requestLocationPermission(String origin, GeolocationPermissions.Callback callback) {
        if (!AppConfig.locationEnabled) return;
        // Cleared first, so a result for an earlier prompt can't answer this one.
        geolocationOrigin = null;
        geolocationCallback = null;

        // check cached permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            callback.invoke(origin, true, false);
        } else {
            // Both branches request the same two permissions.
            String[] perms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new String[]
                    {
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                    } : new String[]
                    {
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                    };
            boolean showFineRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
            boolean showCoarseRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION);

            Log.e(">>>>>>>>>>>", "requestLocationPermission: " + showFineRationale + " : " + showCoarseRationale + " : false");
            if (!showFineRationale && !showCoarseRationale) {
                // first time requested
                geolocationOrigin = origin;
                geolocationCallback = callback;
                ActivityCompat.requestPermissions(MainActivity.this, perms, LOCATION_REQUEST_CODE);
            } else {
                new AlertDialog.Builder(MainActivity.this).setMessage(getString(R.string.location_permission_rationale)).setNeutralButton(android.R.string.ok, (dialog, which) -> {
                    geolocationOrigin = origin;
                    geolocationCallback = callback;
                    ActivityCompat.requestPermissions(MainActivity.this, perms, LOCATION_REQUEST_CODE);
                }).show();
            }
        }
    }
}
