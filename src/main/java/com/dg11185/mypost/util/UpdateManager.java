/*
 * Keeps one shared record of the installed version and of the target and minimum versions
 * announced by the server, stored in the "preferences_version" shared preferences, and decides
 * when to offer an update. The constructor fills the record from the package manager and from
 * saved values. applyRemoteVersion merges fresh server data and stamps checkTime, and saveSettings
 * writes everything back. isCheckDue and shouldShowUpdate decide when to check and when to prompt.
 * Either dialog leads through requestDownloadPermission to downloadApk, which starts an
 * ApkDownloadTask behind a progress dialog, and other outcomes go to the optional UpdateListener.
 */
package com.dg11185.mypost.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dg11185.mypost.R;
import com.dg11185.mypost.db.bean.AppVersionBean;

/**
 * App更新管理类
 */
public class UpdateManager {

    /**
     * Replaced on every getInstance call, so dialogs, preferences and the permission request all
     * use whichever context was passed last.
     */
    Context context;

    AppVersionBean versionInfo;

    UpdateListener listener;

    /**
     * Both hold epoch milliseconds and start at 0, so a fresh install counts as due for a check
     * and free to be reminded.
     */
    private long checkTime;
    private long remindTime;

    /**
     * Set by the ignore button and cleared only when the server announces a higher target code, so
     * ignoring one version does not hide a later one.
     */
    boolean ignoreCurrentVersion; //忽略当前版本更新提示

    private static UpdateManager instance;

    private UpdateManager(Context context) {
        this.context = context;

        // If the package lookup fails, pi stays null and the last saved current version is used
        // instead.
        PackageInfo pi = null;
        PackageManager pm = context.getPackageManager();
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SharedPreferences preferences = context.getSharedPreferences("preferences_version", Context.MODE_PRIVATE);

        versionInfo = new AppVersionBean();
        versionInfo.platform = "Android";
        if (pi != null) {
            versionInfo.versionCode = pi.versionCode;
            versionInfo.versionName = pi.versionName;
        } else {
            versionInfo.versionCode = preferences.getInt("version_current_code", 0);
            versionInfo.versionName = preferences.getString("version_current_name", "0.0.0");
        }
        // Target and minimum default to the current code, so with nothing saved neither comparison
        // is true: for versionCode 5 and empty preferences, target and min both become 5 and no
        // prompt is shown.
        versionInfo.targetCode = preferences.getInt("version_target_code", versionInfo.versionCode);
        versionInfo.targetName = preferences.getString("version_target_name", versionInfo.versionName);
        versionInfo.minCode = preferences.getInt("version_min_code", versionInfo.versionCode);
        versionInfo.updateContent = preferences.getString("update_content", "");
        versionInfo.updateUrl = preferences.getString("update_url", "");
        remindTime = preferences.getLong("update_remind_time", 0);
        checkTime = preferences.getLong("update_check_time", 0);
        ignoreCurrentVersion = preferences.getBoolean("ignore_current_version", false);
    }

    /**
     * Creates the single instance on the first call; later calls keep all loaded state and only
     * swap in the new context.
     */
    public static UpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateManager(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    /**
     * 应用远程获取的版本信息
     * @param remoteInfo 远程获取的版本信息
     */
    public void applyRemoteVersion(AppVersionBean remoteInfo) {
        // Remote values overwrite local ones whatever their size, and the changes stay in memory
        // until saveSettings is called.
        versionInfo.minCode = remoteInfo.minCode;
        // Compared before targetCode is overwritten: a stored 12 with a remote 13 clears the
        // ignore flag, while a remote 12 keeps it.
        if (versionInfo.targetCode < remoteInfo.targetCode) {
            ignoreCurrentVersion = false;
        }
        versionInfo.targetCode = remoteInfo.targetCode;
        versionInfo.targetName = remoteInfo.targetName;
        versionInfo.updateUrl = remoteInfo.updateUrl;
        versionInfo.updateContent = remoteInfo.updateContent;
        checkTime = System.currentTimeMillis(); // 记录下获取到最新版本信息的时间
    }

    /**
     * 保存当前版本信息
     */
    public void saveSettings() {
        // Writes every field the constructor reads, including the current version, so the fallback
        // there has values to use; apply() commits asynchronously.
        SharedPreferences preferences = context.getSharedPreferences("preferences_version", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("version_current_code", versionInfo.versionCode);
        editor.putInt("version_target_code", versionInfo.targetCode);
        editor.putInt("version_min_code", versionInfo.minCode);
        editor.putString("version_current_name", versionInfo.versionName);
        editor.putString("version_target_name", versionInfo.targetName);
        editor.putString("update_url", versionInfo.updateUrl);
        editor.putString("update_content", versionInfo.updateContent);
        editor.putLong("update_remind_time", remindTime);
        editor.putLong("update_check_time", checkTime);
        editor.putBoolean("ignore_current_version", ignoreCurrentVersion);

        editor.apply();
    }

    /**
	 * 判断是否需要重新获取版本信息
	 */
    public boolean isCheckDue() {
        // Only applyRemoteVersion moves checkTime forward, so the check stays due until server
        // data has been applied.
        return checkTime + 600000 < System.currentTimeMillis(); // 时间差大于10分钟时就重新获取服务器上最新版本信息
    }

    /**
     * 判断是否应该弹出更新提示
     */
    public boolean shouldShowUpdate() {
        // && binds tighter than ||, so a version below the minimum prompts whatever the six-hour
        // wait (21,600,000 ms) or the ignore flag; otherwise all three conditions must hold. For
        // example, versionCode 10, minCode 8, targetCode 11 and a last reminder two hours ago give
        // false.
        return isBelowMinVersion() ||
                versionInfo.versionCode < versionInfo.targetCode
                        && remindTime + 6 * 60 * 60 * 1000 < System.currentTimeMillis() // 距上次弹出升级提示时间已超过6小时
                        && !ignoreCurrentVersion; // 未被忽略+更高的版本可用+时间合适，即应该弹出更新提示
    }

    /**
	 * 判断当前版本号是否低于配置的最小版本号
	 */
    public boolean isBelowMinVersion() {
        return versionInfo.versionCode < versionInfo.minCode;
    }

    /**
	 * 是否有更高的版本可用
	 */
    public boolean hasNewerVersion() {
        return versionInfo.versionCode < versionInfo.targetCode;
    }

    /**
     * The dialog cannot be closed by back or outside taps, so one of its three buttons must be
     * chosen.
     */
    public void showUpdateDialog() {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_update_content, null);
        TextView textView = (TextView) layout.findViewById(R.id.tv_update_content);
        textView.setText(versionInfo.updateContent);
        // Stamping the time here restarts the six-hour wait, but it reaches preferences only
        // through the ignore button or a later saveSettings call.
        remindTime = System.currentTimeMillis();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("存在新版本 " + versionInfo.targetName)
                .setView(layout).setCancelable(false)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestDownloadPermission(versionInfo.updateUrl);
                    }
                })
                .setNegativeButton("下次", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) { listener.onPostpone(); }
                    }
                })
                .setNeutralButton("忽略", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saved at once so the choice outlasts a restart; the listener then gets
                        // the same onPostpone as "下次".
                        ignoreCurrentVersion = true;
                        saveSettings();
                        dialog.dismiss();
                        if (listener != null) { listener.onPostpone(); }
                    }
                });
        builder.create().show();
    }

    /**
     * Uses the same layout and reminder stamp as showUpdateDialog but offers only confirm and
     * abandon; abandoning calls onAbandon and leaves the ignore flag unchanged.
     */
    public void showTargetVersionDialog() {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_update_content, null);
        TextView textView = (TextView) layout.findViewById(R.id.tv_update_content);
        textView.setText(versionInfo.updateContent);
        remindTime = System.currentTimeMillis();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("更新至版本 " + versionInfo.targetName)
                .setView(layout).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestDownloadPermission(versionInfo.updateUrl);
                    }
                })
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) { listener.onAbandon(); }
                    }
                });
        builder.create().show();
    }

    /**
     * Casts the context to Activity, so the last context given to getInstance must be an Activity
     * or a ClassCastException follows. When permission is granted, a non-cancelable horizontal
     * progress dialog is shown and handed to downloadApk; when it is denied, the listener gets
     * onAbandon.
     */
    private void requestDownloadPermission(final String apkUrl) {
        PermissionHelper.requestPermissions(
                (Activity)context,
                new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        ProgressDialog dialog = new ProgressDialog(context);
                        dialog.setTitle("下载中");
                        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                        downloadApk(apkUrl, dialog);
                    }

                    @Override
                    public void onDenied() {
                        if (listener != null) { listener.onAbandon(); }
                    }
                },
                "下载安装最新apk"
        );
    }

    /**
     * Splits the URL into directory, base name and suffix: ".../files/mypost-3.2.apk" becomes
     * ".../files/", "mypost-3.2" and ".apk". A URL containing no ".apk" is passed whole, with the
     * fixed name "mypost-special" and suffix ".apk".
     */
    final void downloadApk(String apkUrl, ProgressDialog dialog) {
        String suffix, fileName;
        AppUtils.logDebug("url"+apkUrl+apkUrl.lastIndexOf("/")+"len"+apkUrl.length());
        // 拆分下载地址为目录、文件名与后缀
        if (apkUrl.lastIndexOf(".apk") == -1) {
            fileName = "mypost-special";
            suffix = ".apk";
        } else {
            suffix = apkUrl.substring(apkUrl.lastIndexOf("."), apkUrl.length());
            fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1, apkUrl.lastIndexOf("."));
            apkUrl = apkUrl.substring(0, apkUrl.lastIndexOf("/") + 1);
        }

        final ApkDownloadTask task = new ApkDownloadTask(context, dialog);
        // Cancelling the dialog interrupts the task, and the check keeps it from being cancelled
        // twice.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (!task.isCancelled()) {
                    task.cancel(true);
                }
            }
        });
        // The arguments go in the order directory, file name, suffix.
        task.execute(apkUrl, fileName, suffix);
    }

    public String getCurrentVersionName() {
        return versionInfo.versionName;
    }

    public String getTargetVersionName() {
        return versionInfo.targetName;
    }

    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }
}
