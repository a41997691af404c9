/*
 * Serializable reference to one chain: its id, class id and type.
 */
package garneRio.EduYunClient.plugin.plugin_chat.ui.chain.bean

import java.io.Serializable

/**
 * 接龙详情
 */
class ChainDetailBean : Serializable {
    var chainId = 0

    var classId = 0

    var chainType = 0
}
