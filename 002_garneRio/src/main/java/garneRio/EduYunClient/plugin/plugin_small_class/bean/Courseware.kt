/*
 * Holds one courseware entry, also reused as a recommendation item or a resource-type row. It is
 * built from a server JSON object, from a list type plus a label and count, or from a locally
 * stored CoursewareLocal. Only the constructors that take a list type set list_type, and the
 * CoursewareLocal constructor fixes it at 12, a value outside the LIST_TYPE_ constants in
 * CoursewareEmun.
 */
package garneRio.EduYunClient.plugin.plugin_small_class.bean

import java.io.Serializable

import org.json.JSONObject

import garneRio.EduYunClient.plugin.plugin_small_class.download.CoursewareLocal

//课件,该类还用于课件推荐、资源类型列表
class Courseware : Serializable {
    //列表类型
    var list_type: Int = 0
    var order_index: Int = 0
    var courseware_id: Int = 0
    lateinit var name: String          //课件比如试卷的名称，课件类型的名称
    var resource_type: Int = 0          //资源类型id
    var resource_type_name: String? = null   //资源类型的名称
    var base_info: String? = null     // 基本信息（用于页面展示）
    var dscpt: String? = null
    var nick_name: String? = null //课件上传老师
    var head: String? = null      //课件上传老师头像
    var view_count: Int = 0       //用于资源类型列表时，表示获得的课件数。否则为阅读数
    var createtime: String? = null //课件上传时间
    var is_top: Int = 0       //0无置顶，1字号置顶，2图片置顶
    var img: String? = null       //置顶信息的封面图片


    /**
     * Missing string keys become empty strings and missing numbers become 0 through optString and
     * optInt, so the nullable fields are filled rather than null after this constructor, while
     * list_type stays 0.
     */
    constructor(jsonObject: JSONObject) {
        order_index = jsonObject.optInt("order_index")
        courseware_id = jsonObject.optInt("courseware_id")
        name = jsonObject.optString("name")
        resource_type = jsonObject.optInt("resource_type")
        resource_type_name = jsonObject.optString("resource_type_name")
        base_info = jsonObject.optString("base_info")
        dscpt = jsonObject.optString("dscpt")
        nick_name = jsonObject.optString("nick_name")
        view_count = jsonObject.optInt("view_count")
        head = jsonObject.optString("head")
        createtime = jsonObject.optString("createtime")
        is_top = jsonObject.optInt("is_top")
        img = jsonObject.optString("img")
    }

    /**
     * Parses through the JSON constructor first, then overwrites list_type, so the value passed
     * here wins.
     */
    constructor(list_type: Int, jsonObject: JSONObject) : this(jsonObject) {
        this.list_type = list_type
    }

    //用于自定义条目，如更多推荐
    @JvmOverloads constructor(list_type: Int, name: String, count: Int = 0) {
        this.list_type = list_type
        this.name = name
        // A courseware_id of 0 and the count stored in view_count are all that separate this
        // custom row from a parsed one.
        courseware_id = 0
        view_count = count
    }

    //自定义课件类型
    constructor(local: CoursewareLocal) {
        list_type = 12
        courseware_id = local.courseware_id
        name = local.name
        resource_type_name = local.resource_type_name
        base_info = local.base_info
        dscpt = local.dscpt
        head = local.head
    }
}
