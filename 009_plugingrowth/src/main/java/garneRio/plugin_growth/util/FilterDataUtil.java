/*
 * Edits and reads the visibility filter held in a FilterData record, together with the shared id
 * arrays in GrowthDBImpl. The toggle helpers flip the family flag and the identity bits, and
 * selectRange switches between the three range modes. getRangeStr turns the chosen mode into the
 * comma-separated range id list sent with requests. The class and school helpers compare or fill a
 * caller's id set against GrowthDBImpl's cached arrays, so they report or add nothing until those
 * arrays are loaded.
 */
package garneRio.plugin_growth.util;

import android.text.TextUtils;

import com.support.bean.growth.GrowthData;

import java.util.List;
import java.util.Set;

import garneRio.plugin_growth.data.GrowthRangeEnum;
import garneRio.plugin_growth.db.FilterData;
import garneRio.plugin_growth.db.GrowthDBImpl;

public class FilterDataUtil {
    /**
     * Accepts only the three range constants and returns true only when the range actually
     * changes. Switching into RANGE_PART also resets the identity flags to all and turns family
     * on. An unknown value or null data returns false with no change.
     */
    public static boolean selectRange(FilterData data, int new_range) {
        if (data != null) {
            switch (new_range) {
                case GrowthRangeEnum.RANGE_ALL:
                case GrowthRangeEnum.RANGE_PART:
                case GrowthRangeEnum.RANGE_SELT:
                    if (data.range != new_range) {
                        data.range = new_range;
                        if (data.range == GrowthRangeEnum.RANGE_PART) {
                            data.flag_identity = GrowthRangeEnum.IdentityAll();
                            data.flag_family = 1;
                        }
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Toggles the family flag between 0 and 1; any non-zero value counts as on and is cleared to
     * 0.
     */
    public static void clickFamily(FilterData data) {
        if (data != null) {
            //加入亲属
            if (data.flag_family == 0) {
                data.flag_family = 1;
            } else {
                data.flag_family = 0;
            }
        }
    }

    /**
     * Treats flag_identity as a bit set and flips only the bit passed in, which must be 1, 2 or 4;
     * other values are ignored. For example, flags 5 with argument 4 become 1, and flags 1 with
     * argument 2 become 3.
     */
    public static void clickIdentity(FilterData data, int flag_identity) {
        if (data != null) {
            //切换对应的身份标志位
            switch (flag_identity) {
                case 1:
                    if ((data.flag_identity & 1) == 0) {
                        data.flag_identity |= 1;
                    } else {
                        data.flag_identity &= ~1;
                    }
                    break;
                case 2:
                    if ((data.flag_identity & 2) == 0) {
                        data.flag_identity |= 2;
                    } else {
                        data.flag_identity &= ~2;
                    }
                    break;
                case 4:
                    if ((data.flag_identity & 4) == 0) {
                        data.flag_identity |= 4;
                    } else {
                        data.flag_identity &= ~4;
                    }
                    break;
            }
        }
    }

    /**
     * Without class and school ids, a partial filter can yield at most "0".
     */
    public static String getRangeStr(FilterData data) {
        return getRangeStr(data, null, null);
    }
    /**
     * Builds the range id string from the filter mode. All gives "0,1,2", and self gives "3" only
     * for the publish filter. Partial lists 0 when family is on, 1 when class ids are non-empty
     * and 2 when school ids are non-empty, so family on with class ids "7" and no school ids gives
     * "0,1". Null data or an empty selection gives an empty string.
     */
    public static String getRangeStr(FilterData data,String classids,String schoolids) {
        StringBuilder str=new StringBuilder();
        if (data != null) {
            switch (data.range) {
                case GrowthRangeEnum.RANGE_ALL:
                    str.append("0,1,2");//全部
                    break;
                case GrowthRangeEnum.RANGE_PART:
                    if (data.flag_family != 0) {//选新亲属
                        str.append(0).append(',');
                    }
                    if(!TextUtils.isEmpty(classids)){//选新班级
                        str.append(1).append(',');
                    }
                    if(!TextUtils.isEmpty(schoolids)){//选新学校
                        str.append(2).append(',');
                    }
                    // The length check keeps deleteCharAt from failing when no entry was appended.
                    if(str.length()>0){//去掉末尾的逗号
                        str.deleteCharAt(str.length()-1);
                    }
                    break;
                case GrowthRangeEnum.RANGE_SELT:
                    if (data.range_id == FilterData.FILTER_RANGE_PUBLISH_ID) {
                        str.append(3);
                    }
                    break;
            }
        }
        return str.toString();
    }

    /**
     * 发布成长记录时显示的范围
     */
    public static String getPublishRangeText(){
        FilterData filterData=null;
        if(GrowthDBImpl.filterArray!=null){//获取发布成长记录过滤类型
            filterData=GrowthDBImpl.filterArray.get(FilterData.FILTER_RANGE_PUBLISH_ID,null);
        }
        String type_text;
        if(filterData==null){
            type_text ="全部可见";
        }else{
            switch (filterData.range){
                case GrowthRangeEnum.RANGE_PART:
                    type_text ="部分可见";
                    break;
                case GrowthRangeEnum.RANGE_SELT:
                    type_text ="仅自己可见";
                    break;
                default:
                    type_text ="全部可见";
                    break;
            }
        }
        return type_text;
    }

    /**
     * 当前用户所有班级都被选中
     */
    public static boolean allClassesSelected(Set<Integer> classes_ids){
        // Every class id must be in the set. An empty class list always gives false.
        if(GrowthDBImpl.classArray != null&&classes_ids!=null){
            // Ids in the set that are not in classArray do not affect the result.
            int size= GrowthDBImpl.classArray.size();
            for(int i=0;i<size;i++){
                if(!classes_ids.contains(GrowthDBImpl.classArray.keyAt(i))){
                    return false;
                }
            }
            return size!=0;
        }
        return false;
    }

    /**
     * 将当前用户的班级id加入选中的集合
     * @param classes_ids
     */
    public static void selectedAllClass(Set<Integer> classes_ids){
        if(classes_ids!=null) {
            if (GrowthDBImpl.classArray != null) {
                for (int i = 0; i < GrowthDBImpl.classArray.size(); i++) {
                    classes_ids.add(GrowthDBImpl.classArray.keyAt(i));
                }
            }
        }
    }

    /**
     * 当前用户所有学校都被选中
     */
    public static boolean allSchoolSelected(FilterData filterData,Set<Integer> schoolIds){
        if(schoolIds!=null&&filterData!=null){
            switch (filterData.range_id) {
                case 1:
                    if (GrowthDBImpl.schoolRArray != null) {
                        int size= GrowthDBImpl.schoolRArray.size();
                        if(size>0){
                            return size==schoolIds.size();
                        }
                    }
                    break;
                case 2:
                    if (GrowthDBImpl.schoolPArray != null) {
                        int size= GrowthDBImpl.schoolPArray.size();
                        if(size>0){
                            return size==schoolIds.size();
                        }
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * 将当前用户的学校id加入选中的集合
     * @param schoolIds
     */
    public static void selectedAllSchool(FilterData filterData,Set<Integer> schoolIds){
        if(schoolIds!=null&&filterData!=null) {
            switch (filterData.range_id) {
                case 1:
                    if (GrowthDBImpl.schoolRArray != null) {
                        for (int i = 0; i < GrowthDBImpl.schoolRArray.size(); i++) {
                            schoolIds.add(GrowthDBImpl.schoolRArray.keyAt(i));
                        }
                    }
                    break;
                case 2:
                    if (GrowthDBImpl.schoolPArray != null) {
                        for (int i = 0; i < GrowthDBImpl.schoolPArray.size(); i++) {
                            schoolIds.add(GrowthDBImpl.schoolPArray.keyAt(i));
                        }
                    }
                    break;
            }
        }
    }
    /**
     * 获取列表中从后往前第一个有效(大于0)的成长记录id
     * @param datas
     */
    public static int getGrowthDatasLastId(List<GrowthData> datas){
        if(datas!=null){
            int size=datas.size();
            if(size>0){
                for(int i=size-1;i>=0;i--){
                    int id=datas.get(i).id;
                    if(id>0){
                        return id;
                    }
                }
            }
        }
        return 0;
    }
}
