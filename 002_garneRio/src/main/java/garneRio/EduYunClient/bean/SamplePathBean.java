/*
 * Wraps one fixed path, set in the constructor, and returns it unchanged from getLocalPath.
 */
package garneRio.EduYunClient.bean;

/**
 * 只有一个本地路径的数据
 */
public class SamplePathBean implements LocalPathInterface {
    private final String path;

    public SamplePathBean(String path) {
        this.path = path;
    }

    @Override
    public String getLocalPath() {
        return path;
    }
}
