// Stand-in for the school server's attendance commands (21/x of the attendance hub, 7/116 module use), in memory.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Attendance: the card machines' records (daily, dorm, course, teacher check-in; added with
 * {@link #record}, as the machines would), class checks, temperatures reported from the app, the
 * attendance service each class bought, unread marks and module use.
 */
public class AttendancePart implements SchoolServer.Part {
    public static final int DAILY = 1, DORM = 2, COURSE = 4, TEACHER = 6;

    /** One swipe. result: 1 normal, 2 late, 3 leave, 4 absent / not signed. */
    public static class Record {
        public int id, kind, schoolId, classId, result;
        public long uid, teacherUid, subjectId, checkId;
        public String name, className = "", date, attName, swingTime, pic = "", subjectName = "", teacherName = "", remark = "";
        public boolean moving;
    }

    public static class ClassCheck {
        public int id, schoolId, selectType, signType;
        public String classroomName, title, attName, attTime, date, subjectName, teacherName;
    }

    public static class Temperature {
        public long uid;
        public int schoolId, classId;
        public boolean teacher;
        public String name, date, time, value;
    }

    private SchoolServer s;
    public final List<Record> records = new ArrayList<>();
    public final Map<Integer, ClassCheck> checks = new LinkedHashMap<>();
    public final List<Temperature> temperatures = new ArrayList<>();
    /** Classes whose attendance service is bought. */
    public final Set<Integer> served = new HashSet<>();
    /** "uid:module" of each use the app reported. */
    public final List<String> moduleUse = new ArrayList<>();
    private final Map<Long, Integer> readUpTo = new HashMap<>();
    private int nextId = 1;

    @Override
    public void install(SchoolServer server) {
        s = server;
        server.on(7, 116, r -> {
            moduleUse.add(r.uid(s) + ":" + r.json().optInt("module_id"));
            return SchoolServer.res(0, "");
        });
        server.on(21, 22, this::service);
        server.on(21, 74, this::unread);
        server.on(21, 75, this::readAll);
        server.on(21, 61, this::studentRecords);
        server.on(21, 62, this::adminDay);
        server.on(21, 63, this::courseRecords);
        server.on(21, 38, this::courseStatistics);
        server.on(21, 49, this::teacherDay);
        server.on(21, 64, this::teachersDay);
        server.on(21, 65, this::teacherRecent);
        server.on(21, 66, this::calendarDays);
        server.on(21, 67, this::classChecks);
        server.on(21, 68, this::classCheckDetail);
        server.on(21, 69, this::temperatureList);
        server.on(21, 70, this::temperatureAdd);
        server.on(21, 71, this::temperatureClass);
        server.on(21, 72, this::search);
        server.on(21, 73, this::remark);
    }

    public static String today() {
        return LocalDate.now().toString();
    }

    /** A card machine's swipe. */
    public synchronized Record record(int kind, long uid, String name, int schoolId, int classId, String date,
                                      String attName, String swingTime, int result) {
        Record r = new Record();
        r.id = nextId++;
        r.kind = kind;
        r.uid = uid;
        r.name = name;
        r.schoolId = schoolId;
        r.classId = classId;
        r.date = date;
        r.attName = attName;
        r.swingTime = swingTime;
        r.result = result;
        records.add(r);
        return r;
    }

    /** A class check (课堂考勤); its students are COURSE records with checkId = its id. */
    public synchronized ClassCheck classCheck(int schoolId, String classroom, String attName, String subject, String teacher, int selectType) {
        ClassCheck c = new ClassCheck();
        c.id = nextId++;
        c.schoolId = schoolId;
        c.classroomName = classroom;
        c.title = classroom;
        c.attName = attName;
        c.attTime = today();
        c.date = today();
        c.subjectName = subject;
        c.teacherName = teacher;
        c.selectType = selectType;
        c.signType = 1;
        checks.put(c.id, c);
        return c;
    }

    private static String day(JSONObject q) {
        String d = q.optString("date");
        return d.isEmpty() ? today() : d;
    }

    private static JSONObject json(Record r) throws Exception {
        return new JSONObject().put("id", r.id).put("student_uid", r.uid).put("uid", r.uid).put("name", r.name)
                .put("class_name", r.className).put("class_names", r.className).put("date", r.date).put("att_name", r.attName)
                .put("swing_time", r.swingTime).put("att_result", r.result).put("pic", r.pic).put("remark", r.remark)
                .put("subject_name", r.subjectName).put("teacher_name", r.teacherName)
                .put("list", new JSONArray().put(r.date + " " + r.swingTime));
    }

    private static String list(List<JSONObject> list) throws Exception {
        return new JSONObject().put("res", 1).put("list", new JSONArray(list)).toString();
    }

    // ------------------------------------------------------------ service, unread

    private String service(SchoolServer.Request r) throws Exception {
        if (served.contains(r.json().optInt("class_id"))) return SchoolServer.res(0, "");
        return new JSONObject().put("res", 1).put("reason", "未开通考勤服务").put("url", s.putFile("attendance_service.html",
                "<html><body>考勤服务：到校、离校、宿舍与课程考勤</body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8))).toString();
    }

    /** Whose records a user reads: a parent (user_type 1) the child's, others their own. */
    private long reader(SchoolServer.Request r) {
        JSONObject q = r.json();
        return q.optInt("user_type") == 1 ? q.optLong("uid_child") : r.uid(s);
    }

    private String unread(SchoolServer.Request r) throws Exception {
        long who = reader(r);
        int seen = readUpTo.getOrDefault(r.uid(s), 0), daily = 0, room = 0;
        for (Record x : records) {
            if (x.uid != who || x.id <= seen) continue;
            if (x.kind == DAILY) daily++;
            if (x.kind == DORM) room++;
        }
        return new JSONObject().put("res", 1).put("daily", daily).put("room", room).put("manual", 0).toString();
    }

    private String readAll(SchoolServer.Request r) throws Exception {
        readUpTo.put(r.uid(s), nextId - 1);
        return SchoolServer.res(1, "");
    }

    // ------------------------------------------------------------ daily, dorm, course

    private String studentRecords(SchoolServer.Request r) throws Exception {
        JSONObject q = r.json();
        List<JSONObject> out = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            Record x = records.get(i);
            if (x.uid == q.optLong("uid") && x.kind == q.optInt("attendance_type")) out.add(json(x));
        }
        return list(out);
    }

    private String adminDay(SchoolServer.Request r) throws Exception {
        JSONObject q = r.json();
        String date = day(q);
        int[] count = new int[5];
        List<JSONObject> out = new ArrayList<>();
        for (Record x : records) {
            if (x.schoolId != q.optInt("school_id") || x.kind != q.optInt("attendance_type") || !x.date.equals(date)) continue;
            count[Math.min(Math.max(x.result, 1), 4)]++;
            out.add(json(x));
        }
        return new JSONObject().put("res", 1).put("date", date).put("normal_count", count[1]).put("late_count", count[2])
                .put("leave_count", count[3]).put("absent_count", count[4]).put("list", new JSONArray(out)).toString();
    }

    private String courseRecords(SchoolServer.Request r) throws Exception {
        JSONObject q = r.json();
        List<JSONObject> out = new ArrayList<>();
        for (Record x : records) {
            if (x.kind != COURSE || x.schoolId != q.optInt("school_id")) continue;
            if (q.has("student_uid") && x.uid != q.optLong("student_uid")) continue;
            if (q.has("teacher_uid") && x.teacherUid != q.optLong("teacher_uid")) continue;
            if (q.optLong("subject_id") != 0 && x.subjectId != q.optLong("subject_id")) continue;
            if (q.has("moving") && x.moving != (q.optInt("moving") == 1)) continue;
            if (!q.optString("date").isEmpty() && !x.date.equals(q.optString("date"))) continue;
            out.add(json(x));
        }
        return list(out);
    }

    private static Set<Long> ids(String joined) {
        Set<Long> out = new HashSet<>();
        for (String p : joined.split(",")) if (!p.trim().isEmpty()) out.add(Long.parseLong(p.trim()));
        return out;
    }

    /** Course attendance of a day grouped by result, then subject, then teacher. select_type 0/2: class change, 3/1: normal. */
    private String courseStatistics(SchoolServer.Request r) throws Exception {
        JSONObject q = r.json();
        String date = q.optString("date").isEmpty() ? today() : q.optString("date").substring(0, 10);
        int type = q.optInt("select_type");
        boolean moving = type == 0 || type == 2;
        Set<Long> teachers = ids(q.optString("teacher_uids")), subjects = ids(q.optString("subject_ids"));
        String[] keys = {null, "normal", "late", "leave", "absent"};
        Map<String, Map<String, Map<Long, int[]>>> groups = new LinkedHashMap<>();
        Map<Long, String> teacherNames = new HashMap<>();
        Map<String, Long> subjectIds = new HashMap<>();
        int should = 0;
        for (String k : keys) if (k != null) groups.put(k, new LinkedHashMap<>());
        for (Record x : records) {
            if (x.kind != COURSE || x.schoolId != q.optInt("school_id") || x.moving != moving || !x.date.equals(date)) continue;
            if (!teachers.isEmpty() && !teachers.contains(x.teacherUid)) continue;
            if (!subjects.isEmpty() && !subjects.contains(x.subjectId)) continue;
            should++;
            teacherNames.put(x.teacherUid, x.teacherName);
            subjectIds.put(x.subjectName, x.subjectId);
            groups.get(keys[Math.min(Math.max(x.result, 1), 4)]).computeIfAbsent(x.subjectName, k -> new LinkedHashMap<>())
                    .computeIfAbsent(x.teacherUid, k -> new int[1])[0]++;
        }
        JSONObject out = new JSONObject().put("res", 1).put("att_name", moving ? "换班课程" : "常规课程").put("att_time", date)
                .put("should_count", should);
        for (Map.Entry<String, Map<String, Map<Long, int[]>>> g : groups.entrySet()) {
            JSONArray subjectList = new JSONArray();
            int total = 0;
            for (Map.Entry<String, Map<Long, int[]>> sub : g.getValue().entrySet()) {
                JSONArray teacherList = new JSONArray();
                int n = 0;
                for (Map.Entry<Long, int[]> t : sub.getValue().entrySet()) {
                    teacherList.put(new JSONObject().put("name", teacherNames.get(t.getKey())).put("count", t.getValue()[0])
                            .put("teacher_uid", t.getKey()).put("subject_id", subjectIds.get(sub.getKey())));
                    n += t.getValue()[0];
                }
                subjectList.put(new JSONObject().put("name", sub.getKey()).put("count", n).put("list", teacherList));
                total += n;
            }
            out.put(g.getKey() + "_count", total).put(g.getKey() + "_list", subjectList);
        }
        return out.toString();
    }

    // ------------------------------------------------------------ teachers

    private String teacherDay(SchoolServer.Request r) throws Exception {
        JSONObject q = r.json();
        String date = day(q);
        List<JSONObject> out = new ArrayList<>();
        for (Record x : records) {
            if (x.kind == TEACHER && x.uid == q.optLong("teacher_uid") && x.date.equals(date)) out.add(json(x));
        }
        return new JSONObject().put("res", 1).put("date", date).put("list", new JSONArray(out)).toString();
    }

    /** The school's teachers (users with a teacher identity there, and anyone with a check-in) and whether each signed in that day. */
    private String teachersDay(SchoolServer.Request r) throws Exception {
        JSONObject q = r.json();
        String date = day(q);
        int school = q.optInt("school_id");
        Map<Long, JSONObject> teachers = new LinkedHashMap<>();
        for (SchoolServer.User u : s.users.values()) {
            for (JSONObject id : u.identities) {
                if (id.optInt("school_id") == school && (id.optInt("user_type") == 4 || id.optInt("user_type") == 0)) {
                    String name = u.profile.optString("real_name", u.profile.optString("nick_name"));
                    teachers.put(u.uid, new JSONObject().put("teacher_uid", u.uid).put("name", name).put("signed", 0));
                }
            }
        }
        for (Record x : records) {
            if (x.kind != TEACHER || x.schoolId != school) continue;
            JSONObject t = teachers.computeIfAbsent(x.uid, k -> new JSONObject());
            t.put("teacher_uid", x.uid).put("name", x.name).put("signed", t.optInt("signed") + (x.date.equals(date) && x.result != 4 ? 1 : 0));
        }
        return list(new ArrayList<>(teachers.values()));
    }

    private String teacherRecent(SchoolServer.Request r) throws Exception {
        JSONObject q = r.json();
        List<JSONObject> out = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0 && out.size() < 10; i--) {
            Record x = records.get(i);
            if (x.kind == TEACHER && x.uid == q.optLong("teacher_uid")) out.add(json(x));
        }
        return list(out);
    }

    private String calendarDays(SchoolServer.Request r) throws Exception {
        JSONObject q = r.json();
        Set<Integer> days = new java.util.TreeSet<>();
        for (Record x : records) {
            if (x.uid == q.optLong("uid") && x.kind == q.optInt("attendance_type") && x.date.startsWith(q.optString("month") + "-")) {
                days.add(Integer.parseInt(x.date.substring(8, 10)));
            }
        }
        return new JSONObject().put("res", 1).put("days", new JSONArray(days)).toString();
    }

    // ------------------------------------------------------------ class checks

    private String classChecks(SchoolServer.Request r) throws Exception {
        JSONObject q = r.json();
        String date = day(q);
        List<JSONObject> out = new ArrayList<>();
        for (ClassCheck c : checks.values()) {
            if (c.schoolId != q.optInt("school_id") || !c.date.equals(date)) continue;
            out.add(new JSONObject().put("id", c.id).put("classroom_name", c.classroomName).put("att_name", c.attName)
                    .put("subject_name", c.subjectName).put("teacher_name", c.teacherName).put("date", c.date));
        }
        return list(out);
    }

    private String classCheckDetail(SchoolServer.Request r) throws Exception {
        ClassCheck c = checks.get(r.json().optInt("id"));
        if (c == null) throw new SchoolServer.Fail("该课堂考勤不存在");
        String[] keys = {null, "normal_list", "late_list", "leave_list", "absent_list"};
        JSONObject out = new JSONObject().put("res", 1).put("title", c.title).put("att_name", c.attName)
                .put("subject_name", c.subjectName).put("teacher_name", c.teacherName).put("att_time", c.attTime)
                .put("select_type", c.selectType).put("sign_type", c.signType);
        for (String k : keys) if (k != null) out.put(k, new JSONArray());
        int should = 0;
        for (Record x : records) {
            if (x.kind != COURSE || x.checkId != c.id) continue;
            should++;
            out.getJSONArray(keys[Math.min(Math.max(x.result, 1), 4)]).put(json(x));
        }
        return out.put("should_count", should).toString();
    }

    private String remark(SchoolServer.Request r) throws Exception {
        JSONObject q = r.json();
        for (Record x : records) {
            if (x.id == q.optInt("id")) {
                x.remark = q.optString("remark");
                return SchoolServer.res(1, "");
            }
        }
        throw new SchoolServer.Fail("记录不存在");
    }

    private String search(SchoolServer.Request r) throws Exception {
        JSONObject q = r.json();
        boolean teacher = "teacher".equals(q.optString("kind"));
        Map<Long, JSONObject> found = new LinkedHashMap<>();
        for (Record x : records) {
            if (x.schoolId != q.optInt("school_id")) continue;
            long uid = teacher ? (x.kind == TEACHER ? x.uid : x.teacherUid) : (x.kind == TEACHER ? 0 : x.uid);
            String name = teacher ? (x.kind == TEACHER ? x.name : x.teacherName) : x.name;
            if (uid != 0 && name != null && name.contains(q.optString("name"))) {
                found.put(uid, new JSONObject().put("uid", uid).put("name", name));
            }
        }
        return list(new ArrayList<>(found.values()));
    }

    // ------------------------------------------------------------ temperature

    private static JSONObject json(Temperature t) throws Exception {
        return new JSONObject().put("uid", t.uid).put("name", t.name).put("date", t.date).put("time", t.date + " " + t.time)
                .put("temperature", t.value);
    }

    private String temperatureList(SchoolServer.Request r) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = temperatures.size() - 1; i >= 0; i--) {
            if (temperatures.get(i).uid == r.json().optLong("uid")) out.add(json(temperatures.get(i)));
        }
        return list(out);
    }

    private String temperatureAdd(SchoolServer.Request r) throws Exception {
        JSONObject q = r.json();
        double value;
        try {
            value = Double.parseDouble(q.optString("temperature"));
        } catch (NumberFormatException e) {
            throw new SchoolServer.Fail("体温格式不对");
        }
        Temperature t = new Temperature();
        t.uid = q.optLong("uid");
        t.name = q.optString("name");
        t.schoolId = q.optInt("school_id");
        t.classId = q.optInt("class_id");
        t.teacher = q.optInt("is_teacher") == 1;
        t.date = today();
        t.time = java.time.LocalTime.now().withNano(0).toString();
        t.value = String.valueOf(value);
        temperatures.add(t);
        return SchoolServer.res(1, "");
    }

    /** A class's students' temperatures of a day; 37.3 and above is abnormal. */
    private String temperatureClass(SchoolServer.Request r) throws Exception {
        JSONObject q = r.json();
        String date = day(q);
        Set<Long> measured = new HashSet<>(), abnormal = new HashSet<>();
        List<JSONObject> out = new ArrayList<>();
        for (Temperature t : temperatures) {
            if (t.teacher || t.schoolId != q.optInt("school_id") || t.classId != q.optInt("class_id") || !t.date.equals(date)) continue;
            measured.add(t.uid);
            if (Double.parseDouble(t.value) >= 37.3) abnormal.add(t.uid);
            out.add(json(t));
        }
        return new JSONObject().put("res", 1).put("count", measured.size()).put("abnormal", abnormal.size())
                .put("list", new JSONArray(out)).toString();
    }
}
