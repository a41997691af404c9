/*
 * Serializable parameters for an education detail page, holding func_id, movies_type and show_id.
 */
package garneRio.EduYunClient.plugin.plugin_education_shanxi.entity.intentData;

import java.io.Serializable;

/**
 * 教育内容详情页的参数
 */
public class VideoDateiledIntentData implements Serializable {
    public int func_id;
    public int movies_type;
    public int show_id;
}
