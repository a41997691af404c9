// Stand-in for the school's server: the user centre's own commands (the avatar, a scanned user's code).
package schoolserver;

import org.json.JSONObject;

/**
 * 7/78 the avatar: {"uid","url"} (url: the uploaded file's address, from LibPart's oss/upload) is
 * kept as the user's img and img_thumbnail, which the user-info reply (3/2) then returns.
 */
public class UserCenterPart implements SchoolServer.Part {
    private SchoolServer s;

    @Override
    public void install(SchoolServer server) {
        s = server;
        s.on(7, 78, this::uploadHead);
        s.on(3, 40, this::scanUser);
    }

    // 7/78 {"uid","url"} -> {"res":1,"img","thumbnail_img"} | {"res":0} no such user or no url
    private String uploadHead(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        SchoolServer.User u = s.user(j.optLong("uid"));
        String url = j.optString("url");
        if (u == null || url.isEmpty()) return new JSONObject().put("res", 0).toString();
        u.profile.put("img", url).put("img_thumbnail", url);
        return new JSONObject().put("res", 1).put("img", url).put("thumbnail_img", url).toString();
    }

    // 3/40 {"f_uid","t_uid"} (a scanned user's QR code) -> {"res":1} | {"res":0,"reason"} no such user
    private String scanUser(SchoolServer.Request q) throws Exception {
        if (s.user(q.json().optLong("t_uid")) == null) return SchoolServer.res(0, "无此用户");
        return new JSONObject().put("res", 1).toString();
    }
}
