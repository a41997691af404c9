package garneRio.EduYunClient.db;

import android.content.Context;

import com.support.bean.BaseData;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.group.groupImpl;
import com.support.db.dbdata.init.DataInit;
import com.support.db.dbdata.init.DataInitDBImpl;
import com.support.db.dbdata.person.FriendImpl;
import com.support.db.dbdata.person.RelationDBImpl;
import com.support.db.dbdata.schooldata.SchoolImpl;

/**
 * 通讯录缓存：为登录的用户从服务器取班级、家庭、群组、好友和学校（各自存入用户数据库与 DBCache），
 * 每一类完成后记入 DBCache.dataInit，全部完成即 DBCacheImpl.isDataInitFinish()。
 */
public class DBCacheUtil {

    public static void initDBCache(Context context) {
        Context app = context.getApplicationContext();
        long uid = BaseData.getInstance(app).uid;
        if (uid == 0) {
            return;
        }
        if (DBCache.dataInit == null || DBCache.dataInit.uid != uid) {
            // another user: nothing of the one before stays (a null map is loaded again)
            DBCache.relationArray = null;
            DBCache.personDataArray = null;
            DBCache.classArray = null;
            DBCache.classUserArray = null;
            DBCache.classStudentArray = null;
            DBCache.classChildrenArray = null;
            DBCache.groupUserArray = null;
            DBCache.circleUserArray = null;
            DBCache.groupMembers = null;
            DBCache.schoolArray = null;
            DBCache.schoolClassArray = null;
            DBCache.schoolGradeArray = null;
            DBCache.schoolGroupArray = null;
            DBCache.schoolGroupTeachers = null;
            DBCache.schoolTeachers = null;
            DBCache.schoolClassMembers = null;
            DBCache.schoolclassData = null;
            DBCache.schoolGradeClassLists = null;
            DBCache.schoolmemberuids = null;
            DBCache.watchChildren = null;
            DBCache.albumNotifyType = null;
            DBCache.classInfoNotifyType = null;
            DBCacheImpl.clearUnreadCount();
            // the user's stored friends (22/2 then sends only the changes since their version)
            FriendImpl.initRelationData(app, new RelationDBImpl(app, uid).find(), null);
            // 在线教学's teacher id and state (LineCoachActivity, OnLineCoachActivity) are this user's
            app.getSharedPreferences("teacher", Context.MODE_PRIVATE).edit().clear().commit();
            DataInit init = new DataInitDBImpl(app).get(uid);
            DBCache.dataInit = init != null ? init : new DataInit(uid);
        }
        // a new load: the kinds that failed last time are asked again
        DBCache.needRequest.clear();
        groupImpl.requestClasses(app, null);
        groupImpl.requestCircles(app, null);
        groupImpl.requestGroups(app, null);
        FriendImpl.updateFriend(app);
        SchoolImpl.requestSchools(app);
    }
}
