package garneRio.EduYunClient.webnew;

/**
 * 承载 H5 页面的界面：页面加载失败时由 MyWebView 通知。
 */
public interface WebInterfaceListener {
    void onWebLoadError();
}
