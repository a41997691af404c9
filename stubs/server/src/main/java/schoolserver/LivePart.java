// Stand-in for the school's server: the live-course commands (main 25 and pay 26) over courses, teachers, orders and lessons in memory.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Live courses. Teachers apply (25/2) and are reviewed by {@link #review}; a passed teacher
 * publishes class courses (25/19) and one-to-one courses (25/30) that the learner lists then show
 * (25/28, 25/34). Learners follow teachers, order (25/26) and pay (26/1): points (4) and free (99)
 * orders complete here; Alipay (1) and WeChat (8) only hand out a sign, and the order stays unpaid
 * (the app's report of a pay result, 26/3, pays nothing). coursetype: 1 class course, 2 series, 3 one-to-one.
 * order_type: 1 class course, 2 one-to-one. live_status: 0 not started, 1 live, 2 ended.
 */
public class LivePart implements SchoolServer.Part {
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private SchoolServer s;
    private final List<JSONObject> phases = new ArrayList<>(), grades = new ArrayList<>(), subjects = new ArrayList<>();
    /** teacher uid -> teacher (the 25/7 keys). */
    public final Map<Long, JSONObject> teachers = new LinkedHashMap<>();
    /** course_id -> course (the CourseEntity keys; "sections" holds its lessons, "times" one-to-one slots). */
    public final Map<Integer, JSONObject> courses = new LinkedHashMap<>();
    /** order_number -> order. */
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** uid -> points. */
    public final Map<Long, Double> points = new HashMap<>();
    public final List<JSONObject> adverts = new ArrayList<>();
    private final Set<String> follows = new HashSet<>();
    private final List<JSONObject> comments = new ArrayList<>();
    /** live_id -> chat records. */
    private final Map<Integer, List<JSONObject>> records = new HashMap<>();
    private final Map<String, JSONObject> quizzes = new HashMap<>();
    private int nextTeacherId = 1, nextCourseId = 1, nextSummaryId = 1, nextLiveId = 1, nextTimeId = 1, nextOrder = 1;
    /** Each lesson's chat room (a number, as the room screen reads it). */
    private long nextRoomId = 10001;
    /** room id -> the uids that raised a hand (25/23), for the teacher's mic list. */
    private final Map<Long, List<Long>> hands = new HashMap<>();
    /** Points per yuan when points pay part of an order. */
    public double rate = 10;

    @Override
    public void install(SchoolServer server) {
        s = server;
        try {
            String[][] phaseNames = {{"1", "小学"}, {"2", "初中"}, {"3", "高中"}};
            for (String[] p : phaseNames) phases.add(new JSONObject().put("id", Integer.parseInt(p[0])).put("name", p[1]));
            String[] gradeNames = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "初一", "初二", "初三", "高一", "高二", "高三"};
            for (int i = 0; i < gradeNames.length; i++) {
                grades.add(new JSONObject().put("id", i + 1).put("name", gradeNames[i]).put("phase_id", i < 6 ? 1 : i < 9 ? 2 : 3));
            }
            String[] subjectNames = {"语文", "数学", "英语", "物理", "化学"};
            String[] subjectPhaseIds = {"1,2,3", "1,2,3", "1,2,3", "2,3", "2,3"};
            for (int i = 0; i < subjectNames.length; i++) {
                subjects.add(new JSONObject().put("id", i + 1).put("name", subjectNames[i]).put("phase_ids", subjectPhaseIds[i]));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.on(25, 1, this::accid);
        s.on(25, 2, this::applyForLive);
        s.on(25, 3, this::myLives);
        s.on(25, 4, this::filterEnum);
        s.on(25, 5, this::liveDetail);
        s.on(25, 7, this::teacherDetail);
        s.on(25, 8, this::myTeachers);
        s.on(25, 9, this::follow);
        s.on(25, 10, this::unfollow);
        s.on(25, 11, this::myOrders);
        s.on(25, 14, this::isRoomAnswering);
        s.on(25, 15, this::answer);
        s.on(25, 19, this::createLive);
        s.on(25, 21, this::roomMembers);
        s.on(25, 22, this::chatRecord);
        s.on(25, 23, this::handUp);
        s.on(25, 26, this::order);
        s.on(25, 28, this::classCourses);
        s.on(25, 29, this::courseDetail);
        s.on(25, 30, this::createOto);
        s.on(25, 31, this::childCourses);
        s.on(25, 34, this::otoCourses);
        s.on(25, 36, this::orderDetail);
        s.on(25, 38, this::recordCourses);
        s.on(25, 39, this::recordCourses);
        s.on(25, 40, this::courseCalendar);
        s.on(25, 41, this::teacherSales);
        s.on(25, 42, this::otoCalendar);
        s.on(25, 43, this::courseCenter);
        s.on(25, 44, this::myCourseDetail);
        s.on(25, 45, this::courseCenter);
        s.on(25, 46, this::buyers);
        s.on(25, 48, this::teachingCalendar);
        s.on(25, 50, this::comment);
        s.on(25, 51, this::lookComment);
        s.on(25, 52, this::changeOto);
        s.on(25, 54, this::refundOto);
        s.on(25, 55, this::cancelOrder);
        s.on(25, 56, this::unpaidOrder);
        s.on(25, 57, this::refundDetail);
        s.on(25, 58, this::showVideo);
        s.on(25, 59, this::myLesson);
        s.on(25, 60, this::teacherLesson);
        s.on(25, 61, this::courseCenter);
        s.on(25, 62, this::myCourseDetail);
        s.on(25, 63, this::advert);
        s.on(25, 67, this::cameraState);
        s.on(26, 1, this::pay);
        s.on(26, 2, this::refundClass);
        s.on(26, 3, this::alipayResult);
    }

    // ------------------------------------------------------------------ data the tests and the start use

    /** A teacher whose certification has passed (status 1). */
    public synchronized JSONObject addTeacher(long uid, String realName, int subjectId) throws Exception {
        JSONObject t = teachers.get(uid);
        if (t == null) {
            t = new JSONObject().put("teacher_id", nextTeacherId++).put("uid", uid);
            teachers.put(uid, t);
        }
        t.put("real_name", realName).put("IDC_name", realName).put("status", 1).put("subject_id", subjectId)
                .put("subject_name", subjectName(subjectId)).put("phase_id", 1).put("grade_ids", "1")
                .put("grade_name", gradeName("1")).put("applause_rate", rating(t.optInt("teacher_id"), 0, 0)).put("teaching_age", 3)
                .put("education", 5).put("school", "师范大学").put("in_school_begin", "2016-09-01 00:00:00")
                .put("in_school_end", "2020-07-01 00:00:00")
                .put("img", "").put("img_thumbnail", "").put("self_introduction", realName + "老师的介绍")
                .put("show_video", "").put("show_pic", "").put("createtime", now());
        return t;
    }

    /** A passed teacher's class course with the given lessons (each {"title","begin","end"}). */
    public synchronized JSONObject addClassCourse(long teacherUid, String name, double price, int gradeId,
                                                  String[][] lessons) throws Exception {
        JSONObject t = teachers.get(teacherUid);
        JSONArray ls = new JSONArray();
        for (String[] l : lessons) {
            ls.put(new JSONObject().put("lesson_title", l[0]).put("begintime", l[1]).put("endtime", l[2]).put("lesson_type", 1));
        }
        return newClassCourse(t, name, price, price, t.optInt("subject_id"), gradeId, "", "", 50, ls);
    }

    /** A passed teacher's one-to-one course with bookable slots (each {"begin","end"}). */
    public synchronized JSONObject addOtoCourse(long teacherUid, String name, double price, String[][] slots) throws Exception {
        JSONObject t = teachers.get(teacherUid);
        JSONArray times = new JSONArray();
        for (String[] x : slots) times.put(new JSONObject().put("begin", x[0]).put("end", x[1]));
        JSONObject j = new JSONObject().put("teacher_id", t.optInt("teacher_id")).put("name", name).put("price", price)
                .put("subject_id", t.optInt("subject_id")).put("grade_ids", t.optString("grade_ids")).put("lessontime", 60)
                .put("begin", slots[0][0]).put("end", slots[slots.length - 1][1]).put("times", times);
        createOto(new SchoolServer.Request(25, 30, null, j.toString(), null));
        return courses.get(nextCourseId - 1);
    }

    /** Decides a pending application (25/2): status 1 passed, 2 failed with the reason. */
    public synchronized void review(long uid, boolean pass, String reason) throws Exception {
        JSONObject t = teachers.get(uid);
        t.put("status", pass ? 1 : 2).put("id_audit_status", pass ? 1 : 2).put("id_failure_reason", pass ? "" : reason)
                .put("id_audit_time", now()).put("popup_status", 1).put("popup_failed_status", pass ? 0 : 1);
    }

    /** uid follows the teacher (as 25/9 does). */
    public synchronized void follow(long uid, int teacherId) {
        follows.add(uid + ":" + teacherId);
    }

    /** A paid order of uid for a class course (as 25/26 then a completed 26/1 leave it). */
    public synchronized JSONObject addPaidOrder(long uid, int courseId) throws Exception {
        JSONObject reply = new JSONObject(order(new SchoolServer.Request(25, 26, null, new JSONObject().put("uid", uid).put("order_type", 1)
                .put("course_List", new JSONArray().put(new JSONObject().put("course_id", courseId))).toString(), null)));
        JSONObject o = orders.get(reply.getString("order_number"));
        paid(o, 4);
        return o;
    }

    /** An order of uid paid with points, as the app's 25/26 and 26/1 (type 4) leave it; a one-to-one order books the slots. */
    public synchronized JSONObject addPointsOrder(long uid, int courseId, int... timeIds) throws Exception {
        boolean oto = courses.get(courseId).optInt("coursetype") == 3;
        JSONArray items = new JSONArray();
        if (oto) for (int t : timeIds) items.put(new JSONObject().put("to1_course_id", courseId).put("to1_time_id", t));
        else items.put(new JSONObject().put("course_id", courseId));
        JSONObject reply = new JSONObject(order(new SchoolServer.Request(25, 26, null, new JSONObject().put("uid", uid)
                .put("order_type", oto ? 2 : 1).put("course_List", items).toString(), null)));
        pay(new SchoolServer.Request(26, 1, null, new JSONObject().put("order_number", reply.getString("order_number"))
                .put("pay_type", 4).toString(), null));
        return orders.get(reply.getString("order_number"));
    }

    /** A learner's rating of a class lesson (as 25/50 leaves it). */
    public synchronized void addComment(int courseId, int summaryId, int teacherId, int star) throws Exception {
        comments.add(new JSONObject().put("course_type", 1).put("course_id", courseId).put("course_summary_id", summaryId)
                .put("teacher_id", teacherId).put("appraise_star", star));
        rateTeacher(teacherId);
    }

    public synchronized boolean follows(long uid, int teacherId) {
        return follows.contains(uid + ":" + teacherId);
    }

    // ------------------------------------------------------------------ helpers

    /** The publish screen's "yyyy年MM月dd日 HH:mm" as the server keeps times; other text stays. */
    private static String stamp(String t) {
        try {
            synchronized (TIME) {
                return TIME.format(new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).parse(t));
            }
        } catch (java.text.ParseException e) {
            return t;
        }
    }

    private static String now() {
        synchronized (TIME) {
            return TIME.format(new Date());
        }
    }

    private static Date date(String s) {
        try {
            synchronized (TIME) {
                return TIME.parse(s.replace('T', ' '));
            }
        } catch (Exception e) {
            return null;
        }
    }

    private String subjectName(int id) {
        for (JSONObject o : subjects) if (o.optInt("id") == id) return o.optString("name");
        return "";
    }

    private String gradeName(String ids) {
        StringBuilder b = new StringBuilder();
        for (String id : ids.split(",")) {
            for (JSONObject o : grades) {
                if (String.valueOf(o.optInt("id")).equals(id.trim())) b.append(b.length() > 0 ? "," : "").append(o.optString("name"));
            }
        }
        return b.toString();
    }

    private JSONObject teacherById(int teacherId) {
        for (JSONObject t : teachers.values()) if (t.optInt("teacher_id") == teacherId) return t;
        return null;
    }

    private static JSONObject copy(JSONObject o) throws Exception {
        return new JSONObject(o.toString());
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.optJSONObject(i));
        return l;
    }

    private static <T> List<T> page(List<T> all, int index, int size) {
        if (size <= 0) return all;
        int from = Math.max(0, (Math.max(index, 1) - 1) * size);
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static String ok() {
        return SchoolServer.res(1, "成功");
    }

    /** Lesson status by the clock: before the begin 0, until the end 1, after 2. */
    private static int liveStatus(JSONObject lesson) {
        Date b = date(lesson.optString("begintime")), e = date(lesson.optString("endtime"));
        Date n = new Date();
        if (b == null || n.before(b)) return 0;
        if (e == null || n.before(e)) return 1;
        return 2;
    }

    private JSONObject teacherEntry(JSONObject t) throws Exception {
        return new JSONObject().put("real_name", t.optString("real_name")).put("img", t.optString("img"))
                .put("teaching_age", t.optInt("teaching_age")).put("img_thumbnail", t.optString("img_thumbnail"))
                .put("uid", t.optLong("uid")).put("teacher_id", t.optInt("teacher_id"))
                .put("applause_rate", t.optDouble("applause_rate")).put("self_introduction", t.optString("self_introduction"))
                .put("show_video", t.optString("show_video")).put("show_pic", t.optString("show_pic"));
    }

    private boolean bought(long uid, int courseId) {
        for (JSONObject o : orders.values()) {
            if (o.optLong("uid") == uid && o.optInt("order_status") == 1 && o.optInt("course_id") == courseId) return true;
        }
        return false;
    }

    private JSONObject unpaidOf(long uid, int courseId) {
        for (JSONObject o : orders.values()) {
            if (o.optLong("uid") == uid && o.optInt("order_status") == 0 && o.optInt("course_id") == courseId) return o;
        }
        return null;
    }

    /** The course as the lists and the course page show it to uid. */
    private JSONObject courseView(JSONObject c, long uid) throws Exception {
        JSONObject v = copy(c);
        v.remove("sections");
        v.remove("times");
        JSONObject t = teacherById(c.optInt("teacher_id"));
        JSONArray tl = new JSONArray();
        if (t != null) {
            tl.put(teacherEntry(t));
            v.put("real_name", t.optString("real_name")).put("img", t.optString("img"))
                    .put("img_thumbnail", t.optString("img_thumbnail")).put("teaching_age", t.optInt("teaching_age"))
                    .put("teacher_uid", t.optLong("uid")).put("applause_rate", t.optDouble("applause_rate"));
        }
        v.put("teacher_list", tl);
        boolean buy = bought(uid, c.optInt("course_id"));
        v.put("is_buy", buy ? 1 : 0);
        JSONObject unpaid = unpaidOf(uid, c.optInt("course_id"));
        v.put("have_unpaid", unpaid == null ? 0 : 1).put("order_number", unpaid == null ? "" : unpaid.optString("order_number"));
        JSONArray sl = new JSONArray();
        for (JSONObject l : list(c.optJSONArray("sections"))) {
            JSONObject lv = copy(l);
            lv.put("live_status", liveStatus(l)).put("bought", buy ? 1 : 0).put("course_name", c.optString("name"))
                    .put("coursetype", c.optInt("coursetype")).put("teacher_id", c.optInt("teacher_id"));
            sl.put(lv);
        }
        v.put("course_section_list", sl);
        int begun = 0, ended = 0;
        for (JSONObject l : list(c.optJSONArray("sections"))) {
            int st = liveStatus(l);
            if (st > 0) begun++;
            if (st == 2) ended++;
        }
        v.put("live_status", sl.length() > 0 && ended == sl.length() ? 2 : begun > 0 ? 1 : 0);
        int salevolume = 0;
        for (JSONObject o : orders.values()) if (o.optInt("course_id") == c.optInt("course_id") && o.optInt("order_status") == 1) salevolume++;
        v.put("salevolume", salevolume);
        return v;
    }

    private JSONObject newClassCourse(JSONObject t, String name, double price, double disprice, int subjectId, int gradeId,
                                      String introduction, String goal, int limit, JSONArray lessons) throws Exception {
        int id = nextCourseId++;
        JSONArray sections = new JSONArray();
        String begin = null, end = null;
        int order = 1;
        for (JSONObject l : list(lessons)) {
            String b = stamp(l.optString("begintime")), e = stamp(l.optString("endtime"));
            if (begin == null || b.compareTo(begin) < 0) begin = b;
            if (end == null || e.compareTo(end) > 0) end = e;
            sections.put(new JSONObject().put("course_id", id).put("course_summary_id", nextSummaryId++)
                    .put("live_id", nextLiveId++).put("lesson_order", order++).put("lesson_title", l.optString("lesson_title"))
                    .put("lesson_type", l.optInt("lesson_type", 1)).put("begintime", b).put("endtime", e)
                    .put("price", price).put("disprice", disprice).put("roomid", nextRoomId++)
                    .put("record_url_board", "").put("record_url_camera", ""));
        }
        JSONObject c = new JSONObject().put("course_id", id).put("name", name).put("coursemode", 1).put("coursetype", 1)
                .put("teacher_id", t.optInt("teacher_id")).put("subject_id", subjectId).put("subject_name", subjectName(subjectId))
                .put("grade_id", gradeId).put("grade_name", gradeName(String.valueOf(gradeId))).put("phase_id", t.optInt("phase_id"))
                .put("price", price).put("disprice", disprice).put("disstatus", disprice < price ? 1 : 0)
                .put("minprice", disprice).put("maxprice", price).put("limitamount", limit)
                .put("introduction", introduction).put("goal", goal).put("need_to_know", "")
                .put("lessoncount", sections.length()).put("lessontime", 45)
                .put("begintime", begin == null ? "" : begin).put("endtime", end == null ? "" : end)
                .put("par_course_id", 0).put("recommended", 0).put("over_status", 0).put("createtime", now())
                .put("createtid", t.optInt("teacher_id")).put("is_score_course", 0).put("show_video", "").put("url", "")
                .put("sections", sections);
        courses.put(id, c);
        return c;
    }

    // ------------------------------------------------------------------ enums, teachers, follows

    // 25/4 -> grade, phase, subject lists
    private String filterEnum(SchoolServer.Request r) throws Exception {
        JSONArray g = new JSONArray(), p = new JSONArray(), sb = new JSONArray();
        for (JSONObject o : grades) g.put(o);
        for (JSONObject o : phases) p.put(o);
        for (JSONObject o : subjects) sb.put(o);
        return new JSONObject().put("grade_list", g).put("phase_list", p).put("subject_list", sb).put("fun_list", new JSONArray()).toString();
    }

    // 25/7 {login_uid, teacher_id, uid, OTO_cource_id} -> teacher; status 3 = has not applied
    private String teacherDetail(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        long login = j.optLong("login_uid");
        JSONObject t = j.optInt("teacher_id") > 0 ? teacherById(j.optInt("teacher_id")) : teachers.get(j.optLong("uid"));
        if (t == null) {
            if (j.optLong("uid") == login) return new JSONObject().put("uid", login).put("teacher_id", 0).put("status", 3).toString();
            throw new SchoolServer.Fail("老师不存在");
        }
        JSONObject v = copy(t);
        v.put("is_atten", follows(login, t.optInt("teacher_id")) ? 1 : 0);
        JSONObject oto = courses.get(j.optInt("OTO_cource_id"));
        if (oto != null && oto.optInt("coursetype") == 3) {
            v.put("OTO_name", oto.optString("name")).put("OTO_price", oto.optDouble("price")).put("time_span", oto.optInt("lessontime"));
            JSONObject unpaid = unpaidOf(login, oto.optInt("course_id"));
            v.put("have_unpaid", unpaid == null ? 0 : 1).put("order_number", unpaid == null ? "" : unpaid.optString("order_number"));
        }
        v.put("esp", t.optJSONArray("esp") == null ? new JSONArray() : t.optJSONArray("esp"));
        v.put("rs", t.optJSONArray("rs") == null ? new JSONArray() : t.optJSONArray("rs"));
        // 近七天可约时间: from today, each day's morning, afternoon (from 12:00) and evening (from 18:00) are 1 while
        // the teacher has a free one-to-one slot beginning then, else 0
        JSONArray can = new JSONArray();
        for (int i = 0; i < 7; i++) {
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + i * 86400000L));
            int[] free = new int[3];
            for (JSONObject c : courses.values()) {
                if (c.optInt("coursetype") != 3 || c.optInt("teacher_id") != t.optInt("teacher_id")) continue;
                for (JSONObject x : list(c.optJSONArray("times"))) {
                    String b = x.optString("begin");
                    if (x.optLong("buyer") != 0 || !b.startsWith(day) || b.compareTo(now()) < 0) continue;
                    int h = Integer.parseInt(b.substring(11, 13));
                    free[h < 12 ? 0 : h < 18 ? 1 : 2] = 1;
                }
            }
            can.put(new JSONObject().put("day", day + " 00:00:00").put("can_m", free[0]).put("can_a", free[1]).put("can_n", free[2]));
        }
        v.put("can_list", can);
        return v.toString();
    }

    // 25/2 the certification form -> {res:1}; the teacher waits in review (status 0)
    private String applyForLive(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        long uid = j.optLong("uid");
        if (j.optString("IDC_name").isEmpty() || j.optString("card_num").isEmpty()) return SchoolServer.res(0, "请填写身份信息");
        JSONObject t = teachers.get(uid);
        if (t == null) {
            t = new JSONObject().put("teacher_id", nextTeacherId++).put("uid", uid);
            teachers.put(uid, t);
        }
        for (String k : new String[]{"IDC_name", "card_num", "card_pic", "phase_id", "grade_ids", "subject_id", "education",
                "school", "in_school_begin", "in_school_end", "education_pic", "esp", "rs"}) {
            if (j.has(k)) t.put(k, j.get(k));
        }
        t.put("real_name", j.optString("IDC_name")).put("subject_name", subjectName(j.optInt("subject_id")))
                .put("grade_name", gradeName(j.optString("grade_ids"))).put("status", 0).put("id_audit_status", 0)
                .put("applause_rate", rating(t.optInt("teacher_id"), 0, 0)).put("teaching_age", 0).put("createtime", now());
        return ok();
    }

    // 25/58 {teacher_id, show_video} -> {res:1, videos}
    private String showVideo(SchoolServer.Request r) throws Exception {
        JSONObject t = teacherById(r.json().optInt("teacher_id"));
        if (t == null) return SchoolServer.res(0, "老师不存在");
        t.put("show_video", r.json().optString("show_video"));
        return new JSONObject().put("res", 1).put("reason", "成功").put("videos", t.optString("show_video")).toString();
    }

    // 25/9 {uid, teacher_id} follow; 25/10 unfollow -> {res:1}
    private String follow(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        if (teacherById(j.optInt("teacher_id")) == null) return SchoolServer.res(0, "老师不存在");
        follows.add(j.optLong("uid") + ":" + j.optInt("teacher_id"));
        return ok();
    }

    private String unfollow(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        if (!follows.remove(j.optLong("uid") + ":" + j.optInt("teacher_id"))) return SchoolServer.res(0, "未关注该老师");
        return ok();
    }

    // 25/8 {uid, min_id, size} -> {list:[teacher]}
    private String myTeachers(SchoolServer.Request r) throws Exception {
        long uid = r.json().optLong("uid");
        JSONArray a = new JSONArray();
        for (JSONObject t : teachers.values()) {
            if (!follows(uid, t.optInt("teacher_id"))) continue;
            a.put(new JSONObject().put("uid", t.optLong("uid")).put("id", t.optInt("teacher_id"))
                    .put("teacher_id", t.optInt("teacher_id")).put("applause_rate", t.optDouble("applause_rate"))
                    .put("teacher_name", t.optString("real_name")).put("img", t.optString("img"))
                    .put("img_thumbnail", t.optString("img_thumbnail")).put("grade_names", t.optString("grade_name"))
                    .put("subject_name", t.optString("subject_name")));
        }
        return new JSONObject().put("list", a).toString();
    }

    // 25/63 {course_type} -> {list:[advert]}
    private String advert(SchoolServer.Request r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject o : adverts) a.put(o);
        return new JSONObject().put("list", a).toString();
    }

    // ------------------------------------------------------------------ course lists and pages

    private List<JSONObject> filtered(JSONObject j, boolean oto) {
        List<JSONObject> out = new ArrayList<>();
        String key = j.optString("seek_key");
        for (JSONObject c : courses.values()) {
            boolean isOto = c.optInt("coursetype") == 3;
            if (isOto != oto || c.optInt("par_course_id") != 0) continue;
            if (j.optInt("grade_id") > 0 && c.optInt("grade_id") != j.optInt("grade_id")) continue;
            if (j.optInt("subject_id") > 0 && c.optInt("subject_id") != j.optInt("subject_id")) continue;
            if (!key.isEmpty() && !c.optString("name").contains(key)) continue;
            out.add(c);
        }
        final int sort = j.optInt("sort_type");
        out.sort((a, b) -> sort == 1 ? Double.compare(a.optDouble("disprice"), b.optDouble("disprice"))
                : sort == 2 ? Double.compare(b.optDouble("disprice"), a.optDouble("disprice"))
                : b.optInt("course_id") - a.optInt("course_id"));
        return page(out, j.optInt("page_index"), j.optInt("page_size"));
    }

    // 25/28 class courses {uid, grade_id, subject_id, sort_type, page_size, page_index, seek_key} -> [course]
    private String classCourses(SchoolServer.Request r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject c : filtered(r.json(), false)) a.put(courseView(c, r.uid(s)));
        return a.toString();
    }

    // 25/34 one-to-one courses, same filters -> [course]
    private String otoCourses(SchoolServer.Request r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject c : filtered(r.json(), true)) a.put(courseView(c, r.uid(s)));
        return a.toString();
    }

    // 25/29 {uid, course_id} -> course with lessons
    private String courseDetail(SchoolServer.Request r) throws Exception {
        JSONObject c = courses.get(r.json().optInt("course_id"));
        if (c == null) throw new SchoolServer.Fail("课程不存在");
        return courseView(c, r.json().optLong("uid")).toString();
    }

    // 25/31 {uid, par_course_id} -> [course]
    private String childCourses(SchoolServer.Request r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject c : courses.values()) {
            if (c.optInt("par_course_id") == r.json().optInt("par_course_id")) a.put(courseView(c, r.json().optLong("uid")));
        }
        return a.toString();
    }

    // 25/41 {teacher_id} -> the teacher's courses on sale
    private String teacherSales(SchoolServer.Request r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject c : courses.values()) {
            if (c.optInt("teacher_id") == r.json().optInt("teacher_id") && c.optInt("coursetype") != 3 && c.optInt("over_status") == 0) {
                a.put(courseView(c, r.uid(s)));
            }
        }
        return a.toString();
    }

    // 25/42 {teacher_id, cource_id} -> {dates:[{year, month, day, times:[slot]}]}
    private String otoCalendar(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        long uid = r.uid(s);
        Map<String, JSONArray> days = new LinkedHashMap<>();
        for (JSONObject c : courses.values()) {
            if (c.optInt("coursetype") != 3 || c.optInt("teacher_id") != j.optInt("teacher_id")) continue;
            if (j.optInt("cource_id") > 0 && c.optInt("course_id") != j.optInt("cource_id")) continue;
            for (JSONObject t : list(c.optJSONArray("times"))) {
                String day = t.optString("begin").substring(0, 10);
                if (!days.containsKey(day)) days.put(day, new JSONArray());
                days.get(day).put(new JSONObject().put("begin", t.optString("begin")).put("end", t.optString("end"))
                        .put("price", c.optDouble("price")).put("time_id", t.optInt("time_id"))
                        .put("soldout", t.optLong("buyer") != 0 ? 1 : 0).put("bought", t.optLong("buyer") == uid && uid != 0 ? 1 : 0));
            }
        }
        JSONArray dates = new JSONArray();
        for (Map.Entry<String, JSONArray> e : days.entrySet()) {
            String[] ymd = e.getKey().split("-");
            dates.put(new JSONObject().put("year", Integer.parseInt(ymd[0])).put("month", Integer.parseInt(ymd[1]))
                    .put("day", Integer.parseInt(ymd[2])).put("times", e.getValue()));
        }
        return new JSONObject().put("dates", dates).toString();
    }

    // ------------------------------------------------------------------ orders and payment

    private JSONObject findSlot(int timeId) {
        for (JSONObject c : courses.values()) {
            for (JSONObject t : list(c.optJSONArray("times"))) if (t.optInt("time_id") == timeId) return t;
        }
        return null;
    }

    // 25/26 {uid, order_type, course_List:[{course_id} | {to1_course_id, to1_time_id} per slot], order_total, ...} -> order
    private String order(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        long uid = j.optLong("uid");
        int orderType = j.optInt("order_type");
        List<JSONObject> items = list(j.optJSONArray("course_List"));
        int courseId = items.isEmpty() ? 0 : items.get(0).optInt(orderType == 2 ? "to1_course_id" : "course_id");
        JSONObject c = courses.get(courseId);
        if (c == null) return new JSONObject().put("res", 0).put("outErrMsg", "课程不存在").toString();
        if (orderType == 1 && bought(uid, courseId)) return new JSONObject().put("res", 0).put("outErrMsg", "您已购买该课程").toString();
        JSONObject unpaid = unpaidOf(uid, courseId);
        if (unpaid != null) return new JSONObject().put("res", 0).put("outErrMsg", "您有未支付的订单").toString();
        double unit = c.optInt("disstatus") == 1 ? c.optDouble("disprice") : c.optDouble("price");
        JSONArray slots = new JSONArray();
        if (orderType == 2) {
            for (JSONObject item : items) {
                JSONObject t = findSlot(item.optInt("to1_time_id"));
                if (t == null || t.optLong("buyer") != 0) return new JSONObject().put("res", -3).put("outErrMsg", "该时间已被预约，请刷新").toString();
                slots.put(new JSONObject().put("to1_course_id", courseId).put("to1_course_time_id", t.optInt("time_id"))
                        .put("course_time", t.optString("begin")).put("begin_time", t.optString("begin")).put("end_time", t.optString("end")));
            }
            if (slots.length() == 0) return new JSONObject().put("res", 0).put("outErrMsg", "请选择上课时间").toString();
        }
        double total = orderType == 2 ? unit * slots.length() : unit;
        JSONObject t = teacherById(c.optInt("teacher_id"));
        String number = "L" + System.currentTimeMillis() + (nextOrder++);
        JSONObject o = new JSONObject().put("order_number", number).put("uid", uid).put("order_type", orderType)
                .put("course_id", courseId).put("course_name", c.optString("name")).put("teacher_id", c.optInt("teacher_id"))
                .put("teacher_uid", t == null ? 0 : t.optLong("uid")).put("teacher_name", t == null ? "" : t.optString("real_name"))
                .put("img", c.optString("img")).put("img_thumbnail", t == null ? "" : t.optString("img_thumbnail"))
                .put("grade_name", c.optString("grade_name")).put("subject_name", c.optString("subject_name"))
                .put("lessoncount", orderType == 2 ? slots.length() : c.optInt("lessoncount"))
                .put("unit_price", unit).put("order_total", total).put("dis_total", total)
                .put("begintime", orderType == 2 ? edge(slots, "begin_time", -1) : c.optString("begintime"))
                .put("endtime", orderType == 2 ? edge(slots, "end_time", 1) : c.optString("endtime"))
                .put("order_time", now()).put("create_time", now()).put("order_status", 0).put("operate_status", 0)
                .put("is_score_course", c.optInt("is_score_course")).put("slots", slots).put("is_delete", 0);
        orders.put(number, o);
        return orderReply(o).toString();
    }

    /** The slots' earliest (sign -1) or latest (sign 1) time of the key: the span an order shows. */
    private static String edge(JSONArray slots, String key, int sign) {
        String edge = null;
        for (JSONObject slot : list(slots)) {
            if (edge == null || Integer.signum(slot.optString(key).compareTo(edge)) == sign) edge = slot.optString(key);
        }
        return edge;
    }

    private JSONObject orderReply(JSONObject o) throws Exception {
        double total = o.optDouble("order_total");
        return new JSONObject().put("res", 1).put("order_number", o.optString("order_number")).put("order_type", o.optInt("order_type"))
                .put("course_name", o.optString("course_name")).put("dislay_name", o.optString("course_name"))
                .put("total_price", total).put("dis_price", total).put("pay_price", total)
                .put("course_time", o.optString("begintime")).put("grade_name", o.optString("grade_name"))
                .put("subject_name", o.optString("subject_name")).put("teacher_name", o.optString("teacher_name"))
                .put("begin_time", o.optString("begintime")).put("end_time", o.optString("endtime"))
                .put("create_time", o.optString("create_time")).put("low_price", 0)
                .put("accpoint", points.containsKey(o.optLong("uid")) ? points.get(o.optLong("uid")) : 0).put("rate", rate)
                .put("is_score_course", o.optInt("is_score_course")).put("to1_course_id", o.optInt("course_id"))
                .put("to1_course_list", o.optJSONArray("slots"));
    }

    // 25/56 {order_number} -> the unpaid order as 25/26 gave it
    private String unpaidOrder(SchoolServer.Request r) throws Exception {
        JSONObject o = orders.get(r.json().optString("order_number"));
        if (o == null || o.optInt("order_status") != 0) throw new SchoolServer.Fail("订单不存在或已处理");
        return orderReply(o).toString();
    }

    // 25/55 {uid, order_number} cancel an unpaid order
    private String cancelOrder(SchoolServer.Request r) throws Exception {
        JSONObject o = orders.get(r.json().optString("order_number"));
        if (o == null || o.optLong("uid") != r.json().optLong("uid")) return SchoolServer.res(0, "订单不存在");
        if (o.optInt("order_status") != 0) return SchoolServer.res(0, "订单不能取消");
        o.put("order_status", 2);
        return ok();
    }

    private void paid(JSONObject o, int payType) throws Exception {
        o.put("order_status", 1).put("pay_time", now()).put("order_pay_type_id", payType);
        for (JSONObject slot : list(o.optJSONArray("slots"))) {
            JSONObject t = findSlot(slot.optInt("to1_course_time_id"));
            if (t != null) t.put("buyer", o.optLong("uid"));
        }
    }

    // 26/1 {order_number, pay_type, is_usescore, score}: 4 points and 99 free complete here; 1 Alipay and 8 WeChat get a sign
    private String pay(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        JSONObject o = orders.get(j.optString("order_number"));
        if (o == null || o.optInt("order_status") != 0) return new JSONObject().put("res", 0).put("errMsg", "订单不存在或已处理").toString();
        double total = o.optDouble("order_total");
        long uid = o.optLong("uid");
        double have = points.containsKey(uid) ? points.get(uid) : 0;
        switch (j.optInt("pay_type")) {
            case 4: {
                double need = total * rate;
                if (have < need) return new JSONObject().put("res", -1).put("errMsg", "当前积分不足，请前往购买！").toString();
                points.put(uid, have - need);
                o.put("order_total_score", need);
                paid(o, 4);
                return ok();
            }
            case 99:
                if (total > 0) return new JSONObject().put("res", 0).put("errMsg", "该订单需要支付").toString();
                paid(o, 99);
                return ok();
            case 1:
                return new JSONObject().put("res", 1).put("sign_str", "app_id=edu&out_trade_no=" + o.optString("order_number")
                        + "&total_amount=" + total).toString();
            case 8:
                return new JSONObject().put("res", 1).put("sign", "wx" + o.optString("order_number")).put("body", o.optString("course_name"))
                        .put("total_fee", (int) Math.round(total * 100)).put("notify_url", "").put("out_trade_no", o.optString("order_number"))
                        .put("nonce_str", Long.toHexString(System.nanoTime())).put("prepay_id", "prepay" + o.optString("order_number"))
                        .put("device_info", "").toString();
            default:
                return new JSONObject().put("res", 0).put("errMsg", "不支持的支付方式").toString();
        }
    }

    // 26/3 the app reports Alipay's answer {resultStatus, result, memo}: the server believes no client's word for a
    // payment (only Alipay's own notice, which never comes here, pays an order), so it answers from the order it holds
    private String alipayResult(SchoolServer.Request r) throws Exception {
        String result = r.json().optString("result");
        for (JSONObject o : orders.values()) {
            if (!result.isEmpty() && result.contains(o.optString("order_number"))) {
                if (o.optInt("order_status") == 1) return new JSONObject().put("operationStatus", 1).put("message", "支付成功").toString();
                return new JSONObject().put("operationStatus", 2).put("message", "支付未完成").toString();
            }
        }
        return new JSONObject().put("operationStatus", 2).put("message", "支付未完成").toString();
    }

    // 25/11 {uid, page_size, page_index} -> [order]
    private String myOrders(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject o : orders.values()) if (o.optLong("uid") == j.optLong("uid")) mine.add(0, o);
        JSONArray a = new JSONArray();
        for (JSONObject o : page(mine, j.optInt("page_index"), j.optInt("page_size"))) a.put(copy(o).put("id", o.optString("order_number")));
        return a.toString();
    }

    // 25/36 {order_number, uid} -> order
    private String orderDetail(SchoolServer.Request r) throws Exception {
        JSONObject o = orders.get(r.json().optString("order_number"));
        if (o == null) throw new SchoolServer.Fail("订单不存在");
        JSONObject v = copy(o);
        // times not reached yet come as the server's empty date, as every time field is a date
        if (!v.has("pay_time")) v.put("pay_time", "1900-01-01 00:00:00");
        if (!v.has("back_time")) v.put("back_time", "1900-01-01 00:00:00");
        return v.put("amount", o.optDouble("amount", 0)).put("discount_score", o.optDouble("discount_score", 0)).put("order_pay_type_name",
                o.optInt("order_pay_type_id") == 4 ? "积分" : o.optInt("order_pay_type_id") == 99 ? "免费" : "").toString();
    }

    // ------------------------------------------------------------------ learner centre

    private boolean boughtLesson(long uid, JSONObject c, JSONObject lesson) {
        if (c.optInt("coursetype") == 3) return lesson.optLong("buyer") == uid;
        return bought(uid, c.optInt("course_id"));
    }

    /** One row of "my courses" per bought lesson (a one-to-one slot is a lesson). */
    private List<JSONObject> myLessons(long uid) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : courses.values()) {
            JSONObject t = teacherById(c.optInt("teacher_id"));
            boolean oto = c.optInt("coursetype") == 3;
            for (JSONObject l : list(c.optJSONArray(oto ? "times" : "sections"))) {
                if (!boughtLesson(uid, c, l)) continue;
                if (oto) l = new JSONObject().put("begintime", l.optString("begin")).put("endtime", l.optString("end"))
                        .put("course_summary_id", l.optInt("time_id")).put("live_id", l.optInt("live_id"))
                        .put("change_status", l.optInt("change_status")).put("time_id", l.optInt("time_id"));
                out.add(new JSONObject().put("uid", uid).put("course_id", c.optInt("course_id"))
                        .put("course_summary_id", l.optInt("course_summary_id")).put("to1_time_id", l.optInt("time_id"))
                        .put("live_id", l.optInt("live_id")).put("course_name", c.optString("name") + (oto ? "" : " " + l.optString("lesson_title")))
                        .put("start_time", l.optString("begintime")).put("end_time", l.optString("endtime"))
                        .put("live_status", liveStatus(l)).put("coursetype", c.optInt("coursetype")).put("live_type", oto ? 2 : 1)
                        .put("grade_name", c.optString("grade_name")).put("subject_name", c.optString("subject_name"))
                        .put("teacher_name", t == null ? "" : t.optString("real_name")).put("teacher_id", c.optInt("teacher_id"))
                        .put("teacher_uid", t == null ? 0 : t.optLong("uid"))
                        .put("teacher_img", t == null ? "" : t.optString("img")).put("teacher_img_thumbnail", t == null ? "" : t.optString("img_thumbnail"))
                        .put("rate", myRating(uid, c.optInt("course_id"), oto ? l.optInt("time_id") : l.optInt("course_summary_id"))).put("bought", 1)
                        .put("change_status", l.optInt("change_status")).put("member_count", 0).put("time_span", c.optInt("lessontime"))
                        .put("undo_course", 0).put("price", c.optDouble("price")).put("is_score_course", c.optInt("is_score_course"))
                        .put("grade_list_id", c.optInt("grade_id")).put("phase_list_id", c.optInt("phase_id"))
                        .put("subject_list_id", c.optInt("subject_id"))
                        .put("record_url_board", l.optString("record_url_board")).put("record_url_camera", l.optString("record_url_camera"))
                        .put("title", l.optString("lesson_title")));
            }
        }
        out.sort((a, b) -> a.optString("start_time").compareTo(b.optString("start_time")));
        return out;
    }

    /** "My courses": one row per class course (its span, its next lesson) and one per one-to-one lesson. */
    private List<JSONObject> myCourses(long uid) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        Map<Integer, JSONObject> byCourse = new LinkedHashMap<>();
        for (JSONObject l : myLessons(uid)) {
            if (l.optInt("coursetype") == 3) {
                out.add(l);
                continue;
            }
            JSONObject row = byCourse.get(l.optInt("course_id"));
            if (row == null) {
                row = copy(l).put("course_name", courses.get(l.optInt("course_id")).optString("name")).put("live_status", 2);
                byCourse.put(l.optInt("course_id"), row);
                out.add(row);
            }
            row.put("end_time", l.optString("end_time"));
            if (l.optInt("live_status") != 2 && row.optInt("live_status") == 2) {
                row.put("live_status", l.optInt("live_status")).put("course_summary_id", l.optInt("course_summary_id"))
                        .put("live_id", l.optInt("live_id"));
            }
        }
        return out;
    }

    /** The learner's own rating of a lesson (25/50), -1 while not rated. */
    private double myRating(long uid, int courseId, int summaryId) {
        for (JSONObject c : comments) {
            if (c.optLong("uid") == uid && c.optInt("course_id") == courseId && c.optInt("course_summary_id") == summaryId) {
                return c.optInt("appraise_star");
            }
        }
        return -1;
    }

    // 25/3 {uid, live_status (3 all), subject_id, coursetype, seek_key, page_index, page_size} -> [lesson]
    private String myLives(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : myCourses(j.optLong("uid"))) {
            int ls = j.optInt("live_status", 3);
            if (ls != 3 && l.optInt("live_status") != ls) continue;
            if (j.optInt("subject_id") > 0 && l.optInt("subject_list_id") != j.optInt("subject_id")) continue;
            if (j.optInt("coursetype") > 0 && l.optInt("coursetype") != j.optInt("coursetype")) continue;
            if (!j.optString("seek_key").isEmpty() && !l.optString("course_name").contains(j.optString("seek_key"))) continue;
            out.add(l);
        }
        JSONArray a = new JSONArray();
        for (JSONObject l : page(out, j.optInt("page_index"), j.optInt("page_size"))) a.put(l);
        return a.toString();
    }

    // 25/38 recorded lessons {uid, page_size, page_index}; 25/39 the same with seek_key -> [lesson]
    private String recordCourses(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : myLessons(j.optLong("uid"))) {
            if (l.optInt("live_status") != 2) continue;
            if (!j.optString("seek_key").isEmpty() && !l.optString("course_name").contains(j.optString("seek_key"))) continue;
            out.add(l);
        }
        JSONArray a = new JSONArray();
        for (JSONObject l : page(out, j.optInt("page_index"), j.optInt("page_size"))) a.put(l);
        return a.toString();
    }

    // 25/40 {uid, begin_time, end_time} -> [calendar lesson]
    private String courseCalendar(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        JSONArray a = new JSONArray();
        for (JSONObject l : myLessons(j.optLong("uid"))) {
            String b = l.optString("start_time");
            if (b.compareTo(j.optString("begin_time").replace('T', ' ')) < 0 || b.compareTo(j.optString("end_time").replace('T', ' ')) > 0) continue;
            a.put(new JSONObject().put("uid", j.optLong("uid")).put("coursetype", l.optInt("coursetype"))
                    .put("lesson_name", l.optString("course_name")).put("course_id", l.optInt("course_id"))
                    .put("course_summary_id", l.optInt("course_summary_id")).put("to1_course_id", l.optInt("course_id"))
                    .put("to1_time_id", l.optInt("to1_time_id")).put("begintime", b).put("endtime", l.optString("end_time"))
                    .put("over_status", l.optInt("live_status") == 2 ? 1 : 0).put("view_status", 1).put("valid_status", 1));
        }
        return a.toString();
    }

    // 25/44 (learner) and 25/62 (teacher) {uid, course_id} -> the class course's home: living, havent_live, lived
    private String myCourseDetail(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        JSONObject c = courses.get(j.optInt("course_id"));
        if (c == null) throw new SchoolServer.Fail("课程不存在");
        JSONObject t = teacherById(c.optInt("teacher_id"));
        JSONArray living = new JSONArray(), havent = new JSONArray(), lived = new JSONArray();
        for (JSONObject l : list(c.optJSONArray("sections"))) {
            int st = liveStatus(l);
            JSONObject v = new JSONObject().put("name", l.optString("lesson_title")).put("course_id", c.optInt("course_id"))
                    .put("course_summary_id", l.optInt("course_summary_id")).put("live_id", l.optInt("live_id"))
                    .put("begintime", l.optString("begintime")).put("endtime", l.optString("endtime"))
                    .put("grade_name", c.optString("grade_name")).put("subject_name", c.optString("subject_name"))
                    .put("time_span", c.optInt("lessontime")).put("live_status", st);
            (st == 0 ? havent : st == 1 ? living : lived).put(v);
        }
        return new JSONObject().put("thumbnial_img", t == null ? "" : t.optString("img_thumbnail")).put("name", c.optString("name"))
                .put("teacher_name", t == null ? "" : t.optString("real_name")).put("begintime", c.optString("begintime"))
                .put("endtime", c.optString("endtime")).put("subject_name", c.optString("subject_name"))
                .put("course_id", c.optInt("course_id")).put("living", living).put("havent_live", havent).put("lived", lived).toString();
    }

    private JSONObject lessonRow(long uid, int courseId, int summaryOrTimeId) throws Exception {
        for (JSONObject l : myLessons(uid)) {
            if (l.optInt("course_id") == courseId && (l.optInt("course_summary_id") == summaryOrTimeId || l.optInt("to1_time_id") == summaryOrTimeId)) return l;
        }
        return null;
    }

    // 25/59 {uid, course_id, to1_time_id (the lesson), course_type} -> the lesson
    private String myLesson(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        JSONObject found = null;
        for (JSONObject l : myLessons(j.optLong("uid"))) {
            // to1_time_id carries the lesson: a class lesson's course_summary_id, a one-to-one slot's time_id
            int lessonId = j.optInt("to1_time_id");
            boolean match = l.optInt("course_id") == j.optInt("course_id")
                    && (lessonId == 0 || (l.optInt("coursetype") == 3 ? l.optInt("to1_time_id") : l.optInt("course_summary_id")) == lessonId);
            if (match) {
                found = l;
                break;
            }
        }
        if (found == null) throw new SchoolServer.Fail("课程不存在");
        return copy(found).put("how_to_learn_url", "").put("homeclasstest", "").put("record_msg", "").put("size", recordSize(found)).toString();
    }

    /** A lesson's replay (board and camera files this server holds) in whole MB, as the download dialog shows it. */
    private int recordSize(JSONObject lesson) {
        long bytes = 0;
        String prefix = s.base() + "files/";
        for (String k : new String[]{"record_url_board", "record_url_camera"}) {
            String url = lesson.optString(k);
            byte[] f = url.startsWith(prefix) ? s.getFile(url.substring(prefix.length())) : null;
            if (f != null) bytes += f.length;
        }
        return (int) ((bytes + 1048575) / 1048576);
    }

    // 25/57 {uid, course_sammry_id} -> refund amounts of a bought class course
    private String refundDetail(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        for (JSONObject l : myLessons(j.optLong("uid"))) {
            if (l.optInt("course_summary_id") != j.optInt("course_sammry_id")) continue;
            double left = 0, score = 0, leftScore = 0;
            JSONObject c = courses.get(l.optInt("course_id"));
            double share = notYetShare(c);
            for (JSONObject o : orders.values()) {
                if (o.optLong("uid") == j.optLong("uid") && o.optInt("course_id") == c.optInt("course_id") && o.optInt("order_status") == 1) {
                    score = o.optDouble("order_total_score", 0);
                    left = paidMoney(o) * share;
                    leftScore = score * share;
                }
            }
            return copy(l).put("total_price", c.optDouble("price")).put("total_score", score).put("refund_price", left).put("refund_score", leftScore).toString();
        }
        throw new SchoolServer.Fail("课程不存在");
    }

    // 26/2 {course_sammry_id, uid} drop a class course -> {res:1}; the order is refunded
    private String refundClass(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        JSONObject l = null;
        for (JSONObject x : myLessons(j.optLong("uid"))) if (x.optInt("course_summary_id") == j.optInt("course_sammry_id")) l = x;
        if (l == null) return SchoolServer.res(0, "课程不存在");
        for (JSONObject o : orders.values()) {
            if (o.optLong("uid") == j.optLong("uid") && o.optInt("course_id") == l.optInt("course_id") && o.optInt("order_status") == 1) {
                refund(o, notYetShare(courses.get(l.optInt("course_id"))));
                o.put("order_status", 3).put("back_way", "原路退回");
            }
        }
        return ok();
    }

    /** The part of a class course not yet given: lessons not begun / all lessons. */
    private static double notYetShare(JSONObject c) {
        int total = c.optJSONArray("sections").length(), notYet = 0;
        for (JSONObject section : list(c.optJSONArray("sections"))) if (liveStatus(section) == 0) notYet++;
        return total == 0 ? 0 : (double) notYet / total;
    }

    /** What an order was paid in money (the points it took stand for order_total_score / rate yuan). */
    private double paidMoney(JSONObject o) {
        return Math.max(0, o.optDouble("order_total") - o.optDouble("order_total_score", 0) / rate);
    }

    /** Gives back the share of a paid order: the points to the learner's account, and notes both amounts on the order. */
    private void refund(JSONObject o, double share) throws Exception {
        double money = paidMoney(o) * share, score = o.optDouble("order_total_score", 0) * share;
        long uid = o.optLong("uid");
        if (score > 0) points.put(uid, (points.containsKey(uid) ? points.get(uid) : 0) + score);
        o.put("amount", o.optDouble("amount", 0) + money).put("discount_score", o.optDouble("discount_score", 0) + score)
                .put("back_time", now());
    }

    /** The paid one-to-one order of uid that holds the slot. */
    private JSONObject orderOfSlot(int timeId, long uid) {
        for (JSONObject o : orders.values()) {
            if (o.optLong("uid") != uid || o.optInt("order_status") != 1) continue;
            for (JSONObject slot : list(o.optJSONArray("slots"))) if (slot.optInt("to1_course_time_id") == timeId) return o;
        }
        return null;
    }

    // 25/54 {time_id, uid, reason} drop a one-to-one lesson -> {res:1}: an application to the teacher (coachApply);
    // his 同意 frees the slot and gives back the lesson's part of the order
    private String refundOto(SchoolServer.Request r) throws Exception {
        return refundOto(r.json(), false);
    }

    private String refundOto(JSONObject j, boolean agreed) throws Exception {
        JSONObject t = findSlot(j.optInt("time_id"));
        if (t == null || t.optLong("buyer") != j.optLong("uid")) return SchoolServer.res(0, "课程不存在");
        JSONObject o = orderOfSlot(t.optInt("time_id"), j.optLong("uid"));
        if (!agreed) return coachApply(2, j, o, t, t, () -> refundOto(j, true));
        t.put("buyer", 0);
        if (o != null) refund(o, 1.0 / Math.max(1, o.optInt("lessoncount")));
        return ok();
    }

    // 25/52 {old_time_id, new_time_id, uid, reason} move a one-to-one lesson -> {res:1}: an application to the teacher
    // (coachApply). His 同意 carries it out: the lesson keeps its id (the app asks for it again) and takes the new
    // time, whose slot now holds the old time, free again.
    private String changeOto(SchoolServer.Request r) throws Exception {
        return changeOto(r.json(), false);
    }

    private String changeOto(JSONObject j, boolean agreed) throws Exception {
        JSONObject old = findSlot(j.optInt("old_time_id")), nu = findSlot(j.optInt("new_time_id"));
        if (old == null || old.optLong("buyer") != j.optLong("uid")) return SchoolServer.res(0, "课程不存在");
        if (nu == null || nu.optLong("buyer") != 0) return SchoolServer.res(0, "该时间已被预约");
        JSONObject o = orderOfSlot(old.optInt("time_id"), j.optLong("uid"));
        if (!agreed) return coachApply(1, j, o, old, nu, () -> changeOto(j, true));
        String begin = old.optString("begin"), end = old.optString("end");
        old.put("begin", nu.optString("begin")).put("end", nu.optString("end"));
        nu.put("begin", begin).put("end", end);
        for (JSONObject slot : list(o == null ? null : o.optJSONArray("slots"))) {
            if (slot.optInt("to1_course_time_id") == old.optInt("time_id")) {
                slot.put("course_time", old.optString("begin")).put("begin_time", old.optString("begin")).put("end_time", old.optString("end"));
            }
        }
        if (o != null) {
            JSONArray slots = o.optJSONArray("slots");
            o.put("begintime", edge(slots, "begin_time", -1)).put("endtime", edge(slots, "end_time", 1));
        }
        return ok();
    }

    /**
     * The learner's change (1) or drop (2) of the lesson old, to the new time of nu, as an application to the
     * order's teacher (ChatPart: 25/53, the notice from the coaching user); agreed is what his 同意 (26/4) does.
     */
    private String coachApply(int type, JSONObject j, JSONObject o, JSONObject old, JSONObject nu, Callable<String> agreed) {
        if (o == null) return SchoolServer.res(0, "课程不存在");
        ChatPart.CoachApply a = s.part(ChatPart.class).addCoachApply(o.optInt("teacher_id"), j.optLong("uid"), type,
                o.optString("course_name"), j.optString("reason"));
        a.applyTime = now();
        a.oldBegin = old.optString("begin");
        a.oldEnd = old.optString("end");
        a.newBegin = nu.optString("begin");
        a.newEnd = nu.optString("end");
        a.price = o.optDouble("unit_price");
        a.agreed = agreed;
        return SchoolServer.res(1, "申请已发送，等待老师同意");
    }

    // 25/50 rate a lesson {course_type, course_id, course_summary_id, to1_course_id, uid, teacher_id, appraise_star, ...} -> {res:1, course_appraise}
    private String comment(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        int star = j.optInt("appraise_star");
        if (star < 1 || star > 5) return SchoolServer.res(0, "请选择评分");
        comments.add(j);
        rateTeacher(j.optInt("teacher_id"));
        return new JSONObject().put("res", 1).put("course_appraise", new JSONObject(lookComment(r))).toString();
    }

    /** The teacher's rating: the mean of the learners' stars for his lessons. */
    private void rateTeacher(int teacherId) throws Exception {
        JSONObject t = teacherById(teacherId);
        if (t != null) t.put("applause_rate", rating(teacherId, 0, 0));
    }

    /** The mean of the stars given to the teacher (courseId 0) or a course (summaryId 0) or one lesson; -1 while none. */
    private double rating(int teacherId, int courseId, int summaryId) {
        double sum = 0;
        int n = 0;
        for (JSONObject c : comments) {
            if (courseId == 0 ? c.optInt("teacher_id") != teacherId : c.optInt("course_id") != courseId) continue;
            if (summaryId != 0 && c.optInt("course_summary_id") != summaryId) continue;
            sum += c.optInt("appraise_star");
            n++;
        }
        return n == 0 ? -1 : sum / n;
    }

    // 25/51 {course_type, course_id, course_summary_id, to1_course_id, teacher_id} -> the rating of that lesson
    private String lookComment(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        double sum = 0;
        int n = 0, ex = 0, me = 0, po = 0;
        for (JSONObject c : comments) {
            if (c.optInt("course_id") != j.optInt("course_id") || c.optInt("course_summary_id") != j.optInt("course_summary_id")) continue;
            int st = c.optInt("appraise_star");
            sum += st;
            n++;
            if (st >= 4) ex++; else if (st == 3) me++; else po++;
        }
        return new JSONObject().put("appraise_rate", n == 0 ? 0 : sum / n).put("appraise_ex_ticks", ex)
                .put("appraise_me_ticks", me).put("appraise_po_ticks", po).toString();
    }

    // ------------------------------------------------------------------ live room

    // 25/1 {uid} -> {accid}
    private String accid(SchoolServer.Request r) throws Exception {
        return new JSONObject().put("res", 1).put("accid", "acc" + r.json().optLong("uid")).toString();
    }

    private JSONObject lessonByLiveId(int liveId) {
        for (JSONObject c : courses.values()) {
            for (JSONObject l : list(c.optJSONArray("sections"))) if (l.optInt("live_id") == liveId) return l;
            for (JSONObject l : list(c.optJSONArray("times"))) if (l.optInt("live_id") == liveId) return l;
        }
        return null;
    }

    private JSONObject courseOfLive(int liveId) {
        for (JSONObject c : courses.values()) {
            for (String k : new String[]{"sections", "times"}) {
                for (JSONObject l : list(c.optJSONArray(k))) if (l.optInt("live_id") == liveId) return c;
            }
        }
        return null;
    }

    // 25/5 {uid, live_id, roomid} -> the room: chat room id, AV room, stream and replay addresses
    private String liveDetail(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        JSONObject l = lessonByLiveId(j.optInt("live_id"));
        if (l == null) throw new SchoolServer.Fail("直播不存在");
        JSONObject c = courseOfLive(j.optInt("live_id"));
        long room = l.optLong("roomid");
        int status = l.has("begintime") ? liveStatus(l) : liveStatus(new JSONObject().put("begintime", l.optString("begin")).put("endtime", l.optString("end")));
        return new JSONObject().put("teacher_id", c.optInt("teacher_id")).put("live_id", j.optInt("live_id")).put("roomid", room)
                .put("creat_time", c.optString("createtime")).put("AudioRoomName", "av" + room)
                .put("wb_pull_url_rtmp", "rtmp://127.0.0.1/live/board" + j.optInt("live_id"))
                .put("pull_url_rtmp", "rtmp://127.0.0.1/live/camera" + j.optInt("live_id"))
                .put("live_status", status).put("record_url_board", l.optString("record_url_board"))
                .put("record_url_camera", l.optString("record_url_camera"))
                .put("attentioned", follows(j.optLong("uid"), c.optInt("teacher_id")) ? 1 : 0).put("is_muted", 0).toString();
    }

    // 25/21 {roomid, live_id, accid} -> {res:1, list:[member]}: the teacher and the learners who bought the lesson
    private String roomMembers(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        JSONObject c = courseOfLive(j.optInt("live_id"));
        if (c == null) throw new SchoolServer.Fail("直播不存在");
        JSONArray a = new JSONArray();
        JSONObject t = teacherById(c.optInt("teacher_id"));
        if (t != null) a.put(member(t.optLong("uid"), t.optString("real_name"), 0));
        Set<Long> seen = new HashSet<>();
        for (JSONObject o : orders.values()) {
            if (o.optInt("course_id") == c.optInt("course_id") && o.optInt("order_status") == 1 && seen.add(o.optLong("uid"))) {
                SchoolServer.User u = s.user(o.optLong("uid"));
                a.put(member(o.optLong("uid"), u == null ? "" : u.profile.optString("nick_name"), 1));
            }
        }
        return new JSONObject().put("res", 1).put("list", a).toString();
    }

    private static JSONObject member(long uid, String nick, int identity) throws Exception {
        return new JSONObject().put("uid", uid).put("accid", "acc" + uid).put("nick_name", nick).put("user_identity", identity)
                .put("img", "").put("img_thumbnail", "").put("mute", 0);
    }

    // 25/22 {live_id, start_time, end_time} or {live_id, last_id, size} -> {list:[record]}
    private String chatRecord(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        List<JSONObject> all = records.containsKey(j.optInt("live_id")) ? records.get(j.optInt("live_id")) : new ArrayList<JSONObject>();
        JSONArray a = new JSONArray();
        for (JSONObject m : all) {
            if (j.has("last_id")) {
                if (m.optInt("id") > j.optInt("last_id") && a.length() < j.optInt("size", 50)) a.put(m);
            } else if (m.optLong("videotime") >= j.optLong("start_time") && m.optLong("videotime") < j.optLong("end_time")) {
                a.put(m);
            }
        }
        return new JSONObject().put("list", a).toString();
    }

    /** A chat record of a lesson's replay (the room's messages as the teaching tool stores them). */
    public synchronized void addRecord(int liveId, long from, String name, String message, long videotime) throws Exception {
        if (!records.containsKey(liveId)) records.put(liveId, new ArrayList<JSONObject>());
        List<JSONObject> l = records.get(liveId);
        l.add(new JSONObject().put("id", l.size() + 1).put("from", from).put("name", name).put("message", message).put("videotime", videotime));
    }

    private JSONObject lessonByRoom(long roomId) {
        for (JSONObject c : courses.values()) {
            for (String k : new String[]{"sections", "times"}) {
                for (JSONObject l : list(c.optJSONArray(k))) if (l.optLong("roomid") == roomId) return l;
            }
        }
        return null;
    }

    // 25/23 {uid, live_id, roomid} raise a hand -> {res:1}; the hand waits on the room's list for the teacher
    private String handUp(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        JSONObject l = lessonByLiveId(j.optInt("live_id"));
        if (l == null || l.optLong("roomid") != j.optLong("roomid")) return SchoolServer.res(0, "直播不存在");
        if (!hands.containsKey(j.optLong("roomid"))) hands.put(j.optLong("roomid"), new ArrayList<Long>());
        if (!hands.get(j.optLong("roomid")).contains(j.optLong("uid"))) hands.get(j.optLong("roomid")).add(j.optLong("uid"));
        return ok();
    }

    /** The uids whose hands are up in a room (what the teacher's mic list offers). */
    public synchronized List<Long> hands(long roomId) {
        return hands.containsKey(roomId) ? new ArrayList<>(hands.get(roomId)) : new ArrayList<Long>();
    }

    /** The quiz the teacher has open in a room (answer_id), or none. */
    public synchronized void openQuiz(String roomId, String answerId) throws Exception {
        if (answerId == null) quizzes.remove(roomId);
        else quizzes.put(roomId, new JSONObject().put("answer_id", answerId).put("answers", new JSONArray()));
    }

    public synchronized JSONArray quizAnswers(String roomId) {
        JSONObject q = quizzes.get(roomId);
        return q == null ? new JSONArray() : q.optJSONArray("answers");
    }

    // 25/14 {roomid} -> whether the teacher is in the room: 1 live, -1 the lesson is over, 0 not started (ask again)
    private String isRoomAnswering(SchoolServer.Request r) throws Exception {
        JSONObject l = lessonByRoom(r.json().optLong("roomid"));
        if (l == null) return SchoolServer.res(-1, "直播不存在");
        int st = l.has("begintime") ? liveStatus(l) : liveStatus(new JSONObject().put("begintime", l.optString("begin")).put("endtime", l.optString("end")));
        return new JSONObject().put("res", st == 1 ? 1 : st == 2 ? -1 : 0).toString();
    }

    // 25/15 {answer_id, live_id, uid, answer, time_span} -> {res:1}
    private String answer(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        for (JSONObject q : quizzes.values()) {
            if (q.optString("answer_id").equals(j.optString("answer_id"))) {
                q.getJSONArray("answers").put(j);
                return ok();
            }
        }
        return SchoolServer.res(0, "答题已结束");
    }

    // 25/67 {roomid, live_id, onoroff} the learner's camera state
    private String cameraState(SchoolServer.Request r) throws Exception {
        return ok();
    }

    // ------------------------------------------------------------------ teacher: publishing and teaching centre

    private JSONObject passedTeacher(int teacherId) throws SchoolServer.Fail {
        JSONObject t = teacherById(teacherId);
        if (t == null || t.optInt("status") != 1) throw new SchoolServer.Fail("您还不是认证老师");
        return t;
    }

    // 25/19 {teacher_id, subject_id, grade_id, name, limitamount, price, disprice, introduction, goal, lessons:[...]} -> {res:1, order}
    private String createLive(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        JSONObject t = passedTeacher(j.optInt("teacher_id"));
        JSONArray lessons = j.optJSONArray("lessons");
        if (j.optString("name").isEmpty() || lessons == null || lessons.length() == 0) return SchoolServer.res(0, "请填写课程名称和课时");
        double price = j.optDouble("price", 0), dis = j.has("disprice") && j.optDouble("disprice", 0) > 0 ? j.optDouble("disprice") : price;
        JSONObject c = newClassCourse(t, j.optString("name"), price, dis, j.optInt("subject_id"), j.optInt("grade_id"),
                j.optString("introduction"), j.optString("goal"), j.optInt("limitamount"), lessons);
        return new JSONObject().put("res", 1).put("order", c.optInt("course_id")).toString();
    }

    // 25/30 {c_guid, begin, end (else the first and last slot), grade_ids, subject_id, price, name, lessontime, teacher_id, times:[{begin,end}]} -> {res:1, c_guids}
    private String createOto(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        JSONObject t = passedTeacher(j.optInt("teacher_id"));
        JSONArray times = j.optJSONArray("times");
        if (times == null || times.length() == 0) return new JSONObject().put("res", 0).put("message", "请选择上课时间").toString();
        int id = nextCourseId++;
        JSONArray slots = new JSONArray();
        String first = null, last = null;
        for (JSONObject x : list(times)) {
            String b = x.optString("begin").replace('T', ' '), e = x.optString("end").replace('T', ' ');
            if (first == null || b.compareTo(first) < 0) first = b;
            if (last == null || e.compareTo(last) > 0) last = e;
            slots.put(new JSONObject().put("time_id", nextTimeId++).put("begin", b)
                    .put("end", e).put("live_id", nextLiveId++).put("roomid", nextRoomId++).put("buyer", 0));
        }
        String gradeIds = j.optString("grade_ids");
        int grade = gradeIds.isEmpty() ? 0 : Integer.parseInt(gradeIds.split(",")[0].trim());
        JSONObject c = new JSONObject().put("course_id", id).put("name", j.optString("name", t.optString("real_name") + "老师1对1"))
                .put("coursemode", 1).put("coursetype", 3).put("teacher_id", t.optInt("teacher_id"))
                .put("subject_id", j.optInt("subject_id")).put("subject_name", subjectName(j.optInt("subject_id")))
                .put("grade_id", grade).put("grade_name", gradeName(gradeIds)).put("phase_id", t.optInt("phase_id"))
                .put("price", j.optDouble("price")).put("disprice", j.optDouble("price")).put("disstatus", 0)
                .put("lessontime", j.optInt("lessontime")).put("lessoncount", slots.length())
                .put("begintime", j.optString("begin", first)).put("endtime", j.optString("end", last)).put("par_course_id", 0)
                .put("over_status", 0).put("createtime", now()).put("is_score_course", 0).put("times", slots);
        courses.put(id, c);
        return new JSONObject().put("res", 1).put("message", "发布成功").put("c_guids", j.optString("c_guid")).toString();
    }

    private JSONObject centerRow(JSONObject c) throws Exception {
        int status = 0;
        boolean any = false, allDone = true;
        for (JSONObject l : list(c.optJSONArray(c.optInt("coursetype") == 3 ? "times" : "sections"))) {
            JSONObject ll = l.has("begin") ? new JSONObject().put("begintime", l.optString("begin")).put("endtime", l.optString("end")) : l;
            int st = liveStatus(ll);
            any = true;
            if (st == 1) status = 1;
            if (st != 2) allDone = false;
        }
        if (any && allDone) status = 2;
        int sales = 0;
        for (JSONObject o : orders.values()) if (o.optInt("course_id") == c.optInt("course_id") && o.optInt("order_status") == 1) sales++;
        return new JSONObject().put("course_id", c.optInt("course_id")).put("subject_name", c.optString("subject_name"))
                .put("grade_name", c.optString("grade_name")).put("name", c.optString("name"))
                .put("begintime", c.optString("begintime")).put("endtime", c.optString("endtime"))
                .put("lessontime", c.optInt("lessontime")).put("price", c.optDouble("price")).put("salevolume", sales)
                .put("applause_rate", rating(c.optInt("teacher_id"), c.optInt("course_id"), 0)).put("recommended", 0).put("over_status", status == 2 ? 1 : 0)
                .put("createtime", c.optString("createtime")).put("live_status", status).put("coursetype", c.optInt("coursetype"))
                .put("course_type", c.optInt("coursetype")).put("student_uid", 0).put("student_name", "")
                .put("img", "").put("img_thumbnail", "").put("undo_course", 0).put("is_score_course", c.optInt("is_score_course"))
                .put("course_summary_id", c.optJSONArray("sections") == null || c.optJSONArray("sections").length() == 0 ? 0
                        : c.optJSONArray("sections").optJSONObject(0).optInt("course_summary_id"));
    }

    // 25/43 teaching centre, 25/45 publish records, 25/61 completed:
    // {teacher_id, live_status (3 all), subject_id, coursetype, seek_key, page_index, page_size} -> {has_published, list} (25/45: [row])
    private String courseCenter(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        List<JSONObject> rows = new ArrayList<>();
        boolean published = false;
        for (JSONObject c : courses.values()) {
            if (c.optInt("teacher_id") != j.optInt("teacher_id")) continue;
            published = true;
            JSONObject row = centerRow(c);
            int ls = r.ord == 61 ? 2 : j.optInt("live_status", 3);
            if (r.ord != 45 && ls != 3 && row.optInt("live_status") != ls) continue;
            if (j.optInt("subject_id") > 0 && c.optInt("subject_id") != j.optInt("subject_id")) continue;
            if (j.optInt("coursetype") > 0 && c.optInt("coursetype") != j.optInt("coursetype")) continue;
            if (!j.optString("seek_key").isEmpty() && !c.optString("name").contains(j.optString("seek_key"))) continue;
            rows.add(0, row);
        }
        JSONArray a = new JSONArray();
        for (JSONObject row : page(rows, j.optInt("page_index"), j.optInt("page_size"))) a.put(row);
        if (r.ord == 45) return a.toString();
        return new JSONObject().put("has_published", published ? 1 : 0).put("list", a).toString();
    }

    // 25/46 {course_type, course_id, page_size, page_index} -> {buy_num, total_money, buy_list}
    private String buyers(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        JSONArray a = new JSONArray();
        double money = 0;
        for (JSONObject o : orders.values()) {
            if (o.optInt("course_id") != j.optInt("course_id") || o.optInt("order_status") != 1) continue;
            SchoolServer.User u = s.user(o.optLong("uid"));
            a.put(new JSONObject().put("student_uid", o.optLong("uid")).put("student_name", u == null ? "" : u.profile.optString("nick_name"))
                    .put("img", "").put("img_thumbnail", "").put("change_status", 0).put("createtime", o.optString("pay_time")));
            money += o.optDouble("order_total");
        }
        return new JSONObject().put("buy_num", a.length()).put("total_money", money).put("buy_list", a).toString();
    }

    // 25/48 {teacher_id, begin_time, end_time} -> [calendar lesson]
    private String teachingCalendar(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        JSONArray a = new JSONArray();
        for (JSONObject c : courses.values()) {
            if (c.optInt("teacher_id") != j.optInt("teacher_id")) continue;
            boolean oto = c.optInt("coursetype") == 3;
            for (JSONObject l : list(c.optJSONArray(oto ? "times" : "sections"))) {
                String b = oto ? l.optString("begin") : l.optString("begintime"), e = oto ? l.optString("end") : l.optString("endtime");
                if (b.compareTo(j.optString("begin_time").replace('T', ' ')) < 0 || b.compareTo(j.optString("end_time").replace('T', ' ')) > 0) continue;
                a.put(new JSONObject().put("course_id", c.optInt("course_id")).put("to1_course_id", oto ? c.optInt("course_id") : 0)
                        .put("course_summary_id", l.optInt("course_summary_id")).put("to1_time_id", l.optInt("time_id"))
                        .put("subject_name", c.optString("subject_name")).put("phase_name", "").put("grade_name", c.optString("grade_name"))
                        .put("display_name", c.optString("name")).put("course_type", c.optInt("coursetype"))
                        .put("course_status", liveStatus(new JSONObject().put("begintime", b).put("endtime", e)))
                        .put("begin_time", b).put("end_time", e));
            }
        }
        return a.toString();
    }

    // 25/60 {course_id, course_type, course_summary_id} -> one lesson, teacher side
    private String teacherLesson(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        JSONObject c = courses.get(j.optInt("course_id"));
        if (c == null) throw new SchoolServer.Fail("课程不存在");
        boolean oto = c.optInt("coursetype") == 3;
        for (JSONObject l : list(c.optJSONArray(oto ? "times" : "sections"))) {
            int id = oto ? l.optInt("time_id") : l.optInt("course_summary_id");
            if (j.optInt("course_summary_id") != 0 && id != j.optInt("course_summary_id")) continue;
            String b = oto ? l.optString("begin") : l.optString("begintime"), e = oto ? l.optString("end") : l.optString("endtime");
            int sales = 0;
            for (JSONObject o : orders.values()) if (o.optInt("course_id") == c.optInt("course_id") && o.optInt("order_status") == 1) sales++;
            return new JSONObject().put("live_id", l.optInt("live_id")).put("live_status", liveStatus(new JSONObject().put("begintime", b).put("endtime", e)))
                    .put("time_span", c.optInt("lessontime")).put("price", c.optDouble("price")).put("name", c.optString("name"))
                    .put("title", oto ? c.optString("name") : l.optString("lesson_title")).put("begintime", b).put("endtime", e)
                    .put("grade_name", c.optString("grade_name")).put("subject_name", c.optString("subject_name"))
                    .put("applause_rate", rating(c.optInt("teacher_id"), c.optInt("course_id"), id)).put("homeclasstest", "").put("student_uid", oto ? l.optLong("buyer") : 0)
                    .put("size", recordSize(l)).put("size2", 0).put("record_url_board", l.optString("record_url_board"))
                    .put("record_url_camera", l.optString("record_url_camera")).put("record_msg", "")
                    .put("coursetype", c.optInt("coursetype")).put("salevolume", sales).put("how_to_teach", "")
                    .put("teacher_id", c.optInt("teacher_id")).put("undo_course", 0).toString();
        }
        throw new SchoolServer.Fail("课程不存在");
    }
}
