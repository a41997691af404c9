/*
 * A chat input bar that switches among a text field, a host-supplied emoji panel, a "more send
 * types" panel and a hold-to-talk voice recorder, and each open action hides the other panels.
 * Text edits swap the send and add buttons. In group chats a background thread checks the text for
 * a fixed keyword and shows or dismisses a ChainOpenPop on the main thread. Holding the voice
 * layout records AMR audio to a temp file while a one-second ticker counts up to a 60-second
 * limit, and releasing either sends or discards the clip depending on where the finger ends. A
 * global layout listener measures the keyboard height into SharedPreferences, and the host must
 * call onPause and onDestroy to release the wake lock, unregister the hide receiver and stop the
 * ticker.
 */
package garneRio.EduYunClient.plugin.plugin_chat.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import garneRio.EduYunClient.R;
import garneRio.plugin_chat.ui.ChatActivity;
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.ChainOpenPop;
import garneRio.EduYunClient.support.impl.HostImpl;
import garneRio.plugin_chat.view.HeaderToast;
import com.support.util.LocalCacheUtil;
import com.support.util.ScreenlUtil;

public class AppChatInputBox extends FrameLayout implements View.OnClickListener,
    TextWatcher {
    /**
     * Two activity references with split roles: mMainActivity serves the receiver, permission
     * checks, the IME, toasts and resources, while mParentActivity supplies the window, inflation,
     * message sending and list padding.
     */
    private ChatActivity mMainActivity;
    private ChatActivity mParentActivity;
    /**
     * In watch mode the text field is hidden, the hold-to-talk layout is shown, and every click
     * handler except send returns early.
     */
    private boolean mIsWatchChat;
    private boolean mIsGroup;
    private boolean mIsServer;
    private ImageButton mAddButton;
    private ImageButton mVoiceButton;
    private EditText mSendTextView;
    private LinearLayout mForbidLayout;
    private RelativeLayout mInputLayout;
    private View mForbidMarkView;
    private Button mSendButton;
    private RelativeLayout chatEmojiLayout;
    private ImageButton emojiButton;
    private View emojiRelative;
    private SendMoreTypeView mSendMoreTypeView;
    /**
     * SharedPreferences file and key under which saveKeyboardHeight stores the measured keyboard
     * height.
     */
    private static final String EDUYUN_CHAT_TABLE = "eduyun_chat_table";
    private static final String EDUYUN_CHAT_KEYBOARD_HEIGHT = "eduyun_chat_keyboard_height";
    /**
     * Any broadcast with this action collapses open panels via hideInputBox; the receiver is
     * registered in init and unregistered in onDestroy.
     */
    public static String sHIDE_ACTION_NAME = "garneRio.EduYunClient.hideinput";
    private BroadcastReceiver mHideReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(sHIDE_ACTION_NAME)) {
                hideInputBox();
            }
        }
    };

    /**
     * mClassId is assigned before init() because init passes it to the send-type view, and the
     * chain popup later reads it too.
     */
    public AppChatInputBox(ChatActivity activity, ChatActivity context, boolean isWatchChat, boolean isServer, boolean isGroup, int classId) {
        super(activity);
        this.mIsWatchChat = isWatchChat;
        this.mIsGroup = isGroup;
        this.mParentActivity = context;
        this.mIsServer = isServer;
        this.mMainActivity = activity;
        this.mClassId = classId;
        init();
    }

    /**
     * Makes only the first layout pass record mDefaultHeight as the baseline reading.
     */
    private boolean mFirstIn = true;
    private int mSendTypeContentHeight;//自定义键盘高度
    private int mNormalHeight;//正常的键盘高度
    private int mKeyBoardHeight;//当前键盘高度
    private int mDefaultHeight = 0;//系统默认的键盘高度
    /**
     * -1 marks mDefaultDelta as not yet captured; the first layout pass with no panel open
     * replaces it.
     */
    private int mDefaultDelta = -1;

    /**
     * The recording indicator is looked up in mParentActivity's own layout, not the inflated view,
     * so that activity must contain R.id.recording_container with an AnimationDrawable, or the
     * cast below throws.
     */
    private void init() {
        // ADJUST_RESIZE makes the window shrink when the keyboard opens, which is the change the
        // global layout listener measures.
        mParentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = LayoutInflater.from(mParentActivity).inflate(R.layout.layout_inputbox, null);
        mAddButton = view.findViewById(R.id.addButton);
        mAddButton.setOnClickListener(this);
        mSendButton = view.findViewById(R.id.sendButton);
        mSendButton.setOnClickListener(this);
        mVoiceButton = view.findViewById(R.id.button_voice);
        if (mIsServer) {
            mVoiceButton.setVisibility(GONE);
        }
        mVoiceButton.setOnClickListener(this);
        mSendTextView = view.findViewById(R.id.sendText);
        mForbidLayout = view.findViewById(R.id.layout_tip_forbid);
        mInputLayout = view.findViewById(R.id.layout_tip_input);
        emojiButton = view.findViewById(R.id.emoji);
        emojiButton.setOnClickListener(this);
        chatEmojiLayout = view.findViewById(R.id.add_chat_emoji);
        // The host builds the emoji panel bound to mSendTextView, so picked emoji go straight into
        // the text field.
        emojiRelative = HostImpl.getHostInterface(mMainActivity).getEmojiLayout(mSendTextView);
        chatEmojiLayout.addView(emojiRelative);
        // Touching the text field closes both panels and resets the voice icon; returning false
        // lets the EditText still handle the touch for focus and cursor.
        mSendTextView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                chatEmojiLayout.setVisibility(GONE);
                mSendMoreTypeView.setVisibility(GONE);
                mVoiceButton.setBackgroundResource(R.drawable.voice);
                return false;
            }
        });
        mVoiceHoldLayout = view.findViewById(R.id.btn_press_to_speak);
        mVoiceNoticeText = view.findViewById(R.id.voice_notice_text);
        if (mIsWatchChat) {
            mVoiceHoldLayout.setVisibility(VISIBLE);
        }
        mVoiceHoldLayout.setOnTouchListener(new PressToSpeakListen());
        IntentFilter filter = new IntentFilter();
        filter.addAction(sHIDE_ACTION_NAME);
        // Registered on mMainActivity, so onDestroy must unregister on that same activity.
        mMainActivity.registerReceiver(mHideReceiver, filter);
        mSendMoreTypeView = view.findViewById(R.id.input_type_view);
        // Watch mode skips the text watcher, send-type setup and keyboard measurement entirely.
        if (!mIsWatchChat) {
            mSendTextView.addTextChangedListener(this);
            mSendTextView.setOnClickListener(this);
            mSendMoreTypeView.init(mParentActivity, mIsGroup, mIsServer, mClassId);
            mSendMoreTypeView.setTypeViewVisible(false); //设置发送更多view初始不显示
            mSendMoreTypeView.setVisibility(GONE);
            // Only registers the layout listener; heights are computed later on each layout pass.
            getKeyBoardHeight();
        } else {
            mSendTextView.setVisibility(GONE);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
            Gravity.TOP));
        PowerManager powerManager = (PowerManager) mParentActivity
            .getSystemService(Context.POWER_SERVICE);
        // A screen-dim wake lock held for the duration of a recording; it is acquired on
        // ACTION_DOWN and released in upAction, onPause or on a start failure.
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
            "demo:a");
        mRecordingContainer = mParentActivity
            .findViewById(R.id.recording_container);
        mRecordAnim = (AnimationDrawable) mRecordingContainer.getDrawable();
        // Loops the recording animation until upAction or a cancel drag stops it.
        mRecordAnim.setOneShot(false);
        mForbidMarkView = view.findViewById(R.id.mark_forbid_view);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // hasText trims, so text of only spaces still counts as empty and keeps the add button
        // showing.
        if (hasText()) {
            mSendButton.setVisibility(VISIBLE);
            mAddButton.setVisibility(GONE);
        } else {
            mSendButton.setVisibility(GONE);
            mAddButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Keyword detection applies only to group chats; clearing the text dismisses any open
        // popup without starting a check.
        if (!mIsGroup)
            return;
        String text = editable.toString();
        if (TextUtils.isEmpty(text)) {
            chainPopDismiss();
            return;
        }
        checkChainStr(text);
    }

    /**
     * Created lazily on the first keyword match and reused afterwards.
     */
    ChainOpenPop chainOpenPop;

    private void chainPopDismiss() {
        if (chainOpenPop != null)
            chainOpenPop.dismiss();
    }

    private void checkChainStr(String str) {
        // Only one check runs at a time; calls made while a thread is busy are dropped here, but
        // the thread rechecks the latest text when it finishes.
        if (cThread == null) {
            cThread = new CheckThread(str);
            cThread.start();
        }
    }

    CheckThread cThread;

    /**
     * Runs the substring test off the main thread and posts the result to the main looper, so the
     * popup and text field are touched only on the UI thread.
     */
    class CheckThread extends Thread {
        String string;

        CheckThread(String str) {
            string = str;
        }

        @Override
        public void run() {
            final boolean find = string.contains("接龙");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (find) {
                        if (chainOpenPop == null)
                            chainOpenPop = new ChainOpenPop(mParentActivity);
                        chainOpenPop.show(AppChatInputBox.this, mSendTextView, mClassId, string);
                    } else {
                        chainPopDismiss();
                    }
                    // cThread is cleared before reading the current text so the recursive
                    // checkChainStr can start a new thread; e.g. typing "a" then "ab" during a
                    // check drops the second call, then newStr "ab" differs from "a" and triggers
                    // a rerun.
                    cThread = null;
                    String newStr = mSendTextView.getText().toString();
                    if (!TextUtils.isEmpty(newStr) && !newStr.equals(string)) {
                        checkChainStr(newStr);
                    }
                }
            });
        }
    }

    private int mClassId;

    /**
     * 陌生人变化
     */
    public void updateStranger(boolean isStranger) {
        if (mSendMoreTypeView != null)
            mSendMoreTypeView.resetButtons(isStranger);
    }

    /**
     * 设置禁言得布局
     */
    public void setForbidType(boolean type) {
        // Muting shows the forbid tip and mark, hides the input row and closes the keyboard and
        // panels; unmuting restores the row but reopens no panel.
        if (type) {
            mForbidLayout.setVisibility(VISIBLE);
            mForbidMarkView.setVisibility(View.VISIBLE);
            mInputLayout.setVisibility(GONE);
            hideKeyboard();
        } else {
            mForbidLayout.setVisibility(GONE);
            mForbidMarkView.setVisibility(View.GONE);
            mInputLayout.setVisibility(VISIBLE);
        }
        // Buttons are also made unclickable, so clicks can't reopen panels while muted.
        mVoiceButton.setClickable(!type);
        mAddButton.setClickable(!type);
        emojiButton.setClickable(!type);
        mSendButton.setClickable(!type);
    }

    //隐藏键盘
    private void hideKeyboard() {
        // Closes the IME plus the send-type and emoji panels; the hold-to-talk layout is left as
        // it is.
        hideInputWindow();
        if (mSendMoreTypeView.getVisibility() == VISIBLE) {
            mSendMoreTypeView.setTypeViewVisible(false);
            mSendMoreTypeView.setVisibility(GONE);
        }
        if (chatEmojiLayout.getVisibility() == VISIBLE) {
            chatEmojiLayout.setVisibility(GONE);
        }
    }

    /**
     * 获取当前键盘高度
     */
    private void getKeyBoardHeight() {
        // Keyboard height is root height minus the visible frame height minus the status bar; e.g.
        // root 2000, visible frame 80..1180 (1100), status bar 80 gives 820.
        final View rootView = mParentActivity.getWindow().getDecorView();
        rootView.findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                // 获取屏幕的可见区域
                rootView.getWindowVisibleDisplayFrame(rect);
                int rootViewHeight = rootView.getRootView().getHeight();
                //这个高度就是键盘的高度
                mKeyBoardHeight = rootViewHeight - (rect.bottom - rect.top) - ScreenlUtil.getStatusBarHeight(mParentActivity);
                if (mFirstIn) {
                    mDefaultHeight = mKeyBoardHeight;//系统默认值
                    mFirstIn = false;
                }
                // A negative reading is kept as mNormalHeight and added back in the formula below.
                if (mKeyBoardHeight < 0) {
                    mNormalHeight = Math.abs(mKeyBoardHeight);
                }
                // Saves only on positive readings that differ from the stored value; e.g. default
                // 0, normal 0 and reading 820 store 820, while a reading equal to the default
                // re-saves the previous value unchanged.
                if (mKeyBoardHeight != 0 && mKeyBoardHeight > 0
                        && mSendTypeContentHeight != (mKeyBoardHeight + mNormalHeight - mDefaultHeight)) {
                    //拿到实际键盘高度
                    if (mKeyBoardHeight != mDefaultHeight) {
                        mSendTypeContentHeight = mKeyBoardHeight + mNormalHeight - mDefaultHeight;
                    }
                    saveKeyboardHeight(mSendTypeContentHeight);
                }

                // With no panel open, compares the visible bottom with the screen height; e.g.
                // baseline bottom 2000 on a 2000 screen gives delta 0, and a keyboard raising the
                // bottom to 1180 gives -820 < 0, so list padding resets to 0.
                if (chatEmojiLayout.getVisibility() == GONE && mSendMoreTypeView.getVisibility() == GONE && mVoiceHoldLayout.getVisibility() == GONE) {
                    int tempDelta = rect.bottom - ScreenlUtil.getScreenHeight(mParentActivity);
                    if (mDefaultDelta == -1) {
                        mDefaultDelta = tempDelta;
                    }
                    if (tempDelta < mDefaultDelta) {
                        mParentActivity.setChatListPadding(0);
                    }
                }
            }
        });
    }

    private boolean hasText() {
        return mSendTextView != null && mSendTextView.getText().toString().trim().length() > 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addButton:
                // While text is present the send button occupies this slot, so a stray add click
                // is ignored.
                if (mIsWatchChat || hasText())
                    return;
                if (mSendMoreTypeView.getVisibility() == VISIBLE) {
                    mSendMoreTypeView.setTypeViewVisible(false);
                    mSendMoreTypeView.setVisibility(GONE);
                } else {
                    chatEmojiLayout.setVisibility(GONE);
                    emojiRelative.setVisibility(GONE);
                    // The IME is hidden before the panel appears so the two don't stack on screen.
                    hideInputWindow();
                    mSendMoreTypeView.setTypeViewVisible(true);
                    mSendMoreTypeView.setVisibility(VISIBLE);
                    mVoiceHoldLayout.setVisibility(GONE);
                    mSendTextView.setVisibility(VISIBLE);
                    mVoiceButton.setBackgroundResource(R.drawable.voice);
                }
                mParentActivity.setChatListPadding(0);
                break;
            case R.id.button_voice://语音按钮
                if (mIsWatchChat)
                    return;
                // The voice mode toggles only from the permission callback, after RECORD_AUDIO is
                // granted.
                mMainActivity.checkFunctionPermission(Manifest.permission.RECORD_AUDIO, new Runnable() {
                    @Override
                    public void run() {
                        showVoiceBtn();
                    }
                });
                break;
            case R.id.sendButton:
                if (!mIsWatchChat) {
                    // The send button is visible only when hasText holds, and clearing the field
                    // fires onTextChanged, which swaps the add button back.
                    mParentActivity.sendTextMessage(mSendTextView.getText().toString(), null);
                    mSendTextView.setText("");
                }
                break;
            case R.id.emoji:
                if (mIsWatchChat)
                    return;
                // Toggles the emoji panel; opening it closes the IME, the send-type panel and
                // voice mode and brings back the text field.
                if (chatEmojiLayout.getVisibility() == GONE) {
                    hideInputWindow();
                    emojiRelative.setVisibility(VISIBLE);
                    chatEmojiLayout.setVisibility(VISIBLE);
                    if (mSendMoreTypeView.getVisibility() == VISIBLE) {
                        mSendMoreTypeView.setVisibility(GONE);
                    }
                    if (mVoiceHoldLayout.getVisibility() == VISIBLE) {
                        mVoiceHoldLayout.setVisibility(GONE);
                    }
                    mSendTextView.setVisibility(VISIBLE);
                    mVoiceButton.setBackgroundResource(R.drawable.voice);
                } else {
                    emojiRelative.setVisibility(GONE);
                    chatEmojiLayout.setVisibility(GONE);
                }
                mParentActivity.setChatListPadding(0);
                break;
            default:
                break;
        }
    }

    /**
     * 点击录音按钮操作
     */
    private void showVoiceBtn() {
        // Leaving voice mode recomputes the send and add buttons the same way onTextChanged does,
        // since the text may have changed earlier.
        if (mVoiceHoldLayout.getVisibility() == VISIBLE) {
            mVoiceHoldLayout.setVisibility(GONE);
            mSendTextView.setVisibility(VISIBLE);
            mVoiceButton.setBackgroundResource(R.drawable.voice);
            if (hasText()) {
                mSendButton.setVisibility(VISIBLE);
                mAddButton.setVisibility(GONE);
            } else {
                mSendButton.setVisibility(GONE);
                mAddButton.setVisibility(VISIBLE);
            }
        } else {
            mVoiceHoldLayout.setVisibility(VISIBLE);
            mSendTextView.setVisibility(GONE);
            hideInputWindow();
            if (mSendMoreTypeView.getVisibility() == VISIBLE) {
                mSendMoreTypeView.setVisibility(GONE);
            }
            if (chatEmojiLayout.getVisibility() == VISIBLE) {
                chatEmojiLayout.setVisibility(GONE);
            }
            // The icon swap marks voice mode; every other panel-opening path restores
            // R.drawable.voice.
            mVoiceButton.setBackgroundResource(R.drawable.leftbutton);
        }
        mParentActivity.setChatListPadding(0);
    }

    /**
     * 保存键盘高度
     */
    private void saveKeyboardHeight(int height) {
        // commit() writes synchronously, and this runs from layout passes whenever the computed
        // height changes.
        SharedPreferences preferences = mParentActivity.getSharedPreferences(EDUYUN_CHAT_TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(EDUYUN_CHAT_KEYBOARD_HEIGHT, height);
        editor.commit();
    }

    /**
     * 获取键盘高度
     */
    private int getLocalKeyboardHeight() {
        SharedPreferences preferences = mParentActivity.getSharedPreferences(EDUYUN_CHAT_TABLE, Context.MODE_PRIVATE);
        // Returns 0 when no height has been saved yet.
        return preferences.getInt(EDUYUN_CHAT_KEYBOARD_HEIGHT, 0);
    }

    /**
     * Each what==1 message adds one second; from 50 to 60 a countdown toast replaces the previous
     * one, e.g. tick 50 shows 10'' and tick 60 shows 0''.
     */
    private Handler mTimeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mTime++;
                if (mTime >= 50 && mTime < 61) {
                    if (mToast != null) {
                        mToast.cancel();
                    }
                    mToast = HeaderToast.makeVoiceTimeText(mMainActivity, "", Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.setText((60 - mTime) + "''");
                    mToast.show();
                }
                // At 60 seconds the ticker stops and the clip is sent as if the finger were
                // lifted; the later ACTION_UP then finds mRecorder null and upAction returns
                // early.
                if (mTime == 60) {
                    if (mTimeHandler != null) {
                        mTimeHandler.removeCallbacks(mTimeRunnable);
                    }
                    upAction(true);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Reset on each ACTION_DOWN and passed to sendVoiceMessage as the clip length in whole
     * seconds.
     */
    private int mTime = 0;
    private Toast mToast;
    /**
     * First posted one second after the press, then posts a tick and reschedules itself every
     * second until removeCallbacks is called.
     */
    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            mTimeHandler.sendMessage(message);
            mTimeHandler.postDelayed(this, 1000);//每隔一秒执行一次runnable.
        }
    };

    private void hideInputWindow() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Acts only when the IME is active and a view has focus, using that view's window token.
        if (imm.isActive() && mMainActivity.getCurrentFocus() != null) {
            ((InputMethodManager) mMainActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(mMainActivity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private LinearLayout mVoiceHoldLayout;
    private TextView mVoiceNoticeText;
    private ImageView mRecordingContainer;

    private PowerManager.WakeLock mWakeLock;
    private AnimationDrawable mRecordAnim;

    /**
     * 暂停
     */
    public void onPause() {
        // Closes the panels and lets go of the wake lock; an active recorder is not stopped here.
        hideInputBox();
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    public void hideInputBox() {
        // Acts only when one of the three panels is visible, then hides the keyboard and panels
        // and resets the list padding.
        if (mSendMoreTypeView.getVisibility() == VISIBLE || mVoiceHoldLayout.getVisibility() == VISIBLE || chatEmojiLayout.getVisibility() == VISIBLE) {
            hideKeyboard();
            mParentActivity.setChatListPadding(0);
        }
    }

    public void onDestroy() {
        // Removes the pending ticker so no tick reaches a destroyed activity.
        if (mHideReceiver != null) {
            mMainActivity.unregisterReceiver(mHideReceiver);
        }
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacks(mTimeRunnable);
        }
    }

    /**
     * Static flag that is true from press until a recording finishes, so other code can tell
     * whether audio is being captured.
     */
    public static boolean sIsRecorder;

    /**
     * 录音之手指抬起
     */
    private void upAction(boolean isUp) {
        if (mRecordAnim.isRunning()) {
            mRecordAnim.stop();
        }
        // mRecorder is null after a 60-second auto-finish or a failed start; only the animation is
        // stopped then, and sIsRecorder is not reset on this path.
        if (mRecorder == null) {
            return;
        }
        mRecordingContainer.setVisibility(View.INVISIBLE);
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        if (!isUp) {
            mRecorder.release();
            mRecorder = null;
        } else {
            try {
                // audiotime is set only after start() succeeds; e.g. releasing 800 ms later is too
                // short, while 3500 ms later sends with mTime 3.
                if (System.currentTimeMillis() - audiotime <= 1000) {
                    mRecorder.release();
                    mRecorder = null;
                    File file = new File(audioTempPath);
                    if (file.exists()) {
                        file.delete();
                        audioTempPath = null;
                    }
                    mRecordingContainer.setVisibility(View.VISIBLE);
                    mRecordingContainer.setImageDrawable(mMainActivity.getResources().getDrawable(R.drawable.voice_time_short));
                    AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                    animation.setDuration(1000);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mRecordingContainer.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mRecordingContainer.startAnimation(animation);
                } else {
                    mRecorder.stop();
                    mRecorder.release();
                    mRecorder = null;
                    mParentActivity.sendVoiceMessage(audioTempPath, mTime, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mMainActivity.showMessage(mMainActivity.getString(R.string.tips_record_voice_error));
            }
            // Reached only when stopping failed on the send path; the other paths have already
            // nulled the recorder.
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
        }
        // Cleared on every path that gets past the null-recorder check.
        sIsRecorder = false;
    }

    long audiotime;
    private MediaRecorder mRecorder = null;
    String audioTempPath;

    /**
     * Drives recording from raw touches: down starts, a move above the button marks cancel, up
     * sends or discards, and cancel discards.
     */
    class PressToSpeakListen implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: // 按
                    mVoiceNoticeText.setText(mMainActivity.getResources().getString(R.string.button_droptoover));
                    mRecordingContainer.clearAnimation();
                    // The counter and ticker start before the recorder is prepared; the failure
                    // branch removes the ticker again.
                    mTime = 0;
                    mTimeHandler.postDelayed(mTimeRunnable, 1000);
                    // 停止其他语音
                    mParentActivity.stopPlayVoice();
                    mParentActivity.stoPlay();
                    audioTempPath = LocalCacheUtil.getTempAmrFile(mParentActivity);
                    sIsRecorder = true;
                    // The calls follow MediaRecorder's required order: source, then output format,
                    // then output file and encoder, then prepare and start.
                    mRecorder = new MediaRecorder();
                    mRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    mRecorder.setOutputFile(audioTempPath);
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    if (!mRecordAnim.isRunning()) {
                        mRecordAnim.start();
                        mRecordingContainer.setImageDrawable(mRecordAnim);
                    }
                    try {
                        mRecorder.prepare();
                        mRecorder.start();
                        v.setPressed(true);
                        audiotime = System.currentTimeMillis();
                        mWakeLock.acquire();
                        mRecordingContainer.setVisibility(View.VISIBLE);
                        // Returning true keeps the later MOVE and UP events of this gesture coming
                        // to this listener.
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mRecordAnim.isRunning()) {
                            mRecordAnim.stop();
                        }
                        v.setPressed(false);
                        if (mWakeLock.isHeld()) {
                            mWakeLock.release();
                        }
                        mRecorder.release();
                        mRecorder = null;
                        mRecordingContainer.setVisibility(View.INVISIBLE);
                        mMainActivity.showMessage(mMainActivity.getString(R.string.tips_record_voice_fail));
                        mVoiceNoticeText
                            .setText(mMainActivity.getResources().getString(R.string.button_pushtotalk));
                        if (mTimeHandler != null) {
                            mTimeHandler.removeCallbacks(mTimeRunnable);
                        }
                        // Returning false after a failed start stops the rest of this gesture from
                        // reaching the listener.
                        return false;
                    }
                case MotionEvent.ACTION_MOVE: // 移动
                    // Prevents the parent from taking over the gesture, e.g. by scrolling, while
                    // the finger moves.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // A negative y means the finger is above the hold button's top edge, which
                    // shows the cancel image; moving back down restarts the animation.
                    if (event.getY() < 0) {
                        if (mRecordAnim.isRunning()) {
                            mRecordAnim.stop();
                        }
                        mRecordingContainer.setImageDrawable(mMainActivity.getResources().getDrawable(R.drawable.voice_cancel));
                    } else {
                        if (!mRecordAnim.isRunning()) {
                            mRecordAnim.start();
                            mRecordingContainer.setImageDrawable(mRecordAnim);
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP: // 松开
                    getParent().requestDisallowInterceptTouchEvent(false);
                    mVoiceNoticeText.setText(mMainActivity.getResources().getString(R.string.button_pushtotalk));
                    v.setPressed(false);
                    // Uses the same above-the-button test as ACTION_MOVE to decide between
                    // discarding and sending.
                    if (event.getY() < 0) {
                        // 丢弃录音
                        upAction(false);
                    } else {
                        // 发送录音
                        upAction(true);
                    }
                    if (mTimeHandler != null) {
                        mTimeHandler.removeCallbacks(mTimeRunnable);
                    }
                    return true;
                // Extra fingers are ignored; these fall through to the final return false.
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                // Cancel and any other action hide the indicator and discard only if a recording
                // is in progress.
                case MotionEvent.ACTION_CANCEL:
                default:
                    mVoiceNoticeText.setText(mMainActivity.getResources().getString(R.string.button_pushtotalk));
                    mRecordingContainer.setVisibility(View.INVISIBLE);
                    if (mRecorder != null) {
                        upAction(false);
                        if (mTimeHandler != null) {
                            mTimeHandler.removeCallbacks(mTimeRunnable);
                        }
                    }
                    break;
            }
            return false;
        }
    }
}
