// Stand-in for the Play Billing product details (a billing service, not rebuilt).
package com.android.billingclient.api;

public class g_2 {

    final String productId;

    g_2(String productId) {
        this.productId = productId;
    }

    // Product id
    public String b() {
        return productId;
    }
}
