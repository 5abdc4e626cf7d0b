// Stand-in for the editing SDK's native engine: its GL surface view.
// Written from the first commit's callers only; it sets no renderer and runs no GL action.
package us.renbenix.androidsdk;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class PGGLSurfaceView extends GLSurfaceView {

    public PGGLSurfaceView(Context context) {
        super(context);
    }

    public void setKey(String key) {
    }

    public void setListener(PGGLListener listener) {
    }

    public void renderAction(PGRendererMethod method) {
    }
}
