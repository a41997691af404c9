/*
 * Keeps custom permission names as string constants, so code can refer to a field instead of
 * repeating each literal permission string.
 */
package garneRio.plugin_SecurityMap;

public final class Manifest {
    public static final class permission {
        public static final String EduYunClient = "getui.permission.GetuiService.garneRio.EduYunClient";
        public static final String INCOMING_CALL = "garneRio.EduYunClient.permission.INCOMING_CALL";
        public static final String MIPUSH_RECEIVE = "garneRio.EduYunClient.permission.MIPUSH_RECEIVE";
        public static final String RECEIVE_MSG = "garneRio.EduYunClient.permission.RECEIVE_MSG";
    }
}
