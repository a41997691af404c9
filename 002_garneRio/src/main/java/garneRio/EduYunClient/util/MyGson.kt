/*
 * Wraps Gson for JSON conversion, with two instances chosen by the calling thread. The UI thread
 * uses its own instance with no lock, and all other threads share a second instance under a lock
 * on it. Each public method checks the thread and routes to a matching private helper: fJson or
 * tJson for the UI thread, fJson1 or tJson1 for the others. Parsing helpers print the stack trace
 * and return null on any failure, while serializing helpers let exceptions reach the caller.
 */
package garneRio.EduYunClient.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import garneRio.EduYunClient.EduYunClientApp
import java.lang.reflect.Type

//自己封装一个Gson工具类
object MyGson {

    /**
     * Both instances use default settings, so the output is the same whichever path runs.
     */
    private val uiGSON = GsonBuilder().create()
    private val threadGSON = GsonBuilder().create()
    //UI线程直接使用uiGSON，其他线程加锁使用threadGSON
    fun <T> fromJson(json: JsonElement, typeOfT: Type): T? {
        // Returns null when the element does not fit typeOfT, so callers must check for null.
        // Passing a Type rather than a Class keeps generic arguments, such as a list's element
        // type.
        return if (EduYunClientApp.isUiThread()) fJson(json, typeOfT) else fJson1(json, typeOfT)
    }

    private fun <T> fJson(json: JsonElement, typeOfT: Type): T? {
        var t:T? = null
        try {
            t = uiGSON.fromJson(json, typeOfT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return t
    }

    private fun <T> fJson1(json: JsonElement, typeOfT: Type): T? {
        // This lock makes all non-UI callers take turns on threadGSON, including toJson and
        // toJsonTree calls from background threads.
        synchronized(threadGSON) {
            var t:T? = null
            try {
                t = threadGSON.fromJson(json, typeOfT)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return t
        }
    }

    fun <T> fromJson(json: JsonElement, classOfT: Class<T>): T? {
        return if (EduYunClientApp.isUiThread()) fJson(json, classOfT) else fJson1(json, classOfT)
    }

    private fun <T> fJson(json: JsonElement, classOfT: Class<T>): T? {
        var t:T? = null
        try {
            t = uiGSON.fromJson(json, classOfT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return t
    }

    private fun <T> fJson1(json: JsonElement, classOfT: Class<T>): T? {
        synchronized(threadGSON) {
            var t:T? = null
            try {
                t = threadGSON.fromJson(json, classOfT)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return t
        }
    }

    /**
     * Takes raw JSON text, and malformed text gives null rather than an exception.
     */
    fun <T> fromJson(json: String, classOfT: Class<T>): T? {
        return if (EduYunClientApp.isUiThread()) fJson(json, classOfT) else fJson1(json, classOfT)
    }

    private fun <T> fJson(json: String, classOfT: Class<T>): T? {
        var t:T? = null
        try {
            t = uiGSON.fromJson(json, classOfT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return t
    }

    private fun <T> fJson1(json: String, classOfT: Class<T>): T? {
        synchronized(threadGSON) {
            var t:T? = null
            try {
                t = threadGSON.fromJson(json, classOfT)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return t
        }
    }

    /**
     * Unlike the fromJson paths, a failure here is not caught and reaches the caller.
     */
    fun toJson(ob: Any): String {
        return if (EduYunClientApp.isUiThread()) tJson(ob) else tJson1(ob)
    }

    private fun tJson(ob: Any): String {
        return uiGSON.toJson(ob)
    }

    private fun tJson1(ob: Any): String {
        synchronized(threadGSON) {
            return threadGSON.toJson(ob)
        }
    }

    /**
     * The resulting tree can be fed back into the JsonElement overloads of fromJson.
     */
    fun toJsonTree(ob: Any): JsonElement {
        return if (EduYunClientApp.isUiThread()) tJsonTree(ob) else tJsonTree1(ob)
    }

    private fun tJsonTree(ob: Any): JsonElement {
        return uiGSON.toJsonTree(ob)
    }

    private fun tJsonTree1(ob: Any): JsonElement {
        synchronized(threadGSON) {
            return threadGSON.toJsonTree(ob)
        }
    }
}
