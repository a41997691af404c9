/*
 * Resolves and remembers local video paths for shows, keeping an in-memory map by show id in front
 * of the table reached through LocalVideoImpl. Lookups check memory first, load from the table on
 * a miss, and remember absent or vanished files as a sentinel so later calls return null without a
 * query. getVideoLocalPath tries this cache and then the download cache for the show's first
 * picture entry. updateDB trims the table on a background thread once it exceeds 1000 rows.
 */
package garneRio.EduYunClient.support.bean.show.publish.video;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.support.bean.show.ShowData;
import com.support.bean.show.ShowDataReference;
import com.support.bean.show.ShowPic;
import com.support.util.FileCacheUtil;

public class ShowLocalVideoCache {
    /**
     * Memory cache from show id to a path or INVALID_PATH; all access, and the database calls made
     * alongside it, are serialized on this object.
     */
    private static final LongSparseArray<String> strSparseArray = new LongSparseArray<>();
    private static final String INVALID_PATH = "invalid_path";

    public static void saveLocalPath(Context context, long show_id, String local_path) {
        // Zero ids and empty paths are dropped before either store is written.
        if (show_id == 0 || TextUtils.isEmpty(local_path)) {
            return;
        }
        synchronized (strSparseArray) {
            strSparseArray.put(show_id, local_path);
            LocalVideoImpl dao = new LocalVideoImpl(context);
            dao.saveLocalPath(show_id, local_path);
        }

    }

    //展示不主动删除本地缓存文件
    public static String getLocalPath(Context context, long show_id) {
        // Only an id of zero is rejected here, so negative ids still reach the map and the table.
        if (show_id == 0) {
            return null;
        }
        synchronized (strSparseArray) {
            final String path = strSparseArray.get(show_id, null);
            // No memory entry: the table lookup, which already checks the file on disk and deletes
            // stale rows, decides the result and fills the map.
            if (TextUtils.isEmpty(path)) {
                LocalVideoImpl dao = new LocalVideoImpl(context);
                String local_path = dao.getLocalPath(show_id);
                if (TextUtils.isEmpty(local_path)) {//待优化，避免重复查询不存在本地路径
                    strSparseArray.put(show_id, INVALID_PATH);
                    return null;
                }
                strSparseArray.put(show_id, local_path);
                return local_path;
            } else {
                // The sentinel short-circuits to null until saveLocalPath or clean replaces it.
                if (path.equals(INVALID_PATH)) {
                    return null;
                }
                // A remembered path is re-checked on disk; a vanished file marks the id invalid in
                // memory while its table row is kept.
                if (new File(path).exists()) {
                    return path;
                } else {
                    strSparseArray.put(show_id, INVALID_PATH);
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
        // Holds only the application context in the background thread, not the caller's context.
        final Context cc=context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LocalVideoImpl impl = new LocalVideoImpl(cc);
                // Nothing is trimmed while the table holds 1000 rows or fewer.
                if (impl.getCount() <= 1000) {
                    return;
                }
                List<LocalVideo> list = impl.find();
                if (list == null) {
                    return;
                }
                int count = 0;
                List<LocalVideo> needDelete = new ArrayList<>();
                for (LocalVideo video : list) {
                    // The first 1000 rows with an existing file, in find order, are kept; rows
                    // with missing files and every row after those 1000 are deleted. Example: 1100
                    // rows, all present, keeps 1000 and deletes the last 100.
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

    public static String getVideoLocalPath(Context context, ShowDataReference dataReference) {
        if (dataReference != null) {
            ShowData showData = dataReference.getShowData();
            if (showData != null) {
                // Only shows with pic_type 1 and a non-zero id are resolved; any null reference or
                // data yields null.
                if (showData.pic_type == 1 && showData.show_id != 0) {
                    //先取出本地缓存
                    String localVideoPath = ShowLocalVideoCache.getLocalPath(context, showData.show_id);
                    if (!TextUtils.isEmpty(localVideoPath)) {
                        return localVideoPath;
                    }
                    //再取出展示列表视频缓存
                    List<ShowPic> showPicList = ShowPic.getList(showData.pics);
                    // The first picture entry's img is used as the key into the download cache.
                    if (showPicList != null && showPicList.size() > 0) {
                        //需要注意的是，这里视频展示第一张图片就是视频路径
                        String downloadFilePath = FileCacheUtil.getDownloadFilePath(context, showPicList.get(0).img);
                        // An empty download path ends at the final null.
                        if (!TextUtils.isEmpty(downloadFilePath)) {
                            return downloadFilePath;
                        }
                    }
                }
            }
        }
        return null;
    }

}
