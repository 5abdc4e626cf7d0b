/*
 * Lets PermissionHelper store a callback on the requesting activity.
 */
package com.dg11185.mypost.util;

/**
 * 需权限请求的Activity实现的接口，用于保存权限回调
 */
public interface PermissionAwareActivity {
    void setPermissionCallback(final PermissionCallback callback);
}
