/*
 * Receives the outcome of a PermissionHelper request: granted or denied.
 */
package com.dg11185.mypost.util;

public interface PermissionCallback {
    /**
     * 用户允许权限后执行的任务
     */
    void onGranted();

    /**
     * 用户拒绝权限后执行的任务
     */
    void onDenied();
}
