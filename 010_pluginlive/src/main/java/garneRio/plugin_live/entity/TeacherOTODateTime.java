/*
 * Loads a teacher's one-to-one lesson timetable over the host's TCP channel and turns it into
 * lists of time slots, one list per day. requestTeacherOTOCourses sends the teacher and course ids
 * and parses the reply's dates array. It builds one TeacherOTODateTime per time slot through the
 * private constructor. It also collects the days that have slots and the days that have a bought
 * slot. Every outcome, success or failure, goes through courseResult, which hands it to the
 * listener on the main thread.
 */
package garneRio.plugin_live.entity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.support.impl.HostImpl;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One slot of a day, built only from a JSON element of a day's times array.
 */
public class TeacherOTODateTime {

    public String time;//时间节点
    public String begin_time;
    public String end_time;
    /**
     * Read with optDouble, so it is NaN when the key is absent.
     */
    public double price;
    public int soldout;//是否售出 1:售出 0:没有
    public int bought;//是否已购买 1:是 0:否
    /**
     * optInt gives 0 when the key is absent, as it does for soldout and bought.
     */
    public int time_id;

    /**
     * begin and end arrive as strings. StringFormatUtil.getDate turns them into a Date, which is
     * then reformatted with the caller's formatter, the HH:mm one in requestTeacherOTOCourses.
     */
    private TeacherOTODateTime(JSONObject jsonObject, SimpleDateFormat dateFormat) {
        begin_time = "";
        // isNull is true both for a missing key and for JSON null, so either case leaves the field
        // empty instead of formatting.
        if (!jsonObject.isNull("begin")) {
            begin_time = dateFormat.format(StringFormatUtil.getDate(jsonObject.optString("begin")));
        }
        end_time = "";
        if (!jsonObject.isNull("end")) {
            end_time = dateFormat.format(StringFormatUtil.getDate(jsonObject.optString("end")));
        }
        // Puts start and end on two lines, e.g. "09:00\n10:00"; a missing end gives "09:00\n".
        time = String.format(Locale.getDefault(), "%s\n%s", begin_time, end_time);
        price = jsonObject.optDouble("price");
        soldout = jsonObject.optInt("soldout");
        bought = jsonObject.optInt("bought");
        time_id = jsonObject.optInt("time_id");
    }

    /**
     * Does nothing when listener is null; otherwise the call is posted to the main looper, so the
     * listener runs on the UI thread and only after the current callback has returned.
     */
    private static void courseResult(final onTeacherOTOCoursesListener listener, final Map<String, List<TeacherOTODateTime>> datecourses, final List<Date> orderDates,
                                     final List<Date> buyDates, final String reason) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.teacherOTOCourses(datecourses, orderDates, buyDates, reason);
                }
            });
        }
    }

    public static void requestTeacherOTOCourses(Context context, int teacher_id, int cource_id, final onTeacherOTOCoursesListener listener) {
        try {
            JSONObject object = new JSONObject();
            object.put("teacher_id", teacher_id);
            object.put("cource_id", cource_id);
            HostImpl.getHostInterface(context).startTcp(25, 42, object.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    // On failure the TCP content becomes the reason and all three collections are
                    // null.
                    if (tcpResult.isSuccessed()) {
                        try {
                            JSONObject result = new JSONObject(tcpResult.getContent());
                            JSONArray dates = result.optJSONArray("dates");
                            Map<String, List<TeacherOTODateTime>> datecourses = new HashMap<>();
                            List<Date> enablelist = new ArrayList<>();
                            List<Date> buylist = new ArrayList<>();
                            // A reply without a dates array is not an error: the listener gets an
                            // empty map, empty lists and a null reason.
                            if (dates != null) {
                                SimpleDateFormat datehformat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                SimpleDateFormat timestr = new SimpleDateFormat("HH:mm", Locale.getDefault());
                                int datelength = dates.length();
                                // A set, so a day with several bought slots is listed once; being
                                // a HashSet, buyDates does not follow the reply's day order.
                                Set<String> buy = new HashSet<>();
                                for (int i = 0; i < datelength; i++) {
                                    JSONObject o = dates.getJSONObject(i);
                                    JSONArray times = o.optJSONArray("times");
                                    if (times != null) {
                                        int l = times.length();
                                        // Days whose times array is absent or empty are skipped
                                        // completely: they get no map key and no entry in
                                        // orderDates.
                                        if (l > 0) {
                                            int year = o.optInt("year");
                                            int month = o.optInt("month");
                                            int day = o.optInt("day");
                                            // Zero-padded key, e.g. month 3 and day 9 become
                                            // "-03-09". datehformat parses this same pattern back,
                                            // so map keys and the Date lists agree.
                                            String date = String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month, day);
                                            List<TeacherOTODateTime> list = new ArrayList<>();
                                            for (int j = 0; j < l; j++) {
                                                TeacherOTODateTime ct = new TeacherOTODateTime(times.getJSONObject(j), timestr);
                                                list.add(ct);
                                                if (ct.bought != 0) {
                                                    buy.add(date);
                                                }
                                            }
                                            // If two entries name the same year, month and day,
                                            // put replaces the earlier list, while enablelist
                                            // holds that date twice.
                                            datecourses.put(date, list);
                                            enablelist.add(datehformat.parse(date));
                                        }
                                    }
                                }
                                if (buy.size() > 0) {
                                    for (String d : buy) {
                                        buylist.add(datehformat.parse(d));
                                    }
                                }
                            }
                            courseResult(listener, datecourses, enablelist, buylist, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            courseResult(listener, null, null, null, "json解析异常");
                        }
                    } else {
                        courseResult(listener, null, null, null, tcpResult.getContent());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            courseResult(listener, null, null, null, "json");
        }
    }

    /**
     * reason is null only on success; when it is set, the other three arguments are null.
     */
    public interface onTeacherOTOCoursesListener {
        /**
         * @param datecourses key:date value:times
         * @param orderDates  可预约课程日期列表
         * @param buyDates    购买课程日期列表
         */
        void teacherOTOCourses(Map<String, List<TeacherOTODateTime>> datecourses, List<Date> orderDates, List<Date> buyDates, String reason);
    }
}
