/*
 * Distinct integer constants gathered in one place so callers can tell activity results apart;
 * every value differs from the others.
 */
package garneRio.plugin_webview.util;

public class ActivityRequestCode {
    public static final int CONTACT_SCHOOL_FOR_RESULT = 0xff01;
    public static final int MALL_ACTIVITY_FOR_RESULT = 0xff06;
    //详情选择班级
    public static final int MALL_ACTIVITY_SELECT_CLASS = 0xff08;

    //照相
    public static final int REQUEST_CODE_TAKE_IMAGE = 0xfff1;
    //编辑地址
    public static final int REQUEST_EDU_ADDRESS_EDIT = 0xfff2;
}
