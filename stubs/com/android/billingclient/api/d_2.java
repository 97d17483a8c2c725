// Stand-in for the Play Billing flow parameters (a billing service, not rebuilt).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class d_2 {

    final List<b_2> products;

    private d_2(List<b_2> products) {
        this.products = products;
    }

    public static a_2 a() {
        return new a_2();
    }

    public static class a_2 {
        private final List<b_2> products = new ArrayList<>();

        // Product details parameters
        public a_2 b(List productParamsList) {
            products.addAll((List<b_2>) productParamsList);
            return this;
        }

        public d_2 a() {
            // The list is not checked, whereas the library's build throws when no product was
            // added.
            return new d_2(products);
        }
    }

    // One product to buy
    public static class b_2 {
        final g_2 productDetails;

        private b_2(g_2 productDetails) {
            this.productDetails = productDetails;
        }

        public static a_2 a() {
            return new a_2();
        }

        public static class a_2 {
            private g_2 productDetails;

            public a_2 b(g_2 productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public b_2 a() {
                return new b_2(productDetails);
            }
        }
    }
}
