/*
 * Skin whitening effect with a single float, whiteLevel. Both build methods produce the same
 * SkinWhitening command carrying that level as a string. buildParamJson and parseParamJson save
 * and restore the level as a JSON object under the key whiteLevel.
 */
package us.renbenix.edit.sdk.core.effect;

import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.edit.sdk.core.model.PGEft;
import us.renbenix.edit.sdk.core.model.PGParam;

public class PGSkinColorEffect extends PGAbsEffect {

    private static final String PARAM_KEY_WHITE_LEVEL = "whiteLevel";

    private float mWhiteLevel;


    @Override
    public PGEft buildMakeEft() {
        PGEft eft = new PGEft();
        eft.preview_cmd = "SkinWhitening";
        eft.gpu_cmd = "SkinWhitening";
        PGParam param = null;

        param = new PGParam();
        param.param_key = PARAM_KEY_WHITE_LEVEL;
        param.eft_gpu_cmd = "SkinWhitening";
        // String.valueOf of the float, e.g. 0.6f gives "0.6".
        param.val = String.valueOf(mWhiteLevel);
        eft.eft_param_map.put(param.param_key, param);
        return eft;
    }

    @Override
    public String buildParamJson() {
        JSONObject obj = new JSONObject();
        try {
            // The float widens to double. A NaN or infinite value makes put throw; the exception
            // is printed and the result is "{}".
            obj.put(PARAM_KEY_WHITE_LEVEL, getWhiteLevel());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    @Override
    public PGEft buildRenderEft() {
        PGEft eft = new PGEft();
        eft.preview_cmd = "SkinWhitening";
        eft.gpu_cmd = "SkinWhitening";
        PGParam param = null;

        param = new PGParam();
        param.param_key = PARAM_KEY_WHITE_LEVEL;
        param.eft_gpu_cmd = "SkinWhitening";
        param.val = String.valueOf(mWhiteLevel);
        eft.eft_param_map.put(param.param_key, param);
        return eft;
    }

    @Override
    public void parseParamJson(String param) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(param);

            // For example, {"whiteLevel":0.6} sets 0.6f. Invalid JSON, or a missing or non-numeric
            // key, is printed and leaves the current level unchanged.
            setWhiteLevel((float) obj.getDouble(PARAM_KEY_WHITE_LEVEL));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 美白力度
     *
     * @return 美白力度
     */
    public float getWhiteLevel() {
        return mWhiteLevel;
    }

    /**
     * 设置美白力度
     *
     * @param mWhiteLevel 美白力度
     */
    public void setWhiteLevel(float mWhiteLevel) {
        this.mWhiteLevel = mWhiteLevel;
    }
}
