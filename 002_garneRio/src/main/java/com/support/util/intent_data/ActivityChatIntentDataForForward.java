/*
 * Intent payload for forwarding a message: its text, a local media path and the type of the
 * forwarded message.
 */
package com.support.util.intent_data;

import com.support.util.EduYunIntentData;

/**
 * 描述:转发
 */
public class ActivityChatIntentDataForForward extends EduYunIntentData {

    private static final long serialVersionUID = -1448911885723872658L;
    /**
     * 文本内容
     */
    public String content;
    /**
     * 本地视频预览路径，本地音频预览路径
     */

    public String lacalPath;

    /**
     * 被转发的消息类型
     */
    public int messageType;
    /**
     * Holds any class object. Nothing here checks that it is an activity.
     */
    public Class<?> activity;
}
