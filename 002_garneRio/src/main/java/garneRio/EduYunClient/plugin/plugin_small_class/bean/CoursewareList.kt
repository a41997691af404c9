/*
 * Fetches courseware lists over the host's TCP channel and parses each reply into Courseware
 * entries plus the subject, resource-type and knowledge filter options it carries. Every public
 * request function fills a different subset of arguments and funnels into requestList, which
 * serialises them with Gson, maps the numeric type to a CoursewareEmun list type and sends the
 * command. The callback builds a CoursewareList, whose constructor tags every entry with that list
 * type. Listeners get the parsed object on success, or null with the raw result content on failure
 * or malformed JSON.
 */
package garneRio.EduYunClient.plugin.plugin_small_class.bean

import android.app.Activity
import android.content.Context

import com.google.gson.JsonObject

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import garneRio.EduYunClient._enum.EnumBean
import garneRio.EduYunClient.net.TcpResult
import garneRio.EduYunClient.net.commond.MainCommand
import garneRio.EduYunClient.net.commond.Sub_courseware
import garneRio.EduYunClient.net.onTcpListener
import garneRio.EduYunClient.support.impl.HostImpl
import garneRio.EduYunClient.support.inf.OnRequestObjectListener2

//课件列表 还用于搜索列表和更多列表（请求时的type会区别）、推荐列表子项中
class CoursewareList(jsonObject: JSONObject, list_type: Int) {

    //课件列表
    val list: MutableList<Courseware> = ArrayList()

    var subject_id: String? = null
    lateinit var subject_name: String
    //科目枚举
    val subjects: MutableList<EnumBean> = ArrayList()

    var knowledge_id: String? = null
    lateinit var knowledge_name: String
    //知识点枚举
    val knowledges: MutableList<EnumBean> = ArrayList()

    var resource_type: Int = 0
    lateinit var resource_type_name: String
    //资源类型枚举
    val types: MutableList<EnumBean> = ArrayList()

    init {
        subject_id = jsonObject.optString("subject_id")
        subject_name = jsonObject.optString("subject_name")

        knowledge_id = jsonObject.optString("knowledge_id")
        knowledge_name = jsonObject.optString("knowledge_name")

        resource_type = jsonObject.optInt("resource_type")
        resource_type_name = jsonObject.optString("resource_type_name")


        val array = jsonObject.optJSONArray("list")
        // count is 0 when the array is absent, so the loop body and its !! only run when array is
        // non-null.
        val count = array?.length() ?: 0
        for (i in 0 until count) {
            val obj = array!!.optJSONObject(i)

            list.add(Courseware(list_type, obj))
        }

        //分类数据
        decodeArray(CoursewareEmun.SMALL_CLASS_ENUM_SUBJECT, jsonObject.optJSONArray("subjects"), subjects)
        decodeArray(CoursewareEmun.SMALL_CLASS_ENUM_TYPE, jsonObject.optJSONArray("types"), types)
        decodeArray(CoursewareEmun.SMALL_CLASS_ENUM_KNOWLEDGE, jsonObject.optJSONArray("knowledges"), knowledges)
    }

    //判断是否有枚举类型
    fun enumData(): Boolean {
        // True when at least one of the three filter lists decoded from the reply is non-empty.
        return subjects.size > 0 || types.size > 0 || knowledges.size > 0
    }

    companion object {
        const val INDEX_FIRST = 1
        /**
         * Wraps each element of a JSON array in an EnumBean tagged with the category key, and a
         * null array leaves the target list unchanged.
         */
        private fun decodeArray(key: String, array: JSONArray?, list: MutableList<EnumBean>) {
            array?.also {
                for (i in 0 until it.length()) {
                    val obj = it.optJSONObject(i)
                    list.add(EnumBean(key, obj))
                }
            }
        }

        //由服务器的功能类型生成列表类型
        private fun getListType(type: Int): Int {
            // For example, type 6 gives LIST_TYPE_SELECT_RES (1), while the recommend request's
            // type 0 and the related request's type 13 both fall to LIST_TYPE_NULL (-1).
            return when (type) {
                1, 2, 3, 4 -> CoursewareEmun.LIST_TYPE_SCHOOL_CLASS
                5, 6, 7 -> CoursewareEmun.LIST_TYPE_SELECT_RES
                8, 9, 10 -> CoursewareEmun.LIST_TYPE_FAMILY_EDU
                else -> CoursewareEmun.LIST_TYPE_NULL
            }
        }

        //全类型搜索
        fun requestSearchList(activity: Activity, type: Int, index: Int, key: String?, listener: OnRequestObjectListener2<CoursewareList>?) {
            // Sends the same arguments as requestTypeList, so the two differ only in the type the
            // caller passes.
            requestList(activity, type, index, key, null, null, 0, 0, listener)
        }

        //分类列表
        fun requestTypeList(activity: Activity, type: Int, index: Int, key: String?, listener: OnRequestObjectListener2<CoursewareList>?) {
            requestList(activity, type, index, key, null, null, 0, 0, listener)
        }

        //系统推荐
        fun requestRecommendList(activity: Activity, index: Int, subject_id: String?, knowledge_id: String?, resource_type: Long, listener: OnRequestObjectListener2<CoursewareList>?) {
            // Type 0 is sent, so every returned entry gets LIST_TYPE_NULL.
            requestList(activity, 0, index, null, subject_id, knowledge_id, resource_type, 0, listener)
        }

        //课件相关
        fun requestRelevantList(activity: Activity, index: Int, courseware_id: Int, listener: OnRequestObjectListener2<CoursewareList>?) {
            // Sends type 13 with the given courseware_id, leaving the other filters empty or 0.
            requestList(activity, 13, index, null, null, null, 0, courseware_id, listener)
        }

        //列表请求
        private fun requestList(activity: Activity, type: Int, index: Int, content: String?,
                                subject_id: String?, knowledge_id: String?, resource_type: Long, courseware_id: Int,
                                listener: OnRequestObjectListener2<CoursewareList>?) {
            val json = JsonObject()
            json.addProperty("type", type)
            json.addProperty("index", index)
            json.addProperty("content", content)
            // Null subject and knowledge ids are sent as empty strings, whereas content is added
            // as given.
            json.addProperty("subject_id", subject_id ?: "")
            json.addProperty("knowledge_id", knowledge_id ?: "")
            json.addProperty("resource_type", resource_type)
            json.addProperty("courseware_id", courseware_id)
            val listType = getListType(type)
            // index goes both into the JSON payload and into startTcp as a separate argument.
            HostImpl.getHostInterface(activity).startTcp(activity, MainCommand.MDM_COURSEWARE,
                    Sub_courseware.COURSEWARE_GET_LIST, json.toString(), index, object : onTcpListener {
                override fun onResult(context: Context?, result: TcpResult) {
                    // On failure the list is null and result.content is handed to the listener as
                    // the second argument.
                    if (!result.isSuccessed) { //请求失败
                        listener?.onRequestObject2(null, result.content, result.extend)
                        return
                    }
                    try {
                        // JSONObject throws JSONException when content is not a valid JSON object,
                        // and that case is reported like a failed request, with the raw content.
                        val jsonObject = JSONObject(result.content)
                        val list = CoursewareList(jsonObject, listType)
                        // Listener calls use ?., so a null listener receives nothing while the
                        // request and parsing still run.
                        listener?.onRequestObject2(list, null, result.extend)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        listener?.onRequestObject2(null, result.content, result.extend)
                    }
                }
            })
        }
    }
}
