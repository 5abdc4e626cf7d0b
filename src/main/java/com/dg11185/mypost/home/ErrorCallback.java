/*
 * Contract for reporting a failure as a single message string.
 */
package com.dg11185.mypost.home;

public interface ErrorCallback {
    void onError(String message);
}
