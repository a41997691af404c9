/*
 * Builds a JSON body from the identity and the call's arguments, sends it as sub-command 3 of
 * MDM_HOMEWORK_MSG through TcpClient, and turns the reply into an int result and a message for the
 * listener. Each branch of onResult calls the listener once and returns: transport failure,
 * unparsable reply and parsed reply.
 */
package garneRio.EduYunClient.plugin.plugin_switchclass.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.inf.OnNetRequestListener;

/**
 * 作业成果的请求
 */
public class SwitchClassRequestUtils {

    /**
     * 提交（is_only_save 0）或只保存（1）本人的作业成果（5/3）：content 文字，photoUrl 逗号分隔的图片名。
     * 回调 res（失败为 0）和要显示的提示。
     */
    public static void getMarkCommit(Context context, IdentityBean identity, long mes_get_id, String content,
                                     String photoUrl, int is_only_save, final OnNetRequestListener<Integer> listener) {
        JSONObject object = new JSONObject();
        try {
            // identity is dereferenced here, so it must not be null.
            object.put("uid", identity.uid);
            object.put("uid_child", identity.uid_child);
            object.put("school_id", identity.school_id);
            object.put("mes_get_id", mes_get_id);
            object.put("content", content);
            object.put("photo_url", photoUrl);
            object.put("is_only_save", is_only_save);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new TcpClient(context, MainCommand.MDM_HOMEWORK_MSG, 3, object.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                // A transport failure passes TcpResult's content as the message, paired with 0.
                if (!result.isSuccessed()) {
                    listener.onRequest(0, result.getContent());
                    return;
                }
                try {
                    JSONObject reply = new JSONObject(result.getContent());
                    // A reply with no res key also reads as 0, the same value failures use.
                    listener.onRequest(reply.optInt("res"), reply.optString("reason"));
                } catch (JSONException e) {
                    // Content that does not parse as a JSON object gives 0 with TcpClient's
                    // generic prompt instead of the raw text.
                    listener.onRequest(0, TcpClient.MESSAGE_PROMPT);
                }
            }
        }).start();
    }
}
