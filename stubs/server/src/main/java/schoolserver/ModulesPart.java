// Stand-in for the school server's host-module commands (small class 31/x), in memory.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Small class (微课): a courseware catalogue in sections, lists by type, search, detail, and the
 * per-user operations (open, share, delete own, like, collect).
 */
public class ModulesPart implements SchoolServer.Part {

    /** One courseware. section: 1..4 of the home lists (list1..list4). */
    public static class Courseware {
        public int id;
        public String name;
        public int section;
        public int resourceType;
        public String resourceTypeName;
        public long uploader;
        public String uploaderName;
        public String createtime;
        /** Its file, served at files/&lt;file&gt;. */
        public String file;
        public int typeId;
        public String typeName;
        public int views;
        public final Set<Long> likes = new HashSet<>();
        public final Set<Long> collects = new HashSet<>();
    }

    private SchoolServer s;
    public final Map<Integer, Courseware> coursewares = new LinkedHashMap<>();
    private int nextId = 5001;
    private static final int PAGE = 20;

    @Override
    public void install(SchoolServer server) {
        this.s = server;
        add("认识时钟", 1, 1, "微课视频", 0, "王老师", "video/clock.mp4", 10, "视频");
        add("分数的加减", 2, 1, "微课视频", 0, "王老师", "video/fraction.mp4", 10, "视频");
        add("古诗两首", 3, 2, "课件", 0, "李老师", "audio/poems.mp3", 5, "音频");
        add("交通安全", 4, 3, "安全教育", 0, "学校", "video/traffic.mp4", 10, "视频");
        server.on(31, 1, this::homeLists);
        server.on(31, 2, this::list);
        server.on(31, 3, this::detail);
        server.on(31, 4, this::operate);
    }

    public synchronized Courseware add(String name, int section, int resourceType, String resourceTypeName,
                                       long uploader, String uploaderName, String file, int typeId, String typeName) {
        Courseware c = new Courseware();
        c.id = nextId++;
        c.name = name;
        c.section = section;
        c.resourceType = resourceType;
        c.resourceTypeName = resourceTypeName;
        c.uploader = uploader;
        c.uploaderName = uploaderName;
        c.createtime = "2026-09-01 08:00:00";
        c.file = file;
        c.typeId = typeId;
        c.typeName = typeName;
        coursewares.put(c.id, c);
        return c;
    }

    private JSONObject item(Courseware c, int order) throws Exception {
        return new JSONObject()
                .put("order_index", order)
                .put("courseware_id", c.id)
                .put("name", c.name)
                .put("resource_type", c.resourceType)
                .put("resource_type_name", c.resourceTypeName)
                .put("base_info", c.uploaderName)
                .put("dscpt", c.name)
                .put("nick_name", c.uploaderName)
                .put("head", "")
                .put("view_count", c.views)
                .put("createtime", c.createtime)
                .put("is_top", 0)
                .put("img", "");
    }

    // 31/1 {"type": list type} -> {"list1".."list4": coursewares by section}
    private synchronized String homeLists(SchoolServer.Request r) throws Exception {
        JSONObject out = new JSONObject();
        for (int section = 1; section <= 4; section++) {
            JSONArray a = new JSONArray();
            int order = 0;
            for (Courseware c : coursewares.values()) {
                if (c.section == section) a.put(item(c, order++));
            }
            out.put("list" + section, a);
        }
        return out.toString();
    }

    // 31/2 {"type","index","content",...} -> {"list": [...]}; content filters by name (search);
    // types 1..10 pick the section of that home list entry, 11 my collection, 13 the ones related to
    // courseware_id; "index" is the page (1 first, PAGE items a page)
    private synchronized String list(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        int type = j.optInt("type");
        String key = j.optString("content", "");
        if ("null".equals(key)) key = "";
        int section = type >= 1 && type <= 4 ? type : type >= 5 && type <= 7 ? type - 4 : type >= 8 && type <= 10 ? type - 7 : 0;
        long uid = r.uid(s);
        List<JSONObject> items = new ArrayList<>();
        int order = 0;
        for (Courseware c : coursewares.values()) {
            if (!key.isEmpty() && !c.name.contains(key)) continue;
            if (key.isEmpty() && section != 0 && c.section != section) continue;
            if (type == 13 && c.id == j.optInt("courseware_id")) continue;
            if (type == 11 && !c.collects.contains(uid)) continue;
            items.add(item(c, order++));
        }
        JSONArray a = new JSONArray();
        int from = (Math.max(j.optInt("index", 1), 1) - 1) * PAGE;
        for (int k = from; k < items.size() && k < from + PAGE; k++) a.put(items.get(k));
        return new JSONObject().put("list", a).put("resource_type", 0).put("resource_type_name", "")
                .put("subject_id", "").put("subject_name", "").put("knowledge_id", "").put("knowledge_name", "")
                .toString();
    }

    // 31/3 {"courseware_id"} -> detail with files and related list
    private synchronized String detail(SchoolServer.Request r) throws Exception {
        Courseware c = coursewares.get(r.json().optInt("courseware_id"));
        if (c == null) throw new SchoolServer.Fail("课件不存在");
        long uid = r.uid(s);
        c.views++;
        if (s.getFile(c.file) == null) {
            s.putFile(c.file, ("courseware " + c.id + " " + c.name).getBytes("UTF-8"));
        }
        int bytes = s.getFile(c.file).length;
        String size = bytes < 1024 ? bytes + "B" : bytes < 1 << 20 ? String.format(java.util.Locale.ROOT, "%.1fK", bytes / 1024.0)
                : String.format(java.util.Locale.ROOT, "%.1fM", bytes / 1048576.0);
        JSONArray files = new JSONArray().put(new JSONObject().put("url", s.base() + "files/" + c.file).put("type_id", c.typeId)
                .put("type_name", c.typeName).put("size", size).put("head", ""));
        JSONArray related = new JSONArray();
        int order = 0;
        for (Courseware o : coursewares.values()) {
            if (o.id != c.id && o.section == c.section) related.put(item(o, order++));
        }
        return new JSONObject().put("courseware_id", c.id).put("name", c.name)
                .put("resource_type", c.resourceType).put("resource_type_name", c.resourceTypeName)
                .put("base_info", c.uploaderName).put("size", size)
                .put("type_id", c.typeId).put("type_name", c.typeName).put("createtime", c.createtime)
                .put("dscpt", c.name).put("is_amazinged", c.likes.contains(uid) ? 1 : 0)
                .put("collected", c.collects.contains(uid) ? 1 : 0)
                .put("files", files).put("list", related).toString();
    }

    // 31/4 {"courseware_id","type": 1 open, 2 share, 4 delete, 5 like, 6 unlike, 7 collect, 8 uncollect} -> {"res": 1 done | 0 refused}
    private synchronized String operate(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        Courseware c = coursewares.get(j.optInt("courseware_id"));
        if (c == null) return SchoolServer.res(0, "课件不存在");
        long uid = r.uid(s);
        boolean done;
        switch (j.optInt("type")) {
            case 1:
                c.views++;
                done = true;
                break;
            case 2:
                done = true;
                break;
            case 4:
                done = c.uploader == uid && uid != 0;
                if (done) coursewares.remove(c.id);
                break;
            case 5:
                done = c.likes.add(uid);
                break;
            case 6:
                done = c.likes.remove(uid);
                break;
            case 7:
                done = c.collects.add(uid);
                break;
            case 8:
                done = c.collects.remove(uid);
                break;
            default:
                return SchoolServer.res(0, "未知操作");
        }
        return SchoolServer.res(done ? 1 : 0, done ? "" : "操作失败");
    }
}
