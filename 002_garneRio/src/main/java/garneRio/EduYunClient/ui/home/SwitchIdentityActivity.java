/*
 * Builds one text row per identity from BaseData, marking the current one with a check and its
 * role, and on a tap makes that identity current by its position and closes; the list is read
 * once, so it does not change while shown.
 */
package garneRio.EduYunClient.ui.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.support.layout.BasePluginTitleActivity;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;

/**
 * Lists the user's identities (school, class, role); choosing one makes it the current identity.
 * "IntentData" (optional) is the page the switch was asked from.
 */
public class SwitchIdentityActivity extends BasePluginTitleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(listView);
        final BaseData baseData = BaseData.getInstance(this);
        final List<IdentityBean> identities = baseData.getIdentityList();
        List<String> names = new ArrayList<>();
        int current = baseData.getIdentityIndex();
        for (int i = 0; i < identities.size(); i++) {
            IdentityBean bean = identities.get(i);
            // Student is tested first, then teacher; any identity that is neither is labelled 家长.
            String role = bean.isStudent() ? "学生" : bean.isTeacher() ? "老师" : "家长";
            // E.g. the current identity, named A and a teacher, shows as "✓ A · 老师".
            names.add((i == current ? "✓ " : "") + bean.getShowName() + " · " + role);
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows follow the identity list order, so position is the identity index.
                baseData.setIdentity(position);
                finish();
            }
        });
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle("切换身份");
    }
}
