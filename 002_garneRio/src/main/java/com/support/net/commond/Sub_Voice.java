/*
 * Two integer request codes, 1 and 2, for voice data and device IMEI lookup.
 */
package com.support.net.commond;

public class Sub_Voice {

    /** 发送Mp3文件信息数据流  */
    public final static int SEND_VOICE = 1;
    /** 通过云平台ID获取设备IMEI */
    public final static int GET_IMEI_BY_ORIGINAL_ID = 2;

}
