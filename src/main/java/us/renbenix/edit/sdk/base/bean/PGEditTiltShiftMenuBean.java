/*
 * Tilt-shift menu entry with a round variant, a line variant and a none variant. setEffect picks
 * the variant by comparing the argument with secondMenu constants. It fills a pre command, a first
 * blur command, a sharpen command and the final command, together with their effect keys. The
 * shape of the focus area lives in fields that setCircleValue or setLineValue replace later. Blur
 * strength is kept as a tag from Tags plus a separate value string under the fixed key "Strong".
 */
package us.renbenix.edit.sdk.base.bean;

import android.content.Context;

import us.renbenix.edit.sdk.base.config.secondMenu;

/**
 * 移轴菜单的实体
 */
public class PGEditTiltShiftMenuBean extends PGEditMenuBean {

    /**
     * 模糊强度
     */
    public static final String Tags[] = {"F1.0", "F1.2", "F1.4", "F2.0", "F2.8", "F3.2"};
    /**
     * Values lines up with Tags by index, so "F1.4" pairs with 1.0f, and higher tags pair with
     * smaller values. This class does not set strongValue from these arrays; setStrongValue sets
     * it on its own.
     */
    public static final float Values[] = {1.5f, 1.25f, 1.0f, 0.8f, 0.55f, 0.3f};
    /*当前的模糊强度*/
    private String strongTag;
    private String strongValue;

    private float centerX, centerY, insideCircleR, outsideCircleR;
    private float param1X, param1Y, param2Degree, param2Width, param2Progress;
    private String key, strongKey;
    private String preGpuCmd, firstGpuCmd, fastGpuCmd;
    private String preEffectKey, firstEffectKey, effectKey;
    private String param1Key, param2Key;
    private int firstMaxSize;
    public PGEditTiltShiftMenuBean(Context context){
        super(context);
        // The starting tag is "F1.4", whose paired value is 1.0f; strongValue stays null until it
        // is set.
        this.strongTag = Tags[2];
        this.strongKey = "Strong";
        this.firstMaxSize = 500;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public String getEffectKey() {
        return effectKey;
    }

    public String getFastGpuCmd() {
        return fastGpuCmd;
    }

    public String getFirstEffectKey() {
        return firstEffectKey;
    }

    public String getFirstGpuCmd() {
        return firstGpuCmd;
    }

    public int getFirstMaxSize() {
        return firstMaxSize;
    }

    public float getInsideCircleR() {
        return insideCircleR;
    }

    public String getKey() {
        return key;
    }

    public float getOutsideCircleR() {
        return outsideCircleR;
    }

    public String getParam1Key() {
        return param1Key;
    }

    public float getParam1X() {
        return param1X;
    }

    public float getParam1Y() {
        return param1Y;
    }

    public float getParam2Degree() {
        return param2Degree;
    }

    public String getParam2Key() {
        return param2Key;
    }

    public float getParam2Progress() {
        return param2Progress;
    }

    public float getParam2Width() {
        return param2Width;
    }

    public String getPreEffectKey() {
        return preEffectKey;
    }

    public String getPreGpuCmd() {
        return preGpuCmd;
    }

    public String getStrongKey() {
        return strongKey;
    }

    public String getStrongTag() {
        return strongTag;
    }

    public String getStrongValue() {
        return strongValue;
    }

    public void setCircleValue(float centerX, float centerY, float insideCircleR, float outsideCircleR) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.insideCircleR = insideCircleR;
        this.outsideCircleR = outsideCircleR;
    }

    @Override
    public void setEffect(Enum obj) {
        // Variants are chosen by enum constant identity. Any other secondMenu constant sets none
        // of the commands and gets only icon, name and effect. An enum that is not a secondMenu
        // throws ClassCastException at the cast below.
        if (obj == secondMenu.round) {
            String value = secondMenu.round.getPersonalString();
            // For the round variant the personal string is read as
            // "centerX,centerY,insideR,outsideR"; fewer than four parts throws.
            String values[] = value.split(",");
            this.centerX = Float.parseFloat(values[0]);
            this.centerY = Float.parseFloat(values[1]);
            this.insideCircleR = Float.parseFloat(values[2]);
            this.outsideCircleR = Float.parseFloat(values[3]);

            value = secondMenu.round.getEffectValue();
            // Only parts 0, 1 and 4 of the '&'-separated effect value are read, so the string
            // needs at least five parts.
            values = value.split("&");

            this.preGpuCmd = "Effect=" + values[0];
            this.preEffectKey = values[1];
            this.key = values[4];
            this.firstGpuCmd = "Effect=TiltShiftCircle_BBlur";
            this.fastGpuCmd = "Effect=FastSharpen;sharpness=0.5";
            // gpuCmd is assigned with its prefix already in place, not through setGpuCmd.
            this.gpuCmd = "Effect=TiltShiftCircle_Single";
            this.firstEffectKey = "TiltShiftCircle_BBlur";
            this.effectKey = "TiltShiftCircle_Single";
        } else if (obj == secondMenu.line) {
            // The line variant starts from fixed geometry instead of parsed values: center (0.5,
            // 0.5), angle 0, width 0.001 and progress 0.3.
            this.param1X = 0.5f;
            this.param1Y = 0.5f;
            this.param2Degree = 0f;
            this.param2Width = 0.001f;
            this.param2Progress = 0.3f;

            String value = secondMenu.line.getEffectValue();
            String values[] = value.split("&");

            this.preGpuCmd = "Effect=" + values[0];
            this.preEffectKey = values[1];
            this.key = values[4];
            this.firstGpuCmd = "Effect=TiltShiftLine_BBlur";
            this.fastGpuCmd = "Effect=FastSharpen;sharpness=0.5";
            this.gpuCmd = "Effect=TiltShiftLine_Single";
            this.firstEffectKey = "TiltShiftLine_BBlur";
            this.effectKey = "TiltShiftLine_Single";
            this.param1Key = "tiltShiftLineParam1";
            this.param2Key = "tiltShiftLineParam2";
        } else if (obj == secondMenu.none) {
            // The none case sets only the pre command to the plain Normal effect; gpuCmd and the
            // keys keep whatever an earlier call left.
            this.preGpuCmd = "Effect=Normal";
        }
        /*图标和名称共用*/
        this.icon = ((secondMenu) obj).getDrawableId();
        this.name = ((secondMenu) obj).getStringId();
        this.effect = obj;
    }

    public void setLineValue(float param1X, float param1Y, float param2Degree, float param2Width, float param2Progress) {
        this.param1X = param1X;
        this.param1Y = param1Y;
        this.param2Degree = param2Degree;
        this.param2Width = param2Width;
        this.param2Progress = param2Progress;
    }

    public void setStrongTag(String tag) {
        this.strongTag = tag;
    }

    public void setStrongValue(String strongValue) {
        this.strongValue = strongValue;
    }

}
