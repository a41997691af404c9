/*
 * Configures the shared selection screen for option type 3, preloading already chosen ids from
 * "selectList" and taking single or multiple choice from the form item.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa;

import java.util.ArrayList;

import garneRio.EduYunClient.bean.SDEnum;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAForm;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.selectutils.SchoolOASelectClassActivity;

/**
 * 选老师（selectList 为已选，IntentData 为表单项，其 muti_chose 决定单选或多选）
 */
public class TeacherAndSubjectSelectActivity extends SchoolOASelectClassActivity {

    @Override
    protected int optionType() {
        return 3;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void readSelect() {
        ArrayList<SDEnum> list = (ArrayList<SDEnum>) getIntent().getSerializableExtra("selectList");
        // The null check in the loop condition makes a missing list preselect nothing.
        for (int i = 0; list != null && i < list.size(); i++) selectIds.add(list.get(i).id);
        OAForm form = (OAForm) getIntent().getSerializableExtra("IntentData");
        // A missing form means single choice; any non-zero muti_chose allows several.
        multi = form != null && form.muti_chose != 0;
    }
}
