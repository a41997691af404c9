/*
 * Keeps one shared set of advert pages per school and caches their images on disk. The set
 * survives restarts because the whole manager is written with Java serialization to a snapshot
 * file in the advert cache directory. getInstance and init restore that snapshot. updateData first
 * shows the cached list for a school, then asks the server over TcpClient and replaces that
 * school's list. Images go through ImageLoader and are written as files whose names come from
 * their URLs. Each snapshot write first deletes cache entries that no stored page still uses.
 * Finished downloads and updateData notify the EduHandler with MSG_FOR_GET_HOME_ADVERT_PAGE.
 */
package garneRio.EduYunClient.ui.home.AdvertPage;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.support.bean.BaseData;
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

import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.commond.Sub_Logon;
import garneRio.EduYunClient.net.handler.EduHandler;
import garneRio.EduYunClient.net.handler.IMessageDefine;

public class AdvertPageManager implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Name of the snapshot file inside the advert cache directory; clearCache never deletes it.
     */
    private static final String ADVERT_INFO = "advert.bat";
    /**
     * The single shared instance; init, updateData and saveImage all create or replace it, and
     * every static method works on it rather than on a passed object.
     */
    private static AdvertPageManager mInstance = null;
    /**
     * List for the school most recently given to updateData; it is the same list object stored
     * under that school in schoolAdvertPagr.
     */
    public List<AdvertPage> advertPages;
    /**
     * URLs of image downloads in progress, so saveImage does not start the same URL twice; entries
     * leave on completion, failure or cancel.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Pages keyed by school id; a fresh instance has null here until the first successful server
     * reply in updateData.
     */
    public Map<Integer, List<AdvertPage>> schoolAdvertPagr;

    private AdvertPageManager() {

    }

    /**
     * Restores mInstance from the snapshot, drops pages with an empty pic and starts downloads for
     * pages whose image file is missing.
     */
    private static void init(Context mContext, EduHandler mHandler) {
        File file = new File(LocalCacheUtil.getAdvertPath(mContext) + File.separator + ADVERT_INFO);
        if (file.exists()) {
            FileInputStream fi = null;
            try {
                fi = new FileInputStream(file);
                ObjectInputStream si = new ObjectInputStream(fi);
                mInstance = (AdvertPageManager) si.readObject();
                si.close();
                // The in-flight list is serialized too, so it is reset here; otherwise stored URLs
                // would make saveImage skip their downloads.
                mInstance.mList = new ArrayList<>();
                Set<Integer> key = mInstance.schoolAdvertPagr.keySet();
                Iterator<Integer> it = key.iterator();
                while (it.hasNext()) {
                    Integer i = it.next();
                    List<AdvertPageManager.AdvertPage> advertPages = mInstance.schoolAdvertPagr.get(i);
                    for (int j = 0; advertPages != null && j < advertPages.size(); j++) {
                        if (TextUtils.isEmpty(advertPages.get(j).pic)) {
                            // Removing shifts the next page into index j, so j is stepped back;
                            // for pages [a, "", c], after removing "" at j=1 the loop looks at c
                            // next instead of skipping it.
                            advertPages.remove(j--);
                            continue;
                        } else if (!advertPages.get(j).isLocalPathExists(mContext)) {
                            saveImage(mContext, j, advertPages.get(j).pic, mHandler);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including a snapshot whose map is null, leaves mInstance null so
                // getInstance falls back to an empty instance.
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
     * The file is read only while mInstance is null; after that the same object is returned and
     * the arguments are ignored. A new empty instance has null advertPages and schoolAdvertPagr.
     */
    public static AdvertPageManager getInstance(Context mContext, EduHandler mHandler) {
        if (mInstance == null) {
            init(mContext, mHandler);
            if (mInstance == null) {
                mInstance = new AdvertPageManager();
            }
        }
        return mInstance;
    }

    /**
     * 清除广告图缓存
     *
     * @param mContext
     */
    public void clearCache(Context mContext) {
        // Scans only the top-level entries of the advert directory and keeps an entry only if it
        // is the snapshot or belongs to a stored page whose image file exists. It reads mInstance
        // and needs its map to be non-null, which holds when setLocalAdverInfo calls it after
        // updateData fills the map.
        File file = new File(LocalCacheUtil.getAdvertPath(mContext));
        if (file.exists()) {
            File[] filelist = file.listFiles();
            for (int i = 0; filelist != null && i < filelist.length; i++) {
                File file_temp = filelist[i];
                if (file_temp != null) {
                    if (file_temp.isDirectory()) {
                        boolean isVaild = false;
                        Set<Integer> key = mInstance.schoolAdvertPagr.keySet();
                        Iterator<Integer> it = key.iterator();
                        while (it.hasNext()) {
                            Integer schoolId = it.next();
                            List<AdvertPage> advertPages = mInstance.schoolAdvertPagr.get(schoolId);
                            for (int j = 0; advertPages != null && j < advertPages.size(); j++) {
                                // A directory is kept when some page's local path contains the
                                // directory's path.
                                if (advertPages.get(j).isLocalPathExists(mContext) && advertPages.get(j).getLocalPath(mContext).contains(file_temp.getPath())) {
                                    isVaild = true;
                                    break;
                                }
                            }
                        }
                        if (!isVaild) {
                            LocalCacheUtil.deleteDir(file_temp);
                        }
                    } else {
                        boolean isVaild = false;
                        // The snapshot file is kept even when no page refers to it.
                        if (file_temp.getPath().equals(LocalCacheUtil.getAdvertPath(mContext) + File.separator + ADVERT_INFO)) {
                            isVaild = true;
                        }
                        Set<Integer> key = mInstance.schoolAdvertPagr.keySet();
                        Iterator<Integer> it = key.iterator();
                        while (it.hasNext()) {
                            Integer schoolId = it.next();
                            List<AdvertPage> advertPages = mInstance.schoolAdvertPagr.get(schoolId);
                            for (int j = 0; advertPages != null && j < advertPages.size(); j++) {
                                // A plain file is kept only when its path exactly matches the
                                // local path of a page, of any school, whose image exists.
                                if (advertPages.get(j).isLocalPathExists(mContext) && advertPages.get(j).getLocalPath(mContext).equals(file_temp.getPath())) {
                                    isVaild = true;
                                    break;
                                }
                            }
                        }
                        if (!isVaild) {
                            file_temp.delete();
                        }
                    }
                }
            }
        }

    }

    /**
     * Shows cached pages for school_id at once, then fetches fresh ones from the server; the reply
     * is handled later in the listener.
     */
    public static void updateData(final EduHandler mHandler, final Context mContext, final int school_id) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", BaseData.getInstance(mContext).uid);
            json.put("school_id", school_id);
            json.put("support_not_info", true);
        } catch (JSONException e1) {
            // A failed put is only printed; the request is still sent with whatever fields were
            // added.
            e1.printStackTrace();
        }
        // The cached list is shown before the request; if the school has no entry, advertPages
        // becomes null and the handler is still notified.
        if (mInstance != null && mInstance.schoolAdvertPagr != null) {
            mInstance.advertPages = mInstance.schoolAdvertPagr.get(school_id);
            if (mHandler != null)
                mHandler.sendEmptyMessage(IMessageDefine.MSG_FOR_GET_HOME_ADVERT_PAGE);
        }
        TcpClient mTcpClient1 = new TcpClient(mContext.getApplicationContext(), MainCommand.MDM_LOGIN_MSG, Sub_Logon.ADVERT_PAGE_SCHOOL_ID, json.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                // Replies for another command pair or marked unsuccessful are dropped, leaving the
                // cached data in place.
                if (result == null || result.getMaincommond() != MainCommand.MDM_LOGIN_MSG || result.getSubcommond() != Sub_Logon.ADVERT_PAGE_SCHOOL_ID || !result.isSuccessed())
                    return;
                try {
                    JSONArray ja = new JSONArray(result.getContent());
                    //获取当前学校的广告
                    if (mInstance == null) {
                        // The instance may still be unset when the reply arrives, so it is
                        // restored from the snapshot or created here before use.
                        init(context, mHandler);
                    }
                    if (mInstance == null) {
                        mInstance = new AdvertPageManager();
                    }
                    List<AdvertPage> advertPages = new ArrayList<>();
                    for (int i = 0, length1 = ja.length(); i < length1; i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        AdvertPage item = new AdvertPage();
                        if (!jo.isNull("pic")) {
                            item.pic = jo.optString("pic");
                            if (!jo.isNull("website_url")) {
                                item.website_url = jo.optString("website_url");
                            }
                            item.module = jo.optInt("module");
                            item.original_id = jo.optInt("original_id");
                            item.school_id = jo.optInt("school_id");
                            item.request = jo.optString("request");
                            item.title = jo.optString("title");
                        } else {
                            continue;
                        }
                        advertPages.add(item);
                    }
                    // The new list replaces advertPages whichever school was shown before, then
                    // each page whose file is missing is downloaded.
                    mInstance.advertPages = advertPages;
                    for (int i = 0; i < mInstance.advertPages.size(); i++) {
                        if (!mInstance.advertPages.get(i).isLocalPathExists(context)) {
                            saveImage(context, i, mInstance.advertPages.get(i).pic, mHandler);
                        }
                    }
                    if (mInstance.schoolAdvertPagr == null) {
                        mInstance.schoolAdvertPagr = new HashMap<>();
                    }
                    // The map is updated before the snapshot write, so clearCache keeps existing
                    // files of this school's new pages and deletes files of pages that were
                    // dropped.
                    mInstance.schoolAdvertPagr.put(school_id, mInstance.advertPages);
                    mInstance.setLocalAdverInfo(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        mTcpClient1.start();
    }


    /**
     * Clears unused cache entries, then writes mInstance to the snapshot file; errors are printed
     * and not passed on.
     */
    private void setLocalAdverInfo(Context mContext) {
        FileOutputStream fo = null;
        try {
            clearCache(mContext);
            File file = new File(LocalCacheUtil.getAdvertPath(mContext) + File.separator + ADVERT_INFO);
            if (!file.exists()) {
                // The advert directory may not exist yet on first save, so parent directories are
                // created before the file.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            fo = new FileOutputStream(file);
            ObjectOutputStream so = new ObjectOutputStream(fo);
            // Serializes the whole graph, including the map, advertPages and the in-flight URL
            // list.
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
     * Starts an ImageLoader download for url unless one is already in progress. The num argument
     * is not read.
     */
    public static void saveImage(final Context context, int num, String url, final EduHandler mHandler) {
        if (mInstance == null) {
            mInstance = new AdvertPageManager();
        }
        if (mInstance.mList == null) {
            mInstance.mList = new ArrayList<>();
        }
        // The URL is recorded before loading, so repeated calls during init and updateData start
        // only one download per URL.
        if (!mInstance.mList.contains(url)) {
            mInstance.mList.add(url);
            ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    // Dropping the URL on failure lets a later saveImage call retry it.
                    if (mInstance != null && mInstance.mList != null)
                        mInstance.mList.remove(imageUri);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    // Stepping i back after each removal removes every copy of the URL, not just
                    // the first.
                    for (int i = 0; mInstance != null && mInstance.mList != null && i < mInstance.mList.size(); i++) {
                        if (mInstance.mList.get(i).equals(imageUri)) {
                            mInstance.mList.remove(i--);
                            continue;
                        }
                    }
                    // saveBitmap writes on its own thread, so this handler message can arrive
                    // before the file exists.
                    saveBitmap(context, loadedImage, imageUri);
                    if (mHandler != null)
                        mHandler.sendEmptyMessage(IMessageDefine.MSG_FOR_GET_HOME_ADVERT_PAGE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (mInstance != null && mInstance.mList != null)
                        mInstance.mList.remove(imageUri);
                }
            });
        }

    }

    /**
     * 在后台线程中把图片保存到本地文件
     */
    private static void saveBitmap(final Context context, final Bitmap bitmap, final String imageUri) {
        // Each bitmap gets its own thread so file writing stays off the loader's callback thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String savePath = LocalCacheUtil.getAdvertPath(context) + File.separator;
                // Uses the same naming rule as AdvertPage.getLocalPath, so isLocalPathExists finds
                // the saved file; a URL with no usable name is not saved.
                String fileName = AdvertPage.getLocalPath(context, imageUri);
                if (TextUtils.isEmpty(fileName))
                    return;
                try {
                    File f1 = new File(savePath);
                    if (!f1.exists()) {
                        f1.mkdirs();
                    }
                    // The directory ends up readable and executable by everyone but writable only
                    // by the owner: write access is first removed for all, then given back to the
                    // owner.
                    f1.setReadable(true, false);
                    f1.setExecutable(true, false);
                    f1.setWritable(false, false);
                    f1.setWritable(true, true);
                    // 存储文件名称
                    File f = new File(fileName);
                    // An older file with the same name is deleted first, so the new image replaces
                    // it.
                    if (f.exists()) {
                        f.delete();
                    }
                    FileOutputStream out = new FileOutputStream(f);
                    // The image is always stored as PNG, whatever the format of the source, under
                    // a name with no extension.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * One advert entry as sent by the server; it must stay Serializable because it is stored
     * inside the manager's snapshot.
     */
    public static class AdvertPage implements Serializable {
        private static final long serialVersionUID = 1L;
        public String pic; // 广告地址
        public String website_url; // 广告链接地址
        public int module;
        public int original_id;
        public int school_id;
        public String request;
        public String title;

        /**
         * 得到本地保存的路径，无法得到时返回null
         *
         * @param context
         * @return
         */
        public String getLocalPath(Context context) {
            if (StringFormatUtil.isStringEmpty(pic))
                return null;
            int index = pic.lastIndexOf("/");
            String temp = null;
            if (index >= 0) {
                temp = pic.substring(index + 1);
                if (TextUtils.isEmpty(temp))
                    return null;
                index = temp.lastIndexOf(".");
                if (index > 0) {
                    temp = temp.substring(0, index);
                }

                return LocalCacheUtil.getAdvertPath(context) + File.separator + "AD_" + temp;
            } else {
                return null;
            }
        }

        /**
         * Applies the same rule to a raw URI for the download side; the two versions must keep the
         * same rule or saved images stop matching their pages.
         */
        public static String getLocalPath(Context context, String imageUri) {
            if (StringFormatUtil.isStringEmpty(imageUri))
                return null;

            int index = imageUri.lastIndexOf("/");
            String temp = null;
            if (index >= 0) {
                temp = imageUri.substring(index + 1);
                if (TextUtils.isEmpty(temp))
                    return null;
                index = temp.lastIndexOf(".");
                if (index > 0) {
                    temp = temp.substring(0, index);
                }
                return LocalCacheUtil.getAdvertPath(context) + File.separator + "AD_" + temp;
            } else {
                return null;
            }
        }

        /**
         * 是否存在本地
         */
        public boolean isLocalPathExists(Context context) {
            // A page whose pic yields no path counts as not cached, so init and updateData try to
            // download it.
            String path = getLocalPath(context);
            if (TextUtils.isEmpty(path))
                return false;
            return new File(path).exists();
        }

    }
}
