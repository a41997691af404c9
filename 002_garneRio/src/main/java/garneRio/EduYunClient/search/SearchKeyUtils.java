/*
 * Keeps the in-memory list of recent search keywords for one activity in step with SearchKeyDao.
 * The constructor loads stored keywords on a background thread and merges them on the main looper.
 * clickSearchKey, insertSearchKey and clearRecord change the list at once, notify
 * SearchKeyInterface and queue the matching database write. All database work goes through one
 * shared single-thread executor, so writes run in the order they were queued.
 */
package garneRio.EduYunClient.search;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchKeyUtils {

    /**
     * Default cap on kept keywords, used when the interface returns zero or less from
     * getSearchRecordSize.
     */
    public static final int SEARCH_RECORD_SIZE = 10;
    private static final ExecutorService SEARCH_DB_THREAD = Executors.newSingleThreadExecutor();//使用了一个线程的线程池

    private final Activity mActivity;
    private final SearchKeyInterface mInf;
    private final SearchKeyDao mDao;
    private final List<SearchKeyBean> searchKeyBeans = new ArrayList<>();
    public SearchKeyUtils(Activity activity,SearchKeyInterface inf){
        mActivity = activity;
        mInf = inf;
        mDao = new SearchKeyDao(mActivity);
        SEARCH_DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                final List<SearchKeyBean> list = mDao.getSearchKeys();
                int size = list.size();
                if(size > 1){
                    Collections.sort(list, new Comparator<SearchKeyBean>() {
                        @Override
                        public int compare(SearchKeyBean c1, SearchKeyBean c2) {
                            // Sorts newest first: a timemillis of 200 sorts before 100.
                            return c1.timemillis > c2.timemillis ? -1 : (c1.timemillis < c2.timemillis ? 1 : 0);
                        }
                    });
                }
                if(size > 0){
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The stored rows are merged on the main looper, where the other methods also
                    // update the list and notify the interface. Keywords already added stay in front.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            final int fresh = searchKeyBeans.size();
                            for(SearchKeyBean old : list){
                                boolean found = false;
                                for(int i=0;i<fresh;i++)
                                    if(TextUtils.equals(searchKeyBeans.get(i).key, old.key))
                                        found = true;
                                if(!found)
                                    searchKeyBeans.add(old);
                            }
                            mInf.onSearchKeyListInit(searchKeyBeans);
                        }
                    });
                }
            }
        });
    }

    public void clickSearchKey(SearchKeyBean bean,int index){
        // Moves the keyword to the front of the list. index must be its current position.
        searchKeyBeans.remove(index);
        searchKeyBeans.add(0,bean);
        // A copy stamped with the current time is written, and only its timemillis column is
        // updated.
        final SearchKeyBean fbean = new SearchKeyBean(bean);
        SEARCH_DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                mDao.update(fbean, new String[]{"timemillis"});
            }
        });
        mInf.onSearchKeyListUpdate(searchKeyBeans);
        mInf.onSearchKey(bean.key);
    }


    public void insertSearchKey(String key){
        if(TextUtils.isEmpty(key))
            return;
        int index = 0;
        for(SearchKeyBean bean : searchKeyBeans){
            // A keyword already in the list is treated as a click on it, which moves it to the
            // front instead of adding a duplicate.
            if(key.equals(bean.key)){
                clickSearchKey(bean,index);
                return;
            }
            index++;
        }
        final List<SearchKeyBean> dels = new ArrayList<>();//需要删除的记录条
        int size = mInf.getSearchRecordSize();
        if(size <= 0)
            size = SEARCH_RECORD_SIZE;
        // Trims from the end until there is room for one more keyword. Example: with a limit of 10
        // and 10 keywords, one is removed to leave 9, and the new key brings the list back to 10.
        for(int i=searchKeyBeans.size();i>=size;i=searchKeyBeans.size())//删除数据库中的
            dels.add(searchKeyBeans.remove(i-1));

        final SearchKeyBean add = new SearchKeyBean(mActivity,key);
        SEARCH_DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                // The insert and the delete of trimmed rows run in one queued task, after any
                // write queued earlier.
                mDao.insert(add);
                if(dels.size() > 0)
                    mDao.delete(dels);
            }
        });
        searchKeyBeans.add(0,add);
        mInf.onSearchKeyListUpdate(searchKeyBeans);
        mInf.onSearchKey(key);//点击
    }

    public void clearRecord(){
        // The list is emptied and reported at once, while the rows are deleted later on the
        // executor.
        searchKeyBeans.clear();
        mInf.onSearchKeyListUpdate(searchKeyBeans);
        SEARCH_DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                mDao.clearSearchKeys();
            }
        });
    }
}
