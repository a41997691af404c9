package com.support.net.commond;

/**
 * 公用新协议
 *
 */
public class Sub_extend {

    /** 服务器已发送令牌 */
    public final static int MDM_SERVER_MSG_Token = 1;

    /** 服务器已发送 获得简单提示错误信息(i) */
    public final static int MDM_SERVER_MSG_Error = 2;

    /** 服务器已发送一个日期以及时间的结构体 (si) */
    public final static int MDM_SERVER_MSG_DateTime = 3;

    /** 客户端错误格式定义(si) */
    public final static int MDM_SERVER_MSG_ClientError = 4;

    /** 服务器发送字符串数据信息 */
    public final static int MDM_SERVER_MSG_command_error = 5;

}
