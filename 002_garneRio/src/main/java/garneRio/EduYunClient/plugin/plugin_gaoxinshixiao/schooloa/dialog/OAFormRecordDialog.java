/*
 * Full-screen, undimmed dialog that records one AMR voice clip while the user holds a button and
 * hands the file path back for a given form entry. showRecord stores the form and index, and a
 * press on the button starts a MediaRecorder writing to a temporary cache file. Releasing keeps
 * the clip, or discards it when released above the button or when one second or shorter, and the
 * clip is also stopped and kept at 120 s. A main-thread Handler checks elapsed time from
 * mRecordStartTime, shows a seconds countdown toast during the last five seconds, and is cleared
 * whenever the recorder is released. A kept clip is passed to the listener and the dialog closes.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.dialog;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

import garneRio.EduYunClient.R;
import garneRio.plugin_chat.view.HeaderToast;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAForm;
import com.support.util.LocalCacheUtil;
import garneRio.EduYunClient.ui.base.BaseDialog;

public class OAFormRecordDialog extends BaseDialog {

    /**
     * 长语音录制时间120s
     */
    private static final int FORM_MAX_RECORD_TIME = 120 * 1000;
    /**
     * 开始倒计时时间115s
     */
    private static final int FORM_BEGIN_COUNT_DOWN_TIME = 115 * 1000;
    /**
     * 至少录1秒钟
     */
    private static final int FORM_MIN_RECORD_TIME = 1000;
    /**
     * 表单录音计时器消息
     */
    private static final int FORM_RECORD_TIME_MSG = 1;
    /**
     * 表单录音计时器，每隔200ms发一次消息
     */
    private static final int FORM_RECORD_TIME_MSG_OFFSET = 200;
    /**
     * 表单录音时的倒计时，5秒
     */
    private static final int FORM_COUNT_DOWN_TIME = 5 * 1000;
    private final Activity mActivity;
    private final onOAFormRecordListener mListener;
    /**
     * Form and index from the latest showRecord call, passed back unchanged with the recorded
     * path.
     */
    private OAForm mForm;
    private int mFormIndex;
    private TextView pressText;
    private AlphaAnimation mGoneAnim;//渐变隐藏动画
    private ImageView mRecordAnimImage;
    private AnimationDrawable mRecordAnim;
    private Drawable mRecordTimeDrawable;
    /**
     * Path of the current temporary recording; set to null once a discarded clip's file is
     * deleted.
     */
    private String mRecordTempPath;

    /**
     * Receives the form, the index given to showRecord and the path of the finished clip; called
     * only for clips kept by upAction.
     */
    public interface onOAFormRecordListener {
        void onOAFormRecord(OAForm form, int select_index, String path);
    }

    public OAFormRecordDialog(Activity activity, onOAFormRecordListener listener) {
        super(activity);
        mActivity = activity;
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {//加载布局
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_school_oa_form_record_dialog);
        pressText = findViewById(R.id.btn_press_to_speak);
        pressText.setOnTouchListener(new PressToSpeakListen());
        mRecordAnimImage = findViewById(R.id.school_oa_record_anim_iamge);
        mRecordAnim = (AnimationDrawable) mRecordAnimImage.getDrawable();
        mRecordAnim.setOneShot(false);
        mRecordTimeDrawable = getContext().getResources().getDrawable(R.drawable.voice_time_short);
        // The empty listener makes the button area clickable, so taps inside it are consumed there
        // instead of reaching the outer layout, whose click dismisses the dialog.
        findViewById(R.id.school_oa_record_btn_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.school_oa_record_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected boolean updateAttributes(WindowManager.LayoutParams params) {//设置窗口大小
        // Stretches the window to fill the screen in both directions, so the outer layout can
        // catch a tap anywhere to dismiss.
        super.updateAttributes(params);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        return true;
    }

    @Override
    protected void updateDialogWindow(Window window) {
        super.updateDialogWindow(window);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//背景不变暗
    }

    /**
     * Sets the form and index that a later kept recording is reported with, then shows the dialog;
     * the values stay until the next call.
     */
    public void showRecord(OAForm form, int select_index) {
        mForm = form;
        mFormIndex = select_index;
        show();
    }

    //--------------------长语音录制代码--begin--------------------
    private final Handler mCountDownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each tick measures elapsed time from mRecordStartTime. The first tick comes 115 s
            // after the press and later ones every 200 ms; at 117300 ms, (120000 - 117300) / 1000
            // = 2 is shown, and from 120000 ms on the recording is ended and kept.
            long recordTime = System.currentTimeMillis() - mRecordStartTime;
            if (recordTime >= FORM_BEGIN_COUNT_DOWN_TIME) {
                //计时达到115s开始倒计时
                int sec = (int) ((FORM_MAX_RECORD_TIME - recordTime) / 1000);
                showCountDown(sec);
            }
            if (recordTime >= FORM_MAX_RECORD_TIME) {
                upAction(true);
            } else {
                sendTimerMessage(FORM_RECORD_TIME_MSG_OFFSET);
            }
        }
    };

    /**
     * Schedules the next timer tick after the given delay in milliseconds; a single message code
     * is used, so releaseRecorder can remove every pending tick at once.
     */
    private void sendTimerMessage(long second) {
        mCountDownHandler.sendEmptyMessageDelayed(FORM_RECORD_TIME_MSG, second);
    }

    /**
     * With isCancel true the clip is kept when it lasted over one second and discarded otherwise,
     * with a short-clip image that fades out; with false it is always discarded. The animation is
     * stopped first so it halts even when no recorder is active.
     */
    private void upAction(boolean isCancel) {//终止录制音频
        if (mRecordAnim.isRunning()) {
            mRecordAnim.stop();
        }
        if (mRecorder == null) return;
        if (isCancel) {//满一秒发送
            // Released 800 ms after start gives 800 <= 1000, so the file is deleted; exactly 1000
            // ms also counts as too short.
            if (System.currentTimeMillis() - mRecordStartTime <= FORM_MIN_RECORD_TIME) {
                cancelRecord();//音频太短，取消发送
                //显示录制时间过短的图片
                mRecordAnimImage.setVisibility(View.VISIBLE);
                mRecordAnimImage.setImageDrawable(mRecordTimeDrawable);
                checkGoneAnim();
                mRecordAnimImage.startAnimation(mGoneAnim);
            } else {
                mRecordAnimImage.setVisibility(View.INVISIBLE);//不显示录入动画
                // The path is taken before the recorder is freed; stop finalizes the file before
                // release frees the recorder, and only then is the path reported.
                String path = mRecordTempPath;//录音文件路径
                if (mRecorder != null) {
                    mRecorder.stop();//对媒体流进行停止录制音频
                }
                releaseRecorder();
                finishRecord(path);
            }
        } else {
            mRecordAnimImage.setVisibility(View.INVISIBLE);//不显示录入动画
            cancelRecord();
        }
    }

    private void finishRecord(String path) {
        if (mListener != null) {
            mListener.onOAFormRecord(mForm, mFormIndex, path);
        }
        dismiss();
    }

    /**
     * Press-and-hold handling: down starts recording, up ends it, and cancel or any unlisted
     * action releases the recorder.
     */
    class PressToSpeakListen implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // On failure the button is shown unpressed, a failure message appears and the
                    // down event is returned as not handled.
                    boolean b = beginRecord();
                    if (b) {
                        //按住事件发生后改变提示
                        pressText.setText(getContext().getResources().getString(R.string.button_droptoover));
                        mRecordAnimImage.clearAnimation();
                        if (!mRecordAnim.isRunning()) {
                            mRecordAnim.start();
                            mRecordAnimImage.setImageDrawable(mRecordAnim);
                        }
                        mRecordAnimImage.setVisibility(View.VISIBLE);//显示录入中动画
                        // The first timer tick is scheduled for the 115 s mark, because earlier
                        // ticks would have nothing to do.
                        sendTimerMessage(FORM_BEGIN_COUNT_DOWN_TIME);
                        //如果不告诉viewgroup不要拦截touch事件，会把touch事件统统拦截掉传给 父控件，所以touch事件不继续传输
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        if (mRecordAnim.isRunning()) {
                            mRecordAnim.stop();
                        }
                        mRecordAnimImage.setVisibility(View.INVISIBLE);
                        showMessage(mActivity.getString(R.string.tips_record_voice_fail));
                        pressText.setText(mActivity.getResources().getString(R.string.button_pushtotalk));
                    }
                    v.setPressed(b);//若录制音频录入失败则设置为按钮没按住状态
                    return b;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    pressText.setText(mActivity.getResources().getString(R.string.button_pushtotalk));
                    v.setPressed(false);
                    // Y is relative to the button, so a negative value means the finger was lifted
                    // above its top edge, which discards the clip.
                    float d1 = event.getY();
                    if (d1 < 0) {
                        upAction(false);//默认为true进行发送，若为false文件将会取消发送
                    } else {
                        upAction(true);//默认为true进行发送，若为false文件将会取消发送
                    }
                    return true;
                // Cancel releases the recorder without the one-second check or the listener, so
                // nothing is reported.
                case MotionEvent.ACTION_CANCEL:
                default:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    pressText.setText(mActivity.getResources().getString(R.string.button_pushtotalk));
                    v.setPressed(false);
                    mRecordAnimImage.setVisibility(View.INVISIBLE);//不显示录入动画
                    releaseRecorder();
                    break;
            }
            return false;
        }
    }

    private Toast mCountDownToast;

    /**
     * Reuses one toast so successive ticks update its text instead of stacking new ones; 3 seconds
     * left shows as 3''.
     */
    private void showCountDown(int second) {
        String str = String.format(Locale.getDefault(), "%d''", Integer.valueOf(second));
        if (mCountDownToast == null) {
            mCountDownToast = HeaderToast.makeVoiceTimeText(mActivity, str, Toast.LENGTH_SHORT);
            mCountDownToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mCountDownToast.setText(str);
            mCountDownToast.setDuration(Toast.LENGTH_SHORT);
        }
        mCountDownToast.show();
    }

    //--------------------长语音录制代码--end--------------------
    //--------------------短语音录制代码--begin--------------------
    private MediaRecorder mRecorder = null;
    /**
     * Set only after start succeeds; upAction and the timer measure elapsed time from it.
     */
    private long mRecordStartTime = 0;

    //开始录音
    private boolean beginRecord() {
        // Any previous recorder and pending ticks are released first, so at most one recorder is
        // held at a time.
        releaseRecorder();
        mRecordTempPath = LocalCacheUtil.getTempAmrFile(mActivity);//获取临时amr文件路径
        mRecorder = new MediaRecorder();
        // MediaRecorder needs the source, then the format, then the output file and encoder before
        // prepare; calling them out of that order throws IllegalStateException.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);//默认音频源
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); //设置音频的输出格式为AMR_NB，必须在设置声音编码格式之前设置
        mRecorder.setOutputFile(mRecordTempPath);//设置输出音频的名字路径
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);//设置资源的基本类型AMR_NB(amr资源最基本的类型)
        try {//调用prepare后开始录制声音
            mRecorder.prepare();
            mRecorder.start();
            mRecordStartTime = System.currentTimeMillis();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
        }
        return false;
    }

    //取消发送
    private void cancelRecord() {
        // stop throws a RuntimeException when no valid audio was captured, so that error is
        // swallowed; the temp file is then deleted and its path cleared.
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        releaseRecorder();
        if (!TextUtils.isEmpty(mRecordTempPath)) {
            File file = new File(mRecordTempPath);
            if (file.exists()) file.delete();
            mRecordTempPath = null;
        }
    }

    //解除录制音频的占用
    private void releaseRecorder() {
        // Also removes pending timer ticks and cancels the countdown toast, so every path that
        // frees the recorder stops the countdown.
        if (mRecorder != null) {
            mRecorder.release();//释放录音器
            mRecorder = null;
        }
        mCountDownHandler.removeMessages(FORM_RECORD_TIME_MSG);
        if (mCountDownToast != null) {
            mCountDownToast.cancel();
        }
    }

    /**
     * Creates the one-second fade from opaque to transparent only once and reuses it; its end
     * hides the image.
     */
    private void checkGoneAnim() {
        if (mGoneAnim == null) {
            mGoneAnim = new AlphaAnimation(1.0f, 0.0f);
            mGoneAnim.setDuration(1 * 1000);
            mGoneAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //动画结束
                    mRecordAnimImage.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }
}
