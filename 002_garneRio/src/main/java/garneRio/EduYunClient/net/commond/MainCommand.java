/*
 * Defines integer main-command codes 1 to 31, one per message category, and a table that maps most
 * of those codes to a server page name ending in .aspx. The codes are compile-time constants, so
 * they are copied into calling code when it is compiled, and every user must be rebuilt if a
 * number changes. The table is filled once, in the static initializer, when the class is first
 * initialized, so it is complete before any caller can read it.
 */
package garneRio.EduYunClient.net.commond;

import android.util.SparseArray;

/**
 * All members are static, so the class carries no instance state and is used only through its
 * constants and the ASPXs table.
 */
public class MainCommand {
    //服务器消息
    public static final int MDM_SERVER_MSG = 1;
    //上下线消息
    public static final int MDM_CONLINE_MSG = 2;
    //登录消息
    public static final int MDM_LOGIN_MSG = 3;
    //考勤消息
    public static final int MDM_ATTENDANCE_MSG = 4;
    //作业消息
    public static final int MDM_HOMEWORK_MSG = 5;
    //考试消息
    public static final int MDM_EXAM_MSG = 6;
    //配置消息
    public static final int MDM_CONFIG_MSG = 7;
    //课程表消息
    public static final int MDM_SYLLABUS_MSG = 8;
    //已参与活动消息
    public static final int MDM_ACTIVITY_MSG = 9;
    //通知公告消息
    public static final int MDM_NOTICE_MSG = 10;
    //手机通讯录消息
    public static final int MDM_PHONE_MSG = 11;
    //信息(家校通、短信)消息
    public static final int MDM_MESSAGE_MSG = 12;
    //大数据消息
    public static final int MDM_BIGDATA_MSG = 13;
    //推送设置消息
    public static final int MDM_PUSH_MSG = 14;
    //地图记录消息
    public static final int MDM_MAP_MSG = 15;
    //请假消息
    public static final int MDM_ASKLEAVE_MSG = 16;
    //问题反馈消息
    public static final int MDM_QUEST_MSG = 17;
    //成长记录
    public static final int MDM_GROWUP_MSG = 18;
    //语音消息
    public static final int MDM_VOICE_MSG = 19;
    //家校通消息
    public static final int MDM_CLASSCHAT_MSG = 20;
    //家校圈
    public static final int MDM_HOME_SCHOOL_COM = 21;
    //家校通讯录
    public static final int MDM_CONTACTS = 22;
    //校园相册
    public static final int MDM_ALBUM = 23;
    //校园风采
    public static final int MDM_CENTURY_SHOW = 24;
    //网易云信
    public static final int MDM_NETEASE_IM = 25;
    //费用缴纳
    public static final int MDM_PAYABOUT = 26;
    //视频直播
    public static final int MDM_SCHOOLLIVE = 27;
    //终端
    public static final int MDM_TERMINAL = 28;
    //学生评价
    public static final int MDM_STUDENT_APPRAISE = 29;
    //电影
    public static final int MDM_MOVIES = 30;
    //教学课件
    public static final int MDM_COURSEWARE = 31;


    /**
     * aspx 名字
     */
    public static final SparseArray<String> ASPXs;
    static{
        // SparseArray keeps its keys sorted and finds them by binary search, so the order of the
        // puts below does not matter, and a second put for the same code would replace the first
        // name. Codes 1, 2, 13 and 14 get no entry, so ASPXs.get with any of them returns null
        // instead of a page name.
        ASPXs = new SparseArray<>();
        ASPXs.put(MDM_LOGIN_MSG, "FunctionLogin.aspx");
        ASPXs.put(MDM_ATTENDANCE_MSG, "FunctionAttendance.aspx");
        ASPXs.put(MDM_HOMEWORK_MSG, "FunctionHomework.aspx");
        ASPXs.put(MDM_EXAM_MSG, "FunctionExam.aspx");
        ASPXs.put(MDM_CONFIG_MSG, "FunctionConfig.aspx");
        ASPXs.put(MDM_SYLLABUS_MSG, "FunctionSyllabus.aspx");
        ASPXs.put(MDM_ACTIVITY_MSG, "FunctionActivity.aspx");
        ASPXs.put(MDM_NOTICE_MSG, "FunctionNotice.aspx");
        ASPXs.put(MDM_PHONE_MSG, "FunctionPhone.aspx");
        ASPXs.put(MDM_MESSAGE_MSG, "FunctionMessage.aspx");
        ASPXs.put(MDM_MAP_MSG, "FunctionMap.aspx");
        ASPXs.put(MDM_ASKLEAVE_MSG, "FunctionAskLeave.aspx");
        // Code 17 maps to FunctionAppAbout.aspx, which does not follow the constant's name the way
        // the other pages do, so read the page name from this table rather than building it from
        // the constant name.
        ASPXs.put(MDM_QUEST_MSG, "FunctionAppAbout.aspx");
        ASPXs.put(MDM_GROWUP_MSG, "FunctionGrowUp.aspx");
        ASPXs.put(MDM_VOICE_MSG, "FunctionVoice.aspx");
        ASPXs.put(MDM_CLASSCHAT_MSG, "FunctionClassChat.aspx");
        ASPXs.put(MDM_HOME_SCHOOL_COM, "FunctionHomeSchool.aspx");
        ASPXs.put(MDM_CONTACTS, "FunctionContacts.aspx");
        ASPXs.put(MDM_ALBUM, "FunctionAlbum.aspx");
        ASPXs.put(MDM_CENTURY_SHOW, "FunctionShow.aspx");
        ASPXs.put(MDM_NETEASE_IM, "FunctionNetEase.aspx");
        ASPXs.put(MDM_PAYABOUT, "FunctionPayAbout.aspx");
        ASPXs.put(MDM_SCHOOLLIVE, "FunctionSchoolLive.aspx");
        ASPXs.put(MDM_TERMINAL, "FunctionTerminal.aspx");
        ASPXs.put(MDM_STUDENT_APPRAISE, "FunctionAppraise.aspx");
        ASPXs.put(MDM_MOVIES, "FunctionMovies.aspx");
        // MDM_COURSEWARE is 31, the highest code, so the mapped keys run from 3 to 31 with gaps
        // only at 13 and 14; a new category needs both a constant above and its own put here, or
        // its lookup returns null.
        ASPXs.put(MDM_COURSEWARE, "FunctionCourseware.aspx");
    }
}
