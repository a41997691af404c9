/*
 * Data holder for one vote option: index, option name, vote count and voter names.
 */
package garneRio.EduYunClient.plugin.plugin_chat.ui.chain.bean

/**
 * 投票接龙选项
 */
class WordChainsVoteData {
    /**选项序号，从0开始*/
    var index = 0

    var option_name: String? = null

    /**票数*/
    var count = 0

    /**投票人*/
    var names: String? = null
}
