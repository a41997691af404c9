/*
 * Fetches one homework detail over TCP (homework command, sub-command 2) and parses the reply into
 * this serializable entity. Callers either pass ids, page and identity directly, or pass a push,
 * which is turned into the same call with the homework-content page. The listener gets null plus a
 * message on a transport or parse failure, and otherwise the entity plus its reason; checking res
 * is left to the caller.
 */
package garneRio.EduYunClient.plugin.plugin_homeschool.homework.entity;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_homeschool.homework.ui.HomeworkMoreDetailsActivity;
import garneRio.EduYunClient.push.PushInfoEntity;
import com.support.inf.OnNetRequestListener;

/**
 * 作业详情（5/2）：res 1 成功，0 提示 reason，-1 作业信息为空，-2 无使用权限（gobuy 为购买页）。
 * page 选内容：作业本身或本人提交的成果。
 */
public class HomeworkDetailEntity implements Serializable {
    public int res;
    public String reason;
    public long mes_send_id, mes_get_id;
    public int mes_status;
    public long uid_send;
    public String name_send, title, content, date, mes_pic, gobuy;
    public int is_muti_class;
    public String share_title, share_content, share_url;

    /**
     * opt accessors give 0 or an empty string for absent keys, so even a sparse reply builds an
     * entity and only res tells whether it succeeded.
     */
    private HomeworkDetailEntity(JSONObject o) {
        res = o.optInt("res");
        reason = o.optString("reason");
        mes_send_id = o.optLong("mes_send_id");
        mes_get_id = o.optLong("mes_get_id");
        mes_status = o.optInt("mes_status");
        uid_send = o.optLong("uid_send");
        name_send = o.optString("name_send");
        title = o.optString("title");
        content = o.optString("content");
        date = o.optString("date");
        mes_pic = o.optString("mes_pic");
        gobuy = o.optString("gobuy");
        is_muti_class = o.optInt("is_muti_class");
        share_title = o.optString("share_title");
        share_content = o.optString("share_content");
        share_url = o.optString("share_url");
    }

    /** 从推送打开：推送的 originalID 是作业，msgID 是本人的接收记录，身份取推送里的 */
    public static void requestHomeworkDetail(Context context, PushInfoEntity push, OnNetRequestListener<HomeworkDetailEntity> listener) {
        long mes_send_id = 0;
        try {
            // A null or non-numeric originalID leaves mes_send_id at 0 instead of failing, and the
            // request is still sent.
            mes_send_id = Long.parseLong(push.originalID);
        } catch (Exception ignored) {
        }
        // The identity is built from the push, so the request speaks for the account the push was
        // sent to, not the currently selected one.
        requestHomeworkDetail(context, mes_send_id, push.msgID, HomeworkMoreDetailsActivity.HOMEWORK_CONTENT, new IdentityBean(push), listener);
    }

    public static void requestHomeworkDetail(Context context, long mes_send_id, long mes_get_id, int page,
                                             IdentityBean identity, final OnNetRequestListener<HomeworkDetailEntity> listener) {
        JSONObject object = new JSONObject();
        try {
            object.put("mes_send_id", mes_send_id);
            object.put("mes_get_id", mes_get_id);
            object.put("page", page);
            object.put("uid", identity.uid);
            object.put("uid_child", identity.uid_child);
            object.put("user_type", identity.user_type);
            object.put("school_id", identity.school_id);
            object.put("class_id", identity.class_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new TcpClient(context, MainCommand.MDM_HOMEWORK_MSG, 2, object.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                // A null listener makes the request fire-and-forget: the reply is simply dropped.
                if (listener == null) {
                    return;
                }
                if (!result.isSuccessed()) {
                    listener.onRequest(null, result.getContent());
                    return;
                }
                try {
                    HomeworkDetailEntity entity = new HomeworkDetailEntity(new JSONObject(result.getContent()));
                    // The entity is returned even when res is not 1, so callers must check res
                    // themselves.
                    listener.onRequest(entity, entity.reason);
                } catch (JSONException e) {
                    // A reply that does not parse is reported with the client's generic prompt
                    // rather than its raw text.
                    listener.onRequest(null, TcpClient.MESSAGE_PROMPT);
                }
            }
        }).start();
    }
}
