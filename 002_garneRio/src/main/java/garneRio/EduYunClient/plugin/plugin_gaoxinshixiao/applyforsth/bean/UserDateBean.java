/*
 * Puts the identity's uid, school_id, user_type and class_id into the given request JSON, changing
 * it in place. A JSONException is only logged, and any keys already put stay in the object.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.applyforsth.bean;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.account.IdentityBean;

/**
 * 请求参数里的用户身份
 */
public class UserDateBean {

    /**
     * 把身份的 uid、学校、用户类型、班级放进请求参数
     */
    public static void updateAlldate(JSONObject object, IdentityBean identity) {
        try {
            object.put("uid", identity.uid);
            object.put("school_id", identity.school_id);
            object.put("user_type", identity.user_type);
            object.put("class_id", identity.class_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
