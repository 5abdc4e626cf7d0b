/*
 * Holds face-slimming and eye-enlarging settings for one face (left eye, right eye and mouth
 * coordinates plus a thin level and an eye level) and turns them into a PGEft. Both build methods
 * pass the three points and the thin level to PGThinFaceAnalyzer. The text its execCalc returns
 * follows the command name after a semicolon. The eye level travels separately as an "eyeStrong"
 * parameter. buildParamJson and parseParamJson carry all eight values through JSON, and the thin
 * level is stored already scaled by its setter.
 */
package us.renbenix.edit.sdk.core.effect;

import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.edit.sdk.core.model.PGEft;
import us.renbenix.edit.sdk.core.model.PGParam;
import us.renbenix.edit.sdk.core.utils.PGThinFaceAnalyzer;
import us.renbenix.edit.sdk.core.utils.PGThinFaceAnalyzer.PointType;

/**
 * 瘦脸(大眼)特效类
 */
public class PGFaceLiftEffect extends PGAbsEffect {

    /**
     * Base command name; precision 1 appends EFT_CMD_MEDIUM_SUFFIX, giving "Portrait_FaceLift_M".
     */
    private static final String EFT_CMD_PREFIX = "Portrait_FaceLift";
    private static final String EFT_CMD_MEDIUM_SUFFIX = "_M";

    /**
     * JSON keys shared by buildParamJson and parseParamJson; both sides must use the same names,
     * since parsing looks up exactly these strings.
     */
    private static final String PARAM_KEY_LEFT_EYE_X = "leftEyeX";
    private static final String PARAM_KEY_LEFT_EYE_Y = "leftEyeY";
    private static final String PARAM_KEY_RIGHT_EYE_X = "rightEyeX";
    private static final String PARAM_KEY_RIGHT_EYE_Y = "rightEyeY";
    private static final String PARAM_KEY_MOUTH_X = "mouthX";
    private static final String PARAM_KEY_MOUTH_Y = "mouthY";
    private static final String PARAM_KEY_THIN_LEVEL = "thinLevel";
    private static final String PARAM_KEY_EYE_LEVEL = "eyeLevel";

    /**
     * The eye level is kept as given, while the thin level holds the value after setThinLevel's
     * 0.6 factor. Both levels start at 0 and the coordinates at 0.0 until set or parsed.
     */
    private float mEyeLevel = 0;
    private float mThinLevel = 0;
    private double mLeftEyeX;
    private double mLeftEyeY;
    private double mRightEyeX;
    private double mRightEyeY;
    private double mMouthX;
    private double mMouthY;

    @Override
    public PGEft buildMakeEft() {
        PGEft eft = new PGEft();
        PointType leftEye = new PointType();
        leftEye.x = mLeftEyeX;
        leftEye.y = mLeftEyeY;

        PointType rightEye = new PointType();
        rightEye.x = mRightEyeX;
        rightEye.y = mRightEyeY;

        PointType mouth = new PointType();
        mouth.x = mMouthX;
        mouth.y = mMouthY;

        // A fresh analyzer is built on every call from the current fields, so setter calls made
        // after a build take effect on the next one. The thin level must be handed to it before
        // execCalc runs.
        PGThinFaceAnalyzer faceAnalyzer = new PGThinFaceAnalyzer(leftEye, rightEye, mouth);
        faceAnalyzer.setThinFaceLevel(mThinLevel);
        String param = faceAnalyzer.execCalc();
        String cmd = EFT_CMD_PREFIX;
        int precision = getPrecision();
        // Only precision 1 selects the medium command; any other value from getPrecision keeps the
        // base name.
        if (precision == 1) {
            cmd = EFT_CMD_PREFIX + EFT_CMD_MEDIUM_SUFFIX;
        }
        //eye
        PGParam pgparam = new PGParam();
        // The eye level rides on the same command as a keyed parameter rather than inside the
        // analyzer text; for example, mEyeLevel 0.5f gives val "0.5".
        pgparam.param_key = "eyeStrong";
        pgparam.eft_gpu_cmd = cmd;
        pgparam.val = String.valueOf(mEyeLevel);
        eft.eft_param_map.put(pgparam.param_key, pgparam);

        // Preview and GPU commands are the same string; for example, precision 1 yields
        // "Portrait_FaceLift_M;" followed by the analyzer output.
        eft.preview_cmd = cmd + ";" + param;
        eft.gpu_cmd = cmd + ";" + param;
        return eft;
    }

    @Override
    public String buildParamJson() {
        JSONObject json = new JSONObject();
        try {
            // put with a double throws JSONException on NaN or infinite values. The catch then
            // skips the remaining keys, and the returned JSON holds only the keys already written.
            json.put(PARAM_KEY_LEFT_EYE_X, getLeftEyeX());
            json.put(PARAM_KEY_LEFT_EYE_Y, getLeftEyeY());

            json.put(PARAM_KEY_RIGHT_EYE_X, getRightEyeX());
            json.put(PARAM_KEY_RIGHT_EYE_Y, getRightEyeY());

            json.put(PARAM_KEY_MOUTH_X, getMouthX());
            json.put(PARAM_KEY_MOUTH_Y, getMouthY());

            // Eye level is written so that parseParamJson can restore it.
            json.put(PARAM_KEY_EYE_LEVEL, getEyeLevel());
            json.put(PARAM_KEY_THIN_LEVEL, getThinLevel());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    @Override
    public PGEft buildRenderEft() {
        // Produces the same PGEft as buildMakeEft, step for step; a change to one needs the same
        // change in the other to keep their outputs equal.
        PGEft eft = new PGEft();
        PointType leftEye = new PointType();
        leftEye.x = mLeftEyeX;
        leftEye.y = mLeftEyeY;

        PointType rightEye = new PointType();
        rightEye.x = mRightEyeX;
        rightEye.y = mRightEyeY;

        PointType mouth = new PointType();
        mouth.x = mMouthX;
        mouth.y = mMouthY;

        PGThinFaceAnalyzer faceAnalyzer = new PGThinFaceAnalyzer(leftEye, rightEye, mouth);
        faceAnalyzer.setThinFaceLevel(mThinLevel);
        String param = faceAnalyzer.execCalc();

        String cmd = EFT_CMD_PREFIX;
        int precision = getPrecision();
        if (precision == 1) {
            cmd = EFT_CMD_PREFIX + EFT_CMD_MEDIUM_SUFFIX;
        }

        //eye
        PGParam pgparam = new PGParam();
        pgparam.param_key = "eyeStrong";
        pgparam.eft_gpu_cmd = cmd;
        pgparam.val = String.valueOf(mEyeLevel);
        eft.eft_param_map.put(pgparam.param_key, pgparam);
        eft.preview_cmd = cmd + ";" + param;
        eft.gpu_cmd = cmd + ";" + param;
        return eft;
    }

    public float getEyeLevel() {
        return mEyeLevel;
    }

    public double getLeftEyeX() {
        return mLeftEyeX;
    }

    public double getLeftEyeY() {
        return mLeftEyeY;
    }

    public double getMouthX() {
        return mMouthX;
    }

    public double getMouthY() {
        return mMouthY;
    }

    public double getRightEyeX() {
        return mRightEyeX;
    }

    public double getRightEyeY() {
        return mRightEyeY;
    }

    public float getThinLevel() {
        return mThinLevel;
    }

    @Override
    public void parseParamJson(String json) {
        try {
            // getDouble throws when a coordinate or the thin level is missing or not numeric. The
            // catch then leaves every field set before the failing key updated and the rest
            // unchanged.
            JSONObject eft = new JSONObject(json);
            setLeftEyeX(eft.getDouble(PARAM_KEY_LEFT_EYE_X));
            setLeftEyeY(eft.getDouble(PARAM_KEY_LEFT_EYE_Y));

            setRightEyeX(eft.getDouble(PARAM_KEY_RIGHT_EYE_X));
            setRightEyeY(eft.getDouble(PARAM_KEY_RIGHT_EYE_Y));

            setMouthX(eft.getDouble(PARAM_KEY_MOUTH_X));
            setMouthY(eft.getDouble(PARAM_KEY_MOUTH_Y));

            // The eye level is optional: a missing key falls back to the current value, so JSON
            // without it keeps the level already set.
            setEyeLevel((float) eft.optDouble(PARAM_KEY_EYE_LEVEL, getEyeLevel()));

            // buildParamJson writes the already-scaled value, so it is assigned directly
            // without applying the 0.6 scaling again.
            this.mThinLevel = (float) eft.getDouble(PARAM_KEY_THIN_LEVEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setEyeLevel(float eyeLevel) {
        this.mEyeLevel = eyeLevel;
    }

    public void setLeftEyeX(double leftEyeX) {
        this.mLeftEyeX = leftEyeX;
    }

    public void setLeftEyeY(double leftEyeY) {
        this.mLeftEyeY = leftEyeY;
    }

    public void setMouthX(double mouthX) {
        this.mMouthX = mouthX;
    }

    public void setMouthY(double mouthY) {
        this.mMouthY = mouthY;
    }

    public void setRightEyeX(double rightEyeX) {
        this.mRightEyeX = rightEyeX;
    }

    public void setRightEyeY(double rightEyeY) {
        this.mRightEyeY = rightEyeY;
    }

    public void setThinLevel(float thinLevel) {
        // Scales the input by 0.6; for example, 1.0 stores 0.6. parseParamJson assigns the field
        // directly, so a saved 0.6 is not reduced again to 0.36.
        this.mThinLevel = thinLevel * 0.6f;
    }
}
