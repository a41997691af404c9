/*
 * Parses a courseware detail response into scalar fields, the usable resource files from the
 * "files" array, and recommended coursewares from the "list" array. Each recommended courseware is
 * tagged with the list_type passed to the constructor.
 */
package garneRio.EduYunClient.plugin.plugin_small_class.bean

import android.text.TextUtils

import org.json.JSONObject

//课件详情
class CoursewareDetail(jsonObject: JSONObject, list_type: Int) {
    var courseware_id: Int = 0
    lateinit var name: String
    var resource_type: Int = 0
    lateinit var resource_type_name: String
    lateinit var base_info: String
    lateinit var size: String
    var type_id: Int = 0
    lateinit var type_name: String
    lateinit var createtime: String
    lateinit var dscpt: String
    var is_amazinged: Int = 0
    var collected: Int = 0
    //资源文件们
    val files: MutableList<CoursewareFile> = ArrayList()
    //文件推荐列表
    val list: MutableList<Courseware> = ArrayList()


    /**
     * Every lateinit field is assigned here through optString, so none is left uninitialized, and
     * absent keys yield empty strings and absent numbers 0.
     */
    init {
        courseware_id = jsonObject.optInt("courseware_id")
        name = jsonObject.optString("name")
        resource_type = jsonObject.optInt("resource_type")
        resource_type_name = jsonObject.optString("resource_type_name")
        base_info = jsonObject.optString("base_info")
        size = jsonObject.optString("size")
        type_id = jsonObject.optInt("type_id")
        type_name = jsonObject.optString("type_name")
        createtime = jsonObject.optString("createtime")
        dscpt = jsonObject.optString("dscpt")
        is_amazinged = jsonObject.optInt("is_amazinged")
        collected = jsonObject.optInt("collected")

        // A missing "files" or "list" array is skipped, which leaves that collection empty.
        jsonObject.optJSONArray("files")?.let {
            for (i in 0 until it.length()) {
                val object_ = it.optJSONObject(i)
                val file = CoursewareFile(object_)
                // Files whose url is null or empty are dropped, so every entry kept in files has a
                // non-empty url.
                if (!TextUtils.isEmpty(file.url)) //去除掉无效地址
                    files.add(file)
            }
        }
        jsonObject.optJSONArray("list")?.let {
            for (i in 0 until it.length()) {
                val object_ = it.optJSONObject(i)
                list.add(Courseware(list_type, object_))
            }
        }

    }
}
