/*
 * Fetches an exam's score records and sends edited scores back over the TCP client. getExamRecord
 * posts exam, class, paging and search fields under command 21/59. On success it builds the whole
 * tree through the nested constructors, each reading its own JSON object with opt getters.
 * saveRecord takes edited ExamGetRecordScore entries held in a SparseArray and posts them as
 * score_list under 21/60. Both methods answer through an OnNetRequestListener, passing the result
 * in the first argument or a text in the second.
 */
package garneRio.EduYunClient.plugin.plugin_homeschool.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.inf.OnNetRequestListener;

public class ExamGetRecordEntity {
    public List<ExamGetRecordStudy> study_list;
    public List<ExamGetRecordStudent> student_list;
    public List<ExamGetRecordScoreRow> score_list;
    /**
     * Filled from the same reply as score_list, but with its own row objects, so edits made
     * through score_list leave this list as received.
     */
    public List<ExamGetRecordScoreRow> score_list_all;
    public int can_edit_rank;
    public String title;
    /**
     * Every list is created even when its array is absent, so callers get an empty list rather
     * than null. Missing scalar keys fall back to the opt defaults: an empty title and a
     * can_edit_rank of 0.
     */
    public ExamGetRecordEntity(JSONObject object) {
        JSONArray study_list_array = object.optJSONArray("study_list");
        study_list = new ArrayList<>();
        if (study_list_array != null) {
            for (int i=0; i<study_list_array.length();i++) {
                study_list.add(new ExamGetRecordStudy(study_list_array.optJSONObject(i)));
            }
        }
        JSONArray student_list_array = object.optJSONArray("student_list");
        student_list = new ArrayList<>();
        if (student_list_array != null) {
            for (int i=0; i<student_list_array.length();i++) {
                student_list.add(new ExamGetRecordStudent(student_list_array.optJSONObject(i)));
            }
        }
        JSONArray score_list_array = object.optJSONArray("score_list");
        score_list = new ArrayList<>();
        score_list_all = new ArrayList<>();
        if (score_list_array!=null) {
            for (int i=0;i<score_list_array.length();i++) {
                score_list.add(new ExamGetRecordScoreRow(score_list_array.optJSONObject(i)));
                // The same JSON element is parsed a second time instead of sharing the row just
                // added, so the two lists never point at the same ExamGetRecordScoreRow or rows
                // list.
                score_list_all.add(new ExamGetRecordScoreRow(score_list_array.optJSONObject(i)));
            }
        }
        title = object.optString("title");
        can_edit_rank = object.optInt("can_edit_rank");
    }

    /**
     * The nested classes are inner, not static, so each instance needs an enclosing
     * ExamGetRecordEntity. Here they are created only from within its constructor.
     */
    public class ExamGetRecordStudy{
        public String name;
        public String full_score;
        public int study_id;
        public int score_type;
        public String score_level;

        public ExamGetRecordStudy(JSONObject object) {
            name = object.optString("name");
            full_score = object.optString("full_score");
            study_id = object.optInt("study_id");
            score_type = object.optInt("score_type");
            score_level = object.optString("score_level");
        }
    }
    public class ExamGetRecordStudent{
        public String name;
        public String student_num;
        public long student_uid;
        public String score_level;
        public int score_type;

        public ExamGetRecordStudent(JSONObject object) {
            name = object.optString("name");
            student_num = object.optString("student_num");
            student_uid = object.optLong("student_uid");
            score_level = object.optString("score_level");
            score_type = object.optInt("score_type");
        }
    }
    /**
     * Groups one student's identity with that student's score cells, read from the element's own
     * rows array. The rows list is empty when that array is missing.
     */
    public class ExamGetRecordScoreRow{
        public long student_uid;
        public String name;
        public String student_num;
        public List<ExamGetRecordScore> rows;

        public ExamGetRecordScoreRow(JSONObject object) {
            student_uid = object.optLong("student_uid");
            name = object.optString("name");
            student_num = object.optString("student_num");
            JSONArray jsonArray = object.optJSONArray("rows");
            rows = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0;i< jsonArray.length();i++) {
                    rows.add(new ExamGetRecordScore(jsonArray.optJSONObject(i)));
                }
            }
        }
    }
    /**
     * One score cell per subject and student. saveRecord writes these three fields back in the
     * same shape.
     */
    public class ExamGetRecordScore{
        public String score;
        public int study_id;
        public long student_uid;

        public ExamGetRecordScore(JSONObject object) {
            score = object.optString("score");
            study_id = object.optInt("study_id");
            student_uid = object.optLong("student_uid");
        }
    }

    /**
     * Sends the query asynchronously and returns at once; the listener fires later from the
     * TcpClient callback. A failed request hands the reply content to the listener as the second
     * argument.
     */
    public static void getExamRecord(Context context, int exam_id, final int class_id, int last_id, int page_size, String txt, OnNetRequestListener<ExamGetRecordEntity> listener) {
        JSONObject object = new JSONObject();
        try {
            object.put("exam_id", exam_id);
            object.put("class_id", class_id);
            object.put("last_id", last_id);
            object.put("page_size", page_size);
            object.put("txt", txt);
            new TcpClient(context, 21, 59, object.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    if (result.isSuccessed()) {
                        try {
                            JSONObject object = new JSONObject(result.getContent());
                            if (listener!=null) {
                                listener.onRequest(new ExamGetRecordEntity(object), null);
                            }
                        } catch (JSONException e) {
                            // A reply that is not a JSON object is only logged, and the listener
                            // is not called at all in that case.
                            e.printStackTrace();
                        }
                    } else {
                        if (listener!=null) {
                            listener.onRequest(null ,result.getContent());
                        }
                    }
                }
            }).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each SparseArray entry becomes one {score, study_id, student_uid} object; the keys
     * themselves are not sent. An empty history still sends an empty score_list array.
     */
    public static void saveRecord(Context context, int exam_id, final int class_id, SparseArray<ExamGetRecordScore> history, final OnNetRequestListener<String> listener) {
        JSONObject object = new JSONObject();
        try {
            object.put("exam_id", exam_id);
            object.put("class_id", class_id);
            JSONArray score_list = new JSONArray();
            // SparseArray keeps its keys in ascending order, so for keys 7 and 3 the array is sent
            // in the order 3, then 7.
            for (int i=0;i<history.size();i++) {
                JSONObject obj = new JSONObject();
                ExamGetRecordScore record = history.get(history.keyAt(i));
                obj.put("score", record.score);
                obj.put("study_id", record.study_id);
                obj.put("student_uid", record.student_uid);
                score_list.put(obj);
            }

                object.put("score_list", score_list);
            new TcpClient(context, 21, 60, object.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    if (result.isSuccessed()) {
                        try {
                            JSONObject object = new JSONObject(result.getContent());
                            // A res of 0 routes the server's reason to the second argument. Any
                            // other value passes the reason as the first argument.
                            if (object.optLong("res") == 0) {
                                listener.onRequest(null, object.optString("reason"));
                            } else {
                                listener.onRequest(object.optString("reason"), null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // When a failed request carries empty content, the listener receives
                        // nothing.
                        if (!TextUtils.isEmpty(result.getContent())) {
                            listener.onRequest(null, result.getContent());
                        }
                    }
                }
            }).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
