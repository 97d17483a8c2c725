/*
 * Forwards a copy of its launch intent, with action, data and extras, to MainActivity and then
 * finishes, so Back never returns to it. getInstance returns the last created instance, or null
 * before the first one.
 */
package com.pelvaria.fenerkolik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: starts MainActivity with the intent the app was started with, then finishes.
 */
public class SplashScreen extends Activity {

    private static SplashScreen instance;

    public static Activity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Intent intent = new Intent(getIntent());
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
