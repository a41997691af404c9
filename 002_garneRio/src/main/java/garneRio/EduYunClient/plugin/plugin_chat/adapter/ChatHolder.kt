/*
 * Binds one chat message to a RecyclerView row and serves as the shared base for message holders.
 * Subclasses supply the avatar, sender-name, status, progress, time-stub and content views. The
 * adapter must be set through setAdapter before binding, because the avatar, sender-name and click
 * handling read the activity, chat type and target ID from it and do nothing while it is null.
 * setContent stores the message pair, then fills the time header, avatar, group sender name and
 * outgoing status. It finishes by touching the content view so that its long-click hookup happens.
 * Taps on the avatar and status button, and long presses on the content, are routed back to the
 * adapter and its activity.
 */
package garneRio.EduYunClient.plugin.plugin_chat.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.viewbinding.ViewBinding
import android.widget.ImageView
import android.widget.TextView

import java.util.Locale

import garneRio.EduYunClient.R
import garneRio.EduYunClient.account.BaseData
import garneRio.EduYunClient.net.NetworkUtils
import garneRio.EduYunClient.util.DateFormatUtils
import garneRio.plugin_device.device.DeviceListActivity
import com.support.bean.ChatMessageInfo
import com.support.db.dbdata.DBCacheImpl
import com.support.db.dbdata.chat.utils.ChatTypeUtils
import garneRio.EduYunClient.support.impl.HostImpl
import com.support.layout.UnDoubleClickListener
import com.support.util.FileCacheForImage
import garneRio.EduYunClient.ui.base.ViewBindingBind

/**
 * Generic over the subclass's ViewBinding type; the holder itself is the long-click listener for
 * the content view.
 */
abstract class ChatHolder<T : ViewBinding> : ChatHolderBase, ViewBindingBind<T>, View.OnLongClickListener {
    /**
     * The binding is created from itemView on first use, so subclasses can read binding inside
     * their view getters.
     */
    private val _binding: T by lazy { bindBinding(itemView) }
    val binding: T
        get() = _binding
    var mAdapter: ChatListAdapter? = null
    private var mTimeView: TextView? = null
    /**
     * On first use this asks the subclass for its avatar view and attaches the click handler once;
     * if getAvatarView returns null, the avatar is left untouched everywhere below.
     */
    private val mAvatarView: ImageView? by lazy {
        getAvatarView()?.apply {
            setOnClickListener(object : UnDoubleClickListener() {
                override fun onUnDoubleClick(v: View) {
                    onClickAvatar()
                }
            })
        }
    }
    private val mSendView: TextView? by lazy {
        getSendView()
    }
    override var mMessage: ChatMessageInfo? = null
    override var mPrevious: ChatMessageInfo? = null

    //消息状态按钮
    private val mStateView: View? by lazy {
        // Tapping the status button resends the message through onClickState; the listener is set
        // only once, on first access.
        getStateView()?.apply {
            setOnClickListener(object : UnDoubleClickListener() {
                override fun onUnDoubleClick(v: View) {
                    onClickState()
                }
            })
        }
    }

    //进度条
    private val mProgressView: View? by lazy {
        getProgressView()
    }

    //内容区
    private val mContentView: View? by lazy {
        // On first access, this holder is registered as the long-click listener only when
        // contentLongClick allows it; overriding contentLongClick to return false leaves the
        // content without a listener.
        getContentView()?.apply {
            if (contentLongClick())
                setOnLongClickListener(this@ChatHolder)
        }
    }

    constructor(parent: ViewGroup, layoutId: Int) : super(
        LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
    )

    /**
     * Each view getter returns null by default; subclasses override only the ones their layout
     * has, and every step below skips a null view.
     */
    open fun getAvatarView(): ImageView? {
        return null
    }

    open fun getSendView(): TextView? {
        return null
    }

    open fun getStateView(): View? {
        return null
    }

    open fun getProgressView(): View? {
        return null
    }

    open fun getTimeViewStub(): ViewStub? {
        return null
    }

    open fun getContentView(): View? {
        return null
    }

    override fun setContent(message: ChatMessageInfo, previous: ChatMessageInfo?) {
        super.setContent(message, previous)
        setTime()
        setAvatar()
        setSendName()
        // Status indicators are updated only for the user's own messages and never for messageType
        // 4.
        if (message.bSelf && message.messageType != 4) {
            setSendMessageStatus()
        }
        //初始化内容
        mContentView
    }

    open fun contentLongClick(): Boolean {
        return true
    }

    override fun setAdapter(adapter: ChatListAdapter): ChatHolderBase {
        mAdapter = adapter
        return super.setAdapter(adapter)
    }

    private fun setTime() {
        if (mMessage != null) {
            // Without a time stub, no time or system text is shown.
            getTimeViewStub()?.let {
                // System messages (isSystem non-zero) reuse the time slot to show their own
                // content text instead of a timestamp.
                if (mMessage!!.isSystem != 0) {
                    // A ViewStub can be inflated only once, so the resulting TextView is kept in
                    // mTimeView and reused when the holder is rebound.
                    if (mTimeView == null) {
                        mTimeView = it.inflate() as? TextView
                    }
                    mTimeView?.apply {
                        visibility = View.VISIBLE
                        text = mMessage!!.content
                    }
                } else if (needDisplayTime()) {
                    if (mTimeView == null) {
                        mTimeView = it.inflate() as? TextView
                    }
                    mTimeView?.apply {
                        visibility = View.VISIBLE
                        text = DateFormatUtils.getRelativeTime(context, mMessage!!.sendTimeLong)
                    }
                } else {
                    // The view must be hidden here because a recycled holder may still show the
                    // time of an earlier message.
                    mTimeView?.visibility = View.GONE
                }
            }
        }
    }

    private fun setAvatar() {
        mAdapter?.apply {
            mMessage?.apply {
                mAvatarView?.apply {
                    // A chat whose target ID is "10000", or a server message not sent by this
                    // user, shows the bundled logo instead of a loaded picture.
                    if (10000L.toString() == mTargetID) {
                        tag = null
                        setBackgroundResource(R.drawable.logo)
                    } else if (isServer && !bSelf) {
                        tag = null
                        setBackgroundResource(R.drawable.logo)
                    } else {
                        // face stays null when no lookup matches, and that null is still passed to
                        // FileCacheForImage together with avatarDrawable.
                        var face: String? = null
                        if (bSelf) {
                            face = BaseData.getInstance(mMainActivity).img
                        } else {
                            //获取发送者头像
                            senderName?.apply {
                                // Names containing "t_" are looked up as watch users: the first
                                // two characters are dropped and the rest upper-cased, so "t_ab12"
                                // becomes "AB12".
                                if (contains("t_")) {
                                    val uid = substring(2).uppercase(Locale.getDefault())
                                    val watchUser = DBCacheImpl.getWatchUser(uid)
                                    if (watchUser != null) {
                                        face = watchUser.personData.img_thumbnail
                                    }
                                } else {
                                    // Other names are parsed as numeric user IDs for the relation
                                    // lookup; a non-numeric name throws, the exception is
                                    // swallowed, and face stays null.
                                    try {
                                        val relationData = DBCacheImpl.getRelationData(toLong())
                                        if (null != relationData) {
                                            face = relationData.personData.img_thumbnail
                                        }
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                        }
                        FileCacheForImage.setImageUrl(this, face, avatarDrawable)
                    }
                }
            }
        }
    }

    //点击头像
    fun onClickAvatar() {
        // The checks run in a fixed order: an own message opens the user's own center, a server
        // message shows a notice, and msgResource 1048321 opens the device list; only after these
        // is the sender ID used.
        mMessage?.apply {
            mAdapter?.apply {
                if (bSelf) {
                    HostImpl.getHostInterface(mMainActivity).goUserCenterActivity(
                        mMainActivity,
                        BaseData.getInstance(mMainActivity).uid
                    )
                    return
                } else if (isServer) {
                    mParentActivity.showMessage(mParentActivity.getString(R.string.app_server))
                    return
                }
                if (msgResource == 1048321) {
                    //跳转到设备列表
                    val intent = Intent(mMainActivity, DeviceListActivity::class.java)
                    mMainActivity.startActivity(intent)
                    return
                }
                // A null or non-numeric senderName becomes 0, which matches no branch below, so
                // the tap does nothing.
                val uid = try {
                    senderName!!.toLong()
                } catch (e: Exception) {
                    e.printStackTrace()
                    0L
                }
                // ID 10000 opens the about page; IDs 0, 1000 and 9999 are ignored, and any other
                // ID opens that user's center.
                if (uid == 10000L) {
                    NetworkUtils.goAboutAs(mMainActivity)
                } else if (uid != 0L && uid != 1000L && uid != 9999L) {
                    HostImpl.getHostInterface(mMainActivity).goUserCenterActivity(mMainActivity, uid)
                }
            }
        }
    }

    //设置消息发送者的名称，只有群聊才会设置
    private fun setSendName() {
        mSendView?.apply {
            mMessage?.apply {
                mAdapter?.apply {
                    // The name is hidden for own messages and for single chats, so only other
                    // people's messages in group chats show a name.
                    if (bSelf || mChatType == ChatTypeUtils.ChatType.SINGLE) {
                        visibility = View.GONE
                    } else {
                        visibility = View.VISIBLE
                        try {
                            // The group card lookup needs numeric target and sender IDs; if the
                            // stored card is just the sender ID itself, the plain user name is
                            // shown instead.
                            var userGroupCard =
                                DBCacheImpl.getUserGroupCard(mTargetID.toInt(), senderName!!.toLong())
                            if (userGroupCard == senderName) {
                                userGroupCard = DBCacheImpl.getUserName(senderName!!.toLong())
                            }
                            text = userGroupCard
                        } catch (e: Exception) {
                            // If this lookup also fails, the text is cleared.
                            try {
                                text = DBCacheImpl.getUserName(senderName!!.toLong())
                            } catch (e1: Exception) {
                                text = ""
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
    }

    //设置消息状态
    private fun setSendMessageStatus() {
        // Statuses 0 and 1 show the progress view, 3 shows the status button used for resending,
        // and 2 or any other value hides both.
        mMessage?.status?.apply {
            when (this) {
                0 -> {
                    mStateView?.visibility = View.GONE
                    mProgressView?.visibility = View.VISIBLE
                }
                1 -> {
                    mStateView?.visibility = View.GONE
                    mProgressView?.visibility = View.VISIBLE
                }
                2 -> {
                    mStateView?.visibility = View.GONE
                    mProgressView?.visibility = View.GONE
                }
                3 -> {
                    mStateView?.visibility = View.VISIBLE
                    mProgressView?.visibility = View.GONE
                }
                else -> {
                    mStateView?.visibility = View.GONE
                    mProgressView?.visibility = View.GONE
                }
            }
            // mMessage is non-null whenever its status was read, so this return ends the method;
            // the hiding below runs only when the message or its status is null.
            mMessage?.let {
                return
            }
        }
        mStateView?.visibility = View.GONE
        mProgressView?.visibility = View.GONE
    }

    fun onClickState() {
        mAdapter?.apply {
            mMessage?.apply {
                // Types 0, 1 and 2 are resent as text, image and voice; types 3 and 9 go through
                // sendShareMessage; any other type does nothing.
                when (messageType) {
                    0 -> {
                        mParentActivity.resendTextMessage(this)
                    }
                    1 -> {
                        mParentActivity.resendImageMessage(this, 0)
                    }
                    2 -> {
                        mParentActivity.resendVoiceMessage(this)
                    }
                    3, 9 -> {
                        mParentActivity.sendShareMessage(this)
                    }
                }
            }
        }
    }

    /**
     * Returns true, which consumes the long click, when the message, content view or adapter is
     * missing; otherwise the adapter's onMessageLongClick decides.
     */
    override fun onLongClick(v: View): Boolean {
        var handlerFlag = true
        mMessage?.let { data ->
            mContentView?.let { contentView ->
                mAdapter?.let {
                    handlerFlag = it.onMessageLongClick(contentView, data)
                }
            }
        }
        return handlerFlag
    }

    /**
     * The text offered for copying defaults to the raw message content and may be overridden by
     * subclasses.
     */
    open val copyContent: String?
        get() = mMessage?.content
}
