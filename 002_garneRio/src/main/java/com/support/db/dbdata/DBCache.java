package com.support.db.dbdata;

import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.support.db.dbdata.group.base.BaseClass;
import com.support.db.dbdata.group.circle.CircleData;
import com.support.db.dbdata.group.class_.ClassData;
import com.support.db.dbdata.group.group.GroupData;
import com.support.db.dbdata.init.DataInit;
import com.support.db.dbdata.person.ChildClassData;
import com.support.db.dbdata.person.IMEIChild;
import com.support.db.dbdata.person.MemberData;
import com.support.db.dbdata.person.PersonData;
import com.support.db.dbdata.person.RelationData;
import com.support.db.dbdata.schooldata.t_class;
import com.support.db.dbdata.schooldata.t_grade;
import com.support.db.dbdata.schooldata.t_member;
import com.support.db.dbdata.schooldata.t_school;
import com.support.db.dbdata.schooldata.t_tgroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The contacts, classes, groups and schools of the logged-in user, held in memory. DBCacheImpl fills
 * and reads them; a null map has not been loaded yet.
 */
public class DBCache {

    /** uid -> the user's relation to that person. */
    public static LongSparseArray<RelationData> relationArray;

    /** uid -> person data. */
    public static LongSparseArray<PersonData> personDataArray;

    /** class id -> class of any kind. */
    public static SparseArray<BaseClass> classArray;

    /** class id -> the classes the user teaches or belongs to. */
    public static SparseArray<ClassData> classUserArray;

    /** class id -> the classes of the user's children. */
    public static SparseArray<ClassData> classStudentArray;

    /** class id -> parent uid -> child uid -> the child's class data. */
    public static SparseArray<LongSparseArray<LongSparseArray<ChildClassData>>> classChildrenArray;

    public static SparseArray<GroupData> groupUserArray;

    public static SparseArray<CircleData> circleUserArray;

    /** class/group id -> uid -> member. */
    public static SparseArray<LongSparseArray<MemberData>> groupMembers;

    /** school id -> school. */
    public static SparseArray<t_school> schoolArray;

    /** school id -> class id -> class. */
    public static SparseArray<SparseArray<t_class>> schoolClassArray;

    /** school id -> grade id -> grade. */
    public static SparseArray<SparseArray<t_grade>> schoolGradeArray;

    /** school id -> group id -> teacher group. */
    public static SparseArray<SparseArray<t_tgroup>> schoolGroupArray;

    /** teacher group id -> uid -> teacher. */
    public static SparseArray<LongSparseArray<t_member>> schoolGroupTeachers;

    /** school id -> uid -> teacher. */
    public static SparseArray<LongSparseArray<t_member>> schoolTeachers;

    /** class id -> uid -> member. */
    public static SparseArray<LongSparseArray<t_member>> schoolClassMembers;

    /** class id -> class of a school. */
    public static SparseArray<t_class> schoolclassData;

    /** grade id -> the ids of its classes. */
    public static SparseArray<List<Integer>> schoolGradeClassLists;

    /** The uids of every member of the user's schools. */
    public static Set<Long> schoolmemberuids;

    /** imei -> the child wearing the watch. */
    public static HashMap<String, IMEIChild> watchChildren;

    public static DataInit dataInit;

    /** The data types that must be requested again. */
    public static Set<Integer> needRequest = new HashSet<Integer>();

    /** class id -> 1 when the class album has news. */
    public static SparseIntArray albumNotifyType;

    /** class id -> 1 when the class information has news. */
    public static SparseIntArray classInfoNotifyType;

    /** uid -> unread chat messages. */
    public static LongSparseArray<Integer> personUnreadCount;

    /** class id -> unread chat messages. */
    public static SparseIntArray classUnreadCount;

    /** imei -> unread watch messages. */
    public static HashMap<String, Integer> imeiUnreadCount;
}
