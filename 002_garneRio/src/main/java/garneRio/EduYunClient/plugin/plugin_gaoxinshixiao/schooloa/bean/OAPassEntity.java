/*
 * Sends an audit decision over TCP command 4/57 and reports the outcome through the listener. The
 * request holds the identity fields added by UserDateBean.updateAlldate, plus form_code,
 * operate_type, remark and an audits array built from the bean. The listener gets an entity
 * carrying the server's reason on success. It gets null plus a message when the transport fails,
 * when res is not above 0, or when the reply does not parse.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.support.db.dbdata.live.teacher.OnResultListener;

import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.applyforsth.bean.UserDateBean;
import garneRio.EduYunClient.support.impl.HostImpl;

/**
 * 审批（同意、不同意）或取消申请（TCP 4/57）
 */
public class OAPassEntity {
    /**
     * The server's reason text, which the caller shows on success.
     */
    public String reason;

    public static void setSchoolOADateily(Activity activity, IdentityBean identity, OADetaIntentBean bean, final OnResultListener<OAPassEntity> listener) {
        JSONObject param = new JSONObject();
        UserDateBean.updateAlldate(param, identity);
        // A JSONException here is only printed, and the request is still sent with the fields put
        // so far.
        try {
            param.put("form_code", bean.form_code);
            param.put("operate_type", bean.operate_type);
            param.put("remark", bean.remark);
            JSONArray audits = new JSONArray();
            // Each OAAuditSend becomes {group_id, uids}; an empty audits list sends an empty
            // array.
            for (OAAuditSend send : bean.audits) {
                audits.put(new JSONObject().put("group_id", send.group_id).put("uids", send.uids));
            }
            param.put("audits", audits);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply arrives in onResult, which turns each outcome into one listener call.
        HostImpl.getHostInterface(activity).startTcp(activity, 4, 57, param.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                if (!result.isSuccessed()) {
                    listener.onResult(null, result.getContent());
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result.getContent());
                    // res above 0 means success. 0, a negative value, or a missing res (optInt
                    // gives 0) is a failure, and its reason is passed as the message.
                    if (json.optInt("res") > 0) {
                        OAPassEntity entity = new OAPassEntity();
                        entity.reason = json.optString("reason");
                        listener.onResult(entity, null);
                    } else {
                        listener.onResult(null, json.optString("reason"));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON reports the parse error text as the message.
                    listener.onResult(null, e.getMessage());
                }
            }
        });
    }
}
