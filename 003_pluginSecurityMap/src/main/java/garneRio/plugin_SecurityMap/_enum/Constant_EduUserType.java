/*
 * Integer codes for a user's education-cloud account type. They are compared as plain ints, and -1
 * marks data not yet loaded.
 */
package garneRio.plugin_SecurityMap._enum;

public class Constant_EduUserType {
    public final static int EDU_NONE = 0;
    public final static int EDU_PERSON = 1;
    public final static int EDU_ORGANIZATION = 2;
    /**
     * 暂时未查询教育云信息
     */
    public final static int EDU_NOT_INIT = -1;
}
