/*
 * Fills a TextView with agreement text in which the service-agreement and privacy-policy names
 * become tappable links. The string resource is formatted with both names, and each name is marked
 * with a span. The spans share a base class that colors them, and each span opens its own page
 * through NetworkUtils.
 */
package garneRio.EduYunClient.util

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import garneRio.EduYunClient.R
import garneRio.EduYunClient.net.NetworkUtils

object ProtocolTextUtils {
    /**
     * resId must take two format arguments: the service name first, then the privacy name.
     */
    fun setProtocolText(activity: Activity, text: TextView, resId: Int) { //显示协议文字
        text.movementMethod = LinkMovementMethod.getInstance()//有下面的textSpan时候，必须加，不然点击无效
        val server = activity.getString(R.string.str_server_protocol)
        val privacy = activity.getString(R.string.str_privacy_policy)
        val string = activity.getString(resId, server, privacy)
        val textSpan = SpannableString(string)
        var idx = string.indexOf(server)
        // The span starts one character before the name and ends one after it, so the neighbouring
        // characters are clickable too. For example, a name of length 4 found at index 3 gives a
        // span from 2 to 8. indexOf marks only the first occurrence.
        textSpan.setSpan(ServerSpan(activity), idx - 1, idx + server.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        idx = string.indexOf(privacy)
        textSpan.setSpan(PrivacySpan(activity), idx - 1, idx + privacy.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.text = textSpan
    }

    private abstract class LinkClickableSpan(val mActivity: Activity) : ClickableSpan() {
        /**
         * Only the color is set and the base method is not called, so the default link underline
         * is not drawn.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = CompatUtils.getColor(mActivity, R.color.app_common_color)
        }

    }
    private class ServerSpan(a: Activity) : LinkClickableSpan(a) {
        override fun onClick(widget: View) {
            NetworkUtils.goServiceAgreement(mActivity)
        }
    }

    private class PrivacySpan(a: Activity) : LinkClickableSpan(a) {
        override fun onClick(widget: View) {
            NetworkUtils.goPrivacyPolicy(mActivity)
        }
    }
}
