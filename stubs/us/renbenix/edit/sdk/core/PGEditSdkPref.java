// Stand-in for the editing SDK's stored settings (precision, installed flag), written from the first
// commit's callers only. It keeps them in memory; the precision starts at 2, PGEditCoreAPI's default.
package us.renbenix.edit.sdk.core;

import android.content.Context;

public class PGEditSdkPref {

    private static PGEditSdkPref sInstance = new PGEditSdkPref();

    private int mPrecision = 2;
    private boolean mEffectInstalled;

    public static PGEditSdkPref instance() {
        return sInstance;
    }

    public void init(Context context) {
    }

    public int loadPrecition() {
        return mPrecision;
    }

    public void savePrecision(int precision) {
        mPrecision = precision;
    }

    public boolean isEffectInstalled() {
        return mEffectInstalled;
    }

    public void setEffectInstalled(boolean installed) {
        mEffectInstalled = installed;
    }
}
