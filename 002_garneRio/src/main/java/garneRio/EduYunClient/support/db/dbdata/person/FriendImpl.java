/*
 * Keeps the friend relation list and person profiles in sync between the server, the local
 * relation and person tables, and the in-memory DBCache arrays. updateFriend asks the server for
 * the changes since the stored friend version and reads the reply either inline or from a
 * downloaded zip. It hands the parsed array to parseArray, which writes both tables on DB_THREAD
 * and then fills the caches through initRelationData. getPersonInfo answers from the cache first,
 * then from the local tables, then through requestPersonInfo's server call, so one request can
 * call a listener several times. Every cache write is posted to the main looper, and the end of a
 * sync is reported through initStateChange.
 */
package garneRio.EduYunClient.support.db.dbdata.person;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.db.DBUtils;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheChange;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.group.FileTools;
import garneRio.EduYunClient.support.impl.HostImpl;
import com.support.util.StringFormatUtil;
import com.support.util.ZipUtils;

public class FriendImpl {
    //初始化关系缓存
    public static void initRelationData(Context context, final List<RelationData> rList, List<PersonData> list) {
        // Nothing is cached when there are no relations, even if a person list was passed.
        if (rList == null || rList.isEmpty()) {
            return;
        }
        // Both branches fill this list before the runnable is posted. When list is null, the
        // profiles are loaded from the person table for every relation uid.
        final List<PersonData> personDatas = new ArrayList<>();
        if (list == null) {
            // Builds a comma-separated uid list for the person lookup. For example, uids 5 and 9
            // give "5,9" once the trailing comma is removed.
            StringBuilder builder = new StringBuilder();
            for (RelationData data : rList) {
                builder.append(data.uid).append(',');
            }
            builder.deleteCharAt(builder.length() - 1);
            PersonDBImpl impl = new PersonDBImpl(context);
            List<PersonData> list1 = impl.getPersonDatas(builder);
            if (list1 != null) {
                personDatas.addAll(list1);
            }
        } else {
            personDatas.addAll(list);
        }
        // The cache arrays are only written on the main thread, so the update is posted there.
        // This method can itself run on DB_THREAD, because parseArray calls it from there.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The arrays are created lazily, so they can be null until the first update.
                if (DBCache.personDataArray == null) {
                    DBCache.personDataArray = new LongSparseArray<>();
                }
                // Entries are keyed by uid, so a repeated uid keeps the last object put.
                if (personDatas.size() > 0) {
                    for (PersonData data : personDatas) {
                        DBCache.personDataArray.put(data.uid, data);
                    }
                }
                if (DBCache.relationArray == null) {
                    DBCache.relationArray = new LongSparseArray<>();
                }
                for (RelationData data : rList) {
                    DBCache.relationArray.put(data.uid, data);
                }

                // The change event fires only after both arrays are filled, so its listeners see
                // persons and relations together.
                DBCacheChange.dataChange(8);
            }
        });
    }

    /**
     * Starts an incremental friend sync on DB_THREAD and routes the server reply by trans_type.
     * Every failure path reports state 1 through initStateChange, while success is reported later
     * by parseArray with state 2.
     */
    public static void updateFriend(Context context) {
        // The application context is kept because the work continues on other threads after this
        // call returns.
        final Context mContext = context.getApplicationContext();
        DBUtils.DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                final long uid = BaseData.getInstance(mContext).uid;
                RelationDBImpl relationDB = new RelationDBImpl(mContext, uid);
                // The stored version is sent along with the uid so that the server can reply with
                // only the changes made after it.
                final long friend_version = relationDB.getFriendVersion();
                try {
                    JSONObject object = new JSONObject();
                    object.put("uid", uid);
                    object.put("version", friend_version);
                    HostImpl.getHostInterface(mContext).startTcp(22, 2, object.toString(), new onTcpListener() {
                        @Override
                        public void onResult(final Context context, TcpResult tcpResult) {
                            if (tcpResult.isSuccessed()) {
                                try {
                                    JSONObject object = new JSONObject(tcpResult.getContent());
                                    // A trans_type of 1 carries the changes inline under
                                    // "changes", and 2 points to a zip whose unpacked file holds
                                    // the bare array. Any other value, including a missing one
                                    // (default 0), is treated as failure.
                                    int trans_type = object.optInt("trans_type", 0);
                                    if (trans_type == 1) {
                                        parseJsonString(context, uid, tcpResult.getContent());
                                    } else if (trans_type == 2) {
                                        if (!object.isNull("zip_url")) {
                                            String zip_url = object.optString("zip_url");
                                            // An empty path means the download produced no file,
                                            // so the sync ends as failed.
                                            String filePath = FileTools.downFile(context, zip_url, FileTools.getDownFileName(context, zip_url));
                                            if (TextUtils.isEmpty(filePath)) {
                                                initStateChange(context, 16, 1);
                                                return;
                                            }
                                            try {
                                                // The unpack target's name is derived from "a" plus
                                                // the URL, so it differs from the name of the
                                                // downloaded zip.
                                                String unPack = FileTools.getDownFileName(context, "a" + zip_url);
                                                ZipUtils.unpack(filePath, unPack);
                                                // The zip is removed once unpacked, and the unpacked
                                                // file is removed after it has been parsed.
                                                new File(filePath).delete();
                                                File file = new File(unPack);
                                                parseJsonFile(context, uid, file);
                                                file.delete();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                initStateChange(context, 16, 1);
                                            }
                                        } else {
                                            initStateChange(context, 16, 1);
                                        }
                                    } else {
                                        initStateChange(context, 16, 1);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    initStateChange(context, 16, 1);
                                }
                            } else {
                                initStateChange(context, 16, 1);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Errors while building or sending the request are also reported as failure.
                    e.printStackTrace();
                    initStateChange(mContext, 16, 1);
                }
            }
        });
    }

    /**
     * Streams the inline reply with JsonReader and skips every top-level key except "changes",
     * whose array goes to parseArray. If that key is missing or null, parsed stays false and
     * failure is reported.
     */
    private static void parseJsonString(Context context, long uid, String jsonString) throws IOException {
        InputStream inputStream = new ByteArrayInputStream(jsonString.getBytes());
        JsonReader reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
        boolean parsed = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Null values are consumed here so that the next nextName call stays aligned with the
            // stream.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            if ("changes".equals(name)) {
                parsed = true;
                parseArray(context, uid, reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        reader.close();
        if (!parsed) {
            initStateChange(context, 16, 1);
        }
    }

    /**
     * The unpacked file's top level is the changes array itself, with no wrapping object, so
     * parseArray reads it directly.
     */
    private static void parseJsonFile(Context context, long uid, File file) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        parseArray(context, uid, reader);
        reader.close();
    }

    /**
     * Parses every array element into a paired RelationData and PersonData on the calling thread.
     * It then replaces both tables on DB_THREAD, fills the caches from the same lists and reports
     * state 2. An empty array adds nothing to the cache, because initRelationData returns early,
     * but it still reports state 2.
     */
    private static void parseArray(final Context mContext, final long uid, JsonReader reader) throws IOException {
        final List<RelationData> rList = new ArrayList<>();
        final List<PersonData> pDatas = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            RelationData data = new RelationData();
            PersonData data1 = new PersonData();
            // Each element fills both objects, which share the uid read from uid_changed.
            jsonFriend(reader, data, data1);
            rList.add(data);
            pDatas.add(data1);
        }
        reader.endArray();
        DBUtils.DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                RelationDBImpl relationDB = new RelationDBImpl(mContext, uid);
                relationDB.replace(rList);
                PersonDBImpl personDB = new PersonDBImpl(mContext);
                personDB.replace(pDatas);
                // Passing pDatas makes initRelationData skip its own person-table lookup.
                initRelationData(mContext, rList, pDatas);
                initStateChange(mContext, 16, 2);
            }
        });
    }

    /**
     * Copies the fields of one change object into the relation and person records. Null values and
     * unknown keys are skipped, which leaves those fields at their initial values.
     */
    private static void jsonFriend(JsonReader reader, RelationData data, PersonData data1) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            switch (name) {
                case "uid_changed":
                    data.uid = reader.nextLong();
                    // The person record takes the same uid, so both tables key on it.
                    data1.uid = data.uid;
                    break;
                case "change_mode":
                    int friend = reader.nextInt();
                    // A change_mode of 2 sets friend to 0, and every other value sets it to 1. For
                    // example, 2 gives 0, while 1 or 3 gives 1.
                    if (friend == 2) {
                        data.friend = 0;
                    } else {
                        data.friend = 1;
                    }
                    break;
                case "version":
                    data.version = reader.nextLong();
                    break;
                case "relation_time":
                    // The date text is converted by StringFormatUtil.getDate before it is stored.
                    data.setRelation_time(StringFormatUtil.getDate(reader.nextString()));
                    break;
                case "remark":
                    data.remark = reader.nextString();
                    break;
                case "status":
                    data.status = reader.nextInt();
                    break;
                case "message_allowed":
                    data.message_allowed = reader.nextInt();
                    break;
                case "view_allowed":
                    data.view_allowed = reader.nextInt();
                    break;
                case "mode_type":
                    data.mode_type = reader.nextInt();
                    break;
                case "real_name":
                    data1.real_name = reader.nextString();
                    break;
                case "nick_name":
                    data1.nick_name = reader.nextString();
                    break;
                case "img":
                    data1.img = reader.nextString();
                    break;
                case "img_thumbnail":
                    data1.img_thumbnail = reader.nextString();
                    break;
                case "tel":
                    data1.tel = reader.nextString();
                    break;
                case "tel_published":
                    data1.tel_published = reader.nextInt();
                    break;
                // This key is consumed without storing anything.
                case "individuality_signature":
                    reader.skipValue();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
    }

    /**
     * Reports a sync state to DBCacheImpl.InitStateChange, always on the main thread. The call
     * passes through DB_THREAD first and is then posted to the context's main looper.
     */
    private static void initStateChange(final Context context, final int DBFlag, final int state) {
        DBUtils.DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                Handler handler = new Handler(context.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DBCacheImpl.InitStateChange(context, DBFlag, state);
                    }
                });
            }
        });
    }

    //监听器，获取人员信息
    public static void getPersonInfo(final Context context, final onPersonListener listener, final long targetuid) {
        // A null listener or a zero target uid returns without any callback.
        if (listener == null || targetuid == 0) {
            return;
        }
        RelationData data = null;
        if (DBCache.relationArray != null) {
            data = DBCache.relationArray.get(targetuid, null);
        }
        boolean cache = data != null;
        // The listener is called at once with the cached relation, or with null on a cache miss,
        // before any database or network work starts.
        listener.result(data, null);
        final Context mContext = context.getApplicationContext();
        final boolean back = cache;
        DBUtils.DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                // On a miss, the relation and person rows are read on DB_THREAD. The listener is
                // called again only when a relation row exists, while a person row on its own only
                // fills the cache.
                if (!back) {//若缓存中已经找到，则不再本地查找
                    final long uid = BaseData.getInstance(mContext).uid;
                    RelationDBImpl relationDB = new RelationDBImpl(mContext, uid);
                    final RelationData r = relationDB.get(targetuid);
                    PersonDBImpl personDB = new PersonDBImpl(mContext);
                    final PersonData p = personDB.get(targetuid);
                    if (r != null || p != null) {
                        Handler handler = new Handler(mContext.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (p != null) {
                                    if (DBCache.personDataArray == null) {
                                        DBCache.personDataArray = new LongSparseArray<>();
                                    }
                                    DBCache.personDataArray.put(p.uid, p);
                                }
                                if (r != null) {
                                    if (DBCache.relationArray == null) {
                                        DBCache.relationArray = new LongSparseArray<>();
                                    }
                                    DBCache.relationArray.put(r.uid, r);
                                    listener.result(r, null);
                                    // The change event carries the uid that changed.
                                    DBCacheChange.dataChange(8, 0, r.uid);
                                }
                            }
                        });
                    }
                }
                // The server request runs whether or not the cache or the tables had the user. For
                // example, a cache hit gives one immediate call plus one from requestPersonInfo,
                // which passes null, null if the request fails.
                requestPersonInfo(mContext, listener, targetuid);
            }
        });
    }

    /**
     * Asks the server for one user's profile and relation, merges the reply into the stored rows
     * on DB_THREAD, then updates the caches and calls the listener on the main thread. Any failure
     * calls the listener with null, null.
     */
    public static void requestPersonInfo(final Context context, final onPersonListener listener, final long targetUid) {
        try {
            JSONObject object = new JSONObject();
            object.put("uid_from", BaseData.getInstance(context).uid);
            object.put("uid_to", targetUid);
            HostImpl.getHostInterface(context).startTcp(20, 52, object.toString(), new onTcpListener() {
                @Override
                public void onResult(final Context mContext, final TcpResult tcpResult) {
                    if (tcpResult.isSuccessed()) {
                        DBUtils.DB_THREAD.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String content = tcpResult.getContent();
                                    JSONObject object = new JSONObject(content);
                                    // The relation table is opened with the signed-in user's uid,
                                    // since RelationDBImpl takes that uid.
                                    long local_uid = BaseData.getInstance(mContext).uid;
                                    RelationDBImpl relationDBImpl = new RelationDBImpl(mContext, local_uid);
                                    PersonDBImpl personDBImpl = new PersonDBImpl(mContext);
                                    // The stored rows are keyed by the uid in the reply rather
                                    // than by targetUid, and a reply without "uid" gives 0.
                                    long uid_tar = object.optLong("uid");
                                    RelationData rData = relationDBImpl.get(uid_tar);
                                    // Missing rows are created fresh, so the reply can be written
                                    // even for a user with no stored row.
                                    if (rData == null) {
                                        rData = new RelationData();
                                        rData.uid = uid_tar;
                                    }
                                    PersonData storedPerson = personDBImpl.get(uid_tar);
                                    if (storedPerson == null) {
                                        storedPerson = new PersonData();
                                        storedPerson.uid = uid_tar;
                                    }
                                    final PersonData pD = storedPerson;
                                    // An absent is_friend counts as not a friend.
                                    boolean is_friend = object.optBoolean("is_friend", false);
                                    rData.friend = is_friend ? 1 : 0;
                                    rData.status = object.optInt("status");
                                    // A null or missing field clears the stored value instead of
                                    // keeping the old one, because isNull is true in both cases.
                                    if (!object.isNull("remark_friend"))
                                        rData.remark = object.optString("remark_friend");
                                    else
                                        rData.remark = null;

                                    if (!object.isNull("nick_name"))
                                        pD.nick_name = object.optString("nick_name");
                                    else
                                        pD.nick_name = null;
                                    if (!object.isNull("real_name"))
                                        pD.real_name = object.optString("real_name");
                                    else
                                        pD.real_name = null;
                                    if (!object.isNull("img"))
                                        pD.img = object.optString("img");
                                    else
                                        pD.img = null;
                                    if (!object.isNull("img_thumbnail"))
                                        pD.img_thumbnail = object.optString("img_thumbnail");
                                    else
                                        pD.img_thumbnail = null;
                                    if (!object.isNull("tel"))
                                        pD.tel = object.optString("tel");
                                    else
                                        pD.tel = null;
                                    // A missing tel_published becomes 0.
                                    pD.tel_published = object.optInt("tel_published");
                                    relationDBImpl.replace(rData);
                                    personDBImpl.replace(pD);
                                    final RelationData rEx = new RelationData(rData);
                                    // PersonEx is built from the whole reply and is only passed to
                                    // the listener, never cached.
                                    final PersonEx personEx = new PersonEx(object);
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (DBCache.personDataArray == null) {
                                                DBCache.personDataArray = new LongSparseArray<>();
                                            }
                                            DBCache.personDataArray.put(pD.uid, pD);
                                            if (DBCache.relationArray == null) {
                                                DBCache.relationArray = new LongSparseArray<>();
                                            }
                                            RelationData data = DBCache.relationArray.get(rEx.uid, null);
                                            // If the cache already holds a relation for this uid,
                                            // that object is kept and updated through copy, and
                                            // the same object is passed to the listener. Otherwise
                                            // rEx is stored and passed.
                                            if (data == null) {
                                                DBCache.relationArray.put(rEx.uid, rEx);
                                                if (listener != null) {
                                                    listener.result(rEx, personEx);
                                                }
                                            } else {
                                                data.copy(rEx);
                                                if (listener != null) {
                                                    listener.result(data, personEx);
                                                }
                                            }
                                            DBCacheChange.dataChange(8, 0, rEx.uid);
                                        }
                                    });
                                } catch (Exception e) {
                                    resultFail(listener);
                                }
                            }
                        });
                    } else {
                        resultFail(listener);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            resultFail(listener);
        }
    }

    /**
     * Posts the failure callback to the main thread, where successful results also arrive. A null
     * listener gets nothing.
     */
    private static void resultFail(final onPersonListener listener) {
        if (listener != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.result(null, null);
                }
            });
        }
    }
}
