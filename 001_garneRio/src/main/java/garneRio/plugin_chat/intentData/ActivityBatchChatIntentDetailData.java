/*
 * Carries the recipient ids string, the text and a message id. BatchSendingChatActivity fills it
 * when a row is tapped and passes it to the detail screen.
 */
package garneRio.plugin_chat.intentData;

import com.support.util.EduYunIntentData;

/**
 * 群发助手编辑信息或详情
 */
public class ActivityBatchChatIntentDetailData extends EduYunIntentData{
	private static final long serialVersionUID = -561161299172200597L;
	public String getterIds = "";
	public String content = "";
	public long msgId = 0;
}
