/*
 * Lets the user crop a picture to a fixed aspect ratio and returns the cropped file's path to the
 * caller. onCreate reads the source (a content Uri or a file path), the target size and the ratio
 * from the intent, and initViews loads, rotates and shows the bitmap. The reselect button starts
 * the gallery or the camera, the edit button starts PGEditSDK, and onActivityResult loads the new
 * picture into the same crop view. The confirm button writes the crop to a JPEG, compresses it and
 * finishes with the path.
 */
package com.dg11185.mypost.diy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dg11185.mypost.R;
import com.dg11185.mypost.util.AppStorage;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import us.renbenix.edit.sdk.PGEditActivity;
import us.renbenix.edit.sdk.base.PGEditSDK;

/**
 * 裁剪图片
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
    /**
     * Fallback ratio of 3 wide by 4 high, used when the intent carries no "w" or "h" extra.
     */
    private static int defaultAspectX = 3;
    private static int defaultAspectY = 4;

    /**
     * Holds the displayed bitmap and produces the crop; every load path sets fixed ratio, aspect,
     * guidelines and image on it in that order.
     */
    private CropImageView cropView;
    private Uri imageUri;
    private Bitmap bitmap;
    private TextView reselectButton;
    private TextView confirmButton;
    private ImageView backButton;
    private ImageView editButton;
    private ImageView hiddenButton;
    private TextView titleView;
    /**
     * Camera output file, created lazily on the first retake and reused for later captures.
     */
    private File cameraFile;
    private Intent resultIntent;
    /**
     * Working ratio copied from the intent values in initViews and applied on every reload.
     */
    private int aspectX;
    private int aspectY;
    /** 目标尺寸 */
    private int targetSize;
    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera capture.
     */
    private final int pickRequestCode = 1;
    private final int captureRequestCode = 2;

    /** 解析图片的 Exif 属性取得的旋转角度 */
    private int exifRotation;
    /**
     * Bounds passed to ImageUtil.loadBitmap so that loaded pictures stay within 720 by 1280.
     */
    private int maxHeight = 1280;
    private int maxWidth = 720;
    private String imagePath;
    /** 由意图传递过来的横向纵向比例 */
    private int intentAspectY;
    private int intentAspectX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        // A Uri means the picture came from the gallery and a plain path means it came from the
        // camera; this choice later decides what the reselect button does.
        imageUri = getIntent().getData();
        imagePath = getIntent().getStringExtra("imagePath");
        // -1 when the caller gives no size; the value is passed to getIndexedTempImagePath to name
        // the output file.
        targetSize = getIntent().getIntExtra("size", -1);
        intentAspectY = getIntent().getIntExtra("h", defaultAspectY);
        intentAspectX = getIntent().getIntExtra("w", defaultAspectX);

        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.ibtn_top_left);
        hiddenButton = (ImageView) findViewById(R.id.ibtn_top_right);
        titleView = (TextView) findViewById(R.id.tv_activity_title);
        backButton.setOnClickListener(this);
        titleView.setText("编辑图片");
        hiddenButton.setVisibility(View.GONE);

        editButton = (ImageView) findViewById(R.id.ibtn_bottom_left);
        editButton.setOnClickListener(this);

        reselectButton = (TextView) findViewById(R.id.tv_bottom_left);
        reselectButton.setOnClickListener(this);

        confirmButton = (TextView) findViewById(R.id.tv_bottom_right);
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(true);

        // The ratio fields must be set before the try block below, because every later reload also
        // reads them.
        cropView = (CropImageView) findViewById(R.id.cropView);
        aspectY = intentAspectY;
        aspectX = intentAspectX;

        try {
            if (imageUri != null) {
                bitmap = ImageUtil.getInstance().loadBitmap(getApplicationContext(), imageUri, maxWidth, maxHeight);
                // Prefers a real file path for the Exif read and falls back to the Uri's own path
                // when none can be resolved.
                String uriPath = AppUtils.getFilePathFromUri(getApplicationContext(), imageUri);
                exifRotation = readExifRotation(uriPath != null ? uriPath : imageUri.getPath());

                // readExifRotation returns ORIENTATION_UNDEFINED unless the tag says 90, 180 or
                // 270, so upright pictures skip the copy.
                if (exifRotation != ExifInterface.ORIENTATION_UNDEFINED) {
                    bitmap = rotateBitmap(bitmap, exifRotation);
                }

                reselectButton.setText("重选");
            } else if (imagePath != null) {
                bitmap = ImageUtil.getInstance().loadBitmap(imagePath, maxWidth, maxHeight);
                exifRotation = readExifRotation(imagePath);

                if (exifRotation != ExifInterface.ORIENTATION_UNDEFINED) {
                    bitmap = rotateBitmap(bitmap, exifRotation);
                }
                reselectButton.setText("重拍");
            }

            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(aspectX, aspectY);
            cropView.setGuidelines(0);
            cropView.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(this, "获取图片异常", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_top_left:
                finish();
                break;

            case R.id.tv_bottom_left:
                // The button follows the original source: a Uri reopens the gallery and a path
                // retakes with the camera.
                if (imageUri != null) {
                    // Before KitKat a generic GET_CONTENT chooser is used; from KitKat on, the
                    // pick goes straight to the MediaStore images table.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        resultIntent = new Intent();
                        resultIntent.setType("image/*");
                        resultIntent.setAction(Intent.ACTION_GET_CONTENT);
                    } else {
                        resultIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    }

                    startActivityForResult(resultIntent, pickRequestCode);
                } else if (imagePath != null && AppStorage.getInstance().isAvailable()) {
                    if (cameraFile == null) {
                        cameraFile = new File(AppUtils.getIndexedTempImagePath(-3));
                        cameraFile.deleteOnExit();
                    }

                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes to cameraFile itself, so onActivityResult reads that file
                    // and not the returned intent.
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                    startActivityForResult(captureIntent, captureRequestCode);
                }

                break;

            case R.id.tv_bottom_right:
                resultIntent = new Intent();
                // Two steps: the crop is first written as a JPEG at quality 90 to a temp file,
                // then ImageUtil compresses it to the indexed path for targetSize.
                resultIntent.putExtra("imagePath", ImageUtil.getInstance().compressToFile(
                        saveBitmapToFile(cropView.getCroppedImage()), AppUtils.getIndexedTempImagePath(targetSize)).getAbsolutePath());

                // The caller receives result code 3 with the final path in the "imagePath" extra.
                setResult(3, resultIntent);
                confirmButton.setEnabled(false);
                finish();
                break;

            case R.id.ibtn_bottom_left:
            case R.id.tv_bottom_left_2:
                // Below Android 6.0 the crop is saved, and the same path is given to the editor as
                // both input and output, so the edit overwrites that file.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    String p = ImageUtil.getInstance().compressToFile(saveBitmapToFile(cropView.getCroppedImage()),
                            AppUtils.getIndexedTempImagePath(targetSize)).getAbsolutePath();

                    PGEditSDK.instance().startEdit(this, PGEditActivity.class, p, p);
                } else {
                    AppUtils.showToast("暂不支持Android 6.0及以上手机");
                }
                break;

            default:
                break;
        }
    }


    /**
     * Shows a waiting toast when run; its check refers to this field itself.
     */
    Runnable loadingTask = new Runnable() {
        @Override
        public void run() {
            if (loadingTask != null) {
                AppUtils.showToast("图片加载中，请稍候……");
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so the current bitmap stays in the crop view.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case pickRequestCode:
                    // data.getData() is the Uri that the gallery picked; it is resolved to a file
                    // path so that ImageUtil and the Exif reader can open it.
                    String path = AppUtils.getFilePathFromUri(getApplicationContext(), data.getData());
                    AppUtils.logDebug(path);

                    bitmap = ImageUtil.getInstance().loadBitmap(path, maxWidth, maxHeight);
                    exifRotation = readExifRotation(path);

                    if (exifRotation != ExifInterface.ORIENTATION_UNDEFINED) {
                        bitmap = rotateBitmap(bitmap, exifRotation);
                    }

                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(aspectX, aspectY);
                    cropView.setGuidelines(0);
                    cropView.setImageBitmap(bitmap);

                    break;

                case captureRequestCode:
                    String cp = cameraFile.getAbsolutePath();
                    AppUtils.logDebug(cp);
                    // From now on the retake branch treats the captured file as the current
                    // picture.
                    imagePath = cp;

                    bitmap = ImageUtil.getInstance().loadBitmap(cp, maxWidth, maxHeight);
                    exifRotation = readExifRotation(cp);

                    if (exifRotation != ExifInterface.ORIENTATION_UNDEFINED) {
                        bitmap = rotateBitmap(bitmap, exifRotation);
                    }

                    cropView.setFixedAspectRatio(true);
                    cropView.setAspectRatio(aspectX, aspectY);
                    cropView.setGuidelines(0);
                    cropView.setImageBitmap(bitmap);

                    break;

                default:
                    break;
            }

            // This check sits outside the switch; here the edited photo path is read through
            // PGEditSDK.handleEditResult. Unlike the other branches, it applies no Exif rotation
            // before display.
            if (requestCode == 50016 && resultCode == Activity.RESULT_OK) {

                // 获取返回值
                String rp = PGEditSDK.instance().handleEditResult(data).getReturnPhotoPath();
                bitmap = ImageUtil.getInstance().loadBitmap(rp, maxWidth, maxHeight);

                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(aspectX, aspectY);
                cropView.setGuidelines(0);
                cropView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * 将位图保存为文件返回文件路径
     */
    private String saveBitmapToFile(Bitmap bitmap) {
        FileOutputStream fos = null;
        File file = null;

        try {
            // The temp file is made before the stream is opened, so a path is returned even when
            // opening the stream fails.
            file = new File(AppUtils.getTempImagePath());
            file.deleteOnExit();
            fos = new FileOutputStream(file);
            // Quality 90 of 100; ImageUtil.compressToFile then works on this intermediate file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    // Flushing and closing happen in finally, so the stream is released even after
                    // an error.
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return file.getAbsolutePath();
    }


    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    public static int readExifRotation(String path) {
        // ORIENTATION_UNDEFINED stays the result for normal or unknown orientations and when the
        // file can't be read. Callers compare against it to skip rotation.
        int degree = ExifInterface.ORIENTATION_UNDEFINED;

        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // A missing tag defaults to ORIENTATION_NORMAL, which falls through to the default
            // branch. For example, a tag of ORIENTATION_ROTATE_90 gives 90.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;

                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return degree;
    }

    /**
     * 旋转图片
     *
     * @param bitmap 原图
     * @param degree 旋转度数
     * @return 旋转后的图
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Bitmap out = null;

        Matrix matrix = new Matrix();
        // postRotate turns by the given degrees about the origin; with filter true, createBitmap
        // resamples the result smoothly.
        matrix.postRotate(degree);

        try {
            out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError E) {
            out = null;
        }

        if (out == null) {
            out = bitmap;
        }

        // The input is recycled only when a new bitmap replaced it, so the returned bitmap is
        // never recycled.
        if (bitmap != out) {
            bitmap.recycle();
        }

        return out;
    }
}
