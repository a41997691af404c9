/*
 * Six int constants, 0 through 5, naming kinds of class setting update.
 */
package garneRio.plugin_class.entity;

public class ClassSettingUpdateType {
    public static final int CLASS_CARD = 0;
    public static final int CHECK_TYPE = 1;
    public static final int GROUP_CARD = 2;
    public static final int SILENCE = 3;
    public static final int NEWS = 4;
    public static final int ADDRESS = 5;
}
