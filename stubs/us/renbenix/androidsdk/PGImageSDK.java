// Stand-in for the editing SDK's native engine: the image SDK object PGEditCoreAPI drives.
// Written from the first commit's callers only; there is no native library, so it renders nothing.
package us.renbenix.androidsdk;

import android.content.Context;

public class PGImageSDK {

    private boolean mDestroyed;

    public PGImageSDK(Context context, String key, byte[] shader) {
    }

    public boolean isDestroy() {
        return mDestroyed;
    }

    public void renderAction(PGRendererMethod method) {
    }

    public PGFaceMakeUp getMakeUp() {
        return new PGFaceMakeUp();
    }

    public double[] getBenchmarkSkinColor(byte[] buffer, int imageWidth, int imageHeight, int faceLeft, int faceTop,
                                          int faceWidth, int faceHeight, int dataType, int flipType) {
        return new double[4];
    }

    public float getSkinAverageBrightness(byte[] buffer, int imageWidth, int imageHeight, int faceLeft, int faceTop,
                                          int faceWidth, int faceHeight, int dataType, int flipType) {
        return 0f;
    }

    public void destroySDK() {
        mDestroyed = true;
    }
}
