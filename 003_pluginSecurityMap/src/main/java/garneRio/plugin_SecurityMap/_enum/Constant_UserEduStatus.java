/*
 * Integer codes 0 to 3 for a user's education check status. They are compared as plain ints, so no
 * type checking applies.
 */
package garneRio.plugin_SecurityMap._enum;

public class Constant_UserEduStatus {
    public final static int EDU_NO_CHECK = 0;

    public final static int EDU_PASSED = 1;

    public final static int EDU_NOT_PASSED = 2;

    public final static int EDU_NOT_PREFECT_INFO = 3;
}
