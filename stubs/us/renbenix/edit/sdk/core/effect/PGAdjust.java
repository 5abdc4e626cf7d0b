// Stand-in for the editing SDK's crop and mirror adjustment, written from the first commit's callers only.
// Neutral: no crop rectangle, no mirroring.
package us.renbenix.edit.sdk.core.effect;

import us.renbenix.androidsdk.PGRect;

public class PGAdjust {

    public PGRect getCropRect() {
        return null;
    }

    public boolean isEnableMirror() {
        return false;
    }

    public boolean isMirrorX() {
        return false;
    }

    public boolean isMirrorY() {
        return false;
    }
}
