// Stand-in for the school's server: the family's devices (watches, cards, shoes), the children they are
// bound to, their settings and the positions they report (devices and security map commands).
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
 * Devices are reached only through this server. A device can be bound when its IMEI belongs to a
 * product line of {@link #PRODUCTS} (first 8 digits of a 15-digit IMEI). A bound device reports its
 * first position at once (near Tianfu Square, Chengdu, shifted by its IMEI); {@link #report} adds
 * later positions as the device would.
 */
public class DevmapPart implements SchoolServer.Part {

    /** IMEI prefix -> product type (1 G card, 2 N watch, 3 G watch, 4 C shoes, 5 G shoes, 6 C card, 8 C watch) and name. */
    static final Object[][] PRODUCTS = {
            {"86888801", 1, "智能学生证(G网)"},
            {"86888802", 2, "智能手环(N网)"},
            {"86888803", 3, "儿童手表(G网)"},
            {"86888804", 4, "智能童鞋(C网)"},
            {"86888805", 5, "智能童鞋(G网)"},
            {"86888806", 6, "智能学生证(C网)"},
            {"86888808", 8, "儿童手表(C网)"},
    };

    public static class Child {
        public long uid_child;
        public long owner;
        public String real_name = "", nick_name = "", img = "", img_thumbnail = "", address = "";
        public int gender = 2, birth, is_in_class;
        public String default_imei = "";
    }

    public static class Device {
        public String imei, tel = "", terminal_name;
        public int type, bat = 100, status = 1;
        public String lock_reason = "";
        public long main_user, child_uid;
        public final Set<Long> users = new LinkedHashSet<>();
        public int hands_free, model_pattern, volume = 3, remind_pattern, allow_shutdown = 1, steps_today, steps_total;
        public String wifi_ssid = "", wifi_pwd = "";
        public int hfl_on, hfl_rest;
        public boolean ringing, guarding;
        public final List<JSONObject> positions = new ArrayList<>();
        /** Settings lists by name (mt_fence, mt_alarm, mt_silence, detachs, friends, reminders, schedules, phone books). */
        public final Map<String, List<JSONObject>> lists = new LinkedHashMap<>();

        List<JSONObject> list(String name) {
            List<JSONObject> l = lists.get(name);
            if (l == null) {
                l = new ArrayList<>();
                lists.put(name, l);
            }
            return l;
        }
    }

    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final Map<Long, Child> children = new LinkedHashMap<>();
    private SchoolServer s;
    private long nextId = 1;

    @Override
    public void install(SchoolServer server) {
        s = server;
        // devices and binding
        s.on(7, 45, this::deviceList);
        s.on(7, 70, this::deviceInfo);
        s.on(7, 39, this::addDevice);
        s.on(7, 40, this::bindDevice);
        s.on(7, 41, this::unbindDevice);
        s.on(3, 23, this::deleteDevice);
        s.on(7, 69, this::deviceTel);
        // children
        s.on(7, 43, this::childList);
        s.on(7, 38, this::addChild);
        s.on(3, 47, this::editChild);
        s.on(7, 46, this::deleteChild);
        // security map
        s.on(15, 8, this::mapChildren);
        s.on(15, 1, this::position);
        s.on(15, 2, this::footprints);
        s.on(15, 9, this::steps);
        s.on(7, 74, this::defaultTerminal);
        s.on(7, 71, this::findWatch);
        s.on(7, 61, this::guard);
        s.on(7, 97, this::highFrequency);
        installSettings();
        installNearbyEducation();
    }

    // ------------------------------------------------------------------ helpers

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static Object[] product(String imei) {
        if (imei == null || !imei.matches("\\d{15}")) return null;
        for (Object[] p : PRODUCTS) {
            if (imei.startsWith((String) p[0])) return p;
        }
        return null;
    }

    Device device(SchoolServer.Request r) throws SchoolServer.Fail {
        Device d = devices.get(r.json().optString("imei"));
        if (d == null) throw new SchoolServer.Fail("设备不存在");
        return d;
    }

    private synchronized long newId() {
        return nextId++;
    }

    /** The child's avatar (key img or img_thumbnail): the picture uploaded to the child's own account (7/78), else the one set here. */
    private String img(Child c, String key) {
        SchoolServer.User account = s.user(c.uid_child);
        String uploaded = account == null ? "" : account.profile.optString(key);
        return !uploaded.isEmpty() ? uploaded : "img".equals(key) ? c.img : c.img_thumbnail;
    }

    private String childName(long uid_child) {
        Child c = children.get(uid_child);
        return c == null ? "" : c.real_name;
    }

    /** A position the device reports: lat/lng in bd09ll, type 1 GPS / 0 LBS. */
    public synchronized JSONObject report(String imei, double lat, double lng, int gps, String addr) throws Exception {
        Device d = devices.get(imei);
        if (d == null) throw new IllegalArgumentException(imei);
        JSONObject p = new JSONObject();
        p.put("imei", imei).put("lat_baidu", lat).put("lng_baidu", lng).put("type", gps)
                .put("position_type", gps == 1 ? "GPS" : "LBS").put("addr", addr == null ? "" : addr)
                .put("bat", d.bat).put("report_time", now()).put("io", 0).put("distance", 0).put("spd", 0).put("status", 0);
        d.positions.add(p);
        return p;
    }

    /** Two G watches shaken together become buddies (the watches' own action). */
    public synchronized void shake(String imeiA, String imeiB) throws Exception {
        Device a = devices.get(imeiA), b = devices.get(imeiB);
        if (a == null || b == null) throw new IllegalArgumentException(imeiA + "/" + imeiB);
        buddy(a, b);
        buddy(b, a);
    }

    private void buddy(Device d, Device friend) throws Exception {
        if (find(d.list("friends"), "friendid", friend.imei) != null) return;
        Child c = children.get(friend.child_uid);
        d.list("friends").add(new JSONObject().put("friendid", friend.imei).put("phone", friend.tel).put("relation", "")
                .put("uid", friend.child_uid).put("img", c == null ? "" : img(c, "img")).put("nick_name", c == null ? "" : c.nick_name)
                .put("real_name", c == null ? "" : c.real_name).put("birth", c == null ? 0 : c.birth));
    }

    // ------------------------------------------------------------------ devices

    JSONObject deviceJson(Device d, long uid) throws Exception {
        Child c = children.get(d.child_uid);
        return new JSONObject().put("imei", d.imei).put("product_type_id", d.type).put("bat", d.bat)
                .put("terminal_name", d.terminal_name).put("tel", d.tel)
                .put("bind_child_uid", d.child_uid).put("bind_child_name", c == null ? "" : c.real_name)
                .put("img", c == null ? "" : img(c, "img")).put("img_thumbnail", c == null ? "" : img(c, "img_thumbnail"))
                .put("main_user", d.main_user == uid ? 1 : 0).put("status", d.status).put("lock_reason", d.lock_reason)
                .put("rest_hfl_time", d.hfl_rest).put("standard_hfl_time_lenth", 600).put("is_hfl_button_on", d.hfl_on == 0 ? 1 : 0);
    }

    // 7/45 {uid} -> {"allTerminalSelResult":[device...]}
    private String deviceList(SchoolServer.Request r) throws Exception {
        long uid = r.uid(s);
        JSONArray a = new JSONArray();
        for (Device d : devices.values()) {
            if (d.users.contains(uid)) a.put(deviceJson(d, uid));
        }
        return new JSONObject().put("allTerminalSelResult", a).toString();
    }

    // 7/70 {imei, uid} -> {"res":1,"scan_terminal_result":{...}} | {"res":0}
    private String deviceInfo(SchoolServer.Request r) throws Exception {
        String imei = r.json().optString("imei");
        Object[] p = product(imei);
        if (p == null) return SchoolServer.res(0, "设备不存在");
        Device d = devices.get(imei);
        JSONArray desc = new JSONArray()
                .put(new JSONObject().put("key", "网络").put("value", ((int) p[1] == 4 || (int) p[1] == 6 || (int) p[1] == 8) ? "CDMA" : "GSM"));
        JSONObject info = new JSONObject().put("product_name", p[2]).put("product_id", p[0]).put("product_num", imei)
                .put("product_factory", "智慧校园终端厂").put("isbind", d != null && d.main_user != 0 ? 1 : 0)
                .put("product_type_id", p[1]).put("product_img", "").put("product_desc", desc);
        return new JSONObject().put("res", 1).put("scan_terminal_result", info).toString();
    }

    // 7/39 {uid, uid_child, imei, name, psw, tel, type, is_default} -> {"res":1} | {"res":0|-2,"reason"}
    private String addDevice(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        long uid = r.uid(s);
        String imei = j.optString("imei");
        Object[] p = product(imei);
        if (p == null) return SchoolServer.res(0, "设备不存在");
        Child c = children.get(j.optLong("uid_child"));
        if (c == null || c.owner != uid) return SchoolServer.res(-3, "关爱人不存在");
        Device d = devices.get(imei);
        if (d != null && d.main_user != 0 && d.main_user != uid) return SchoolServer.res(-2, "该设备已被其他用户绑定");
        if (d == null) {
            d = new Device();
            d.imei = imei;
            d.type = (int) p[1];
            devices.put(imei, d);
        }
        d.terminal_name = (String) p[2];
        d.tel = j.optString("tel");
        d.main_user = uid;
        d.users.add(uid);
        d.child_uid = c.uid_child;
        if (j.optBoolean("is_default") || c.default_imei.isEmpty()) c.default_imei = imei;
        if (d.positions.isEmpty()) {
            int h = Math.abs(imei.hashCode());
            report(imei, 30.657420 + (h % 100) / 20000.0, 104.065840 + (h / 100 % 100) / 20000.0, 1, "四川省成都市青羊区人民南路一段");
        }
        return SchoolServer.res(1, "");
    }

    // 7/40 {uid, uid_child, imei, is_default} -> 0 bound | 1 failed
    private String bindDevice(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        Device d = devices.get(j.optString("imei"));
        Child c = children.get(j.optLong("uid_child"));
        if (d == null || c == null || d.main_user != r.uid(s) || c.owner != r.uid(s)) return "1";
        d.child_uid = c.uid_child;
        if (j.optBoolean("is_default") || c.default_imei.isEmpty()) c.default_imei = d.imei;
        return "0";
    }

    // 7/41 {imei} -> 0 unbound (the device keeps its owner, loses its child) | 1
    private String unbindDevice(SchoolServer.Request r) throws Exception {
        Device d = devices.get(r.json().optString("imei"));
        if (d == null || d.child_uid == 0) return "1";
        Child c = children.get(d.child_uid);
        if (c != null && d.imei.equals(c.default_imei)) c.default_imei = "";
        d.child_uid = 0;
        return "0";
    }

    // 3/23 {imei} -> {"res":1} deleted from every user's list | {"res":0}
    private String deleteDevice(SchoolServer.Request r) throws Exception {
        Device d = devices.remove(r.json().optString("imei"));
        if (d == null) return SchoolServer.res(0, "设备不存在");
        for (Child c : children.values()) {
            if (d.imei.equals(c.default_imei)) c.default_imei = "";
        }
        return SchoolServer.res(1, "");
    }

    // 7/69 {imei, tel} -> 1 changed | -1 number used by another device | 0
    private String deviceTel(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        Device d = devices.get(j.optString("imei"));
        String tel = j.optString("tel");
        if (d == null || tel.isEmpty()) return "0";
        for (Device o : devices.values()) {
            if (o != d && tel.equals(o.tel)) return "-1";
        }
        d.tel = tel;
        return "1";
    }

    // ------------------------------------------------------------------ children

    JSONObject childJson(Child c) throws Exception {
        return new JSONObject().put("uid_child", c.uid_child).put("gender", c.gender).put("real_name", c.real_name)
                .put("birth", c.birth).put("is_in_class", c.is_in_class).put("nick_name", c.nick_name)
                .put("img", img(c, "img")).put("img_thumbnail", img(c, "img_thumbnail")).put("address", c.address);
    }

    /** Whether the caller (the uid the token was issued to) keeps the child uid_child. */
    boolean isParentOf(String token, long uid_child) {
        Long caller = token == null ? null : s.tokens.get(token);
        Child c = children.get(uid_child);
        return caller != null && c != null && c.owner == caller;
    }

    // 7/43 {uid} -> {"careSelResult":[child...]}
    private String childList(SchoolServer.Request r) throws Exception {
        long uid = r.uid(s);
        JSONArray a = new JSONArray();
        for (Child c : children.values()) {
            if (c.owner == uid) a.put(childJson(c));
        }
        return new JSONObject().put("careSelResult", a).toString();
    }

    // 7/38 {uid, child_name, nick_name, birth, gender, pwd, short_abc} -> {"res":1,"uid_child"}
    // The child gets an account of its own (login by uid with the given password).
    private String addChild(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        long uid = r.uid(s);
        if (s.user(uid) == null) return SchoolServer.res(-2, "用户不存在");
        if (j.optString("child_name").trim().isEmpty()) return SchoolServer.res(0, "请输入姓名");
        SchoolServer.User account = s.addUser(null, j.optString("pwd"));
        account.profile.put("real_name", j.optString("child_name")).put("nick_name", j.optString("nick_name")).put("gender", j.optInt("gender"));
        Child c = new Child();
        c.uid_child = account.uid;
        c.owner = uid;
        c.real_name = j.optString("child_name");
        c.nick_name = j.optString("nick_name");
        c.birth = j.optInt("birth");
        c.gender = j.optInt("gender");
        children.put(c.uid_child, c);
        return new JSONObject().put("res", 1).put("uid_child", c.uid_child).toString();
    }

    // 3/47 {uid, uid_child, real_name, nick_name, gender, birth} -> {"res":1} | {"res":0,"reason"}
    private String editChild(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        Child c = children.get(j.optLong("uid_child"));
        if (c == null || c.owner != r.uid(s)) return SchoolServer.res(0, "关爱人不存在");
        if (j.has("real_name")) c.real_name = j.optString("real_name");
        if (j.has("nick_name")) c.nick_name = j.optString("nick_name");
        if (j.has("gender")) c.gender = j.optInt("gender");
        if (j.has("birth")) c.birth = j.optInt("birth");
        return SchoolServer.res(1, "");
    }

    // 7/46 {uid, uid_child} -> 1 deleted (its devices lose their child) | 0
    private String deleteChild(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        Child c = children.get(j.optLong("uid_child"));
        if (c == null || c.owner != r.uid(s) || c.is_in_class != 0) return "0";
        children.remove(c.uid_child);
        for (Device d : devices.values()) {
            if (d.child_uid == c.uid_child) d.child_uid = 0;
        }
        return "1";
    }

    // ------------------------------------------------------------------ security map

    // 15/8 {uid} -> {"mapGetChildIMEIByUidResult":[{uid_child, imei, img}]}: each child of the user with a bound device
    private String mapChildren(SchoolServer.Request r) throws Exception {
        long uid = r.uid(s);
        JSONArray a = new JSONArray();
        for (Child c : children.values()) {
            if (c.owner != uid) continue;
            String imei = "";
            Device def = devices.get(c.default_imei);
            if (def != null && def.child_uid == c.uid_child) imei = def.imei;
            for (Device d : devices.values()) {
                if (imei.isEmpty() && d.child_uid == c.uid_child) imei = d.imei;
            }
            if (!imei.isEmpty()) a.put(new JSONObject().put("uid_child", c.uid_child).put("imei", imei).put("img", img(c, "img")));
        }
        return new JSONObject().put("mapGetChildIMEIByUidResult", a).toString();
    }

    JSONObject pointJson(Device d, JSONObject p) throws Exception {
        Child c = children.get(d.child_uid);
        JSONObject o = new JSONObject(p.toString());
        o.put("uid_child", d.child_uid).put("name", d.terminal_name).put("real_name", c == null ? "" : c.real_name)
                .put("child_name", c == null ? "" : c.real_name).put("img", c == null ? "" : img(c, "img")).put("tel", d.tel)
                .put("bat", d.bat).put("product_type_id", d.type).put("is_hfl_button_on", d.hfl_on == 0 ? 1 : 0)
                .put("rest_hfl_time", d.hfl_rest).put("standard_hfl_time_lenth", 600).put("group_id", 0)
                .put("class_id", "").put("class_name", "").put("grade_id", "").put("grade_name", "").put("grade_type_id", "")
                .put("school_id", "").put("student_type_name", "");
        return o;
    }

    // 15/1 {child_uid, type, imei, position_type 1 GPS | 0 LBS} -> {"position":[the latest point of that kind, else the latest]}
    private String position(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        Device d = devices.get(j.optString("imei"));
        JSONArray a = new JSONArray();
        if (d != null) {
            int gps = j.optInt("position_type");
            JSONObject last = null, lastAny = null;
            for (JSONObject p : d.positions) {
                lastAny = p;
                if (p.optInt("type") == gps) last = p;
            }
            // a device that reported no fix of the asked kind shows its latest one
            if (last == null) last = lastAny;
            if (last != null) a.put(pointJson(d, last));
        }
        return new JSONObject().put("position", a).toString();
    }

    // 15/2 {imei, time_begin, time_end, position_type} -> {"mTPositionRepotLogRouteEntityResult":[points in range], imei, time_begin, time_end}
    private String footprints(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        Device d = devices.get(j.optString("imei"));
        String begin = j.optString("time_begin").replace(' ', 'T'), end = j.optString("time_end").replace(' ', 'T');
        int gpsOnly = j.optInt("position_type");
        JSONArray a = new JSONArray();
        if (d != null) {
            for (JSONObject p : d.positions) {
                String t = p.optString("report_time");
                if (t.compareTo(begin) >= 0 && t.compareTo(end) <= 0 && (gpsOnly == 0 || p.optInt("type") == 1)) {
                    a.put(pointJson(d, p));
                }
            }
        }
        return new JSONObject().put("mTPositionRepotLogRouteEntityResult", a.toString()).put("imei", j.optString("imei"))
                .put("time_begin", j.optString("time_begin")).put("time_end", j.optString("time_end")).toString();
    }

    // 15/9 {imei} -> {today_step, total_step}
    private String steps(SchoolServer.Request r) throws Exception {
        Device d = device(r);
        return new JSONObject().put("today_step", d.steps_today).put("total_step", d.steps_total).toString();
    }

    // 7/74 {imei, uid_child} -> {"res":0}
    private String defaultTerminal(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        Child c = children.get(j.optLong("uid_child"));
        Device d = devices.get(j.optString("imei"));
        if (c == null || d == null || d.child_uid != c.uid_child) return SchoolServer.res(-1, "设置失败");
        c.default_imei = d.imei;
        return SchoolServer.res(0, "");
    }

    // 7/71 {imei} -> {"res":0}: the watch rings
    private String findWatch(SchoolServer.Request r) throws Exception {
        device(r).ringing = true;
        return SchoolServer.res(0, "");
    }

    // 7/61 {imei, uid, system} -> {"res":0, imei}: the device goes into guard (monitoring) mode
    private String guard(SchoolServer.Request r) throws Exception {
        Device d = device(r);
        if (d.status == 4) return SchoolServer.res(-1, "设备已锁定");
        d.guarding = true;
        return new JSONObject().put("res", 0).put("imei", d.imei).toString();
    }

    // 7/97 {imei, tel} -> {"retcode":1} high-frequency positioning on | {"retcode":0,"retmsg"}
    private String highFrequency(SchoolServer.Request r) throws Exception {
        Device d = device(r);
        if (d.hfl_on == 1) return new JSONObject().put("retcode", 0).put("retmsg", "高频定位模式已开启").toString();
        d.hfl_on = 1;
        d.hfl_rest = 600;
        return new JSONObject().put("retcode", 1).put("retmsg", "").toString();
    }

    // ------------------------------------------------------------------ device settings

    interface Reply {
        String make(int res, JSONObject item) throws Exception;
    }

    private JSONObject find(List<JSONObject> l, String idKey, Object id) {
        for (JSONObject o : l) {
            if (String.valueOf(o.opt(idKey)).equals(String.valueOf(id))) return o;
        }
        return null;
    }

    /** {type 0 add | 1 edit | 2 delete, key: item} on the device's list "key"; items have "id". */
    private int typedOp(Device d, String key, int type, JSONObject item) throws Exception {
        List<JSONObject> l = d.list(key);
        if (type == 0) {
            JSONObject o = new JSONObject(item.toString()).put("id", newId()).put("imei", d.imei);
            l.add(o);
            return o.optInt("id");
        }
        JSONObject o = find(l, "id", item.opt("id"));
        if (o == null) return 0;
        if (type == 2) {
            l.remove(o);
        } else {
            for (java.util.Iterator<String> k = item.keys(); k.hasNext(); ) {
                String n = k.next();
                o.put(n, item.get(n));
            }
        }
        return o.optInt("id");
    }

    /** A list read: {"res":1, key:[...]} (or the bare array when key is wrapped in nothing). */
    private void readList(int mdm, int ord, final String key, final boolean bare) {
        s.on(mdm, ord, r -> {
            Device d = device(r);
            JSONArray a = new JSONArray(d.list(key));
            return bare ? a.toString() : new JSONObject().put("res", 1).put(key, a).put("retcode", 1).toString();
        });
    }

    /** A whole phone book written at once: {key:[{sort, tel, ...}]} replaces the entries of the same sort. */
    private void writeBook(int mdm, int ord, final String key, final int ok) {
        s.on(mdm, ord, r -> {
            Device d = device(r);
            JSONArray a = r.json().optJSONArray(key);
            if (a == null) return SchoolServer.res(0, "参数错误");
            List<JSONObject> l = d.list(key);
            for (int i = 0; i < a.length(); i++) {
                JSONObject in = a.getJSONObject(i);
                JSONObject old = in.has("sort") && !key.equals("mt_white") ? find(l, "sort", in.opt("sort")) : find(l, "id", in.opt("id"));
                if (old != null) l.remove(old);
                if (in.optString("tel").isEmpty() && !key.equals("mt_white")) continue;
                l.add(new JSONObject(in.toString()).put("id", in.optInt("id") == 0 ? newId() : in.optInt("id")).put("imei", d.imei));
            }
            return SchoolServer.res(ok, "");
        });
    }

    private void installSettings() {
        // alarm clocks (cards, G watch): 7/21 list, 7/22 {type, mt_alarm} -> {"res":2}; a switch is an edit
        readList(7, 21, "mt_alarm", false);
        s.on(7, 22, r -> {
            JSONObject j = r.json();
            JSONObject item = j.optJSONObject("mt_alarm");
            Device d = devices.get(item == null ? "" : item.optString("imei"));
            if (d == null) return SchoolServer.res(0, "设备不存在");
            return SchoolServer.res(typedOp(d, "mt_alarm", j.optInt("type"), item) > 0 ? 2 : 0, "");
        });
        // silence periods: 7/25 list, 7/26 {type, mt_silence} -> {"res":2}
        readList(7, 25, "mt_silence", false);
        s.on(7, 26, r -> {
            JSONObject j = r.json();
            JSONObject item = j.optJSONObject("mt_silence");
            Device d = devices.get(item == null ? "" : item.optString("imei"));
            if (d == null) return SchoolServer.res(0, "设备不存在");
            return SchoolServer.res(typedOp(d, "mt_silence", j.optInt("type"), item) > 0 ? 2 : 0, "");
        });
        // fences: 7/29 list, 7/30 {type, mt_fence} -> {"res": id, "type"} (at most 5), 7/50 {id, alarm} -> 0
        readList(7, 29, "mt_fence", false);
        s.on(7, 30, r -> {
            JSONObject j = r.json();
            JSONObject item = j.optJSONObject("mt_fence");
            Device d = devices.get(item == null ? "" : item.optString("imei"));
            int type = j.optInt("type");
            if (d == null) return new JSONObject().put("res", 0).put("type", type).toString();
            if (type == 0 && d.list("mt_fence").size() >= 5) return new JSONObject().put("res", -1).put("type", type).put("reason", "最多设置5个围栏").toString();
            return new JSONObject().put("res", typedOp(d, "mt_fence", type, item)).put("type", type).toString();
        });
        s.on(7, 50, r -> {
            JSONObject j = r.json();
            for (Device d : devices.values()) {
                JSONObject f = find(d.list("mt_fence"), "id", j.opt("id"));
                if (f != null) {
                    f.put("alarm", j.optInt("alarm") == 1);
                    return "0";
                }
            }
            return "1";
        });
        // fall-off alarms (G watch): 7/52 {"detachs":[...]}, 7/0x33 add, 7/0x35 save, 7/53 switch, 7/0x36 delete -> 0
        s.on(7, 52, r -> new JSONObject().put("detachs", new JSONArray(device(r).list("detachs"))).toString());
        s.on(7, 0x33, r -> {
            Device d = device(r);
            JSONObject o = new JSONObject(r.json().toString()).put("detach_id", String.valueOf(newId()));
            d.list("detachs").add(o);
            return "0";
        });
        for (int ord : new int[]{53, 0x35}) {
            s.on(7, ord, r -> {
                Device d = device(r);
                JSONObject o = find(d.list("detachs"), "detach_id", r.json().optString("detach_id"));
                if (o == null) return "1";
                JSONObject j = r.json();
                for (String k : new String[]{"is_open", "week", "begin_time", "end_time"}) {
                    if (j.has(k)) o.put(k, j.get(k));
                }
                return "0";
            });
        }
        s.on(7, 0x36, r -> {
            Device d = device(r);
            JSONObject o = find(d.list("detachs"), "detach_id", r.json().optString("detach_id"));
            return o != null && d.list("detachs").remove(o) ? "0" : "1";
        });
        // shake buddies (G watch): 7/55 {"res":0,"friends"}, 7/56 delete -> 0, 7/57 remark -> 0
        s.on(7, 55, r -> new JSONObject().put("res", 0).put("friends", new JSONArray(device(r).list("friends"))).toString());
        s.on(7, 56, r -> {
            Device d = device(r);
            JSONObject o = find(d.list("friends"), "friendid", r.json().opt("friendid"));
            return o != null && d.list("friends").remove(o) ? "0" : "1";
        });
        s.on(7, 57, r -> {
            Device d = device(r);
            JSONObject o = find(d.list("friends"), "friendid", r.json().opt("friendid"));
            if (o == null) return "1";
            o.put("relation", r.json().optString("relation"));
            return "0";
        });
        // C-watch reminders: 7/64 -> [...], 7/66 add, 7/65 edit, 7/67 delete -> 1
        readList(7, 64, "reminders", true);
        s.on(7, 66, r -> {
            Device d = device(r);
            typedOp(d, "reminders", 0, r.json());
            return "1";
        });
        s.on(7, 65, r -> typedOp(device(r), "reminders", 1, r.json()) > 0 ? "1" : "-2");
        s.on(7, 67, r -> typedOp(device(r), "reminders", 2, r.json()) > 0 ? "1" : "-2");
        // C-watch ring mode: 7/68 {pattern}, 7/63 {pattern} -> 1
        s.on(7, 68, r -> new JSONObject().put("pattern", device(r).model_pattern).toString());
        s.on(7, 63, r -> {
            device(r).model_pattern = r.json().optInt("pattern");
            return "1";
        });
        // card phone books: 7/5 family, 7/7 exigent, 7/8 care (monitor), 7/6 white -> [...]; 7/14 7/16 7/17 7/15 write -> {"res":2}
        readList(7, 5, "mt_family", true);
        readList(7, 7, "mt_exigent", true);
        readList(7, 8, "mt_stmonitor", true);
        readList(7, 6, "mt_white", true);
        writeBook(7, 14, "mt_family", 2);
        writeBook(7, 16, "mt_exigent", 2);
        writeBook(7, 17, "mt_stmonitor", 2);
        writeBook(7, 15, "mt_white", 2);
        // 7/33: settings not yet taken by the card; 7/49: counts and hands-free state; 7/19 hands-free -> 2; 7/59 remote shutdown -> 0
        s.on(7, 33, r -> new JSONObject().put("isExistsNoupdateSetting", false).toString());
        s.on(7, 49, r -> {
            Device d = device(r);
            return new JSONObject().put("family_count", d.list("mt_family").size()).put("white_count", d.list("mt_white").size())
                    .put("exigent_count", d.list("mt_exigent").size()).put("monitor_count", d.list("mt_stmonitor").size())
                    .put("status", d.hands_free).toString();
        });
        s.on(7, 19, r -> {
            device(r).hands_free = r.json().optInt("hf");
            return "2";
        });
        s.on(7, 59, r -> {
            device(r).status = 0;
            return "0";
        });
        // G-watch care numbers: 7/62 {"res":0,"CommonCares":[the device's users and the members of its binder's family
        // circle (20/35): Uid, PhoneNumber, PhoneName (the relation 7/58 gave that number), Img, IsOwner (1 for the main
        // user)]}; relation label 7/58 -> 0
        s.on(7, 62, r -> {
            Device d = device(r);
            JSONArray a = new JSONArray();
            Set<Long> family = new LinkedHashSet<>(d.users);
            for (ClassesPart.Room c : s.part(ClassesPart.class).rooms.values())
                if (c.kind == 3 && c.creator == d.main_user)
                    for (ClassesPart.Member m : c.members.values()) if (!m.removed) family.add(m.uid);
            for (long uid : family) {
                SchoolServer.User u = s.user(uid);
                if (u == null) continue;
                JSONObject rel = find(d.list("relations"), "username", u.tel);
                a.put(new JSONObject().put("Uid", uid).put("PhoneNumber", u.tel).put("PhoneName", rel == null ? "" : rel.optString("relation"))
                        .put("Img", u.profile.optString("img")).put("IsOwner", uid == d.main_user ? 1 : 0));
            }
            return new JSONObject().put("res", 0).put("CommonCares", a).toString();
        });
        s.on(7, 58, r -> {
            JSONObject j = r.json();
            Device d = device(r);
            JSONObject o = find(d.list("relations"), "username", j.optString("username"));
            if (o == null) d.list("relations").add(new JSONObject(j.toString()));
            else o.put("relation", j.optString("relation"));
            return "0";
        });
        // C and N watch phone books: 7/72 {mt_family, mt_exigent, mt_stmonitor}, 7/73 writes the books sent -> {"res":1}
        s.on(7, 72, r -> {
            Device d = device(r);
            return new JSONObject().put("mt_family", new JSONArray(d.list("mt_family"))).put("mt_exigent", new JSONArray(d.list("mt_exigent")))
                    .put("mt_stmonitor", new JSONArray(d.list("mt_stmonitor"))).toString();
        });
        s.on(7, 73, r -> {
            Device d = device(r);
            JSONObject j = r.json();
            for (String key : new String[]{"mt_family", "mt_exigent", "mt_stmonitor"}) {
                JSONArray a = j.optJSONArray(key);
                if (a == null) continue;
                List<JSONObject> l = d.list(key);
                l.clear();
                for (int i = 0; i < a.length(); i++) {
                    JSONObject in = a.getJSONObject(i);
                    if (in.optString("tel").isEmpty()) continue;
                    l.add(new JSONObject(in.toString()).put("id", in.optInt("id") == 0 ? newId() : in.optInt("id")).put("imei", d.imei));
                }
            }
            return SchoolServer.res(1, "");
        });
        // N watch: remind type 7/81 7/80, no-disturb 7/92 7/91, schedule 7/88 7/87 7/89 7/90, wifi 7/98 7/83 7/82,
        // status and steps 7/0x56, shutdown switch 7/0x55, shutdown 7/0x54
        s.on(7, 81, r -> {
            Device d = device(r);
            return new JSONObject().put("retcode", 1).put("volume", d.volume).put("pattern", d.remind_pattern).toString();
        });
        s.on(7, 80, r -> {
            Device d = device(r);
            d.volume = r.json().optInt("volume");
            d.remind_pattern = r.json().optInt("pattern");
            return new JSONObject().put("retcode", 1).put("retmsg", "").toString();
        });
        s.on(7, 92, r -> {
            List<JSONObject> l = device(r).list("nodisturb");
            return l.isEmpty() ? new JSONObject().put("status", 0).put("am_status", 0).put("pm_status", 0).toString() : l.get(0).toString();
        });
        s.on(7, 91, r -> {
            List<JSONObject> l = device(r).list("nodisturb");
            l.clear();
            l.add(r.json());
            return SchoolServer.res(1, "");
        });
        s.on(7, 88, r -> new JSONObject().put("retcode", 1).put("CheduleList", new JSONArray(device(r).list("schedules"))).toString());
        s.on(7, 87, r -> {
            Device d = device(r);
            JSONObject o = new JSONObject(r.json().toString()).put("scheduleid", String.valueOf(newId()));
            d.list("schedules").add(o);
            return new JSONObject().put("retcode", 1).put("scheduleid", o.optString("scheduleid")).toString();
        });
        s.on(7, 89, r -> {
            JSONObject j = r.json();
            for (Device d : devices.values()) {
                JSONObject o = find(d.list("schedules"), "scheduleid", j.optString("scheduleid"));
                if (o != null) {
                    for (java.util.Iterator<String> k = j.keys(); k.hasNext(); ) {
                        String n = k.next();
                        o.put(n, j.get(n));
                    }
                    return new JSONObject().put("retcode", 1).put("scheduleid", o.optString("scheduleid")).toString();
                }
            }
            return new JSONObject().put("retcode", 0).put("retmsg", "日程不存在").toString();
        });
        s.on(7, 90, r -> {
            Device d = device(r);
            for (String id : r.json().optString("scheduleid").split(",")) {
                JSONObject o = find(d.list("schedules"), "scheduleid", id.trim());
                if (o != null) d.list("schedules").remove(o);
            }
            return new JSONObject().put("retcode", 1).put("retmsg", "").toString();
        });
        s.on(7, 98, r -> {
            Device d = device(r);
            return new JSONObject().put("res", 1).put("retcode", 1).put("wifi_ssid", d.wifi_ssid).put("wifi_pwd", d.wifi_pwd).toString();
        });
        s.on(7, 83, r -> new JSONObject().put("retcode", 1).put("wifi_host", new JSONArray()
                .put(new JSONObject().put("wifi_name", "EduYun-Home").put("wifi_mac", "02:00:00:00:00:01").put("wifi_rssi", -45))
                .put(new JSONObject().put("wifi_name", "EduYun-School").put("wifi_mac", "02:00:00:00:00:02").put("wifi_rssi", -70))).toString());
        s.on(7, 82, r -> {
            Device d = device(r);
            JSONObject j = r.json();
            d.wifi_ssid = j.optInt("wifi_enable", 1) == 0 ? "" : j.optString("wifi_ssid");
            d.wifi_pwd = j.optInt("wifi_enable", 1) == 0 ? "" : j.optString("wifi_pwd");
            return new JSONObject().put("retcode", 1).put("retmsg", "").toString();
        });
        s.on(7, 0x56, r -> {
            Device d = device(r);
            return new JSONObject().put("retcode", 1).put("status", d.allow_shutdown).put("today_step", d.steps_today).toString();
        });
        s.on(7, 0x55, r -> {
            device(r).allow_shutdown = r.json().optInt("status");
            return new JSONObject().put("retcode", 1).put("retmsg", "").toString();
        });
        s.on(7, 0x54, r -> {
            device(r).status = 0;
            return new JSONObject().put("retcode", 1).put("retmsg", "").toString();
        });
    }

    // ------------------------------------------------------------------ nearby education

    /** Training centres and tutors on the map: {id, type 0 tutor | 1 centre, name, tel, lat, lng, types "2,3" (the categories taught), ...}. */
    public final List<JSONObject> educators = new ArrayList<>();
    /** The filter's categories {id, type 1 学段 | 2 年级 | 3 学科, par_id (the 学段 of a 年级, the 年级 of a 学科), name}. */
    public final List<JSONObject> categories = new ArrayList<>();
    /** The users who run a training centre: uid -> {is_it, train_center_id, status}. */
    public final Map<Long, JSONObject> educatorOf = new LinkedHashMap<>();

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** The par_id of the category id ("" for none). */
    private String parentCategory(String id) {
        for (JSONObject c : categories) if (c.optString("id").equals(id)) return c.optString("par_id");
        return "";
    }

    private void installNearbyEducation() {
        String[] names = {"小学", "初中", "一年级", "二年级", "初一", "数学", "英语", "数学", "数学", "英语"};
        int[] parents = {0, 0, 1, 1, 2, 3, 3, 4, 5, 5};
        try {
            for (int i = 0; i < names.length; i++) {
                categories.add(new JSONObject().put("id", i + 1).put("par_id", parents[i]).put("name", names[i])
                        .put("type", parents[i] == 0 ? 1 : categories.get(parents[i] - 1).optInt("type") + 1));
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        // 15/10 {self_lat, self_lng, radius (m), page_size, last_id, filter_type (0 tutors, 1 centres, 2 all), types (category
        // ids, comma separated; an educator's category also counts as its 年级 and 学段), context (keyword in the name or
        // address)} -> [educators within radius, by distance]
        s.on(15, 10, r -> {
            JSONObject j = r.json();
            int filterType = j.optInt("filter_type", 2);
            List<String> types = new ArrayList<>();
            for (String t : j.optString("types").split(",")) {
                if (!t.trim().isEmpty()) types.add(t.trim());
            }
            String keyword = j.optString("context").trim();
            List<JSONObject> near = new ArrayList<>();
            for (JSONObject e : educators) {
                if (filterType != 2 && e.optInt("type") != filterType) continue;
                List<String> taught = new ArrayList<>();
                for (String t : e.optString("types").split(",")) {
                    for (String id = t.trim(); !id.isEmpty() && !id.equals("0"); id = parentCategory(id)) taught.add(id);
                }
                if (!types.isEmpty() && java.util.Collections.disjoint(types, taught)) continue;
                if (!keyword.isEmpty() && !e.optString("name").contains(keyword) && !e.optString("education_address").contains(keyword)) continue;
                int d = (int) metres(j.optDouble("self_lat"), j.optDouble("self_lng"), e.optDouble("lat"), e.optDouble("lng"));
                if (d <= j.optInt("radius", 5000) && e.optInt("id") > j.optInt("last_id", 0)) {
                    JSONObject o = new JSONObject(e.toString()).put("distence", d);
                    if (!o.has("medals")) o.put("medals", new JSONArray()); // every row carries its medals
                    near.add(o);
                }
            }
            near.sort((a, b) -> a.optInt("distence") - b.optInt("distence"));
            JSONArray a = new JSONArray();
            for (JSONObject e : near) {
                if (a.length() < j.optInt("page_size", 20)) a.put(e);
            }
            return a.toString();
        });
        // 15/11 {uid} -> {is_it, train_center_id, status}; is_it -1 when the user runs none
        s.on(15, 11, r -> {
            JSONObject o = educatorOf.get(r.uid(s));
            return o == null ? new JSONObject().put("is_it", 0).put("train_center_id", 0).put("status", 0).toString() : o.toString();
        });
        // 7/93 filter categories [{id, type, par_id, name}], 7/94 filter values {C_List:[{type,name}], I_List:[{type,name,enum_value}]}
        s.on(7, 93, r -> new JSONArray(categories).toString());
        s.on(7, 94, r -> new JSONObject()
                .put("C_List", new JSONArray().put(new JSONObject().put("type", 1).put("name", "教龄")).put(new JSONObject().put("type", 2).put("name", "性别")))
                .put("I_List", new JSONArray()
                        .put(new JSONObject().put("type", 1).put("name", "5年以下").put("enum_value", 1))
                        .put(new JSONObject().put("type", 1).put("name", "5年以上").put("enum_value", 2))
                        .put(new JSONObject().put("type", 2).put("name", "男").put("enum_value", 1))
                        .put(new JSONObject().put("type", 2).put("name", "女").put("enum_value", 2))).toString());
    }
}
