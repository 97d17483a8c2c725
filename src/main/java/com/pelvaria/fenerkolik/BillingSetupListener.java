/*
 * Receives the billing client's setup callback through a, which does nothing but log the result's
 * b() and a() values when logging is on.
 */
package com.pelvaria.fenerkolik;

import android.util.Log;

import com.android.billingclient.api.e_2;

/**
 * Connection listener of MainActivity's billing client: logs the setup result.
 */
public class BillingSetupListener implements m0.c_2 {

    private final MainActivity activity;

    public BillingSetupListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(e_2 billingResult) {
        if (DebugConfig.logsEnabled) {
            Log.d(">>>>>>>>>>>", "Billing setup finished: " + billingResult.b() + " " + billingResult.a());
        }
    }
}
