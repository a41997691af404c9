/*
 * Defines the chain type codes and maps each type to its localized label. It also builds
 * SpannableStrings in which part of the text is tinted with app_new_common_color. The tinted
 * ranges are fixed character offsets, so they only fit the current wording of the string
 * resources.
 */
package garneRio.EduYunClient.plugin.plugin_chat.ui.chain

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import garneRio.EduYunClient.R
import garneRio.EduYunClient.util.CompatUtils

object ChainUtils {
    /**
     * 接龙常量定义
     */
    //普通接龙
    const val CHAIN_NORMAL = 0
    //体温接龙
    const val CHAIN_TEM = 1
    //投票接龙
    const val CHAIN_VOTE = 2
    //生成报好接龙
    const val CHAIN_REPORT = 3

    /**
     * Any type other than TEM, VOTE or REPORT falls back to the normal chain label.
     */
    private fun getChainString(context: Context, type: Int = CHAIN_NORMAL): String{
        return when(type){
            CHAIN_TEM -> context.getString(R.string.chain_type_temperature)
            CHAIN_VOTE -> context.getString(R.string.chain_type_vote)
            CHAIN_REPORT -> context.getString(R.string.chain_type_report)
            else -> context.getString(R.string.str_chat_chain)
        }
    }

    /**
     * Prefixes the label with "#".
     */
    fun getChainLabel(context: Context, type: Int = CHAIN_NORMAL) = "#${getChainString(context, type)}"

    /**
     * 最大填写时长
     */
    const val CHAIN_MAX_EDIT = 10

    /**
     * 获取创建者字符串，存在变色字符串，用户名
     */
    fun getCreatorChar(context: Context, name: String): CharSequence {
        val content = context.getString(R.string.chain_creator_title, name)
        val spanable = SpannableString(content)
        // Tints characters 1 to name.length, which assumes the resource puts the name right after
        // one leading character. For "Ann" this spans indices 1 up to 4.
        spanable.setSpan(ForegroundColorSpan(CompatUtils.getColor(context, R.color.app_new_common_color)),
                1, name.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spanable
    }

    /**
     * 获取接龙人数字符串，存在变色字符串，分别为 已接龙人数  总接龙人数
     */
    fun getChainNumChar(context: Context, p: Int, t: Int): CharSequence {
        val content = context.getString(R.string.chain_join_num, p, t)
        val spanable = SpannableString(content)
        val changeColor = CompatUtils.getColor(context, R.color.app_new_common_color)
        // The first span starts at 9 and covers the digits of p plus one more character. For p =
        // 12 it runs from 9 to 12, and i then becomes 17, from which the rest, holding the total,
        // is tinted up to the end.
        var i = 9 + p.toString().length + 1
        spanable.setSpan(ForegroundColorSpan(changeColor), 9, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        i += 5
        spanable.setSpan(ForegroundColorSpan(changeColor), i, spanable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spanable
    }

    /**
     *获取接龙已参与人数统计
     */
    fun getChainStatisticsJoin(context: Context, count: Int): CharSequence {
        val content = context.getString(R.string.join_person_statistics_count, count)
        val spanable = SpannableString(content)
        val changeColor = CompatUtils.getColor(context, R.color.app_new_common_color)
        // Tints from index 7 to the end, where the resource text is expected to place the count.
        spanable.setSpan(ForegroundColorSpan(changeColor), 7, spanable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spanable
    }
    /**
     *获取接龙未参与人数统计
     */
    fun getChainStatisticsNotJoin(context: Context, count: Int): CharSequence {
        val content = context.getString(R.string.join_person_statistics_count_no, count)
        val spanable = SpannableString(content)
        val changeColor = CompatUtils.getColor(context, R.color.app_new_common_color)
        // Same as the joined statistic, but the count part starts at index 8.
        spanable.setSpan(ForegroundColorSpan(changeColor), 8, spanable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spanable
    }
}
