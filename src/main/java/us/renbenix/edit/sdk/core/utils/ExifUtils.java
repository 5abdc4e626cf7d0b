package us.renbenix.edit.sdk.core.utils;

import java.io.File;
import java.io.IOException;

public final class ExifUtils {
    private static final String TAG = ExifUtils.class.getSimpleName();
    private static final float DEVIATION = 0.002f;

    private ExifUtils() {
    }

    /**
     * Floats within 0.002 of each other count as equal, e.g. 1.000f and 1.0015f match but 1.000f
     * and 1.003f do not.
     */
    public static boolean isEqual(float value1, float value2) {
        return Math.abs(value1 - value2) <= DEVIATION;
    }

    /**
     * sourceData or nowFilePath can be both input, if nowFile is a JPEG image
     *
     * @param source  jpeg data or filePath
     * @param destinationPath write exif info file path
     * @param nowFile current file path, deleted afterwards
     */
    public static void writeExifInfo(Object source, String destinationPath,
                                     String nowFile) {
        byte[] exifData = null;
        int orientation = 0;

        // A String source is read as a file path and a byte[] source as JPEG data. Any other type,
        // including null, leaves exifData null and orientation 0.
        if (source instanceof String) {
            String sourceData = (String) source;
            exifData = Exif.getExifData(sourceData);
            orientation = Exif.getPhotoOrientation(sourceData);
        } else if (source instanceof byte[]) {
            byte[] sourceData = (byte[]) source;
            exifData = Exif.getExifData(sourceData);
            orientation = Exif.getOrientation(sourceData);
        }

        byte[] finalExifData = Exif.getDefaultPGExifData(exifData, orientation);
        boolean keepTemp = false;
        // If writing EXIF fails, the destination still receives an unmodified copy of nowFile, so
        // callers always get an output file unless the copy also fails.
        try {
            Exif.exifToJpegFile(nowFile, destinationPath, finalExifData);
        } catch (IOException e) {
            e.printStackTrace();
            try {
                FileUtils.copySingleFile(nowFile, destinationPath);
            } catch (IOException e1) {
                e1.printStackTrace();
                keepTemp = true;
            }
        } finally {
            // nowFile is deleted once the write or the fallback copy succeeded, and kept when both
            // fail. The return only logs when the path is null.
            if (nowFile == null) {
                SdkLog.w(TAG, "Delete temp file failed!");
                // returning here also discards any pending exception
                return;
            } else {
                File tempFile = new File(nowFile);
                if (!keepTemp && tempFile.exists()) {
                    tempFile.delete();
                }
            }
        }
    }

    /**
     * sourceData or nowFilePath can be both input, if nowFile is a JPEG image
     * The orientation is written as 0.
     * @param source jpeg data or filePath
     * @param destinationPath write exif info file path
     * @param nowFile current file path, deleted afterwards
     */
    public static void writeExifInfoWithOutOrientation(Object source, String destinationPath,
            String nowFile) {
        byte[] exifData = null;

        if (source instanceof String) {
            String sourceData = (String) source;
            exifData = Exif.getExifData(sourceData);
            // The orientation result is discarded, because this variant always writes orientation
            // 0.
            Exif.getPhotoOrientation(sourceData);
        } else if (source instanceof byte[]) {
            byte[] sourceData = (byte[]) source;
            exifData = Exif.getExifData(sourceData);
            Exif.getOrientation(sourceData);
        }

        // Passing 0 makes the written orientation 0 whatever the source holds.
        final byte[] finalExifData = Exif.getDefaultPGExifData(exifData, 0);
        boolean keepTemp = false;
        try {
            Exif.exifToJpegFile(nowFile, destinationPath, finalExifData);
        } catch (IOException e) {
            SdkLog.e(TAG, e.getMessage());
            try {
                FileUtils.copySingleFile(nowFile, destinationPath);
            } catch (IOException e1) {
                e1.printStackTrace();
                keepTemp = true;
            }
        } finally {
            if (nowFile == null) {
                SdkLog.w(TAG, "Delete temp file failed!");
                // returning here also discards any pending exception
                return;
            } else {
                File tempFile = new File(nowFile);
                if (!keepTemp && tempFile.exists()) {
                    tempFile.delete();
                }
            }
        }
    }
}
