/*
 * A RelativeLayout panel that offers extra send options in a chat screen: gallery, camera, video
 * recording, video call, voice call and a gift shop. init must run before anything else, because
 * it parses the target ID, inflates the option cells and attaches the click listener. Each click
 * goes through onClick, which launches a plugin activity through the host interface. For the two
 * call options, the peer's accid is first looked up over TCP and cached in map, then getHeData
 * loads the person's profile and opens the call screen with the stored chatType.
 */
package garneRio.plugin_chat.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.db.dbdata.person.FriendImpl;
import com.support.db.dbdata.person.PersonData;
import com.support.db.dbdata.person.PersonEx;
import com.support.db.dbdata.person.RelationData;
import com.support.db.dbdata.person.onPersonListener;
import com.support.impl.HostImpl;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityContactSchoolIntentData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_chat.R;
import garneRio.plugin_chat.ui.ChatActivity;
import garneRio.plugin_chat.utils.CameraUtil;

public class SendMoreTypeView extends RelativeLayout implements View.OnClickListener {
    /**
     * When true, init hides the video call, voice call and shopping cells and never attaches click
     * listeners to them.
     */
    private boolean mIsGroup;
    /**
     * When true, the video recording cell is hidden.
     */
    private boolean mIsServer;
    private RelativeLayout mPictureLayout,mCameraLayout, mVideoLayout, mVideoChatLayout, mAudioChatLayout, mShoppingLayout;
    private View mMainView;
    /**
     * Used to inflate the layout, to reach the host interface and to receive activity results.
     */
    private Activity mMainActivity;
    /**
     * Supplies the target ID in init and the RelationData used by sendFriendGift.
     */
    private ChatActivity mParentActivity;

    public SendMoreTypeView(Context context) {
        super(context);
    }
    public SendMoreTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SendMoreTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @TargetApi(21)
    public SendMoreTypeView(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * @param activity   所属的activity
     * @param isGroup true:是群 false:是个人
     */
    public void init(Activity activity, ChatActivity parentActivity,boolean isGroup,boolean isServer) {
        // Must be called once before the panel is used; until then mMainView is null and
        // setTypeViewVisible does nothing.
        mMainActivity = activity;
        mParentActivity = parentActivity;
        mIsGroup = isGroup;
        mIsServer = isServer;
        // Long.parseLong throws NumberFormatException if the target ID is null or not numeric,
        // which aborts init before any view is inflated.
        setUid(mParentActivity.getTargetID());
        initView();
    }

    /**
     * Peer ID, used as the key in map and in the TCP lookup, the profile request and the call
     * launch.
     */
    private long uid;
    private void setUid(String targetId) {
        uid = Long.parseLong(targetId);
    }

    private void initView() {
        // The layout is inflated without a parent, which drops its root layout params, so explicit
        // MATCH_PARENT by WRAP_CONTENT params are passed to addView instead.
        mMainView = LayoutInflater.from(mMainActivity).inflate(R.layout.layout_send_more_type_view, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mMainView, layoutParams);
        mPictureLayout = (RelativeLayout) mMainView.findViewById(R.id.picture);
        mCameraLayout = (RelativeLayout) mMainView.findViewById(R.id.take_photo);
        mShoppingLayout = (RelativeLayout) mMainView.findViewById(R.id.shopping);
        mVideoLayout = (RelativeLayout) mMainView.findViewById(R.id.video_layout);
        mVideoChatLayout = (RelativeLayout) mMainView.findViewById(R.id.videoChat);
        mAudioChatLayout = (RelativeLayout) mMainView.findViewById(R.id.audioChat);
        initTypeView();
    }

    /**
     * 加载发送的类型列表
     */
    private void initTypeView() {
        // Gallery and camera cells are set up in every mode.
        initTypeItemView(mPictureLayout, R.drawable.selector_chat_gallary, getResources().getString(R.string.type_gallery));
        initTypeItemView(mCameraLayout, R.drawable.selector_chat_take_photo, getResources().getString(R.string.type_take_photo));
        if (!mIsServer) {
            mVideoLayout.setVisibility(VISIBLE);
            initTypeItemView(mVideoLayout, R.drawable.selector_chat_take_video, getResources().getString(R.string.type_video));
        } else {
            mVideoLayout.setVisibility(GONE);
        }
        // In group chats the call and shopping cells are only hidden and get no listener; in
        // one-to-one chats they stay at their layout-defined visibility.
        if(mIsGroup) {
            mVideoChatLayout.setVisibility(GONE);
            mAudioChatLayout.setVisibility(GONE);
            mShoppingLayout.setVisibility(GONE);
        } else {
            initTypeItemView(mVideoChatLayout, R.drawable.video, "视频通话");
            initTypeItemView(mAudioChatLayout, R.drawable.selector_chat_audio, "语音聊天");
            initTypeItemView(mShoppingLayout, R.drawable.selector_chat_shopping, getResources().getString(R.string.type_shopping));
        }
    }

    /**
     * 初始化类型
     */
    private void initTypeItemView(RelativeLayout layout, int iconResId, String name) {

        // Each cell must contain children with the ids type_icon and type_name, otherwise this
        // throws NullPointerException.
        ImageView type_icon = (ImageView) layout.findViewById(R.id.type_icon);
        type_icon.setImageResource(iconResId);
        TextView type_name = (TextView) layout.findViewById(R.id.type_name);
        type_name.setText(name);
        // Every cell shares this listener, so each cell's id must match a case in onClick or
        // clicks on it do nothing.
        layout.setOnClickListener(this);

    }

    public void setTypeViewVisible(boolean value) {
        // Toggles the inflated child view, not this layout itself.
        if (mMainView == null) return;
        if (value)
            mMainView.setVisibility(View.VISIBLE);
        else
            mMainView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.picture:
                DLIntent dlIntent = new DLIntent("garneRio.plugin_commonutils", "garneRio.plugin_commonutils.picture.select.PictureSelectActivity");
                // maxCount caps the picker at 9 images; the result comes back to mMainActivity
                // with INPUT_PICTURE_SELECT_REQUEST_CODE.
                dlIntent.putExtra("maxCount",9);
                HostImpl.getHostInterface(mMainActivity).startPluginActivityForResult(mMainActivity,dlIntent,ChatActivity.INPUT_PICTURE_SELECT_REQUEST_CODE);
                break;
            case R.id.take_photo:
                CameraUtil.takePhoto(mMainActivity,ChatActivity.PHOTO_PICKED_WITH_CAMERA);
                break;
            case R.id.video_layout:
                DLIntent dl = new DLIntent("garneRio.plugin_videorecorder", "garneRio.plugin_videorecorder.MediaRecorderActivity");
                HostImpl.getHostInterface(mMainActivity).startPluginActivityForResult(mMainActivity,dl, ChatActivity.SELECT_VIDEO_RESULT);
                break;
            case R.id.videoChat:
                // chatType is kept in a field because the accid lookup finishes asynchronously and
                // getHeData reads it in its callback; video uses 2 and voice uses 1.
                chatType = 2;
                // A cached accid skips the TCP lookup. Only the first click, or one after a lookup
                // that returned no accid, goes to getHeAccid.
                String accid = map.get(uid);
                if (TextUtils.isEmpty(accid)) {
                    getHeAccid();
                } else {
                    getHeData(accid);
                }
                break;
            case R.id.audioChat:
                chatType = 1;
                String accid1 = map.get(uid);
                if (TextUtils.isEmpty(accid1)) {
                    getHeAccid();
                } else {
                    getHeData(accid1);
                }
                break;
            case R.id.shopping:
                sendFriendGift();
                break;
        }
    }
    /**
     * Stays -1 until a call cell is clicked. A second click before the lookup returns overwrites
     * it, so the later choice wins.
     */
    private int chatType = -1;
    private void getHeData(final String accid) {
        // Requests the profile for uid, then opens the call screen with the peer's thumbnail, nick
        // name, uid, accid and the current chatType.
        FriendImpl.requestPersonInfo(mMainActivity, new onPersonListener() {
            @Override
            public void result(RelationData relationData, PersonEx personData) {
                PersonData mPersonData = relationData.getPersonData();
                HostImpl.getHostInterface(mMainActivity).goAVChatActivity(mMainActivity, chatType,
                        mPersonData.img_thumbnail, uid, mPersonData.nick_name, accid, 1);
            }
        }, uid);
    }
    /**
     * Cache from peer uid to accid, kept for the life of this view.
     */
    private HashMap<Long,String> map = new HashMap<>();
    private void getHeAccid() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            // Sends the uid as JSON over the host's TCP channel. A null or empty response makes
            // the callback return, so the click has no visible effect.
            HostImpl.getHostInterface(mMainActivity).startTcp(mMainActivity, 25, 1, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    if (tcpResult == null || TextUtils.isEmpty(tcpResult.getContent())) {
                        return;
                    }
                    String accid;
                    try {
                        JSONObject json = new JSONObject(tcpResult.getContent());
                        // optString yields "" when accid is absent. Then nothing is cached and no
                        // call starts, so the next click repeats the lookup.
                        accid = json.optString("accid");
                        if (TextUtils.isEmpty(accid)) return;
                        map.put(uid, accid);

                        getHeData(accid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开商城给好友送礼物
     */
    private void sendFriendGift(){
        // Without a relation for the current chat, the shop is not opened.
        RelationData contact = mParentActivity.getRelation();
        if(contact == null) return;
        String name = null;
        if(contact != null) name = contact.remark;
        // The display name falls back from remark to real_name, then nick_name, then the uid as
        // text. For example, an empty remark, a null real_name and nick_name "abc" give "abc".
        if(TextUtils.isEmpty(name)){
            name =  contact.getPersonData().real_name;
            if(TextUtils.isEmpty(name))
                name = contact.getPersonData().nick_name;
            if(TextUtils.isEmpty(name))
                name =String.valueOf(contact.uid);
        }
        ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
        // Only the name is URL-encoded, since it can contain spaces, '&' or non-ASCII characters;
        // the two uid values are numbers.
        data.url = "file:///android_asset/mall/productlist.html?uid=" + BaseData.getInstance(mMainActivity).uid + "&receive_uids=" + contact.uid + "&receive_names=" + Uri.encode(name) + "&type=0";
        data.title = "商城";
        data.rights = new ArrayList<>();
        // RightOper is an inner class of ActivityContactSchoolIntentData, so an enclosing data
        // instance is needed to create it.
        ActivityContactSchoolIntentData.RightOper oper = data.new RightOper();
        oper.rightTitle = "我的订单";
        oper.nextTitle = "我的订单";
        oper.rightUrl = "/mall/orderlist.html?uid=" + BaseData.getInstance(mMainActivity).uid+ "&type=0";
        oper.rightOperType = 1;
        // Adds a single right-hand action that opens the order list page.
        data.rights.add(oper);
        DLIntent dlIntent = new DLIntent("garneRio.plugin_webview","garneRio.plugin_webview.ContactSchoolActivity");
        dlIntent.putExtra("IntentData", data);
        HostImpl.getHostInterface(mMainActivity).startPluginActivity(mMainActivity,dlIntent);
    }
}
