/*
 * Intent payload for choosing group-message recipients. getterIds starts empty rather than null.
 */
package com.support.util.intent_data;

import com.support.util.EduYunIntentData;

/**
 * 描述:群发选人
 */
public class ActivityBatchChatIntentData extends EduYunIntentData {
    private static final long serialVersionUID = -8627890873554441269L;

    /*
    已选人员ID，多个默认逗号隔开
     */
    public String getterIds = "";
}
