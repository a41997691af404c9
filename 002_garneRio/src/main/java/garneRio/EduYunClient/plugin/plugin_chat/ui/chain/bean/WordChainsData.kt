/*
 * One chain entry: its id, value strings, edit flag, order and display text. The copy constructor
 * and copyList copy the value array, so editing a copy leaves the source untouched. datasEquals
 * treats null and empty arrays as equal, and also empty and null elements at the same index.
 * dataTrim and dataTempChange normalize the values in place.
 */
package garneRio.EduYunClient.plugin.plugin_chat.ui.chain.bean

import android.text.TextUtils

/**
 * 接龙数据
 */
class WordChainsData() {
    var id = 0

    var datas: Array<String>? = null

    /**是否可编辑*/
    var can_edit = 0

    /**接龙序号*/
    var order = 0

    var show_data: String? = null

    constructor(d: WordChainsData) : this() {
        this.id = d.id
        d.datas?.let {
            datas = it.toList().toTypedArray()
        }
        this.id = d.id
        this.can_edit = d.can_edit
        this.order = d.order
        this.show_data = d.show_data
    }

    /**
     * Example: null matches [], and ["", "b"] matches ["", "b"], but [] and [""] differ in size
     * and return false.
     */
    fun datasEquals(d: WordChainsData): Boolean {
        datas?.let {source->
            d.datas?.let {
                if(source.size != it.size){
                    return false
                }
                for ((index, value) in source.withIndex()) {
                    if (TextUtils.isEmpty(value)) {
                        if (!TextUtils.isEmpty(it[index])) {
                            return false
                        }
                    } else if (value != it[index]) {
                        return false
                    }
                }
            }?:run {
                if(source.isNotEmpty()){
                    return false
                }
            }
        }?:run {
            d.datas?.let {
                if(it.isNotEmpty()){
                    return false
                }
            }
        }
        return true
    }

    fun dataTrim() {
        datas?.forEachIndexed{index,value->
            datas!![index] = value.trim()
        }
    }

    /**
     * Example: ["a", "3?.5?"] becomes ["a", "30.50"], and ["a", "??.??"] becomes ["a", ""]. If
     * every value is then empty, datas becomes null.
     */
    fun dataTempChange() {
        datas?.apply {
            if (size == 2) {
                if ("??.??" == this[1]) {
                    this[1] = ""
                } else {
                    this[1] = this[1].replace("?", "0")
                }
            }
            var allEmpty = true
            for (s in this) {
                if (!TextUtils.isEmpty(s)) {
                    allEmpty = false
                    break
                }
            }
            if (allEmpty) {
                datas = null
            }
        }
    }

    companion object {

        fun copyList(
            dest: MutableList<WordChainsData>,
            src: List<WordChainsData>?
        ) {
            // dest is cleared first, so a null src leaves it empty.
            dest.clear()
            src?.let {
                for (data in it) {
                    dest.add(WordChainsData(data))
                }
            }
        }
    }
}
