/*
 * Stand-in for the Facebook Audience Network SDK's AdListener: told about an ad's loading and
 * clicks. The stand-in ads never load, so it is never called.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
