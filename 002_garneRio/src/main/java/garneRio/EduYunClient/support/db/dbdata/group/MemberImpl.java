/*
 * Loads class, circle and group membership into the shared in-memory DBCache and keeps it current
 * from server change sets. The init methods join the containers' ids into a comma-separated string
 * and read child links, members and persons from local tables on the calling thread. They then
 * post the cache updates to the main looper and fire a change event. requestMembers sends each
 * container's stored version to the server and gets a reply, either inline or as a zip to
 * download. parseJson stream-parses that reply, writes the rows on DBUtils.DB_THREAD, merges them
 * into the cache on the main thread and reports through DBCacheImpl.InitStateChange. The type
 * argument (0 class, 1 circle, 2 group) selects request codes, JSON keys, version tables and event
 * codes throughout.
 */
package garneRio.EduYunClient.support.db.dbdata.group;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.SparseArray;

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

import garneRio.EduYunClient.db.DBUtils;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheChange;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.group.circle.CircleData;
import com.support.db.dbdata.group.circle.CircleDataDBImpl;
import com.support.db.dbdata.group.class_.ClassData;
import com.support.db.dbdata.group.class_.ClassDataDBImpl;
import com.support.db.dbdata.group.group.GroupData;
import com.support.db.dbdata.group.group.GroupDataDBImpl;
import com.support.db.dbdata.person.ChildClassData;
import garneRio.EduYunClient.support.db.dbdata.person.ChildClassDataDBImpl;
import garneRio.EduYunClient.support.db.dbdata.person.MemberDBImpl;
import com.support.db.dbdata.person.MemberData;
import com.support.db.dbdata.person.PersonDBImpl;
import com.support.db.dbdata.person.PersonData;
import garneRio.EduYunClient.support.impl.HostImpl;
import com.support.util.ZipUtils;

/**
 * All members are static and keep no state of their own. Every shared result lands in DBCache's
 * static fields, which this class writes only from runnables posted to the main looper.
 */
public class MemberImpl {

    /**
     * Example: classes with ids 3 and 7 give "3,7", which is loaded as type 0. An empty or null
     * list returns before any database access, which also keeps deleteCharAt from running on an
     * empty builder.
     */
    public static void initClassMember(Context context, long uid, List<ClassData> classes) {
        if (classes == null || classes.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (ClassData cd : classes) {
            sb.append(cd.class_id).append(',');
        }
        sb.deleteCharAt(sb.length() - 1);
        initClassMemberBase(context, uid, sb, 0);
    }

    /**
     * Joins ids the same way as initClassMember, but circles load as type 1, so the posted change
     * code is 6 instead of 5.
     */
    public static void initCircleMember(Context context, long uid, List<CircleData> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (CircleData cd : list) {
            sb.append(cd.class_id).append(',');
        }
        sb.deleteCharAt(sb.length() - 1);
        initClassMemberBase(context, uid, sb, 1);
    }

    /**
     * Groups load as type 2, which ends with DBCacheChange.dataChange(7) once the cache is filled.
     */
    public static void initGroupMember(Context context, long uid, List<GroupData> groups) {
        if (groups == null || groups.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (GroupData gd : groups) {
            sb.append(gd.class_id).append(',');
        }
        sb.deleteCharAt(sb.length() - 1);
        initClassMemberBase(context, uid, sb, 2);
    }


    /**
     * The ids in sb first load child links and then members. The members' uids, joined the same
     * way, select the person rows. Members are grouped as class_id to uid to MemberData before
     * posting, so the main-thread runnable only swaps in prepared maps.
     */
    private static void initClassMemberBase(final Context context, final long uid, final StringBuilder sb, final int type) {
        initClassChildren(context, sb);
        if (TextUtils.isEmpty(sb)) {
            return;
        }
        MemberDBImpl db = new MemberDBImpl(context, uid);
        final SparseArray<LongSparseArray<MemberData>> classMembers = new SparseArray<>();
        List<MemberData> members = db.getMembers(sb);
        StringBuilder sb2 = new StringBuilder();
        // With no members, sb2 stays empty and is still passed to getPersonDatas.
        if (members != null && !members.isEmpty()) {
            for (MemberData md : members) {
                sb2.append(md.uid).append(',');
            }
            // Strips the trailing comma, so uids 101 and 102 become "101,102". This runs only when
            // at least one uid was appended.
            sb2.deleteCharAt(sb2.length() - 1);
            for (MemberData md : members) {
                // A member listed under several containers lands in each one's map, keyed by its
                // uid within that container.
                LongSparseArray<MemberData> data2 = classMembers.get(md.class_id, null);
                if (data2 == null) {
                    data2 = new LongSparseArray<>();
                    classMembers.put(md.class_id, data2);
                }
                data2.put(md.uid, md);
            }
        }
        PersonDBImpl pdb = new PersonDBImpl(context);
        final List<PersonData> persons = pdb.getPersonDatas(sb2);
        // The runnable captures classMembers and persons, which nothing else touches after this
        // post, so the main thread works on them alone.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // DBCache fields may still be null before the first load, so each is created on
                // first use here.
                if (DBCache.groupMembers == null) {
                    DBCache.groupMembers = new SparseArray<>();
                }
                // Each class's member map is replaced as a whole. Classes that returned no members
                // are not in classMembers and keep their previous cache entry.
                for (int i = 0; i < classMembers.size(); i++) {
                    DBCache.groupMembers.put(classMembers.keyAt(i), classMembers.valueAt(i));
                }
                if (DBCache.personDataArray == null) {
                    DBCache.personDataArray = new LongSparseArray<>();
                }
                for (PersonData pd : persons) {
                    DBCache.personDataArray.put(pd.uid, pd);
                }
                // The type picks the DBCacheChange code: 0 and 3 give 5, 1 gives 6 and 2 gives 7.
                // Any other type updates the cache without firing an event.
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

    /**
     * Builds a three-level cache (class_id, then parent uid, then child uid) from the rows
     * ChildClassDataDBImpl.get returns for the comma-separated ids. Existing entries are
     * overwritten or extended but never removed here.
     */
    public static void initClassChildren(final Context context, StringBuilder sb) {
        if (TextUtils.isEmpty(sb)) {
            return;
        }
        ChildClassDataDBImpl cdb = new ChildClassDataDBImpl(context);
        final List<ChildClassData> list = cdb.get(sb);
        // When no rows come back, nothing is posted, so classes whose children are all gone keep
        // their old cached entries after this call.
        if (list == null || list.isEmpty()) {
            return;
        }
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (DBCache.classChildrenArray == null) {
                    DBCache.classChildrenArray = new SparseArray<>();
                }
                for (ChildClassData data : list) {
                    LongSparseArray<LongSparseArray<ChildClassData>> f = DBCache.classChildrenArray.get(data.class_id, null);
                    if (f == null) {
                        f = new LongSparseArray<>();
                        DBCache.classChildrenArray.put(data.class_id, f);
                    }
                    LongSparseArray<ChildClassData> p = f.get(data.uid_parent, null);
                    if (p == null) {
                        p = new LongSparseArray<>();
                        f.put(data.uid_parent, p);
                    }
                    p.put(data.uid_child, data);
                }
            }
        });
    }

    /**
     * Entry point for incremental sync. Each option's oldversion goes out in the request, and
     * newversion is written back only after a reply has been parsed. Example: for class 5 moving
     * from version 3 to 4, the body is {"classes":[{"class_id":5,"version":3}]}, and after a
     * successful apply that class row's version becomes 4. Every failure ends in initStateChange
     * with state 1: a bad JSON build, a failed TCP result, an unknown trans_type, a missing
     * zip_url, a failed download or unzip, or any parse exception.
     */
    static void requestMembers(final Context context, final long uid, final List<ClassMemeberOption> options, final int type) {
        if (options == null || options.isEmpty()) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();
            for (ClassMemeberOption option : options) {
                JSONObject obj = new JSONObject();
                obj.put("class_id", option.class_id);
                obj.put("version", option.oldversion);
                array.put(obj);
            }
            json.put("classes", array);
            // Circles share code 22 with classes, groups use 34, and any unexpected type falls
            // back to 22. The first startTcp argument is 22 for every type.
            int stype;
            switch (type) {
                case 0://班级
                case 1://圈子
                default:
                    stype = 22;
                    break;
                case 2://群组
                    stype = 34;
                    break;
            }
            // From here on, the callback's own context, tcontext, is used for parsing, downloads
            // and state reports rather than the captured one.
            HostImpl.getHostInterface(context).startTcp(22, stype, json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context tcontext, TcpResult result) {
                    if (result.isSuccessed()) {
                        try {
                            JSONObject resultJson = new JSONObject(result.getContent());
                            // A missing trans_type reads as 0 and so takes the failure branch.
                            int tranType = resultJson.optInt("trans_type", 0);
                            switch (tranType) {
                                case 1://数据直接返回
                                    // The whole reply is parsed again by the streaming reader,
                                    // which takes members from its change keys and skips
                                    // trans_type and zip_url as unmatched keys.
                                    parseJsonString(tcontext, options, uid, result.getContent(), type);
                                    break;
                                case 2://数据以压缩包地址返回
                                    if (!resultJson.isNull("zip_url")) {
                                        String zip_url = resultJson.optString("zip_url");
                                        // The zip's local name comes from the URL. The unpack
                                        // target is named from the same URL with an "a" prefix, so
                                        // it is derived from a different string than the zip's
                                        // path.
                                        String zip_path = FileTools.getDownFileName(tcontext, zip_url);
                                        zip_path = FileTools.downFile(tcontext, zip_url, zip_path);
                                        // An empty path from downFile counts as a failed download.
                                        if (TextUtils.isEmpty(zip_path)) {
                                            initStateChange(tcontext, type, 1);
                                        } else {
                                            try {
                                                String unzipfilepath = FileTools.getDownFileName(tcontext, "a" + zip_url);
                                                ZipUtils.unpack(zip_path, unzipfilepath);
                                                // The zip is removed once it has been unpacked.
                                                // parseJsonFile removes the unpacked file in its
                                                // finally block even when parsing throws.
                                                new File(zip_path).delete();
                                                File unzipfile = new File(unzipfilepath);
                                                parseJsonFile(tcontext, options, uid, unzipfile, type);
                                                unzipfile.delete();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                initStateChange(tcontext, type, 1);
                                            }
                                        }
                                    } else
                                        initStateChange(tcontext, type, 1);
                                    break;
                                default:
                                    initStateChange(tcontext, type, 1);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            initStateChange(tcontext, type, 1);
                        }
                    } else {
                        initStateChange(tcontext, type, 1);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            initStateChange(context, type, 1);
        }
    }

    /**
     * Wraps the reply text in a byte stream so that inline and zipped replies share one parser.
     */
    private static void parseJsonString(final Context context, final List<ClassMemeberOption> options, final long uid, String json, final int type) throws IOException {
        InputStream is = new ByteArrayInputStream(json.getBytes());
        parseJson(context, options, uid, is, type);
    }

    /**
     * The finally block closes the stream and deletes the file whether or not parsing succeeds, so
     * the unpacked file does not outlive the call.
     */
    private static void parseJsonFile(final Context context, final List<ClassMemeberOption> options, final long uid, File jsonfile, final int type) throws IOException {
        InputStream is = new FileInputStream(jsonfile);
        try {
            parseJson(context, options, uid, is, type);
        } finally {
            is.close();
            jsonfile.delete();
        }
    }

    /**
     * Parses on the calling thread with a streaming reader, so a large unpacked file is never held
     * as a JSON tree. Results are gathered into upsert, delete, person and child lists and then
     * handed to DBUtils.DB_THREAD for the writes. That task in turn posts the cache updates and
     * the state 2 report to the main looper. Top-level keys that do not match the type are
     * skipped, and null values are skipped for every key.
     */
    private static void parseJson(final Context context, final List<ClassMemeberOption> options, final long uid, InputStream is, final int type) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
        final List<MemberData> upsertMembers = new ArrayList<>();
        final List<MemberData> deletedMembers = new ArrayList<>();
        final LongSparseArray<PersonData> pdatas = new LongSparseArray<>();

        final List<ChildClassData> cdatas = new ArrayList<>();
        // parents removes duplicate parent uids so delparent lists each one once. Example: rows
        // for parents 11, 11 and 12 give "11,12" after the trailing comma is removed.
        Set<Long> parents = new HashSet<>();
        final StringBuilder delparent = new StringBuilder();//父uid（delete）字段
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            switch (type) {
                case 0://班级
                case 1://圈子
                    switch (name) {
                        case "childs_changes"://子成员变更
                            reader.beginArray();
                            while (reader.hasNext()) {
                                ChildClassData cdata = new ChildClassData();
                                jsonChild(reader, cdata);
                                // Rows without a class or child id are dropped before their parent
                                // is recorded, so such a row never puts its parent into delparent.
                                if (cdata.class_id == 0 || cdata.uid_child == 0) {//过滤错误数据
                                    continue;
                                }
                                if (parents.add(cdata.uid_parent))
                                    delparent.append(cdata.uid_parent).append(',');
                                cdatas.add(cdata);
                            }
                            reader.endArray();
                            break;
                        case "grow_up_changes":
                            reader.beginArray();
                            while (reader.hasNext()) {
                                MemberData data = new MemberData();
                                PersonData pdata = new PersonData();
                                // change_mode 2 marks a delete. Any other value, including a
                                // missing one (0), is treated as an insert or update.
                                int change_mode = jsonMember(reader, data, pdata);
                                if (data.class_id == 0 || data.uid == 0) {//过滤错误数据
                                    continue;
                                }
                                if (change_mode == 2) {//删除
                                    deletedMembers.add(data);
                                } else {
                                    upsertMembers.add(data);
                                }
                                // The person row is kept for deleted members too, so it is written
                                // and cached for them as well.
                                pdatas.put(pdata.uid, pdata);
                            }
                            reader.endArray();
                            break;
                        default:
                            reader.skipValue();
                            break;
                    }
                    break;
                case 2://群组
                    // Groups carry only member changes. Child links are never read for type 2, so
                    // cdatas and delparent stay empty.
                    switch (name) {
                        case "group_member_changes":
                            reader.beginArray();
                            while (reader.hasNext()) {
                                MemberData data = new MemberData();
                                PersonData pdata = new PersonData();
                                int change_mode = jsonMember(reader, data, pdata);
                                if (data.class_id == 0 || data.uid == 0) {//过滤错误数据
                                    continue;
                                }
                                if (change_mode == 2) {//删除
                                    deletedMembers.add(data);
                                } else {
                                    upsertMembers.add(data);
                                }
                                pdatas.put(pdata.uid, pdata);
                            }
                            reader.endArray();
                            break;
                        default:
                            reader.skipValue();
                            break;
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        reader.close();
        if (delparent.length() > 0)
            delparent.deleteCharAt(delparent.length() - 1);//去掉最后的","
        // Nothing reaches the database until the whole reply has parsed. A reader exception above
        // propagates to the requestMembers callback, which reports state 1 with tables and cache
        // untouched.
        DBUtils.DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                ChildClassDataDBImpl cdb = new ChildClassDataDBImpl(context);
                StringBuilder sb = new StringBuilder();
                for (ClassMemeberOption option : options) {
                    sb.append(option.class_id).append(',');
                }
                // options is never empty here, because requestMembers returns early on an empty
                // list, so there is always a trailing comma to strip.
                sb.deleteCharAt(sb.length() - 1);
                cdb.deleteChild(sb, delparent);//子成员变更（新增或者删除）,先删除所有的子成员，然后插入新的数据
                // Order matters: inserting before deleteChild would let that delete reach the new
                // rows for the same classes and parents.
                cdb.replace(cdatas);
                MemberDBImpl db = new MemberDBImpl(context, uid);
                db.replace(upsertMembers);//会放入新增的数据和修改后的数据
                db.delete(deletedMembers);
                PersonDBImpl pdb = new PersonDBImpl(context);
                pdb.replace(pdatas);
                // Every requested container gets its newversion written, even one the reply listed
                // no changes for. Only the version column is updated.
                switch (type) {
                    case 0:
                        List<ClassData> classVersions = new ArrayList<>();
                        for (ClassMemeberOption option : options) {
                            ClassData cd = new ClassData();
                            cd.class_id = option.class_id;
                            cd.version = option.newversion;
                            classVersions.add(cd);
                        }
                        ClassDataDBImpl groupdb = new ClassDataDBImpl(context, uid);
                        groupdb.update(classVersions, new String[]{"version"});
                        break;
                    case 1:
                        List<CircleData> circleVersions = new ArrayList<>();
                        for (ClassMemeberOption option : options) {
                            CircleData cd = new CircleData();
                            cd.class_id = option.class_id;
                            cd.version = option.newversion;
                            circleVersions.add(cd);
                        }
                        CircleDataDBImpl circledb = new CircleDataDBImpl(context, uid);
                        circledb.update(circleVersions, new String[]{"version"});
                        break;
                    case 2:
                        List<GroupData> groupVersions = new ArrayList<>();
                        for (ClassMemeberOption option : options) {
                            GroupData cd = new GroupData();
                            cd.class_id = option.class_id;
                            cd.version = option.newversion;
                            groupVersions.add(cd);
                        }
                        GroupDataDBImpl groupdb2 = new GroupDataDBImpl(context, uid);
                        groupdb2.update(groupVersions, new String[]{"version"});
                        break;
                }
                // Cache changes mirror the table writes and are posted to the main thread, where
                // all of this class's DBCache writes happen.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        // Two passes are needed: the first empties every cached child map this
                        // reply touches, and the second refills it. Clearing inside a single pass
                        // would wipe children already added for an earlier row with the same
                        // parent. Parents missing from the cache are skipped in the first pass and
                        // created in the second.
                        if (!cdatas.isEmpty()) {
                            if (DBCache.classChildrenArray == null) {
                                DBCache.classChildrenArray = new SparseArray<>();
                            }
                            for (ChildClassData data : cdatas) {
                                LongSparseArray<LongSparseArray<ChildClassData>> f = DBCache.classChildrenArray.get(data.class_id, null);
                                if (f == null) {
                                    continue;
                                }
                                LongSparseArray<ChildClassData> p = f.get(data.uid_parent, null);
                                if (p == null) {
                                    continue;
                                }
                                p.clear();
                            }
                            for (ChildClassData data : cdatas) {
                                LongSparseArray<LongSparseArray<ChildClassData>> f = DBCache.classChildrenArray.get(data.class_id, null);
                                if (f == null) {
                                    f = new LongSparseArray<>();
                                    DBCache.classChildrenArray.put(data.class_id, f);
                                }
                                LongSparseArray<ChildClassData> p = f.get(data.uid_parent, null);
                                if (p == null) {
                                    p = new LongSparseArray<>();
                                    f.put(data.uid_parent, p);
                                }
                                p.put(data.uid_child, data);
                            }
                        }

                        if (DBCache.groupMembers == null) {
                            DBCache.groupMembers = new SparseArray<>();
                        }
                        // Every member entry kept by parseJson also adds a person, so pdatas is
                        // non-empty whenever upsertMembers or deletedMembers is. The member cache updates below
                        // therefore still run.
                        if (pdatas.size() > 0) {
                            if (DBCache.personDataArray == null) {
                                DBCache.personDataArray = new LongSparseArray<>();
                            }
                            for (int i = 0; i < pdatas.size(); i++) {
                                PersonData pd = pdatas.valueAt(i);
                                DBCache.personDataArray.put(pd.uid, pd);
                            }
                            // Upserts and deletes only touch the member maps of the classes they
                            // name, so other classes' cached members stay as they were.
                            if (upsertMembers.size() > 0) {
                                for (MemberData md : upsertMembers) {
                                    LongSparseArray<MemberData> data2 = DBCache.groupMembers.get(md.class_id, null);
                                    if (data2 == null) {
                                        data2 = new LongSparseArray<>();
                                        DBCache.groupMembers.put(md.class_id, data2);
                                    }
                                    data2.put(md.uid, md);
                                }
                            }
                            // A delete for a class that is not cached yet is ignored, since there
                            // is nothing to remove.
                            if (deletedMembers.size() > 0) {
                                for (MemberData md : deletedMembers) {
                                    LongSparseArray<MemberData> data2 = DBCache.groupMembers.get(md.class_id, null);
                                    if (data2 != null) {
                                        data2.remove(md.uid);
                                    }
                                }
                            }
                        }

                        // Sends state 2 for types 0, 1 and 2 with codes 2, 4 and 8, the same codes
                        // initStateChange uses when reporting state 1.
                        switch (type) {
                            case 0:
                                DBCacheImpl.InitStateChange(context, 2, 2);
                                break;
                            case 1:
                                DBCacheImpl.InitStateChange(context, 4, 2);
                                break;
                            case 2:
                                DBCacheImpl.InitStateChange(context, 8, 2);
                                break;
                        }

                    }
                });
            }
        });
    }

    /**
     * Describes one container's sync request. oldversion is sent to the server, and newversion is
     * stored once the reply has been applied. The caller fixes both versions at construction.
     */
    static class ClassMemeberOption {
        public int class_id;//班级id
        public long oldversion;//版本号
        public long newversion;//版本号

        ClassMemeberOption(int class_id, long oldversion, long newversion) {
            this.class_id = class_id;
            this.oldversion = oldversion;
            this.newversion = newversion;
        }
    }

    /**
     * Reads exactly one object from the reader's current position, skipping unknown keys and null
     * values. Fields that are absent keep the values a new ChildClassData has, and parseJson
     * relies on this to drop rows lacking class_id or uid_child.
     */
    public static void jsonChild(JsonReader reader, ChildClassData data) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            switch (name) {
                case "class_id":
                    data.class_id = reader.nextInt();
                    break;
                case "gereach_id":
                    data.gereach_id = reader.nextInt();
                    break;
                case "uid_parent"://父id（delete）
                    data.uid_parent = reader.nextLong();
                    break;
                case "uid_child"://子id
                    data.uid_child = reader.nextLong();
                    break;
                case "class_remark"://班级备注
                    data.class_remark = reader.nextString();
                    break;
                case "nick_name"://昵称
                    data.nick_name = reader.nextString();
                    break;
                case "real_name"://真实名称
                    data.real_name = reader.nextString();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
    }

    /**
     * Fills a member row and its person row from one object in a single pass. uid is copied into
     * both so the person can be keyed by it. Returns change_mode, which stays 0 when the key is
     * absent or null.
     */
    private static int jsonMember(JsonReader reader, MemberData data, PersonData pdata) throws IOException {
        int change_mode = 0;//2=delete
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            switch (name) {
                case "change_mode":
                    change_mode = reader.nextInt();
                    break;
                case "class_id":
                    data.class_id = reader.nextInt();
                    break;
                case "uid":
                    data.uid = reader.nextLong();
                    pdata.uid = data.uid;
                    break;
                case "type":
                    data.type = reader.nextInt();
                    break;
                case "user_identity":
                    data.user_identity = reader.nextInt();
                    break;
                case "group_card":
                    data.group_card = reader.nextString();
                    break;
                case "is_student":
                    data.is_student = reader.nextInt();
                    break;
                case "version":
                    data.version = reader.nextLong();
                    break;
                case "img":
                    pdata.img = reader.nextString();
                    break;
                case "img_thumbnail":
                    pdata.img_thumbnail = reader.nextString();
                    break;
                case "tel":
                    pdata.tel = reader.nextString();
                    break;
                case "tel_published":
                    pdata.tel_published = reader.nextInt();
                    break;
                case "nick_name":
                    pdata.nick_name = reader.nextString();
                    break;
                case "real_name":
                    pdata.real_name = reader.nextString();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return change_mode;
    }

    /**
     * Reports a sync state for a type in two hops: a task on DBUtils.DB_THREAD, the executor
     * parseJson writes through, which then posts to the main looper. Codes follow the type as 0 to
     * 2, 1 to 4 and 2 to 8, and any other type reports nothing.
     */
    private static void initStateChange(final Context context, final int type, final int state) {
        DBUtils.DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        switch (type) {
                            case 0:
                                DBCacheImpl.InitStateChange(context, 2, state);
                                break;
                            case 1:
                                DBCacheImpl.InitStateChange(context, 4, state);
                                break;
                            case 2:
                                DBCacheImpl.InitStateChange(context, 8, state);
                                break;
                        }
                    }
                });
            }
        });
    }
}
