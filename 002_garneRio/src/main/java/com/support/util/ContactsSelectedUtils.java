/*
 * Keeps a process-wide record of the contacts chosen in a picker, keyed by the text
 * "uid,childUid,classId"; for example, uid 12 with child 0 in class 5 is stored as "12,0,5". The
 * one-argument overloads use "uid,0,0", so they reach the same entries as the three-argument forms
 * called with zeros. tempSelectedData holds a second selection that hasSelectedChanged compares
 * against by key. Static flags record the picker's mode, and in growth mode selectSize counts
 * distinct uids.
 */
package com.support.util;

import com.support.db.dbdata.person.PersonData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 联系人选择面板使用，对组织，班级中选择的教师或学生，选中后进行缓存
 */
public class ContactsSelectedUtils implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public static int sSendType;
	
	/**
	 * 已选择的数据，key值，uid,childUid,classid
	 */
	public static Map<String,PersonData> selectedData = new HashMap<String, PersonData>();
	/**
	 * 临时数据，判断数据是否发生改变时，只需比较selectedData和tempSelectedData的内容
	 */
	public static Map<String,PersonData> tempSelectedData = new HashMap<String, PersonData>();
	private static boolean forResult = false;
	private static boolean forGrowth = false;
	
	private static boolean completeChosed = false;//是否选择了“全部”
	
	
	/**
	 * 添加到已选择列表
	 * @param uid
	 * @param uid_child
	 * @param class_id
	 */
	public static void addSelected(long uid,long uid_child,int class_id, PersonData data){
		// The comma format built here must match what getUid, getChildUid, getClassId and
		// checkChosed split back apart. Adding the same key again replaces its stored PersonData.
		String key = uid + "," + uid_child + "," + class_id;
		if(selectedData == null)
			selectedData = new HashMap<String, PersonData>();
		selectedData.put(key,data);
	}
	/**
	 * 添加到已选择列表
	 * @param uid
	 * @param data
	 */
	public static void addSelected(long uid, PersonData data){
		// Child and class default to 0, so contains(uid) and contains(uid, 0, 0) test the same
		// key.
		String key = uid + "," + 0 + "," + 0;
		if(selectedData == null)
			selectedData = new HashMap<String, PersonData>();
		selectedData.put(key,data);
	}
	public static boolean forResult(){
		return forResult;
	}
	public static void setForResult(boolean forResult){
		ContactsSelectedUtils.forResult = forResult;
	}
	
	public static boolean forGrowth(){
		return forGrowth;
	}
	public static void setForGrowth(boolean forGrowth){
		ContactsSelectedUtils.forGrowth = forGrowth;
	}
	public static boolean completeChosed(){
		return completeChosed;
	}
	public static void completeChosed(boolean completeChosed){
		ContactsSelectedUtils.completeChosed = completeChosed;
	}
	/**
	 * Splits on commas and parses the first part, so the key must have the three-part form;
	 * getChildUid and getClassId read the second and third parts the same way.
	 */
	public static long getUid(String key){
		return Long.parseLong(key.split(",")[0]);
	}
	public static long getChildUid(String key){
		return Long.parseLong(key.split(",")[1]);
	}
	public static int getClassId(String key){
		return Integer.parseInt(key.split(",")[2]);
	}

	/**
	 * 移除已选择列表
	 * @param uid
	 * @param uid_child
	 * @param class_id
	 */
	public static void removeSelected(long uid,long uid_child,int class_id){
		String key = uid + "," + uid_child + "," + class_id;
		// Removing a key that is not present changes nothing.
		if(selectedData != null && selectedData.containsKey(key))
			selectedData.remove(key);
	}
	

	/**
	 * 移除已选择列表
	 * @param uid
	 */
	public static void removeSelected(long uid){
		String key = uid + "," + 0 + "," + 0;
		if(selectedData != null && selectedData.containsKey(key))
			selectedData.remove(key);
	}
	/**
	 * 是否包含在已选列表中
	 * @param uid
	 * @param uid_child
	 * @param class_id
	 * @return
	 */
	public static boolean contains(long uid,long uid_child,int class_id){
		String key = uid + "," + uid_child + "," + class_id;
		boolean result = selectedData != null && selectedData.containsKey(key);
		return result;
	}
	/**
	 * 是否包含在已选列表中
	 * @param uid
	 * @return
	 */
	public static boolean contains(long uid){
		String key = uid + ",0,0";
		boolean result = selectedData != null && selectedData.containsKey(key);
		return result;
	}
	
	
	/**
	 * 增加或删除筛选器目标
	 * @param uid
	 */
	public static void addOrRemoveTarget(long uid,long uid_child,int class_id, PersonData data){
		// Acts as a toggle. A second call with the same uid, child and class removes the entry,
		// and the data argument is ignored on that call.
		String key = uid + "," + uid_child + "," + class_id;
		if(selectedData != null && selectedData.containsKey(key)) {//如果已经存在此id，则移除
			selectedData.remove(key);
		}else{
			if(selectedData == null)
				selectedData = new HashMap<String, PersonData>();
			selectedData.put(key,data);
		}
		
	}
	/**
	 * 增加或删除筛选器目标
	 * @param uid
	 */
	public static void addOrRemoveTarget(long uid,PersonData data){
		String key = uid + ",0,0";
		if(selectedData != null && selectedData.containsKey(key)) {//如果已经存在此id，则移除
			selectedData.remove(key);
		}else{
			if(selectedData == null)
				selectedData = new HashMap<String, PersonData>();
			selectedData.put(key,data);
		}
		
	}
	
	
	
	/**
	 * 清空已选择列表和临时选择列表中的数据
	 */
	public static void clear(){
		// Both maps are recreated if null, so they are non-null and empty afterwards.
		if(selectedData == null)
			selectedData = new HashMap<String, PersonData>();
		selectedData.clear();
		if(tempSelectedData == null)
			tempSelectedData = new HashMap<String, PersonData>();
		tempSelectedData.clear();
	}
	/**
	 * 判断已选择信息是否有改变
	 * @return
	 */
	public static boolean hasSelectedChanged(){
		// Compares keys only; changed PersonData values under the same keys count as unchanged.
		// For example, {"1,0,0"} against {"2,0,0"} has equal sizes but a missing key, so the
		// result is true.
		if(selectedData.size() != tempSelectedData.size())
			return true;
		else{
			Iterator<Map.Entry<String, PersonData>> iterator = selectedData.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, PersonData> entry = iterator
						.next();
				boolean hasContains = false;
				Iterator<Map.Entry<String, PersonData>> tmpiterator = tempSelectedData.entrySet()
						.iterator();
				while (tmpiterator.hasNext()) {
					Map.Entry<String, PersonData> tempEntry = tmpiterator
							.next();
					if(entry.getKey().equals(tempEntry.getKey())){
						hasContains = true;
						break;
					}
				}
				if(!hasContains)
					return true;
			}
		}
		return false;
	}
	/**
	 * 移除uid不在给定列表中的已选择信息
	 * @param uids
	 */
	public static void checkChosed(List<String> uids){
		// An empty or null list clears every selection. The loop below then has no entries and
		// never reads uids.
		if(uids == null || uids.size() == 0)
			selectedData.clear();
		Iterator<Map.Entry<String, PersonData>> iterator = selectedData.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, PersonData> entry = iterator
					.next();
			// Only the uid part of the key is matched, by exact string. Every class or child entry
			// for a listed uid is kept, and the others are removed through the iterator.
			String uid = entry.getKey().split(",")[0];
			boolean hasContains = false;
			for (int i = 0; i < uids.size(); i++) {
				if(uid.equals(uids.get(i))){
					hasContains = true;
					break;
				}
			}
			if(!hasContains){
				iterator.remove();
			}
		}
	}
	

	/** 用于云商城通讯录公用传递标识 */
	private static boolean forMall = false;

	public static boolean forMall(){
		return forMall;
	}

	public static void setForMall(boolean forMall){
		ContactsSelectedUtils.forMall = forMall;
	}

	/**
	 * The number chosen: in growth mode distinct people (one person under two classes counts once),
	 * otherwise every entry.
	 */
	public static int selectSize(){
		// Example: in growth mode, keys "7,0,3" and "7,0,4" count as one person; otherwise they
		// count as two.
		if(selectedData == null){
			return 0;
		}
		if(forGrowth){
			java.util.Set<Long> uids = new java.util.HashSet<Long>();
			for(String key : selectedData.keySet()){
				uids.add(getUid(key));
			}
			return uids.size();
		}
		return selectedData.size();
	}
}
