// Stand-in for the Play Billing result (a billing service, not rebuilt): a response code and
// a debug message.
package com.android.billingclient.api;

public class e_2 {

    private final int responseCode;
    private final String debugMessage;

    public e_2(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    // Debug message
    public String a() {
        return debugMessage;
    }

    // Response code: 0 OK, 1 user cancelled, 7 item already owned
    public int b() {
        return responseCode;
    }
}
