// Stand-in for the school server's group mute commands (禁言) of a class or group chat (part of stubs/server).
package schoolserver;

import org.json.JSONObject;

/**
 * 20/57 mutes and 20/58 unmutes a class or group ({"uid","class_id"} -> {"res":1}). Only its owner and
 * admins (identity 0-2) may; the state is the room's {@code gag}, which the class card (20/5) shows as is_gag.
 */
public class MutePart implements SchoolServer.Part {

    private SchoolServer s;

    @Override
    public void install(SchoolServer server) {
        s = server;
        s.on(20, 57, req -> gag(req.json(), true));
        s.on(20, 58, req -> gag(req.json(), false));
    }

    private String gag(JSONObject j, boolean on) throws SchoolServer.Fail {
        ClassesPart.Room r = s.part(ClassesPart.class).roomOf(j, "class_id");
        ClassesPart.Member m = ClassesPart.active(r, j.optLong("uid"));
        if (m == null || m.identity > 2) return SchoolServer.res(0, "只有管理员才能设置禁言");
        r.gag = on;
        return SchoolServer.res(1, "");
    }
}
