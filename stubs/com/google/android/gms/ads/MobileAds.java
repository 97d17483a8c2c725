// Stand-in for the Google Mobile Ads SDK entry point (an ad service, not rebuilt).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    // Start the SDK; the listener, when given, runs once it has started
    public static void a(Context context, Runnable listener) {
        // Runs the listener at once on the caller's thread, while the Google Mobile Ads SDK calls
        // it back asynchronously.
        if (listener != null) listener.run();
    }
}
