package com.support.db.dbdata.chat.IntentData;

import com.support.db.dbdata.chat.utils.ChatTypeUtils;
import com.support.util.EduYunIntentData;

/** Opens SearchChatRecordActivity on the history with one target. */
public class ActivitySearchChatRecordIntentData extends EduYunIntentData {

    private static final long serialVersionUID = 1L;
    /** the target id as text: a user id or a class/family/group id */
    public String uid_target;
    public ChatTypeUtils.ChatType chat_type;
}
