/*
 * Fetches a user's identity list from the server, stores it in a per-user local database and hands
 * it to a listener; it also saves edits to a stored identity. getUserIdentity sends {"uid": uid}
 * over TCP. On success, a shared single-thread executor parses the JSON array into IdentityBean
 * objects, writes them through truncateAndInsert and then calls the listener. updateIdentityDB
 * queues on the same executor, so all database writes from this class run one at a time, in
 * submission order. When rows are read back, ClassFromCursor maps cursor columns onto IdentityBean
 * fields, using column indexes it caches on the instance.
 */
package garneRio.EduYunClient.account;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.db.base.DBHelper;
import com.support.db.base.baseDAOImpl;
import garneRio.EduYunClient.support.impl.HostImpl;
import garneRio.EduYunClient.support.inf.OnNetRequestListListener;

public class IdentityBeanDB extends baseDAOImpl<IdentityBean> {
    private static final String DB_NAME = "eduyunclient_identity_db_";
    private static final int DB_VERSION = 7;
    private static final Class<?>[] clazz = {IdentityBean.class};
    public static final ExecutorService IDENTITY_SEXEC = Executors.newSingleThreadExecutor();

    /**
     * Column indexes for ClassFromCursor, cached per instance. Here -1 means "not looked up yet",
     * but only school_id is checked for that.
     */
    private int school_id = -1;
    private int class_id = -1;
    private int grade_id = -1;
    private int has_class = -1;
    private int user_type = -1;
    private int uid_child = -1;
    private int school_name = -1;
    private int class_remark = -1;
    private int class_name = -1;
    private int has_course_test = -1;
    private int no_modules = -1;
    private int has_classcheck = -1;
    private int show_version = -1;
    private int show_item_apply = -1;
    private int child_name = -1;
    private int child_img = -1;
    private int school_img = -1;
    /**
     * These three start at 0 rather than -1. That does no harm, because they are only read after
     * the school_id gate has filled every index in the same block.
     */
    private int school_service_status;
    private int booklet_service_status;
    private int service_url;

    /**
     * Each instance opens the database helper for one uid, so callers build a new instance per
     * operation and per user.
     */
    IdentityBeanDB(Context context, long uid) {
        super(new IdentityBeanDBHelper(context, uid));
    }

    @Override
    protected void ClassFromCursor(IdentityBean identity, Cursor cursor) throws IllegalAccessException {
        // Indexes are looked up on the first row only and reused for later rows, so every cursor
        // passed to one instance must have the same column layout.
        if (school_id == -1) {
            school_id = cursor.getColumnIndex("school_id");
            class_id = cursor.getColumnIndex("class_id");
            grade_id = cursor.getColumnIndex("grade_id");
            has_class = cursor.getColumnIndex("has_class");
            user_type = cursor.getColumnIndex("user_type");
            uid_child = cursor.getColumnIndex("uid_child");
            school_name = cursor.getColumnIndex("school_name");
            class_remark = cursor.getColumnIndex("class_remark");
            class_name = cursor.getColumnIndex("class_name");
            has_course_test = cursor.getColumnIndex("has_course_test");
            no_modules = cursor.getColumnIndex("no_modules");
            has_classcheck = cursor.getColumnIndex("has_classcheck");
            show_version = cursor.getColumnIndex("show_version");
            show_item_apply = cursor.getColumnIndex("show_item_apply");
            child_name = cursor.getColumnIndex("child_name");
            child_img = cursor.getColumnIndex("child_img");
            school_img = cursor.getColumnIndex("school_img");
            school_service_status = cursor.getColumnIndex("school_service_status");
            booklet_service_status = cursor.getColumnIndex("booklet_service_status");
            service_url = cursor.getColumnIndex("service_url");
        }
        identity.school_id = cursor.getInt(school_id);
        identity.class_id = cursor.getInt(class_id);
        identity.grade_id = cursor.getInt(grade_id);
        identity.has_class = cursor.getInt(has_class);
        identity.user_type = cursor.getInt(user_type);
        // uid_child is read as a long and no_modules as a string, unlike the neighbouring int
        // flags.
        identity.uid_child = cursor.getLong(uid_child);
        identity.school_name = cursor.getString(school_name);
        identity.class_remark = cursor.getString(class_remark);
        identity.class_name = cursor.getString(class_name);
        identity.has_course_test = cursor.getInt(has_course_test);
        identity.no_modules = cursor.getString(no_modules);
        identity.has_classcheck = cursor.getInt(has_classcheck);
        identity.show_version = cursor.getInt(show_version);
        identity.show_item_apply = cursor.getInt(show_item_apply);
        identity.child_name = cursor.getString(child_name);
        identity.child_img = cursor.getString(child_img);
        identity.school_img = cursor.getString(school_img);
        identity.school_service_status = cursor.getInt(school_service_status);
        identity.booklet_service_status = cursor.getInt(booklet_service_status);
        identity.service_url = cursor.getString(service_url);
    }

    /**
     * Supplies the database version and the single model class, IdentityBean, for the per-user
     * database.
     */
    private static class IdentityBeanDBHelper extends DBHelper {

        private IdentityBeanDBHelper(Context context, long uid) {
            // The database name is the prefix plus uid passed through the host's MD5 method. For
            // example, uid 42 hashes "eduyunclient_identity_db_42", which gives each user a
            // separate file.
            super(context, DB_VERSION, null, HostImpl
                    .getHostInterface(context).MD5(DB_NAME + uid));
        }

        @Override
        public Class<?>[] getModelClasses() {
            return clazz;
        }

    }

    /**
     * 获取用户身份列表
     */
    public static void getUserIdentity(final Context context, final long uid, final OnNetRequestListListener<IdentityBean> listener) {
        // With no listener, nobody could receive the result, so no request is sent at all.
        if (listener == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            HostImpl.getHostInterface(context).startTcp(7,
                    76, json.toString(),
                    new onTcpListener() {
                        @Override
                        public void onResult(Context context, TcpResult result) {
                            // The callback only queues work; parsing and the database write happen
                            // on IDENTITY_SEXEC, and the listener is then called on that
                            // executor's thread.
                            if (result.isSuccessed()) {
                                IDENTITY_SEXEC.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONArray jsonArray = new JSONArray(result.getContent());
                                            List<IdentityBean> identitys = new ArrayList<IdentityBean>();

                                            int len = jsonArray.length();
                                            for (int i = 0; i < len; ++i) {
                                                JSONObject json = jsonArray
                                                        .getJSONObject(i);
                                                identitys.add(new IdentityBean(json));
                                            }
                                            // The database write comes before the listener call,
                                            // so a listener that reads the database sees the new
                                            // list.
                                            new IdentityBeanDB(context, uid).truncateAndInsert(identitys);
                                            listener.onNetRequestList(identitys, 0, null);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            listener.onNetRequestList(null, 0, context.getString(R.string.data_parsing_exception_i));
                                        }
                                    }
                                });
                            } else {
                                // On failure, the server's content is passed through as the error
                                // message, with a null list.
                                listener.onNetRequestList(null, 0, result.getContent());
                            }
                        }
                    });
        } catch (Exception ex) {
            // Reached if building the request JSON or starting the TCP call throws.
            ex.printStackTrace();
            listener.onNetRequestList(null, 0, context.getString(R.string.json_execute_exception_i));
        }
    }

    /**
     * Writes only the columns named in cols, using the database of identity.uid. It runs on the
     * shared executor, so it waits behind any pending identity list write.
     */
    public static void updateIdentityDB(final Context context, final IdentityBean identity, final String[] cols) {
        IDENTITY_SEXEC.execute(new Runnable() {
            @Override
            public void run() {
                new IdentityBeanDB(context, identity.uid).update(identity, cols);
            }
        });
    }

}
