// Stand-in for the editing SDK's "no effect" effect, written from the first commit's callers only.
// It gives an empty effect.
package us.renbenix.edit.sdk.core.effect;

import us.renbenix.edit.sdk.core.model.PGEft;

public class PGNormalEffect {

    public PGEft buildMakeEft() {
        return new PGEft();
    }

    public PGEft buildRenderEft() {
        return new PGEft();
    }
}
