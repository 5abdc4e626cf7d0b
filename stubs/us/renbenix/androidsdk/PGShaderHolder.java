// Stand-in for the editing SDK's native engine: the holder of its shader file.
// Written from the first commit's callers only; there is no shader, so it gives an empty one.
package us.renbenix.androidsdk;

import android.content.Context;

public class PGShaderHolder {

    public static byte[] getShaderFile(Context context) {
        return new byte[0];
    }
}
