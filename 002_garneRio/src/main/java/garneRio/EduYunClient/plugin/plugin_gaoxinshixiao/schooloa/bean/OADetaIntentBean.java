/*
 * Serializable so it can pass between screens as the "bean" extra. audits is final, so callers
 * clear and refill it rather than replace it.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 审批操作：operate_type 1 同意 2 不同意 3 取消申请；同意时可指派下一步审批人
 */
public class OADetaIntentBean implements Serializable {
    public int operate_type;
    public String remark;
    public String form_code;
    public final ArrayList<OAAuditSend> audits = new ArrayList<>();
}
