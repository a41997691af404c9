/*
 * Tracks courseware downloads by courseware id on top of FileCacheUtil and moves finished files
 * into a per-user folder. downloadCourseware encodes the url, records the id-to-url mappings and
 * the progress, and starts the transfer. FileCacheUtil then calls progress and result with the
 * url, which is mapped back to the id. A finished file is copied to a temp file on one background
 * thread and renamed to its final path. The tracking entries are cleared before listeners, always
 * on the main thread, hear the outcome.
 */
package garneRio.EduYunClient.plugin.plugin_small_class;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.account.BaseData;
import com.support.util.FileCacheUtil;
import com.support.util.FilePathUtil;

class CourseDownloadUtils implements FileCacheUtil.onDownloadListener {

    /**
     * Used both as the folder name under the local path and as the suffix of the final file name,
     * e.g. 7courseware for id 7.
     */
    private static final String COURSEWARE_NAME_FLAG = "courseware";
    /**
     * A single thread, so the copies of finished downloads run one at a time and off the thread
     * that delivered the result.
     */
    public static final ExecutorService COURSE_SEXEC = Executors.newSingleThreadExecutor();
    protected Context mContext;

    /**
     * Weak references, so a registered listener is not kept alive by this shared object; cleared
     * entries are dropped while notifying.
     */
    private final ArrayList<WeakReference<onDownloadCoursewareListener>> downloadListeners = new ArrayList<WeakReference<onDownloadCoursewareListener>>();
    /**
     * Maps an id to its encoded url; an empty string marks an id whose url has not been fetched
     * yet.
     */
    private final SparseArray<String> downloadCoursewareUrlArray = new SparseArray<String>();
    private final SparseArray<Float> downloadCoursewareProgress = new SparseArray<Float>();
    /**
     * Reverse of downloadCoursewareUrlArray, needed because FileCacheUtil reports back only the
     * url.
     */
    private final Map<String, Integer> urlToCoursewareIdMap = new HashMap<String, Integer>();
    /**
     * Set to 1 when the download started without a url and to 0 when a url was given.
     */
    private final SparseArray<Integer> coursewareFromArray = new SparseArray<Integer>();//记录下载文件的来源
    /**
     * Captured at construction and built into every courseware path, so a cached instance keeps
     * using this uid.
     */
    private long mTargetUid;

    public interface onDownloadCoursewareListener {
        void onDownloadCoursewareResult(int courseware_id, boolean succ);

        void onDownloadCoursewareProgress(int courseware_id, float progress);
    }

    /**
     * Keeps the application context, so the cached instance holds no activity. Stays registered
     * for FileCacheUtil callbacks until release is called.
     */
    public CourseDownloadUtils(Context context) {
        mContext = context.getApplicationContext();
        FileCacheUtil.addDownloadListener(this);
        mTargetUid = BaseData.getInstance(mContext).uid;
    }

    /**
     * Null is ignored; a listener added twice is notified twice.
     */
    public void addDownloadListener(onDownloadCoursewareListener listener) {
        if (listener == null) {
            return;
        }
        downloadListeners.add(new WeakReference<onDownloadCoursewareListener>(listener));
    }

    /**
     * Returns the instance stored in the app cache under this class, creating and storing one on
     * first use.
     */
    public static CourseDownloadUtils getInstance(Context context) {
        EduYunClientApp app = EduYunClientApp.getInstance(context);
        Object cache = app.getAppCache(CourseDownloadUtils.class);
        if (cache instanceof CourseDownloadUtils) {
            return (CourseDownloadUtils) cache;
        }
        CourseDownloadUtils courseDownloadUtils = new CourseDownloadUtils(context);
        app.setAppCache(courseDownloadUtils);
        return courseDownloadUtils;
    }

    /**
     * Only stops FileCacheUtil callbacks; it does not take the instance out of the app cache.
     */
    public void release() {
        FileCacheUtil.removeDownloadListener(this);
    }

    public long getCacheUID() {
        return mTargetUid;
    }

    private void getCoursewareDownloadUrl(int courseId) {
    }

    /**
     * Returns early while getDownloadProgress reports anything other than -1 for the id, so the
     * same id is never started twice at once.
     */
    private void downloadCourseware(int courseId, String url) {
        if (getDownloadProgress(courseId) != -1f) {
            //下载进行中；
            return;
        }
        synchronized (coursewareFromArray) {
            coursewareFromArray.put(courseId, TextUtils.isEmpty(url) ? 1 : 0);
        }
        if (TextUtils.isEmpty(url)) { //如果url空，需要实时向服务器请求地址；
            synchronized (downloadCoursewareUrlArray) {
                downloadCoursewareUrlArray.put(courseId, "");
            }
            // Progress 0 is recorded right away, so the guard above already treats the id as busy.
            onPregress(courseId, 0);
            getCoursewareDownloadUrl(courseId);
        } else {
            // getEncoderUrl returns null only after an encoding failure, and that case ends the
            // download at once as failed.
            String result = getEncoderUrl(url);
            if (TextUtils.isEmpty(result)) {
                onResult(courseId, false);
            } else {
                synchronized (downloadCoursewareUrlArray) {
                    downloadCoursewareUrlArray.put(courseId, result);
                }
                synchronized (urlToCoursewareIdMap) {
                    urlToCoursewareIdMap.put(result, courseId);
                }
                onPregress(courseId, 0);
                FileCacheUtil.DownloadFile(mContext, result);
            }
        }
    }

    public static String getEncoderUrl(String url) {
        String result = null;
        // 返回的 url 中的文件名有可能没有经过 urlencode 编码
        try {
            String deftUrl = url.substring(url.lastIndexOf("/") + 1);
            String preUrl = url.substring(0, url.lastIndexOf("/"));
            result = preUrl + "/" + URLEncoder.encode(deftUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Receives the requested url and the downloaded file's path; urls this instance did not start
     * are ignored.
     */
    @Override
    public void result(String url, final String result) {
        Integer id;
        synchronized (urlToCoursewareIdMap) {
            id = urlToCoursewareIdMap.get(url);
        }
        if (id == null) {
            return;
        }
        final Integer courseware_id = id;
        // An empty path means the transfer failed.
        if (TextUtils.isEmpty(result)) {
            onResult(courseware_id, false);
        } else {
            COURSE_SEXEC.execute(new Runnable() {
                @Override
                public void run() {
                    // Copies into <id>temp and deletes the downloaded file whatever the copy
                    // returned, so the final name appears only after a complete copy exists.
                    String path = copyFile(courseware_id, result);
                    new File(result).delete();
                    boolean hasError = TextUtils.isEmpty(path);
                    if (!hasError) {
                        // The outcome of the rename decides success. For uid 100 and id 7,
                        // <local>/courseware/100/7/7temp becomes
                        // <local>/courseware/100/7/7courseware.
                        hasError = !new File(path).renameTo(new File(getCoursewarePath(courseware_id)));
                    }
                    onResult(courseware_id, !hasError);
                }
            });
        }
    }


    /**
     * Maps the url back to an id and passes the progress value on unchanged; the two long
     * arguments are not used.
     */
    @Override
    public void progress(String url, float progress, long l, long l1) {
        final Integer id;
        synchronized (urlToCoursewareIdMap) {
            id = urlToCoursewareIdMap.get(url);
        }
        if (id == null) {
            return;
        }
        onPregress(id, progress);
    }


    /**
     * Clears tracking before notifying, so a listener that starts the same id again is not blocked
     * by the in-progress guard.
     */
    private void onResult(final int courseware_id, final boolean success) {
        removeCourseware(courseware_id);
        // Calls listeners directly on the main thread and otherwise posts to it, so listeners may
        // touch views.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doOnResult(courseware_id, success);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doOnResult(courseware_id, success);
                }
            });
        }
    }

    /**
     * Listeners whose referent has been collected are removed during the loop.
     */
    private void doOnResult(int courseware_id, boolean success) {
        for (Iterator<WeakReference<onDownloadCoursewareListener>> iterator = downloadListeners.iterator(); iterator.hasNext(); ) {
            WeakReference<onDownloadCoursewareListener> listenerWeakReference = iterator.next();
            onDownloadCoursewareListener downloadCoursewareListener = listenerWeakReference.get();
            if (downloadCoursewareListener != null) {
                downloadCoursewareListener.onDownloadCoursewareResult(courseware_id, success);
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * Stores the value before dispatching, so getDownloadProgress reflects it even before a posted
     * callback runs.
     */
    private void onPregress(final int courseware_id, final float progress) {
        synchronized (downloadCoursewareProgress) {
            downloadCoursewareProgress.put(courseware_id, progress);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doOnPregress(courseware_id, progress);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doOnPregress(courseware_id, progress);
                }
            });
        }
    }

    private void doOnPregress(int courseware_id, float progress) {
        for (Iterator<WeakReference<onDownloadCoursewareListener>> iterator = downloadListeners.iterator(); iterator.hasNext(); ) {
            WeakReference<onDownloadCoursewareListener> listenerWeakReference = iterator.next();
            onDownloadCoursewareListener downloadCoursewareListener = listenerWeakReference.get();
            if (downloadCoursewareListener != null) {
                downloadCoursewareListener.onDownloadCoursewareProgress(courseware_id, progress);
            } else {
                iterator.remove();
            }
        }
    }


    /**
     * Builds a folder per user and per id, e.g. <local>/courseware/100/7 for uid 100 and id 7.
     */
    public String getCoursewareDir(int courseware_id) {
        return String.format(Locale.getDefault(), "%s/%s/%d/%d", FilePathUtil.getLocalPath(mContext), COURSEWARE_NAME_FLAG, mTargetUid, courseware_id);
    }

    /**
     * For example, <local>/courseware/100/7/7 for id 7.
     */
    public String getCoursewareUnRarDir(int courseware_id) {
        return getCoursewareDir(courseware_id) + File.separator + courseware_id;
    }

    public String getCoursewarePath(int courseware_id) {
        return getCoursewarePath(courseware_id, COURSEWARE_NAME_FLAG);
    }

    /**
     * Joins the id and the name with no separator, giving 7courseware or 7temp for id 7.
     */
    private String getCoursewarePath(int courseware_id, String name) {
        return getCoursewareDir(courseware_id) + File.separator + (courseware_id + name);
    }

    private String copyFile(int courseware_id, String path) {
        return copyFile(getCoursewarePath(courseware_id, "temp"), path);
    }

    /**
     * Deletes an existing target first and otherwise creates its parent folders. Copies in
     * 1024-byte chunks and closes both streams. Returns targetPath, or null on any IOException
     * such as a missing source.
     */
    public static String copyFile(String targetPath, String sourcePath) {
        try {
            File file = new File(targetPath);
            if (file.exists()) {
                file.delete();
            } else {
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                file.createNewFile();
            }

            try (InputStream inputStream = new FileInputStream(new File(sourcePath));
                 FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                byte[] databuf = new byte[1024];
                int temp = 0;
                while ((temp = inputStream.read(databuf)) != -1) {
                    fileOutputStream.write(databuf, 0, temp);
                }
            }
            return targetPath;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes the id from all four tracking tables; the reverse url entry is removed only if a url
     * was recorded. Each lock is taken on its own and never nested.
     */
    private void removeCourseware(int courseware_id) {
        String url = null;
        synchronized (downloadCoursewareUrlArray) {
            url = downloadCoursewareUrlArray.get(courseware_id, null);
            if (url != null) {
                downloadCoursewareUrlArray.remove(courseware_id);
            }
        }
        synchronized (urlToCoursewareIdMap) {
            if (url != null) {
                urlToCoursewareIdMap.remove(url);
            }
        }
        synchronized (downloadCoursewareProgress) {
            downloadCoursewareProgress.remove(courseware_id);
        }
        synchronized (coursewareFromArray) {
            coursewareFromArray.remove(courseware_id);
        }
    }

    /**
     * Returns -1 for an id that is not being tracked.
     */
    public float getDownloadProgress(int courseware_id) {
        synchronized (downloadCoursewareProgress) {
            return downloadCoursewareProgress.get(courseware_id, -1f);
        }
    }

    /**
     * True only when the final renamed file exists; the temp file does not count.
     */
    public boolean isCourseDownload(int id) {
        String path = getCoursewarePath(id);
        File file = new File(path);
        return file.exists();
    }
}
