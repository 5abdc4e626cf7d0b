/*
 * Base menu entry shared by the editing menus. It stores the icon name and string name taken from
 * a firstMenu, secondMenu or thirdMenu constant and turns them into a Drawable and text through
 * the context given at construction. Subclasses override setEffect to parse extra settings, and
 * setGpuCmd puts "Effect=" in front of any command passed to it. clone makes a shallow copy, so
 * the copy shares the context, child list and effect with the original.
 */
package us.renbenix.edit.sdk.base.bean;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.List;

import us.renbenix.edit.sdk.base.PGEditTools;
import us.renbenix.edit.sdk.base.config.firstMenu;
import us.renbenix.edit.sdk.base.config.secondMenu;
import us.renbenix.edit.sdk.base.config.thirdMenu;

/**
 * 公共菜单的实体
 *
 */
public class PGEditMenuBean implements Cloneable{
    protected String icon, name;
    protected Enum effect;
    protected String gpuCmd;
    protected List childList;
    protected Context mContext;

    public PGEditMenuBean(Context context){
        mContext = context;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // The class implements Cloneable, so Object.clone succeeds here; if the exception were
            // raised anyway, null would be returned.
            o = super.clone();
        } catch(CloneNotSupportedException e) {
        }
        return o;
    }

    public List getChildList() {
        return childList;
    }

    public Enum getEffect() {
        return this.effect;
    }

    public String getGpuCmd() {
        return gpuCmd;
    }

    public Drawable getIcon() {
        int id = PGEditTools.getDrawableByName(mContext, this.icon);
        // A zero id is treated as not found, and null is returned instead of a Drawable.
        if(id != 0){
            Resources resources = mContext.getResources();
            return resources.getDrawable(id);
        }
        return null;
    }

    public String getName() {
        // A null name gives null; any other name is looked up as a string resource through the
        // context.
        return name == null ? null:mContext.getString(PGEditTools.getStringByName(mContext, name));
    }

    public void setChildList(List childList) {
        this.childList = childList;
    }

    public void setEffect(Enum obj) {
        //区分不同的枚举类型(first、second、third)并获取其信息
        if (obj instanceof firstMenu) {
            this.icon = ((firstMenu) obj).getDrawableId();
            this.name = ((firstMenu) obj).getStringId();
        } else if (obj instanceof secondMenu) {
            this.icon = ((secondMenu) obj).getDrawableId();
            this.name = ((secondMenu) obj).getStringId();
        } else if (obj instanceof thirdMenu) {
            this.icon = ((thirdMenu) obj).getDrawableId();
            this.name = ((thirdMenu) obj).getStringId();
        }
        this.effect = obj;
    }

    public void setGpuCmd(String gpuCmd) {
        // For example, "Normal" is stored as "Effect=Normal".
        this.gpuCmd = "Effect="+gpuCmd;
    }

    public void setIcon(String icon){
        this.icon = icon;
    }

    public void setName(String name){
        this.name = name;
    }
}
