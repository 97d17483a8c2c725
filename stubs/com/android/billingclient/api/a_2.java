// Stand-in for the Play Billing client (a billing service, not rebuilt). It answers unpaid: it
// connects and knows the products asked for, but every purchase flow ends with the user having
// cancelled; owned purchases and purchase history are empty; the store country is the device's.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class a_2 {

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int SERVICE_DISCONNECTED = -1;

    private final Context context;
    private final m0.k_2 purchasesUpdatedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private a_2(Context context, m0.k_2 purchasesUpdatedListener) {
        this.context = context;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static b_2 f(Context context) {
        return new b_2(context);
    }

    // Builder
    public static class b_2 {
        private final Context context;
        private m0.k_2 listener;

        b_2(Context context) {
            this.context = context;
        }

        // Purchases updated listener
        public b_2 d(m0.k_2 listener) {
            this.listener = listener;
            return this;
        }

        // Enable pending purchases
        public b_2 b() {
            // Changes nothing and a() never checks it, whereas the library's build refuses a
            // client without this call.
            return this;
        }

        public a_2 a() {
            return new a_2(context, listener);
        }
    }

    private static e_2 result(int code) {
        return new e_2(code, code == OK ? "" : code == USER_CANCELED ? "User canceled" : "Service disconnected");
    }

    // Start the connection
    public void k(m0.c_2 listener) {
        // Connects at once and always reports OK with no service bound; the library binds to the
        // Play Store service and can fail.
        connected = true;
        handler.post(() -> listener.a(result(OK)));
    }

    // Ready
    public boolean d() {
        return connected;
    }

    // Query product details: each product asked for is known
    public void g(h_2 params, m0.h_2 listener) {
        List<g_2> details = new ArrayList<>();
        for (h_2.b_2 product : params.products) {
            // Each entry carries only the id, with no price or offers, and unknown ids are
            // returned too, where the library leaves them out.
            details.add(new g_2(product.productId));
        }
        int code = connected ? OK : SERVICE_DISCONNECTED;
        handler.post(() -> listener.a(result(code), code == OK ? details : Collections.emptyList()));
    }

    // Launch the purchase flow: it ends unpaid
    public e_2 e(Activity activity, d_2 params) {
        if (!connected) return result(SERVICE_DISCONNECTED);
        handler.post(() -> purchasesUpdatedListener.e(result(USER_CANCELED), null));
        return result(OK);
    }

    // Query owned purchases: none
    public void j(m0.m_2 params, m0.j_2 listener) {
        handler.post(() -> listener.a(result(connected ? OK : SERVICE_DISCONNECTED), new ArrayList<>()));
    }

    // Query purchase history: none
    public void i(m0.l_2 params, m0.i_2 listener) {
        handler.post(() -> listener.a(result(connected ? OK : SERVICE_DISCONNECTED), new ArrayList<>()));
    }

    // Consume
    public void b(m0.e_2 params, m0.f_2 listener) {
        handler.post(() -> listener.a(result(connected ? OK : SERVICE_DISCONNECTED), params.purchaseToken));
    }

    // Acknowledge
    public void a(m0.a_2 params, m0.b_2 listener) {
        // Succeeds whenever connected, for any token, with no check that such a purchase exists.
        handler.post(() -> listener.a(result(connected ? OK : SERVICE_DISCONNECTED)));
    }

    // Billing config: the device's country
    public void c(m0.g_2 params, m0.d_2 listener) {
        String country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        handler.post(() -> listener.a(result(OK), new c_2(country)));
    }
}
