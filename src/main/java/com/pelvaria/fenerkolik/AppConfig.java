/*
 * Holds settings as mutable statics, so a value one test sets stays set in the process until it is
 * reset; the tests put flags such as useFacebookAds and blockRootedDevices back afterwards. The
 * arrays start empty. downloadExtensions comes from Arrays.asList, so it is a fixed-size list: add
 * and remove throw UnsupportedOperationException, while set replaces an entry in place.
 */
package com.pelvaria.fenerkolik;

import java.util.Arrays;
import java.util.List;

/**
 * The app's settings. Not final: the code assigns {@link #homeUrl}, and tests set the others.
 */
public class AppConfig {

    // The start page; its host is the one isExternalUrl treats as the app's own
    public static String homeUrl = "https://portal.example/";

    // Opt-in guards
    public static boolean biometricEnabled = false;
    /**
     * When true, a device whose Build.TAGS contain test-keys gets a Security Error dialog at
     * start, and confirming it finishes the activity, as DeviceJobsTest expects.
     */
    public static boolean blockRootedDevices = false;

    // Ads
    public static boolean rewardedAdsEnabled = true;
    /**
     * When true, the banner container holds a Facebook AdView and an interstitial is loaded at
     * start, which AdsTest checks.
     */
    public static boolean useFacebookAds = false;

    // Dark status bar text
    public static boolean lightStatusBar = false;

    // Device features the pages may use
    public static boolean backgroundLocationEnabled = true;
    public static boolean storageEnabled = true;
    public static boolean cameraEnabled = true;
    public static boolean locationEnabled = true;
    public static boolean microphoneEnabled = true;

    // Let links be dragged
    public static boolean allowLinkDrag = false;

    // URL prefixes loaded with a current Chrome user agent
    public static String[] chromeUserAgentPrefixes = new String[]{};

    // URL prefixes loaded with the old Android browser user agent
    public static String[] legacyUserAgentPrefixes = new String[]{};

    // URL prefixes opened in a custom tab
    public static String[] customTabPrefixes = new String[]{};

    // Hosts always opened outside the app
    public static String[] externalHosts = new String[]{};

    // Hosts kept in the WebView besides the app's own
    public static String[] internalHosts = new String[]{};

    // URL parts the link handler looks for
    public static String[] webViewUrlKeys = new String[]{};

    // Cookies are cleared when a URL starting with this is loaded (empty: never)
    public static String clearCookiesUrl = "";

    // Tint of the offline view, for Color.parseColor
    public static String loadingBackgroundColor = "#FFFFFF";

    // Links with these extensions are downloaded
    public static List<String> downloadExtensions = Arrays.asList(
            ".pdf", ".zip", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".csv", ".txt",
            ".mp3", ".mp4", ".apk", ".ics");
}
