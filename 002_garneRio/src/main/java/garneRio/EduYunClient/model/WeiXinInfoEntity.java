/*
 * Carries a user's openid as a Serializable value that can only be read through its getter.
 */
package garneRio.EduYunClient.model;

import java.io.Serializable;

/**
 * 微信登录取得的用户信息（保存在 SharedPreferences "weixin_login" 的 "weixin_info"）
 */
public class WeiXinInfoEntity implements Serializable {
    private String openid;

    public String getOpenid() {
        return openid;
    }
}
