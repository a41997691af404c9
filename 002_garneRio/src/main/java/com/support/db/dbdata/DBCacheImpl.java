/*
 * Static helpers that read and change the in-memory caches kept in DBCache's static fields. The
 * caches are keyed by class, circle, group, user id or IMEI. Readers null-check each level and
 * fall back to null, 0, 4 or the id as text when nothing is cached. Writers first change the
 * cached object, then raise a DBCacheChange.dataChange notification with a numeric code, then
 * queue the matching database write on DBThread.SEXEC. So the cache changes at once on the
 * caller's thread and the database changes later, in call order. The setters and friend methods
 * queue their write even without a cache entry, while the delete methods do nothing unless the
 * entry is cached.
 */
package com.support.db.dbdata;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.support.bean.BaseData;
import com.support.db.dbdata.group.base.BaseClass;
import com.support.db.dbdata.group.base.BaseClassDBImpl;
import com.support.db.dbdata.group.circle.CircleData;
import com.support.db.dbdata.group.circle.CircleDataDBImpl;
import com.support.db.dbdata.group.class_.ClassData;
import com.support.db.dbdata.group.class_.ClassDataDBImpl;
import com.support.db.dbdata.group.group.GroupData;
import com.support.db.dbdata.group.group.GroupDataDBImpl;
import com.support.db.dbdata.init.DataInitDBImpl;
import com.support.db.dbdata.person.ChildClassData;
import com.support.db.dbdata.person.IMEIChild;
import com.support.db.dbdata.person.MemberDBImpl;
import com.support.db.dbdata.person.MemberData;
import com.support.db.dbdata.person.PersonData;
import com.support.db.dbdata.person.RelationDBImpl;
import com.support.db.dbdata.person.RelationData;
import com.support.db.dbdata.schooldata.t_class;
import com.support.db.dbdata.schooldata.t_member;
import com.support.db.dbdata.schooldata.t_school;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; every method is static and works on the DBCache fields.
 */
public class DBCacheImpl {

	/**
	 * Reports false until DBCache.dataInit exists, then defers to its isInitFinish check.
	 */
	public static boolean isDataInitFinish() {
		return DBCache.dataInit != null && DBCache.dataInit.isInitFinish();
	}

	public static boolean isDataInitFail() {
		// True once InitStateChange has recorded any type with state 1 in needRequest; nothing in
		// this class removes entries, so it stays true until needRequest is emptied elsewhere.
		return DBCache.needRequest.size() == 0 ? false : true;
	}

	public static RelationData getRelationData(long target_uid) {
		// Returns null both when the relation cache is not built and when target_uid has no entry.
		return DBCache.relationArray != null ? DBCache.relationArray.get(
				target_uid, null) : null;
	}

	public static BaseClass getBaseClass(int classid) {
		return DBCache.classArray != null ? DBCache.classArray.get(classid,
				null) : null;
	}

	/**
	 * 保存班级/群的禁言状态（0 关闭，1 开启）
	 */
	public static void setClassGagState(final Context context, final int classid, final int is_gag) {
		// The cached object is changed in place so readers see the new state at once; unlike the
		// member setters, no DBCacheChange notification is raised here.
		BaseClass cached = getBaseClass(classid);
		if (cached != null) {
			cached.is_gag = is_gag;
		}
		// The write is queued even when the class is not cached, and the single background thread
		// runs it after any earlier queued write.
		DBThread.SEXEC.execute(new Runnable() {
			@Override
			public void run() {
				// A fresh BaseClass carrying only class_id and is_gag is built, and only the
				// column name is_gag is passed to update.
				BaseClass b = new BaseClass();
				b.class_id = classid;
				b.is_gag = is_gag;
				new BaseClassDBImpl(context).update(b, new String[] { "is_gag" });
			}
		});
	}

	public static ClassData getClassUserData(int classid) {
		return DBCache.classUserArray != null ? DBCache.classUserArray.get(
				classid, null) : null;
	}

	public static ClassData getClassStudentData(int classid) {
		return DBCache.classStudentArray != null ? DBCache.classStudentArray
				.get(classid, null) : null;
	}

	public static GroupData getGroupUserData(int classid) {
		return DBCache.groupUserArray != null ? DBCache.groupUserArray.get(
				classid, null) : null;
	}

	/**
	 * Returns keyAt(0), which in a LongSparseArray is the smallest child uid, e.g. children 502
	 * and 317 give 317; returns 0 when the class, parent or child list is missing or empty.
	 */
	public static long getOneClassParentChild(int classid, long uid_parent) {
		if (DBCache.classChildrenArray != null) {
			LongSparseArray<LongSparseArray<ChildClassData>> pArray = DBCache.classChildrenArray
					.get(classid, null);
			if (pArray != null) {
				LongSparseArray<ChildClassData> children = pArray.get(
						uid_parent, null);
				if (children != null && children.size() > 0) {
					return children.keyAt(0);
				}
			}
		}
		return 0;
	}

	/**
	 * Three-level lookup, class then parent uid then child uid, giving null if any level is
	 * missing.
	 */
	public static ChildClassData getChildClassData(int classid,
			long uid_parent, long uid_child) {
		if (DBCache.classChildrenArray != null) {
			LongSparseArray<LongSparseArray<ChildClassData>> pArray = DBCache.classChildrenArray
					.get(classid, null);
			if (pArray != null) {
				LongSparseArray<ChildClassData> children = pArray.get(
						uid_parent, null);
				if (children != null) {
					return children.get(uid_child, null);
				}
			}
		}
		return null;
	}

	/**
	 * Falls back to 4 when the class or member is not cached, the same default getClassIdentity
	 * uses.
	 */
	public static int getUser_identity(int classid, long uid) {
		if (DBCache.groupMembers != null) {
			LongSparseArray<MemberData> array = DBCache.groupMembers.get(
					classid, null);
			if (array != null) {
				MemberData m = array.get(uid, null);
				if (m != null) {
					return m.user_identity;
				}
			}
		}
		return 4;
	}

	/**
	 * Returns 0 when the class or member is not cached.
	 */
	public static int getIs_student(int classid, long uid) {
		if (DBCache.groupMembers != null) {
			LongSparseArray<MemberData> array = DBCache.groupMembers.get(
					classid, null);
			if (array != null) {
				MemberData m = array.get(uid, null);
				if (m != null) {
					return m.is_student;
				}
			}
		}
		return 0;
	}

	public static void setUser_identity(final Context context,
			final int classid, final long uid, final int user_identity) {
		// Only a cached member is updated and announced; member type 0, 1 or 2 maps to change code
		// 5, 6 or 7, and any other type is updated without a notification.
		if (DBCache.groupMembers != null) {
			LongSparseArray<MemberData> array = DBCache.groupMembers.get(
					classid, null);
			if (array != null) {
				MemberData m = array.get(uid, null);
				if (m != null) {
					m.user_identity = user_identity;
					switch (m.type) {
					case 0:
						DBCacheChange.dataChange(5, classid, uid);
						break;
					case 1:
						DBCacheChange.dataChange(6, classid, uid);
						break;
					case 2:
						DBCacheChange.dataChange(7, classid, uid);
						break;
					}
				}
			}
		}

		// Queued whether or not the member was cached, keyed by class_id and uid on a fresh
		// MemberData with only user_identity set; the current user's uid is read from BaseData
		// inside the task, on the background thread.
		DBThread.SEXEC.execute(new Runnable() {
			@Override
			public void run() {
				MemberData m = new MemberData();
				m.class_id = classid;
				m.uid = uid;
				m.user_identity = user_identity;
				new MemberDBImpl(context, BaseData.getInstance(context).uid)
						.update(m, new String[] { "user_identity" });
			}
		});
	}

	/**
	 * Returns a new list on each call, empty when nothing is cached; the elements are the cached
	 * MemberData objects themselves, so changing them changes the cache.
	 */
	public static List<MemberData> getGroupMembers(int classid) {
		List<MemberData> list = new ArrayList<MemberData>();
		if (DBCache.groupMembers != null) {
			LongSparseArray<MemberData> array = DBCache.groupMembers.get(
					classid, null);
			if (array != null) {
				for (int i = 0; i < array.size(); i++) {
					list.add(array.valueAt(i));
				}
			}
		}
		return list;
	}

	/**
	 * Looks in classUserArray first, then classStudentArray, and falls back to the id as text,
	 * e.g. an uncached class 1203 gives "1203".
	 */
	public static String getClassName(int classid) {
		if (DBCache.classUserArray != null) {
			ClassData cData = DBCache.classUserArray.get(classid, null);
			if (cData != null) {
				return cData.getClassName();
			}
		}
		if (DBCache.classStudentArray != null) {
			ClassData cData = DBCache.classStudentArray.get(classid, null);
			if (cData != null) {
				return cData.getClassName();
			}
		}
		return String.valueOf(classid);
	}

	/**
	 * Checks only classStudentArray, so a class known only in classUserArray still yields its id
	 * as text.
	 */
	public static String getStudentClassName(int classid) {
		if (DBCache.classStudentArray != null) {
			ClassData cData = DBCache.classStudentArray.get(classid, null);
			if (cData != null) {
				return cData.getClassName();
			}
		}
		return String.valueOf(classid);
	}

	/**
	 * Same lookup order as getClassName, but returns null rather than the id when neither map has
	 * the class.
	 */
	public static String getSchoolName(int class_id) {
		if (DBCache.classUserArray != null) {
			ClassData cData = DBCache.classUserArray.get(class_id, null);
			if (cData != null) {
				return cData.school_name;
			}
		}
		if (DBCache.classStudentArray != null) {
			ClassData cData = DBCache.classStudentArray.get(class_id, null);
			if (cData != null) {
				return cData.school_name;
			}
		}
		return null;
	}

	/**
	 * Reads the circle's name through CircleData.getClassName, with the id as text as fallback.
	 */
	public static String getCircleName(int circleid) {
		if (DBCache.circleUserArray != null) {
			CircleData cData = DBCache.circleUserArray.get(circleid, null);
			if (cData != null) {
				return cData.getClassName();
			}
		}
		return String.valueOf(circleid);
	}

	public static String getGroupName(int groupid) {
		if (DBCache.groupUserArray != null) {
			GroupData cData = DBCache.groupUserArray.get(groupid, null);
			if (cData != null) {
				return cData.getGroupName();
			}
		}
		return String.valueOf(groupid);
	}

	/**
	 * Prefers the entry in classUserArray over classStudentArray and returns 4 when neither has
	 * the class.
	 */
	public static int getClassIdentity(int classid) {
		if (DBCache.classUserArray != null) {
			ClassData cData = DBCache.classUserArray.get(classid, null);
			if (cData != null) {
				return cData.user_identity;
			}
		}
		if (DBCache.classStudentArray != null) {
			ClassData cData = DBCache.classStudentArray.get(classid, null);
			if (cData != null) {
				return cData.user_identity;
			}
		}
		return 4;
	}

	/**
	 * Returns null, not an empty list, when the class or parent has no entry; an existing but
	 * empty child map gives an empty list.
	 */
	public static List<ChildClassData> getClassParentChildren(int classid,
			long uid_parent) {
		List<ChildClassData> list = null;
		if (DBCache.classChildrenArray != null) {
			LongSparseArray<LongSparseArray<ChildClassData>> pArray = DBCache.classChildrenArray
					.get(classid, null);
			if (pArray != null) {
				LongSparseArray<ChildClassData> children = pArray.get(
						uid_parent, null);
				if (children != null) {
					list = new ArrayList<ChildClassData>();
					for (int i = 0; i < children.size(); i++) {
						list.add(children.valueAt(i));
					}
				}
			}
		}
		return list;
	}

	/**
	 * Each child contributes its first non-empty name among class_remark, real_name and nick_name,
	 * followed by a full-width comma; a child with none of them contributes nothing.
	 */
	public static String getClassParentChildrenNames(int classid,
			long uid_parent) {
		if (DBCache.classChildrenArray != null) {
			LongSparseArray<LongSparseArray<ChildClassData>> pArray = DBCache.classChildrenArray
					.get(classid, null);
			if (pArray != null) {
				LongSparseArray<ChildClassData> children = pArray.get(
						uid_parent, null);
				if (children != null) {
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < children.size(); i++) {
						ChildClassData child = children.valueAt(i);
						if (child != null) {
							if (!TextUtils.isEmpty(child.class_remark)) {
								sb.append(child.class_remark);
								sb.append('，');
							} else if (!TextUtils.isEmpty(child.real_name)) {
								sb.append(child.real_name);
								sb.append('，');
							} else if (!TextUtils.isEmpty(child.nick_name)) {
								sb.append(child.nick_name);
								sb.append('，');
							}
						}
					}
					// Drops the trailing separator, e.g. children "Ann" and "Bo" give "Ann，Bo"; a
					// parent whose children have no names yields an empty string, while a missing
					// parent yields null.
					if (sb.length() > 0) {
						sb.deleteCharAt(sb.length() - 1);
					}
					return sb.toString();
				}
			}
		}
		return null;
	}

	/**
	 * Keeps only entries whose friend flag is non-zero; relations cleared by deleteFriend stay
	 * cached but are left out.
	 */
	public static List<RelationData> getFriendList() {
		List<RelationData> list = new ArrayList<RelationData>();
		if (DBCache.relationArray != null) {
			int size = DBCache.relationArray.size();
			for (int i = 0; i < size; i++) {
				if (DBCache.relationArray.valueAt(i).friend != 0) {
					list.add(DBCache.relationArray.valueAt(i));
				}
			}
		}
		return list;
	}

	/**
	 * False when the cache or the uid's entry is missing; otherwise true for any non-zero friend
	 * flag.
	 */
	public static boolean isFriend(long uid) {
		return DBCache.relationArray != null
				&& DBCache.relationArray.get(uid, null) != null ? DBCache.relationArray
				.get(uid).friend != 0 : false;
	}

	/**
	 * Returns the entry only when it is a friend, so a cached non-friend relation gives null.
	 */
	public static RelationData getfriend(long uid) {
		if (DBCache.relationArray != null) {
			RelationData data = DBCache.relationArray.get(uid, null);
			if (data != null && data.friend != 0) {
				return data;
			}
		}
		return null;
	}

	/**
	 * Names are tried in order: the member's group card, the person's real name, the person's nick
	 * name, and last the uid as text.
	 */
	public static String getUserGroupCard(int classID, long uid) {
		if (DBCache.groupMembers != null) {
			LongSparseArray<MemberData> array = DBCache.groupMembers.get(
					classID, null);
			if (array != null) {
				MemberData m = array.get(uid, null);
				if (m != null) {
					if (!TextUtils.isEmpty(m.group_card)) {
						return m.group_card;
					}
					if (!TextUtils.isEmpty(m.getPersonData().real_name)) {
						return m.getPersonData().real_name;
					}
					if (!TextUtils.isEmpty(m.getPersonData().nick_name)) {
						return m.getPersonData().nick_name;
					}
				}
			}
		}
		return String.valueOf(uid);
	}

	public static void setUserGroupCard(final Context context,
			final int classid, final long uid, final String groupcard) {
		if (DBCache.groupMembers != null) {
			LongSparseArray<MemberData> array = DBCache.groupMembers.get(
					classid, null);
			if (array != null) {
				MemberData m = array.get(uid, null);
				if (m != null) {
					m.group_card = groupcard;
					// Same mapping as setUser_identity: member type 0, 1 or 2 raises change code
					// 5, 6 or 7.
					switch (m.type) {
					case 0:
						DBCacheChange.dataChange(5, classid, uid);
						break;
					case 1:
						DBCacheChange.dataChange(6, classid, uid);
						break;
					case 2:
						DBCacheChange.dataChange(7, classid, uid);
						break;
					}
				}
			}
		}
		// Queued even when the member is not cached, passing only the group_card column name.
		DBThread.SEXEC.execute(new Runnable() {
			@Override
			public void run() {
				MemberData m = new MemberData();
				m.class_id = classid;
				m.uid = uid;
				m.group_card = groupcard;
				new MemberDBImpl(context, BaseData.getInstance(context).uid)
						.update(m, new String[] { "group_card" });
			}
		});
	}

	/**
	 * A null or empty imei returns null without consulting watchChildren.
	 */
	public static IMEIChild getWatchUser(String imei) {
		return !TextUtils.isEmpty(imei) && DBCache.watchChildren != null ? DBCache.watchChildren
				.get(imei) : null;
	}

	/**
	 * Uses RelationData.getShowName when the uid is cached, else the uid as text.
	 */
	public static String getUserName(long uid) {
		if (DBCache.relationArray != null) {
			RelationData m = DBCache.relationArray.get(uid, null);
			if (m != null) {
				return m.getShowName();
			}
		}
		return String.valueOf(uid);
	}

	/**
	 * An unknown class and an unbuilt map both give 0.
	 */
	public static int getClassAlbumNotifyType(int classid) {
		return DBCache.albumNotifyType != null ? DBCache.albumNotifyType.get(
				classid, 0) : 0;
	}

	/**
	 * State 1 only records the type in needRequest, which makes isDataInitFail true; any other
	 * state is copied into the dataInit flag for type 16, 1, 2, 8 or 4, each a distinct power of
	 * two.
	 */
	public static void InitStateChange(final Context context, int type,
			int state) {
		if (DBCache.dataInit != null) {
			if (state == 1) {
				DBCache.needRequest.add(type);
			} else {
				// Tracks whether a flag actually changed, so repeating the same state queues no
				// write; an unlisted type changes nothing.
				boolean needsave = false;
				switch (type) {
				case 16:
					if (DBCache.dataInit.data_friend != state) {
						needsave = true;
						DBCache.dataInit.data_friend = state;
					}
					break;
				case 1:
					if (DBCache.dataInit.data_school != state) {
						needsave = true;
						DBCache.dataInit.data_school = state;
					}
					break;
				case 2:
					if (DBCache.dataInit.data_class != state) {
						needsave = true;
						DBCache.dataInit.data_class = state;
					}
					break;
				case 8:
					if (DBCache.dataInit.data_group != state) {
						needsave = true;
						DBCache.dataInit.data_group = state;
					}
					break;
				case 4:
					if (DBCache.dataInit.data_circle != state) {
						needsave = true;
						DBCache.dataInit.data_circle = state;
					}
					break;
				}
				if (needsave) {
					DBThread.SEXEC.execute(new Runnable() {
						@Override
						public void run() {
							// The task reads DBCache.dataInit when it runs, not when it was
							// queued, and replaces the whole record, so every flag set by then is
							// persisted.
							new DataInitDBImpl(context)
									.replace(DBCache.dataInit);
						}
					});
				}
			}
			// Listeners get code 1 with the type on every call once dataInit exists, even when
			// nothing was saved; with no dataInit the call has no effect at all.
			DBCacheChange.dataChange(1, type, 0L);
		}
	}

	public static int getPersonUnreadCount(long uid) {
		return DBCache.personUnreadCount != null ? DBCache.personUnreadCount
				.get(uid, 0) : 0;
	}

	public static CircleData getCircleUserData(int classid) {
		return DBCache.circleUserArray != null ? DBCache.circleUserArray.get(
				classid, null) : null;
	}

	public static int getClassUnreadCount(int classid) {
		return DBCache.classUnreadCount != null ? DBCache.classUnreadCount.get(
				classid, 0) : 0;
	}

	/**
	 * The containsKey check makes a missing key give 0 rather than whatever get returns for it.
	 */
	public static int getIMEIUnreadCount(String imei) {
		return !TextUtils.isEmpty(imei) && DBCache.imeiUnreadCount != null
				&& DBCache.imeiUnreadCount.containsKey(imei) ? DBCache.imeiUnreadCount
				.get(imei) : 0;
	}

	/**
	 * Unlike the setters, nothing happens unless the class is cached: the entry is removed,
	 * listeners get code 2, and the captured ClassData itself is handed to delete.
	 */
	public static void deleteUserClass(final Context context, final int classid) {
		if (DBCache.classUserArray != null) {
			final ClassData classUserData = DBCache.classUserArray.get(classid,
					null);
			if (classUserData != null) {
				DBCache.classUserArray.remove(classid);
				DBCacheChange.dataChange(2);
				// The user's uid is read now, on the caller's thread, and captured for the task.
				final long uid = BaseData.getInstance(context).uid;
				DBThread.SEXEC.execute(new Runnable() {
					@Override
					public void run() {
						new ClassDataDBImpl(context, uid)
								.delete(classUserData);
					}
				});
			}
		}
	}

	/**
	 * Mirrors deleteUserClass for circles, with change code 3.
	 */
	public static void deleteUserCircle(final Context context, final int circleid) {
		if (DBCache.circleUserArray != null) {
			final CircleData circleUserData = DBCache.circleUserArray.get(
					circleid, null);
			if (circleUserData != null) {
				DBCache.circleUserArray.remove(circleid);
				DBCacheChange.dataChange(3);
				final long uid = BaseData.getInstance(context).uid;
				DBThread.SEXEC.execute(new Runnable() {
					@Override
					public void run() {
						new CircleDataDBImpl(context, uid).delete(circleUserData);
					}
				});
			}
		}
	}
	
	/**
	 * Mirrors deleteUserClass for groups, with change code 4.
	 */
	public static void deleteUserGroup(final Context context, final int groupId){
		if(DBCache.groupUserArray != null){
			final GroupData groupUserData = DBCache.groupUserArray.get(groupId, null);
			if(groupUserData != null){
				DBCache.groupUserArray.remove(groupId);
				DBCacheChange.dataChange(4);
				final long uid = BaseData.getInstance(context).uid;
				DBThread.SEXEC.execute(new Runnable() {
					@Override
					public void run() {
						new GroupDataDBImpl(context, uid).delete(groupUserData);
					}
				});
			}
		}
	}

	/**
	 * A cached relation is kept but its friend flag is cleared, and listeners get code 8 with the
	 * uid; the friend=0 write is queued either way.
	 */
	public static void deleteFriend(final Context context, final long uid) {
		if (DBCache.relationArray != null
				&& DBCache.relationArray.get(uid, null) != null) {
			RelationData rEx = DBCache.relationArray.get(uid);
			rEx.friend = 0;
			DBCacheChange.dataChange(8, 0, uid);
		}
		DBThread.SEXEC.execute(new Runnable() {
			@Override
			public void run() {
				RelationData relationData = new RelationData();
				relationData.uid = uid;
				relationData.friend = 0;
				new RelationDBImpl(context, BaseData.getInstance(context).uid)
						.update(relationData, new String[] { "friend" });
			}
		});
	}

	/**
	 * Clears only the in-memory IMEI, person and class counters; no database write is queued.
	 */
	public static void clearUnreadCount() {
		if (DBCache.imeiUnreadCount != null) {
			DBCache.imeiUnreadCount.clear();
		}
		if (DBCache.personUnreadCount != null) {
			DBCache.personUnreadCount.clear();
		}
		if (DBCache.classUnreadCount != null) {
			DBCache.classUnreadCount.clear();
		}
	}

	/**
	 * With remark false the class remark is skipped, and real name, then nick name, then the child
	 * uid as text are tried.
	 */
	public static String getClassChildName(int classid, long uid_parent,
			long uid_child, boolean remark) {
		ChildClassData cEx = getChildClassData(classid, uid_parent, uid_child);
		if (cEx != null) {
			if (remark && !TextUtils.isEmpty(cEx.class_remark)) {
				return cEx.class_remark;
			} else if (!TextUtils.isEmpty(cEx.real_name)) {
				return cEx.real_name;
			} else if (!TextUtils.isEmpty(cEx.nick_name)) {
				return cEx.nick_name;
			}
		}
		return String.valueOf(uid_child);
	}

	/**
	 * Returns 0 when the child is not cached.
	 */
	public static int getgereach_id(int classid, long uid_parent, long uid_child) {
		ChildClassData cEx = getChildClassData(classid, uid_parent, uid_child);
		return cEx != null ? cEx.gereach_id : 0;
	}

	/**
	 * Counterpart of deleteFriend: a cached relation gets friend 1 and code 8, and the friend=1
	 * write is queued even when no relation was cached.
	 */
	public static void addFriend(final Context context, final long uid) {
		if (DBCache.relationArray != null
				&& DBCache.relationArray.get(uid, null) != null) {
			DBCache.relationArray.get(uid).friend = 1;
			DBCacheChange.dataChange(8, 0, uid);
		}
		DBThread.SEXEC.execute(new Runnable() {
			@Override
			public void run() {
				RelationData relationData = new RelationData();
				relationData.uid = uid;
				relationData.friend = 1;
				new RelationDBImpl(context, BaseData.getInstance(context).uid)
						.update(relationData, new String[] { "friend" });
			}
		});
	}

	/**
	 * Skips null values, so the list holds only present t_member entries.
	 */
	public static List<t_member> getSchoolClassMembers(int classid) {
		List<t_member> list = new ArrayList<t_member>();
		if (DBCache.schoolClassMembers != null) {
			LongSparseArray<t_member> array = DBCache.schoolClassMembers.get(
					classid, null);
			if (array != null) {
				for (int i = 0; i < array.size(); i++) {
					t_member entity = array.valueAt(i);
					if (entity != null) {
						list.add(entity);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Only a cached member is handled: it is removed from the cache first, then the delete is
	 * queued with a MemberData carrying just its uid and class_id, then listeners get code 5, 6 or
	 * 7 by member type.
	 */
	public static void DeleteGroupMemeber(final Context context,
			final int classid, final long uid) {
		if (DBCache.groupMembers != null) {
			LongSparseArray<MemberData> array = DBCache.groupMembers.get(
					classid, null);
			if (array != null) {
				final MemberData memberEx = array.get(uid, null);
				if (memberEx != null) {
					array.remove(uid);
					// The user's uid is read on the caller's thread before the task is queued.
					final long muid = BaseData.getInstance(context).uid;
					DBThread.SEXEC.execute(new Runnable() {
						@Override
						public void run() {
							MemberData data = new MemberData();
							data.uid = memberEx.uid;
							data.class_id = memberEx.class_id;
							new MemberDBImpl(context, muid).delete(data);
						}
					});
					switch (memberEx.type) {
					case 0:
						DBCacheChange.dataChange(5, classid, uid);
						break;
					case 1:
						DBCacheChange.dataChange(6, classid, uid);
						break;
					case 2:
						DBCacheChange.dataChange(7, classid, uid);
						break;
					}
				}
			}
		}
	}

	/**
	 * Falls back to the imei itself, which may be null or empty.
	 */
	public static String getWatchUserName(String imei) {
		if (!TextUtils.isEmpty(imei) && DBCache.watchChildren != null) {
			IMEIChild entity = DBCache.watchChildren.get(imei);
			if (entity != null) {
				return entity.getShowName();
			}
		}
		return imei;
	}

	/**
	 * Builds the same list as getGroupMembers.
	 */
	public static List<MemberData> getGroupMemberExs(int classid) {
		List<MemberData> list = new ArrayList<MemberData>();
		if (DBCache.groupMembers != null) {
			LongSparseArray<MemberData> array = DBCache.groupMembers.get(
					classid, null);
			if (array != null) {
				for (int i = 0; i < array.size(); i++) {
					list.add(array.valueAt(i));
				}
			}
		}
		return list;
	}

	public static t_school get_school(int schoolid) {
		return DBCache.schoolArray != null ? DBCache.schoolArray.get(schoolid,
				null) : null;
	}

	public static t_class getSchoolClass(int classid) {
		return DBCache.schoolclassData != null ? DBCache.schoolclassData.get(
				classid, null) : null;
	}

	/**
	 * Keyed by school id; returns the PersonData of each cached t_member and skips members with
	 * none.
	 */
	public static List<PersonData> getSchoolTeachers(int schoolid) {
		List<PersonData> list = new ArrayList<PersonData>();
		if (DBCache.schoolTeachers != null) {
			LongSparseArray<t_member> array = DBCache.schoolTeachers.get(
					schoolid, null);
			if (array != null) {
				for (int i = 0; i < array.size(); i++) {
					if (array.valueAt(i).getPersonData() != null) {
						list.add(array.valueAt(i).getPersonData());
					}
				}
			}
		}
		return list;
	}

	/**
	 * Null when the school map or the school entry is missing.
	 */
	public static String gett_school_name(int schoolid) {
		return DBCache.schoolArray != null
				&& DBCache.schoolArray.get(schoolid, null) != null ? DBCache.schoolArray
				.get(schoolid).school_name : null;
	}

	/**
	 * Two-level lookup, class then uid, giving null if either level is missing.
	 */
	public static t_member getSchoolClassMember(int classid, long uid) {
		return DBCache.schoolClassMembers == null
				|| DBCache.schoolClassMembers.get(classid, null) == null ? null
				: DBCache.schoolClassMembers.get(classid).get(uid, null);
	}

	/**
	 * Same two-level lookup for teachers, keyed by group id.
	 */
	public static t_member getSchoolGroupTeacher(int groupid, long uid) {
		return DBCache.schoolGroupTeachers == null
				|| DBCache.schoolGroupTeachers.get(groupid, null) == null ? null
				: DBCache.schoolGroupTeachers.get(groupid).get(uid, null);
	}

	/**
	 * Same as getSchoolTeachers, but over the teacher map keyed by group id.
	 */
	public static List<PersonData> getSchoolGroupTeachers(int groupid) {
		List<PersonData> list = new ArrayList<PersonData>();
		if (DBCache.schoolGroupTeachers != null) {
			LongSparseArray<t_member> array = DBCache.schoolGroupTeachers.get(
					groupid, null);
			if (array != null) {
				for (int i = 0; i < array.size(); i++) {
					if (array.valueAt(i).getPersonData() != null) {
						list.add(array.valueAt(i).getPersonData());
					}
				}
			}
		}
		return list;
	}

}
