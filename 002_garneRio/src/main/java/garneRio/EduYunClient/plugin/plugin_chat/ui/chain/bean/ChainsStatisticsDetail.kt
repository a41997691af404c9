/*
 * Data holder for chain statistics details: creator uid, name, img, summary, parames, joined
 * member count, entry count and export text.
 */
package garneRio.EduYunClient.plugin.plugin_chat.ui.chain.bean

/**
 * 接龙统计详情
 */
class ChainsStatisticsDetail {
    /**创建者*/
    var uid: Long = 0

    var name: String? = null

    var img: String? = null

    var summary: String? = null

    var parames: Array<String>? = null

    /**已接龙人数*/
    var member_count = 0

    /**接龙条数*/
    var data_count = 0

    /**导出的文本*/
    var leading_out: String? = null
}
