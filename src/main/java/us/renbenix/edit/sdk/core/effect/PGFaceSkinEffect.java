/*
 * Collects skin-softening strengths, an options value, picture size, a face rectangle and eye and
 * mouth point lists. It packs each of these into a PGParam under the single command
 * "CPUSkinSoften" inside one PGEft. buildMakeEft and buildRenderEft produce identical results.
 * Both need the face area and all three point lists set, non-null and non-empty, beforehand. JSON
 * covers only soften strength, options, picture size and face area; the other strengths,
 * saveMiddleResult and the point lists are neither written nor restored and keep their in-memory
 * values.
 */
package us.renbenix.edit.sdk.core.effect;

import android.graphics.Rect;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.androidsdk.PGFaceMakeUp$PGMakeUpPoint;
import us.renbenix.edit.sdk.core.model.PGEft;
import us.renbenix.edit.sdk.core.model.PGParam;

/**
 * 皮肤美化特效类
 */
public class PGFaceSkinEffect extends PGAbsEffect {
    /**
     * The effect key and the command share one string, which also matches what the constructor
     * assigns to mEffectKey.
     */
    private static final String EFT_KEY_SOFTEN = "CPUSkinSoften";
    private static final String EFT_CMD_SOFTEN = "CPUSkinSoften";

    /**
     * Parameter names used as PGParam keys in the built effect; five of them (soften strength,
     * options, picture width and height, face area) double as JSON keys.
     */
    public static final String PARAM_KEY_FACE_DOWN_STRENGTH = "faceDownStrength";
    public static final String PARAM_KEY_FACE_UP_STRENGTH = "faceUpStrength";
    public static final String PARAM_KEY_FLW_STRENGTH = "flwStrength";
    public static final String PARAM_KEY_EYE_BAG_STRENGTH = "eyeBagStrength";
    public static final String PARAM_KEY_BIG_EYE_STRENGTH = "bigEyeStrength";
    public static final String PARAM_KEY_SOFTEN_STRENGTH_LEVEL = "SoftenStrength";
    public static final String PARAM_KEY_OPTIONS = "options";
    public static final String PARAM_KEY_PICTURE_WIDTH = "PictureWidth";
    public static final String PARAM_KEY_PICTURE_HEIGHT = "PictureHeight";
    public static final String PARAM_KEY_FACE_AREA = "faceArea";
    public static final String PARAM_KEY_FACE_LEFT_EYE_POINTS = "faceLeftEyePoints";
    public static final String PARAM_KEY_FACE_RIGHT_EYE_POINTS = "faceRightEyePoints";
    public static final String PARAM_KEY_FACE_MOUTH_POINTS = "faceMouthPoints";
    public static final String PARAM_KEY_SAVE_MIDDLE_RESULT = "saveMiddleResult";
    private int mSoftenStrength;
    /**
     * Passed to the effect and to JSON as a plain int, with no interpretation in this class.
     */
    private int mOptions;
    /**
     * Picture size is sent as separate width and height ints and is not checked against the face
     * area.
     */
    private int mPictureWidth;
    private int mPictureHeight;
    private Rect mFaceArea;
    /**
     * Raw lists; every element must be a PGFaceMakeUp$PGMakeUpPoint, since the build methods cast
     * each item and any other type fails with ClassCastException.
     */
    private List mLeftEyePointList;
    private List mRightEyePointList;

    private List mMouthPointList;
    private int saveMiddleResult;

    /**
     * The strength fields mix int and float. Floats print with a decimal point (0.0f gives "0.0")
     * while ints print bare (0 gives "0"), and that text is what the effect receives.
     */
    private float faceDownStrength;

    private float faceUpStrength;
    private int flwStrength;


    private float bigEyeStrength;


    /**
     * Sets the inherited effect key to the same value as EFT_KEY_SOFTEN. Numeric fields start at 0
     * and the face area and lists at null, so the setters must run before any build.
     */
    public PGFaceSkinEffect() {
        mEffectKey = "CPUSkinSoften";
    }

    public int getSaveMiddleResult() {
        return saveMiddleResult;
    }

    public void setSaveMiddleResult(int saveMiddleResult) {
        this.saveMiddleResult = saveMiddleResult;
    }

    public float getBigEyeStrength() {
        return bigEyeStrength;
    }

    public void setBigEyeStrength(float bigEyeStrength) {
        this.bigEyeStrength = bigEyeStrength;
    }

    /**
     * Declared among the accessors but used like the other strengths; as an int, it reaches the
     * effect without a decimal part.
     */
    private int eyeBagStrength;

    public float getFaceDownStrength() {
        return faceDownStrength;
    }

    public void setFaceDownStrength(float faceDownStrength) {
        this.faceDownStrength = faceDownStrength;
    }

    public float getFaceUpStrength() {
        return faceUpStrength;
    }

    public void setFaceUpStrength(float faceUpStrength) {
        this.faceUpStrength = faceUpStrength;
    }

    public int getFlwStrength() {
        return flwStrength;
    }

    public void setFlwStrength(int flwStrength) {
        this.flwStrength = flwStrength;
    }

    public int getEyeBagStrength() {
        return eyeBagStrength;
    }

    public void setEyeBagStrength(int eyeBagStrength) {
        this.eyeBagStrength = eyeBagStrength;
    }

    public int getPictureHeight() {
        return mPictureHeight;
    }

    public void setPictureHeight(int pictureHeight) {
        this.mPictureHeight = pictureHeight;
    }

    public int getPictureWidth() {
        return mPictureWidth;
    }

    public void setPictureWidth(int pictureWidth) {
        this.mPictureWidth = pictureWidth;
    }

    public int getOptions() {
        return mOptions;
    }

    public void setOptions(int options) {
        this.mOptions = options;
    }

    public int getSoftenStrength() {
        return mSoftenStrength;
    }

    public void setSoftenStrength(int softenStrength) {
        this.mSoftenStrength = softenStrength;
    }

    public Rect getFaceArea() {
        return mFaceArea;
    }

    /**
     * Keeps the caller's Rect reference, so later changes to that Rect appear in the next build.
     */
    public void setFaceArea(Rect faceArea) {
        this.mFaceArea = faceArea;
    }

    public List getLeftEyePointList() {
        return mLeftEyePointList;
    }

    /**
     * The list is kept by reference, so points the caller adds or removes afterwards appear in the
     * next build.
     */
    public void setLeftEyePointList(List leftEyePointList) {
        this.mLeftEyePointList = leftEyePointList;
    }

    public List getRightEyePointList() {
        return mRightEyePointList;
    }

    public void setRightEyePointList(List rightEyePointList) {
        this.mRightEyePointList = rightEyePointList;
    }

    public List getMouthPointList() {
        return mMouthPointList;
    }

    public void setMouthPointList(List mouthPointList) {
        this.mMouthPointList = mouthPointList;
    }


    @Override
    public PGEft buildMakeEft() {

        // Each parameter below is stored in eft_param_map under its param_key and bound to the
        // soften command; reusing a key would replace the earlier entry.
        PGEft eft = new PGEft();
        eft.eft_key = EFT_KEY_SOFTEN;
        eft.preview_cmd = EFT_CMD_SOFTEN;
        eft.gpu_cmd = EFT_CMD_SOFTEN;

        PGParam param_save_middleresult = new PGParam();
        param_save_middleresult.param_key = PARAM_KEY_SAVE_MIDDLE_RESULT;
        param_save_middleresult.eft_gpu_cmd = EFT_CMD_SOFTEN;
        param_save_middleresult.val = String.valueOf(saveMiddleResult);
        eft.eft_param_map.put(param_save_middleresult.param_key, param_save_middleresult);

        PGParam param_bigeye_strength = new PGParam();
        param_bigeye_strength.param_key = PARAM_KEY_BIG_EYE_STRENGTH;
        param_bigeye_strength.eft_gpu_cmd = EFT_CMD_SOFTEN;
        // Floats become text through String.valueOf; for example, 0.25f gives "0.25".
        param_bigeye_strength.val = String.valueOf(bigEyeStrength);
        eft.eft_param_map.put(param_bigeye_strength.param_key, param_bigeye_strength);

        PGParam param_eyebag_strength = new PGParam();
        param_eyebag_strength.param_key = PARAM_KEY_EYE_BAG_STRENGTH;
        param_eyebag_strength.eft_gpu_cmd = EFT_CMD_SOFTEN;
        param_eyebag_strength.val = String.valueOf(eyeBagStrength);
        eft.eft_param_map.put(param_eyebag_strength.param_key, param_eyebag_strength);

        PGParam param_flw_strength = new PGParam();
        param_flw_strength.param_key = PARAM_KEY_FLW_STRENGTH;
        param_flw_strength.eft_gpu_cmd = EFT_CMD_SOFTEN;
        param_flw_strength.val = String.valueOf(flwStrength);
        eft.eft_param_map.put(param_flw_strength.param_key, param_flw_strength);

        PGParam param_face_up_strength = new PGParam();
        param_face_up_strength.param_key = PARAM_KEY_FACE_UP_STRENGTH;
        param_face_up_strength.eft_gpu_cmd = EFT_CMD_SOFTEN;
        param_face_up_strength.val = String.valueOf(faceUpStrength);
        eft.eft_param_map.put(param_face_up_strength.param_key, param_face_up_strength);

        PGParam param_face_down_strength = new PGParam();
        param_face_down_strength.param_key = PARAM_KEY_FACE_DOWN_STRENGTH;
        param_face_down_strength.eft_gpu_cmd = EFT_CMD_SOFTEN;
        param_face_down_strength.val = String.valueOf(faceDownStrength);
        eft.eft_param_map.put(param_face_down_strength.param_key, param_face_down_strength);

        PGParam param_strength = new PGParam();
        param_strength.param_key = PARAM_KEY_SOFTEN_STRENGTH_LEVEL;
        param_strength.eft_gpu_cmd = EFT_CMD_SOFTEN;
        param_strength.val = String.valueOf(mSoftenStrength);
        eft.eft_param_map.put(param_strength.param_key, param_strength);

        PGParam param_options = new PGParam();
        param_options.param_key = PARAM_KEY_OPTIONS;
        param_options.eft_gpu_cmd = EFT_CMD_SOFTEN;
        param_options.val = String.valueOf(mOptions);
        eft.eft_param_map.put(param_options.param_key, param_options);

        PGParam pw = new PGParam();
        pw.param_key = PARAM_KEY_PICTURE_WIDTH;
        pw.eft_gpu_cmd = EFT_CMD_SOFTEN;
        pw.val = String.valueOf(mPictureWidth);
        eft.eft_param_map.put(pw.param_key, pw);

        PGParam ph = new PGParam();
        ph.param_key = PARAM_KEY_PICTURE_HEIGHT;
        ph.eft_gpu_cmd = EFT_CMD_SOFTEN;
        ph.val = String.valueOf(mPictureHeight);
        eft.eft_param_map.put(ph.param_key, ph);

        PGParam fa = new PGParam();
        fa.param_key = PARAM_KEY_FACE_AREA;
        fa.eft_gpu_cmd = EFT_CMD_SOFTEN;
        // The face area becomes four numbers separated by comma and space; for example, Rect(10,
        // 20, 110, 140) gives "10, 20, 110, 140". A null face area throws NullPointerException
        // here.
        fa.val = mFaceArea.left + ", " + mFaceArea.top + ", " + mFaceArea.right + ", " + mFaceArea.bottom;
        eft.eft_param_map.put(fa.param_key, fa);


        // Point strings are joined with bare commas, unlike the face area, and each point
        // contributes whatever its toString returns.
        StringBuilder leftEyeBuilder = new StringBuilder();
        PGParam le = new PGParam();
        le.param_key = PARAM_KEY_FACE_LEFT_EYE_POINTS;
        le.eft_gpu_cmd = EFT_CMD_SOFTEN;
        Iterator leftEyeIterator = mLeftEyePointList.iterator();
        while (leftEyeIterator.hasNext()) {
            PGFaceMakeUp$PGMakeUpPoint point = (PGFaceMakeUp$PGMakeUpPoint) leftEyeIterator.next();
            leftEyeBuilder.append(point.toString());
            leftEyeBuilder.append(",");
        }
        // Drops the trailing comma, so "a,b," becomes "a,b". An empty list leaves the builder
        // empty and deleteCharAt(-1) throws StringIndexOutOfBoundsException, so each list needs at
        // least one point.
        leftEyeBuilder.deleteCharAt(leftEyeBuilder.length() - 1);
        le.val = leftEyeBuilder.toString();
        eft.eft_param_map.put(le.param_key, le);

        StringBuilder rightEyeBuilder = new StringBuilder();
        PGParam re = new PGParam();
        re.param_key = PARAM_KEY_FACE_RIGHT_EYE_POINTS;
        re.eft_gpu_cmd = EFT_CMD_SOFTEN;
        // Same join as the left eye; the right-eye list must also be non-null and hold at least
        // one point.
        Iterator rightEyeIterator = mRightEyePointList.iterator();
        while (rightEyeIterator.hasNext()) {
            PGFaceMakeUp$PGMakeUpPoint point = (PGFaceMakeUp$PGMakeUpPoint) rightEyeIterator.next();
            rightEyeBuilder.append(point.toString());
            rightEyeBuilder.append(",");
        }
        rightEyeBuilder.deleteCharAt(rightEyeBuilder.length() - 1);
        re.val = rightEyeBuilder.toString();
        eft.eft_param_map.put(re.param_key, re);

        StringBuilder mouthBuilder = new StringBuilder();
        PGParam meth = new PGParam();
        meth.param_key = PARAM_KEY_FACE_MOUTH_POINTS;
        meth.eft_gpu_cmd = EFT_CMD_SOFTEN;
        // Mouth points follow the same join and the same non-empty precondition as both eye lists.
        Iterator mouthPointIterator = mMouthPointList.iterator();
        while (mouthPointIterator.hasNext()) {
            PGFaceMakeUp$PGMakeUpPoint pgMakeUpPoint = (PGFaceMakeUp$PGMakeUpPoint) mouthPointIterator.next();
            mouthBuilder.append(pgMakeUpPoint.toString());
            mouthBuilder.append(",");
        }
        mouthBuilder.deleteCharAt(mouthBuilder.length() - 1);
        meth.val = mouthBuilder.toString();
        eft.eft_param_map.put(meth.param_key, meth);

        return eft;

    }

    @Override
    public String buildParamJson() {
        JSONObject json = new JSONObject();
        try {
            // Integer fields go in as JSON numbers, so parseParamJson's getInt reads them back
            // unchanged.
            json.put(PARAM_KEY_SOFTEN_STRENGTH_LEVEL, getSoftenStrength());
            json.put(PARAM_KEY_OPTIONS, getOptions());
            json.put(PARAM_KEY_PICTURE_HEIGHT, getPictureHeight());
            json.put(PARAM_KEY_PICTURE_WIDTH, getPictureWidth());

            // stored flattened so that parseParamJson can unflatten it
            json.put(PARAM_KEY_FACE_AREA, getFaceArea() == null ? null : getFaceArea().flattenToString());


        } catch (JSONException e) {
            // On a JSONException the keys written so far stay, and the partial object is still
            // returned as text.
            e.printStackTrace();
        }

        return json.toString();
    }

    @Override
    public PGEft buildRenderEft() {

        // Builds the same PGEft as buildMakeEft, line for line, with the same preconditions; keep
        // the two in step when adding or changing a parameter.
        PGEft eft = new PGEft();
        eft.eft_key = EFT_KEY_SOFTEN;
        eft.preview_cmd = EFT_CMD_SOFTEN;
        eft.gpu_cmd = EFT_CMD_SOFTEN;

        PGParam param_save_middleresult = new PGParam();
        param_save_middleresult.param_key = PARAM_KEY_SAVE_MIDDLE_RESULT;
        param_save_middleresult.eft_gpu_cmd = EFT_CMD_SOFTEN;
        param_save_middleresult.val = String.valueOf(saveMiddleResult);
        eft.eft_param_map.put(param_save_middleresult.param_key, param_save_middleresult);

        PGParam param_bigeye_strength = new PGParam();
        param_bigeye_strength.param_key = PARAM_KEY_BIG_EYE_STRENGTH;
        param_bigeye_strength.eft_gpu_cmd = EFT_CMD_SOFTEN;
        param_bigeye_strength.val = String.valueOf(bigEyeStrength);
        eft.eft_param_map.put(param_bigeye_strength.param_key, param_bigeye_strength);

        PGParam param_eyebag_strength = new PGParam();
        param_eyebag_strength.param_key = PARAM_KEY_EYE_BAG_STRENGTH;
        param_eyebag_strength.eft_gpu_cmd = EFT_CMD_SOFTEN;
        param_eyebag_strength.val = String.valueOf(eyeBagStrength);
        eft.eft_param_map.put(param_eyebag_strength.param_key, param_eyebag_strength);

        PGParam param_flw_strength = new PGParam();
        param_flw_strength.param_key = PARAM_KEY_FLW_STRENGTH;
        param_flw_strength.eft_gpu_cmd = EFT_CMD_SOFTEN;
        param_flw_strength.val = String.valueOf(flwStrength);
        eft.eft_param_map.put(param_flw_strength.param_key, param_flw_strength);

        PGParam param_face_up_strength = new PGParam();
        param_face_up_strength.param_key = PARAM_KEY_FACE_UP_STRENGTH;
        param_face_up_strength.eft_gpu_cmd = EFT_CMD_SOFTEN;
        param_face_up_strength.val = String.valueOf(faceUpStrength);
        eft.eft_param_map.put(param_face_up_strength.param_key, param_face_up_strength);

        PGParam param_face_down_strength = new PGParam();
        param_face_down_strength.param_key = PARAM_KEY_FACE_DOWN_STRENGTH;
        param_face_down_strength.eft_gpu_cmd = EFT_CMD_SOFTEN;
        param_face_down_strength.val = String.valueOf(faceDownStrength);
        eft.eft_param_map.put(param_face_down_strength.param_key, param_face_down_strength);

        PGParam param_strength = new PGParam();
        param_strength.param_key = PARAM_KEY_SOFTEN_STRENGTH_LEVEL;
        param_strength.eft_gpu_cmd = EFT_CMD_SOFTEN;
        param_strength.val = String.valueOf(mSoftenStrength);
        eft.eft_param_map.put(param_strength.param_key, param_strength);

        PGParam param_options = new PGParam();
        param_options.param_key = PARAM_KEY_OPTIONS;
        param_options.eft_gpu_cmd = EFT_CMD_SOFTEN;
        param_options.val = String.valueOf(mOptions);
        eft.eft_param_map.put(param_options.param_key, param_options);

        PGParam pw = new PGParam();
        pw.param_key = PARAM_KEY_PICTURE_WIDTH;
        pw.eft_gpu_cmd = EFT_CMD_SOFTEN;
        pw.val = String.valueOf(mPictureWidth);
        eft.eft_param_map.put(pw.param_key, pw);

        PGParam ph = new PGParam();
        ph.param_key = PARAM_KEY_PICTURE_HEIGHT;
        ph.eft_gpu_cmd = EFT_CMD_SOFTEN;
        ph.val = String.valueOf(mPictureHeight);
        eft.eft_param_map.put(ph.param_key, ph);

        PGParam fa = new PGParam();
        fa.param_key = PARAM_KEY_FACE_AREA;
        fa.eft_gpu_cmd = EFT_CMD_SOFTEN;
        // Same face-area text and the same non-null requirement as in buildMakeEft.
        fa.val = mFaceArea.left + ", " + mFaceArea.top + ", " + mFaceArea.right + ", " + mFaceArea.bottom;
        eft.eft_param_map.put(fa.param_key, fa);


        StringBuilder leftEyeBuilder = new StringBuilder();
        PGParam le = new PGParam();
        le.param_key = PARAM_KEY_FACE_LEFT_EYE_POINTS;
        le.eft_gpu_cmd = EFT_CMD_SOFTEN;
        Iterator leftEyeIterator = mLeftEyePointList.iterator();
        while (leftEyeIterator.hasNext()) {
            PGFaceMakeUp$PGMakeUpPoint point = (PGFaceMakeUp$PGMakeUpPoint) leftEyeIterator.next();
            leftEyeBuilder.append(point.toString());
            leftEyeBuilder.append(",");
        }
        // Same trailing-comma removal as buildMakeEft, so this list must also be non-empty.
        leftEyeBuilder.deleteCharAt(leftEyeBuilder.length() - 1);
        le.val = leftEyeBuilder.toString();
        eft.eft_param_map.put(le.param_key, le);

        StringBuilder rightEyeBuilder = new StringBuilder();
        PGParam re = new PGParam();
        re.param_key = PARAM_KEY_FACE_RIGHT_EYE_POINTS;
        re.eft_gpu_cmd = EFT_CMD_SOFTEN;
        Iterator rightEyeIterator = mRightEyePointList.iterator();
        while (rightEyeIterator.hasNext()) {
            PGFaceMakeUp$PGMakeUpPoint point = (PGFaceMakeUp$PGMakeUpPoint) rightEyeIterator.next();
            rightEyeBuilder.append(point.toString());
            rightEyeBuilder.append(",");
        }
        rightEyeBuilder.deleteCharAt(rightEyeBuilder.length() - 1);
        re.val = rightEyeBuilder.toString();
        eft.eft_param_map.put(re.param_key, re);

        StringBuilder mouthBuilder = new StringBuilder();
        PGParam meth = new PGParam();
        meth.param_key = PARAM_KEY_FACE_MOUTH_POINTS;
        meth.eft_gpu_cmd = EFT_CMD_SOFTEN;
        Iterator mouthPointIterator = mMouthPointList.iterator();
        while (mouthPointIterator.hasNext()) {
            PGFaceMakeUp$PGMakeUpPoint pgMakeUpPoint = (PGFaceMakeUp$PGMakeUpPoint) mouthPointIterator.next();
            mouthBuilder.append(pgMakeUpPoint.toString());
            mouthBuilder.append(",");
        }
        mouthBuilder.deleteCharAt(mouthBuilder.length() - 1);
        meth.val = mouthBuilder.toString();
        eft.eft_param_map.put(meth.param_key, meth);

        return eft;
    }

    @Override
    public void parseParamJson(String json) {
        try {
            JSONObject eft = new JSONObject(json);
            // getInt throws when a key is missing or not numeric. The catch then leaves fields set
            // before that key updated and the rest unchanged, so this order decides which fields
            // change on partial input.
            setSoftenStrength(eft.getInt(PARAM_KEY_SOFTEN_STRENGTH_LEVEL));
            setOptions(eft.getInt(PARAM_KEY_OPTIONS));
            setPictureHeight(eft.getInt(PARAM_KEY_PICTURE_HEIGHT));
            setPictureWidth(eft.getInt(PARAM_KEY_PICTURE_WIDTH));
            // If faceArea is absent, as after writing a null face area, getString throws and the
            // face area keeps its previous value. Text that Rect cannot parse makes
            // unflattenFromString return null, and that null is stored.
            setFaceArea(Rect.unflattenFromString(eft.getString(PARAM_KEY_FACE_AREA)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
