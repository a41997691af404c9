/*
 * Shows a full-screen dialog that lists a courseware's files so the user can tick the ones to
 * download, then passes the chosen files to CoursewareDownloadUtils. The dialog is opened through
 * showDownload, which stores the detail and courseware, shows the dialog, resets the selection and
 * refreshes the list. The selection is a set of indices shared by the row holders and the confirm
 * handler. A tap on a row toggles its index unless the file is already downloaded or downloading.
 * Confirm maps the indices back onto the detail's file list.
 */
package garneRio.EduYunClient.plugin.plugin_small_class

import android.content.Context
import android.os.Bundle
import android.support.v4.util.ArraySet
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import garneRio.EduYunClient.R
import garneRio.EduYunClient.databinding.DialogSmallClassDownloadBinding
import garneRio.EduYunClient.databinding.ViewSmallClassFileItemBinding
import garneRio.EduYunClient.plugin.plugin_small_class.bean.Courseware
import garneRio.EduYunClient.plugin.plugin_small_class.bean.CoursewareDetail
import garneRio.EduYunClient.plugin.plugin_small_class.bean.CoursewareFile
import garneRio.EduYunClient.plugin.plugin_small_class.download.CoursewareDownloadUtils
import com.support.util.FilePathUtil
import garneRio.EduYunClient.ui.base.BindDialog
import garneRio.EduYunClient.ui.base.BindHolder
import garneRio.EduYunClient.util.RecyclerUtil

class SmallClassDownloadDialog(context: Context) : BindDialog<DialogSmallClassDownloadBinding>(context) {
    /**
     * Resolved on first use, so the download helper is looked up only when a row is tapped or
     * confirm is pressed.
     */
    private val mUtils: CoursewareDownloadUtils by lazy { CoursewareDownloadUtils.getInstance(context) }
    private var mDetail: CoursewareDetail? = null
    private var mWare: Courseware? = null
    private val mAdapter = FileAdapter()
    /**
     * Copy of the displayed files that the adapter reads from; showDownload refreshes it from the
     * detail through RecyclerUtil.
     */
    private val files = ArrayList<CoursewareFile>()
    /**
     * Indices of ticked rows. Rows add adapter positions, but confirm reads them as indices into
     * mDetail.files, so both lists are expected to hold the files in the same order.
     */
    private val select = ArraySet<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dBinding?.run {
            recycler.adapter = mAdapter
            // Zero durations make a row redraw at once when its tick changes, with no animation.
            recycler.itemAnimator = DefaultItemAnimator().apply {
                addDuration = 0
                changeDuration = 0
                moveDuration = 0
                removeDuration = 0
            }
            btnCancel.setOnClickListener(this@SmallClassDownloadDialog)
            btnCon.setOnClickListener(this@SmallClassDownloadDialog)
        }
    }

    override fun onUnDoubleClick(v: View) {
        when (v.id) {
            R.id.btn_con -> {
                // With nothing ticked, the dialog stays open and only a hint is shown.
                if (select.size == 0) {
                    showMessage(R.string.tips_select_files)
                    return
                }
                val list = ArrayList<CoursewareFile>()
                // Keeps the detail's file order. For example, with four files and {3, 1} selected,
                // file 1 and then file 3 are downloaded.
                mDetail!!.files.forEachIndexed { index, file ->
                    if (select.contains(index))
                        list.add(file)
                }
                mUtils.downloadCourseware(mDetail!!, list, mWare!!)
                dismiss()
            }
        }
        // Any other click, such as cancel, also closes the dialog.
        dismiss()
    }

    override fun updateAttributes(params: WindowManager.LayoutParams): Boolean {
        super.updateAttributes(params)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        return true
    }

    /**
     * @param selectFile -1 不选中，否则只选中一个
     */
    fun showDownload(course: CoursewareDetail, ware: Courseware, selectFile: Int = -1) {
        // A detail without files never opens the dialog.
        if (course.files.isEmpty())
            return
        mDetail = course
        mWare = ware
        // Called before the binding is touched, because the first show() runs onCreate, which
        // attaches the adapter and button listeners.
        super.show()
        dBinding?.run {
            textTitle.text = context.resources.getString(R.string.tips_res_select_files, course.files.size)
        }
        select.clear()
        // Out-of-range values select nothing. With three files, 2 ticks the third row, while -1 or
        // 3 leave every row unticked.
        if (selectFile in 0 until course.files.size)
            select.add(selectFile)
        RecyclerUtil.updateRecycler(mAdapter, files, course.files)
    }

    private inner class FileAdapter : RecyclerView.Adapter<FileHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileHolder
            = FileHolder(parent)

        override fun onBindViewHolder(holder: FileHolder, position: Int) {
            holder.setHolder(files[position])
        }

        override fun getItemCount(): Int
            = files.size
    }

    /**
     * One list row. Its tap listener is set once and reads the current file and position at click
     * time, because holders are recycled.
     */
    private inner class FileHolder(parent: ViewGroup) : BindHolder<ViewSmallClassFileItemBinding>(parent, R.layout.view_small_class_file_item) {
        private var mFile: CoursewareFile? = null

        init {
            itemView.setOnClickListener {
                // Files already on disk or in progress cannot be toggled; the user gets a message
                // instead.
                if (mUtils.isFileDownload(mDetail!!.courseware_id, mFile!!)) {
                    showMessage(R.string.tips_file_downloaded)
                    return@setOnClickListener
                }
                if (mUtils.isFileDownloading(mFile!!)) {
                    showMessage(R.string.tips_file_is_downloading)
                    return@setOnClickListener
                }
                val position = layoutPosition
                if (select.contains(position)) {
                    select.remove(position)
                    hBinding.imageIcon.isSelected = false
                } else {
                    select.add(position)
                    hBinding.imageIcon.isSelected = true
                }
            }
        }

        override fun bindBinding(view: View): ViewSmallClassFileItemBinding
            = ViewSmallClassFileItemBinding.bind(view)

        fun setHolder(file: CoursewareFile) {
            mFile = file
            hBinding.run {
                textTitle.text = FilePathUtil.getFileName(file.url)
                textSize.text = String.format("[%s | %s]", file.type_name, file.size)
                // Reapplies the tick state on every bind, so a recycled view does not keep the
                // previous row's tick.
                imageIcon.isSelected = select.contains(layoutPosition)
            }
        }

    }
}
