/*
 * Collects vignette, skin whitening and two-circle blur settings into one GPU command,
 * SelfShotsAll. The class owns one object per sub-effect, forwards its getters and setters to
 * them, and keeps its own enable flags and skin benchmark. buildRenderEft reads all of this state
 * at call time and writes one string PGParam per key, so values and flags must be set before it is
 * called. setParams derives both blur circles from a face mask's size and center, the output size,
 * the rotation and the mirror flag. It stores them through the same circle setters, replacing any
 * earlier circle values.
 */
package us.renbenix.edit.sdk.core.effect;

import us.renbenix.edit.sdk.core.model.PGEft;
import us.renbenix.edit.sdk.core.model.PGParam;

/**
 * 自拍数美引擎多特效合并
 */
public class PGSelfieBatchEffect extends PGAbsEffect {
    private PGVignetteEffect mVignetteEffect;  //暗角

    private PGTiltShiftSelfieEffect mTiltShiftEffect; //景深

    private PGFaceWhiteningEffect mFaceWhiteningEffect; //美肤

    private PGTiltShiftSelfieCircleEffect mTiltShiftCircleEffect; //虚化

    /**
     * 是否使能暗角
     */
    private boolean mEnableVignette;

    /**
     * 是否使能景深
     */
    private boolean mEnableTiltShift;

    /**
     * 是否使能虚化
     */
    private boolean mEnableTest;

    //渐变虚化区域
    private static final float BLUR_RANGE_MULTIPLE_FACTOR = 0.15f;

    /**
     * Sent as skinBenchmark. When non-null, buildRenderEft reads indices 0 to 3, so a shorter
     * array throws ArrayIndexOutOfBoundsException there. The setter stores the caller's array
     * itself, so later edits to it show up in the next render.
     */
    private double[] mSkinBenchmark;

    /**
     * Creates all four sub-effects up front so that every forwarding getter and setter below has a
     * non-null target.
     */
    public PGSelfieBatchEffect() {
        mEffectKey = "C360_Selfie_Batch";
        mVignetteEffect = new PGVignetteEffect();
        mTiltShiftEffect = new PGTiltShiftSelfieEffect();
        mFaceWhiteningEffect = new PGFaceWhiteningEffect();
        mTiltShiftCircleEffect = new PGTiltShiftSelfieCircleEffect();
    }

    @Override
    public PGEft buildMakeEft() {
        return null;
    }

    @Override
    public String buildParamJson() {
        return null;
    }

    @Override
    public PGEft buildRenderEft() {
        // Each call builds a new PGEft. Every parameter below is tagged with the same gpu command
        // and stored in eft_param_map under its param_key, so keys must stay unique or a later put
        // replaces an earlier one.
        PGEft eft = new PGEft();
        eft.preview_cmd = "SelfShotsAll";
        eft.gpu_cmd = "SelfShotsAll";
        PGParam param = null;

        //暗角参数
        param = new PGParam();
        param.param_key = "vignetteRange";
        param.eft_gpu_cmd = "SelfShotsAll";
        // With the vignette disabled, the four vignette keys are still sent, each as "0". The
        // values held in mVignetteEffect are kept and are sent again once the flag is set.
        if (mEnableVignette) {
            param.val = String.valueOf(mVignetteEffect.getRange());
        } else {
            // 不开启则传0
            param.val = String.valueOf("0");
        }
        eft.eft_param_map.put(param.param_key, param);

        param = new PGParam();
        param.param_key = "vignetteStrong";
        param.eft_gpu_cmd = "SelfShotsAll";
        if (mEnableVignette) {
            param.val = String.valueOf(mVignetteEffect.getVignetteStrong());
        } else {
            // 不开启则传0
            param.val = String.valueOf("0");
        }
        eft.eft_param_map.put(param.param_key, param);

        param = new PGParam();
        param.param_key = "centerStrong";
        param.eft_gpu_cmd = "SelfShotsAll";
        if (mEnableVignette) {
            param.val = String.valueOf(mVignetteEffect.getCenterStrong());
        } else {
            // 不开启则传0
            param.val = String.valueOf("0");
        }
        eft.eft_param_map.put(param.param_key, param);

        param = new PGParam();
        param.param_key = "vignetteScale";
        param.eft_gpu_cmd = "SelfShotsAll";
        if (mEnableVignette) {
            param.val = String.valueOf(mVignetteEffect.getVignetteScale());
        } else {
            // 不开启则传0
            param.val = String.valueOf("0");
        }
        eft.eft_param_map.put(param.param_key, param);

        //景深参数
        param = new PGParam();
        param.param_key = "tiltShiftCircle1Param";
        param.eft_gpu_cmd = "SelfShotsAll";
        // Circle values are sent whatever mEnableTiltShift holds; only the enableCircle key
        // reflects that flag. Floats are joined with ", ", e.g. center 0.41666666, 0.53125,
        // no-blur 0.125 and gradient 0.15 give "0.41666666, 0.53125, 0.125, 0.15".
        param.val = mTiltShiftCircleEffect.getTopCircleCenterX() + ", " +
                mTiltShiftCircleEffect.getTopCircleCenterY() + ", " +
                mTiltShiftCircleEffect.getTopCircleNoBlurRange() + ", " +
                mTiltShiftCircleEffect.getTopCircleGradientBlurRange();
        eft.eft_param_map.put(param.param_key, param);

        param = new PGParam();
        param.param_key = "circle1Scale";
        param.eft_gpu_cmd = "SelfShotsAll";
        // Scale is sent as three components with the third fixed at "0", e.g. scales 0.7 and 1.0
        // give "0.7, 1.0, 0".
        param.val = mTiltShiftCircleEffect.getTopCircleScaleX() + ", " +
                mTiltShiftCircleEffect.getTopCircleScaleY() + ", " + "0";
        eft.eft_param_map.put(param.param_key, param);

        param = new PGParam();
        param.param_key = "tiltShiftCircle2Param";
        param.eft_gpu_cmd = "SelfShotsAll";
        param.val = mTiltShiftCircleEffect.getBottomCircleCenterX() + ", " +
                mTiltShiftCircleEffect.getBottomCircleCenterY() + ", " +
                mTiltShiftCircleEffect.getBottomCircleNoBlurRange() + ", " +
                mTiltShiftCircleEffect.getBottomCircleGradientBlurRange();
        eft.eft_param_map.put(param.param_key, param);

        param = new PGParam();
        param.param_key = "circle2Scale";
        param.eft_gpu_cmd = "SelfShotsAll";
        param.val = mTiltShiftCircleEffect.getBottomCircleScaleX() + ", " +
                mTiltShiftCircleEffect.getBottomCircleScaleY() + ", " + "0";
        eft.eft_param_map.put(param.param_key, param);

        param = new PGParam();
        param.param_key = "maxBlur";
        param.eft_gpu_cmd = "SelfShotsAll";
        param.val = String.valueOf(mTiltShiftCircleEffect.getMaxBlur());
        eft.eft_param_map.put(param.param_key, param);

        //美颜参数
        param = new PGParam();
        param.param_key = "Curve0";
        param.eft_gpu_cmd = "SelfShotsAll";
        // A curve with two points, input 10 mapped to 0 and input 127 mapped to the skin level;
        // skin level 80 gives "<A>10=0, 127=80</A>". Of the whitening settings, only skin level
        // and white level are written into this command.
        param.val = "<A>10=0, 127=" + mFaceWhiteningEffect.getSkinLevel() + "</A>";
        eft.eft_param_map.put(param.param_key, param);

        param = new PGParam();
        param.param_key = "whiteLevel";
        param.eft_gpu_cmd = "SelfShotsAll";
        param.val = String.valueOf(mFaceWhiteningEffect.getWhiteLevel());
        eft.eft_param_map.put(param.param_key, param);


        param = new PGParam();
        param.param_key = "enableSkinSoft";
        param.eft_gpu_cmd = "SelfShotsAll";
        // Skin softening is always sent as on; no flag here controls it.
        param.val = "1.0";
        eft.eft_param_map.put(param.param_key, param);


        //虚化开关参数
        param = new PGParam();
        param.param_key = "enableCircle";
        param.eft_gpu_cmd = "SelfShotsAll";
        // enableCircle follows mEnableTiltShift, sent as "1.0" or "0".
        if (mEnableTiltShift) {
            param.val = String.valueOf("1.0");
        } else {
            // 不开启则传0
            param.val = String.valueOf("0");
        }
        eft.eft_param_map.put(param.param_key, param);

        //虚化算法参数
        param = new PGParam();
        param.param_key = "enableTest";
        param.eft_gpu_cmd = "SelfShotsAll";
        // enableTest follows mEnableTest in the same "1.0" or "0" form.
        if (mEnableTest) {
            param.val = String.valueOf("1.0");
        } else {
            // 不开启则传0
            param.val = String.valueOf("0");
        }
        eft.eft_param_map.put(param.param_key, param);

        //金字塔参数
        param = new PGParam();
        param.param_key = "guassFrame";
        param.eft_gpu_cmd = "SelfShotsAll";
        // A fixed markup string, identical on every call.
        param.val = String.valueOf("<PyramidLevel>2</PyramidLevel><StandLength>400</StandLength><StandAmount>25</StandAmount>");
        eft.eft_param_map.put(param.param_key, param);

        //获取测试用标准皮肤
        param = new PGParam();
        param.param_key = "skinBenchmark";
        param.eft_gpu_cmd = "SelfShotsAll";
        if (mSkinBenchmark != null) {
            // Four values joined with ", ", e.g. {0.5, 0.4, 0.3, 1.0} gives "0.5, 0.4, 0.3, 1.0".
            // Elements past index 3 are ignored.
            param.val = String.valueOf(mSkinBenchmark[0] + ", " + mSkinBenchmark[1] + ", " + mSkinBenchmark[2] + ", " + mSkinBenchmark[3]);
        } else {
            // Without a benchmark, four zeros keep the key present in the same four-value shape.
            param.val = "0, 0, 0, 0";
        }
        eft.eft_param_map.put(param.param_key, param);
        return eft;
    }

    @Override
    public void parseParamJson(String param) {

    }

    /**
     * 获取暗角内径
     *
     * @return 暗角内径
     */
    public float getRange() {
        return mVignetteEffect.getRange();
    }

    /**
     * 获取暗角强度
     *
     * @return 暗角强度
     */
    public float getVignetteStrong() {
        return mVignetteEffect.getVignetteStrong();
    }

    /**
     * 中心强度
     *
     * @return 中心强度
     */
    public float getCenterStrong() {
        return mVignetteEffect.getCenterStrong();
    }

    /**
     * 获取暗角缩放系数
     *
     * @return 暗角缩放系数
     */
    public float getVignetteScale() {
        return mVignetteEffect.getVignetteScale();
    }

    /**
     * 美白程度
     *
     * @return 磨皮(美白)程度
     */
    public float getStrongLevel() {
        return mFaceWhiteningEffect.getStrongLevel();
    }

    /**
     * 美白level
     *
     * @return 美白level
     */
    public float getWhiteLevel() {
        return mFaceWhiteningEffect.getWhiteLevel();
    }

    /**
     * 皮肤level
     *
     * @return level
     */
    public int getSkinLevel() {
        return mFaceWhiteningEffect.getSkinLevel();
    }

    /**
     * 获取上部mask X 中心
     *
     * @return X 中心位置
     */
    public float getTopCircleCenterX() {
        return mTiltShiftCircleEffect.getTopCircleCenterX();
    }

    /**
     * 获取上部mask Y 中心
     *
     * @return Y 中心位置
     */
    public float getTopCircleCenterY() {
        return mTiltShiftCircleEffect.getTopCircleCenterY();
    }

    /**
     * 获取上部mask X 缩放
     *
     * @return X 缩放
     */
    public float getTopCircleScaleX() {
        return mTiltShiftCircleEffect.getTopCircleScaleX();
    }

    /**
     * 获取上部mask Y 缩放
     *
     * @return Y 缩放
     */
    public float getTopCircleScaleY() {
        return mTiltShiftCircleEffect.getTopCircleScaleY();
    }

    /**
     * 获取不虚化区域
     *
     * @return 不虚化区域
     */
    public float getTopCircleNoBlurRange() {
        return mTiltShiftCircleEffect.getTopCircleNoBlurRange();
    }


    /**
     * 获取上部mask 渐变虚化区域
     *
     * @return 渐变虚化区域
     */
    public float getTopCircleGradientBlurRange() {
        return mTiltShiftCircleEffect.getTopCircleGradientBlurRange();
    }


    /**
     * 获取下部mask X 中心
     *
     * @return X 中心位置
     */
    public float getBottomCircleCenterX() {
        return mTiltShiftCircleEffect.getBottomCircleCenterX();
    }

    /**
     * 获取下部mask Y 中心
     *
     * @return Y 中心位置
     */
    public float getBottomCircleCenterY() {
        return mTiltShiftCircleEffect.getBottomCircleCenterY();
    }

    /**
     * 获取下部mask X 缩放
     *
     * @return X 缩放
     */
    public float getBottomCircleScaleX() {
        return mTiltShiftCircleEffect.getBottomCircleScaleX();
    }

    /**
     * 获取下部mask Y 缩放
     *
     * @return Y 缩放
     */
    public float getBottomCircleScaleY() {
        return mTiltShiftCircleEffect.getBottomCircleScaleY();
    }

    /**
     * 获取下部不虚化区域
     *
     * @return 虚化范围
     */
    public float getBottomCircleNoBlurRange() {
        return mTiltShiftCircleEffect.getBottomCircleNoBlurRange();
    }


    /**
     * 获取下部渐变虚化区域
     *
     * @return 虚化范围
     */
    public float getBottomCircleGradientBlurRange() {
        return mTiltShiftCircleEffect.getBottomCircleGradientBlurRange();
    }


    /**
     * 获取景深(虚化)强度
     *
     * @return 强度
     */
    public float getMaxBlur() {
        return mTiltShiftCircleEffect.getMaxBlur();
    }

    /**
     * 是否开启暗角
     *
     * @return true 开
     * false 关
     */
    public boolean isEnableVignette() {
        return mEnableVignette;
    }

    /**
     * 是否开启景深
     *
     * @return true 开
     * false 关
     */
    public boolean isEnableTiltShift() {
        return mEnableTiltShift;
    }

    /**
     * 是否开启虚化
     *
     * @return true 开
     * false 关
     */
    public boolean isEnableTest() {
        return mEnableTest;
    }

    /**
     * 是否开启暗角
     *
     * @param enable
     */
    public void setEnableVignette(boolean enable) {
        // Takes effect only in the next buildRenderEft call; the stored vignette values are left
        // untouched.
        mEnableVignette = enable;
    }

    /**
     * 是否开启景深
     *
     * @param enable
     */
    public void setEnableTiltShift(boolean enable) {
        // Drives only the enableCircle key; the circle geometry is sent either way.
        mEnableTiltShift = enable;
    }

    /**
     * 是否开启虚化
     *
     * @param enable
     */
    public void setEnableTest(boolean enable) {
        mEnableTest = enable;
    }


    /**
     * 设置暗角内径
     *
     * @param range 暗角内径
     */
    public void setRange(final float range) {
        mVignetteEffect.setRange(range);
    }

    /**
     * 设置暗角强度
     *
     * @param strong 暗角强度
     */
    public void setVignetteStrong(final float strong) {
        mVignetteEffect.setVignetteStrong(strong);
    }

    /**
     * 设置中心强度
     *
     * @param strong 设置中心强度
     */
    public void setCenterStrong(final float strong) {
        mVignetteEffect.setCenterStrong(strong);
    }

    /**
     * 设置暗角缩放系数
     *
     * @param scale 暗角缩放系数
     */
    public void setVignetteScale(final float scale) {
        mVignetteEffect.setVignetteScale(scale);
    }

    /**
     * 美白程度
     *
     * @param strongLevel 磨皮(美白)程度
     */
    public void setStrongLevel(final float strongLevel) {
        mFaceWhiteningEffect.setStrongLevel(strongLevel);
    }

    /**
     * 美白level
     *
     * @param whiteLevel 美白level
     */
    public void setWhiteLevel(final float whiteLevel) {
        mFaceWhiteningEffect.setWhiteLevel(whiteLevel);
    }

    /**
     * 皮肤level
     *
     * @param skinLevel level
     */
    public void setSkinLevel(int skinLevel) {
        mFaceWhiteningEffect.setSkinLevel(skinLevel);
    }

    /**
     * 设置上部mask X 中心
     *
     * @param centerX mask的x中心位置
     */
    public void setTopCircleCenterX(final float centerX) {
        // Like the other circle setters, forwards straight to mTiltShiftCircleEffect with no range
        // check. setParams overwrites these values.
        mTiltShiftCircleEffect.setTopCircleCenterX(centerX);
    }

    /**
     * 设置上部mask Y 中心
     *
     * @param centerY mask的y中心位置
     */
    public void setTopCircleCenterY(final float centerY) {
        mTiltShiftCircleEffect.setTopCircleCenterY(centerY);
    }

    /**
     * 设置上部mask X 缩放
     *
     * @param scaleX X 缩放
     */
    public void setTopCircleScaleX(final float scaleX) {
        mTiltShiftCircleEffect.setTopCircleScaleX(scaleX);
    }

    /**
     * 设置上部mask Y 缩放
     *
     * @param scaleY Y 缩放
     */
    public void setTopCircleScaleY(final float scaleY) {
        mTiltShiftCircleEffect.setTopCircleScaleY(scaleY);
    }

    /**
     * 设置上部不虚化区域
     *
     * @param noBlurRange 虚化范围
     */
    public void setTopCircleNoBlurRange(final float noBlurRange) {
        mTiltShiftCircleEffect.setTopCircleNoBlurRange(noBlurRange);
    }


    /**
     * 设置上部渐变虚化区域
     *
     * @param gradientBlurRange 虚化范围
     */
    public void setTopCircleGradientBlurRange(final float gradientBlurRange) {
        mTiltShiftCircleEffect.setTopCircleGradientBlurRange(gradientBlurRange);
    }


    /**
     * 设置下部mask X 中心
     *
     * @param bottomCircleCenterX mask的x中心位置
     */
    public void setBottomCircleCenterX(final float bottomCircleCenterX) {
        mTiltShiftCircleEffect.setBottomCircleCenterX(bottomCircleCenterX);
    }

    /**
     * 设置下部mask Y 中心
     *
     * @param bottomCircleCenterY mask的y中心位置
     */
    public void setBottomCircleCenterY(final float bottomCircleCenterY) {
        mTiltShiftCircleEffect.setBottomCircleCenterY(bottomCircleCenterY);
    }

    /**
     * 设置下部mask X 缩放
     *
     * @param bottomCircleScaleX X 缩放
     */
    public void setBottomCircleScaleX(final float bottomCircleScaleX) {
        mTiltShiftCircleEffect.setBottomCircleScaleX(bottomCircleScaleX);
    }

    /**
     * 设置下部mask Y 缩放
     *
     * @param bottomCircleScaleY Y 缩放
     */
    public void setBottomCircleScaleY(final float bottomCircleScaleY) {
        mTiltShiftCircleEffect.setBottomCircleScaleY(bottomCircleScaleY);
    }

    /**
     * 设置下部不虚化区域
     *
     * @param bottomCircleNoBlurRange 虚化范围
     */
    public void setBottomCircleNoBlurRange(final float bottomCircleNoBlurRange) {
        mTiltShiftCircleEffect.setBottomCircleNoBlurRange(bottomCircleNoBlurRange);
    }


    /**
     * 设置下部渐变虚化区域
     *
     * @param bottomCircleGradientBlurRange 虚化范围
     */
    public void setBottomCircleGradientBlurRange(final float bottomCircleGradientBlurRange) {
        mTiltShiftCircleEffect.setBottomCircleGradientBlurRange(bottomCircleGradientBlurRange);
    }


    /**
     * 设置景深(虚化)强度
     *
     * @param blur 强度
     */
    public void setMaxBlur(final float blur) {
        mTiltShiftCircleEffect.setMaxBlur(blur);
    }

    /**
     * 通过mask的中心点设置景深的特效参数
     *
     * @param faceMaskWidth
     * @param faceMaskHeight
     * @param faceMaskCenterX  faceMask中人脸的中心点X值
     * @param faceMaskCenterY  faceMask中人脸的中心点Y值
     * @param outputWidth      输出图像的宽度
     * @param outputHeight     输出图像的高度
     * @param faceMaskRotation faceMask的角度
     * @param isMirror         输出图像是否做过镜像
     */
    public void setParams(int faceMaskWidth, int faceMaskHeight, float faceMaskCenterX, float faceMaskCenterY, int outputWidth, int outputHeight, int faceMaskRotation, boolean isMirror) {
        // The sizes below use int arithmetic, so each division truncates. The example used
        // throughout is a mask of 200 by 240, center (600, 300), output 720 by 1280, rotation 0,
        // not mirrored. Here screenHeight is 240 / 2 = 120.
        int screenHeight = (faceMaskHeight / 2);
        // In the example, 200 / 20 = 10.
        int screenWidth = faceMaskWidth / 20;
        // Multiplying before dividing keeps precision: 120 * 7 / 8 = 105.
        int imageBlurDistance = screenHeight * 7 / 8;
        // In the example, 24 + 105 + 240 = 369.
        int shadeHeight = screenHeight / 5 + imageBlurDistance + faceMaskHeight;
        // Mask width less a margin of screenWidth on each side: 200 - 20 = 180.
        int focusWidth = faceMaskWidth - 2 * screenWidth;
        // 将人脸在屏幕中的坐标转为人脸在图片中的坐标（0～1）
        float flippedCenterX = outputHeight - faceMaskCenterX;
        // The axes are swapped. Screen Y over outputWidth gives image X, 300 / 720 = 0.4167, and
        // 680 / 1280 = 0.53125 gives image Y. This is float division, so a zero output size yields
        // Infinity or NaN rather than an exception.
        float faceMaskCenterXInImage = faceMaskCenterY / outputWidth;
        float faceMaskCenterYInImage = flippedCenterX / outputHeight;
        // Mirroring reflects faceMaskCenterY itself, so every later use in the switch sees the
        // reflected value. In the example 720 - 300 = 420 gives image X 0.5833; image Y is
        // unaffected.
        if (isMirror) {
            faceMaskCenterY = outputWidth - faceMaskCenterY;
            faceMaskCenterXInImage = faceMaskCenterY / outputWidth;
        }
        // Only 0, 90, 180 and 270 are handled; any other rotation leaves both circles as they
        // were.
        switch (faceMaskRotation) {
            case 0:
                // Half the focus width over outputWidth: 180 / 2 / 720 = 0.125.
                float noBlurRange = focusWidth / 2.0f / outputWidth;
                float circle2CY;
                float circle2Range;
                if (isMirror) {
                    // Moves the second center 2.5 shade heights toward smaller values, offset by
                    // an integer-halved shade height. These are the same formulas as the
                    // unmirrored 180 branch.
                    circle2CY = faceMaskCenterY + shadeHeight / 2 - shadeHeight * 2.5f;
                    circle2Range = Math.abs(circle2CY - (faceMaskCenterY - shadeHeight / 2) - screenHeight / 4) / outputWidth;
                } else {
                    // In the example, 300 + 184 + 922.5 = 1406.5 and the range is |1406.5 - 484 +
                    // 30| / 720 = 1.3229. Here shadeHeight / 2 and screenHeight / 4 are integer
                    // divisions.
                    circle2CY = faceMaskCenterY + shadeHeight / 2 + shadeHeight * 2.5f;
                    circle2Range = Math.abs(circle2CY - (faceMaskCenterY + shadeHeight / 2) + screenHeight / 4) / outputWidth;
                }
                // Divided by outputWidth because it lies on the image X axis: 1406.5 / 720 =
                // 1.9535, so the center can fall outside 0 to 1.
                float circle2CYInImage = circle2CY / outputWidth;
                setTopCircleCenterX(faceMaskCenterXInImage);
                setTopCircleCenterY(faceMaskCenterYInImage);
                setTopCircleNoBlurRange(noBlurRange);
                setTopCircleGradientBlurRange(BLUR_RANGE_MULTIPLE_FACTOR);
                // The face circle is narrowed to 0.7 along X for rotations 0 and 180, and along Y
                // for 90 and 270. The second circle keeps scale 1 in every case.
                setTopCircleScaleX(0.7f);
                setTopCircleScaleY(1.0f);
                // The second circle shares the face's image Y and is offset only along X.
                setBottomCircleCenterX(circle2CYInImage);
                setBottomCircleCenterY(faceMaskCenterYInImage);
                setBottomCircleNoBlurRange(circle2Range);
                setBottomCircleGradientBlurRange(BLUR_RANGE_MULTIPLE_FACTOR);
                setBottomCircleScaleX(1.0f);
                setBottomCircleScaleY(1.0f);
                break;

            case 90:
                // For 90 the offset runs along the flipped screen X, the image Y axis, with
                // focusWidth scaled by 10 / 7. In the example 90 * 10 / 7 = 128 as an int and 180
                // * 2.5 * 10 / 7 = 642.857, so 680 - 128 - 642.857 = -90.857.
                float circle2CX = flippedCenterX - focusWidth / 2 * 10 / 7 - focusWidth * 2.5f * 10f / 7f;
                // In the example, screenHeight / 4 * 10 / 7 = 42, so the range is |-90.857 - 552 -
                // 42| / 720 = 0.9512.
                float clircle2Range2 = Math.abs(circle2CX - (flippedCenterX - focusWidth / 2 * 10 / 7) - screenHeight / 4 * 10 / 7) / outputWidth;
                setTopCircleCenterX(faceMaskCenterXInImage);
                setTopCircleCenterY(faceMaskCenterYInImage);
                setTopCircleNoBlurRange(focusWidth / 2.0f / outputWidth);
                setTopCircleGradientBlurRange(BLUR_RANGE_MULTIPLE_FACTOR);
                setTopCircleScaleX(1.0f);
                setTopCircleScaleY(0.7f);
                // The second circle shares the face's image X, using the possibly mirrored center,
                // and its Y is circle2CX over outputHeight: -90.857 / 1280 = -0.071.
                setBottomCircleCenterX(faceMaskCenterY / outputWidth);
                setBottomCircleCenterY(circle2CX / outputHeight);
                setBottomCircleNoBlurRange(clircle2Range2);
                setBottomCircleGradientBlurRange(BLUR_RANGE_MULTIPLE_FACTOR);
                setBottomCircleScaleX(1.0f);
                setBottomCircleScaleY(1.0f);
                break;

            case 180:
                // Case 180 swaps the branches of case 0: its unmirrored branch uses the formulas
                // of case 0's mirrored branch, and the reverse.
                float noBlurRange2 = focusWidth / 2.0f / outputWidth;
                float circle2CY2;
                float circle2Range2;
                if (isMirror) {
                    circle2CY2 = faceMaskCenterY - shadeHeight / 2 + shadeHeight * 2.5f;
                    circle2Range2 = Math.abs(circle2CY2 - (faceMaskCenterY + shadeHeight / 2) + screenHeight / 4) / outputWidth;
                } else {
                    circle2CY2 = faceMaskCenterY + shadeHeight / 2 - shadeHeight * 2.5f;
                    circle2Range2 = Math.abs(circle2CY2 - (faceMaskCenterY - shadeHeight / 2) - screenHeight / 4) / outputWidth;
                }
                float circle2CYInImage2 = circle2CY2 / outputWidth;
                setTopCircleCenterX(faceMaskCenterXInImage);
                setTopCircleCenterY(faceMaskCenterYInImage);
                setTopCircleNoBlurRange(noBlurRange2);
                setTopCircleGradientBlurRange(BLUR_RANGE_MULTIPLE_FACTOR);
                setTopCircleScaleX(0.7f);
                setTopCircleScaleY(1.0f);
                setBottomCircleCenterX(circle2CYInImage2);
                setBottomCircleCenterY(faceMaskCenterYInImage);
                setBottomCircleNoBlurRange(circle2Range2);
                setBottomCircleGradientBlurRange(BLUR_RANGE_MULTIPLE_FACTOR);
                setBottomCircleScaleX(1.0f);
                setBottomCircleScaleY(1.0f);

                break;

            case 270:
                // The same as case 90 with the offsets added instead of subtracted. In the example
                // 680 + 128 + 642.857 = 1450.857, and the range is |1450.857 - 808 + 42| / 720 =
                // 0.9512.
                float circle2CX2 = flippedCenterX + focusWidth / 2 * 10 / 7 + focusWidth * 2.5f * 10f / 7f;
                float circle2Range3 = Math.abs(circle2CX2 - (flippedCenterX + focusWidth / 2 * 10 / 7) + screenHeight / 4 * 10 / 7) / outputWidth;
                setTopCircleCenterX(faceMaskCenterXInImage);
                setTopCircleCenterY(faceMaskCenterYInImage);
                setTopCircleNoBlurRange(focusWidth / 2.0f / outputWidth);
                setTopCircleGradientBlurRange(BLUR_RANGE_MULTIPLE_FACTOR);
                setTopCircleScaleX(1.0f);
                setTopCircleScaleY(0.7f);
                setBottomCircleCenterX(faceMaskCenterY / outputWidth);
                setBottomCircleCenterY(circle2CX2 / outputHeight);
                setBottomCircleNoBlurRange(circle2Range3);
                setBottomCircleGradientBlurRange(BLUR_RANGE_MULTIPLE_FACTOR);
                setBottomCircleScaleX(1.0f);
                setBottomCircleScaleY(1.0f);
                break;
        }
    }

    public double[] getSkinBenchmark() {
        // Returns the stored array itself, or null when none was set.
        return mSkinBenchmark;
    }

    public void setSkinBenchmark(double[] skinBenchmark) {
        // Null is allowed and makes buildRenderEft send "0, 0, 0, 0"; a non-null array needs at
        // least four elements.
        mSkinBenchmark = skinBenchmark;
    }
}
