// Stand-in for the school's server: the host's other screens (another user's page: friend application, report).
package schoolserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 20/13 friend application in both forms the app sends (this replaces ChatPart's 20/13, which
 * knows the chat plug-in's form only; the application waits in ClassesPart's applies for the other
 * user, mess_type 1, and is answered with 20/15); 3/38 report of a user (kept in {@link #reports}).
 */
public class HostModulesPart implements SchoolServer.Part {
    private SchoolServer s;
    /** Reports as sent: {uid, uid_from, reason}. */
    public final List<JSONObject> reports = new ArrayList<>();

    @Override
    public void install(SchoolServer server) {
        s = server;
        s.on(20, 13, this::applyFriend);
        s.on(3, 38, this::report);
    }

    // 20/13 from the user page (AddFriendActivity): {"uid_from","from_name","uid_to","message"}
    //   -> 1 sent | 2 already friends | 4 oneself | 5 no such user;
    // from the chat plug-in: {"uid","friendid","message"} -> 1, or a refusal with its reason.
    // Both leave the application in ClassesPart's applies (mess_type 1) for the other user.
    private String applyFriend(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        boolean page = j.has("uid_to");
        long from = page ? j.optLong("uid_from") : q.uid(s);
        long to = page ? j.optLong("uid_to") : j.optLong("friendid");
        if (s.user(to) == null || to == from) {
            if (!page) throw new SchoolServer.Fail("用户不存在");
            return to == from ? "4" : "5";
        }
        if (s.part(ChatPart.class).isFriend(from, to)) {
            if (!page) throw new SchoolServer.Fail("你们已经是好友了");
            return "2";
        }
        s.part(ClassesPart.class).newApply(1, 0, from, to, page ? j.optString("from_name") : null, j.optString("message"));
        return "1";
    }

    // 3/38 {"uid","uid_from","reason"} -> 1
    private String report(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        if (s.user(j.optLong("uid")) == null) return "0";
        synchronized (reports) {
            reports.add(j);
        }
        return "1";
    }
}
