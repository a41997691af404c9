/*
 * Holds the in-memory state of a feed of "show" posts and drives publishing, deleting, liking and
 * view counting against a TCP server. PublishShow stores a pending record in the local publish
 * table on SHOW_DB_THREAD and adds a local ShowData to showMap and the reference lists on the main
 * thread. It then starts uploadRunnable, which uploads pictures or a video to OSS, saves progress,
 * and calls publish_show to send ADD_SHOW; on success the pending row is removed and the
 * references get the server id. All four static collections are shared state, changed mostly from
 * main-thread posts, while database work is serialized on the single-thread executor. check
 * resumes pending records, deleteShow marks unpublished ones with is_del so the publish path
 * discards them, and cacheDate persists loaded lists and prunes stale data rows.
 */
package com.support.bean.show;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.SparseArray;

import com.support.bean.BaseData;
import com.support.bean.growth.util.CompressUtil;
import com.support.bean.show.publish.ShowPicP;
import com.support.bean.show.publish.ShowPublishDBImpl;
import com.support.bean.show.publish.ShowPublishData;
import com.support.bean.show.publish.video.ShowLocalVideoCache;
import com.support.impl.HostImpl;
import com.support.inf.onRequestListener;
import com.support.net.commond.MainCommond;
import com.support.net.commond.Sub_show;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.oss.OSSUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowDBImpl {

    /**
     * Single-thread executor, so every database task submitted here runs one at a time in
     * submission order; a task that submits another (publish_show from an upload callback) only
     * queues it behind the current one.
     */
    public static final ExecutorService SHOW_DB_THREAD = Executors.newSingleThreadExecutor();

    public static final String NEWEST_FUNC_NAME = "最新";
    /**
     * Null whenever no listener is registered; every broadcast method checks for null before
     * iterating.
     */
    private static List<onShowChangeListener> showChangeListeners = null;
    //当前显示界面存储，用于快速修改内存和刷新界面
    public static LongSparseArray<ShowData> showArray = null;
    //当前显示界面存储，用于快速查找
    public static Map<String, ShowData> showMap = null;
    //当前显示会用到的数据引用，按功能类型分组
    public static SparseArray<List<ShowDataReference>> funcShowDatas = null;

    /**
     * While this stays 0, PublishShow adds the new reference only to list 0 and not to a second
     * list.
     */
    public static int NEWEST_FUNC_ID = 0;

    /**
     * Show ids whose like or unlike request is in flight; touched only inside blocks synchronized
     * on the set itself, and requestAmazed returns false while an id is present, so a repeated tap
     * on the same show is dropped.
     */
    private static final Set<Long> zanOperateSet = new HashSet<>();

    /**
     * Null is ignored, and a listener already present (by equals) is not added twice, so it is
     * notified at most once per event.
     */
    public static void addOnShowChangeListener(onShowChangeListener lis) {
        if (lis != null) {
            if (showChangeListeners == null)
                showChangeListeners = new ArrayList<>();
            if (!showChangeListeners.contains(lis))
                showChangeListeners.add(lis);
        }
    }

    /**
     * After removal an empty list is set back to null, so later broadcasts skip the loop entirely.
     */
    public static void removeOnShowChangeListener(onShowChangeListener lis) {
        if (lis != null && showChangeListeners != null) {
            showChangeListeners.remove(lis);
        }
        if (showChangeListeners != null && showChangeListeners.size() == 0)
            showChangeListeners = null;
    }

    /**
     * Broadcasts to each registered listener in registration order; the other three notify methods
     * follow the same pattern with their own arguments.
     */
    public static void showAll() {
        if (showChangeListeners != null) {
            for (onShowChangeListener listener : showChangeListeners) {
                listener.showAll();
            }
        }
    }

    public static void showFuncChange(int func_id) {
        if (showChangeListeners != null) {
            for (onShowChangeListener listener : showChangeListeners) {
                listener.showFuncChange(func_id);
            }
        }
    }

    //若show_id==0，表示该消息是发布消息，需要刷新列表
    public static void showChange(long show_id, String key) {
        if (showChangeListeners != null) {
            for (onShowChangeListener listener : showChangeListeners) {
                listener.showChange(show_id, key);
            }
        }
    }

    //删除动作，通知刷新列表
    public static void showDelete(long show_id, String key) {
        if (showChangeListeners != null) {
            for (onShowChangeListener listener : showChangeListeners) {
                listener.showDelete(show_id, key);
            }
        }
    }

    /**
     * 更新显示内容的引用信息
     *
     * @param show_id 展示id
     * @param show_key 展示key
     */
    private static void updateShowId(long show_id, final String show_key) {
        if (show_id != 0 && !TextUtils.isEmpty(show_key) && funcShowDatas != null) {
            for (int in = 0; in < funcShowDatas.size(); in++) {
                List<ShowDataReference> list = funcShowDatas.valueAt(in);
                if (list != null) {
                    for (ShowDataReference sd : list) {
                        if (show_key.equals(sd.show_key)) {
                            sd.show_id = show_id;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 移除显示内容的引用信息
     *
     * @param show_id  展示id，若展示发布成功则取此id移除引用显示信息
     * @param show_key 展示key，若展示没发布成功则取此key移除引用显示信息
     */
    private static void deleteShowData(long show_id, String show_key) {
        if (funcShowDatas == null)
            return;
        for (int in = 0; in < funcShowDatas.size(); in++) {
            List<ShowDataReference> list = funcShowDatas.valueAt(in);
            if (list != null) {
                for (ShowDataReference sd : list) {
                    if (sd.show_id != 0 && sd.show_id == show_id) {
                        list.remove(sd);
                        break;
                    } else if (!TextUtils.isEmpty(show_key) && show_key.equals(sd.show_key)) {
                        list.remove(sd);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 把该地址引用关联到该功能类型列表下
     *
     * @param func_id 功能类型id
     * @param d       地址引用对象
     */
    public static void addFuncShowData(int func_id, ShowDataReference d) {
        if (funcShowDatas == null)
            funcShowDatas = new SparseArray<>();
        List<ShowDataReference> list = funcShowDatas.get(func_id, null);
        if (list == null) {
            list = new ArrayList<>();
            funcShowDatas.put(func_id, list);
        }
        list.add(0, d);
    }

    /**
     * 把该地址引用关联到该功能类型列表下
     *
     * @param func_id 功能类型id
     * @param lastid  上次获取最后一个的引用信息id
     * @param l       列表引用对象
     */
    public static void addFuncShowDatas(int func_id, long lastid, List<ShowDataReference> l) {
        if (l != null) {
            if (funcShowDatas == null)
                funcShowDatas = new SparseArray<>();
            List<ShowDataReference> list = funcShowDatas.get(func_id, null);
            if (list == null) {
                list = new ArrayList<>();
                funcShowDatas.put(func_id, list);
            }
            // Example: after loading 20 items, calling with lastid 0 and 20 new items leaves 20,
            // while calling with a non-zero lastid leaves 40.
            if (lastid == 0)
                list.clear();
            list.addAll(l);
        }
    }

    /**
     * 清除加载列表引用对象
     */
    public static void clearShowList() {
        if (funcShowDatas != null) {
            funcShowDatas.clear();
            funcShowDatas = null;
        }
    }

    /**
     * 清除所有内存引用对象
     */
    public static void clean() {
        if (showArray != null) {
            showArray.clear();
            showArray = null;
        }
        if (showMap != null) {
            showMap.clear();
            showMap = null;
        }
        clearShowList();
    }

    /**
     * 发布展示
     *
     * @param context Context
     * @param data    展示发布信息
     */
    public static void PublishShow(Context context, @NonNull final ShowPublishData data) {
        final Context con = context.getApplicationContext();
        SHOW_DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                List<ShowPicP> plist = ShowPicP.getList(data.list);
                List<ShowPic> list = new ArrayList<>();
                if (plist != null && plist.size() > 0) {
                    // pic_index follows list order: three pictures get 0, 1 and 2.
                    int index = 0;
                    for (ShowPicP p : plist) {
                        ShowPic s = new ShowPic();
                        s.pic_index = index;
                        // pic_type 1 is the type sent through uploadvideo later, so it is never
                        // rotated; pictures with rotate 0 also keep their path. Example: rotates
                        // 0, 90, 0 produce a rotated file only for the second picture.
                        if (data.pic_type == 1 || p.rotate == 0) {
                            s.img = p.img_path;
                            s.img_thumbnail = p.img_path;
                        } else {
                            String path = CompressUtil.rotatePictureFile(con, p.img_path, p.compressType, p.rotate);
                            s.img = path;
                            s.img_thumbnail = path;
                        }
                        index++;
                        list.add(s);
                    }
                }
                // Serialized before replace so the stored row already carries the pictures.
                data.pics = ShowPic.getArrayStr(list);
                new ShowPublishDBImpl(con).replace(data);
                // Memory and listeners are changed on the main thread; the same reference object
                // goes into list 0 and, when set, the newest list, so a later updateShowId reaches
                // both.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (showMap == null)
                            showMap = new HashMap<>();
                        ShowData showData = new ShowData(data, BaseData.getInstance(con));
                        showMap.put(data.key, showData);
                        ShowDataReference sd = new ShowDataReference(data.key);
                        addFuncShowData(0, sd);
                        if (NEWEST_FUNC_ID != 0)
                            addFuncShowData(NEWEST_FUNC_ID, sd);
                        // show_id 0 with the key tells listeners this is a new local publish to
                        // refresh the list for.
                        showChange(0, data.key);
                    }
                });
                // Runs on the DB thread right after the post is queued, not after it runs;
                // publish_show tolerates this by recreating the showMap entry if it is missing.
                uploadShow(con, data);
            }
        });
    }

    /**
     * Each call starts its own thread, so the blocking OSS uploads run off SHOW_DB_THREAD and
     * queued database tasks keep running meanwhile.
     */
    private static void uploadShow(Context context, @NonNull final ShowPublishData data) {
        new Thread(new uploadRunnable(context.getApplicationContext(), data)).start();
    }

    /**
     * 发布展示
     *
     * @param context Context
     * @param data    展示发布信息
     */
    private static void publish_show(final Context context, @NonNull final ShowPublishData data) {
        SHOW_DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                final ShowPublishDBImpl db = new ShowPublishDBImpl(context);
                ShowPublishData dd = db.getDate(data.key);
                if (dd != null && dd.is_del != 0) {
                    db.delete(dd);
                } else {
                    try {
                        HostImpl.getHostInterface(context).startTcp(MainCommond.MDM_CENTURY_SHOW, Sub_show.ADD_SHOW, data.toJSONStr(context), data, new onTcpListener() {
                            @Override
                            public void onResult(Context context, TcpResult tcpResult) {
                                final Context con = context;
                                final TcpResult result = tcpResult;
                                SHOW_DB_THREAD.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (result.isSuccessed()) {
                                            try {
                                                JSONObject json = new JSONObject(result.getContent());
                                                // optLong gives 0 when "res" is missing, which fails
                                                // the res > 0 test; a positive value is the new
                                                // server show_id.
                                                final long res = json.optLong("res");
                                                if (res > 0) {
                                                    final ShowPublishDBImpl db = new ShowPublishDBImpl(con);
                                                    final ShowPublishData d = (ShowPublishData) result.getExtend();
                                                    ShowPublishData dd = db.getDate(d.key);
                                                    // The show was deleted after ADD_SHOW was sent, so
                                                    // the new server id is stored and deleteShow, seeing
                                                    // a non-zero id, sends DELETE_SHOW to remove it from
                                                    // the server.
                                                    if (dd != null && dd.is_del != 0) {
                                                        dd.show_id = res;
                                                        db.update(dd, new String[]{"show_id"});
                                                        ShowDataReference s = new ShowDataReference(dd.key);
                                                        s.show_id = dd.show_id;
                                                        deleteShow(con, s, null);
                                                    } else {
                                                        // Published: the pending row is no longer needed,
                                                        // and the first media item's local path is
                                                        // remembered under the new server id.
                                                        db.delete(d);
                                                        List<ShowPicP> list = ShowPicP.getList(d.list);
                                                        if (list != null && list.size() > 0)
                                                            ShowLocalVideoCache.saveLocalPath(con, res, list.get(0).img_path);
                                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // showMap may have been reset by clean in the
                                                                // meantime, so the entry is rebuilt from the publish
                                                                // data when absent.
                                                                ShowData showData = null;
                                                                if (showMap != null)
                                                                    showData = showMap.get(d.key);
                                                                if (showData == null) {
                                                                    showData = new ShowData(d, BaseData.getInstance(con));
                                                                    if (showMap == null)
                                                                        showMap = new HashMap<>();
                                                                    showMap.put(d.key, showData);
                                                                }
                                                                showData.show_id = res;
                                                                //更新引用
                                                                updateShowId(res, d.key);
                                                                showChange(res, d.key);
                                                            }
                                                        });
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Holds the application context and the publish data; run executes on the thread started by
     * uploadShow, and every database write it makes is handed to SHOW_DB_THREAD.
     */
    private static final class uploadRunnable implements Runnable {

        Context mContext;
        ShowPublishData data;

        uploadRunnable(Context context, ShowPublishData data) {
            this.data = data;
            mContext = context.getApplicationContext();
        }

        @Override
        public void run() {
            List<ShowPicP> list = ShowPicP.getList(data.list);
            // A record with no media is discarded: its row is deleted, it is taken out of showMap
            // and the lists, and listeners get a delete event for its key.
            if (list == null || list.size() == 0) {
                //删除数据库中这条消息
                SHOW_DB_THREAD.execute(new Runnable() {
                    @Override
                    public void run() {
                        new ShowPublishDBImpl(mContext).delete(data);
                    }
                });
                //删除显示引用
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (showMap != null)
                            showMap.remove(data.key);
                        deleteShowData(0, data.key);
                        showDelete(0, data.key);
                    }
                });
            } else {
                // Pictures are uploaded in order, skipping items that already have an img_url. On
                // the first failure, the urls gained so far are saved and the run stops, so the
                // next check resumes from the failed picture. Example: of three pictures the
                // second fails, so the first keeps its url and the next run starts at the second.
                if (data.pic_type != 1) {
                    //上传到oss前遍历所有图片，已经上传了的跳过，上传失败时保存进度到数据库
                    for (ShowPicP s : list) {
                        if (TextUtils.isEmpty(s.img_url)) {
                            // data.list still holds the original paths, so the rotation is applied
                            // again here before upload.
                            String path = CompressUtil.rotatePictureFile(mContext, s.img_path, s.compressType, s.rotate);
                            String load = OSSUtil.getInstance(mContext).upload("TalentShow/", OSSUtil.getOSSPictureName(path, s.compressType == 2), path);
                            if (TextUtils.isEmpty(load)) {
                                data.list = ShowPicP.getArrayStr(list);
                                SHOW_DB_THREAD.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        new ShowPublishDBImpl(mContext).update(data, new String[]{"list"});
                                    }
                                });
                                return;
                            } else {
                                s.img_url = load;
                            }
                        }
                    }
                    // Every picture now has a url: the list is saved and publish_show is called
                    // from the DB thread, which queues the actual publish behind this write.
                    data.list = ShowPicP.getArrayStr(list);
                    SHOW_DB_THREAD.execute(new Runnable() {
                        @Override
                        public void run() {
                            new ShowPublishDBImpl(mContext).update(data, new String[]{"list"});
                            //上传完成开始发布文章
                            publish_show(mContext, data);
                        }
                    });
                } else {
                    // Video posts upload only the first item. If the upload returns nothing, no
                    // state is saved and the row waits for the next check.
                    ShowPicP s = list.get(0);
                    if (TextUtils.isEmpty(s.img_url)) {
                        String result = OSSUtil.getInstance(mContext).uploadvideo("TalentShow/", s.img_path);
                        if (!TextUtils.isEmpty(result)) {
                            s.img_url = result;
                            data.list = ShowPicP.getArrayStr(list);
                            SHOW_DB_THREAD.execute(new Runnable() {
                                @Override
                                public void run() {
                                    new ShowPublishDBImpl(mContext).update(data, new String[]{"list"});
                                    //上传完成开始发布文章
                                    publish_show(mContext, data);
                                }
                            });
                        }
                    } else {
                        //上传完成开始发布文章
                        SHOW_DB_THREAD.execute(new Runnable() {
                            @Override
                            public void run() {
                                publish_show(mContext, data);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Replays every row in the publish table: live rows are uploaded again (resuming from saved
     * urls), deleted rows that never got a server id are dropped, and deleted rows with an id get
     * a server delete. Each uploadShow starts its own thread, so several pending posts upload in
     * parallel.
     */
    public static void check(Context context) {
        final Context con = context.getApplicationContext();
        SHOW_DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                final ShowPublishDBImpl dbImpl = new ShowPublishDBImpl(con);
                List<ShowPublishData> list = dbImpl.find();
                if (list != null && list.size() > 0) {
                    for (ShowPublishData data : list) {
                        if (data.is_del == 0) {
                            uploadShow(con, data);
                        } else {
                            if (data.show_id == 0) {
                                dbImpl.delete(data);
                            } else {
                                ShowDataReference s = new ShowDataReference(data.key);
                                s.show_id = data.show_id;
                                deleteShow(con, s, null);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 缓存数据，把引用缓存下来
     *
     * @param context Context
     * @param func_id 功能栏ID
     * @param list    列表显示数据
     * @param slist   列表显示数据采集基础信息
     */
    public static void cacheDate(Context context, int func_id, List<ShowDataReference> list, List<ShowData> slist) {
        if (list != null) {
            final ShowCacheDBImpl scdb = new ShowCacheDBImpl(context);
            final ShowDataDBImpl sddb = new ShowDataDBImpl(context);
            sddb.replace(slist);
            scdb.saveData(func_id, list);
            checkDBdata(scdb, sddb);
        }
    }

    /**
     * data数据库依靠缓存数据表进行清理无效数据
     *
     * @param scdb ShowCacheDBImpl
     * @param sddb ShowDataDBImpl
     */
    private static void checkDBdata(ShowCacheDBImpl scdb, final ShowDataDBImpl sddb) {
        List<ShowDataCache> list = scdb.find();
        Set<Long> set = new HashSet<>();
        if (list != null) {
            for (ShowDataCache s : list) {
                set.add(s.show_id);
            }
        }
        if (set.size() == 0) {
            sddb.truncate();
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (long id : set) {
                stringBuilder.append(id).append(',');
            }
            // The set is non-empty in this branch, so there is always a trailing comma to remove.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            sddb.deleteInvalueDate(stringBuilder.toString());
        }
    }

    /**
     * 删除
     *
     * @param context         Context
     * @param data            展示内容引用
     * @param onRequestListener 监听
     */
    public static void deleteShow(Context context, final ShowDataReference data, final onRequestListener onRequestListener) {
        if (data.show_id != 0) {
            del_show(context, data, onRequestListener);
        } else {
            doResult(onRequestListener, true, "删除成功");
            if (!TextUtils.isEmpty(data.show_key)) {
                final Context c = context.getApplicationContext();
                SHOW_DB_THREAD.execute(new Runnable() {
                    @Override
                    public void run() {
                        final ShowPublishDBImpl db = new ShowPublishDBImpl(c);
                        final ShowPublishData pd = db.getDate(data.show_key);
                        if (pd != null) {
                            pd.is_del = 1;
                            db.update(pd, new String[]{"is_del"});
                        }
                    }
                });
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deleteShowData(0, data.show_key);
                        showDelete(0, data.show_key);
                    }
                });
            }
        }
    }

    /**
     * 移除展示内容
     *
     * @param context         Context
     * @param data            展示内容引用
     * @param onRequestListener 监听
     */
    private static void del_show(Context context, final ShowDataReference data, final onRequestListener onRequestListener) {
        try {
            JSONObject json = new JSONObject();
            json.put("show_id", data.show_id);
            json.put("uid", BaseData.getInstance(context).uid);
            HostImpl.getHostInterface(context).startTcp(MainCommond.MDM_CENTURY_SHOW, Sub_show.DELETE_SHOW, json.toString(), data, new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    final ShowDataReference sdata = (ShowDataReference) tcpResult.getExtend();
                    if (tcpResult.isSuccessed()) {
                        int res = 0;
                        try {
                            JSONObject json = new JSONObject(tcpResult.getContent());
                            res = json.optInt("res");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (res == 1) {
                            if (!TextUtils.isEmpty(sdata.show_key)) {
                                SHOW_DB_THREAD.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowPublishData spd = new ShowPublishData();
                                        spd.key = sdata.show_key;
                                        new ShowPublishDBImpl(context).delete(spd);
                                    }
                                });
                            }
                            doResult(onRequestListener, true, "删除成功");
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    deleteShowData(sdata.show_id, sdata.show_key);
                                    showDelete(sdata.show_id, sdata.show_key);
                                }
                            });
                        } else {
                            doResult(onRequestListener, false, "删除失败");
                        }
                    } else {
                        doResult(onRequestListener, false, tcpResult.getContent());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点赞或取消点赞操作
     *
     * @param con           Context
     * @param sdata         展示内容引用
     * @param onRequestListener 监听
     */
    public static boolean requestAmazed(final Context con, ShowDataReference sdata, final onRequestListener onRequestListener) {
        if (sdata != null) {
            final ShowData data = sdata.getShowData();
            if (data != null && data.show_id != 0) {
                boolean zan;
                synchronized (zanOperateSet) {
                    zan = zanOperateSet.contains(data.show_id);
                }
                if (!zan) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("show_id", data.show_id);
                        jsonObject.put("uid", BaseData.getInstance(con).uid);
                        synchronized (zanOperateSet) {
                            zanOperateSet.add(data.show_id);
                        }
                        HostImpl.getHostInterface(con).startTcp(MainCommond.MDM_CENTURY_SHOW, data.is_amazed == 0 ? Sub_show.AMAZING_ADD : Sub_show.MAZING_DEL, jsonObject.toString(), Long.valueOf(data.show_id), new onTcpListener() {
                            @Override
                            public void onResult(final Context context, TcpResult tcpResult) {
                                final long show_id = (Long) tcpResult.getExtend();
                                final boolean amaze = tcpResult.getSubcommond() == Sub_show.AMAZING_ADD;
                                synchronized (zanOperateSet) {
                                    zanOperateSet.remove(show_id);
                                }
                                if (tcpResult.isSuccessed()) {
                                    int res = 0;
                                    try {
                                        JSONObject json = new JSONObject(tcpResult.getContent());
                                        res = json.optInt("res");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (res == 1) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (showArray != null) {
                                                    final ShowData showData = showArray.get(show_id, null);
                                                    if (showData != null) {
                                                        // Only a showArray entry is updated; unlike is
                                                        // floored at 0, so amazing_times 0 becomes -1 and is
                                                        // reset to 0.
                                                        if (amaze) {
                                                            showData.is_amazed = 1;
                                                            showData.amazing_times++;
                                                        } else {
                                                            showData.is_amazed = 0;
                                                            showData.amazing_times--;
                                                            if (showData.amazing_times < 0)
                                                                showData.amazing_times = 0;
                                                        }
                                                        SHOW_DB_THREAD.execute(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                new ShowDataDBImpl(context).update(showData, new String[]{"is_amazed", "amazing_times"});
                                                            }
                                                        });
                                                        showChange(show_id, null);
                                                    }
                                                }
                                            }
                                        });
                                        doResult(onRequestListener, true, amaze ? "点赞成功" : "取消点赞成功");
                                    } else {
                                        doResult(onRequestListener, false, amaze ? "点赞失败" : "取消点赞失败");
                                    }
                                } else {
                                    doResult(onRequestListener, false, tcpResult.getContent());
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts a view of someone else's show: the user's own shows (data.uid equal to the current
     * uid) are skipped. No listener is involved, and failures are ignored. On res == 1 the
     * showArray entry's watch_times goes up by one and is written to the data table.
     */
    public static void requestAddWatch(Context con, ShowDataReference sdata) {
        if (sdata != null) {
            final ShowData data = sdata.getShowData();
            if (data != null && data.show_id != 0) {
                final long m_uid = BaseData.getInstance(con).uid;
                if (data.uid != m_uid) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("show_id", data.show_id);
                        jsonObject.put("uid", m_uid);
                        HostImpl.getHostInterface(con).startTcp(MainCommond.MDM_CENTURY_SHOW, Sub_show.WATCH_SHOW, jsonObject.toString(), Long.valueOf(data.show_id), new onTcpListener() {
                            @Override
                            public void onResult(final Context context, TcpResult tcpResult) {
                                final long show_id = (Long) tcpResult.getExtend();
                                if (tcpResult.isSuccessed()) {
                                    int res = 0;
                                    try {
                                        JSONObject json = new JSONObject(tcpResult.getContent());
                                        res = json.optInt("res");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (res == 1) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (showArray != null) {
                                                    final ShowData showData = showArray.get(show_id, null);
                                                    if (showData != null) {
                                                        showData.watch_times++;
                                                        SHOW_DB_THREAD.execute(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                new ShowDataDBImpl(context).update(showData, new String[]{"watch_times"});
                                                            }
                                                        });
                                                        showChange(show_id, null);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Fetches one show; the reply is parsed on the main thread. A reply whose show_id is 0 means
     * the show is gone, so the requested id from extend is used to drop its references and notify,
     * and success is still reported with a null reason. Otherwise the fresh ShowData replaces the
     * showArray entry, listeners are told and the row is rewritten.
     */
    public static void requestShowDetail(Context con, final long show_id, final onRequestListener onRequestListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("show_id", show_id);
            jsonObject.put("uid", BaseData.getInstance(con).uid);
            HostImpl.getHostInterface(con).startTcp(MainCommond.MDM_CENTURY_SHOW, Sub_show.GET_SHOW_DETAIL, jsonObject.toString(), Long.valueOf(show_id), new onTcpListener() {
                @Override
                public void onResult(final Context context, TcpResult tcpResult) {
                    final TcpResult t = tcpResult;
                    if (tcpResult.isSuccessed()) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject json = new JSONObject(t.getContent());
                                    final ShowData showData = new ShowData(json);
                                    //展示删除了,删除记录并更新列表
                                    if (showData.show_id == 0) {
                                        long showid = (Long) t.getExtend();
                                        deleteShowData(showid, null);
                                        showDelete(showid, null);
                                        doResult(onRequestListener, true, null);
                                    } else {
                                        if (showArray == null)
                                            showArray = new LongSparseArray<>();
                                        showArray.put(showData.show_id, showData);
                                        showChange(showData.show_id, null);
                                        doResult(onRequestListener, true, null);
                                        SHOW_DB_THREAD.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                new ShowDataDBImpl(context).update(showData, null);
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    doResult(onRequestListener, false, "解析数据出错");
                                }
                            }
                        });
                    } else {
                        doResult(onRequestListener, false, tcpResult.getContent());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null listener; results are always posted to the main thread, so callers
     * get them there even when this is called from a TCP callback.
     */
    private static void doResult(final onRequestListener onRequestListener, final boolean success, final String reason) {
        if (onRequestListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onRequestListener.onResult(success, reason);
                }
            });
        }
    }

    /**
     * Sorts newer upload_time first: 200 against 100 returns -1, so the 200 item comes first. A
     * reference without ShowData compares equal to anything.
     */
    private static final Comparator<ShowDataReference> showDataComparator = new Comparator<ShowDataReference>() {
        @Override
        public int compare(ShowDataReference lhs, ShowDataReference rhs) {
            ShowData sl = lhs.getShowData();
            ShowData sr = rhs.getShowData();
            if (sl != null && sr != null) {
                if (sl.upload_time > sr.upload_time)
                    return -1;
                if (sl.upload_time < sr.upload_time)
                    return 1;
                else
                    return 0;
            } else
                return 0;
        }
    };

    /**
     * Lists with fewer than two items are left as they are.
     */
    public static void sortShowDatas(List<ShowDataReference> list) {
        if (list != null && list.size() >= 2)
            Collections.sort(list, showDataComparator);
    }

    /**
     * Receives the broadcasts above; an event with show_id 0 and a key concerns an unpublished
     * local show, and one with an id and a null key concerns a server show.
     */
    public interface onShowChangeListener {

        void showAll();

        void showFuncChange(int func_id);

        void showChange(long show_id, String key);

        void showDelete(long show_id, String key);

    }
}
