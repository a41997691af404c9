/*
 * Row model for saved search keywords, one row per keyword, user id and activity class name. Those
 * three columns together form the primary key, so the same keyword is kept separately for each
 * user and screen.
 */
package garneRio.EduYunClient.search;

import android.app.Activity;

import garneRio.EduYunClient.account.BaseData;
import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

/**
 * 搜索记录表
 */
@db_table(name = "SearchKeyBean")
public class SearchKeyBean {
    @db_column(name = "key") @db_primarykey
    public String key;
    @db_column(name = "uid") @db_primarykey
    public long uid;
    @db_column(name = "activity") @db_primarykey
    public String activity;
    @db_column(name = "timemillis")
    public long timemillis;

    public SearchKeyBean(){
    }

    /**
     * Copies the key fields but stamps the current time, so the copy marks a fresh use of the
     * keyword.
     */
    public SearchKeyBean(SearchKeyBean bean){
        key = bean.key;
        activity = bean.activity;
        uid = bean.uid;
        timemillis = System.currentTimeMillis();
    }

    public SearchKeyBean(Activity activity, String key){
        this.key = key;
        this.uid = BaseData.getInstance(activity).uid;
        this.activity = SearchKeyDao.getActivityDBName(activity);
        this.timemillis = System.currentTimeMillis();
    }
}
