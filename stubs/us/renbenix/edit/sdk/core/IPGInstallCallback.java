// Stand-in for the editing SDK's effect install callback, written from the first commit's callers only.
package us.renbenix.edit.sdk.core;

public interface IPGInstallCallback {

    void onInstallStart();

    void onInstallFinish(int result);
}
