/*
 * Holds the app's folder layout on external storage as a lazily created singleton. Construction
 * checks that external storage is mounted. If it is, construction builds the temp, headicon,
 * picture, cache and works folders under a MyPost root and creates them, and the outcome is kept
 * in sdCardAvailable. The temp and cache getters recheck that flag: when storage was unavailable
 * they show a toast and return null. Otherwise they recreate their folder on every call.
 */
package com.dg11185.mypost.util;

import android.os.Environment;

import java.io.File;

/**
 * App本地文件夹管理类
 */
public class AppStorage {

    private static AppStorage instance;

    private boolean sdCardAvailable;
    private boolean ready;

    private String rootDir;
    private String tempDir;
    private String pictureDir;
    private String headIconDir;
    private String worksDir;
    private String cacheDir;
    private String tempPhotoPath;

    private float scale = 1;

    /**
     * Reports the flag captured at construction time. A later change in mount state is seen only
     * after createInstance runs again.
     */
    public boolean isAvailable() {
        if (!sdCardAvailable) {
            AppUtils.showToast("设备SD卡不可用");
            return false;
        }

        return true;
    }

    public String getTempDir() {
        if (!sdCardAvailable) {
            AppUtils.showToast("设备SD卡不可用");
            return null;
        }

        // Recreated on every call in case the folder was deleted after startup.
        ensureDir(tempDir);

        return tempDir;
    }

    public String getCacheDir() {
        if (!sdCardAvailable) {
            AppUtils.showToast("设备SD卡不可用");
            return null;
        }

        ensureDir(cacheDir);

        return cacheDir;
    }

    /**
     * Private constructor to prevent instantiation.
     */
    private AppStorage() {
        sdCardAvailable = initDirectories();
        ready = false;
    }

    /**
     *
     * @return true - success, false - failure
     */
    private boolean initDirectories() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            AppUtils.showToast("设备SD卡不可用");
            return false;
        }

        rootDir = Environment.getExternalStorageDirectory() + "/MyPost";

        tempDir = rootDir + "/temp/";
        ensureDir(tempDir);

        headIconDir = rootDir + "/headicon/";
        ensureDir(headIconDir);

        pictureDir = rootDir + "/picture/";
        ensureDir(pictureDir);

        cacheDir = rootDir + "/cache/";
        ensureDir(cacheDir);

        worksDir = rootDir + "/works/";
        ensureDir(worksDir);

        tempPhotoPath = tempDir + "temp.jpg";

        return true;
    }

    /**
     * Null when storage was not mounted at construction, because initDirectories returned before
     * assigning any path. The same holds for getWorksDir.
     */
    public String getTempPhotoPath() {
        return tempPhotoPath;
    }

    private void ensureDir(String path) {
        File dir = new File(path);

        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Returns the singleton instance of AppStorage.
     *
     * @return The singleton instance of AppStorage.
     */
    public static AppStorage getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Creates a new instance.
     */
    public static void createInstance() {
        instance = new AppStorage();
    }

    public float getScale() {
        return scale;
    }

    public String getWorksDir() {
        return worksDir;
    }
}
