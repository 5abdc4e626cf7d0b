// Stand-in for the editing SDK's effect base class, written from the first commit's callers only
// (the effects in core/effect and PGEditCoreAPI). PGEditCoreAPI sorts effects with Arrays.sort, so
// effects order by priority, as its queue comparator does.
package us.renbenix.edit.sdk.core.effect;

import us.renbenix.edit.sdk.core.model.PGEft;

public abstract class PGAbsEffect implements Comparable<PGAbsEffect> {

    protected String mEffectKey;
    private int mPriority;
    private int mPrecision;

    public abstract PGEft buildMakeEft();

    public abstract PGEft buildRenderEft();

    public abstract String buildParamJson();

    public abstract void parseParamJson(String json);

    public String getEffectKey() {
        return mEffectKey;
    }

    public int getPriority() {
        return mPriority;
    }

    public int getPrecision() {
        return mPrecision;
    }

    public void setPrecision(int precision) {
        mPrecision = precision;
    }

    @Override
    public int compareTo(PGAbsEffect other) {
        if (mPriority < other.mPriority) {
            return -1;
        } else if (mPriority > other.mPriority) {
            return 1;
        }
        return 0;
    }
}
