// Stand-in for the Play Billing config (a billing service, not rebuilt): the store's country.
package com.android.billingclient.api;

public class c_2 {

    private final String countryCode;

    c_2(String countryCode) {
        this.countryCode = countryCode;
    }

    // Country code
    public String a() {
        return countryCode;
    }
}
