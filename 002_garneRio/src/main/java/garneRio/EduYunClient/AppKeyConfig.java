package garneRio.EduYunClient;

/**
 * 第三方平台的应用 key
 */
public class AppKeyConfig {
    /** 微信开放平台 AppID */
    public static final String WECHAT_ID = "WECHAT_APP_ID";
}
