/*
 * Subclasses the inner class PopupChromeClient; outer.super() supplies the MainActivity instance
 * that the inner class is bound to.
 */
package com.pelvaria.fenerkolik;

/**
 * The WebChromeClient of the main WebView.
 */
public class MainChromeClient extends MainActivity.PopupChromeClient {

    public MainChromeClient(MainActivity activity, String appName, MainActivity outer) {
        outer.super();
    }
}
