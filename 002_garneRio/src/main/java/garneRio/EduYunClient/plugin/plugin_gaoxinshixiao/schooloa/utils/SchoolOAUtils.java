/*
 * Helpers for submitting an OA application. isFormInputComplete checks one item, getOAAddApplys
 * turns the editable items into submission values, and addOAApply sends those values together with
 * the auditor groups as TCP command 4/55 and reports a boolean result. getOAAddApplys needs an
 * uploadMap already filled from finished uploads, keyed by the item's value, so that uploaded
 * files are sent as their uploaded addresses rather than local paths.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.applyforsth.bean.UserDateBean;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAAddApply;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAApplyDetailResult;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAAuditSend;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAForm;
import garneRio.EduYunClient.support.inf.OnRequestBooleanListener;
import garneRio.EduYunClient.ui.base.BaseActivity;

/**
 * 校园 OA：表单检查、提交内容、发起申请（TCP 4/55）
 */
public class SchoolOAUtils {

    /** 必填项已填写（图片项至少一张） */
    public static boolean isFormInputComplete(OAForm form) {
        // Read-only items and optional items always pass, whatever their value.
        if (form.can_edit == 0 || form.is_must == 0) {
            return true;
        }
        if (form.ctl_type == 11) {
            // For type 11 the selected pictures are kept in enums, not in value, so a non-empty
            // enums list is what counts.
            return form.enums.size() > 0;
        }
        // Any other type passes only with a non-null, non-empty value; a value made only of spaces
        // still counts as filled.
        return !TextUtils.isEmpty(form.value);
    }

    /** 可编辑项的提交值；已上传的录音、附件换成上传后的网址 */
    public static List<OAAddApply> getOAAddApplys(OAApplyDetailResult detail, Map<String, String> uploadMap) {
        List<OAAddApply> list = new ArrayList<>();
        for (OAForm form : detail.form) {
            // Read-only items are left out of the submission entirely.
            if (form.can_edit == 0) continue;
            String value = form.value;
            // Only types 12 and 13 are swapped. A value found as a key is replaced by its mapped
            // address; a value not in the map, such as a file that was never uploaded, is sent
            // unchanged.
            if ((form.ctl_type == 12 || form.ctl_type == 13) && value != null && uploadMap.containsKey(value)) {
                value = uploadMap.get(value);
            }
            list.add(new OAAddApply(form.id, value, form.show_value));
        }
        return list;
    }

    public static void addOAApply(BaseActivity activity, IdentityBean identity, int formId, List<OAAddApply> applys,
                                  List<OAAuditSend> auditors, final OnRequestBooleanListener listener) {
        JSONObject param = new JSONObject();
        UserDateBean.updateAlldate(param, identity);
        try {
            param.put("form_id", formId);
            JSONArray array = new JSONArray();
            for (OAAddApply apply : applys) {
                // Each entry carries the item id, the stored value and the text shown to the user.
                array.put(new JSONObject().put("id", apply.id).put("value", apply.value).put("show_value", apply.show_value));
            }
            param.put("applys", array);
            JSONArray audits = new JSONArray();
            // A null auditors list yields an empty audits array, so the key is always present.
            for (int i = 0; auditors != null && i < auditors.size(); i++) {
                audits.put(new JSONObject().put("group_id", auditors.get(i).group_id).put("uids", auditors.get(i).uids));
            }
            param.put("audits", audits);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.mHostInterface.startTcp(activity, 4, 55, param.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                if (!result.isSuccessed()) {
                    listener.onRequestBooleanResult(false, result.getContent());
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result.getContent());
                    // Success needs both a transport success and res greater than 0; reason is
                    // passed along in both cases and is empty when absent.
                    listener.onRequestBooleanResult(json.optInt("res") > 0, json.optString("reason"));
                } catch (JSONException e) {
                    // A reply that is not JSON counts as failure, with the parser's message as the
                    // text.
                    listener.onRequestBooleanResult(false, e.getMessage());
                }
            }
        });
    }
}
