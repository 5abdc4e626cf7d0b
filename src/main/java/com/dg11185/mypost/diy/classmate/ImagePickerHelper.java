/*
 * Starts the system gallery picker or the camera for one image and returns at once; the result
 * arrives in the caller's onActivityResult under the given request code. Only the activity, the
 * request code and, for the camera, imagePath are used.
 */
package com.dg11185.mypost.diy.classmate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 打开系统图库或相机取一张图片。取回的图片由调用者交给 CropImageActivity 按区块比例裁剪，
 * 所以 crop 与比例、尺寸参数在这里不起作用。
 */
public class ImagePickerHelper {

    // 从图库选图：结果 Intent 的 data 为所选图片的 Uri
    public static void startActivityForResult(Activity activity, int requestCode, boolean crop, String imagePath,
                                              int aspectX, int aspectY, int outputX, int outputY) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    // 拍照：照片写入 imagePath
    public static void startCameraActivityForResult(Activity activity, int requestCode, boolean crop, String imagePath,
                                                    int aspectX, int aspectY, int outputX, int outputY) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the image to this file, so the caller reads it from
        // the path rather than from the result Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
        activity.startActivityForResult(intent, requestCode);
    }
}
