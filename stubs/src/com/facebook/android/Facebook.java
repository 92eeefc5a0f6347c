/*
 * Stand-in for the Facebook Android SDK's Facebook class: sign-in without Facebook's servers.
 * authorize() signs in the local player at once: it makes up an access token, marks the
 * session valid and hands the token to the listener.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;

public class Facebook {

    /** Answers an authorize() call. */
    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    private final String appId;
    private String accessToken;
    /** Expiry time in milliseconds since the epoch; 0 means the token never expires. */
    private long accessExpires;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public boolean isSessionValid() {
        return accessToken != null
                && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    public void authorize(Activity activity, String[] permissions, int activityCode,
            DialogListener listener) {
        accessToken = "local-" + appId + "-" + AsyncFacebookRunner.localPlayerId() + "-"
                + System.currentTimeMillis();
        accessExpires = 0;
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", "0");
        listener.onComplete(values);
    }

    /** authorize() has already finished, so there is nothing to pick up here. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    /** The signed-in session, or null when nobody is signed in. */
    public Session getSession() {
        return isSessionValid() ? new Session() : null;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }
}
