// Stand-in for the editing SDK's native engine: an action run on its renderer thread.
// Written from the first commit's callers only; with no engine every call fails or gives nothing.
package us.renbenix.androidsdk;

public abstract class PGRendererMethod {

    public abstract void rendererAction();

    public boolean setEffect(String effect) {
        return false;
    }

    public PGColorBuffer getMakedImage2Buffer() {
        return null;
    }

    public boolean getMakedImage2Screen(int mirror, int left, int top, int width, int height) {
        return false;
    }
}
