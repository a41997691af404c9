/*
 * Resolves and remembers local video file paths for growth entries, keeping an in-memory map by
 * growth id in front of a database table reached through GrowthLocalVideoImpl. saveLocalPath
 * writes to both the map and the table; getLocalPath checks the map first and only queries the
 * table on a miss. Paths found missing on disk are remembered as a sentinel so later calls return
 * null without a query. getVideoLocalPath combines this lookup with the download cache, and
 * updateDB trims the table on a background thread once it holds over 1000 rows.
 */
package garneRio.EduYunClient.support.bean.growth.util.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.support.bean.growth.GrowthData;
import com.support.util.FileCacheUtil;

public class GrowthLocalVideoCache {
    /**
     * Shared memory cache from growth id to a file path or INVALID_PATH; every read and write
     * happens inside synchronized blocks on this object, and the same blocks also cover the
     * database calls.
     */
    private static final SparseArray<String> strSparseArray = new SparseArray<>();
    /**
     * Sentinel for "known to have no usable file", so repeated misses skip both the database and
     * the disk check; it is replaced only by saveLocalPath for that id or wiped by clean.
     */
    private static final String INVALID_PATH = "invalid_path";

    public static void saveLocalPath(Context context, long uid, int growth_id, String local_path) {
        // Rejects a zero uid, a non-positive growth id and a null or empty path before touching
        // the map or the table.
        if (uid == 0 || growth_id <= 0 || TextUtils.isEmpty(local_path)) {
            return;
        }
        synchronized (strSparseArray) {
            strSparseArray.put(growth_id, local_path);
            GrowthLocalVideoImpl dao = new GrowthLocalVideoImpl(context);
            dao.saveLocalPath(uid, growth_id, local_path);
        }

    }

    //成长不主动删除本地缓存文件
    public static String getLocalPath(Context context, long uid, int growth_id) {
        if (growth_id <= 0) {
            return null;
        }
        synchronized (strSparseArray) {
            final String path = strSparseArray.get(growth_id, null);
            // A miss in memory (no entry) falls through to the database, whose lookup already
            // checks that the file exists, so the loaded path is returned without a second check.
            if (TextUtils.isEmpty(path)) {
                GrowthLocalVideoImpl dao = new GrowthLocalVideoImpl(context);
                String local_path = dao.getLocalPath(uid, growth_id);
                // Caching the sentinel on a database miss means a later call for this id returns
                // null from memory until saveLocalPath or clean.
                if (TextUtils.isEmpty(local_path)) {//待优化，避免重复查询不存在本地路径
                    strSparseArray.put(growth_id, INVALID_PATH);
                    return null;
                }
                strSparseArray.put(growth_id, local_path);
                return local_path;
            } else {
                if (path.equals(INVALID_PATH)) {
                    return null;
                }
                // A remembered path is re-checked on disk each time; once the file is gone, the id
                // is marked invalid in memory only and the table row stays.
                if (new File(path).exists()) {
                    return path;
                } else {
                    strSparseArray.put(growth_id, INVALID_PATH);
                    return null;
                }
            }
        }
    }

    public static void clean() {
        synchronized (strSparseArray) {
            strSparseArray.clear();
        }
    }

    public static void updateDB(Context context) {
        // The application context is captured so the background thread does not hold the caller's
        // context.
        final Context cc=context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GrowthLocalVideoImpl impl = new GrowthLocalVideoImpl(cc);
                // Trimming only starts above 1000 rows.
                if (impl.getCount() <= 1000) {
                    return;
                }
                List<GrowthLocalVideo> list = impl.find();
                if (list == null) {
                    return;
                }
                int count = 0;
                List<GrowthLocalVideo> needDelete = new ArrayList<>();
                for (GrowthLocalVideo video : list) {
                    // Keeps the first 1000 rows whose file still exists, in the order find returns
                    // them; every missing file and every row after those 1000 is deleted. Example:
                    // 1200 rows with 50 missing among the first 1050 gives count 1000 after row
                    // 1050, so 50 plus the last 150 (200 rows) are deleted.
                    if (count < 1000) {
                        if (new File(video.local_path).exists()) {
                            count++;
                            continue;
                        }
                    }
                    needDelete.add(video);
                }
                impl.delete(needDelete);
            }
        }).start();
    }

    public static String getVideoLocalPath(Context context, GrowthData growthData) {
        // Only type 1 entries with at least one URL are resolved; everything else ends at the
        // final null.
        if (growthData.grow_up_type == 1) {
            if (growthData.pic_url_s != null && growthData.pic_url_s.size() > 0) {
                String video_url = growthData.pic_url_s.get(0);
                // A negative id returns the first URL unchanged, with no cache lookup.
                if (growthData.id < 0) {//说明这个是正在发布的类型
                    return video_url;
                } else {
                    //说明这个是不需要发布类型的 可能是本地缓存也可能是网络缓存
                    //1.首先确认是否是自己发布的，且是否本地有缓存
                    if (growthData.uid_send == BaseData.getInstance(context).uid) {
                        // Only the current user's own entries are looked up in the local table; an
                        // id of zero reaches here and gets null from getLocalPath.
                        String localVideoPath = getLocalPath(context, growthData.uid_send, growthData.id);
                        if (!TextUtils.isEmpty(localVideoPath)) {
                            return localVideoPath;
                        }
                    }
                    //2.再次确定视频列表中是否有对应的下载缓存
                    String downloadFilePath = FileCacheUtil.getDownloadFilePath(context, video_url);
                    // Falls back to the download cache keyed by the first URL, whatever the
                    // sender.
                    if (!TextUtils.isEmpty(downloadFilePath)) {
                        return downloadFilePath;
                    }
                }
            }
        }
        return null;
    }

}
