/*
 * Loads and refreshes cached membership for three kinds of collections, keyed by a type code: 0
 * for classes, 1 for circles and 2 for groups. The init methods read members, persons and class
 * children from the local database, then merge them into DBCache's shared sparse arrays on the
 * main looper and signal a data change. requestMembers sends each collection's id and old version
 * over TCP and takes the reply either inline or from a downloaded zip. parseJson streams that
 * reply into update, delete, person and child lists, writes them to the database on DBThread.SEXEC
 * and stores the new versions. It then patches the same DBCache arrays on the main thread and
 * reports init state 2, while every failure path reports 1 instead.
 */
package com.support.db.dbdata.group;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.SparseArray;

import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheChange;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.DBThread;
import com.support.db.dbdata.group.circle.CircleData;
import com.support.db.dbdata.group.circle.CircleDataDBImpl;
import com.support.db.dbdata.group.class_.ClassData;
import com.support.db.dbdata.group.class_.ClassDataDBImpl;
import com.support.db.dbdata.group.group.GroupData;
import com.support.db.dbdata.group.group.GroupDataDBImpl;
import com.support.db.dbdata.person.ChildClassData;
import com.support.db.dbdata.person.ChildClassDataDBImpl;
import com.support.db.dbdata.person.MemberDBImpl;
import com.support.db.dbdata.person.MemberData;
import com.support.db.dbdata.person.PersonDBImpl;
import com.support.db.dbdata.person.PersonData;
import com.support.impl.HostImpl;
import com.support.net.commond.MainCommond;
import com.support.net.commond.Sub_contact_new;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ZipUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群成员列表gruop_member
 */
public class MemberImpl {

    //初始化班级成员列表
    public static void initClassMember(Context context, long uid, List<ClassData> classUserDatas) {
        // A null or empty list does nothing, with no database read and no change notification.
        // Otherwise the ids are joined with commas, so ids 12 and 34 give "12,34", and passed on
        // with type 0, which initClassMemberBase maps to data change 5.
        if (classUserDatas != null && !classUserDatas.isEmpty()) {
            StringBuilder classids = new StringBuilder();
            for (ClassData c : classUserDatas) {
                classids.append(c.class_id).append(',');
            }
            // Removes the trailing comma. This works only because the non-empty check guarantees
            // the loop appended at least one id, so the builder ends in a comma.
            classids.deleteCharAt(classids.length() - 1);
            initClassMemberBase(context, uid, classids, 0);
        }
    }

    //初始化家庭成员列表
    public static void initCircleMember(Context context, long uid, List<CircleData> classUserDatas) {
        // Same steps as the class path but with type 1, which leads to data change 6 once the
        // cache is filled.
        if (classUserDatas != null && !classUserDatas.isEmpty()) {
            StringBuilder classids = new StringBuilder();
            for (CircleData c : classUserDatas) {
                classids.append(c.class_id).append(',');
            }
            classids.deleteCharAt(classids.length() - 1);
            initClassMemberBase(context, uid, classids, 1);
        }
    }

    //初始化群组成员列表
    public static void initGroupMember(Context context, long uid, List<GroupData> classUserDatas) {
        // Same steps again with type 2, which leads to data change 7 once the cache is filled.
        if (classUserDatas != null && !classUserDatas.isEmpty()) {
            StringBuilder classids = new StringBuilder();
            for (GroupData c : classUserDatas) {
                classids.append(c.class_id).append(',');
            }
            classids.deleteCharAt(classids.length() - 1);
            initClassMemberBase(context, uid, classids, 2);
        }
    }

    //初始化班级成员列表
    private static void initClassMemberBase(final Context context, final long uid, final StringBuilder classids, final int type) {
        // Children are loaded first and post their own main-thread cache update, separate from the
        // member post queued below.
        initClassChildren(context, classids);//初始化班级儿童
        if (!TextUtils.isEmpty(classids)) {
            // The database reads run on the calling thread; only the cache writes are deferred to
            // the main looper. Members for all listed ids come back in one list.
            List<MemberData> memberDatas = new MemberDBImpl(context, uid).getMembers(classids);
            // Keyed by class_id, then by member uid; a uid that belongs to several classes appears
            // under each one.
            final SparseArray<LongSparseArray<MemberData>> arrays = new SparseArray<>();//需要更新的班级列表成员
            StringBuilder uids = new StringBuilder();
            if (memberDatas != null && !memberDatas.isEmpty()) {
                for (MemberData r : memberDatas) {
                    // Collects every member uid, duplicates included, into a comma list for the
                    // person lookup, e.g. members 5 and 8 give "5,8".
                    uids.append(r.uid).append(',');
                }
                uids.deleteCharAt(uids.length() - 1);
                LongSparseArray<MemberData> array;
                for (MemberData r : memberDatas) {
                    // Groups members under their class; a later row with the same class_id and uid
                    // overwrites the earlier one.
                    array = arrays.get(r.class_id, null);
                    if (array == null) {
                        array = new LongSparseArray<>();
                        arrays.put(r.class_id, array);
                    }
                    array.put(r.uid, r);
                }
            }
            // Person rows are loaded before posting, so the posted runnable only touches memory.
            final List<PersonData> personDatas = new PersonDBImpl(context).getPersonDatas(uids);
            // Posting to the main looper keeps these DBCache writes on the same thread as the
            // cache updates in parseJson.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Creates the shared member cache the first time any load arrives.
                    if (DBCache.groupMembers == null)
                        DBCache.groupMembers = new SparseArray<>();
                    // Replaces each loaded class's member map wholesale; classes not in this load
                    // keep their existing entries.
                    for (int i = 0; i < arrays.size(); i++) {
                        DBCache.groupMembers.put(arrays.keyAt(i), arrays.valueAt(i));
                    }
                    if (DBCache.personDataArray == null) {
                        DBCache.personDataArray = new LongSparseArray<>();
                    }
                    // Persons are upserted by uid, so a person shared across several classes is
                    // stored once.
                    for (PersonData p : personDatas) {
                        DBCache.personDataArray.put(p.uid, p);
                    }
                    // Type picks the change code: 0 and 3 both report 5, 1 reports 6 and 2 reports
                    // 7; any other type fills the cache without a notification.
                    switch (type) {
                        case 0:
                        case 3:
                            DBCacheChange.dataChange(5);
                            break;
                        case 1:
                            DBCacheChange.dataChange(6);
                            break;
                        case 2:
                            DBCacheChange.dataChange(7);
                            break;
                    }
                }
            });
        }
    }

    //初始化班级儿童(非家庭)
    public static void initClassChildren(final Context context, final StringBuilder classids) {
        // Reads ChildClassData rows for the ids and, only when there are some, merges them into a
        // three-level cache keyed by class_id, then parent uid, then child uid.
        if (!TextUtils.isEmpty(classids)) {
            final List<ChildClassData> list = new ChildClassDataDBImpl(context).get(classids);
            if (list != null && !list.isEmpty()) {
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (DBCache.classChildrenArray == null)
                            DBCache.classChildrenArray = new SparseArray<>();
                        LongSparseArray<LongSparseArray<ChildClassData>> parentChild;
                        LongSparseArray<ChildClassData> array;
                        for (ChildClassData cc : list) {
                            // Creates each missing level on demand. Entries already cached for
                            // other parents or children are kept, and a repeated child uid
                            // overwrites its earlier entry.
                            parentChild = DBCache.classChildrenArray.get(cc.class_id, null);
                            if (parentChild == null) {
                                parentChild = new LongSparseArray<>();
                                DBCache.classChildrenArray.put(cc.class_id, parentChild);
                            }
                            array = parentChild.get(cc.uid_parent, null);
                            if (array == null) {
                                array = new LongSparseArray<>();
                                parentChild.put(cc.uid_parent, array);
                            }
                            array.put(cc.uid_child, cc);
                        }
                    }
                });
            }
        }
    }

    /**
     * 从网络取成员数据
     */
    static void requestMembers(Context mContext, final long uid, final List<ClassMemeberOption> options, final int type) {
        // With null or empty options nothing is sent and no init state is reported.
        if (options != null && !options.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                JSONObject js;
                // Each entry pairs a class_id with its oldversion, e.g.
                // {"classes":[{"class_id":12,"version":3}]}.
                for (ClassMemeberOption op : options) {
                    js = new JSONObject();
                    js.put("class_id", op.class_id);
                    js.put("version", op.oldversion);
                    jsonArray.put(js);
                }
                jsonObject.put("classes", jsonArray);
                // Classes and circles (types 0 and 1) share the class-details subcommand; only
                // type 2 switches to group details.
                int subcommond = Sub_contact_new.CONTACTS_GET_CLASS_DETAILS;
                if (type == 2) {
                    subcommond = Sub_contact_new.CONTACTS_GET_GROUP_DETAILS;
                }
                HostImpl.getHostInterface(mContext).startTcp(MainCommond.MDM_CONTACTS, subcommond, jsonObject.toString(), new onTcpListener() {
                    @Override
                    public void onResult(final Context context, TcpResult tcpResult) {
                        // A non-success result, an unreadable reply or a missing payload all end
                        // in initStateChange with result 1.
                        if (tcpResult.isSuccessed()) {
                            try {
                                JSONObject jsonObject = new JSONObject(tcpResult.getContent());
                                // trans_type 1 means the member data is inline in this content,
                                // which is parsed again as a stream. A value of 2 means it must be
                                // fetched from zip_url. Anything else, including a missing key
                                // that defaults to 0, counts as failure.
                                int trans_type = jsonObject.optInt("trans_type", 0);
                                if (trans_type == 1) {
                                    parseJsonString(context, options, uid, tcpResult.getContent(), type);
                                } else if (trans_type == 2) {
                                    if (!jsonObject.isNull("zip_url")) {
                                        final String url = jsonObject.optString("zip_url");
                                        // The download runs inside the listener callback; an empty
                                        // returned path is treated as a failed download.
                                        String result = FileTools.downFile(url, FileTools.getDownFileName(context, url));
                                        if (TextUtils.isEmpty(result)) {
                                            initStateChange(context, type, 1);
                                        } else {
                                            try {
                                                // Prefixing "a" to the url gives the unpacked output
                                                // a different local name from the downloaded
                                                // archive, so unpacking does not write over its own
                                                // input.
                                                String filename = FileTools.getDownFileName(context, "a" + url);
                                                ZipUtils.unpack(result, filename);
                                                // The archive is removed once unpacked; only the
                                                // extracted JSON is parsed.
                                                new File(result).delete();
                                                File file = new File(filename);
                                                parseJsonFile(context, options, uid, file, type);
                                                file.delete();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                initStateChange(context, type, 1);
                                            }
                                        }
                                    } else {
                                        initStateChange(context, type, 1);
                                    }
                                } else {
                                    initStateChange(context, type, 1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                initStateChange(context, type, 1);
                            }
                        } else {
                            initStateChange(context, type, 1);
                        }
                    }
                });
            } catch (Exception e) {
                // Catches errors raised while building the request or starting the TCP call, and
                // reports failure through the caller's context.
                e.printStackTrace();
                initStateChange(mContext, type, 1);
            }
        }
    }

    private static void parseJsonString(Context mContext, List<ClassMemeberOption> options, long uid, String content, int type) throws IOException {
        // Wraps the inline reply so it goes through the same streaming parser as a downloaded
        // file.
        ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes());
        parseJson(mContext, options, uid, stream, type);
    }

    private static void parseJsonFile(Context mContext, List<ClassMemeberOption> options, long uid, File file, int type) throws IOException {
        // The finally block closes the stream and deletes the file even when parsing throws. The
        // exception still reaches the catch in requestMembers, which then reports failure.
        FileInputStream stream = new FileInputStream(file);
        try {
            parseJson(mContext, options, uid, stream, type);
        } finally {
            stream.close();
            file.delete();
        }
    }

    /**
     * Streams the top-level object and routes keys by type. Classes and circles read
     * grow_up_changes (members) and childs_changes (children), while groups read only
     * group_member_changes. Every other key, null value or unknown type is skipped. Persistence
     * and caching are queued, so this returns before the database or cache has changed.
     */
    private static void parseJson(final Context mContext, final List<ClassMemeberOption> options, final long uid, InputStream stream, final int type) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(stream, "UTF-8"));
        final List<MemberData> updates = new ArrayList<>();
        final List<MemberData> deletes = new ArrayList<>();
        final LongSparseArray<PersonData> pArray = new LongSparseArray<>();
        final List<ChildClassData> classDatas = new ArrayList<>();
        // The set removes duplicate parent uids so each appears once in delParentuids; children
        // under parents 7, 7 and 9 give "7,9".
        Set<Long> delparentuid = new HashSet<>();
        final StringBuilder delParentuids = new StringBuilder();
        reader.beginObject();
        while (reader.hasNext()) {
            String keyName = reader.nextName();

            // A null value for any key is skipped before beginArray is called, so a null list does
            // not throw.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            switch (type) {
                case 0:
                case 1:
                    switch (keyName) {
                        case "grow_up_changes":
                            reader.beginArray();
                            while (reader.hasNext()) {
                                MemberData m = new MemberData();
                                PersonData p = new PersonData();
                                // jsonMember fills the membership row and the person row from one
                                // object and returns change_mode. A value of 2 marks a removal;
                                // any other value, including 0 when it is absent, is an upsert.
                                int change = jsonMember(reader, m, p);
                                // Entries lacking a class_id or uid are dropped entirely, person
                                // data included.
                                if (m.class_id != 0 && m.uid != 0) {
                                    if (change == 2) {
                                        deletes.add(m);
                                    } else {
                                        updates.add(m);
                                    }
                                    // Persons are kept even for removed members, so their profile
                                    // is still refreshed; a later entry for the same uid
                                    // overwrites an earlier one.
                                    pArray.put(p.uid, p);
                                }
                            }
                            reader.endArray();
                            break;
                        case "childs_changes":
                            reader.beginArray();
                            while (reader.hasNext()) {
                                ChildClassData cc = new ChildClassData();
                                jsonChild(reader, cc);
                                // Children lacking a class_id or uid_child are ignored, and their
                                // parent is not added to the parent list.
                                if (cc.class_id != 0 && cc.uid_child != 0) {
                                    if (delparentuid.add(cc.uid_parent)) {
                                        delParentuids.append(cc.uid_parent).append(',');
                                    }
                                    classDatas.add(cc);
                                }
                            }
                            reader.endArray();
                            break;
                        default:
                            reader.skipValue();
                            break;
                    }
                    break;
                case 2:
                    if ("group_member_changes".equals(keyName)) {
                        reader.beginArray();
                        while (reader.hasNext()) {
                            MemberData m = new MemberData();
                            PersonData p = new PersonData();
                            int change = jsonMember(reader, m, p);
                            if (m.class_id != 0 && m.uid != 0) {
                                if (change == 2) {
                                    deletes.add(m);
                                } else {
                                    updates.add(m);
                                }
                                pArray.put(p.uid, p);
                            }
                        }
                        reader.endArray();
                    } else {
                        reader.skipValue();
                    }
                    break;

                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        reader.close();
        // Removes the trailing comma when at least one parent was collected; otherwise the builder
        // stays empty.
        if (delParentuids.length() > 0)
            delParentuids.deleteCharAt(delParentuids.length() - 1);
        // Database writes run on DBThread.SEXEC and the cache update is posted to the main looper
        // only after them, so the cache changes after the database does.
        DBThread.SEXEC.execute(new Runnable() {
            @Override
            public void run() {
                ChildClassDataDBImpl childImpl = new ChildClassDataDBImpl(mContext);
                StringBuilder classids = new StringBuilder();
                // Rebuilds the id list from options, which is non-empty because requestMembers
                // returns early otherwise.
                for (ClassMemeberOption op : options) {
                    classids.append(op.class_id).append(',');
                }
                classids.deleteCharAt(classids.length() - 1);
                // deleteChild gets the class ids and the collected parent uids and runs before
                // replace. The cache update below follows the same order, clearing each parent's
                // children before refilling them.
                childImpl.deleteChild(classids, delParentuids);
                childImpl.replace(classDatas);
                final MemberDBImpl mDBImpl = new MemberDBImpl(mContext, uid);
                // Member updates are written before member deletes.
                mDBImpl.replace(updates);
                mDBImpl.delete(deletes);
                new PersonDBImpl(mContext).replace(pArray);
                // Stores each option's newversion as the collection's version, touching only the
                // "version" column, so the next request sends that value as oldversion.
                switch (type) {
                    case 0:
                        List<ClassData> classlist = new ArrayList<>();
                        ClassData cData;
                        for (ClassMemeberOption op : options) {
                            cData = new ClassData();
                            cData.class_id = op.class_id;
                            cData.version = op.newversion;
                            classlist.add(cData);
                        }
                        new ClassDataDBImpl(mContext, uid).update(classlist, new String[]{"version"});
                        break;
                    case 1:
                        List<CircleData> circlelist = new ArrayList<>();
                        CircleData ciData;
                        for (ClassMemeberOption op : options) {
                            ciData = new CircleData();
                            ciData.class_id = op.class_id;
                            ciData.version = op.newversion;
                            circlelist.add(ciData);
                        }
                        new CircleDataDBImpl(mContext, uid).update(circlelist, new String[]{"version"});
                        break;
                    case 2:
                        List<GroupData> circlelist1 = new ArrayList<>();
                        GroupData ciData1;
                        for (ClassMemeberOption op : options) {
                            ciData1 = new GroupData();
                            ciData1.class_id = op.class_id;
                            ciData1.version = op.newversion;
                            circlelist1.add(ciData1);
                        }
                        new GroupDataDBImpl(mContext, uid).update(circlelist1, new String[]{"version"});
                        break;
                }
                // The main-thread half mirrors the database writes into DBCache.
                new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!classDatas.isEmpty()) {
                            if (DBCache.classChildrenArray == null)
                                DBCache.classChildrenArray = new SparseArray<>();
                            LongSparseArray<LongSparseArray<ChildClassData>> parentChild;
                            LongSparseArray<ChildClassData> array;
                            // The first pass clears each affected parent's child map and the
                            // second refills it, so children no longer sent for a parent drop out
                            // of the cache. Merging both into one pass would wipe children already
                            // added for the same parent.
                            for (ChildClassData cc : classDatas) {
                                parentChild = DBCache.classChildrenArray.get(cc.class_id, null);
                                if (parentChild != null) {
                                    array = parentChild.get(cc.uid_parent, null);
                                    if (array != null) {
                                        array.clear();
                                    }
                                }
                            }
                            for (ChildClassData cc : classDatas) {
                                parentChild = DBCache.classChildrenArray.get(cc.class_id, null);
                                if (parentChild == null) {
                                    parentChild = new LongSparseArray<>();
                                    DBCache.classChildrenArray.put(cc.class_id, parentChild);
                                }
                                array = parentChild.get(cc.uid_parent, null);
                                if (array == null) {
                                    array = new LongSparseArray<>();
                                    parentChild.put(cc.uid_parent, array);
                                }
                                array.put(cc.uid_child, cc);
                            }
                        }
                        // The member cache is created here even when no member changed.
                        if (DBCache.groupMembers == null)
                            DBCache.groupMembers = new SparseArray<>();
                        // Member updates and deletes are applied only when pArray is non-empty.
                        // Each accepted member also adds a person, so pArray is empty only when no
                        // member was accepted.
                        if (pArray.size() > 0) {
                            if (DBCache.personDataArray == null) {
                                DBCache.personDataArray = new LongSparseArray<>();
                            }
                            for (int i = 0; i < pArray.size(); i++) {
                                PersonData p = pArray.valueAt(i);
                                DBCache.personDataArray.put(p.uid, p);
                            }
                            LongSparseArray<MemberData> classSparseArray;
                            if (updates.size() > 0) {
                                for (MemberData m : updates) {
                                    classSparseArray = DBCache.groupMembers.get(m.class_id, null);
                                    if (classSparseArray == null) {
                                        classSparseArray = new LongSparseArray<>();
                                        DBCache.groupMembers.put(m.class_id, classSparseArray);
                                    }
                                    // Upserts by uid inside the class map. Unlike
                                    // initClassMemberBase, this patches the map instead of
                                    // replacing the whole class.
                                    classSparseArray.put(m.uid, m);
                                }
                            }
                            if (deletes.size() > 0) {
                                for (MemberData m : deletes) {
                                    classSparseArray = DBCache.groupMembers.get(m.class_id, null);
                                    // Removing a member from a class that is not cached does
                                    // nothing.
                                    if (classSparseArray != null)
                                        classSparseArray.remove(m.uid);
                                }
                            }
                        }
                        // Reports success (result 2) with flag 2, 4 or 8 for class, circle or
                        // group, the same flags initStateChange uses for failure.
                        switch (type) {
                            case 0:
                                DBCacheImpl.InitStateChange(mContext, 2, 2);
                                break;
                            case 1:
                                DBCacheImpl.InitStateChange(mContext, 4, 2);
                                break;
                            case 2:
                                DBCacheImpl.InitStateChange(mContext, 8, 2);
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads one child object. Fields that are absent or null keep their default values, which is
     * how the caller recognises entries with a class_id or uid_child of 0.
     */
    public static void jsonChild(JsonReader reader, ChildClassData child) throws IOException {
        reader.beginObject();
        String memberkey;
        while (reader.hasNext()) {
            memberkey = reader.nextName();

            // Skips null values so nextLong or nextString is never called on a null token.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            switch (memberkey) {
                case "uid_child":
                    child.uid_child = reader.nextLong();
                    break;
                case "class_id":
                    child.class_id = reader.nextInt();
                    break;
                case "uid_parent":
                    child.uid_parent = reader.nextLong();
                    break;
                case "gereach_id":
                    child.gereach_id = reader.nextInt();
                    break;
                case "class_remark":
                    child.class_remark = reader.nextString();
                    break;
                case "real_name":
                    child.real_name = reader.nextString();
                    break;
                case "nick_name":
                    child.nick_name = reader.nextString();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
    }

    //解析成员
    private static int jsonMember(JsonReader reader, MemberData member, PersonData person) throws IOException {
        // Fields are split between the two targets: uid goes to both, membership fields go to
        // member, and profile and phone fields go to person.
        reader.beginObject();
        String memberkey;
        // Stays 0 when change_mode is absent or null, which the caller treats as an update.
        int change_mode = 0;
        while (reader.hasNext()) {
            memberkey = reader.nextName();

            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            switch (memberkey) {
                case "uid":
                    long tuid = reader.nextLong();
                    member.uid = tuid;
                    person.uid = tuid;
                    break;
                case "version":
                    member.version = reader.nextLong();
                    break;
                case "class_id":
                    member.class_id = reader.nextInt();
                    break;
                case "group_card":
                    member.group_card = reader.nextString();
                    break;
                case "user_identity":
                    member.user_identity = reader.nextInt();
                    break;
                case "type":
                    member.type = reader.nextInt();
                    break;
                case "is_student":
                    member.is_student = reader.nextInt();
                    break;
                case "tel_published":
                    person.tel_published = reader.nextInt();
                    break;
                case "nick_name":
                    person.nick_name = reader.nextString();
                    break;
                case "real_name":
                    person.real_name = reader.nextString();
                    break;
                case "img":
                    person.img = reader.nextString();
                    break;
                case "img_thumbnail":
                    person.img_thumbnail = reader.nextString();
                    break;
                case "tel":
                    person.tel = reader.nextString();
                    break;
                case "change_mode":
                    change_mode = reader.nextInt();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return change_mode;
    }

    private static void initStateChange(final Context context, final int type, final int result) {
        // The report goes through DBThread.SEXEC before the main looper, so it is queued on the
        // same executor as the database writes in parseJson.
        DBThread.SEXEC.execute(new Runnable() {
            @Override
            public void run() {
                new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Maps type 0, 1 and 2 to flags 2, 4 and 8; other types report nothing.
                        // Every call in this class passes result 1.
                        switch (type) {
                            case 0:
                                DBCacheImpl.InitStateChange(context, 2, result);
                                break;
                            case 1:
                                DBCacheImpl.InitStateChange(context, 4, result);
                                break;
                            case 2:
                                DBCacheImpl.InitStateChange(context, 8, result);
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Holds one collection's id, the version sent in the request and the version stored after a
     * successful parse.
     */
    static class ClassMemeberOption {
        public int class_id;
        public long oldversion;
        public long newversion;

        ClassMemeberOption(int class_id, long oldversion, long newversion) {
            this.class_id = class_id;
            this.oldversion = oldversion;
            this.newversion = newversion;
        }
    }
}
