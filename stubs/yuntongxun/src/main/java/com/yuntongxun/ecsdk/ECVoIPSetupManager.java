// Stand-in for the Yuntongxun ECSDK (a VoIP service that can't be had): call settings (mute, loudspeaker, caller info).
package com.yuntongxun.ecsdk;

public class ECVoIPSetupManager {
    private boolean mute;
    private boolean loudSpeaker;
    private VoIPCallUserInfo userInfo;

    public void setVoIPCallUserInfo(VoIPCallUserInfo info) {
        userInfo = info;
    }

    public VoIPCallUserInfo getVoIPCallUserInfo() {
        return userInfo;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean getMuteStatus() {
        return mute;
    }

    public void enableLoudSpeaker(boolean enable) {
        loudSpeaker = enable;
    }

    public boolean getLoudSpeakerStatus() {
        return loudSpeaker;
    }
}
