/*
 * Receives the result code when the GL preference check finishes, once per check.
 */
package us.renbenix.edit.sdk.core;

/**
 * GLPref的检查流程回调
 *
 */
public interface PGEditCoreAPI$IGLPrefCheckCallback {
    void onCheckFinish(int result);
}
