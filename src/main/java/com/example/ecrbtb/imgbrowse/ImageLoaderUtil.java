/*
 * Lazily creates one shared wrapper around Universal Image Loader's singleton and then displays
 * URLs into ImageViews. The first getInstance call runs the constructor, which initializes the
 * global ImageLoader with memory and disk caching, MD5-named disk files and last-in-first-out task
 * order. Later calls return the same wrapper and ignore their context. displayListItemImage maps
 * blank or "null" URLs to an empty string, so the placeholder for empty URIs is shown.
 */
package com.example.ecrbtb.imgbrowse;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.example.ecrbtb.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 网络图片设置util
 */

public class ImageLoaderUtil {

    private static ImageLoaderUtil instance;
    private ImageLoaderConfiguration mImageConfig;
    private ImageLoader mImageLoader;

    /**
     * The same placeholder covers empty and failed loads. RGB_565 uses 2 bytes per pixel instead
     * of ARGB_8888's 4. Each load waits 300 ms before starting.
     */
    private  DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.load_default_img)
            .showImageOnFail(R.mipmap.load_default_img)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565) //设置最低配置
            .delayBeforeLoading(300)
            .build();

    /**
     * 构造函数
     */
    private ImageLoaderUtil(Context context) {
        mImageLoader = ImageLoader.getInstance();
        // Thread priority is 5 - 2 = 3, below normal. Only one size per URI is kept in the memory
        // cache. LIFO loads the most recently requested images first.
        mImageConfig = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(mImageOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(mImageConfig);
    }

    /**
     * 实例化
     */
    public static synchronized ImageLoaderUtil getInstance(Context context) {

        // The method is synchronized, so concurrent first calls build only one instance; the
        // context matters only on that first call.
        if (instance == null) {
            instance = new ImageLoaderUtil(context);
        }

        return instance;

    }

    /**
     * 设置ListView的图片
     */
    public void displayListItemImage(String url, ImageView imageView) {

        // For example, null, "  " and "NULL" all become "".
        final String imageUrl = isEmpty(url) ? "" : url;

        mImageLoader.displayImage(imageUrl, imageView, mImageOptions);

    }

    public ImageLoader getImageLoader(){
        return mImageLoader;
    }
    private boolean isEmpty(String str) {

        // A whitespace-only string or the literal text null in any case counts as empty.
        if (str == null || str.trim().length() <= 0 || str.equalsIgnoreCase("null")) {
            return true;
        }
        return false;
    }

}
