/*
 * Wraps the VoIP SDK's call manager and setup manager behind static methods that share one
 * instance, which is recreated on demand. Every action method first calls initCall. It fetches
 * both managers from SDKCoreHelper, registers the inner SubVoIPCallback and pushes the current
 * client user's name and id as caller info. SDK call-state events arrive in SubVoIPCallback, which
 * stores the call, updates isCalling and forwards each state to the single
 * OnCallEventNotifyListener. After a release event that listener is dropped. Results of
 * makeCallBack arrive in onMakeCallback on the instance and go to the same listener.
 */
package garneRio.plugin_chat.ipCall;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;

/**
 * 网络电话辅助类
 */
public class VoIPCallHelper implements ECVoIPCallManager.OnMakeCallBackListener{

    private static final String TAG = "ECSDK_Demo.VoIPCallHelper";

    /**
     * Created eagerly at class load. release() sets it to null and getInstance() recreates it on
     * next use.
     */
    private static VoIPCallHelper ourInstance = new VoIPCallHelper();

    /**
     * Holds the last call object received from the SDK. It is updated only by events that reach
     * SubVoIPCallback while a listener is set.
     */
    private ECVoIPCallManager.VoIPCall mCallEntry;
    private ECVoIPCallManager mCallInterface;
    private ECVoIPSetupManager mCallSetInterface;
    /**
     * True only after the most recent forwarded event had the state ECCALL_ANSWERED; isHoldingCall
     * reads it.
     */
    private boolean isCalling = false;

    /**
     * Builds a new helper if release() has cleared the reference, so this method never returns
     * null.
     */
    public static VoIPCallHelper getInstance() {
        if (ourInstance == null) {
            ourInstance = new VoIPCallHelper();
        }
        return ourInstance;
    }

    /**
     * The listener that initCall registers on the call manager. Replacing it through
     * setVoIpCallback takes effect only at the next initCall.
     */
    private SubVoIPCallback mVoIPCallback = new SubVoIPCallback();

    /**
     * Caller info sent to the setup manager before each makeCall. initCall replaces it with a new
     * object whenever a client user exists.
     */
    protected VoIPCallUserInfo mUserInfo = new VoIPCallUserInfo();

    /**
     * Seeds the caller info from the client user if there is one. Otherwise the info stays empty
     * until initCall finds a user.
     */
    private VoIPCallHelper() {
        ClientUser clientUser = CCPAppManager.getClientUser();
        if (clientUser != null) {
            mUserInfo.setNickName(clientUser.getUserName());
            mUserInfo.setPhoneNumber(clientUser.getUserId());
        }
    }

    public void setVoIpCallback(SubVoIPCallback VoIPCallback) {
        mVoIPCallback = VoIPCallback;
    }

    /**
     * Returns null when the SDK call manager is not available. Otherwise it sends the caller info
     * again and returns the string that the SDK's makeCall gives back.
     */
    public static String makeCall(ECVoIPCallManager.CallType callType, String number) {
        initCall();
        if (getInstance().mCallInterface == null) {
            return null;
        }

        if(getInstance().mCallSetInterface != null) {
            getInstance().mCallSetInterface.setVoIPCallUserInfo(getInstance().mUserInfo);
        }
        return getInstance().mCallInterface.makeCall(callType, number);
    }

    /**
     * Passes this helper as the result listener, so the outcome comes back through onMakeCallback.
     * Does nothing if the call manager is missing.
     */
    public static void makeCallBack(ECVoIPCallManager.CallType callType, String number){
        initCall();
        if (getInstance().mCallInterface == null) {
            return;
        }
        ECVoIPCallManager.CallBackEntity cbe = new ECVoIPCallManager.CallBackEntity();
        cbe.caller = CCPAppManager.getUserId();
        cbe.callerSerNum = number;
        cbe.called = number;
        cbe.calledSerNum = CCPAppManager.getUserId();
        getInstance().mCallInterface.makeCallBack(cbe, getInstance());
    }

    /**
     * 获取静音状态
     */
    public static boolean getMute() {
        // Unlike the setters, getMute and getHandFree do not call initCall. They report false
        // until some other method has fetched the setup manager.
        return getInstance().mCallSetInterface == null ? false : getInstance().mCallSetInterface.getMuteStatus();
    }

    public static boolean getHandFree() {
        return getInstance().mCallSetInterface == null ? false : getInstance().mCallSetInterface.getLoudSpeakerStatus();
    }

    public static void setMute(boolean debug){
        initCall();
        if (getInstance().mCallSetInterface != null) {
            getInstance().mCallSetInterface.setMute(debug);
        }
    }

    public static void releaseMuteAndHandFree(){
        initCall();
        if(getInstance().mCallSetInterface != null) {
            getInstance().mCallSetInterface.setMute(false);
            getInstance().mCallSetInterface.enableLoudSpeaker(false);
        }
    }

    /**
     * 设置免提
     * @param handFree 是否免提
     */
    public static void setHandFree(boolean handFree){
        initCall();
        if (getInstance().mCallSetInterface != null) {
            getInstance().mCallSetInterface.enableLoudSpeaker(handFree);
        }
    }

    /**
     * 释放通话
     * @param callId 通话id
     */
    public static void releaseCall(String callId){
        initCall();
        if (getInstance().mCallInterface != null) {
            getInstance().mCallInterface.releaseCall(callId);
        }
    }

    /**
     * 接听通话
     * @param callId 通话id
     */
    public static void acceptCall(String callId){
        initCall();
        if (getInstance().mCallInterface != null) {
            getInstance().mCallInterface.acceptCall(callId);
        }
    }

    /**
     * 拒绝接听
     * @param callId 通话id
     */
    public static void rejectCall(String callId){
        initCall();
        if (getInstance().mCallInterface != null) {
            getInstance().mCallInterface.rejectCall(callId, 175486);
        }
    }

    /**
     * Because getInstance never returns null, this body always runs. The managers are fetched
     * again on every call, which is why each static action calls this first instead of relying on
     * earlier setup.
     */
    public static void initCall(){
        if (getInstance() != null){
            ourInstance.mCallInterface = SDKCoreHelper.getVoIPCallManager();
            ourInstance.mCallSetInterface = SDKCoreHelper.getVoIPSetManager();
            if(ourInstance.mCallInterface != null){
                ourInstance.mCallInterface.setOnVoIPCallListener(getInstance().mVoIPCallback);
            }
            if(ourInstance.mCallSetInterface != null) {
                ClientUser clientUser = CCPAppManager.getClientUser();
                if (clientUser != null) {
                    VoIPCallUserInfo info = new VoIPCallUserInfo(clientUser.getUserName(), clientUser.getUserId());
                    ourInstance.mCallSetInterface.setVoIPCallUserInfo(info);
                    getInstance().mUserInfo = info;
                }
            }
        }
    }

    /**
     * 通知电话状态回调：带回电话id
     */
    public interface OnCallEventNotifyListener {
        public void onMakeCallback(ECError error, String caller, String called);

        /**
         * 发起通话回调
         */
        public void onCallProceeding(String callId);
        /**
         * 对方正在振铃
         */
        public void onCallAlerting(String callId);
        /**
         * 通话应答
         */
        public void onCallAnswered(String callId);
        /**
         * 通话失败
         */
        public void onMakeCallFailed(String callId, int reason);
        /**
         * 通话释放
         */
        public void onCallReleased(String callId);
        /**
         * 视频画面比例变化
         */
        public void onVideoRatioChanged(VideoRatio videoRatio);
    }

    private OnCallEventNotifyListener mOnCallEventNotifyListener;

    /**
     * Stores the listener, then runs initCall so that the SDK callback is registered before any
     * event needs forwarding. Only one listener is kept, so a second call replaces the first.
     */
    public static void setOnCallEventNotifyListener(OnCallEventNotifyListener onCallEventNotifyListener) {
        VoIPCallHelper.getInstance().mOnCallEventNotifyListener = onCallEventNotifyListener;
        VoIPCallHelper.initCall();
    }

    public static boolean isHoldingCall(){
        return getInstance().isCalling;
    }

    /**
     * A static flag that the event callback sets back to false on answer and on release; nothing
     * in this class sets it to true.
     */
    public static boolean mHandlerVideoCall = false;

    /**
     * Clears only the static reference. The next getInstance builds a new helper with no event
     * listener and no managers until initCall runs.
     */
    public void release() {
        VoIPCallHelper.ourInstance = null;
    }

    /**
     * Receives the result of makeCallBack and passes it straight on if an event listener is set.
     */
    @Override
    public void onMakeCallback(ECError error, String caller, String called) {
        if(mOnCallEventNotifyListener != null) {
            mOnCallEventNotifyListener.onMakeCallback(error, caller, called);
        }
    }

    public class SubVoIPCallback implements ECVoIPCallManager.OnVoIPListener{

        public SubVoIPCallback() {
        }

        /**
         * Returns early for a null call or when no listener is set; in that case isCalling is also
         * left unchanged.
         */
        @Override
        public void onCallEvents(ECVoIPCallManager.VoIPCall call) {
            if (call == null || mOnCallEventNotifyListener == null) {
                return;
            }
            mCallEntry = call;
            String callId = mCallEntry.callId;
            switch (call.callState) {
                case ECCALL_PROCEEDING:
                    mOnCallEventNotifyListener.onCallProceeding(callId);
                    break;
                case ECCALL_ALERTING:
                    mOnCallEventNotifyListener.onCallAlerting(callId);
                    break;
                case ECCALL_ANSWERED:
                    mHandlerVideoCall = false;
                    mOnCallEventNotifyListener.onCallAnswered(callId);
                    break;
                case ECCALL_FAILED:
                    mOnCallEventNotifyListener.onMakeCallFailed(callId, mCallEntry.reason);
                    break;
                case ECCALL_RELEASED:
                    mHandlerVideoCall = false;
                    mOnCallEventNotifyListener.onCallReleased(callId);
                    // Once the listener is cleared, later events are dropped until
                    // setOnCallEventNotifyListener is called again.
                    getInstance().mOnCallEventNotifyListener = null ;
                    break;
                default:
                    break;
            }

            // Set after the switch, so any state other than ECCALL_ANSWERED, including release,
            // sets the flag back to false.
            VoIPCallHelper.this.isCalling = call.callState == ECVoIPCallManager.ECCallState.ECCALL_ANSWERED;
        }

        @Override
        public void onVideoRatioChanged(VideoRatio videoRatio) {
            if (mOnCallEventNotifyListener != null) {
                mOnCallEventNotifyListener.onVideoRatioChanged(videoRatio);
            }
        }

        /**
         * Requests and responses to switch the media type, and received DTMF tones, are accepted
         * and ignored.
         */
        @Override
        public void onSwitchCallMediaTypeRequest(String callId, ECVoIPCallManager.CallType callType) {

        }

        @Override
        public void onSwitchCallMediaTypeResponse(String callId, ECVoIPCallManager.CallType callType) {

        }

        @Override
        public void onDtmfReceived(String callId, char dtmf) {

        }
    }
}
