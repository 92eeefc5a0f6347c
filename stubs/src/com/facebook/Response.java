/*
 * Stand-in for the Facebook Android SDK's Response: the answer handed to Request.Callback.
 */
package com.facebook;

public class Response {
}
