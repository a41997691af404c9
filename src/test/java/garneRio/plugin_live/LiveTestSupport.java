package garneRio.plugin_live;

import android.view.View;
import android.widget.AbsListView;

import org.json.JSONObject;

import java.util.List;

import garneRio.EduYunClient.testutil.TestServer;
import schoolserver.LivePart;
import schoolserver.SchoolServer;

/** The live-course data the tests share: a certified teacher with a class course and a one-to-one course. */
final class LiveTestSupport {
    private LiveTestSupport() {
    }

    static final String COURSE = "初一数学提高班";
    static final String OTO = "王老师数学1对1";

    /** Signs in on the login screen with the account (made at the server if new). */
    static SchoolServer.User signIn(SchoolServer s, String tel, String nick) throws Exception {
        return garneRio.plugin_class.ClassTestSupport.login(s, tel, nick);
    }

    static LivePart live(SchoolServer s) {
        return s.part(LivePart.class);
    }

    /** Teacher 王老师 (math) with COURSE (two lessons, the first already over) and OTO (two free slots). */
    static SchoolServer.User teacherWithCourses(SchoolServer s) throws Exception {
        SchoolServer.User t = TestServer.account(s, "13922220002", "pass1234");
        t.profile.put("nick_name", "王老师");
        live(s).addTeacher(t.uid, "王老师", 2);
        live(s).addClassCourse(t.uid, COURSE, 99, 7, new String[][]{
                {"第一课 有理数", "2020-01-05 19:00:00", "2020-01-05 19:45:00"},
                {"第二课 方程", "2030-01-12 19:00:00", "2030-01-12 19:45:00"}});
        live(s).addOtoCourse(t.uid, OTO, 150, new String[][]{
                {"2030-01-06 10:00:00", "2030-01-06 11:00:00"},
                {"2030-01-07 10:00:00", "2030-01-07 11:00:00"}});
        live(s).adverts.add(new JSONObject().put("title", "寒假班").put("show_pic", "").put("url_type", 0)
                .put("course_type", 1).put("course_id", 1).put("url", ""));
        return t;
    }

    /** The texts of every row the list's adapter holds. */
    static List<String> rows(View list) {
        AbsListView l = (AbsListView) list;
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) collect(l.getAdapter().getView(i, null, l), out);
        return out;
    }

    static void collect(View v, List<String> out) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0)
            out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
    }
}
