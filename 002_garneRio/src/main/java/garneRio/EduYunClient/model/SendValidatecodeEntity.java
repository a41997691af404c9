/*
 * Asks the server to send a verification code to a phone number and turns the JSON reply into an
 * entity holding a result code and a message. The static method builds the request body, starts
 * the request, and reads the reply in the callback. A failed request, or a reply that is not JSON,
 * gives the listener a null entity plus the raw content text. A parsed reply gives the listener
 * the filled entity and its message. Without a listener the request is still sent, but its result
 * is dropped.
 */
package garneRio.EduYunClient.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.commond.Sub_Logon;

/**
 * 手机号验证的验证码（3/0x37）。res：1 已发送，0 手机号无效，-1 频繁，-2 已存在，-3 发送失败
 */
public class SendValidatecodeEntity {
    /**
     * Copied from the reply's "res" field; optInt turns a missing field into 0.
     */
    public int res;
    /**
     * Empty string when the reply has no "message" field.
     */
    public String message;

    public static void sendVaildateCode(Context context, long tel, final CheckUserExistsResult.OnNetWorkResultListener<SendValidatecodeEntity> listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("tel", tel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new TcpClient(context, MainCommand.MDM_LOGIN_MSG, Sub_Logon.SEND_VALIDATECODE_AUTH, json.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                // The request has already gone out at this point; only the reply is ignored.
                if (listener == null) return;
                if (!result.isSuccessed()) {
                    listener.onResult(null, result.getContent());
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(result.getContent());
                    SendValidatecodeEntity entity = new SendValidatecodeEntity();
                    entity.res = obj.optInt("res");
                    entity.message = obj.optString("message");
                    // The message travels twice: inside the entity and as the listener's second
                    // argument.
                    listener.onResult(entity, entity.message);
                } catch (JSONException e) {
                    listener.onResult(null, result.getContent());
                }
            }
        }).start();
    }
}
