package com.support.db.dbdata.group;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.support.bean.BaseData;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheChange;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.DBThread;
import com.support.db.dbdata.chat.ClassAlbumChat;
import com.support.db.dbdata.chat.ClassAlbumChatDBImpl;
import com.support.db.dbdata.group.base.BaseClass;
import com.support.db.dbdata.group.base.BaseClassDBImpl;
import com.support.db.dbdata.group.circle.CircleData;
import com.support.db.dbdata.group.circle.CircleDataDBImpl;
import com.support.db.dbdata.group.class_.ClassData;
import com.support.db.dbdata.group.class_.ClassDataDBImpl;
import com.support.db.dbdata.group.group.GroupData;
import com.support.db.dbdata.group.group.GroupDataDBImpl;
import com.support.impl.HostImpl;
import com.support.net.commond.MainCommond;
import com.support.net.commond.Sub_contact_new;
import com.support.inf.onRequestListener;

import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's classes (22/6), family circles (22/7) and groups (22/25): each request replaces the
 * stored list (database and DBCache), loads the members (stored ones, then the server's changes since
 * each room's synced version: 22/22, 22/34) and tells the listener on the main thread. The screens
 * hear of the new list as DBCacheImpl tells of a removed room: change 2 classes, 3 circles, 4 groups
 * (5, 6 and 7 are their members, which MemberImpl reports).
 */
public class groupImpl {

    public static void requestClasses(Context context, onRequestListener listener) {
        request(context, Sub_contact_new.GET_CLASSES, listener);
    }

    public static void requestCircles(Context context, onRequestListener listener) {
        request(context, Sub_contact_new.GET_CIRCLES, listener);
    }

    public static void requestGroups(Context context, onRequestListener listener) {
        request(context, Sub_contact_new.GET_GROUPS, listener);
    }

    private static void request(Context context, final int subcommand, final onRequestListener listener) {
        final Context appContext = context.getApplicationContext();
        final long uid = BaseData.getInstance(appContext).uid;
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HostImpl.getHostInterface(appContext).startTcp(MainCommond.MDM_CONTACTS, subcommand, json.toString(), new onTcpListener() {
            @Override
            public void onResult(Context c, final TcpResult tcpResult) {
                if (!tcpResult.isSuccessed()) {
                    result(listener, false, tcpResult.getContent());
                    return;
                }
                DBThread.SEXEC.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject reply = new JSONObject(tcpResult.getContent());
                            if (reply.optInt("res") <= 0) {
                                result(listener, false, reply.optString("reason"));
                                return;
                            }
                            store(appContext, uid, subcommand, reply.optJSONArray("list"));
                            result(listener, true, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            result(listener, false, "数据解析异常");
                        }
                    }
                });
            }
        });
    }

    private static void store(Context context, long uid, int subcommand, JSONArray list) throws Exception {
        List<BaseClass> bases = new ArrayList<BaseClass>();
        final SparseArray<BaseClass> baseArray = new SparseArray<BaseClass>();
        List<ClassData> classes = new ArrayList<ClassData>();
        List<CircleData> circles = new ArrayList<CircleData>();
        List<GroupData> groups = new ArrayList<GroupData>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            BaseClass base = new BaseClass(item);
            bases.add(base);
            baseArray.put(base.class_id, base);
            if (subcommand == Sub_contact_new.GET_CLASSES) {
                classes.add(new ClassData(item));
            } else if (subcommand == Sub_contact_new.GET_CIRCLES) {
                circles.add(new CircleData(item));
            } else {
                groups.add(new GroupData(item));
            }
        }
        new BaseClassDBImpl(context).replace(bases);
        // Members are fetched for the rooms whose version moved on since their last sync (never synced = 0).
        SparseArray<Long> synced = subcommand == Sub_contact_new.GET_CLASSES ? new ClassDataDBImpl(context, uid).getVersions()
                : subcommand == Sub_contact_new.GET_CIRCLES ? new CircleDataDBImpl(context, uid).getVersions() : new GroupDataDBImpl(context, uid).getVersions();
        List<MemberImpl.ClassMemeberOption> options = new ArrayList<MemberImpl.ClassMemeberOption>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            long oldversion = synced.get(item.optInt("class_id"), 0L);
            long version = item.optLong("version");
            if (oldversion == 0 || version > oldversion) {
                options.add(new MemberImpl.ClassMemeberOption(item.optInt("class_id"), oldversion, version));
            }
        }
        final SparseArray<ClassData> classArray = new SparseArray<ClassData>();
        final SparseArray<CircleData> circleArray = new SparseArray<CircleData>();
        final SparseArray<GroupData> groupArray = new SparseArray<GroupData>();
        if (subcommand == Sub_contact_new.GET_CLASSES) {
            new ClassDataDBImpl(context, uid).truncateAndInsert(classes);
            for (ClassData d : classes) {
                classArray.put(d.class_id, d);
            }
            MemberImpl.initClassMember(context, uid, classes);
            MemberImpl.requestMembers(context, uid, options, 0);
        } else if (subcommand == Sub_contact_new.GET_CIRCLES) {
            new CircleDataDBImpl(context, uid).truncateAndInsert(circles);
            for (CircleData d : circles) {
                circleArray.put(d.class_id, d);
            }
            MemberImpl.initCircleMember(context, uid, circles);
            MemberImpl.requestMembers(context, uid, options, 1);
        } else {
            new GroupDataDBImpl(context, uid).truncateAndInsert(groups);
            for (GroupData d : groups) {
                groupArray.put(d.class_id, d);
            }
            MemberImpl.initGroupMember(context, uid, groups);
            MemberImpl.requestMembers(context, uid, options, 2);
        }
        // the classes' album news flags kept in the user's database, for the chats and class screens
        final SparseIntArray albumFlags = new SparseIntArray();
        for (ClassAlbumChat flag : new ClassAlbumChatDBImpl(context, uid).find()) {
            albumFlags.put(flag.class_id, flag.notifyType);
        }
        final int type = subcommand;
        final boolean noMembersToFetch = options.isEmpty();
        final Context appContext = context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (DBCache.albumNotifyType == null) {
                    DBCache.albumNotifyType = albumFlags;
                }
                if (DBCache.classInfoNotifyType == null) {
                    DBCache.classInfoNotifyType = new SparseIntArray();
                }
                // with nothing to fetch the kind is loaded now (MemberImpl reports it otherwise)
                if (noMembersToFetch) {
                    DBCacheImpl.InitStateChange(appContext, type == Sub_contact_new.GET_CLASSES ? 2 : type == Sub_contact_new.GET_CIRCLES ? 4 : 8, 2);
                }
                if (DBCache.classArray == null) {
                    DBCache.classArray = new SparseArray<BaseClass>();
                }
                if (type == Sub_contact_new.GET_CLASSES) {
                    dropRemoved(DBCache.classUserArray, baseArray);
                    dropRemoved(DBCache.classStudentArray, baseArray);
                } else {
                    dropRemoved(type == Sub_contact_new.GET_CIRCLES ? DBCache.circleUserArray : DBCache.groupUserArray, baseArray);
                }
                for (int i = 0; i < baseArray.size(); i++) {
                    DBCache.classArray.put(baseArray.keyAt(i), baseArray.valueAt(i));
                }
                if (type == Sub_contact_new.GET_CLASSES) {
                    // the classes the user is a student of (class_type 3) are kept apart, where the
                    // student getters of DBCacheImpl read them
                    SparseArray<ClassData> studentArray = new SparseArray<ClassData>();
                    for (int i = classArray.size() - 1; i >= 0; i--) {
                        BaseClass base = baseArray.get(classArray.keyAt(i));
                        if (base != null && base.class_type == BaseClass.BASE_TYPE_STUDENT) {
                            studentArray.put(classArray.keyAt(i), classArray.valueAt(i));
                            classArray.removeAt(i);
                        }
                    }
                    DBCache.classStudentArray = studentArray;
                    DBCache.classUserArray = classArray;
                    DBCacheChange.dataChange(2);
                } else if (type == Sub_contact_new.GET_CIRCLES) {
                    DBCache.circleUserArray = circleArray;
                    DBCacheChange.dataChange(3);
                } else {
                    DBCache.groupUserArray = groupArray;
                    DBCacheChange.dataChange(4);
                }
            }
        });
    }

    private static void dropRemoved(SparseArray<?> old, SparseArray<BaseClass> kept) {
        for (int i = 0; old != null && i < old.size(); i++) {
            if (kept.get(old.keyAt(i)) == null) {
                DBCache.classArray.remove(old.keyAt(i));
            }
        }
    }

    private static void result(final onRequestListener listener, final boolean success, final String reason) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(success, reason);
            }
        });
    }
}
