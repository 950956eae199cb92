/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: loads an image address
 * into an ImageView off the UI thread, through a memory cache and a disk cache in the folder
 * given. The loading image shows meanwhile and the failed image when no picture comes; a null
 * view is ignored.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private final File diskCacheDir;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private LruCache<String, Bitmap> memoryCache;
    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private int loadingImage;
    private int loadFailedImage;
    private Animation animation;
    private int threadPoolSize = 3;
    private ExecutorService executor;

    public BitmapUtils(Context context, String diskCachePath) {
        this.diskCacheDir = new File(diskCachePath);
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        // The cache stays off until this is called with true. It then holds 32 bitmaps by count,
        // since LruCache's default sizeOf counts each entry as one. xUtils 2 has its memory cache
        // on by default and sizes it in bytes.
        memoryCache = enabled ? new LruCache<String, Bitmap>(32) : null;
        return this;
    }

    public BitmapUtils configDefaultBitmapMaxSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
        return this;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    public BitmapUtils configThreadPoolSize(int size) {
        threadPoolSize = size;
        return this;
    }

    public BitmapUtils configDefaultImageLoadAnimation(Animation animation) {
        this.animation = animation;
        return this;
    }

    public void display(final ImageView view, final String uri) {
        if (view == null) {
            return;
        }
        // The address is kept as the view's tag, replacing any tag the app had set; xUtils 2
        // instead tracks the pending load through the drawable it puts in the view.
        view.setTag(uri);
        Bitmap cached = memoryCache == null || uri == null ? null : memoryCache.get(uri);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (loadingImage != 0) {
            view.setImageResource(loadingImage);
        }
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadPoolSize);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uri == null ? view.getTag() != null : !uri.equals(view.getTag())) {
                            return; // the view shows another address by now
                        }
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                            if (animation != null) {
                                view.startAnimation(animation);
                            }
                        } else if (loadFailedImage != 0) {
                            view.setImageResource(loadFailedImage);
                        }
                    }
                });
            }
        });
    }

    /** The picture at uri from the disk cache, else fetched into it; null when none can be had. */
    private Bitmap load(String uri) {
        if (uri == null || uri.isEmpty()) {
            return null;
        }
        File file = new File(diskCacheDir, Integer.toHexString(uri.hashCode()));
        try {
            if (!file.exists()) {
                HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtils.encodeUrl(uri)).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                if (conn.getResponseCode() / 100 != 2) {
                    return null;
                }
                byte[] data = HttpUtils.readAll(conn.getInputStream());
                diskCacheDir.mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                out.write(data);
                out.close();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                    || options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = bitmapConfig;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            if (bitmap != null && memoryCache != null) {
                memoryCache.put(uri, bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
