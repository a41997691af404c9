/*
 * Intent data that carries one numeric target uid and a uids string.
 */
package garneRio.plugin_chat.intentData;

import com.support.util.EduYunIntentData;

public class ActivityChatSettingIntentData extends EduYunIntentData {
	private static final long serialVersionUID = -1448911886546551351L;
	public long uid_target;
	public String uids;
}
