// Stand-in for the editing SDK's native engine: a face make-up point.
// Written from the first commit's callers only. The callers import it as the top-level class
// PGFaceMakeUp$PGMakeUpPoint, so it is declared under that name.
package us.renbenix.androidsdk;

public class PGFaceMakeUp$PGMakeUpPoint {

    private int x;
    private int y;

    public PGFaceMakeUp$PGMakeUpPoint() {
    }

    public PGFaceMakeUp$PGMakeUpPoint(int x, int y) {
        setXY(x, y);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setXY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return x + "," + y;
    }
}
