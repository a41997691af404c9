package com.support.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL: from memory, else from the disk cache, else downloads the image once into the
 * disk cache. Local paths are decoded from their file. Results come back on the main thread.
 */
public class FileCacheForImage {

    public interface ImageCacheListener {
        void onStarted(View v, String url);

        void onCompleted(View v, Bitmap bitmap, String url, String path);

        void onFailed(View v, String url);
    }

    /**
     * Shows a loading drawable, then the image, or the fail drawable.
     */
    public static class SimpleDownCaCheListener implements ImageCacheListener {

        private Drawable loading;
        private Drawable fail;

        public SimpleDownCaCheListener() {
        }

        public SimpleDownCaCheListener(Drawable loading) {
            this(loading, loading);
        }

        public SimpleDownCaCheListener(Drawable loading, Drawable fail) {
            this.loading = loading;
            this.fail = fail;
        }

        @Override
        public void onStarted(View v, String url) {
            if (v instanceof ImageView && loading != null) {
                ((ImageView) v).setImageDrawable(loading);
            }
        }

        @Override
        public void onCompleted(View v, Bitmap bitmap, String url, String path) {
            if (v instanceof ImageView) {
                ((ImageView) v).setImageBitmap(bitmap);
            }
        }

        @Override
        public void onFailed(View v, String url) {
            if (v instanceof ImageView && fail != null) {
                ((ImageView) v).setImageDrawable(fail);
            }
            // A row that keeps the URL as its tag loads it again when bound again.
            if (v != null && url != null && url.equals(v.getTag())) {
                v.setTag(null);
            }
        }
    }

    /**
     * How DisplayImage shows an image: the drawable while loading and the one on failure.
     */
    public static class Options {

        public Drawable loadingDrawable;
        public Drawable failDrawable;

        public Options() {
        }

        public Options(Drawable drawable) {
            this(drawable, drawable);
        }

        public Options(Drawable loading, Drawable fail) {
            this.loadingDrawable = loading;
            this.failDrawable = fail;
        }

        /**
         * The default head picture while loading and on failure.
         */
        public static Options getDefaultHeadOptions(Context context) {
            return new Options(hostDrawable(context, "growth_default_head"));
        }

        /**
         * A listener showing the default picture while loading and on failure.
         */
        public static ImageCacheListener getDefaultPictureListener(Context context) {
            return new SimpleDownCaCheListener(hostDrawable(context, "defaultimg"));
        }

        private static Drawable hostDrawable(Context context, String name) {
            int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            return id == 0 ? null : context.getResources().getDrawable(id);
        }
    }

    private static final ExecutorService EXEC = Executors.newFixedThreadPool(4);

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static FileCacheForImage sInstance;

    /** The URL each view waits for, so a recycled ImageView only gets its latest image (a view of several images gets each). */
    private static final Map<View, String> viewUrls = new WeakHashMap<View, String>();

    private final Context mContext;

    private final LruCache<String, Bitmap> memory;

    private FileCacheForImage(Context context) {
        mContext = context.getApplicationContext();
        int max = (int) (Runtime.getRuntime().maxMemory() / 8);
        memory = new LruCache<String, Bitmap>(max) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return getBitmapSize(value);
            }
        };
    }

    public static synchronized FileCacheForImage getInstance(Context context) {
        // one cache per application (its disk cache lives in that application's folder)
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new FileCacheForImage(context);
        }
        return sInstance;
    }

    /**
     * The disk cache file of a URL.
     */
    public File getCacheFile(String url) {
        return new File(LocalCacheUtil.getImagePath(mContext), md5(url));
    }

    /**
     * The image of a URL from memory or the disk cache, or null when it was never loaded.
     */
    public Bitmap getBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = memory.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        File file = isRemote(url) ? getCacheFile(url) : new File(url);
        if (file.exists()) {
            bitmap = decodeStream(file.getAbsolutePath(), 0, 0);
            if (bitmap != null) {
                memory.put(url, bitmap);
            }
        }
        return bitmap;
    }

    private static boolean isRemote(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * Loads the image of a URL (or a local path) for the view and reports it to the listener.
     */
    public static void DownloadImage(final String url, final View view, final ImageCacheListener listener) {
        if (listener != null) {
            listener.onStarted(view, url);
        }
        synchronized (viewUrls) {
            viewUrls.put(view, url);
        }
        if (TextUtils.isEmpty(url) || view == null) {
            if (listener != null) {
                listener.onFailed(view, url);
            }
            return;
        }
        final FileCacheForImage cache = getInstance(view.getContext());
        Bitmap inMemory = cache.memory.get(url);
        if (inMemory != null) {
            if (listener != null) {
                listener.onCompleted(view, inMemory, url, cache.localPath(url));
            }
            return;
        }
        EXEC.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String path = cache.localPath(url);
                File file = new File(path);
                if (!file.exists() && isRemote(url)) {
                    download(url, file);
                }
                if (file.exists()) {
                    bitmap = cache.getBitmap(url);
                }
                deliver(view, url, bitmap, path, listener);
            }
        });
    }

    private String localPath(String url) {
        return isRemote(url) ? getCacheFile(url).getAbsolutePath() : url;
    }

    /**
     * Decodes a local picture for the view and reports it to the listener.
     */
    public static void DecodeBitmap(final View view, final String path, final ImageCacheListener listener) {
        DownloadImage(path, view, listener);
    }

    private static void deliver(final View view, final String url, final Bitmap bitmap, final String path,
                                final ImageCacheListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                synchronized (viewUrls) {
                    if (view instanceof ImageView && !url.equals(viewUrls.get(view))) {
                        return;
                    }
                }
                if (listener == null) {
                    return;
                }
                if (bitmap != null) {
                    listener.onCompleted(view, bitmap, url, path);
                } else {
                    listener.onFailed(view, url);
                }
            }
        });
    }

    private static boolean download(String url, File target) {
        // a part file of its own: two views may fetch the same picture at once (a thumbnail and the full picture)
        File part = new File(target.getPath() + "." + Thread.currentThread().getId() + ".part");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            out = null;
            return part.renameTo(target);
        } catch (IOException e) {
            e.printStackTrace();
            part.delete();
            return false;
        } finally {
            FilePathUtil.close(in);
            FilePathUtil.close(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Shows the image of a URL in the view, with the options' drawables while loading and on failure.
     */
    /** Loads url into imageView, the listener deciding what shows while loading and after. */
    public static void DisplayImage(String url, ImageView imageView, ImageCacheListener listener) {
        DownloadImage(url, imageView, listener);
    }

    public static void DisplayImage(String url, ImageView imageView, Options options) {
        if (options == null) {
            options = new Options();
        }
        DownloadImage(url, imageView, new SimpleDownCaCheListener(options.loadingDrawable, options.failDrawable));
    }

    public static void setImageUrl(ImageView imageView, String url, Drawable drawable) {
        DisplayImage(url, imageView, new Options(drawable));
    }

    public static Bitmap decodeStream(String path, int width) {
        return decodeStream(path, width, 0);
    }

    /**
     * Decodes a picture file, scaled down to about the given width and height (0: not limited).
     */
    public static Bitmap decodeStream(String path, int width, int height) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        if (width > 0 && opts.outWidth > 0) {
            while (opts.outWidth / (sample * 2) >= width) {
                sample *= 2;
            }
        }
        if (height > 0 && opts.outHeight > 0) {
            while (opts.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, opts);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * The rotation (0, 90, 180, 270) recorded in a photo's EXIF data.
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] d = md.digest(s.getBytes("UTF-8"));
            String hex = new BigInteger(1, d).toString(16);
            while (hex.length() < 32) {
                hex = "0" + hex;
            }
            return hex;
        } catch (Exception e) {
            return String.valueOf(s.hashCode());
        }
    }
}
