// Stand-in for the school's server: classes, groups and family circles, their members, schools, contacts and school notices.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Class commands (main 20), contact and group commands (main 22) and school notices (main 21, 7-14)
 * over the rooms, schools and notices this part holds. A room is a class (kind 1), a group (kind 2)
 * or a family circle (kind 3); all three share one id space, as the app keeps them in one table.
 * Applications and invitations wait in {@link #applies} until their answer (20/11, 20/18, 22/29, 22/31).
 */
public class ClassesPart implements SchoolServer.Part {

    public static class Member {
        public long uid;
        /** 0 creator, 1 and 2 admins, 3 parent, 4 plain member. */
        public int identity;
        public String card = "";
        public int modeType;
        /** The children a parent joined with, "a,b"; a pupil's own uid when he joined as a student. */
        public String childIds = "";
        public long version;
        public boolean removed;
    }

    public static class Room {
        public int id;
        /** 1 class, 2 group, 3 family circle. */
        public int kind;
        public String name = "", remark = "", addr = "", news = "", createDate;
        public long creator;
        public String creatorName = "";
        /** 0 anyone joins, 1 the owner approves, 2 nobody joins, 3 hidden from search. */
        public int validateType = 1;
        public int schoolId;
        public boolean sms;
        /** muted by its owner or an admin (20/57, 20/58 in MutePart) */
        public boolean gag;
        public final Map<Long, Member> members = new LinkedHashMap<>();
        public final Map<Long, String> studentRemarks = new HashMap<>();
    }

    public static class School {
        public int id;
        public String name = "", address = "";
        public final List<JSONObject> contacts = new ArrayList<>();
        /** Points that reading one of its notices costs (0 = free). */
        public int noticePoints;
        /** class id -> grade name */
        public final Map<Integer, String> classGrades = new LinkedHashMap<>();
        /** grade name -> grade id */
        public final Map<String, Integer> grades = new LinkedHashMap<>();
        /** The school's teachers: its contact people and the creators of its classes. */
        public final java.util.Set<Long> teachers = new java.util.LinkedHashSet<>();
        /** Its teacher groups as 22/3 lists them: {"teacher_group_id","name","count","version"}. */
        public final List<JSONObject> teacherGroups = new ArrayList<>();
        public long version = 1;
    }

    /** An application (mess_type 2 class, 6 group) or an invitation (3 class or circle, 7 group). */
    public static class Apply {
        public int id, messType, classId, status;
        public long from, to;
        public String fromName = "", message = "", childIds = "";
        public String createDate;
    }

    public static class Notice {
        public int id;
        public long sender;
        public int schoolId;
        public String title = "", context = "", classIds = "", groupIds = "", pics = "", sendTo = "";
        public String date;
        /** "yyyy-MM-dd HH:mm"; a notice planned later is not sent yet, and only then can be edited */
        public String planTime = "";
        public int mes;
        public final Map<Long, Integer> read = new LinkedHashMap<>();
        public final Map<Long, Integer> classOf = new LinkedHashMap<>();
        public final Map<Long, Integer> reminded = new HashMap<>();
    }

    private SchoolServer s;
    public final Map<Integer, Room> rooms = new LinkedHashMap<>();
    public final Map<Integer, School> schools = new LinkedHashMap<>();
    public final Map<Integer, Apply> applies = new LinkedHashMap<>();
    public final Map<Integer, Notice> notices = new LinkedHashMap<>();
    /** uid -> (friend uid -> the version at which the friendship changed; negative = ended) */
    public final Map<Long, Map<Long, Long>> friends = new HashMap<>();
    /** uid -> points; a user not named here has {@link #DEFAULT_POINTS}. */
    public final Map<Long, Integer> points = new HashMap<>();
    public static final int DEFAULT_POINTS = 100;
    /** At most this many classes a user creates (20/1 answers -2 past it). */
    public int maxClasses = 20;
    private int nextRoom = 10001, nextApply = 1, nextNotice = 1, nextSchool = 501;
    long version = 1;

    @Override
    public void install(SchoolServer server) {
        s = server;
        // classes
        s.on(20, 1, this::createClass);
        s.on(20, 3, this::setModeType);
        s.on(20, 4, this::setIdentity);
        s.on(20, 5, this::card);
        s.on(20, 8, this::settings);
        s.on(20, 9, this::updateSettings);
        s.on(20, 11, this::answerClassApply);
        s.on(20, 12, this::applyClass);
        s.on(20, 14, this::applyList);
        s.on(20, 16, this::inviteClass);
        s.on(20, 18, this::confirmInvite);
        s.on(20, 19, this::leaveClass);
        s.on(20, 20, this::kickClassMember);
        s.on(20, 23, this::searchPerson);
        s.on(20, 26, this::searchSchool);
        s.on(20, 28, this::joinSchool);
        s.on(20, 29, this::studentRemark);
        s.on(20, 30, this::students);
        s.on(20, 33, this::answerCircleInvite);
        s.on(20, 34, this::unboundClasses);
        s.on(20, 35, this::inviteCircle);
        s.on(20, 36, this::leaveSchool);
        s.on(20, 39, this::dissolveClass);
        s.on(20, 48, this::smsSwitch);
        s.on(20, 49, this::student);
        // contacts and groups
        s.on(22, 6, r -> roomList(r, 1));
        s.on(22, 7, r -> roomList(r, 3));
        s.on(22, 25, r -> roomList(r, 2));
        s.on(22, 13, this::closeness);
        s.on(22, 14, this::closeness);
        s.on(22, 22, r -> memberChanges(r, "grow_up_changes"));
        s.on(22, 34, r -> memberChanges(r, "group_member_changes"));
        s.on(22, 24, this::numberSearch);
        s.on(22, 26, this::createGroup);
        s.on(22, 28, this::inviteGroup);
        s.on(22, 29, this::answerGroupInvite);
        s.on(22, 30, this::applyGroup);
        s.on(22, 31, this::answerGroupApply);
        s.on(22, 33, this::kickGroupMember);
        s.on(22, 37, this::classTeachers);
        s.on(22, 2, this::friendChanges);
        s.on(20, 15, this::answerFriendApply);
        s.on(22, 3, this::schoolList);
        s.on(22, 21, this::schoolMembers);
        // school notices
        s.on(21, 7, this::noticeList);
        s.on(21, 8, this::noticeDetail);
        s.on(21, 9, this::noticeStatistics);
        s.on(21, 10, this::noticeRemind);
        s.on(21, 11, this::noticeModify);
        s.on(21, 12, this::noticePublish);
        s.on(21, 13, this::noticeDelete);
        s.on(21, 14, this::noticeReadAll);
    }

    // ---------------------------------------------------------------- helpers for tests and other parts

    /** A school with one contact person (the given user), e.g. for a class to join. */
    public synchronized School addSchool(String name, String address, long contactUid) throws Exception {
        School sc = new School();
        sc.id = nextSchool++;
        sc.name = name;
        sc.address = address;
        if (contactUid != 0) sc.teachers.add(contactUid);
        if (contactUid != 0)
            sc.contacts.add(new JSONObject().put("user_name", nameOf(contactUid)).put("tel", telOf(contactUid)).put("uid", contactUid));
        schools.put(sc.id, sc);
        if (contactUid != 0) refreshIdentities(contactUid);
        return sc;
    }

    /** A class the user created (in the school when schoolId is not 0), as after 20/1 and 20/28. */
    public synchronized Room addClass(long creator, String name, int schoolId) throws Exception {
        Room r = newRoom(1, new JSONObject().put("name", name).put("creator", creator).put("creator_name", nameOf(creator)));
        if (schoolId != 0) {
            joinSchool(new SchoolServer.Request(20, 28, "/", new JSONObject().put("class_ids", String.valueOf(r.id))
                    .put("create_uid", creator).put("school_id", schoolId).toString(), null));
        }
        return r;
    }

    /** Makes uid a member of the room, as after an accepted application. */
    public synchronized Member join(Room room, long uid, int identity, String childIds) {
        Member m = room.members.get(uid);
        if (m == null) {
            m = new Member();
            m.uid = uid;
            room.members.put(uid, m);
        }
        m.removed = false;
        m.identity = identity;
        m.childIds = childIds == null ? "" : childIds;
        m.version = ++version;
        if (s != null) refreshIdentities(uid);
        return m;
    }

    /** Makes a and b friends, as after an accepted friend application. */
    public synchronized void befriend(long a, long b) {
        long v = ++version;
        friendsOf(a).put(b, v);
        friendsOf(b).put(a, v);
    }

    private Map<Long, Long> friendsOf(long uid) {
        Map<Long, Long> m = friends.get(uid);
        if (m == null) friends.put(uid, m = new LinkedHashMap<>());
        return m;
    }

    /**
     * The user's identities (7/76) follow his place in schools and classes: a teacher identity per
     * school he teaches in, a parent identity per class he joined as a parent; with neither he keeps
     * the identity his profile gave him.
     */
    public synchronized void refreshIdentities(long uid) {
        SchoolServer.User u = s.user(uid);
        if (u == null) return;
        List<JSONObject> made = new ArrayList<>();
        try {
            for (School sc : schools.values()) {
                if (!sc.teachers.contains(uid)) continue;
                int classId = 0;
                String className = "";
                for (Integer cid : sc.classGrades.keySet()) {
                    Room r = rooms.get(cid);
                    if (r != null && r.creator == uid) {
                        classId = r.id;
                        className = r.name;
                        break;
                    }
                }
                made.add(new JSONObject().put("user_type", 0).put("school_id", sc.id).put("school_name", sc.name)
                        .put("class_id", classId).put("class_name", className).put("class_remark", className)
                        .put("has_class", classId != 0 ? 1 : 0).put("show_item_apply", -1).put("from_classes", 1));
            }
            for (Room r : rooms.values()) {
                Member m = active(r, uid);
                if (r.kind != 1 || m == null || m.identity != 3) continue;
                School sc = schools.get(r.schoolId);
                String child = m.childIds.split(",")[0].trim();
                made.add(new JSONObject().put("user_type", 1).put("school_id", r.schoolId)
                        .put("school_name", sc == null ? "" : sc.name).put("class_id", r.id).put("class_name", r.name)
                        .put("class_remark", r.name).put("has_class", 1)
                        .put("uid_child", child.isEmpty() ? 0 : Long.parseLong(child)).put("child_name", child.isEmpty() ? "" : nameOf(Long.parseLong(child)))
                        .put("show_item_apply", -1).put("from_classes", 1));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        List<JSONObject> keep = new ArrayList<>();
        for (JSONObject o : u.identities) if (o.optInt("from_classes") == 0) keep.add(o);
        u.identities.clear();
        u.identities.addAll(made);
        if (made.isEmpty()) u.identities.addAll(keep);
        else for (JSONObject o : keep) if (o.optInt("user_type") != 4) u.identities.add(o);
    }

    public synchronized Room room(int id) {
        return rooms.get(id);
    }

    public synchronized int pointsOf(long uid) {
        Integer p = points.get(uid);
        return p == null ? DEFAULT_POINTS : p;
    }

    // ---------------------------------------------------------------- plumbing

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private String nameOf(long uid) {
        SchoolServer.User u = s.user(uid);
        if (u == null) return "";
        String real = u.profile.optString("real_name");
        return real.isEmpty() ? u.profile.optString("nick_name") : real;
    }

    private String telOf(long uid) {
        SchoolServer.User u = s.user(uid);
        return u == null || u.tel == null ? "" : u.tel;
    }

    Room roomOf(JSONObject j, String key) throws SchoolServer.Fail {
        Room r = rooms.get(j.optInt(key));
        if (r == null) throw new SchoolServer.Fail("班级不存在");
        return r;
    }

    static Member active(Room r, long uid) {
        Member m = r.members.get(uid);
        return m == null || m.removed ? null : m;
    }

    private static int count(Room r) {
        int n = 0;
        for (Member m : r.members.values()) if (!m.removed) n++;
        return n;
    }

    /** A member who joined as a pupil (with his own uid as the child). */
    static boolean student(Member m) {
        return m.childIds.equals(String.valueOf(m.uid));
    }

    private static boolean manager(Room r, long uid) {
        Member m = active(r, uid);
        return m != null && m.identity <= 2;
    }

    private static List<Long> longs(JSONArray a) {
        List<Long> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optLong(i));
        return out;
    }

    private JSONObject person(long uid) throws Exception {
        SchoolServer.User u = s.user(uid);
        JSONObject o = new JSONObject().put("uid", uid);
        o.put("nick_name", u == null ? "" : u.profile.optString("nick_name"));
        o.put("real_name", u == null ? "" : u.profile.optString("real_name"));
        o.put("tel", telOf(uid));
        o.put("img", u == null ? "" : u.profile.optString("img"));
        o.put("img_thumbnail", u == null ? "" : u.profile.optString("img_thumbnail"));
        o.put("gender", u == null ? 2 : u.profile.optInt("gender", 2));
        return o;
    }

    private Room newRoom(int kind, JSONObject j) {
        Room r = new Room();
        r.id = nextRoom++;
        r.kind = kind;
        r.name = j.optString("name");
        // The class shows under its name (class_remark in the replies); what was written about it is its description.
        r.remark = j.optString("remark");
        r.news = r.remark;
        r.addr = j.optString("addr");
        r.creator = j.optLong("creator");
        r.creatorName = j.optString("creator_name");
        r.createDate = now();
        rooms.put(r.id, r);
        join(r, r.creator, 0, "");
        return r;
    }

    // ---------------------------------------------------------------- classes

    // 20/1 {"creator","name","creator_name","remark","addr"} -> the new class id | -1 failed | -2 too many
    private String createClass(SchoolServer.Request q) {
        JSONObject j = q.json();
        if (s.user(j.optLong("creator")) == null || j.optString("name").trim().isEmpty()) return "-1";
        int owned = 0;
        for (Room r : rooms.values()) if (r.kind == 1 && r.creator == j.optLong("creator")) owned++;
        if (owned >= maxClasses) return "-2";
        return String.valueOf(newRoom(1, j).id);
    }

    // 20/5 {"class_id","uid","is_invited"} -> the class or group card
    private String card(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        Room r = rooms.get(j.optInt("class_id"));
        if (r == null || (r.validateType == 3 && active(r, j.optLong("uid")) == null && j.optInt("is_invited") == 0))
            return "{}";
        Member me = active(r, j.optLong("uid"));
        String qr = (r.kind == 2 ? "group:" : "class:") + r.id;
        JSONObject o = new JSONObject();
        o.put("class_id", r.id).put("name", r.name).put("topic", r.news).put("news", r.news)
                .put("member_count", count(r)).put("chatroom_user_count", count(r))
                .put("tel", telOf(r.creator)).put("creator_tel", telOf(r.creator))
                .put("create_uid", r.creator).put("creator", r.creator).put("creator_name", r.creatorName)
                .put("qr_code", qr).put("addr", r.addr).put("class_addr", r.addr).put("class_remark", r.name)
                .put("create_date", r.createDate).put("validate_type", r.validateType)
                .put("class_type", r.kind == 2 ? 2 : r.kind == 3 ? 1 : 0).put("is_solid_school", r.schoolId != 0 ? 1 : 0)
                .put("is_validated", r.schoolId != 0 ? 1 : 0).put("service_type", 0).put("is_full", 0)
                .put("user_identity", me == null ? -1 : me.identity).put("is_gag", r.gag ? 1 : 0)
                // flag: 1 member, 2 refused, 0 neither
                .put("flag", me != null ? 1 : (r.validateType == 2 ? 2 : 0));
        return o.toString();
    }

    // 20/8 {"classid","uid"} -> the class settings
    private String settings(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        Room r = roomOf(j, "classid");
        Member me = active(r, j.optLong("uid"));
        School sc = schools.get(r.schoolId);
        JSONObject o = new JSONObject();
        o.put("validate_type", r.validateType).put("name", r.name).put("creator", r.creator)
                // the name the class was checked in under (its school's), shown before the class's own
                .put("class_check_name", sc == null ? "" : sc.name)
                .put("school_id", r.schoolId).put("school_name", sc == null ? "" : sc.name)
                .put("nickname", me == null ? "" : me.card).put("topic", r.news)
                .put("children_uid", me == null ? "" : me.childIds).put("children", "")
                .put("real_name", nameOf(r.creator)).put("tel", telOf(r.creator)).put("service_type", "0")
                .put("class_address", r.addr).put("member_count", count(r)).put("remain_sms_count", r.sms ? 100 : 0)
                .put("sms_switch", r.sms).put("is_student", me != null && student(me) ? 1 : 0).put("is_solid_school", r.schoolId != 0 ? 1 : 0)
                .put("is_hiding_class_service", 0).put("agent_name", "").put("agent_tel", "").put("agent_addr", "");
        return o.toString();
    }

    // 20/9 {"class_id","login_user_id","type", and by type: 0 name, 1 validate_type, 2 uid+nickname, 3 silence, 4 news, 5 addr} -> {"res":1}
    private String updateSettings(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        Room r = roomOf(j, "class_id");
        long who = j.optLong("login_user_id");
        int type = j.optInt("type");
        if (type == 2) {
            Member m = active(r, j.optLong("uid", who));
            if (m == null || (m.uid != who && !manager(r, who))) return SchoolServer.res(0, "没有权限");
            m.card = j.optString("nickname");
            m.version = ++version;
            return SchoolServer.res(1, "");
        }
        if (!manager(r, who)) return SchoolServer.res(0, "没有权限");
        switch (type) {
            case 0:
                if (j.optString("name").trim().isEmpty()) return SchoolServer.res(0, "名称不能为空");
                r.name = j.optString("name");
                break;
            case 1:
                r.validateType = j.optInt("validate_type");
                break;
            case 3:
                r.sms = j.optInt("silence") == 0 && r.sms;
                break;
            case 4:
                r.news = j.optString("news");
                break;
            case 5:
                r.addr = j.optString("addr");
                break;
            default:
                return SchoolServer.res(0, "未知设置");
        }
        return SchoolServer.res(1, "");
    }

    // 20/3 {"uid","class_id","mode_type"} -> 1
    private String setModeType(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        Member m = active(roomOf(j, "class_id"), j.optLong("uid"));
        if (m == null) return "0";
        m.modeType = j.optInt("mode_type");
        return "1";
    }

    // 20/48 {"class_id","uid","sms_switch"} -> 1 (the creator only)
    private String smsSwitch(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        Room r = roomOf(j, "class_id");
        if (r.creator != j.optLong("uid")) return "0";
        r.sms = j.optBoolean("sms_switch");
        return "1";
    }

    // 20/19 {"class_id","uid"} -> 1; the creator cannot leave (he dissolves)
    private String leaveClass(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        Room r = roomOf(j, "class_id");
        Member m = active(r, j.optLong("uid"));
        if (m == null || m.identity == 0) return "0";
        m.removed = true;
        m.version = ++version;
        refreshIdentities(m.uid);
        return "1";
    }

    // 20/39 {"class_id","uid"} -> 1 (the creator only)
    private String dissolveClass(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        Room r = roomOf(j, "class_id");
        if (r.creator != j.optLong("uid")) return "0";
        rooms.remove(r.id);
        for (Member m : r.members.values()) refreshIdentities(m.uid);
        return "1";
    }

    // 20/20 {"uid_to","uid_from","class_id"} -> 1
    private String kickClassMember(SchoolServer.Request q) throws Exception {
        return kick(q.json());
    }

    // 22/33 the same for a group
    private String kickGroupMember(SchoolServer.Request q) throws Exception {
        return kick(q.json());
    }

    private String kick(JSONObject j) throws Exception {
        Room r = roomOf(j, "class_id");
        Member target = active(r, j.optLong("uid_to"));
        Member by = active(r, j.optLong("uid_from"));
        if (target == null || by == null || by.identity > 2 || target.identity == 0
                || (target.identity <= 2 && by.identity != 0)) return "0";
        target.removed = true;
        target.version = ++version;
        refreshIdentities(target.uid);
        return "1";
    }

    // 20/4 {"uid","uid_from","class_id","user_identity": 1|2 admin, 4 none} -> 1 (the creator only)
    private String setIdentity(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        Room r = roomOf(j, "class_id");
        Member target = active(r, j.optLong("uid"));
        if (r.creator != j.optLong("uid_from") || target == null || target.identity == 0 || target.identity == 3) return "0";
        target.identity = j.optInt("user_identity");
        target.version = ++version;
        return "1";
    }

    // 20/12 {"uid","name","message","class_id","child_ids"} -> 1 applied (or joined at once) | 0
    private String applyClass(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        Room r = roomOf(j, "class_id");
        long uid = j.optLong("uid");
        if (r.validateType == 2 || active(r, uid) != null) return "0";
        String child = j.optString("child_ids");
        // A parent joins with the children named; a teacher or a pupil joins without ("0" or his own uid).
        int identity = child.isEmpty() || "0".equals(child) || child.equals(String.valueOf(uid)) ? 4 : 3;
        if (r.validateType == 0) {
            join(r, uid, identity, identity == 3 || child.equals(String.valueOf(uid)) ? child : "");
            joinedClass(r, uid);
            return "1";
        }
        Apply a = newApply(2, r.id, uid, r.creator, j.optString("name"), j.optString("message"));
        a.childIds = child;
        return "1";
    }

    Apply newApply(int messType, int classId, long from, long to, String fromName, String message) {
        Apply a = new Apply();
        a.id = nextApply++;
        a.messType = messType;
        a.classId = classId;
        a.from = from;
        a.to = to;
        a.fromName = fromName == null || fromName.isEmpty() ? nameOf(from) : fromName;
        a.message = message == null ? "" : message;
        a.createDate = now();
        applies.put(a.id, a);
        s.part(ChatPart.class).applied(a);
        return a;
    }

    /** The room an application or invitation is for; a family invitation (class_id 0) is for its sender's family circle. */
    Room roomOf(Apply a) {
        Room room = rooms.get(a.classId);
        if (a.classId == 0 && a.messType == 3) for (Room r : rooms.values()) if (r.kind == 3 && r.creator == a.from) room = r;
        return room;
    }

    // 20/14 {"uid"} -> [apply or invite for uid, newest first]
    private String applyList(SchoolServer.Request q) throws Exception {
        long uid = q.uid(s);
        JSONArray out = new JSONArray();
        List<Apply> list = new ArrayList<>(applies.values());
        for (int i = list.size() - 1; i >= 0; i--) {
            Apply a = list.get(i);
            if (a.to != uid) continue;
            Room r = roomOf(a);
            out.put(new JSONObject().put("id", a.id).put("mess_type", a.messType).put("from", a.from)
                    .put("from_name", a.fromName).put("class_id", a.classId).put("message", a.message)
                    .put("create_date", a.createDate).put("status", a.status).put("child_ids", a.childIds)
                    .put("class_name", r == null ? "" : r.name)
                    // an invitation from the class's owner or an admin needs no second approval
                    .put("is_from_admin", (a.messType == 3 || a.messType == 7) && r != null && manager(r, a.from) ? 1 : 0).put("head_type", 0)
                    .put("img", "").put("img_thumbnail", "").put("childs_name", ""));
        }
        return out.toString();
    }

    Apply openApply(JSONObject j, String key, long to) throws SchoolServer.Fail {
        Apply a = applies.get(j.optInt(key));
        if (a == null || a.to != to || a.status != 0) throw new SchoolServer.Fail("申请不存在或已处理");
        return a;
    }

    // 20/11 {"apply_id","confirm_type": 1 agree | 2 refuse,"uid_from","uid"} -> 1
    private String answerClassApply(SchoolServer.Request q) throws Exception {
        return answerApply(q.json(), "apply_id");
    }

    // 22/31 the same for a group application
    private String answerGroupApply(SchoolServer.Request q) throws Exception {
        return answerApply(q.json(), "apply_id");
    }

    private String answerApply(JSONObject j, String key) throws Exception {
        Apply a = openApply(j, key, j.optLong("uid"));
        Room r = rooms.get(a.classId);
        a.status = j.optInt("confirm_type") == 1 ? 1 : 2;
        if (a.status == 1 && r != null) {
            boolean parent = !a.childIds.isEmpty() && !"0".equals(a.childIds) && !a.childIds.equals(String.valueOf(a.from));
            join(r, a.from, parent ? 3 : 4, parent || a.childIds.equals(String.valueOf(a.from)) ? a.childIds : "");
            joinedClass(r, a.from);
        }
        return "1";
    }

    /** uid has joined the room r: if it is a class, its room tells his app (ChatPart.joinedClass) */
    private void joinedClass(Room r, long uid) {
        if (r.kind == 1) s.part(ChatPart.class).joinedClass(r, uid);
    }

    // 20/16 {"uid_from","class_id","message","uid_to":[uid or phone]} -> [{"failed_key","res"}] for those not invited
    private String inviteClass(SchoolServer.Request q) throws Exception {
        return invite(q.json(), 3);
    }

    // 22/28 the same for a group
    private String inviteGroup(SchoolServer.Request q) throws Exception {
        return invite(q.json(), 7);
    }

    private String invite(JSONObject j, int messType) throws Exception {
        Room r = roomOf(j, "class_id");
        long from = j.optLong("uid_from");
        if (active(r, from) == null) throw new SchoolServer.Fail("你不在该班级中");
        JSONArray failed = new JSONArray();
        for (long key : longs(j.optJSONArray("uid_to"))) {
            SchoolServer.User u = s.user(key);
            if (u == null) u = s.userByTel(String.valueOf(key));
            // -2: no account with that number (the app offers an SMS); 3: already a member
            if (u == null) failed.put(new JSONObject().put("failed_key", key).put("res", -2));
            else if (active(r, u.uid) != null) failed.put(new JSONObject().put("failed_key", key).put("res", 3));
            else newApply(messType, r.id, from, u.uid, nameOf(from), j.optString("message"));
        }
        return failed.toString();
    }

    // 20/35 {"uid_from","from_name ","message","uid_to":[...]} -> failures as 20/16; the family circle is made on first use
    private String inviteCircle(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        long from = j.optLong("uid_from");
        Room circle = null;
        for (Room r : rooms.values()) if (r.kind == 3 && r.creator == from) circle = r;
        if (circle == null) {
            circle = newRoom(3, new JSONObject().put("name", nameOf(from) + "的家").put("creator", from)
                    .put("creator_name", nameOf(from)));
        }
        JSONArray failed = new JSONArray();
        for (long key : longs(j.optJSONArray("uid_to"))) {
            SchoolServer.User u = s.user(key);
            if (u == null) u = s.userByTel(String.valueOf(key));
            if (u == null) failed.put(new JSONObject().put("failed_key", key).put("res", -2));
            else if (active(circle, u.uid) == null) {
                // A circle invite carries class_id 0 in the inbox; the circle is found from the sender.
                Apply a = newApply(3, 0, from, u.uid, j.optString("from_name "), j.optString("message"));
                a.childIds = String.valueOf(circle.id);
            }
        }
        return failed.toString();
    }

    // 20/33 {"apply_id","confirm_type","uid_from","uid"} -> {"res":1,"circle_id"}
    private String answerCircleInvite(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        Apply a = openApply(j, "apply_id", j.optLong("uid"));
        a.status = j.optInt("confirm_type") == 1 ? 1 : 2;
        Room circle = rooms.get(Integer.parseInt(a.childIds.isEmpty() ? "0" : a.childIds));
        if (a.status == 1 && circle != null) join(circle, a.to, 4, "");
        return new JSONObject().put("res", 1).put("circle_id", circle == null ? 0 : circle.id).toString();
    }

    // 20/18 {"invite_id","uid","uid_from","message","class_id","confirm_type","child_ids"} -> 1
    private String confirmInvite(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        Apply a = openApply(j, "invite_id", j.optLong("uid"));
        Room r = rooms.get(a.classId);
        a.status = j.optInt("confirm_type") == 1 ? 1 : 2;
        if (a.status == 1) {
            if (r == null) return "0";
            String child = j.optString("child_ids");
            boolean parent = !child.isEmpty() && !"0".equals(child) && !child.equals(String.valueOf(a.to));
            join(r, a.to, parent ? 3 : 4, parent || child.equals(String.valueOf(a.to)) ? child : "");
            joinedClass(r, a.to);
        }
        return "1";
    }

    // 22/29 {"invite_id","uid","uid_from","class_id","confirm_type"} -> 1
    private String answerGroupInvite(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        Apply a = openApply(j, "invite_id", j.optLong("uid"));
        a.status = j.optInt("confirm_type") == 1 ? 1 : 2;
        Room r = rooms.get(a.classId);
        if (a.status == 1 && r != null) join(r, a.to, 4, "");
        return "1";
    }

    // 22/30 {"uid","name","message","class_id"} -> 1
    private String applyGroup(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        Room r = roomOf(j, "class_id");
        long uid = j.optLong("uid");
        if (r.validateType == 2 || active(r, uid) != null) return "0";
        if (r.validateType == 0) {
            join(r, uid, 4, "");
            return "1";
        }
        newApply(6, r.id, uid, r.creator, j.optString("name"), j.optString("message"));
        return "1";
    }

    // 22/26 {"name","creator","creator_name","remark","addr"} -> {"res": new id | -1 | -2}
    private String createGroup(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        if (s.user(j.optLong("creator")) == null || j.optString("name").trim().isEmpty())
            return new JSONObject().put("res", -1).put("reason", "创建失败").toString();
        return new JSONObject().put("res", newRoom(2, j).id).toString();
    }

    // 22/6 classes, 22/25 groups, 22/7 circles {"uid"} -> {"list":[room with the caller's membership]}
    private String roomList(SchoolServer.Request q, int kind) throws Exception {
        long uid = q.uid(s);
        JSONArray list = new JSONArray();
        for (Room r : rooms.values()) {
            Member m = active(r, uid);
            if (r.kind != kind || m == null) continue;
            School sc = schools.get(r.schoolId);
            list.put(new JSONObject().put("class_id", r.id).put("name", r.name).put("class_remark", r.name)
                    .put("class_addr", r.addr).put("news", r.news).put("creator", r.creator)
                    .put("creator_name", r.creatorName).put("creator_tel", telOf(r.creator))
                    // a class the caller is a pupil of is his student class (type 3: 联系老师, no children or services)
                    .put("create_date", r.createDate).put("class_type", kind == 2 ? 2 : kind == 3 ? 1 : student(m) ? 3 : 0)
                    .put("chatroom_user_count", count(r)).put("user_identity", m.identity)
                    .put("mode_type", m.modeType).put("school_id", r.schoolId)
                    .put("school_name", sc == null ? JSONObject.NULL : sc.name).put("vali_status", r.schoolId != 0 ? 1 : 0)
                    .put("service_type", 0).put("is_solid_school", r.schoolId != 0 ? 1 : 0).put("version", version));
        }
        return new JSONObject().put("res", 1).put("list", list).toString();
    }

    // 22/22 and 22/34 {"classes":[{"class_id","version"}]} -> {"trans_type":1, key:[member changes since version], "childs_changes":[...]}
    private String memberChanges(SchoolServer.Request q, String key) throws Exception {
        JSONArray asked = q.json().optJSONArray("classes");
        JSONArray changes = new JSONArray(), children = new JSONArray();
        for (int i = 0; asked != null && i < asked.length(); i++) {
            JSONObject c = asked.getJSONObject(i);
            Room r = rooms.get(c.optInt("class_id"));
            if (r == null) continue;
            JSONObject one = new JSONObject(roomChanges(r, c.optLong("version")));
            JSONArray m = one.getJSONArray("grow_up_changes");
            for (int k = 0; k < m.length(); k++) changes.put(m.getJSONObject(k));
            JSONArray ch = one.getJSONArray("childs_changes");
            for (int k = 0; k < ch.length(); k++) children.put(ch.getJSONObject(k));
        }
        return new JSONObject().put("trans_type", 1).put(key, changes).put("childs_changes", children).toString();
    }

    /** One room's member changes since a version: {"grow_up_changes":[...],"childs_changes":[...]}. */
    private String roomChanges(Room r, long since) throws Exception {
        JSONArray changes = new JSONArray(), children = new JSONArray();
        for (Member m : r.members.values()) {
            if (m.version <= since) continue;
            JSONObject o = person(m.uid);
            o.put("class_id", r.id).put("version", m.version).put("group_card", m.card)
                    .put("user_identity", m.identity).put("type", m.identity == 3 ? 3 : 1).put("is_student", student(m) ? 1 : 0)
                    .put("tel_published", 1).put("change_mode", m.removed ? 2 : 1);
            changes.put(o);
            if (m.identity == 3 && !m.removed) {
                for (String child : m.childIds.split(",")) {
                    if (child.trim().isEmpty()) continue;
                    long childUid = Long.parseLong(child.trim());
                    children.put(new JSONObject().put("uid_child", childUid).put("class_id", r.id).put("uid_parent", m.uid)
                            .put("gereach_id", m.uid).put("class_remark", r.studentRemarks.containsKey(childUid) ? r.studentRemarks.get(childUid) : "")
                            .put("real_name", nameOf(childUid)).put("nick_name", nameOf(childUid)));
                }
            }
        }
        return new JSONObject().put("grow_up_changes", changes).put("childs_changes", children).toString();
    }

    // 22/13 {"class_id"} -> [{"uid","closeness"}]; 22/14 {"class_id","uid","is_all"} -> the same (a teacher's closeness page).
    // Closeness here is how many of the member's applications and invitations in the class were answered.
    private String closeness(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        Room r = roomOf(j, "class_id");
        JSONArray out = new JSONArray();
        for (Member m : r.members.values()) {
            if (m.removed) continue;
            int n = 0;
            for (Apply a : applies.values()) if (a.classId == r.id && (a.from == m.uid || a.to == m.uid) && a.status == 1) n++;
            out.put(new JSONObject().put("uid", m.uid).put("closeness", Math.min(100, 50 + n * 10)));
        }
        return out.toString();
    }

    // 22/37 {"class_id"} -> {"list":[the class's teachers]}
    private String classTeachers(SchoolServer.Request q) throws Exception {
        Room r = roomOf(q.json(), "class_id");
        JSONArray list = new JSONArray();
        for (Member m : r.members.values()) {
            if (m.removed || m.identity == 3 || student(m)) continue;
            list.put(person(m.uid).put("class_id", r.id).put("group_card", m.card).put("remark", "")
                    .put("type", 1).put("user_identity", m.identity).put("version", m.version)
                    .put("tel_published", 1).put("change_mode", 1));
        }
        return new JSONObject().put("list", list).toString();
    }

    // 22/24 {"key","uid"} -> {"list":[{"type": 0 class | 1 group | 2 account,"original_id","name","is_related","imgs"}]}
    private String numberSearch(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        String key = j.optString("key").trim();
        long uid = j.optLong("uid");
        JSONArray list = new JSONArray();
        if (key.matches("\\d+")) {
            Room r = rooms.get(Integer.parseInt(key.length() > 9 ? "0" : key));
            if (r != null && r.kind != 3 && (r.validateType != 3 || active(r, uid) != null)) {
                list.put(new JSONObject().put("type", r.kind == 2 ? 1 : 0).put("original_id", r.id).put("name", r.name)
                        .put("is_related", active(r, uid) != null ? 1 : 0).put("imgs", new JSONArray()));
            }
            SchoolServer.User u = s.userByTel(key);
            if (u == null) u = s.user(Long.parseLong(key.length() > 18 ? "0" : key));
            if (u != null) {
                list.put(person(u.uid).put("type", 2).put("original_id", u.uid).put("name", u.profile.optString("nick_name"))
                        .put("is_related", 0).put("imgs", new JSONArray()));
            }
        }
        return new JSONObject().put("list", list).toString();
    }

    // 20/23 {"uid","key"} -> [user matching the phone number or uid]
    private String searchPerson(SchoolServer.Request q) throws Exception {
        String key = q.json().optString("key").trim();
        JSONArray out = new JSONArray();
        SchoolServer.User u = s.userByTel(key);
        if (u == null && key.matches("\\d{1,18}")) u = s.user(Long.parseLong(key));
        if (u != null) {
            out.put(person(u.uid).put("friends_remark", "").put("qr_code", "user:" + u.uid)
                    .put("gender", String.valueOf(u.profile.optInt("gender", 2))));
        }
        return out.toString();
    }

    // 22/2 {"uid","version"} -> {"trans_type":1,"changes":[friend changed since version]}
    private String friendChanges(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        long since = j.optLong("version");
        JSONArray changes = new JSONArray();
        for (Map.Entry<Long, Long> f : friendsOf(j.optLong("uid")).entrySet()) {
            long v = Math.abs(f.getValue());
            if (v <= since) continue;
            changes.put(person(f.getKey()).put("uid_changed", f.getKey()).put("relation_time", now()).put("status", 1)
                    .put("remark", "").put("version", v).put("message_allowed", 1).put("view_allowed", 1)
                    .put("mode_type", 0).put("individuality_signature", "").put("tel_published", 1)
                    .put("change_mode", f.getValue() < 0 ? 2 : 1));
        }
        return new JSONObject().put("trans_type", 1).put("changes", changes).toString();
    }

    // 20/15 {"apply_id","confirm_type","uid_from","uid"} -> 1 (a friend application, mess_type 1)
    private String answerFriendApply(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        Apply a = openApply(j, "apply_id", j.optLong("uid"));
        a.status = j.optInt("confirm_type") == 1 ? 1 : 2;
        if (a.status == 1) befriend(a.from, a.to);
        return "1";
    }

    // ---------------------------------------------------------------- schools

    private JSONObject schoolJson(School sc) throws Exception {
        JSONArray contacts = new JSONArray();
        for (JSONObject c : sc.contacts) contacts.put(c);
        return new JSONObject().put("id", sc.id).put("name", sc.name).put("address", sc.address).put("list", contacts);
    }

    // 20/26 {"school_id"} or {"school_id":0,"name"} -> [school]
    private String searchSchool(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        JSONArray out = new JSONArray();
        int id = j.optInt("school_id");
        String name = j.optString("name").trim();
        for (School sc : schools.values()) {
            if ((id != 0 && sc.id == id) || (id == 0 && !name.isEmpty() && sc.name.contains(name))) out.put(schoolJson(sc));
        }
        return out.toString();
    }

    // 20/34 {"uid"} -> [{"class_id","name"}] of the classes the user created that are in no school
    private String unboundClasses(SchoolServer.Request q) throws Exception {
        long uid = q.uid(s);
        JSONArray out = new JSONArray();
        for (Room r : rooms.values()) {
            if (r.kind == 1 && r.creator == uid && r.schoolId == 0) out.put(new JSONObject().put("class_id", r.id).put("name", r.name));
        }
        return out.toString();
    }

    // 20/28 {"class_ids":"a,b","reason","create_uid","creator_real_name","school_id"} -> 1; the school takes the classes in
    private String joinSchool(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        School sc = schools.get(j.optInt("school_id"));
        if (sc == null) throw new SchoolServer.Fail("学校不存在");
        long uid = j.optLong("create_uid");
        for (String id : j.optString("class_ids").split(",")) {
            if (id.trim().isEmpty()) continue;
            Room r = rooms.get(Integer.parseInt(id.trim()));
            if (r == null || r.creator != uid || r.schoolId != 0) return "0";
        }
        for (String id : j.optString("class_ids").split(",")) {
            if (id.trim().isEmpty()) continue;
            Room r = rooms.get(Integer.parseInt(id.trim()));
            r.schoolId = sc.id;
            String grade = r.name.contains("级") ? r.name.substring(0, r.name.indexOf("级") + 1) : "其他";
            if (!sc.grades.containsKey(grade)) sc.grades.put(grade, sc.id * 100 + sc.grades.size() + 1);
            sc.classGrades.put(r.id, grade);
            sc.teachers.add(r.creator);
            sc.version = ++version;
            for (Member m : r.members.values()) refreshIdentities(m.uid);
        }
        return "1";
    }

    // 20/36 {"school_id","class_id","uid"} -> 1
    private String leaveSchool(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        Room r = roomOf(j, "class_id");
        if (r.creator != j.optLong("uid") || r.schoolId != j.optInt("school_id")) return "0";
        School sc = schools.get(r.schoolId);
        if (sc != null) sc.classGrades.remove(r.id);
        r.schoolId = 0;
        for (Member m : r.members.values()) refreshIdentities(m.uid);
        return "1";
    }

    private List<School> schoolsOf(long uid) {
        List<School> out = new ArrayList<>();
        for (School sc : schools.values()) {
            boolean in = sc.teachers.contains(uid);
            for (Integer cid : sc.classGrades.keySet()) {
                Room r = rooms.get(cid);
                if (r != null && active(r, uid) != null) in = true;
            }
            if (in) out.add(sc);
        }
        return out;
    }

    // 22/3 {"uid"} -> [{"school_id","school_name","count","classGroup":[{"grade_id","grade_name","count",
    //   "classes":[{"class_id","class_name","class_remark","count","version"}]}],"teacherGroup":[School.teacherGroups]}]
    private String schoolList(SchoolServer.Request q) throws Exception {
        JSONArray out = new JSONArray();
        for (School sc : schoolsOf(q.uid(s))) {
            JSONArray grades = new JSONArray();
            int total = sc.teachers.size();
            for (Map.Entry<String, Integer> g : sc.grades.entrySet()) {
                JSONArray classes = new JSONArray();
                int gc = 0;
                for (Map.Entry<Integer, String> c : sc.classGrades.entrySet()) {
                    Room r = rooms.get(c.getKey());
                    if (r == null || !c.getValue().equals(g.getKey())) continue;
                    long v = 0;
                    for (Member m : r.members.values()) v = Math.max(v, m.version);
                    String name = r.name.startsWith(g.getKey()) && !"其他".equals(g.getKey()) ? r.name.substring(g.getKey().length()) : r.name;
                    classes.put(new JSONObject().put("class_id", r.id).put("class_name", name)
                            .put("class_remark", r.name).put("count", count(r)).put("version", v));
                    gc += count(r);
                }
                total += gc;
                grades.put(new JSONObject().put("grade_id", g.getValue()).put("grade_name", g.getKey())
                        .put("count", gc).put("classes", classes));
            }
            out.put(new JSONObject().put("school_id", sc.id).put("school_name", sc.name).put("count", total)
                    .put("classGroup", grades).put("teacherGroup", new JSONArray(sc.teacherGroups)));
        }
        return out.toString();
    }

    // 22/21 {"uid","school_groups":[{"type_id","type": 3 school teachers | 1 class | 2 teacher group,"version"}]}
    //   -> {"trans_type":1,"grow_up_changes":[member with type_id and type],"childs_changes":[...]}
    private String schoolMembers(SchoolServer.Request q) throws Exception {
        JSONArray asked = q.json().optJSONArray("school_groups");
        JSONArray changes = new JSONArray(), children = new JSONArray();
        for (int i = 0; asked != null && i < asked.length(); i++) {
            JSONObject a = asked.getJSONObject(i);
            int type = a.optInt("type"), id = a.optInt("type_id");
            if (type == 3 && schools.containsKey(id)) {
                for (long t : schools.get(id).teachers) {
                    changes.put(person(t).put("type_id", id).put("type", 3).put("version", schools.get(id).version)
                            .put("tel_published", 1).put("change_mode", 1));
                }
            } else if (type == 1 && rooms.containsKey(id)) {
                JSONObject one = new JSONObject(roomChanges(rooms.get(id), a.optLong("version")));
                JSONArray m = one.getJSONArray("grow_up_changes");
                for (int k = 0; k < m.length(); k++) changes.put(m.getJSONObject(k).put("type_id", id).put("type", 1));
                JSONArray c = one.getJSONArray("childs_changes");
                for (int k = 0; k < c.length(); k++) children.put(c.getJSONObject(k));
            }
        }
        return new JSONObject().put("trans_type", 1).put("grow_up_changes", changes).put("childs_changes", children).toString();
    }

    // ---------------------------------------------------------------- students

    private JSONObject studentJson(Room r, Member parent, long child) throws Exception {
        SchoolServer.User u = s.user(child);
        String remark = r.studentRemarks.get(child);
        return new JSONObject().put("uid_parent", parent.uid).put("uid_child", child)
                .put("nick_name", u == null ? "" : u.profile.optString("nick_name"))
                .put("child_name", nameOf(child)).put("child_class_remark", remark == null ? "" : remark)
                .put("parent_name", nameOf(parent.uid))
                .put("img", u == null ? "" : u.profile.optString("img"))
                .put("img_thumbnail", u == null ? "" : u.profile.optString("img_thumbnail"))
                .put("gender", u == null ? 2 : u.profile.optInt("gender", 2))
                .put("birth", u == null ? 0 : u.profile.optInt("birth", 0));
    }

    // 20/30 {"class_id","uid"} -> [student]: the children the class's parents joined with
    private String students(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        Room r = roomOf(j, "class_id");
        if (!manager(r, j.optLong("uid"))) throw new SchoolServer.Fail("没有权限");
        JSONArray out = new JSONArray();
        for (Member m : r.members.values()) {
            if (m.removed || m.identity != 3) continue;
            for (String c : m.childIds.split(",")) if (!c.trim().isEmpty()) out.put(studentJson(r, m, Long.parseLong(c.trim())));
        }
        return out.toString();
    }

    // 20/49 {"class_id","uid","child_uid"} -> student
    private String student(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        Room r = roomOf(j, "class_id");
        long child = j.optLong("child_uid");
        for (Member m : r.members.values()) {
            if (m.removed || m.identity != 3) continue;
            for (String c : m.childIds.split(",")) if (c.trim().equals(String.valueOf(child))) return studentJson(r, m, child).toString();
        }
        throw new SchoolServer.Fail("学生不存在");
    }

    // 20/29 {"uid","remark","uid_child","class_id"} -> 1
    private String studentRemark(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        Room r = roomOf(j, "class_id");
        if (!manager(r, j.optLong("uid"))) return "0";
        r.studentRemarks.put(j.optLong("uid_child"), j.optString("remark"));
        // The parents' rows carry the remark in the member sync, so they change version.
        for (Member m : r.members.values()) {
            if (("," + m.childIds + ",").contains("," + j.optLong("uid_child") + ",")) m.version = ++version;
        }
        return "1";
    }

    // ---------------------------------------------------------------- school notices

    /** The uids a notice reaches, each with the class it reaches them through (0 = as a teacher). */
    private Map<Long, Integer> targets(String classIds, String sendTo, long sender) {
        Map<Long, Integer> out = new LinkedHashMap<>();
        for (String id : classIds.split(",")) {
            if (id.trim().isEmpty()) continue;
            Room r = rooms.get(Integer.parseInt(id.trim()));
            if (r == null) continue;
            for (Member m : r.members.values()) {
                if (m.removed || m.uid == sender) continue;
                boolean parent = m.identity == 3;
                if ((parent && sendTo.contains("genearch")) || (!parent && sendTo.contains("teacher")))
                    if (!out.containsKey(m.uid)) out.put(m.uid, parent ? r.id : 0);
            }
        }
        return out;
    }

    private Notice fill(Notice n, JSONObject j) {
        n.title = j.optString("title");
        n.context = j.optString("context");
        n.classIds = j.optString("class_ids");
        n.groupIds = j.optString("group_ids");
        n.sendTo = j.optString("string_sender");
        n.pics = j.optString("mes_pic");
        n.mes = j.optBoolean("mes") ? 1 : 0;
        n.schoolId = j.optInt("school_id");
        n.planTime = j.optInt("is_now", 1) == 1 ? "" : j.optString("plan_time");
        n.date = now();
        Map<Long, Integer> to = targets(n.classIds, n.sendTo, n.sender);
        n.classOf.clear();
        n.classOf.putAll(to);
        for (Long uid : to.keySet()) if (!n.read.containsKey(uid)) n.read.put(uid, 0);
        n.read.keySet().retainAll(to.keySet());
        return n;
    }

    // 21/12 {"message_type_id":2,"title","context","uid","school_id","class_ids","string_sender","group_ids","mes","plan_time","user_type","pic_mes","mes_pic","is_now"} -> {"res": new id}
    private String noticePublish(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        if (j.optString("class_ids").trim().isEmpty() && j.optString("group_ids").trim().isEmpty())
            return SchoolServer.res(0, "请选择发布对象");
        Notice n = new Notice();
        n.id = nextNotice++;
        n.sender = j.optLong("uid");
        fill(n, j);
        notices.put(n.id, n);
        return SchoolServer.res(n.id, "");
    }

    // 21/11 the same as 21/12 with the notice "id" -> {"res":1}
    private String noticeModify(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        Notice n = notices.get(j.optInt("id"));
        if (n == null || n.sender != j.optLong("uid")) return SchoolServer.res(0, "修改失败");
        if (sent(n)) return SchoolServer.res(0, "通知已发出，不能修改");
        fill(n, j);
        return SchoolServer.res(1, "");
    }

    /** Sent once its planned time has come (a notice sent at once has none). */
    public static boolean sent(Notice n) {
        return n.planTime.isEmpty()
                || n.planTime.compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date())) <= 0;
    }

    private boolean visible(Notice n, long uid) {
        return n.sender == uid || (sent(n) && n.read.containsKey(uid));
    }

    /** A notice as 21/12 makes it, e.g. one planned for later (planTime "yyyy-MM-dd HH:mm", "" = now). */
    public synchronized Notice addNotice(long sender, int schoolId, String classIds, String title, String context, String planTime) throws Exception {
        Notice n = new Notice();
        n.id = nextNotice++;
        n.sender = sender;
        fill(n, new JSONObject().put("title", title).put("context", context).put("class_ids", classIds)
                .put("string_sender", "genearch,teacher").put("school_id", schoolId)
                .put("is_now", planTime.isEmpty() ? 1 : 0).put("plan_time", planTime));
        notices.put(n.id, n);
        return n;
    }

    // 21/7 {"uid","user_type","class_id","school_id","message_type_id","txt","pageindex","pagesize","has_class"} -> {"count","list"}
    private String noticeList(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        long uid = j.optLong("uid");
        String txt = j.optString("txt").trim();
        int page = Math.max(1, j.optInt("pageindex", 1)), size = Math.max(1, j.optInt("pagesize", 10));
        List<Notice> hits = new ArrayList<>();
        List<Notice> all = new ArrayList<>(notices.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            Notice n = all.get(i);
            if (visible(n, uid) && (txt.isEmpty() || n.title.contains(txt) || n.context.contains(txt))) hits.add(n);
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < hits.size() && i < page * size; i++) {
            Notice n = hits.get(i);
            Integer read = n.read.get(uid);
            list.put(new JSONObject().put("id", n.id).put("mes_send_id", n.id).put("real_send_id", n.id)
                    .put("status", n.sender == uid ? (sent(n) ? 1 : 0) : (read != null && read == 1 ? 1 : 0))
                    .put("has_att", n.pics.isEmpty() ? 0 : 1).put("att_count", n.pics.isEmpty() ? 0 : n.pics.split(",").length)
                    .put("mes_status", 1).put("school_id", n.schoolId).put("uid_send", n.sender).put("mes", n.mes)
                    .put("message_type_id", 2).put("_row", i + 1).put("get_date", n.date)
                    .put("uid_send_name", nameOf(n.sender)).put("class_ids", n.classIds).put("title", n.title)
                    .put("context", n.context).put("message_type_name", "校务通知"));
        }
        return new JSONObject().put("count", hits.size()).put("list", list).toString();
    }

    private String names(String ids, boolean rooms) {
        StringBuilder b = new StringBuilder();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            Room r = rooms ? this.rooms.get(Integer.parseInt(id.trim())) : null;
            if (r != null) b.append(b.length() == 0 ? "" : ",").append(r.name);
        }
        return b.toString();
    }

    // 21/8 {"id","user_type","uid","uid_child","class_id","message_type_name"} -> {"res":0, the notice} | 2 points short | 4 none
    private String noticeDetail(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        long uid = j.optLong("uid");
        Notice n = notices.get(j.optInt("id"));
        if (n == null || !visible(n, uid)) return SchoolServer.res(4, "不存在此次记录");
        if (n.sender != uid && n.read.get(uid) != 1) {
            School sc = schools.get(n.schoolId);
            int cost = sc == null ? 0 : sc.noticePoints;
            if (cost > 0) {
                if (pointsOf(uid) < cost)
                    return new JSONObject().put("res", 2).put("reason", "您的积分不足，无法查阅！")
                            // the app's bundled points page, with the user's points and what reading costs
                            .put("url", "file:///android_asset/customer/myscore.html?uid=" + uid + "&points=" + pointsOf(uid)
                                    + "&need=" + cost).toString();
                points.put(uid, pointsOf(uid) - cost);
            }
            n.read.put(uid, 1);
        }
        return new JSONObject().put("res", 0).put("id", n.id).put("title", n.title).put("context", n.context)
                .put("publisher", nameOf(n.sender)).put("get_date", n.date).put("mes_pic", n.pics)
                .put("status", sent(n) ? 1 : 0).put("class_names", names(n.classIds, true))
                .put("class_ids", n.classIds).put("group_names", "").put("group_ids", n.groupIds)
                .put("mes", n.mes).put("object_type", 0).put("uid_send", n.sender).put("url", "").toString();
    }

    // 21/9 {"mes_send_id","index","size","class_id"} -> counts, teachers (person_list) and parents (by class, or one class's genearch_list)
    private String noticeStatistics(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        Notice n = notices.get(j.optInt("mes_send_id"));
        if (n == null) throw new SchoolServer.Fail("通知不存在");
        int classId = j.optInt("class_id");
        int count = 0, read = 0, gCount = 0, gRead = 0;
        JSONArray teachers = new JSONArray(), parents = new JSONArray();
        Map<Integer, int[]> unreadByClass = new LinkedHashMap<>();
        for (Map.Entry<Long, Integer> e : n.read.entrySet()) {
            long uid = e.getKey();
            int cls = n.classOf.containsKey(uid) ? n.classOf.get(uid) : 0;
            boolean isRead = e.getValue() == 1;
            JSONObject p = new JSONObject().put("real_name", nameOf(uid)).put("uid_get", uid).put("uid", uid)
                    .put("uid_child", 0).put("class_ids", String.valueOf(cls)).put("school_id", n.schoolId)
                    .put("mes_send_id", n.id).put("message_type_id", 2).put("status", isRead ? 1 : 0)
                    .put("cou", isRead ? 0 : 1).put("mes_get_id", uid).put("child_real_name", "");
            if (cls == 0) {
                count++;
                if (isRead) read++;
                p.put("get_type", 1);
                teachers.put(p);
            } else {
                gCount++;
                if (isRead) gRead++;
                p.put("get_type", 2);
                int[] c = unreadByClass.get(cls);
                if (c == null) unreadByClass.put(cls, c = new int[1]);
                if (!isRead) c[0]++;
                if (classId == 0 || classId == cls) parents.put(p);
            }
        }
        JSONObject out = new JSONObject().put("count", count).put("read", read).put("noread", count - read)
                .put("g_count", gCount).put("g_read", gRead).put("g_noread", gCount - gRead).put("person_list", teachers);
        if (classId != 0) {
            // one class's parents, for the class detail screen
            return out.put("view_type", 1).put("genearch_list", parents).toString();
        }
        // the parents by grade, then class (each with its unread count)
        School sc = schools.get(n.schoolId);
        Map<String, JSONArray> byGrade = new LinkedHashMap<>();
        for (Map.Entry<Integer, int[]> e : unreadByClass.entrySet()) {
            Room r = rooms.get(e.getKey());
            String grade = sc != null && sc.classGrades.containsKey(e.getKey()) ? sc.classGrades.get(e.getKey()) : "其他";
            int gradeId = sc != null && sc.grades.containsKey(grade) ? sc.grades.get(grade) : 0;
            if (!byGrade.containsKey(grade)) byGrade.put(grade, new JSONArray());
            byGrade.get(grade).put(new JSONObject().put("grade_name", grade).put("grade_id", gradeId).put("class_id", e.getKey())
                    .put("class_name", r == null ? "" : r.name).put("cou", e.getValue()[0]).put("message_type_id", 2)
                    .put("remark", ""));
        }
        JSONArray grades = new JSONArray();
        for (Map.Entry<String, JSONArray> g : byGrade.entrySet()) {
            int gradeId = sc != null && sc.grades.containsKey(g.getKey()) ? sc.grades.get(g.getKey()) : 0;
            grades.put(new JSONObject().put("grade_id", gradeId).put("grade_name", g.getKey()).put("list", g.getValue()));
        }
        return out.put("view_type", 0).put("grade_class_list", grades).put("genearch_list", parents).toString();
    }

    // 21/10 {"uid","user_type","uid_child","class_id","school_id","mes_send_id","message_type_id"} -> {"res": 1 reminded | 2 nobody left}
    // uid 0 reminds everyone unread of the tab user_type names (0 teachers, 1 parents), in class_id when it is not 0;
    // otherwise it reminds that one reader.
    private String noticeRemind(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        Notice n = notices.get(j.optInt("mes_send_id"));
        if (n == null) return SchoolServer.res(0, "通知不存在");
        long uid = j.optLong("uid");
        int classId = j.optInt("class_id");
        int reminded = 0;
        for (Map.Entry<Long, Integer> e : n.read.entrySet()) {
            if (e.getValue() == 1) continue;
            int cls = n.classOf.containsKey(e.getKey()) ? n.classOf.get(e.getKey()) : 0;
            if (uid != 0) {
                if (e.getKey() != uid) continue;
            } else {
                if ((j.optInt("user_type") == 0) != (cls == 0)) continue;
                if (classId != 0 && classId != cls) continue;
            }
            n.reminded.put(e.getKey(), n.reminded.containsKey(e.getKey()) ? n.reminded.get(e.getKey()) + 1 : 1);
            reminded++;
        }
        return SchoolServer.res(reminded > 0 ? 1 : 2, reminded > 0 ? "" : "没有需要提醒的人");
    }

    // 21/13 {"ids":"a,b," or "0" (all),"uid",...} -> {"res":1}; the notices leave the caller's inbox
    private String noticeDelete(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        long uid = j.optLong("uid");
        String ids = j.optString("ids").trim();
        for (Notice n : new ArrayList<>(notices.values())) {
            if (!("0".equals(ids) || ("," + ids + ",").contains("," + n.id + ","))) continue;
            if (n.sender == uid) notices.remove(n.id);
            else n.read.remove(uid);
        }
        return SchoolServer.res(1, "");
    }

    // 21/14 {"user_type","uid","school_id","class_id","clear_type":3} -> {"res":1}
    private String noticeReadAll(SchoolServer.Request q) throws Exception {
        long uid = q.json().optLong("uid");
        for (Notice n : notices.values()) if (n.read.containsKey(uid)) n.read.put(uid, 1);
        return SchoolServer.res(1, "");
    }
}
