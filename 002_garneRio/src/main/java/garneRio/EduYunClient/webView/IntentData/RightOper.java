/*
 * One top-right action of a web page, copied field by field into the web container's own RightOper
 * by WebViewActivity.webActivity.
 */
package garneRio.EduYunClient.webView.IntentData;

import com.support.util.EduYunIntentData;

/**
 * 网页右上角的一个操作：标题（或图标名）、打开的地址、类型
 */
public class RightOper extends EduYunIntentData {
    private static final long serialVersionUID = 2470016329175514723L;
    public String rightTitle;
    public String nextTitle;
    public String rightUrl;
    public int rightOperType;
    public int titleType;
    public boolean disable = false;
}
