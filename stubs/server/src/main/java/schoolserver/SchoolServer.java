// Stand-in for the school's server (no such server can be had): plain JDK HttpServer, in memory.
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The school server's replacement. The app posts (mdm, ord, data = JSON text, token) to the page
 * MainCommand.ASPXs names for mdm, or a JSON body to one of the NetworkUtils.WEB_* paths; the reply
 * is the command's text (JSON mostly). A command nobody registered gets HTTP 404 with
 * {"res":-100,"reason":...}; a handler that throws Fail gets HTTP 400 with its reason.
 *
 * Each part of the app adds ONE class implementing {@link Part} (in this package, named in PARTS
 * below) that registers its commands with {@link #on(int, int, Command)} / {@link #onPath}. All
 * handlers run one at a time (synchronized on the server), over in-memory data.
 */
public class SchoolServer {

    /** One line per part: the class that installs that part's commands. Absent classes are skipped. */
    private static final String[] PARTS = {
            "schoolserver.LoginPart",       // core: login, register, user info, identities, SMS codes, password, launch ad
            "schoolserver.LibPart",         // shared library: uploads (OSS), files, versions
            "schoolserver.ChatPart",        // chat, groups, XMPP address
            "schoolserver.ChainPart",       // word chains (接龙) of a class or group chat
            "schoolserver.MutePart",        // group mute (禁言) of a class or group chat
            "schoolserver.ClassesPart",     // classes, contacts, notices
            "schoolserver.DevmapPart",      // devices, security map
            "schoolserver.LivePart",        // live courses
            "schoolserver.MediaPart",       // album, growth, show, video
            "schoolserver.WebPart",         // web pages, mall, share
            "schoolserver.HomePart",        // home screen modules, ads, news
            "schoolserver.ModulesPart",     // host modules: small class, attendance, meetings, OA, homework
            "schoolserver.HostModulesPart", // host screens: friend application, report
            "schoolserver.UserCenterPart",  // user centre: avatar
            "schoolserver.NewsPart",        // education news: labels, banner, article pages
            "schoolserver.AttendancePart",  // attendance hub: service check, records, statistics, temperatures
            "schoolserver.OfficePart",      // office: meeting attendance, work clock-in, school OA
            "schoolserver.ManualAttendancePart", // manual attendance (21/17, 21/31..21/36)
            "schoolserver.HomeworkPart",    // homework: list, detail, submit result, statistics
            "schoolserver.ExamPart",        // exam helper: results and wrong questions pages (home modules 18, 64)
    };

    public interface Command {
        String run(Request req) throws Exception;
    }

    public interface Part {
        void install(SchoolServer server);
    }

    /** A refusal with the reason the app shows (HTTP 400, {"res":-1,"reason":...}). */
    public static class Fail extends Exception {
        public Fail(String reason) {
            super(reason);
        }
    }

    public static class Request {
        public final int mdm, ord;
        public final String path;
        public final String data;
        public final String token;

        Request(int mdm, int ord, String path, String data, String token) {
            this.mdm = mdm;
            this.ord = ord;
            this.path = path;
            this.data = data == null ? "" : data;
            this.token = token;
        }

        /** The request's JSON object ({} if the text is not an object). */
        public JSONObject json() {
            try {
                Object o = new JSONTokener(data).nextValue();
                if (o instanceof JSONObject) return (JSONObject) o;
            } catch (Exception ignored) {
            }
            return new JSONObject();
        }

        /** The caller's uid: "uid" of the JSON text, else the uid the token was issued to. */
        public long uid(SchoolServer s) {
            long uid = json().optLong("uid");
            if (uid == 0 && token != null) {
                Long t = s.tokens.get(token);
                if (t != null) uid = t;
            }
            return uid;
        }
    }

    /** An account: uid, phone, MD5 password, profile (the keys of the user-info reply), identities. */
    public static class User {
        public long uid;
        public String tel;
        public String pwd;
        public final JSONObject profile = new JSONObject();
        public final List<JSONObject> identities = new ArrayList<>();
    }

    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<String, Long> tokens = new HashMap<>();
    /** "mdm/ord" or the path of each request, in order. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<Class<?>, Part> parts = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private long nextUid = 100001;
    private HttpServer http;

    public static SchoolServer start(int port) throws IOException {
        SchoolServer s = new SchoolServer();
        for (String name : PARTS) {
            try {
                Part p = (Part) Class.forName(name).newInstance();
                p.install(s);
                s.parts.put(p.getClass(), p);
            } catch (ClassNotFoundException ignored) {
            } catch (Exception e) {
                throw new IllegalStateException(name, e);
            }
        }
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.http.setExecutor(Executors.newCachedThreadPool());
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base address, e.g. http://127.0.0.1:8090/ */
    public String base() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        part(ChatPart.class).stop();
    }

    @SuppressWarnings("unchecked")
    public <T extends Part> T part(Class<T> c) {
        return (T) parts.get(c);
    }

    public void on(int mdm, int ord, Command c) {
        commands.put(mdm + "/" + ord, c);
    }

    /** A path below the base address, e.g. "api/advertisement/get". */
    public void onPath(String path, Command c) {
        commands.put("/" + path, c);
    }

    /** Stores a file the server serves back at the returned address (GET). */
    public synchronized String putFile(String name, byte[] data) {
        files.put(name, data);
        return base() + "files/" + name;
    }

    public synchronized byte[] getFile(String name) {
        return files.get(name);
    }

    // ---------------------------------------------------------------- accounts

    public synchronized User addUser(String tel, String pwdMd5) {
        User u = new User();
        u.uid = nextUid++;
        u.tel = tel;
        u.pwd = pwdMd5;
        try {
            u.profile.put("tel", tel);
            u.profile.put("nick_name", "");
            u.profile.put("gender", 2);
        } catch (Exception ignored) {
        }
        users.put(u.uid, u);
        return u;
    }

    public synchronized User user(long uid) {
        return users.get(uid);
    }

    public synchronized User userByTel(String tel) {
        for (User u : users.values()) {
            if (u.tel != null && u.tel.equals(tel)) return u;
        }
        return null;
    }

    public synchronized String newToken(long uid) {
        String t = Long.toHexString(Double.doubleToLongBits(Math.random())) + uid;
        tokens.put(t, uid);
        return t;
    }

    public int requestCount() {
        return log.size();
    }

    // ---------------------------------------------------------------- replies

    public static String res(int res, String reason) {
        try {
            return new JSONObject().put("res", res).put("reason", reason).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String array(List<JSONObject> list) {
        JSONArray a = new JSONArray();
        for (JSONObject o : list) a.put(o);
        return a.toString();
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
                byte[] f = getFile(path.substring("/files/".length()));
                if (f == null) reply(ex, 404, res(-100, "文件不存在"));
                else reply(ex, 200, f);
                return;
            }
            String body = readAll(ex.getRequestBody());
            String token = ex.getRequestHeaders().getFirst("token");
            Request req;
            String key;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = type != null && type.startsWith("application/x-www-form-urlencoded") ? form(body) : null;
            if (form != null && form.containsKey("mdm")) {
                int mdm = parseInt(form.get("mdm")), ord = parseInt(form.get("ord"));
                if (form.get("token") != null && !form.get("token").isEmpty()) token = form.get("token");
                req = new Request(mdm, ord, path, form.get("data"), token);
                key = mdm + "/" + ord;
            } else { // a JSON body, a GET's query or a form without mdm (a web API of its own)
                String q = ex.getRequestURI().getRawQuery();
                req = new Request(0, 0, path, body.isEmpty() && q != null ? q : body, token);
                key = path;
            }
            log.add(key);
            Command c = commands.get(key);
            if (c == null) {
                reply(ex, 404, res(-100, "未知命令 " + key));
                return;
            }
            String out;
            synchronized (this) {
                out = c.run(req);
            }
            reply(ex, 200, out == null ? "" : out);
        } catch (Fail f) {
            reply(ex, 400, res(-1, f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, res(-100, "服务器错误 " + e));
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return -1;
        }
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) continue;
            m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toString("UTF-8");
    }

    private static void reply(HttpExchange ex, int code, String text) throws IOException {
        ex.getResponseHeaders().set("Content-Type", (text.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
        reply(ex, code, text.getBytes("UTF-8"));
    }

    private static void reply(HttpExchange ex, int code, byte[] data) throws IOException {
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(data);
            os.close();
        }
        ex.close();
    }
}
