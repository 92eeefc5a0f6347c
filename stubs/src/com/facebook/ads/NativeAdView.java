/*
 * Stand-in for the Facebook Audience Network SDK's NativeAdView: render() gives an empty,
 * hidden view.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public final class NativeAdView {

    /** Template sizes callers name. */
    public enum Type {
        HEIGHT_100
    }

    private NativeAdView() {
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        View view = new View(context);
        view.setVisibility(View.GONE);
        return view;
    }
}
