/*
 * Holds the result of placing a course order, parsed from one JSON object by the constructor,
 * together with the time slots of one-to-one courses as nested StudentPayTo1Course items. Text and
 * date keys are copied only when present and not JSON null, so absent values stay null, and dates
 * are converted through StringFormatUtil.getDate. The orderable time ids arrive as a
 * comma-separated string and are reduced to a set of non-zero integers.
 */
package garneRio.plugin_live.entity;

import android.text.TextUtils;

import com.support.util.StringFormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderResultEntity implements Serializable {
    public int res; // 0 - 不需要支付, 1 - 需要支付
    public String order_number; // 订单号
    public String dislay_name; // 课程名称+年级
    public String course_name; // 课程名称
    public double total_price; // 总价格
    public double dis_price; // 优惠积分
    public double pay_price; // 需要支付的总金额
    public int order_type; // 1:线下1对N 2: 线下1对1 0: 线上1对1
    public String course_time; // 上课时间,显示时间 MM月dd日HH:mm  课时时间  课时时间:  09月01日10:00 - 09月01日11:00;09月01日10:00 - 09月01日10:00
    public String grade_name;
    public String subject_name;
    public String teacher_name;
    public Date begin_time; // 上课时间 课程开始时间
    public Date end_time; // 上课时间 课程结束时间
    public String outErrMsg; // 错误信息
    public Date create_time; // 交易时间,排座的时候显示 MM月dd日HH:mm start_time - end_time
    public double low_price; // end_time - begin_time 是否大于 max_hour_echarge (2小时)
    public double rate; // start_time - end_time大于2小时的计算比例

    public Set<Integer> could_order_time_id;
    public int is_score_course;//是否抵扣积分
    public double accpoint;

    public List<StudentPayTo1Course> to1_course_list;

    public OrderResultEntity(){}

    /**
     * jsonObject must not be null, since every field is read from it directly.
     */
    public OrderResultEntity(JSONObject jsonObject) {
        res = jsonObject.optInt("res");
        // The isNull guard makes a missing or JSON-null key leave the field null instead of
        // holding optString's fallback text; the same pattern repeats for the other text and date
        // keys below.
        if (!jsonObject.isNull("order_number"))
            order_number = jsonObject.optString("order_number");

        order_type = jsonObject.optInt("order_type");

        // to1_course_list stays null when the array is missing or empty; elements that are not
        // JSON objects make optJSONObject return null and are skipped, so the list can be shorter
        // than the array.
        JSONArray listJson = jsonObject.optJSONArray("to1_course_list");
        if (listJson != null) {
            int length = listJson.length();
            if (length > 0) {
                to1_course_list = new ArrayList<>();
                for (int i = 0; i < length; ++i) {
                    JSONObject object = listJson.optJSONObject(i);
                    if (object != null) {
                        to1_course_list.add(new StudentPayTo1Course(object));
                    }
                }
            }
        }

        if (!jsonObject.isNull("dislay_name"))
            dislay_name = jsonObject.optString("dislay_name");

        if (!jsonObject.isNull("course_name"))
            course_name = jsonObject.optString("course_name");

        // These unguarded optDouble reads yield NaN when a key is missing, so total_price,
        // dis_price, pay_price and accpoint may be NaN, while low_price and rate stay 0.0 because
        // their reads are guarded.
        total_price = jsonObject.optDouble("total_price");
        dis_price = jsonObject.optDouble("dis_price");
        pay_price = jsonObject.optDouble("pay_price");

        if (!jsonObject.isNull("course_time"))
            course_time = jsonObject.optString("course_time");

        if (!jsonObject.isNull("grade_name"))
            grade_name = jsonObject.optString("grade_name");

        if (!jsonObject.isNull("subject_name"))
            subject_name = jsonObject.optString("subject_name");

        if (!jsonObject.isNull("teacher_name"))
            teacher_name = jsonObject.optString("teacher_name");

        if (!jsonObject.isNull("begin_time"))
            begin_time = StringFormatUtil.getDate(jsonObject.optString("begin_time"));

        if (!jsonObject.isNull("end_time"))
            end_time = StringFormatUtil.getDate(jsonObject.optString("end_time"));

        if (!jsonObject.isNull("outErrMsg"))
            outErrMsg = jsonObject.optString("outErrMsg");

        if (!jsonObject.isNull("create_time"))
            create_time = StringFormatUtil.getDate(jsonObject.optString("create_time"));

        if (!jsonObject.isNull("low_price"))
            low_price = jsonObject.optDouble("low_price");

        // Example: "3,,5,abc,0,5" splits into 3, empty, 5, abc, 0 and 5; the empty piece is
        // skipped, abc fails to parse and stays 0, the 0s are dropped, and the repeated 5
        // collapses in the set, giving {3, 5}. When the key is present but yields no valid id, the
        // set is empty rather than null.
        if (!jsonObject.isNull("could_order_time_id")) {
            String couldOrderTimeIds = jsonObject.optString("could_order_time_id");
            String[] couldOrderTimeIdArray = couldOrderTimeIds.split(",");
            could_order_time_id = new HashSet<>();
            for (String couldOrderTimeId: couldOrderTimeIdArray) {
                if (!TextUtils.isEmpty(couldOrderTimeId)) {
                    int id = 0;
                    try {
                        id = Integer.parseInt(couldOrderTimeId);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // A failed parse and a literal 0 both reach this check as 0 and are dropped;
                    // negative ids still pass.
                    if (id == 0) {
                        continue;
                    }
                    could_order_time_id.add(id);
                }
            }
        }

        accpoint = jsonObject.optDouble("accpoint");
        if (!jsonObject.isNull("rate"))
            rate = jsonObject.optDouble("rate");

        is_score_course = jsonObject.optInt("is_score_course");
    }

    /**
     * One one-to-one time slot inside the order; the JSON constructor is package-private, so code
     * outside this package must use the public no-argument constructor and fill the fields itself.
     */
    public static class StudentPayTo1Course implements Serializable {
        public int to1_course_id; // to1_course数据id(课程id)
        public int to1_course_time_id; // 时间段id
        public String course_time; // 时间段
        public Date begin_time; // 上课时间 课程开始时间
        public Date end_time; // 上课时间 课程结束时间

        public StudentPayTo1Course(){}

        StudentPayTo1Course(JSONObject jsonObject) {
            to1_course_id = jsonObject.optInt("to1_course_id");
            to1_course_time_id = jsonObject.optInt("to1_course_time_id");

            // Same guard as the outer class: a missing or JSON-null text or date key leaves the
            // field null.
            if (!jsonObject.isNull("course_time"))
                course_time = jsonObject.optString("course_time");

            if (!jsonObject.isNull("begin_time"))
                begin_time = StringFormatUtil.getDate(jsonObject.optString("begin_time"));

            if (!jsonObject.isNull("end_time"))
                end_time = StringFormatUtil.getDate(jsonObject.optString("end_time"));
        }
    }
}
