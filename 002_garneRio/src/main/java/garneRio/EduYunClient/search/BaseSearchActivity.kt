/*
 * Gives each search screen a SearchKeyUtils, built in onCreate with this activity as both
 * arguments, and sets the search title.
 */
package garneRio.EduYunClient.search

import android.os.Bundle
import android.viewbinding.ViewBinding
import garneRio.EduYunClient.R
import garneRio.EduYunClient.ui.base.BindActivity

abstract class BaseSearchActivity<T : ViewBinding> : BindActivity<T>(), SearchKeyInterface {
    private lateinit var mSKU : SearchKeyUtils
    /**
     * Throws if called before onCreate has set mSKU.
     */
    override fun getSearchKeyUtils() = mSKU

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSKU = SearchKeyUtils(this,this)
        setTitleMiddle(R.string.str_search)
    }
}
