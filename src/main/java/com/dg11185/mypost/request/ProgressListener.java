/*
 * Callback for upload progress, fed by BaseRequest.onProgress with the bytes written and the total
 * size.
 */
package com.dg11185.mypost.request;

public interface ProgressListener {

    //请求进度回调
    void onProgress(long byteWritten, long totalSize);

}
