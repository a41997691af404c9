/*
 * Fetches a user's identity records from the server and delivers them to a listener as a list of
 * UserIdentity objects. getUserIdentity sends the uid under MDM_CONFIG_MSG / GET_USER_IDENTITY and
 * parses the JSON array reply in the TCP callback. The listener gets either the list with a null
 * message or null with an error message, and it may itself be null.
 */
package garneRio.EduYunClient.util;

import android.content.Context;

import com.support.bean.UserIdentity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.commond.Sub_Config;

/**
 * 用户权限获取工具类
 */
public class UserIdentityUtil {

    public static void getUserIdentity(final Context c, long uid, final UserIdentity.onUserIdentityListener listener){
        try {
            JSONObject json = new JSONObject();
            json.put("uid",uid);
            new TcpClient(c, MainCommand.MDM_CONFIG_MSG, Sub_Config.GET_USER_IDENTITY,
                    json.toString(),new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    // A null result, or one that answers a different command pair, is ignored
                    // without calling the listener, so the caller hears nothing in that case.
                    if (result != null && result.getMaincommond() == MainCommand.MDM_CONFIG_MSG && result.getSubcommond() == Sub_Config.GET_USER_IDENTITY)
                    {
                        if (result.isSuccessed()) {//成功
                            try {
                                JSONArray json = new JSONArray(result.getContent());
                                List<UserIdentity> identities = new ArrayList<>();
                                // An empty array gives an empty list, not null.
                                int size = json.length();
                                for (int i = 0 ; i < size ; i++){
                                    UserIdentity identity = new UserIdentity();
                                    JSONObject object = json.getJSONObject(i);
                                    // optInt and optLong give 0 for a missing numeric field.
                                    identity.school_id = object.optInt("school_id");
                                    identity.class_id = object.optInt("class_id");
                                    identity.grade_id = object.optInt("grade_id");
                                    identity.user_type = object.optInt("user_type");
                                    identity.has_class = object.optInt("has_class");
                                    identity.uid_child = object.optLong("uid_child");
                                    identity.has_course_test = object.optInt("has_course_test");
                                    // The string fields are set only when present and not JSON
                                    // null. Otherwise they keep the UserIdentity default instead
                                    // of the text "null" that optString returns for a JSON null.
                                    if (!object.isNull("school_name")){
                                        identity.school_name = object.optString("school_name");
                                    }
                                    if(!object.isNull("class_remark")){
                                        identity.class_remark = object.optString("class_remark");
                                    }
                                    if(!object.isNull("class_name")){
                                        identity.class_name = object.optString("class_name");
                                    }
                                    if(!object.isNull("no_modules")){
                                        identity.no_modules = object.optString("no_modules");
                                    }
                                    identities.add(identity);
                                }
                                if (listener != null){
                                    listener.result(identities,null);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                if (listener != null){
                                    listener.result(null,"数据解析异常");
                                }
                            }
                        }else {
                            if (listener != null){
                                // On failure the reply content is passed on as the message.
                                listener.result(null,result.getContent());
                            }
                        }
                    }
                }
            }).start();
        }catch (Exception e){
            // An exception while building the request or creating and starting the client gives a
            // null list with the JSON-error message.
            e.printStackTrace();
            if (listener != null){
                listener.result(null,"json异常");
            }
        }
    }
}
