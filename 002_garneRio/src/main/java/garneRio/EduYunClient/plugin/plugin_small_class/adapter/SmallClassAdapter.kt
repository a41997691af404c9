/*
 * Keeps a list of Courseware items and a set of selected courseware ids, and builds
 * SmallClassHolder rows for a RecyclerView. Items with courseware_id 0 get view type 1 and all
 * others type 0, and the holder picks its layout from that type. Select mode is a flag held here.
 * Switching it notifies every row with a payload, so bound rows refresh only their select icon
 * instead of rebinding. Holders call isSelect and clickSelect back on this adapter, so the
 * selection lives here and not in the rows.
 */
package garneRio.EduYunClient.plugin.plugin_small_class.adapter

import android.graphics.drawable.Drawable
import android.support.v4.util.ArraySet
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import garneRio.EduYunClient.R
import garneRio.EduYunClient.plugin.plugin_small_class.bean.Courseware
import garneRio.EduYunClient.ui.base.BaseActivity
import garneRio.EduYunClient.util.CompatUtils
import garneRio.EduYunClient.util.RecyclerUtil

class SmallClassAdapter(
		private val mActivity: BaseActivity,
		list_type: Int = 0,
		var listener: SmallClassHolder.OnClickCourseItemListener? = null) :
		RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	private val mList: MutableList<Courseware> = ArrayList()

	private var mIsSelect = false
	private val mDefault = CompatUtils.getDrawable(mActivity, R.drawable.img_default)
	private val mHead = CompatUtils.getDrawable(mActivity, R.drawable.care_default_head)
	private val mListType = list_type
	//选中的课件id
	private val mSelect = ArraySet<Int>()
	val drawable: Drawable get() = mDefault!!
	val headDrawable: Drawable get() = mHead!!
	 val isSelectType: Boolean get() = mIsSelect

	//选中的id，没有选中时为null
	val selectIds: Set<Int>? get() = if (mSelect.isEmpty()) null else ArraySet(mSelect)
	val selectCount: Int get() = mSelect.size

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		onBindViewHolder(holder as SmallClassHolder, position)
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
		onBindViewHolder(holder as SmallClassHolder, position, payloads)
	}

	override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SmallClassHolder {
		val holder = SmallClassHolder(mActivity, this, viewGroup, viewType, listener)
		holder.updateListType(mListType)
		return holder
	}

	/**
	 * A non-empty payload, such as the one sent by setSelectType, refreshes only the select icon.
	 * An empty one does a full bind.
	 */
	fun onBindViewHolder(holder: SmallClassHolder, position: Int, payloads: MutableList<Any>) {
		if (payloads.isEmpty()) {
			onBindViewHolder(holder, position)
		} else {
			//只更新选中
			holder.updateSelectIcon(mIsSelect)
		}
	}

	fun onBindViewHolder(holder: SmallClassHolder, i: Int) {
		holder.update(mList[i])
		holder.updateSelectIcon(mIsSelect)
	}

	override fun getItemViewType(position: Int): Int {
		// For example, courseware_id 0 gives type 1, which SmallClassHolder inflates as the "more"
		// layout.
		if (mList[position].courseware_id == 0) {
			return 1
		}
		return 0
	}

	override fun getItemCount(): Int {
		return mList.size
	}

	fun updateList(list: List<Courseware>?, view: View? = null) {
		RecyclerUtil.updateRecycler(this,mList,list)
		if (view != null)
			// The empty-state view is shown only while the list has no items.
			view.visibility = if (mList.size > 0) View.INVISIBLE else View.VISIBLE
	}

	fun addList(list: List<Courseware>?) {
		if (list != null && !list.isEmpty()) {
			val start = mList.size
			val count = list.size
			mList.addAll(list)
			// For example, with 5 items already present and 3 added, this notifies an insert at
			// positions 5 to 7.
			notifyItemRangeInserted(start, count)
		}
	}

	fun isSelect(id: Int) :Boolean{
		return mSelect.contains(id)
	}

	fun clickSelect(id: Int) {
		if (mSelect.contains(id))
			mSelect.remove(id)
		else
			mSelect.add(id)
	}

	//切换选择
	fun setSelectType(type: Boolean, update: Boolean = true) {
		mIsSelect = type
		if (type)
			// Entering select mode clears earlier choices. Leaving it keeps them.
			mSelect.clear()
		if (update)
			// Payload 1 sends each bound row down the partial bind path.
			notifyItemRangeChanged(0, itemCount, 1)
	}

	//获取当前所有选中的课件
	fun getSelectItems(): List<Courseware>? {
		// Returns null when nothing is selected. Otherwise it returns the selected items in list
		// order.
		if (selectCount <= 0) return null
		val select: MutableList<Courseware> = ArrayList()
		for (ware in mList) {
			if (mSelect.contains(ware.courseware_id))
				select.add(ware)
		}
		return select
	}
}
