// Stand-in for Google Play services' internal future type (com.google.android.gms.internal.ads.uf0):
// a future of work run in the background.
package com.google.android.gms.internal.ads;

import java.util.concurrent.FutureTask;

public class uf0<V> extends FutureTask<V> {

    public uf0(Runnable runnable) {
        super(runnable, null);
    }
}
