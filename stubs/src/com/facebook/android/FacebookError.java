/*
 * Stand-in for the Facebook Android SDK's FacebookError: an error reported by a Graph request
 * or by sign-in.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FacebookError(String message) {
        super(message);
    }
}
