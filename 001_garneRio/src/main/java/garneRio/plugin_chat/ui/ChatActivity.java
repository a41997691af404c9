/*
 * Runs one chat screen inside the plugin framework. The target is either a single user (a plain
 * uid, the system account "10000" or a "t_"-prefixed watch IMEI) or a class, family or group room.
 * onCreate reads the target from the intent first, because initTitle and initData both branch on
 * mTargetID and mChatType. The list view and input box are built only on the first onResume, after
 * the message list has been loaded from the ChatUtils cache and sorted by send time. Outgoing
 * sends go through SendMessageUtil, whose state listener appends or updates entries in
 * mMessageList and the chat database, while incoming messages arrive through a ReceiveMessageUtil
 * listener and a broadcast. mCenterNoticeFlag, updated by server replies and system messages,
 * decides whether a send goes out or is replaced by a local notice line.
 */
package garneRio.plugin_chat.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.DLProxyFragmentActivity;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.bean.ChatMessageInfo;
import com.support.bean.PhotoBean;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.DBThread;
import com.support.db.dbdata.album.IntentData.IntentData_album_albumBrowseActivity;
import com.support.db.dbdata.chat.ChatDBImpl;
import com.support.db.dbdata.chat.IntentData.ActivityChatIntentDataForGroup;
import com.support.db.dbdata.chat.data.ReceiveMessageListenerData;
import com.support.db.dbdata.chat.utils.ChatTypeUtils;
import com.support.db.dbdata.chat.utils.ChatUtils;
import com.support.db.dbdata.chat.utils.ClassInformationUtils;
import com.support.db.dbdata.chat.utils.MessageUtil;
import com.support.db.dbdata.chat.utils.ReceiveMessageUtil;
import com.support.db.dbdata.classdata.IntentData.ActivityClassSettingIntentData;
import com.support.db.dbdata.person.FriendImpl;
import com.support.db.dbdata.person.IMEIChild;
import com.support.db.dbdata.person.IMEI_Impl;
import com.support.db.dbdata.person.PersonDBImpl;
import com.support.db.dbdata.person.PersonData;
import com.support.db.dbdata.person.PersonEx;
import com.support.db.dbdata.person.RelationData;
import com.support.db.dbdata.person.onPersonListener;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityListUtil;
import com.support.util.AlbumUtils;
import com.support.util.EduYunIntentData;
import com.support.util.NetworkRequest;
import com.support.util.PictureCompress;
import com.support.util.StrangerChatUtil;
import com.support.util.StringFormatUtil;
import com.support.util.intent_data.ActivityChatIntentDataForSingle;
import com.support.util.intent_data.ActivityWatchChatIntentData;
import com.support.util.intent_data.ConsultingShareInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;

import garneRio.plugin_chat.ChatApplication;
import garneRio.plugin_chat.R;
import garneRio.EduYunClient.plugin.plugin_chat.adapter.ChatListAdapter;
import garneRio.plugin_chat.intentData.ActivityChatSettingIntentData;
import garneRio.plugin_chat.utils.CameraUtil;
import garneRio.plugin_chat.utils.SendMessageUtil;
import garneRio.EduYunClient.plugin.plugin_chat.view.AppChatInputBox;
import garneRio.plugin_chat.view.ChatCallOperatorPanel;
import garneRio.EduYunClient.util.ToastSampleUtils;

//聊天
public class ChatActivity extends BasePluginActivity {

    /**
     * Static, so it is shared by every instance. setNeedShut sets it from outside, and the next
     * onResume of a ChatActivity clears it and finishes that activity. onCreate and onDestroy also
     * reset it to false, so a stale request cannot close a newly opened chat.
     */
    private static boolean needShut = false;
    /**
     * Extra key under which the picture picker returns its ArrayList of PhotoBean;
     * onActivityResult reads it only together with INPUT_PICTURE_SELECT_REQUEST_CODE.
     */
    public static final String INPUT_PICTURE_SELECT_EXTRA = "input_picture_select_extra";
    /**
     * Request code matched in onActivityResult for picker results; a result with this code but a
     * null intent is ignored.
     */
    public static final int INPUT_PICTURE_SELECT_REQUEST_CODE = 34;
    /**
     * Request code for a video result; the intent must carry "videoPath" and "videoThumbPath",
     * which are passed on to sendVideoMessage.
     */
    public static final int SELECT_VIDEO_RESULT = 1222;

    private RecyclerView mChatRecyclerView;
    private TextView mTitleText;
    private LinearLayoutManager mLinearLayoutManager;
    private ChatListAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ChatTypeUtils.ChatType mChatType;
    /**
     * Backing list of the adapter, kept in ascending sendTimeLong order. onResume and the
     * pull-to-refresh replace the reference with the list held by ChatUtils, and the adapter is
     * told about each replacement through notifyDataChange. Send results and center notices append
     * to whichever list is current.
     */
    private List<ChatMessageInfo> mMessageList = new ArrayList<ChatMessageInfo>();
    /**
     * Set in initData and again from mHandler. It stays null while no server connection exists,
     * and the room join for non-single chats runs only when it is non-null.
     */
    private XMPPConnection connection;
    private ConsultingShareInfo mShareInfo;
    private RelativeLayout mTitleLayout;
    /**
     * Compared with the size of the reloaded list after a pull-to-refresh.
     */
    private final int PAGE_SIZE = 20;
    private RelationData mContactBean;
    private RelativeLayout mStrangerLayout;
    private LinearLayout mStrangerForbidLayout;
    private TextView mForibidText;
    /**
     * Whether messages from this stranger are blocked, as last reported by the server.
     * getForbidState reads it, changeForbidState changes it only after a reply of 1, and the
     * stranger bars use it to pick the label of the block button.
     */
    private boolean mStrangerFoibid;
    /**
     * Values -1 and 0 let the send methods go ahead, with 0 marking a one-to-one target who is not
     * a friend. Values 1 to 6 make each send append a local notice through addCenterNoticeMessage
     * instead, and make the settings button show a message. The flag is set by classListener,
     * personListener, onResume and the system-message switch in onReceiveMessageListener.
     */
    private int mCenterNoticeFlag = -1;//0已解除好友关系，1不在班级，2班级已解散，3不在家庭，4家庭已解散，5不在群组，6群组已解散
    private String className;
    /**
     * Starts true, becomes false when a room query fails and true again on the next successful
     * reply. It is passed to every SendMessageUtil call and gates opening class and family
     * settings.
     */
    private boolean mGetClassInfo = true;
    private int identityType;
    /**
     * Profile of a one-to-one target, read from PersonDBImpl in a runnable that initData posts.
     * isService == 1 marks a service account, which gets a fixed title, no stranger bars and a
     * different last argument in every send call. It stays null for room chats, for watch targets
     * and until that runnable has run.
     */
    PersonData personData;

    private ChatCallOperatorPanel operatorPanel; // 呼叫选择面版
    /**
     * Filled by the reply to checkIpCallOpen; the call panel reads it only once, when
     * CreateOperatorPanel builds the panel on the first call click.
     */
    private boolean mIsIpCallOpen = false;

    private int classID;
    /**
     * Raw groupType from the group intent data; getIntentData maps it to the chat type, and the
     * group settings screen receives it unchanged.
     */
    private int groupType; //群组类型
    //信息通知
    private RelativeLayout mTopNotifyLayout;
    private TextView mTopNotifyText;

    private AppChatInputBox mInputBox;
    /**
     * Target id as a string: a user uid for one-to-one chats, "t_" followed by an IMEI for watch
     * targets, or the numeric class, family or group id for room chats. Much of the class parses
     * it with Long.parseLong or Integer.parseInt, so only these forms are handled.
     */
    private String mTargetID;


    /**
     * Request code for a camera capture; the image is read from CameraUtil.getCameraPath() rather
     * than from the result intent.
     */
    public static final int PHOTO_PICKED_WITH_CAMERA = 3302;    // 拍照获取照片

    /**
     * Opens the chat through the plugin manager. The DLIntent names this class inside the plugin
     * package taken from pluginContext, and the data travels under "IntentData", the key
     * getIntentData reads. The data must be one of the three types getIntentData handles, or the
     * target stays unset.
     */
    public static final void go(Context that, Context pluginContext, EduYunIntentData data) {
        DLIntent intent = new DLIntent(pluginContext.getPackageName(), ChatActivity.class);
        intent.putExtra("IntentData", data);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatApplication.initInstance(that);//保证初始化
        that.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Runs before needShut is cleared and before anything is registered, so an older chat
        // instance is dealt with first.
        checkChatActivityOpen();
        // Cleared here so that a shut request left over from an earlier chat does not make this
        // new instance finish in its first onResume.
        needShut = false;
        // Must come before initTitle and initData, which both read mTargetID and mChatType;
        // setContentView in turn must come before initTitle, which looks up the title views.
        getIntentData();
        setContentView(R.layout.activity_chat);
        // 注册 广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("garneRio.EduYunClient.Action.NewMsg");
        that.registerReceiver(broadcastReceiver, intentFilter);
        initTitle();
        initData();
        // Extra handling for a one-to-one uid target who is not a friend. Watch targets are
        // excluded first, because their id is not a number and Long.parseLong would throw.
        if (mChatType == ChatTypeUtils.ChatType.SINGLE && !mTargetID.contains("t_")) {
            if (!DBCacheImpl.isFriend(Long.parseLong(mTargetID))) {
                if (personData != null && personData.isService == 1) {
                    // Hides the whole right-hand button group that initTitle made visible.
                    mTitleLayout.findViewById(R.id.fl_title_right).setVisibility(View.GONE);
                } else {
                    // Non-service non-friends get the stranger bars; the runnable in initData
                    // hides them again if personData later turns out to be a service account.
                    initTopOperationMenu();
                }
            }
        }
        // 相册更新通知
        mTopNotifyLayout = (RelativeLayout) that.findViewById(R.id.layout_top_notify);
        mTopNotifyText = (TextView) that.findViewById(R.id.text_top_notify);

        // The reply arrives asynchronously and only sets mIsIpCallOpen.
        checkIpCallOpen();

        // Registered before the first onResume, so that a share sent from onResume reports its
        // states back into mMessageList.
        SendMessageUtil.setMsgStateChangeListener(onSendMsgStateChangeListener);
        // The wrapper is kept in a field so that onDestroy removes exactly the object added here.
        listenerData = new ReceiveMessageListenerData();
        listenerData.listener = onReceiveMessageListener;
        ReceiveMessageUtil.addMsgReceiveListener(listenerData);
    }

    /**
     * Shows the bar above the list when the album flag for classID is 1 or, failing that, the
     * class-info flag is 1. With neither flag set it returns without touching the bar, so callers
     * that want it hidden must hide it themselves, as onResume does. For one-to-one chats classID
     * is 0, so the flags looked up are those stored under id 0.
     */
    private void initTopNotify() {
        if (DBCache.albumNotifyType.get(classID, 0) == 1) {
            mTopNotifyText.setText("相册有更新哟～");
        } else if (DBCache.classInfoNotifyType.get(classID, 0) == 1) {
            mTopNotifyText.setText("班级资讯有更新哟～");
        } else {
            return;
        }
        mTopNotifyLayout.setVisibility(View.VISIBLE);
        mTopNotifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are read again at tap time, so the tap follows whichever notice is
                // still pending. The album notice comes first: its flag is cleared and album
                // browsing opens for this class with album type 1. Otherwise the class-info flag
                // is cleared and the news page opens with type 3.
                if (DBCache.albumNotifyType.get(classID, 0) == 1) {
                    mTopNotifyLayout.setVisibility(View.GONE);
                    AlbumUtils.updateNotifyType(that, classID, 0);
                    IntentData_album_albumBrowseActivity data = new IntentData_album_albumBrowseActivity();
                    data.albumType = 1;
                    data.identity = identityType;
                    data.classId = classID;
                    data.className = DBCacheImpl.getClassName(classID);
                    DLIntent intent = new DLIntent("garneRio.plugin_album", "garneRio.plugin_album.Album_activity_albumBrowse");
                    intent.putExtra("IntentData", data);
                    mHostInterface.startPluginActivity(that, intent);
                } else {
                    ClassInformationUtils.updateNotifyType(that, classID, 0);
                    mHostInterface.goEduNewsActivity(that, "班级资讯", 3);
                }
            }
        });

        // The close button fades the bar from full to zero alpha over 500 ms and hides it only
        // when the animation ends. It does not clear the stored flag, so the bar comes back on the
        // next initTopNotify call.
        that.findViewById(R.id.cancel_album_notify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlphaAnimation hideAnimation = new AlphaAnimation(1.0f, 0f);
                hideAnimation.setDuration(500);
                hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mTopNotifyLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mTopNotifyLayout.startAnimation(hideAnimation);
            }
        });
    }


    /**
     * Call after appending one entry to mMessageList. Until initView has created the adapter and
     * list on the first onResume, it returns at once.
     */
    public void refreshListView() {
        if (mAdapter == null || mChatRecyclerView == null) {
            return;
        }

        // After an append, the previously last row sits at size - 2, so a reader who was at the
        // bottom sees size - 2 or size - 1. Example: with 30 entries after the append, last
        // visible position 28 or 29 scrolls to the end and restores the 20dp bottom padding, while
        // last visible 12 only notifies and keeps the reading position.
        if (mLinearLayoutManager.findLastVisibleItemPosition() != mMessageList.size() - 1 &&
                mLinearLayoutManager.findLastVisibleItemPosition() != mMessageList.size() - 2) {
            mAdapter.notifyItemInserted(mMessageList.size());
        } else {
            mAdapter.notifyItemInserted(mMessageList.size());
            mChatRecyclerView.smoothScrollToPosition(mMessageList.size());
            mChatRecyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.common_dp_20));
        }

    }

    /**
     * Accepts three intent data types or, when "IntentData" is absent, plain extras. Single and
     * watch data give one-to-one chats; group data also fills classID, groupType, className,
     * identityType and the share info.
     */
    protected void getIntentData() {
        EduYunIntentData data = (EduYunIntentData) that.getIntent().getSerializableExtra("IntentData");
        if (data instanceof ActivityChatIntentDataForSingle) {
            mChatType = ChatTypeUtils.ChatType.SINGLE;
            mTargetID = String.valueOf(((ActivityChatIntentDataForSingle) data).uid_target);
            mShareInfo = ((ActivityChatIntentDataForSingle) data).sharInfo;
            NetworkRequest.ChangeMSGStatus(that, BaseData.getInstance(that.getApplicationContext()).uid, Long.parseLong(mTargetID));

        } else if (data instanceof ActivityChatIntentDataForGroup) {
            // Example: groupType 1 gives a family chat, 2 a group chat, and 0 or any other value a
            // class chat.
            switch (((ActivityChatIntentDataForGroup) data).groupType) {
                case 1:
                    mChatType = ChatTypeUtils.ChatType.FAMILY;
                    break;
                case 2:
                    mChatType = ChatTypeUtils.ChatType.GROUP;
                    break;
                default:
                    mChatType = ChatTypeUtils.ChatType.CLASS;
                    break;
            }
            mTargetID = String.valueOf(((ActivityChatIntentDataForGroup) data).classID);
            this.classID = ((ActivityChatIntentDataForGroup) data).classID;
            groupType = ((ActivityChatIntentDataForGroup) data).groupType;
            className = ((ActivityChatIntentDataForGroup) data).className;
            identityType = ((ActivityChatIntentDataForGroup) data).identityType;
            mShareInfo = ((ActivityChatIntentDataForGroup) data).sharInfo;

        } else if (data instanceof ActivityWatchChatIntentData) {
            mChatType = ChatTypeUtils.ChatType.SINGLE;
            mTargetID = ((ActivityWatchChatIntentData) data).uid_target;
        }
        // Plain extras path: "targetId" must be numeric for room chats, since Integer.parseInt
        // throws otherwise, and for one-to-one chats it is parsed with Long.parseLong. "chat_type"
        // must hold a ChatType.
        if (data == null) {//其他方式带参打开
            mTargetID = getIntent().getStringExtra("targetId");
            mChatType = (ChatTypeUtils.ChatType) getIntent().getSerializableExtra("chat_type");
            if (mChatType != ChatTypeUtils.ChatType.SINGLE) {
                this.classID = Integer.parseInt(mTargetID);
                className = getIntent().getStringExtra("class_name");
            } else {
                NetworkRequest.ChangeMSGStatus(that, Long.parseLong(mTargetID), BaseData.getInstance(that.getApplicationContext()).uid);
            }
        }
        // Runs on every path, once mTargetID has its value for this instance.
        ChatUtils.setTargetId(mTargetID);
    }

    /**
     * Resolves the title and membership state. For room chats it also queries the room state
     * through classListener, clears the unread count and joins the XMPP room.
     */
    private void initData() {
        connection = ChatUtils.getXMPPConnection(that, mHandler);
        if (connection == null) {
            showMessage("聊天服务器未连接");
        }
        if (mChatType != ChatTypeUtils.ChatType.SINGLE) {
            // A non-numeric id leaves classid at 0, which skips the room query and the unread
            // reset and shows the raw id as title.
            int classid = 0;
            try {
                classid = Integer.parseInt(mTargetID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (classid != 0) {
                NetworkRequest.scanChatroomQrcode(that, classid, true, classListener);
                String name;
                switch (mChatType) {
                    case CLASS:
                    default:
                        name = DBCacheImpl.getClassName(classid);
                        break;
                    case FAMILY:
                        name = DBCacheImpl.getCircleName(classid);
                        break;
                    case GROUP:
                        name = DBCacheImpl.getGroupName(classid);
                        break;
                }
                // An empty cached name falls back to the raw id; for example, group 1234 not yet
                // in the cache shows "1234".
                if (TextUtils.isEmpty(name)) {
                    setTitleMiddle(mTargetID);
                } else {
                    setTitleMiddle(name);
                }
                MessageUtil.updateUnreadCount(that.getApplicationContext(), classid,0);
            } else {
                setTitleMiddle(mTargetID);
            }
            if (connection != null) {
                // The join blocks on the network, so it runs on a new thread. The room address is
                // the id plus "@conference." plus the XMPP host, for example "1234@conference."
                // followed by the host, and the nickname is the own uid. Any failure is only
                // printed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MultiUserChat muc = new MultiUserChat(connection, mTargetID + "@conference." + ChatUtils.getXMPPHost());
                        try {
                            muc.join("" + BaseData.getInstance(that).uid);
                        } catch (SmackException.NoResponseException e) {
                            e.printStackTrace();
                        } catch (XMPPException.XMPPErrorException e) {
                            e.printStackTrace();
                        } catch (SmackException.NotConnectedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        } else {
            if (mTargetID.contains("t_")) {
                // Strips the "t_" prefix and upper-cases the rest with the default locale, so
                // "t_ab12" becomes "AB12"; that is the key used for the cached watch user and for
                // the info request.
                String imei = mTargetID.substring(2).toUpperCase(Locale.getDefault());
                IMEIChild imeiChildEx = DBCacheImpl.getWatchUser(imei);
                if (imeiChildEx == null) {
                    // The IMEI stays as the title until imeiListener receives the child and shows
                    // its name.
                    setTitleMiddle(imei);
                    new IMEI_Impl(that, BaseData.getInstance(that).uid).requestIMEIChildInfo(imeiListener, imei);
                } else {
                    setTitleMiddle(imeiChildEx.getShowName());
                }
            } else {
                // A parse failure leaves 0: there is no unread reset and no title change, but the
                // person request still goes out with 0.
                long targetUid = 0;
                try {
                    targetUid = Long.parseLong(mTargetID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mContactBean = DBCacheImpl.getRelationData(targetUid);
                // The system account gets the fixed system-sender title, with no unread reset and
                // no profile request.
                if (targetUid == 10000) {
                    setTitleMiddle(getResources().getString(R.string.system_sender));
                } else {
                    if (targetUid != 0) {
                        MessageUtil.updateUnreadCount(that.getApplicationContext(), targetUid, 0);
                        if (personData != null && personData.isService == 1) {
                            setTitleMiddle("世纪守护客服");
                        } else {
                            setTitleMiddle(DBCacheImpl.getUserName(targetUid));
                        }
                        // A target with no cached relation is treated as an ex-friend (flag 0)
                        // until personListener reports otherwise.
                        if (mContactBean == null) {
                            this.mCenterNoticeFlag = 0;
                        }
                    }
                    FriendImpl.requestPersonInfo(that, personListener, targetUid);
                }
                // The executor only hops threads; the database read itself runs inside the
                // UI-thread runnable. When it finds a service account, it sets the service title,
                // hides both stranger bars and refreshes the adapter, which also covers bars set
                // up in onCreate before personData was known.
                DBThread.SEXEC.execute(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                personData = new PersonDBImpl(that.getApplicationContext()).get(Long.parseLong(mTargetID));
                                if (personData != null && personData.isService == 1) {
                                    setTitleMiddle("世纪守护客服");
                                }
                                if (personData != null && personData.isService == 1) {
                                    if (mStrangerForbidLayout != null) {
                                        mStrangerForbidLayout.setVisibility(View.GONE);
                                    }
                                    if (mStrangerLayout != null) {
                                        mStrangerLayout.setVisibility(View.GONE);
                                    }
                                }
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Looks up the title views, so it must run after setContentView. The placeholder title is
     * replaced later by initData or the listeners. The right-hand call and settings buttons are
     * hidden for the system account and for watch targets.
     */
    private void initTitle() {
        mTitleLayout = (RelativeLayout) that.findViewById(R.id.chat_title);
        mTitleText = (TextView) mTitleLayout.findViewById(R.id.title_middle);
        setTitleMiddle("聊天");
        // Back in the title bar does the same as onBackPressed: it returns to the host home
        // activity and selects home page 1.
        mTitleLayout.findViewById(R.id.fl_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityListUtil.BackActivity(that, "garneRio.EduYunClient.ui.home.HomeFragmentActivity");
                HostImpl.getHostInterface(that).setHomePage(that, 1);
            }
        });
        LinearLayout rightLayout = (LinearLayout) mTitleLayout.findViewById(R.id.fl_title_right);
        if (mTargetID.equals("10000") || mTargetID.contains("t_")) {//系统账号和手表不显示电话/设置
            rightLayout.setVisibility(View.GONE);
        } else {
            rightLayout.setVisibility(View.VISIBLE);
            rightLayout.findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (operatorPanel == null) {
                        CreateOperatorPanel();
                    }
                    // The panel is built on the first click and reused afterwards; it is shown at
                    // the bottom centre of the chat content view.
                    operatorPanel.showAtLocation((View) that.findViewById(R.id.layout_chat_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
            rightLayout.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read at click time: values 1 to 6 only show the matching
                    // message, while -1 and 0 open the settings screen for the chat type.
                    if (mCenterNoticeFlag != -1 && mCenterNoticeFlag != 0) {
                        String message = "";
                        switch (mCenterNoticeFlag) {
                            case 1:
                                message = "您已不在该班级";
                                break;
                            case 2:
                                message = "该班级/该群组已解散";
                                break;
                            case 3:
                                message = "您已不在该家庭";
                                break;
                            case 4:
                                message = "该家庭已解散";
                                break;
                            case 5:
                                message = "您已不在该群组";
                                break;
                            case 6:
                                message = "该班级/该群组已解散";
                                break;
                        }
                        showMessage(message);
                    } else {
                        // Class and family settings open only while mGetClassInfo is true; group
                        // settings and one-to-one settings open regardless.
                        if (mChatType == ChatTypeUtils.ChatType.CLASS) {
                            if (mGetClassInfo) {
                                ActivityClassSettingIntentData data = new ActivityClassSettingIntentData();
                                data.classID = classID;
                                data.identityType = identityType;
                                DLIntent intent = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.ClassSettingActivity");
                                intent.putExtra("IntentData", data);
                                mHostInterface.startPluginActivity(that, intent);
                            }
                        } else if (mChatType == ChatTypeUtils.ChatType.FAMILY) {
                            if (mGetClassInfo) {
                                ActivityChatIntentDataForGroup data = new ActivityChatIntentDataForGroup();
                                data.className = className;
                                data.classID = classID;
                                data.identityType = identityType;
                                // identityType 0 opens the host version of the family settings;
                                // any other value opens the version for other members.
                                if (data.identityType == 0) {
                                    SettingOfHostActivity.go(that, ChatActivity.this, data);
                                } else {
                                    SettingOfOtherActivity.go(that, ChatActivity.this, data);
                                }
                            }
                        } else if (mChatType == ChatTypeUtils.ChatType.GROUP) {
                            ActivityClassSettingIntentData data = new ActivityClassSettingIntentData();
                            data.classID = classID;
                            data.identityType = identityType;
                            data.groupType = groupType;
                            DLIntent intent = new DLIntent(getPackageName(), GroupSettingActivity.class);
                            intent.putExtra("IntentData", data);
                            DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                        } else {
                            ActivityChatSettingIntentData data = new ActivityChatSettingIntentData();
                            data.uid_target = Long.parseLong(mTargetID);
                            ChatSettingActivity.go(that, ChatActivity.this, data);
                        }
                    }
                }
            });

            // For room chats this parses the room id as a uid, but relationEx is consulted only
            // for one-to-one chats. A target without a cached relation keeps the call button as
            // laid out.
            RelationData relationEx = DBCacheImpl.getRelationData(Long.parseLong(mTargetID));
            if (mChatType == ChatTypeUtils.ChatType.SINGLE && relationEx != null) {
                // Users on the no-forbid list always show the call button; others show it only
                // when their profile has tel_published == 1.
                if (StrangerChatUtil.isNoForbidUser(relationEx.uid)) {//特殊用户不屏蔽
                    rightLayout.findViewById(R.id.call).setVisibility(View.VISIBLE);
                } else {//个人信息设置电话不公开的就隐藏
                    if (relationEx.getPersonData().tel_published == 1) {
                        rightLayout.findViewById(R.id.call).setVisibility(View.VISIBLE);
                    } else {
                        rightLayout.findViewById(R.id.call).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Titles longer than 8 characters use the medium text size and others the normal title size,
     * so a 9-character class name is shrunk. Requires initTitle to have run and a non-null title.
     */
    private void setTitleMiddle(String title) {
        if (title.length() > 8) {
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.medium_textsize));
        } else {
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.title_textsize));
        }
        mTitleText.setText(title);
    }

    //创建输入框 、列表
    private void initView() {
        // Called only from onResume while mChatRecyclerView is null, so it builds the view once,
        // after mMessageList has been loaded. The system account "10000" gets no input box; room
        // chats get one with the group flag set and never the service flag.
        FrameLayout inputBoxLayout = (FrameLayout) that.findViewById(R.id.message_input_box);
        if (!mTargetID.equals(String.valueOf(10000L))) {
            inputBoxLayout.setVisibility(View.VISIBLE);
            if (mChatType == ChatTypeUtils.ChatType.SINGLE) {//聊天输入框
                mInputBox = new AppChatInputBox(this, this, mTargetID.contains("t_"), personData != null && personData.isService == 1, false, classID);
            } else {
                mInputBox = new AppChatInputBox(this, this, mTargetID.contains("t_"), false, true, classID);
            }
            FrameLayout.LayoutParams inputLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            inputBoxLayout.addView(mInputBox, inputLayoutParams);
        } else {
            inputBoxLayout.setVisibility(View.GONE);
        }

        mChatRecyclerView = (RecyclerView) that.findViewById(R.id.chatRecyclerView);
        mLinearLayoutManager = new LinearLayoutManager(that.getApplicationContext());
        mChatRecyclerView.setLayoutManager(mLinearLayoutManager);
        mChatRecyclerView.setItemAnimator(new ChatItemAnimator());
        // Starts at the last message and keeps a 20dp bottom gap, which refreshListView and
        // setChatListPadding restore.
        mChatRecyclerView.scrollToPosition(mMessageList.size() - 1);
        mChatRecyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.common_dp_20));
        // The adapter receives the current mMessageList instance; later replacements reach it
        // through notifyDataChange.
        mAdapter = new ChatListAdapter(that, this, mTargetID, mChatRecyclerView, mMessageList, mChatType, personData != null && personData.isService == 1, identityType, classID);
        mAdapter.addUploadListener();
        mAdapter.addDownloadListener();
        mChatRecyclerView.setAdapter(mAdapter);
        // A touch down on the list collapses the input box and clears the adapter's image-sending
        // state. Only that down event is reported as handled; other actions return false.
        mChatRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //触摸聊天列表，收起输入框
                        hideInputBox();
                        mAdapter.setSendLoadImg(false);
                        result = true;
                        break;
                    default:
                        break;
                }
                return result;
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) that.findViewById(R.id.chat_swipe_layout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.darker_gray);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // After a 1000 ms delay, the whole cached list for the target is fetched again and
                // sorted; if loading or sorting throws, only the spinner stops. The field is
                // replaced either way, but the adapter is told only when the new list has entries.
                new Handler().postDelayed(new Runnable() {
                    @Override

                    public void run() {
                        try {
                            if (mChatType == ChatTypeUtils.ChatType.SINGLE) {
                                mMessageList = ChatUtils.getMessageListForUser(that, mTargetID);
                            } else {
                                mMessageList = ChatUtils.getMessageGroupListForUser(that, mTargetID);
                            }
                            Collections.sort(mMessageList, new Comparator<ChatMessageInfo>() {
                                @Override
                                public int compare(ChatMessageInfo lhs, ChatMessageInfo rhs) {
                                    // Sorts ascending by sendTimeLong. Comparing the values
                                    // instead of subtracting them keeps a long difference from
                                    // overflowing the int result.
                                    return lhs.sendTimeLong < rhs.sendTimeLong ? -1 : (lhs.sendTimeLong == rhs.sendTimeLong ? 0 : 1);
                                }
                            });
                        } catch (Exception e) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            return;
                        }

                        if (mMessageList.size() > 0) {
                            mAdapter.notifyDataChange(mMessageList);
                            if (mMessageList.size() != PAGE_SIZE) {
                            }
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                }, 1000);
            }
        });

    }

    //暂停播放语音
    public void stopPlayVoice() {
        // Requires initView to have run, since mAdapter is created there.
        mAdapter.stopPlayVoice();
    }

    //关闭输入框
    public void hideInputBox() {
        // Without an input box, as for the system account, nothing happens.
        if (mInputBox == null) {
            return;
        }
        // Collapses only when the last message is on screen; with 40 messages, only when position
        // 39 is visible.
        if (mLinearLayoutManager.findLastVisibleItemPosition() == mMessageList.size() - 1) {
            mInputBox.hideInputBox();
        }
    }

    /**
     * Only RESULT_OK results are handled; cancelled or failed picks are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 结果码为成功时
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == INPUT_PICTURE_SELECT_REQUEST_CODE && intent != null) {
                ArrayList<PhotoBean> selectPhotoBeans = intent.getParcelableArrayListExtra(INPUT_PICTURE_SELECT_EXTRA);
                int compressType = 0;
                // The picker type maps to a compression type: 0 gives 1, 1 gives 2, and 2 gives 0
                // for the original image. Any other value keeps 0.
                switch (intent.getIntExtra("input_picture_type_extra", 0)) {
                    case 0:
                        compressType = 1;
                        break;
                    case 1:
                        compressType = 2;
                        break;
                    case 2:
                        // 原图上传
                        compressType = 0;
                        break;
                }
                // Each selected photo is sent as its own image message.
                for (PhotoBean photoBean : selectPhotoBeans) {
                    showPicture(photoBean.getPath(), compressType);
                }
                mAdapter.setSendLoadImg(true);
            } else if (requestCode == PHOTO_PICKED_WITH_CAMERA) {// 拍照
                // The camera result is used only when the file at the camera path is an image, and
                // it is sent with compression type 0.
                if (PictureCompress.isImage(CameraUtil.getCameraPath())) {
                    showPicture(CameraUtil.getCameraPath(), 0);
                    mAdapter.setSendLoadImg(true);
                }
            } else if (requestCode == SELECT_VIDEO_RESULT && intent != null) {
                // Sent as a new message, so resendInfo is null.
                sendVideoMessage(intent.getStringExtra("videoPath"), intent.getStringExtra("videoThumbPath"), System.currentTimeMillis(), null);
            }
        }

    }

    //发送图片
    private void showPicture(String path, int compressType) {
        // Sends a new image, so there is no resend entry.
        sendImageMessage(path, null, compressType);
    }

    //重新发送图片
    public void resendImageMessage(ChatMessageInfo resendInfo, int compressType) {
        // Resending reuses the stored local file path of the failed entry.
        sendImageMessage(resendInfo.file_local, resendInfo, compressType);
    }

    //发送或重发图片
    private void sendImageMessage(String path, ChatMessageInfo resendInfo, int compressType) {
        // Same gate as every other send method: only flags -1 and 0 send. The last argument is
        // true only when the flag is 0 and the target is not a service account. Flag -1 gives
        // false, flag 0 with an ordinary stranger gives true, and flag 0 with a service account
        // gives false.
        if (mCenterNoticeFlag == -1 || mCenterNoticeFlag == 0) {
            SendMessageUtil.sendImageMessage(that.getApplicationContext(), path, mTargetID, mChatType != ChatTypeUtils.ChatType.SINGLE, mGetClassInfo, resendInfo, !(mCenterNoticeFlag != 0 || (personData != null && personData.isService == 1)), compressType);
        } else {
            addCenterNoticeMessage();
        }
    }

    /**
     * 发送文档分享消息
     */
    public void sendShareMessage(ChatMessageInfo messageInfo) {
        // Sends mShareInfo from the intent. onResume calls this once with null when it first
        // builds the view and share info is present.
        if (mCenterNoticeFlag == -1 || mCenterNoticeFlag == 0) {
            SendMessageUtil.sendShareMessageInfo(that.getApplicationContext(), mShareInfo, mTargetID, mChatType != ChatTypeUtils.ChatType.SINGLE, mGetClassInfo, messageInfo, !(mCenterNoticeFlag != 0 || (personData != null && personData.isService == 1)));
        } else {
            addCenterNoticeMessage();
        }
    }

    //重发文本消息
    public void resendTextMessage(ChatMessageInfo resendInfo) {
        // For text entries, the text is read back from file_local.
        sendTextMessage(resendInfo.file_local, resendInfo);
    }

    //发送或重发文本消息
    public void sendTextMessage(String content, ChatMessageInfo resendInfo) {
        // Used both for new text, with resendInfo null, and for resends; a flag from 1 to 6
        // appends the notice instead of sending.
        if (mCenterNoticeFlag == -1 || mCenterNoticeFlag == 0) {
            SendMessageUtil.sendTextMessage(that.getApplicationContext(), content, mTargetID, mChatType != ChatTypeUtils.ChatType.SINGLE, mGetClassInfo, resendInfo, !(mCenterNoticeFlag != 0 || (personData != null && personData.isService == 1)));
        } else {
            addCenterNoticeMessage();
        }
    }

    //重发视频消息
    public void resendVideoMessage(ChatMessageInfo resendInfo) {
        // The stored preview serves as the thumbnail, and the entry's messageId is passed as the
        // time.
        sendVideoMessage(resendInfo.file_local, resendInfo.preview, resendInfo.messageId, resendInfo);
    }

    //发送或重发视频消息
    public void sendVideoMessage(String videoPath, String imgPath, long time, ChatMessageInfo resendInfo) {
        // Gated by mCenterNoticeFlag in the same way as sendImageMessage.
        if (mCenterNoticeFlag == -1 || mCenterNoticeFlag == 0) {
            SendMessageUtil.sendVideoMessage(that.getApplicationContext(), videoPath, imgPath, mTargetID, mChatType != ChatTypeUtils.ChatType.SINGLE, mGetClassInfo, resendInfo, !(mCenterNoticeFlag != 0 || (personData != null && personData.isService == 1)));
        } else {
            addCenterNoticeMessage();
        }
    }

    /**
     * Adds padding to the base 20dp bottom gap and jumps to the last message; padding 300 gives
     * 20dp plus 300 px. Requires initView to have run.
     */
    public void setChatListPadding(int padding) {
        mChatRecyclerView.scrollToPosition(mMessageList.size() - 1);
        mChatRecyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.common_dp_20) + padding);
    }

    //重发语音消息
    public void resendVoiceMessage(ChatMessageInfo messageInfo) {
        // audioLength is stored as a string and must parse as a long, or NumberFormatException is
        // thrown.
        sendVoiceMessage(messageInfo.file_local, Long.parseLong(messageInfo.audioLength), messageInfo);
    }

    //发送或重发语音消息
    public void sendVoiceMessage(String audioPath, long audioTime, ChatMessageInfo messageInfo) {
        // Unlike the other sends, this passes the activity rather than the application context to
        // SendMessageUtil.
        if (mCenterNoticeFlag == -1 || mCenterNoticeFlag == 0) {
            SendMessageUtil.sendVoiceMessage(that, audioPath, audioTime, mTargetID, mChatType != ChatTypeUtils.ChatType.SINGLE, mGetClassInfo, messageInfo, !(mCenterNoticeFlag != 0 || (personData != null && personData.isService == 1)));
        } else {
            addCenterNoticeMessage();
        }
    }

    //重置所有语音的播放状态
    public void stoPlay() {
        // Clears every play flag that is 1, saves each such entry keyed by messageId and redraws
        // its row. onPause calls it after the adapter stops playback.
        ChatMessageInfo info;
        for (int i = 0; i < mMessageList.size(); i++) {
            info = mMessageList.get(i);
            if (info.isAudioPlay == 1) {
                info.isAudioPlay = 0;
                new ChatDBImpl(that, BaseData.getInstance(that).uid).update(info, new String[]{"messageId"});
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * When needShut is set, the activity finishes instead of loading. Otherwise it reloads the
     * list for the target, sorts it by send time, clears unread counts and builds the view the
     * first time. The chat is marked as in the foreground on both paths.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needShut) {
            needShut = false;
            finish();
        } else {
            if (mChatType != ChatTypeUtils.ChatType.SINGLE) {
                // The notify bar is shown when either flag is set and hidden otherwise, since
                // initTopNotify never hides it.
                if (DBCache.albumNotifyType.get(classID, 0) == 1 || DBCache.classInfoNotifyType.get(classID, 0) == 1) {
                    initTopNotify();
                } else {
                    mTopNotifyLayout.setVisibility(View.GONE);
                }
                int classid = 0;
                try {
                    classid = Integer.parseInt(mTargetID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (classid != 0) {
                    // The room state is queried again on every resume, so leaving or dissolving a
                    // room is picked up when the user returns.
                    NetworkRequest.scanChatroomQrcode(that, classid, true, classListener);
                    if (ChatUtils.getMessageGroupListForUser(that, mTargetID) == null) {
                        ChatUtils.getMessageGroupListForUser(that, mTargetID);
                    } else {
                        mMessageList = ChatUtils.getMessageGroupListForUser(that, mTargetID);
                    }
                    Collections.sort(mMessageList, new Comparator<ChatMessageInfo>() {
                        @Override
                        public int compare(ChatMessageInfo lhs, ChatMessageInfo rhs) {
                            return lhs.sendTimeLong < rhs.sendTimeLong ? -1 : (lhs.sendTimeLong == rhs.sendTimeLong ? 0 : 1);
                        }
                    });
                    MessageUtil.updateUnreadCount(that.getApplicationContext(), classid, 0);
                }
            } else {
                long targetuid = 0;
                if (!mTargetID.contains("t_")) {
                    try {
                        targetuid = Long.parseLong(mTargetID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A target who has become a friend since the last check restores the flag to
                    // -1 and replaces mContactBean with the friend entry; a non-friend keeps
                    // whatever flag it had.
                    if (DBCacheImpl.isFriend(targetuid)) {
                        mContactBean = DBCacheImpl.getfriend(targetuid);
                        mCenterNoticeFlag = -1;
                    }
                    MessageUtil.updateUnreadCount(that.getApplicationContext(), targetuid,0);
                } else {
                    // Watch targets are keyed by the full "t_" string for unread counts.
                    MessageUtil.updateUnreadCount(that.getApplicationContext(), mTargetID,0);
                }

                // When ChatUtils holds no list for this target, the current list is registered
                // there; otherwise the cached list replaces mMessageList.
                if (ChatUtils.getMessageListForUser(that, mTargetID) == null) {
                    ChatUtils.setMessageListForUser(mTargetID, mMessageList);
                } else {
                    mMessageList = ChatUtils.getMessageListForUser(that, mTargetID);
                }
                Collections.sort(mMessageList, new Comparator<ChatMessageInfo>() {
                    @Override
                    public int compare(ChatMessageInfo lhs, ChatMessageInfo rhs) {
                        return lhs.sendTimeLong < rhs.sendTimeLong ? -1 : (lhs.sendTimeLong == rhs.sendTimeLong ? 0 : 1);
                    }
                });
            }

            // The first resume builds the view and, when a share was passed in, sends it once.
            // mChatRecyclerView is non-null afterwards, so later resumes do not resend.
            if (mChatRecyclerView == null) {
                initView();
                //从分享内页跳转时有分享内容
                if (mShareInfo != null) {
                    sendShareMessage(null);
                }
            }
            // Pushes the possibly replaced list to the adapter.
            mAdapter.notifyDataChange(mMessageList);
        }
        ChatUtils.setChatForeground(true);
    }

    /**
     * Pauses the input box, stops voice playback, resets play flags and marks the chat as not in
     * the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mInputBox != null) {
            mInputBox.onPause();
        }
        mAdapter.stopPlayVoice();
        stoPlay();
        ChatUtils.setChatForeground(false);
    }

    /**
     * Releases what onCreate and initView registered: the receiver, the receive listener and the
     * adapter's upload and download listeners.
     */
    @Override
    public void onDestroy() {
        needShut = false;

        super.onDestroy();
        if (mInputBox != null) {
            mInputBox.onDestroy();
        }
        // Pairs with the registerReceiver in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        that.unregisterReceiver(broadcastReceiver);
        //不接收聊天刷新页面
        ReceiveMessageUtil.removeMsgReceiveListener(listenerData);
        if (mAdapter != null) {
            mAdapter.removeUploadListener();
            mAdapter.removeDownloadListener();
        }
    }

    /**
     * Appends a local system line for the current flag. It is built as an own (bSelf true), status
     * 2, type 0 entry with isSystem 1 and the current time as messageId, stored in the chat
     * database and shown through refreshListView. A flag without text, such as -1, adds nothing.
     */
    private void addCenterNoticeMessage() {
        String message = "";
        switch (mCenterNoticeFlag) {
            case 0:
                message = "您与对方已解除好友关系";
                break;
            case 1:
                message = "您已不在该班级";
                break;
            case 2:
                message = "该班级/该群组已解散";
                break;
            case 3:
                message = "您已不在该家庭";
                break;
            case 4:
                message = "该家庭已解散";
                break;
            case 5:
                message = "您已不在该群组";
                break;
            case 6:
                message = "该班级/该群组已解散";
                break;
        }
        if (!TextUtils.isEmpty(message)) {
            ChatMessageInfo info = new ChatMessageInfo();
            info.getterName = "" + BaseData.getInstance(that).uid;
            info.senderName = mTargetID;
            // Room chats also set groupName, so the entry is tied to the room.
            if (mChatType != ChatTypeUtils.ChatType.SINGLE) {
                info.groupName = mTargetID;
            }
            info.bSelf = true;
            info.status = 2;
            info.messageType = 0;
            info.content = message;
            info.messageId = System.currentTimeMillis();
            info.isSystem = 1;
            mMessageList.add(info);
            new ChatDBImpl(that, BaseData.getInstance(that).uid).insert(info);
            refreshListView();
        }
    }

    /**
     * 用户个人详情
     */
    private onPersonListener personListener = new onPersonListener() {

        // Accepts only replies for the current one-to-one target; null replies and other uids are
        // ignored. friend == 0 sets flag 0, and any other value sets -1, which restores normal
        // sending.
        @Override
        public void result(RelationData r, PersonEx extend) {
            if (r == null) {
                return;
            }
            if (mTargetID.equals("" + r.uid) && mChatType == ChatTypeUtils.ChatType.SINGLE) {
                mContactBean = r;
                if (r.friend == 0) {//非好友
                    if (personData != null && personData.isService == 1) {
                        setTitleMiddle("世纪守护客服");
                    } else {
                        // Non-friends get the relation's display name as title, or the fixed
                        // service title for a service account.
                        setTitleMiddle(mContactBean.getShowName());
                    }
                    mCenterNoticeFlag = 0;
                } else {
                    mCenterNoticeFlag = -1;
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * 呼叫选择布局
     */
    private void CreateOperatorPanel() {

        // Built lazily on the first call click. Each of the three buttons dismisses the panel;
        // with no mContactBean they do nothing else.
        View.OnClickListener myclicklister = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.call:

                        if (mContactBean != null) {
                            // Opens the dialer with "tel:" plus the contact's number, but only
                            // when some app can handle the intent; otherwise nothing starts.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + mContactBean.getPersonData().tel));
                            if (intent.resolveActivity(that.getPackageManager()) != null) {
                                that.startActivity(intent);
                            }
                        }

                        operatorPanel.dismiss();
                        break;
                    case R.id.send_message:

                        if (mContactBean != null) {
                            // Opens an SMS composer for "smsto:" plus the number, with an empty
                            // body; no resolve check is made here.
                            Uri uri = Uri.parse("smsto:" + mContactBean.getPersonData().tel);
                            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                            intent.putExtra("sms_body", "");
                            that.startActivity(intent);
                        }
                        operatorPanel.dismiss();
                        break;
                    case R.id.callnet:

                        if (mContactBean != null) {
                            // Starts the internet call screen with the contact's person data.
                            IpCallActivity.StartActivity(that, ChatActivity.this, mContactBean.getPersonData());
                        }
                        operatorPanel.dismiss();
                        break;
                }
            }

        };

        // mIsIpCallOpen is read here only, so the panel keeps the value known when it was created.
        operatorPanel = new ChatCallOperatorPanel(that, myclicklister, mIsIpCallOpen);

    }

    //服务号不显示
    private void initTopOperationMenu() {
        // Called from onCreate for non-friend one-to-one uid targets. For a known non-friend
        // contact it shows the add-friend bar, hides the block bar and wires both. It then asks
        // the server for the block state, and service accounts get both bars hidden.
        if (!mTargetID.equals("10000")) {
            // 陌生人显示屏蔽/加好友栏
            if (mChatType == ChatTypeUtils.ChatType.SINGLE && mContactBean != null && !DBCacheImpl.isFriend(mContactBean.uid)) {
                if (mStrangerForbidLayout == null) {
                    mStrangerForbidLayout = (LinearLayout) that.findViewById(R.id.layout_stranger_parent_setting);
                }
                mStrangerForbidLayout.setVisibility(View.GONE);
                mForibidText = (TextView) mStrangerForbidLayout.findViewById(R.id.chat_forbid_message);
                // Toggles from the current server-confirmed state; a current false requests
                // blocking with status 1.
                mStrangerForbidLayout.findViewById(R.id.chat_forbid_message).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeForbidState(!mStrangerFoibid);
                    }
                });
                mStrangerForbidLayout.findViewById(R.id.chat_add_friend).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHostInterface.goApplyFriendActivity(that, Long.parseLong(mTargetID));
                    }
                });

                if (mStrangerLayout == null) {
                    mStrangerLayout = (RelativeLayout) that.findViewById(R.id.layout_stranger_teacher_setting);
                }
                mStrangerLayout.setVisibility(View.VISIBLE);
                mStrangerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHostInterface.goApplyFriendActivity(that, Long.parseLong(mTargetID));
                    }
                });
            }

            getForbidState();
            if (personData != null && personData.isService == 1) {
                if (mStrangerForbidLayout != null) {
                    mStrangerForbidLayout.setVisibility(View.GONE);
                }
                if (mStrangerLayout != null) {
                    mStrangerLayout.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * 点击设置屏蔽
     */
    private void changeForbidState(final boolean forbid) {
        // Sends command pair 20/51 with the own uid, the target uid and status 1 to block or 0 to
        // unblock. The reply is handled on the UI thread: content 1 reports success and stores the
        // new state and label, and any other number reports failure and keeps the state.
        // Exceptions while building the request are swallowed.
        try {
            JSONObject object = new JSONObject();
            object.put("uid1", BaseData.getInstance(that.getApplicationContext()).uid);
            object.put("uid2", Long.parseLong(mTargetID));
            object.put("status", forbid ? 1 : 0);
            HostImpl.getHostInterface(that.getApplicationContext()).startTcp(20, 51, object.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, final TcpResult tcpResult) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Replies that fail or carry another command pair are ignored.
                            if (tcpResult.isSuccessed() && tcpResult.getMaincommond() == 20 && tcpResult.getSubcommond() == 51) {
                                if (tcpResult.isSuccessed()) {
                                    // The content must be numeric; it is parsed only after the
                                    // command pair has matched.
                                    int res = Integer.parseInt(tcpResult.getContent());
                                    showMessage(res == 1 ? "设置成功" : "设置失败");
                                    if (res == 1) {
                                        mStrangerFoibid = forbid;
                                        mForibidText.setText(mStrangerFoibid ? "取消屏蔽" : "屏蔽消息");
                                    }
                                } else {
                                    showMessage("设置失败");
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e1) {

        }
    }

    /**
     * 获取屏蔽状态
     */
    private void getForbidState() {
        // Asks with command pair 20/50. Content 1 means blocked and switches to the block bar with
        // the unblock label; any other reply leaves the bars as they are. Both bars must have been
        // looked up, which initTopOperationMenu does only for a cached contact.
        try {
            JSONObject object = new JSONObject();
            object.put("uid1", BaseData.getInstance(that.getApplicationContext()).uid);
            object.put("uid2", Long.parseLong(mTargetID));
            HostImpl.getHostInterface(that.getApplicationContext()).startTcp(20, 50, object.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    if (tcpResult.isSuccessed() && tcpResult.getMaincommond() == 20 && tcpResult.getSubcommond() == 50) {
                        if (tcpResult.isSuccessed()) {
                            mStrangerFoibid = Integer.parseInt(tcpResult.getContent()) == 1;
                            if (mStrangerFoibid && mStrangerForbidLayout != null && mStrangerLayout != null) {//已屏蔽
                                mStrangerForbidLayout.setVisibility(View.VISIBLE);
                                mStrangerLayout.setVisibility(View.GONE);
                                mForibidText.setText("取消屏蔽");
                            }
                        }
                    }
                }
            });
        } catch (Exception e1) {
        }
    }

    /**
     * Current contact for this chat. It may be null, and onReceiveMessageListener may replace it
     * with the sender of a received one-to-one message.
     */
    public RelationData getRelation() {
        return mContactBean;
    }

    /**
     * 条目变更时不执行动画
     */
    private class ChatItemAnimator extends DefaultItemAnimator {

        /**
         * Change animations are finished at once for both holders, so notifyItemChanged calls for
         * send status or voice state redraw rows without a crossfade. Returning false tells the
         * animator that nothing is pending.
         */
        @Override
        public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {

            if (oldHolder != null) {
                dispatchChangeFinished(oldHolder, true);
            }
            if (newHolder != null) {
                dispatchChangeFinished(newHolder, false);
            }

            //不执行动画
            return false;
        }
    }

    /**
     * Handles the reply to the room query. Success with data means either membership, which
     * refreshes the title from the cache by the returned class id, or non-membership, which sets
     * flag 1, 3 or 5 by chat type. Success without data means the room was dissolved, setting 2, 4
     * or 6. Failure sets mGetClassInfo to false and sends the same query again, so each failure
     * issues one more request.
     */
    NetworkRequest.onScanChatroomQrcodeListener classListener = new NetworkRequest.onScanChatroomQrcodeListener() {
        @Override
        public void result(NetworkRequest.ScanChatroomQrcodeBean scan, String reason, boolean isSuccess) {
            if (isSuccess) {
                mGetClassInfo = true;
                if (scan != null) {
                    if (mChatType == ChatTypeUtils.ChatType.CLASS) {
                        // scan.flag 0 is the non-member case for each of the three room types.
                        if (scan.flag == 0) {
                            mCenterNoticeFlag = 1;
                        } else {
                            setTitleMiddle(DBCacheImpl.getClassName(scan.baseClass.class_id));
                        }
                    } else if (mChatType == ChatTypeUtils.ChatType.FAMILY) {
                        if (scan.flag == 0) {
                            mCenterNoticeFlag = 3;
                        } else {
                            setTitleMiddle(DBCacheImpl.getCircleName(scan.baseClass.class_id));
                        }
                    } else if (mChatType == ChatTypeUtils.ChatType.GROUP) {
                        if (scan.flag == 0) {
                            mCenterNoticeFlag = 5;
                        } else {
                            setTitleMiddle(DBCacheImpl.getGroupName(scan.baseClass.class_id));
                        }
                    }
                } else {
                    if (mChatType == ChatTypeUtils.ChatType.CLASS) {
                        mCenterNoticeFlag = 2;
                    } else if (mChatType == ChatTypeUtils.ChatType.FAMILY) {
                        mCenterNoticeFlag = 4;
                    } else if (mChatType == ChatTypeUtils.ChatType.GROUP) {
                        mCenterNoticeFlag = 6;
                    }
                }

            } else {
                mGetClassInfo = false;
                int classid = 0;
                try {
                    classid = Integer.parseInt(mTargetID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (classid != 0) {
                    // Uses the application context and the same classListener, so a later success
                    // sets mGetClassInfo back to true.
                    NetworkRequest.scanChatroomQrcode(that.getApplicationContext(), classid, true, classListener);
                }
            }
        }
    };
    /**
     * Receives messages from the connection helper passed to ChatUtils.getXMPPConnection in
     * initData: once connected, a class, family or group chat takes the connection and joins its
     * room, as initData does when the connection is there at once.
     */
    private Handler mHandler = new Handler() {
        // Handles a single what code. With arg1 6, a room chat takes the fresh connection and
        // joins its room, while a one-to-one chat shows the connected toast; other messages are
        // ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 983044:
                    if (msg.arg1 == 6 && mChatType != ChatTypeUtils.ChatType.SINGLE) {
                        if (mChatType != ChatTypeUtils.ChatType.SINGLE) {
                            connection = ChatUtils.getXMPPConnection(that, mHandler);
                            // The join is a blocking network call, so it runs on its own thread,
                            // as in initData.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    MultiUserChat muc = new MultiUserChat(connection, mTargetID + "@conference." + ChatUtils.getXMPPHost());
                                    try {
                                        muc.join("" + BaseData.getInstance(that).uid);
                                    } catch (SmackException.NoResponseException e) {
                                        e.printStackTrace();
                                    } catch (XMPPException.XMPPErrorException e) {
                                        e.printStackTrace();
                                    } catch (SmackException.NotConnectedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    } else if (msg.arg1 == 6) {
                        showMessage("聊天服务器连接成功");
                    }
                    break;
            }
        }
    };
    /**
     * Adds nothing to mMessageList itself; it only updates state and view for a received message.
     * bShowNofify triggers a full adapter refresh first.
     */
    private ReceiveMessageUtil.OnReceiveMessageListener onReceiveMessageListener = new ReceiveMessageUtil.OnReceiveMessageListener() {
        @Override
        public void onReceiveMessage(ChatMessageInfo messageInfo, boolean bShowNofify, boolean isTeacher) {
            if (bShowNofify) {
                mAdapter.notifyDataSetChanged();
            }
            if (messageInfo != null) {
                // Only one-to-one messages from uid senders update the contact and the stranger
                // bars; room messages and watch ids do not. A non-numeric sender falls back to uid
                // 0.
                if (StringFormatUtil.isStringEmpty(messageInfo.groupName) && !messageInfo.senderName.contains("t_")) {
                    long senduid = 0;
                    try {
                        senduid = Long.parseLong(messageInfo.senderName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mContactBean = DBCacheImpl.getRelationData(senduid);

                    // isTeacher shows the add-friend bar. A known non-friend sets flag 0 and shows
                    // the block bar with the label for the current state. A sender with no
                    // relation shows the block bar without touching the flag, and service accounts
                    // skip the block bar.
                    if (isTeacher) {
                        if (mStrangerLayout != null && mStrangerForbidLayout != null) {
                            mStrangerLayout.setVisibility(View.VISIBLE);
                            mStrangerForbidLayout.setVisibility(View.GONE);
                        }
                    } else if (mContactBean != null) {
                        //检查是否是好友
                        if (!DBCacheImpl.isFriend(mContactBean.uid)) {
                            mCenterNoticeFlag = 0;
                            if (!(personData != null && personData.isService == 1)) {//非服务号显示陌生人列表
                                if (mStrangerLayout != null && mStrangerForbidLayout != null) {
                                    mStrangerLayout.setVisibility(View.GONE);
                                    mStrangerForbidLayout.setVisibility(View.VISIBLE);
                                    if (mStrangerFoibid) {
                                        mForibidText.setText("取消屏蔽");
                                    } else {
                                        mForibidText.setText("屏蔽消息");
                                    }
                                }
                            }
                        }
                    } else {
                        if (!(personData != null && personData.isService == 1)) {//非服务号显示陌生人列表
                            if (mStrangerLayout != null && mStrangerForbidLayout != null) {
                                mStrangerLayout.setVisibility(View.GONE);
                                mStrangerForbidLayout.setVisibility(View.VISIBLE);
                                if (mStrangerFoibid) {
                                    mForibidText.setText("取消屏蔽");
                                } else {
                                    mForibidText.setText("屏蔽消息");
                                }
                            }
                        }
                    }
                }

                // isSystem values move the flag: 15 clears it to -1 and hides both bars, 24 sets
                // 0, 32 sets 6 and 39 sets 2. Values 19, 20, 34, 35, 38 and 41 set 1, 1, 5, 5, 3
                // and 3, but only when the sender is the own uid. For 19, 35 and 38 in that case,
                // the method returns before the notify bar and list refresh.
                switch (messageInfo.isSystem) {
                    case 15:
                        mCenterNoticeFlag = -1;
                        if (mStrangerLayout != null && mStrangerForbidLayout != null) {
                            mStrangerLayout.setVisibility(View.GONE);
                            mStrangerForbidLayout.setVisibility(View.GONE);
                        }
                        break;
                    case 19:
                        if (messageInfo.senderName.equals(String.valueOf(BaseData.getInstance(that).uid))) {
                            mCenterNoticeFlag = 1;
                            return;
                        }
                        break;
                    case 20:
                        if (messageInfo.senderName.equals(String.valueOf(BaseData.getInstance(that).uid))) {
                            mCenterNoticeFlag = 1;
                        }
                        break;
                    case 24:
                        mCenterNoticeFlag = 0;
                        if (!(personData != null && personData.isService == 1)) {//非服务号显示陌生人列表
                            if (mStrangerLayout != null && mStrangerForbidLayout != null) {
                                mStrangerLayout.setVisibility(View.GONE);
                                mStrangerForbidLayout.setVisibility(View.VISIBLE);
                                if (mStrangerFoibid) {
                                    mForibidText.setText("取消屏蔽");
                                } else {
                                    mForibidText.setText("屏蔽消息");
                                }
                            }
                        }
                        break;
                    case 32:
                        mCenterNoticeFlag = 6;
                        break;
                    case 34:
                        if (messageInfo.senderName.equals(String.valueOf(BaseData.getInstance(that).uid))) {
                            mCenterNoticeFlag = 5;
                        }
                        break;
                    case 35:
                        if (messageInfo.senderName.equals(String.valueOf(BaseData.getInstance(that).uid))) {
                            mCenterNoticeFlag = 5;
                            return;
                        }
                        break;
                    case 38:
                        if (messageInfo.senderName.equals(String.valueOf(BaseData.getInstance(that).uid))) {
                            mCenterNoticeFlag = 3;
                            return;
                        }
                        break;
                    case 39:
                        mCenterNoticeFlag = 2;
                        break;
                    case 41:
                        if (messageInfo.senderName.equals(String.valueOf(BaseData.getInstance(that).uid))) {
                            mCenterNoticeFlag = 3;
                        }
                        break;
                    default:
                        break;
                }

                // Re-evaluates the class notify bar and scrolls to a new row when the reader is at
                // the bottom.
                initTopNotify();
                refreshListView();

            } else {
                // A null message only refreshes the list.
                refreshListView();
            }
        }
    };


    /**
     * Wrapper around onReceiveMessageListener, added in onCreate and removed in onDestroy through
     * this same reference.
     */
    ReceiveMessageListenerData listenerData;
    /**
     * Replaces the IMEI title with the watch child's name; a null child keeps the IMEI.
     */
    IMEI_Impl.onIMEIChildInfoListener imeiListener = new IMEI_Impl.onIMEIChildInfoListener() {
        @Override
        public void result(IMEIChild child, String reason) {
            if (child != null) {
                setTitleMiddle(child.getShowName());
            }
        }
    };
    private SendMessageUtil.OnSendMsgStateChangeListener onSendMsgStateChangeListener = new SendMessageUtil.OnSendMsgStateChangeListener() {
        @Override
        public void onStateChange(int sendStatus, ChatMessageInfo messageInfo) {
            // Status 0 announces a new outgoing message, which is appended, stored and shown. Any
            // other status updates status, packetId and content of every entry with the same
            // messageId, in memory, on screen and in the database. An unknown messageId changes
            // nothing.
            if (sendStatus == 0) {
                mMessageList.add(messageInfo);
                new ChatDBImpl(that, BaseData.getInstance(that).uid).insert(messageInfo);
                refreshListView();
            } else {
                for (int i = 0; i < mMessageList.size(); i++) {
                    if (mMessageList.get(i).messageId == messageInfo.messageId) {
                        mMessageList.get(i).status = sendStatus;
                        mMessageList.get(i).packetId = messageInfo.packetId;
                        mMessageList.get(i).content = messageInfo.content;
                        mAdapter.notifyItemChanged(i);
                        new ChatDBImpl(that, BaseData.getInstance(that).uid).update(mMessageList.get(i), new String[]{"status", "packetId", "content"});
                    }
                }
            }

        }
    };

    /**
     * Static, so it can be called without an instance; it takes effect on the next onResume.
     */
    static public void setNeedShut(boolean needShut) {
        ChatActivity.needShut = needShut;
    }


    /**
     * Handles only the "NewMsg" action and uses the same bottom test as refreshListView. Near the
     * bottom it goes through refreshListView, which also scrolls; otherwise it only notifies the
     * insert. Requires initView to have created the layout manager.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("garneRio.EduYunClient.Action.NewMsg")) {
                if (mLinearLayoutManager.findLastVisibleItemPosition() != mMessageList.size() - 2 &&
                        mLinearLayoutManager.findLastVisibleItemPosition() != mMessageList.size() - 1) {
                    mAdapter.notifyItemInserted(mMessageList.size());
                } else {
                    refreshListView();
                }
            }
        }
    };

    //检查是否有聊天页面，有就结束
    private void checkChatActivityOpen() {
        // Walks the host's activity list except its last entry. Every earlier plugin proxy whose
        // plugin class is ChatActivity triggers ActivityListUtil.finishActivity for this class,
        // once per match.
        if (mHostInterface.getActivities().size() > 0) {
            for (int i = 0; i < mHostInterface.getActivities().size() - 1; i++) {
                Activity activity = mHostInterface.getActivities().get(i);
                if (activity instanceof DLProxyFragmentActivity) {
                    if (((DLProxyFragmentActivity) activity).getDLPlugin().getClass().getName().equals(ChatActivity.class.getName())) {
                        ActivityListUtil.finishActivity(that, ChatActivity.class);
                    }
                }
            }
        }
    }

    //查询网络电话是否开通
    private void checkIpCallOpen() {
        // Asks with command pair 7/79 and the own uid. A reply of 1 turns internet calling on, and
        // a non-numeric reply counts as 0. Replies for other command pairs leave mIsIpCallOpen
        // unchanged.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", BaseData.getInstance(that).uid);
            HostImpl.getHostInterface(that.getApplicationContext()).startTcp(7, 79, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    if (tcpResult.isSuccessed() && tcpResult.getMaincommond() == 7 && tcpResult.getSubcommond() == 79) {
                        if (tcpResult.isSuccessed()) {
                            int res = 0;
                            try {
                                res = Integer.parseInt(tcpResult.getContent());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mIsIpCallOpen = res == 1;
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getTargetID() {
        return mTargetID;
    }

    // the input box and its more-panel (host copies) ask for a permission before recording or the camera
    private Runnable mPermissionRun;

    /**
     * A granted permission runs the action at once. Otherwise the action is stored and a request
     * with code 0x0102 is made, replacing any action still waiting.
     */
    public void checkFunctionPermission(String permission, Runnable run) {
        if (ContextCompat.checkSelfPermission(that, permission) == PackageManager.PERMISSION_GRANTED) {
            run.run();
        } else {
            mPermissionRun = run;
            ActivityCompat.requestPermissions(that, new String[]{permission}, 0x0102);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The stored action runs only for this request code with a first result of granted. A
        // denial or an empty result drops it, and it is cleared in every case.
        if (requestCode == 0x0102 && mPermissionRun != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mPermissionRun.run();
        }
        mPermissionRun = null;
    }

    public void toastDeviceNotSupportFunction() {
        ToastSampleUtils.toastDeviceNotSupportFunction(that);
    }

    @Override
    public void onBackPressed() {
        ActivityListUtil.BackActivity(that, "garneRio.EduYunClient.ui.home.HomeFragmentActivity");
        HostImpl.getHostInterface(that).setHomePage(that, 1);
    }
}
