/*
 * Downloads courseware files into a per-user directory and deletes them again, keeping a
 * CoursewareLocal table in step. downloadCourseware stores the record on DBUtils.DB_THREAD.
 * checkFileDownload then registers each missing file's url in downMap and starts it through
 * FileCacheUtil. Because this object is the FileCacheUtil listener, result receives the finished
 * temporary path, copies it into getCoursewareDir and clears the url. Success is shown once no
 * file of the same batch is left in downMap, and getInstance keeps one cached instance per app,
 * replacing it when the logged-in uid changes.
 */
package garneRio.EduYunClient.plugin.plugin_small_class.download

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.util.ArrayMap
import android.text.TextUtils
import java.io.File
import java.io.IOException
import java.util.Locale
import garneRio.EduYunClient.EduYunClientApp
import garneRio.EduYunClient.R
import garneRio.EduYunClient.account.BaseData
import garneRio.EduYunClient.db.DBUtils
import garneRio.EduYunClient.net.TcpClient
import garneRio.EduYunClient.plugin.plugin_small_class.bean.Courseware
import garneRio.EduYunClient.plugin.plugin_small_class.bean.CoursewareDetail
import garneRio.EduYunClient.plugin.plugin_small_class.bean.CoursewareFile
import garneRio.EduYunClient.support.inf.OnRequestBooleanListener
import com.support.util.FileCacheUtil
import com.support.util.FilePathUtil

class CoursewareDownloadUtils private constructor(
    context: Context,
    private val mUid: Long
) : FileCacheUtil.onDownloadListener {
    /**
     * Application context, so the cached instance holds no Activity.
     */
    private val mContext: Context = context.applicationContext
    /**
     * Maps a file url to the batch that requested it; it is read and written from caller threads
     * and from DB_THREAD, so every access locks on the map.
     */
    private val downMap: MutableMap<String, CoursewareUrlsDat> = ArrayMap()
    internal val mImpl = CoursewareLocalImpl(mContext, mUid)

    init {
        FileCacheUtil.addDownloadListener(this)
    }

    fun getCoursewareFilePath(courseware_id: Int, cf: CoursewareFile): String {
        return getCoursewareFilePath(courseware_id, cf.url)
    }

    private fun getCoursewareFilePath(courseware_id: Int, url: String): String {
        val s = getFileName(url)
        return getCoursewareDir(courseware_id).toString() + File.separator + s
    }

    /**
     * Joins the user directory, the fixed folder name and the id, e.g. id 42 gives "<user
     * dir>/courseware/42"; file paths then append the url's last segment.
     */
    internal fun getCoursewareDir(courseware_id: Int): String {
        return String.format(
            Locale.getDefault(), "%s/%s/%d",
            FilePathUtil.getUserDir(mContext, mUid), COURSEWARE_NAME_FLAG, courseware_id
        )
    }

    fun downloadCourseware(
        courseware: CoursewareDetail,
        files: List<CoursewareFile>,
        ware: Courseware
    ) {
        // An empty list returns before anything is stored, so no record is written.
        if (files.isEmpty()) {
            return
        }
        // The record is stored even when offline, while downloads only start when connected.
        DBUtils.DB_THREAD.execute {
            mImpl.replace(CoursewareLocal(courseware, ware))
        }
        if (TcpClient.isNetConnected(mContext)) {
            checkFileDownload(CoursewareUrlsDat(courseware, files))
            EduYunClientApp.getInstance(mContext).showMessage(R.string.tips_downloading)
        } else {
            EduYunClientApp.getInstance(mContext).showMessage(TcpClient.MESSAGE_PROMPT)
        }
    }

    fun deleteCourseware(courseware_id: Int) {
        DBUtils.DB_THREAD.execute {
            // The row is deleted and the broadcast sent only if the directory deletion succeeded;
            // otherwise the call ends without notice.
            if (!FilePathUtil.deleteDir(File(getCoursewareDir(courseware_id)))) return@execute
            mImpl.delete(CoursewareLocal(courseware_id))
            // Posted to the main looper after the row is deleted, so receivers of the broadcast no
            // longer find it in the table.
            Handler(Looper.getMainLooper()).post {
                val intent = Intent("action:courseware_operate")
                intent.putExtra("IntentData", courseware_id)
                intent.putExtra("intent_data_anim", 4)
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
            }
        }
    }

    fun deleteCourseware(list: List<Courseware>, listener: OnRequestBooleanListener? = null) {
        if (list.isEmpty()) {
            return
        }
        // Directories are removed one by one; the first failure reports false and returns, and
        // rows are deleted in one batch only after every directory is gone.
        DBUtils.DB_THREAD.execute {
            val locals = ArrayList<CoursewareLocal>()
            for (courseware in list) {
                locals.add(CoursewareLocal(courseware.courseware_id))
                if (!FilePathUtil.deleteDir(File(getCoursewareDir(courseware.courseware_id)))) {
                    Handler(Looper.getMainLooper()).post {
                        listener?.onRequestBooleanResult(
                            false,
                            mContext.getString(R.string.tips_delete_fail)
                        )
                    }
                    return@execute
                }
            }
            mImpl.delete(locals)
            Handler(Looper.getMainLooper()).post {
                listener?.onRequestBooleanResult(
                    true,
                    mContext.getString(R.string.tips_delete_success)
                )
            }
        }
    }

    private fun checkFileDownload(dat: CoursewareUrlsDat) {
        for (file in dat.mFiles) {
            // Files already present at their target path are skipped, so only missing ones are
            // fetched.
            if (isFileDownload(dat.courseware_id, file)) continue
            // A download starts only when getDowningProgress reports -1f for the url; otherwise
            // nothing is registered for this batch.
            if (FileCacheUtil.getDowningProgress(
                    mContext,
                    file.url
                ) == -1f
            ) {
                // Registered before starting so that result can find the batch; a url shared by
                // two coursewares keeps only the later batch.
                synchronized(downMap) { downMap.put(file.url, dat) }
                FileCacheUtil.DownloadFile(mContext, file.url)
            }
        }
    }

    fun isFileDownload(courseware_id: Int, cf: CoursewareFile): Boolean {
        val coursewareFilePath = getCoursewareFilePath(courseware_id, cf)
        val file = File(coursewareFilePath)
        // Existence is the only check; size or completeness isn't compared.
        return file.exists()
    }

    fun isFileDownloading(f: CoursewareFile): Boolean {
        synchronized(downMap) { return downMap.containsKey(f.url) }
    }

    override fun result(url: String, result: String?) {
        var dat: CoursewareUrlsDat?
        synchronized(downMap) { dat = downMap[url] }
        if (dat == null) {
            return
        }
        // An empty or null result counts as failure: the file name is shown and the url is
        // cleared, so the file no longer counts as downloading.
        if (TextUtils.isEmpty(result)) {
            val s = getFileName(url)
            EduYunClientApp.getInstance(mContext).showMessage(
                mContext.resources.getString(
                    R.string.tips_file_download_fail,
                    s
                )
            )
            synchronized(downMap) { downMap.remove(url) }
            return
        }
        DBUtils.DB_THREAD.execute {
            // The target path comes from the batch's id; the temporary file at result is copied
            // there and then deleted.
            val coursewareFilePath = getCoursewareFilePath(dat!!.courseware_id, url)
            val file = File(coursewareFilePath)
            FilePathUtil.makeFile(file)
            val file1 = File(result!!)
            try {
                FilePathUtil.fileCopy(file1, file)
                file1.delete()
            } catch (e: IOException) {
                e.printStackTrace()
                file.delete()
                synchronized(downMap) { downMap.remove(url) }
                EduYunClientApp.getInstance(mContext).showMessage(
                    mContext.resources.getString(
                        R.string.tips_file_download_fail,
                        getFileName(url)
                    )
                )
                return@execute
            }
            // Removed before the scan below, so this file does not count as pending. When the copy
            // throws it is removed in the catch block instead.
            synchronized(downMap) { downMap.remove(url) }
            // Report success only once no file of this courseware is still pending
            for (file2 in dat!!.mFiles) {
                synchronized(downMap) {
                    if (downMap.containsKey(file2.url)) {
                        return@execute
                    }
                }
            }
            EduYunClientApp.getInstance(mContext).showMessage(R.string.tips_download_success)
        }
    }

    override fun progress(url: String, progress: Float, count: Long, allLength: Long) {}

    companion object {
        private const val COURSEWARE_NAME_FLAG = "courseware"

        fun getInstance(context: Context): CoursewareDownloadUtils {
            val instance = EduYunClientApp.getInstance(context)
            val appCache = instance.getAppCache(CoursewareDownloadUtils::class.java)
            val uid = BaseData.getInstance(context).uid

            // The cached instance is reused only for the same uid, so switching accounts gives a
            // new directory root and database.
            return if (appCache is CoursewareDownloadUtils && appCache.mUid == uid) {
                appCache
            } else {
                val utils = CoursewareDownloadUtils(context, uid)
                instance.setAppCache(utils)
                utils
            }
        }

        private fun getFileName(url: String): String? {
            return try {
                // Takes the text after the last slash, e.g. "files/a/lesson.pdf" gives
                // "lesson.pdf"; a url without a slash comes back whole, since -1 + 1 is 0.
                val i = url.lastIndexOf("/") + 1
                url.substring(i)
            } catch (e: Exception) {
                null
            }
        }
    }
}
