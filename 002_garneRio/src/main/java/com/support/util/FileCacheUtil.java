/*
 * Downloads a URL once into a cache folder under the download path, naming the file after the
 * URL's MD5 plus its extension. DownloadFile first looks for a finished copy, either its own or
 * the image cache's. If there is none, it marks the URL in downing so that repeat calls do
 * nothing, then fetches on a pool thread into a part file that is renamed when complete. Progress
 * and the end result are posted to the main thread for every registered listener; a failure
 * arrives as an empty path. Listeners and running downloads are static, so every instance shares
 * them.
 */
package com.support.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files (videos, documents, gifts) once into the download cache. Listeners hear of every
 * finished download with its URL and local path (an empty path when it failed).
 */
public class FileCacheUtil {

    public interface onDownloadListener {
        void result(String url, String localPath);

        void progress(String url, float percent, long current, long total);
    }

    /**
     * At most three downloads run together; later ones wait in the pool's queue while downing
     * already shows them at 0.
     */
    private static final ExecutorService DOWNLOAD_EXEC = Executors.newFixedThreadPool(3);

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Guarded by its own lock. Notifications copy it first, so a listener may add or remove
     * listeners while it is being called.
     */
    private static final List<onDownloadListener> listeners = new ArrayList<onDownloadListener>();

    /** URL -> progress 0..1 of the downloads running now. */
    private static final Map<String, Float> downing = new HashMap<String, Float>();

    private final Context mContext;

    public FileCacheUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void addDownloadListener(onDownloadListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeDownloadListener(onDownloadListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private static File cacheDir(Context context) {
        return new File(FilePathUtil.getDownloadPath(context), "cache");
    }

    /**
     * The cache file of a URL (whether or not it is downloaded yet).
     */
    private static File cacheFile(Context context, String url) {
        String name = FilePathUtil.getFileName(url);
        int dot = name.lastIndexOf('.');
        // Keeps the extension so the cached file still opens by type: a URL ending "clip.mp4"
        // becomes its MD5 plus ".mp4", and a name without a dot gets none.
        String ext = dot >= 0 ? name.substring(dot) : "";
        File dir = cacheDir(context);
        if (!dir.exists()) {
            // The folder is made on every lookup, so callers such as cacheLocalFile can write to
            // the returned file straight away.
            dir.mkdirs();
        }
        return new File(dir, FileCacheForImage.md5(url) + ext);
    }

    /**
     * The local path of a finished download of the URL (or of the picture shown from it), or null.
     */
    public static String getDownloadFilePath(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File file = cacheFile(context, url);
        // An empty file counts as missing, so a zero-length leftover is never reported as a
        // finished download.
        if (!file.exists() || file.length() == 0) {
            // a picture loaded for display (FileCacheForImage) is already downloaded, in the image cache
            file = FileCacheForImage.getInstance(context).getCacheFile(url);
        }
        return file.exists() && file.length() > 0 ? file.getAbsolutePath() : null;
    }

    public static boolean fileDowning(Context context, String url) {
        synchronized (downing) {
            return downing.containsKey(url);
        }
    }

    /**
     * How far the running download of the URL is, 0..1 (-1 when none runs).
     */
    public static float getDowningProgress(Context context, String url) {
        synchronized (downing) {
            Float p = downing.get(url);
            // Also -1 after a download has ended, whether it succeeded or failed.
            return p == null ? -1 : p;
        }
    }

    /**
     * Takes a local file as the download of a URL (for a file the user just sent).
     */
    public static void cacheLocalFile(Context context, String url, String localPath) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localPath)) {
            return;
        }
        try {
            // A failed copy is only logged; the URL then stays uncached and a later DownloadFile
            // fetches it.
            FilePathUtil.fileCopy(new File(localPath), cacheFile(context, url));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the URL unless it is cached or already downloading; listeners hear of the end.
     */
    public static void DownloadFile(Context context, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Context app = context.getApplicationContext();
        String cached = getDownloadFilePath(app, url);
        // A cached URL is still reported through the listeners, posted like a finished download,
        // so callers handle both cases the same way.
        if (cached != null) {
            notifyResult(url, cached);
            return;
        }
        // The check and the put share one lock, so two calls for the same URL start a single
        // download; the second returns silently and hears the first one's result.
        synchronized (downing) {
            if (downing.containsKey(url)) {
                return;
            }
            downing.put(url, 0f);
        }
        DOWNLOAD_EXEC.execute(new Runnable() {
            @Override
            public void run() {
                String path = download(app, url);
                // Removed before the result is posted, so listeners already see fileDowning as
                // false and can start a retry.
                synchronized (downing) {
                    downing.remove(url);
                }
                notifyResult(url, path == null ? "" : path);
            }
        });
    }

    private static String download(Context context, String url) {
        File target = cacheFile(context, url);
        // The part file keeps a half-written download from being found by getDownloadFilePath; one
        // name per URL is enough because downing lets only one download of a URL run at a time.
        File part = new File(target.getPath() + ".part");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // With no length from the server this is -1, so no progress is reported, only the
            // result.
            long total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    synchronized (downing) {
                        // For example, 400 KB done of 1600 KB stores 0.25; each buffer read also
                        // posts a progress message.
                        downing.put(url, done / (float) total);
                    }
                    notifyProgress(url, done / (float) total, done, total);
                }
            }
            out.close();
            out = null;
            // A rename that fails is reported like any failed download, with a null path.
            if (!part.renameTo(target)) {
                return null;
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // Only a read or write error deletes the partial file; a non-200 reply returns before
            // any file is made.
            part.delete();
            return null;
        } finally {
            FilePathUtil.close(in);
            FilePathUtil.close(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void notifyProgress(final String url, final float percent, final long done, final long total) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                List<onDownloadListener> copy;
                synchronized (listeners) {
                    // Listeners are called outside the lock, so one that registers or unregisters
                    // does not change the list being walked.
                    copy = new ArrayList<onDownloadListener>(listeners);
                }
                for (onDownloadListener l : copy) {
                    l.progress(url, percent, done, total);
                }
            }
        });
    }

    private static void notifyResult(final String url, final String path) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                List<onDownloadListener> copy;
                synchronized (listeners) {
                    copy = new ArrayList<onDownloadListener>(listeners);
                }
                for (onDownloadListener l : copy) {
                    l.result(url, path);
                }
            }
        });
    }

    /**
     * A path in the image cache for a file of the given name.
     */
    public String makeFilePath(String name) {
        String dir = LocalCacheUtil.getImagePath(mContext);
        // Hashing the name turns any string into a valid file name, and ".png" is added whatever
        // the content is.
        return new File(dir, FileCacheForImage.md5(name) + ".png").getAbsolutePath();
    }
}
