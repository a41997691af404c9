/*
 * Each implementer supplies the text that a selection list shows for it.
 */
package garneRio.EduYunClient.bean;

/**
 * 列表选择时显示的名字
 */
public interface ShowNameInterface {
    String getShowName();
}
