/*
 * Keeps friend relations and person profiles in step across server replies, the local tables
 * behind RelationDBImpl and PersonDBImpl, and the in-memory maps DBCache.relationArray and
 * DBCache.personDataArray. updateFriend sends the local friend version over TCP and gets changes
 * back either inline as JSON or as a zip file. Both forms are streamed into paired RelationData
 * and PersonData objects, which are written to the database on DBThread.SEXEC and then put into
 * the caches; the outcome is reported through initStateChange with type 16 and state 1 for failure
 * or 2 for success. getPersonInfo answers first from the cache, then from the database, then from
 * the server through requestPersonInfo. In this file, every change to the DBCache maps runs inside
 * a Runnable posted to the main looper.
 */
package com.support.db.dbdata.person;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;

import com.support.bean.BaseData;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheChange;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.DBThread;
import com.support.db.dbdata.group.FileTools;
import com.support.impl.HostImpl;
import com.support.net.commond.MainCommond;
import com.support.net.commond.Sub_ClassChat;
import com.support.net.commond.Sub_contact_new;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;
import com.support.util.ZipUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FriendImpl {

    /**
     * Does nothing for a null or empty rList. When pDatas is null, the matching profiles are
     * loaded from the database on the calling thread, so a caller passing null should not be on
     * the main thread. For example, relation uids 5 and 9 give the id list "5,9".
     */
    public static void initRelationData(final Context context, final List<RelationData> rList, final List<PersonData> pDatas) {
        if (rList != null && !rList.isEmpty()) {
            final List<PersonData> personDatas = new ArrayList<>();
            if (pDatas == null) {
                StringBuilder uids = new StringBuilder();
                for (RelationData r : rList) {
                    uids.append(r.uid).append(',');
                }
                // Removes the trailing comma; rList is non-empty here, so at least one comma was
                // appended.
                uids.deleteCharAt(uids.length() - 1);
                PersonDBImpl pImpl = new PersonDBImpl(context);
                List<PersonData> list = pImpl.getPersonDatas(uids);
                if (list != null) {
                    personDatas.addAll(list);
                }
            } else {
                personDatas.addAll(pDatas);
            }
            // The cache writes are posted to the main looper, so the lists are read there after
            // this method has returned.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The maps are created lazily, and put replaces any existing entry with the
                    // same uid.
                    if (DBCache.personDataArray == null) {
                        DBCache.personDataArray = new LongSparseArray<>();
                    }
                    if (personDatas.size()>0){
                        for (PersonData p : personDatas) {
                            DBCache.personDataArray.put(p.uid, p);
                        }
                    }

                    if (DBCache.relationArray == null){
                        DBCache.relationArray = new LongSparseArray<>();
                    }
                    for (RelationData r : rList) {
                        DBCache.relationArray.put(r.uid, r);
                    }
                    // Called only after both maps hold the new entries, so listeners see relations
                    // and profiles together.
                    DBCacheChange.dataChange(8);
                }
            });
        }
    }

    /**
     * 请求更新好友
     *
     * @param con Context
     */
    public static void updateFriend(final Context con) {
        // The work finishes later on other threads, so only the application context is kept.
        final Context mContext=con.getApplicationContext();
        DBThread.SEXEC.execute(new Runnable() {
            @Override
            public void run() {
                // The current user's uid and the locally stored friend version are read on the
                // worker thread and sent with the request.
                final long uid = BaseData.getInstance(mContext).uid;
                final long version = new RelationDBImpl(mContext, uid).getFriendVersion();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uid", uid);
                    jsonObject.put("version", version);
                    HostImpl.getHostInterface(mContext).startTcp(MainCommond.MDM_CONTACTS, Sub_contact_new.GET_FRIENS_CHANGE_DETAIL, jsonObject.toString(), new onTcpListener() {
                        @Override
                        public void onResult(Context context, TcpResult tcpResult) {
                            if (tcpResult.isSuccessed()) {
                                try {
                                    JSONObject jsonObject1 = new JSONObject(tcpResult.getContent());
                                    // A missing trans_type reads as 0. A value of 1 means the
                                    // reply itself holds the changes, 2 means they must be
                                    // downloaded from zip_url, and any other value is reported as
                                    // failure.
                                    int trans_type = jsonObject1.optInt("trans_type", 0);
                                    if (trans_type == 1) {//json结果
                                        parseJsonString(context, uid, tcpResult.getContent());
                                    } else if (trans_type == 2) {//文件
                                        if (!jsonObject1.isNull("zip_url")) {
                                            String url = jsonObject1.optString("zip_url");
                                            // An empty result from downFile is treated as a failed
                                            // download; otherwise result is used as the local path
                                            // of the zip.
                                            String result = FileTools.downFile(url, FileTools.getDownFileName(context, url));
                                            if (TextUtils.isEmpty(result)) {
                                                initStateChange(context,16,1);
                                            } else {
                                                try {
                                                    // The name for the unpacked file comes from "a" +
                                                    // url, so it differs from the zip's own file name.
                                                    // The zip is deleted after unpacking, and the
                                                    // unpacked file is deleted in finally whether or not
                                                    // parsing succeeds.
                                                    String filename = FileTools.getDownFileName(context, "a" + url);
                                                    ZipUtils.unpack(result, filename);
                                                    new File(result).delete();
                                                    File fileFinal = new File(filename);
                                                    try {
                                                        parseJsonFile(context, uid, fileFinal);
                                                    } finally {
                                                        fileFinal.delete();
                                                    }
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    initStateChange(context,16,1);
                                                }
                                            }
                                        } else {
                                            initStateChange(context,16,1);
                                        }
                                    } else {
                                        initStateChange(context,16,1);
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    initStateChange(context,16,1);
                                }
                            } else {
                                initStateChange(context,16,1);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    initStateChange(mContext,16,1);
                }
            }
        });
    }

    /**
     * Streams the reply and looks only for a non-null "changes" array; other keys and null values
     * are skipped. If no such array was found, state 1 is reported here. If it was found,
     * parseArray takes over reporting.
     */
    private static void parseJsonString(final Context mContext, final long uid, String content) throws IOException {
        final JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(content.getBytes()), "UTF-8"));
        reader.beginObject();
        String keyname;
        boolean parsed = false;
        while (reader.hasNext()) {
            keyname = reader.nextName();
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            switch (keyname) {
                case "changes":
                    parseArray(mContext, uid, reader);
                    parsed = true;
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        reader.close();
        if (!parsed) {
            initStateChange(mContext, 16, 1);
        }
    }

    /**
     * The downloaded file must hold a bare top-level array, unlike the inline reply where the
     * array sits under "changes". The reader is closed in finally even when parsing throws.
     */
    private static void parseJsonFile(final Context mContext, final long uid, File file) throws IOException {
        final JsonReader reader = new JsonReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            parseArray(mContext, uid, reader);
        } finally {
            reader.close();
        }
    }


    /**
     * Each array element yields one RelationData and one PersonData at the same list position. The
     * database writes and cache update run later on SEXEC, so the parsing thread returns at once.
     * Because pDatas is non-null, initRelationData skips its own database lookup. An empty array
     * still ends with state 2, while initRelationData does nothing for the empty list.
     */
    private static void parseArray(final Context mContext, final long uid, JsonReader reader) throws IOException {
        final List<RelationData> rList = new ArrayList<>();
        final List<PersonData> pDatas = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            final RelationData r = new RelationData();
            final PersonData p = new PersonData();
            jsonFriend(reader, r, p);
            rList.add(r);
            pDatas.add(p);
        }
        reader.endArray();
        DBThread.SEXEC.execute(new Runnable() {
            @Override
            public void run() {
                new RelationDBImpl(mContext, uid).replace(rList);
                new PersonDBImpl(mContext).replace(pDatas);
                FriendImpl.initRelationData(mContext,rList, pDatas);
                FriendImpl.initStateChange(mContext,16,2);
            }
        });
    }

    /**
     * Fills both objects from one change entry. Keys with null values are skipped, so those fields
     * keep whatever the new objects start with.
     */
    private static void jsonFriend(JsonReader reader, RelationData m, PersonData p) throws IOException {
        reader.beginObject();
        String memberkey;
        while (reader.hasNext()) {
            memberkey = reader.nextName();
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            switch (memberkey) {
                // The changed uid is the link between the relation and the profile, so it is set
                // on both.
                case "uid_changed":
                    long tuid = reader.nextLong();
                    m.uid = tuid;
                    p.uid = tuid;
                    break;
                case "relation_time":
                    // The date text is converted by StringFormatUtil.getDate before it is stored.
                    m.setRelation_time(StringFormatUtil.getDate(reader.nextString()));
                    break;
                case "status":
                    m.status = reader.nextInt();
                    break;
                case "remark":
                    m.remark = reader.nextString();
                    break;
                case "version":
                    m.version = reader.nextLong();
                    break;
                case "message_allowed":
                    m.message_allowed = reader.nextInt();
                    break;
                case "view_allowed":
                    m.view_allowed = reader.nextInt();
                    break;
                case "mode_type":
                    m.mode_type = reader.nextInt();
                    break;
                case "individuality_signature":
                    reader.skipValue();
                    break;
                case "nick_name":
                    p.nick_name = reader.nextString();
                    break;
                case "real_name":
                    p.real_name = reader.nextString();
                    break;
                case "img":
                    p.img = reader.nextString();
                    break;
                case "img_thumbnail":
                    p.img_thumbnail = reader.nextString();
                    break;
                case "tel":
                    p.tel = reader.nextString();
                    break;
                case "tel_published":
                    p.tel_published = reader.nextInt();
                    break;
                // Only change_mode 2 clears the friend flag; every other value, such as 1 or 3,
                // sets it to 1. An entry without change_mode leaves friend untouched.
                case "change_mode":
                    int change_mode = reader.nextInt();
                    if (change_mode == 2) {
                        m.friend = 0;
                    } else {
                        m.friend = 1;
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
    }


    /**
     * Queues a task on DBThread.SEXEC, which in turn posts to the main looper, so
     * DBCacheImpl.InitStateChange always runs on the main thread.
     */
    private static void initStateChange(final Context context, final int type, final int state) {
        DBThread.SEXEC.execute(new Runnable() {
            @Override
            public void run() {
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        DBCacheImpl.InitStateChange(context, type, state);
                    }
                });
            }
        });
    }


    /**
     * Does nothing when listener is null or targetuid is 0. Otherwise the listener can be called
     * up to three times: right away on the caller's thread with the cached relation or null, again
     * if the database has a relation, and once more with the server result or with (null, null) on
     * failure.
     */
    public static void getPersonInfo(Context context, onPersonListener listener, long targetuid) {
        if (listener != null && targetuid != 0) {
            RelationData rEx = null;
            if (DBCache.relationArray != null) {
                rEx = DBCache.relationArray.get(targetuid,null);
            }
            // Records whether the cache already had the relation; if it did, the database read
            // below is skipped.
            final  boolean back = rEx != null;
            listener.result(rEx, null);
            final Context mContext=context.getApplicationContext();
            DBThread.SEXEC.execute(new Runnable() {
                @Override
                public void run() {
                    if (!back) {
                        // Relations are read from the current user's own database, keyed by the
                        // target uid.
                        final RelationData r = new RelationDBImpl(mContext, BaseData.getInstance(mContext).uid).get(targetuid);
                        final PersonData p = new PersonDBImpl(mContext).get(targetuid);
                        if (r != null || p != null) {
                            new Handler(mContext.getMainLooper()).post(new Runnable() {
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
                                        // The listener is called again only when a relation row
                                        // exists; a profile found on its own is cached without a
                                        // callback.
                                        listener.result(r, null);
                                        DBCacheChange.dataChange(8, 0, r.uid);
                                    }
                                }
                            });
                        }
                    }

                    // The server request is made in every case, so cached or stored data is always
                    // refreshed.
                    requestPersonInfo(mContext, listener, targetuid);
                }
            });
        }
    }

    /**
     * Sends the current user's uid as uid_from and the target as uid_to. A successful reply is
     * parsed on SEXEC. Missing rows are created, fields are overwritten from the reply, and both
     * rows are saved before the caches are updated on the main thread. Any error, or an
     * unsuccessful reply, ends in resultFail.
     */
    public static void requestPersonInfo(final Context context, final onPersonListener listener, final long targetuid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid_from", BaseData.getInstance(context).uid);
            jsonObject.put("uid_to", targetuid);
            HostImpl.getHostInterface(context).startTcp(MainCommond.MDM_CLASSCHAT_MSG, Sub_ClassChat.GET_PERSON_INFO_V3, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(final Context mContext, final TcpResult tcpResult) {
                    if (tcpResult.isSuccessed()) {
                        DBThread.SEXEC.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject myobject = new JSONObject(tcpResult.getContent());
                                    RelationDBImpl relationDBImpl = new RelationDBImpl(mContext, BaseData.getInstance(mContext).uid);
                                    PersonDBImpl personDBImpl = new PersonDBImpl(mContext);
                                    // The uid is taken from the reply, not from targetuid; optLong
                                    // gives 0 when the key is missing.
                                    long tempuid = myobject.optLong("uid");
                                    RelationData r = relationDBImpl.get(tempuid);
                                    if (r == null) {
                                        r = new RelationData();
                                        r.uid = tempuid;
                                    }

                                    PersonData p = personDBImpl.get(tempuid);
                                    if (p == null) {
                                        p = new PersonData();
                                        p.uid = tempuid;
                                    }
                                    // PersonEx is built from the whole reply and passed to the
                                    // listener, but it is not stored in the database or the
                                    // caches.
                                    final PersonEx personExtend = new PersonEx(myobject);
                                    // true gives 1; a missing key or false gives 0. A missing
                                    // status becomes 0 as well.
                                    r.friend = myobject.optBoolean("is_friend", false)?1:0;
                                    r.status = myobject.optInt("status");

                                    // isNull is also true for a missing key, so any text field
                                    // absent from the reply is cleared to null rather than kept
                                    // from the stored row.
                                    if (!myobject.isNull("remark_friend")) {
                                        r.remark = myobject.optString("remark_friend");
                                    } else {
                                        r.remark = null;
                                    }
                                    if (!myobject.isNull("nick_name")) {
                                        p.nick_name = myobject.optString("nick_name");
                                    } else {
                                        p.nick_name = null;
                                    }
                                    if (!myobject.isNull("real_name")) {
                                        p.real_name = myobject.optString("real_name");
                                    } else {
                                        p.real_name = null;
                                    }
                                    if (!myobject.isNull("img")) {
                                        p.img = myobject.optString("img");
                                    } else {
                                        p.img = null;
                                    }
                                    if (!myobject.isNull("img_thumbnail")) {
                                        p.img_thumbnail = myobject.optString("img_thumbnail");
                                    } else {
                                        p.img_thumbnail = null;
                                    }
                                    if (!myobject.isNull("tel")) {
                                        p.tel = myobject.optString("tel");
                                    } else {
                                        p.tel = null;
                                    }
                                    // A missing tel_published becomes 0.
                                    p.tel_published = myobject.optInt("tel_published");

                                    relationDBImpl.replace(r);
                                    personDBImpl.replace(p);

                                    // The cache receives a separate RelationData built from r, and
                                    // p is captured through a final variable for the main-thread
                                    // Runnable.
                                    final RelationData rEx = new RelationData(r);
                                    final PersonData pD = p;
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (DBCache.personDataArray==null){
                                                DBCache.personDataArray = new LongSparseArray<>();
                                            }
                                            DBCache.personDataArray.put(pD.uid, pD);
                                            if (DBCache.relationArray==null){
                                                DBCache.relationArray = new LongSparseArray<>();
                                            }
                                            // If the uid is already cached, rd.copy(rEx) is
                                            // applied to that cached object and the same object
                                            // goes to the listener. Code holding a reference to it
                                            // therefore keeps the same instance; otherwise the new
                                            // object is put into the map.
                                            RelationData rd = DBCache.relationArray.get(rEx.uid, null);
                                            if (rd == null) {
                                                DBCache.relationArray.put(rEx.uid, rEx);
                                                if (listener != null) {
                                                    listener.result(rEx, personExtend);
                                                }
                                            } else {
                                                rd.copy(rEx);
                                                if (listener != null) {
                                                    listener.result(rd, personExtend);
                                                }
                                            }

                                            // Posted only after both maps have been updated, with
                                            // the uid of the changed relation.
                                            DBCacheChange.dataChange(8, 0, rEx.uid);
                                        }
                                    });
                                } catch (Exception e1) {
                                    resultFail(listener);
                                }
                            }
                        });
                    } else {
                        resultFail(listener);
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
            resultFail(listener);
        }
    }

    /**
     * Delivers (null, null) on the main thread. A null listener gets nothing.
     */
    private static void resultFail(final onPersonListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.result(null, null);
                }
            });
        }
    }

}
