/*
 * Shows the attendance detail for one class session. The request key arrives as a serialized
 * ClassCheckHomepageEntity under "IntentData", and every onResume refetches a
 * ClassCheckDetailEntiy, fills the header and the four per-status counts, then selects the absent
 * tab. A radio group chooses which status list is copied into the shared itemDatas list that the
 * inner RecyclerView adapter renders. Each row can open a per-student screen, a remark editor
 * whose result comes back through onActivityResult at the saved editPosition, or an attendance
 * dialog. Throughout, select_type == 1 picks code 9 for launched screens and anything else picks
 * code 4.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.classroomstatistics;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.MovingAttendanceParentAdminActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.MovingWritMassageActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdata.AttMoveStudent;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdata.AttMovingIntentData;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdata.MovingSelectDate;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdialog.AttMoveNewAttendanceDialog;
import garneRio.EduYunClient.plugin.plugin_attendance.bean.ClassCheckDetailEntiy;
import garneRio.EduYunClient.plugin.plugin_attendance.bean.ClassCheckHomepageEntity;
import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendacneStuIntentData;
import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendanceBaseIntentData;
import com.support.inf.OnNetRequestListener;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.util.ListUtil;
import garneRio.EduYunClient.view.SlantedTextView;

public class ClassroomDetailActivity extends BaseTitleActivity implements RadioGroup.OnCheckedChangeListener {
    private TextView mTv_course_time;
    private SlantedTextView mIv_label;
    private TextView mTv_subject;
    private TextView mTv_teacher;
    private TextView mTv_sign_in;
    private TextView mClasscheck_attendance_count;
    private TextView mClasscheck_attendance_time;
    private TextView mBanner_number_leave;
    private TextView mBanner_number_absent;
    private TextView mBanner_number_late;
    private TextView mBanner_number_normal;
    private RadioButton rb_leave;
    private RadioButton rb_absent;
    private RadioButton rb_late;
    private RadioButton rb_normal;
    /**
     * Request key read from the launching Intent. It is also the source of the date passed on to
     * the per-student screen. If it is null or has an empty classroom_name, initTitle uses the
     * string resource title instead.
     */
    private ClassCheckHomepageEntity requestEntity;
    /**
     * Last successfully loaded detail. It is null until the first load succeeds, and a failed
     * reload leaves the previous value in place. The tab and search handlers check it for null
     * before using it.
     */
    private ClassCheckDetailEntiy mEntity;
    private TextView mClasscheck_detail_nodata;
    private View mData_layout;
    private ClassroomDeatailAdapter mAdapter;
    /**
     * Backing list of the adapter. notifyData refills it in place, so the adapter always reads
     * this one instance.
     */
    private List<AttMoveStudent> itemDatas;
    /**
     * Built on first use and reused afterwards, so it keeps the select_type it was created with.
     */
    private AttMoveNewAttendanceDialog attDialog;
    @Override
    public void initTitle() {
        setDefaultBack();
        if (requestEntity != null && !TextUtils.isEmpty(requestEntity.classroom_name)){
            setTitleMiddle(requestEntity.classroom_name);
        }else{
            setTitleMiddle(R.string.classroom_detail);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the request before the layout is set, so requestEntity is already assigned
        // whenever the title is set up.
        getIntentData();
        setContentView(R.layout.activity_classcheck_detail);
        initView();
        // The adapter attached in initView reads this list in getItemCount and onBindViewHolder,
        // so it must exist before the first layout pass.
        itemDatas = new ArrayList<>();
    }

    private void getIntentData() {
        requestEntity = (ClassCheckHomepageEntity) getIntent().getSerializableExtra("IntentData");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so counts and lists are fetched again after returning from any
        // launched screen, including the remark editor.
        initData();
    }

    /**
     * Shows the loading indicator and requests the detail for requestEntity. On success it stores
     * the result, fills the header and switches to the absent list. On error it shows the message
     * and the no-data label, and mEntity keeps its earlier value.
     */
    private void initData() {
        showLoad();
        ClassCheckDetailEntiy.getClassCheckDetail(this, requestEntity, new OnNetRequestListener<ClassCheckDetailEntiy>() {
            @Override
            public void onRequest(ClassCheckDetailEntiy object, String errMsg) {
                dismissLoad();
                // The data layout is made visible in both the success and the error path.
                mData_layout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(errMsg)){
                    showMessage(errMsg);
                    mClasscheck_detail_nodata.setVisibility(View.VISIBLE);
                    return;
                }
                mEntity = object;
                setData(object);
                // setChecked fires onCheckedChanged only when the absent button was not already
                // checked. notifyData is therefore also called directly, so the list refreshes
                // after every load.
                rb_absent.setChecked(true);
                notifyData(mEntity.absent_list);
            }
        });
    }

    /**
     * Fills the header from the loaded entity. The four banner numbers are the sizes of the four
     * lists. The absent tab text is painted white to match the tab selected right after this call.
     */
    private void setData(ClassCheckDetailEntiy object) {
        mTv_course_time.setText(object.att_name);
        setTitleMiddle(object.title);
        // select_type 1 marks the label as selected with the normal text; any other value shows
        // the move-class text unselected.
        if (object.select_type == 1){
            mIv_label.setSelected(true);
           mIv_label.setText(R.string.str_normal);
        }else{
            mIv_label.setSelected(false);
            mIv_label.setText(R.string.str_move_class);
        }

        mTv_subject.setText(getResources().getString(R.string.subject_name,object.subject_name));
        mTv_teacher.setText(getResources().getString(R.string.teacher_name,object.teacher_name));
        // sign_type 1 shows the signed-in text in the selected state; any other value shows the
        // not-signed text.
        if (object.sign_type == 1){
            mTv_sign_in.setText(R.string.str_has_sign_in);
            mTv_sign_in.setSelected(true);
        }else{
            mTv_sign_in.setText(R.string.str_sign_in_not);
            mTv_sign_in.setSelected(false);
        }
        mClasscheck_attendance_time.setText(getResources().getString(R.string.att_date_c,object.att_time));
        mClasscheck_attendance_count.setText(getResources().getString(R.string.att_should_person_count_c, object.should_count));
        mBanner_number_absent.setText(String.valueOf(object.absent_list.size()));
        mBanner_number_late.setText(String.valueOf(object.late_list.size()));
        mBanner_number_leave.setText(String.valueOf(object.leave_list.size()));
        mBanner_number_normal.setText(String.valueOf(object.normal_list.size()));
        // Only the absent colours are set here. If another tab was active, the following
        // setChecked call repaints all eight views through onCheckedChanged.
        rb_absent.setTextColor(Color.WHITE);
        mBanner_number_absent.setTextColor(Color.WHITE);

    }

    /**
     * Binds the header, banner and list views by id, registers the tab and search listeners, and
     * attaches a vertical list with the adapter.
     */
    private void initView() {
        TextView search_text_label = (TextView) findViewById(R.id.search_text_label);
        mTv_course_time = (TextView) findViewById(R.id.tv_course_time);
        mIv_label = (SlantedTextView) findViewById(R.id.iv_label);
        mTv_subject = (TextView) findViewById(R.id.tv_subject);
        mTv_teacher = (TextView) findViewById(R.id.tv_teacher);
        mTv_sign_in = (TextView) findViewById(R.id.tv_sign_in);
        mData_layout = findViewById(R.id.data_layout);
        mBanner_number_absent = (TextView) findViewById(R.id.banner_number_absent);
        mBanner_number_late = (TextView) findViewById(R.id.banner_number_late);
        mBanner_number_leave = (TextView) findViewById(R.id.banner_number_leave);
        mBanner_number_normal = (TextView) findViewById(R.id.banner_number_normal);
        rb_leave = (RadioButton) findViewById(R.id.banner_radio_leave);
        rb_absent = (RadioButton) findViewById(R.id.banner_radio_absent);
        rb_late = (RadioButton) findViewById(R.id.banner_radio_late);
        rb_normal = (RadioButton) findViewById(R.id.banner_radio_normal);
        mClasscheck_attendance_count = (TextView) findViewById(R.id.classcheck_attendance_count);
        mClasscheck_attendance_time = (TextView) findViewById(R.id.classcheck_attendance_time);
        mClasscheck_detail_nodata = (TextView) findViewById(R.id.classcheck_detail_nodata);

        RecyclerView recycleView = (RecyclerView) findViewById(R.id.classcheck_detail_recycle);
        ((RadioGroup) findViewById(R.id.banner_radio_group)).setOnCheckedChangeListener(this);
        // The activity itself is the click listener; onUnDoubleClick handles this view's id.
        search_text_label.setOnClickListener(this);
        recycleView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recycleView.setHasFixedSize(true);
        recycleView.setAdapter(mAdapter = new ClassroomDeatailAdapter());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.banner_radio_absent:
                mBanner_number_absent.setTextColor(Color.WHITE);
                mBanner_number_normal.setTextColor(getResources().getColor(R.color.attendance_admin_label_text_color));
                mBanner_number_leave.setTextColor(getResources().getColor(R.color.attendance_admin_label_text_color));
                mBanner_number_late.setTextColor(getResources().getColor(R.color.attendance_admin_label_text_color));
                rb_absent.setTextColor(Color.WHITE);
                rb_normal.setTextColor(getResources().getColor(R.color.attendance_admin_label_text_color));
                rb_leave.setTextColor(getResources().getColor(R.color.attendance_admin_label_text_color));
                rb_late.setTextColor(getResources().getColor(R.color.attendance_admin_label_text_color));
                if (mEntity != null) {
                    notifyData(mEntity.absent_list);
                }
                break;
            case R.id.banner_radio_leave:
                mBanner_number_absent.setTextColor(getResources().getColor(R.color.attendance_admin_label_text_color));
                mBanner_number_normal.setTextColor(getResources().getColor(R.color.attendance_admin_label_text_color));
                mBanner_number_leave.setTextColor(Color.WHITE);
                mBanner_number_late.setTextColor(getResources().getColor(R.color.attendance_admin_label_text_color));
                rb_absent.setTextColor(getResources().getColor(R.color.attendance_admin_label_text_color));
                rb_normal.setTextColor(getResources().getColor(R.color.attendance_admin_label_text_color));
                rb_leave.setTextColor(Color.WHITE);
                rb_late.setTextColor(getResources().getColor(R.color.attendance_admin_label_text_color));
                if (mEntity != null) {
                    notifyData(mEntity.leave_list);
                }
                break;
            case R.id.banner_radio_late:
                mBanner_number_absent.setTextColor(getResources().getColor(R.color.attendance_admin_label_text_color));
                mBanner_number_normal.setTextColor(getResources().getColor(R.color.attendance_admin_label_text_color));
                mBanner_number_leave.setTextColor(getResources().getColor(R.color.attendance_admin_label_text_color));
                mBanner_number_late.setTextColor(Color.WHITE);
                rb_absent.setTextColor(getResources().getColor(R.color.attendance_admin_label_text_color));
                rb_normal.setTextColor(getResources().getColor(R.color.attendance_admin_label_text_color));
                rb_leave.setTextColor(getResources().getColor(R.color.attendance_admin_label_text_color));
                rb_late.setTextColor(Color.WHITE);
                if (mEntity != null) {
                    notifyData(mEntity.late_list);
                }
                break;
            case R.id.banner_radio_normal:

                mBanner_number_absent.setTextColor(getResources().getColor(R.color.attendance_admin_label_text_color));
                mBanner_number_normal.setTextColor(Color.WHITE);
                mBanner_number_leave.setTextColor(getResources().getColor(R.color.attendance_admin_label_text_color));
                mBanner_number_late.setTextColor(getResources().getColor(R.color.attendance_admin_label_text_color));
                rb_absent.setTextColor(getResources().getColor(R.color.attendance_admin_label_text_color));
                rb_normal.setTextColor(Color.WHITE);
                rb_leave.setTextColor(getResources().getColor(R.color.attendance_admin_label_text_color));
                rb_late.setTextColor(getResources().getColor(R.color.attendance_admin_label_text_color));
                if (mEntity != null) {
                    notifyData(mEntity.normal_list);
                }
                break;
        }
    }
    /**
     * Copies the entries into itemDatas, so rows hold the same AttMoveStudent objects as mEntity's
     * list. A remark written to a row is therefore visible there too. A full notifyDataSetChanged
     * redraws every row.
     */
    private void  notifyData(List<AttMoveStudent> list){
        itemDatas.clear();
        itemDatas.addAll(list);
        mAdapter.notifyDataSetChanged();
    }
    @Override
    public void onUnDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.search_text_label:
                if (mEntity == null){
                    return;
                }
                Intent intent = new Intent(this, ClassroomStudentSearchActivity.class);
                AttendanceBaseIntentData data ;
                if (mEntity.select_type == 1){
                    data = new AttendanceBaseIntentData(9);
                }else {
                    data = new AttendanceBaseIntentData(4);
                }
                intent.putExtra("IntentData",data);
                startActivity(intent);
                break;
        }
    }

    /**
     * Adapter position of the row whose remark editor was opened last. onActivityResult reads it
     * to find the row to update.
     */
    private int editPosition;

    /**
     * Request code that lets onActivityResult recognise results from the remark editor.
     */
    private static final int EDIT_REMARK = 0xaaa1;

    /**
     * A null student is ignored. The dialog is created once with the current select_type and then
     * shows the given student's list each time.
     */
    private void showAttDialog(AttMoveStudent student){
        if (student == null){
            return;
        }
        if (attDialog == null){
            attDialog = new AttMoveNewAttendanceDialog(this,mEntity.select_type );
        }
        attDialog.showDialog(student.list);
    }

    /**
     * Caches the views of one student row so binding does not look them up again.
     */
    class ClassroomDetailViewHolder extends RecyclerView.ViewHolder{
        private TextView mTv_student_name;
        private ImageView mIv_note;
        private ImageView mIv_call;
        private TextView mTv_student_class;
        private TextView mTv_remark;
        private RelativeLayout mRl_name;

        ClassroomDetailViewHolder(View itemView) {
            super(itemView);
            mTv_student_name = (TextView) itemView.findViewById(R.id.tv_student_name);
            mIv_note = (ImageView) itemView.findViewById(R.id.iv_note);
            mIv_call = (ImageView) itemView.findViewById(R.id.iv_call);
            mTv_student_class = (TextView) itemView.findViewById(R.id.tv_student_class);
            mTv_remark = (TextView) itemView.findViewById(R.id.tv_remark);
            mRl_name = (RelativeLayout) itemView.findViewById(R.id.rl_name);
        }
    }
    /**
     * Renders itemDatas, reading mEntity for select_type. It is only bound when itemDatas has
     * entries, which happens after a successful load.
     */
    public class ClassroomDeatailAdapter extends RecyclerView.Adapter<ClassroomDetailViewHolder>{

        @Override
        public ClassroomDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ClassroomDetailViewHolder(LayoutInflater.from(ClassroomDetailActivity.this).inflate(R.layout.item_classroom_detail,parent,false));
        }

        @Override
        public void onBindViewHolder(ClassroomDetailViewHolder holder, final int position) {
            final AttMoveStudent attMoveStudent = itemDatas.get(position);
            if (mEntity.select_type == 1){
                holder.mTv_student_class.setVisibility(View.GONE);
                if (TextUtils.isEmpty(attMoveStudent.remark)){
                    holder.mTv_student_name.setText(attMoveStudent.name);
                    holder.mTv_remark.setVisibility(View.GONE);
                }else{
                    holder.mTv_remark.setVisibility(View.VISIBLE);
                    holder.mTv_remark.setText(attMoveStudent.remark);
                    holder.mTv_student_name.setText(attMoveStudent.name);
                }

            }else{
                holder.mTv_student_class.setVisibility(View.VISIBLE);
                holder.mTv_student_name.setText(attMoveStudent.name);
                holder.mTv_remark.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(attMoveStudent.remark)){
                    holder.mTv_remark.setVisibility(View.GONE);
                }else {
                    holder.mTv_remark.setText(attMoveStudent.remark);
                }
                holder.mTv_student_class.setText(attMoveStudent.class_names);
            }
            // Listeners are replaced on each bind so they capture this row's student. The name
            // area opens the per-student attendance screen with the name, uid, code 9 or 4, and
            // the request's date.
            holder.mRl_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ClassroomDetailActivity.this,MovingAttendanceParentAdminActivity.class);
                    AttendacneStuIntentData data ;
                    if (mEntity.select_type == 1){
                        data = new AttendacneStuIntentData(9);
                    }else{
                        data = new AttendacneStuIntentData(4);
                    }
                    intent.putExtra("student_name", attMoveStudent.name);
                    intent.putExtra("IntentData",data );
                    intent.putExtra("student_ids",attMoveStudent.student_uid);
                    MovingSelectDate movingDate = new MovingSelectDate();
                    // The date is wrapped in a MovingSelectDate and sent under "Move".
                    movingDate.mDate = requestEntity.mDate;
                    intent.putExtra("Move",movingDate);
                    startActivity(intent);
                }
            });
            holder.mIv_note.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the row index so the edited remark can be written back when the editor
                    // returns.
                    editPosition = position;
                    Intent intent = new Intent(ClassroomDetailActivity.this,MovingWritMassageActivity.class);
                    AttMovingIntentData data ;
                    if (mEntity.select_type == 1){
                        // The editor receives the code, the record id and the current remark. It
                        // returns an AttMovingIntentData under the same key.
                        data = new AttMovingIntentData(9,attMoveStudent.id,attMoveStudent.remark);
                    }else{
                        data = new AttMovingIntentData(4,attMoveStudent.id,attMoveStudent.remark);
                    }
                    intent.putExtra("IntentData",data);
                    // The result comes back to onActivityResult with EDIT_REMARK.
                    startActivityForResult(intent, EDIT_REMARK);
                }
            });
            // Opens the attendance dialog with this student's list.
            holder.mIv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAttDialog(attMoveStudent);
                }
            });
        }

        /**
         * Also toggles the no-data label, because the list calls this after each
         * notifyDataSetChanged. For example, an empty absent list returns 0 and shows the label.
         */
        @Override
        public int getItemCount() {
            if (ListUtil.isEmpty(itemDatas)){
                mClasscheck_detail_nodata.setVisibility(View.VISIBLE);
            }else {
                mClasscheck_detail_nodata.setVisibility(View.GONE);
            }
            return itemDatas.size();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case EDIT_REMARK:
                    AttMovingIntentData attMoveIntentData = (AttMovingIntentData) data.getSerializableExtra("IntentData");
                    if (editPosition < itemDatas.size()) {
                        itemDatas.get(editPosition).remark = attMoveIntentData.getRemark();
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

}
