/*
 * Builds its header and content area from R.layout.expandable_view. fillData binds the grade and
 * the fragment, and class rows are added one at a time with addContentView. Each time a row is
 * added, update re-sums the counts that every ExpandedListItemView child reports. The header's
 * click toggles the content area. The grade check box passes user taps to the fragment's
 * setGradeChecked, and the fragment can set the box back through setCheck.
 */
package garneRio.plugin_contact.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.support.db.dbdata.schooldata.t_grade;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact.fragment.SchoolParentsFragment;

/**
 * One grade of the school's parents list: a header with the grade name, its selected/total
 * parents and a check box for the whole grade; tapping the header folds the class rows below it.
 */
public class ExpandableView extends LinearLayout {
    public LinearLayout mContentLayout;
    private TextView mTitle, mSelectedCount, mCount;
    private CheckBox mAllCheck;
    private ImageView mRightIcon;
    private t_grade mGrade;
    private SchoolParentsFragment mFragment;

    public ExpandableView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.expandable_view, this);
        mContentLayout = (LinearLayout) findViewById(R.id.expandable_view_content_layout);
        mTitle = (TextView) findViewById(R.id.expandable_view_title);
        mSelectedCount = (TextView) findViewById(R.id.expandable_view_selected_count);
        mCount = (TextView) findViewById(R.id.expandable_view_count);
        mAllCheck = (CheckBox) findViewById(R.id.expandable_view_all_check);
        mRightIcon = (ImageView) findViewById(R.id.expandable_view_right_icon);
        // The click shows the rows whenever they are not VISIBLE (GONE or INVISIBLE), and hides
        // them otherwise.
        findViewById(R.id.expandable_view_clickable_content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpand(mContentLayout.getVisibility() != VISIBLE);
            }
        });
        // This is a click listener, not a checked-change listener, so only a user tap reaches the
        // fragment. setCheck changes the box without calling back. By the time onClick runs the
        // box has already toggled, so isChecked() is the new state.
        mAllCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both stay null until fillData runs, so a tap before then does nothing.
                if (mFragment != null && mGrade != null)
                    mFragment.setGradeChecked(mGrade, mAllCheck.isChecked());
            }
        });
    }

    public void fillData(t_grade grade, boolean expand, SchoolParentsFragment fragment) {
        mGrade = grade;
        mFragment = fragment;
        // The title ends with an open parenthesis. The count text that update writes ends with the
        // closing one.
        mTitle.setText(grade.grade_name + "(");
        setExpand(expand);
    }

    public void addContentView(View view) {
        mContentLayout.addView(view);
        // Every added row triggers a full re-sum of all rows, so after the last add the header
        // holds the totals for the whole grade.
        update(mGrade == null ? 0 : mGrade.grade_id);
    }

    public void setCheck(boolean check) {
        // setChecked does not fire the OnClickListener set in the constructor, so this cannot loop
        // back into the fragment.
        mAllCheck.setChecked(check);
    }

    /** Sums the class rows' selected and total parents into the header. */
    public void update(int gradeId) {
        // Only ExpandedListItemView children are counted, and each is asked for the counts of its
        // own class id. With no such rows, both texts read 0 and "/0)".
        int selected = 0, count = 0;
        for (int i = 0; i < mContentLayout.getChildCount(); i++) {
            View child = mContentLayout.getChildAt(i);
            if (child instanceof ExpandedListItemView) {
                ExpandedListItemView item = (ExpandedListItemView) child;
                selected += item.getSelectedCount(item.getClassInfo().class_id);
                count += item.getCount(item.getClassInfo().class_id);
            }
        }
        mSelectedCount.setText(selected + "");
        mCount.setText("/" + count + ")");
    }

    public t_grade getGradeData() {
        return mGrade;
    }

    private void setExpand(boolean expand) {
        mContentLayout.setVisibility(expand ? VISIBLE : GONE);
        // The arrow is turned 90 degrees while the rows are open and 0 while they are folded.
        mRightIcon.setRotation(expand ? 90 : 0);
    }
}
