// Stand-in for the NetEase NIM SDK (chat room / AVChat), which no registry serves: members the live room calls only.
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Multi-party audio/video room state, in process: RTC on/off, the joined room, the local media
 * switches and the audience role. No media flows; joining needs RTC enabled (otherwise code -1).
 */
public class AVChatManager {
    private static final AVChatManager INSTANCE = new AVChatManager();
    private final List<AVChatStateObserver> observers = new ArrayList<>();
    private final Map<String, Object> parameters = new HashMap<>();
    private final Set<String> mutedRemote = new HashSet<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean rtcEnabled, videoEnabled, previewing, localVideoMuted, localAudioMuted, audience = true, speaker;
    private String room;
    private AVChatCameraCapturer capturer;
    private AVChatVideoRender localRender;

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        observers.remove(observer);
        if (register) observers.add(observer);
    }

    public boolean enableRtc() {
        rtcEnabled = true;
        return true;
    }

    public boolean disableRtc() {
        rtcEnabled = false;
        videoEnabled = false;
        previewing = false;
        room = null;
        return true;
    }

    public void setParameter(String key, Object value) {
        parameters.put(key, value);
    }

    public boolean enableVideo() {
        videoEnabled = true;
        return true;
    }

    public void setupVideoCapturer(AVChatCameraCapturer capturer) {
        this.capturer = capturer;
    }

    public boolean setupLocalVideoRender(AVChatVideoRender render, boolean mirror, int scalingType) {
        localRender = render;
        return true;
    }

    /**
     * Only sets the previewing flag, which is true when video is enabled and a capturer is set;
     * nothing is drawn on the render, unlike the NIM SDK, which shows the camera picture there.
     */
    public void startVideoPreview() {
        previewing = videoEnabled && capturer != null;
    }

    public void stopVideoPreview() {
        previewing = false;
    }

    public void joinRoom2(final String roomName, AVChatType type, final AVChatCallback<AVChatData> callback) {
        final boolean ok = rtcEnabled && roomName != null && !roomName.isEmpty();
        if (ok) room = roomName;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess(new AVChatData(roomName));
                    for (AVChatStateObserver o : new ArrayList<>(observers)) o.onJoinedChannel(200, null, null);
                } else {
                    callback.onFailed(-1);
                }
            }
        });
    }

    public void leaveRoom2(String roomName, final AVChatCallback<Void> callback) {
        room = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(null);
                for (AVChatStateObserver o : new ArrayList<>(observers)) o.onLeaveChannel();
            }
        });
    }

    /**
     * Only the flag is kept; no stream is sent either way, whereas in the NIM SDK muting stops the
     * local video or audio reaching the room.
     */
    public void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void muteRemoteAudio(String account, boolean mute) {
        if (mute) mutedRemote.add(account);
        else mutedRemote.remove(account);
    }

    public boolean enableAudienceRole(boolean enable) {
        audience = enable;
        return true;
    }

    /**
     * Only stores the flag; no audio is routed, while the NIM SDK switches playback between
     * loudspeaker and earpiece.
     */
    public void setSpeaker(boolean on) {
        speaker = on;
    }

}
