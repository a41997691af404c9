package garneRio.plugin_videorecorder;

import com.support.layout.BasePluginActivity;

/**
 * 录像插件的页面基类（插件页面，无标题栏）
 */
public class BaseActivity extends BasePluginActivity {
}
