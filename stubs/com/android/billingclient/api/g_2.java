// Stand-in for the Play Billing product details (a billing service, not rebuilt).
package com.android.billingclient.api;

public class g_2 {

    final String productId;
    final String productType;

    g_2(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    // Product id
    public String b() {
        return productId;
    }
}
