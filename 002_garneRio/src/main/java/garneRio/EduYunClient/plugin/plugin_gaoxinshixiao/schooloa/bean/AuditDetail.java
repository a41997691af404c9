/*
 * One audit record parsed from JSON. Missing keys become "" or 0 through the opt getters, so a
 * missing status reads as 0, waiting.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 一条审批记录：审批人、结果（0 待审批 1 同意 2 不同意 3 已取消）、意见、时间
 */
public class AuditDetail implements Serializable {
    public String name;
    public int status;
    public String remark;
    public String time;

    public AuditDetail(JSONObject json) {
        name = json.optString("name");
        status = json.optInt("status");
        remark = json.optString("remark");
        time = json.optString("time");
    }
}
