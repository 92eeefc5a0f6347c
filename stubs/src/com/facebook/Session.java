/*
 * Stand-in for the Facebook Android SDK's Session: holds the signed-in player's access token.
 */
package com.facebook;

public class Session {

    private final String accessToken;

    public Session(String accessToken) {
        this.accessToken = accessToken;
    }
}
