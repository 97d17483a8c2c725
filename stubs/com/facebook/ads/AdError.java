// Stand-in for the Facebook Audience Network ad error (an ad service, not rebuilt).
package com.facebook.ads;

public class AdError {

    private final String errorMessage;

    /**
     * Only a message is kept; the SDK's error also carries a code.
     */
    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
