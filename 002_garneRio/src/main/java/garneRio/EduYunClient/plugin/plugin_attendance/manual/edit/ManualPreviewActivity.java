/*
 * Displays a read-only summary of a manual attendance edit passed in the intent, and submits it.
 * Four radio buttons switch the list between absent_list, leave_list, late_list and normal_list.
 * The selected radio also decides which status label every row shows and which of the four count
 * texts is highlighted. showStudents is the list the inner adapter reads, and it is replaced
 * through RecyclerUtil.updateRecycler whenever the choice changes. Sending passes the whole intent
 * data to AttRequestUtils.editManualAtt and, on a positive result, closes both this screen and
 * AttendanceManualEditActivity.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.manual.edit;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendanceManualEditPreviewIntentData;
import garneRio.EduYunClient.plugin.plugin_attendance.manual.statistics.AttendanceManualStatisticsActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.util.AttRequestUtils;
import com.support.inf.OnNetRequestListener;
import com.support.util.FileCacheForImage;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.ui.common.MDefaultItemAnimator;
import garneRio.EduYunClient.util.ActivityListUtil;
import garneRio.EduYunClient.util.MyDateUtils;
import garneRio.EduYunClient.util.RecyclerUtil;

public class ManualPreviewActivity extends BaseTitleActivity implements RadioGroup.OnCheckedChangeListener {
    private final List<ManualStudent> showStudents = new ArrayList<>();
    private TextView mAttendanceName;
    private TextView mAttContent1;
    private TextView mAttContent2;
    private TextView mAttContent3;
    private TextView mAttContent4;
    private RadioGroup mRadioGroup;
    private TextView mNumText1;
    private TextView mNumText2;
    private TextView mNumText3;
    private TextView mNumText4;
    private StudentAdapter mAdapter;
    private TextView nodata;
    private AttendanceManualEditPreviewIntentData mPrevieData;
    private Drawable mHead;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data must arrive under the key "IntentData"; when it is missing the method returns
        // before setContentView, so initLayout and initData never run on null data.
        mPrevieData = (AttendanceManualEditPreviewIntentData) getIntent().getSerializableExtra("IntentData");
        if (mPrevieData == null) {
            showMessage("data null");
            finish();
            return;
        }
        setContentView(R.layout.activity_manual_att_preview);
        // initLayout must come before initData, which writes into the views and into mAdapter that
        // initLayout assigns.
        initLayout();
        initData();
    }

    private void initData() {
        mAttendanceName.setText(mPrevieData.mAttName);
        // An empty report name is replaced by the str_single_nothing text.
        String title = TextUtils.isEmpty(mPrevieData.mReportName) ? getString(R.string.str_single_nothing) : mPrevieData.mReportName;
        mAttContent1.setText(getString(R.string.att_name_c, title));
        String dateTime = MyDateUtils.formatDateTime1(mPrevieData.mReportDate);
        mAttContent2.setText(getString(R.string.att_time_c, dateTime));

        String areaFullName = mPrevieData.pName + mPrevieData.cName;
        // A class id of 0 selects the dorm wording and any other id selects the class wording; the
        // place name is pName followed directly by cName, with no separator.
        if (mPrevieData.mClassId == 0) {
            mAttContent3.setText(getString(R.string.att_dorm_c, areaFullName));
        } else {
            mAttContent3.setText(getString(R.string.att_class_c, areaFullName));
        }
        // The expected total is the sum of the four list sizes, e.g. 2 absent, 1 leave, 0 late and
        // 37 normal give 40.
        int studentCount = mPrevieData.absent_list.size() + mPrevieData.leave_list.size() + mPrevieData.late_list.size() + mPrevieData.normal_list.size();
        mAttContent4.setText(getString(R.string.att_manual_should_stu_count, studentCount));

        // The list shown at first is always absent_list, the list that banner_radio_1 maps to.
        RecyclerUtil.updateRecycler(mAdapter, showStudents, mPrevieData.absent_list, nodata);
        mNumText1.setText(String.valueOf(mPrevieData.absent_list.size()));
        mNumText2.setText(String.valueOf(mPrevieData.leave_list.size()));
        mNumText3.setText(String.valueOf(mPrevieData.late_list.size()));
        mNumText4.setText(String.valueOf(mPrevieData.normal_list.size()));
    }

    private void initLayout() {
        mHead = getResources().getDrawable(R.drawable.default_head);
        mAttendanceName = (TextView) findViewById(R.id.attendance_type_name);
        mAttContent1 = (TextView) findViewById(R.id.summary_attendance_content_1);
        mAttContent2 = (TextView) findViewById(R.id.summary_attendance_content_2);
        mAttContent3 = (TextView) findViewById(R.id.summary_attendance_content_3);
        mAttContent4 = (TextView) findViewById(R.id.summary_attendance_content_4);
        mRadioGroup = (RadioGroup) findViewById(R.id.banner_radio_group);
        mRadioGroup.setOnCheckedChangeListener(this);
        mNumText1 = (TextView) findViewById(R.id.banner_number_1);
        mNumText2 = (TextView) findViewById(R.id.banner_number_2);
        mNumText3 = (TextView) findViewById(R.id.banner_number_3);
        mNumText4 = (TextView) findViewById(R.id.banner_number_4);
        // Highlights the count that matches the radio checked in the layout; if none is checked
        // the id is -1 and no text changes.
        updateNumSelected(mRadioGroup.getCheckedRadioButtonId());

        findViewById(R.id.manual_edit_send).setOnClickListener(this);
        nodata = (TextView) findViewById(R.id.attendance_nodata);
        RecyclerView mRecycleView = (RecyclerView) findViewById(R.id.attendance_recycle);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleView.setItemAnimator(new MDefaultItemAnimator());
        // The adapter never overrides getItemViewType, so every row uses view type 0, and the pool
        // may keep up to 10 spare rows of that type.
        mRecycleView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        mRecycleView.setHasFixedSize(true);
        mAdapter = new StudentAdapter();
        mRecycleView.setAdapter(mAdapter);
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle(R.string.str_manual_att);
    }

    /**
     * Marks exactly one count text as selected for each of the four banner ids; any other id
     * returns without touching them.
     */
    private void updateNumSelected(int checkedId) {
        switch (checkedId) {
            case R.id.banner_radio_1:
                mNumText1.setSelected(true);
                mNumText2.setSelected(false);
                mNumText3.setSelected(false);
                mNumText4.setSelected(false);
                break;
            case R.id.banner_radio_2:
                mNumText1.setSelected(false);
                mNumText2.setSelected(true);
                mNumText3.setSelected(false);
                mNumText4.setSelected(false);
                break;
            case R.id.banner_radio_3:
                mNumText1.setSelected(false);
                mNumText2.setSelected(false);
                mNumText3.setSelected(true);
                mNumText4.setSelected(false);
                break;
            case R.id.banner_radio_4:
                mNumText1.setSelected(false);
                mNumText2.setSelected(false);
                mNumText3.setSelected(false);
                mNumText4.setSelected(true);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        updateNumSelected(checkedId);
        // The adapter reads the checked id at bind time, so the list and the status label change
        // together; e.g. checking banner_radio_3 shows late_list with the late text on each row.
        switch (checkedId) {
            case R.id.banner_radio_1:
                RecyclerUtil.updateRecycler(mAdapter, showStudents, mPrevieData.absent_list, nodata);
                break;
            case R.id.banner_radio_2:
                RecyclerUtil.updateRecycler(mAdapter, showStudents, mPrevieData.leave_list, nodata);
                break;
            case R.id.banner_radio_3:
                RecyclerUtil.updateRecycler(mAdapter, showStudents, mPrevieData.late_list, nodata);
                break;
            case R.id.banner_radio_4:
                RecyclerUtil.updateRecycler(mAdapter, showStudents, mPrevieData.normal_list, nodata);
                break;
        }
    }

    @Override
    public void onUnDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.manual_edit_send:
                sendResult();
                break;
        }
    }

    private void sendResult() {
        // The loading indicator is dismissed in every callback, and errorInfo is shown whatever
        // the outcome.
        showLoad();
        AttRequestUtils.editManualAtt(this, mPrevieData, new OnNetRequestListener<Integer>() {
            @Override
            public void onRequest(Integer data, String errorInfo) {
                dismissLoad();
                showMessage(errorInfo);
                // Only a non-null positive result counts as success: the statistics screen is
                // notified, AttendanceManualEditActivity is finished, then this activity finishes;
                // otherwise the preview stays open so sending can be tried again.
                if (data != null && data > 0) {
                    AttendanceManualStatisticsActivity.noticeStatisticsUpdate(ManualPreviewActivity.this);
                    ActivityListUtil.finishActivity(ManualPreviewActivity.this, AttendanceManualEditActivity.class);
                    finish();
                }
            }
        });
    }

    /**
     * Row views for the preview list; the number field holds the status text, not a count.
     */
    private static class StudentItem extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView number;

        StudentItem(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.item_iamge);
            name = (TextView) view.findViewById(R.id.item_name);
            number = (TextView) view.findViewById(R.id.item_number);
        }

    }

    /**
     * Non-static so it can read showStudents, mHead and the activity's mRadioGroup.
     */
    private class StudentAdapter extends RecyclerView.Adapter<StudentItem> {

        @Override
        public StudentItem onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StudentItem(LayoutInflater.from(ManualPreviewActivity.this).inflate(R.layout.view_attendance_manual_edit_preview_stu_item, parent, false));
        }

        @Override
        public void onBindViewHolder(StudentItem holder, int position) {
            ManualStudent student = showStudents.get(position);
            holder.name.setText(student.name);
            String img = student.img;
            // Same tag rule as the edit list: the tag remembers the loaded path, so rebinding with
            // an unchanged path skips the download, and an empty path resets the tag and shows the
            // default head.
            if (TextUtils.isEmpty(img)) {
                holder.image.setTag(null);
                holder.image.setImageDrawable(mHead);
            } else if (!img.equals(holder.image.getTag())) {
                holder.image.setTag(img);
                FileCacheForImage.DownloadImage(img, holder.image, new FileCacheForImage.SimpleDownCaCheListener(mHead));
            }
            // An id outside the four banner radios leaves the row's label untouched.
            switch (mRadioGroup.getCheckedRadioButtonId()) {
                case R.id.banner_radio_1:
                    holder.number.setText(R.string.att_str_miss);
                    break;
                case R.id.banner_radio_2:
                    holder.number.setText(R.string.att_str_leave);
                    break;
                case R.id.banner_radio_3:
                    holder.number.setText(R.string.att_str_late);
                    break;
                case R.id.banner_radio_4:
                    holder.number.setText(R.string.att_str_normal);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return showStudents.size();
        }
    }
}
