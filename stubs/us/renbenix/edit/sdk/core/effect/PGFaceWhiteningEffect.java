// Stand-in for the editing SDK's skin whitening effect, written from the first commit's callers
// (PGSelfieBatchEffect) only: it keeps the values it is given.
package us.renbenix.edit.sdk.core.effect;

public class PGFaceWhiteningEffect {

    private float mStrongLevel;
    private float mWhiteLevel;
    private int mSkinLevel;

    public float getStrongLevel() {
        return mStrongLevel;
    }

    public void setStrongLevel(float strongLevel) {
        mStrongLevel = strongLevel;
    }

    public float getWhiteLevel() {
        return mWhiteLevel;
    }

    public void setWhiteLevel(float whiteLevel) {
        mWhiteLevel = whiteLevel;
    }

    public int getSkinLevel() {
        return mSkinLevel;
    }

    public void setSkinLevel(int skinLevel) {
        mSkinLevel = skinLevel;
    }
}
