/*
 * Defines the main command codes used by the client's network layer, one int per feature area. The
 * codes are numbered consecutively from 0x01 to 0x1f, so each value maps back to exactly one area.
 */
package garneRio.EduYunClient.net.commond;

/**
 * All fields are static final ints, which makes them compile-time constants copied into the code
 * that uses them. A changed value is only seen by code that is recompiled against it.
 */
public class MainCommond {
    public static final int MDM_SERVER_MSG = 0x01;// 获取不同级别的服务器配置信息
    public static final int MDM_CONLINE_MSG = 0x02;// 在线命令
    public static final int MDM_LOGIN_MSG = 0x03;// 登录
    public static final int MDM_ATTENDANCE_MSG = 0x04;// 考勤
    public static final int MDM_HOMEWORK_MSG = 0x05;// 作业
    public static final int MDM_EXAM_MSG = 0x06;// 成绩
    public static final int MDM_CONFIG_MSG = 0x07;// 录音主控信息
    public static final int MDM_SYLLABUS_MSG = 0x08;//课程表及考试安排
    public static final int MDM_ACTIVITY_MSG = 0x09;//活动
    public static final int MDM_NOTICE_MSG = 0x0A;//通知
    public static final int MDM_PHONE_MSG = 0x0B;//家校电话本
    public static final int MDM_MESSAGE_MSG = 0x0C;//消息
    public static final int MDM_BIGDATA_MSG = 0x0D;//智能大数据
    public static final int MDM_PUSH_MSG = 0x0E;//通过服务器透传消息。
    public static final int MDM_MAP_MSG = 0x0F;//地图查看
    public static final int MDM_ASKLEAVE_MSG = 0x10; // 请假
    public static final int MDM_QUEST_MSG = 0x11;  // 问卷调查
    public static final int MDM_GROWUP_MSG = 0x12;  //最美班级 成长指标
    public static final int MDM_VOICE_MSG = 0x13;  //我的呼吁  公开对话
    public static final int MDM_CLASSCHAT_MSG = 0x14;  //班级的对话 群聊的通知
    public static final int MDM_HOME_SCHOOL_COM = 0x15;  //互动评论
    public static final int MDM_CONTACTS = 0x16;  //通讯录
    public static final int MDM_ALBUM = 0x17;  //班级相册
    public static final int MDM_CENTURY_SHOW = 0x18;  //世纪风采
    public static final int MDM_NETEASE_IM = 0x19;  //网易IM
    /**
     * From here the hex literals are lowercase; 0x1a is 26 and follows directly after 0x19.
     */
    public static final int MDM_PAYABOUT = 0x1a;  //缴费相关
    public static final int MDM_SCHOOLLIVE = 0x1b;  //校园直播
    public static final int MDM_TERMINAL = 0x1c;  //终端信息
    public static final int MDM_STUDENT_APPRAISE = 0x1d;//学生评价
    public static final int MDM_MOVIES = 0x1e; //在线电影
    /**
     * 0x1f is 31, the highest code defined here.
     */
    public static final int MDM_COURSEWARE = 0x1f; //多媒体课件
}
