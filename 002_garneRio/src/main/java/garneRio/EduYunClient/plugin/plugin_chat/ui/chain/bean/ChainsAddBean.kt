/*
 * Fields for creating a chain: type, summary, sample text, vote type with its option strings, and
 * class id.
 */
package garneRio.EduYunClient.plugin.plugin_chat.ui.chain.bean

/**
 * 创建接龙
 */
class ChainsAddBean {
    /**
     * 接龙类型
     */
    var type = 0

    var summary: String? = null

    /**
     * 接龙实例
     */
    var sample: String? = null

    /**
     * 投票类型
     */
    var vote_type = 0

    /**
     * 投票选项
     */
    var parames: Array<String>? = null

    /**
     * 班级id
     */
    var class_id = 0

    companion object {
        const val LIST_PROPERTY = "edit_contents"
    }
}
