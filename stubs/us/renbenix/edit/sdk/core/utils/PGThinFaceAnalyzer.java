// Stand-in for the editing SDK's face-lift analyzer, written from the first commit's callers only.
// Neutral: it computes no face-lift parameters (empty string).
package us.renbenix.edit.sdk.core.utils;

public class PGThinFaceAnalyzer {

    public static class PointType {
        public double x;
        public double y;
    }

    public PGThinFaceAnalyzer(PointType leftEye, PointType rightEye, PointType mouth) {
    }

    public void setThinFaceLevel(float level) {
    }

    public String execCalc() {
        return "";
    }
}
