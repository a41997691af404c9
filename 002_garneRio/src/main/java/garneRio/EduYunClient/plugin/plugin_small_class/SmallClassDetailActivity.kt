/*
 * Shows one courseware item. It loads the item's detail with a TCP request, then fills a looping
 * pager of its files, the text fields, the two toggle icons and a related list from the result.
 * Tapping a page or the view action checks the download state through CoursewareDownloadUtils,
 * then opens the download dialog, plays media in the inline player, or opens the local file.
 * Playback positions are kept per file index in mMediaPos: they are saved when playback stops and
 * restored on the next play or after the full-screen player returns. Broadcasts for the same
 * courseware update the toggle icons or stop playback, and mDetail stays null until the request
 * succeeds.
 */
package garneRio.EduYunClient.plugin.plugin_small_class

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.gson.JsonObject

import org.json.JSONException
import org.json.JSONObject

import garneRio.EduYunClient.R
import garneRio.EduYunClient.databinding.ActivitySmallClassDetailBinding
import garneRio.EduYunClient.databinding.ViewSmallClassDetailPageBinding
import garneRio.EduYunClient.net.TcpResult
import garneRio.EduYunClient.net.commond.MainCommand
import garneRio.EduYunClient.net.commond.Sub_courseware
import garneRio.EduYunClient.net.onTcpListener
import garneRio.EduYunClient.plugin.plugin_show.ShowVideoActivity
import garneRio.EduYunClient.plugin.plugin_small_class.adapter.SmallClassAdapter
import garneRio.EduYunClient.plugin.plugin_small_class.bean.Courseware
import garneRio.EduYunClient.plugin.plugin_small_class.bean.CoursewareDetail
import garneRio.EduYunClient.plugin.plugin_small_class.bean.CoursewareFile
import garneRio.EduYunClient.plugin.plugin_small_class.download.CoursewareDownloadUtils
import com.support.layout.UnDoubleClickListener
import com.support.util.FileCacheForImage
import com.support.util.FilePathUtil
import garneRio.EduYunClient.ui.base.PermissionBean
import garneRio.EduYunClient.ui.common.MDefaultItemAnimator
import garneRio.EduYunClient.util.CompatUtils
import garneRio.EduYunClient.util.MyCollectionUtils
import garneRio.EduYunClient.view.indicator.IndicatorConverter
import garneRio.EduYunClient.view.media.BarGraphRenderer
import garneRio.EduYunClient.view.media.SeekBarVideo

/**
 * Serves as its own page change, media play and enlarge listener, and as the click listener
 * registered in initView, so every view click arrives in onUnDoubleClick.
 */
class SmallClassDetailActivity : SmallClassBaseActivity<ActivitySmallClassDetailBinding>(), ViewPager.OnPageChangeListener, SeekBarVideo.MediaPlayChangeListener, SmallClassSeekBar.OnClickEnlargeListener {
    /**
     * Built lazily, on the first download that needs the dialog.
     */
    private val mDownloadDialog: SmallClassDownloadDialog by lazy { SmallClassDownloadDialog(this) }
    /**
     * Fetched lazily on first use; every download-state check and local path lookup in this screen
     * goes through it.
     */
    internal val mDownloadUtils: CoursewareDownloadUtils by lazy { CoursewareDownloadUtils.getInstance(this) }
    /**
     * Sent as knowledge_id with the detail request; it stays 0 when the extra is missing.
     */
    private var mKnowledgeId = 0
    /**
     * Null until requestDetail succeeds. After that, the broadcast handler changes its flags in
     * place.
     */
    internal var mDetail: CoursewareDetail? = null

    /**
     * True while the detail request is outstanding. The delayed check in onCreate reads it to
     * decide whether a loading view is still needed.
     */
    private var mDetailLoading = false
    /**
     * Required. onCreate finishes at once without it, so the later !! uses rely on that early
     * exit.
     */
    private var mCourseware: Courseware? = null

    //+++++图片视频相关+++++
    private var mDrawableMedia: Drawable? = null
    /**
     * Placeholder for pages of non-media files, and for the cover shown when there are no files.
     */
    private var mDrawableWord: Drawable? = null
    /**
     * Plain colour frame used in place of an image for audio files, in both the pager and the
     * player.
     */
    private var mMusic: Drawable? = null
    private var mPageAdapter: MyPageAdapter? = null
    /**
     * Set on the first audio play, before the permission check runs, so the record-audio request
     * is made at most once per activity instance, whatever its outcome.
     */
    private var mDonePermission = false
    /**
     * Last playback position for each file index, defaulting to 0. onMediaPlayChange writes it and
     * playMedia reads it.
     */
    private val mMediaPos = SparseIntArray()
    //-----图片视频相关-----
    private var mAdapter: SmallClassAdapter? = null
    /**
     * Reads the courseware, builds the views, chooses when to show the loading view, and starts
     * the detail request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCourseware = intent.getSerializableExtra("IntentData") as? Courseware
        if (mCourseware == null) {
            showMessage("data null")
            finish()
            return
        }
        mKnowledgeId = intent.getIntExtra("intent_data_anim", 0)
        SmallClassRequestUtils.noticeOpen(this, mCourseware!!.courseware_id)
        initView()
        val animName = intent.getStringExtra("intent_data_anim")
        // Without a transition name, loading shows at once. With one on API 21+, loading waits for
        // the shared-element enter transition and appears only if the request is still running, so
        // the animation isn't covered.
        if (TextUtils.isEmpty(animName)) {
            showLoad()
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                ViewCompat.setTransitionName(aBinding.pageView, animName)
                aBinding.root.postDelayed({ if (mDetailLoading) showLoad() }, window.sharedElementEnterTransition.duration)
            } else {
                showLoad()
            }
        }
        requestDetail()
    }

    /**
     * A return from ShowVideoActivity with result code 1 carries the position reached there. It is
     * applied only while the inline player is still visible, and a position of 0 leaves the
     * current one unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RECORD_MEDIA_CODE && resultCode == 1 && data != null) {//返回视频续播位置
            val pos = data.getIntExtra("IntentData", 0)
            if (pos > 0) {
                if (aBinding.videoLayout.visibility == View.VISIBLE) {
                    aBinding.videoView.mediaPosition = pos
                }
            }
        }
    }

    /**
     * Resumes the inline player if it is showing; otherwise calls startBannerScroll.
     */
    override fun onResume() {
        super.onResume()
        if (aBinding.videoLayout.visibility == View.VISIBLE) {
            aBinding.videoView.resume()
        } else {
            startBannerScroll()
        }
    }

    /**
     * Pauses before super, so the player stops before the base class handles pause.
     */
    override fun onPause() {
        aBinding.videoView.pause()
        super.onPause()
    }

    /**
     * Must run before requestDetail's result arrives, because updateDetail uses mPageAdapter and
     * mAdapter with !!.
     */
    fun initView() {
        setTitleMiddle(R.string.str_small_class)
        mDrawableMedia = CompatUtils.getDrawable(this, R.drawable.small_class_icon_media)
        mDrawableWord = CompatUtils.getDrawable(this, R.drawable.small_class_icon_word)
        mMusic = ColorDrawable(CompatUtils.getColor(this, R.color.app_new_common_color))

        //视频相关
        aBinding.viewVisualizer.addRenderer(BarGraphRenderer(8, Paint().apply {
            strokeWidth = 7f
            isAntiAlias = true
            color = Color.WHITE
        }, false))

        mPageAdapter = MyPageAdapter()
        aBinding.pageView.adapter = mPageAdapter
        aBinding.pageView.addOnPageChangeListener(this)
        aBinding.pageIndicator.attachToViewPager(aBinding.pageView)
        // The adapter acts as converter, so the indicator shows the real file count instead of the
        // pager's looping count.
        aBinding.pageIndicator.setIndicatorConverter(mPageAdapter)
        aBinding.pageIndicator.setCenter(true)
        aBinding.textSee.setOnClickListener(this)
        aBinding.imageZan.setOnClickListener(this)
        aBinding.imageCollect.setOnClickListener(this)
        aBinding.imageDownload.setOnClickListener(this)
        aBinding.imageShare.setOnClickListener(this)

        mAdapter = SmallClassAdapter(this)
        aBinding.listRecycler.run {
            adapter = mAdapter
            // With vertical scrolling disabled and nested scrolling off, the list never scrolls by
            // itself.
            layoutManager = object : LinearLayoutManager(this@SmallClassDetailActivity) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            itemAnimator = MDefaultItemAnimator()
            // Keeps up to 10 recycled views for view type 0.
            recycledViewPool.setMaxRecycledViews(0, 10)
            isNestedScrollingEnabled = false
        }
        aBinding.textMore.setOnClickListener(this)
        aBinding.videoView.setScaleRule(true)
        aBinding.videoView.setMediaPlayChangeListener(this)
        aBinding.videoView.setSeekBar(aBinding.seek)
        aBinding.videoView.setLooping(false)
        aBinding.seek.setOnClickEnlargeListener(this)
    }

    /**
     * Does nothing until mDetail is set. It fills every view from the detail and resets the pager
     * pages.
     */
    private fun updateDetail() {
        val detail = mDetail ?: return
        val aBinding = aBinding
        mPageAdapter!!.updatePage(detail.files)
        aBinding.run {
            // The indicator appears only when there are at least two files.
            if (detail.files.size > 1) {
                pageIndicator.visibility = View.VISIBLE
            } else {
                pageIndicator.visibility = View.GONE
            }
            textTitle.text = detail.name
            textType.text = String.format("%s · %s", detail.resource_type_name, detail.base_info)
            // An empty type_name is left out, giving "size | createtime" instead of "size |
            // type_name | createtime".
            if (TextUtils.isEmpty(detail.type_name)) {
                textTime.text = String.format("%s | %s", detail.size, detail.createtime)
            } else {
                textTime.text = String.format("%s | %s | %s", detail.size, detail.type_name, detail.createtime)
            }
            textContent.text = getString(R.string.content_summary_s, detail.dscpt)
            updateZan()
            updateCollect()
            mAdapter!!.updateList(detail.list)
            if (detail.files.isEmpty()) {
                textFile.text = null
            } else {
                // Posted, so the name is read on a later pass of the main loop, after updatePage
                // has notified the pager.
                aBinding.textFile.post { updateFileName(pageView.currentItem) }
            }
            // The more link appears only when the related list has at least one item.
            layoutMore.visibility = if (mAdapter!!.itemCount > 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * Shows the name of the file under a pager position. The "view" action is hidden for media
     * files, since those play in place.
     */
    fun updateFileName(index: Int) {
        if (mDetail != null && mDetail!!.files.isNotEmpty()) {
            // The looping position is reduced to a file index; for example, position 7 with 3
            // files gives 7 % 3 = 1.
            val f = mDetail!!.files[mPageAdapter!!.getIndicatorIndex(index)]
            // A single file shows no name.
            aBinding.textFile.text = if (mDetail!!.files.size == 1) "" else FilePathUtil.getFileName(f.url)
            aBinding.textSee.visibility = if (f.isMedia) View.GONE else View.VISIBLE
        } else {
            aBinding.textFile.text = null
        }
    }

    private fun updateZan() {
        // Any nonzero value counts as set; a null detail clears the icon.
        aBinding.imageZan.isSelected = (mDetail?.is_amazinged ?: 0) != 0
    }

    private fun updateCollect() {
        aBinding.imageCollect.isSelected = (mDetail?.collected ?: 0) != 0
    }

    override fun newBroadcastAction(): Array<String> {
        return arrayOf("action:courseware_operate")
    }

    /**
     * Handles broadcasts only once mDetail is loaded. Broadcasts for other courseware are handled
     * only for push state 10.
     */
    override fun onReceiveBroadcast(action: String, intent: Intent) {
        super.onReceiveBroadcast(action, intent)
        val detail = mDetail ?: return
        if ("action:courseware_operate" == action) {
            val handle = intent.getIntExtra("IntentData", 0)
            val pushState = intent.getIntExtra("intent_data_anim", 0)
            // For this courseware id: states 5 and 6 set and clear is_amazinged, 7 and 8 set and
            // clear collected, and 4 stops local playback.
            if (handle == detail.courseware_id) {
                when (pushState) {
                    5 -> {
                        detail.is_amazinged = 1
                        updateZan()
                    }
                    6 -> {
                        detail.is_amazinged = 0
                        updateZan()
                    }
                    7 -> {
                        detail.collected = 1
                        updateCollect()
                    }
                    8 -> {
                        detail.collected = 0
                        updateCollect()
                    }
                    4 -> mediaPlayFileDelete()
                }
            } else if (pushState == 10) {
                val courses = MyCollectionUtils.parseParamToIntList(intent.getStringExtra("intent_data_push"))
                if (courses.contains(detail.courseware_id)) {
                    mediaPlayFileDelete()
                }
            }
        }
    }

    override fun onUnDoubleClick(v: View) {
        when (v.id) {
            R.id.image_collect -> {
                // Sends the request opposite to the current flag. The flag is not changed here; in
                // this class it changes only on the matching broadcast.
                mDetail?.run {
                    if (collected != 0) {
                        SmallClassRequestUtils.requestCancelCollect(this@SmallClassDetailActivity, courseware_id)
                    } else {
                        SmallClassRequestUtils.requestCollect(this@SmallClassDetailActivity, courseware_id)
                    }
                }
            }
            // Index -1 without tips: a single-file courseware downloads directly, and any other
            // file count opens the dialog.
            R.id.image_download -> download(-1, false)
            R.id.image_share -> {
                mDetail?.takeIf { it.files.isNotEmpty() }?.run {
                    val f = files[mPageAdapter!!.getIndicatorIndex(aBinding.pageView.currentItem)]
                    openShare(courseware_id, f)
                }
            }
            R.id.image_zan -> {
                mDetail?.run {
                    if (is_amazinged != 0) {
                        SmallClassRequestUtils.requestCancelAmazing(this@SmallClassDetailActivity, courseware_id)
                    } else {
                        SmallClassRequestUtils.requestAmazing(this@SmallClassDetailActivity, courseware_id)
                    }
                }
            }
            // Opens the related list with a Courseware built from 13 and the title string,
            // carrying the current courseware id.
            R.id.text_more -> startActivity(Intent(this, SmallClassTypeListActivity::class.java).putExtra("IntentData", Courseware(13, getString(R.string.related_recommend)).apply {
                this.courseware_id = mDetail!!.courseware_id
            }))
            R.id.text_see -> viewCourseware()
        }
    }

    /**
     * Either opens the download dialog at an index or downloads a single file directly. A direct
     * download is skipped with a message if the file is already downloaded or still downloading.
     */
    private fun download(index: Int, tips: Boolean) {
        val detail = mDetail ?: return
        // For example, 3 files open the dialog even when tips is false. One file with tips false
        // goes on to the checks below.
        if (tips || detail.files.size != 1) {//进入下载管理界面
            mDownloadDialog.showDownload(detail, mCourseware!!, index)
            return
        }
        val file = detail.files[0]
        if (mDownloadUtils.isFileDownload(detail.courseware_id, file)) {
            showMessage(R.string.tips_file_downloaded)
        } else if (mDownloadUtils.isFileDownloading(file)) {
            showMessage(R.string.tips_file_is_downloading)
        } else {
            // With one file, detail.files holds just that file.
            mDownloadUtils.downloadCourseware(detail, detail.files, mCourseware!!)
        }
    }

    /**
     * Opens the file under the pager's current position.
     */
    private fun viewCourseware() {
        if (mDetail == null || mDetail!!.files.isEmpty()) {
            return
        }
        val index = mPageAdapter!!.getIndicatorIndex(aBinding.pageView.currentItem)
        viewCourseware(index, mDetail!!.files[index])
    }

    private fun viewCourseware(index: Int, file: CoursewareFile) {
        if (!fileExists(index, file)) {
            return
        }
        openCourseware(file, index)
    }

    /**
     * The "downloading" check comes first, so a partly downloaded file shows the wait message
     * instead of the download dialog.
     */
    private fun fileExists(index: Int, file: CoursewareFile): Boolean {
        if (mDownloadUtils.isFileDownloading(file)) {//是否正在下载该文件
            showMessage(R.string.tips_wait_download_file)
            return false
        }
        // A file that isn't downloaded yet opens the dialog at its index, and the caller gets
        // false.
        if (!mDownloadUtils.isFileDownload(mDetail!!.courseware_id, file)) {//是否已下载过该文件
            download(index, true)
            showMessage(R.string.tips_please_download_file)
            return false
        }
        return true
    }

    /**
     * Media plays inline from the local path; every other type goes to openFile.
     */
    private fun openCourseware(file: CoursewareFile, index: Int) {
        val id = mDetail?.courseware_id ?: 0
        val path = mDownloadUtils.getCoursewareFilePath(id, file)
        if (file.isMedia) {
            playMedia(index, file.isVideo, path)
        } else {
            openFile(path)
        }
    }

    /**
     * Plays a file in the inline player, preferring the local path and falling back to url. With
     * both empty, nothing happens.
     */
    internal fun playMedia(index: Int, video: Boolean, path: String?, url: String? = null) {
        if (TextUtils.isEmpty(path) && TextUtils.isEmpty(url)) return
        aBinding.run {
            videoLayout.visibility = View.VISIBLE
            // The index is stored on the layout so onMediaPlayChange can save the position under
            // it.
            videoLayout.tag = index
            videoView.setPlayVideo(video)
            // Video draws its own frames; audio shows the mMusic colour frame and the visualizer
            // group.
            videoView.setFrameDrawable(if (video) null else mMusic)

            // Resumes from the saved position for this index, or 0 on first play.
            val pos = mMediaPos.get(index, 0)
            if (TextUtils.isEmpty(path)) {
                videoView.setVideoUrl(url, pos, true)
            } else {
                videoView.setVideoPath(path, pos, true)
            }
            videoView.resume()
            seek.setShowEnlarge(video)
            groupMp3.visibility = if (video) View.INVISIBLE else View.VISIBLE
            videoView.keepScreenOn = true

            //请求音频会话权限
            if (!video) {
                // Checked once per activity. If the first request is not granted, later audio
                // plays without the visualizer and is not asked again.
                if (!mDonePermission) {
                    mDonePermission = true
                    checkFunctionPermission(Manifest.permission.RECORD_AUDIO, PermissionBean(Runnable {
                        videoView.bindVisualizerView(viewVisualizer)
                    }).apply {
                        permissionsCancelTips = false
                    })
                }
            }
        }
    }

    /**
     * Stops the player only when it is visible and playing a local path (playPath not empty); a
     * stream from a url keeps playing.
     */
    private fun mediaPlayFileDelete() {
        if (aBinding.videoLayout.visibility != View.VISIBLE) return
        if (TextUtils.isEmpty(aBinding.videoView.playPath)) return
        onMediaPlayChange(false)
    }

    /**
     * Only a stop is handled: play=true returns at once. A stop hides the player, saves the
     * position under the stored index, and releases keep-screen-on.
     */
    override fun onMediaPlayChange(play: Boolean) {
        if (play) return
        aBinding.run {
            videoView.pause()
            videoLayout.visibility = View.GONE
            val pos = videoLayout.tag
            // A tag that isn't an Int gives -1, so no position is saved.
            val index = pos as? Int ?: -1
            if (index >= 0) {
                mMediaPos.put(index, videoView.mediaPosition)
            }
            videoView.keepScreenOn = false
            startBannerScroll()
        }
    }

    /**
     * Opens the full-screen player at the current position. An empty playUrl means a local file,
     * which is looked up from the pager's current page.
     */
    override fun onClickEnlarge() {
        val detail = mDetail ?: return
        if (detail.files.isEmpty()) return

        val playUrl = aBinding.videoView.playUrl
        val pos = aBinding.videoView.mediaPosition
        if (TextUtils.isEmpty(playUrl)) {//本地文件
            val f = detail.files[mPageAdapter!!.getIndicatorIndex(aBinding.pageView.currentItem)]
            enlargeVideo(f, pos)
        } else {//在线播放
            // Passes RECORD_MEDIA_CODE so onActivityResult gets the reached position back.
            ShowVideoActivity.playUrl(this, playUrl, pos, RECORD_MEDIA_CODE, aBinding.videoView)
        }
    }

    private fun enlargeVideo(f: CoursewareFile, pos: Int) {
        val id = mDetail?.courseware_id ?: 0
        val path = mDownloadUtils.getCoursewareFilePath(id, f)
        ShowVideoActivity.playPath(this, path, pos, RECORD_MEDIA_CODE, aBinding.videoView)
    }

    /**
     * Flags loading before the call. On success it builds mDetail and fills the screen.
     */
    private fun requestDetail() {
        val json = JsonObject()
        json.addProperty("courseware_id", mCourseware!!.courseware_id)
        json.addProperty("knowledge_id", mKnowledgeId)
        mDetailLoading = true
        mHostInterface.startTcp(this, MainCommand.MDM_COURSEWARE, Sub_courseware.COURSEWARE_GET_DETAIL, json.toString(), object : onTcpListener {
            override fun onResult(context: Context, result: TcpResult) {
                mDetailLoading = false
                dismissLoad()
                // A failed result closes the screen and shows its content. A JSON error only
                // prints the trace, leaving mDetail null with loading dismissed.
                if (result.isSuccessed) {
                    try {
                        mDetail = CoursewareDetail(JSONObject(result.content), -1)
                        updateDetail()
                    } catch (je: JSONException) {
                        je.printStackTrace()
                    }
                } else {
                    finish()
                    showMessage(result.content)
                }
            }
        })
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Keeps the file name and view action in step with the selected page.
     */
    override fun onPageSelected(position: Int) {
        updateFileName(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    private fun startBannerScroll() {
    }

    /**
     * Pager over the file list that loops endlessly when there are two or more files, and reuses
     * page views through a simple cache.
     */
    private inner class MyPageAdapter : PagerAdapter(), IndicatorConverter {
        private val mList: MutableList<CoursewareFile> = ArrayList()
        private val cacheView: MutableList<View> = ArrayList()

        fun updatePage(list: List<CoursewareFile>?) {
            mList.clear()
            if (list != null) {
                mList.addAll(list)
            }
            // Together with getItemPosition returning POSITION_NONE, this rebuilds every live page
            // with the new list.
            notifyDataSetChanged()
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = getItemView(container)
            val tag = view!!.tag as PageHolder?
            if (mList.size == 0) {
                tag!!.setPage(null)
            } else {
                val p = position % mList.size
                tag!!.setPage(mList[p], p)
            }
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val view = obj as View
            container.removeView(view)
            saveItemView(view)
        }

        /**
         * More than one file gives Int.MAX_VALUE pages for endless swiping. Zero or one file gives
         * exactly one page.
         */
        override fun getCount(): Int {
            return if (mList.size > 1) Int.MAX_VALUE else 1
        }

        /**
         * Takes the oldest cached view first. A new view gets its PageHolder stored as the root
         * tag, which instantiateItem reads back.
         */
        private fun getItemView(container: ViewGroup?): View? {
            if (cacheView.size > 0) {
                return cacheView.removeAt(0)
            }
            val binding = ViewSmallClassDetailPageBinding.inflate(LayoutInflater.from(this@SmallClassDetailActivity), container, false)
            val holder = PageHolder(binding)
            binding.root.tag = holder
            return binding.root
        }

        private fun saveItemView(view: View) {
            // Only views carrying a PageHolder go back to the cache.
            if (view.tag is PageHolder) {
                cacheView.add(view)
            }
        }

        override fun getIndicatorCount(count: Int): Int {
            // At least 1, matching the single page shown for an empty list.
            return mList.size.coerceAtLeast(1)
        }

        override fun getIndicatorIndex(index: Int): Int {
            val count = mList.size
            // Maps a pager position to a file index. An empty list gives 0.
            return if (count > 0) index % count else 0
        }

        override fun getItemPosition(item: Any): Int {
            return POSITION_NONE
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }
    }

    /**
     * Binds one pager page to one file. Its three click targets play inline, play through the
     * button, or open the full-screen player.
     */
    private inner class PageHolder(private val binding: ViewSmallClassDetailPageBinding) {
        private var mFile: CoursewareFile? = null
        /**
         * File index within the list, used as the key in mMediaPos.
         */
        var index = 0

        init {
            // Only media files react. A downloaded file plays from its local path, otherwise from
            // its url.
            binding.imageFrame.setOnClickListener(object : UnDoubleClickListener() {
                override fun onUnDoubleClick(v: View) {
                    val f = mFile
                    if (f != null && f.isMedia) {
                        var path: String? = null
                        if (mDownloadUtils.isFileDownload(mDetail!!.courseware_id, f)) {
                            path = mDownloadUtils.getCoursewareFilePath(mDetail!!.courseware_id, f)
                        }
                        playMedia(index, f.isVideo, path, mFile!!.url)
                    }
                }
            })
            // Plays the page's file inline, locally when downloaded, else by url.
            binding.imagePlay.setOnClickListener(object : UnDoubleClickListener() {
                override fun onUnDoubleClick(v: View) {
                    val video = mFile!!.isVideo
                    var path: String? = null
                    if (mDownloadUtils.isFileDownload(mDetail!!.courseware_id, mFile!!)) {
                        path = mDownloadUtils.getCoursewareFilePath(mDetail!!.courseware_id, mFile!!)
                    }
                    playMedia(index, video, path, mFile!!.url)
                }
            })
            // Video only. The full-screen player starts without a position or request code, unlike
            // onClickEnlarge.
            binding.imageEnlarge.setOnClickListener(object : UnDoubleClickListener() {
                override fun onUnDoubleClick(v: View) {
                    val f = mFile
                    if (f == null || !f.isVideo) return
                    if (mDownloadUtils.isFileDownload(mDetail!!.courseware_id, f)) {//本地来源播放
                        val path = mDownloadUtils.getCoursewareFilePath(mDetail!!.courseware_id, f)
                        ShowVideoActivity.playPath(this@SmallClassDetailActivity, path)
                    } else {//在线播放
                        ShowVideoActivity.playUrl(this@SmallClassDetailActivity, f.url)
                    }
                }
            })
        }

        /**
         * Fills the page for a file. Null shows the courseware cover with the word placeholder and
         * hides the media controls.
         */
        fun setPage(cf: CoursewareFile?, i: Int = 0) {
            mFile = cf
            index = i
            if (cf == null) {
                binding.layoutVideo.visibility = View.GONE
                FileCacheForImage.setImageUrl(binding.imageFrame, mCourseware!!.head, mDrawableWord)
                return
            }
            if (cf.isMedia) {
                binding.layoutVideo.visibility = View.VISIBLE
                val music = !mFile!!.isVideo
                // Audio hides the enlarge button and shows the audio icon; video shows its head
                // image with the media placeholder.
                binding.imageEnlarge.visibility = if (music) View.GONE else View.VISIBLE
                binding.imageMp3.visibility = if (music) View.VISIBLE else View.INVISIBLE
                if (music) {
                    binding.imageFrame.tag = null
                    binding.imageFrame.setImageDrawable(mMusic)
                } else {
                    FileCacheForImage.setImageUrl(binding.imageFrame, mFile!!.head, mDrawableMedia)
                }
            } else {
                binding.layoutVideo.visibility = View.GONE
                FileCacheForImage.setImageUrl(binding.imageFrame, mFile!!.head, mDrawableWord)
            }
        }
    }

    companion object {
        /**
         * Request code that onActivityResult matches for the full-screen player's result.
         */
        private const val RECORD_MEDIA_CODE = 4154
        /**
         * Starts the screen. With a view, a time-based transition name is set on both the view and
         * the intent for a shared-element transition; without one, it starts plainly.
         */
        fun smallClassDetail(ac: Activity, c: Courseware, view: View? = null) {
            Intent(ac, SmallClassDetailActivity::class.java).run {
                putExtra("IntentData", c)
                view?.let {
                    val transitionName = System.currentTimeMillis().toString()
                    putExtra("intent_data_anim", transitionName)
                    ViewCompat.setTransitionName(view, transitionName)
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(ac, view, transitionName)
                    ActivityCompat.startActivity(ac, this, options.toBundle())
                } ?: ac.startActivity(this)
            }
        }
    }
}
