/*
 * Holds one approval application's detail as parsed from a server reply, and fetches it over the
 * app's TCP channel. All of the public static entry points funnel into _getApplyDetial. It builds
 * a JSON request from the identity and the given keys, sends it, and on a positive res builds the
 * object through the private constructor before handing it to the listener. The constructor reads
 * every field with org.json opt getters, so missing keys become empty strings or zero rather than
 * errors. The listener gets either a result with a null message or a null result with an error
 * text.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.push.PushInfoEntity;
import garneRio.EduYunClient.support.impl.HostImpl;
import garneRio.EduYunClient.support.inf.OnRequestObjectListener;

public class OAApplyDetailResult implements Serializable {
    public String form_name;
    public String form_code;
    /**
     * Filled in the order of the reply's form array; the list is final, so it is only ever
     * appended to during parsing.
     */
    public final ArrayList<OAForm> form = new ArrayList<>();
    public long apply_uid;
    public String apply_name;
    public String img;
    public String apply_time;
    public final ArrayList<AuditDetail> audits = new ArrayList<>();
    public String suffix;
    public String audit_name;
    /**
     * 审批的状态：0审批中 1审批通过 2审批失败 3已取消
     */
    public int status;
    /**
     * 详情页的显示类型
     */
    public int select_type;
    /**
     * 下面的是指派列表
     */
    public final ArrayList<OAAuditGroup> groups = new ArrayList<>();
    /**
     * 是否已销假
     */
    public int has_cancellation_of_leave;

    /**
     * Order matters here: form_code is read before the form array, because an empty form_code
     * decides whether controls of type 11 keep their enums. Entries are taken with optJSONObject,
     * so each item is built from whatever that returns at its index.
     */
    private OAApplyDetailResult(JSONObject json) {
        form_name = json.optString("form_name");
        form_code = json.optString("form_code");
        JSONArray array = json.optJSONArray("form");
        if (array != null) {
            final int len = array.length();
            OAForm o;
            for (int i = 0; i < len; i++) {
                o = new OAForm(array.optJSONObject(i));
                // Applies only when the reply carried no form_code; with a code present, type 11
                // entries keep their parsed enum list.
                if (TextUtils.isEmpty(form_code) && o.ctl_type == 11) {
                    //清空下拉值
                    o.enums.clear();
                }
                form.add(o);
            }
        }
        apply_uid = json.optLong("apply_uid");
        apply_name = json.optString("apply_name");
        img = json.optString("img");
        apply_time = json.optString("apply_time");
        //审核信息
        array = json.optJSONArray("audits");
        if (array != null) {
            final int len = array.length();
            for (int i = 0; i < len; i++) {
                audits.add(new AuditDetail(array.optJSONObject(i)));
            }
        }
        suffix = json.optString("suffix");
        audit_name = json.optString("audit_name");
        //下面的指派属性
        select_type = json.optInt("select_type");
        array = json.optJSONArray("groups");
        if (array != null) {
            final int len = array.length();
            OAAuditGroup group;
            for (int i = 0; i < len; i++) {
                group = new OAAuditGroup(array.optJSONObject(i));
                // Groups whose list parsed empty are dropped, so groups holds only groups with at
                // least one entry.
                if (group.list.size() > 0) {
                    groups.add(group);
                }
            }
        }
        status = json.optInt("status");
        has_cancellation_of_leave = json.optInt("has_cancellation_of_leave");
    }

    /**
     * Looks up a detail by leave number: no form_code is sent and type_id is 0, so leave_number is
     * the only extra selector.
     */
    public static void getFormDetial(Activity activity, IdentityBean identity, int form_id, String leave_number, OnRequestObjectListener<OAApplyDetailResult> list) {
        _getApplyDetial(activity, identity, form_id, null, leave_number, 0, list);
    }

    /**
     * Opens a detail from a push message: the identity is built from the push, form_id is 0, the
     * message ID becomes form_code (msgID 305 is sent as "305") and type_id is 1.
     */
    public static void getApplyDetial(Activity activity, PushInfoEntity pushInfo, OnRequestObjectListener<OAApplyDetailResult> list) {
        getApplyDetial(activity, new IdentityBean(pushInfo), 0, String.valueOf(pushInfo.msgID), 1, list);
    }

    /**
     * 按表单id和form_code获取申请详情
     *
     * @param activity
     * @param identity
     * @param form_id
     * @param form_code
     * @param type_id
     * @param list
     */
    public static void getApplyDetial(Activity activity, IdentityBean identity, int form_id, String form_code, int type_id, OnRequestObjectListener<OAApplyDetailResult> list) {
        _getApplyDetial(activity, identity, form_id, form_code, null, type_id, list);
    }

    /**
     * Returns at once without a listener, so no request is made. Any exception while building the
     * parameters or starting the request is only printed, and in that case the listener is never
     * called.
     */
    private static void _getApplyDetial(Activity activity, IdentityBean identity, int form_id, String form_code, String leave_number, int type_id, OnRequestObjectListener<OAApplyDetailResult> list) {
        if (list == null) {
            return;
        }
        try {
            JSONObject param = new JSONObject();
            param.put("uid", identity.uid);
            param.put("school_id", identity.school_id);
            param.put("user_type", identity.user_type);
            param.put("class_id", identity.class_id);
            param.put("form_id", form_id);
            // Optional keys are left out entirely when null or empty, so the server sees either a
            // real value or no key at all.
            if (!TextUtils.isEmpty(form_code)) {
                param.put("form_code", form_code);
            }
            if (!TextUtils.isEmpty(leave_number)) {
                param.put("leave_number", leave_number);
            }
            param.put("type_id", type_id);
            HostImpl.getHostInterface(activity).startTcp(activity, 4, 54, param.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    String resultString = tcpResult.getContent();
                    if (tcpResult.isSuccessed()) {
                        try {
                            JSONObject json = new JSONObject(resultString);
                            final int res = json.optInt("res");
                            // A res of zero or below means the server refused, and its reason text
                            // is passed on as the error.
                            if (res > 0) {
                                OAApplyDetailResult result = new OAApplyDetailResult(json);
                                if (TextUtils.isEmpty(result.form_code) && !TextUtils.isEmpty(form_code)) {
                                    //服务端未返回form_code时使用请求中的form_code
                                    result.form_code = form_code;
                                }
                                list.onRequestObject(result, null);
                            } else {
                                list.onRequestObject(null, json.optString("reason"));
                            }
                        } catch (JSONException e) {
                            // Malformed reply text is reported as a localized parse-error message
                            // instead of propagating the exception.
                            list.onRequestObject(null, context.getString(R.string.json_execute_exception_i));
                        }
                    } else {
                        // On transport failure the raw result content itself is reported as the
                        // error text.
                        list.onRequestObject(null, resultString);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
