/*
 * Two compile-time network library flags; both are set to false.
 */
package garneRio.EduYunClient;

public class NetworkConstant {
    /**
     * 测试网络库
     */
    public static final boolean FOR_TEST = false;
    /**
     * 正式网络库
     */
    public static final boolean FOR_ALL = false;
}
