/*
 * A chat input bar, built as a FrameLayout around an inflated layout, that lets the user type
 * text, pick emoji, open a panel of extra send types, or hold a button to record a voice clip.
 * Clicks and touches decide which of the emoji panel, the more-types panel and the hold-to-talk
 * layout is shown, hiding the soft keyboard when one opens and asking the owning ChatActivity to
 * reset its list padding. A global layout listener compares the visible display frame with the
 * screen to infer the keyboard height and whether the keyboard is up, and persists a derived panel
 * height. Pressing the hold-to-talk layout starts a MediaRecorder writing an AMR file while a
 * handler ticks once per second; release, cancel or the 60-second limit goes through upAction,
 * which discards the clip, rejects it if it ran one second or less, or hands the file and seconds
 * count to the activity. The host must call onPause and onDestroy so the wake lock is released,
 * the hide broadcast is unregistered and the timer stops.
 */
package garneRio.plugin_chat.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import com.support.util.CommonUtilsManager;
import com.support.util.LocalCacheUtil;
import com.support.util.ScreenlUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import garneRio.plugin_chat.R;
import garneRio.plugin_chat.ui.ChatActivity;

public class AppChatInputBox extends FrameLayout implements View.OnClickListener {
    /**
     * SharedPreferences file name, shared with EDUYUN_CHAT_KEYBOARD_HEIGHT by saveKeyboardHeight
     * and getLocalKeyboardHeight.
     */
    private static final String EDUYUN_CHAT_TABLE = "eduyun_chat_table";

    private static final String EDUYUN_CHAT_KEYBOARD_HEIGHT = "eduyun_chat_keyboard_height";
    /**
     * Broadcast action that makes mHideReceiver collapse any open panel; it is public, static and
     * not final, so the filter uses whatever value it holds when init registers the receiver.
     */
    public static String sHIDE_ACTION_NAME = "garneRio.EduYunClient.hideinput";

    /**
     * Registered on mMainActivity in init and unregistered in onDestroy; it does no more than
     * delegate to hideInputBox.
     */
    private BroadcastReceiver mHideReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(sHIDE_ACTION_NAME)) {
                hideInputBox();
            }
        }

    };
    /**
     * Four-frame looping animation that init builds; it is started on press and stopped by a slide
     * above the button or by upAction.
     */
    private AnimationDrawable mRecordAnim;
    /**
     * Acquired only after the recorder starts successfully, and released by upAction, by the
     * failure path in ACTION_DOWN, or by onPause.
     */
    private PowerManager.WakeLock mWakeLock;
    private ImageView mRecordingContainer;
    private LinearLayout mVoiceHoldLayout;
    private TextView mVoiceNoticeText;
    private EditText mSendTextView;
    private SendMoreTypeView mSendMoreTypeView;
    private Button mSendButton;
    private ImageButton mAddButton;
    private ImageButton mVoiceButton;
    private ImageButton emojiButton;
    private LinearLayout emojiRelative;
    private RelativeLayout chatEmojiLayout;
    /**
     * Panel height derived by the layout listener as keyboard height plus mNormalHeight minus the
     * first reading; it starts at 0 and is saved each time it is recomputed to a new value.
     */
    private int mSendTypeContentHeight;
    /**
     * mKeyBoardHeight is recomputed on every layout pass; mNormalHeight keeps the magnitude of the
     * last negative reading so the panel height formula can add it back.
     */
    private int mKeyBoardHeight, mNormalHeight;
    /**
     * Together with mDefaultHeight this captures the very first keyboard-height reading as a
     * baseline subtracted from later readings.
     */
    private boolean mFirstIn = true;
    private int mDefaultHeight = 0;
    /**
     * 键盘是否已经隐藏的距离差异
     */
    private int mDefaultDelta = -1;
    /**
     * Set true when the layout listener infers the keyboard is shown and false when it infers it
     * is hidden.
     */
    private boolean mSendStatus;
    private ChatActivity mParentActivity;
    private Activity mMainActivity;
    private boolean mIsWatchChat, mIsGroup;
    private static int sDEFAULT_KEYBOARD_HEIGHT;

    /**
     * activity supplies resources, system services and the receiver registration, while
     * parentActivity supplies the window, the recording view and the send and playback callbacks;
     * watchChat makes the box read-only, isServer hides the voice button, and isGroup is passed on
     * to the more-types panel.
     */
    public AppChatInputBox(Activity activity, ChatActivity parentActivity, boolean watchChat, boolean isServer, boolean isGroup) {
        super(activity);
        mIsWatchChat = watchChat;
        mIsGroup = isGroup;
        mParentActivity = parentActivity;
        mIsServer = isServer;
        mMainActivity = activity;
        init();
    }

    /**
     * Although declared after the constructor, field initializers run before the constructor body,
     * so this flag, mTimeHandler and mHideReceiver all exist by the time init runs.
     */
    private  boolean mIsServer;
    /**
     * Adjust-resize mode makes the content frame shrink when the keyboard opens, which is what the
     * layout listener in getKeyBoardHeight measures.
     */
    private void init() {
        mParentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = LayoutInflater.from(mParentActivity).inflate(R.layout.layout_inputbox, null);
        sDEFAULT_KEYBOARD_HEIGHT = mMainActivity.getResources().getDimensionPixelSize(R.dimen.common_dp_84);
        mAddButton = (ImageButton) view.findViewById(R.id.addButton);
        mAddButton.setOnClickListener(this);
        mSendButton = (Button) view.findViewById(R.id.sendButton);
        mSendButton.setOnClickListener(this);
        mVoiceButton = (ImageButton) view.findViewById(R.id.button_voice);
        if (mIsServer){
            mVoiceButton.setVisibility(View.GONE);
        }
        mVoiceButton.setOnClickListener(this);
        mSendTextView = (EditText) view.findViewById(R.id.sendText);
        //表情
        emojiButton = (ImageButton) view.findViewById(R.id.emoji);
        emojiButton.setOnClickListener(this);
        chatEmojiLayout = (RelativeLayout) view
                .findViewById(R.id.add_chat_emoji);
        // The emoji pager comes from CommonUtilsManager and is given mSendTextView and the shared
        // emoji list.
        emojiRelative = CommonUtilsManager.initEmoJiconPagerRelative(mMainActivity, mSendTextView, CommonUtilsManager.getEmojiLists());
        emojiRelative.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        chatEmojiLayout.addView(emojiRelative);

        // Touching the text field closes the emoji and more-types panels and restores the voice
        // icon; returning false lets the EditText still handle the touch, take focus and raise the
        // keyboard.
        mSendTextView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                chatEmojiLayout.setVisibility(View.GONE);
                // mSendMoreTypeView is looked up further down, but this listener only runs on a
                // later touch, by which point it has been assigned.
                mSendMoreTypeView.setVisibility(View.GONE);
                mVoiceButton.setBackgroundResource(R.drawable.voice);
                return false;
            }
        });
        mVoiceHoldLayout = (LinearLayout) view
                .findViewById(R.id.btn_press_to_speak);
        mVoiceNoticeText = (TextView) view.findViewById(R.id.voice_notice_text);
        //观察者模式直接显示按住说话
        if (mIsWatchChat) {
            // In watch mode the hold-to-talk layout is shown from the start and the text field is
            // hidden below, so recording is the only input; onClick ignores every button in this
            // mode.
            mVoiceHoldLayout.setVisibility(View.VISIBLE);
        }
        mVoiceHoldLayout.setOnTouchListener(new PressToSpeakListen());
        //广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(sHIDE_ACTION_NAME);

        // Registered on mMainActivity, so onDestroy has to unregister it from that same activity.
        mMainActivity.registerReceiver(mHideReceiver, myIntentFilter);
        mSendMoreTypeView = (SendMoreTypeView) view.findViewById(R.id.input_type_view);
        // Watch mode skips the text watcher, the panel setup and the keyboard listener, so the
        // keyboard fields keep their defaults there.
        if (!mIsWatchChat) {
            mSendTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // hasText trims, so a field holding only spaces counts as empty and shows the
                    // add button, not the send button.
                    if (hasText()) {
                        mSendButton.setVisibility(View.VISIBLE);
                        mAddButton.setVisibility(View.GONE);
                    } else {
                        mSendButton.setVisibility(View.GONE);
                        mAddButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            mSendTextView.setOnClickListener(this);
            mSendMoreTypeView.init(mMainActivity, mParentActivity, mIsGroup, mIsServer);
            mSendMoreTypeView.setTypeViewVisible(false);
            mSendMoreTypeView.setVisibility(View.GONE);
            getKeyBoardHeight();
        } else {
            mSendTextView.setVisibility(View.GONE);
        }
        android.widget.FrameLayout.LayoutParams params =
                new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        addView(view, params);
        PowerManager pm = (PowerManager) mParentActivity.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
        // Looked up in the parent activity's own layout, not in the inflated view, so that
        // activity must already contain a view with this id or the call below fails on null.
        mRecordingContainer = (ImageView) mParentActivity.findViewById(R.id.recording_container);
        mRecordAnim = new AnimationDrawable();
        // Frames are resolved by name as record_animate_0 through record_animate_3, each shown for
        // 1000 ms; a missing name gives id 0, and getDrawable then throws.
        for (int k = 0; k < 4; k++) {
            int newid = mMainActivity.getResources().getIdentifier(
                    "record_animate_" + k, "drawable", mParentActivity.getPackageName());
            mRecordAnim.addFrame(mMainActivity.getResources().getDrawable(newid), 1000);
        }
        mRecordAnim.setOneShot(false);
        mRecordingContainer.setImageDrawable(mRecordAnim);
    }

    /**
     * Hides the soft input and collapses the more-types and emoji panels, leaving the hold-to-talk
     * layout as it is.
     */
    private void hideKeyboard() {
        hideInputWindow();
        if (mSendMoreTypeView.getVisibility() == View.VISIBLE) {
            mSendMoreTypeView.setTypeViewVisible(false);
            mSendMoreTypeView.setVisibility(View.GONE);
        }
        if (chatEmojiLayout.getVisibility() == View.VISIBLE) {
            chatEmojiLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Registers a listener on the content view that reruns on every layout pass, updating the
     * keyboard height, the saved panel height and mSendStatus.
     */
    private void getKeyBoardHeight() {
        final View rootView = mParentActivity.getWindow().getDecorView();
        final View content = rootView.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);
                        // 屏幕高度
                        int screenHeight = rootView.getRootView().getHeight();
                        // Example: a 1920 px root, a visible frame from 72 to 1100 and a 72 px
                        // status bar give 1920 - 1028 - 72 = 820; with the frame at 72 to 1920 the
                        // result is 0.
                        mKeyBoardHeight = screenHeight - (r.bottom - r.top)
                                - ScreenlUtil.getStatusBarHeight(mParentActivity);
                        if (mFirstIn) {
                            mDefaultHeight = mKeyBoardHeight;
                            mFirstIn = false;
                        }
                        // A negative reading is kept as its magnitude, e.g. -48 sets mNormalHeight
                        // to 48.
                        if (mKeyBoardHeight < 0)
                            mNormalHeight = Math.abs(mKeyBoardHeight);
                        if (mKeyBoardHeight != 0) {
                            if (mKeyBoardHeight > 0) {
                                // With a baseline of 0, mNormalHeight 0 and a reading of 820, the
                                // panel height becomes 820 and is saved; a reading equal to the
                                // baseline leaves the value alone but still reaches the save.
                                if (mSendTypeContentHeight != mKeyBoardHeight + mNormalHeight - mDefaultHeight) {
                                    if (mKeyBoardHeight != mDefaultHeight) {
                                        if (mSendTypeContentHeight != mKeyBoardHeight + mNormalHeight - mDefaultHeight) {
                                            mSendTypeContentHeight = mKeyBoardHeight + mNormalHeight - mDefaultHeight;
                                        }
                                    }
                                    //保存键盘高度
                                    saveKeyboardHeight(mSendTypeContentHeight);
                                }
                            }
                        }
                        // Keyboard visibility is only judged while no panel is shown, since an
                        // open panel changes the layout that the delta measures.
                        if (chatEmojiLayout.getVisibility() == View.GONE
                                && mSendMoreTypeView.getVisibility() == View.GONE
                                && mVoiceHoldLayout.getVisibility() == View.GONE) {
                            // Example: a baseline delta of 0, then the keyboard pulling the frame
                            // bottom to 1100 on a 1920 px screen, gives -820, which is below the
                            // baseline and is read as the keyboard showing.
                            int delta = r.bottom - ScreenlUtil.getScreenHeight(mParentActivity);
                            if (mDefaultDelta == -1) {
                                mDefaultDelta = delta;
                            }
                            if (delta >= mDefaultDelta) {
                                /* 认为键盘没出来  */
                                mSendStatus = false;
                            }
                            if (delta < mDefaultDelta) {
                                /* 认为键盘是出来了 */
                                mParentActivity.setChatListPadding(0);
                                mSendStatus = true;

                            }
                        }
                    }
                });
    }

    /**
     * Null-safe, and whitespace-only text counts as empty.
     */
    private boolean hasText() {
        return mSendTextView != null && mSendTextView.getText().toString().trim().length() > 0;
    }

    /**
     * Every branch is ignored in watch mode; each toggle except sending ends by resetting the chat
     * list padding.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Toggles between the text field and the hold-to-talk layout, swapping the voice
            // button's icon each way.
            case R.id.button_voice:
                if (!mIsWatchChat) {
                    if (mVoiceHoldLayout.getVisibility() == View.VISIBLE) {
                        mVoiceHoldLayout.setVisibility(View.GONE);
                        mSendTextView.setVisibility(View.VISIBLE);
                        mVoiceButton.setBackgroundResource(R.drawable.voice);
                        // Same rule as the text watcher, needed because the watcher does not fire
                        // when the field is merely shown again.
                        if (hasText()) {
                            mSendButton.setVisibility(View.VISIBLE);
                            mAddButton.setVisibility(View.GONE);
                        } else {
                            mSendButton.setVisibility(View.GONE);
                            mAddButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Entering hold-to-talk hides the keyboard and both panels so only the
                        // talk layout remains.
                        mVoiceHoldLayout.setVisibility(View.VISIBLE);
                        mSendTextView.setVisibility(View.GONE);
                        hideInputWindow();
                        if (mSendMoreTypeView.getVisibility() == View.VISIBLE) {
                            mSendMoreTypeView.setVisibility(View.GONE);
                        }
                        if (chatEmojiLayout.getVisibility() == View.VISIBLE) {
                            chatEmojiLayout.setVisibility(View.GONE);
                        }
                        mVoiceButton.setBackgroundResource(R.drawable.leftbutton);
                    }
                    mParentActivity.setChatListPadding(0);
                }
                break;
            // Opening emoji also forces text mode, closing the more-types and hold-to-talk views,
            // since only one of them is shown at a time.
            case R.id.emoji:
                if (!mIsWatchChat) {
                    if (chatEmojiLayout.getVisibility() == View.GONE) {
                        hideInputWindow();
                        emojiRelative.setVisibility(View.VISIBLE);
                        chatEmojiLayout.setVisibility(View.VISIBLE);
                        if (mSendMoreTypeView.getVisibility() == View.VISIBLE) {
                            mSendMoreTypeView.setVisibility(View.GONE);
                        }
                        if (mVoiceHoldLayout.getVisibility() == View.VISIBLE) {
                            mVoiceHoldLayout.setVisibility(View.GONE);
                        }
                        mSendTextView.setVisibility(View.VISIBLE);
                        mVoiceButton.setBackgroundResource(R.drawable.voice);
                    } else {
                        emojiRelative.setVisibility(View.GONE);
                        chatEmojiLayout.setVisibility(View.GONE);
                    }
                    mParentActivity.setChatListPadding(0);
                }
                break;
            case R.id.addButton:
                if (!mIsWatchChat) {
                    // The add button acts only on an empty field; with text present the watcher
                    // has already swapped it for the send button.
                    if (!hasText()) {
                        if (mSendMoreTypeView.getVisibility() == View.VISIBLE) {
                            mSendMoreTypeView.setTypeViewVisible(false);
                            mSendMoreTypeView.setVisibility(View.GONE);
                        } else {
                            chatEmojiLayout.setVisibility(View.GONE);
                            emojiRelative.setVisibility(View.GONE);
                            hideInputWindow();
                            mSendMoreTypeView.setTypeViewVisible(true);
                            mSendMoreTypeView.setVisibility(View.VISIBLE);
                            mVoiceHoldLayout.setVisibility(View.GONE);
                            mSendTextView.setVisibility(View.VISIBLE);
                            mVoiceButton.setBackgroundResource(R.drawable.voice);
                        }
                        mParentActivity.setChatListPadding(0);
                    }
                }
                break;
            case R.id.sendButton:
                if (!mIsWatchChat) {
                    // Sends the raw, untrimmed text; clearing the field afterwards fires the
                    // watcher, which brings back the add button.
                    mParentActivity.sendTextMessage(mSendTextView.getText().toString(), null);
                    mSendTextView.setText("");
                }
                break;
        }
    }

    /**
     * commit writes synchronously, and this is called from the layout listener on the UI thread.
     */
    private void saveKeyboardHeight(int height) {
        SharedPreferences share = mParentActivity.getSharedPreferences(EDUYUN_CHAT_TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putInt(EDUYUN_CHAT_KEYBOARD_HEIGHT, height);
        edit.commit();
    }

    /**
     * Returns 0 when no height has been saved yet.
     */
    private int getLocalKeyboardHeight() {
        SharedPreferences share = mParentActivity.getSharedPreferences(EDUYUN_CHAT_TABLE, Context.MODE_PRIVATE);
        return share.getInt(EDUYUN_CHAT_KEYBOARD_HEIGHT, 0);
    }

    /**
     * Static flag, shared by every instance, that is true from recorder creation until upAction
     * handles a live recorder.
     */
    public static boolean sIsRecorder;
    /**
     * Hides the keyboard only when the input method is active and some view in mMainActivity has
     * focus, using that view's window token.
     */
    private void hideInputWindow() {
        final InputMethodManager imm = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            if (mMainActivity.getCurrentFocus() != null) {
                ((InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(mMainActivity.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    /**
     * Collapses any open panel and drops the wake lock if a recording still held it.
     */
    public void onPause(){
        hideInputBox();
        if (mWakeLock.isHeld()){
            mWakeLock.release();
        }
    }

    /**
     * Acts only when a panel or the hold-to-talk layout is visible, so a state with only the
     * keyboard open is left untouched.
     */
    public void hideInputBox() {
        if (mSendMoreTypeView.getVisibility() == VISIBLE || mVoiceHoldLayout.getVisibility() == VISIBLE
                || chatEmojiLayout.getVisibility() == VISIBLE) {
            hideKeyboard();
            mParentActivity.setChatListPadding(0);
        }
    }

    /**
     * Drives press-to-record: down starts recording, a slide above the top edge shows the cancel
     * image, and up sends or discards depending on where the finger lifts.
     */
    class PressToSpeakListen implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mVoiceNoticeText
                            .setText(mMainActivity.getResources().getString(
                                    R.string.button_droptoover));
                    mRecordingContainer.clearAnimation();
                    String state = Environment.getExternalStorageState();
                    // Without mounted external storage the case falls through to break and returns
                    // false, so the view gets no further events for this gesture.
                    if (!state.equals(Environment.MEDIA_MOUNTED)) {
                        String noSdcardText = mMainActivity.getResources()
                                .getString(R.string.Send_voice_need_sdcard_support);
                        Toast.makeText(mMainActivity, noSdcardText,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        //start voice time task
                        //开始计时，每秒+1s
                        mTime = 0;
                        mTimeHandler.postDelayed(mTimeRunnable, 1000);
                        // Any playing voice is stopped before recording begins.
                        mParentActivity.stopPlayVoice();
                        mParentActivity.stoPlay();
                        // A new timestamped path is taken for each press.
                        audioTempPath = gettempfile();
                        sIsRecorder = true;
                        mRecorder = new MediaRecorder();//创建录音对象
                        mRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                        }
                        mRecorder.setOutputFile(audioTempPath);//输出到指定文件
                        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                        if (!mRecordAnim.isRunning()) {
                            mRecordAnim.start();
                            mRecordingContainer.setImageDrawable(mRecordAnim);
                        }
                        try {
                            // prepare must come before start; on success audiotime records the
                            // start moment used by upAction's one-second threshold.
                            mRecorder.prepare();
                            mRecorder.start();
                            v.setPressed(true);
                            audiotime = System.currentTimeMillis();
                            mWakeLock.acquire();
                            mRecordingContainer.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mRecordAnim.isRunning()) {
                                mRecordAnim.stop();
                            }
                            v.setPressed(false);
                            if (mWakeLock.isHeld())
                                mWakeLock.release();
                            mRecorder.release();
                            mRecorder = null;
                            mRecordingContainer.setVisibility(View.INVISIBLE);
                            Toast.makeText(mMainActivity, "录音失败", Toast.LENGTH_SHORT).show();
                            mVoiceNoticeText.setText(mMainActivity.getResources()
                                    .getString(R.string.button_pushtotalk));
                            if (mTimeHandler != null) {
                                mTimeHandler.removeCallbacks(mTimeRunnable);
                            }
                            return false;
                        }
                        // Returning true keeps MOVE and UP events coming to this view.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_UP:
                    // Releases the intercept block set during ACTION_MOVE.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    mVoiceNoticeText.setText(mMainActivity.getResources()
                            .getString(R.string.button_pushtotalk));
                    v.setPressed(false);
                    // A negative y means the finger lifted above the button's top edge, which
                    // discards the clip.
                    if (event.getY() < 0) {// 放弃录音

                        upAction(false);
                    } else {// 发送出去
                        upAction(true);
                    }
                    if (mTimeHandler != null) {
                        mTimeHandler.removeCallbacks(mTimeRunnable);
                    }
                    return true;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:// 滑动
                    // Stops the parent from intercepting, so a vertical slide toward the cancel
                    // area is not taken over as a scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getY() < 0) {
                        if (mRecordAnim.isRunning()) {
                            mRecordAnim.stop();
                        }
                        mRecordingContainer.setImageDrawable(mMainActivity
                                .getResources()
                                .getDrawable(R.drawable.voice_cancel));
                    } else {
                        if (!mRecordAnim.isRunning()) {
                            mRecordAnim.start();
                            mRecordingContainer.setImageDrawable(mRecordAnim);
                        }
                    }
                    return true;
                // Other actions, such as ACTION_CANCEL, drop the recorder without sending.
                default:
                    // upAction(false) already releases a live recorder, so the null check below
                    // only matters if none was ever created.
                    mVoiceNoticeText.setText(mMainActivity.getResources()
                            .getString(R.string.button_pushtotalk));
                    v.setPressed(false);
                    upAction(false);
                    if (mTimeHandler != null) {
                        mTimeHandler.removeCallbacks(mTimeRunnable);
                    }
                    mRecordingContainer.setVisibility(View.INVISIBLE);
                    if (mRecorder != null) {
                        mRecorder.release();
                        mRecorder = null;
                    }
                    break;
            }
            return false;
        }
    }
    /**
     * Undoes the registration made in init and stops the one-second ticker.
     */
    public void onDestroy() {
        if (mHideReceiver != null){
            mMainActivity.unregisterReceiver(mHideReceiver);
        }
        if (mTimeHandler != null){
            mTimeHandler.removeCallbacks(mTimeRunnable);
        }
    }

    /**
     * Created on the constructing thread, so ticks are handled there; each message with what 1
     * adds one second to mTime.
     */
    private Handler mTimeHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 1:
                    mTime++;
                    // From second 50 to 60 a countdown toast replaces the previous one, e.g. mTime
                    // 55 shows 5''.
                    if (mTime >= 50 && mTime < 61) {
                        if (mToast != null) {
                            mToast.cancel();
                        }
                        mToast = HeaderToast.makeVoiceTimeText(mMainActivity,
                                "", Toast.LENGTH_SHORT);
                        mToast.setGravity(Gravity.CENTER, 0, 0);
                        mToast.setText((60 - mTime) + "''");
                        mToast.show();
                    }
                    // At 60 seconds the ticker stops and the clip is sent as if released; a later
                    // ACTION_UP finds mRecorder null, so upAction does nothing.
                    if (mTime == 60) { // 一分钟后自动结束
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
     * Seconds since the press, reset in ACTION_DOWN and passed as the duration to
     * sendVoiceMessage.
     */
    private int mTime = 0;
    /**
     * Posts a tick and then reschedules itself one second later, so it repeats until
     * removeCallbacks is called.
     */
    private Runnable mTimeRunnable = new Runnable() {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            mTimeHandler.sendMessage(message);
            mTimeHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Path of the current clip; it is set to null when a too-short clip's file is deleted.
     */
    String audioTempPath;
    private Toast mToast;
    private MediaRecorder mRecorder = null;
    /**
     * Wall-clock milliseconds when recording started.
     */
    long audiotime;

    /**
     * Builds the voice cache directory from LocalCacheUtil plus a second-resolution timestamp and
     * the .amr extension.
     */
    public String gettempfile() {
        String audioStoreDir = LocalCacheUtil.getVoicePath(mParentActivity) + File.separator;
        SimpleDateFormat timeformat = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.getDefault());
        String time = timeformat.format(new Date());
        audioStoreDir = audioStoreDir + time;
        return audioStoreDir + ".amr";
    }

    /**
     * ispop true sends the clip and false discards it; when no recorder is live the whole method
     * only stops the animation.
     */
    private void upAction(boolean ispop) {
        if (mRecordAnim.isRunning()) {
            mRecordAnim.stop();
        }

        if (mRecorder != null) {
            mRecordingContainer.setVisibility(View.INVISIBLE);
            if (mWakeLock.isHeld())
                mWakeLock.release();
            if (!ispop) {// 放弃录音
                mRecorder.release();
                mRecorder = null;
            } else {// 发送出去
                /* ③录音完成之后停止录音 */
                try {
                    // Clips of 1000 ms or less are released without stop, their file is deleted,
                    // and a short-clip image fades out over one second.
                    if (System.currentTimeMillis() - audiotime <= 1000) {
                        mRecorder.release();
                        mRecorder = null;
                        File file = new File(audioTempPath);
                        if (file.exists()) {
                            file.delete();
                            audioTempPath = null;
                        }
                        mRecordingContainer.setVisibility(View.VISIBLE);
                        mRecordingContainer.setImageDrawable(mMainActivity
                                .getResources().getDrawable(
                                        R.drawable.voice_time_short));
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                        alphaAnimation.setDuration(1000);
                        alphaAnimation
                                .setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        mRecordingContainer
                                                .setVisibility(View.INVISIBLE);
                                    }
                                });
                        mRecordingContainer.startAnimation(alphaAnimation);
                    } else {
                        // The finally makes sure the recorder is released even if stop throws;
                        // that exception then reaches the outer catch, which skips
                        // sendVoiceMessage and shows an error toast.
                        try {
                            mRecorder.stop();
                        } finally {
                            mRecorder.release();
                            mRecorder = null;
                        }
                        // The duration sent is the whole-second tick count, not the measured
                        // milliseconds.
                        mParentActivity.sendVoiceMessage(audioTempPath, mTime, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mMainActivity, "录音出错", Toast.LENGTH_SHORT).show();
                }
                if (mRecorder != null) {
                    mRecorder.stop();
                    mRecorder.release();
                    mRecorder = null;
                }
            }
            // Cleared whenever a live recorder was handled, whether it was sent, discarded or
            // rejected as too short.
            sIsRecorder = false;
        }
    }
}
