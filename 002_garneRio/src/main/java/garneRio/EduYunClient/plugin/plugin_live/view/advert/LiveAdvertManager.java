/*
 * Caches advert lists per course type for the signed-in user. It serves the stored list at once
 * and then replaces it with a fresh one from a TCP request. The cache is one process-wide instance
 * that is written whole to a file in the app's private files directory with Java serialization and
 * read back on first use. Its stored uid ties the file to an account, so a read failure or a
 * different uid deletes the file and starts empty.
 */
package garneRio.EduYunClient.plugin.plugin_live.view.advert;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.support.impl.HostImpl;
import garneRio.EduYunClient.support.inf.OnNetRequestListListener;

public class LiveAdvertManager implements Serializable {
    /**
     * The fixed serialVersionUID lets files written earlier deserialize into this class.
     */
    private static final long serialVersionUID = 1L;

    private static final String ADVERT_INFO = "live_advert.bat";
    private long uid;
    /**
     * Maps each course type to the last advert list received for it; a type that was never fetched
     * has no entry.
     */
    private final HashMap<Integer, ArrayList<AdvertEntity>> typeAdvertPagr=new HashMap<Integer, ArrayList<AdvertEntity>>();
    private static LiveAdvertManager mInstance;

    private LiveAdvertManager(long uid){
        this.uid = uid;
    }

    private List<AdvertEntity> getAdverts(int type) {
        return typeAdvertPagr.get(type);
    }

    /**
     * 应用内部存储中的缓存文件路径，无需写权限
     */
    private static String getLiveAdvertPath(Context context) {
        return context.getFilesDir().getPath() + File.separator + ADVERT_INFO;
    }

    /**
     * Reads the current uid first, so that a cache saved under another account is discarded.
     */
    private static void init(Context context) {
        long uid = BaseData.getInstance(context).uid;
        File lastFile = new File(getLiveAdvertPath(context));
        if (!lastFile.exists()) {
            mInstance = new LiveAdvertManager(uid);
            return;
        }
        try (FileInputStream fileInput = new FileInputStream(lastFile);
             ObjectInputStream in = new ObjectInputStream(fileInput)) {
            // Any read or cast failure is caught and treated as having no cache.
            mInstance = (LiveAdvertManager) in.readObject();
        } catch (Exception e) {
            mInstance = null;
        }
        if (mInstance == null || mInstance.uid != uid) {//异常或账号切换都清空所有数据
            clearCache(context);
            mInstance = new LiveAdvertManager(uid);
        }
    }

    /**
     * Loads lazily on the first call; later calls return the same object without reading the file
     * again.
     */
    public static LiveAdvertManager getInstance(Context context) {
        if (mInstance == null) {
            init(context);
        }
        return mInstance;
    }

    private static void clearCache(Context context) {
        File file = new File(getLiveAdvertPath(context));
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * The listener may be called twice: first with the cached list for this type, if one exists,
     * and then with the server list once it arrives. The context must be an Activity because it is
     * cast for startTcp.
     */
    public static void updateData(Context context, int type, OnNetRequestListListener<AdvertEntity> listener) {
        JSONObject content = new JSONObject();
        try {
            content.put("course_type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<AdvertEntity> list = LiveAdvertManager.getInstance(context).getAdverts(type);
        if(list!=null){
            if(listener!=null) listener.onNetRequestList(list,0,null);
        }
        HostImpl.getHostInterface(context).startTcp((Activity) context, 25, 63, content.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                // A failed request returns quietly, so the listener has received only the cached
                // list, if any.
                if (!result.isSuccessed()) {
                    return;
                }
                try {
                    // A reply without a "list" array leaves datas null, so the loop throws; the
                    // catch absorbs this and leaves both the cache and the listener untouched.
                    JSONArray datas = new JSONObject(result.getContent()).optJSONArray("list");
                    ArrayList<AdvertEntity> adverts = new ArrayList<>();
                    for (int count = datas.length(), i = 0; i < count; i++) {
                        JSONObject obj = datas.getJSONObject(i);
                        AdvertEntity ad = new AdvertEntity(obj);
                        adverts.add(ad);

                    }
                    // The result goes into the current singleton, and the whole instance, all
                    // types included, is saved again.
                    mInstance.typeAdvertPagr.put(type,adverts);
                    mInstance.setLocalAdverInfo(context);
                    if(listener!=null) listener.onNetRequestList(adverts,0,null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setLocalAdverInfo(Context context) {//存广告信息
        File lastFile;
        try {
            // Deletes the old file first, then recreates it, with any missing parent folders,
            // before writing the full object.
            LiveAdvertManager.clearCache(context);
            lastFile = new File(getLiveAdvertPath(context));
            if (!lastFile.exists()) {
                lastFile.getParentFile().mkdirs();
                lastFile.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(lastFile);
            ObjectOutputStream out = new ObjectOutputStream(fileOutputStream);
            out.writeObject(mInstance);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializable because entity lists are stored inside the saved manager.
     */
    public static class AdvertEntity implements Serializable{
        private static final long serialVersionUID = 1L;
        public String show_pic;
        public String url;
        public int teacher_id;
        public long teacher_uid;
        public int course_type;
        public int course_id;
        public int url_type;
        public String title;

        private AdvertEntity(JSONObject obj) {
            // Missing keys give the org.json defaults: empty strings and zero numbers.
            show_pic = obj.optString("show_pic");
            url = obj.optString("url ");
            teacher_id = obj.optInt("teacher_id");
            teacher_uid = obj.optLong("teacher_uid");
            course_type = obj.optInt("course_type");
            course_id = obj.optInt("course_id");
            show_pic = obj.optString("show_pic");
            url = obj.optString("url");
            url_type = obj.optInt("url_type");
            title = obj.optString("title");
        }
    }

}
