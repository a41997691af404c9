/*
 * Intent data, extending EduYunIntentData, that carries a chat type, a target uid string and an
 * integer selection for opening another screen.
 */
package garneRio.plugin_chat.intentData;

import com.support.db.dbdata.chat.utils.ChatTypeUtils;
import com.support.util.EduYunIntentData;

public class ActivityChatRecordShowIntentData extends EduYunIntentData {
    private static final long serialVersionUID = -144891184654352632L;

    public ChatTypeUtils.ChatType chat_type;
    public String uid_target;
    public int selection;
}
