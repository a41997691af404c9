/*
 * Intent payload for a one-to-one chat: the numeric target user ID, plus share data that stays
 * null unless it is set.
 */
package com.support.util.intent_data;

import com.support.util.EduYunIntentData;

public class ActivityChatIntentDataForSingle extends EduYunIntentData {

    private static final long serialVersionUID = -1448911885723872658L;
    /**
     * 发消息对象 id
     */
    public long uid_target;

    public ConsultingShareInfo sharInfo;
}
