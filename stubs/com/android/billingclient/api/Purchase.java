// Stand-in for the Play Billing purchase (a billing service, not rebuilt), read from its JSON.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {

    private final String json;
    private final JSONObject parsed;

    /**
     * Takes only the JSON; the library's constructor also takes a signature.
     */
    public Purchase(String json) throws JSONException {
        this.json = json;
        this.parsed = new JSONObject(json);
    }

    // Order id
    public String a() {
        return parsed.optString("orderId");
    }

    // The purchase's JSON
    public String b() {
        return json;
    }

    // State: 1 purchased, 2 pending (purchaseState 4 in the JSON)
    public int c() {
        return parsed.optInt("purchaseState", 1) == 4 ? 2 : 1;
    }

    // Purchase token
    public String d() {
        return parsed.optString("purchaseToken", parsed.optString("token"));
    }

    // Product ids
    public List<String> f() {
        List<String> products = new ArrayList<>();
        JSONArray ids = parsed.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) products.add(ids.optString(i));
        } else if (parsed.has("productId")) {
            products.add(parsed.optString("productId"));
        }
        return products;
    }

    // Acknowledged
    public boolean g() {
        return parsed.optBoolean("acknowledged", false);
    }
}
