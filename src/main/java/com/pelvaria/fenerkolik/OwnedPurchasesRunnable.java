/*
 * Passes each purchase to MainActivity.handlePurchase in list order when run, on whichever thread
 * runs it. An empty list does nothing, and the runnable keeps a reference to the caller's list
 * instead of copying it.
 */
package com.pelvaria.fenerkolik;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Hands each owned purchase to the activity on the UI thread (restore).
 */
public class OwnedPurchasesRunnable implements Runnable {

    private final MainActivity activity;
    private final List<Purchase> purchases;

    public OwnedPurchasesRunnable(MainActivity activity, List<Purchase> purchases) {
        this.activity = activity;
        this.purchases = purchases;
    }

    @Override
    public void run() {
        for (Purchase purchase : purchases) {
            activity.handlePurchase(purchase);
        }
    }
}
