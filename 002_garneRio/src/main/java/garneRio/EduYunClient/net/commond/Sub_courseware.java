/*
 * Four consecutive courseware sub-command codes, 0x01 to 0x04: total count, list, detail and
 * operation.
 */
package garneRio.EduYunClient.net.commond;

public class Sub_courseware {
    //获取课件总数
    public static final int COURSEWARE_GET_ALL = 0x01;

    //获取课件列表
    public static final int COURSEWARE_GET_LIST = 0x02;

    //获取课件详细信息
    public static final int COURSEWARE_GET_DETAIL = 0x03;

    //课件操作
    public static final int COURSEWARE_OPERATE = 0x04;
}
