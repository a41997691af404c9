/*
 * Chain message: its type, sender user id and message content strings.
 */
package garneRio.EduYunClient.plugin.plugin_chat.ui.chain.bean

/**
 * 接龙消息
 */
class ChatChainBean {
    var type = 0

    /**
     * 用户id
     */
    var uid: Long = 0

    var message_json // 消息内容集合
            : Array<String>? = null
}
