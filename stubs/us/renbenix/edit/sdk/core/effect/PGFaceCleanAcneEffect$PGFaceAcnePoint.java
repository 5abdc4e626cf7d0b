// Stand-in for the editing SDK's acne point, written from the first commit's callers only.
// They import it as the top-level class PGFaceCleanAcneEffect$PGFaceAcnePoint, so it is declared so.
package us.renbenix.edit.sdk.core.effect;

public class PGFaceCleanAcneEffect$PGFaceAcnePoint {

    public int getX() {
        return 0;
    }

    public int getY() {
        return 0;
    }

    public int getRadius() {
        return 0;
    }
}
