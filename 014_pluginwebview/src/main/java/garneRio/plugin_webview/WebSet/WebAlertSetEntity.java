/*
 * Serializable map from web ID to alert status, so the whole setting can be stored or passed as
 * one object.
 */
package garneRio.plugin_webview.WebSet;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 网页提醒设置实体，webid 与提醒状态
 */

public class WebAlertSetEntity implements Serializable {
    private static final long serialVersionUID = -4023649912832858579L;
    public Map<Integer, Integer> webAlert=new HashMap<>();//网页提醒设置 key：webid，value:提醒状态
}
