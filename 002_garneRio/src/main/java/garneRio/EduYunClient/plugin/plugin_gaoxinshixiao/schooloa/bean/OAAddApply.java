/*
 * Holds one submitted item: the form item id with its raw value and its display value.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean;

/**
 * 提交的一项：表单项 id 与填的值
 */
public class OAAddApply {
    public int id;
    public String value;
    public String show_value;

    public OAAddApply(int id, String value, String show_value) {
        this.id = id;
        this.value = value;
        this.show_value = show_value;
    }
}
