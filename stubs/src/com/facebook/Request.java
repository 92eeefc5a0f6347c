/*
 * Stand-in for the Facebook Android SDK's Request: newUploadPhotoRequest only builds a request;
 * the callers never run it, so nothing is sent.
 */
package com.facebook;

import android.graphics.Bitmap;

public class Request {

    /** Told when a request has finished. */
    public interface Callback {
        void onCompleted(Response response);
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap image,
            Callback callback) {
        return new Request();
    }
}
