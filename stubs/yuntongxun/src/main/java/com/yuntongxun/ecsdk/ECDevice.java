// Stand-in for the Yuntongxun ECSDK (a VoIP service that can't be had): the device entry holding the managers.
package com.yuntongxun.ecsdk;

public class ECDevice {
    private static ECVoIPCallManager callManager;
    private static ECVoIPSetupManager setupManager;

    public static synchronized ECVoIPCallManager getECVoIPCallManager() {
        if (callManager == null) {
            callManager = new ECVoIPCallManager();
        }
        return callManager;
    }

    public static synchronized ECVoIPSetupManager getECVoIPSetupManager() {
        if (setupManager == null) {
            setupManager = new ECVoIPSetupManager();
        }
        return setupManager;
    }
}
