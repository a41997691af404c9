/*
 * Pairs one courseware id with the files requested in a single download call, shared by every url
 * it registers.
 */
package garneRio.EduYunClient.plugin.plugin_small_class.download

import garneRio.EduYunClient.plugin.plugin_small_class.bean.CoursewareDetail
import garneRio.EduYunClient.plugin.plugin_small_class.bean.CoursewareFile

class CoursewareUrlsDat(course: CoursewareDetail, files: List<CoursewareFile>) {
    var mFiles: ArrayList<CoursewareFile> = ArrayList<CoursewareFile>(files)
    var courseware_id: Int = course.courseware_id
}
