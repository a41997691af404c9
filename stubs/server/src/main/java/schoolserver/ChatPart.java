// Stand-in for the school server's chat commands (part of stubs/server); the chat itself runs on a real prosody (Debian).
package schoolserver;

import com.ttd.chatdemo.MyExtensionElement;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Chat commands of the school server. The XMPP server is a real prosody on 127.0.0.1 (one per stand-in, own data
 * directory); 20/21 answers its address and makes the chat account of every known user (password 123456, as the
 * app logs in). The server's own chat messages go out through {@link #send}: the verification notices of
 * applications (from user 1000), the coaching notices (from 9999) and the word chains' messages (ChainPart);
 * a class room's word to a member who has joined it goes through the server's own component ({@link #joinedClass}).
 */
public class ChatPart implements SchoolServer.Part {
    /** the password the app logs in to the chat server with (NetworkRequest.connectServer) */
    public static final String XMPP_PASSWORD = "123456";
    public static final String XMPP_HOST = "127.0.0.1";
    /** the system users whose chat messages the app shows as notices (verification, 1000) and coaching (9999) */
    public static final long NOTICE_SENDER = 1000, COACH_SENDER = 9999;

    /** one batch message (群发): who sent what to whom, and who has read it (0 unread, 1 read) */
    public static class Batch {
        public long id;
        public long sender;
        public String content = "";
        public final Map<Long, Integer> read = new LinkedHashMap<>();
        public int reminded;
    }

    /** an application to a teacher of an online course: change of lesson time (1) or refund (2) */
    public static class CoachApply {
        public int applyId;
        public int orderId;
        public long teacherId;
        public int applyType;
        /** 0 open, 1 agreed, 2 refused */
        public int auditStatus;
        public long from;
        public String name = "", courseName = "", reason = "", applyTime = "";
        public String oldBegin = "", oldEnd = "", newBegin = "", newEnd = "";
        public double price;
        /** what 同意 (26/4) carries out: the learner's change or drop (LivePart); its reply when it fails */
        public java.util.concurrent.Callable<String> agreed;
    }

    private SchoolServer server;
    private Prosody prosody;
    /** users for whom the net call (IP call) is switched on */
    public final Set<Long> ipCallOpen = new HashSet<>();
    /** "uid1/uid2": uid1 blocks messages of the stranger uid2 */
    public final Set<String> blocked = new HashSet<>();
    /** "from/to": do-not-disturb of a single chat (mode_type) */
    public final Map<String, Integer> personMode = new HashMap<>();
    public final Map<Long, Batch> batches = new LinkedHashMap<>();
    public final Map<Integer, CoachApply> coachApplies = new LinkedHashMap<>();
    /** SMS a school (22/17) or a class creator (22/16) may still send through the server */
    public int remainSmsCount = 100;
    private long nextBatchId = 1;
    private int nextCoachApplyId = 1;

    /** the server's own chat work, one thing at a time: the chat server's start, then its messages ({@link #send}) */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "chat-server-sender");
        t.setDaemon(true);
        return t;
    });

    @Override
    public void install(SchoolServer s) {
        server = s;
        // the chat server starts with the stand-in, so that a sign-in's 20/21 finds it running
        sender.execute(() -> {
            try {
                prosody();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        // 20/21: address of the chat server
        s.on(20, 21, req -> {
            Prosody p = prosody();
            for (Long uid : s.users.keySet()) {
                p.account(String.valueOf(uid));
            }
            return new JSONObject().put("res", 1).put("ip", XMPP_HOST).put("port", String.valueOf(p.port)).toString();
        });
        // 7/79 {uid} -> 1 when the net call is open for the user
        s.on(7, 79, req -> ipCallOpen.contains(req.uid(s)) ? "1" : "0");
        // 20/50 {uid1, uid2} -> 1 when uid1 blocks uid2; 20/51 {uid1, uid2, status} sets it
        s.on(20, 50, req -> {
            JSONObject j = req.json();
            return blocked.contains(j.optLong("uid1") + "/" + j.optLong("uid2")) ? "1" : "0";
        });
        s.on(20, 51, req -> {
            JSONObject j = req.json();
            String key = j.optLong("uid1") + "/" + j.optLong("uid2");
            if (j.optInt("status") == 1) {
                blocked.add(key);
            } else {
                blocked.remove(key);
            }
            return "1";
        });
        // 20/43 {uid_from, uid_to, mode_type}: do-not-disturb of a single chat
        s.on(20, 43, req -> {
            JSONObject j = req.json();
            if (s.user(j.optLong("uid_to")) == null) {
                throw new SchoolServer.Fail("用户不存在");
            }
            personMode.put(j.optLong("uid_from") + "/" + j.optLong("uid_to"), j.optInt("mode_type"));
            return "1";
        });
        // 22/17 {school_id} and 22/16 {class_id, uid}: SMS left for a batch message
        s.on(22, 17, req -> new JSONObject().put("school_id", req.json().optInt("school_id")).put("group_sms_set", 1)
                .put("remain_sms_count", remainSmsCount).toString());
        s.on(22, 16, req -> new JSONObject().put("class_id", req.json().optInt("class_id")).put("is_creater", 1)
                .put("group_sms_set", 1).put("remain_sms_count", remainSmsCount).toString());
        // 22/18 {context, uid_send, uids "5,8", send_type} (friends) and 22/9 {..., uid_teacher, genearch_ids} (school/class)
        s.on(22, 18, req -> batch(req.json().optLong("uid_send"), req.json().optString("context"), req.json().optString("uids")));
        s.on(22, 9, req -> {
            JSONObject j = req.json();
            return batch(j.optLong("uid_send"), j.optString("context"), j.optString("uid_teacher") + "," + j.optString("genearch_ids"));
        });
        // 22/8 {mes_send_id} -> [{uid_get, real_name, status}]
        s.on(22, 8, req -> {
            Batch b = batches.get(req.json().optLong("mes_send_id"));
            if (b == null) {
                throw new SchoolServer.Fail("群发消息不存在");
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<Long, Integer> e : b.read.entrySet()) {
                SchoolServer.User u = s.user(e.getKey());
                list.put(new JSONObject().put("uid_get", e.getKey()).put("status", e.getValue())
                        .put("real_name", u == null ? "" : u.profile.optString("real_name", u.profile.optString("nick_name"))));
            }
            return list.toString();
        });
        // 22/10 {mes_send_id, uid}: remind those who have not read it
        s.on(22, 10, req -> {
            Batch b = batches.get(req.json().optLong("mes_send_id"));
            if (b == null || !b.read.containsValue(0)) {
                return SchoolServer.res(0, "没有未读的人");
            }
            b.reminded++;
            for (Map.Entry<Long, Integer> e : b.read.entrySet()) {
                if (e.getValue() == 0) {
                    send(b.sender, String.valueOf(e.getKey()), false, b.content, "cg_cmd_msg_type", "0");
                }
            }
            return SchoolServer.res(1, "");
        });
        // 22/11 {uid_get, uid_send}: uid_get has read what uid_send sent him
        s.on(22, 11, req -> {
            JSONObject j = req.json();
            long get = j.optLong("uid_get"), send = j.optLong("uid_send");
            for (Batch b : batches.values()) {
                if (b.sender == send && b.read.containsKey(get)) {
                    b.read.put(get, 1);
                }
            }
            return "1";
        });
        // 20/42 {uid}: clear the verification messages of uid
        s.on(20, 42, req -> {
            long uid = req.uid(s);
            classes().applies.values().removeIf(a -> a.to == uid);
            return "1";
        });
        s.on(20, 52, this::personInfo);
        // 20/38 {uid, class_id}: leave a family; 20/41 {uid_from, uid_to, class_id}: the owner removes a member
        s.on(20, 38, req -> removeMember(req.json(), req.json().optLong("uid"), req.json().optLong("uid")));
        s.on(20, 41, req -> removeMember(req.json(), req.json().optLong("uid_from"), req.json().optLong("uid_to")));
        // 22/35 {class_id, uid}: quit a group; 22/32 {class_id, uid}: its creator dissolves it
        s.on(22, 35, req -> {
            JSONObject j = req.json();
            return SchoolServer.res("1".equals(removeMember(j, j.optLong("uid"), j.optLong("uid"))) ? 1 : 0, "");
        });
        s.on(22, 32, req -> {
            JSONObject j = req.json();
            ClassesPart.Room r = classes().roomOf(j, "class_id");
            if (r.creator != j.optLong("uid")) {
                return SchoolServer.res(0, "只有群主可以解散");
            }
            classes().rooms.remove(r.id);
            return SchoolServer.res(1, "");
        });
        // 25/53 {teacher_id} -> {"list":[applications to this teacher]}
        s.on(25, 53, req -> {
            long teacher = req.json().optLong("teacher_id");
            JSONArray list = new JSONArray();
            for (CoachApply a : coachApplies.values()) {
                if (a.teacherId == teacher) {
                    list.put(new JSONObject().put("apply_id", a.applyId).put("order_id", a.orderId).put("apply_type", a.applyType)
                            .put("audit_status", a.auditStatus).put("from", a.from).put("name", a.name)
                            .put("course_name", a.courseName).put("reason", a.reason).put("apply_time", a.applyTime)
                            .put("old_begin", a.oldBegin).put("old_end", a.oldEnd).put("new_begin", a.newBegin)
                            .put("new_end", a.newEnd).put("price", a.price).put("response", "").put("img", "")
                            .put("img_thumbnail", ""));
                }
            }
            return new JSONObject().put("list", list).toString();
        });
        // 26/4 {apply_id, apply_type, audit_status 1 agree / 2 refuse}
        s.on(26, 4, req -> {
            JSONObject j = req.json();
            CoachApply a = coachApplies.get(j.optInt("apply_id"));
            if (a == null || a.applyType != j.optInt("apply_type")) {
                return SchoolServer.res(0, "申请不存在");
            }
            if (a.auditStatus != 0) {
                return SchoolServer.res(0, "已审核过了");
            }
            if (j.optInt("audit_status") == 1 && a.agreed != null) {
                String done = a.agreed.call();
                if (new JSONObject(done).optInt("res") != 1) {
                    return done;
                }
            }
            a.auditStatus = j.optInt("audit_status");
            return SchoolServer.res(1, "");
        });
    }

    private ClassesPart classes() {
        return server.part(ClassesPart.class);
    }

    /** friends are kept with the contacts (ClassesPart: 22/2, 20/15) */
    public boolean isFriend(long a, long b) {
        Long v = classes().friends.containsKey(a) ? classes().friends.get(a).get(b) : null;
        return v != null && v > 0;
    }

    /** 20/52 {uid_from, uid_to}: the profile of uid_to as uid_from sees it */
    private String personInfo(SchoolServer.Request req) throws Exception {
        JSONObject j = req.json();
        SchoolServer.User u = server.user(j.optLong("uid_to"));
        if (u == null) {
            throw new SchoolServer.Fail("用户不存在");
        }
        boolean friend = isFriend(j.optLong("uid_from"), u.uid);
        return new JSONObject().put("uid", u.uid).put("is_friend", friend).put("status", 1).put("remark_friend", "")
                .put("nick_name", u.profile.optString("nick_name")).put("real_name", u.profile.optString("real_name"))
                .put("img", u.profile.optString("img")).put("img_thumbnail", u.profile.optString("img_thumbnail"))
                .put("tel", u.tel).put("tel_published", 1).put("remark", u.profile.optString("remark")).toString();
    }

    /** a room's member leaves or is removed; "1" done, "0" refused */
    private String removeMember(JSONObject j, long by, long who) throws Exception {
        ClassesPart c = classes();
        ClassesPart.Room r = c.roomOf(j, "class_id");
        ClassesPart.Member target = ClassesPart.active(r, who);
        if (target == null || target.identity == 0 || ClassesPart.active(r, by) == null
                || (by != who && r.creator != by)) {
            return "0";
        }
        target.removed = true;
        target.version = ++c.version;
        return "1";
    }

    private String batch(long sender, String content, String uids) throws Exception {
        Batch b = new Batch();
        b.sender = sender;
        b.content = content;
        for (String uid : uids.split(",")) {
            if (uid.trim().matches("[0-9]+")) {
                b.read.put(Long.parseLong(uid.trim()), 0);
            }
        }
        if (b.read.isEmpty()) {
            throw new SchoolServer.Fail("请选择接收人");
        }
        b.id = nextBatchId++;
        batches.put(b.id, b);
        // each recipient gets it from the sender, as a text of the chat (SendMessageUtil)
        for (Long to : b.read.keySet()) {
            send(sender, String.valueOf(to), false, content, "cg_cmd_msg_type", "0");
        }
        return new JSONObject().put("res", b.id).toString();
    }

    /** a new application of a student (from) to a teacher; returns its id */
    public synchronized CoachApply addCoachApply(long teacherId, long from, int applyType, String courseName, String reason) {
        CoachApply a = new CoachApply();
        a.applyId = nextCoachApplyId++;
        a.orderId = a.applyId;
        a.teacherId = teacherId;
        a.from = from;
        a.applyType = applyType;
        a.courseName = courseName;
        a.reason = reason;
        SchoolServer.User u = server.user(from);
        a.name = u == null ? "" : u.profile.optString("nick_name");
        coachApplies.put(a.applyId, a);
        // the teacher hears of it from the coaching system user (the app's 在线辅导消息)
        for (JSONObject t : server.part(LivePart.class).teachers.values()) {
            if (t.optInt("teacher_id") == teacherId) {
                String text = a.name + (applyType == 1 ? "申请变更课时：" : "申请退课：") + courseName;
                send(COACH_SENDER, String.valueOf(t.optLong("uid")), false, text, "cg_cmd_msg_content_text", text);
            }
        }
        return a;
    }

    /**
     * An application or invitation (ClassesPart's applies) is told to the user it waits for by the
     * verification system user; the app's notification of it opens the verification list.
     */
    public void applied(ClassesPart.Apply a) {
        ClassesPart.Room r = classes().roomOf(a);
        String name = r == null ? "" : r.name;
        String text;
        switch (a.messType) {
            case 1:
                text = a.fromName + "请求添加您为好友";
                break;
            case 2:
            case 6:
                text = a.fromName + "申请加入" + name;
                break;
            default:
                text = a.fromName + "邀请您加入" + name;
                break;
        }
        send(NOTICE_SENDER, String.valueOf(a.to), false, text);
    }

    /**
     * uid has become a member of the class room r (at once, approved, or by an invitation): the room tells
     * his signed-in app, as a class room writes to a member whose app has not joined it: a room message
     * from r.id@conference/uid marked is_system 11 (ReceiveMessageUtil: he joined; a room the app does not
     * know makes it ask for its classes again, so the class lists show the class at once).
     */
    public void joinedClass(final ClassesPart.Room r, final long uid) {
        sender.execute(() -> {
            try {
                Prosody p = prosody();
                SchoolServer.User u = server.user(uid);
                for (String session : p.sessions(uid)) {
                    Message m = new Message(session, Message.Type.groupchat);
                    m.setFrom(r.id + "@conference." + XMPP_HOST + "/" + uid);
                    m.setBody((u == null ? "" : u.profile.optString("real_name", u.profile.optString("nick_name"))) + "加入了" + r.name);
                    m.addExtension(new MyExtensionElement("is_system", "11"));
                    p.component(m.toXML().toString());
                }
            } catch (Exception e) {
                // the member is in the class; only the word to his app is lost
                e.printStackTrace();
            }
        });
    }

    /**
     * The server writes as the user from over the chat server: to the user to, or (room) into the class or
     * group room to, joined under from's uid as the app joins. extensions: names and contents of the chat's
     * own elements (MyExtensionElement), in pairs. A message to a user who is away waits for him (offline
     * store); one in a room waits in the room's history, which a member gets when his app joins the room.
     */
    public void send(final long from, final String to, final boolean room, final String body, final String... extensions) {
        // in turn, away from the command that caused it (its reply does not wait for the chat server)
        sender.execute(() -> sendNow(from, to, room, body, extensions));
    }

    private void sendNow(long from, String to, boolean room, String body, String... extensions) {
        try {
            Prosody p = prosody();
            p.account(String.valueOf(from));
            ConnectionConfiguration config = new ConnectionConfiguration(XMPP_HOST, p.port, XMPP_HOST);
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            config.setReconnectionAllowed(false);
            XMPPConnection c = new XMPPTCPConnection(config);
            c.connect();
            try {
                c.login(String.valueOf(from), XMPP_PASSWORD, "server");
                Message m;
                if (room) {
                    MultiUserChat muc = new MultiUserChat(c, to + "@conference." + XMPP_HOST);
                    DiscussionHistory none = new DiscussionHistory();
                    none.setMaxStanzas(0);
                    muc.join(String.valueOf(from), null, none, c.getPacketReplyTimeout());
                    m = muc.createMessage();
                } else {
                    m = new Message(to + "@" + XMPP_HOST, Message.Type.chat);
                }
                m.setBody(body);
                for (int i = 0; i + 1 < extensions.length; i += 2) {
                    m.addExtension(new MyExtensionElement(extensions[i], extensions[i + 1]));
                }
                c.sendPacket(m);
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            // the server's own work is done; only its chat message is lost
            e.printStackTrace();
        }
    }

    /** stops the chat server with the stand-in (messages not sent yet are dropped) */
    public synchronized void stop() {
        sender.shutdownNow();
        if (prosody != null) {
            prosody.stop();
        }
    }

    /** the chat server of this stand-in, started on first use */
    public synchronized Prosody prosody() throws IOException {
        if (prosody == null) {
            prosody = Prosody.start();
        }
        return prosody;
    }

    /** A prosody process on loopback with its own configuration and data under a fresh temporary directory. */
    public static class Prosody {
        private static final Set<Integer> USED_PORTS = java.util.Collections.synchronizedSet(new HashSet<Integer>());
        /** the school server's own component (XEP-0114): it writes from any address of the chat server, as a room */
        private static final String COMPONENT = "server." + XMPP_HOST;
        public final int port;
        private final int componentPort;
        private final String secret;
        private final File dir;
        private final File config;
        private final Process process;
        private final Set<String> accounts = new HashSet<>();

        private Prosody(int port, int componentPort, String secret, File dir, File config, Process process) {
            this.port = port;
            this.componentPort = componentPort;
            this.secret = secret;
            this.dir = dir;
            this.config = config;
            this.process = process;
        }

        public static Prosody start() throws IOException {
            install();
            File dir = Files.createTempDirectory("eduyun-prosody").toFile();
            new File(dir, "data").mkdirs();
            new File(dir, "certs").mkdirs();
            int port = freePort();
            int componentPort = freePort();
            String secret = Long.toHexString(new java.security.SecureRandom().nextLong());
            File config = new File(dir, "prosody.cfg.lua");
            try (FileWriter w = new FileWriter(config)) {
                w.write("run_as_root = true\n"
                        + "data_path = \"" + dir + "/data\"\n"
                        + "certificates = \"" + dir + "/certs\"\n"
                        + "pidfile = \"" + dir + "/prosody.pid\"\n"
                        + "log = { info = \"" + dir + "/prosody.log\" }\n"
                        + "modules_enabled = { \"roster\", \"saslauth\", \"disco\", \"ping\", \"offline\" }\n"
                        + "modules_disabled = { \"s2s\" }\n"
                        + "c2s_ports = { " + port + " }\n"
                        + "c2s_interfaces = { \"127.0.0.1\" }\n"
                        + "component_ports = { " + componentPort + " }\n"
                        + "component_interfaces = { \"127.0.0.1\" }\n"
                        + "s2s_ports = {}\n"
                        + "c2s_require_encryption = false\n"
                        + "allow_unencrypted_plain_auth = true\n"
                        + "authentication = \"internal_plain\"\n"
                        + "storage = \"internal\"\n"
                        + "VirtualHost \"" + XMPP_HOST + "\"\n"
                        + "Component \"conference." + XMPP_HOST + "\" \"muc\"\n"
                        + "muc_room_locking = false\n"
                        // a class's room lasts as the class does, with its history for members who join later
                        + "muc_room_default_persistent = true\n"
                        + "Component \"" + COMPONENT + "\"\n"
                        + "component_secret = \"" + secret + "\"\n"
                        + "validate_from_addresses = false\n");
            }
            // prosody runs under a shell that ends it once our end of its input closes (stop(), or this JVM's end)
            Process process = new ProcessBuilder("sh", "-c", "prosody --config \"$0\" & p=$!; cat >/dev/null; kill $p; wait $p",
                    config.getPath()).redirectErrorStream(true).redirectOutput(new File(dir, "prosody.out")).start();
            final Prosody p = new Prosody(port, componentPort, secret, dir, config, process);
            Runtime.getRuntime().addShutdownHook(new Thread(p::stop));
            long end = System.currentTimeMillis() + 10000;
            while (true) {
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(XMPP_HOST, port), 200);
                    return p;
                } catch (IOException e) {
                    if (!process.isAlive() || System.currentTimeMillis() > end) {
                        p.stop();
                        throw new IOException("prosody did not start, see " + dir + "/prosody.out", e);
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                        throw new IOException(ie);
                    }
                }
            }
        }

        /** a free port, not one an earlier chat server of this process had: its clients may still try to get back there */
        private static int freePort() throws IOException {
            int port;
            do {
                try (ServerSocket free = new ServerSocket(0)) {
                    port = free.getLocalPort();
                }
            } while (!USED_PORTS.add(port));
            return port;
        }

        /**
         * the addresses (uid@host/resource) the user is signed in with now: a session of his own (resource
         * "server", below every priority) hears the presence of his others when it comes online
         */
        public List<String> sessions(long uid) throws Exception {
            account(String.valueOf(uid));
            ConnectionConfiguration config = new ConnectionConfiguration(XMPP_HOST, port, XMPP_HOST);
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            config.setReconnectionAllowed(false);
            config.setSendPresence(false);
            XMPPConnection c = new XMPPTCPConnection(config);
            c.connect();
            List<String> found = new ArrayList<>();
            try {
                c.login(String.valueOf(uid), XMPP_PASSWORD, "server");
                PacketCollector presences = c.createPacketCollector(new PacketTypeFilter(Presence.class));
                Presence online = new Presence(Presence.Type.available);
                online.setPriority(-1);
                c.sendPacket(online);
                // the server answers an initial presence with the others' at once: a ping's answer comes after them
                Ping ping = new Ping(XMPP_HOST);
                PacketCollector pong = c.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
                c.sendPacket(ping);
                pong.nextResultOrThrow();
                for (Packet packet; (packet = presences.pollResult()) != null; ) {
                    String from = packet.getFrom();
                    if (((Presence) packet).isAvailable() && from != null && !from.endsWith("/server") && !found.contains(from)) {
                        found.add(from);
                    }
                }
            } finally {
                c.disconnect();
            }
            return found;
        }

        /** sends one stanza as the server's component (handshake: SHA-1 of the stream id and the secret) */
        public void component(String stanza) throws Exception {
            try (Socket socket = new Socket(XMPP_HOST, componentPort)) {
                socket.setSoTimeout(10000);
                OutputStream out = socket.getOutputStream();
                InputStream in = socket.getInputStream();
                out.write(("<stream:stream xmlns='jabber:component:accept' xmlns:stream='http://etherx.jabber.org/streams' to='"
                        + COMPONENT + "'>").getBytes(StandardCharsets.UTF_8));
                String header = readUntil(in, "jabber:component:accept");
                header += readUntil(in, ">");
                java.util.regex.Matcher id = java.util.regex.Pattern.compile("\\bid=['\"]([^'\"]*)['\"]").matcher(header);
                if (!id.find()) {
                    throw new IOException("no stream id: " + header);
                }
                StringBuilder hash = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-1").digest((id.group(1) + secret).getBytes(StandardCharsets.UTF_8))) {
                    hash.append(String.format("%02x", b & 0xff));
                }
                out.write(("<handshake>" + hash + "</handshake>").getBytes(StandardCharsets.UTF_8));
                String answer = readUntil(in, ">");
                if (!answer.contains("<handshake")) {
                    throw new IOException("component refused: " + answer);
                }
                out.write((stanza + "</stream:stream>").getBytes(StandardCharsets.UTF_8));
                // the server closes its stream after it has taken the stanza
                readUntil(in, "</stream:stream>");
            }
        }

        /** reads the stream up to and with the text end (or its end) */
        private static String readUntil(InputStream in, String end) throws IOException {
            java.io.ByteArrayOutputStream read = new java.io.ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                read.write(b);
                if (read.toString("UTF-8").endsWith(end)) {
                    break;
                }
            }
            return read.toString("UTF-8");
        }

        /** installs Debian's prosody when it is missing (as .ci/run does) */
        private static void install() throws IOException {
            for (String d : System.getenv("PATH").split(File.pathSeparator)) {
                if (new File(d, "prosody").canExecute()) {
                    return;
                }
            }
            run(new ProcessBuilder("sh", "-c", "apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq prosody"), 600);
        }

        /**
         * makes the chat account user@127.0.0.1 (once): its record in the server's internal store, as
         * prosodyctl register writes it (data/<host>/accounts/<user>.dat; the running server reads it at login)
         */
        public synchronized void account(String user) throws IOException {
            if (accounts.add(user)) {
                File store = new File(dir, "data/" + encode(XMPP_HOST) + "/accounts");
                store.mkdirs();
                try (FileWriter w = new FileWriter(new File(store, encode(user) + ".dat"))) {
                    w.write("return {\n\t[\"password\"] = \"" + XMPP_PASSWORD + "\";\n};\n");
                }
            }
        }

        /** a name as the server's store writes it in paths: every character but a letter or digit as %xx */
        private static String encode(String name) {
            StringBuilder b = new StringBuilder();
            for (char c : name.toCharArray()) {
                if (Character.isLetterOrDigit(c) && c < 128) {
                    b.append(c);
                } else {
                    b.append(String.format("%%%02x", (int) c));
                }
            }
            return b.toString();
        }

        public void stop() {
            try {
                process.getOutputStream().close();
            } catch (IOException ignored) {
            }
        }

        private static void run(ProcessBuilder pb, int seconds) throws IOException {
            try {
                Process p = pb.redirectErrorStream(true).redirectOutput(new File("/dev/null")).start();
                if (!p.waitFor(seconds, TimeUnit.SECONDS) || p.exitValue() != 0) {
                    p.destroy();
                    throw new IOException("failed: " + String.join(" ", pb.command()));
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
    }
}
