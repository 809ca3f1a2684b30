// Stand-in for Facebook Audience Network: a load error.
package com.facebook.ads;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError: " + message;
    }
}
