/*
 * A RecyclerView grid of extra chat actions (picture, camera, small video, chat chain, video and
 * voice call, reward) shown beside the chat input. init stores the owning ChatActivity, the chat
 * kind, the class id and the target uid, then resetButtons fills showButtons and attaches a
 * ButtonAdapter that binds each key to its label and icon. A tap on a row goes from ButtonHolder
 * to onClickButton, which starts a picker, camera, recorder or web activity on the parent, or
 * begins a call. Calls first need an accid for the uid, taken from the map cache or fetched over
 * TCP. init must run before resetButtons or any tap, because both use mParentActivity.
 */
package garneRio.EduYunClient.plugin.plugin_chat.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.plugin_chat.ui.ChatActivity;
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.ChatChainCreateActivity;
import garneRio.plugin_chat.utils.CameraUtil;
import garneRio.plugin_commonutils.picture.select.PictureSelectActivity;
import garneRio.plugin_videorecorder.MediaRecorderActivity;
import com.support.db.dbdata.person.RelationData;
import garneRio.EduYunClient.support.impl.HostImpl;
import com.support.layout.UnDoubleClickListener;
import com.support.util.Utility;
import garneRio.EduYunClient.ui.common.MDefaultItemAnimator;
import garneRio.EduYunClient.webView.IntentData.ActivityWebIntentData;
import garneRio.EduYunClient.webView.IntentData.RightOper;
import garneRio.EduYunClient.webView.WebViewActivity;

/**
 * 聊天更多类型view
 */
public class SendMoreTypeView extends RecyclerView {

    private ChatActivity mParentActivity;
    private boolean mIsGroup;
    private boolean mIsServer;
    private int mClassId;
    /**
     * Each button key is its label's string resource id, so one int is the entry in showButtons,
     * the text passed to setText and the case value in onClickButton.
     */
    private static final int BTN_PIC = R.string.str_picture;
    private static final int BTN_CAMERA = R.string.take_a_picture;
    private static final int BTN_VIDEO = R.string.str_small_video;
    private static final int BTN_CHAIN = R.string.str_chat_chain;
    private static final int BTN_CALL_VIDEO = R.string.video_call;
    private static final int BTN_CALL_AUDIO = R.string.voice_chat;
    private static final int BTN_REWARD = R.string.str_reward;
    /**
     * Maps a button key to its icon drawable; a key with no entry makes SparseIntArray.get return
     * 0, which onBindViewHolder treats as no icon.
     */
    private final SparseIntArray buttonResIds = new SparseIntArray();
    /**
     * Ordered keys of the buttons now shown; resetButtons rebuilds it and the adapter reads it by
     * position.
     */
    private final List<Integer> showButtons = new ArrayList<>();

    public SendMoreTypeView(Context context) {
        super(context);
        initParam(context);
    }

    public SendMoreTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParam(context);
    }

    public SendMoreTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initParam(context);
    }

    /**
     * Run by every constructor; it sets only the icon table, bottom padding and animator, none of
     * which depend on the chat later passed to init.
     */
    private void initParam(Context context) {
        buttonResIds.put(BTN_PIC, R.drawable.selector_chat_gallary);
        buttonResIds.put(BTN_CAMERA, R.drawable.selector_chat_take_photo);
        buttonResIds.put(BTN_VIDEO, R.drawable.selector_chat_take_video);
        buttonResIds.put(BTN_CALL_VIDEO, R.drawable.video);
        buttonResIds.put(BTN_CALL_AUDIO, R.drawable.selector_chat_audio);
        buttonResIds.put(BTN_REWARD, R.drawable.selector_chat_shopping);
        buttonResIds.put(BTN_CHAIN, R.drawable.chat_chain);
        setPadding(0, 0, 0, context.getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin));
        setItemAnimator(new MDefaultItemAnimator());
    }

    /**
     * setUid parses the target id with Long.parseLong, so a target id that is not a number throws
     * NumberFormatException here, before any button is built.
     */
    public void init(ChatActivity mParentActivity, boolean isGroup, boolean isServer, int classId) {
        this.mParentActivity = mParentActivity;
        this.mIsGroup = isGroup;
        this.mIsServer = isServer;
        this.mClassId = classId;
        setUid(mParentActivity.getTargetID());
        resetButtons(false);
    }

    public void resetButtons(boolean hideCallButton) {
        // The old adapter reads showButtons directly, so it is detached before the list is cleared
        // and a new adapter is attached only after the list is rebuilt.
        setAdapter(null);
        // Four columns for a group chat and three otherwise; vertical scrolling is turned off for
        // the grid.
        setLayoutManager(new GridLayoutManager(mParentActivity, /*numColumn*/mIsGroup ? 4 : 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Example: a private chat, not server, with calls shown gives picture, camera, small
        // video, video call, voice chat and reward, six items in two rows of three; a non-server
        // group gives picture, camera, small video and chain, four items in one row of four.
        showButtons.clear();
        showButtons.add(BTN_PIC);
        showButtons.add(BTN_CAMERA);
        if (!mIsServer) {
            showButtons.add(BTN_VIDEO);
        }
        if (mIsGroup) {
            showButtons.add(BTN_CHAIN);
        } else {
            if (!hideCallButton) {
                showButtons.add(BTN_CALL_VIDEO);
                showButtons.add(BTN_CALL_AUDIO);
            }
            showButtons.add(BTN_REWARD);
        }
        setAdapter(new ButtonAdapter());
    }

    private class ButtonAdapter extends RecyclerView.Adapter<ButtonHolder> {
        @NonNull
        @Override
        public SendMoreTypeView.ButtonHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ButtonHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_input_more_type, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SendMoreTypeView.ButtonHolder holder, int position) {
            // The key is stored on the holder because its click listener is set once in the
            // constructor, so a recycled holder acts on whatever button it shows now.
            int buttonName = showButtons.get(position);
            holder.buttonName = buttonName;
            int res = buttonResIds.get(buttonName);
            if (res != 0) {
                holder.image.setImageResource(res);
            } else {
                holder.image.setImageDrawable(null);
            }
            // setText(int) looks the key up as a string resource, which works because each key is
            // a label id.
            holder.text.setText(buttonName);
        }

        @Override
        public int getItemCount() {
            return showButtons.size();
        }
    }

    private class ButtonHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView text;
        /**
         * Stays 0 until the first bind; the listener ignores taps while it is 0.
         */
        private int buttonName;

        private ButtonHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.type_icon);
            text = (TextView) itemView.findViewById(R.id.type_name);
            itemView.findViewById(R.id.type_icon_layout).setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    if (buttonName != 0) {
                        onClickButton(buttonName);
                    }
                }
            });
        }

    }

    public void setTypeViewVisible(boolean isVisible) {
        if (isVisible) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Picture, small video and chain start activities on mParentActivity, with the first two using
     * request codes whose results ChatActivity receives; camera goes through a permission check;
     * the call buttons start a call; reward opens the mall page.
     */
    private void onClickButton(int id) {
        switch (id) {
            case BTN_PIC:
                Intent picIntent = new Intent(mParentActivity, PictureSelectActivity.class);
                picIntent.putExtra("maxCount", 9);
                mParentActivity.startActivityForResult(picIntent, ChatActivity.INPUT_PICTURE_SELECT_REQUEST_CODE);
                break;
            case BTN_CAMERA:
                // Camera, small video and video call all need a camera; with none counted a toast
                // is shown and nothing is launched.
                if (Utility.getCameraNum() == 0) {
                    mParentActivity.toastDeviceNotSupportFunction();
                    return;
                }
                // The photo is taken only through the Runnable, which the parent runs once it has
                // settled the camera permission.
                mParentActivity.checkFunctionPermission(Manifest.permission.CAMERA, new Runnable() {
                    @Override
                    public void run() {
                        CameraUtil.takePhoto(mParentActivity, ChatActivity.PHOTO_PICKED_WITH_CAMERA);
                    }
                });
                break;
            case BTN_VIDEO: {
                if (Utility.getCameraNum() == 0) {
                    mParentActivity.toastDeviceNotSupportFunction();
                    return;
                }
                Intent videoIntent = new Intent(mParentActivity, MediaRecorderActivity.class);
                mParentActivity.startActivityForResult(videoIntent, ChatActivity.SELECT_VIDEO_RESULT);
            }
            break;
            case BTN_CHAIN:
                Intent intent = new Intent(mParentActivity, ChatChainCreateActivity.class);
                // The chain screen gets the class id given to init under the "IntentData" extra.
                intent.putExtra("IntentData", mClassId);
                mParentActivity.startActivity(intent);
                break;
            case BTN_CALL_VIDEO:
                if (Utility.getCameraNum() == 0) {
                    mParentActivity.toastDeviceNotSupportFunction();
                    return;
                }
                // chatType 2 marks video and 1 marks voice; it is set before the lookup because
                // getHeAccid's callback starts the call later and reads chatType at that moment.
                chatType = 2;
                // A cached accid starts the call at once; a missing or empty one sends a request,
                // and the call starts only when that request succeeds.
                String accid = map.get(uid);
                if (TextUtils.isEmpty(accid)) {
                    getHeAccid();
                } else {
                    goAVChatActivity(accid);
                }
                break;
            case BTN_CALL_AUDIO:
                chatType = 1;
                // This accid is the local declared in the video case, since all cases of a switch
                // share one scope.
                accid = map.get(uid);
                if (TextUtils.isEmpty(accid)) {
                    getHeAccid();
                } else {
                    goAVChatActivity(accid);
                }
                break;
            case BTN_REWARD:
                sendFriendGift();
                break;
        }
    }

    private void setUid(String targetId) {
        uid = Long.parseLong(targetId);
    }

    private void goAVChatActivity(String accid) {
        // Passes chatType, uid and accid; the other arguments are null or 0 here.
        HostImpl.getHostInterface(mParentActivity).goAVChatActivity(mParentActivity, chatType, null, uid, null, accid, 0);
    }

    private long uid;
    private int chatType = -1;
    /**
     * Cache of accid by uid for the view's lifetime, so later calls to the same target skip the
     * request; optString yields an empty string when the reply has no accid, and an empty cached
     * value counts as missing, so the next tap asks again.
     */
    private final LongSparseArray<String> map = new LongSparseArray<>();

    private void getHeAccid() {
        try {
            JSONObject p = new JSONObject();
            p.put("uid", uid);
            // The request body is the JSON object holding only uid; on success the reply is
            // parsed, the accid cached and the call started, on failure the reply content is shown
            // as a message, and a reply that is not valid JSON is only printed.
            HostImpl.getHostInterface(mParentActivity).startTcp(mParentActivity, 25, 1, p.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    if (result.isSuccessed()) {
                        try {
                            JSONObject json = new JSONObject(result.getContent());
                            String accid = json.optString("accid");
                            map.put(uid, accid);
                            goAVChatActivity(accid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mParentActivity.showMessage(result.getContent());
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building or sending the request is printed and no call is
            // started.
            e.printStackTrace();
        }
    }

    /**
     * 礼物， 给好友送礼物
     */
    private void sendFriendGift() {
        // With no relation loaded the gift page is not opened.
        RelationData relationData = mParentActivity.getRelation();
        if (relationData == null) {
            return;
        }
        String name = null;
        if (relationData != null) {
            name = relationData.remark;
        }
        // Name falls back from remark to real_name to nick_name and finally to the uid as text;
        // for example an empty remark and real_name with nick_name set gives the nick name.
        if (TextUtils.isEmpty(name)) {
            name = relationData.getPersonData().real_name;
            if (TextUtils.isEmpty(name)) {
                name = relationData.getPersonData().nick_name;
            }
            if (TextUtils.isEmpty(name)) {
                name = String.valueOf(relationData.uid);
            }
        }
        ActivityWebIntentData intentData = new ActivityWebIntentData();
        // The name is encoded with Uri.encode because it goes into the query string; the sender
        // uid comes from BaseData and the receiver uid from the relation.
        intentData.url = "file:///android_asset/mall/productlist.html?uid=" + BaseData.getInstance(mParentActivity).uid + "&receive_uids=" + relationData.uid + "&receive_names=" + Uri.encode(name) + "&type=0";
        intentData.title = mParentActivity.getString(R.string.app_module_mall);
        // Adds a right-hand action that opens the order list page for the current user, using the
        // str_my_order title for both the button and the next page.
        RightOper rightOper = new RightOper();
        rightOper.rightTitle = mParentActivity.getString(R.string.str_my_order);
        rightOper.nextTitle = rightOper.rightTitle;
        rightOper.rightUrl = "/mall/orderlist.html?uid=" + BaseData.getInstance(mParentActivity).uid + "&type=0";
        rightOper.rightOperType = 1;
        intentData.rights.add(rightOper);
        WebViewActivity.webActivity(mParentActivity, intentData);
    }
}
