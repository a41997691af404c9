/*
 * Holds contact-picker selection state in static fields, so it persists across screens until
 * clear() runs. selectedData is keyed by "uid,childId,classId" strings, and the one-argument forms
 * use "uid,0,0". uidSelectedData mirrors it with one entry per uid, which lets selectSize count
 * people rather than keys when forGrowth is set. tempSelectedData is a second key set that
 * hasSelectedChanged compares against. The add, remove and toggle methods keep the uid mirror in
 * step by dropping a uid only after hasUidKey finds no key left for it.
 */
package garneRio.EduYunClient.support.util;

import android.util.LongSparseArray;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.support.db.dbdata.person.PersonData;

/**
 * 联系人选择的组装
 */
public class ContactsSelectedUtils implements Serializable {
    private static final long serialVersionUID = 1L;
    public static int sSendType;
    /** 选中的数据*/
    public static Map<String, PersonData> selectedData = new HashMap<>();
    /**
     * hasSelectedChanged compares only its keys against selectedData, and clear() empties it
     * together with selectedData.
     */
    public static Map<String, PersonData> tempSelectedData = new HashMap<>();
    // Key为uid的选中集合
    private static final LongSparseArray<PersonData> uidSelectedData = new LongSparseArray<>();
    /** 判断是否要返回数据*/
    private static boolean forResult = false;
    /** 用于成长通讯录公用传递标识*/
    private static boolean forGrowth = false;
    /** 用于云商城通讯录公用传递标识*/
    private static boolean forMall = false;
    /** 判断是否点击了完成*/
    private static boolean completeChosed = false;

    /**
     * 根据uid,savedChildid,classid添加相应的选中用户到map
     */
    public static void addSelected(long uid, long savedChildid, int classid, PersonData data) {
        // 存为str格式
        String str = uid+","+savedChildid+","+classid;
        // selectedData is public and non-final, so callers may have set it to null; it is
        // recreated before use.
        if (selectedData == null)
            selectedData = new HashMap<>();
        // 添加到选中的Map集合
        selectedData.put(str,data);
        // uidSelectedData holds one entry per uid. Picking uid 5 under two classes leaves two map
        // keys but one uid entry, which goes only when both keys are gone.
        uidSelectedData.put(uid,data);
    }

    /**
     * Child and class are fixed at 0, so this entry matches only "uid,0,0" lookups. Those are the
     * one-argument methods, or three-argument ones called with 0 and 0.
     */
    public static void addSelected(long uid, PersonData data) {
        // 存为str格式
        String str = uid+",0,0";
        if (selectedData == null)
            selectedData = new HashMap<>();
        // 添加到选中的Map集合
        selectedData.put(str,data);
        uidSelectedData.put(uid,data);
    }

    /**
     * 判断forResult是否为true
     */
    public static boolean forResult() {
        return forResult;
    }

    /**
     * 设置为是否返回结果forResult
     */
    public static void setForResult(boolean forResult) {
        ContactsSelectedUtils.forResult = forResult;
    }

    /**
     * 判断forGrowth是否为true
     */
    public static boolean forGrowth(){
        return forGrowth;
    }

    public static void setForGrowth(boolean forGrowth){
        ContactsSelectedUtils.forGrowth = forGrowth;
    }

    public static boolean forMall(){
        return forMall;
    }

    public static void setForMall(boolean forMall){
        ContactsSelectedUtils.forMall = forMall;
    }

    public static boolean completeChosed() {
        return completeChosed;
    }

    public static void completeChosed(boolean completeChosed) {
        ContactsSelectedUtils.completeChosed = completeChosed;
    }

    /**
     * 获取map的[0]也就是uid
     */
    public static long getUid(String uid){
        // For example, key "5,12,3" gives uid 5, and the next two getters give 12 and 3. A key
        // with fewer fields throws ArrayIndexOutOfBoundsException.
        String [] b = uid.split(",");
        return Long.parseLong(b[0]);
    }

    /**
     * 获取map的[1]也就是savedChildid
     */
    public static long getChildUid(String savedChildid){
        String [] b = savedChildid.split(",");
        return Long.parseLong(b[1]);
    }

    /**
     * 获取map的[2]也就是classid
     */
    public static int getClassId(String classid){
        String [] b = classid.split(",");
        return Integer.parseInt(b[2]);
    }

    /**
     * Removes one exact key. The uid entry is dropped only when hasUidKey finds no other key for
     * that uid.
     */
    public static void removeSelected(long uid, long savedChildid, int classid) {
        String uid_str = uid + "," + savedChildid + "," + classid;
        if (selectedData!=null&&selectedData.containsKey(uid_str)) {
            selectedData.remove(uid_str);
        }

        // 移除选中Key的uid集合
        if (!hasUidKey(uid)) {
            uidSelectedData.remove(uid);
        }
    }

    private static boolean hasUidKey(long uid) {
        // Compares the first key field as a string, so uid 5 matches "5,0,0" but not "51,0,0".
        // This scans every key, so the cost grows with the selection size.
        if (selectedData == null)
            return false;
        String uidPart = String.valueOf(uid);
        for (String key : selectedData.keySet()) {
            if (key.split(",")[0].equals(uidPart))
                return true;
        }
        return false;
    }

    public static void removeSelected(long uid) {
        String uid_str = uid + ",0,0";
        if (selectedData!=null&&selectedData.containsKey(uid_str)) {
            selectedData.remove(uid_str);
        }

        // 移除选中Key的uid集合
        if (!hasUidKey(uid)) {
            uidSelectedData.remove(uid);
        }
    }

    /**
     * 判断selectedData是否选中用户
     */
    public static boolean contains(long uid, long childuid,int classid) {

        String uid_str = uid+","+childuid+","+classid;
        return selectedData!=null&&selectedData.containsKey(uid_str);
    }

    public static boolean contains(long uid){
        String uid_str = uid+",0,0";
        return selectedData!=null&& selectedData.containsKey(uid_str);
    }

    /**
     * 选择或者移除目标好友
     */
    public static void addOrRemoveTarget(long uid, long childuid, int classid, PersonData personData){
        // Toggles selection: an existing key is removed, with the same uid cleanup as
        // removeSelected, and a missing key is added with personData.
        String uid_str = uid+","+childuid+","+classid;

        if (selectedData!=null&&selectedData.containsKey(uid_str)) {
            selectedData.remove(uid_str);
            // 移除选中的Key的uid集合
            if (!hasUidKey(uid)) {
                uidSelectedData.remove(uid);
            }
            return;
        }

        if (selectedData == null)
            selectedData = new HashMap<>();
        selectedData.put(uid_str, personData);
        // 添加选中的Key的uid集合
        uidSelectedData.put(uid,personData);
    }

    /**
     * This one-argument toggle works on the "uid,0,0" key only.
     */
    public static void addOrRemoveTarget(long uid,PersonData personData){
        String uid_str = uid+",0,0";

        if (selectedData!=null&&selectedData.containsKey(uid_str)) {
            selectedData.remove(uid_str);
            // 移除选中的Key的uid集合
            if (!hasUidKey(uid)) {
                uidSelectedData.remove(uid);
            }
            return;
        }

        if (selectedData == null)
            selectedData = new HashMap<String, PersonData>();
        selectedData.put(uid_str, personData);
        // 添加选中的Key的uid集合
        uidSelectedData.put(uid,personData);
    }

    public static void clear() {
        // Null maps are recreated rather than skipped, so later methods that dereference them
        // without checks stay usable.
        if (selectedData == null)
            selectedData = new HashMap<String, PersonData>();
        selectedData.clear();
        if(tempSelectedData==null){
            tempSelectedData = new HashMap<String, PersonData>();
        }
        tempSelectedData.clear();
        // 重置
        uidSelectedData.clear();
    }

    /**
     * 判断两个map中的元素是否相同
     */
    public static boolean hasSelectedChanged(){
        // Only keys are compared; values are ignored. For example, {"5,0,0"} against {"6,0,0"} has
        // equal sizes but a missing key, so the result is true. Both maps must be non-null.
        if(selectedData.size() != tempSelectedData.size()){
            return true;
        }else{
            boolean isContain = false;
            for(Map.Entry<String, PersonData> entry : selectedData.entrySet()){
                isContain = false;
                for(Map.Entry<String, PersonData> tem : tempSelectedData.entrySet()){
                    if(entry.getKey().equals(tem.getKey())){
                        isContain = true;
                        break;
                    }
                }
                if(!isContain){
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 校验已选中的列表，如果无前面页面已选中的则清空
     */
    public static void checkChosed(List<String> rawUidList) {
        // A null or empty list clears everything. With null, the loop below then iterates an empty
        // map, so rawUidList is never dereferenced.
        if (rawUidList == null || rawUidList.size() == 0) {
            selectedData.clear();
            uidSelectedData.clear();
        }

        Iterator<Map.Entry<String, PersonData>> iterator = selectedData.entrySet().iterator();
        while (iterator.hasNext()) {
            boolean finded = false;
            String[] keys = iterator.next().getKey().split(",");
            String activityUserUid = keys[0];
            for (int i = 0; i < rawUidList.size(); i++) {
                String currentUserUid = rawUidList.get(i);
                if (activityUserUid.equals(currentUserUid)) {
                    finded = true;
                    break;
                }
            }
            if (!finded) {
                // Keys whose uid is missing from rawUidList are removed through the iterator,
                // which avoids a ConcurrentModificationException. Every key for that uid fails the
                // same test, so removing the uid entry right away keeps the mirror consistent.
                iterator.remove();
                uidSelectedData.remove(Long.parseLong(activityUserUid));
            }
        }
    }

    public static int selectSize(){
        // With forGrowth, a person chosen under two classes counts once; otherwise each key
        // counts.
        if(forGrowth){
            return uidSelectedData.size();
        }else{
            return selectedData.size();
        }
    }
}
