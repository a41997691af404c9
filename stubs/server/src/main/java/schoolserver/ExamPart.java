// Stand-in for the school's exam helper (a web service of its own): the exam results and wrong-question pages of a user.
package schoolserver;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * api/examhelper/UserRedirectForApp (a form: request_type 0 results | 1 wrong questions, school_id,
 * uid, user_type 0 teacher | 1 student or parent (uid is the student), sign = upper-case MD5 of the
 * other fields plus "&amp;key=YOUR_SIGN_KEY") answers {code: 0, noticeUrl} with the address of that
 * user's page, or {code: -1, message}. The page (exam/results.html) lists the results of the
 * school (a teacher) or of the student, newest first; each row's links call the app's bridge
 * (AnalyticsWebInterface.postMessage) for the mark screens: examSubjectPicList (原卷),
 * examAnswerPicList (答题卡), studentReport (报告), with class_id, exam_subject_id, student_uid.
 * The wrong-question page lists the rows below full marks with their answer sheets.
 */
public class ExamPart implements SchoolServer.Part {
    /** One student's score in one subject of an exam. */
    public static class Result {
        public int schoolId, classId, examSubjectId;
        public long student;
        public String exam, subject;
        public double score, full;
    }

    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private SchoolServer s;
    public final List<Result> results = new ArrayList<>();

    @Override
    public void install(SchoolServer server) {
        s = server;
        s.onPath("api/examhelper/UserRedirectForApp", this::redirect);
        s.onPath("exam/results.html", this::page);
    }

    public synchronized Result addResult(int schoolId, int classId, long student, int examSubjectId, String exam, String subject,
                                         double score, double full) {
        Result r = new Result();
        r.schoolId = schoolId;
        r.classId = classId;
        r.student = student;
        r.examSubjectId = examSubjectId;
        r.exam = exam;
        r.subject = subject;
        r.score = score;
        r.full = full;
        results.add(0, r);
        return r;
    }

    private static Map<String, String> fields(String text) throws Exception {
        Map<String, String> m = new HashMap<>();
        for (String kv : text.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    private String redirect(SchoolServer.Request r) throws Exception {
        String body = r.data;
        int cut = body.lastIndexOf("&sign=");
        if (cut < 0 || !md5(body.substring(0, cut) + "&key=" + SIGN_KEY).equalsIgnoreCase(body.substring(cut + "&sign=".length()))) {
            return new JSONObject().put("code", -1).put("message", "签名错误").toString();
        }
        Map<String, String> f = fields(body.substring(0, cut));
        if (s.user(Long.parseLong(f.get("uid"))) == null) return new JSONObject().put("code", -1).put("message", "用户不存在").toString();
        String url = s.base() + "exam/results.html?request_type=" + f.get("request_type") + "&school_id=" + f.get("school_id")
                + "&uid=" + f.get("uid") + "&user_type=" + f.get("user_type");
        return new JSONObject().put("code", 0).put("message", "").put("noticeUrl", url).toString();
    }

    private static String link(String action, Result r, String text) throws Exception {
        JSONObject msg = new JSONObject().put(action, new JSONObject().put("class_id", r.classId)
                .put("exam_subject_id", r.examSubjectId).put("student_uid", r.student));
        return "<a href=\"javascript:void(0)\" data-msg='" + msg + "' onclick=\"post(this)\">" + text + "</a> ";
    }

    private synchronized String page(SchoolServer.Request r) throws Exception {
        Map<String, String> f = fields(r.data);
        boolean wrong = "1".equals(f.get("request_type"));
        boolean teacher = "0".equals(f.get("user_type"));
        int school = Integer.parseInt(f.get("school_id"));
        long uid = Long.parseLong(f.get("uid"));
        String title = wrong ? "错题本" : "考试成绩";
        StringBuilder rows = new StringBuilder();
        for (Result x : results) {
            if (x.schoolId != school || (!teacher && x.student != uid) || (wrong && x.score >= x.full)) continue;
            SchoolServer.User st = s.user(x.student);
            String name = st == null ? String.valueOf(x.student) : st.profile.optString("nick_name");
            rows.append("<li>").append(x.exam).append(" ").append(x.subject).append(" ").append(name).append(" ")
                    .append(x.score).append("/").append(x.full).append("<br>");
            if (!wrong) rows.append(link("examSubjectPicList", x, "原卷"));
            rows.append(link("examAnswerPicList", x, "答题卡"));
            if (!wrong) rows.append(link("studentReport", x, "报告"));
            rows.append("</li>\n");
        }
        if (rows.length() == 0) rows.append("<li>").append(wrong ? "暂无错题" : "暂无考试成绩").append("</li>\n");
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title></head><body>\n<h3>" + title + "</h3>\n<ul>\n" + rows + "</ul>\n"
                + "<script>function post(a) { AnalyticsWebInterface.postMessage(a.getAttribute('data-msg')); }</script>\n</body></html>\n";
    }
}
