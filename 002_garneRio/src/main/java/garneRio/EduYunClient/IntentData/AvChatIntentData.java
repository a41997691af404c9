/*
 * Wraps an AVChatData and an int source as an EduYunIntentData payload for audio and video calls.
 */
package garneRio.EduYunClient.IntentData;

import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.support.util.EduYunIntentData;

/**
 * 音视频通话
 */
public class AvChatIntentData extends EduYunIntentData{
    public AVChatData data;
    public int source;
}
