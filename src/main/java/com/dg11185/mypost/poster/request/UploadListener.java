/*
 * Callbacks PdfUploader reports through: start, byte progress, completion and failure.
 */
package com.dg11185.mypost.poster.request;

public interface UploadListener {
	
	public void onStart();
	
	public void onProgress(long totalSize, long curLength);
	
	public void onComplete();
	
	public void onError();
	
}
