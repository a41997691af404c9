/*
 * Holds the decoded reply of the home reminder check. HomeRemindUtils shows a reminder only when
 * res is above zero and remaid_id is nonzero. It picks the dialog layout from style and the button
 * count, and asks for the next reminder while has_more is nonzero.
 */
package garneRio.EduYunClient.ui.home.msg

class CheckRemaidResult {
    var res: Long = 0
    var remaid_id = 0

    //style=0 普通提醒样式，此时remaid_id有效
    //style=1 详细提醒样式，且有“不再提醒”按钮
    //style=2 详细提醒样式，不显示“不再提醒”按钮
    var style = 0
    var title: String? = null
    var subhead: String? = null
    var reason: String? = null
    var html_content: String? = null

    //buttons.size=1 样式为只有“关闭”按钮
    //buttons.size=2 样式为有“取消”+“确认”按钮
    var buttons: List<Companion.RemaidButton>? = null
    var has_more = 0

    companion object {
        class RemaidButton {
            //-1=跳转应用内web
            //-2=调起外部浏览器
            //0=关闭或取消，接着弹出下一条消息
            var jump_type = 0
            var jump_url: String? = null
            var text: String? = null
            var index_num = 0
        }
    }
}
