/*
 * Contract a search screen implements: callbacks for keyword list init, update and search, plus
 * default click, insert and clear actions that forward to the SearchKeyUtils the screen supplies.
 */
package garneRio.EduYunClient.search

/**
 * 关键搜索相关接口
 */
interface SearchKeyInterface {
    /**搜索关键词工具*/
    fun getSearchKeyUtils() : SearchKeyUtils
    /**关键词列表更新*/
    fun onSearchKeyListUpdate(list: List<SearchKeyBean>)
    /**关键词列表初始化*/
    fun onSearchKeyListInit(list: List<SearchKeyBean>)
    /**搜索key*/
    fun onSearchKey(key: String)
    /**最大搜索历史数量*/
    fun getSearchRecordSize() : Int { return 10 }

    /**点击搜索词*/
    fun onClickSearchKey(bean: SearchKeyBean,pos: Int){
        getSearchKeyUtils().clickSearchKey(bean,pos)
    }
    /**外面输入key*/
    fun onInsertSearchKey(key: String){
        getSearchKeyUtils().insertSearchKey(key)
    }

    fun onClearSearchRecord(){
        getSearchKeyUtils().clearRecord()
    }
}
