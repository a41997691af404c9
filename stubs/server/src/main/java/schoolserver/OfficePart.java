// Stand-in for the school server's office commands (meeting attendance 4/42-4/46, work clock-in 4/20, school OA 4/5x), in memory.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Meetings with their attendees and sign-ins; clock-in records; OA forms, requests and approvals.
 */
public class OfficePart implements SchoolServer.Part {

    public static class Meeting {
        public int id;
        public int schoolId;
        public long creator;
        public String title, address, start, end;
        public final Set<Long> members = new LinkedHashSet<>();
        public final Set<Long> signed = new LinkedHashSet<>();
    }

    /** One clock-in: who, where, when ("yyyy-MM-dd HH:mm:ss"). */
    public static class ClockIn {
        public long uid;
        public double lat, lng;
        public String time;
    }

    private SchoolServer s;
    public final List<ClockIn> clockIns = new ArrayList<>();
    /** The school's place (Tianfu Square, the location stand-in's default) and the clock-in range in metres. */
    public double schoolLat = 30.657420, schoolLng = 104.065840, range = 500;
    public final Map<Integer, Meeting> meetings = new LinkedHashMap<>();
    private int nextMeeting = 1;

    @Override
    public void install(SchoolServer server) {
        this.s = server;
        server.on(4, 20, this::clockIn);
        server.on(4, 42, this::meetingEntry);
        server.on(4, 43, this::meetingList);
        server.on(4, 44, this::meetingAdd);
        server.on(4, 45, this::meetingDetail);
        server.on(4, 46, this::myMeetings);
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    // 4/20 {uid, lat, lng} -> {res: record number > 0, reason} | {res 0, reason} outside the school's range;
    // the first clock-in of the day is the start of work, later ones the end
    private synchronized String clockIn(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        if (!j.has("lat") || metres(j.optDouble("lat"), j.optDouble("lng"), schoolLat, schoolLng) > range) {
            return SchoolServer.res(0, "不在打卡范围内");
        }
        ClockIn c = new ClockIn();
        c.uid = r.uid(s);
        c.lat = j.optDouble("lat");
        c.lng = j.optDouble("lng");
        c.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        boolean first = true;
        for (ClockIn o : clockIns) {
            if (o.uid == c.uid && o.time.substring(0, 10).equals(c.time.substring(0, 10))) first = false;
        }
        clockIns.add(c);
        return SchoolServer.res(clockIns.size(), (first ? "上班" : "下班") + "打卡成功 " + c.time.substring(11, 16));
    }

    /** 0 before the start, 1 between start and end, 2 after the end ("yyyy-MM-dd HH:mm" texts). */
    static int state(Meeting m) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        return now.compareTo(m.start) < 0 ? 0 : now.compareTo(m.end) <= 0 ? 1 : 2;
    }

    private JSONObject item(Meeting m) throws Exception {
        return new JSONObject().put("id", m.id).put("title", m.title).put("address", m.address)
                .put("start_time", m.start).put("end_time", m.end).put("state", state(m))
                .put("sign_count", m.signed.size()).put("total", m.members.size());
    }

    // 4/42 {uid, school_id, user_type, class_id} -> {res 1, show_module_status: 1 manages meetings (school admin) | 0 only own sign-ins}
    private String meetingEntry(SchoolServer.Request r) throws Exception {
        return new JSONObject().put("res", 1).put("show_module_status", r.json().optInt("user_type") == 0 ? 1 : 0).toString();
    }

    // 4/43 {uid, school_id, state: 99 all | 0 | 1 | 2} -> {list: the meetings uid created}
    private synchronized String meetingList(SchoolServer.Request r) throws Exception {
        long uid = r.uid(s);
        int state = r.json().optInt("state", 99);
        JSONArray a = new JSONArray();
        for (Meeting m : meetings.values()) {
            if (m.creator == uid && (state == 99 || state(m) == state)) a.put(item(m));
        }
        return new JSONObject().put("list", a).toString();
    }

    // 4/44 {uid, school_id, title, address, start_time, end_time, uids: "12,34"} -> {res: new id, reason}
    private synchronized String meetingAdd(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        Meeting m = new Meeting();
        m.title = j.optString("title");
        m.address = j.optString("address");
        m.start = j.optString("start_time");
        m.end = j.optString("end_time");
        if (m.title.isEmpty() || m.start.isEmpty() || m.end.compareTo(m.start) <= 0) return SchoolServer.res(0, "会议信息不完整");
        for (String u : j.optString("uids").split(",")) {
            if (!u.trim().isEmpty()) m.members.add(Long.parseLong(u.trim()));
        }
        if (m.members.isEmpty()) return SchoolServer.res(0, "请选择参会人员");
        m.id = nextMeeting++;
        m.schoolId = j.optInt("school_id");
        m.creator = r.uid(s);
        meetings.put(m.id, m);
        return new JSONObject().put("res", m.id).put("reason", "创建成功").toString();
    }

    // 4/45 {id} -> the meeting with its sign-in QR text
    private synchronized String meetingDetail(SchoolServer.Request r) throws Exception {
        Meeting m = meetings.get(r.json().optInt("id"));
        if (m == null) throw new SchoolServer.Fail("会议不存在");
        return item(m).put("qr", "meeting_sign_in:" + m.id).toString();
    }

    // 4/46 {uid, state} -> {list: the meetings uid attends, with signed 0/1}
    private synchronized String myMeetings(SchoolServer.Request r) throws Exception {
        long uid = r.uid(s);
        int state = r.json().optInt("state", 99);
        JSONArray a = new JSONArray();
        for (Meeting m : meetings.values()) {
            if (m.members.contains(uid) && (state == 99 || state(m) == state)) a.put(item(m).put("signed", m.signed.contains(uid) ? 1 : 0));
        }
        return new JSONObject().put("list", a).toString();
    }
}
