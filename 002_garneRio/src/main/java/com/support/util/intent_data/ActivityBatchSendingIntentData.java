/*
 * Intent payload for a batch send, carrying a school ID, a class ID and the text to send. Both IDs
 * default to 0.
 */
package com.support.util.intent_data;

import com.support.util.EduYunIntentData;

public class ActivityBatchSendingIntentData extends EduYunIntentData {

    private static final long serialVersionUID = 453067114388562984L;
    /**
     * 学校ID
     */
    public int school_id;
    /**
     * 群聊
     */
    public int class_id;
    /**
     * 内容
     */
    public String content;
}
