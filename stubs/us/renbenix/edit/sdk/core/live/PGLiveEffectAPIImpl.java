// Stand-in for the editing SDK's live (camera) rendering, written from the first commit's callers only.
// With no native engine it renders nothing and has no crop rectangle.
package us.renbenix.edit.sdk.core.live;

import android.graphics.SurfaceTexture;

import us.renbenix.androidsdk.PGGLSurfaceView;
import us.renbenix.androidsdk.PGRect;
import us.renbenix.edit.sdk.core.effect.PGAdjust;

public class PGLiveEffectAPIImpl {

    public PGRect getCropRect() {
        return null;
    }

    public void setPGGLSurfaceView(PGGLSurfaceView view) {
    }

    public void live(SurfaceTexture previewTexture, int previewWidth, int previewHeight, int imageWidth,
                     int imageHeight, int dispWidth, int dispHeight, int mirror, Object[] effects, PGAdjust adjust) {
    }

    public void live(byte[] data, int previewWidth, int previewHeight, int imageWidth, int imageHeight,
                     int dispWidth, int mirror, Object[] effects, PGAdjust adjust) {
    }
}
