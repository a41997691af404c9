/*
 * Implemented by SamplePathBean, which returns its stored path.
 */
package garneRio.EduYunClient.bean;

/**
 * 有本地文件路径的数据（图片预览用）
 */
public interface LocalPathInterface {
    String getLocalPath();
}
