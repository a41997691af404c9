package garneRio.plugin_chat.ipCall;

import android.content.Context;
import android.text.TextUtils;

import com.support.bean.BaseData;

import garneRio.plugin_chat.ChatApplication;

/** The call side's view of the app: who is signed in. */
public class CCPAppManager {

    /** the signed-in user (phone number and name), or null when nobody is signed in */
    public static ClientUser getClientUser() {
        Context context = ChatApplication.getInstance();
        if (context == null) {
            return null;
        }
        BaseData baseData = BaseData.getInstance(context);
        if (baseData.uid == 0 || TextUtils.isEmpty(baseData.tel)) {
            return null;
        }
        return new ClientUser(baseData.tel, TextUtils.isEmpty(baseData.nick_name) ? baseData.realName : baseData.nick_name);
    }

    public static String getUserId() {
        ClientUser user = getClientUser();
        return user == null ? null : user.getUserId();
    }
}
