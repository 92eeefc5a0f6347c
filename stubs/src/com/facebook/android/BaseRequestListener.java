/*
 * Stand-in for the Facebook Android SDK sample's BaseRequestListener: a Graph request listener
 * whose error callback only logs, leaving onComplete to subclasses.
 */
package com.facebook.android;

import android.util.Log;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

    @Override
    public void onFacebookError(FacebookError e, Object state) {
        Log.e("Facebook", "Graph request failed: " + e.getMessage());
    }
}
