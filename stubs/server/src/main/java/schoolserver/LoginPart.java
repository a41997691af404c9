// Stand-in for the school's server: accounts, sign-in, SMS codes, profile, identities and the launch ad.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Random;

/**
 * Login commands (main 3) and identities (7/76) over the server's accounts. SMS codes are not
 * sent anywhere: the last code per phone is kept in {@link #lastCode(String)} and printed.
 */
public class LoginPart implements SchoolServer.Part {
    private SchoolServer s;
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    /** MD5 of the passwords too easy to keep: 123456 and one digit repeated (6 to 16 long). */
    private final Set<String> easyPasswords = new HashSet<>();
    /** The launch ad's image address; null = no ad. */
    public String adImageUrl;
    public String adWebUrl = "";
    /** The newest app version the server offers (version code 0 = none). */
    public int latestVersionCode = 0;
    public String latestVersionName = "";

    @Override
    public void install(SchoolServer server) {
        s = server;
        easyPasswords.add(md5("123456"));
        for (char d = '0'; d <= '9'; d++) {
            StringBuilder p = new StringBuilder();
            for (int i = 1; i <= 16; i++) {
                p.append(d);
                if (i >= 6) easyPasswords.add(md5(p.toString()));
            }
        }
        s.on(3, 1, this::login);
        s.on(3, 2, this::userInfo);
        s.on(3, 5, this::sendCode);
        s.on(3, 6, this::checkCode);
        s.on(3, 7, this::editPassword);
        s.on(3, 30, this::register);
        s.on(3, 0x24, this::completeProfile);
        s.on(3, 0x35, this::checkTelExists);
        s.on(7, 76, this::identities);
        s.onPath("api/advertisement/get", this::advertisement);
        s.onPath("api/app/version", this::appVersion);
        s.onPath("html/service_agreement.html", r -> page("服务协议", "<p>使用本应用即同意学校服务器按本协议提供家校沟通、通知、考勤等服务。</p>"));
        s.onPath("html/privacy_policy.html", r -> page("隐私政策", "<p>学校服务器只保存您的账号、身份和您发布的内容，仅用于向您和您所在的班级、学校提供服务。</p>"));
        s.onPath("service/index.html", this::servicePage);
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized String lastCode(String tel) {
        return codes.get(tel);
    }

    private static boolean validTel(String tel) {
        return tel != null && tel.matches("1\\d{10}");
    }

    // 3/1 {"account": phone or uid, "pwd": MD5} -> {"res":1,"uid","token"[,"easy_pwd":1,"reason"]} | {"res":-2|-3,"reason"}
    private String login(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        String account = j.optString("account");
        SchoolServer.User u = s.userByTel(account);
        if (u == null && account.matches("\\d+")) u = s.user(Long.parseLong(account));
        if (u == null) return SchoolServer.res(-2, "用户不存在");
        if (!u.pwd.equalsIgnoreCase(j.optString("pwd"))) return SchoolServer.res(-3, "密码错误");
        JSONObject ok = new JSONObject().put("res", 1).put("uid", u.uid).put("token", s.newToken(u.uid));
        if (easyPasswords.contains(u.pwd.toLowerCase())) {
            ok.put("easy_pwd", 1).put("reason", "您的密码过于简单，请重置密码后登录");
        }
        return ok.toString();
    }

    // 3/2 {"uid"} -> profile
    private String userInfo(SchoolServer.Request r) throws Exception {
        SchoolServer.User u = s.user(r.uid(s));
        if (u == null) throw new SchoolServer.Fail("用户不存在");
        JSONObject p = new JSONObject(u.profile.toString());
        p.put("uid", u.uid).put("child_count", 0).put("terminal_count", 0);
        return p.toString();
    }

    // 3/5 {"tel","type": 0 register | 1 reset password | 3 link to a child} -> {"res": 1 sent | 0 bad phone | -2 exists | -4 not registered}
    private String sendCode(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        String tel = j.optString("tel");
        if (!validTel(tel)) return SchoolServer.res(0, "手机号无效");
        boolean exists = s.userByTel(tel) != null;
        boolean fresh = j.optInt("type") == 0 || j.optInt("type") == 3;
        if (fresh && exists) return SchoolServer.res(-2, "该手机号已注册");
        if (!fresh && !exists) return SchoolServer.res(-4, "该手机号未注册");
        // the child's linked-phone screen takes 4 digits
        String code = j.optInt("type") == 3 ? String.format("%04d", random.nextInt(10000)) : String.format("%06d", random.nextInt(1000000));
        synchronized (this) {
            codes.put(tel, code);
        }
        System.out.println("[school server] SMS to " + tel + ": 验证码 " + code);
        return SchoolServer.res(1, "验证码已发送");
    }

    private boolean codeOk(JSONObject j) {
        String code = lastCode(j.optString("tel"));
        return code != null && code.equals(j.optString("validate_code"));
    }

    // 3/6 {"tel","validate_code","type"} -> {"res":0} | {"res":-1,"message"}; with type 0 and the signed-in caller's
    // "uid" (the phone change; a registration sends uid 0) the account's phone becomes tel -> {"res":0} | {"res":-2,
    // "message"} when another account has it
    private String checkCode(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        if (!codeOk(j)) return new JSONObject().put("res", -1).put("message", "验证码错误或已失效").toString();
        long uid = j.optLong("uid");
        if (uid != 0 && j.optInt("type") == 0) {
            SchoolServer.User u = s.user(uid);
            if (u == null || r.token == null || !Long.valueOf(uid).equals(s.tokens.get(r.token))) {
                return new JSONObject().put("res", -1).put("message", "用户不存在").toString();
            }
            String tel = j.optString("tel");
            SchoolServer.User other = s.userByTel(tel);
            if (other != null && other != u) return new JSONObject().put("res", -2).put("message", "该手机号已注册").toString();
            u.tel = tel;
            u.profile.put("tel", tel);
            synchronized (this) {
                codes.remove(tel);
            }
        }
        return SchoolServer.res(0, "");
    }

    // 3/30 {"tel","pwd"} -> the new uid, or -5 (phone registered) / -7 (bad phone)
    private String register(SchoolServer.Request r) {
        JSONObject j = r.json();
        String tel = j.optString("tel");
        if (!validTel(tel)) return "-7";
        if (s.userByTel(tel) != null) return "-5";
        return String.valueOf(s.addUser(tel, j.optString("pwd")).uid);
    }

    // 3/7 reset {"tel","validate_code","pwd"}, change {"uid","old_pwd","pwd"} or a parent's {"uid": child,"type":2,"pwd_new"}
    // -> {"res":1} | {"res":-1|-2,"reason"}
    private String editPassword(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        SchoolServer.User u;
        if (j.optInt("type") == 2) {
            u = s.user(j.optLong("uid"));
            if (u == null || !s.part(DevmapPart.class).isParentOf(r.token, u.uid)) return SchoolServer.res(-2, "用户不存在");
            j.put("pwd", j.optString("pwd_new"));
        } else if (j.has("old_pwd")) {
            u = s.user(r.uid(s));
            if (u == null) return SchoolServer.res(-1, "用户不存在");
            if (!u.pwd.equalsIgnoreCase(j.optString("old_pwd"))) return SchoolServer.res(-1, "原密码错误");
        } else {
            u = s.userByTel(j.optString("tel"));
            if (u == null) return SchoolServer.res(-1, "该手机号未注册");
            if (!codeOk(j)) return SchoolServer.res(-1, "验证码错误或已失效");
            synchronized (this) {
                codes.remove(u.tel);
            }
        }
        u.pwd = j.optString("pwd");
        return SchoolServer.res(1, "密码修改成功");
    }

    // 3/0x24 {"uid","nick_name","real_name","gender","user_type"} -> {"res":1}; the first identity is made here
    private String completeProfile(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        SchoolServer.User u = s.user(r.uid(s));
        if (u == null) return SchoolServer.res(-1, "用户不存在");
        String nick = j.optString("nick_name").trim();
        if (nick.isEmpty()) return SchoolServer.res(-1, "请输入昵称");
        u.profile.put("nick_name", nick);
        if (j.has("real_name")) u.profile.put("real_name", j.optString("real_name"));
        if (j.has("gender")) u.profile.put("gender", j.optInt("gender"));
        if (u.identities.isEmpty()) {
            u.identities.add(new JSONObject().put("user_type", j.optInt("user_type", 4))
                    .put("school_id", 0).put("class_id", 0).put("show_item_apply", -1));
        }
        return SchoolServer.res(1, "");
    }

    // 3/0x35 {"tel"} -> {"res": 1 exists | 0,"uid"}
    private String checkTelExists(SchoolServer.Request r) throws Exception {
        SchoolServer.User u = s.userByTel(r.json().optString("tel"));
        return new JSONObject().put("res", u == null ? 0 : 1).put("uid", u == null ? 0 : u.uid).put("message", "").toString();
    }

    // 7/76 {"uid"} -> [identity...], each with the address of its service page (service_url, the me tab's 增值服务)
    private String identities(SchoolServer.Request r) throws Exception {
        SchoolServer.User u = s.user(r.uid(s));
        if (u == null) throw new SchoolServer.Fail("用户不存在");
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        for (JSONObject o : u.identities)
            out.add(new JSONObject(o.toString()).put("service_url", s.base() + "service/index.html?school_id=" + o.optInt("school_id")
                    + "&class_id=" + o.optInt("class_id")));
        return SchoolServer.array(out);
    }

    // service/index.html?school_id=&class_id= -> the services of that school and class and whether they are open
    // (the page sells nothing: pay stays unpaid)
    private String servicePage(SchoolServer.Request r) throws Exception {
        Map<String, String> q = new HashMap<>();
        for (String kv : r.data.split("&")) if (kv.contains("=")) q.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        ClassesPart.School school = s.part(ClassesPart.class).schools.get(Integer.parseInt(q.getOrDefault("school_id", "0")));
        boolean attendance = s.part(AttendancePart.class).served.contains(Integer.parseInt(q.getOrDefault("class_id", "0")));
        return page("增值服务", "<p>" + (school == null ? "未加入学校" : school.name) + "</p>\n<ul><li>考勤服务："
                + (attendance ? "已开通" : "未开通") + "</li></ul>\n<p>开通请联系学校。</p>");
    }

    /** A plain page with its title. */
    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title></head><body>\n<h3>" + title + "</h3>\n" + body + "\n</body></html>\n";
    }

    // UPDATE_APP_VERSION_INFO_URL ?version_code=n -> {"need_update": newer version offered, ...}
    private String appVersion(SchoolServer.Request r) throws Exception {
        int code = 0;
        for (String kv : r.data.split("&")) {
            if (kv.startsWith("version_code=")) {
                try {
                    code = Integer.parseInt(kv.substring("version_code=".length()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        JSONObject o = new JSONObject().put("need_update", latestVersionCode > code);
        if (latestVersionCode > code) {
            o.put("version", latestVersionName).put("system_version", latestVersionName).put("context", "").put("is_mandatory", false)
                    .put("download_url", s.base() + "files/app.apk");
        }
        return o.toString();
    }

    // WEB_ADVERTISEMENT_INFO_GET {"localversion","type","uid"} -> {"status":1,"version","advertisement":[...]} | {"status":0}
    private String advertisement(SchoolServer.Request r) throws Exception {
        if (adImageUrl == null) return new JSONObject().put("status", 0).toString();
        JSONObject ad = new JSONObject().put("image_url", adImageUrl).put("module", 0)
                .put("original_id", 1).put("website_url", adWebUrl);
        return new JSONObject().put("status", 1).put("version", 1)
                .put("advertisement", new JSONArray().put(ad)).toString();
    }
}
