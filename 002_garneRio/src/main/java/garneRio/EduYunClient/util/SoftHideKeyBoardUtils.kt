/*
 * Adapts an activity's root layout to the soft keyboard by listening to global layout passes on
 * the first child of android.R.id.content. Each factory builds an instance and registers one
 * listener that compares the window's visible frame height with the root view height. A gap larger
 * than a quarter of the root height counts as the keyboard being shown. adjustResize then shrinks
 * the child's FrameLayout height, adjustPan scrolls the child above the keyboard, and
 * setSoftBoardListener only notifies. It must be created after setContentView, because the child
 * is read once in the constructor.
 */
package garneRio.EduYunClient.util

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.support.util.ScreenlUtil

/**
 * 软键盘弹出与收起的适配工具
 * <pre>
 * 注意：
 * 需要在setContentView之后调用，构造时会获取content中的第一个子View
 * </pre>
 */
class SoftHideKeyBoardUtils private constructor(private val mActivity: Activity,private val keyBoardListener: SoftHideKeyBoardListener?){
    /**
     * Lazy, so the height is first read inside a layout callback rather than at construction,
     * where the child may not be laid out yet. Later reads keep that first value, and resize
     * restores it when the keyboard hides.
     */
    private val contentHeight: Int by lazy { mChildOfContent?.height ?: 0 }//首次获取时mChildOfContent的高度
    private var frameLayoutParams: FrameLayout.LayoutParams ?= null
    /**
     * Starts at 0, so the first layout pass with a non-empty visible frame always counts as a
     * change and runs the show/hide check once.
     */
    private var usableHeightPrevious = 0 //记录View树中的顶级View(content)可见高度，用于对比数据
    private val statusBarHeight = ScreenlUtil.getStatusBarHeight(mActivity)//状态栏高度

    private val mLocation = IntArray(2)
    //content容器中的第一个子View，即setContentView设置的根布局
    private var mChildOfContent = (mActivity.findViewById<View>(android.R.id.content) as FrameLayout).getChildAt(0)

    interface SoftHideKeyBoardListener {
        /** 键盘弹出或收起 */
        fun onSoftHideKeyBoardChange(pop: Boolean)
    }

    companion object{
        /**
         * 键盘弹出时调整内容高度，不会自动滚动屏幕来显示焦点控件
         *
         * @param activity       Activity
         * @param keyBoardListener 监听键盘弹出与收起
         */
        fun adjustResize(activity: Activity, keyBoardListener: SoftHideKeyBoardListener? = null): SoftHideKeyBoardUtils {
            val softHide = SoftHideKeyBoardUtils(activity, keyBoardListener)
            softHide.resize()
            return softHide
        }

        /**
         * 键盘弹出时平移内容，会自动滚动屏幕来显示焦点控件
         *
         * @param activity       Activity
         * @param keyBoardListener 监听键盘弹出与收起
         */
        fun adjustPan(activity: Activity, keyBoardListener: SoftHideKeyBoardListener? = null): SoftHideKeyBoardUtils {
            val softHide = SoftHideKeyBoardUtils(activity, keyBoardListener)
            softHide.pan()
            return softHide
        }
        /**
         * 只监听键盘弹出与收起，不改变布局
         *
         * @param activity       Activity
         * @param listener 监听键盘弹出与收起
         */
        fun setSoftBoardListener(activity: Activity, listener: SoftHideKeyBoardListener): SoftHideKeyBoardUtils {
            val softHide = SoftHideKeyBoardUtils(activity, listener)
            softHide.listener()
            return softHide
        }

    }

    private fun resize(){
        if (mChildOfContent != null) {
            // Fires on every layout pass, including the ones caused by requestLayout below, which
            // is why the handler acts only when the visible height has changed.
            mChildOfContent?.viewTreeObserver?.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
                //首次布局时确定内容高度
                contentHeight
                possiblyResizeChildOfContent()
            })
            val params = mChildOfContent?.layoutParams
            // Heights are adjusted only for FrameLayout params; otherwise the handler records the
            // new height but neither resizes nor notifies.
            frameLayoutParams = if(params is FrameLayout.LayoutParams) params else null

        }
    }

    //布局变化时调用该方法，键盘弹出或收起时改变内容高度
    private fun possiblyResizeChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        if (usableHeightNow != usableHeightPrevious) {//比较上一次高度，如果不同，说明键盘弹出或收起
            val child = mChildOfContent
            if (child != null) {
                val rootView = child.rootView
                val usableHeightSansKeyboard = rootView.height
                val heightDifference = usableHeightSansKeyboard - usableHeightNow
                if (frameLayoutParams != null) {
                    // Example: a root height of 2000 and a visible frame of 1100 give a difference
                    // of 900, above 2000/4 = 500, so the keyboard is treated as shown. On API 19+
                    // with a 60 px status bar, the child becomes 2000 - 900 + 60 = 1160 px tall.
                    if (heightDifference > usableHeightSansKeyboard / 4) {
                        //API 19及以上需要加上状态栏(statusBarHeight)高度
                        frameLayoutParams!!.height = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            usableHeightSansKeyboard - heightDifference + statusBarHeight
                        } else {
                            usableHeightSansKeyboard - heightDifference
                        }
                        //键盘弹出的事件处理
                        keyBroadChange(true)
                    } else {
                        //键盘收起后的处理
                        frameLayoutParams!!.height = contentHeight
                        keyBroadChange(false)
                    }
                }
                child.requestLayout() //请求重新布局
            }
            // Stored after handling, so the layout pass triggered by requestLayout sees no change
            // and does not loop.
            usableHeightPrevious = usableHeightNow
        }
    }

    private fun pan(){
        if (mChildOfContent != null) {
            mChildOfContent!!.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
                //首次布局时确定内容高度
                contentHeight
                possiblyPanChildOfContent()
            })
            val params = mChildOfContent!!.layoutParams
            frameLayoutParams = if (params is FrameLayout.LayoutParams) params else null
        }
    }

    //布局变化时调用该方法，键盘弹出或收起时滚动内容
    private fun possiblyPanChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        if (usableHeightNow != usableHeightPrevious) {//比较上一次高度，如果不同，说明顶级View发生了变化(键盘弹出或收起)
            val child = mChildOfContent
            if (child != null) {
                val rootView = child.rootView
                val usableHeightSansKeyboard = rootView.height
                val heightDiff = usableHeightSansKeyboard - usableHeightNow
                if (frameLayoutParams != null) {
                    if (heightDiff > usableHeightSansKeyboard / 4) {
                        //当键盘高度大于手机屏幕高度的四分之一的时候，我们认为键盘已经弹出
                        //API 19及以上需要加上状态栏的高度
                        val keyHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // Despite its name, this is the visible height plus the status bar,
                            // which approximates the screen y where the keyboard begins, not the
                            // keyboard's own height.
                            usableHeightSansKeyboard - heightDiff + statusBarHeight
                        } else {
                            usableHeightSansKeyboard - heightDiff
                        }
                        // Example: a focused view whose bottom is at screen y 1500, against a
                        // keyHeight of 1160, gives 340, so the child scrolls up 340 px. A focus
                        // already above the keyboard gives a negative value and no scroll.
                        val distanceFromKeyboard = getFocusPos() - keyHeight
                        if (distanceFromKeyboard > 0) {
                            //利用scrollto，使布局上移。
                            child.scrollTo(0, distanceFromKeyboard)
                        }
                        //键盘弹出的事件处理
                        keyBroadChange(true)
                    } else {
                        //键盘收起的事件处理
                        //利用scrollto，布局归位。
                        child.scrollTo(0, 0)
                        keyBroadChange(false)
                    }
                }
            }
            usableHeightPrevious = usableHeightNow
        }
    }

    private fun listener(){
        if (mChildOfContent != null) {
            mChildOfContent!!.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
                //首次布局时确定内容高度
                contentHeight
                possiblyListenerChildOfContent()
            })
            val params = mChildOfContent!!.layoutParams
            frameLayoutParams = if (params is FrameLayout.LayoutParams) params else null
        }
    }

    /********
     * 布局变化时调用该方法，只将键盘弹出与收起通知到外边，不改变布局
     */
    private fun possiblyListenerChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        if (usableHeightNow != usableHeightPrevious) {//比较上一次高度，如果不同，说明顶级View发生了变化(键盘弹出或收起)
            val child = mChildOfContent
            if (child != null) {
                val rootView = child.rootView
                val usableHeightSansKeyboard = rootView.height
                val heightDiff = usableHeightSansKeyboard - usableHeightNow
                // Notification here also depends on the child having FrameLayout params, although
                // this mode changes no height.
                if (frameLayoutParams != null) {
                    if (heightDiff > usableHeightSansKeyboard / 4) {
                        //当键盘高度大于手机屏幕高度的四分之一的时候，我们认为键盘已经弹出
                        //键盘弹出的事件处理
                        keyBroadChange(true)
                    } else {
                        //键盘收起的时候，通知到外边处理。
                        keyBroadChange(false)
                    }
                }
            }
            usableHeightPrevious = usableHeightNow
        }
    }

    /**
     * Returns the screen y of the focused view's bottom edge, capped at contentHeight. With no
     * focused view it returns contentHeight, so adjustPan scrolls by contentHeight minus
     * keyHeight.
     */
    private fun getFocusPos(): Int{
        var yPosition = 0
        var currentFocus: View? = mActivity.currentFocus
        if (currentFocus != null) {
            currentFocus.getLocationOnScreen(mLocation)
            yPosition = mLocation[1] + currentFocus.height
            if (yPosition > contentHeight) yPosition = contentHeight
        } else yPosition = contentHeight
        return yPosition
    }

    //获取键盘弹出和收起的回调
    private fun keyBroadChange(pop: Boolean) {
        if(keyBoardListener == null) return
        // Posted to the child's queue so the callback runs after the current layout dispatch
        // rather than inside it.
        mChildOfContent?.post { keyBoardListener.onSoftHideKeyBoardChange(pop) }
    }

    //计算当前可见高度
    private fun computeUsableHeight(): Int {
        //计算视图可视高度
        val r = Rect()
        // When the child is null the Rect stays empty and the height is 0.
        mChildOfContent?.getWindowVisibleDisplayFrame(r)
        return r.bottom - r.top
    }

}
