// Stand-in for the editing SDK's native engine: its face make-up object.
// Written from the first commit's callers only; it draws nothing and leaves images and files as they are.
package us.renbenix.androidsdk;

import android.graphics.Bitmap;

import java.util.List;

public class PGFaceMakeUp {

    public void initFaceMakeUp(List leftPoints, List rightPoints, List mouthPoints) {
    }

    public void setBlackEye(String texturePath, PGFaceMakeUp$PGMakeUpPoint p1, PGFaceMakeUp$PGMakeUpPoint p2,
                            PGFaceMakeUp$PGMakeUpPoint p3, PGFaceMakeUp$PGMakeUpPoint p4,
                            PGFaceMakeUp$PGMakeUpPoint p5, PGFaceMakeUp$PGMakeUpPoint p6, float strong) {
    }

    public void setNoseShadow(String texturePath, PGFaceMakeUp$PGMakeUpPoint p1, PGFaceMakeUp$PGMakeUpPoint p2,
                              PGFaceMakeUp$PGMakeUpPoint p3, PGFaceMakeUp$PGMakeUpPoint p4,
                              PGFaceMakeUp$PGMakeUpPoint p5, PGFaceMakeUp$PGMakeUpPoint p6, float strong) {
    }

    public void setNoseLightShadow(String texturePath, PGFaceMakeUp$PGMakeUpPoint p1, PGFaceMakeUp$PGMakeUpPoint p2,
                                   PGFaceMakeUp$PGMakeUpPoint p3, PGFaceMakeUp$PGMakeUpPoint p4,
                                   PGFaceMakeUp$PGMakeUpPoint p5, PGFaceMakeUp$PGMakeUpPoint p6, float strong) {
    }

    public void setBigEye(float strong) {
    }

    public void drawMakeUp(Bitmap bitmap) {
    }

    public void drawMakeUp(String srcPath, String dstPath, int quality) {
    }

    public void drawMakeUpWithCleanAnce(String srcPath, String dstPath, int quality) {
    }

    public void setAncePosition(int x, int y, int radius) {
    }

    public void cleanFaceAnce(Bitmap bitmap) {
    }

    public void cleanAction() {
    }
}
