package garneRio.EduYunClient.plugin.plugin_small_class.bean

import java.io.Serializable

import org.json.JSONObject

//课件的资源文件
class CoursewareFile : Serializable {
    lateinit var url: String //网址地址
    var type_id: Int = 0
    var type_name: String? = null
    //type_id=10、type_id=5时为音频、视频网址，文件大小有效。反之为图片网址
    var size: String? = null
    lateinit var head: String //当是音视频时为封面图，反之为图片网址

    constructor(jsonObject: JSONObject) {
        url = jsonObject.optString("url")
        type_id = jsonObject.optInt("type_id")
        type_name = jsonObject.optString("type_name")
        size = jsonObject.optString("size")
        head = jsonObject.optString("head")
    }

    //是否是视频/音频
    // Type 10 is video, so isMedia true with isVideo false means type 5, the audio case.
    val isMedia: Boolean
        get() = type_id == 10 || type_id == 5

    val isVideo: Boolean
        get() = type_id == 10
}
