/*
 * Stand-in for the Facebook Android SDK's DialogError: an error shown by the sign-in dialog.
 * The local sign-in never raises it.
 */
package com.facebook.android;

public class DialogError extends Exception {

    private static final long serialVersionUID = 1L;

    public DialogError(String message) {
        super(message);
    }
}
