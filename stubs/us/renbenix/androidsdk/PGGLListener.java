// Stand-in for the editing SDK's native engine: the GL surface view's listener.
// Written from the first commit's callers only.
package us.renbenix.androidsdk;

import javax.microedition.khronos.opengles.GL10;

public interface PGGLListener {

    void glCreated(GL10 gl10);

    void glDestroyed();
}
