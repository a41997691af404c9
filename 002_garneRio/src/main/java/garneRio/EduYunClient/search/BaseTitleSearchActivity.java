/*
 * Routes the search callbacks of a titled screen to a SearchKeyUtils helper, which onCreate builds
 * with this activity as both arguments; the callbacks rely on onCreate having run, since the
 * helper is null before then.
 */
package garneRio.EduYunClient.search;

import android.os.Bundle;
import android.text.TextUtils;

import garneRio.EduYunClient.ui.base.BaseTitleActivity;

/**带标题栏的基本界面，用于搜索功能
 */
public abstract class BaseTitleSearchActivity extends BaseTitleActivity implements SearchKeyInterface {
    private SearchKeyUtils mSKU;//搜索工具
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSKU = new SearchKeyUtils(this,this);
    }

    @Override
    public void onClickSearchKey(SearchKeyBean bean, int position) {
        mSKU.clickSearchKey(bean,position);
    }

    @Override
    public void onInsertSearchKey(String search) {
        // Null or empty input is dropped; other input is trimmed before it is stored.
        if(TextUtils.isEmpty(search))return;
        mSKU.insertSearchKey(search.trim());
    }

    @Override
    public void onClearSearchRecord() {
        mSKU.clearRecord();
    }

    @Override
    public int getSearchRecordSize() {
        return 10;
    }
}
