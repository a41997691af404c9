/*
 * Intent payload for opening a web page; rights starts as an empty list, so
 * WebViewActivity.webActivity can loop over it directly.
 */
package garneRio.EduYunClient.webView.IntentData;

import com.support.util.EduYunIntentData;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开网页：地址、标题、是否隐藏标题栏、右上角操作
 */
public class ActivityWebIntentData extends EduYunIntentData {
    private static final long serialVersionUID = -5402372683304874361L;
    public String url;
    public String title;
    public boolean hide_title = false;
    public List<RightOper> rights = new ArrayList<>();
}
