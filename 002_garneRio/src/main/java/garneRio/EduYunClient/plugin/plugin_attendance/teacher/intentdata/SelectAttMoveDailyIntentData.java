/*
 * Serializable options for the period or user-group picker: the items to show and the ids already
 * chosen.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.teacher.intentdata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.bean.SDEnum;

/**
 * 选考勤时段（option_type 1）或用户组的数据：可选项与已选 id
 */
public class SelectAttMoveDailyIntentData implements Serializable {
    public int option_type;
    public List<SDEnum> list = new ArrayList<>();
    public List<Long> listids = new ArrayList<>();
}
