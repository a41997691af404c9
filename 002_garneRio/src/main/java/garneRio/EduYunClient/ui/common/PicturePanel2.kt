/*
 * Full-screen dialog that pages through a list of local images, shows a "current/total" counter
 * and lets the user delete the current picture. show(list, index) copies the list, opens the
 * dialog, refreshes the adapter and jumps to the requested page. Page changes and deletions both
 * refresh the counter through updateIndexText. The adapter builds pages from pictureLists, puts
 * destroyed pages into the views pool, and takes new pages from that pool through the imageViewS
 * getter. onUnDoubleClick removes the current item, reports it to the listener and closes the
 * dialog once nothing is left.
 */
package garneRio.EduYunClient.ui.common

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import java.util.Locale
import garneRio.EduYunClient.R
import garneRio.EduYunClient.bean.LocalPathInterface
import garneRio.EduYunClient.databinding.ViewPictureShowPanel2Binding
import com.support.util.FileCacheForImage
import com.support.util.ScreenlUtil
import garneRio.EduYunClient.ui.base.BindDialog
import garneRio.EduYunClient.util.MyTextUtils
import com.support.view.ImageViewS

class PicturePanel2<T : LocalPathInterface>(private val mActivity: Activity, private val mListener: OnPicturePanel2Listener<T>?) : BindDialog<ViewPictureShowPanel2Binding>(mActivity, R.style.dialog_fullscreen), View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * The dialog's own copy of the pictures; the adapter count, the page views and the counter
     * text are all read from it.
     */
    private val pictureLists: MutableList<T> = ArrayList()
    private var pagerAdapter: ViewPagerAdapter = ViewPagerAdapter()
    /**
     * Pool of page views released by destroyItem and handed out again by the imageViewS getter.
     */
    private val views: MutableList<View> = ArrayList()
    interface OnPicturePanel2Listener<T> {
        fun onPicturePanel2Delete(t: T, index: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When dBinding is null, no adapter, page listener or delete click listener is attached.
        dBinding?.let { binding->
            binding.viewPager.adapter = pagerAdapter
            binding.viewPager.addOnPageChangeListener(this)
            findViewById<View>(R.id.picturedetail_delete).setOnClickListener(this)
        }
    }

    /**
     * Forces the dialog window to fill the screen in both directions.
     */
    override fun updateAttributes(params: WindowManager.LayoutParams): Boolean {
        super.updateAttributes(params)
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        return true
    }

    override fun updateDialogWindow(window: Window) {
        super.updateDialogWindow(window)
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // API 19 is the first level with the translucent status and navigation flags.
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    /**
     * 滑动显示不同页时调用
     */
    override fun onPageSelected(position: Int) {
        updateIndexText(position)
    }

    fun show(list: List<T>?, index: Int) {
        // A null or empty list returns before the dialog opens and leaves the previous contents as
        // they were.
        if (list == null || list.isEmpty()) {
            return
        }
        pictureLists.clear()
        pictureLists.addAll(list)
        // The dialog is shown before the adapter is notified and the page is set.
        show()
        pagerAdapter.notifyDataSetChanged()
        //第一次显示时，即使是0也要调用一次，所以不用和当前对比
        var currentIndex = index
        if (currentIndex >= 0 && currentIndex < pictureLists.size) {
            dBinding?.viewPager?.setCurrentItem(currentIndex, false)
        } else {
            // An out-of-range index only resets the counter to the first page and does not move
            // the pager. For example, index 5 with 3 pictures gives "1/3".
            currentIndex = 0
        }
        updateIndexText(currentIndex)
        MyTextUtils.hideSoftInput(mActivity)
    }

    override fun onUnDoubleClick(v: View) {
        dBinding?.let { binding->
            val pager = binding.viewPager
            val index = pager.currentItem
            // Guards removeAt when the pager's item is not backed by the list.
            if (index < pictureLists.size) {
                val lpi = pictureLists[index]
                pictureLists.removeAt(index)
                pagerAdapter.notifyDataSetChanged()
                // The index passed on is the position the item held before removal.
                mListener?.onPicturePanel2Delete(lpi, index)
            }
            if (pagerAdapter.count == 0) {
                dismiss()
            } else {
                // The text uses the pager's position after removal. For example, deleting item 2
                // of 3 leaves the pager on 1 and shows "2/2".
                updateIndexText(pager.currentItem)
            }
        }
    }

    private fun updateIndexText(pos: Int) {
        dBinding?.let { binding->
            val indexText = String.format(Locale.getDefault(), INDEX_FORMAT, pos + 1, pagerAdapter.count)
            binding.pageIndex.text = indexText
        }
    }

    private inner class ViewPagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return pictureLists.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = imageViewS
            val lpi = pictureLists[position]
            // The bitmap is decoded with half the screen width as a size argument, using the
            // item's localPath.
            view.setImageBitmap(FileCacheForImage.decodeStream(lpi.localPath, ScreenlUtil.getScreenWidth(mActivity) / 2, 0))
            // The value -1 is MATCH_PARENT, so each page fills the pager.
            container.addView(view, ViewGroup.LayoutParams(-1, -1))
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val view = obj as View
            cacheView(view)
            container.removeView(view)
        }

        override fun getItemPosition(obj: Any): Int {
            // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so
            // removed items disappear.
            return POSITION_NONE
        }
    }

    // Reuses a cached view when available, otherwise creates a new one
    private val imageViewS: ImageViewS
        private get() {
            if (views.size > 0) {
                val view = views[0]
                views.removeAt(0)
                // A pooled view that is not an ImageViewS is dropped, and the getter runs again on
                // the rest of the pool.
                return if (view is ImageViewS) view else imageViewS
            }
            val s = ImageViewS(mActivity)
            s.scaleType = ImageView.ScaleType.FIT_CENTER
            s.enable()
            // Tapping any picture closes the dialog; pooled views keep this listener and their
            // scale settings.
            s.setOnClickListener { dismiss() }
            return s
        }

    private fun cacheView(view: View) {
        views.add(view)
    }

    companion object {
        private const val INDEX_FORMAT = "%d/%d"
    }
}
