/*
 * Base screen for attendance statistics. onCreate inflates a fixed layout and calls initView. It
 * then asks the subclass for the search hint, the list view and the tab count, and builds one
 * radio button per tab. It labels each tab with a count of zero, checks the first tab, and loads
 * tab 0 after onCreate returns. setTabTextRes must be called no later than initView, because the
 * zero-count labelling reads those resources. When the checked tab changes, OnTabChanged is called
 * with the index stored in the button's tag.
 */
package garneRio.EduYunClient.plugin.plugin_attendance;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;

/**
 * 考勤统计页的底子：概要（名称、日期、应到人数）、按状态分的标签（带人数）、搜索入口与列表
 */
public abstract class AttendanceStatisticsBaseActivity extends BaseTitleActivity {
    protected TextView mSummaryName, mSummaryTime, mSummaryCount;
    protected View mLion;
    private RadioGroup mTabs;
    /**
     * Must hold one string resource per tab, and must be set before onCreate labels the tabs.
     */
    private int[] mTabText;
    /**
     * Changed only by the check listener, so it stays 0 until the user picks another tab.
     */
    private int mCurrentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_statistics);
        mSummaryName = findViewById(R.id.statistics_summary_name);
        mSummaryTime = findViewById(R.id.statistics_summary_time);
        mSummaryCount = findViewById(R.id.statistics_summary_count);
        mLion = findViewById(R.id.statistics_nodata);
        mTabs = findViewById(R.id.statistics_tabs);
        TextView search = findViewById(R.id.search_text_label);
        search.setOnClickListener(this);
        // Runs before getSearchHint, getListView and getTabNum, so the subclass can prepare state,
        // and call setTabTextRes, here.
        initView();
        search.setText(getSearchHint());
        ((FrameLayout) findViewById(R.id.statistics_list_layout)).addView(getListView(),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < getTabNum(); i++) {
            RadioButton tab = new RadioButton(this);
            // Generated ids let the RadioGroup track which button is checked; the tag carries the
            // index that the listener reads.
            tab.setId(View.generateViewId());
            tab.setTag(i);
            mTabs.addView(tab);
        }
        // Labels every tab with a count of 0, for example "name 0", until real counts arrive.
        setStatisticeCount(new int[getTabNum()]);
        ((RadioButton) mTabs.getChildAt(0)).setChecked(true);
        mTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's tag is its Integer index, set when the tabs were created.
                mCurrentTab = (Integer) group.findViewById(checkedId).getTag();
                OnTabChanged(mCurrentTab);
            }
        });
        // 首次加载放到 onCreate 之后，子类在 onCreate 里预设的筛选条件也能用上
        mLion.post(new Runnable() {
            @Override
            public void run() {
                OnTabChanged(0);
            }
        });
    }

    @Override
    public void initTitle() {
        setDefaultBack();
    }

    @Override
    public void onUnDoubleClick(View v) {
        if (v.getId() == R.id.search_text_label) {
            goSearch();
        }
    }

    public abstract void initView();

    public abstract View getListView();

    /**
     * 选中了第 index 个标签
     */
    public abstract void OnTabChanged(int index);

    public abstract int getTabNum();

    public abstract void goSearch();

    public abstract int getSearchHint();

    public void setTabTextRes(int... res) {
        mTabText = res;
    }

    /**
     * 各标签显示名称与人数，如 "迟到 2"
     */
    public void setStatisticeCount(int... counts) {
        // Updates as many tabs as there are counts. For example, with 3 tabs and counts (2, 5),
        // only the first two labels change and the third keeps its old text.
        for (int i = 0; i < mTabs.getChildCount() && i < counts.length; i++) {
            ((RadioButton) mTabs.getChildAt(i)).setText(getString(mTabText[i]) + " " + counts[i]);
        }
    }

    public int getCurrentTabIndex() {
        return mCurrentTab;
    }
}
