/*
 * Static helpers for two requests: fetching a user's profile into BaseData, and recording which
 * module a user opened under an identity. Each one builds a small JSON body and starts a
 * TcpClient. Replies arrive on the main thread. The profile fetch can report success or failure to
 * an optional listener; the module record ignores its reply.
 */
package garneRio.EduYunClient.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.commond.Sub_Config;
import garneRio.EduYunClient.net.commond.Sub_Logon;
import garneRio.EduYunClient.support.inf.OnRequestListener;

/**
 * 通用请求
 */
public class NetworkRequest {

    /**
     * 获取用户资料（3/2），成功后存入 BaseData（仍是该用户时）
     */
    public static void requestUserData(final Context context, final long uid) {
        // Without a listener, the only effect of a reply is that it may be stored in BaseData.
        requestUserData(context, uid, null);
    }

    /**
     * 获取用户资料，结果（是否成功、失败原因）交给 listener
     */
    public static void requestUserData(final Context context, final long uid, final OnRequestListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new TcpClient(context, MainCommand.MDM_LOGIN_MSG, Sub_Logon.GET_USERINFO, json.toString(), new onTcpListener() {
            @Override
            public void onResult(Context c, TcpResult result) {
                if (!result.isSuccessed()) {
                    // On failure the content is TcpClient's failure text, for example its network
                    // prompt or the server's reason.
                    if (listener != null) listener.onResult(false, result.getContent());
                    return;
                }
                BaseData baseData = BaseData.getInstance(context);
                // Stored only while BaseData still belongs to the requested uid, so a late reply
                // for an earlier user does not overwrite the current one. Success is reported even
                // when nothing is stored.
                if (baseData.uid == uid) baseData.SaveData(result.getContent());
                if (listener != null) listener.onResult(true, null);
            }
        }).start();
    }

    /**
     * 记录用户用了身份 identity 下的模块 moduleId（7/0x74），不关心结果
     */
    public static void recordUserModule(Context context, IdentityBean identity, int moduleId) {
        JSONObject json = new JSONObject();
        try {
            // The uid comes from the current BaseData user, not from the identity passed in;
            // school and user type come from the identity.
            json.put("uid", BaseData.getInstance(context).uid);
            json.put("school_id", identity.school_id);
            json.put("user_type", identity.user_type);
            json.put("module_id", moduleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The empty listener drops the reply; TcpClient still posts it to the main thread.
        new TcpClient(context, MainCommand.MDM_CONFIG_MSG, Sub_Config.RECORD_USER_MODULE, json.toString(), new onTcpListener() {
            @Override
            public void onResult(Context c, TcpResult result) {
            }
        }).start();
    }
}
