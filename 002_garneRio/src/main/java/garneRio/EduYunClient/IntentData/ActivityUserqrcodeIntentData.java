/*
 * Carries a user id, an avatar domain path, a nickname and a remark as an EduYunIntentData
 * payload.
 */
package garneRio.EduYunClient.IntentData;

import com.support.util.EduYunIntentData;

public class ActivityUserqrcodeIntentData extends EduYunIntentData {
    private static final long serialVersionUID = 8452849218735011595L;
    public long u_id;
    public String img;//访问域名路径，取头像用
    public String nick_name;
    public String remark;
}
