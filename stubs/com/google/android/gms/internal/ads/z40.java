// Stand-in for Google Play services' internal error mapper (com.google.android.gms.internal.ads.z40):
// derives an error's code and message from a throwable.
package com.google.android.gms.internal.ads;

import errors.ErrorDetails;

public class z40 {

    // Codes: 1 internal error, 2 invalid request, 3 I/O (network) error, 4 timeout
    public static ErrorDetails a(Throwable throwable) {
        if (throwable instanceof java.util.concurrent.TimeoutException) {
            return new ErrorDetails("Timeout", 4);
        }
        if (throwable instanceof java.io.IOException) {
            return new ErrorDetails("Network error", 3);
        }
        if (throwable instanceof IllegalArgumentException || throwable instanceof IllegalStateException) {
            return new ErrorDetails("Invalid request", 2);
        }
        return new ErrorDetails("Internal error", 1);
    }
}
