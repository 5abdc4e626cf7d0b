/*
 * Light-zone entry that drives three parameter pairs instead of one: the main pair, a highlight
 * pair and a level pair. setEffect parses all three, and setParams and clearParams then write or
 * clear them together on a MakePhotoBean. Parsing of the range, default and index matches the
 * parent.
 */
package us.renbenix.edit.sdk.base.bean;

import android.content.Context;

import us.renbenix.edit.sdk.base.config.secondMenu;

/**
 * 增亮和暗部的菜单实体
 *
 */
public class PGEditLightzoneEnhanceMenuBean extends PGEditLightzoneMenuBean {

    private String hightLightEffectKey;
    private String levelEffectKey;
    private String highLightKey;
    private String levelKey;

    public PGEditLightzoneEnhanceMenuBean(Context context){
        super(context);
    }

    @Override
    public void clearParams(MakePhotoBean instance) {
        // All three pairs are cleared so that neither the highlight pair nor the level pair keeps
        // an old setting after the main one is reset.
        instance.clearParams(getEffectKey(), getKey());
        instance.clearParams(hightLightEffectKey, highLightKey);
        instance.clearParams(levelEffectKey, levelKey);
    }

    @Override
    public void setEffect(Enum enums) {
        this.effect = enums;
        this.icon = ((secondMenu) enums).getDrawableId();
        this.name = ((secondMenu) enums).getStringId();

		/*获取较有用信息*/
        String value = ((secondMenu) enums).getEffectValue();

        // The effect value is read as
        // "command,key;highKey;levelKey,effectKey;highEffectKey;levelEffectKey": three comma
        // parts, the last two each split by ';' into three keys. Any missing piece throws
        // ArrayIndexOutOfBoundsException.
        String valueString[] = value.split(",");
        setGpuCmd(valueString[0]);

        String key[] = valueString[1].split(";");
        this.key = key[0];
        this.highLightKey = key[1];
        this.levelKey = key[2];

        String effectKey[] = valueString[2].split(";");
        this.effectKey = effectKey[0];
        this.hightLightEffectKey = effectKey[1];
        this.levelEffectKey = effectKey[2];

        String personalString = ((secondMenu) enums).getPersonalString();
        String personalStrings[] = personalString.split(",");

        this.min = Float.parseFloat(personalStrings[0]);
        this.max = Float.parseFloat(personalStrings[1]);
        this.def = Float.parseFloat(personalStrings[2]);
        this.step = Float.parseFloat(personalStrings[3]);
        this.index = Integer.parseInt(personalStrings[4]);
        this.value = this.def;
    }

    @Override
    public void setParams(MakePhotoBean instance, float value) {
        instance.setParams(getEffectKey(), getKey(), String.valueOf(value));
        instance.setParams(hightLightEffectKey, highLightKey, String.valueOf(value));
        // The level pair gets twice the size of the slider value, so -0.3 is sent as "0.6", while
        // the main and highlight pairs get the value unchanged.
        instance.setParams(levelEffectKey, levelKey, String.valueOf(Math.abs(2 * value)));
    }

}
