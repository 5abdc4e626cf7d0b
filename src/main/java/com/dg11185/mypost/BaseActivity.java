/*
 * Base for fragment activities that need a shared loading dialog and a storage permission step.
 * checkStoragePermission records a caller-chosen code and either calls the subclass hook
 * onPermissionGranted at once, when write access is already held, or asks the system and calls the
 * hook from onRequestPermissionsResult once the first result is granted. The progress dialog is
 * created lazily and discarded on dismiss.
 */
package com.dg11185.mypost;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * All three are requested together, though only WRITE_EXTERNAL_STORAGE is checked before
     * asking.
     */
    private static String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};

    private ProgressDialog progressDialog;
    private int requestCode;// 标记请求操作，用于 获取权限之后的 动作

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // The message is reset on every call, so a dialog still open from showProgress(String)
        // switches back to the default text.
        progressDialog.setMessage(getString(R.string.com_loading));
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        // Clearing the field means the next show builds a new dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The code is stored before requesting because the system callback receives the fixed request
     * code 1, not this value.
     */
    public void checkStoragePermission(int requestCode) {
        this.requestCode = requestCode;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        } else {
            onPermissionGranted(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; on denial or an empty result nothing is called.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // SD卡读取权限授权成功之后的操作
            onPermissionGranted(this.requestCode);
        }
    }

    /**
     * Receives the code that was passed to checkStoragePermission.
     */
    public abstract void onPermissionGranted(int requestCode);
}
