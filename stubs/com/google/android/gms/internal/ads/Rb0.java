// Stand-in for Google Play services' internal string helper (com.google.android.gms.internal.ads.Rb0).
package com.google.android.gms.internal.ads;

public class Rb0 {

    // True for a null or empty string
    public static boolean d(String value) {
        return value == null || value.isEmpty();
    }
}
