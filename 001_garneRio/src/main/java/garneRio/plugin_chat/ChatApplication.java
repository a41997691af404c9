/*
 * Holds static state for the chat plugin: a Context that initInstance sets and getInstance
 * returns, which stays null until it is set, and a message-speaker flag that starts on.
 */
package garneRio.plugin_chat;

import android.content.Context;

public class ChatApplication {
    private static boolean sMsgSpeakerOpen = true;
    private static Context that_instance;

    public static Context getInstance() {
        return that_instance;
    }

    public static void initInstance(Context context) {
        that_instance=context;
    }

    public static void setMsgSpeakerMode(boolean open) {
        ChatApplication.sMsgSpeakerOpen = open;
    }

    public static boolean getSpeakerOpen() {
        return sMsgSpeakerOpen;
    }
}
