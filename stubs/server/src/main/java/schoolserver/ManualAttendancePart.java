// Stand-in for the school server's manual attendance commands (21/17, 21/31..21/36), in memory.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Manual attendance: the school's structure (grades with classes, buildings with dorm rooms), its
 * students, the attendance types and periods, and the reports teachers send. Lists and statistics
 * are computed from the reports kept here. Result codes: 0 normal, 1 late, 3 leave, 4 absent.
 */
public class ManualAttendancePart implements SchoolServer.Part {

    /** A grade or building (parent) or a class or room (child); ids are unique over all of them. */
    public static class Struct {
        public int id;
        public String name;
        public Struct parent;
        public int type; // 2 class, 3 room

        public String fullName() {
            return parent == null ? name : parent.name + name;
        }
    }

    public static class Student {
        public long uid;
        public String name;
        public int classId;
        public int roomId;
    }

    /** A manual attendance type; target 2 for classes, 3 for dorm rooms. */
    public static class AttType {
        public int id;
        public String name;
        public int target;
    }

    public static class Report {
        public int id;
        public AttType type;
        public Struct place;
        public String remark;
        public long creator;
        public long attendanceTime;
        public long submitTime;
        /** uid -> 1 late, 3 leave, 4 absent; students not here were present. */
        public final Map<Long, Integer> results = new LinkedHashMap<>();
    }

    private SchoolServer s;
    public final Map<Integer, Struct> structs = new LinkedHashMap<>();
    public final List<Student> students = new ArrayList<>();
    public final Map<Integer, AttType> types = new LinkedHashMap<>();
    public final Map<Integer, Report> reports = new LinkedHashMap<>();
    private int nextReport = 1;

    @Override
    public void install(SchoolServer server) {
        this.s = server;
        Struct grade = struct(201, "一年级", null, 2);
        struct(301, "1班", grade, 2);
        struct(302, "2班", grade, 2);
        struct(501, "101室", struct(401, "男生宿舍楼", null, 3), 3);
        student(900001, "张小明", 301, 501);
        student(900002, "李小红", 301, 0);
        student(900003, "王小刚", 301, 501);
        student(900004, "赵小花", 302, 0);
        type(1, "晨检考勤", 2);
        type(2, "晚自习考勤", 2);
        type(3, "晚查寝", 3);
        server.on(21, 17, this::periods);
        server.on(21, 31, this::save);
        server.on(21, 32, this::students);
        server.on(21, 33, this::records);
        server.on(21, 34, this::statistics);
        server.on(21, 35, this::structure);
        server.on(21, 36, this::myResults);
    }

    private Struct struct(int id, String name, Struct parent, int type) {
        Struct st = new Struct();
        st.id = id;
        st.name = name;
        st.parent = parent;
        st.type = type;
        structs.put(id, st);
        return st;
    }

    public synchronized Student student(long uid, String name, int classId, int roomId) {
        Student st = new Student();
        st.uid = uid;
        st.name = name;
        st.classId = classId;
        st.roomId = roomId;
        students.add(st);
        return st;
    }

    private void type(int id, String name, int target) {
        AttType t = new AttType();
        t.id = id;
        t.name = name;
        t.target = target;
        types.put(id, t);
    }

    private List<Student> studentsOf(Struct place) {
        List<Student> out = new ArrayList<>();
        for (Student st : students) {
            if (place.type == 2 ? st.classId == place.id : st.roomId == place.id) out.add(st);
        }
        return out;
    }

    private String userName(long uid) {
        SchoolServer.User u = s.user(uid);
        return u == null ? "" : u.profile.optString("nick_name");
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    // 21/17 {"school_id","attendance_type"} -> {"att_list": [...]}; type 3 lists the manual attendance
    // types (id, name, target), the others the daily (1), dorm (2) or course (4) periods
    private synchronized String periods(SchoolServer.Request r) throws Exception {
        int type = r.json().optInt("attendance_type");
        JSONArray a = new JSONArray();
        if (type == 3) {
            for (AttType t : types.values()) a.put(new JSONObject().put("id", t.id).put("name", t.name).put("target", t.target));
        } else if (type == 1) {
            a.put(new JSONObject().put("id", 11).put("name", "早读").put("start_time", "07:30").put("end_time", "08:00"));
            a.put(new JSONObject().put("id", 12).put("name", "午间").put("start_time", "12:00").put("end_time", "12:30"));
        } else if (type == 4) {
            a.put(new JSONObject().put("id", 41).put("name", "第一节").put("start_time", "08:00").put("end_time", "08:45"));
            a.put(new JSONObject().put("id", 42).put("name", "第二节").put("start_time", "08:55").put("end_time", "09:40"));
        } else if (type == 2) {
            a.put(new JSONObject().put("id", 21).put("name", "晚归寝").put("start_time", "21:00").put("end_time", "21:30"));
        }
        return new JSONObject().put("att_list", a).toString();
    }

    // 21/31 {"manual_attendance_id","manual_attendance_report_id","remark","del_uids","leave_uids","late_uids",
    // "class_id","room_id","attendance_time"} -> {"res": report id,"reason"}; a report id updates that report
    private synchronized String save(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        AttType type = types.get(j.optInt("manual_attendance_id"));
        if (type == null) throw new SchoolServer.Fail("请选择考勤类型");
        Struct place = structs.get(j.optInt("class_id") != 0 ? j.optInt("class_id") : j.optInt("room_id"));
        if (place == null || place.parent == null) throw new SchoolServer.Fail("请选择班级或宿舍");
        Report rep = reports.get(j.optInt("manual_attendance_report_id"));
        if (rep == null) {
            rep = new Report();
            rep.id = nextReport++;
            rep.creator = r.uid(s);
            reports.put(rep.id, rep);
        }
        rep.type = type;
        rep.place = place;
        rep.remark = j.optString("remark");
        rep.attendanceTime = j.optLong("attendance_time", System.currentTimeMillis());
        rep.submitTime = System.currentTimeMillis();
        rep.results.clear();
        List<Student> members = studentsOf(place);
        mark(rep, members, j.optString("late_uids"), 1);
        mark(rep, members, j.optString("leave_uids"), 3);
        mark(rep, members, j.optString("del_uids"), 4);
        return SchoolServer.res(rep.id, "提交成功");
    }

    private static void mark(Report rep, List<Student> members, String uids, int result) throws SchoolServer.Fail {
        for (String uid : uids.split(",")) {
            if (uid.trim().isEmpty()) continue;
            long id = Long.parseLong(uid.trim());
            boolean member = false;
            for (Student st : members) member |= st.uid == id;
            if (!member) throw new SchoolServer.Fail("学生不在该班级或宿舍");
            rep.results.put(id, result);
        }
    }

    // 21/32 {"manual_attendance_report_id"?, "class_id","room_id",...} -> {"result_flag":0,"list_new":[students]} for a new
    // report, {"result_flag":1,"list":[students with attendance_result]} for a sent one
    private synchronized String students(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        Report rep = reports.get(j.optInt("manual_attendance_report_id"));
        Struct place = rep != null ? rep.place : structs.get(j.optInt("class_id") != 0 ? j.optInt("class_id") : j.optInt("room_id"));
        if (place == null || place.parent == null) throw new SchoolServer.Fail("班级或宿舍不存在");
        JSONArray a = new JSONArray();
        for (Student st : studentsOf(place)) {
            JSONObject o = new JSONObject().put("uid", st.uid).put("name", st.name).put("img", "");
            if (rep != null) {
                Integer res = rep.results.get(st.uid);
                o.put("attendance_result", res == null ? 0 : res).put("manual_attendance_report_id", rep.id);
            }
            a.put(o);
        }
        return new JSONObject().put("result_flag", rep == null ? 0 : 1).put(rep == null ? "list_new" : "list", a).toString();
    }

    private JSONObject record(Report rep) throws Exception {
        return new JSONObject().put("id", rep.id).put("manual_attendance_name", rep.type.name + " " + rep.place.fullName())
                .put("creator_name", userName(rep.creator)).put("create_time", rep.attendanceTime)
                .put("check_attendance_time", rep.submitTime);
    }

    // 21/33 {"uid","class_id",...} -> {"list": reports of that class or room, or (class_id 0) the ones uid sent}, newest first
    private synchronized String records(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        int place = j.optInt("class_id");
        long uid = r.uid(s);
        JSONArray a = new JSONArray();
        List<Report> list = new ArrayList<>(reports.values());
        for (int k = list.size() - 1; k >= 0; k--) {
            Report rep = list.get(k);
            if (place != 0 ? rep.place.id == place : rep.creator == uid) a.put(record(rep));
        }
        return new JSONObject().put("list", a).toString();
    }

    // 21/34 {"manual_attendance_report_id" | "manual_attendance_id" (0 all),"date" yyyy-MM-dd,"class_id","room_id"}
    // -> {"absent","leave","late","normal","list":[per class or room: class_id,name,report_count,absent,...],"report"?}
    private synchronized String statistics(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        Report only = reports.get(j.optInt("manual_attendance_report_id"));
        if (j.optInt("manual_attendance_report_id") != 0 && only == null) throw new SchoolServer.Fail("考勤记录不存在");
        int type = j.optInt("manual_attendance_id");
        String date = j.optString("date");
        int place = j.optInt("class_id") != 0 ? j.optInt("class_id") : j.optInt("room_id");
        Map<Integer, int[]> rows = new LinkedHashMap<>(); // place -> report count, absent, leave, late, normal
        int[] total = new int[5];
        for (Report rep : reports.values()) {
            if (only != null ? rep != only
                    : (type != 0 && rep.type.id != type) || (!date.isEmpty() && !date.equals(day(rep.attendanceTime)))
                    || (place != 0 && rep.place.id != place)) continue;
            int[] row = rows.get(rep.place.id);
            if (row == null) rows.put(rep.place.id, row = new int[5]);
            row[0]++;
            for (Student st : studentsOf(rep.place)) {
                Integer res = rep.results.get(st.uid);
                int col = res == null ? 4 : res == 4 ? 1 : res == 3 ? 2 : 3;
                row[col]++;
                total[col]++;
            }
        }
        JSONArray a = new JSONArray();
        for (Map.Entry<Integer, int[]> e : rows.entrySet()) {
            int[] row = e.getValue();
            a.put(new JSONObject().put("class_id", e.getKey()).put("name", structs.get(e.getKey()).fullName())
                    .put("report_count", row[0]).put("absent", row[1]).put("leave", row[2]).put("late", row[3]).put("normal", row[4]));
        }
        JSONObject out = new JSONObject().put("absent", total[1]).put("leave", total[2]).put("late", total[3])
                .put("normal", total[4]).put("list", a);
        if (only != null) {
            out.put("report", new JSONObject().put("id", only.id).put("manual_attendance_id", only.type.id)
                    .put("manual_attendance_name", only.type.name).put("class_id", only.place.type == 2 ? only.place.id : 0)
                    .put("room_id", only.place.type == 3 ? only.place.id : 0).put("name", only.place.fullName())
                    .put("create_time", only.attendanceTime));
        }
        return out.toString();
    }

    // 21/35 {"struct_type": 2 classes | 3 rooms} -> {"list":[{s_id,name,children:[{s_id,name}]}]}
    private synchronized String structure(SchoolServer.Request r) throws Exception {
        int type = r.json().optInt("struct_type", 2);
        JSONArray a = new JSONArray();
        for (Struct parent : structs.values()) {
            if (parent.parent != null || parent.type != type) continue;
            JSONArray children = new JSONArray();
            for (Struct child : structs.values()) {
                if (child.parent == parent) children.put(new JSONObject().put("s_id", child.id).put("name", child.name));
            }
            a.put(new JSONObject().put("s_id", parent.id).put("name", parent.name).put("children", children));
        }
        return new JSONObject().put("list", a).toString();
    }

    // 21/36 {"uid","user_type","uid_child"} -> {"list":[the reports over the student's class or room, with its result]};
    // a parent (user_type 1) sees the child's
    private synchronized String myResults(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        long uid = j.optInt("user_type") == 1 ? j.optLong("uid_child") : r.uid(s);
        JSONArray a = new JSONArray();
        List<Report> list = new ArrayList<>(reports.values());
        for (int k = list.size() - 1; k >= 0; k--) {
            Report rep = list.get(k);
            for (Student st : studentsOf(rep.place)) {
                if (st.uid != uid) continue;
                Integer res = rep.results.get(uid);
                a.put(record(rep).put("attendance_result", res == null ? 0 : res));
            }
        }
        return new JSONObject().put("list", a).toString();
    }
}
