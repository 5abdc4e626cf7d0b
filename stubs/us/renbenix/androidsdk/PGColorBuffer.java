// Stand-in for the editing SDK's native engine: a rendered pixel buffer.
// Written from the first commit's callers only; it holds no pixels.
package us.renbenix.androidsdk;

public class PGColorBuffer {

    public int[] getColorBuffer() {
        return new int[0];
    }

    public int getImageWidth() {
        return 0;
    }

    public int getImageHeight() {
        return 0;
    }
}
