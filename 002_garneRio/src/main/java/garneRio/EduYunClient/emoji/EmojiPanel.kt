/*
 * Builds an emoji keyboard as a vertical LinearLayout: a ViewPager whose pages are non-scrolling
 * seven-column grids, one per list from FaceConversionUtil, with a row of indicator dots below it.
 * Selecting a page marks the dot with the same index as selected. Tapping a cell edits the
 * EditText passed to setTargetEdit: the delete cell removes text before the cursor, and other
 * cells append the face returned by addFace. Sizes come from dimension resources in horizontal
 * mode and from the shorter screen side otherwise. The dots must exist before updatePoint runs, so
 * initEmojiPager builds them before initLayout calls updatePoint(0).
 */
package garneRio.EduYunClient.emoji

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import java.util.ArrayList

import kotlin.math.min

import garneRio.EduYunClient.R
import com.support.util.ScreenlUtil
import com.support.ui.emoj.EmojiEntity
import garneRio.EduYunClient.ui.common.MDefaultItemAnimator
import garneRio.EduYunClient.util.CompatUtils

class EmojiPanel : LinearLayout, ViewPager.OnPageChangeListener {
    private var pointLayout: LinearLayout? = null
    /**
     * While this is null, taps on cells change nothing because onClickItem reaches the field
     * through a safe call.
     */
    private var mTargetEdit: EditText? = null
    /**
     * Only the first constructor sets this; the attrs constructors keep false. pointSize,
     * pagerHeight and onCreateViewHolder all read it.
     */
    private var isHorizontal: Boolean = false
    fun setTargetEdit(edit: EditText?) {
        mTargetEdit = edit
    }

    constructor(context: Context, horizontal: Boolean) : super(context) {
        // This must come before initLayout, because the pager height, dot size and holder layout
        // are all computed from it while the views are built.
        isHorizontal = horizontal
        initLayout(
            context
        )
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initLayout(
            context
        )
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initLayout(
            context
        )
    }

    /**
     * The pager is added first, so the dots sit below it. updatePoint(0) works only because
     * initEmojiPager has already stored pointLayout through initPoint.
     */
    private fun initLayout(context: Context) {
        this.orientation = VERTICAL
        this.gravity = Gravity.CENTER_HORIZONTAL
        this.setBackgroundColor(CompatUtils.getColor(context, R.color.app_body_background))
        this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initEmojiPager(context)
        updatePoint(0)
    }

    private fun initEmojiPager(context: Context) {
        val utils = FaceConversionUtil.getInstace(context)
        val emojiLists: List<List<EmojiEntity>> = utils.emojiLists
        val views: MutableList<RecyclerView> = ArrayList()
        // Each inner list becomes one page. An empty outer list gives no pages and no dots.
        for (list in emojiLists) {
            val emojis = RecyclerView(context)
            emojis.itemAnimator = MDefaultItemAnimator()
            emojis.layoutManager = object :
                GridLayoutManager(context, 7) {
                // With seven columns and no vertical scrolling, a page of 21 emojis shows as three
                // fixed rows.
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            emojis.adapter = EmojiAdapter(list)
            emojis.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            views.add(emojis)
        }
        val vp = ViewPager(context)
        vp.overScrollMode = OVER_SCROLL_NEVER
        vp.adapter = EmojiPageAdapter(views)
        vp.currentItem = 0
        vp.addOnPageChangeListener(this)
        addView(vp, LayoutParams(LayoutParams.MATCH_PARENT, pagerHeight))
        initPoint(context, views.size)
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        updatePoint(position)
    }

    override fun onPageScrollStateChanged(state: Int) {}
    /**
     * The gap is twice the dot size. For 7 px dots there is 14 px padding above and below, and 14
     * px before every dot but the first, so 3 dots span 7*3+14*2 = 49 px.
     */
    private fun initPoint(context: Context, count: Int) {
        val size = pointSize
        val margin = size * 2
        val pointLayout = LinearLayout(context)
        pointLayout.setPadding(0, margin, 0, margin)
        pointLayout.orientation = HORIZONTAL
        for (i in 0 until count) {
            val point = View(context)
            val layoutParams = LayoutParams(size, size)
            if (i != 0) layoutParams.setMargins(margin, 0, 0, 0)
            point.setBackgroundResource(R.drawable.selector_emoji_layout_point_background)
            pointLayout.addView(point, layoutParams)
        }
        addView(pointLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        this.pointLayout = pointLayout
    }

    /**
     * The selector background draws each dot from its selected state. An index with no matching
     * dot leaves every dot unselected, and a null pointLayout makes this a no-op.
     */
    private fun updatePoint(index: Int) {
        val pointLayout = pointLayout
        if (pointLayout != null) {
            val count = pointLayout.childCount
            for (i in 0 until count) {
                val point = pointLayout.getChildAt(i)
                point.isSelected = i == index
            }
        }
    }

    private val pointSize: Int
        get() = if (isHorizontal) {
            context.resources.getDimensionPixelOffset(R.dimen.common_dp_7)
        } else {
            (min(
                ScreenlUtil.getScreenHeight(context),
                ScreenlUtil.getScreenWidth(context)
            ) / 50f + 0.5f).toInt()
        }
    private val pagerHeight: Int
        get() = if (isHorizontal) {
            (context.resources.getDimension(R.dimen.common_dp_50) * 3 + 0.5f).toInt()
        } else {
            (min(
                ScreenlUtil.getScreenHeight(context),
                ScreenlUtil.getScreenWidth(context)
            ) / 7f * 3 + 0.5f).toInt()
        }

    /**
     * The adapter copies the given list into its own ArrayList, so a null or empty list gives zero
     * items.
     */
    private inner class EmojiAdapter(list: List<EmojiEntity>?) : RecyclerView.Adapter<BaseEmojiHolder>() {
        private val emojiList: MutableList<EmojiEntity>
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseEmojiHolder {
            // The view type is ignored. Every holder uses the horizontal or vertical item layout
            // depending on isHorizontal.
            return if (isHorizontal) {
                HorHolder(parent)
            } else {
                VerHolder(parent)
            }
        }

        override fun onBindViewHolder(
            holder: BaseEmojiHolder,
            position: Int
        ) {
            holder.setEmoji(emojiList[position])
        }

        override fun getItemCount(): Int {
            return emojiList.size
        }

        init {
            emojiList = ArrayList()
            if (list != null && !list.isEmpty()) {
                emojiList.addAll(list)
            }
        }
    }

    private inner class HorHolder(parent: ViewGroup) : BaseEmojiHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.view_emojilayout_emoji_item_h,
            parent, false
        )
    )

    private inner class VerHolder(parent: ViewGroup) : BaseEmojiHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.view_emojilayout_emoji_item,
            parent, false
        )
    )

    /**
     * The holder is declared inner so onClickItem can reach the panel's mTargetEdit. The image
     * view is looked up once, on the first setEmoji.
     */
    abstract inner class BaseEmojiHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mImage: ImageView by lazy {
            itemView.findViewById<ImageView>(R.id.emoji_item_image)
        }

        var mEmoji: EmojiEntity? = null
        fun setEmoji(e: EmojiEntity) {
            mEmoji = e
            // The same id serves as the drawable shown in the cell and as the marker that
            // face_del_icon is the delete key.
            mImage.setImageResource(e.id)
        }

        fun onClickItem() {
            if (null != mEmoji) {
                mTargetEdit?.run {
                    // Delete key: an emoji tag "[...]" right before the cursor is removed whole, otherwise one char
                    if (mEmoji!!.id == R.drawable.face_del_icon) {
                        // For example, with text "ab[x]" and the cursor at 5, the char at 4 is
                        // "]". lastIndexOf gives 2, and indexOf("]", 2) is 4, so delete(2, 5)
                        // leaves "ab".
                        val selectionCount: Int = getSelectionStart()
                        val text: String = text.toString()
                        // With the cursor at 0, or at -1 when the field has no selection, nothing
                        // is deleted.
                        if (selectionCount > 0) {
                            val tempStr = text.substring(selectionCount - 1, selectionCount)
                            if ("]" == tempStr) {
                                val start = text.lastIndexOf("[", selectionCount - 1)
                                if (start >= 0 && text.indexOf("]", start) == selectionCount - 1) {
                                    val end = getSelectionStart()
                                    this.text.delete(start, end)
                                    return
                                }
                            }
                            // Reached when the previous char is not "]", no "[" precedes it, or
                            // another "]" lies between them, so exactly one char is removed.
                            this.text.delete(selectionCount - 1, selectionCount)
                        }
                    } else if (!TextUtils.isEmpty(mEmoji!!.character)) {
                        // addFace gets the id, the character and the EditText. Its result is added
                        // at the end of the text, not at the cursor.
                        this.append(
                            FaceConversionUtil.getInstace(this@EmojiPanel.context)
                                .addFace(mEmoji!!.id, mEmoji!!.character, this)
                        )
                    }
                }
            }
        }

        init {
            // Clicking a cell before it is first bound does nothing, because mEmoji is still null.
            itemView.setOnClickListener { onClickItem() }
        }
    }

    /**
     * The pages are built once and kept. instantiateItem attaches the stored view and returns it
     * as the page key, destroyItem detaches it again, and isViewFromObject matches a page by
     * identity.
     */
    private class EmojiPageAdapter(list: List<View>) : PagerAdapter() {
        private val pageViews: MutableList<View>

        override fun getCount(): Int {
            return pageViews.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = pageViews[position]
            container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            return view
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        init {
            pageViews = ArrayList()
            pageViews.addAll(list)
        }
    }
}
