/*
 * Loads a user's school contact structure (schools, grades, classes, teacher groups and their
 * members) into the static DBCache, either from local tables or from the server. initSchoolData
 * reads the stored rows, groups them into lookup arrays, and then posts one main-looper task that
 * publishes them. requestSchools fetches the school list over TCP, parses it on DBThread.SEXEC,
 * rewrites the tables, rebuilds the cache and collects MemeberOption entries for the member lists
 * to sync. requestMembers sends those entries; the reply comes back inline or as a zip. parseJson
 * streams the reply, writes members, persons, child links and new versions, then patches the
 * cache. The flow ends through initStateChange with type 1: state 2 after success, state 1 on
 * every failure path.
 */
package com.support.db.dbdata.schooldata;

import android.content.Context;
import android.os.Handler;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.SparseArray;

import com.support.bean.BaseData;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheChange;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.DBThread;
import com.support.db.dbdata.group.FileTools;
import com.support.db.dbdata.group.MemberImpl;
import com.support.db.dbdata.person.ChildClassData;
import com.support.db.dbdata.person.ChildClassDataDBImpl;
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
 * Holds no state of its own; every shared structure it fills is a static field of DBCache, and
 * every write to those fields happens inside a Runnable posted to the main looper.
 */
public class SchoolImpl {

    /**
     * Rebuilds the cache for uid from local tables only, with no network call. The DB reads run on
     * the caller's thread. The schools list must not be null, because the posted Runnable iterates
     * it.
     */
    public static void initSchoolData(Context mContext, long uid, List<t_school> schools) {

        t_classDBImpl cDbImpl = new t_classDBImpl(mContext, uid);
        t_tgroupDBImpl tgroupDBImpl = new t_tgroupDBImpl(mContext, uid);
        t_memberDBImpl memberDBImpl = new t_memberDBImpl(mContext, uid);
        t_gradeDBImpl gradeDBImpl = new t_gradeDBImpl(mContext, uid);
        PersonDBImpl personDBImpl = new PersonDBImpl(mContext);
        // These are built here and handed to DBCache whole, replacing the previous instances
        // rather than being merged into them.
        final SparseArray<SparseArray<t_class>> schoolClassArray = new SparseArray<>();
        final SparseArray<t_class> schoolclassData = new SparseArray<>();
        final SparseArray<SparseArray<t_grade>> schoolGradeArray = new SparseArray<>();
        final SparseArray<SparseArray<t_tgroup>> schoolGroupArray = new SparseArray<>();
        final SparseArray<List<Integer>> schoolGradeClassLists = new SparseArray<>();
        // Collects every class id as a comma-joined string for MemberImpl.initClassChildren.
        StringBuilder classidBuffer = new StringBuilder();

        // Teacher groups are indexed by school_id, then by teacher_group_id. If two rows share
        // both keys, the later row replaces the earlier one.
        List<t_tgroup> grouplist = tgroupDBImpl.find();
        if (grouplist != null && !grouplist.isEmpty()) {
            SparseArray<t_tgroup> groupArray;
            for (t_tgroup g : grouplist) {
                groupArray = schoolGroupArray.get(g.school_id, null);
                if (groupArray == null) {
                    groupArray = new SparseArray<>();
                    schoolGroupArray.put(g.school_id, groupArray);
                }
                groupArray.put(g.teacher_group_id, g);
            }
        }
        // Grades are indexed the same way, by school_id, then grade_id.
        List<t_grade> list = gradeDBImpl.find();
        if (list != null && !list.isEmpty()) {
            SparseArray<t_grade> gradearray;
            for (t_grade g : list) {
                gradearray = schoolGradeArray.get(g.school_id, null);
                if (gradearray == null) {
                    gradearray = new SparseArray<>();
                    schoolGradeArray.put(g.school_id, gradearray);
                }
                gradearray.put(g.grade_id, g);
            }
        }
        // Each class is indexed three ways: by school then class id, by class id alone in
        // schoolclassData, and, when grade_id is nonzero, appended to the class-id list of its
        // grade. schoolGradeClassLists is keyed by grade_id alone, without the school.
        List<t_class> classlist = cDbImpl.find();
        if (classlist != null && !classlist.isEmpty()) {
            SparseArray<t_class> classarray;
            List<Integer> gradeclassids;
            for (t_class c : classlist) {
                classidBuffer.append(c.class_id).append(',');
                classarray = schoolClassArray.get(c.school_id, null);
                if (classarray == null) {
                    classarray = new SparseArray<>();
                    schoolClassArray.put(c.school_id, classarray);
                }
                classarray.put(c.class_id, c);
                schoolclassData.put(c.class_id, c);
                if (c.grade_id != 0) {
                    gradeclassids = schoolGradeClassLists.get(c.grade_id, null);
                    if (gradeclassids == null) {
                        gradeclassids = new ArrayList<>();
                        schoolGradeClassLists.put(c.grade_id, gradeclassids);
                    }
                    gradeclassids.add(c.class_id);
                }
            }
        }
        // Drops the trailing comma: classes 5 and 9 give "5,9," and then "5,9". When no classes
        // exist, the string stays empty.
        if (classidBuffer.length() > 0) {
            classidBuffer.deleteCharAt(classidBuffer.length() - 1);
        }

        // One person array is shared by the three getMembers calls below, so a uid that appears
        // under several member types is stored once, with the last lookup's PersonData.
        final LongSparseArray<PersonData> pArray = new LongSparseArray<>();//存储家长和老师信息
        // Types 1, 2 and 3 match the idtype used by requestSchools for classes, teacher groups and
        // schools. They also match the routing in parseJson to schoolClassMembers,
        // schoolGroupTeachers and schoolTeachers.
        final SparseArray<LongSparseArray<t_member>> schoolClassMembers = getMembers(memberDBImpl, personDBImpl, 1, pArray);
        final SparseArray<LongSparseArray<t_member>> dadschoolGroupTeachers = getMembers(memberDBImpl, personDBImpl, 2, pArray);
        final SparseArray<LongSparseArray<t_member>> schoolTeachers = getMembers(memberDBImpl, personDBImpl, 3, pArray);

        // Computed here, before the post, so that the main thread only has to assign the result.
        final Set<Long> schooluidset = schoolMemberSet.getSchoolUids(mContext,uid);

        MemberImpl.initClassChildren(mContext, classidBuffer);

        // Everything after this point runs on the main thread. The whole set of cache fields is
        // swapped within this single message.
        new Handler(mContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // schoolArray is cleared in place, so an existing reference to it sees the new
                // content. personDataArray is only merged into and never cleared, so persons
                // absent from pArray stay cached.
                if (DBCache.schoolArray == null) {
                    DBCache.schoolArray = new SparseArray<>();
                } else {
                    DBCache.schoolArray.clear();
                }
                if (DBCache.personDataArray == null) {
                    DBCache.personDataArray = new LongSparseArray<>();
                }

                PersonData p;
                for (int i = 0; i < pArray.size(); i++) {
                    p = pArray.valueAt(i);
                    DBCache.personDataArray.put(p.uid, p);
                }

                for (t_school s : schools) {
                    DBCache.schoolArray.put(s.school_id, s);
                }
                // Unlike schoolArray, these structures are replaced by the freshly built
                // instances.
                DBCache.schoolClassArray = schoolClassArray;
                DBCache.schoolGradeArray = schoolGradeArray;
                DBCache.schoolGradeClassLists = schoolGradeClassLists;
                DBCache.schoolclassData = schoolclassData;
                DBCache.schoolGroupArray = schoolGroupArray;

                DBCache.schoolTeachers = schoolTeachers;
                DBCache.schoolClassMembers = schoolClassMembers;
                DBCache.schoolGroupTeachers = dadschoolGroupTeachers;

                DBCache.schoolmemberuids = schooluidset;
                // Code 10 follows a rebuild of the school, grade, class and group structure, and
                // code 11 follows a member or person update. Both changed here.
                DBCacheChange.dataChange(10);
                DBCacheChange.dataChange(11);
            }
        });
    }

    /**
     * Loads member rows of one type, fetches their PersonData in one batched query using a
     * comma-joined uid string, and merges the persons into pArray. It returns the members grouped
     * by class_group_id, then by uid. With no rows it returns an empty array and leaves pArray
     * untouched. A duplicate uid within one group keeps the last row.
     */
    public static SparseArray<LongSparseArray<t_member>> getMembers(t_memberDBImpl mDbImpl, PersonDBImpl
            personDBImpl, int class_group_type, LongSparseArray<PersonData> pArray) {
        List<t_member> memberDatas = mDbImpl.getMembers(class_group_type);
        SparseArray<LongSparseArray<t_member>> memberArray = new SparseArray<>();
        if (memberDatas != null && !memberDatas.isEmpty()) {
            StringBuilder uids = new StringBuilder();
            for (t_member r : memberDatas) {
                uids.append(r.uid).append(',');
            }
            // The list is non-empty here, so there is always a trailing comma to remove. For
            // example, uids 7 and 8 give "7,8".
            uids.deleteCharAt(uids.length() - 1);
            List<PersonData> list = personDBImpl.getPersonDatas(uids);
            if (list != null) {
                for (PersonData p : list) {
                    pArray.put(p.uid, p);
                }
            }
            LongSparseArray<t_member> members;
            for (t_member r : memberDatas) {
                members = memberArray.get(r.class_group_id, null);
                if (members == null) {
                    members = new LongSparseArray<>();
                    memberArray.put(r.class_group_id, members);
                }
                members.put(r.uid, r);
            }
        }
        return memberArray;
    }

    /**
     * Asks the server for the school tree of the current uid. The callback reads its uid from
     * tcpResult.getExtend(), not from the captured local. Any exception while building or sending
     * the request reports state 1.
     */
    public static void requestSchools(final Context mContext) {
        try {
            final long uid = BaseData.getInstance(mContext).uid;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            HostImpl.getHostInterface(mContext).startTcp(MainCommond.MDM_CONTACTS, Sub_contact_new.CONTACTS_GET_SCHOOL_GROUP_LIST, jsonObject.toString(), uid, new onTcpListener() {
                @Override
                public void onResult(final Context context, final TcpResult tcpResult) {
                    // On success, parsing and DB work move to DBThread.SEXEC. A failed TCP result
                    // reports state 1 immediately.
                    if (tcpResult.isSuccessed()) {
                        DBThread.SEXEC.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Any exception from here through the DB writes, including
                                    // this cast, lands in the catch below and reports state 1
                                    // without touching the cache.
                                    long uid = (long) tcpResult.getExtend();
                                    // Collects the member lists to fetch later. idtype 3 means a
                                    // school's teachers, 1 a class and 2 a teacher group.
                                    List<MemeberOption> options = new ArrayList<>();
                                    JSONObject js, js2, js3, js4;
                                    JSONArray jsonArray = new JSONArray(tcpResult.getContent());
                                    JSONArray jsonArray2;
                                    JSONArray jsonArray3;
                                    JSONArray jsonArray4;
                                    int l3;
                                    int l, le;
                                    int length = jsonArray.length();
                                    t_school sc;
                                    t_grade gr;
                                    t_class cl;
                                    t_tgroup tg;
                                    List<t_school> schools = new ArrayList<>();
                                    List<t_class> classes = new ArrayList<>();
                                    List<t_grade> grades = new ArrayList<>();
                                    List<t_tgroup> groups = new ArrayList<>();
                                    t_gradeDBImpl gDbImpl = new t_gradeDBImpl(context, uid);
                                    t_classDBImpl cDbImpl = new t_classDBImpl(context, uid);
                                    t_tgroupDBImpl tDbImpl = new t_tgroupDBImpl(context, uid);

                                    // Stored versions are read before the tables are truncated.
                                    // Each new row copies its old version, so the version survives
                                    // the rewrite.
                                    SparseArray<Long> classVersions = cDbImpl.getVersions();
                                    SparseArray<Long> groupVersions = tDbImpl.getVersions();
                                    t_memberDBImpl mDbImpl = new t_memberDBImpl(context, uid);

                                    for (int i = 0; i < length; i++) {
                                        js = jsonArray.getJSONObject(i);
                                        sc = new t_school();
                                        // A school with a missing or zero id is skipped entirely,
                                        // together with its grades, classes and groups.
                                        int schoolid = js.optInt("school_id");
                                        sc.school_id = schoolid;
                                        if (sc.school_id == 0) {
                                            continue;
                                        }
                                        if (!js.isNull("school_name")) {
                                            sc.school_name = js.optString("school_name");
                                        }
                                        sc.count = js.optInt("count");
                                        schools.add(sc);

                                        // Every accepted school adds one teacher option, whatever
                                        // its version. The newversion is 0 because parseJson never
                                        // writes versions back for schools.
                                        long oldversion = mDbImpl.getSchoolTeacherVersion(sc.school_id);
                                        options.add(new MemeberOption(schoolid, 3, oldversion, 0));

                                        // "classGroup" must be present as an array. If it is
                                        // missing, getJSONArray throws, and the whole refresh
                                        // fails with state 1.
                                        jsonArray2 = js.getJSONArray("classGroup");
                                        if (jsonArray2 != null && jsonArray2.length() > 0) {
                                            l = jsonArray2.length();
                                            for (int a = 0; a < l; a++) {
                                                js2 = jsonArray2.getJSONObject(a);
                                                gr = new t_grade();
                                                gr.school_id = sc.school_id;
                                                gr.grade_id = js2.optInt("grade_id");
                                                if (!js2.isNull("grade_name")) {
                                                    gr.grade_name = js2.optString("grade_name");
                                                }
                                                gr.count = js2.optInt("count");
                                                // A grade with id 0 is not stored, but its classes
                                                // are still parsed with grade_id 0, so they join no
                                                // grade list.
                                                if (gr.grade_id != 0) {
                                                    grades.add(gr);
                                                }
                                                // A grade without classes moves on to the next
                                                // grade. This continue affects only the grade loop.
                                                jsonArray3 = js2.getJSONArray("classes");
                                                if (jsonArray3 == null || jsonArray3.length() <= 0) {
                                                    continue;
                                                }
                                                l3 = jsonArray3.length();
                                                for (int c = 0; c < l3; c++) {
                                                    js3 = jsonArray3.getJSONObject(c);
                                                    cl = new t_class();
                                                    cl.school_id = sc.school_id;
                                                    cl.class_id = js3.optInt("class_id");
                                                    if (cl.class_id == 0) {
                                                        continue;
                                                    }
                                                    // The class name is prefixed only when class_name is
                                                    // present and the grade has a non-empty name. For
                                                    // example, grade "G3" and class "C2" give "G3C2".
                                                    cl.grade_id = gr.grade_id;
                                                    if (!js3.isNull("class_name")) {
                                                        cl.class_name = js3.optString("class_name");
                                                        if (!TextUtils.isEmpty(gr.grade_name)) {
                                                            cl.class_name = gr.grade_name + cl.class_name;
                                                        }
                                                    }
                                                    if (!js3.isNull("class_remark")) {
                                                        cl.class_remark = js3.optString("class_remark");
                                                    }
                                                    cl.count = js3.optInt("count");
                                                    // The stored version defaults to 0 for a class never
                                                    // seen before. For example, stored 5 and server 7
                                                    // add option (id, 1, 5, 7). Stored 7 and server 7
                                                    // add nothing. Stored 0 always adds an option.
                                                    cl.version = classVersions.get(cl.class_id, Long.valueOf(0)).longValue();
                                                    long version = js3.optLong("version");
                                                    if (cl.version == 0 || version > cl.version) {
                                                        options.add(new MemeberOption(cl.class_id, 1, cl.version, version));
                                                    }
                                                    classes.add(cl);
                                                }
                                            }
                                        }

                                        // "teacherGroup" must also be present, or the refresh
                                        // fails. An empty array only skips to the next school,
                                        // since the group loop is the last step.
                                        jsonArray4 = js.getJSONArray("teacherGroup");
                                        if (jsonArray4 == null || jsonArray4.length() <= 0) {
                                            continue;
                                        }
                                        le = jsonArray4.length();
                                        for (int t = 0; t < le; t++) {
                                            js4 = jsonArray4.getJSONObject(t);
                                            tg = new t_tgroup();
                                            tg.school_id = sc.school_id;
                                            tg.teacher_group_id = js4.optInt("teacher_group_id");
                                            if (tg.teacher_group_id == 0) {
                                                continue;
                                            }
                                            if (!js4.isNull("name")) {
                                                tg.name = js4.optString("name");
                                            }
                                            tg.count = js4.optInt("count");
                                            tg.version = js4.optLong("version");
                                            // This replaces the value just read. The row keeps the
                                            // stored version, and the server value is read again
                                            // into version for the comparison.
                                            tg.version = groupVersions.get(tg.teacher_group_id, Long.valueOf(0)).longValue();
                                            long version = js4.optLong("version");
                                            // The same rule as for classes: an unknown group
                                            // (stored 0) or a newer server version queues a member
                                            // fetch.
                                            if (tg.version == 0 || version > tg.version) {
                                                options.add(new MemeberOption(tg.teacher_group_id, 2, tg.version, version));
                                            }
                                            groups.add(tg);
                                        }
                                    }
                                    // Each table is fully replaced, and only after the whole reply
                                    // has parsed, so a parse error leaves the stored data as it
                                    // was. An empty school list empties all four tables.
                                    tDbImpl.truncateAndInsert(groups);
                                    gDbImpl.truncateAndInsert(grades);
                                    cDbImpl.truncateAndInsert(classes);
                                    new t_schoolDBImpl(context, uid).truncateAndInsert(schools);
                                    // Here the cache is cleared and refilled in place rather than
                                    // replaced. Member arrays, persons and schoolmemberuids are
                                    // left alone.
                                    new Handler(context.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (DBCache.schoolArray == null) {
                                                DBCache.schoolArray = new SparseArray<>();
                                            } else {
                                                DBCache.schoolArray.clear();
                                            }

                                            for (t_school s : schools) {
                                                DBCache.schoolArray.put(s.school_id, s);
                                            }

                                            if (DBCache.schoolclassData == null) {
                                                DBCache.schoolclassData = new SparseArray<>();
                                            } else {
                                                DBCache.schoolclassData.clear();
                                            }

                                            if (DBCache.schoolGradeArray == null) {
                                                DBCache.schoolGradeArray = new SparseArray<>();
                                            } else {
                                                DBCache.schoolGradeArray.clear();
                                            }

                                            if (DBCache.schoolGroupArray == null) {
                                                DBCache.schoolGroupArray = new SparseArray<>();
                                            } else {
                                                DBCache.schoolGroupArray.clear();
                                            }

                                            if (DBCache.schoolGradeClassLists == null) {
                                                DBCache.schoolGradeClassLists = new SparseArray<>();
                                            } else {
                                                DBCache.schoolGradeClassLists.clear();
                                            }

                                            if (DBCache.schoolClassArray == null) {
                                                DBCache.schoolClassArray = new SparseArray<>();
                                            } else {
                                                DBCache.schoolClassArray.clear();
                                            }

                                            // Groups, grades and classes are indexed exactly as in
                                            // initSchoolData, so both paths produce the same cache
                                            // layout.
                                            if (!groups.isEmpty()) {
                                                SparseArray<t_tgroup> groupArray;
                                                for (t_tgroup g : groups) {
                                                    groupArray = DBCache.schoolGroupArray.get(g.school_id, null);
                                                    if (groupArray == null) {
                                                        groupArray = new SparseArray<>();
                                                        DBCache.schoolGroupArray.put(g.school_id, groupArray);
                                                    }
                                                    groupArray.put(g.teacher_group_id, g);
                                                }
                                            }

                                            if (!grades.isEmpty()) {
                                                SparseArray<t_grade> gradearray;
                                                for (t_grade g : grades) {
                                                    gradearray = DBCache.schoolGradeArray.get(g.school_id, null);
                                                    if (gradearray == null) {
                                                        gradearray = new SparseArray<>();
                                                        DBCache.schoolGradeArray.put(g.school_id, gradearray);
                                                    }
                                                    gradearray.put(g.grade_id, g);
                                                }
                                            }

                                            if (!classes.isEmpty()) {
                                                List<Integer> gradeclassids;
                                                SparseArray<t_class> classarray;
                                                for (t_class c : classes) {
                                                    classarray = DBCache.schoolClassArray.get(c.school_id, null);
                                                    if (classarray == null) {
                                                        classarray = new SparseArray<>();
                                                        DBCache.schoolClassArray.put(c.school_id, classarray);
                                                    }
                                                    classarray.put(c.class_id, c);
                                                    DBCache.schoolclassData.put(c.class_id, c);
                                                    if (c.grade_id != 0) {
                                                        gradeclassids = DBCache.schoolGradeClassLists.get(c.grade_id, null);
                                                        if (gradeclassids == null) {
                                                            gradeclassids = new ArrayList<>();
                                                            DBCache.schoolGradeClassLists.put(c.grade_id, gradeclassids);
                                                        }
                                                        gradeclassids.add(c.class_id);
                                                    }
                                                }
                                            }

                                            // Each accepted school adds one option, so options is
                                            // empty only when there are no schools. In that case
                                            // the flow ends with state 2 right away; otherwise
                                            // requestMembers reports later.
                                            if (options.isEmpty()) {
                                                initStateChange(context, 1, 2);
                                            } else {
                                                requestMembers(context, uid, options);
                                            }
                                            // This fires before the member reply arrives, because
                                            // requestMembers only starts an asynchronous request.
                                            DBCacheChange.dataChange(10);
                                        }
                                    });
                                } catch (Exception e1) {
                                    initStateChange(context, 1, 1);
                                }
                            }
                        });
                    } else {
                        initStateChange(context, 1, 1);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            initStateChange(mContext, 1, 1);
        }
    }

    /**
     * Sends one entry per option with its old version; newversion stays local until parseJson
     * writes it back. trans_type 1 means the reply content is the member JSON itself. trans_type 2
     * means it must be downloaded from zip_url and unzipped. Any other value, a missing URL or a
     * failure reports state 1.
     */
    private static void requestMembers(final Context context, long uid, final List<MemeberOption> options) {
        // This returns without reporting any state. The only caller passes a non-empty list.
        if (options == null || options.isEmpty()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            JSONArray jsonArray = new JSONArray();
            JSONObject js;
            for (MemeberOption op : options) {
                js = new JSONObject();
                js.put("type_id", op.id);
                js.put("type", op.idtype);
                js.put("version", op.oldversion);
                jsonArray.put(js);
            }
            jsonObject.put("school_groups", jsonArray);
            HostImpl.getHostInterface(context).startTcp(MainCommond.MDM_CONTACTS, Sub_contact_new.CONTACTS_GET_SCHOOL_GROUP_DETAILS, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(final Context mContext, TcpResult tcpResult) {
                    if (tcpResult.isSuccessed()) {
                        try {
                            JSONObject jsonObject = new JSONObject(tcpResult.getContent());

                            int type = jsonObject.optInt("trans_type", 0);
                            if (type == 1) {
                                parseJsonString(mContext, options, uid, tcpResult.getContent());
                            } else if (type == 2) {

                                if (jsonObject.isNull("zip_url")) {
                                    initStateChange(mContext, 1, 1);
                                } else {
                                    String url = jsonObject.optString("zip_url");
                                    // An empty result from downFile is treated as a failed
                                    // download.
                                    String result = FileTools.downFile(url, FileTools.getDownFileName(mContext, url));
                                    if (TextUtils.isEmpty(result)) {
                                        initStateChange(mContext, 1, 1);
                                    } else {
                                        // The name is derived from "a" plus the URL, so it differs
                                        // from the downloaded zip's name. The zip is deleted after
                                        // unpacking, and the extracted file is deleted in the
                                        // finally block even when parsing throws.
                                        String filename = FileTools.getDownFileName(mContext, "a" + url);
                                        ZipUtils.unpack(result, filename);
                                        new File(result).delete();
                                        File file = new File(filename);
                                        try {
                                            parseJsonFile(mContext, options, uid, file);
                                        } finally {
                                            file.delete();
                                        }
                                    }
                                }
                            } else {
                                initStateChange(mContext, 1, 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            initStateChange(mContext, 1, 1);
                        }
                    } else {
                        initStateChange(mContext, 1, 1);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            initStateChange(context, 1, 1);
        }
    }

    /**
     * getBytes uses the platform charset, which is UTF-8 on Android, so it matches the UTF-8
     * decoding in parseJson.
     */
    private static void parseJsonString(final Context mContext, final List<MemeberOption> options,
                                        final long uid, String content) throws IOException {
        parseJson(mContext, options, uid, new ByteArrayInputStream(content.getBytes()));
    }

    /**
     * The stream is closed in finally even when parsing throws. parseJson also closes it through
     * the reader on success, and closing twice is harmless for FileInputStream.
     */
    private static void parseJsonFile(final Context mContext, final List<MemeberOption> options,
                                      final long uid, File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            parseJson(mContext, options, uid, in);
        } finally {
            in.close();
        }
    }

    /**
     * Streams the top-level object. "grow_up_changes" holds member objects, "childs_changes" holds
     * child-to-class links, and null values and other keys are skipped. Parsing runs on the
     * caller's thread, the DB writes on DBThread.SEXEC, and the cache patch on the main looper.
     */
    private static void parseJson(final Context mContext, final List<MemeberOption> options, final long uid, InputStream inStream) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(inStream, "UTF-8"));
        String keyName;
        t_member m;
        PersonData p;
        final List<t_member> updates = new ArrayList<>();
        final List<t_member> deletes = new ArrayList<>();
        final LongSparseArray<PersonData> pArray = new LongSparseArray<>();
        final List<ChildClassData> classDatas = new ArrayList<>();
        ChildClassData cc;
        Set<Long> delparentuid = new HashSet<>();
        final StringBuilder delParentuids = new StringBuilder();
        reader.beginObject();
        while (reader.hasNext()) {
            keyName = reader.nextName();
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            switch (keyName) {
                case "grow_up_changes":
                    reader.beginArray();
                    while (reader.hasNext()) {
                        m = new t_member();
                        p = new PersonData();
                        // A change_mode of 2 deletes the member. Any other value, including a
                        // missing one (0), counts as an update. PersonData is kept for deleted
                        // members as well, and a repeated uid keeps the last object.
                        if (jsonMember(reader, m, p) == 2) {
                            deletes.add(m);
                        } else {
                            updates.add(m);
                        }
                        pArray.put(p.uid, p);
                    }
                    reader.endArray();
                    break;
                case "childs_changes":
                    reader.beginArray();
                    while (reader.hasNext()) {
                        cc = new ChildClassData();
                        MemberImpl.jsonChild(reader, cc);
                        // The set stores each parent uid once. For example, parents 4, 4 and 6
                        // give "4,6,", which becomes "4,6" after trimming.
                        if (delparentuid.add(cc.uid_parent)) {
                            delParentuids.append(cc.uid_parent).append(',');
                        }
                        classDatas.add(cc);
                    }
                    reader.endArray();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        reader.close();

        if (delParentuids.length() > 0) {
            delParentuids.deleteCharAt(delParentuids.length() - 1);
        }
        DBThread.SEXEC.execute(new Runnable() {
            @Override
            public void run() {
                ChildClassDataDBImpl childImpl = new ChildClassDataDBImpl(mContext);
                // Only class options (idtype 1) contribute ids. deleteChild runs only when at
                // least one class was requested; otherwise the child rows are just replaced.
                StringBuilder classids = new StringBuilder();
                for (MemeberOption op : options) {
                    if (op.idtype == 1) {
                        classids.append(op.id).append(',');
                    }
                }
                if (classids.length() > 0) {
                    classids.deleteCharAt(classids.length() - 1);
                    childImpl.deleteChild(classids, delParentuids);
                }
                childImpl.replace(classDatas);

                // Updates are written before deletes, so a member listed in both ends up deleted.
                t_memberDBImpl mDBImpl = new t_memberDBImpl(mContext, uid);
                mDBImpl.replace(updates);
                mDBImpl.delete(deletes);

                // Persons from every member entry are stored, including those from deleted
                // entries.
                new PersonDBImpl(mContext).replace(pArray);
                List<t_class> classlist = new ArrayList<>();
                List<t_tgroup> grouplist = new ArrayList<>();
                t_class tc;
                t_tgroup tt;
                // The server versions are written back only after the member data are stored,
                // using the "version" column alone. If anything failed earlier, the old versions
                // remain and the next requestSchools asks again. Schools (idtype 3) get no version
                // write.
                for (MemeberOption op : options) {
                    if (op.idtype == 1) {
                        tc = new t_class();
                        tc.class_id = op.id;
                        tc.version = op.newversion;
                        classlist.add(tc);
                    } else if (op.idtype == 2) {
                        tt = new t_tgroup();
                        tt.teacher_group_id = op.id;
                        tt.version = op.newversion;
                        grouplist.add(tt);
                    }
                }

                new t_classDBImpl(mContext, uid).update(classlist, new String[]{"version"});
                new t_tgroupDBImpl(mContext, uid).update(grouplist, new String[]{"version"});

                // The school uid set is recomputed only when person data arrived. Otherwise it
                // stays null and DBCache.schoolmemberuids is left unchanged.
                Set<Long> schooluidset_temp=null;
                if (pArray.size() > 0) {
                    schooluidset_temp=schoolMemberSet.getSchoolUids(mContext, uid);
                }
                final Set<Long> schooluidset=schooluidset_temp;
                new Handler(mContext.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Two passes are needed. The first empties each touched parent's child
                        // map, so a parent's children are replaced rather than merged. One pass
                        // would wipe earlier siblings: for parent 4 in class 9 with children 100
                        // and 101, pass one empties [9][4], then pass two adds both children.
                        if (!classDatas.isEmpty()) {
                            if (DBCache.classChildrenArray == null) {
                                DBCache.classChildrenArray = new SparseArray<>();
                            }
                            LongSparseArray<LongSparseArray<ChildClassData>> parentChild;
                            LongSparseArray<ChildClassData> array;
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
                        // The member arrays are created if initSchoolData has not run yet, so
                        // updates can be applied to them.
                        if (DBCache.schoolClassMembers == null) {
                            DBCache.schoolClassMembers = new SparseArray<>();
                        }
                        if (DBCache.schoolGroupTeachers == null) {
                            DBCache.schoolGroupTeachers = new SparseArray<>();
                        }
                        if (DBCache.schoolTeachers == null) {
                            DBCache.schoolTeachers = new SparseArray<>();
                        }
                        // Every grow_up_changes entry adds one pArray entry, so pArray is
                        // non-empty whenever updates or deletes exist. Member changes are
                        // therefore never skipped by this check.
                        if (pArray.size() > 0) {
                            if (DBCache.personDataArray == null) {
                                DBCache.personDataArray = new LongSparseArray<>();
                            }
                            PersonData p;
                            int size = pArray.size();
                            for (int i = 0; i < size; i++) {
                                p = pArray.valueAt(i);
                                DBCache.personDataArray.put(p.uid, p);
                            }

                            LongSparseArray<t_member> classSparseArray;
                            if (updates.size() > 0) {
                                for (t_member m : updates) {
                                    // Routing matches getMembers. Type 1 goes to class members and
                                    // type 2 to teacher-group members. Any other type, including 3
                                    // or a missing 0, goes to schoolTeachers keyed by
                                    // class_group_id.
                                    if (m.class_group == 1) {
                                        classSparseArray = DBCache.schoolClassMembers.get(m.class_group_id, null);
                                        if (classSparseArray == null) {
                                            classSparseArray = new LongSparseArray<>();
                                            DBCache.schoolClassMembers.put(m.class_group_id, classSparseArray);
                                        }
                                        classSparseArray.put(m.uid, m);
                                    } else if (m.class_group == 2) {
                                        classSparseArray = DBCache.schoolGroupTeachers.get(m.class_group_id, null);
                                        if (classSparseArray == null) {
                                            classSparseArray = new LongSparseArray<>();
                                            DBCache.schoolGroupTeachers.put(m.class_group_id, classSparseArray);
                                        }
                                        classSparseArray.put(m.uid, m);
                                    } else {
                                        classSparseArray = DBCache.schoolTeachers.get(m.class_group_id, null);
                                        if (classSparseArray == null) {
                                            classSparseArray = new LongSparseArray<>();
                                            DBCache.schoolTeachers.put(m.class_group_id, classSparseArray);
                                        }
                                        classSparseArray.put(m.uid, m);
                                    }
                                }
                            }
                            // Deletes only remove entries from maps that already exist. A map
                            // emptied this way stays in the cache.
                            if (deletes.size() > 0) {
                                for (t_member m : deletes) {
                                    if (m.class_group == 1) {
                                        classSparseArray = DBCache.schoolClassMembers.get(m.class_group_id, null);
                                        if (classSparseArray != null) {
                                            classSparseArray.remove(m.uid);
                                        }
                                    } else if (m.class_group == 2) {
                                        classSparseArray = DBCache.schoolGroupTeachers.get(m.class_group_id, null);
                                        if (classSparseArray != null) {
                                            classSparseArray.remove(m.uid);
                                        }
                                    } else {
                                        classSparseArray = DBCache.schoolTeachers.get(m.class_group_id, null);
                                        if (classSparseArray != null) {
                                            classSparseArray.remove(m.uid);
                                        }
                                    }
                                }
                            }
                        }
                        if(schooluidset!=null){
                            DBCache.schoolmemberuids=schooluidset;
                        }
                        // Reports state 2, ending the flow that requestSchools began.
                        DBCacheChange.dataChange(11);
                        initStateChange(mContext, 1, 2);
                    }
                });
            }
        });
    }

    /**
     * Fills the member row and the person from one object, writing the uid to both. It returns
     * change_mode, or 0 when that key is absent or null. Null values and unknown keys are skipped,
     * so those fields keep their defaults.
     */
    private static int jsonMember(JsonReader reader, t_member m, PersonData p) throws IOException {
        int change_mode = 0;
        String memberkey;
        reader.beginObject();
        while (reader.hasNext()) {
            memberkey = reader.nextName();
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                continue;
            }
            long tuid;
            switch (memberkey) {
                case "uid":
                    tuid = reader.nextLong();
                    m.uid = tuid;
                    p.uid = tuid;
                    break;
                case "type_id":
                    m.class_group_id = reader.nextInt();
                    break;
                case "type":
                    m.class_group = reader.nextInt();
                    break;
                case "version":
                    m.version = reader.nextLong();
                    break;
                case "tel_published":
                    p.tel_published = reader.nextInt();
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

    /**
     * id is a school, class or group id according to idtype (3, 1 or 2). oldversion is sent to the
     * server. newversion is the server's version from the school list, written back after the
     * member sync; it is 0 for schools.
     */
    private static class MemeberOption {
        public int id;
        public int idtype;
        public long oldversion;
        public long newversion;

        MemeberOption(int id, int idtype, long oldversion, long newversion) {
            this.id = id;
            this.idtype = idtype;
            this.oldversion = oldversion;
            this.newversion = newversion;
        }
    }

    /**
     * Queues a task on DBThread.SEXEC that posts to the main looper. DBCacheImpl.InitStateChange
     * therefore always runs on the main thread and never synchronously inside the caller. Every
     * call here passes type 1.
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
}
