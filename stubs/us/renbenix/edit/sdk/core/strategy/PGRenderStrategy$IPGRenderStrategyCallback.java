// Stand-in for the editing SDK's rendering strategy callback, written from the first commit's callers only.
// They import it as the top-level interface PGRenderStrategy$IPGRenderStrategyCallback, so it is declared so.
package us.renbenix.edit.sdk.core.strategy;

public interface PGRenderStrategy$IPGRenderStrategyCallback {

    void onRenderStrategyFinish(int errCode, Object result);
}
