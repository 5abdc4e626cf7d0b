/*
 * Runs the runtime permission flow for an activity. It finds which of the requested permissions
 * are not yet granted and calls onGranted at once when none are missing. Otherwise it asks the
 * system for the missing ones with request code 1. When the system says a rationale should be
 * shown for any of them, an explanation dialog built from the given reason comes first. Before
 * each system request the callback is handed to the activity if it implements
 * PermissionAwareActivity, so the later outcome can reach it.
 */
package com.dg11185.mypost.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    /**
     * Android6.0以后权限请求的辅助方法
     * @param activity 需请求该权限的Activity
     * @param permissions 涉及到的权限列表
     * @param callback 权限回调
     * @param reason 进行该权限的理由，显示在权限解释对话框中
     */
    public static void requestPermissions(final Activity activity, String[] permissions,
                                          final PermissionCallback callback, final String reason) {
        final List<String> permissionRequestList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionRequestList.add(permission);
            }
        }
        // 有权限未允许或没有回调时进行权限请求
        if (permissionRequestList.size() != 0 || callback == null) {
            boolean isNeeded = false;
            for (String permission : permissionRequestList) {
                // One permission that needs a rationale is enough to show the dialog for the whole
                // list.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    isNeeded = true;
                    break;
                }
            }
            // 判断权限未允许的原因是否为拒绝，是则提示该权限作用
            if (isNeeded) {
                new AlertDialog.Builder(activity)
                        .setTitle("权限解释")
                        .setMessage("此权限仅用于" + reason + "使用，我们将谨慎获取App正常使用的必要权限并谴责滥用用户隐私权限的行为。")
                        .setPositiveButton("重新授权", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (activity instanceof PermissionAwareActivity)
                                    ((PermissionAwareActivity) activity).setPermissionCallback(callback);
                                ActivityCompat.requestPermissions(activity,
                                        permissionRequestList.toArray(new String[permissionRequestList.size()]), 1);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (callback != null)
                                    callback.onDenied();
                            }
                        })
                        .show();
            } else {
                if (activity instanceof PermissionAwareActivity)
                    ((PermissionAwareActivity) activity).setPermissionCallback(callback);
                ActivityCompat.requestPermissions(activity,
                        permissionRequestList.toArray(new String[permissionRequestList.size()]), 1);
            }
        } else
            callback.onGranted();
    }
}
