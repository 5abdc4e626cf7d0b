// Stand-in for the editing SDK's vignette effect, written from the first commit's callers
// (PGSelfieBatchEffect) only: it keeps the values it is given.
package us.renbenix.edit.sdk.core.effect;

public class PGVignetteEffect {

    private float mRange;
    private float mVignetteStrong;
    private float mCenterStrong;
    private float mVignetteScale;

    public float getRange() {
        return mRange;
    }

    public void setRange(float range) {
        mRange = range;
    }

    public float getVignetteStrong() {
        return mVignetteStrong;
    }

    public void setVignetteStrong(float strong) {
        mVignetteStrong = strong;
    }

    public float getCenterStrong() {
        return mCenterStrong;
    }

    public void setCenterStrong(float strong) {
        mCenterStrong = strong;
    }

    public float getVignetteScale() {
        return mVignetteScale;
    }

    public void setVignetteScale(float scale) {
        mVignetteScale = scale;
    }
}
