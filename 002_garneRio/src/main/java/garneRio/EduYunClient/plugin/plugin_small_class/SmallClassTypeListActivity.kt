/*
 * Shows one category of courseware in a refreshable list, picking its data source from the
 * list_type of the Courseware passed in the intent. onCreate reads that Courseware, builds the
 * views and fires the first request. requestList then reads the local database for type 12,
 * requests related courseware for type 13, or requests a typed list otherwise, and every path ends
 * by refilling tempList and handing it to mAdapter. tempList is the shared working copy that
 * paging, search, local deletion and broadcasts all change before the adapter is updated. Type 12
 * adds a batch-delete mode toggled from the title's right button, and a local broadcast keeps
 * other lists in step after deletions.
 */
package garneRio.EduYunClient.plugin.plugin_small_class

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo

import com.andview.refreshview.XRefreshView

import java.util.ArrayList
import java.util.Collections

import garneRio.EduYunClient.R
import garneRio.EduYunClient.account.BaseData
import garneRio.EduYunClient.databinding.ActivitySmallClassTypeListBinding
import garneRio.EduYunClient.db.DBUtils
import garneRio.EduYunClient.plugin.plugin_small_class.adapter.SmallClassAdapter
import garneRio.EduYunClient.plugin.plugin_small_class.bean.Courseware
import garneRio.EduYunClient.plugin.plugin_small_class.bean.CoursewareList
import garneRio.EduYunClient.plugin.plugin_small_class.download.CoursewareDownloadUtils
import garneRio.EduYunClient.plugin.plugin_small_class.download.CoursewareLocal
import garneRio.EduYunClient.plugin.plugin_small_class.download.CoursewareLocalImpl
import garneRio.EduYunClient.plugin.plugin_small_class.download.DeleteSuccessToast
import com.support.inf.MTextWatcher
import garneRio.EduYunClient.support.inf.OnRequestBooleanListener
import garneRio.EduYunClient.support.inf.OnRequestObjectListener2
import garneRio.EduYunClient.ui.common.CommonDialogNew
import garneRio.EduYunClient.ui.common.MDefaultItemAnimator
import garneRio.EduYunClient.util.MyCollectionUtils
import garneRio.EduYunClient.util.MyTextUtils

/*
 * 课件分类列表
 * */
class SmallClassTypeListActivity : SmallClassBaseActivity<ActivitySmallClassTypeListBinding>(), OnRequestObjectListener2<CoursewareList> {
    /**
     * Required: onCreate finishes the activity when it is missing, and later code dereferences it
     * with !!.
     */
    private var mCourseware: Courseware? = null
    lateinit var mAdapter: SmallClassAdapter
    /**
     * Rows gathered across pages; cleared on page 1, and rebuilt in full from local data for type
     * 12.
     */
    val tempList: MutableList<Courseware> = ArrayList()
    /**
     * Page index of the last successful response; it stays -1 until one arrives, so load-more
     * starts at page 1.
     */
    private var lastIndex = -1
    /**
     * True while a request is in flight; onClickRight refuses to enter batch delete meanwhile.
     */
    var mLoadList = false//加载中
    /**
     * Current search term, where null means no filter; refresh, load-more and broadcast-triggered
     * reloads all reuse it.
     */
    private var mKey: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast yields null for a missing extra or a different type, and both take the
        // same exit.
        mCourseware = intent.getSerializableExtra("IntentData") as? Courseware
        if (mCourseware == null) {
            showMessage("data null")
            finish()
            return
        }
        initView()
        showLoad()
        // Page indexes start at 1.
        requestList(1, null)
    }

    /**
     * For types other than 11 and 12, the inline search box is hidden and text_search opens
     * SmallClassSearchActivity instead. Types 11 and 12 keep the inline box, and only type 12 gets
     * the batch deletion button.
     */
    override fun hasRight(): Boolean {
        if (mCourseware!!.list_type != 11 && mCourseware!!.list_type != 12) {
            aBinding.editSearch.visibility = View.GONE
            aBinding.textSearch.setOnClickListener(this)
            return true
        }
        if (mCourseware!!.list_type == 12) {
            setTitleRight(R.string.batch_deletion)
        }
        aBinding.textSearch.visibility = View.GONE
        return false
    }

    override fun onBackPressed() {
        // In batch-select mode, back leaves select mode instead of closing the screen.
        if ((mCourseware?.list_type ?: 0) == 12) {
            if (mAdapter.isSelectType) {
                cancelSelect()
                return
            }
        }
        super.onBackPressed()
    }

    override fun onClickRight() {
        if ((mCourseware?.list_type ?: 0) == 12) {
            // Entering select mode while loading would let the list be replaced under the
            // selection.
            if (mLoadList) {
                showMessage(R.string.tips_loading_wait)
                return
            }
            if (mAdapter.itemCount == 0) return

            // The right button toggles: the first press enters select mode and shows a disabled
            // delete label. The second press deletes the selection, or leaves select mode when
            // getSelectItems returns null.
            if (mAdapter.isSelectType) {
                val selectItems = mAdapter.getSelectItems()
                if (selectItems == null) cancelSelect() else deleteCourses(selectItems)
            } else {
                mAdapter.setSelectType(true)
                setTitleRight(R.string.str_delete)
                // The button stays disabled until onClickCourseItem sees at least one selected
                // item.
                setRightEnabled(false)
            }
        } else {
            super.onClickRight()
        }
    }

    /**
     * update is passed on to the adapter; removeDeletes passes false because it refreshes the
     * adapter itself right after.
     */
    private fun cancelSelect(update: Boolean = true) {
        mAdapter.setSelectType(false, update)
        setTitleRight(R.string.batch_deletion)
        setRightEnabled(true)
    }

    private fun deleteCourses(list: List<Courseware>) {
        // The button is disabled while the dialog is open; the dismiss listener re-enables it
        // whether or not the user confirmed.
        setRightEnabled(false)
        val message = getString(R.string.tips_sure_delete_select_count, mAdapter.selectCount)
        CommonDialogNew.build(this).setMessage(message)
                .setConfirm { _, _ ->
                    CoursewareDownloadUtils.getInstance(this).deleteCourseware(list, object : OnRequestBooleanListener {
                        override fun onRequestBooleanResult(success: Boolean, message: String?) {
                            if (success) {
                                // Rows leave the screen only on success; on failure the selection
                                // stays.
                                removeDeletes()
                                DeleteSuccessToast(this@SmallClassTypeListActivity).show()
                            } else {
                                showMessage(message)
                            }
                        }
                    })
                }.setDismissListener { setRightEnabled(true) }.showConfirm()
    }


    /**
     * 删除所有选中
     */
    fun removeDeletes() {
        // These are read before cancelSelect runs, while the selection still exists; null means
        // nothing is removed.
        val selectIds = mAdapter.selectIds
        if (selectIds != null) {
            //1。发送一个通知到缓存列表
            val intent = Intent("action:courseware_operate")
            // Sends code 10 with the ids joined by MyCollectionUtils.getStringParam1.
            // onReceiveBroadcast here acts only on 4, 7 and 8, so this activity ignores its own
            // message.
            intent.putExtra("intent_data_anim", 10)
            intent.putExtra("intent_data_push", MyCollectionUtils.getStringParam1(selectIds))
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

            //2.删除所有选中并刷新当前界面
            val iterator = tempList.iterator()
            // An explicit iterator allows removal during the pass without a
            // ConcurrentModificationException.
            while (iterator.hasNext()) {
                if (selectIds.contains(iterator.next().courseware_id)) {
                    iterator.remove()
                }
            }
            // Leaves select mode without an adapter refresh, since updateList follows.
            cancelSelect(false)//取消选择模式
            mAdapter.updateList(tempList, aBinding.lionView)
            updateLionText()
        }
    }

    override fun onClickCourseItem() {
        setRightEnabled(mAdapter.selectCount > 0)
    }


    private fun initView() {
        setTitleMiddle(mCourseware!!.name)


        // Local downloads (type 12) are read in full each time, so pull refresh and load-more are
        // turned off for them.
        val isRefreshLoad = mCourseware!!.list_type != 12
        aBinding.run {
            refreshView.setNestedScrollView(recyclerView)
            refreshView.setPullLoadEnable(isRefreshLoad)
            refreshView.setPullRefreshEnable(isRefreshLoad)
        }

        if (isRefreshLoad) {
            aBinding.run {
                refreshView.setPinnedTime(mHostInterface.refreshPinnedTime)
                refreshView.setCustomHeaderView(mHostInterface.refreshViewHeader)
                refreshView.setCustomFooterView(mHostInterface.refreshViewFooter)
                refreshView.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
                    override fun onRefresh() {
                        requestList(1, mKey)
                    }

                    override fun onLoadMore() {
                        // Example: after page 3 arrives, lastIndex is 3 and the next request asks
                        // for page 4. Before any success it is -1, which gives page 1.
                        val index = if (lastIndex >= 1) lastIndex + 1 else 1
                        requestList(index, mKey)
                    }
                })
            }
        }

        mAdapter = SmallClassAdapter(this, mCourseware!!.list_type, this)
        aBinding.run {
            recyclerView.adapter = mAdapter
            val animator = MDefaultItemAnimator()
            recyclerView.itemAnimator = animator
            // Keeps up to ten recycled views of view type 0.
            recyclerView.recycledViewPool.setMaxRecycledViews(0, 10)
            MyTextUtils.wipe_Space(editSearch)
            MyTextUtils.wipe_Emoji(editSearch)

            // A search runs on the IME search action only when the term is not blank. The action
            // is consumed even when the term is blank.
            editSearch.setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val key = v.text.toString().trim { it <= ' ' }
                    if (!TextUtils.isEmpty(key)) {
                        mKey = key
                        showLoad()
                        requestList(1, mKey)
                    }
                    true
                } else false
            }
            editSearch.addTextChangedListener(object : MTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    val char = s.toString().trim { it <= ' ' }
                    // Clearing the box reloads the unfiltered page 1, but only if a search was
                    // active, so ordinary edits trigger no requests.
                    if (TextUtils.isEmpty(char) && !TextUtils.isEmpty(mKey)) {
                        mKey = null
                        showLoad()
                        requestList(1, mKey)
                    }
                }
            })
        }
    }

    override fun onUnDoubleClick(v: View) {
        when (v.id) {
            R.id.text_search -> {//点击进入正式搜索
                val intent = Intent(this, SmallClassSearchActivity::class.java)
                // Passes only the list_type, not the whole Courseware.
                intent.putExtra("IntentData", mCourseware!!.list_type)
                startActivity(intent)
            }

        }
    }

    override fun onReceiveBroadcast(action: String, intent: Intent) {
        super.onReceiveBroadcast(action, intent)

        if ("action:courseware_operate" == action) {
            // Courseware id, or 0 when the extra is absent.
            val id = intent.getIntExtra("IntentData", 0)
            val anim = intent.getIntExtra("intent_data_anim", 0)
            // Each code affects only one list type: 4 removes a row from type 12, 8 removes a row
            // from type 11, and 7 reloads page 1 of type 11 with the current key.
            when (anim) {
                4 -> {
                    if (mCourseware!!.list_type == 12) deleteOne(id)
                }
                7 -> {
                    if (mCourseware!!.list_type == 11) {
                        requestList(1, mKey)
                    }
                }
                8 -> {
                    if (mCourseware!!.list_type == 11) deleteOne(id)
                }
            }
        }
    }

    /**
     * Removes only the first row with this id; the break right after removeAt stops the loop
     * before it touches the changed list.
     */
    private fun deleteOne(id: Int) {//删除一个
        var index = 0
        for (courseware in tempList) {
            if (courseware.courseware_id == id) {
                tempList.removeAt(index)
                mAdapter.updateList(tempList, aBinding.lionView)
                updateLionText()
                break
            }
            index++
        }
    }


    private fun requestList(index: Int, key: String?) {
        // Cleared by onRequestObject2, or by the UI-thread block in initDownloadData.
        mLoadList = true
        when (mCourseware!!.list_type) {
            12 -> {
                // The local path ignores index; all downloads are loaded each time.
                initDownloadData(key)//下载的本地数据
            }
            13 -> {//相关课件列表
                // The related list is keyed by this courseware's own id and takes no search key.
                CoursewareList.requestRelevantList(this, index, mCourseware!!.courseware_id, this)
            }
            else -> {//普通课件列表
                CoursewareList.requestTypeList(this, mCourseware!!.list_type, index, key, this)
            }
        }
    }

    override fun onRequestObject2(response: CoursewareList?, reason: String?, ex: Any) {
        mLoadList = false
        dismissLoad()
        // ex is taken as the page index the request was made for.
        val index = ex as Int
        aBinding.run {
            // Only page-1 loads come from a refresh or the first load, so only they stop the
            // refresh header.
            if (index == 1) refreshView.stopRefresh()
            if (response == null) {
                refreshView.stopLoadMore()
                showMessage(reason)
            } else {
                // A failed page leaves lastIndex unchanged, so the next load-more retries the same
                // page.
                lastIndex = index
                // Page 1 replaces the list; later pages append to it.
                if (index == 1) tempList.clear()
                if (response.list.isNotEmpty()) {
                    tempList.addAll(response.list)
                    // An empty page calls loadCompleted(true), which marks the end of data for the
                    // footer.
                    refreshView.loadCompleted(false)
                } else refreshView.loadCompleted(true)
                mAdapter.updateList(tempList, lionView)
                // Only type 11 refreshes the empty-state text here; other types keep the text they
                // already show.
                if (mCourseware!!.list_type == 11) updateLionText()
            }
        }
    }

    private fun initDownloadData(key: String?) {//初始化本地数据
        // The database read and the sort run on DB_THREAD; views are touched only inside
        // runOnUiThread.
        DBUtils.DB_THREAD.execute {
            val list = CoursewareLocalImpl(this@SmallClassTypeListActivity, BaseData.getInstance(this@SmallClassTypeListActivity).uid).find()
            if (list.size > 1) {
                Collections.sort(list, object : Comparator<CoursewareLocal> {
                    override fun compare(o1: CoursewareLocal, o2: CoursewareLocal): Int {
                        // The arguments are swapped so the newest download_time comes first.
                        return o2.download_time.compareTo(o1.download_time)
                    }
                })
            }
            runOnUiThread {
                mLoadList = false
                aBinding.run {
                    dismissLoad()
                    tempList.clear()

                    if (list.isNotEmpty()) {
                        // Matching is a case-sensitive substring test on name, then base_info,
                        // then dscpt. The else-if chain adds each local item at most once.
                        if (TextUtils.isEmpty(key))
                            for (local in list) tempList.add(Courseware(local))
                        else {
                            val k = key!!
                            for (local in list) {
                                if (local.name != null && local.name.contains(k)) tempList.add(Courseware(local))
                                else if (local.base_info != null && local.base_info.contains(k)) tempList.add(Courseware(local))
                                else if (local.dscpt != null && local.dscpt.contains(k)) tempList.add(Courseware(local))
                            }
                        }
                    }
                    mAdapter.updateList(tempList, lionView)
                    // Passes the filter used for this load, so the empty text matches it.
                    updateLionText(key)
                }
            }
        }
    }

    /**
     * 更新空数据样式
     */
    fun updateLionText(key: String? = mKey) {
        // The text changes only while the empty view is visible, which updateList decides.
        if (aBinding.lionView.visibility != View.VISIBLE) return
        // Any search term gives the not-found text, whatever the list type.
        if (!TextUtils.isEmpty(key)) {
            aBinding.lionView.setText(R.string.tips_no_find_content)
            return
        }
        when (mCourseware!!.list_type) {
            12 -> aBinding.lionView.setText(R.string.hint_no_download)
            11 -> aBinding.lionView.setText(R.string.hint_no_collect)
            else -> aBinding.lionView.setText(R.string.tips_no_find_content)
        }
    }

    /**
     * The only action subscribed to; removeDeletes sends it and onReceiveBroadcast handles it.
     */
    override fun newBroadcastAction() = arrayOf("action:courseware_operate")
}
