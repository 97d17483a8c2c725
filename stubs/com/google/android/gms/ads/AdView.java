// Stand-in for the Google Mobile Ads banner view (an ad service, not rebuilt): a plain view whose
// load always fills, telling its listener once the load is done.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private f1.c_2 listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Load an ad
    public void b(f1.f_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            setBackgroundColor(Color.LTGRAY);
            if (listener != null) listener.h();
        });
    }

    public void setAdListener(f1.c_2 listener) {
        this.listener = listener;
    }

    // Destroy
    public void a() {
        // Only forgets the listener; a load already posted still greys the view.
        listener = null;
    }

    // Pause
    public void c() {
    }

    // Resume
    public void d() {
    }
}
