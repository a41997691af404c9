/*
 * Activity where the user picks one lesson-change time from a non-looping wheel and hands it back
 * to the caller. onCreate reads the extras, binds the views, then loads the list. The list is not
 * fetched here; it is taken from a static list field of TipsaySwitchingClassActivity or
 * RuleAndWalkingClassActivity, chosen by the IntentData extra. Confirm returns the chosen entry
 * and its index with RESULT_OK, and exit just finishes.
 */
package garneRio.EduYunClient.plugin.plugin_switchclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_switchclass.bean.LessonChangeTimeChoseEntity;
import garneRio.EduYunClient.plugin.plugin_switchclass.change_class_teacher.TipsaySwitchingClassActivity;
import garneRio.EduYunClient.plugin.plugin_switchclass.view.pickerview.LoopListener;
import garneRio.EduYunClient.plugin.plugin_switchclass.view.pickerview.LoopView;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;

public class SwitchClassSelectDateActivity extends BaseTitleActivity {

    private int position = 0;
    private LessonChangeTimeChoseEntity.LessonChangeTimeChose timeChose = null;
    private List<LessonChangeTimeChoseEntity.LessonChangeTimeChose> list = new ArrayList<>();
    private int switchClassType;


    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle(R.string.str_select_time);
    }

    private LoopView loopView;
    private Button btn_exit, btn_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_class_select_date);
        // getData has to run after initView because it configures loopView, which is null until
        // initView looks it up.
        getIntentData();
        initView();
        getData();
    }

    private void getIntentData() {
        // IntentData 1 selects TipsaySwitchingClassActivity's list in getData; any other value,
        // including the default 0, selects RuleAndWalkingClassActivity's list.
        switchClassType = getIntent().getIntExtra("IntentData", 0);
        position = getIntent().getIntExtra("position", 0);
    }

    public void getData() {

        if (switchClassType == 1) {
            list = TipsaySwitchingClassActivity.list;
        } else {
            list = RuleAndWalkingClassActivity.list;
        }

        loopView.setList(list);
        loopView.setNotLoop();//设置不循环
        loopView.setCurrentItem(position);
        // The bounds check leaves timeChose null when the list is null or the position is outside
        // it, e.g. position 5 with a three-item list; confirm then shows the no-data message
        // instead of returning a result.
        if (list != null && position >= 0 && position < list.size()) {
            timeChose = list.get(position);
        }
        loopView.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int index) {
                position = index;
                // timeChose starts at the item shown at the passed position and then follows each
                // selection the wheel reports.
                timeChose = list.get(index);
            }
        });

    }

    private void initView() {
        loopView = findViewById(R.id.loopView);
        btn_exit = findViewById(R.id.btn_exit);
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_exit.setOnClickListener(mUnDoubleClickListener);
        btn_confirm.setOnClickListener(mUnDoubleClickListener);

    }


    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                // Clicks on both buttons arrive here and are told apart by view id.
                int id = v.getId();
                if (id == R.id.btn_confirm) {
                    if (timeChose == null) {
                        showMessage(R.string.str_no_data);
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("IntentData", timeChose);
                    // The index goes back under the same position key that getIntentData reads at
                    // start.
                    intent.putExtra("position", position);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if (id == R.id.btn_exit) {
                    finish();
                }

            }
        };


    }
}
