/*
 * Loads advert lists and delivers stored data first, then fresher server data. The home path keeps
 * a map from school id to advert list inside an app-wide cache object. On first use it restores
 * that object from a serialized file on a background thread, and after each successful server
 * reply it writes a snapshot back. The typed path reads rows from the user's database on
 * DBUtils.DB_THREAD, sends a server request and then replaces those rows. Listener callbacks are
 * posted to the main looper; file reads and writes share mLock, and mSaveVersion lets only the
 * newest snapshot reach the file.
 */
package garneRio.EduYunClient.ui.home.advert;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.db.DBUtils;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.commond.Sub_Logon;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.support.inf.OnNetRequestListListener;
import com.support.util.FilePathUtil;
import com.support.util.LocalCacheUtil;

public class AdvertManager implements Serializable {

    /**
     * File name inside the advert cache directory; getFromFile and saveToFile both use this path.
     */
    private static final String ADVERT_INFO = "advert.bat";
    /**
     * These constants are stored in AdverBean.type and are used by AdvertAdapter to route banner
     * taps.
     */
    public final static int ADVERT_HOME = 1;//首页
    public final static int ADVERT_SMALL_CLASS = 3;//小班课

    /**
     * Keyed by school id. HashMap, ArrayList and AdverBean are all Serializable, so the whole map
     * is written to the file as one object.
     */
    private final HashMap<Integer, ArrayList<AdverBean>> schoolAdvertPagr = new HashMap<>();
    /**
     * Static, so a file read and any save thread are mutually exclusive across all manager
     * instances.
     */
    private static final Object mLock = new Object();
    /**
     * Number of the latest snapshot handed to a save thread; changed only on the main thread.
     */
    private static volatile int mSaveVersion;

    private AdvertManager() {
    }

    private AdvertManager(AdvertManager oldManager) {
        // The copy shares the list objects, but a later put on the live map replaces a list rather
        // than changing it. The snapshot therefore stays as it was when copied.
        schoolAdvertPagr.putAll(oldManager.schoolAdvertPagr);
    }

    private static AdvertManager getInstance(Context context) {
        // Returns null both when the app cache is empty and when it holds an object of another
        // class.
        Object cache = EduYunClientApp.getInstance(context).getAppCache(AdvertManager.class);
        if (cache instanceof AdvertManager)
            return (AdvertManager) cache;
        return null;
    }

    public static void getData(Context context, IdentityBean identity, final OnNetRequestListListener<AdverBean> listener) {
        final AdvertManager manager = getInstance(context);
        // The file is read only when no manager is in memory yet, and it is read off the main
        // thread.
        if (manager == null) {
            final Context appContext = context.getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final AdvertManager fmanager;
                    synchronized (mLock) {
                        fmanager = getFromFile(appContext);
                    }
                    if (fmanager == null)
                        return;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the main thread, because a server reply may already
                            // have installed a fresher manager; in that case the file copy is
                            // dropped.
                            if (getInstance(appContext) == null) {
                                EduYunClientApp.getInstance(appContext).setAppCache(fmanager);
                                if (listener != null) {
                                    ArrayList<AdverBean> pages = fmanager.schoolAdvertPagr.get(identity.school_id);
                                    // Nothing is delivered if the restored map has no list for
                                    // this school.
                                    if (pages != null)
                                        listener.onNetRequestList(pages, 0, null);
                                }
                            }
                        }
                    });
                }
            }).start();
        }
        // The server request starts every time, whether or not a cached copy exists, so the
        // listener may be called twice.
        updateData(context, identity, listener);
    }

    public static void updateData(final Context context, final IdentityBean identity, final OnNetRequestListListener<AdverBean> listener) {
        // With no listener, neither the request nor the cache update happens.
        if (listener == null)
            return;
        try {
            JSONObject json = new JSONObject();
            json.put("uid", identity.uid);
            json.put("school_id", identity.school_id);
            json.put("support_not_info", true);
            new TcpClient(context.getApplicationContext(), MainCommand.MDM_LOGIN_MSG, Sub_Logon.ADVERT_PAGE_SCHOOL_ID, json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    // A failed result is ignored: the listener is not called and the cache keeps
                    // its old list.
                    if (result.isSuccessed()) {
                        try {
                            JSONArray jsonArray = new JSONArray(result.getContent());
                            final ArrayList<AdverBean> advertPages = new ArrayList<>();
                            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                // Each entry is tagged as a home advert with school 0; the map key
                                // comes from identity.school_id instead.
                                AdverBean bean = new AdverBean(json);
                                // Entries without a picture are dropped, so the adapter never gets
                                // an imageless banner.
                                if (TextUtils.isEmpty(bean.pic))
                                    continue;
                                advertPages.add(bean);
                            }

                            // The map, the app cache and mSaveVersion are changed only here on the
                            // main thread, which keeps them in step.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    AdvertManager manager = getInstance(context);
                                    if (manager == null) {
                                        manager = new AdvertManager();
                                        EduYunClientApp.getInstance(context).setAppCache(manager);
                                    }
                                    manager.schoolAdvertPagr.put(identity.school_id, advertPages);
                                    listener.onNetRequestList(advertPages, 0, null);
                                    // The save thread serializes this copy rather than the live
                                    // manager that the main thread keeps changing.
                                    final AdvertManager fmanager = new AdvertManager(manager);
                                    // For example, two quick replies get versions 1 and 2. If
                                    // thread 1 takes the lock after version 2 exists, it skips
                                    // writing and thread 2 writes. If thread 1 locks first, it
                                    // writes and thread 2 then overwrites it.
                                    final int version = ++mSaveVersion;
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            synchronized (mLock) {
                                                // Only the latest snapshot is written; a newer one
                                                // is saved by its own thread.
                                                if (version == mSaveVersion)
                                                    fmanager.saveToFile(context);
                                            }
                                        }
                                    }).start();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void updateAdvertBean(final Context context, final int type, final IdentityBean identity, final OnNetRequestListListener<AdverBean> listener) {
        if (listener == null)
            return;
        // The database read is queued on DB_THREAD, while the server request below starts at once,
        // so either result may reach the listener first.
        DBUtils.DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                AdverBeanImpl impl = new AdverBeanImpl(context, identity.uid);
                final List<AdverBean> pages = impl.getAdverBeans(type, identity.school_id);
                // An empty stored list posts nothing, which leaves the listener to wait for the
                // server reply.
                if (pages.isEmpty())
                    return;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onNetRequestList(pages, type, null);
                    }
                });
            }
        });
        requestAdvertBean(context, type, identity, listener);
    }

    /**
     * Sends the type with the request and stores the reply in the user's database instead of the
     * file cache.
     */
    public static void requestAdvertBean(final Context context, final int type, final IdentityBean identity, final OnNetRequestListListener<AdverBean> listener) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", identity.uid);
            json.put("school_id", identity.school_id);
            json.put("support_not_info", true);
            json.put("type", type);
            new TcpClient(context.getApplicationContext(), MainCommand.MDM_LOGIN_MSG, Sub_Logon.ADVERT_PAGE_SCHOOL_ID, json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    if (result.isSuccessed()) {
                        try {
                            JSONArray jsonArray = new JSONArray(result.getContent());
                            final ArrayList<AdverBean> advertPages = new ArrayList<>();
                            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                // The type and school id are stored on each entry so that
                                // getAdverBeans can later find these rows by that pair.
                                AdverBean bean = new AdverBean(type, identity.school_id, json);
                                if (TextUtils.isEmpty(bean.pic))
                                    continue;
                                advertPages.add(bean);
                            }

                            DBUtils.DB_THREAD.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The listener is posted to the main thread before the stored
                                    // rows are replaced, so the caller sees the new list without
                                    // waiting for the database write.
                                    if (listener != null)
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                listener.onNetRequestList(advertPages, type, null);
                                            }
                                        });
                                    AdverBeanImpl impl = new AdverBeanImpl(context, identity.uid);
                                    // Replacing the rows deletes the old list for this type and
                                    // school, so an empty reply clears what was stored.
                                    impl.updateAdverBeans(type, identity.school_id, advertPages);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static AdvertManager getFromFile(Context context) {
        File file = new File(LocalCacheUtil.getAdvertPath(context) + File.separator + ADVERT_INFO);
        // A missing file returns null, so getData simply waits for the server reply.
        if (!file.exists())
            return null;
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            // Any read or cast failure is printed and ends in the null return below.
            return (AdvertManager) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the ObjectInputStream also closes the FileInputStream under it, so fis is
            // closed directly only when ois was never created.
            if (ois != null)
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            else if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return null;
    }

    /**
     * Writes the whole manager, including its school map, with Java serialization to the same path
     * that getFromFile reads. It is called only under mLock.
     */
    private void saveToFile(Context context) {
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        try {
            File f = new File(LocalCacheUtil.getAdvertPath(context) + File.separator + ADVERT_INFO);
            FilePathUtil.makeFile(f);
            fos = new FileOutputStream(f);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(this);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // As in getFromFile, closing oos closes fos too, so fos is closed on its own only if
            // the object stream was never opened.
            if (oos != null)
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            else if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
}
