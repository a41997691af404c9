/*
 * Inflates one of two data-binding layouts depending on view type and stores the binding as the
 * item view's tag, so init can tell which layout it got. Normal rows show a courseware's image,
 * title, author or description, and type. A tap either toggles selection, when the select icon is
 * visible, or opens the detail screen. "More" rows open the type list for their courseware.
 * Selection state is read and written through the adapter. updateListType is called at creation,
 * and the list type decides whether the cancel-collect or delete buttons appear outside select
 * mode.
 */
package garneRio.EduYunClient.plugin.plugin_small_class.adapter

import android.content.DialogInterface
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import garneRio.EduYunClient.R
import garneRio.EduYunClient.databinding.ViewSmallClassItemBinding
import garneRio.EduYunClient.databinding.ViewSmallClassItemMoreBinding
import garneRio.EduYunClient.plugin.plugin_small_class.SmallClassBaseActivity
import garneRio.EduYunClient.plugin.plugin_small_class.SmallClassDetailActivity
import garneRio.EduYunClient.plugin.plugin_small_class.SmallClassRequestUtils
import garneRio.EduYunClient.plugin.plugin_small_class.SmallClassTypeListActivity
import garneRio.EduYunClient.plugin.plugin_small_class.bean.Courseware
import garneRio.EduYunClient.plugin.plugin_small_class.download.CoursewareDownloadUtils
import com.support.layout.UnDoubleClickListener
import com.support.util.FileCacheForImage
import garneRio.EduYunClient.ui.base.BaseActivity
import garneRio.EduYunClient.ui.common.CommonDialogNew

class SmallClassHolder(activity: BaseActivity,
                       private val adapter: SmallClassAdapter,
                       parent: ViewGroup, type: Int,
                       var listener: OnClickCourseItemListener?)
	: RecyclerView.ViewHolder(if (type == 0) newItemView(parent) else newItemMoreView(parent)) {
	/**
	 * 列表类型，11：收藏，12：删除
	 */
	private var mType: Int? = 0
	internal val mActivity: BaseActivity = activity
	private var mBinding: ViewSmallClassItemBinding? = null
	private var mMore: ViewSmallClassItemMoreBinding? = null
	private var mCourseware: Courseware? = null

	init {
		val tag = itemView.tag
		// The tag's type decides which binding is set. The other one stays null, which is why
		// later methods check both for null.
		if (tag is ViewSmallClassItemBinding) {
			mBinding = tag
			mBinding?.apply {
				layoutItem.setOnClickListener(object : UnDoubleClickListener() {
					override fun onUnDoubleClick(v: View) {
						onClickItem()
					}
				})
				imageSelect.setOnClickListener { onClickItem() }
				imageCollect.setOnClickListener(object : UnDoubleClickListener() {
					override fun onUnDoubleClick(v: View) {
						cancelCollect()
					}
				})
				imageShare.setOnClickListener(object : UnDoubleClickListener() {
					override fun onUnDoubleClick(v: View) {
						if (mActivity is SmallClassBaseActivity<*>)
							// Sharing happens only from a SmallClassBaseActivity. mCourseware!!
							// throws if this is clicked before update has run.
							mActivity.openShare(mCourseware!!)
					}
				})
				imageDel.setOnClickListener(object : UnDoubleClickListener() {
					override fun onUnDoubleClick(v: View) {
						delete()
					}
				})
			}
		} else if (tag is ViewSmallClassItemMoreBinding) {
			mMore = tag
			mMore!!.textMore.setOnClickListener(object : UnDoubleClickListener() {
				override fun onUnDoubleClick(v: View) {
					// A click is ignored until the row has been bound.
					if (mCourseware != null)
						mActivity.startActivity(Intent(mActivity, SmallClassTypeListActivity::class.java)
								.putExtra("IntentData", mCourseware))
				}
			})
		}
	}

	fun updateListType(type: Int) {
		mType = type
		if(mBinding!=null)
		// Only types 11 and 12 show buttons. Other types leave visibility as the layout inflates
		// it.
		if (type == 11) //收藏，显示取消收藏按钮
		{
			mBinding!!.operateLayout.visibility = View.VISIBLE
			mBinding!!.imageCollect.visibility = View.VISIBLE
		} else if (type == 12) //删除，显示删除按钮
		{
			mBinding!!.operateLayout.visibility = View.VISIBLE
			mBinding!!.imageDel.visibility = View.VISIBLE
		}
	}

	private fun updateSelect() {
		// With no courseware bound, this asks whether id 0 is selected.
		if (mBinding != null) mBinding!!.imageSelect.isSelected =
				adapter.isSelect(if (mCourseware == null) 0 else mCourseware!!.courseware_id)
	}

	fun updateSelectIcon(show: Boolean) {
		if (mBinding != null) {
			if (show) {
				mBinding!!.imageSelect.visibility = View.VISIBLE
				// In select mode the operate buttons are hidden so the select icon stands alone.
				mBinding!!.operateLayout.visibility = View.GONE
				updateSelect()
			} else {
				mBinding!!.imageSelect.visibility = View.GONE
				//删除，收藏
				if (mType != null && (mType == 11 || mType == 12))
					mBinding!!.operateLayout.visibility = View.VISIBLE
			}
		}
	}

	fun update(ware: Courseware) {
		mCourseware = ware
		setCourseware()
		if (mMore != null) mMore!!.textTitle.text = ware.name
	}

	private fun setCourseware() {
		if (mBinding != null && mCourseware != null) {
			FileCacheForImage.setImageUrl(mBinding!!.image, mCourseware!!.head, adapter.drawable)
			mBinding!!.textTitle.text = mCourseware!!.name
			// A list_type of 0 shows time, author and read count. Any other value shows the
			// description instead.
			if (mCourseware!!.list_type == 0) {
				mBinding!!.textTime.visibility = View.VISIBLE
				mBinding!!.textTime.text = mCourseware!!.createtime
				mBinding!!.textContent.visibility = View.GONE
				mBinding!!.userLayout.visibility = View.VISIBLE
				FileCacheForImage.setImageUrl(mBinding!!.imageHead, mCourseware!!.img, adapter.headDrawable)
				mBinding!!.textName.text = mCourseware!!.nick_name
				//阅读次数
				mBinding!!.textCount.text = mActivity.getString(R.string.have_count_read, mCourseware!!.view_count)
			} else {
				mBinding!!.textTime.visibility = View.GONE
				mBinding!!.textContent.visibility = View.VISIBLE
				var content: String? = mCourseware!!.dscpt
				// A null or empty description is replaced by default text before being put into
				// the summary format.
				if (TextUtils.isEmpty(content)) content = null
				//当内容为空时，显示默认文字
				if (content == null) content = mActivity.getString(R.string.str_single_nothing)
				mBinding!!.textContent.text = mActivity.getString(R.string.content_summary_s, content)
				mBinding!!.userLayout.visibility = View.GONE
			}
			// For example, a type name "Video" with base_info "Math" gives "Video | Math". Without
			// base_info, only the type name is shown.
			if (TextUtils.isEmpty(mCourseware!!.base_info)) mBinding!!.textType.text = mCourseware!!.resource_type_name
			else mBinding!!.textType.text = String.format("%s | %s",
					mCourseware!!.resource_type_name, mCourseware!!.base_info)
			// The top badge shows for any nonzero is_top.
			mBinding!!.textTop.visibility = if (mCourseware!!.is_top != 0) View.VISIBLE else View.GONE
		}
	}

	private fun cancelCollect() {
		if (mCourseware != null) SmallClassRequestUtils.requestCancelCollect(mActivity, mCourseware!!.courseware_id)
	}

	private fun delete() {
		// The local copy makes the confirm lambda act on the courseware shown at click time, even
		// if the holder is rebound before confirming.
		val courseware = mCourseware
		if (courseware != null) CommonDialogNew.build(mActivity)
				.setMessage(R.string.sure_delete_w)
				.setConfirm { dialog1: DialogInterface?, which: Int ->
					CoursewareDownloadUtils.getInstance(mActivity).deleteCourseware(courseware.courseware_id)
					mActivity.toastDeleteSuccess()
				}
				.showConfirm()
	}

	private fun onClickItem() {
		// The select icon's visibility, set by updateSelectIcon, decides between selecting and
		// opening the detail screen.
		if (mBinding != null && mCourseware != null) if (mBinding!!.imageSelect.visibility == View.VISIBLE) {
				adapter.clickSelect(mCourseware!!.courseware_id)
				updateSelect()
				// The listener is called after the toggle, so it sees the adapter's updated
				// selection.
				listener?.onClickCourseItem()
			} else {
				SmallClassDetailActivity.smallClassDetail(mActivity, mCourseware!!, mBinding!!.image)
			}
	}

	interface OnClickCourseItemListener {
		fun onClickCourseItem()
	}

	companion object {
		private fun newItemView(parent: ViewGroup): View {
			val binding = ViewSmallClassItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
			val view = binding.root
			// The binding is stored as the tag so init can recover it and tell which layout this
			// is.
			view.tag = binding
			return view
		}

		private fun newItemMoreView(parent: ViewGroup): View {
			val binding = ViewSmallClassItemMoreBinding.inflate(LayoutInflater.from(parent.context), parent, false)
			val view = binding.root
			view.tag = binding
			return view
		}
	}
}
