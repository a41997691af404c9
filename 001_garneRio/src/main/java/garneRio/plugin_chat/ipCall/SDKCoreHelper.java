/*
 * Static pass-throughs to ECDevice's VoIP call and setup managers; nothing is cached here, so each
 * call asks ECDevice again.
 */
package garneRio.plugin_chat.ipCall;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;

/** Hands out the call service's managers. */
public class SDKCoreHelper {

    public static ECVoIPCallManager getVoIPCallManager() {
        return ECDevice.getECVoIPCallManager();
    }

    public static ECVoIPSetupManager getVoIPSetManager() {
        return ECDevice.getECVoIPSetupManager();
    }
}
