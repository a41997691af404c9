package com.support.db.dbdata.chat.IntentData;

import com.support.util.EduYunIntentData;
import com.support.util.intent_data.ConsultingShareInfo;

/** Opens ChatActivity on a group: a class, a family (groupType 1) or a group (groupType 2). */
public class ActivityChatIntentDataForGroup extends EduYunIntentData {

    private static final long serialVersionUID = 1L;
    /** class, family or group id; it is the chat target */
    public int classID;
    public String className;
    public int groupType;
    /** the user's identity in the group; in a family 0 is the owner */
    public int identityType;
    public ConsultingShareInfo sharInfo;
}
