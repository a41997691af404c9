/*
 * Lets a teacher add, edit or delete one teaching-experience entry made of a start month, an end
 * month or 至今, and a description. An EducationSpResult passed under "EducationSpResult" puts the
 * screen in edit mode: the fields are filled and the delete button is shown. Without it, the
 * screen adds a new entry. Touching either date field opens a shared year-month picker, whose
 * callback checks the pick against the current month and against the other bound, kept as stamps
 * in start_time and end_time. Saving or deleting returns RESULT_OK with a DLIntent and finishes,
 * with the type extra telling an edit from a delete.
 */
package garneRio.plugin_live.ui.teacher;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.neliveplayer.util.string.StringUtil;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.db.dbdata.live.certification.EducationSpResult;
import com.support.dialog.CommonDialog;
import com.support.dialog.SelectDateTime;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.StringFormatUtil;
import com.support.util.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import garneRio.plugin_live.R;

public class AddTeachingExpenenceActivity extends BasePluginTitleActivity implements View.OnTouchListener {
    EditText mAddexpan_describe;
    TextView mAddexpan_limit;
    private EditText mEt_begin;
    private EditText mEt_end;
    /**
     * Created from the host interface on the first touch of either date field, then reused by both
     * fields.
     */
    SelectDateTime selectTimePop;//日期选择器
    private Button mBtn_delete;
    Date startTime;//开始日期
    Date endTime;//截止日期
    /**
     * start_time and end_time are stamps from StringFormatUtil.getDateTime of each field's yyyy-MM
     * text. end_time stays 0 for a new entry and for one whose end holds 9999, and the begin
     * picker then skips its end check.
     */
    private long start_time;
    private long end_time;
    private TextView tv_fail_reason;
    private LinearLayout ll_fail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_teaching_expenence);
        // initData must run first because initView reads entity to choose between add and edit
        // mode.
        initData();
        initView();
    }

    /**
     * Null for a new entry until save creates it. In edit mode it comes from the launching intent
     * and is written back with the edited values.
     */
    private EducationSpResult entity;
    private void initData() {
        entity = (EducationSpResult) getIntent().getSerializableExtra("EducationSpResult");
    }


    private void initView() {
        mAddexpan_describe = (EditText) findViewById(R.id.et_addexpan_describe);
        mAddexpan_limit = (TextView) findViewById(R.id.tv_addexpan_limit);
        mEt_begin = (EditText) findViewById(R.id.et_begin);
        mEt_end = (EditText) findViewById(R.id.et_end);
        tv_fail_reason = (TextView) findViewById(R.id.tv_fail_reason);
        ll_fail = (LinearLayout) findViewById(R.id.ll_fail);
        mBtn_delete = (Button) findViewById(R.id.btn_delete);
        mEt_begin.setOnTouchListener(this);
        mEt_end.setOnTouchListener(this);
        mBtn_delete.setOnClickListener(mUnDoubleClickListener);
        Utility.textHintFormat(mAddexpan_describe, mAddexpan_limit, 150);
        // In add mode there is nothing to delete, so the button is hidden.
        if (entity == null) {
            mBtn_delete.setVisibility(View.GONE);
        } else {
            mBtn_delete.setVisibility(View.VISIBLE);
            // A begin containing T is treated as a full timestamp and cut down to yyyy-MM for
            // display; otherwise the stored text is shown as is. In both branches an end
            // containing 9999 is displayed as 至今.
            if (entity.begin.contains("T")) {
                Date begin_date = StringFormatUtil.getDate(entity.begin);
                Date end_date = StringFormatUtil.getDate(entity.end);
                mEt_begin.setText(StringFormatUtil.getDateyyyy_MMString(begin_date));
                if (entity.end.contains("9999")) {
                    mEt_end.setText("至今");
                } else {
                    mEt_end.setText(StringFormatUtil.getDateyyyy_MMString(end_date));
                }
            } else {
                mEt_begin.setText(entity.begin);
                if (entity.end.contains("9999")) {
                    mEt_end.setText("至今");
                } else {
                    mEt_end.setText(entity.end);
                }
            }
            // Stamps are taken from the displayed text, so both branches share the same yyyy-MM
            // basis. end_time is left at 0 for a 9999 end.
            start_time = StringFormatUtil.getDateTime(mEt_begin.getText().toString());
            if (!entity.end.contains("9999")) {
                end_time = StringFormatUtil.getDateTime(mEt_end.getText().toString());
            }
            mAddexpan_describe.setText(entity.desc);
            // Only audit status 2 reveals the failure panel. The reason text is set only when
            // non-empty, so an empty reason leaves the layout's default text.
            if (entity.audit_status == 2) {
                ll_fail.setVisibility(View.VISIBLE);
                if (!StringFormatUtil.isStringEmpty(entity.failure_reason)) {
                    tv_fail_reason.setText(entity.failure_reason);
                }
            }
        }
    }

    @Override
    public void initTitle() {
        setTitleMiddle("教学经历");
        setTitleRight("保存");
        setDefaultBack();
    }

    @Override
    public void onClickRight() {//点击保存
        // Checks run in the order begin, end, description, so only the first missing item is
        // reported. The description is checked trimmed, so spaces alone are rejected, but the
        // saved text is not trimmed.
        if (StringUtil.isEmpty(mEt_begin.getText().toString())) {
            showMessage("请输入开始时间!");
        } else {
            String end_time = mEt_end.getText().toString();
            if (StringUtil.isEmpty(end_time)) {
                showMessage("请输入结束时间!");
            } else {
                if (StringUtil.isEmpty(mAddexpan_describe.getText().toString().trim())) {
                    showMessage("请输入一段话进行描述!");
                } else {
                    // A new entry's result carries no type extra, an edit carries type 1, and a
                    // delete carries type 0 with no entity.
                    if (entity == null) {
                        entity = new EducationSpResult();
                        entity.desc = mAddexpan_describe.getText().toString();
                        entity.begin = mEt_begin.getText().toString();
                        // 至今 is stored as 9999-01, the same marker that initView turns back into
                        // 至今.
                        if (end_time.equals("至今")) {
                            end_time = "9999-01";
                        }
                        entity.end = end_time;
                        //创建意图
                        DLIntent intent = new DLIntent();
                        intent.putExtra("EducationSpResult", entity);
                        that.setResult(RESULT_OK, intent);
                    } else {
                        entity.desc = mAddexpan_describe.getText().toString();
                        entity.begin = mEt_begin.getText().toString();
                        if (end_time.equals("至今")) {
                            end_time = "9999-01";
                        }
                        entity.end = end_time;
                        //创建意图
                        DLIntent intent = new DLIntent();
                        intent.putExtra("type", 1);//修改
                        intent.putExtra("EducationSpResult", entity);
                        that.setResult(RESULT_OK, intent);
                    }
                    // Reached only after all three checks pass; both branches have already set
                    // RESULT_OK.
                    that.finish();
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acting only on ACTION_DOWN opens one picker per tap. Returning false lets the EditText
        // still receive the event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                //开始日期选择框
                case R.id.et_begin:
                    if (selectTimePop == null)
                        selectTimePop = HostImpl.getHostInterface(getContext()).getSelectDateTime(getActivity());
                    String begin_time = mEt_begin.getText().toString();
                    Date begin_date;
                    // The picker starts at the field's month, or at today when the field is empty
                    // or its text does not parse with yyyy_mm.
                    if (StringFormatUtil.isStringEmpty(begin_time)) {
                        begin_date = new Date();
                    } else {
                        try {
                            begin_date = StringFormatUtil.yyyy_mm.parse(begin_time);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            begin_date = new Date();
                        }
                    }
                    selectTimePop.SelectYearMonth(getTitleBar(),begin_date, new SelectDateTime.OnComfirm() {
                        @Override
                        public void comfirm(Date date) {
                            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
                            String newDate = sf.format(date);
                            // start_time is overwritten before the checks, so prev_start is kept
                            // to restore it when the pick is rejected.
                            long prev_start = start_time;
                            start_time = StringFormatUtil.getDateTime(newDate);
                            String curr = sf.format(new Date());
                            long curr_stamp = StringFormatUtil.getDateTime(curr);
                            // A start later than the current month is clamped to it. For example,
                            // picking a month two months ahead shows the current month and stores
                            // its stamp instead.
                            if (start_time > curr_stamp) {
                                start_time = curr_stamp;
                                mEt_begin.setText(curr);
                                changeState();
                            } else if (end_time != 0 && (start_time > end_time)) {
                                showMessage(getString(R.string.edit_course_num_error));
                                start_time = prev_start;
                            } else {
                                startTime = date;
                                mEt_begin.setText(newDate);
                                changeState();
                            }
                        }
                    });
                    break;
                //截止日期选择框
                case R.id.et_end:
                    if (selectTimePop == null)
                        selectTimePop = HostImpl.getHostInterface(getContext()).getSelectDateTime(getActivity());
                    String finish_time = mEt_end.getText().toString();
                    Date finish_date;
                    // An end field showing 至今 fails to parse, so the picker opens at today.
                    if (StringFormatUtil.isStringEmpty(finish_time)) {
                        finish_date = new Date();
                    } else {
                        try {
                            finish_date = StringFormatUtil.yyyy_mm.parse(finish_time);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            finish_date = new Date();
                        }
                    }
                    selectTimePop.SelectYearMonth(getTitleBar(),finish_date, new SelectDateTime.OnComfirm() {
                        @Override
                        public void comfirm(Date date) {
                            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
                            String newDate = sf.format(date);
                            long prev_end = end_time;
                            end_time = StringFormatUtil.getDateTime(newDate);
                            String curr = sf.format(new Date());
                            long curr_stamp = StringFormatUtil.getDateTime(curr);
                            // Any end after the current month is shown as 至今, while end_time keeps
                            // the picked stamp.
                            if (end_time > curr_stamp) {
                                mEt_end.setText("至今");
                                changeState();
                            } else if (start_time > end_time) {
                                end_time = prev_end;
                                showMessage(getString(R.string.edit_course_num_error));
                            } else {
                                endTime = date;
                                mEt_end.setText(newDate);
                                changeState();
                            }
                        }
                    });
                    break;
            }
        }
        return false;
    }

    /**
     * Called after every accepted date change. It hides the failure panel and sets an existing
     * entry's audit_status to 1, so the saved result carries 1 rather than the old status.
     * Description edits do not call it.
     */
    private void changeState() {
        ll_fail.setVisibility(View.GONE);
        if (entity != null) {
            entity.audit_status = 1;
        }
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_delete:
                        // Deletion waits for the dialog's confirm button, which returns type 0
                        // without the entity and closes the screen.
                        CommonDialog.Build(that)
                                .setMessage("确认删除该经历?")
                                .setConfirm(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //创建意图
                                        DLIntent intent = new DLIntent();
                                        intent.putExtra("type", 0);//删除
                                        that.setResult(RESULT_OK, intent);
                                        that.finish();
                                    }
                                }).showconfirm();
                        break;
                }
            }
        };
    }
}
