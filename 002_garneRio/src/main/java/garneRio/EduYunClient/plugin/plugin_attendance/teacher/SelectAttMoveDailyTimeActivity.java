/*
 * Multi-select screen for either time intervals or user groups, chosen by option_type: 1 means
 * intervals and any other value means groups. The selectable SDEnum list and the preselected ids
 * both come from the intent. selectedIdSet is handed to SelectDailyTimeAdapter, and the activity
 * reads the same set to draw the select-all state after each tap. Pressing the right title button
 * returns the chosen ids and names as comma-separated strings with RESULT_OK.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.bean.SDEnum;
import garneRio.EduYunClient.plugin.plugin_attendance.teacher.adapter.SelectDailyTimeAdapter;
import garneRio.EduYunClient.plugin.plugin_attendance.teacher.intentdata.SelectAttMoveDailyIntentData;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.util.MyTextUtils;

/**
 *   考勤信息查询中的参数选择
 */

public class SelectAttMoveDailyTimeActivity extends BaseTitleActivity implements SelectDailyTimeAdapter.onDailyTimeClickListener {

    /**
     * Shared with the adapter by reference, so both see one selection. It can hold preselected ids
     * that are not in list.
     */
    private final Set<Long> selectedIdSet = new HashSet<>();
    private SelectDailyTimeAdapter timeAdapter;
    private final List<SDEnum> list = new ArrayList<>();
    private ImageView allImage;
    private TextView allText;
    private SelectAttMoveDailyIntentData intentData;
    TextView no_info;

    @Override
    public void initTitle() {
        // An option_type of 1 gives the time-interval title, and any other value gives the
        // user-group title.
        if (intentData.option_type == 1) {
            setTitleMiddle(R.string.select_time_interval);
        }else {
            setTitleMiddle(R.string.select_user_group);
        }
        setDefaultBack();
        setTitleRight(R.string.str_complete);
    }

    @Override
    public void onClickRight() {

        StringBuilder sb =new StringBuilder();
        StringBuilder sb_name =new StringBuilder();
        // Walks list rather than the set, so the output follows display order and drops ids absent
        // from list. For example, list ids 5,7,9 with selection {9,5} give "5,9" plus the matching
        // names. An empty selection still returns RESULT_OK with two empty strings.
        if (selectedIdSet.size() != 0) {
            for (SDEnum sd : list) {
                if (selectedIdSet.contains(sd.id)) {
                    sb.append(sd.id).append(',');
                    sb_name.append(sd.name).append(',');
                }
            }
            // Guards the trailing-comma removal, because a non-empty set can match no row and
            // leave both builders empty.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
                sb_name.deleteCharAt(sb_name.length() - 1);
            }
        }
        Intent i = new Intent();
        i.putExtra("selectedIdSet", sb.toString());
        i.putExtra("selectedIdSet_name",sb_name.toString());
        setResult(RESULT_OK,i);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentData = (SelectAttMoveDailyIntentData) getIntent().getSerializableExtra("IntentData");
        // Without intent data, the screen closes before any layout is set.
        if (intentData == null) {
            showMessage("data null");
            finish();
            return;
        }
        list.addAll(intentData.list);
        selectedIdSet.addAll(intentData.listids);
        setContentView(R.layout.activity_select_attmovedaily_time);
        initView();
        getData();
    }

    /**
     * Only switches between the list container and the no_info message. An empty list shows a tip
     * worded for intervals or user groups according to option_type.
     */
    private void getData() {
        if (list.size() == 0) {
            findViewById(R.id.fl_info).setVisibility(View.GONE);
            no_info.setVisibility(View.VISIBLE);
            if (intentData.option_type == 1) {
                no_info.setText(R.string.tips_no_att_time_interval);
            }else {
                no_info.setText(R.string.tips_no_user_group);
            }
        }else {
            findViewById(R.id.fl_info).setVisibility(View.VISIBLE);
            no_info.setVisibility(View.GONE);
        }
    }

    private void initView() {
        allImage = (ImageView) findViewById(R.id.attdaily_time_selectAll);
        findViewById(R.id.all_check_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAll();
            }
        });
        allText = (TextView) findViewById(R.id.attdaily_time_selectAll_text);
        no_info =(TextView) findViewById(R.id.no_info);
        RecyclerView recycle = (RecyclerView) findViewById(R.id.rv_attdaily_time);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        recycle.setLayoutManager(manager);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // A zero change duration makes a toggled row redraw at once instead of running the default
        // change animation.
        animator.setChangeDuration(0);
        recycle.setItemAnimator(animator);
        timeAdapter = new SelectDailyTimeAdapter(this, this, selectedIdSet, list);
        recycle.setAdapter(timeAdapter);
        // Draws the initial select-all state from the preselected ids.
        checkAll();
    }

    private void clickAll(){
        // Ignored when there are no rows. Otherwise it selects every row, or clears all of them if
        // everything was already selected, then redraws the select-all state.
        if (timeAdapter.getItemCount() > 0) {
            if (isSelectedAll()) {
                timeAdapter.cancelAll();
            } else {
                timeAdapter.selectedAll();
            }
            checkAll();
        }
    }

    private boolean isSelectedAll() {
        int itemCount = timeAdapter.getItemCount();
        // Compares sizes only, not membership. It is false for an empty list, so zero rows never
        // count as all selected.
        return itemCount > 0 && selectedIdSet.size() == itemCount;
    }

    private void checkAll() {
        MyTextUtils.updateSelectAllState(isSelectedAll(), allText, allImage);
    }

    @Override
    public void onDailyTimeClick(int position, SDEnum e) {
        checkAll();
    }
}
