/*
 * Serializable so an application's identifiers can travel in an Intent to the detail screen.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean;

import java.io.Serializable;

/**
 * 申请列表的一项，打开详情用
 */
public class OAApplyListBean implements Serializable {
    public int form_id;
    public String form_code;
    public int type_id;
}
