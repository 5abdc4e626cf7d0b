package com.dg11185.mypost.util;

/**
 * <h6>
 *  更新提示弹窗监听器
 * </h6>
 */
public interface UpdateListener {

    /**
     * 放弃本次更新
     * <p/>
     * <p>有几种情况适用此接口
     * <li>存在新版本需要更新，但选择放弃
     * <li>未获得下载所需的权限
     */
    public abstract void onAbandon();

    /**
     * 延缓更新
     * <p/>
     * <p>有几种情况适用此接口
     * <li>暂时拒绝本次更新，将在一段合适的时间后再重新提示更新
     * <li>忽略当前版本更新提示，直到更高的版本可用
     */
    public abstract void onPostpone();

}
