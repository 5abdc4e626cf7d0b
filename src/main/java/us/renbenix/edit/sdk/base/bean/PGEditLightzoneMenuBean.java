/*
 * Entry for a light adjustment with a single slider. setEffect parses the command, a key pair and
 * the slider range from a secondMenu constant. setParams and clearParams pass that key pair to a
 * MakePhotoBean. The current value starts at the default and changes only through setValue. The
 * fields are protected so the enhance subclass can fill the same ones.
 */
package us.renbenix.edit.sdk.base.bean;

import android.content.Context;

import us.renbenix.edit.sdk.base.config.secondMenu;

/**
 * 黑场、高光、亮场、暗场的菜单实体
 *
 */
public class PGEditLightzoneMenuBean extends PGEditMenuBean {

    protected String key;
    protected String effectKey;
    protected float min, max, def, step;
    protected float value;
    protected int index;

    public PGEditLightzoneMenuBean(Context context) {
        super(context);
    }

    public void clearParams(MakePhotoBean instance){
        instance.clearParams(getEffectKey(), getKey());
    }

    public float getDef() {
        return def;
    }

    public String getEffectKey() {
        return effectKey;
    }

    public int getIndex() {
        return index;
    }

    public String getKey() {
        return key;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public float getStep() {
        return step;
    }

    public float getValue() {
        return value;
    }

    @Override
    public void setEffect(Enum enums) {
        this.effect = enums;
        this.icon = ((secondMenu) enums).getDrawableId();
        this.name = ((secondMenu) enums).getStringId();

		/*获取较有用信息*/
        String value = ((secondMenu) enums).getEffectValue();
        // The effect value is read as "command,key,effectKey"; only the command goes through
        // setGpuCmd and gets the "Effect=" prefix.
        String valueString[] = value.split(",");
        setGpuCmd(valueString[0]);
        this.key = valueString[1];
        this.effectKey = valueString[2];

        String personalString = ((secondMenu) enums).getPersonalString();
        // The personal string is read as "min,max,def,step,index". For example, "-1,1,0,0.1,3"
        // gives the range -1 to 1, a default and current value of 0, a step of 0.1 and index 3.
        // Fewer than five parts throws ArrayIndexOutOfBoundsException, and a non-numeric part
        // throws NumberFormatException.
        String personalStrings[] = personalString.split(",");
        this.min = Float.parseFloat(personalStrings[0]);
        this.max = Float.parseFloat(personalStrings[1]);
        this.def = Float.parseFloat(personalStrings[2]);
        this.step = Float.parseFloat(personalStrings[3]);
        this.index = Integer.parseInt(personalStrings[4]);
        this.value = this.def;
    }

    public void setParams(MakePhotoBean instance, float value) {
        // The value is sent in Java's decimal form, so 0.5f becomes "0.5".
        instance.setParams(getEffectKey(), getKey(), String.valueOf(value));
    }

    public void setValue(float value) {
        this.value = value;
    }

}
