/*
 * Extends WebView so that every touch event is also passed to a gesture detector, which is set
 * after construction and may be absent.
 */
package com.pelvaria.fenerkolik;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * The main WebView: its touches go through the gesture detector first (swipe back and forward).
 */
public class CustomWebView extends WebView {

    private GestureDetector gestureDetector;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first and apart from super, so it sees every event even when the
        // WebView consumes it; with no detector set, the view behaves as a plain WebView.
        boolean handled = gestureDetector != null && gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }
}
