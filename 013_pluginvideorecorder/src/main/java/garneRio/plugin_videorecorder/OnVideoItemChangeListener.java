package garneRio.plugin_videorecorder;

import java.util.Map;

/**
 * MediaListAdapter数据点击回调接口
 */

public interface OnVideoItemChangeListener {

    /**
     * 删除
     *
     * @param map 被删除的数据
     */
    void OnItemChange(Map<String, Object> map);

    /**
     * 选中
     */
    void OnItemSelected();
}
