/*
 * Abstract base fragment for chain screens, where subclasses supply the chain type and data and
 * override the open hooks for parameters, adapters and button clicks. Views are built lazily:
 * `chainRecycler` is created and appended to `layoutScroll` on first access, and `bottomAdd` is
 * inflated into `layoutBottom` on first access, which also routes its add and confirm buttons to
 * `onClickAdd` and `onClickConfirm`. The host activity is held weakly through `setBaseActivity`
 * and is used to set and read the enabled state of its title-bar right button. By default
 * `isChainChange` reports that state. The mode flags come from the "IntentData" argument and from
 * `setCreator`.
 */
package garneRio.EduYunClient.plugin.plugin_chat.ui.chain.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import java.lang.ref.WeakReference
import garneRio.EduYunClient.account.BaseData
import garneRio.EduYunClient.databinding.FragmentChainBaseBinding
import garneRio.EduYunClient.databinding.ViewChainAddLayoutBinding
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.ChatChainBaseActivity
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.bean.WordChainsData
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.bean.WordChainsVoteData
import garneRio.EduYunClient.ui.base.BaseActivityK
import garneRio.EduYunClient.ui.base.BindFragment
import garneRio.EduYunClient.ui.common.NullItemAnimator

abstract class ChainFragment : BindFragment<FragmentChainBaseBinding>() {
    var mCreateFragment: Boolean = true//是创建模式还是修改模式
    var mCreateChain: Boolean = false//是否是签龙人
    /**
     * Weak reference, so the fragment does not keep the activity alive; if it is unset or cleared,
     * `enableRight` does nothing and `isRightEnabled` returns false.
     */
    private var baseActivity: WeakReference<BaseActivityK>? = null

    /**
     * A null activity is ignored and any earlier reference is kept.
     */
    fun setBaseActivity(ac: BaseActivityK?) {
        if (ac != null) {
            baseActivity = WeakReference(ac)
        }
    }

    override fun inflateBinding(
        inf: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ) = FragmentChainBaseBinding.inflate(inf, parent, attachToRoot)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a Boolean stored under "IntentData" overrides `mCreateFragment`; otherwise it keeps
        // its value, true by default.
        val data = arguments?.get("IntentData")
        if (data is Boolean) {
            mCreateFragment = data
        }
    }

    /**
     * The flag becomes true only when the logged-in uid equals `uid`; without a context it is left
     * unchanged.
     */
    fun setCreator(uid: Long) {
        context?.let {
            mCreateChain = BaseData.getInstance(it).uid == uid
        }
    }

    open fun setParams(params: Array<String>?) {}

    open fun getParams(): Array<String>? = null

    open fun isChainChange() = isRightEnabled()

    /**
     * Keeps items that are editable (`can_edit` non-zero) or new (`id` 0), e.g. ids [5, 0] with
     * `can_edit` [0, 0] yield only the id-0 item. Null is returned when there is no data or
     * nothing matches, never an empty list.
     */
    fun getEditChainData(): List<WordChainsData>? {
        val data = getChainData() ?: return null
        data.lastOrNull { it.can_edit != 0 || it.id == 0 } ?: return null
        return data.filter { it.can_edit != 0 || it.id == 0 }
    }

    open fun getEditFromHolder(holder: RecyclerView.ViewHolder?): EditText? {
        return null
    }

    fun setRecyclerAdapter(ad: RecyclerView.Adapter<out RecyclerView.ViewHolder?>) {
        // The adapter is reassigned only when it differs, so passing the current adapter again
        // does not reset the list.
        if (chainRecycler?.adapter != ad) {
            chainRecycler?.adapter = ad
        }
    }

    fun isAdapter(ad: RecyclerView.Adapter<out RecyclerView.ViewHolder?>) =
        chainRecycler?.adapter == ad

    open fun setChainData(list: List<WordChainsData>?, sample: String? = null) {}

    open fun setChainData(
        list: List<WordChainsVoteData>?,
        select: Set<Int>?,
        type: Int
    ) {
    }

    abstract fun getChainType(): Int
    abstract fun getChainData(): List<WordChainsData>?
    open fun getChainSample(): String? = null
    open fun getChainVoteType(): Int = 0

    /**
     * The lazy delegate caches its first result, so if `fBinding` is null on first access this
     * stays null for the fragment's life.
     */
    val chainRecycler: RecyclerView? by lazy {
        fBinding?.let {
            RecyclerView(it.layoutScroll.context).apply {
                itemAnimator = NullItemAnimator()
                layoutManager = LinearLayoutManager(it.layoutScroll.context)
                // At most 15 recycled holders of view type 0 are kept.
                recycledViewPool.setMaxRecycledViews(0, 15)
                isNestedScrollingEnabled = false
                // -1 and -2 are `MATCH_PARENT` width and `WRAP_CONTENT` height.
                it.layoutScroll.addView(this, -1, -2)
            }
        }
    }

    val layoutScroll: LinearLayout?
        get() = fBinding?.layoutScroll

    val layoutTop: LinearLayout?
        get() = fBinding?.layoutTop

    val layoutBottom: LinearLayout?
        get() = fBinding?.layoutBottom

    /**
     * Also cached on first access; inflating with attach true adds the layout to `layoutBottom`,
     * which is then made visible.
     */
    val bottomAdd: ViewChainAddLayoutBinding? by lazy {
        fBinding?.let { b ->
            ViewChainAddLayoutBinding.inflate(
                LayoutInflater.from(b.layoutBottom.context),
                b.layoutBottom,
                true
            ).apply {
                b.layoutBottom.visibility = View.VISIBLE
                add.setOnClickListener {
                    onClickAdd()
                }
                confirm.setOnClickListener {
                    onClickConfirm()
                }
            }
        }
    }

    open fun invalidEdit(create: Boolean): Boolean = false

    open fun onClickConfirm() {

    }

    open fun onClickModify() {

    }

    open fun onClickAdd() {

    }

    /**
     * Scroll target is the content height minus the viewport height, clamped at 0: content 1500 in
     * a 1000 viewport scrolls to 500, content 800 stays at 0.
     */
    private fun scrollDown() {
        fBinding?.let { b ->
            val scrollDy = b.scrollInner.measuredHeight - b.scroll.height
            b.scroll.scrollTo(0, if (scrollDy < 0) 0 else scrollDy)
            b.root.requestFocus()
        }
    }

    /**
     * Posting defers the scroll to a later message-loop pass, after pending layout, so the
     * measured heights are current.
     */
    fun postScrollDown() {
        fBinding?.let { b ->
            b.scroll.post { scrollDown() }
        }
    }

    fun postScrollUp() {
        fBinding?.let { b ->
            b.scroll.post {
                b.scroll.scrollTo(0, 0)
                b.root.requestFocus()
            }
        }
    }

    fun showLine() {
        fBinding?.let { b ->
            b.line.visibility = View.VISIBLE
        }
    }

    fun enableRight(enable: Boolean) {
        baseActivity?.get()?.setRightEnabled(enable)
    }

    private fun isRightEnabled() = baseActivity?.get()?.isRightEnabled() ?: false

    /**
     * Has effect only when the host is a `ChatChainBaseActivity`.
     */
    fun changeRightText(resId: Int) {
        (baseActivity?.get() as? ChatChainBaseActivity<*>)?.setTitleRightText(resId)
    }

}
