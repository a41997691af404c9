// Stand-in for the school's server: the user centre's profile edits (home screen part).
package schoolserver;

import org.json.JSONObject;

/**
 * Profile edits from the user centre: 3/0x25 {uid, nick_name?, real_name?, gender?, remark?};
 * the same command with edit_type 4 links a phone to the caller's child.
 * The user-info reply (3/2) then carries the new values.
 */
public class HomePart implements SchoolServer.Part {
    private SchoolServer s;

    @Override
    public void install(SchoolServer server) {
        s = server;
        s.on(3, 0x25, this::editProfile);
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
