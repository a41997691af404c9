/*
 * Holds one shared integer constant, EDU_NOTICE_MES_TYPE_ID, set to 2.
 */
package garneRio.plugin_notice.utils;

public class NetWorkTypeUtil {
    public static final int EDU_NOTICE_MES_TYPE_ID = 2;
}
