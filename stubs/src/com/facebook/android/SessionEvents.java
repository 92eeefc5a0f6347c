/*
 * Stand-in for the Facebook Android SDK sample's SessionEvents: static lists of sign-in and
 * sign-out listeners, told when sign-in succeeds or fails.
 */
package com.facebook.android;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SessionEvents {

    public interface AuthListener {
        void onAuthSucceed();

        void onAuthFail(String error);
    }

    public interface LogoutListener {
        void onLogoutBegin();

        void onLogoutFinish();
    }

    private static final List<AuthListener> authListeners =
            new CopyOnWriteArrayList<AuthListener>();
    /**
     * Logout listeners are stored, but nothing in this class ever calls them. This stub has no
     * onLogoutBegin or onLogoutFinish, which the SDK sample uses to tell them.
     */
    private static final List<LogoutListener> logoutListeners =
            new CopyOnWriteArrayList<LogoutListener>();

    private SessionEvents() {
    }

    public static void addAuthListener(AuthListener listener) {
        authListeners.add(listener);
    }

    public static void addLogoutListener(LogoutListener listener) {
        logoutListeners.add(listener);
    }

    public static void removeAuthListener(AuthListener listener) {
        authListeners.remove(listener);
    }

    public static void removeLogoutListener(LogoutListener listener) {
        logoutListeners.remove(listener);
    }

    public static void onLoginSuccess() {
        for (AuthListener listener : authListeners) {
            listener.onAuthSucceed();
        }
    }

    public static void onLoginError(String error) {
        for (AuthListener listener : authListeners) {
            listener.onAuthFail(error);
        }
    }
}
