/*
 * Keeps ad removal and the push token in the default shared preferences. The ads flag is copied
 * into MainActivity.adsDisabled both when it is read at start and when it is written, so the
 * running activity and later launches agree.
 */
package com.pelvaria.fenerkolik;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Saved app state: whether ads were removed by a purchase, and the push token.
 */
public class AppUtils {

    /**
     * These keys name the saved values; renaming one makes the stored state unreadable, so ads
     * would return after a purchase.
     */
    private static final String ADS_REMOVED = "adsRemoved";
    private static final String FIREBASE_TOKEN = "firebaseToken";

    // Called on first create: ads stay off once removed
    public static void initialize(Activity activity) {
        MainActivity.adsDisabled = prefs(activity).getBoolean(ADS_REMOVED, false);
    }

    public static void setAdsRemoved(Context context, boolean removed) {
        prefs(context).edit().putBoolean(ADS_REMOVED, removed).apply();
        MainActivity.adsDisabled = removed;
    }

    public static String getFirebaseToken(Context context, String fallback) {
        return prefs(context).getString(FIREBASE_TOKEN, fallback);
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
