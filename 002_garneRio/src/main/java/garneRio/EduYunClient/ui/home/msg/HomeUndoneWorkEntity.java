/*
 * Fetches the user's unfinished tasks for the home page with a TCP request and turns the JSON
 * reply into a list of these entities. getHomeUndoWork sends the uid. The response callback then
 * builds one instance from each item of the "list" array and reports through
 * onHomeUndoResultsListener. A successful parse reports the list with a null error, and every
 * failure reports a null list with a message. A null listener makes every report silent.
 */
package garneRio.EduYunClient.ui.home.msg;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.commond.Sub_Logon;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;

/**首页消息获取的待完成的任务
 */
public class HomeUndoneWorkEntity {

    /**
     * Each field is filled from the same-named key of one list item; create_time is parsed from a
     * string.
     */
    public int consolidation_id;// 进度id
    public int consolidation_type;// 进度类型
    public String consolidation_name; //进度标题
    public Date create_time; // 任务发布时间
    public String subject_name;
    public String request; // 进度描述


    /**
     * 获取首页待完成的任务
     *
     * @param listener 结果回调
     */
    public static void getHomeUndoWork(final Context context, long uid, final onHomeUndoResultsListener listener) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            // The request uses the login-message main command with the undone-practice subcommand;
            // the callback below only runs once client.start() has been called.
            TcpClient client = new TcpClient(context, MainCommand.MDM_LOGIN_MSG, Sub_Logon.CHILD_GET_UNDONE_PRACTICE, json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    // A failed result hands the listener its error text.
                    if (result.isSuccessed()) {
                        try {
                            JSONObject object = new JSONObject(result.getContent());
                            // optJSONArray returns null when "list" is missing, so array.length()
                            // then throws and the catch reports a parsing error.
                            JSONArray array = object.optJSONArray("list");
                            List<HomeUndoneWorkEntity> list = new ArrayList<>();
                            int len = array.length();
                            JSONObject json;
                            HomeUndoneWorkEntity etc;
                            // Missing keys fall back to opt defaults, which are 0 for ints and an
                            // empty string for text, so an item with only an id gets an empty
                            // title and subject.
                            for (int i = 0; i < len; i++) {
                                json = array.getJSONObject(i);
                                etc = new HomeUndoneWorkEntity();
                                etc.consolidation_id = json.optInt("consolidation_id");//进度id
                                etc.consolidation_name = json.optString("consolidation_name");//进度标题
                                etc.consolidation_type = json.optInt("consolidation_type");//进度类型
                                etc.subject_name = json.optString("subject_name");
                                etc.create_time = StringFormatUtil.getDate(json.optString("create_time"));//任务发布时间
                                etc.request = json.optString("request");// 进度描述
                                list.add(etc);
                            }
                            if (listener != null) {
                                listener.result(list, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.result(null, context.getString(R.string.data_parsing_exception_i));
                            }
                        }
                    } else if (listener != null) {
                        // The server's reply content is passed on as the error text.
                        listener.result(null, result.getContent());
                    }
                }
            });
            client.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.result(null, context.getString(R.string.json_execute_exception_i));
            }
        }
    }

    /**
     * Handles both outcomes. On success, results is an empty list when the server sends an empty
     * array.
     */
    public interface onHomeUndoResultsListener {
        /**
         * @param results 结果
         * @param error   错误 当results 为空时检测该值
         */
        void result(List<HomeUndoneWorkEntity> results, String error);
    }
}
