// Stand-in for the editing SDK's utilities, written from the first commit's callers only.
// Neutral: the point comes back unrotated.
package us.renbenix.edit.sdk.core.utils;

import android.graphics.Point;

public class PGSDKUtils {

    public static Point rotatePoint(int x, int y, int width, int height, int rotation) {
        return new Point(x, y);
    }
}
