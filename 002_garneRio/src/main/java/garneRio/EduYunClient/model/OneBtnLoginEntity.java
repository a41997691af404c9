/*
 * Builds the one-tap login request as JSON, sends it with TcpClient and reports to the listener
 * once. On success the listener gets an entity with uid and token; otherwise it gets null plus the
 * server message or the raw reply.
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
 * 微信一键登录（3/0x34）：微信 openid 绑定手机号或已有帐户后返回 uid 和 token
 */
public class OneBtnLoginEntity {
    public long uid;
    public String token;

    /**
     * @param type    登录类型（0 微信）
     * @param openid  微信 openid
     * @param tel     绑定的手机号（没有为 0）
     * @param uid     已有帐户（没有为 0）
     * @param code    手机验证码
     * @param isLogin 当前是否已登录
     * @param pwd     新帐户的密码（MD5）
     */
    public static void oneWeiXinBtnLogin(Context context, int type, String openid, long tel, long uid, String code,
                                         boolean isLogin, String pwd,
                                         final CheckUserExistsResult.OnNetWorkResultListener<OneBtnLoginEntity> listener) {
        // Values are put as given, and a null openid, code or pwd leaves that key out, because
        // JSONObject.put with a null value removes the key.
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("openid", openid);
            json.put("tel", tel);
            json.put("uid", uid);
            json.put("validate_code", code);
            json.put("is_login", isLogin ? 1 : 0);
            json.put("pwd", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new TcpClient(context, MainCommand.MDM_LOGIN_MSG, Sub_Logon.ONE_BTN_LOGIN, json.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                // With no listener, the reply is not read any further.
                if (listener == null) return;
                if (!result.isSuccessed()) {
                    // When the request fails, its content is handed over as the message.
                    listener.onResult(null, result.getContent());
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(result.getContent());
                    String msg = obj.optString("message");
                    // A res above 0 means success. Example: {"res":1,"uid":5,"token":"t"} gives
                    // uid 5 and token "t"; a res of 0, a negative res or a missing res gives null
                    // along with the message.
                    if (obj.optInt("res") > 0) {
                        OneBtnLoginEntity entity = new OneBtnLoginEntity();
                        entity.uid = obj.optLong("uid");
                        entity.token = obj.optString("token");
                        listener.onResult(entity, msg);
                    } else {
                        listener.onResult(null, msg);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is passed on as the message.
                    listener.onResult(null, result.getContent());
                }
            }
        }).start();
    }
}
