/*
 * Runs a search screen for small-class courseware. Typed keys go to the base search class through
 * onInsertSearchKey, and onSearchKey requests the first page of results, which come back in
 * onRequestObject2. Saved search keys are kept in mKeys and shown as labels by the inner
 * KeyAdapter. The base class replaces that list through onSearchKeyListInit and
 * onSearchKeyListUpdate. mAdapter must be created in onCreate before any text change reaches the
 * watcher, since the watcher dereferences it with !!.
 */
package garneRio.EduYunClient.plugin.plugin_small_class

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import garneRio.EduYunClient.R
import garneRio.EduYunClient.databinding.ActivitySmallClassSearchBinding
import garneRio.plugin_show.label.LabelLayoutManager
import garneRio.EduYunClient.plugin.plugin_small_class.adapter.SmallClassAdapter
import garneRio.EduYunClient.plugin.plugin_small_class.bean.CoursewareList
import garneRio.EduYunClient.search.BaseSearchActivity
import garneRio.EduYunClient.search.SearchKeyAdapter
import garneRio.EduYunClient.search.SearchKeyBean
import garneRio.EduYunClient.search.SearchKeyInterface
import com.support.dialog.CommonDialog
import com.support.inf.MTextWatcher
import garneRio.EduYunClient.support.inf.OnRequestObjectListener2
import garneRio.EduYunClient.ui.common.MDefaultItemAnimator
import garneRio.EduYunClient.util.MyTextUtils
import garneRio.EduYunClient.util.RecyclerUtil

class SmallClassSearchActivity : BaseSearchActivity<ActivitySmallClassSearchBinding>(), OnRequestObjectListener2<CoursewareList> {
    private val mKeys = mutableListOf<SearchKeyBean>()
    private var mSearchType = 0
    private lateinit var mKeyAdapter: KeyAdapter
    var mAdapter: SmallClassAdapter? = null
    var mLastKey: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 99 when the extra is absent, and that value is then sent with every search
        // request.
        mSearchType = intent.getIntExtra("IntentData", 99)
        mKeyAdapter = KeyAdapter(this)
        mAdapter = SmallClassAdapter(this)
        aBinding.apply {
            MyTextUtils.wipe_Emoji(editSearch)
            MyTextUtils.wipe_Space(editSearch)
            editSearch.setOnEditorActionListener { v: TextView, actionId: Int, _: KeyEvent? ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The trim drops spaces and control characters. A blank key is ignored, but
                    // the search action is still consumed because the lambda returns true.
                    val key = v.text.toString().trim { it <= ' ' }
                    if (!TextUtils.isEmpty(key)) {
                        onInsertSearchKey(key)
                    }
                    true;
                } else false
            }
            editSearch.addTextChangedListener(object : MTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    val key = s.toString().trim { it <= ' ' }
                    // Only clearing the field is handled here; non-empty text never starts a
                    // search, so searching happens only through the keyboard action or a tapped
                    // key.
                    if (TextUtils.isEmpty(key)) {
                        mAdapter!!.updateList(null)
                        mLastKey = null
                        lionView.visibility = View.GONE
                        // Labels come back only when saved keys exist, so an empty history leaves
                        // the label area hidden.
                        labelLayout.visibility = if (mKeys.isEmpty()) View.GONE else View.VISIBLE
                    }
                }
            })
            textClear.setOnClickListener(this@SmallClassSearchActivity)
            keyRecycler.adapter = mKeyAdapter
            keyRecycler.itemAnimator = MDefaultItemAnimator()
            keyRecycler.layoutManager = LabelLayoutManager(this@SmallClassSearchActivity)
            // The pool for view type 0 is sized to the record limit (15), so every label view can
            // be recycled.
            keyRecycler.recycledViewPool.setMaxRecycledViews(0, getSearchRecordSize())

            listRecycler.adapter = mAdapter
            val itemAnimator = DefaultItemAnimator()
            // All animation durations are zero, so result-list updates appear at once.
            itemAnimator.removeDuration = 0
            itemAnimator.addDuration = 0
            itemAnimator.moveDuration = 0
            itemAnimator.changeDuration = 0
            listRecycler.itemAnimator = itemAnimator
            listRecycler.recycledViewPool.setMaxRecycledViews(0, 10)
        }
    }

    override fun onClickSearchKey(bean: SearchKeyBean, pos: Int) {
        super.onClickSearchKey(bean, pos)
        val editSearch = aBinding.editSearch
        editSearch.setText(bean.key)
        // Puts the cursor after the inserted key. The watcher sees non-empty text here, so the
        // results are not cleared.
        editSearch.setSelection(bean.key.length)
    }

    override fun onSearchKeyListInit(list: List<SearchKeyBean>) {
        RecyclerUtil.updateRecycler(mKeyAdapter, mKeys, list)
        // The label area is made visible even when the initial list is empty.
        aBinding.labelLayout.visibility = View.VISIBLE
    }


    override fun onSearchKeyListUpdate(list: List<SearchKeyBean>) {
        RecyclerUtil.updateRecycler(mKeyAdapter, mKeys, list)
        if (list.isEmpty()) {
            // Hiding is posted to the view's message queue, so it runs after this call returns
            // rather than inside it.
            aBinding.labelLayout.post(object : Runnable {
                override fun run() {
                    aBinding.labelLayout.visibility = View.GONE
                }
            })
        }
    }

    override fun onSearchKey(key: String) {
        if (key != mLastKey) {
            mLastKey = key
        }
        aBinding.lionView.visibility = View.GONE
        showLoad()
        // Always asks for page 1 with this activity as the listener, so the reply arrives in
        // onRequestObject2.
        CoursewareList.requestSearchList(this, mSearchType, 1, key, this)
    }

    override fun onUnDoubleClick(v: View) {
        when (v.id) {
            R.id.text_clear -> {
                CommonDialog.Build(this).setMessage(getString(R.string.tips_clear_search_history)).setConfirm(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        onClearSearchRecord()
                    }
                }).showconfirm()
            }
        }

    }

    override fun onRequestObject2(data: CoursewareList?, errorMsg: String?, inf: Any?) {
        dismissLoad()
        // A null result means the request failed; the loader is dismissed before this check, so it
        // closes in both cases.
        if (data == null) {
            showMessage(errorMsg)
            return
        }
        // On success the key labels are hidden. lionView is passed to the adapter, which manages
        // it together with the new list.
        aBinding.labelLayout.visibility = View.GONE
        mAdapter?.updateList(data.list, aBinding.lionView)
    }

    /**
     * Reads count and items straight from the outer mKeys, so it shows whatever updateRecycler
     * last wrote there.
     */
    private inner class KeyAdapter(inf: SearchKeyInterface) : SearchKeyAdapter(inf) {
        override fun getTextViewId(): Int {
            return R.id.text_key
        }

        override fun getItemViewLayout(): Int {
            return R.layout.view_small_class_search_item
        }

        override fun getItemCount(): Int {
            return mKeys.size
        }

        override fun getItem(pos: Int): SearchKeyBean {
            return mKeys[pos]
        }

    }

    override fun useTitleBar(): Boolean {
        return true
    }

    override fun getSearchRecordSize(): Int {
        // Caps the number of stored search records at 15, and the same number sizes the label view
        // pool.
        return 15
    }
}
