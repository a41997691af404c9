/*
 * Integer codes for attendance modes: ordinary day attendance (1), boarding (2) and manual card
 * make-up (3).
 */
package com.support.bean.attendance;

public class AttendanceJump {
    /**
     * 普通走读
     */
    public static final int ATT_NORMAL = 1;
    /**
     * 寄宿
     */
    public static final int ATT_DORM = 2;

    /**
     * 考勤补卡
     */
    public static final int ATT_MANUAL = 3;
}
