// Stand-in for the editing SDK's selfie two-circle blur effect, written from the first commit's callers
// (PGSelfieBatchEffect) only: it keeps the values it is given.
package us.renbenix.edit.sdk.core.effect;

public class PGTiltShiftSelfieCircleEffect {

    private float mTopCircleCenterX;
    private float mTopCircleCenterY;
    private float mTopCircleScaleX;
    private float mTopCircleScaleY;
    private float mTopCircleNoBlurRange;
    private float mTopCircleGradientBlurRange;
    private float mBottomCircleCenterX;
    private float mBottomCircleCenterY;
    private float mBottomCircleScaleX;
    private float mBottomCircleScaleY;
    private float mBottomCircleNoBlurRange;
    private float mBottomCircleGradientBlurRange;
    private float mMaxBlur;

    public float getTopCircleCenterX() {
        return mTopCircleCenterX;
    }

    public void setTopCircleCenterX(float value) {
        mTopCircleCenterX = value;
    }

    public float getTopCircleCenterY() {
        return mTopCircleCenterY;
    }

    public void setTopCircleCenterY(float value) {
        mTopCircleCenterY = value;
    }

    public float getTopCircleScaleX() {
        return mTopCircleScaleX;
    }

    public void setTopCircleScaleX(float value) {
        mTopCircleScaleX = value;
    }

    public float getTopCircleScaleY() {
        return mTopCircleScaleY;
    }

    public void setTopCircleScaleY(float value) {
        mTopCircleScaleY = value;
    }

    public float getTopCircleNoBlurRange() {
        return mTopCircleNoBlurRange;
    }

    public void setTopCircleNoBlurRange(float value) {
        mTopCircleNoBlurRange = value;
    }

    public float getTopCircleGradientBlurRange() {
        return mTopCircleGradientBlurRange;
    }

    public void setTopCircleGradientBlurRange(float value) {
        mTopCircleGradientBlurRange = value;
    }

    public float getBottomCircleCenterX() {
        return mBottomCircleCenterX;
    }

    public void setBottomCircleCenterX(float value) {
        mBottomCircleCenterX = value;
    }

    public float getBottomCircleCenterY() {
        return mBottomCircleCenterY;
    }

    public void setBottomCircleCenterY(float value) {
        mBottomCircleCenterY = value;
    }

    public float getBottomCircleScaleX() {
        return mBottomCircleScaleX;
    }

    public void setBottomCircleScaleX(float value) {
        mBottomCircleScaleX = value;
    }

    public float getBottomCircleScaleY() {
        return mBottomCircleScaleY;
    }

    public void setBottomCircleScaleY(float value) {
        mBottomCircleScaleY = value;
    }

    public float getBottomCircleNoBlurRange() {
        return mBottomCircleNoBlurRange;
    }

    public void setBottomCircleNoBlurRange(float value) {
        mBottomCircleNoBlurRange = value;
    }

    public float getBottomCircleGradientBlurRange() {
        return mBottomCircleGradientBlurRange;
    }

    public void setBottomCircleGradientBlurRange(float value) {
        mBottomCircleGradientBlurRange = value;
    }

    public float getMaxBlur() {
        return mMaxBlur;
    }

    public void setMaxBlur(float value) {
        mMaxBlur = value;
    }
}
