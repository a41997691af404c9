/*
 * Holds a chain's join statistics for a class and fetches them over the TCP channel.
 * requestMemberStatistics sends the chain and class ids under the class-chat main command. It then
 * parses the reply and hands the listener either a filled instance with a null reason, or null
 * with a message. MyGson fills the fields from the reply object by matching names.
 */
package garneRio.EduYunClient.plugin.plugin_chat.ui.chain.bean

import android.app.Activity
import android.content.Context

import com.google.gson.JsonObject
import com.google.gson.JsonParser

import garneRio.EduYunClient.R
import garneRio.EduYunClient.net.TcpResult
import garneRio.EduYunClient.net.commond.MainCommand
import garneRio.EduYunClient.net.commond.Sub_ClassChat
import garneRio.EduYunClient.net.onTcpListener
import garneRio.EduYunClient.support.impl.HostImpl
import garneRio.EduYunClient.support.inf.OnRequestObjectListener
import garneRio.EduYunClient.util.MyGson

class ChainsMemberStatistics {
    var member_names: String? = null

    var member_count = 0

    var not_in_names: String? = null

    var not_in_count = 0

    var class_count = 0

    companion object {
        fun requestMemberStatistics(
            ac: Activity,
            classId: Int,
            chainId: Int,
            listener: OnRequestObjectListener<ChainsMemberStatistics>
        ) {
            val `object` = JsonObject()
            `object`.addProperty("word_chains_id", chainId)
            `object`.addProperty("class_id", classId)
            HostImpl.getHostInterface(ac)
                .startTcp(ac, MainCommand.MDM_CLASSCHAT_MSG, Sub_ClassChat.WORD_CHAINS_MEMBER_STATISTICS, `object`.toString(), object : onTcpListener {
                    override fun onResult(context: Context, result: TcpResult) {
                        // On a transport failure, result.content is passed on as the reason
                        // without any parsing.
                        if (!result.isSuccessed) {
                            listener.onRequestObject(
                                null,
                                result.content
                            )
                            return
                        }
                        try {
                            val element = JsonParser.parseString(result.content)
                            val jsonObject = element.asJsonObject
                            // A missing "res" key gives null here, so asLong throws and the catch
                            // reports the generic JSON error.
                            val `is` = jsonObject["res"]
                            // A res of zero or below means the request was rejected, and its
                            // "reason" text goes to the listener.
                            if (`is`.asLong <= 0) {
                                val reason = jsonObject["reason"]
                                listener.onRequestObject(
                                    null,
                                    reason.asString
                                )
                                return
                            }
                            // The whole reply object, including res, is mapped, so the statistic
                            // fields sit at its top level.
                            val statistics =
                                MyGson.fromJson<ChainsMemberStatistics>(
                                    jsonObject,
                                    ChainsMemberStatistics::class.java
                                )
                            var reason: String? = null
                            // A null mapping is reported as null together with the generic
                            // JSON-error string.
                            if (statistics == null) reason =
                                context.getString(R.string.json_execute_exception_i)
                            listener.onRequestObject(statistics, reason)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            listener.onRequestObject(
                                null,
                                context.getString(R.string.json_execute_exception_i)
                            )
                        }
                    }
                })
        }
    }
}
