// Stand-in for the school's server: the home screen's messages and news, the user centre's profile edits.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile edits from the user centre: 3/0x25 {uid, nick_name?, real_name?, gender?, remark?};
 * the same command with edit_type 4 links a phone to the caller's child.
 * The user-info reply (3/2) then carries the new values.
 * Home messages 7/0x5F {uid, is_only_mes, ...}: the school notices sent to the user (type 2) and,
 * unless is_only_mes, the education news (type 0); more news 7/0x60 {first_original_id, size}: the
 * news older than that id (0: the newest); news/detail.html?id=N is the page of news item N (title, time, text). Module config 7/100 {uid, user_type, ...}: the modules of that identity's
 * home screen, in order ({modules:[{module_id, module_name, module_type_id, module_type_name, ...}], module_string,
 * top_modules:[{module_id, module_name}]}).
 * Banners 3/43 {uid, school_id}: the banners of that school and of every school (school_id 0).
 * Reminders 3/57 {remaid_id}: the first reminder after that id the user has not turned off
 * ({res, remaid_id, style, title, subhead, html_content, buttons, has_more}; res 0 when none);
 * 3/58 {remaid_id}: "no more remind" for the user.
 */
public class HomePart implements SchoolServer.Part {
    /** One education news item; the stand-in sets up a few and {@link #addNews} adds more. */
    public static class News {
        public int id;
        public String title, context, time;
        public int browse;
    }

    private SchoolServer s;
    public final List<News> news = new ArrayList<>();
    /**
     * The home modules (id, name, type) every identity gets; students get those of {@link #STUDENT}, the
     * 学习成长 ones (type 2) outside module_string (for the home's 学生成长 panel).
     */
    public static final Object[][] MODULES = {{1, "家校沟通", 1}, {2, "校务通知", 1}, {3, "校园考勤", 1}, {5, "在线教学", 2},
            {6, "成长足迹", 2}, {7, "平安定位", 3}, {8, "同步课堂", 2}, {11, "家庭作业", 1}, {12, "附近辅导", 3},
            {15, "教育资讯", 3}, {17, "班级相册", 1}, {18, "考试成绩", 2}, {30, "校园直播", 3}};
    private static final String[] MODULE_TYPES = {"", "家校互动", "学习成长", "校园服务"};
    private static final int[] STUDENT = {2, 3, 6, 8, 11, 18};
    /** The four big buttons at the top of the home screen. */
    private static final Object[][] TOP_MODULES = {{18, "考试成绩"}, {17, "班级相册"}, {6, "成长足迹"}, {15, "教育资讯"}};

    /** A small blue picture for the stand-in's banners. */
    private static final String BANNER_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAADCAIAAAAhqtkfAAAAEUlEQVR4nGOw6nuGFTGQLAEA2C4oUU9KB8wAAAAASUVORK5CYII=";

    /** One banner of the home screen (school_id 0: every school). */
    public static class Banner {
        public int id, schoolId;
        public String title, file, url;
    }

    /** One reminder shown as a dialog on the home screen; users who turned it off (3/58) don't get it. */
    public static class Reminder {
        public int id, style;
        public String title, subhead, html, button, url;
        public final java.util.Set<Long> off = new java.util.HashSet<>();
    }

    public final List<Banner> banners = new ArrayList<>();
    public final List<Reminder> reminders = new ArrayList<>();

    @Override
    public void install(SchoolServer server) {
        s = server;
        s.on(3, 0x25, this::editProfile);
        s.on(7, 0x5F, this::homeMessages);
        s.on(7, 0x60, this::moreNews);
        s.onPath("news/detail.html", this::newsPage);
        s.on(7, 100, this::moduleConfig);
        s.on(3, 43, this::banners);
        s.on(3, 57, this::reminder);
        s.on(3, 58, this::reminderOff);
        addBanner(0, "智慧校园 家校同行", "banner/home1.png");
        addNews("秋季运动会圆满落幕", "本周五全校秋季运动会圆满结束。", "2026-10-23 16:00:00");
        addNews("期中考试安排", "期中考试将于下周一开始。", "2026-11-02 09:00:00");
    }

    /** A banner; its picture (a small generated one) is served at files/&lt;file&gt;. */
    public synchronized Banner addBanner(int schoolId, String title, String file) {
        Banner b = new Banner();
        b.id = banners.size() + 1;
        b.schoolId = schoolId;
        b.title = title;
        b.file = file;
        banners.add(b);
        return b;
    }

    public synchronized Reminder addReminder(String title, String subhead, String html, String button) {
        Reminder m = new Reminder();
        m.id = reminders.size() + 1;
        m.title = title;
        m.subhead = subhead;
        m.html = html;
        m.button = button;
        reminders.add(m);
        return m;
    }

    private synchronized String banners(SchoolServer.Request r) throws Exception {
        int school = r.json().optInt("school_id");
        JSONArray a = new JSONArray();
        for (Banner b : banners) {
            if (b.schoolId != 0 && b.schoolId != school) continue;
            a.put(new JSONObject().put("type", 1).put("school_id", b.schoolId).put("pic", s.putFile(b.file, java.util.Base64.getDecoder().decode(BANNER_PNG))).put("title", b.title)
                    .put("original_id", b.id).put("website_url", b.url == null ? "" : b.url).put("module", 0).put("ad_type", 0));
        }
        return a.toString();
    }

    private synchronized String reminder(SchoolServer.Request r) throws Exception {
        long uid = r.uid(s);
        int after = r.json().optInt("remaid_id");
        Reminder next = null;
        boolean more = false;
        for (Reminder m : reminders) {
            if (m.id <= after || m.off.contains(uid)) continue;
            if (next == null) next = m;
            else more = true;
        }
        if (next == null) return new JSONObject().put("res", 0).put("remaid_id", 0).toString();
        JSONArray buttons = new JSONArray().put(new JSONObject().put("text", next.button).put("index_num", 1)
                .put("jump_type", next.url == null ? 0 : -1).put("jump_url", next.url == null ? "" : next.url));
        return new JSONObject().put("res", 1).put("remaid_id", next.id).put("style", next.style).put("title", next.title)
                .put("subhead", next.subhead).put("html_content", next.html).put("buttons", buttons)
                .put("has_more", more ? 1 : 0).toString();
    }

    private synchronized String reminderOff(SchoolServer.Request r) throws Exception {
        long uid = r.uid(s);
        for (Reminder m : reminders) {
            if (m.id == r.json().optInt("remaid_id")) m.off.add(uid);
        }
        return SchoolServer.res(1, "");
    }

    public synchronized News addNews(String title, String context, String time) {
        News n = new News();
        n.id = news.size() + 1;
        n.title = title;
        n.context = context;
        n.time = time;
        news.add(0, n);
        return n;
    }

    private JSONObject newsJson(News n) throws Exception {
        return new JSONObject().put("mes_send_id", n.id).put("original_id", n.id).put("message_type_id", 0)
                .put("title", n.title).put("context", n.context).put("send_time", n.time).put("browse_count", n.browse);
    }

    private String homeMessages(SchoolServer.Request r) throws Exception {
        long uid = r.uid(s);
        JSONArray a = new JSONArray();
        ClassesPart classes = s.part(ClassesPart.class);
        if (classes != null) {
            for (ClassesPart.Notice n : new ArrayList<>(classes.notices.values())) {
                if (!ClassesPart.sent(n) || !n.read.containsKey(uid)) continue;
                Integer read = n.read.get(uid);
                a.put(new JSONObject().put("mes_send_id", n.id).put("message_type_id", 2).put("sender_uid", n.sender)
                        .put("title", n.title).put("context", n.context).put("send_time", n.date)
                        .put("readstatus", read != null && read == 1 ? 1 : 0));
            }
        }
        if (r.json().optInt("is_only_mes") == 0) {
            synchronized (this) {
                for (News n : news) a.put(newsJson(n));
            }
        }
        return a.toString();
    }

    private String moduleConfig(SchoolServer.Request r) throws Exception {
        boolean student = r.json().optInt("user_type") == 2;
        JSONArray a = new JSONArray();
        StringBuilder ids = new StringBuilder();
        for (Object[] m : MODULES) {
            int id = (Integer) m[0];
            if (student && java.util.Arrays.stream(STUDENT).noneMatch(x -> x == id)) continue;
            a.put(new JSONObject().put("module_id", id).put("module_name", m[1]).put("status", 1)
                    .put("module_type_id", m[2]).put("module_type_name", MODULE_TYPES[(Integer) m[2]])
                    .put("module_index", a.length() + 1).put("module_url", "").put("can_be_edit", 1).put("has_new", 0));
            if (!student || (Integer) m[2] != 2) ids.append(id).append(',');
        }
        JSONArray top = new JSONArray();
        for (Object[] m : TOP_MODULES) top.put(new JSONObject().put("module_id", m[0]).put("module_name", m[1]));
        return new JSONObject().put("modules", a).put("module_string", ids.toString()).put("top_modules", top).toString();
    }

    /** The page of one news item (news/detail.html?id=N): its title, time and text; each view counts. */
    private synchronized String newsPage(SchoolServer.Request r) throws Exception {
        int id = -1;
        for (String kv : r.data.split("&")) {
            if (kv.startsWith("id=")) id = Integer.parseInt(kv.substring(3));
        }
        String body = "<p>文章不存在</p>";
        String title = "资讯详情";
        for (News n : news) {
            if (n.id != id) continue;
            n.browse++;
            title = n.title;
            body = "<h3>" + n.title + "</h3>\n<p>" + n.time + "</p>\n<p>" + n.context + "</p>";
        }
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title></head><body>\n" + body + "\n</body></html>\n";
    }

    private synchronized String moreNews(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        long after = j.optLong("first_original_id");
        int size = Math.max(1, j.optInt("size", 10));
        JSONArray a = new JSONArray();
        for (News n : news) {
            if ((after == 0 || n.id < after) && a.length() < size) a.put(newsJson(n));
        }
        return a.toString();
    }

    private String editProfile(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        if (j.has("edit_type")) return editChildTel(r, j);
        SchoolServer.User u = s.user(r.uid(s));
        if (u == null) return SchoolServer.res(-1, "用户不存在");
        if (j.has("nick_name")) {
            String nick = j.optString("nick_name").trim();
            if (nick.isEmpty()) return SchoolServer.res(-1, "请输入昵称");
            u.profile.put("nick_name", nick);
        }
        for (String key : new String[]{"real_name", "remark"}) {
            if (j.has(key)) u.profile.put(key, j.optString(key));
        }
        if (j.has("gender")) u.profile.put("gender", j.optInt("gender"));
        return SchoolServer.res(1, "");
    }

    // {uid: child, val: phone, edit_type: 4} links the phone to the child's account -> bare 0 | -1 not the
    // caller's child | -2 phone taken | -3 another edit_type
    private String editChildTel(SchoolServer.Request r, JSONObject j) throws Exception {
        if (j.optInt("edit_type") != 4) return "-3";
        SchoolServer.User u = s.user(j.optLong("uid"));
        if (u == null || !s.part(DevmapPart.class).isParentOf(r.token, u.uid)) return "-1";
        String tel = j.optString("val");
        if (s.userByTel(tel) != null) return "-2";
        u.tel = tel;
        u.profile.put("tel", tel);
        return "0";
    }
}
