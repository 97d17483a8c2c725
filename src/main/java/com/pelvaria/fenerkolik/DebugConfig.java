package com.pelvaria.fenerkolik;

/**
 * Build-type settings: this is a debug build.
 */
public class DebugConfig {

    // Log to logcat and let the WebView be debugged
    public static boolean logsEnabled = true;
}
