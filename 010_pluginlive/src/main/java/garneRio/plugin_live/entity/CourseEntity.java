/*
 * Holds one course as public fields and builds such objects from JSON text. parseJson reads a JSON
 * array into a list of courses, and parseJsonObject reads a single JSON object into one course.
 * Both copy the same top-level keys and then fill nested teacher and section lists. Neither throws
 * a JSONException: malformed text gives null, and missing keys fall back to the org.json defaults
 * of 0, an empty string or NaN. The section entries built by parseJsonObject carry more fields
 * than those built by parseJson.
 */
package garneRio.plugin_live.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Serializable. CourseSectionEntity does too, and serializing a course also needs each
 * TeacherEntity in teacher_list to be serializable.
 */
public class CourseEntity implements Serializable {
    public int subject_id;
    public int phase_id;
    public int grade_id;
    public String name;
    public int periodtype;
    public int limitamount;
    /**
     * Begin and end times are kept as the raw strings from the JSON; nothing here parses them into
     * dates.
     */
    public String begintime;
    public String endtime;
    public int lessoncount;
    public int lessontime;
    public int salestop;
    /**
     * Prices and rates are doubles read with optDouble, so a missing key leaves NaN rather than 0.
     * Check with Double.isNaN before doing arithmetic on them.
     */
    public double minprice;
    public double maxprice;
    public double price;
    public double disprice;
    public String disreason;
    public int resttime;
    public int salevolume;
    public double applause_rate;
    public int par_course_id;
    public int recommended;
    public int over_status;
    public int coursemode;
    public int createtid;
    public String createtime;
    public int coursetype;
    public int live_status;
    public int isdel;
    public int course_id;
    public String introduction;
    public String show_video;
    public String subject_name;
    public String phase_name;
    public String grade_name;
    public int disstatus;
    /**
     * Read with optLong, so a uid larger than an int survives, while teacher_id below is a plain
     * int.
     */
    public long teacher_uid;
    public int teaching_age;
    public String img;
    public String img_thumbnail;
    public String real_name;
    public String goal;// 教学目标
    public int is_buy;
    public int have_unpaid; //0:已购，1:有订单未支付
    public String order_number; //联锁订单号
    /**
     * Both lists stay null when the JSON has no such array or an empty one. They are never set to
     * an empty list, so callers must check for null.
     */
    public List<CourseSectionEntity> course_section_list;
    public List<TeacherEntity> teacher_list;
    public int teacher_id;
    public String url;

    public String need_to_know;
    public int is_score_course;//0:课程不支持学分关联,1:课程支持学分关联

    /**
     * No-argument constructor that both parsers use before assigning fields one by one.
     */
    public CourseEntity() {
    }

    public CourseEntity(CourseEntity courseEntity) {

    }

    /**
     * Parses a JSON array of courses. Returns null when the array is empty or the text is not a
     * valid JSON array; otherwise returns a list with one entry per element, in array order.
     * Example: [] gives null, while [{"course_id":7}] gives a one-element list whose course_id is
     * 7 and whose name is an empty string.
     */
    public static List<CourseEntity> parseJson(String content) {
        List<CourseEntity> result;
        try {
            // Throws JSONException for text that is not a JSON array, and the catch below turns
            // that into a null result.
            JSONArray courseJson = new JSONArray(content);
            //如果有数据，那么创建一个数据
            JSONObject _json;
            // An empty array leaves result null. The loop below then runs zero times, so
            // result.add is never reached on a null list.
            if (null != courseJson && courseJson.length() > 0) {
                // A fresh list is built on every call and handed to the caller.
                result = new ArrayList<CourseEntity>();
            } else {
                result = null;
            }
            // Each array element must be a JSON object for the cast inside the loop to hold.
            for (int j = 0; j < courseJson.length(); j++) {
                //读到一个课程
                CourseEntity entity = new CourseEntity();
                //读到json
                _json = (JSONObject) courseJson.opt(j);
                // The opt readers do not throw: a missing key gives 0 for ints and longs and an
                // empty string for strings, so absent data looks the same as a real zero or empty
                // value.
                entity.subject_id = _json.optInt("subject_id");
                entity.phase_id = _json.optInt("phase_id");
                entity.grade_id = _json.optInt("grade_id");
                entity.name = _json.optString("name");
                entity.periodtype = _json.optInt("periodtype");
                entity.limitamount = _json.optInt("limitamount");
                entity.begintime = _json.optString("begintime");
                entity.endtime = _json.optString("endtime");
                entity.lessoncount = _json.optInt("lessoncount");
                entity.lessontime = _json.optInt("lessontime");
                entity.salestop = _json.optInt("salestop");
                entity.minprice = _json.optDouble("minprice");
                entity.maxprice = _json.optDouble("maxprice");
                entity.price = _json.optDouble("price");
                entity.disprice = _json.optDouble("disprice");
                entity.disreason = _json.optString("disreason");
                entity.resttime = _json.optInt("resttime");
                entity.salevolume = _json.optInt("salevolume");
                entity.applause_rate = _json.optDouble("applause_rate");
                entity.par_course_id = _json.optInt("par_course_id");
                entity.recommended = _json.optInt("recommended");
                entity.over_status = _json.optInt("over_status");
                entity.coursemode = _json.optInt("coursemode");
                entity.createtid = _json.optInt("createtid");
                entity.createtime = _json.optString("createtime");
                entity.coursetype = _json.optInt("coursetype");
                entity.live_status = _json.optInt("live_status");
                entity.isdel = _json.optInt("isdel");
                entity.course_id = _json.optInt("course_id");
                entity.introduction = _json.optString("introduction");
                entity.show_video = _json.optString("show_video");
                entity.subject_name = _json.optString("subject_name");
                entity.phase_name = _json.optString("phase_name");
                entity.grade_name = _json.optString("grade_name");
                entity.disstatus = _json.optInt("disstatus");
                entity.teacher_uid = _json.optLong("teacher_uid");
                entity.teaching_age = _json.optInt("teaching_age");
                entity.img = _json.optString("img");
                entity.img_thumbnail = _json.optString("img_thumbnail");
                entity.real_name = _json.optString("real_name");
                entity.goal = _json.optString("goal");
                entity.is_buy = _json.optInt("is_buy");
                // have_unpaid and order_number are copied as given; nothing here checks that they
                // agree with each other.
                entity.have_unpaid = _json.optInt("have_unpaid");
                entity.order_number = _json.optString("order_number");
                entity.teacher_id = _json.optInt("teacher_id");
                entity.url = _json.optString("url");
                entity.need_to_know = _json.optString("need_to_know");
                entity.is_score_course = _json.optInt("is_score_course");
                // optJSONArray returns null when the key is absent or does not hold an array.
                // Teachers are copied field by field into new TeacherEntity objects.
                JSONArray teacher_list = _json.optJSONArray("teacher_list");
                if (null != teacher_list && teacher_list.length() > 0) {
                    entity.teacher_list = new ArrayList<TeacherEntity>();
                    for (int i = 0; i < teacher_list.length(); i++) {
                        JSONObject teaJo = (JSONObject) teacher_list.opt(i);
                        TeacherEntity teacher = new TeacherEntity();
                        teacher.real_name = teaJo.optString("real_name");
                        teacher.img = teaJo.optString("img");
                        teacher.teaching_age = teaJo.optInt("teaching_age");
                        teacher.img_thumbnail = teaJo.optString("img_thumbnail");
                        // The teacher uid is read as a long and teacher_id as an int, matching the
                        // course-level teacher_uid and teacher_id pair.
                        teacher.uid = teaJo.optLong("uid");
                        teacher.teacher_id = teaJo.optInt("teacher_id");
                        teacher.applause_rate = teaJo.optDouble("applause_rate");
                        teacher.self_introduction = teaJo.optString("self_introduction");
                        teacher.show_video = teaJo.optString("show_video");
                        teacher.show_pic = teaJo.optString("show_pic");
                        // Teachers keep JSON array order. An element with none of these keys still
                        // produces a TeacherEntity holding default values.
                        entity.teacher_list.add(teacher);
                    }
                }

                //课程章节
                JSONArray section_list = _json.optJSONArray("course_section_list");
                // Sections parsed here get only the basic schedule and status fields. course_name,
                // the teacher fields, member_count and the other extra fields stay at their Java
                // defaults, unlike in parseJsonObject.
                if (null != section_list && section_list.length() > 0) {
                    entity.course_section_list = new ArrayList<CourseSectionEntity>();
                    for (int _index = 0; _index < section_list.length(); _index++) {
                        JSONObject _data = (JSONObject) section_list.opt(_index);
                        CourseSectionEntity courseSectionEntity = new CourseSectionEntity();
                        courseSectionEntity.course_id = _data.optInt("course_id");
                        courseSectionEntity.course_summary_id = _data.optInt("course_summary_id");
                        courseSectionEntity.lesson_order = _data.optInt("lesson_order");
                        courseSectionEntity.lesson_title = _data.optString("lesson_title");
                        courseSectionEntity.lesson_type = _data.optInt("lesson_type");
                        courseSectionEntity.teacher_id = _data.optInt("teacher_id");
                        courseSectionEntity.price = _data.optInt("price");
                        courseSectionEntity.disprice = _data.optInt("disprice");
                        courseSectionEntity.disreason = _data.optString("disreason");
                        courseSectionEntity.begintime = _data.optString("begintime");
                        courseSectionEntity.endtime = _data.optString("endtime");
                        courseSectionEntity.timechanged = _data.optInt("timechanged");
                        courseSectionEntity.live_status = _data.optInt("live_status");
                        courseSectionEntity.over_status = _data.optInt("over_status");
                        courseSectionEntity.createtime = _data.optString("createtime");
                        courseSectionEntity.isdel = _data.optInt("isdel");
                        courseSectionEntity.live_id = _data.optInt("live_id");
                        courseSectionEntity.coursetype = _data.optInt("coursetype");
                        courseSectionEntity.bought = _data.optInt("bought");
                        entity.course_section_list.add(courseSectionEntity);
                    }
                }
                // Every element is added, including ones with no useful keys; nothing filters by
                // isdel or by any other status.
                result.add(entity);
            }
        } catch (JSONException e) {
            result = null;
        }
        return result;
    }

    /**
     * Parses one course from JSON object text. Returns null when the text is not a valid JSON
     * object; otherwise returns a course whose absent keys hold the opt defaults.
     */
    public static CourseEntity parseJsonObject(String content) {
        CourseEntity result;
        try {
            JSONObject _json = new JSONObject(content);
            // Top-level keys are read with the same readers as in parseJson. A key added to one
            // parser has to be added to the other, or the two results will differ.
            result = new CourseEntity();
            //读到json

            result.subject_id = _json.optInt("subject_id");
            result.phase_id = _json.optInt("phase_id");
            result.grade_id = _json.optInt("grade_id");
            result.name = _json.optString("name");
            result.periodtype = _json.optInt("periodtype");
            result.limitamount = _json.optInt("limitamount");
            result.begintime = _json.optString("begintime");
            result.endtime = _json.optString("endtime");
            result.lessoncount = _json.optInt("lessoncount");
            result.lessontime = _json.optInt("lessontime");
            result.salestop = _json.optInt("salestop");
            // minprice, maxprice, price and disprice are read independently; nothing here checks
            // that a discount lies within the bounds.
            result.minprice = _json.optDouble("minprice");
            result.maxprice = _json.optDouble("maxprice");
            result.price = _json.optDouble("price");
            result.disprice = _json.optDouble("disprice");
            result.disreason = _json.optString("disreason");
            result.resttime = _json.optInt("resttime");
            result.salevolume = _json.optInt("salevolume");
            result.applause_rate = _json.optDouble("applause_rate");
            result.par_course_id = _json.optInt("par_course_id");
            result.recommended = _json.optInt("recommended");
            result.over_status = _json.optInt("over_status");
            result.coursemode = _json.optInt("coursemode");
            result.createtid = _json.optInt("createtid");
            result.createtime = _json.optString("createtime");
            result.coursetype = _json.optInt("coursetype");
            result.live_status = _json.optInt("live_status");
            result.isdel = _json.optInt("isdel");
            result.course_id = _json.optInt("course_id");
            result.introduction = _json.optString("introduction");
            result.show_video = _json.optString("show_video");
            result.subject_name = _json.optString("subject_name");
            result.phase_name = _json.optString("phase_name");
            result.grade_name = _json.optString("grade_name");
            result.disstatus = _json.optInt("disstatus");
            result.teacher_uid = _json.optLong("teacher_uid");
            result.teaching_age = _json.optInt("teaching_age");
            result.img = _json.optString("img");
            result.img_thumbnail = _json.optString("img_thumbnail");
            result.real_name = _json.optString("real_name");
            result.goal = _json.optString("goal");
            result.is_buy = _json.optInt("is_buy");
            result.have_unpaid = _json.optInt("have_unpaid");
            result.order_number = _json.optString("order_number");
            result.teacher_id = _json.optInt("teacher_id");
            result.url = _json.optString("url");
            result.need_to_know = _json.optString("need_to_know");
            result.is_score_course = _json.optInt("is_score_course");
            // Teacher handling matches parseJson: the list is null for an absent or empty array,
            // and otherwise holds one TeacherEntity per element, in order.
            JSONArray teacher_list = _json.optJSONArray("teacher_list");
            if (null != teacher_list && teacher_list.length() > 0) {
                result.teacher_list = new ArrayList<TeacherEntity>();
                for (int i = 0; i < teacher_list.length(); i++) {
                    JSONObject teaJo = (JSONObject) teacher_list.opt(i);
                    TeacherEntity teacher = new TeacherEntity();
                    teacher.real_name = teaJo.optString("real_name");
                    teacher.img = teaJo.optString("img");
                    teacher.teaching_age = teaJo.optInt("teaching_age");
                    teacher.img_thumbnail = teaJo.optString("img_thumbnail");
                    teacher.uid = teaJo.optLong("uid");
                    teacher.teacher_id = teaJo.optInt("teacher_id");
                    teacher.applause_rate = teaJo.optDouble("applause_rate");
                    teacher.self_introduction = teaJo.optString("self_introduction");
                    teacher.show_video = teaJo.optString("show_video");
                    teacher.show_pic = teaJo.optString("show_pic");
                    result.teacher_list.add(teacher);
                }
            }

            //课程章节
            JSONArray section_list = _json.optJSONArray("course_section_list");
            if (null != section_list && section_list.length() > 0) {
                result.course_section_list = new ArrayList<CourseSectionEntity>();
                for (int _index = 0; _index < section_list.length(); _index++) {
                    // Each section element must be a JSON object for this cast to hold, as in
                    // parseJson.
                    JSONObject _data = (JSONObject) section_list.opt(_index);
                    CourseSectionEntity courseSectionEntity = new CourseSectionEntity();
                    courseSectionEntity.course_id = _data.optInt("course_id");
                    courseSectionEntity.course_summary_id = _data.optInt("course_summary_id");
                    courseSectionEntity.lesson_order = _data.optInt("lesson_order");
                    courseSectionEntity.lesson_title = _data.optString("lesson_title");
                    courseSectionEntity.lesson_type = _data.optInt("lesson_type");
                    courseSectionEntity.teacher_id = _data.optInt("teacher_id");
                    courseSectionEntity.price = _data.optInt("price");
                    courseSectionEntity.disprice = _data.optInt("disprice");
                    courseSectionEntity.disreason = _data.optString("disreason");
                    courseSectionEntity.begintime = _data.optString("begintime");
                    courseSectionEntity.endtime = _data.optString("endtime");
                    courseSectionEntity.timechanged = _data.optInt("timechanged");
                    courseSectionEntity.live_status = _data.optInt("live_status");
                    courseSectionEntity.over_status = _data.optInt("over_status");
                    courseSectionEntity.createtime = _data.optString("createtime");
                    courseSectionEntity.isdel = _data.optInt("isdel");
                    courseSectionEntity.live_id = _data.optInt("live_id");
                    courseSectionEntity.coursetype = _data.optInt("coursetype");
                    // Only this parser fills these fields. Sections from parseJson leave
                    // course_name and teacher_name null and the counts at 0.
                    courseSectionEntity.course_name = _data.optString("course_name");
                    courseSectionEntity.teacher_img = _data.optString("teacher_img");
                    courseSectionEntity.teacher_img_thumbnail = _data.optString("teacher_img_thumbnail");
                    courseSectionEntity.member_count = _data.optInt("member_count");
                    courseSectionEntity.time_span = _data.optInt("time_span");
                    courseSectionEntity.live_type = _data.optInt("live_type");
                    // rate uses optDouble, so a missing key gives NaN here, while the int fields
                    // around it give 0.
                    courseSectionEntity.rate = _data.optDouble("rate");
                    courseSectionEntity.teacher_name = _data.optString("teacher_name");
                    courseSectionEntity.grade_name = _data.optString("grade_name");
                    courseSectionEntity.undo_course = _data.optInt("undo_course");
                    courseSectionEntity.change_status = _data.optInt("change_status");
                    courseSectionEntity.bought = _data.optInt("bought");
                    result.course_section_list.add(courseSectionEntity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
