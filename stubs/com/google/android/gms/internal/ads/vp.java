// Stand-in for Google Play services' internal executor holder (com.google.android.gms.internal.ads.vp):
// vp.a runs work on a background executor and returns a future of it.
package com.google.android.gms.internal.ads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class vp {

    public static final vp a = new vp(Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "vp-background");
        thread.setDaemon(true);
        return thread;
    }));

    private final ExecutorService executor;

    private vp(ExecutorService executor) {
        this.executor = executor;
    }

    public uf0 g(Runnable runnable) {
        uf0<Object> future = new uf0<>(runnable);
        executor.execute(future);
        return future;
    }
}
