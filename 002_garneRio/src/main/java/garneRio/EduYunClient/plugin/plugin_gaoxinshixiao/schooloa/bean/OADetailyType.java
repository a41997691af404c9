/*
 * Integer codes kept as constants: select_type display modes (0, 1, 2, 4 and 5), status values 0
 * to 3 named for in review, passed, not passed and cancelled, and item type codes 17 to 22.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean;

public class OADetailyType {
    public static final int SELECT_TYPE_SHOW_CANCLE = 0;
    public static final int SELECT_TYPE_SHOW_EXAMINE = 1;
    public static final int SELECT_TYPE_SHOW_NOTHING = 2;
    public static final int SELECT_TYPE_SHOW_CANCEL_LEAVE = 5;

    public static final int STATU_FOR_EXAMINE_ON = 0;
    public static final int STATU_FOR_EXAMINE_PASS = 1;
    public static final int STATU_FOR_EXAMINE_NOT_PASS = 2;
    public static final int STATU_FOR_EXAMINE_CANCLE = 3;

    public static final int SELECT_TYPE_UPDATE = 4;


    public static final int ONE_LINE_TEXT = 17;
    public static final int MORE_LINE_TEXT = 18;
    public static final int CHECK_BOX_TEXT = 19;
    public static final int PHONE_AUDIO = 20;
    public static final int PHONE_PICTURE = 21;
    public static final int HAVE_FILE = 22;
}
