// Stand-in for the editing SDK's device adapter, written from the first commit's callers (PictureInfo)
// only: the folder photos are saved in (the camera folder, ending in a separator).
package us.renbenix.edit.sdk.base.utils;

import android.os.Environment;

import java.io.File;

public class GAdapter {

    public static String getSystemPhotoPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                + File.separator;
    }
}
