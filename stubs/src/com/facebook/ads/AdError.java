/*
 * Stand-in for the Facebook Audience Network SDK's AdError: why an ad failed to load.
 */
package com.facebook.ads;

public class AdError {
}
