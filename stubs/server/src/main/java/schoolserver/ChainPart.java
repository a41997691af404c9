// Stand-in for the school server's word-chain commands (接龙) of a class or group chat (part of stubs/server).
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Word chains of a class or group: 20/60 create, 20/61 statistics, 20/62 entries, 20/63 vote options,
 * 20/64 join (add or edit one's entries, or vote), 20/65 who joined. Only active members of the room
 * may use a chain of it. A chain started or joined is posted into its room (the chat's message type 12).
 */
public class ChainPart implements SchoolServer.Part {

    /** one entry of a chain: the member's texts */
    public static class Entry {
        public int id;
        public long uid;
        public String[] datas = new String[0];
        public String show;
    }

    public static class Chain {
        public int id, classId, type, voteType;
        public long creator;
        public String summary = "", sample = "";
        public String[] params = new String[0];
        public final List<Entry> entries = new ArrayList<>();
        /** vote chains: each voter's option indexes */
        public final Map<Long, TreeSet<Integer>> votes = new LinkedHashMap<>();
    }

    public final Map<Integer, Chain> chains = new LinkedHashMap<>();
    private SchoolServer s;
    private int nextId = 1, nextEntry = 1;

    @Override
    public void install(SchoolServer server) {
        s = server;
        s.on(20, 60, this::add);
        s.on(20, 61, this::statistics);
        s.on(20, 62, this::entries);
        s.on(20, 63, this::voteDetail);
        s.on(20, 64, this::join);
        s.on(20, 65, this::members);
    }

    private ClassesPart.Room room(int classId, long uid) throws SchoolServer.Fail {
        ClassesPart.Room r = s.part(ClassesPart.class).room(classId);
        if (r == null || ClassesPart.active(r, uid) == null) throw new SchoolServer.Fail("你不是该群成员");
        return r;
    }

    private Chain chain(JSONObject j, long uid) throws SchoolServer.Fail {
        Chain c = chains.get(j.optInt("word_chains_id"));
        if (c == null) throw new SchoolServer.Fail("接龙不存在");
        room(c.classId, uid);
        return c;
    }

    private String nameOf(long uid) {
        SchoolServer.User u = s.user(uid);
        if (u == null) return "";
        String real = u.profile.optString("real_name");
        return real.isEmpty() ? u.profile.optString("nick_name") : real;
    }

    private static String[] strings(JSONArray a) {
        String[] r = new String[a == null ? 0 : a.length()];
        for (int i = 0; i < r.length; i++) r[i] = a.optString(i);
        return r;
    }

    private static String show(Entry e) {
        return e.show != null && !e.show.isEmpty() ? e.show : String.join(" ", e.datas);
    }

    /** members who joined: an entry, or a vote */
    private List<Long> joined(Chain c) {
        List<Long> r = new ArrayList<>();
        for (Entry e : c.entries) if (!r.contains(e.uid)) r.add(e.uid);
        for (Long v : c.votes.keySet()) if (!r.contains(v)) r.add(v);
        return r;
    }

    /** the chat message of a chain (ChatChainBean): its type, creator, and its first lines */
    private String message(Chain c) throws Exception {
        JSONArray lines = new JSONArray();
        if (!c.summary.isEmpty()) lines.put(c.summary);
        if (c.type == 2 || c.type == 3) {
            for (int i = 0; i < c.params.length && lines.length() < 3; i++) lines.put((i + 1) + "." + c.params[i]);
        } else {
            for (int i = 0; i < c.entries.size() && lines.length() < 3; i++) lines.put((i + 1) + "." + show(c.entries.get(i)));
        }
        return new JSONObject().put("type", c.type).put("uid", c.creator).put("message_json", lines).toString();
    }

    private void addEntries(Chain c, long uid, JSONArray edits) {
        for (int i = 0; edits != null && i < edits.length(); i++) {
            JSONObject d = edits.optJSONObject(i);
            if (d == null) continue;
            Entry e = null;
            for (Entry old : c.entries) if (old.id == d.optInt("id") && old.uid == uid) e = old;
            if (e == null) {
                if (d.optInt("id") != 0) continue;
                e = new Entry();
                e.id = nextEntry++;
                e.uid = uid;
                c.entries.add(e);
            }
            e.datas = strings(d.optJSONArray("datas"));
            e.show = d.optString("show_data", null);
        }
    }

    // 20/60 {"type","summary","sample","vote_type","parames","class_id","edit_contents"} -> {"res": id, "reason", "message_json"}
    private synchronized String add(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        long uid = q.uid(s);
        Chain c = new Chain();
        c.classId = j.optInt("class_id");
        room(c.classId, uid);
        c.id = nextId++;
        c.creator = uid;
        c.type = j.optInt("type");
        c.voteType = j.optInt("vote_type");
        c.summary = j.optString("summary");
        c.sample = j.optString("sample");
        c.params = strings(j.optJSONArray("parames"));
        if (c.type == 2 && c.params.length < 2) throw new SchoolServer.Fail("请至少填写两个选项");
        addEntries(c, uid, j.optJSONArray("edit_contents"));
        chains.put(c.id, c);
        post(c, uid);
        return new JSONObject().put("res", c.id).put("reason", "发起接龙成功").put("message_json", message(c)).toString();
    }

    /**
     * The chain's message goes into the room of its class or group, from the member who started or
     * joined it, in the form the app reads: message type 12, the chain's message as the body, the
     * chain id in cg_cmd_album_id (the app keeps it as the message's albumId).
     */
    private void post(Chain c, long from) throws Exception {
        s.part(ChatPart.class).send(from, String.valueOf(c.classId), true, message(c),
                "cg_cmd_msg_type", "12", "cg_cmd_album_id", String.valueOf(c.id));
    }

    // 20/61 {"word_chains_id","class_id"} -> creator, summary, options, joined / members, the text to export
    private synchronized String statistics(SchoolServer.Request q) throws Exception {
        Chain c = chain(q.json(), q.uid(s));
        ClassesPart.Room r = room(c.classId, q.uid(s));
        int members = 0;
        for (ClassesPart.Member m : r.members.values()) if (!m.removed) members++;
        StringBuilder out = new StringBuilder("#接龙 ").append(c.summary);
        if (c.type == 2) {
            for (int i = 0; i < c.params.length; i++) out.append('\n').append(i + 1).append('.').append(c.params[i])
                    .append(' ').append(voters(c, i).size()).append('票');
        } else {
            for (int i = 0; i < c.entries.size(); i++) out.append('\n').append(i + 1).append('.').append(show(c.entries.get(i)));
        }
        SchoolServer.User u = s.user(c.creator);
        return new JSONObject().put("res", 1).put("uid", c.creator).put("name", nameOf(c.creator))
                .put("img", u == null ? "" : u.profile.optString("img_thumbnail"))
                .put("summary", c.summary).put("parames", new JSONArray(c.params))
                .put("member_count", joined(c).size()).put("data_count", members)
                .put("leading_out", out.toString()).toString();
    }

    // 20/62 -> {"sample","contents":[{"id","datas","can_edit","order","show_data"}]}
    private synchronized String entries(SchoolServer.Request q) throws Exception {
        long uid = q.uid(s);
        Chain c = chain(q.json(), uid);
        JSONArray a = new JSONArray();
        for (int i = 0; i < c.entries.size(); i++) {
            Entry e = c.entries.get(i);
            a.put(new JSONObject().put("id", e.id).put("datas", new JSONArray(e.datas)).put("can_edit", e.uid == uid ? 1 : 0)
                    .put("order", i + 1).put("show_data", show(e)));
        }
        return new JSONObject().put("res", 1).put("sample", c.sample).put("contents", a).toString();
    }

    private List<Long> voters(Chain c, int option) {
        List<Long> r = new ArrayList<>();
        for (Map.Entry<Long, TreeSet<Integer>> v : c.votes.entrySet()) if (v.getValue().contains(option)) r.add(v.getKey());
        return r;
    }

    // 20/63 -> {"voted_index": the caller's options "0,2" (-1: none), "vote_type", "contents":[{"index","option_name","count","names"}]}
    private synchronized String voteDetail(SchoolServer.Request q) throws Exception {
        long uid = q.uid(s);
        Chain c = chain(q.json(), uid);
        JSONArray a = new JSONArray();
        for (int i = 0; i < c.params.length; i++) {
            List<String> names = new ArrayList<>();
            for (long v : voters(c, i)) names.add(nameOf(v));
            a.put(new JSONObject().put("index", i).put("option_name", c.params[i]).put("count", names.size())
                    .put("names", String.join("、", names)));
        }
        TreeSet<Integer> mine = c.votes.get(uid);
        String voted = mine == null ? "-1" : mine.toString().replaceAll("[\\[\\] ]", "");
        return new JSONObject().put("res", 1).put("voted_index", voted).put("vote_type", c.voteType).put("contents", a).toString();
    }

    // 20/64 {"word_chains_id","class_id","edit_contents":[...]} -> {"res","reason","message_json"}; a vote is {"datas":["0,2"]}
    private synchronized String join(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        long uid = q.uid(s);
        Chain c = chain(j, uid);
        JSONArray edits = j.optJSONArray("edit_contents");
        if (c.type == 2) {
            if (c.votes.containsKey(uid)) throw new SchoolServer.Fail("你已投过票");
            TreeSet<Integer> picked = new TreeSet<>();
            JSONObject d = edits == null ? null : edits.optJSONObject(0);
            for (String n : strings(d == null ? null : d.optJSONArray("datas"))) {
                for (String i : n.split(",")) {
                    int k = Integer.parseInt(i.trim());
                    if (k < 0 || k >= c.params.length) throw new SchoolServer.Fail("选项不存在");
                    picked.add(k);
                }
            }
            if (picked.isEmpty() || (c.voteType == 0 && picked.size() > 1)) throw new SchoolServer.Fail("请选择选项");
            c.votes.put(uid, picked);
        } else {
            addEntries(c, uid, edits);
        }
        post(c, uid);
        return new JSONObject().put("res", 1).put("reason", "接龙成功").put("message_json", message(c)).toString();
    }

    // 20/65 -> {"member_names","member_count","not_in_names","not_in_count","class_count"}
    private synchronized String members(SchoolServer.Request q) throws Exception {
        long uid = q.uid(s);
        Chain c = chain(q.json(), uid);
        ClassesPart.Room r = room(c.classId, uid);
        List<Long> in = joined(c);
        List<String> inNames = new ArrayList<>(), outNames = new ArrayList<>();
        int count = 0;
        for (ClassesPart.Member m : r.members.values()) {
            if (m.removed) continue;
            count++;
            (in.contains(m.uid) ? inNames : outNames).add(nameOf(m.uid));
        }
        return new JSONObject().put("res", 1).put("member_names", String.join("、", inNames)).put("member_count", inNames.size())
                .put("not_in_names", String.join("、", outNames)).put("not_in_count", outNames.size())
                .put("class_count", count).toString();
    }
}
