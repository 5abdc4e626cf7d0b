// Stand-in for the editing SDK's acne-cleaning effect, written from the first commit's callers only.
// It holds no acne points.
package us.renbenix.edit.sdk.core.effect;

import java.util.ArrayList;
import java.util.List;

public class PGFaceCleanAcneEffect {

    public List getAcnePoints() {
        return new ArrayList();
    }
}
