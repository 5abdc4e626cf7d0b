// Stand-in for the editing SDK's big-eye make-up effect, written from the first commit's callers only.
package us.renbenix.edit.sdk.core.effect;

public class PGFaceBigEyeEffect {

    public float getStrong() {
        return 0f;
    }
}
