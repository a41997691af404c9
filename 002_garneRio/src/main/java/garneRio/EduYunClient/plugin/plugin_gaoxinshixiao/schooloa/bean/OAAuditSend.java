/*
 * One group's chosen auditors, written into the audit request's audits array as group_id and uids.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean;

import java.io.Serializable;

/**
 * 指派给某组的审批人（uid 逗号分隔）
 */
public class OAAuditSend implements Serializable {
    public int group_id;
    public String uids;

    public OAAuditSend(int group_id, String uids) {
        this.group_id = group_id;
        this.uids = uids;
    }
}
