/*
 * Stand-in for the Facebook Android SDK's Session: stands for the signed-in player's session.
 */
package com.facebook;

public class Session {
}
