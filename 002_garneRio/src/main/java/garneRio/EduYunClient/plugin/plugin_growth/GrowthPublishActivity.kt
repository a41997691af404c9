/*
 * Lets the user compose and publish a growth post: text with topic tags, up to nine photos or one
 * recorded video, or a shared web item, plus an optional address, mentioned contacts and a
 * visibility range. Child screens (camera, album, recorder, map, contacts, range filter, video
 * preview) are started with request codes. Their results land in onActivityResult, which updates
 * pictureLists, growthtype, cameraPath, uids or the address, then refreshes the grid and the
 * publish button through checkRight. PicAdapter draws pictureLists as a grid with a trailing add
 * cell, while pathRotate holds per-picture rotations that are read both when drawing and when
 * publishing. doPublish builds a GrowthData_p with its JSON, makes sure a growth list screen is
 * underneath, finishes this screen, then rotates pictures and hands the post to GrowthPublishUtil
 * on a background thread.
 */
package garneRio.EduYunClient.plugin.plugin_growth

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import java.io.File
import java.util.Date
import java.util.UUID
import kotlin.jvm.JvmStatic

import org.json.JSONException
import org.json.JSONObject

import garneRio.EduYunClient.R
import garneRio.EduYunClient.account.BaseData
import garneRio.EduYunClient.databinding.ActivityGrowthPublishBinding
import garneRio.EduYunClient.databinding.ViewGrowthPublishTopicItemBinding
import garneRio.EduYunClient.plugin.plugin_commonutils.picture.select.PictureSelectActivity
import garneRio.plugin_contact.ui.ContactsActivity
import garneRio.plugin_growth.data.GrowthRangeEnum
import garneRio.plugin_growth.db.FilterData
import garneRio.plugin_growth.db.GrowthDBImpl
import garneRio.plugin_growth.filter.GrowthFilterActivity
import garneRio.plugin_growth.util.FilterDataUtil
import garneRio.EduYunClient.plugin.plugin_securitymap.MapSelectAddressActivity
import garneRio.plugin_show.label.LabelLayoutManager
import garneRio.EduYunClient.plugin.plugin_videorecorder.MediaRecorderActivity
import com.support.bean.ImageBean
import com.support.bean.ImageTag
import com.support.bean.PhotoBean
import com.support.bean.growth.GrowthData
import com.support.bean.growth.GrowthData_p
import com.support.bean.growth.GrowthShareData
import com.support.bean.growth.util.CompressUtil
import com.support.bean.growth.util.GrowthPublishUtil
import com.support.db.dbdata.classdata.IntentData.ActivityClassContactIntentData
import com.support.db.dbdata.person.PersonData
import com.support.dialog.CommonDialog
import com.support.dialog.OperateDialog
import com.support.dialog.PicturePanel
import com.support.inf.MTextWatcher
import com.support.layout.UnDoubleClickListener
import com.support.util.ContactsSelectedUtils
import com.support.util.FileCacheForImage
import com.support.util.FilePathUtil
import com.support.util.ScreenlUtil
import com.support.util.Utility
import garneRio.EduYunClient.support.util.intent_data.MapSelectAddressData
import garneRio.EduYunClient.topic.TopicBean
import garneRio.EduYunClient.topic.TopicUtils
import garneRio.EduYunClient.topic.onTopicBeanChangeListener
import garneRio.EduYunClient.ui.base.BindHolder
import garneRio.EduYunClient.ui.base.BindTitleActivity
import garneRio.EduYunClient.ui.common.MDefaultItemAnimator
import garneRio.EduYunClient.util.ActivityListUtil
import garneRio.EduYunClient.util.CompatUtils
import garneRio.EduYunClient.util.FileProviderUtils
import garneRio.EduYunClient.util.MyDateUtils
import garneRio.EduYunClient.util.MyTextUtils
import garneRio.EduYunClient.util.RecyclerUtil

class GrowthPublishActivity : BindTitleActivity<ActivityGrowthPublishBinding>(), onTopicBeanChangeListener{
    /**
     * Side length in pixels of each grid cell, computed once in init() and used as the width and
     * height of every ImageView PicAdapter creates.
     */
    private var picSize = 0

    /**
     * Pictures chosen for the post, in grid order; the same list is handed to the picture panel,
     * and its size is what picAdapter.picCount reports.
     */
    val pictureLists: MutableList<ImageBean> = ArrayList()

    /**图片旋转角度记录 */
    val pathRotate: MutableMap<UUID, Int> = HashMap()

    /**
     * Built on first use, when a picture cell is tapped. Its change callback re-evaluates the
     * publish button and redraws the grid, because the panel works on pictureLists and pathRotate,
     * which both depend on.
     */
    private val pictureShowPanel: PicturePanel by lazy {
        mHostInterface.getPicturePanel(this, pictureLists, pathRotate).also { panel->
            panel.setOnDataChangeListener(object : PicturePanel.onDataChangeListener{
                override fun onChange() {
                    checkRight(null)
                    picAdapter.notifyDataSetChanged()
                }
            })
        }
    }

    /**
     * Capture menu created on first use by publishPhoto. Indexes 0 and 1 refuse to open when
     * Utility.getCameraNum() is 0; index 2 asks the album for only the remaining slots, e.g. 9 - 4
     * = 5 when four pictures are already chosen.
     */
    private val operateMenu: OperateDialog by lazy {
        mHostInterface.getSmallVideoAndCameraAndSelecAlbumDialog(this).also {dialog->
            dialog.setOnClickListener(object : OperateDialog.OnOperateListener{
                override fun OnClick(index: Int) {
                    when (index) {
                        0//录制视频
                        ->{
                            if (0 == Utility.getCameraNum()) {
                                toastDeviceNotSupportFunction()
                                return
                            }
                            val intent = Intent(this@GrowthPublishActivity, MediaRecorderActivity::class.java)
                            // The recorder's result comes back as CODE_SELECT_VIDEO and is read
                            // from its videoPath extra.
                            startActivityForResult(intent, CODE_SELECT_VIDEO)
                        }
                        1//拍照
                        ->{
                            if (0 == Utility.getCameraNum()) {
                                toastDeviceNotSupportFunction()
                                return
                            }
                            camera()
                        }
                        2//相册选择照片
                        ->{
                            val intent = Intent(
                                this@GrowthPublishActivity,
                                PictureSelectActivity::class.java)
                            intent.putExtra("maxCount",MAX_PHOTOS - picAdapter.picCount)
                            startActivityForResult(intent,CODE_SELECT_PICS)
                        }
                    }
                }
            })
        }
    }

    /**
     * Compression choice returned by the album picker; each later selection overwrites it, and
     * doPublish applies the latest value to every picture, camera shots included.
     */
    private var compressType = 0
    /**
     * True only while an address from the map screen is shown; doPublish sends addrString only
     * when this is set and the string is non-empty.
     */
    private var mapselect = false
    private var addrString: String? = null
    /**
     * Non-null when the screen was opened to share a web item; then the picture grid is hidden,
     * the publish button stays enabled and growthtype is taken from its share_type at publish
     * time.
     */
    private var growthShareBean: GrowthShareData? = null
    /**
     * 0 for text or pictures, 1 after a video is accepted in onActivityResult; 1 empties the grid
     * and makes the post publishable without text.
     */
    private var growthtype = 0
    /**
     * Holds the camera photo target or the recorded video path; saved in onSaveInstanceState so
     * the path survives if the activity is recreated while the camera or recorder is in front.
     */
    private var cameraPath: String? = null
    private var imageD: Drawable? = null
    /**
     * Uids of mentioned contacts; being a set, a contact picked twice is stored once.
     */
    private val uids: MutableSet<Long> = HashSet()
    /**
     * Backing list for TopicAdapter, refreshed in onTopicBeanChange from the host's publish topic
     * beans.
     */
    private val topicBeans: MutableList<TopicBean> =ArrayList()
    /**
     * Always true here, so doPublish always checks the activity stack before finishing.
     */
    private val backList = DEFAULT_BACK_LIST
    /**
     * init() runs first so the adapters and the text watcher are in place, then updateLayout
     * chooses between the picture grid and the share card.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cameraPath = savedInstanceState?.getString("camera_path")
        // The extra is read as a Parcelable and cast with as?, so a missing or different object
        // leaves growthShareBean null and the screen in normal mode.
        growthShareBean = intent.getParcelableExtra<Parcelable>("intent_data_growth_share") as? GrowthShareData
        imageD = CompatUtils.getDrawable(this, R.drawable.defaultimg)
        init()
        updateLayout()
        // When the filter data is not loaded yet, the range label is filled in the initData
        // callback; otherwise it is set at once.
        if (GrowthDBImpl.filterArray == null) {
            GrowthDBImpl.initData(this) { getABinding().rangeText.text = FilterDataUtil.getPublishRangeText() }
        } else {
            getABinding().rangeText.text = FilterDataUtil.getPublishRangeText()
        }
        // Sets the initial enabled state of the publish button before the user types anything.
        checkRight(null)
        // Registration is paired with removeTopicChangeListener in onDestroy.
        mHostInterface.addTopicChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        // The video view is only touched while visible, which is only while a video is attached;
        // the same check guards pause and stop below.
        if (getABinding().videoView.visibility == View.VISIBLE) {
            getABinding().videoView.resume()
        }
        // Keeps the keyboard hidden each time the screen comes back, for example after returning
        // from a picker.
        MyTextUtils.hideSoftInput(getABinding().edit)
    }

    override fun onPause() {
        if (getABinding().videoView.visibility == View.VISIBLE) {
            getABinding().videoView.pause()
        }
        super.onPause()
    }

    override fun onDestroy() {
        if (getABinding().videoView.visibility == View.VISIBLE) {
            getABinding().videoView.stop()
        }
        mHostInterface.removeTopicChangeListener(this)
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("camera_path", cameraPath)
    }

    /**
     * Share mode swaps the picture grid for a card showing the shared item's image and title;
     * normal mode shows the grid and hides the card.
     */
    private fun updateLayout() {
        getABinding().run {
            edit.setHint(R.string.tips_growth_hint)
            if (growthShareBean == null) {
                pictureGrid.visibility = View.VISIBLE
                shareLayout.visibility = View.GONE
            } else {
                pictureGrid.visibility = View.GONE
                shareLayout.visibility = View.VISIBLE
                growthShareBean?.let {
                    FileCacheForImage.DisplayImage(
                        it.pic_url,
                        shareImage,
                        FileCacheForImage.Options.getDefaultPictureListener(this@GrowthPublishActivity)
                    )
                    shareText.text = it.title
                }
            }
        }
    }
    /**
     * Created at construction, before onCreate runs, so init() can attach it to the topic row.
     */
    private val topicAdapter=TopicAdapter()
    private fun init() {
        setTitleMiddle(R.string.str_publish_growth)
        setTitleRight(getString(R.string.str_publish))
        // Screen width minus common_dp_60, split into five columns; with a 1080 px screen and
        // common_dp_60 at 180 px each cell is (1080 - 180) / 5 = 180 px.
        picSize = (ScreenlUtil.getScreenWidth(this) - resources
            .getDimensionPixelSize(R.dimen.common_dp_60)) / 5
        getABinding().run {
            // The editor is seeded with the host's current publish topics before the watcher is
            // attached.
            edit.resetTopBeans(mHostInterface.getPublishTopicBeans())
            // Every text change re-evaluates the publish button with the fresh Editable.
            edit.addTextChangedListener(object : MTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    checkRight(s)
                }
            })
            emojiLayout.setTargetEdit(this@GrowthPublishActivity, edit)
            topicRecycler.run {
                adapter = topicAdapter
                itemAnimator = MDefaultItemAnimator()
                // Allows up to 30 recycled chip views of view type 0, the only type TopicAdapter
                // produces since it does not override getItemViewType.
                recycledViewPool.setMaxRecycledViews(0, 30)
                layoutManager = LabelLayoutManager(this@GrowthPublishActivity)
            }
            videoView.setOnClickListener(this@GrowthPublishActivity)
            pictureGrid.adapter = picAdapter
            pictureGrid.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The last cell is the add button only while there is room for another picture
                    // (picCount below count); tapping it opens the capture menu, and any other
                    // cell opens the picture panel at that position.
                    if (position == picAdapter.count - 1 && picAdapter
                            .picCount < picAdapter.count
                    ) {
                        publishPhoto()
                    } else {
                        pictureShowPanel.show(
                            titleBar,
                            position
                        )
                    }
                }
            }
            whoAvatar.setImageSize(
                resources.getDimensionPixelSize(R.dimen.common_dp_30),
                resources.getDimensionPixelSize(R.dimen.common_dp_3)
            )
            whoAvatar.setDefaultDrawable(
                CompatUtils.getDrawable(
                    this@GrowthPublishActivity,
                    R.drawable.default_head
                )
            )
            findViewById<View>(R.id.growth_map_text_layout).setOnClickListener(this@GrowthPublishActivity)
            findViewById<View>(R.id.growth_who_panner).setOnClickListener(this@GrowthPublishActivity)
            findViewById<View>(R.id.growth_range_panner).setOnClickListener(this@GrowthPublishActivity)
            // Fills the topic chip row once at start-up.
            onTopicBeanChange()//初始化话题标签
        }
    }
    /**
     * Refreshes topicBeans through RecyclerUtil from the host's publish topics and hides the row
     * whenever no topic is left.
     */
    override fun onTopicBeanChange() {//话题标签改变
        RecyclerUtil.updateRecycler(topicAdapter,topicBeans, mHostInterface.getPublishTopicBeans())
        getABinding().topicRecycler.visibility=if(topicBeans.size==0) View.GONE else View.VISIBLE
    }
    /**
     * Leaves without asking only when there is no video, no shared item, the trimmed text is blank
     * and no picture is chosen; in every other case a confirm dialog must be accepted first.
     */
    override fun onClickLeft() {
        if (growthtype != 1 && growthShareBean == null) {
            val text = getABinding().edit.getText().toString()
            if (TextUtils.isEmpty(text.trim())
                && picAdapter.picCount <= 0
            ) {
                back()
                return
            }
        }
        CommonDialog.Build(this)
            .setMessage(getString(R.string.tips_is_editing_sure_back))
            .setConfirm {
                // 确定
                back()
            }
            .showconfirm()
    }

    /**
     * GrowthDBImpl.cleanData() runs only when ActivityListUtil finds no GrowthActivity; in both
     * cases the screen finishes.
     */
    private fun back() {
        if (!ActivityListUtil.isActivityExists(
                this,
                GrowthActivity::class.java
            )
        ) {
            GrowthDBImpl.cleanData()
        }
        finish()
    }

    /**
     * System back goes through the same discard check as the title bar's left button.
     */
    override fun onBackPressed() {
        onClickLeft()
    }

    /**
     * An empty post is refused only in normal mode: no share, no video, blank text and no pictures
     * shows tips_content_cannot_null. The JSON is built before finish() because makePublishJson
     * reads uids, growthtype and growthShareBean from this activity.
     */
    private fun doPublish() {
        val s = getABinding().edit.getText().toString()
        val textString = s.trim()
        if (growthShareBean == null && growthtype != 1 && TextUtils.isEmpty(textString)
            && picAdapter.picCount == 0
        ) {
            showMessage(R.string.tips_content_cannot_null)
            return
        }
        // In share mode the post type comes from the shared item, replacing whatever growthtype
        // held.
        if (growthShareBean != null) growthtype = growthShareBean!!.share_type
        val growthPublish = GrowthData_p()
        // 生成唯一的 client_sign
        growthPublish.client_sign = GrowthData_p.makeClientSign()
        val baseData: BaseData = BaseData.getInstance(this)
        val growthData = GrowthData()
        growthData.topic_ids=TopicUtils.getTopicIds(getABinding().edit)
        // The local record uses the client sign as its id, the same value the JSON sends as
        // client_sign.
        growthData.id = growthPublish.client_sign
        growthData.create_time = Date().time
        growthData.real_name = baseData.realName
        growthData.nick_name = baseData.nick_name
        growthData.context = textString
        if (growthShareBean != null) {
            growthData.web_share_id = growthShareBean!!.id
            growthData.web_share_title = growthShareBean!!.title
            growthData.web_share_body = growthShareBean!!.body
            growthData.web_share_pic_url = growthShareBean!!.pic_url
        }
        growthData.img_thumbnail = baseData.img_thumbnail
        growthData.img = baseData.img
        growthData.grow_up_type = growthtype
        // For a video the local record lists cameraPath as its only picture url, with an empty
        // thumbnail list.
        if (growthtype == 1) {
            growthData.pic_url_s = ArrayList()
            growthData.pic_url_s.add(cameraPath)
            growthData.pic_thumbnail_s = ArrayList()
        }
        growthData.uid_send = baseData.uid
        if (mapselect && !TextUtils.isEmpty(addrString)) growthData.addr = addrString
        growthData.about_me_ids = uids
        var filterData: FilterData? = null
        // Looks up the filter entry with key 2, falling back to null; no entry gives is_all 1, the
        // same default makePublishJson sends.
        if (GrowthDBImpl.filterArray != null) filterData = GrowthDBImpl.filterArray[2, null]
        growthData.is_all = if (filterData == null) 1 else filterData.range
        growthPublish.growthData = growthData
        if (growthtype == 1) {
            growthPublish.pics = ArrayList()
            val pic = GrowthData_p.PicEntity()
            pic.localpath = cameraPath
            growthPublish.pics.add(pic)
        } else if (picAdapter.picCount > 0) {
            growthPublish.pics = ArrayList()
            for (bean in pictureLists) {
                val pic = GrowthData_p.PicEntity()
                pic.localpath = bean.mPath
                //取出文件对应的旋转角度
                val cRotate = pathRotate[bean.mUUID]
                pic.rotate = cRotate ?: 0
                pic.compressType = compressType
                growthPublish.pics.add(pic)
            }
        }
        growthPublish.uid = baseData.uid
        //生成上传用json
        growthPublish.sendObject = makePublishJson(growthPublish)
        // 确保返回到成长列表界面
        if (backList) {
            val activities: List<Activity?> = mHostInterface.getActivities()
            // The check passes only if GrowthActivity sits directly under this screen in a stack
            // of two or more. Otherwise the first GrowthActivity found is finished and a fresh
            // one is started, so finishing here always lands on the growth list.
            var check =
            activities.size >= 2 && activities[activities.size - 2] is GrowthActivity
            if (!check) {
                for (i in activities.indices) {
                    if (activities[i] is GrowthActivity) {
                        activities[i]!!.finish()
                        break
                    }
                }
                // A fresh GrowthActivity is started before this screen finishes, so it is the one
                // shown afterwards.
                val i = Intent(this, GrowthActivity::class.java)
                startActivity(i)
            }
        }
        // The screen finishes before the upload work starts; the thread below uses only
        // applicationContext and growthPublish, never the activity.
        finish()
        // 在后台线程处理图片并上传
        val application = this.applicationContext
        val thread = Thread {// 图片按记录的旋转角度处理
            // Only type 0 posts get their url and thumbnail lists rebuilt here; a video already
            // got cameraPath above, and other types keep what was built above.
            if (growthPublish.growthData.grow_up_type == 0) {
                if (growthPublish.pics != null && growthPublish.pics.size > 0) {
                    growthPublish.growthData.pic_url_s = ArrayList()
                    growthPublish.growthData.pic_thumbnail_s = ArrayList()
                    // thumbnail 直接使用相同图片路径
                    for (pic in growthPublish.pics) {
                        // An unrotated picture is used as it is, its localpath added to both the
                        // url and thumbnail lists; a non-zero rotation writes a rotated file
                        // through CompressUtil and that new path fills both lists.
                        if (pic.rotate == 0) {
                            growthPublish.growthData.pic_url_s
                                .add(pic.localpath)
                            growthPublish.growthData.pic_thumbnail_s
                                .add(pic.localpath)
                        } else {
                            val path = CompressUtil
                                .rotatePictureFile(
                                    application,
                                    pic.localpath,
                                    pic.compressType,
                                    pic.rotate
                                )
                            growthPublish.growthData.pic_url_s.add(path)
                            growthPublish.growthData.pic_thumbnail_s.add(path)
                        }
                    }
                }
            }
            // Publishing starts only after every rotation has finished, on the same background
            // thread.
            GrowthPublishUtil.getInstance(application)
                .PublishGrowth(growthPublish)
        }
        thread.start()
    }

    override fun onClickRight() {
        doPublish()
    }

    /**
     * Uses the given Editable when called from the watcher and reads the editor otherwise.
     * Example: text "   " with no pictures disables publish, the same text with one picture
     * enables it; a video or a shared item enables it regardless of text.
     */
    fun checkRight(editable: Editable?) {
        if (growthShareBean == null) {
            var enable = growthtype == 1
            if (!enable) { // 判断是否有内容
                var text: String? = null
                if (editable != null) {
                    text = editable.toString()
                } else {
                    text = getABinding().edit.getText().toString()
                }
                var hasContent = !TextUtils.isEmpty(text.trim())
                if (!hasContent && picAdapter.picCount > 0) {
                    hasContent = true
                }
                enable = hasContent
            }
            setRightEnabled(enable)
        } else {
            setRightEnabled(true)
        }
    }

    /**
     * Builds the upload body from growthData_p, the filter entry with key 2 and this screen's
     * state; a JSONException is printed and null is returned, which doPublish stores as sendObject
     * as it is.
     */
    private fun makePublishJson(growthData_p: GrowthData_p): JSONObject? {
        var j: JSONObject? = null
        try {
            // client_sign 作为json的id存在
            j = JSONObject()
            j.put("client_sign", growthData_p.client_sign.toString() + "")
            var filterData: FilterData? = null
            if (GrowthDBImpl.filterArray != null) filterData = GrowthDBImpl.filterArray[2, null]
            // view_range_group_ids is always sent empty.
            j.put("view_range_group_ids", "")
            val classids: String = GrowthDBImpl.allClassids()
            val schoolids: String = GrowthDBImpl.publishAllSchoolids()
            // No filter entry means full visibility: identity range all, view_range "0,1,2" and
            // every class and school id.
            if (filterData == null) { //全部为:0,1,2
                j.put("range", GrowthRangeEnum.IdentityAll())
                j.put("is_all", 1)
                j.put("view_range", "0,1,2")
                j.put("view_range_class_ids", classids)
                j.put("view_range_school_ids", schoolids)
            } else {
                val publishClassids: String = GrowthDBImpl.getPublishClassids()
                val publishSchoolids: String = GrowthDBImpl.getPublishSchoolids()
                j.put("view_range", FilterDataUtil.getRangeStr(filterData, publishClassids, publishSchoolids))
                j.put("is_all", filterData.range.toInt())
                // Range 1 sends all ids like the default, 2 sends the identity flag with the
                // publish ids, 3 sends range 0 with empty ids; any other value adds no range or id
                // keys, leaving only view_range and is_all from above.
                when (filterData.range) {
                    1 -> {
                        j.put("range", GrowthRangeEnum.IdentityAll()) //全部
                        j.put("view_range_class_ids", classids)
                        j.put("view_range_school_ids", schoolids)
                    }
                    2 -> {
                        j.put("range", filterData.flag_identity)
                        j.put("view_range_class_ids", publishClassids)
                        j.put("view_range_school_ids", publishSchoolids)
                    }
                    3 -> {
                        j.put("range", 0)
                        j.put("view_range_class_ids", "")
                        j.put("view_range_school_ids", "")
                    }
                }
            }
            //用户信息
            val baseData: BaseData = BaseData.getInstance(this)
            j.put("uid_send", baseData.uid)
            j.put("context", growthData_p.growthData.context)
            j.put("web_share_id", if (growthShareBean == null) 0 else growthShareBean!!.id)
            j.put(
                "create_time",
                MyDateUtils.formatDateTime(Date(growthData_p.growthData.create_time))
            )
            j.put("grade_id", 0)
            j.put("class_id", 0)
            // Mentioned uids are joined with a leading and trailing comma, e.g. {5, 8} gives
            // ",5,8," with order following the set's iteration; no mentions sends an empty string.
            if (uids.size == 0) {
                j.put("about_me_ids", "")
            } else {
                val aboutBuilder = StringBuilder()
                val flag = ','
                aboutBuilder.append(flag)
                for (uid in uids) {
                    aboutBuilder.append(uid).append(flag)
                }
                j.put("about_me_ids", aboutBuilder.toString() + "")
            }
            // A null address is sent as an empty string so the addr key is always present.
            var addr = growthData_p.growthData.addr
            if (addr == null) addr = ""
            j.put("addr", addr)
            j.put("grow_up_type", growthtype)
            j.put("topic_ids", growthData_p.growthData.topic_ids)
        } catch (e: JSONException) {
            e.printStackTrace()
            j = null
        }
        return j
    }

    /**
     * Only results with resultCode -1 (Activity.RESULT_OK) are handled; a cancelled child screen
     * changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (-1 == resultCode) {
            when (requestCode) {
                // An OK result from the preview screen removes the video: the view is stopped and
                // hidden and growthtype returns to 0, so the grid gets its cells back, while
                // cameraPath keeps the old path.
                CODE_PREVIEW_VIDEO -> {
                    getABinding().videoView.stop()
                    getABinding().videoView.visibility = View.GONE
                    growthtype = 0
                    picAdapter.notifyDataSetChanged()
                    checkRight(null)
                }
                CODE_PUBLISH_PHOTE -> {
                    // The photo was written to the cameraPath chosen in camera(), so that path
                    // becomes a new picture at the end of the list.
                    pictureLists.add(ImageBean(cameraPath))
                    picAdapter.notifyDataSetChanged()
                    checkRight(null)
                }
                // The returned path is checked on disk before switching to video mode; growthtype
                // 1 then empties the grid through PicAdapter.getCount.
                CODE_SELECT_VIDEO -> if (data != null) {
                    cameraPath = data.getStringExtra("videoPath")
                    if (File(cameraPath).exists()) {
                        getABinding().videoView.visibility = View.VISIBLE
                        getABinding().videoView.setVideoPath(cameraPath)
                        growthtype = 1
                        picAdapter.notifyDataSetChanged()
                        getABinding().videoView.start()
                        checkRight(null)
                    } else {
                        showMessage(R.string.tips_file_not_exist)
                    }
                }

                CODE_SELECT_ADDR -> {
                    // A non-empty address turns on mapselect and shows it with the colored icon;
                    // an empty or missing one turns it off and shows the failure text with the
                    // gray icon.
                    addrString = data?.getStringExtra("address")
                    val text = getABinding()
                    if (!TextUtils.isEmpty(addrString)) {
                        mapselect = true
                        text.mapText.text = addrString
                        text.mapTextHide.visibility = View.VISIBLE
                        text.mapText.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.locantion,
                            0,
                            0,
                            0
                        )
                    } else {
                        mapselect = false
                        text.mapText.setText(R.string.tips_get_address_fail)
                        text.mapTextHide.visibility = View.GONE
                        text.mapText.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.locantiongray,
                            0,
                            0,
                            0
                        )
                    }
                }

                CODE_GET_CONTACT -> {
                    val shortUrls: MutableList<String> = ArrayList()
                    // uids is rebuilt from scratch from ContactsSelectedUtils.selectedData, so
                    // contacts removed in the picker drop out; an avatar is added only when its
                    // uid is new, so a repeated uid shows once.
                    uids.clear()
                    for (map in ContactsSelectedUtils.selectedData.entries) {
                        val personData: PersonData = map.value
                        if (uids.add(personData.uid)) {
                            shortUrls.add(personData.img_thumbnail)
                        }
                    }
                    getABinding().whoAvatar.setImageUrl(shortUrls)
                }

                CODE_SELECT_RANGE -> {
                    // Only the label is re-read here; makePublishJson looks the filter entry up
                    // again at publish time.
                    getABinding().rangeText.text = FilterDataUtil.getPublishRangeText()
                }
                CODE_SELECT_PICS -> if (null != data) {
                    // 是否压缩图片重新赋值
                    val selections =
                        data.getParcelableArrayListExtra<PhotoBean>("input_picture_select_extra")
                    // The compression type is overwritten on every selection and later applies to
                    // all pictures; new paths are appended after the existing pictures.
                    compressType =
                        data.getIntExtra("input_picture_type_extra", 0)
                    if (null != selections) {
                        for (photo in selections) {
                            pictureLists.add(
                                ImageBean(photo.path)
                            )
                        }
                    }
                    picAdapter.notifyDataSetChanged()
                    checkRight(null)
                }
            }
        }
    }

    /**
     * Dispatches clicks from the three panels registered in init() and from the video view.
     */
    override fun onUnDoubleClick(v: View) {
        when (v.id) {
            R.id.growth_range_panner -> {
                val rangeIntent = Intent(this, GrowthFilterActivity::class.java)
                // Opens the range screen with range_id 2, the same key the filter entry is read
                // with in this class.
                rangeIntent.putExtra("range_id", 2)
                startActivityForResult(rangeIntent, CODE_SELECT_RANGE)
            }
            R.id.growth_map_text_layout -> {
                // 选择地址
                if (mapselect) { // 取消定位
                    // Tapping while an address is shown clears the selection without opening the
                    // map; addrString is kept and passed to the map screen the next time.
                    getABinding().mapText.setText(R.string.str_location_in_show)
                    getABinding().mapTextHide.visibility = View.GONE
                    mapselect = false
                    getABinding().mapText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.locantiongray,
                        0,
                        0,
                        0
                    )
                } else { // 去定位,定位成功自动勾选
                    val intent_data = MapSelectAddressData()
                    intent_data.address = addrString
                    val mapIntent = Intent(this, MapSelectAddressActivity::class.java)
                    mapIntent.putExtra("IntentData", intent_data)
                    startActivityForResult(mapIntent, CODE_SELECT_ADDR)
                }
            }
            R.id.growth_who_panner -> {
                val intent_data = ActivityClassContactIntentData()
                intent_data.selectedId = ArrayList()
                intent_data.forGrowth = true
                // Already mentioned uids are passed as strings in selectedId along with the growth
                // flag.
                if (uids.size > 0) {
                    for (uid in uids) {
                        intent_data.selectedId.add(uid.toString() + "")
                    }
                }
                val intent = Intent(this, ContactsActivity::class.java)
                intent.putExtra("IntentData", intent_data)
                startActivityForResult(intent, CODE_GET_CONTACT)
            }
            // Tapping the video opens the preview for cameraPath; its OK result arrives as
            // CODE_PREVIEW_VIDEO, which removes the video.
            R.id.video_view -> VideoPreviewActivity.priview(
                this@GrowthPublishActivity,
                cameraPath,
                CODE_PREVIEW_VIDEO
            )
        }
    }

    /**
     * Created at construction like topicAdapter, so it exists before init() and before the lazy
     * panel and menu read it.
     */
    val picAdapter=PicAdapter()
    /**
     * Shows one chip per entry of topicBeans, all with the default view type.
     */
    private inner class TopicAdapter:RecyclerView.Adapter<TopicHolder>(){

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicHolder {
            return TopicHolder(parent)
        }

        override fun onBindViewHolder(holder: TopicHolder, position: Int) {
            val bean = topicBeans[position]
            holder.mBean=bean
            holder.hBinding.textItem.text=bean.showText
        }

        override fun getItemCount(): Int {
            return topicBeans.size
        }

    }
    /**
     * Binds a chip whose click inserts the bound topic into the editor; mBean is set on every
     * bind, so a recycled holder inserts its current topic.
     */
    inner class TopicHolder(parent:ViewGroup) :BindHolder<ViewGrowthPublishTopicItemBinding>(parent, R.layout.view_growth_publish_topic_item) {
        var mBean: TopicBean? = null
        init {
            hBinding.textItem.setOnClickListener(object : UnDoubleClickListener() {
                override fun onUnDoubleClick(v: View) {
                    mBean?.let {
                        getABinding().edit.insertTopicBean(it)
                    }
                }
            })
        }
    }
    /**
     * Shows the capture menu and offers index 0, the recorder in OnClick, only while no picture is
     * chosen, so a video can only be started on an empty picture list.
     */
    private fun publishPhoto() {
        operateMenu.show(this)
        operateMenu.setVisibility(0,if(picAdapter.picCount==0) View.VISIBLE else View.GONE)
    }

    /**
     * The new file path is stored in cameraPath before the camera starts, because the
     * CODE_PUBLISH_PHOTE handler reads the photo from cameraPath and not from the result intent.
     */
    fun camera() {
        checkFunctionPermission(
            Manifest.permission.CAMERA,
            Runnable {
                cameraPath = FilePathUtil.getCameraPath()
                val callIntent = FileProviderUtils
                    .getCameraIntent(this, cameraPath)
                startActivityForResult(callIntent, CODE_PUBLISH_PHOTE)
            })
    }

    inner class PicAdapter : BaseAdapter(){
        override fun getCount(): Int {
            // Cell count is pictures plus one add cell, capped at MAX_PHOTOS: 3 pictures give 4
            // cells, 9 give 9 with no add cell, and video mode gives 0.
            return if (this@GrowthPublishActivity.growthtype == 1) 0 else (picCount + 1).coerceAtMost(MAX_PHOTOS)
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        val picCount: Int
            get() = pictureLists.size

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            var iv: ImageView
            if (convertView == null) {
                iv = ImageView(this@GrowthPublishActivity)
                iv.scaleType = ImageView.ScaleType.CENTER_CROP
                val params = AbsListView.LayoutParams(
                    picSize,
                    picSize
                )
                iv.layoutParams = params
                convertView = iv
            } else {
                iv = convertView as ImageView
            }
            // Same add-cell test as the click handler in init(), so the plus icon and the tap
            // action agree.
            if (position == count - 1 && picCount < count) {
                iv.tag = null
                iv.setImageResource(R.drawable.addpicture)
            } else if (position < pictureLists.size) {
                val path = pictureLists[position].mPath
                val uuid = pictureLists[position].mUUID
                val rotate = pathRotate[uuid]
                // The tag pairs the picture's uuid with its current rotation; only when it differs
                // from the view's current tag is the image cleared and decoded again, so a
                // rotation change in the panel yields a new tag.
                val imageTag =
                    ImageTag(uuid, rotate ?: 0)
                if (imageTag != iv.tag) {
                    iv.tag = imageTag
                    iv.setImageDrawable(null)
                    FileCacheForImage.DecodeBitmap(
                        iv, path, ImageTag.ImageListener(imageD,imageTag)
                    )
                }
            } else {
                // Positions past the list that are not the add cell show the default drawable.
                iv.tag = null
                iv.setImageDrawable(imageD)
            }
            return convertView
        }
    }

    companion object {
        /**
         * Request codes matched in onActivityResult, one per child screen.
         */
        private const val CODE_PUBLISH_PHOTE = 2
        private const val CODE_SELECT_RANGE = 3
        private const val CODE_SELECT_VIDEO = 4
        private const val CODE_PREVIEW_VIDEO = 5
        private const val CODE_GET_CONTACT = 6
        private const val CODE_SELECT_ADDR = 7
        private const val CODE_SELECT_PICS = 10

        /**
         * Upper bound for pictures, used both to cap the grid and to compute the album's maxCount.
         */
        private const val DEFAULT_BACK_LIST = true
        private const val MAX_PHOTOS = 9

        /**
         * 新建发表页面
         * @param activity
         */
        @JvmStatic
        fun publish(activity: Activity) {
            // Opens the screen in normal mode, with no shared item.
            publish(activity, null)
        }

        /**
         * 新建发表页面
         * @param activity
         * @param growthShareBean  类型为分享时传递分享数据对象 供发表时上传
         */
        @JvmStatic
        fun publish(activity: Activity, growthShareBean: GrowthShareData?) {
            val intent = Intent(activity, GrowthPublishActivity::class.java)
            // The share bean is passed as a Parcelable under the key onCreate reads it from.
            if (growthShareBean != null) intent.putExtra("intent_data_growth_share", growthShareBean as Parcelable)
            activity.startActivity(intent)
        }
    }
}
