/*
 * Stand-in for the Facebook Audience Network SDK's Ad: the ad an AdListener is told about.
 */
package com.facebook.ads;

public interface Ad {
}
