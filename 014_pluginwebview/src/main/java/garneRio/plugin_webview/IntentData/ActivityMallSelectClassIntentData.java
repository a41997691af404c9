/*
 * Intent arguments for class selection that hold the classes already chosen; isSelected scans that
 * list in order to tell whether a class ID is among them.
 */
package garneRio.plugin_webview.IntentData;

import com.support.util.EduYunIntentData;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_webview.ui.mall.Entity.MallClassEntity;

public class ActivityMallSelectClassIntentData extends EduYunIntentData {
    private static final long serialVersionUID = -8472740656108558488L;
    public List<MallClassEntity> hasSelected = new ArrayList<>();

    public boolean isSelected(Integer classID) {
        // A null list counts as empty, so the answer is false rather than an exception.
        for (int i = 0; hasSelected != null && i < hasSelected.size(); i++) {
            if (hasSelected.get(i).classID == classID) {
                return true;
            }
        }
        return false;
    }
}
