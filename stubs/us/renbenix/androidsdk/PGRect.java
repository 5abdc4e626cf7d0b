// Stand-in for the editing SDK's native engine: a rectangle given by two corners.
// Written from the first commit's callers only (they put it in a Bundle, so it is Serializable).
package us.renbenix.androidsdk;

import java.io.Serializable;

public class PGRect implements Serializable {

    private float x1;
    private float y1;
    private float x2;
    private float y2;

    public PGRect(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public float getX_1() {
        return x1;
    }

    public float getY_1() {
        return y1;
    }

    public float getX_2() {
        return x2;
    }

    public float getY_2() {
        return y2;
    }
}
