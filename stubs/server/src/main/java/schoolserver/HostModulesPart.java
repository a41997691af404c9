// Stand-in for the school's server: the host's other screens (another user's page: friend application, report).
package schoolserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 20/13 friend application (it waits in ClassesPart's applies for the other user, mess_type 1,
 * and is answered there with 20/15); 3/38 report of a user (kept in {@link #reports}).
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

    // 20/13 {"uid_from","from_name","uid_to","message"} -> 1 sent | 2 already friends | 4 oneself | 5 no such user
    private String applyFriend(SchoolServer.Request q) throws Exception {
        JSONObject j = q.json();
        long from = j.optLong("uid_from"), to = j.optLong("uid_to");
        if (from == to) return "4";
        if (s.user(to) == null) return "5";
        ClassesPart c = s.part(ClassesPart.class);
        java.util.Map<Long, Long> f = c.friends.get(from);
        if (f != null && f.containsKey(to) && f.get(to) > 0) return "2";
        c.newApply(1, 0, from, to, j.optString("from_name"), j.optString("message"));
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
