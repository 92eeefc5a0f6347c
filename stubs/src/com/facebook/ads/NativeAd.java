/*
 * Stand-in for the Facebook Audience Network SDK's NativeAd: a native ad that never has
 * content.
 */
package com.facebook.ads;

public class NativeAd {
}
