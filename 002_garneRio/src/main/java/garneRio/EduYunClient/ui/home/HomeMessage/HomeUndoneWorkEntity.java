/*
 * Model of one unfinished practice item, with a loader that requests a child's items by uid and
 * parses the reply's "list" array into entities. Results reach onHomeUndoResultsListener either as
 * a list or as a null list with an error message. HomeNewMsgFlipper.startHomeWork turns these
 * entities into cards.
 */
package garneRio.EduYunClient.ui.home.HomeMessage;

import android.content.Context;

import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.commond.Sub_Logon;

public class HomeUndoneWorkEntity {
    public int consolidation_id;    //巩固业务ID
    public String consolidation_name;  //巩固名称
    public int consolidation_type;  //巩固类型[0,老师布置] [1,家长布置][2,自己布置]
    public String subject_name; //学科名称
    public Date create_time; //创建时间
    public String request; //巩固要求

    /**
     * 主页-未完成的作业
     */
    public static void getHomeUndoWork(Context context, final long uid, final onHomeUndoResultsListener listener){
        // Sends uid over command 3/48. Only a successful reply, or an exception, reaches the
        // listener, as does a failed reply. A reply for another command produces no call at all.
        try {
            JSONObject obj=new JSONObject();
            obj.put("uid",uid);
            // The request body holds only uid.
            TcpClient client = new TcpClient(context, MainCommand.MDM_LOGIN_MSG, Sub_Logon.CHILD_GET_UNDONE_PRACTICE, obj.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    // Replies that are null or belong to another command are ignored without a
                    // callback.
                    if (result == null || result.getMaincommond() != MainCommand.MDM_LOGIN_MSG || result.getSubcommond() != Sub_Logon.CHILD_GET_UNDONE_PRACTICE)
                        return;
                    if (result.isSuccessed()) {
                        try {
                            // The reply must be an object with a "list" array. If the key is
                            // missing, optJSONArray returns null, array.length() throws, and the
                            // catch reports a parse error.
                            JSONObject json=new JSONObject(result.getContent());
                            JSONArray array=json.optJSONArray("list");
                            List<HomeUndoneWorkEntity> list = new ArrayList<>();
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                HomeUndoneWorkEntity item=new HomeUndoneWorkEntity();
                                JSONObject undoobj = array.getJSONObject(i);
                                item.consolidation_id=undoobj.optInt("consolidation_id");
                                // Unlike HomePageResult, no isNull check is made here, so a
                                // missing name or subject becomes an empty string instead of null.
                                item.consolidation_name=undoobj.optString("consolidation_name");
                                item.consolidation_type=undoobj.optInt("consolidation_type");
                                item.subject_name=undoobj.optString("subject_name");
                                // The flipper hides the time view when this value is null.
                                item.create_time=StringFormatUtil.getDate(undoobj.optString("create_time"));
                                item.request=undoobj.optString("request");
                                list.add(item);
                            }
                            if (listener != null) {
                                listener.result(list, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.result(null, "数据解析异常");
                            }
                        }
                    } else if (listener != null) {
                        // A failed reply always gets a fixed message here; unlike HomePageResult,
                        // the server's content is not passed on.
                        listener.result(null, "请求失败");
                    }
                }
            });
            client.start();
        } catch (Exception e) {
            // Covers failures while building the request or creating or starting the client.
            e.printStackTrace();
            if (listener != null) {
                listener.result(null,"json异常");
            }
        }
    }

    /**
     * list is null whenever errMsg is set, and errMsg is null when a list is delivered.
     */
    public interface onHomeUndoResultsListener{
        void result(List<HomeUndoneWorkEntity> list, String errMsg);
    }
}
