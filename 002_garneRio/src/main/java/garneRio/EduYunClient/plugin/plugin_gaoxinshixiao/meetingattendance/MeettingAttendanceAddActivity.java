/*
 * A form for a new meeting sign-in: title, address, start time and end time. Tapping either time
 * field opens one shared date-time picker, which writes the chosen time into the tapped field. The
 * right title button checks the form and then passes the filled bean to the school contacts page
 * in mode 0, with the current identity's school id. Nothing is sent to the server from this
 * screen.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Date;

import com.support.dialog.SelectDateTime;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.plugin.plugin_contact.ui.SchoolContactsDetailActivity;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.bean.MeettingIntentBean;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.util.MyDateUtils;

/**
 * 新建会议签到：填会议名称、地点、起止时间，下一步到学校通讯录选参会人（会议模式 type 0），
 * 选人页提交后打开签到二维码
 */
public class MeettingAttendanceAddActivity extends BaseTitleActivity {
    private EditText titleEdit, addressEdit;
    private TextView startText, endText;
    /**
     * Created on the first time-field tap and reused for both fields.
     */
    private SelectDateTime dateTimePop;

    @Override
    public void initTitle() {
        setTitleMiddle(R.string.str_add_meeting);
        setDefaultBack();
        setTitleRight(R.string.str_next_step);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_attendance_add);
        titleEdit = findViewById(R.id.meeting_add_title);
        addressEdit = findViewById(R.id.meeting_add_address);
        startText = findViewById(R.id.meeting_add_start);
        endText = findViewById(R.id.meeting_add_end);
        startText.setOnClickListener(this);
        endText.setOnClickListener(this);
    }

    @Override
    public void onUnDoubleClick(View view) {
        if (view.getId() == R.id.meeting_add_start || view.getId() == R.id.meeting_add_end) {
            // Captured by the picker callback, so the chosen time goes into the field that was
            // tapped.
            final TextView target = (TextView) view;
            if (dateTimePop == null) {
                dateTimePop = mHostInterface.getSelectDateTime(this);
            }
            dateTimePop.SelectDataTime(getTitleBar(), null, new SelectDateTime.OnComfirm() {
                @Override
                public void comfirm(Date date) {
                    // The time is stored only as this display text, which is later compared as
                    // text and sent as is.
                    target.setText(MyDateUtils.formatDateTime1(date));
                }
            });
        }
    }

    @Override
    public void onClickRight() {
        MeettingIntentBean bean = new MeettingIntentBean();
        bean.title = titleEdit.getText().toString().trim();
        bean.address = addressEdit.getText().toString().trim();
        bean.start_time = startText.getText().toString();
        bean.end_time = endText.getText().toString();
        // Title and address are trimmed first, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(bean.title) || TextUtils.isEmpty(bean.address)
                || TextUtils.isEmpty(bean.start_time) || TextUtils.isEmpty(bean.end_time)) {
            showMessage(R.string.tips_please_full_form);
            return;
        }
        // This is a text comparison, so an end time equal to the start time is also rejected. The
        // order is right only while the formatted text is fixed width with the largest unit first;
        // for example, "09:00" sorts after "08:30".
        if (bean.end_time.compareTo(bean.start_time) <= 0) {
            showMessage(R.string.tips_end_after_start);
            return;
        }
        // 学校通讯录的会议模式：选参会人后创建会议并打开签到二维码
        SchoolContactsDetailActivity.go(this, BaseData.getInstance(this).getIdentity().school_id, bean, 0);
    }
}
