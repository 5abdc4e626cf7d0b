/*
 * Crop menu entry that keeps, beside the icon and name from a secondMenu constant, a second icon
 * and name for the flipped state and a flag for which state is active. setEffect must run before
 * getFlipIcon or getFlipName, because both turn the names stored there into resources through the
 * shared context.
 */
package us.renbenix.edit.sdk.base.bean;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import us.renbenix.edit.sdk.base.PGEditTools;
import us.renbenix.edit.sdk.base.config.secondMenu;

/**
 * 剪裁菜单的实体
 */
public class PGEditCropMenuBean extends PGEditMenuBean {

    private String flipIcon, flipName;
    private boolean flip;

    public PGEditCropMenuBean(Context context){
        super(context);
    }

    /**
     * 获得翻转的图标
     */
    public Drawable getFlipIcon() {
        Resources resources = mContext.getResources();
        // The flip icon name is resolved to a resource id and then loaded, so the call depends on
        // flipIcon having been set by setEffect.
        return resources.getDrawable(PGEditTools.getDrawableByName(mContext, flipIcon));
    }

    /**
     * 获得翻转的名字
     */
    public String getFlipName() {
        return mContext.getString(PGEditTools.getStringByName(mContext, flipName));
    }

    public boolean isFlip() {
        return flip;
    }

    @Override
    public void setEffect(Enum effect) {
        //记录底层信息
        this.icon = ((secondMenu) effect).getDrawableId();
        this.name = ((secondMenu) effect).getStringId();
        if (((secondMenu) effect).getPersonalString() != null) {
            // The personal string is read as "flipIcon,flipName"; a value without a comma throws
            // ArrayIndexOutOfBoundsException, and a null value leaves the flip fields as they
            // were.
            String personal[] = ((secondMenu) effect).getPersonalString().split(",");//翻转图标,翻转名字
            this.flipIcon = personal[0];
            this.flipName = personal[1];
        }
        this.effect = effect;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

}
