/*
 * Menu entry for one hue, saturation and lightness adjustment. setEffect reads a secondMenu
 * constant and sets the range settings for three sliders, the effect command and two parameter
 * keys. The current slider values sit in three mutable fields that start at the defaults. The icon
 * string is also returned as the background color. Every getter returns only what setEffect
 * stored, so before that call they give zero or null.
 */
package us.renbenix.edit.sdk.base.bean;

import android.content.Context;

import us.renbenix.edit.sdk.base.config.secondMenu;

/**
 * 色彩调整菜单的实体
 *
 */
public class PGEditHSLMenuBean extends PGEditMenuBean {

    /*三个属性进度的最大值、最小值、默认值以及步长*/
    private float minHue, maxHue, defHue, stepHue;
    private float minSaturation, maxSaturation, defSaturation, stepSaturation;
    private float minLight, maxLight, defLight, stepLight;
    private float valueHue,valueSat,valueLight;

    private String key;
    private String effectKey;

    public PGEditHSLMenuBean(Context context){
        super(context);
    }

    /**
     * 获取背景颜色
     *
     */
    public String getBackgroundColor() {
        return this.icon;
    }

    public float getDefHue() {
        return defHue;
    }

    public float getDefLight() {
        return defLight;
    }

    public float getDefSat() {
        return defSaturation;
    }

    public String getEffectKey() {
        return effectKey;
    }

    public String getKey() {
        return key;
    }

    public float getMaxHue() {
        return maxHue;
    }

    public float getMaxLight() {
        return maxLight;
    }

    public float getMaxSat() {
        return maxSaturation;
    }

    public float getMinHue() {
        return minHue;
    }

    public float getMinLight() {
        return minLight;
    }

    public float getMinSat() {
        return minSaturation;
    }

    public float getStepHue() {
        return stepHue;
    }

    public float getStepLight() {
        return stepLight;
    }

    public float getStepSat() {
        return stepSaturation;
    }

    public float getValueHue() {
        return valueHue;
    }

    public float getValueLight() {
        return valueLight;
    }

    public float getValueSat() {
        return valueSat;
    }

    @Override
    public void setEffect(Enum enums) {
        this.icon = ((secondMenu) enums).getDrawableId();
        this.name = ((secondMenu) enums).getStringId();

		/*获取较有用信息，以'&'为分割点*/
        String valueString = ((secondMenu) enums).getPersonalString();
        // The personal string holds '&'-separated groups in the order hue, saturation, lightness,
        // each written "min,max,default,step". For example, a first group "0,360,180,1" gives
        // minHue 0, maxHue 360, defHue 180, stepHue 1 and valueHue 180. Groups after the third are
        // ignored. A group with fewer than four values throws ArrayIndexOutOfBoundsException, and
        // a null string throws NullPointerException.
        String personalString[] = valueString.split("&");
        String params[] = null;
        for (int i = 0; i < personalString.length; i++) {
            params = personalString[i].split(",");
            for (int j = 0; j < params.length; j++) {
                if (i == 0) {	//HUE
                    minHue = Float.parseFloat(params[0]);
                    maxHue = Float.parseFloat(params[1]);
                    defHue = Float.parseFloat(params[2]);
                    stepHue = Float.parseFloat(params[3]);
                    // Seeding the current value from the default means that calling setEffect
                    // again drops any slider position set earlier.
                    setValueHue(defHue);
                } else if (i == 1) {	//SATURATION
                    minSaturation = Float.parseFloat(params[0]);
                    maxSaturation = Float.parseFloat(params[1]);
                    defSaturation = Float.parseFloat(params[2]);
                    stepSaturation = Float.parseFloat(params[3]);
                    setValueSat(defSaturation);
                } else if (i == 2) {	//LIGHTNESS
                    minLight = Float.parseFloat(params[0]);
                    maxLight = Float.parseFloat(params[1]);
                    defLight = Float.parseFloat(params[2]);
                    stepLight = Float.parseFloat(params[3]);
                    setValueLight(defLight);
                }
            }
        }

		/*获取较准确信息，以'&'为分割点*/
        valueString = ((secondMenu) enums).getEffectValue();
        // The effect value is read as "command&key&effectKey". The command gets the "Effect="
        // prefix through setGpuCmd and the two keys are stored unchanged; fewer than three parts
        // throws.
        params = valueString.split("&");
        setGpuCmd(params[0]);
        key = params[1];
        effectKey = params[2];
        this.effect = enums;
    }

    public void setValueHue(float valueHue) {
        this.valueHue = valueHue;
    }

    public void setValueLight(float valueLight) {
        this.valueLight = valueLight;
    }

    public void setValueSat(float valueSat) {
        this.valueSat = valueSat;
    }

}
