// Stand-in for the editing SDK's black-eye make-up effect, written from the first commit's callers only.
package us.renbenix.edit.sdk.core.effect;

public class PGFaceBlackEyeEffect {

    public float getBlackEyeStrong() {
        return 0f;
    }
}
