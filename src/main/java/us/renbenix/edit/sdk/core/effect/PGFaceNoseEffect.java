/*
 * Holds a nose color and two strengths for the nose effect. The build methods return null and
 * parseParamJson ignores its input, so the values are reachable only through the getters.
 */
package us.renbenix.edit.sdk.core.effect;

import us.renbenix.edit.sdk.core.model.PGEft;

public class PGFaceNoseEffect extends PGAbsEffect {

    private int mNoseBlue;
    private int mNoseGreen;
    private int mNoseRed;

    private float mNoseHighlightStrong;
    private float mNoseStrong;

    public PGFaceNoseEffect() {
        mEffectKey = "C360_Face_Nose_Enhance";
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
        return null;
    }

    public int getNoseBlue() {
        return mNoseBlue;
    }

    public int getNoseGreen() {
        return mNoseGreen;
    }

    public float getNoseHighlightStrong() {
        return mNoseHighlightStrong;
    }

    public int getNoseRed() {
        return mNoseRed;
    }

    public float getNoseStrong() {
        return mNoseStrong;
    }

    @Override
    public void parseParamJson(String json) {

    }

    /**
     * Stores the three channels exactly as given, with no range check.
     */
    public void setNoseColor(int r, int g, int b) {
        this.mNoseRed = r;
        this.mNoseGreen = g;
        this.mNoseBlue = b;
    }

    public void setNoseHighlightStrong(float noseHighlightStrong) {
        this.mNoseHighlightStrong = noseHighlightStrong;
    }

    public void setNoseStrong(float noseStrong) {
        // Scales the input by 0.3; for example, 1.0 stores 0.3, and getNoseStrong returns the
        // scaled value.
        this.mNoseStrong = noseStrong * 0.3f;
    }
}
