/*
 * Stores the application context in a static field during onCreate; the field is null until the
 * Application has been created.
 */
package com.pelvaria.fenerkolik;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context for code without one.
 */
public class WebViewApp extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
