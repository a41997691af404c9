/*
 * Requests the per-class breakdown of one exam under command 21/54. Each element of the reply's
 * list array becomes one ExamTeacherMutiClassEntity, and these are collected into an
 * ExamTeacherMutiInfoEntity along with share title, content and url. The caller gets that holder
 * through the listener, or the reply text when the request fails.
 */
package garneRio.EduYunClient.plugin.plugin_homeschool.bean;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.inf.OnNetRequestListener;

public class ExamTeacherMutiClassEntity {
    public int class_id;
    public String class_name;
    public int count;
    public String request;

    /**
     * Reads one list element, with missing keys giving empty strings or 0.
     */
    public ExamTeacherMutiClassEntity(JSONObject object) {
        class_id = object.optInt("class_id");
        class_name = object.optString("class_name");
        count = object.optInt("count");
        request = object.optString("request");
    }

    /**
     * Works asynchronously: it returns once the request is started and reports only through the
     * callback.
     */
    public static void getExamTeacherMutiClass(Context context, int exam_id, final OnNetRequestListener<ExamTeacherMutiInfoEntity> listener) {
        JSONObject object = new JSONObject();
        try {
            object.put("exam_id", exam_id);
            new TcpClient(context, 21, 54, object.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    if (result == null) {
                        return;
                    }
                    // Replies whose command pair is not 21/54 are ignored, so this callback acts
                    // only on the answer to its own request.
                    if (result.getMaincommond() != 21 || result.getSubcommond() != 54) {
                        return;
                    }
                    if (result.isSuccessed()) {
                        try {
                            JSONObject object = new JSONObject(result.getContent());
                            ExamTeacherMutiInfoEntity entity = new ExamTeacherMutiInfoEntity();
                            entity.share_content = object.optString("share_content");
                            entity.share_title = object.optString("share_title");
                            entity.share_url = object.optString("share_url");
                            JSONArray rows = object.optJSONArray("list");
                            // The list is always created, so an absent list array yields an empty
                            // list rather than null.
                            entity.list = new ArrayList<>();
                            if (rows!=null) {
                                for (int i=0;i<rows.length();i++) {
                                    JSONObject element = rows.optJSONObject(i);
                                    entity.list.add(new ExamTeacherMutiClassEntity(element));
                                }
                            }
                            if (listener!=null) {
                                listener.onRequest(entity,null);
                            }
                        } catch (JSONException e) {
                            // A reply that fails to parse is logged only, and the listener is not
                            // notified.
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
