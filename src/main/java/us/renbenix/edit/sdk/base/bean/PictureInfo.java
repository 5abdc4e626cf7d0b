/*
 * Mutable holder for a picture's details while it is edited and saved: size, EXIF bytes, scale,
 * rotation, crop rectangle and size, front flag, taking time and paths. Its only logic builds the
 * save path from the taking time. setTakenTime should therefore come before
 * generateAndSetFileSavePath, or the name is built from time 0.
 */
package us.renbenix.edit.sdk.base.bean;

import android.graphics.RectF;

import us.renbenix.edit.sdk.base.utils.GAdapter;
import us.renbenix.edit.sdk.base.utils.ImageFileNamer;

/**
 * 保存和图片有关的一系列信息
 */
public class PictureInfo {

    private SizeInfo picSize;
    private byte[] exifData;
    private String fileSavePath;
    private String orgFilePath;
    /**
     * The scale starts at 1, meaning unscaled until it is set.
     */
    private float picScale = 1;
    private long takenTime = 0;
    private int rotateOrientation;
    private RectF cutRect;
    private int cropSize;
    private boolean isFront;

    private String generateFileSavePath() {
        //拼接图片名称
        String fileSaveName = new ImageFileNamer("'IMG'_yyyyMMdd_HHmmss").generateName(getTakenTime());
        //拼接保存时的路径
        return GAdapter.getSystemPhotoPath() + fileSaveName + ".jpg";
    }

    public void generateAndSetFileSavePath() {
        // Each call replaces the stored path, overwriting any path given through setFileSavePath.
        setFileSavePath(generateFileSavePath());
    }

    public int getCropSize() {
        return cropSize;
    }

    public RectF getCutRect() {
        return cutRect;
    }

    public byte[] getExifData() {
        return exifData;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public float getPicScale() {
        return picScale;
    }

    public SizeInfo getPicSize() {
        return picSize;
    }

    public int getRotateOrientation() {
        return rotateOrientation;
    }

    public long getTakenTime() {
        return takenTime;
    }

    public boolean isFront() {
        return isFront;
    }

    public void setCropSize(int cropSize) {
        this.cropSize = cropSize;
    }

    public void setCutRect(RectF cutRect) {
        this.cutRect = cutRect;
    }

    public void setExifData(byte[] exifData) {
        this.exifData = exifData;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public void setFront(boolean isFront) {
        this.isFront = isFront;
    }

    public void setOrgFilePath(String orgFilePath) {
        this.orgFilePath = orgFilePath;
    }

    public void setPicScale(float picScale) {
        this.picScale = picScale;
    }

    public void setPicSize(SizeInfo picSize) {
        this.picSize = picSize;
    }

    public void setRotateOrientation(int rotateOrientation) {
        this.rotateOrientation = rotateOrientation;
    }

    public void setTakenTime(long takenTime) {
        this.takenTime = takenTime;
    }

}
