/*
 * Builds the schedule part of a course. It wraps the incoming PublishCouseEntity in a
 * PublishCouseOneSecondEntity and collects a name, a per-lesson price, a daily begin and end time,
 * a lesson length and a rest length, then forwards the result to OneThirdActivity. onCreate sets a
 * default 9:00 to 21:00 window before the layout is built, so the two time labels can show it at
 * once. Tapping either time label opens a shared SelectDateTime picker whose callback updates
 * mCourse and redraws that label. onClickRight validates the fields in a fixed order and stops at
 * the first failure.
 */
package garneRio.plugin_live.ui.course.publish;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.dialog.SelectDateTime;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.MTextUtil;
import com.support.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.PublishCouseEntity;
import garneRio.plugin_live.entity.PublishCouseOneSecondEntity;

public class OneSecondActivity extends BasePluginTitleActivity {

    private EditText nameEdit;
    private EditText priseEdit;
    private EditText classEdit;
    private EditText restEdit;
    private TextView beginText;
    private TextView endText;
    private PublishCouseOneSecondEntity mCourse;
    private SelectDateTime selectDateTime;
    /**
     * Formats hours and minutes on a 24-hour clock, used only to render the begin and end labels.
     */
    private final SimpleDateFormat simple = new SimpleDateFormat("HH:mm", Locale.getDefault());
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PublishCouseEntity course = (PublishCouseEntity) getIntent().getSerializableExtra("IntentData");
        // Without the incoming entity the activity shows a message and finishes without setting a
        // layout, so the views and mCourse are never set up.
        if(course == null){
            showMessage("data null");
            that.finish();
        }else {
            mCourse = new PublishCouseOneSecondEntity(course);
            //默认上课时间 9:00 - 21:00
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            // Only the hour and minute are changed; the date, seconds and milliseconds keep their
            // current values. This does no harm because validation compares only hours and
            // minutes.
            calendar.set(Calendar.HOUR_OF_DAY,9);
            calendar.set(Calendar.MINUTE,0);
            mCourse.beginTime = calendar.getTime();
            calendar.set(Calendar.HOUR_OF_DAY,21);
            mCourse.endTime = calendar.getTime();
            // The layout is set after the defaults because initLayout ends by formatting
            // mCourse.beginTime and endTime into the labels.
            setContentView(R.layout.activity_one_second);
            initLayout();
        }

    }

    private void initLayout(){
        nameEdit = (EditText) that.findViewById(R.id.publish_edit);
        MTextUtil.wipe_Emoji(nameEdit);
        priseEdit = (EditText) that.findViewById(R.id.publish_edit_prise);
        MTextUtil.setDecimalCount(priseEdit,2);
        classEdit = (EditText) that.findViewById(R.id.publish_edit_class_length);
        restEdit = (EditText) that.findViewById(R.id.publish_edit_rest_length);
        final TextView lengthText = (TextView) that.findViewById(R.id.publish_edit_length);
        beginText = (TextView) that.findViewById(R.id.publish_edit_class_begin);
        endText = (TextView) that.findViewById(R.id.publish_edit_class_end);
        // The name field is paired with its counter view and a limit of 50.
        Utility.textHintFormat(nameEdit,lengthText,50);
        beginText.setOnClickListener(mUnDoubleClickListener);
        endText.setOnClickListener(mUnDoubleClickListener);
        // Consumes only non-null Enter key events. IME actions that arrive with a null event
        // return false and keep their default handling.
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        updateBeginTimeText();
        updateEndTimeText();
    }

    @Override
    public void initTitle() {
        setTitleMiddle("课程发布2/3");
        setDefaultBack();
        setTitleRight("下一步");
    }

    @Override
    public void onClickRight() {
        // The name is stored on mCourse before it is checked, so a rejected attempt still leaves
        // it on the entity.
        mCourse.courseName = nameEdit.getText().toString().trim();
        if(TextUtils.isEmpty(mCourse.courseName)){
            showMessage("请输入课程名称");
            return;
        }
        String prise = priseEdit.getText().toString().trim();
        if(TextUtils.isEmpty(prise)){
            showMessage("请输入单课时价格");
            return;
        }
        mCourse.coursePrise = Double.parseDouble(prise);
        int bhour;
        int bmin;
        int ehour;
        int emin;
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(mCourse.beginTime);
        bhour = calendar.get(Calendar.HOUR_OF_DAY);
        bmin = calendar.get(Calendar.MINUTE);
        calendar.setTime(mCourse.endTime);
        ehour = calendar.get(Calendar.HOUR_OF_DAY);
        emin = calendar.get(Calendar.MINUTE);
        // Times are compared as minutes since midnight, so 9:00 is 540 and 21:00 is 1260. An end
        // equal to or earlier than the begin is rejected, so a window that crosses midnight, such
        // as 22:00 to 02:00, cannot be entered.
        if(ehour*60+emin <= bhour*60+bmin){
            showMessage("结束时间需晚于开始时间");
            return;
        }
        String c = classEdit.getText().toString().trim();
        if(TextUtils.isEmpty(c)){
            showMessage("请输入上课时长");
            return;
        }
        // A zero length is rejected on the next check with the same message as an empty field.
        mCourse.classTime = Integer.parseInt(c);
        if(mCourse.classTime == 0){
            showMessage("请输入上课时长");
            return;
        }
        // The lesson must fit within the window. From 9:00 to 21:00 the window is 720 minutes, so
        // a 45-minute lesson passes and 800 is rejected.
        if(ehour*60+emin-(bhour*60+bmin) < mCourse.classTime){
            showMessage("上课时长设置错误");
            return;
        }
        String r = restEdit.getText().toString().trim();
        if(TextUtils.isEmpty(r)){
            showMessage("请输入休息时间!");
            return;
        }
        // The rest length is only checked for being non-empty: zero is accepted, and it is not
        // compared with the window.
        mCourse.restTime = Integer.parseInt(r);
        // mCourse carries the original entity's data plus this step's fields to OneThirdActivity
        // under "IntentData".
        DLIntent intent = new DLIntent(getPackageName(),OneThirdActivity.class);
        intent.putExtra("IntentData",mCourse);
        startPluginActivity(intent);
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View view) {
                switch (view.getId()){
                    case R.id.publish_edit_class_begin:
                        initSelectDate();
                        // The picker opens on the current begin time. Its confirm callback writes
                        // the chosen Date back to mCourse and refreshes the label; the end-time
                        // case below works the same way.
                        selectDateTime.SelectOnlyTime(getTitleView(), mCourse.beginTime, new SelectDateTime.OnComfirm() {
                            @Override
                            public void comfirm(Date date) {
                                mCourse.beginTime = date;
                                updateBeginTimeText();
                            }
                        });
                        break;
                    case R.id.publish_edit_class_end:
                        initSelectDate();
                        selectDateTime.SelectOnlyTime(getTitleView(), mCourse.endTime, new SelectDateTime.OnComfirm() {
                            @Override
                            public void comfirm(Date date) {
                                mCourse.endTime = date;
                                updateEndTimeText();
                            }
                        });
                        break;
                }
            }
        };
    }

    private void initSelectDate(){
        // The picker is fetched from the host on first use and then reused for both labels.
        if(selectDateTime == null){
            selectDateTime = mHostInterface.getSelectDateTime(that);
        }
    }

    private void updateBeginTimeText(){
        beginText.setText(simple.format(mCourse.beginTime));
    }

    private void updateEndTimeText(){
        endText.setText(simple.format(mCourse.endTime));
    }
}
