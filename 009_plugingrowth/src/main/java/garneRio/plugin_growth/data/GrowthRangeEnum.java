/*
 * Integer constants for visibility range and for identity flags; the identity values are powers of
 * two, so they combine as bits.
 */
package garneRio.plugin_growth.data;

public class GrowthRangeEnum {
    //范围
    public static final int RANGE_ALL = 1;
    public static final int RANGE_PART = 2;
    public static final int RANGE_SELT = 3;
    //身份
    public static final int RANGE_ID_STUDENT = 1;
    public static final int RANGE_ID_PARENT = 2;
    public static final int RANGE_ID_TEACHER = 4;
    /**
     * The sum of all identity bits, 1+2+4 = 7, which equals OR-ing them.
     */
    public static int IdentityAll(){
        return RANGE_ID_STUDENT+RANGE_ID_PARENT+RANGE_ID_TEACHER;
    }
}
