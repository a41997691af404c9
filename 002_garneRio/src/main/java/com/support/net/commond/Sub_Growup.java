package com.support.net.commond;

/**
 * Sub-commands for MDM_GROWUP_MSG (18), as the mdm 18 notes show. Values are distinct but declared
 * out of order; GROW_UP_DELETE is 6, between 3 and 7. Unread state uses 1 for unread present and 0
 * for none. GET_NO_READ_COUNT uses type 1 for likes and type 2 for comments.
 */
public class Sub_Growup {
    /**
     * 获取未读点赞和评论的状态state：1是有未读，O是无未读
     */
    public static final int GET_NO_READ_STATUS = 13;
    /**
     * 获取未读点赞和评论的状态mdm=“18" ord=”14“ sid= 班级ID uid用户Id type = 0点赞-1评论state：
     * 0无未读 1有未读
     */
    public static final int GET_NO_READ_STATUS_BY_TYPE = 14;
    /**
     * 获取点评和评论的状态数 mdm 18 ord 25 sid用户Id type：1点赞2评论len：200 say：
     */
    public static final int GET_NO_READ_COUNT = 25;
    /**
     * 获取点评和评论的列表 mdm 18 ord 26 uid用户id-1标识为清空所有未读len 定长新增lastId最后一条id
     * identity：身份
     */
    public static final int GET_NO_READ_LIST = 26;
    /**
     * 获取成长信息列表
     */
    public static final int GROW_UP_SEL = 19;
    /**
     * 清除成长的评论和点赞的未读数 mdm:18 ord:16 sid=第一章 uid：用户ID
     */
    public static final int CLEAR_ALL_UNREADED = 16;
    /**
     * 根据uid获取成长信息
     */
    public static final int GROW_UP_SEL_BY_UID = 22;
    /**
     * 获取信息详情 mdm 18 ord 23 id sid = 班级ID uid：用户ID
     */
    public static final int GROW_UP_SEL_DETAIL = 23;
    /**
     * 新增成长信息
     */
    public static final int GROW_UP_ADD = 20;
    /**
     * 删除成长信息
     */
    public static final int GROW_UP_DELETE = 6;
    /**
     * 获取位置下图片内容的数量,以及少的
     */
    public static final int GROW_UP_COUNT_ID_IMG = 24;
    /**
     * 是否点赞
     */
    public static final int GROW_UP_IS_AMAZED = 8;
    /**
     * 点赞
     */
    public static final int GROW_UP_AMAZING = 7;
    /**
     * 取消点赞
     */
    public static final int GROW_UP_AMZING_CANCEL = 9;
    /**
     * 成长信息评论
     */
    public static final int COMMENT_SEL = 2;
    /**
     * 成长信息删除评论
     */
    public static final int COMMMET_DEL = 3;
    /**
     * 发布评论 comment:111111 srcuid:111111 objuid:1111 cid:111111 sid:
     */
    public static final int COMMENT_ADD = 27;
    /**
     * 更改意见
     */
    public static final int ClIENT_SIGN_CHECK = 17;
    /**
     * 选择分享通知人员
     */
    public static final int WHO_CAN_SEE = 28;
}
