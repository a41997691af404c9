/*
 * Intent payload for a watch chat. Here the target ID is held as a String.
 */
package com.support.util.intent_data;

import com.support.util.EduYunIntentData;

public class ActivityWatchChatIntentData extends EduYunIntentData {

    private static final long serialVersionUID = 7813254722279740851L;
    
    /**
     * 发消息对象 id
     */
    public String uid_target;    
}
