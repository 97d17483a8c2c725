// Stand-in for the Play Billing product details query (a billing service, not rebuilt).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class h_2 {

    final List<b_2> products;

    private h_2(List<b_2> products) {
        this.products = products;
    }

    public static a_2 a() {
        return new a_2();
    }

    public static class a_2 {
        private final List<b_2> products = new ArrayList<>();

        // Product list
        public a_2 b(List productList) {
            products.addAll((List<b_2>) productList);
            return this;
        }

        public h_2 a() {
            // The list is not checked, whereas the library's build throws when it is empty or
            // mixes product types.
            return new h_2(products);
        }
    }

    // One product of the query
    public static class b_2 {
        final String productId;
        final String productType;

        private b_2(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static a_2 a() {
            return new a_2();
        }

        public static class a_2 {
            private String productId;
            private String productType;

            // Product id
            public a_2 b(String productId) {
                this.productId = productId;
                return this;
            }

            // Product type
            public a_2 c(String productType) {
                this.productType = productType;
                return this;
            }

            public b_2 a() {
                // A null id or type is accepted, whereas the library's build throws on either.
                return new b_2(productId, productType);
            }
        }
    }
}
