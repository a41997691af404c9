/*
 * Keeps each identity's module list: it reads a cached copy from a per-user database on a
 * background thread, requests the current configuration over TCP, rewrites the cache with the
 * reply and pushes split lists to registered listeners. It also counts unread home messages per
 * module and stores the counts under an identity key for later lookup. Cached data reaches
 * listeners on the main thread through a main-looper Handler; server data reaches them from the
 * TCP callback. Callers register a listener, then call getLocaleModules, which chains the cache
 * read into the server request.
 */
package garneRio.EduYunClient.ui.module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.widget.ImageView;

import com.support.db.base.DBHelper;
import com.support.db.base.baseDAOImpl;
import com.support.impl.HostImpl;
import com.support.util.FileCacheForImage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.db.DBUtils;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.commond.Sub_Config;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.ui.home.msg.HomePageResult;
import garneRio.EduYunClient.ui.module.bean.ModuleBean;
import garneRio.EduYunClient.ui.module.bean.ModuleBigBean;
import garneRio.EduYunClient.ui.module.bean.ModuleConfigBean;

/**
 * 各身份的首页模块：本地缓存（表 ModuleBean）、服务器模块配置 7/100、模块未读消息数
 */
public class ModuleUtils {

    public interface onHomeModuleChangeListener {
        void onHomeModuleIndexUpdate(IdentityBean identityBean, ModuleConfigBean homeModuleConfig);

        void onHomeTopModuleChange(IdentityBean identityBean, List<ModuleBigBean> homeTopModules);

        void onHomeModuleChange(IdentityBean identityBean, List<ModuleBean> useModules, List<ModuleBean> homeModules,
                                List<ModuleBean> studentModules, List<ModuleBean> otherModules);

        void onHomeModuleMsgChange(IdentityBean identityBean);
    }

    /** 首页消息类型 -> 模块 id（通知、作业、成绩、活动、到校/离校） */
    private static final int[][] MSG_MODULES = {{2, 2}, {3, 11}, {4, 18}, {8, 19}, {26, 3}, {27, 3}};

    private static ModuleUtils sInstance;
    private final Context mContext;
    /**
     * Posts cache results back to the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Iterated through copies below so a listener may unregister while being notified.
     */
    private final List<onHomeModuleChangeListener> mListeners = new ArrayList<>();
    /**
     * Unread counts per key(identity); each fetch replaces the earlier entry for that identity.
     */
    private final Map<String, SparseIntArray> mModuleMsg = new HashMap<>();

    private ModuleUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ModuleUtils getInstance(Context context) {
        // 每个应用（进程）一个
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) sInstance = new ModuleUtils(context);
        return sInstance;
    }

    public void addOnHomeModuleChangeListener(onHomeModuleChangeListener listener) {
        // Duplicates are ignored so each listener is notified once per event.
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeOnHomeModuleChangeListener(onHomeModuleChangeListener listener) {
        mListeners.remove(listener);
    }

    private static String key(IdentityBean identity) {
        // Joins all five identity fields, e.g. uid 5, child 0, school 7, class 9, type 2 give
        // "5_0_7_9_2"; identities with equal fields share counts.
        return identity.uid + "_" + identity.uid_child + "_" + identity.school_id + "_" + identity.class_id + "_" + identity.user_type;
    }

    /**
     * 先把本地缓存的模块交给 listener，再向服务器请求最新模块；loaded 在本地缓存读完后运行
     */
    public void getLocaleModules(final IdentityBean identity, final onHomeModuleChangeListener listener, final Runnable loaded) {
        DBUtils.DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                // Rows are filtered by the identity fields, inside a database file chosen by uid.
                final List<ModuleBean> modules = new ModuleDao(mContext, identity.uid).find(
                        new String[]{"uid_child", "school_id", "class_id", "user_type"},
                        new String[]{String.valueOf(identity.uid_child), String.valueOf(identity.school_id),
                                String.valueOf(identity.class_id), String.valueOf(identity.user_type)});
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty cache skips delivery; this listener then gets data only from
                        // the server reply, which reaches registered listeners only.
                        if (!modules.isEmpty() && listener != null) {
                            deliver(identity, modules, listener);
                        }
                        // loaded runs even when the cache was empty, before the server request is
                        // sent.
                        if (loaded != null) loaded.run();
                        requestModules(identity, null);
                    }
                });
            }
        });
    }

    /**
     * 向服务器请求身份 identity 的模块配置（7/100），存入本地并通知所有监听；done 在回复到达后运行
     */
    public void requestModules(final IdentityBean identity, final Runnable done) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", identity.uid);
            json.put("school_id", identity.school_id);
            json.put("class_id", identity.class_id);
            json.put("uid_child", identity.uid_child);
            json.put("user_type", identity.user_type);
            new TcpClient(mContext, MainCommand.MDM_CONFIG_MSG, Sub_Config.GET_MODULE_CONFIG, json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    // A failed or unparseable reply leaves the cache and listeners untouched, but
                    // done still runs.
                    if (result != null && result.isSuccessed()) {
                        try {
                            parseModules(identity, new JSONObject(result.getContent()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (done != null) done.run();
                }
            }).start();
        } catch (Exception e) {
            // If building the request throws, nothing is sent and done never runs.
            e.printStackTrace();
        }
    }

    private void parseModules(final IdentityBean identity, JSONObject json) {
        final List<ModuleBean> modules = new ArrayList<>();
        JSONArray array = json.optJSONArray("modules");
        // When module_string is absent no id matches, so every module stays off the home page.
        String[] order = json.optString("module_string").split(",");
        for (int i = 0; array != null && i < array.length(); i++) {
            ModuleBean module = new ModuleBean(identity, array.optJSONObject(i));
            // module_index 为首页顺序，不在 module_string 中的模块为 0（不上首页）
            module.module_index = 0;
            for (int j = 0; j < order.length; j++) {
                // The index is the 1-based position in module_string: with "11,2,18" module 2 gets
                // 2; if an id repeats, its last position wins.
                if (order[j].equals(String.valueOf(module.module_id))) module.module_index = j + 1;
            }
            modules.add(module);
        }
        // Top modules are only passed to listeners, never written to the cache.
        List<ModuleBigBean> top = new ArrayList<>();
        JSONArray topArray = json.optJSONArray("top_modules");
        for (int i = 0; topArray != null && i < topArray.length(); i++) {
            JSONObject object = topArray.optJSONObject(i);
            ModuleBigBean bean = new ModuleBigBean();
            bean.module_id = object.optInt("module_id");
            bean.module_name = object.optString("module_name");
            bean.module_url = object.optString("module_url");
            bean.module_icon_url = object.optString("module_icon_url");
            top.add(bean);
        }
        final long uid = identity.uid;
        DBUtils.DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                ModuleDao dao = new ModuleDao(mContext, uid);
                // Old rows for this identity are deleted before inserting, so the cache holds just
                // the latest reply while other identities of the same uid keep their rows.
                dao.execSql("delete from ModuleBean where uid_child = ? and school_id = ? and class_id = ? and user_type = ?",
                        new Object[]{identity.uid_child, identity.school_id, identity.class_id, identity.user_type});
                dao.insert(modules);
            }
        });
        // Listeners are notified at once, without waiting for the database write.
        for (onHomeModuleChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onHomeTopModuleChange(identity, top);
            deliver(identity, modules, listener);
        }
    }

    /**
     * 分出首页模块（按 module_index）与其余模块；学生的其余模块即学生成长模块
     */
    private static void deliver(IdentityBean identity, List<ModuleBean> modules, onHomeModuleChangeListener listener) {
        List<ModuleBean> home = new ArrayList<>();
        List<ModuleBean> other = new ArrayList<>();
        for (ModuleBean module : modules) {
            // Modules with index 0 or less go to the other list.
            if (module.module_index > 0) home.add(module);
            else other.add(module);
        }
        java.util.Collections.sort(home, new java.util.Comparator<ModuleBean>() {
            @Override
            public int compare(ModuleBean a, ModuleBean b) {
                // Ascending module_index, i.e. the order of module_string.
                return a.module_index - b.module_index;
            }
        });
        // Students get the non-home modules as both studentModules and otherModules, the same list
        // object; other identities get an empty studentModules.
        if (identity.isStudent()) listener.onHomeModuleChange(identity, modules, home, other, other);
        else listener.onHomeModuleChange(identity, modules, home, new ArrayList<ModuleBean>(), other);
    }

    /**
     * 按首页未读消息更新各模块的消息数，并通知所有监听
     */
    public void updateModuleMsg(final IdentityBean identity) {
        HomePageResult.getHomePageResults(mContext, 1, identity, new HomePageResult.onHomePageResultsListener() {
            @Override
            public void result(List<HomePageResult> results, String errorMessage) {
                // A failed fetch keeps the earlier counts and notifies no one.
                if (results == null) return;
                SparseIntArray msg = new SparseIntArray();
                for (HomePageResult result : results) {
                    // Only unread items, readstatus 0, are counted.
                    if (result.readstatus != 0) continue;
                    for (int[] m : MSG_MODULES) {
                        // E.g. two unread items of type 26 and one of type 27 give module 3 a
                        // count of 3.
                        if (m[0] == result.message_type_id) msg.put(m[1], msg.get(m[1]) + 1);
                    }
                }
                // The identity's whole map is replaced, so modules with no unread items drop to 0.
                mModuleMsg.put(key(identity), msg);
                for (onHomeModuleChangeListener listener : new ArrayList<>(mListeners)) {
                    listener.onHomeModuleMsgChange(identity);
                }
            }
        });
    }

    /**
     * 模块 id -> 未读消息数（还没有取到时为空）
     */
    public SparseIntArray getIdentityModuleMsg(IdentityBean identity) {
        SparseIntArray msg = mModuleMsg.get(key(identity));
        // Returns a fresh empty array when nothing is stored; writing into it changes nothing
        // stored.
        return msg != null ? msg : new SparseIntArray();
    }

    /**
     * 有图标地址时下载图标，否则用本地默认图标
     */
    public static void setModuleImage(ImageView imageView, ModuleBigBean module, Drawable drawable) {
        if (TextUtils.isEmpty(module.module_icon_url)) {
            imageView.setTag(null);
            imageView.setImageDrawable(drawable);
        } else {
            FileCacheForImage.setImageUrl(imageView, module.module_icon_url, drawable);
        }
    }

    private static class ModuleDao extends baseDAOImpl<ModuleBean> {
        private ModuleDao(Context context, long uid) {
            // One database per uid, named by the host's MD5 of a fixed prefix plus the uid, so
            // each account's modules live in a separate file.
            super(new DBHelper(context, 1, null, HostImpl.getHostInterface(context).MD5("eduyunclient_db_module_" + uid)) {
                @Override
                public Class<?>[] getModelClasses() {
                    return new Class<?>[]{ModuleBean.class};
                }
            });
        }
    }
}
