/*
 * Holds one teacher's profile, audit and OTO course data, annotated for mapping to the
 * TeacherDetailEntity table, and fetches that data from the server. getTeacherDetail packs the
 * caller's ids into a JSON request and sends it as command 25/7 through the host interface's
 * startTcp. It then parses the reply key by key into a fresh entity and its OTODetail,
 * RewardResult and EducationSpResult lists. The caller gets the outcome only through
 * OnResultListener: on success the entity with a null message, on a server failure a null entity
 * with the reply text. A reply for another command, a malformed JSON body or a failure with empty
 * content produces no callback, so callers must not wait on one.
 */
package com.support.db.dbdata.live.teacher;

import android.app.Activity;
import android.content.Context;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;
import com.support.db.dbdata.live.certification.EducationSpResult;
import com.support.db.dbdata.live.certification.RewardResult;
import com.support.impl.HostImpl;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@db_table(name = "TeacherDetailEntity")
public class TeacherDetailEntity implements Serializable {
    /**
     * A non-static inner class, so each instance belongs to an enclosing TeacherDetailEntity and
     * has to be created as entity.new OTODetail(), as the can_list parsing does; each instance
     * describes one day with three separate flags read from the reply keys can_a, can_m and can_n.
     */
    public class OTODetail implements Serializable {
        public String day;          // String	  在线老师-getTeacherDetail	日期
        public int can_a;           // int	      在线老师-getTeacherDetail	可否预约，1是未约，0非可约（不超两周），-1过期不可约
        public int can_m;           // int	      在线老师-getTeacherDetail	可否预约，1是未约，0非可约（不超两周），-1过期不可约
        public int can_n;           // int	      在线老师-getTeacherDetail	可否预约，1是未约，0非可约（不超两周），-1过期不可约
    }

    @db_column(name = "teacher_id")
    public int teacher_id;
    /**
     * The primary key is uid, not teacher_id, so rows in this table are keyed by the teacher's
     * uid; getTeacherDetail fills it from the reply key "uid", and it stays 0 when that key is
     * absent or null.
     */
    @db_column(name = "uid")
    @db_primarykey
    public long uid;
    @db_column(name = "IDC_name")
    public String IDC_name;
    @db_column(name = "card_num")
    public String card_num;
    @db_column(name = "card_pic")
    public String card_pic;
    @db_column(name = "phase_id")
    public int phase_id;
    @db_column(name = "grade_ids")
    public String grade_ids;
    @db_column(name = "subject_id")
    public int subject_id;
    @db_column(name = "education")
    public int education;                 // int            在线老师-getTeacherDetail	学历 1初中 2高中 3中专/大专 4专升本 5本科 6硕士 7博士
    @db_column(name = "school")
    public String school;
    @db_column(name = "in_school_begin")
    public String in_school_begin;
    @db_column(name = "in_school_end")
    public String in_school_end;
    @db_column(name = "education_pic")
    public String education_pic;
    /**
     * Unlike the scalar fields around them, esp and rs carry no db_column annotation;
     * getTeacherDetail builds them from the reply arrays "esp" and "rs" and leaves them null when
     * those keys are absent or null.
     */
    public List<EducationSpResult> esp;
    public List<RewardResult> rs;

    @db_column(name = "education_audit_status")
    public int education_audit_status;    // int            在线老师-getTeacherDetail	学历 审核状态 01未/02获/-1失败
    @db_column(name = "education_audit_time")
    public String education_audit_time;   // String         在线老师-getTeacherDetail	学历 审核时间
    @db_column(name = "education_failure_reason")
    public String education_failure_reason;// String        在线老师-getTeacherDetail	学历 失败原因

    @db_column(name = "id_audit_status")
    public int id_audit_status;           // int            在线老师-getTeacherDetail   身份 审核状态 01未/02获/-1失败
    @db_column(name = "id_audit_time")
    public String id_audit_time;          // String         在线老师-getTeacherDetail   身份 审核时间
    @db_column(name = "id_failure_reason")
    public String id_failure_reason;      // String         在线老师-getTeacherDetail   身份 失败原因

    /**
     * From here on only subject_name and grade_name carry db_column annotations; the other fields
     * are filled from the reply but have no column mapping.
     */
    public int is_atten;                  // int            在线老师-getTeacherDetail	是否已关注，1是 0否
    public double applause_rate;          // double         在线老师-getTeacherDetail	好评率
    public String img;                    // String	      在线老师-getTeacherDetail	头像
    public String img_thumbnail;          // String	      在线老师-getTeacherDetail	头像缩略图
    public int teaching_age;              // int	          在线老师-getTeacherDetail	教龄
    @db_column(name = "subject_name")
    public String subject_name;                // String	      在线老师-getTeacherDetail	科目名称
    @db_column(name = "grade_name")
    public String grade_name;                  // String	      在线老师-getTeacherDetail	年级名称
    public String show_pic;               // String	      在线老师-getTeacherDetail	展示图片
    public String show_video;             // String	      在线老师-getTeacherDetail	展示视频
    /**
     * Null when the reply has no non-null "can_list"; an empty list when the key holds an empty
     * array or a value that is not an array.
     */
    public List<OTODetail> can_list;             // Array	      在线老师-getTeacherDetail	OTO日历 日期 参数说明
    public String real_name;              // String	      在线老师-getTeacherDetail	姓名
    public double OTO_price;              // Float	      在线老师-getTeacherDetail	价格
    public String OTO_name;               // String         在线老师-getTeacherDetail	课名
    public int time_span;                 // int	          在线老师-getTeacherDetail	课程时长，以分钟为单位
    public int status;                    // int	          在线老师-getTeacherDetail	课程状态 1发布中 0停售 -1已过期
    public int have_unpaid;               // int            在线老师-getTeacherDetail   是否有未支付订单，大于0则有
    public String order_number;           // String         在线老师-getTeacherDetail	OTO课程号
    public int popup_status;              // int         在线老师-getTeacherDetail 弹窗提示，1是 0 否
    public String createtime;             // String         在线老师-getTeacherDetail 请求接口时间
    public int popup_failed_status;       // int         在线老师-getTeacherDetail 临时参数，当前错过上课未完成订单待处理的弹窗提示，1是 0 否
    public String withdraw_url;           // String         在线老师-getTeacherDetail 退费详情
    public String how_to_learn_url;       // String         在线老师-getTeacherDetail 如何上课
    public String agreement;              // String         在线老师-getTeacherDetail  教师协议

    /**
     * Leaves every field at its Java default (0, 0.0 or null); getTeacherDetail starts from this
     * state and overwrites only the keys that the reply carries with non-null values.
     */
    public TeacherDetailEntity() {

    }

    /**
     * Copies each field one by one, so a field added to the class must also be added here or
     * copies will silently lose it; the source must not be null, since its fields are read
     * directly.
     */
    public TeacherDetailEntity(TeacherDetailEntity entity) {
        teacher_id = entity.teacher_id;
        uid = entity.uid;
        IDC_name = entity.IDC_name;
        card_num = entity.card_num;
        card_pic = entity.card_pic;
        phase_id = entity.phase_id;
        grade_ids = entity.grade_ids;
        subject_id = entity.subject_id;
        education = entity.education;
        school = entity.school;
        in_school_begin = entity.in_school_begin;
        in_school_end = entity.in_school_end;
        education_pic = entity.education_pic;
        // The three list fields are assigned by reference, so the copy and the source share the
        // same list objects and a change made through one is seen through the other; when the
        // source list is null the field keeps its default null.
        if (entity.esp != null)
            esp = entity.esp;
        if (entity.rs != null)
            rs = entity.rs;
        education_audit_status = entity.education_audit_status;
        education_audit_time = entity.education_audit_time;
        education_failure_reason = entity.education_failure_reason;
        id_audit_status = entity.id_audit_status;
        id_audit_time = entity.id_audit_time;
        id_failure_reason = entity.id_failure_reason;
        is_atten = entity.is_atten;
        applause_rate = entity.applause_rate;
        img = entity.img;
        img_thumbnail = entity.img_thumbnail;
        teaching_age = entity.teaching_age;
        subject_name = entity.subject_name;
        grade_name = entity.grade_name;
        show_pic = entity.show_pic;
        show_video = entity.show_video;
        if (entity.can_list != null)
            can_list = entity.can_list;
        real_name = entity.real_name;
        OTO_price = entity.OTO_price;
        OTO_name = entity.OTO_name;
        time_span = entity.time_span;
        status = entity.status;
        have_unpaid = entity.have_unpaid;
        order_number = entity.order_number;
        popup_status = entity.popup_status;
        createtime = entity.createtime;
        withdraw_url = entity.withdraw_url;
        how_to_learn_url = entity.how_to_learn_url;
        popup_failed_status = entity.popup_failed_status;
        agreement = entity.agreement;
    }

    /**
     * Starts an asynchronous request and returns at once; the listener receives the parsed entity
     * later, and it may never be called (see the overview for when). The listener may be null, in
     * which case the reply is parsed and then dropped.
     */
    public static void getTeacherDetail(Context context,
                                        long login_uid,
                                        long teacher_uid,
                                        int teacher_id,
                                        int oto_course_id,
                                        int popup_status,
                                        OnResultListener<TeacherDetailEntity> onResultListener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("login_uid", login_uid);
            jsonObject.put("teacher_id", teacher_id);
            jsonObject.put("uid", teacher_uid);
            // The argument oto_course_id goes out under the key "OTO_cource_id" exactly as
            // spelled, and popup_status under "need_check_popup_status"; the reply is parsed
            // against its own set of keys, which are not the same as these.
            jsonObject.put("OTO_cource_id", oto_course_id);
            jsonObject.put("need_check_popup_status", popup_status);

            // The context is cast to Activity, so a plain Context such as an application context
            // throws ClassCastException here, before any request is sent; the pair 25 and 7 must
            // match the check in the callback below.
            HostImpl.getHostInterface(context).startTcp((Activity) context, 25, 7, jsonObject.toString(),
                    new onTcpListener() {
                        @Override
                        public void onResult(Context context, TcpResult tcpResult) {
                            // A null result, or one answering a different main or sub command, is
                            // dropped without notifying the listener.
                            if (tcpResult != null && tcpResult.getMaincommond() == 25
                                    && tcpResult.getSubcommond() == 7) {
                                if (tcpResult.isSuccessed()) {
                                    try {
                                        // If the reply body is not valid JSON, the constructor
                                        // throws, the empty catch below swallows it, and the
                                        // listener is never called.
                                        JSONObject js = new JSONObject(tcpResult.getContent());
                                        TeacherDetailEntity entity = new TeacherDetailEntity();

                                        // isNull is true both for a missing key and for an
                                        // explicit JSON null, so either case leaves the field at
                                        // its default; for example, a reply of
                                        // {"teacher_id":null,"school":"A"} gives teacher_id 0 and
                                        // school "A", and every field the reply omits keeps its
                                        // default in the same way.
                                        if (!js.isNull("teacher_id")) {
                                            entity.teacher_id = js.optInt("teacher_id");
                                        }

                                        if (!js.isNull("uid")) {
                                            entity.uid = js.optLong("uid");
                                        }

                                        if (!js.isNull("IDC_name")) {
                                            entity.IDC_name = js.optString("IDC_name");
                                        }

                                        if (!js.isNull("card_num")) {
                                            entity.card_num = js.optString("card_num");
                                        }

                                        if (!js.isNull("card_pic")) {
                                            entity.card_pic = js.optString("card_pic");
                                        }

                                        if (!js.isNull("phase_id")) {
                                            entity.phase_id = js.optInt("phase_id");
                                        }

                                        if (!js.isNull("grade_ids")) {
                                            entity.grade_ids = js.optString("grade_ids");
                                        }

                                        if (!js.isNull("subject_id")) {
                                            entity.subject_id = js.optInt("subject_id");
                                        }

                                        if (!js.isNull("education")) {
                                            entity.education = js.optInt("education");
                                        }

                                        if (!js.isNull("school")) {
                                            entity.school = js.optString("school");
                                        }

                                        if (!js.isNull("in_school_begin")) {
                                            entity.in_school_begin = js.optString("in_school_begin");
                                        }

                                        if (!js.isNull("in_school_end")) {
                                            entity.in_school_end = js.optString("in_school_end");
                                        }

                                        if (!js.isNull("education_pic")) {
                                            entity.education_pic = js.optString("education_pic");
                                        }

                                        if (!js.isNull("education_audit_status")) {
                                            entity.education_audit_status = js.optInt("education_audit_status");
                                        }

                                        if (!js.isNull("education_audit_time")) {
                                            entity.education_audit_time = js.optString("education_audit_time");
                                        }

                                        if (!js.isNull("education_failure_reason")) {
                                            entity.education_failure_reason = js.optString("education_failure_reason");
                                        }

                                        if (!js.isNull("id_audit_time")) {
                                            entity.id_audit_time = js.optString("id_audit_time");
                                        }

                                        if (!js.isNull("id_audit_status")) {
                                            entity.id_audit_status = js.optInt("id_audit_status");
                                        }

                                        if (!js.isNull("id_failure_reason")) {
                                            entity.id_failure_reason = js.optString("id_failure_reason");
                                        }

                                        if (!js.isNull("is_atten")) {
                                            entity.is_atten = js.optInt("is_atten");
                                        }

                                        if (!js.isNull("applause_rate")) {
                                            entity.applause_rate = js.optDouble("applause_rate");
                                        }

                                        if (!js.isNull("img")) {
                                            entity.img = js.optString("img");
                                        }

                                        if (!js.isNull("img_thumbnail")) {
                                            entity.img_thumbnail = js.optString("img_thumbnail");
                                        }

                                        if (!js.isNull("teaching_age")) {
                                            entity.teaching_age = js.optInt("teaching_age");
                                        }

                                        if (!js.isNull("subject_name")) {
                                            entity.subject_name = js.optString("subject_name");
                                        }

                                        if (!js.isNull("grade_name")) {
                                            entity.grade_name = js.optString("grade_name");
                                        }

                                        if (!js.isNull("show_pic")) {
                                            entity.show_pic = js.optString("show_pic");
                                        }

                                        if (!js.isNull("show_video")) {
                                            entity.show_video = js.optString("show_video");
                                        }


                                        if (!js.isNull("real_name")) {
                                            entity.real_name = js.optString("real_name");
                                        }

                                        if (!js.isNull("OTO_price")) {
                                            entity.OTO_price = js.optDouble("OTO_price");
                                        }

                                        if (!js.isNull("OTO_name")) {
                                            entity.OTO_name = js.optString("OTO_name");
                                        }

                                        if (!js.isNull("time_span")) {
                                            entity.time_span = js.optInt("time_span");
                                        }

                                        if (!js.isNull("status")) {
                                            entity.status = js.optInt("status");
                                        }

                                        if (!js.isNull("have_unpaid")) {
                                            entity.have_unpaid = js.optInt("have_unpaid");
                                        }

                                        if (!js.isNull("order_number")) {
                                            entity.order_number = js.optString("order_number");
                                        }

                                        if (!js.isNull("popup_status")) {
                                            entity.popup_status = js.optInt("popup_status");
                                        }

                                        if (!js.isNull("createtime")) {
                                            entity.createtime = js.optString("createtime");
                                        }

                                        if (!js.isNull("popup_failed_status")) {
                                            entity.popup_failed_status = js.optInt("popup_failed_status");
                                        }

                                        if (!js.isNull("withdraw_url")) {
                                            entity.withdraw_url = js.optString("withdraw_url");
                                        }

                                        if (!js.isNull("how_to_learn_url")) {
                                            entity.how_to_learn_url = js.optString("how_to_learn_url");
                                        }

                                        if (!js.isNull("agreement")) {
                                            entity.agreement = js.optString("agreement");
                                        }

                                        // A present, non-null "can_list" always produces a list,
                                        // even an empty one, so callers can tell an absent key
                                        // (null) from a key with no days (empty list).
                                        if (!js.isNull("can_list")) {
                                            // optJSONArray returns null when the value is not an
                                            // array; the following null check then leaves the list
                                            // empty instead of failing.
                                            JSONArray can_list = js.optJSONArray("can_list");
                                            entity.can_list = new ArrayList<>();
                                            if (can_list != null && can_list.length() > 0) {
                                                for (int i = 0; i < can_list.length(); ++i) {
                                                    // Each element is expected to be a JSON object; any
                                                    // other element makes this cast throw
                                                    // ClassCastException, which the JSONException
                                                    // handler does not catch.
                                                    JSONObject cJs = (JSONObject) can_list.opt(i);
                                                    OTODetail otoDetail = entity.new OTODetail();
                                                    // The element keys are read without isNull checks,
                                                    // so a missing key yields "" for day and 0 for a
                                                    // flag; a day entry with no can_a therefore reads as
                                                    // 0, the same as a real 0 value.
                                                    otoDetail.day = cJs.optString("day");
                                                    otoDetail.can_a = cJs.optInt("can_a");
                                                    otoDetail.can_m = cJs.optInt("can_m");
                                                    otoDetail.can_n = cJs.optInt("can_n");
                                                    entity.can_list.add(otoDetail);
                                                }
                                            }
                                        }

                                        // Parsed like can_list: a present key always yields a
                                        // list, each element must be an object, and missing inner
                                        // keys give "" or 0 in the RewardResult.
                                        if (!js.isNull("rs")) {
                                            JSONArray rs = js.optJSONArray("rs");
                                            entity.rs = new ArrayList<>();
                                            if (rs != null && rs.length() > 0) {
                                                for (int i = 0; i < rs.length(); ++i) {
                                                    JSONObject cJs = (JSONObject) rs.opt(i);
                                                    RewardResult rewardResult = new RewardResult();
                                                    rewardResult.audit_status = cJs.optInt("audit_status");
                                                    rewardResult.audit_time = cJs.optString("audit_time");
                                                    rewardResult.desc = cJs.optString("desc");
                                                    rewardResult.failure_reason = cJs.optString("failure_reason");
                                                    rewardResult.pic = cJs.optString("pic");

                                                    entity.rs.add(rewardResult);
                                                }
                                            }
                                        }

                                        // Parsed the same way into EducationSpResult objects, with
                                        // begin, end, desc, audit_time, audit_status and
                                        // failure_reason read from each element without null
                                        // checks.
                                        if (!js.isNull("esp")) {
                                            JSONArray esp = js.optJSONArray("esp");
                                            entity.esp = new ArrayList<>();
                                            if (esp != null && esp.length() > 0) {
                                                for (int i = 0; i < esp.length(); ++i) {
                                                    JSONObject cJs = (JSONObject) esp.opt(i);
                                                    EducationSpResult educationSpResult = new EducationSpResult();
                                                    educationSpResult.begin = cJs.optString("begin");
                                                    educationSpResult.end = cJs.optString("end");
                                                    educationSpResult.desc = cJs.optString("desc");
                                                    educationSpResult.audit_time = cJs.optString("audit_time");
                                                    educationSpResult.audit_status = cJs.optInt("audit_status");
                                                    educationSpResult.failure_reason = cJs.optString("failure_reason");

                                                    entity.esp.add(educationSpResult);
                                                }
                                            }
                                        }

                                        // This success callback runs only after every key has been
                                        // parsed without exception, so the listener never sees a
                                        // half-filled entity; errMsg is always null here.
                                        if (onResultListener != null)
                                            onResultListener.onResult(entity, null);
                                    } catch (JSONException e) {
                                    }
                                } else if (onResultListener != null && !StringFormatUtil.isStringEmpty(tcpResult.getContent())) {
                                    // On a server-side failure the reply content itself becomes
                                    // errMsg and the entity is null; when
                                    // StringFormatUtil.isStringEmpty reports the content as empty,
                                    // no callback happens at all.
                                    onResultListener.onResult(null, tcpResult.getContent());
                                }
                            }
                        }
                    });
        } catch (JSONException e) {
            // Reached only when building the request object fails; the trace is printed, nothing
            // is sent and the listener is not called.
            e.printStackTrace();
        }
    }
}
