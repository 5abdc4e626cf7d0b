/*
 * Configures the global ImageLoader and builds display options whose placeholder drawable depends
 * on an image type code. Each construction first initialises the loader with lowered thread
 * priority, one cached size per image in memory, MD5 cache file names and last-in-first-out task
 * order. It then builds options that cache in memory and on disc and honour EXIF orientation.
 * Callers get a holder through getInstance and read the result with getOptions.
 */
package com.dg11185.mypost.util;

import com.dg11185.mypost.MainApp;
import com.dg11185.mypost.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 图片加载配置的持有类
 */
public class ImageOptionsHolder {
    private static ImageOptionsHolder instance;
    private DisplayImageOptions options;

    /**
     * The type only matters when a holder is constructed. An existing instance that is returned
     * keeps the options it was built with.
     */
    public static ImageOptionsHolder getInstance(int type) {
        if (instance == null) {
            return new ImageOptionsHolder(type);
        } else {
            return instance;
        }
    }

    /**
     *
     * @param type 需要加载的图片类型，决定加载中/加载失败时显示的占位图
     */
    private ImageOptionsHolder(int type) {
        initLoader();
        initOptions(type);
    }

    private void initLoader() {
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration
                .Builder(MainApp.getInstance())
                .threadPriority(Thread.NORM_PRIORITY - 2)   // 比java默认的线程优先级低2
                .denyCacheImageMultipleSizesInMemory()      // 内存中不缓存同一图片的多种尺寸
                .discCacheFileNameGenerator(new Md5FileNameGenerator())     // 使用md5作为缓存图片名
                .tasksProcessingOrder(QueueProcessingType.LIFO)             // 线程处理顺序为 后进先出
                .build();
        ImageLoader.getInstance().init(configuration);
    }

    /**
     * Type 1 maps to the default portrait and types 3 and 4 to their post drawables. Type 2, for
     * example, leaves imgResId at 0.
     */
    private void initOptions(int type) {
        // 按图片类型选择占位图资源，其余类型不显示占位图
        int imgResId = 0;
        switch (type) {
            case 1:
                imgResId = R.drawable.user_default_portrait;
                break;
            case 3:
                imgResId = R.drawable.theme_post_happiness;
                break;
            case 4:
                imgResId = R.drawable.post_emotion;
                break;
            default:
                break;
        }
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(imgResId)
                .showImageForEmptyUri(imgResId)
                .showImageOnFail(imgResId)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();
    }

    public DisplayImageOptions getOptions() {
        return options;
    }
}
