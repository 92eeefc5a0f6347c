/*
 * Stand-in for the Facebook Android SDK sample's Utility: the shared Facebook and
 * AsyncFacebookRunner, and scaling of a picked picture for upload.
 */
package com.facebook.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utility {

    private static final int MAX_SIDE = 640;

    public static Facebook mFacebook;
    public static AsyncFacebookRunner mAsyncRunner;

    /** Reads the picture at uri and returns it as JPEG bytes, no side longer than 640 px. */
    public static byte[] scaleImage(Context context, Uri uri) throws IOException {
        // Unlike the SDK sample's scaleImage, this stub never rotates the picture by its stored
        // orientation and does not keep a PNG as PNG. It encodes every picture as JPEG.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = open(context, uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not a picture: " + uri);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= MAX_SIDE
                && bounds.outHeight / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        in = open(context, uri);
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode picture: " + uri);
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > MAX_SIDE || height > MAX_SIDE) {
            float ratio = Math.min((float) MAX_SIDE / width, (float) MAX_SIDE / height);
            int newWidth = Math.max(1, Math.round(width * ratio));
            int newHeight = Math.max(1, Math.round(height * ratio));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }
}
