/*
 * Payment-screen arguments: the bridge clients put the tapped link in url, the calling page's URL
 * in rightUrl and its order number in nextTitle.
 */
package garneRio.plugin_webview.IntentData;

import com.support.util.EduYunIntentData;

public class ActivityAliPayIntentData extends EduYunIntentData {
    private static final long serialVersionUID = -2055858472411471956L;
    public int rightOperType;
    public String url;
    public String rightUrl;
    public String title;
    public String rightTitle;
    public String nextTitle;
}
