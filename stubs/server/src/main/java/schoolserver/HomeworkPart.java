// Stand-in for the school server's homework commands (main 5, FunctionHomework.aspx), in memory.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Homework (家庭作业): a teacher's homework goes to classes; every parent/student whose identity is
 * in one of them gets a receipt (mes_get_id) holding what they submitted. Status: sender 1
 * unpublished / 0 published; receiver 3 to submit, 4 submitted, 0 nothing to submit.
 */
public class HomeworkPart implements SchoolServer.Part {

    public static class Homework {
        public int id;
        public long sender;
        public int schoolId;
        public String title = "", content = "";
        /** When it was given. */
        public String date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
        /** Teacher's picture names (under upload_homework/school/teacher/). */
        public final List<String> pics = new ArrayList<>();
        public boolean needSubmit = true;
        public boolean published = true;
        /** class id -> class name */
        public final Map<Integer, String> classes = new LinkedHashMap<>();
    }

    public static class Receipt {
        public int id;
        public int homeworkId;
        public long uid;
        public int classId;
        public int schoolId;
        public String content = "";
        /** Picture names (under upload_homework/school/student/). */
        public final List<String> pics = new ArrayList<>();
        public boolean submitted;
    }

    private SchoolServer s;
    public final Map<Integer, Homework> homeworks = new LinkedHashMap<>();
    public final Map<Integer, Receipt> receipts = new LinkedHashMap<>();
    private int nextId = 7001, nextReceipt = 9001;

    @Override
    public void install(SchoolServer server) {
        s = server;
        server.on(5, 1, this::list);
        server.on(5, 2, this::detail);
        server.on(5, 3, this::submit);
        server.on(5, 4, this::receivers);
        server.on(5, 5, this::classes);
        server.on(5, 6, this::modify);
    }

    /** A published homework of sender to the classes given as id, name, id, name ...; their parents/students get a receipt. */
    public synchronized Homework publish(long sender, int schoolId, String title, String content, Object... classes) {
        Homework h = new Homework();
        h.id = nextId++;
        h.sender = sender;
        h.schoolId = schoolId;
        h.title = title;
        h.content = content;
        for (int i = 0; i + 1 < classes.length; i += 2) h.classes.put((Integer) classes[i], (String) classes[i + 1]);
        homeworks.put(h.id, h);
        receiptsOf(h, 0);
        return h;
    }

    private Receipt receipt(Homework h, long uid, int classId) {
        for (Receipt r : receipts.values()) if (r.homeworkId == h.id && r.uid == uid) return r;
        Receipt r = new Receipt();
        r.id = nextReceipt++;
        r.homeworkId = h.id;
        r.uid = uid;
        r.classId = classId;
        receipts.put(r.id, r);
        return r;
    }

    /** The receipts of every parent/student of the homework's classes (class 0: all of them). */
    private List<Receipt> receiptsOf(Homework h, int classId) {
        List<Receipt> out = new ArrayList<>();
        for (SchoolServer.User u : s.users.values()) {
            for (JSONObject id : u.identities) {
                int c = id.optInt("class_id");
                int type = id.optInt("user_type");
                if ((type == 1 || type == 2) && h.classes.containsKey(c) && (classId == 0 || c == classId)) {
                    out.add(receipt(h, u.uid, c));
                    break;
                }
            }
        }
        return out;
    }

    private static boolean teacher(int userType) {
        return userType == 0 || userType == 4;
    }

    private int status(Homework h, Receipt r) {
        if (r == null) return h.published ? 0 : 1;
        if (!h.needSubmit) return 0;
        return r.submitted ? 4 : 3;
    }

    private String urls(String dir, List<String> names) {
        StringBuilder b = new StringBuilder();
        for (String n : names) b.append(b.length() == 0 ? "" : ",").append(s.base()).append("files/").append(dir).append(n);
        return b.toString();
    }

    private String senderName(Homework h) {
        SchoolServer.User u = s.user(h.sender);
        return u == null ? "" : u.profile.optString("nick_name");
    }

    // 5/1 {uid, user_type, class_id} -> {"list":[{mes_send_id, mes_get_id, title, name_send, date, mes_status}]}:
    // a teacher's own homework, or the published homework of a parent's/student's class
    private synchronized String list(SchoolServer.Request req) throws Exception {
        JSONObject j = req.json();
        long uid = req.uid(s);
        JSONArray a = new JSONArray();
        for (Homework h : homeworks.values()) {
            Receipt r = null;
            if (teacher(j.optInt("user_type"))) {
                if (h.sender != uid) continue;
            } else {
                if (!h.published || !h.classes.containsKey(j.optInt("class_id"))) continue;
                r = receipt(h, uid, j.optInt("class_id"));
            }
            a.put(new JSONObject().put("mes_send_id", h.id).put("mes_get_id", r == null ? 0 : r.id)
                    .put("title", h.title).put("name_send", senderName(h)).put("date", h.date).put("mes_status", status(h, r)));
        }
        return new JSONObject().put("res", 1).put("list", a).toString();
    }

    // 5/2 {mes_send_id, mes_get_id, page, uid} -> the homework (page 0) or the caller's result (page 1);
    // res -1 when there is no such homework (or receipt)
    private synchronized String detail(SchoolServer.Request req) throws Exception {
        JSONObject j = req.json();
        Homework h = homeworks.get(j.optInt("mes_send_id"));
        Receipt r = receipts.get(j.optInt("mes_get_id"));
        long uid = req.uid(s);
        if (h == null || (r != null && (r.homeworkId != h.id || r.uid != uid)) || (r == null && h.sender != uid)) {
            return SchoolServer.res(-1, "作业信息为空");
        }
        JSONObject o = new JSONObject().put("res", 1).put("reason", "").put("mes_send_id", h.id).put("mes_get_id", r == null ? 0 : r.id)
                .put("mes_status", status(h, r)).put("uid_send", h.sender).put("name_send", senderName(h))
                .put("title", h.title).put("date", h.date).put("is_muti_class", h.classes.size() > 1 ? 1 : 0)
                .put("share_title", h.title).put("share_content", h.content);
        if (j.optInt("page") == 1) {
            if (r == null) return SchoolServer.res(-1, "作业信息为空");
            o.put("content", r.content).put("mes_pic", urls("upload_homework/" + r.schoolId + "/student/", r.pics));
        } else {
            o.put("content", h.content).put("mes_pic", urls("upload_homework/" + h.schoolId + "/teacher/", h.pics));
        }
        return o.toString();
    }

    // 5/3 {uid, school_id, mes_get_id, content, photo_url: names, is_only_save} -> {res:1, reason}
    private synchronized String submit(SchoolServer.Request req) throws Exception {
        JSONObject j = req.json();
        Receipt r = receipts.get(j.optInt("mes_get_id"));
        if (r == null || r.uid != req.uid(s)) throw new SchoolServer.Fail("作业不存在");
        if (!homeworks.get(r.homeworkId).needSubmit) throw new SchoolServer.Fail("该作业不需要提交");
        r.content = j.optString("content");
        r.schoolId = j.optInt("school_id");
        r.pics.clear();
        for (String n : j.optString("photo_url").split(",")) if (!n.isEmpty()) r.pics.add(n);
        boolean save = j.optInt("is_only_save") == 1;
        if (!save) r.submitted = true;
        return SchoolServer.res(1, save ? "保存成功" : "提交成功");
    }

    // 5/4 {mes_send_id, class_id (0 all)} -> {"list":[{uid, name, class_id, mes_status}]}
    private synchronized String receivers(SchoolServer.Request req) throws Exception {
        JSONObject j = req.json();
        Homework h = homeworks.get(j.optInt("mes_send_id"));
        if (h == null) throw new SchoolServer.Fail("作业信息为空");
        JSONArray a = new JSONArray();
        for (Receipt r : receiptsOf(h, j.optInt("class_id"))) {
            SchoolServer.User u = s.user(r.uid);
            a.put(new JSONObject().put("uid", r.uid).put("name", u.profile.optString("nick_name"))
                    .put("class_id", r.classId).put("mes_status", status(h, r)));
        }
        return new JSONObject().put("res", 1).put("list", a).toString();
    }

    // 5/5 {mes_send_id} -> {"list":[{class_id, class_name, total, submit_num}]}
    private synchronized String classes(SchoolServer.Request req) throws Exception {
        Homework h = homeworks.get(req.json().optInt("mes_send_id"));
        if (h == null) throw new SchoolServer.Fail("作业信息为空");
        JSONArray a = new JSONArray();
        for (Map.Entry<Integer, String> c : h.classes.entrySet()) {
            List<Receipt> rs = receiptsOf(h, c.getKey());
            int submitted = 0;
            for (Receipt r : rs) if (r.submitted) submitted++;
            a.put(new JSONObject().put("class_id", c.getKey()).put("class_name", c.getValue())
                    .put("total", rs.size()).put("submit_num", submitted));
        }
        return new JSONObject().put("res", 1).put("list", a).toString();
    }

    // 5/6 {uid, mes_send_id, title, content}: the sender changes a homework not yet published
    private synchronized String modify(SchoolServer.Request req) throws Exception {
        JSONObject j = req.json();
        Homework h = homeworks.get(j.optInt("mes_send_id"));
        if (h == null || h.sender != req.uid(s)) throw new SchoolServer.Fail("作业信息为空");
        if (h.published) return SchoolServer.res(-1, "作业已发布，不能修改");
        h.title = j.optString("title");
        h.content = j.optString("content");
        return SchoolServer.res(1, "修改成功");
    }
}
