/*
 * Holds in-memory, per-user selection state for growth records: filter entries, class selections,
 * schools used for the list filter (SchoolR) and schools used for publishing (SchoolP), each in a
 * SparseArray keyed by id. initData loads the saved rows on GROWTH_DB_THREAD, then on the main
 * thread fills the arrays, registers one DBCache change listener, merges in current class and
 * school data from DBCache and writes the merged result back. Database reads and writes go through
 * the single-thread executor, while initData and cleanData change the static arrays. The flag
 * savers write only flag columns, and the string getters turn the flags into comma-separated id
 * lists.
 */
package garneRio.plugin_growth.db;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.support.bean.BaseData;
import com.support.bean.growth.GrowthData;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheChange;
import com.support.db.dbdata.group.class_.ClassData;
import com.support.db.dbdata.schooldata.t_school;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GrowthDBImpl {
    /**
     * Single-thread executor, so tasks run one at a time in submission order; initData depends on
     * this to run its callback after the load task.
     */
    public static final ExecutorService GROWTH_DB_THREAD = Executors.newSingleThreadExecutor();

    /**
     * Null means the saved data has not been loaded yet; the public initData loads from the
     * database only while this is null. Keyed by range_id.
     */
    public static SparseArray<FilterData> filterArray = null;
    /**
     * Keyed by class_id; holds the selection flags flag_list and flag_publish for each class.
     */
    public static SparseArray<ClassSelectData> classArray = null;
    /**
     * Keyed by school_id; rebuilt from the schools that classes belong to, and its flag feeds
     * getGrowthListSchoolids.
     */
    public static SparseArray<SchoolR> schoolRArray = null;
    /**
     * Keyed by school_id; rebuilt from DBCache.schoolArray, and its flag feeds
     * getPublishSchoolids.
     */
    public static SparseArray<SchoolP> schoolPArray = null;
    /**
     * At most one listener is registered; it is set on the first load and removed and nulled by
     * cleanData.
     */
    private static DBCacheChange.onDBCacheChangeListener dbListener = null;
    public static SparseArray<GrowthData> growthDatas = null;//当前正在显示或管理的成长记录


    /**
     * 初始化数据
     */
    public static void initData(final Context con, final Runnable run) {
        // The application context is kept because queued tasks hold it after the caller returns.
        final Context context = con.getApplicationContext();
        GROWTH_DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                // The null check on filterArray runs on the main thread, where the private
                // initData assigns it, after any tasks already queued on the executor have
                // finished.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (filterArray == null) {
                            GROWTH_DB_THREAD.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The uid is read on the executor when the load task runs, and
                                    // it selects the user's database for all four finds.
                                    long uid = BaseData.getInstance(context).uid;
                                    initData(context, new FilterDataDBImpl(context).find(), new ClassSelectDataDBImpl(context, uid).find(), new SchoolRDBImpl(context, uid).find(), new SchoolPDBImpl(context, uid).find());
                                }
                            });
                        }
                        // The callback is queued on the executor behind the load task. The load
                        // task's main-thread post therefore comes first, so the arrays are filled
                        // before run executes on the main thread.
                        if (run != null) {
                            GROWTH_DB_THREAD.execute(new Runnable() {
                                @Override
                                public void run() {
                                    new Handler(Looper.getMainLooper()).post(run);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on the main thread through a post: first the stored rows are cached, then they are
     * merged with DBCache and saved.
     */
    private static void initData(final Context context, List<FilterData> filterDatas, List<ClassSelectData> classDatas, List<SchoolR> schoolRs, List<SchoolP> schoolPs) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dbListener == null) {
                    //数据库监听
                    dbListener = new DBCacheChange.onDBCacheChangeListener() {
                        @Override
                        public void change(int type, int subType, long id) {
                            // Change type 2 re-merges class data and type 10 re-merges school
                            // data; other types are ignored.
                            switch (type) {
                                case 2:
                                    syncClassData(context);
                                    break;
                                case 10:
                                    syncSchoolData(context);
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    DBCacheChange.addDBCacheChangeListener(dbListener);
                }
                // The array is created even when no filter rows were loaded, so later initData
                // calls skip the database load.
                if (filterArray == null) {
                    filterArray = new SparseArray<FilterData>();
                }
                if (filterDatas != null && filterDatas.size() > 0) {
                    for (FilterData f : filterDatas) {
                        // If two filter rows share a range_id, the later one replaces the earlier.
                        filterArray.put(f.range_id, f);
                    }
                }
                // Stored rows are cached before syncData merges them with DBCache, so saved flags
                // carry over to classes and schools that still exist.
                cacheDate(classDatas, schoolRs, schoolPs);
                syncData(context);
            }
        });
    }

    /**
     * 清除全部数据
     */
    public static void cleanData() {
        // Clears memory only and leaves the database alone. With filterArray null again, the next
        // initData reloads from the database.
        if (dbListener != null) {
            DBCacheChange.removeDBCacheChangeListener(dbListener);
            dbListener = null;
        }
        if (filterArray != null) {
            filterArray.clear();
            filterArray = null;
        }
        if (classArray != null) {
            classArray.clear();
            classArray = null;
        }
        if (schoolRArray != null) {
            schoolRArray.clear();
            schoolRArray = null;
        }
        if (schoolPArray != null) {
            schoolPArray.clear();
            schoolPArray = null;
        }
        if (growthDatas != null) {
            growthDatas.clear();
            growthDatas = null;
        }
    }

    /**
     * Returns null when growthDatas is not set or has no entry for the id.
     */
    public GrowthData getGrowthData(int growth_id) {
        return growthDatas != null ? growthDatas.get(growth_id, null) : null;
    }

    /**
     * 更新内存班级、学校数据并保存数据库
     */
    private static void syncData(Context context) {
        // Rebuilds both the class and school arrays from DBCache, then queues a full rewrite of
        // the three selection tables.
        updateData();
        syncDBDate(context);
    }

    private static void syncClassData(Context context) {
        updateClassData();
        syncDBDate(context);
    }

    private static void syncSchoolData(Context context) {
        updateSchoolData();
        syncDBDate(context);
    }


    private static void updateData() {
        updateClassData();
        updateSchoolData();
    }

    private static void updateClassData() {
        // Runs only when DBCache.dataInit exists and data_class is nonzero; otherwise classArray
        // and schoolRArray are left as they are.
        if (DBCache.dataInit != null && DBCache.dataInit.data_class != 0) {
            List<ClassData> list = new ArrayList<>();
            if (DBCache.classUserArray != null) {
                // Classes from classUserArray and classStudentArray are merged into one list. A
                // class present in both ends up as a single entry, because classArray is keyed by
                // class_id.
                for (int i = 0; i < DBCache.classUserArray.size(); i++) {
                    list.add(DBCache.classUserArray.valueAt(i));
                }
            }
            if (DBCache.classStudentArray != null) {
                for (int i = 0; i < DBCache.classStudentArray.size(); i++) {
                    list.add(DBCache.classStudentArray.valueAt(i));
                }
            }
            updateClassData(list);
        }
    }

    /**
     * Rebuilds classArray and schoolRArray from list, reusing an existing object with its flags
     * when its id is still present. Example: classArray holds 5 and 7 and list has classes 7 and
     * 9; the result keeps the old 7, adds a new 9 with default flags, and drops 5.
     */
    private static void updateClassData(List<ClassData> list) {
        //复制已有的选择数据
        SparseArray<ClassSelectData> cClone = new SparseArray<>();
        SparseArray<SchoolR> sClone = new SparseArray<>();
        if (classArray == null) {
            classArray = new SparseArray<>();
        } else {
            for (int i = 0; i < classArray.size(); i++) {
                cClone.put(classArray.keyAt(i), classArray.valueAt(i));
            }
            // The arrays are cleared in place after their entries are copied into the clones, so
            // ids missing from list are dropped.
            classArray.clear();
        }

        if (schoolRArray == null) {
            schoolRArray = new SparseArray<>();
        } else {
            for (int i = 0; i < schoolRArray.size(); i++) {
                sClone.put(schoolRArray.keyAt(i), schoolRArray.valueAt(i));
            }
            schoolRArray.clear();
        }

        // A null or empty list leaves both arrays empty.
        if (list != null && list.size() > 0) {
            for (ClassData cd : list) {
                ClassSelectData cex = cClone.get(cd.class_id, null);
                if (cex == null) {
                    cex = new ClassSelectData(cd.class_id);
                }
                classArray.put(cd.class_id, cex);

                // A school_id of 0 gets no school entry. Each school is added once, by the first
                // class that names it.
                if (cd.school_id != 0 && schoolRArray.get(cd.school_id, null) == null) {
                    SchoolR ss = sClone.get(cd.school_id, null);
                    if (ss == null) {
                        ss = new SchoolR();
                        ss.school_id = cd.school_id;
                    }
                    // The name is refreshed from the class data even when the existing entry and
                    // its flag are reused.
                    ss.school_name = cd.school_name;
                    schoolRArray.put(ss.school_id, ss);
                }
            }
        }
    }

    /**
     * Uses the same data_class guard as updateClassData. Every school in DBCache.schoolArray gets
     * an entry, keeping the flag of an existing one.
     */
    private static void updateSchoolData() {
        if (DBCache.dataInit != null && DBCache.dataInit.data_class != 0) {
            //复制已有的学校数据
            SparseArray<SchoolP> sClone = new SparseArray<>();
            if (schoolPArray == null) {
                schoolPArray = new SparseArray<>();
            } else {
                for (int i = 0; i < schoolPArray.size(); i++) {
                    sClone.put(schoolPArray.keyAt(i), schoolPArray.valueAt(i));
                }
                schoolPArray.clear();
            }
            // A null or empty DBCache.schoolArray leaves schoolPArray empty.
            if (DBCache.schoolArray != null && DBCache.schoolArray.size() > 0) {
                for (int i = 0; i < DBCache.schoolArray.size(); i++) {
                    t_school ts = DBCache.schoolArray.valueAt(i);
                    SchoolP ss = sClone.get(ts.school_id, null);
                    if (ss == null) {
                        ss = new SchoolP();
                        ss.school_id = ts.school_id;
                    }
                    ss.school_name = ts.school_name;
                    schoolPArray.put(ss.school_id, ss);
                }
            }
        }
    }


    /**
     * Replaces the contents of the three arrays with the rows loaded from the database; a null
     * list leaves its array empty.
     */
    private static void cacheDate(List<ClassSelectData> classDatas, List<SchoolR> schoolrs, List<SchoolP> schoolps) {
        if (classArray == null) {
            classArray = new SparseArray<ClassSelectData>();
        } else {
            classArray.clear();
        }
        if (classDatas != null) {
            for (ClassSelectData cData : classDatas) {
                // Class rows are stored through the ClassSelectData constructor that takes an
                // entry, while school rows are stored as given.
                classArray.put(cData.class_id, new ClassSelectData(cData));
            }
        }

        if (schoolRArray == null) {
            schoolRArray = new SparseArray<SchoolR>();
        } else {
            schoolRArray.clear();
        }
        if (schoolrs != null) {
            for (SchoolR sData : schoolrs) {
                schoolRArray.put(sData.school_id, sData);
            }
        }

        if (schoolPArray == null) {
            schoolPArray = new SparseArray<SchoolP>();
        } else {
            schoolPArray.clear();
        }
        if (schoolps != null) {
            for (SchoolP sData : schoolps) {
                schoolPArray.put(sData.school_id, sData);
            }
        }
    }

    //同步保存到数据库
    private static void syncDBDate(final Context context) {
        // The lists are built on the calling thread and hold the arrays' own objects, so later
        // changes to those objects before the task runs are written as well.
        final List<ClassSelectData> clist = new ArrayList<>();
        if (classArray != null) {
            for (int i = 0; i < classArray.size(); i++) {
                clist.add(classArray.valueAt(i));
            }
        }
        final List<SchoolP> plist = new ArrayList<>();
        if (schoolPArray != null) {
            for (int i = 0; i < schoolPArray.size(); i++) {
                plist.add(schoolPArray.valueAt(i));
            }
        }
        final List<SchoolR> rlist = new ArrayList<>();
        if (schoolRArray != null) {
            for (int i = 0; i < schoolRArray.size(); i++) {
                rlist.add(schoolRArray.valueAt(i));
            }
        }
        GROWTH_DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                // The uid is read when the task runs, not when it is queued.
                long uid = BaseData.getInstance(context).uid;
                // The three tables are written in this order on the executor, after any earlier
                // queued load or save.
                new ClassSelectDataDBImpl(context, uid).truncateAndInsert(clist);
                new SchoolRDBImpl(context, uid).truncateAndInsert(rlist);
                new SchoolPDBImpl(context, uid).truncateAndInsert(plist);
            }
        });
    }


    /**
     * Saves only flag_list for classes and flag for SchoolR entries. The uid is read at call time,
     * and entries are snapshotted on the calling thread through constructors that take an existing
     * entry.
     */
    public static void saveListFlag(Context con) {
        final Context context = con.getApplicationContext();
        final long uid = BaseData.getInstance(con).uid;
        final List<ClassSelectData> clist = new ArrayList<>();
        if (classArray != null) {
            for (int i = 0; i < classArray.size(); i++) {
                clist.add(new ClassSelectData(classArray.valueAt(i)));
            }
        }
        final List<SchoolR> slist = new ArrayList<>();
        if (schoolRArray != null) {
            for (int i = 0; i < schoolRArray.size(); i++) {
                slist.add(new SchoolR(schoolRArray.valueAt(i)));
            }
        }
        GROWTH_DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                new ClassSelectDataDBImpl(context, uid).update(clist, new String[]{"flag_list"});
                new SchoolRDBImpl(context, uid).update(slist, new String[]{"flag"});
            }
        });
    }

    /**
     * Same as saveListFlag, but it writes flag_publish for classes and the SchoolP flag.
     */
    public static void savePublishFlag(Context con) {
        final Context context = con.getApplicationContext();
        final long uid = BaseData.getInstance(con).uid;
        final List<ClassSelectData> clist = new ArrayList<>();
        if (classArray != null) {
            for (int i = 0; i < classArray.size(); i++) {
                clist.add(new ClassSelectData(classArray.valueAt(i)));
            }
        }

        final List<SchoolP> slist = new ArrayList<>();
        if (schoolPArray != null) {
            for (int i = 0; i < schoolPArray.size(); i++) {
                slist.add(new SchoolP(schoolPArray.valueAt(i)));
            }
        }
        GROWTH_DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                new ClassSelectDataDBImpl(context, uid).update(clist, new String[]{"flag_publish"});
                new SchoolPDBImpl(context, uid).update(slist, new String[]{"flag"});
            }
        });
    }

    /**
     * Joins the class ids whose flag_list is nonzero with commas, in ascending key order. Example:
     * entries 3 (flag 1), 8 (flag 0) and 12 (flag 1) give "3,12". Returns "" when the array is
     * null or nothing is flagged.
     */
    @NonNull
    public static String getGrowthListClassids() {
        String s;
        if (classArray != null) {
            StringBuilder sBuilder = new StringBuilder();
            for (int i = 0; i < classArray.size(); i++) {
                ClassSelectData data = classArray.valueAt(i);
                if (data.flag_list != 0) {
                    sBuilder.append(data.class_id).append(',');
                }
            }
            if (sBuilder.length() == 0) {
                s = "";
            } else {
                // Drops the trailing comma left by the loop.
                sBuilder.deleteCharAt(sBuilder.length() - 1);
                s = sBuilder.toString();
            }
        } else {
            s = "";
        }
        return s;
    }

    /**
     * Same as getGrowthListClassids, but uses the SchoolR flag.
     */
    @NonNull
    public static String getGrowthListSchoolids() {
        String s;
        if (schoolRArray != null) {
            StringBuilder sBuilder = new StringBuilder();
            for (int i = 0; i < schoolRArray.size(); i++) {
                SchoolR data = schoolRArray.valueAt(i);
                if (data.flag != 0) {
                    sBuilder.append(data.school_id).append(',');
                }
            }
            if (sBuilder.length() == 0) {
                s = "";
            } else {
                sBuilder.deleteCharAt(sBuilder.length() - 1);
                s = sBuilder.toString();
            }
        } else {
            s = "";
        }
        return s;
    }


    /**
     * Prefers the SchoolR name and falls back to SchoolP, returning null if neither has the id. A
     * SchoolR entry whose name is null returns null without checking SchoolP.
     */
    public static String getSchoolName(int school_id) {
        String s = null;
        if (schoolRArray != null) {
            SchoolR s1 = schoolRArray.get(school_id, null);
            if (s1 != null) {
                return s1.school_name;
            }
        }
        if (schoolPArray != null) {
            SchoolP s1 = schoolPArray.get(school_id, null);
            if (s1 != null) {
                s = s1.school_name;
            }
        }
        return s;
    }

    /**
     * Comma-joined class ids whose flag_publish is nonzero, in ascending key order, or "" when
     * there are none.
     */
    @NonNull
    public static String getPublishClassids() {
        StringBuilder sBuilder = new StringBuilder();
        if (classArray != null) {
            int size = classArray.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    ClassSelectData data = classArray.valueAt(i);
                    if (data.flag_publish != 0) {
                        sBuilder.append(data.class_id).append(',');
                    }
                }
                if (sBuilder.length() > 0) {
                    sBuilder.deleteCharAt(sBuilder.length() - 1);
                }
            }
        }
        return sBuilder.toString();
    }

    /**
     * Comma-joined SchoolP ids whose flag is nonzero, or "" when there are none.
     */
    @NonNull
    public static String getPublishSchoolids() {
        StringBuilder sBuilder = new StringBuilder();
        if (schoolPArray != null) {
            int size = schoolPArray.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    SchoolP data = schoolPArray.valueAt(i);
                    if (data.flag != 0) {
                        sBuilder.append(data.school_id).append(',');
                    }
                }
                if (sBuilder.length() > 0) {
                    sBuilder.deleteCharAt(sBuilder.length() - 1);
                }
            }
        }
        return sBuilder.toString();
    }

    /**
     * Every class id, regardless of flags, comma-joined in ascending order, or "" when there are
     * none.
     */
    @NonNull
    public static String allClassids() {
        StringBuilder sBuilder = new StringBuilder();
        if (classArray != null) {
            int size = classArray.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    sBuilder.append(classArray.keyAt(i)).append(',');
                }
                if (sBuilder.length() > 0) {
                    sBuilder.deleteCharAt(sBuilder.length() - 1);
                }
            }
        }
        return sBuilder.toString();
    }

    /**
     * Every SchoolP id, regardless of flags, comma-joined in ascending order.
     */
    @NonNull
    public static String publishAllSchoolids() {
        StringBuilder sBuilder = new StringBuilder();
        if (schoolPArray != null) {
            int size = schoolPArray.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    sBuilder.append(schoolPArray.keyAt(i)).append(',');
                }
                if (sBuilder.length() > 0) {
                    sBuilder.deleteCharAt(sBuilder.length() - 1);
                }
            }
        }
        return sBuilder.toString();
    }
}
