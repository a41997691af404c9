/*
 * Requests an exam's summary statistics under command 21/53 and maps the reply object onto one
 * ExamTeacherStatisticsEntity. The constructor is private, so instances come only from that reply.
 * Every figure is kept as the string the server sent.
 */
package garneRio.EduYunClient.plugin.plugin_homeschool.bean;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.inf.OnNetRequestListener;

public class ExamTeacherStatisticsEntity {
    /**
     * Counts, rates and scores stay strings, so any numeric use must parse them. A missing key
     * yields an empty string.
     */
    public String should_count,actual_count,abcent_count,full_credit_count,zero_count,max_score,pass_count,pass_rate,
        failed_count,failed_rate,average_score,min_score,request,share_title,share_content,share_url,class_name;
    public int has_muti_class, exam_id;
    public String exam_name;
    /**
     * has_muti_class and exam_id become 0 when absent, because optInt falls back to its default.
     */
    private ExamTeacherStatisticsEntity(JSONObject object) {
        exam_id = object.optInt("exam_id");
        exam_name = object.optString("exam_name");
        class_name = object.optString("class_name");
        has_muti_class = object.optInt("has_muti_class");
        should_count = object.optString("should_count");
        actual_count = object.optString("actual_count");
        abcent_count = object.optString("abcent_count");
        full_credit_count = object.optString("full_credit_count");
        zero_count = object.optString("zero_count");
        max_score = object.optString("max_score");
        pass_count = object.optString("pass_count");
        pass_rate = object.optString("pass_rate");
        failed_count = object.optString("failed_count");
        failed_rate = object.optString("failed_rate");
        average_score = object.optString("average_score");
        min_score = object.optString("min_score");
        request = object.optString("request");
        share_title = object.optString("share_title");
        share_content = object.optString("share_content");
        share_url = object.optString("share_url");
    }

    /**
     * Returns immediately and later calls the listener with either the entity or the failure
     * content.
     */
    public static void getExamTeacherStatisticsList(Context context, int exam_id, final OnNetRequestListener<ExamTeacherStatisticsEntity> listener) {
        JSONObject object = new JSONObject();
        try {
            object.put("exam_id", exam_id);
            new TcpClient(context, 21, 53, object.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    if (result.isSuccessed()) {
                        try {
                            JSONObject object = new JSONObject(result.getContent());
                            if (listener!=null) {
                                listener.onRequest(new ExamTeacherStatisticsEntity(object), null);
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON is logged only, and the listener
                            // receives nothing.
                            e.printStackTrace();
                        }
                    } else {
                        if (listener!=null) {
                            listener.onRequest(null,result.getContent());
                        }
                    }
                }
            }).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
