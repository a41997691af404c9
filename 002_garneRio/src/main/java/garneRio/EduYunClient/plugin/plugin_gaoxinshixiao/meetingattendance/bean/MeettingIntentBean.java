package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.bean;

import java.io.Serializable;

/**
 * 新建会议签到时在页面间传递的会议信息，选人页把参会人 uid（逗号分隔）写进 uid
 */
public class MeettingIntentBean implements Serializable {
    public String title;//会议名称
    public String address;//会议地点
    public String start_time;//开始时间 yyyy-MM-dd HH:mm
    public String end_time;//结束时间
    public String uid;//参会人
}
