/*
 * Stores search keywords in their own SQLite database and limits every read and delete to one user
 * id and one activity class name, both fixed at construction. The nested helper registers
 * SearchKeyBean as its model class. ClassFromCursor turns each result row back into a bean, and
 * the base class supplies find, insert, update, delete and execSql.
 */
package garneRio.EduYunClient.search;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

import garneRio.EduYunClient.account.BaseData;
import com.support.db.base.DBHelper;
import com.support.db.base.baseDAOImpl;

public class SearchKeyDao extends baseDAOImpl<SearchKeyBean> {

    private final static String DB_NAME = "edu_search_keys_db";
    private final static int DB_VERSION = 1;
    private static class SearchKeyDBHelper extends DBHelper {
        SearchKeyDBHelper(Context context) {
            super(context, DB_VERSION, null, DB_NAME);
        }
        @Override
        public Class<?>[] getModelClasses() {
            return clazz;
        }
    }

    private final static Class<?>[] clazz = new Class[]{SearchKeyBean.class};
    /**
     * The activity column stores the activity's full class name, so records from different screens
     * stay apart.
     */
    public static String getActivityDBName(Activity activity){
        return activity.getComponentName().getClassName();
    }
    public SearchKeyDao(Activity activity) {
        super(new SearchKeyDBHelper(activity.getApplication()));
        mActivityName = getActivityDBName(activity);
        mUID = BaseData.getInstance(activity).uid;
    }
    private final String mActivityName;
    private final long mUID;
    /**
     * Column positions are looked up from the first cursor and reused for later rows. A value of
     * -1 means they have not been looked up yet.
     */
    private  int key = -1, uid=-1, activity=-1, timemillis=-1;

    @Override
    protected void ClassFromCursor(SearchKeyBean model, Cursor cursor) throws IllegalAccessException {
        if(key == -1){
            key = cursor.getColumnIndex("key");
            uid = cursor.getColumnIndex("uid");
            activity = cursor.getColumnIndex("activity");
            timemillis = cursor.getColumnIndex("timemillis");
        }
        model.key = cursor.getString(key);
        model.uid = cursor.getLong(uid);
        model.activity = cursor.getString(activity);
        model.timemillis = cursor.getLong(timemillis);
    }

    public List<SearchKeyBean> getSearchKeys(){
        String uid = String.valueOf(mUID);
        String[] colums = {"uid","activity"};
        String[] parms = {uid,mActivityName};
        // Matches rows whose uid and activity columns equal this DAO's user and screen. The rows
        // come back unsorted, and the caller sorts them by time.
        return find(colums,parms);
    }


    public void clearSearchKeys(){
        String uid = String.valueOf(mUID);
        String[] parms = {uid,mActivityName};
        execSql("delete from "+tableName+" where uid = ? and activity = ?",parms);
    }
}
