// Stand-in for the editing SDK's EXIF helper, written from the first commit's callers (ExifUtils) only.
// It reads no EXIF data (null, orientation 0) and writes the JPEG to its destination unchanged.
package us.renbenix.edit.sdk.core.utils;

import java.io.IOException;

public class Exif {

    public static byte[] getExifData(String filePath) {
        return null;
    }

    public static byte[] getExifData(byte[] jpegData) {
        return null;
    }

    public static int getPhotoOrientation(String filePath) {
        return 0;
    }

    public static int getOrientation(byte[] jpegData) {
        return 0;
    }

    public static byte[] getDefaultPGExifData(byte[] exifData, int orientation) {
        return exifData;
    }

    public static void exifToJpegFile(String srcPath, String dstPath, byte[] exifData) throws IOException {
        FileUtils.copySingleFile(srcPath, dstPath);
    }
}
