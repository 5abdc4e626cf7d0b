// Stand-in for the editing SDK's edit callback, written from the first commit's callers only.
package us.renbenix.edit.sdk.core;

public interface IPGEditCallback {

    void onEditFinish(int errCode, Object result);
}
