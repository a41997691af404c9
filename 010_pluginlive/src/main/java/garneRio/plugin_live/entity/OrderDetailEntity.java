/*
 * Fetches one order's details over the host TCP channel and copies each field of the JSON reply
 * onto a new OrderDetailEntity. getOrderDetails sends the order number and uid as command pair
 * 25/36, and the anonymous listener hands either the filled entity or the server's error text to
 * an OnResultListener once the reply arrives. The class implements Serializable, so a filled
 * entity can be written out with standard Java serialization.
 */
package garneRio.plugin_live.entity;

import android.app.Activity;
import android.content.Context;

import com.support.db.dbdata.live.teacher.OnResultListener;
import com.support.impl.HostImpl;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *     订单详情
 */
public class OrderDetailEntity implements Serializable{
    public int course_id;//课程id
    public int is_delete;//是否删除 0:未删除 1:已删除
    public String card_number;//银行卡
    public int discount_score;//抵扣积分
    public String order_number;//订单号
    public String begintime;//开班时间
    public String grade_name;//年级名称
    public double dis_total;//抵扣金额
    public String bank_id;//支付流水号
    public String endtime;//结束时间
    public String pay_time;//支付时间
    public String img;//老师头像
    public double order_total;//订单总额
    public String order_remark;//订单备注
    public int operate_status;//操作状态
    public double unit_price;//课时单价
    public String subject_name;//科目名称
    public double amount;//全部支付的金额
    public String course_name;//课程名称
    public int order_total_score;//订单积分价格
    public int order_type;//订单类型
    public String order_time;//下单时间
    public String back_time;//退款时间
    public String teacher_name;//老师名字
    public String img_thumbnail;//老师头像缩略图
    public long teacher_uid;//老师uid
    public int is_score_course;
    public String transaction_result;
    public long uid;
    public int back_way;//退款方式
    public int teacher_id;//老师id
    public int order_pay_type_id;//支付方式id
    public int order_status;//订单状态
    public int lessoncount;//课程课时数

    public String order_pay_type_name;//支付名称

    /**
     * The context must be an Activity, because startTcp receives it cast to one; the result
     * arrives later through listener, never as a return value.
     */
    public static void getOrderDetails(final Context context, String order_number, Long uid, final OnResultListener<OrderDetailEntity> listener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_number", order_number);
            jsonObject.put("uid", uid);
            HostImpl.getHostInterface(context).startTcp((Activity) context, 25, 36, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    // On success the listener gets the entity and a null message; otherwise it
                    // gets a null entity and the reply content as the message, so callers should
                    // test the first argument before using it.
                    if (tcpResult.isSuccessed()) {
                        try {
                            // This local shadows the outer request object and holds the parsed
                            // reply instead.
                            JSONObject jsonObject = new JSONObject(tcpResult.getContent());
                            // Every declared field is assigned below from the key of the same
                            // name, so a newly added field needs its own line here or it keeps its
                            // Java default.
                            OrderDetailEntity entity = new OrderDetailEntity();
                            // A missing int key becomes 0 and a missing string key becomes an
                            // empty string, so such values cannot be told apart from a real zero
                            // or blank value.
                            entity.course_id = jsonObject.optInt("course_id");
                            entity.endtime = jsonObject.optString("endtime");
                            // uid and teacher_uid are read with optLong to match their long
                            // fields, while teacher_id stays an int.
                            entity.uid = jsonObject.optLong("uid");
                            // optDouble returns NaN, not 0, when a key is missing or not numeric,
                            // so dis_total, unit_price, amount and order_total can be NaN and need
                            // an isNaN check before arithmetic or display.
                            entity.dis_total = jsonObject.optDouble("dis_total");
                            entity.grade_name = jsonObject.optString("grade_name");
                            entity.card_number = jsonObject.optString("card_number");
                            entity.begintime = jsonObject.optString("begintime");
                            entity.img = jsonObject.optString("img");
                            entity.order_remark = jsonObject.optString("order_remark");
                            entity.is_delete = jsonObject.optInt("is_delete");
                            entity.operate_status = jsonObject.optInt("operate_status");
                            entity.unit_price = jsonObject.optDouble("unit_price");
                            entity.amount = jsonObject.optDouble("amount");
                            entity.bank_id = jsonObject.optString("bank_id");
                            entity.order_total_score = jsonObject.optInt("order_total_score");
                            entity.order_time = jsonObject.optString("order_time");
                            entity.teacher_name = jsonObject.optString("teacher_name");
                            entity.img_thumbnail = jsonObject.optString("img_thumbnail");
                            entity.teacher_uid = jsonObject.optLong("teacher_uid");
                            entity.transaction_result = jsonObject.optString("transaction_result");
                            entity.order_total = jsonObject.optDouble("order_total");
                            entity.order_number = jsonObject.optString("order_number");
                            entity.back_way = jsonObject.optInt("back_way");
                            entity.course_name = jsonObject.optString("course_name");
                            entity.pay_time = jsonObject.optString("pay_time");
                            entity.order_status = jsonObject.optInt("order_status");
                            entity.discount_score = jsonObject.optInt("discount_score");
                            entity.lessoncount = jsonObject.optInt("lessoncount");
                            entity.order_pay_type_id = jsonObject.optInt("order_pay_type_id");
                            entity.teacher_id = jsonObject.optInt("teacher_id");
                            entity.back_time = jsonObject.optString("back_time");
                            entity.order_type = jsonObject.optInt("order_type");
                            entity.order_pay_type_name = jsonObject.optString("order_pay_type_name");
                            entity.subject_name = jsonObject.optString("subject_name");
                            entity.is_score_course = jsonObject.optInt("is_score_course");
                            if (listener != null) {
                                listener.onResult(entity, null);
                            }
                        } catch (JSONException e) {}
                    }else {
                        if (listener != null) {
                            // The reply content is passed on unparsed as the error message.
                            listener.onResult(null, tcpResult.getContent());
                        }
                    }
                }

            });
        } catch (JSONException ex) {
            // A failure while building the request is only printed; no request is sent and
            // listener is never called.
            ex.printStackTrace();
        }
    }
}
