/*
 * Keeps one shared cache of advert entries, grouped by an integer key and saved to disk with Java
 * serialization, plus downloaded picture files in a local advert folder. On first use, getInstance
 * restores the saved object from advert.bat and queues downloads for pictures missing on disk.
 * updateData first posts the cached list for the key, then asks the server over TCP (commands 25
 * and 63), stores the reply under the key, downloads missing pictures, prunes stray files and
 * rewrites advert.bat. saveImage skips URLs already downloading by tracking them in mList, and
 * each finished image is written as a PNG on a background thread. Every static method reads and
 * replaces the single mInstance.
 */
package garneRio.plugin_live.view.AdvertPage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.support.impl.HostImpl;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.LocalCacheUtil;
import com.support.util.StringFormatUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The whole object, including the map and mList, is written to advert.bat, so changing its
 * serializable fields affects reading files saved earlier; serialVersionUID stays 1.
 */
public class AdvertPageManager implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Name of the serialized state file inside the advert folder; clearCache never deletes it.
     */
    private static final String ADVERT_INFO = "advert.bat";
    /**
     * Shared by all static methods; it stays null until getInstance, the updateData reply or
     * saveImage creates it.
     */
    private static AdvertPageManager mInstance = null;

    /**
     * Maps the uid given to updateData to that key's entries; it is null on a fresh instance until
     * the first successful server reply.
     */
    public Map<Integer, List<AdvertEntity>> schoolAdvertPagr;
    /**
     * The list currently offered to the UI: taken from the map at the start of updateData, then
     * replaced by the parsed server list.
     */
    public List<AdvertEntity> advertPages;

    public static class AdvertEntity implements Serializable {
        private static final long serialVersionUID = 1L;
        public String show_pic;
        public String url;
        public int url_type;
        public String title;
        public long teacher_uid;
        public int course_type;
        public String getLocalPath(Context context) {
            String localPath = null;
            if (!StringFormatUtil.isStringEmpty(show_pic)) {
                int index = show_pic.lastIndexOf("/");
                if (index >= 0) {
                    String name = show_pic.substring(index + 1);
                    if (!TextUtils.isEmpty(name)) {
                        index = name.lastIndexOf(".");
                        if (index > 0)
                            name = name.substring(0, index);
                        localPath = LocalCacheUtil.getLiveAdvertPath(context) + File.separator + "AD_" + name;
                    }
                }
            }
            return localPath;
        }

        /**
         * Same derivation from a bare URL, so saveBitmap writes to exactly the path that
         * isLocalPathExists later checks.
         */
        public static String getLocalPath(Context context,String pic) {
            String localPath = null;
            if (!StringFormatUtil.isStringEmpty(pic)) {
                int index = pic.lastIndexOf("/");
                if (index >= 0) {
                    String name = pic.substring(index + 1);
                    if (!TextUtils.isEmpty(name)) {
                        index = name.lastIndexOf(".");
                        if (index > 0)
                            name = name.substring(0, index);
                        localPath = LocalCacheUtil.getLiveAdvertPath(context) + File.separator + "AD_" + name;
                    }
                }
            }
            return localPath;
        }

        /**
         * True only when a path can be derived and a file exists there.
         */
        public boolean isLocalPathExists(Context context) {
            String path = getLocalPath(context);
            if (!TextUtils.isEmpty(path))
                return new File(path).exists();
            return false;
        }

        /**
         * Filled from the server reply together with the fields above.
         */
        public int teacher_id;
        public int course_id;
    }

    /**
     * URLs whose download has started and not yet ended, so the same picture is not requested
     * twice at once.
     */
    private List<String> mList = new ArrayList<>();

    private AdvertPageManager() {

    }

    /**
     * Any exception while reading or checking, for example a corrupt stream or a null map whose
     * keySet throws, leaves mInstance null so the caller builds an empty manager.
     */
    private static void init(Context context, Handler mHandler) {
        File file = new File(LocalCacheUtil.getLiveAdvertPath(context) + File.separator + ADVERT_INFO);
        if (file.exists()) {
            FileInputStream fi = null;
            try {
                fi = new FileInputStream(file);
                ObjectInputStream si = new ObjectInputStream(fi);
                mInstance = (AdvertPageManager) si.readObject();
                si.close();
                // The deserialized mList holds URLs from the run that saved the file; resetting it
                // lets those pictures be requested again.
                mInstance.mList = new ArrayList<>();
                //检查图片是否存在
                Set<Integer> keys = mInstance.schoolAdvertPagr.keySet();
                Iterator<Integer> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    Integer key = iterator.next();
                    List<AdvertEntity> list = mInstance.schoolAdvertPagr.get(key);
                    // After an entry with no picture is removed, i steps back so the entry that
                    // shifted into its place is not skipped; the shortened list is saved on the
                    // next write.
                    for (int i = 0; list != null && i < list.size(); i++) {
                        if (TextUtils.isEmpty(list.get(i).show_pic)) {
                            list.remove(i);
                            i--;
                            continue;
                        }
                        if (!list.get(i).isLocalPathExists(context)) {
                            // i is passed as the position, which saveImage does not use.
                            saveImage(context, i, list.get(i).show_pic, mHandler);
                        }
                    }
                }

            } catch (Exception e) {
                // Drops a partly restored object so that getInstance starts fresh.
                mInstance = null;
            } finally {
                if (fi != null) {
                    try {
                        fi.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Only the context and handler of the call that finds mInstance null are used to restore from
     * disk; later calls return the same object.
     */
    public static AdvertPageManager getInstance(Context context, Handler mHandler) {
        if (mInstance == null) {
            init(context, mHandler);
            if (mInstance == null) {
                mInstance = new AdvertPageManager();
            }
        }
        return mInstance;
    }

    /**
     * Deletes any file or subfolder of the advert folder that no downloaded entry points at, and
     * keeps advert.bat. It reads mInstance.schoolAdvertPagr, which setLocalAdverInfo calls only
     * after the map is filled.
     */
    public void clearCache(Context context) {
        File file = new File(LocalCacheUtil.getLiveAdvertPath(context));
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                boolean has = false;
                File path = files[i];
                if (path == null)
                    continue;
                // A subfolder survives if any downloaded entry's path contains its path; the break
                // leaves only the current list, but has stays true.
                if (path.isDirectory()) { // 目录
                    Set<Integer> keys = mInstance.schoolAdvertPagr.keySet();
                    Iterator<Integer> iterator = keys.iterator();
                    while (iterator.hasNext()) {
                        Integer key = iterator.next();
                        List<AdvertEntity> list = mInstance.schoolAdvertPagr.get(key);
                        for (int m = 0; list != null && m < list.size(); m++) {
                            if (list.get(m).isLocalPathExists(context)) {
                                if (list.get(m).getLocalPath(context).contains(path.getPath())) {
                                    has = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!has) {
                        LocalCacheUtil.deleteDir(path);
                    }

                } else { // 文件
                    // The state file is never pruned.
                    if (path.getPath().equals(LocalCacheUtil.getLiveAdvertPath(context) + File.separator + ADVERT_INFO))
                        has = true;
                    Set<Integer> keys = mInstance.schoolAdvertPagr.keySet();
                    Iterator<Integer> iterator = keys.iterator();
                    while (iterator.hasNext()) {
                        Integer key = iterator.next();
                        List<AdvertEntity> list = mInstance.schoolAdvertPagr.get(key);
                        for (int m = 0; list != null && m < list.size(); m++) {
                            if (list.get(m).isLocalPathExists(context)) {
                                // A file survives only on an exact match with an entry's local
                                // path, and only entries whose file already exists count.
                                if (list.get(m).getLocalPath(context).equals(path.getPath())) {
                                    has = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!has) {
                        path.delete();
                    }
                }
            }
        }
    }

    /**
     * Sent to the caller's handler when cached entries are ready or a picture finishes
     * downloading.
     */
    public final static int MSG_FOR_GET_LIVE_ADVERT_PAGE = 18808839;

    /**
     * 获取广告图片 学校id
     */
    public static void updateData(final Handler mHandler, final Context context, int course_type, final int uid) {
        // The request body holds only course_type; uid is not sent and only keys the cache.
        JSONObject json = new JSONObject();
        try {
            json.put("course_type", course_type);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The cached list for uid is posted at once, before any network reply; advertPages becomes
        // null if uid has no entry yet.
        if (mInstance != null && mInstance.schoolAdvertPagr != null) {
            mInstance.advertPages = mInstance.schoolAdvertPagr.get(uid);
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_FOR_GET_LIVE_ADVERT_PAGE);
            }
        }

        // context is cast to Activity, so a non-Activity context throws here.
        HostImpl.getHostInterface(context).startTcp((Activity) context, 25, 63, json.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                // Only a successful reply that echoes commands 25 and 63 changes the cache;
                // anything else leaves it untouched.
                if (result != null && result.getMaincommond() == 25 && result.getSubcommond() == 63) {
                    if (result.isSuccessed()) {
                        try {
                            JSONObject jsonObj = new JSONObject(result.getContent());
                            JSONArray jsonArray = jsonObj.optJSONArray("list");

                            // updateData can run before getInstance, so the instance is restored
                            // or created here.
                            if (mInstance == null) {
                                init(context, mHandler);
                            }
                            if (mInstance == null) {
                                mInstance = new AdvertPageManager();
                            }
                            List<AdvertEntity> advertPages = new ArrayList<>();

                            // If the reply has no "list", jsonArray is null and this loop throws;
                            // the catch below then leaves the cache as it was.
                            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                AdvertEntity advertPage = new AdvertEntity();
                                // Entries whose show_pic is absent or JSON null are dropped.
                                if (!json.isNull("show_pic")) {
                                    advertPage.show_pic = json.optString("show_pic");
                                    if (!json.isNull("url ")) {
                                        advertPage.url = json.optString("url ");
                                    }
                                    advertPage.teacher_id = json.optInt("teacher_id");
                                    advertPage.teacher_uid = json.optInt("teacher_uid");
                                    advertPage.course_type = json.optInt("course_type");
                                    advertPage.course_id = json.optInt("course_id");
                                    advertPage.show_pic = json.optString("show_pic");
                                    advertPage.url = json.optString("url");
                                    advertPage.url_type = json.optInt("url_type");
                                    advertPage.title = json.optString("title");
                                    advertPages.add(advertPage);
                                }
                            }
                            // The shared list is replaced by a new one, so references to the old
                            // list keep the old entries.
                            mInstance.advertPages = advertPages;
                            //检查广告图片是否已存在
                            for (int i = 0; i < mInstance.advertPages.size(); i++) {
                                // Downloads only start here and finish later, so the clearCache
                                // run in setLocalAdverInfo sees only pictures already on disk.
                                if (!mInstance.advertPages.get(i).isLocalPathExists(context)) {//广告图片不存在，则重新下载
                                    saveImage(context, i, mInstance.advertPages.get(i).show_pic, mHandler);
                                }
                            }
                            if (mInstance.schoolAdvertPagr == null) {
                                mInstance.schoolAdvertPagr = new HashMap<>();
                            }
                            // Replaces any earlier list for this key; other keys keep their lists.
                            mInstance.schoolAdvertPagr.put(uid, mInstance.advertPages);
                            // Saves the whole instance, including every other key's list.
                            mInstance.setLocalAdverInfo(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    /**
     * Prunes the folder first, then overwrites advert.bat with mInstance; errors are only printed,
     * so the old file may remain.
     */
    private void setLocalAdverInfo(Context context) {
        FileOutputStream fo = null;
        try {
            clearCache(context);

            File file = new File(LocalCacheUtil.getLiveAdvertPath(context) + File.separator + ADVERT_INFO);
            if (!file.exists()) {
                // Creates the advert folder on the first write.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            fo = new FileOutputStream(file);
            ObjectOutputStream so = new ObjectOutputStream(fo);
            so.writeObject(mInstance);
            so.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates the shared instance if needed and returns at once when this URL is already
     * downloading; position is not used.
     */
    public static void saveImage(final Context context, int position, String images, final Handler mHandler) {
        if (mInstance == null) {
            mInstance = new AdvertPageManager();
        }

        if (mInstance.mList == null) {
            mInstance.mList = new ArrayList<>();
        }

        if (!mInstance.mList.contains(images)) {
            mInstance.mList.add(images);
        } else {
            return;
        }

        ImageLoader.getInstance().loadImage(images, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed load drops the URL so that a later call can retry it.
                if (mInstance != null && mInstance.mList != null)
                    mInstance.mList.remove(imageUri);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                // Removes every copy of the URL from the pending list.
                for (int i = 0; mInstance != null && mInstance.mList != null && i < mInstance.mList.size(); i++) {
                    if (mInstance.mList.get(i).equals(imageUri)) {
                        mInstance.mList.remove(i);
                        i--;
                    }
                }

                // The handler message follows the start of the write thread, not its end, so the
                // file may not exist yet when the message arrives.
                saveBitmap(context, loadedImage, imageUri);

                if (mHandler != null)
                    mHandler.sendEmptyMessage(MSG_FOR_GET_LIVE_ADVERT_PAGE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (mInstance != null && mInstance.mList != null)
                    mInstance.mList.remove(imageUri);
            }
        });
    }

    /**
     * 保存bitmap
     */
    private static void saveBitmap(final Context context, final Bitmap bitmap, final String images) {
        // Each call writes on its own new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String savePath = LocalCacheUtil.getLiveAdvertPath(context) + File.separator;
                // A URL that yields no name gives a null path, and nothing is written.
                String path = AdvertEntity.getLocalPath(context, images);
                if (!TextUtils.isEmpty(path)) {
                    try {
                        File dir = new File(savePath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // The folder ends up readable and traversable by all; the two setWritable
                        // calls first clear write access for everyone and then grant it to the
                        // owner only.
                        dir.setReadable(true, false); //使手机可以访问该资源
                        dir.setExecutable(true, false);
                        dir.setWritable(false, false);
                        dir.setWritable(true, true);
                        File file = new File(path); //path是设备上的路径，file是含有path的资源
                        if (file.exists()) {
                            // Any existing file at the path is deleted before the new image is
                            // written.
                            file.delete();
                        }
                        FileOutputStream out = new FileOutputStream(file);
                        // Always stored as PNG whatever the source format; PNG is lossless, so the
                        // quality value 100 has no effect.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
