/*
 * Stand-in for the Facebook Android SDK's Request: newUploadPhotoRequest only builds the
 * request (session, photo and callback); nothing is sent until the request is run, and the
 * callers never run it.
 */
package com.facebook;

import android.graphics.Bitmap;

public class Request {

    /** Told when a request has finished. */
    public interface Callback {
        void onCompleted(Response response);
    }

    private final Session session;
    private final Bitmap photo;
    private final Callback callback;

    private Request(Session session, Bitmap photo, Callback callback) {
        this.session = session;
        this.photo = photo;
        this.callback = callback;
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap image,
            Callback callback) {
        return new Request(session, image, callback);
    }
}
