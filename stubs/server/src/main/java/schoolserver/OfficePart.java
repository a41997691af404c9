// Stand-in for the school server's office commands (meeting attendance 4/42-4/46, work clock-in 4/20, school OA 4/5x), in memory.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Meetings with their attendees and sign-ins; clock-in records; OA forms, requests and approvals.
 */
public class OfficePart implements SchoolServer.Part {

    public static class Meeting {
        public int id;
        public int schoolId;
        public long creator;
        public String title, address, start, end;
        public final Set<Long> members = new LinkedHashSet<>();
        public final Set<Long> signed = new LinkedHashSet<>();
    }

    /** One clock-in: who, where, when ("yyyy-MM-dd HH:mm:ss"). */
    public static class ClockIn {
        public long uid;
        public double lat, lng;
        public String time;
    }

    /** An OA form: its fields (id, name, ctl_type, is_must, muti_chose, enums) and its auditor groups (everyone may be chosen). */
    public static class OAFormDef {
        public int id;
        public String name;
        public final List<JSONObject> fields = new ArrayList<>();
        public final List<String> groups = new ArrayList<>();
    }

    /** An OA request: the filled fields, the auditor chain (one set of uids per group, in order), the audit records. */
    public static class OARequest {
        public String code;
        public int formId;
        public long applicant;
        public String applyTime;
        public final List<JSONObject> fields = new ArrayList<>();
        public final List<Set<Long>> chain = new ArrayList<>();
        /** {uid, name, status 0 waiting | 1 agreed | 2 disagreed | 3 cancelled, remark, time} */
        public final List<JSONObject> audits = new ArrayList<>();
        /** 0 waiting, 1 approved, 2 refused, 3 cancelled */
        public int status;
    }

    private SchoolServer s;
    public final Map<Integer, OAFormDef> forms = new LinkedHashMap<>();
    public final Map<String, OARequest> requests = new LinkedHashMap<>();
    private int nextRequest = 20260001;
    public final List<String> subjects = new ArrayList<>(java.util.Arrays.asList("语文", "数学", "英语"));
    public final List<ClockIn> clockIns = new ArrayList<>();
    /** The school's place (Tianfu Square, the location stand-in's default) and the clock-in range in metres. */
    public double schoolLat = 30.657420, schoolLng = 104.065840, range = 500;
    public final Map<Integer, Meeting> meetings = new LinkedHashMap<>();
    private int nextMeeting = 1;

    @Override
    public void install(SchoolServer server) {
        this.s = server;
        server.on(4, 20, this::clockIn);
        server.on(4, 42, this::meetingEntry);
        server.on(4, 54, this::oaDetail);
        server.on(4, 55, this::oaApply);
        server.on(4, 56, this::oaOptions);
        server.on(4, 57, this::oaOperate);
        try {
            OAFormDef leave = form(1, "请假申请", "审批人");
            field(leave, 1, "请假类型", 9, 1, "事假", "病假");
            field(leave, 2, "请假时间", 8, 1);
            field(leave, 3, "请假事由", 6, 1);
            field(leave, 4, "代课老师", 24, 0);
            field(leave, 5, "图片", 11, 0);
            field(form(2, "销假"), 1, "销假说明", 6, 1);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.on(4, 43, this::meetingList);
        server.on(4, 44, this::meetingAdd);
        server.on(4, 45, this::meetingDetail);
        server.on(4, 46, this::myMeetings);
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    // 4/20 {uid, lat, lng} -> {res: record number > 0, reason} | {res 0, reason} outside the school's range;
    // the first clock-in of the day is the start of work, later ones the end
    private synchronized String clockIn(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        if (!j.has("lat") || metres(j.optDouble("lat"), j.optDouble("lng"), schoolLat, schoolLng) > range) {
            return SchoolServer.res(0, "不在打卡范围内");
        }
        ClockIn c = new ClockIn();
        c.uid = r.uid(s);
        c.lat = j.optDouble("lat");
        c.lng = j.optDouble("lng");
        c.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        boolean first = true;
        for (ClockIn o : clockIns) {
            if (o.uid == c.uid && o.time.substring(0, 10).equals(c.time.substring(0, 10))) first = false;
        }
        clockIns.add(c);
        return SchoolServer.res(clockIns.size(), (first ? "上班" : "下班") + "打卡成功 " + c.time.substring(11, 16));
    }

    /** 0 before the start, 1 between start and end, 2 after the end ("yyyy-MM-dd HH:mm" texts). */
    static int state(Meeting m) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        return now.compareTo(m.start) < 0 ? 0 : now.compareTo(m.end) <= 0 ? 1 : 2;
    }

    private JSONObject item(Meeting m) throws Exception {
        return new JSONObject().put("id", m.id).put("title", m.title).put("address", m.address)
                .put("start_time", m.start).put("end_time", m.end).put("state", state(m))
                .put("sign_count", m.signed.size()).put("total", m.members.size());
    }

    // 4/42 {uid, school_id, user_type, class_id} -> {res 1, show_module_status: 1 manages meetings (school admin) | 0 only own sign-ins}
    private String meetingEntry(SchoolServer.Request r) throws Exception {
        return new JSONObject().put("res", 1).put("show_module_status", r.json().optInt("user_type") == 0 ? 1 : 0).toString();
    }

    // 4/43 {uid, school_id, state: 99 all | 0 | 1 | 2} -> {list: the meetings uid created}
    private synchronized String meetingList(SchoolServer.Request r) throws Exception {
        long uid = r.uid(s);
        int state = r.json().optInt("state", 99);
        JSONArray a = new JSONArray();
        for (Meeting m : meetings.values()) {
            if (m.creator == uid && (state == 99 || state(m) == state)) a.put(item(m));
        }
        return new JSONObject().put("list", a).toString();
    }

    // 4/44 {uid, school_id, title, address, start_time, end_time, uids: "12,34"} -> {res: new id, reason}
    private synchronized String meetingAdd(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        Meeting m = new Meeting();
        m.title = j.optString("title");
        m.address = j.optString("address");
        m.start = j.optString("start_time");
        m.end = j.optString("end_time");
        if (m.title.isEmpty() || m.start.isEmpty() || m.end.compareTo(m.start) <= 0) return SchoolServer.res(0, "会议信息不完整");
        for (String u : j.optString("uids").split(",")) {
            if (!u.trim().isEmpty()) m.members.add(Long.parseLong(u.trim()));
        }
        if (m.members.isEmpty()) return SchoolServer.res(0, "请选择参会人员");
        m.id = nextMeeting++;
        m.schoolId = j.optInt("school_id");
        m.creator = r.uid(s);
        meetings.put(m.id, m);
        return new JSONObject().put("res", m.id).put("reason", "创建成功").toString();
    }

    // 4/45 {id} -> the meeting with its sign-in QR text
    private synchronized String meetingDetail(SchoolServer.Request r) throws Exception {
        Meeting m = meetings.get(r.json().optInt("id"));
        if (m == null) throw new SchoolServer.Fail("会议不存在");
        return item(m).put("qr", "meeting_sign_in:" + m.id).toString();
    }

    // 4/46 {uid, state} -> {list: the meetings uid attends, with signed 0/1}
    private synchronized String myMeetings(SchoolServer.Request r) throws Exception {
        long uid = r.uid(s);
        int state = r.json().optInt("state", 99);
        JSONArray a = new JSONArray();
        for (Meeting m : meetings.values()) {
            if (m.members.contains(uid) && (state == 99 || state(m) == state)) a.put(item(m).put("signed", m.signed.contains(uid) ? 1 : 0));
        }
        return new JSONObject().put("list", a).toString();
    }

    public OAFormDef form(int id, String name, String... groups) {
        OAFormDef f = new OAFormDef();
        f.id = id;
        f.name = name;
        f.groups.addAll(java.util.Arrays.asList(groups));
        forms.put(id, f);
        return f;
    }

    public void field(OAFormDef f, int id, String name, int ctlType, int must, String... enums) throws Exception {
        f.fields.add(new JSONObject().put("id", id).put("name", name).put("ctl_type", ctlType).put("is_must", must)
                .put("muti_chose", 0).put("enums", new JSONArray(java.util.Arrays.asList(enums))));
    }

    private String name(long uid) {
        SchoolServer.User u = s.user(uid);
        return u == null ? String.valueOf(uid) : u.profile.optString("nick_name", u.tel);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    // 4/54 {uid, form_id, form_code?, leave_number?, type_id} -> a blank form to fill (no form_code) with its
    // auditor groups, or the request form_code with its audits and what uid may do (select_type 0 cancel, 1 audit, 2 nothing)
    private synchronized String oaDetail(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        long uid = r.uid(s);
        if (!j.has("form_code")) {
            OAFormDef f = forms.get(j.optInt("form_id"));
            if (f == null) return SchoolServer.res(0, "表单不存在");
            JSONArray fields = new JSONArray();
            for (JSONObject field : f.fields) fields.put(new JSONObject(field.toString()).put("can_edit", 1));
            JSONArray groups = new JSONArray();
            for (int g = 0; g < f.groups.size(); g++) {
                JSONArray list = new JSONArray();
                for (SchoolServer.User u : s.users.values()) {
                    if (u.uid != uid) list.put(new JSONObject().put("uid", u.uid).put("name", name(u.uid)));
                }
                groups.put(new JSONObject().put("group_id", g + 1).put("group_name", f.groups.get(g)).put("muti_chose", 0).put("list", list));
            }
            return new JSONObject().put("res", 1).put("form_name", f.name).put("form", fields).put("groups", groups).toString();
        }
        OARequest q = requests.get(j.optString("form_code"));
        if (q == null) return SchoolServer.res(0, "申请不存在");
        boolean auditing = q.status == 0 && !q.chain.isEmpty() && q.chain.get(0).contains(uid);
        JSONArray audits = new JSONArray();
        StringBuilder auditName = new StringBuilder();
        for (JSONObject a : q.audits) {
            audits.put(a);
            if (a.optInt("status") == 0) auditName.append(auditName.length() == 0 ? "" : "，").append(a.optString("name"));
        }
        return new JSONObject().put("res", 1).put("form_name", forms.get(q.formId).name).put("form_code", q.code)
                .put("form", new JSONArray(q.fields)).put("apply_uid", q.applicant).put("apply_name", name(q.applicant))
                .put("img", "").put("apply_time", q.applyTime).put("audits", audits).put("audit_name", auditName.toString())
                .put("status", q.status).put("select_type", q.status == 0 && q.applicant == uid ? 0 : auditing ? 1 : 2)
                .put("groups", new JSONArray()).toString();
    }

    // 4/55 {uid, form_id, applys: [{id, value, show_value}], audits: [{group_id, uids}]} -> {res 1, reason, form_code}
    private synchronized String oaApply(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        OAFormDef f = forms.get(j.optInt("form_id"));
        if (f == null) return SchoolServer.res(0, "表单不存在");
        OARequest q = new OARequest();
        q.formId = f.id;
        q.applicant = r.uid(s);
        JSONArray applys = j.optJSONArray("applys");
        for (JSONObject field : f.fields) {
            JSONObject filled = new JSONObject(field.toString()).put("can_edit", 0);
            for (int i = 0; applys != null && i < applys.length(); i++) {
                JSONObject a = applys.getJSONObject(i);
                if (a.optInt("id") == field.optInt("id")) filled.put("value", a.opt("value")).put("show_value", a.opt("show_value"));
            }
            if (field.optInt("is_must") != 0 && filled.optString("value", "").isEmpty()) return SchoolServer.res(0, "请把表单填写完整");
            q.fields.add(filled);
        }
        JSONArray audits = j.optJSONArray("audits");
        for (int g = 1; g <= f.groups.size(); g++) {
            Set<Long> set = new LinkedHashSet<>();
            for (int i = 0; audits != null && i < audits.length(); i++) {
                if (audits.getJSONObject(i).optInt("group_id") != g) continue;
                for (String u : audits.getJSONObject(i).optString("uids").split(",")) {
                    if (!u.trim().isEmpty()) set.add(Long.parseLong(u.trim()));
                }
            }
            if (set.isEmpty()) return SchoolServer.res(0, "请选择审批人");
            q.chain.add(set);
            for (long u : set) q.audits.add(new JSONObject().put("uid", u).put("name", name(u)).put("status", 0).put("remark", "").put("time", ""));
        }
        q.status = q.chain.isEmpty() ? 1 : 0;
        q.code = String.valueOf(nextRequest++);
        q.applyTime = now();
        requests.put(q.code, q);
        return new JSONObject().put("res", 1).put("reason", "提交成功").put("form_code", q.code).toString();
    }

    // 4/56 {school_id, type: 1 classes | 2 subjects | 3 teachers (the accounts)} -> {list: [{id, name}]}
    private synchronized String oaOptions(SchoolServer.Request r) throws Exception {
        JSONObject q = r.json();
        int type = q.optInt("type");
        JSONArray list = new JSONArray();
        if (type == 3) {
            for (SchoolServer.User u : s.users.values()) list.put(new JSONObject().put("id", u.uid).put("name", name(u.uid)));
        } else if (type == 1) { // the school's classes
            for (ClassesPart.Room c : s.part(ClassesPart.class).rooms.values()) {
                if (c.kind == 1 && c.schoolId == q.optInt("school_id")) list.put(new JSONObject().put("id", c.id).put("name", c.name));
            }
        } else {
            for (int i = 0; i < subjects.size(); i++) list.put(new JSONObject().put("id", i + 1).put("name", subjects.get(i)));
        }
        return new JSONObject().put("list", list).toString();
    }

    // 4/57 {uid, form_code, operate_type 1 agree | 2 disagree | 3 cancel (the applicant), remark, audits: next [{group_id, uids}]} -> {res 1, reason}
    private synchronized String oaOperate(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        long uid = r.uid(s);
        OARequest q = requests.get(j.optString("form_code"));
        if (q == null) return SchoolServer.res(0, "申请不存在");
        if (q.status != 0) return SchoolServer.res(0, "该申请已处理");
        int op = j.optInt("operate_type");
        if (op == 3) {
            if (q.applicant != uid) return SchoolServer.res(0, "只能取消自己的申请");
            q.status = 3;
            return SchoolServer.res(1, "已取消");
        }
        if (q.chain.isEmpty() || !q.chain.get(0).contains(uid) || (op != 1 && op != 2)) return SchoolServer.res(0, "无权审批");
        for (JSONObject a : q.audits) {
            if (a.optLong("uid") == uid && a.optInt("status") == 0) a.put("status", op).put("remark", j.optString("remark")).put("time", now());
        }
        if (op == 2) {
            q.status = 2;
            return SchoolServer.res(1, "已审批");
        }
        q.chain.remove(0);
        JSONArray next = j.optJSONArray("audits");
        for (int i = 0; next != null && i < next.length(); i++) {
            Set<Long> set = new LinkedHashSet<>();
            for (String u : next.getJSONObject(i).optString("uids").split(",")) {
                if (!u.trim().isEmpty()) set.add(Long.parseLong(u.trim()));
            }
            q.chain.add(set);
            for (long u : set) q.audits.add(new JSONObject().put("uid", u).put("name", name(u)).put("status", 0).put("remark", "").put("time", ""));
        }
        if (q.chain.isEmpty()) q.status = 1;
        return SchoolServer.res(1, "已审批");
    }
}
