/*
 * Turns paired id and name strings into a list of SDEnum selections and renders that list back as
 * an id set, a display string or a value string. resetSelect replaces the list wholesale.
 * getSelect returns the live list, so callers share the same state as every other method here.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import garneRio.EduYunClient.bean.SDEnum;
import garneRio.EduYunClient.util.MyCollectionUtils;

public class OASelectSDEnumUtils {
    private final ArrayList<SDEnum> selectEnums = new ArrayList<>();

    public OASelectSDEnumUtils(String ids, String name) {
        List<String> idList = MyCollectionUtils.parseParamToList(ids);
        List<String> nameList = MyCollectionUtils.parseParamToList(name);
        // Pairs ids and names by index only up to the shorter list, e.g. three ids and two names
        // give at most two entries.
        int index = Math.min(idList.size(), nameList.size());
        for (int i = 0; i < index; i++) {
            long id = 0;
            try {
                id = Long.valueOf(idList.get(i));
            } catch (Exception e) {
            }
            // An unparsable id leaves id at 0, so both bad ids and a literal 0 are skipped
            // together with their names.
            if (id != 0) {
                SDEnum s = new SDEnum();
                s.id = id;
                s.name = nameList.get(i);
                selectEnums.add(s);
            }
        }
    }

    public ArrayList<SDEnum> getSelect() {
        // Returns the internal list itself, so changes a caller makes to it change this selection.
        return selectEnums;
    }

    public HashSet<Long> getSelectIds(){
        // Returns null rather than an empty set when nothing is selected. Duplicate ids collapse
        // into one entry.
        if (selectEnums.size() > 0) {
            HashSet<Long> sds = new HashSet<>();
            for (SDEnum s : selectEnums) {
                sds.add(s.id);
            }
            return sds;
        }
        return null;
    }

    public void resetSelect(List<SDEnum> select) {
        // Clears first, so passing null or an empty list leaves the selection empty.
        selectEnums.clear();
        if (select != null && select.size() > 0) {
            selectEnums.addAll(select);
        }
    }

    public String getShowStr() {
        // Names are joined with a full-width comma and the trailing one is removed. The result is
        // null when the list is empty.
        if (selectEnums.size() > 0) {
            StringBuilder name = new StringBuilder();
            for (SDEnum s : selectEnums) {
                name.append(s.name).append('，');
            }
            name.deleteCharAt(name.length() - 1);
            return name.toString();
        }
        return null;
    }

    public String getValueStr() {
        if (selectEnums.size() > 0) {
            // ids 3 and 7 give "3,7". The result is null when the list is empty.
            StringBuilder id = new StringBuilder();
            for (SDEnum s : selectEnums) {
                id.append(s.id).append(',');
            }
            id.deleteCharAt(id.length() - 1);
            return id.toString();
        }
        return null;
    }

}
