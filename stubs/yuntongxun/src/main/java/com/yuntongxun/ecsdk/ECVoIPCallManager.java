// Stand-in for the Yuntongxun ECSDK (a VoIP service that can't be had): places calls. A call to a number goes
// PROCEEDING then ALERTING (on the main thread) and rings until it is released; no far end ever answers it.
package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ECVoIPCallManager {

    public enum CallType {
        VOICE, VIDEO, DIRECT
    }

    public enum ECCallState {
        ECCALL_PROCEEDING, ECCALL_ALERTING, ECCALL_ANSWERED, ECCALL_FAILED, ECCALL_RELEASED
    }

    public static class VoIPCall {
        public String callId;
        public ECCallState callState;
        public CallType callType;
        public String caller;
        public String callee;
        public int reason;
    }

    public static class CallBackEntity {
        public String caller;
        public String callerSerNum;
        public String called;
        public String calledSerNum;
    }

    public interface OnVoIPListener {
        void onCallEvents(VoIPCall call);

        void onVideoRatioChanged(VideoRatio videoRatio);

        void onSwitchCallMediaTypeRequest(String callId, CallType callType);

        void onSwitchCallMediaTypeResponse(String callId, CallType callType);

        void onDtmfReceived(String callId, char dtmf);
    }

    public interface OnMakeCallBackListener {
        void onMakeCallback(ECError error, String caller, String called);
    }

    /** the number the service refuses: a call to it fails with "not found" */
    private static final int REASON_NOT_FOUND = 175404;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, VoIPCall> calls = new LinkedHashMap<>();
    private OnVoIPListener listener;

    public void setOnVoIPCallListener(OnVoIPListener listener) {
        this.listener = listener;
    }

    /** the calls not yet released */
    public Map<String, VoIPCall> getCalls() {
        return calls;
    }

    public String makeCall(CallType callType, String number) {
        VoIPCall call = new VoIPCall();
        call.callId = UUID.randomUUID().toString();
        call.callType = callType;
        call.callee = number;
        calls.put(call.callId, call);
        // This stub checks only the number's format: anything but 3 to 20 digits, with an optional
        // leading plus sign, fails at once and leaves no entry in calls, where the real SDK places
        // the call through its service.
        if (number == null || !number.matches("\\+?[0-9]{3,20}")) {
            call.reason = REASON_NOT_FOUND;
            post(call, ECCallState.ECCALL_FAILED);
            calls.remove(call.callId);
        } else {
            post(call, ECCallState.ECCALL_PROCEEDING);
            post(call, ECCallState.ECCALL_ALERTING);
        }
        return call.callId;
    }

    public void makeCallBack(CallBackEntity entity, final OnMakeCallBackListener callBackListener) {
        final String caller = entity.caller;
        final String called = entity.called;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This stub dials no one and always reports code 200 for a call-back request.
                callBackListener.onMakeCallback(new ECError(200, ""), caller, called);
            }
        });
    }

    public void acceptCall(String callId) {
        VoIPCall call = calls.get(callId);
        if (call != null) {
            // Accepting in this stub only reports ANSWERED for the stored call and opens no audio
            // or video channel.
            post(call, ECCallState.ECCALL_ANSWERED);
        }
    }

    public void rejectCall(String callId, int reason) {
        VoIPCall call = calls.remove(callId);
        if (call != null) {
            call.reason = reason;
            post(call, ECCallState.ECCALL_RELEASED);
        }
    }

    public void releaseCall(String callId) {
        VoIPCall call = calls.remove(callId);
        if (call != null) {
            post(call, ECCallState.ECCALL_RELEASED);
        }
    }

    private void post(final VoIPCall call, final ECCallState state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                call.callState = state;
                if (listener != null) {
                    listener.onCallEvents(call);
                }
            }
        });
    }
}
