/*
 * Parses an auditor group from JSON, turning each entry of "list" into an SDEnum whose id is that
 * user's uid.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

import garneRio.EduYunClient.bean.SDEnum;

/**
 * 一组可指派的审批人（id 为 uid），muti_chose 为 0 时只能选一人
 */
public class OAAuditGroup implements Serializable {
    public int group_id;
    public String group_name;
    public int muti_chose;
    public final ArrayList<SDEnum> list = new ArrayList<>();

    public OAAuditGroup(JSONObject json) {
        group_id = json.optInt("group_id");
        group_name = json.optString("group_name");
        muti_chose = json.optInt("muti_chose");
        JSONArray array = json.optJSONArray("list");
        // A missing "list" leaves the group empty. Entries keep server order, which the auditor
        // screen uses to match checkboxes to uids.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            SDEnum s = new SDEnum();
            s.id = o.optLong("uid");
            s.name = o.optString("name");
            list.add(s);
        }
    }
}
