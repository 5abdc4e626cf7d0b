// Stand-in for the editing SDK's rendering strategy, written from the first commit's callers only.
// With no native engine it renders nothing and never calls back.
package us.renbenix.edit.sdk.core.strategy;

import android.os.Bundle;

import java.util.List;

import us.renbenix.androidsdk.PGGLSurfaceView;
import us.renbenix.androidsdk.PGImageSDK;

public class PGRenderStrategy {

    public void setRenderStrategyCallback(PGRenderStrategy$IPGRenderStrategyCallback callback) {
    }

    public void setInputImage(Object image, Bundle bundle) {
    }

    public void setOutputImage(Object output, Bundle bundle) {
    }

    public void processImage(PGImageSDK sdk, List effects) {
    }

    public void renderImage(PGGLSurfaceView view, List effects) {
    }
}
