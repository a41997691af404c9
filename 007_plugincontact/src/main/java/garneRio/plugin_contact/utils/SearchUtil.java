/*
 * Runs substring searches over the cached contact, class, group, circle and school data and
 * publishes the matches in static lists that registered listeners read. Each call first takes
 * snapshots of the DBCache collections on the caller's thread. A new background thread then walks
 * those snapshots and builds SearchData trees, where each entry's searchData field points to the
 * nested item that matched: school, then class or group, then member, then child. The finished
 * lists go back through a Handler on the context's main looper and are stored only if their key
 * still equals the latest searchKey. An empty key instead clears the result lists at once and
 * passes null to every listener.
 */
package garneRio.plugin_contact.utils;

import android.content.Context;
import android.os.Handler;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.SparseArray;

import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.group.base.BaseClass;
import com.support.db.dbdata.group.circle.CircleData;
import com.support.db.dbdata.group.class_.ClassData;
import com.support.db.dbdata.group.group.GroupData;
import com.support.db.dbdata.person.ChildClassData;
import com.support.db.dbdata.person.MemberData;
import com.support.db.dbdata.person.PersonData;
import com.support.db.dbdata.person.RelationData;
import com.support.db.dbdata.schooldata.t_class;
import com.support.db.dbdata.schooldata.t_member;
import com.support.db.dbdata.schooldata.t_school;
import com.support.db.dbdata.schooldata.t_tgroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import garneRio.plugin_contact.data.SearchData;

/**
 * All state is static, so every caller and listener shares one current key and one set of results.
 */
public class SearchUtil {
	/**
	 * Created on the first registration and null until then, which is why every notification loop
	 * checks it for null first.
	 */
	private static List<onSearchListener> searchListeners;
	/**
	 * search fills friendSearch through schoolSearch, and searchSchoolTotal fills the three
	 * schoolsearch lists. A finished search replaces them only on the main thread, and only when
	 * its key is still current. Clearing on an empty key sets them back to null, so readers must
	 * handle null as well as empty.
	 */
	public static List<SearchData> friendSearch = null, classSearch = null,
			circleSearch = null, schoolSearch = null, groupSearch = null,
			schoolsearchContacts = null, schoolsearchClass = null,
			schoolsearchGroup = null;

	/**
	 * Both search methods set this before any work starts. Each finished search compares its own
	 * key against it to decide whether its results are still wanted.
	 */
	private static String searchKey = null;

	public final static int MAX_SHOW_ITEM_NUM = 3;

	public static String getSearchKey() {
		return searchKey;
	}

	/**
	 * Ignores null and does not check for duplicates, so a listener registered twice receives each
	 * result twice.
	 */
	public static void setOnSearchListener(onSearchListener lis) {
		if (lis != null) {
			if (searchListeners == null) {
				searchListeners = new ArrayList<onSearchListener>();
			}
			searchListeners.add(lis);
		}
	}

	/**
	 * List.remove drops only one occurrence, so a listener added twice needs two removals.
	 */
	public static void removeSearchListener(onSearchListener lis) {
		if (lis != null && searchListeners != null) {
			searchListeners.remove(lis);
		}
	}

	/**
	 * Receives the key whose results were just published, or null when an empty key cleared them.
	 */
	public interface onSearchListener {
		public void result(String key);
	}

	/**
	 * Returns at once, and results arrive later through the listeners. Matching uses
	 * String.contains, so it is a case-sensitive substring test: key "li" matches "Alice" but not
	 * "ALICE". The context is used only for its main looper.
	 */
	public static void search(final String key, final Context context) {
			// Set before the empty check, so any search still running with an older key is
			// discarded when it finishes, because the stored key will no longer equal its own.
			searchKey = key;
		// An empty or null key clears the lists synchronously on the caller's thread, and no
		// thread is started. The schoolsearch lists are left as they are.
		if (TextUtils.isEmpty(key)) {
			// clear dataList
			if (friendSearch != null) {
				friendSearch.clear();
				friendSearch = null;
			}
			if (classSearch != null) {
				classSearch.clear();
				classSearch = null;
			}
			if (groupSearch != null) {
				groupSearch.clear();
				groupSearch = null;
			}
			if (circleSearch != null) {
				circleSearch.clear();
				circleSearch = null;
			}
			if (schoolSearch != null) {
				schoolSearch.clear();
				schoolSearch = null;
			}

			// In this branch, listeners run on whatever thread called search, not always the main
			// thread.
			if (searchListeners != null) {
				for (onSearchListener listener : searchListeners) {
					listener.result(null);
				}
			}
		} else {
			// Everything taken from DBCache is gathered here, before the thread starts. The worker
			// reads these locals and clones, and calls DBCacheImpl only for per-item lookups.
			final List<RelationData> contactArray = DBCacheImpl
					.getFriendList();
			SparseArray<LongSparseArray<MemberData>> mArraytemp = null;
			// groupMembers maps a class, group or circle id to its members, and the class, group
			// and circle passes all share it. Cloning gives the worker its own outer map to
			// iterate.
			if (DBCache.groupMembers != null) {
				mArraytemp = DBCache.groupMembers.clone();
			}
			final SparseArray<LongSparseArray<MemberData>> memberArray = mArraytemp;
			// Only ids are copied here, and each class is looked up again inside the worker. Ids
			// from classUserArray come first, then those from classStudentArray.
			final List<Integer> classlist = new ArrayList<Integer>();
			if (DBCache.classUserArray != null) {
				for (int i = 0; i < DBCache.classUserArray.size(); i++) {
					classlist.add(DBCache.classUserArray.keyAt(i));
				}
			}
			if (DBCache.classStudentArray != null) {
				for (int i = 0; i < DBCache.classStudentArray.size(); i++) {
					classlist.add(DBCache.classStudentArray.keyAt(i));
				}
			}
			// Group ids, in the key order of groupUserArray.
			final List<Integer> grouplist = new ArrayList<Integer>();
			if (DBCache.groupUserArray != null) {
				for (int i = 0; i < DBCache.groupUserArray.size(); i++) {
					grouplist.add(DBCache.groupUserArray.keyAt(i));
				}
			}
			// Circle ids, in the key order of circleUserArray.
			final List<Integer> circlelist = new ArrayList<Integer>();
			if (DBCache.circleUserArray != null) {
				for (int i = 0; i < DBCache.circleUserArray.size(); i++) {
					circlelist.add(DBCache.circleUserArray.keyAt(i));
				}
			}

			// The six school collections are cloned the same way. A null source leaves its
			// snapshot null, and each pass below skips a null snapshot.
			SparseArray<t_school> schoolArraytemp = null;
			if (DBCache.schoolArray != null) {
				schoolArraytemp = DBCache.schoolArray.clone();
			}
			SparseArray<LongSparseArray<t_member>> schoolTeacherstemp = null;
			if (DBCache.schoolTeachers != null) {
				schoolTeacherstemp = DBCache.schoolTeachers.clone();
			}
			SparseArray<t_class> schoolClassArraytemp = null;
			if (DBCache.schoolclassData != null) {
				schoolClassArraytemp = DBCache.schoolclassData.clone();
			}
			SparseArray<LongSparseArray<t_member>> schoolClassMemberstemp = null;
			if (DBCache.schoolClassMembers != null) {
				schoolClassMemberstemp = DBCache.schoolClassMembers.clone();
			}
			SparseArray<SparseArray<t_tgroup>> schoolGroupArraytemp = null;
			if (DBCache.schoolGroupArray != null) {
				schoolGroupArraytemp = DBCache.schoolGroupArray.clone();
			}
			SparseArray<LongSparseArray<t_member>> schoolGroupTeacherstemp = null;
			if (DBCache.schoolGroupTeachers != null) {
				schoolGroupTeacherstemp = DBCache.schoolGroupTeachers.clone();
			}

			final SparseArray<t_school> schoolArray = schoolArraytemp;
			final SparseArray<LongSparseArray<t_member>> schoolTeachers = schoolTeacherstemp;
			final SparseArray<t_class> schoolClassArray = schoolClassArraytemp;
			final SparseArray<LongSparseArray<t_member>> schoolClassMembers = schoolClassMemberstemp;
			final SparseArray<SparseArray<t_tgroup>> schoolGroupArray = schoolGroupArraytemp;
			final SparseArray<LongSparseArray<t_member>> schoolGroupTeachers = schoolGroupTeacherstemp;

			// The worker builds five new local lists and touches the shared result fields only
			// from the runnable it posts at the end.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// A friend matches on its remark first, then on its person's nick name, and
					// yields at most one entry. With remark "Mr. Li", nick "lily" and key "lily",
					// the entry is named "Mr. Li(lily)". With key "Li", the remark matches and the
					// name is just "Mr. Li".
					final List<SearchData> friends = new ArrayList<SearchData>();
					if (contactArray != null && !contactArray.isEmpty()) {
						PersonData personData;
						for (RelationData p : contactArray) {
							if (!TextUtils.isEmpty(p.remark)
									&& p.remark.contains(key)) {
								SearchData data = new SearchData();
								data.id = p.uid;
								data.name = p.remark;
								data.idtype = 3;
								friends.add(data);
							} else {
								personData = p.getPersonData();
								if (personData != null
										&& !TextUtils
												.isEmpty(personData.nick_name)
										&& personData.nick_name.contains(key)) {
									SearchData data = new SearchData();
									data.id = p.uid;
									if (TextUtils.isEmpty(p.remark)) {
										data.name = personData.nick_name;
									} else {
										data.name = p.remark + "("
												+ personData.nick_name
												+ ")";
									}
									data.idtype = 3;
									friends.add(data);
								}
							}
						}
					}
					// Adds at most one entry per class, using add to track whether it is already
					// in the list. Its searchData ends up holding the first member that matched.
					// The classLoop label lets a matching child finish the whole class at once.
					final List<SearchData> classes = new ArrayList<SearchData>();
					classLoop:
					for (int classid : classlist) {
						// A class id can come from either the user cache or the student cache, so
						// the student lookup serves as the fallback.
						ClassData classData = DBCacheImpl
								.getClassUserData(classid);
						if (classData == null) {
							classData = DBCacheImpl
									.getClassStudentData(classid);
						}
						if (classData != null) {
							boolean add = false;
							SearchData data = new SearchData();
							data.id = classData.class_id;
							data.name = classData.getClassName();
							data.idtype = 1;
							BaseClass baseClass = classData.getBaseClass();
							// A class can match by name or by remark. It is added then, but the
							// member scan below still runs and may attach a member to it.
							if (baseClass != null) {
								if (!TextUtils.isEmpty(baseClass.name)
										&& baseClass.name.contains(key)) {// 班级名称
									classes.add(data);
									add = true;
								} else if (!TextUtils
										.isEmpty(baseClass.class_remark)
										&& baseClass.class_remark
												.contains(key)) {// 班级备注
									classes.add(data);
									add = true;
								}
							}
							// Members are found in the shared snapshot under the class's class_id.
							if (memberArray != null) {
								LongSparseArray<MemberData> classmemberArray = memberArray
										.get(classData.class_id, null);
								if (classmemberArray != null) {
									int size = classmemberArray.size();
									// Each member is tried in order: group card, then real name,
									// then nick name. The first member that matches attaches
									// itself as data.searchData, and the break at the bottom of
									// the loop ends the scan, after that member's children are
									// checked.
									for (int i = 0; i < size; i++) {
										boolean memberAdd=false;
										MemberData mEx = classmemberArray
												.valueAt(i);
										SearchData memberData = new SearchData();
										memberData.id = mEx.uid;
										memberData.idtype = 3;
										if (!TextUtils.isEmpty(mEx.group_card)
												&& mEx.group_card.contains(key)) {// 群名片
											memberData.name = mEx.group_card;
											data.searchData = memberData;
											if(!add){
												classes.add(data);
												add = true;
											}
											memberAdd = true;
										} else {
											PersonData personData = mEx
													.getPersonData();
											if (personData != null) {
												if (!TextUtils
														.isEmpty(personData.real_name)
														&& personData.real_name
																.contains(key)) {// 真实姓名
													// With card "Teacher A", real name "Wang Fang" and
													// key "Fang", the name is "Teacher A(Wang Fang)".
													// Without a card, it is just "Wang Fang".
													if (TextUtils
															.isEmpty(mEx.group_card)) {
														memberData.name = personData.real_name;
													} else {
														memberData.name = mEx.group_card
																+ "("
																+ personData.real_name
																+ ")";
													}
													data.searchData = memberData;
													if(!add){
														classes.add(data);
														add = true;
													}
													memberAdd = true;
												} else if (!TextUtils
														.isEmpty(personData.nick_name)
														&& personData.nick_name
																.contains(key)) {// 昵称
													// For a nick-name match, the card is preferred as
													// the outer label, then the real name. Real name
													// "Wang Fang" with nick "fangfang" and no card gives
													// "Wang Fang(fangfang)".
													if (!TextUtils.isEmpty(mEx.group_card)) {
														memberData.name = mEx.group_card
																+ "("
																+ personData.nick_name
																+ ")";
													} else if(!TextUtils.isEmpty(personData.real_name)){// 真实姓名
														memberData.name = personData.real_name+"("+personData.nick_name+")";
													}else{
														memberData.name = personData.nick_name;//昵称
													}
													data.searchData = memberData;
													if(!add){
														classes.add(data);
														add = true;
													}
													memberAdd = true;
												}
											}
										}
										if(mEx.is_student==0&&mEx.user_identity==3){//家长才有子女
											// Children are fetched by this member's class_id and
											// uid and are checked even when the parent did not
											// match. A parent can therefore surface through a
											// child's name alone.
											List<ChildClassData> childs=DBCacheImpl.getClassParentChildren(mEx.class_id, mEx.uid);
											if(childs!=null&&!childs.isEmpty()){
												if(!memberAdd){//如果本身未显示，则用默认的显示
													memberData.name = mEx.getShowName();
												}
												// A child matches by class remark first, then by
												// real name. The first child that matches completes
												// the chain class, parent, child, and the code jumps
												// to the next class, skipping the remaining members.
												for(ChildClassData child:childs){
													SearchData childData = new SearchData();
													childData.id = child.uid_child;
													childData.idtype = 3;
													if(!TextUtils.isEmpty(child.class_remark)&&child.class_remark.contains(key)){//备注名称
														childData.name = child.class_remark;
														memberData.searchData = childData;
														data.searchData = memberData;
														// add is not updated here because continue classLoop
														// follows, so this class gets no further additions.
														if(!add){
															classes.add(data);
														}
														continue classLoop;
													}else if(!TextUtils.isEmpty(child.real_name)&&child.real_name.contains(key)){//实际名称
														// Child remark "Xiao Ming" with real name "Li Ming"
														// and key "Li" gives "Xiao Ming(Li Ming)".
														if(!TextUtils.isEmpty(child.class_remark)){
															childData.name = child.class_remark + "("+ child.real_name + ")";
														}else{
															childData.name = child.real_name;
														}
														memberData.searchData = childData;
														data.searchData = memberData;
														if(!add){
															classes.add(data);
														}
														continue classLoop;
													}
												}
												if(memberAdd){// 未匹配到子女时默认显示第一个子女
													ChildClassData child = childs.get(0);
													SearchData childData = new SearchData();
													childData.id = child.uid_child;
													childData.idtype = 3;
													// The first child is labelled by its class remark,
													// or by its real name when there is no remark.
													if(!TextUtils.isEmpty(child.class_remark)){
														childData.name = child.class_remark;
													}else{
														childData.name = child.real_name;
													}
													memberData.searchData = childData;
												}
											}
										}
										// Only a member that matched stops the scan. A
										// non-matching parent whose children also did not match
										// lets the loop move on to the next member.
										if(memberAdd){
											break;
										}
									}
								}
							}
						}
					}
					// Has the same shape as the class pass but without remarks or children. A
					// group matches on the name from getClassName, and its members come from the
					// same snapshot, keyed by the group's class_id.
					final List<SearchData> groups = new ArrayList<SearchData>();
					for (int classid : grouplist) {
						GroupData groupData = DBCacheImpl.getGroupUserData(classid);
						if (groupData != null) {
							boolean add = false;
							SearchData data = new SearchData();
							data.id = groupData.class_id;
							data.name = groupData.getClassName();
							data.idtype = 1;
							if (!TextUtils.isEmpty(data.name)
									&& data.name.contains(key)) {// 群名称
								groups.add(data);
								add = true;
							}
							if (memberArray != null) {
								LongSparseArray<MemberData> groupmemberArray = memberArray
										.get(groupData.class_id, null);
								if (groupmemberArray != null) {
									int size = groupmemberArray.size();
									for (int i = 0; i < size; i++) {
										boolean memberAdd=false;
										MemberData mEx = groupmemberArray
												.valueAt(i);
										SearchData memberData = new SearchData();
										memberData.id = mEx.uid;
										memberData.idtype = 3;
										// Group members are tried by group card, then real name,
										// then nick name, and the labels are built exactly as in
										// the class pass.
										if (!TextUtils.isEmpty(mEx.group_card)
												&& mEx.group_card.contains(key)) {// 群名片
											memberData.name = mEx.group_card;
											data.searchData = memberData;
											if(!add){
												groups.add(data);
												add = true;
											}
											memberAdd = true;
										} else {
											PersonData personData = mEx
													.getPersonData();
											if (personData != null) {
												if (!TextUtils
														.isEmpty(personData.real_name)
														&& personData.real_name
																.contains(key)) {// 真实姓名
													if (TextUtils
															.isEmpty(mEx.group_card)) {
														memberData.name = personData.real_name;
													} else {
														memberData.name = mEx.group_card
																+ "("
																+ personData.real_name
																+ ")";
													}
													data.searchData = memberData;
													if(!add){
														groups.add(data);
														add = true;
													}
													memberAdd = true;
												} else if (!TextUtils
														.isEmpty(personData.nick_name)
														&& personData.nick_name
																.contains(key)) {// 昵称
													if (!TextUtils.isEmpty(mEx.group_card)) {
														memberData.name = mEx.group_card
																+ "("
																+ personData.nick_name
																+ ")";
													} else if(!TextUtils.isEmpty(personData.real_name)){// 真实姓名
														memberData.name = personData.real_name+"("+personData.nick_name+")";
													}else{
														memberData.name = personData.nick_name;//昵称
													}
													data.searchData = memberData;
													if(!add){
														groups.add(data);
														add = true;
													}
													memberAdd = true;
												}
											}
										}
										// Stops at the first matching member, so a group shows at
										// most one member.
										if(memberAdd){
											break;
										}
									}
								}
							}
						}
					}
					// Circles match by name, then by a member's group card or nick name. Real
					// names are not searched in this pass.
					final List<SearchData> circles = new ArrayList<SearchData>();
					for (int classid : circlelist) {
						CircleData classData = DBCacheImpl
								.getCircleUserData(classid);
						if (classData != null) {
							boolean add = false;
							SearchData data = new SearchData();
							data.id = classData.class_id;
							data.name = classData.getClassName();
							data.idtype = 1;
							if (!TextUtils.isEmpty(data.name)
									&& data.name.contains(key)) {// 班级名称
								circles.add(data);
								add = true;
							}
							if (memberArray != null) {
								LongSparseArray<MemberData> classmemberArray = memberArray
										.get(classData.class_id, null);
								if (classmemberArray != null) {
									int size = classmemberArray.size();
									for (int i = 0; i < size; i++) {
										MemberData mEx = classmemberArray
												.valueAt(i);
										SearchData memberData = new SearchData();
										memberData.id = mEx.uid;
										memberData.idtype = 3;
										if (!TextUtils.isEmpty(mEx.group_card)
												&& mEx.group_card.contains(key)) {// 群名片
											memberData.name = mEx.group_card;
											data.searchData = memberData;
											// add is not set after this, but the break that
											// follows ends this circle's member scan, so the
											// circle still enters circles only once.
											if(!add){
												circles.add(data);
											}
											break;
										} else {
											PersonData personData = mEx
													.getPersonData();
											if (personData != null
													&& !TextUtils
															.isEmpty(personData.nick_name)
													&& personData.nick_name
															.contains(key)) {// 昵称
												if (!TextUtils.isEmpty(mEx.group_card)) {
													memberData.name = mEx.group_card
															+ "("
															+ personData.nick_name
															+ ")";
												} else {
													memberData.name = personData.nick_name;
												}
												data.searchData = memberData;
												if(!add){
													circles.add(data);
												}
												break;
											}
										}
									}
								}
							}
						}
					}
					// Each school yields at most one entry. Its searchData holds one matched path,
					// tried in this order: teacher groups, then the school's own teachers, then
					// its classes. A teacher match, either inside a group or directly, jumps to
					// the next school through schoolLoop.
					final List<SearchData> schools = new ArrayList<SearchData>();
					if (schoolArray != null) {
						int size = schoolArray.size();
						schoolLoop:
						for (int i = 0; i < size; i++) {
							boolean add = false;
							t_school school = schoolArray.valueAt(i);
							SearchData schooldata = new SearchData();
							schooldata.id = school.school_id;
							schooldata.name = school.school_name;
							schooldata.idtype = 0;
							if (!TextUtils.isEmpty(school.school_name)
									&& school.school_name.contains(key)) {//学校名称
								schools.add(schooldata);
								add = true;
							}
							// 学校群组
							if (schoolGroupArray != null) {
								// The group snapshot is keyed first by school id, then by group.
								SparseArray<t_tgroup> grouparray = schoolGroupArray
										.get(school.school_id, null);
								if (grouparray != null) {
									int groupsize = grouparray.size();
									for (int groupindex = 0; groupindex < groupsize; groupindex++) {
										boolean groupadd=false;
										t_tgroup group = grouparray
												.valueAt(groupindex);
										SearchData groupdata = new SearchData();
										groupdata.id = group.teacher_group_id;
										groupdata.name = group.name;
										groupdata.idtype = 2;
										if (!TextUtils.isEmpty(group.name)
												&& group.name.contains(key)) {// 学校群组
											// 名称
											schooldata.searchData = groupdata;
											if(!add){
												schools.add(schooldata);
												add = true;
											}
											groupadd=true;
										}
										if (schoolGroupTeachers != null) {// 学校群组联系人
											LongSparseArray<t_member> memberArray = schoolGroupTeachers
													.get(group.teacher_group_id,
															null);
											if (memberArray != null) {
												int membersize = memberArray
														.size();
												for (int mindex = 0; mindex < membersize; mindex++) {
													t_member memberEx = memberArray
															.valueAt(mindex);
													SearchData mdata = new SearchData();
													mdata.id = memberEx.uid;
													// The label falls back to getShowName when there is
													// no person data, but only the real name is
													// searched.
													mdata.name = memberEx.getPersonData() == null ? memberEx
															.getShowName()
															: memberEx
																	.getPersonData().real_name;
													mdata.idtype = 3;
													if (memberEx
															.getPersonData() != null
															&& !TextUtils.isEmpty(memberEx
																	.getPersonData().real_name)
															&& memberEx
																	.getPersonData().real_name
																	.contains(key)) {
														groupdata.searchData = mdata;
														schooldata.searchData = groupdata;
														if(!add){
															schools.add(schooldata);
														}
														// Completes school, group, teacher and moves on to
														// the next school, so no later group, teacher or
														// class can replace this path.
														continue schoolLoop;
													}
												}
											}
										}
										// A group matched only by name still ends the school here,
										// so the teacher and class checks below never run for it.
										if(groupadd) continue schoolLoop;
									}
								}
							}
							// Direct teachers are matched on getShowName, which is the same text
							// used as their label.
							if (schoolTeachers != null) {
								LongSparseArray<t_member> memberArray = schoolTeachers
										.get(school.school_id, null);
								if (memberArray != null) {// 学校联系人
									int membersize = memberArray.size();
									for (int mindex = 0; mindex < membersize; mindex++) {
										t_member memberEx = memberArray
												.valueAt(mindex);
										SearchData mdata = new SearchData();
										mdata.id = memberEx.uid;
										mdata.name = memberEx.getShowName();
										mdata.idtype = 3;
										if (!TextUtils.isEmpty(mdata.name)
												&& mdata.name.contains(key)) {// 姓名
											schooldata.searchData = mdata;
											if(!add){
												schools.add(schooldata);
											}
											continue schoolLoop;
										}
									}
								}
							}
							// All classes share one snapshot, so each school scans every class and
							// keeps only those whose school_id equals its own.
							if (schoolClassArray != null) {
								int classsize = schoolClassArray.size();
								schoolClassLoop:
								for (int classindex = 0; classindex < classsize; classindex++) {
									boolean classadd= false;
									t_class class1 = schoolClassArray
											.valueAt(classindex);
									if (class1.school_id == school.school_id) {
										SearchData classdata = new SearchData();
										classdata.id = class1.class_id;
										classdata.name = class1
												.getClassName();
										classdata.idtype = 1;
										// Either a class-name match or a class-remark match
										// attaches the class, labelled by getClassName.
										if ((!TextUtils
												.isEmpty(class1.class_name) && class1.class_name
												.contains(key))
												|| (!TextUtils
														.isEmpty(class1.class_remark) && class1.class_remark
															.contains(key))) {// 班级名称
											schooldata.searchData = classdata;
											if(!add){
												schools.add(schooldata);
												add = true;
											}
											classadd = true;
										}
										if (schoolClassMembers != null) {
											LongSparseArray<t_member> memberArray = schoolClassMembers
													.get(class1.class_id, null);
											if (memberArray != null) {
												int membersize = memberArray
														.size();
												for (int mindex = 0; mindex < membersize; mindex++) {
													boolean memberadd= false;
													t_member memberEx = memberArray
															.valueAt(mindex);
													SearchData mdata = new SearchData();
													mdata.id = memberEx.uid;
													mdata.name = memberEx.getPersonData() == null ? memberEx
															.getShowName()
															: memberEx
																	.getPersonData().real_name;
													mdata.idtype = 3;
													if (memberEx
															.getPersonData() != null
															&& !TextUtils.isEmpty(memberEx
																	.getPersonData().real_name)
															&& memberEx
																	.getPersonData().real_name
																	.contains(key)) {// 班级联系人姓名
														classdata.searchData = mdata;
														schooldata.searchData = classdata;
														if(!add){
															schools.add(schooldata);
															add = true;
														}
														memberadd = true;
													}
													// 家长才有家长子女
													List<ChildClassData> childs = DBCacheImpl
															.getClassParentChildren(
																	memberEx.class_group_id,
																	memberEx.uid);
													if (childs != null
															&& !childs.isEmpty()) {
														for (ChildClassData child : childs) {
															SearchData childdata = new SearchData();
															childdata.id = child.uid_child;
															childdata.name = child.real_name;
															childdata.idtype = 3;
															if (!TextUtils
																	.isEmpty(child.real_name)
																	&& child.real_name
																			.contains(key)) {
																mdata.searchData = childdata;// 子女真实姓名
																classdata.searchData = mdata;
																schooldata.searchData = classdata;
																if(!add){
																	schools.add(schooldata);
																}
																// A child match completes school, class, member,
																// child and leaves the class scan. The outer loop
																// then moves to the next school.
																break schoolClassLoop;
															}
														}
														// When the member matched but none of its children
														// did, the first child is attached, labelled by its
														// real name.
														if(memberadd){// 未匹配到子女时默认显示第一个子女
															ChildClassData child = childs.get(0);
															SearchData childdata = new SearchData();
															childdata.id = child.uid_child;
															childdata.name = child.real_name;
															childdata.idtype = 3;
															mdata.searchData = childdata;
														}
													}
													// A matching member ends the class scan for this
													// school, so the first match across the school's
													// classes wins.
													if(memberadd) break schoolClassLoop;
												}
											}
										}
										// After a class whose own name or remark matched, the
										// class scan stops, even when none of its members matched.
										if(classadd) break;
									}
								}
							}
						}
					}
					// 把结果放在主线程中，并判断结果是否是通配结果
					new Handler(context.getMainLooper())
							.post(new Runnable() {
								@Override
								public void run() {
									// If a newer call to search or searchSchoolTotal has changed
									// searchKey, these lists are dropped unread. key is never
									// empty here, so a null searchKey always compares unequal.
									if (key.equals(searchKey)) {// 结果是否是通配结果
										friendSearch = friends;
										classSearch = classes;
										groupSearch = groups;
										circleSearch = circles;
										schoolSearch = schools;
										if (searchListeners != null) {
											for (onSearchListener listener : searchListeners) {
												listener.result(key);
											}
										}
									}
								}
							});
				}
			}).start();
		}
	}
	
	/**
	 * Searches within a single school and fills schoolsearchContacts, schoolsearchClass and
	 * schoolsearchGroup. With fromlast true, it first runs search with the same key, so the
	 * general lists refresh too and listeners hear from both searches. Otherwise it only sets
	 * searchKey, which still makes any pending general search stale.
	 */
	public static void searchSchoolTotal(final int schoolid,final String key,final Context context,boolean fromlast){
		if(fromlast){
			search(key, context);
		}else{
			searchKey = key;
		}
		// Only the three school lists are cleared here. With fromlast true, search has already
		// cleared the general lists and sent null once, so listeners receive null twice.
		if (TextUtils.isEmpty(key)) {
			// clear dataList
			if (schoolsearchContacts != null) {
				schoolsearchContacts.clear();
				schoolsearchContacts = null;
			}
			if (schoolsearchClass != null) {
				schoolsearchClass.clear();
				schoolsearchClass = null;
			}
			if (schoolsearchGroup != null) {
				schoolsearchGroup.clear();
				schoolsearchGroup = null;
			}
			if (searchListeners != null) {
				for (onSearchListener listener : searchListeners) {
					listener.result(null);
				}
			}
		} else {
			// Only this school's teachers and groups are cloned. The class-member and
			// group-teacher maps are cloned whole because they are keyed by class or group id
			// rather than by school.
			LongSparseArray<t_member> schoolTeacherstemp = null;
			if (DBCache.schoolTeachers != null) {
				LongSparseArray<t_member> array = DBCache.schoolTeachers.get(schoolid, null);
				if (array != null) {
					schoolTeacherstemp = array.clone();
				}
			}
			SparseArray<LongSparseArray<t_member>> schoolClassMemberstemp = null;
			if (DBCache.schoolClassMembers != null) {
				schoolClassMemberstemp = DBCache.schoolClassMembers.clone();
			}
			SparseArray<t_tgroup> schoolGroupArraytemp = null;
			if (DBCache.schoolGroupArray != null) {
				if(DBCache.schoolGroupArray.get(schoolid, null) != null){
					schoolGroupArraytemp = DBCache.schoolGroupArray.get(schoolid).clone();
				}
			}
			SparseArray<LongSparseArray<t_member>> schoolGroupTeacherstemp = null;
			if (DBCache.schoolGroupTeachers != null) {
				schoolGroupTeacherstemp = DBCache.schoolGroupTeachers.clone();
			}
			// This school's classes are copied into a new array keyed by class_id, so the worker
			// needs no school_id check. For a school with no classes, the array is empty rather
			// than null.
			SparseArray<t_class>schoolClassArrayTemp = new SparseArray<t_class>();
			if(DBCache.schoolclassData!=null){
				for(int i=0;i<DBCache.schoolclassData.size();i++){
					t_class cl=DBCache.schoolclassData.valueAt(i);
					if(cl.school_id==schoolid){
						schoolClassArrayTemp.put(cl.class_id, cl);
					}
				}
			}
			final SparseArray<t_class> schoolClassArray = schoolClassArrayTemp.clone();

			final SparseArray<LongSparseArray<t_member>> schoolClassMembers = schoolClassMemberstemp;
			final LongSparseArray<t_member> schoolTeachers = schoolTeacherstemp;
			final SparseArray<t_tgroup> schoolGroupArray = schoolGroupArraytemp;
			final SparseArray<LongSparseArray<t_member>> schoolGroupTeachers = schoolGroupTeacherstemp;

			new Thread(new Runnable() {
				@Override
				public void run() {
					final List<SearchData> contacts = new ArrayList<SearchData>();
					// Shared by the group pass and the teacher pass. A uid added once as a group
					// contact is not added again, neither under a later group nor as a direct
					// teacher, so it stays under the first group where it matched.
					Set<Long> teacherSet=new HashSet<Long>();
					final List<SearchData> groups = new ArrayList<SearchData>();
					if (schoolGroupArray != null) {
						int groupsize = schoolGroupArray.size();
						for (int groupindex = 0; groupindex < groupsize; groupindex++) {
							t_tgroup group = schoolGroupArray.valueAt(groupindex);
							SearchData groupdata = new SearchData();
							groupdata.id = group.teacher_group_id;
							groupdata.name = group.name;
							groupdata.idtype = 2;
							// Group-name matches go to groups whatever their members match. Member
							// matches go to contacts separately.
							if (!TextUtils.isEmpty(group.name)
									&& group.name.contains(key)) {// 学校群组
								// 名称
								groups.add(groupdata);
							}
							if (schoolGroupTeachers != null) {// 学校群组联系人
								LongSparseArray<t_member> memberArray = schoolGroupTeachers
										.get(group.teacher_group_id,
												null);
								if (memberArray != null) {
									int membersize = memberArray
											.size();
									for (int mindex = 0; mindex < membersize; mindex++) {
										t_member memberEx = memberArray
												.valueAt(mindex);
										if(!teacherSet.contains(memberEx.uid)){//去重
											SearchData mdata = new SearchData();
											mdata.id = memberEx.uid;
											mdata.name = memberEx.getPersonData() == null ? memberEx
													.getShowName()
													: memberEx
															.getPersonData().real_name;
											mdata.idtype = 3;
											if (memberEx
													.getPersonData() != null
													&& !TextUtils.isEmpty(memberEx
															.getPersonData().real_name)
													&& memberEx
															.getPersonData().real_name
															.contains(key)) {
												mdata.name =memberEx
														.getPersonData().real_name;
												// Each matched teacher is wrapped in
												// groupdata.copy() rather than in groupdata itself,
												// and the teacher is set as that wrapper's
												// searchData. Several teachers from one group
												// therefore give several contact entries.
												SearchData mgroupdata=groupdata.copy();
												mgroupdata.searchData = mdata;
												contacts.add(mgroupdata);
												teacherSet.add(memberEx.uid);
											}
										}
									}
								}
							}
						}
					}
					// Direct teachers are added bare, with no group wrapper, when their show name
					// contains the key.
					if (schoolTeachers != null) {
						int membersize = schoolTeachers.size();
						for (int mindex = 0; mindex < membersize; mindex++) {
							t_member memberEx = schoolTeachers.valueAt(mindex);
							if(!teacherSet.contains(memberEx.uid)){//去重
								SearchData mdata = new SearchData();
								mdata.id = memberEx.uid;
								mdata.name = memberEx.getShowName();
								mdata.idtype = 3;
								if (!TextUtils.isEmpty(mdata.name) && mdata.name.contains(key)) {// 姓名
									contacts.add(mdata);
								}
							}
						}
					}
					// Class matches by name or remark go to classes. Member matches go to
					// contacts, each wrapped in a copy of the class entry, so one class can yield
					// several contacts.
					final List<SearchData> classes = new ArrayList<SearchData>();
					if (schoolClassArray != null) {
						int classsize = schoolClassArray.size();
						for (int classindex = 0; classindex < classsize; classindex++) {
							t_class class1 = schoolClassArray
									.valueAt(classindex);
							SearchData classdata = new SearchData();
							classdata.id = class1.class_id;
							classdata.name = class1
									.getClassName();
							classdata.idtype = 1;
							if (!TextUtils.isEmpty(class1.class_name) && class1.class_name.contains(key)) {
								classes.add(classdata);
							}else if(!TextUtils.isEmpty(class1.class_remark) && class1.class_remark.contains(key)){
								classes.add(classdata);
							}
							if (schoolClassMembers != null) {
								LongSparseArray<t_member> memberArray = schoolClassMembers
										.get(class1.class_id, null);
								if (memberArray != null) {
									int membersize = memberArray.size();
									for (int mindex = 0; mindex < membersize; mindex++) {
										t_member memberEx = memberArray.valueAt(mindex);
										SearchData mdata = new SearchData();
										mdata.id = memberEx.uid;
										mdata.idtype = 3;
										// A member whose real name matches is listed under the
										// class, and addchildren attaches their children's names
										// as a single nested entry.
										if (memberEx.getPersonData() != null
												&& !TextUtils.isEmpty(memberEx.getPersonData().real_name)
												&& memberEx.getPersonData().real_name.contains(key)) {// 班级联系人姓名
											mdata.name = memberEx.getPersonData().real_name;
											SearchData mclassdata =classdata.copy();
											mclassdata.searchData = mdata;
											addchildren(mdata,memberEx);
											contacts.add(mclassdata);
										}else{
											// A member whose own name does not match can still be
											// listed when a child's real name matches. Only the
											// first matching child is attached, and the member
											// needs person data because their real name becomes
											// the label.
											List<ChildClassData> childs = DBCacheImpl
													.getClassParentChildren(memberEx.class_group_id, memberEx.uid);
											if (childs != null && !childs.isEmpty()) {
												for (ChildClassData child : childs) {
													SearchData childdata = new SearchData();
													childdata.id = child.uid_child;
													childdata.name = child.real_name;
													childdata.idtype = 3;
													if (memberEx.getPersonData() != null
															&& !TextUtils.isEmpty(child.real_name)
															&& child.real_name.contains(key)) {
														mdata.name = memberEx.getPersonData().real_name;
														SearchData mclassdata =classdata.copy();
														mclassdata.searchData = mdata;
														mdata.searchData = childdata;// 子女真实姓名
														contacts.add(mclassdata);
														break;
													}
												}
											}
										}
									}
								}
							}
						}
					}
					// 把结果放在主线程中，并判断结果是否是通配结果
					new Handler(context.getMainLooper())
							.post(new Runnable() {
								@Override
								public void run() {
									// Uses the same stale check as search, but it publishes only
									// the three school lists.
									if (key.equals(searchKey)) {// 结果是否是通配结果
										schoolsearchContacts = contacts;
										schoolsearchClass = classes;
										schoolsearchGroup = groups;
										if (searchListeners != null) {
											for (onSearchListener listener : searchListeners) {
												listener.result(key);
											}
										}
									}
								}
							});
				}
			}).start();
		}
	}
	
	/**
	 * Attaches a nested entry whose name is the text returned by getClassParentChildrenNames for
	 * this member's class_group_id and uid. Its id and idtype are not set here. A null or empty
	 * name leaves mdata.searchData unchanged.
	 */
	private static void addchildren(SearchData mdata, t_member memberEx) {//给家长添加子女
		String name = DBCacheImpl.getClassParentChildrenNames(memberEx.class_group_id, memberEx.uid);
		if(!TextUtils.isEmpty(name)){
			SearchData childdata = new SearchData();
			childdata.name = name;
			mdata.searchData = childdata;
		}
	}
}
