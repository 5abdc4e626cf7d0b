/*
 * Draws a watermark image through the DrawObject GPU command. buildMakeEft loads the preset effect
 * for the key WaterMark, clears its parameters, and writes the position and scale plus a fixed
 * blend pair. buildRenderEft instead packs the watermark JSON and the image size into the command
 * string fields of a new PGEft.
 */
package us.renbenix.edit.sdk.core.effect;

import android.graphics.PointF;

import org.json.JSONObject;

import us.renbenix.edit.sdk.core.model.PGEft;
import us.renbenix.edit.sdk.core.model.PGParam;
import us.renbenix.edit.sdk.core.resource.PGEftResMgr;

public class PGSelfieWatermarkEffect extends PGAbsEffect {
    private int width;//整个图片的宽度
    private int height;//整个图片的高度
    private int mMaxLength;//水印的边长
    private PointF mPosition;

    public int getMaxLength() {
        return mMaxLength;
    }

    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
    }

    public PointF getPosition() {
        return mPosition;
    }

    public void setPosition(PointF position) {
        mPosition = position;
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    private float mScale;//水印的放大系数
    private String waterMarkJson;


    public PGSelfieWatermarkEffect() {
        mEffectKey = "WaterMark";
    }

    @Override
    public PGEft buildMakeEft() {
        PGEft eft = PGEftResMgr.instance().loadEftByEftKey(mEffectKey);
        // Clearing drops any preset parameters, so only the two set below are sent.
        eft.eft_param_map.clear();
        PGParam param = new PGParam();
        param.param_key = "objectPosition";
        param.eft_gpu_cmd = "DrawObject";
        // mPosition must be set first or this throws NullPointerException. Position (0.5, 0.8)
        // with scale 1.2 gives "0.5,0.8,1.2".
        param.val = mPosition.x + "," + mPosition.y + "," + mScale;
        eft.eft_param_map.put(param.param_key, param);

        param = new PGParam();
        param.param_key = "objectBlendParam";
        param.eft_gpu_cmd = "DrawObject";
        param.val = "1,1";
        eft.eft_param_map.put(param.param_key, param);
        return eft;
    }

    @Override
    public String buildParamJson() {
        JSONObject object = new JSONObject();
        return object.toString();
    }

    @Override
    public PGEft buildRenderEft() {
        PGEft eft = new PGEft();
        eft.eft_pkg_key = mEffectKey;
        eft.cpu_cmd = waterMarkJson;
        // Width and height travel as decimal strings in gpu_cmd and preview_cmd.
        eft.gpu_cmd = Integer.toString(width);
        eft.preview_cmd = Integer.toString(height);
        return eft;
    }

    @Override
    public void parseParamJson(String param) {
    }
}
