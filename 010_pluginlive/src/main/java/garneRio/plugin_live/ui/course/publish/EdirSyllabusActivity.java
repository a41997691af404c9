/*
 * Lets a teacher list the lessons of a course, each with a title, a start time and an end time,
 * and then publish the course over the host's TCP channel. One lesson row comes with the layout,
 * and the add button inflates more rows into mLl_course until it holds 99 children. Touching a
 * time field opens one shared date-time picker. A picked time is kept only if it lies in the
 * future and keeps start before end. Pressing done checks every row in order, copies the rows into
 * the entity passed in by the intent, asks for confirmation and sends command 25/19; the reply
 * either opens the success screen or marks the lesson the server rejected.
 */
package garneRio.plugin_live.ui.course.publish;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.neliveplayer.util.string.StringUtil;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.dialog.CommonDialog;
import com.support.dialog.SelectDateTime;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.MTextUtil;
import com.support.util.MyTextUtil;
import com.support.util.StringFormatUtil;
import com.support.util.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.PublishCouseEntity;
import com.support.util.FrameSharePreferenceUtil;

//编辑课时
public class EdirSyllabusActivity extends BasePluginTitleActivity implements View.OnTouchListener {
    /**
     * Obtained in onCreate and used only to inflate the extra lesson rows.
     */
    private LayoutInflater mInflater;
    /**
     * Read once from shared preferences in onCreate and sent as teacher_id when publishing.
     */
    private int teacher_id;
    /**
     * Format for writing a picked date into a time field; the formatted text, not the Date, is
     * what later gets compared and sent.
     */
    private static final String DATE_FORMATE_STR = "yyyy年MM月dd日 HH:mm";
    /**
     * Fields of the lesson row that comes with the layout; the activity itself handles touches on
     * its two time fields.
     */
    private EditText mEt_name,mEt_start_time, mEt_end_time;
    private TextView mTv_name_limit;
    private LinearLayout mAdd_expenence, mLl_course;
    /**
     * Created on the first touch of any time field and then shared by every row.
     */
    private SelectDateTime selectTimePop;
    /**
     * Cross icons that mark the first row's times as wrong; each is hidden once a valid time is
     * picked for its field.
     */
    private ImageView iv_fork_end, iv_fork_start;
    /**
     * Holds the course details from the earlier screen and receives the lesson list built in
     * onClickRight.
     */
    private PublishCouseEntity publishEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initView looks up its views.
        setContentView(R.layout.activity_edit_syllabus);
        // Falls back to whatever getIntTosp returns when no teacher id is stored.
        teacher_id = FrameSharePreferenceUtil.getIntTosp(that, "teacher", "teacher_id");
        mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
    }


    /**
     * Binds the first row's views, attaches its listeners and reads the course entity from the
     * intent.
     */
    private void initView() {
        mEt_name = (EditText) findViewById(R.id.et_name);
        mTv_name_limit = (TextView) findViewById(R.id.et_name_limit);
        mEt_start_time = (EditText) findViewById(R.id.et_start_time);
        mEt_end_time = (EditText) findViewById(R.id.et_end_time);
        mAdd_expenence = (LinearLayout) findViewById(R.id.add_expenence);
        mLl_course = (LinearLayout) findViewById(R.id.ll_course);
        iv_fork_end = (ImageView) findViewById(R.id.fork_end);
        iv_fork_start = (ImageView) findViewById(R.id.fork_start);
        mAdd_expenence.setOnClickListener(mUnDoubleClickListener);
        // Ties the name field to its counter label with a limit of 50, the same limit that added
        // rows get.
        Utility.textHintFormat(mEt_name, mTv_name_limit, 50);
        // Both first-row time fields share the activity's onTouch, which tells them apart by view
        // id.
        mEt_start_time.setOnTouchListener(this);
        mEt_end_time.setOnTouchListener(this);
        // Returning true for an Enter key event consumes it, so a hardware Enter does not act in
        // the name field.
        mEt_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // soft keyboard actions deliver no key event
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                } else {
                    return false;

                }
            }
        });
        MTextUtil.wipe_Emoji(mEt_name);
        // Read from the "IntentData" extra, so the previous screen must put a PublishCouseEntity
        // there.
        publishEntity= (PublishCouseEntity) getIntent().getSerializableExtra("IntentData");
    }



   @Override
   public void initTitle() {
       // The right-hand "done" button of this title bar triggers onClickRight.
       setTitleMiddle(getResources().getString(R.string.course_4));
      setDefaultBack();
       setTitleRight(getResources().getString(R.string.done));
    }
    /**
     * Rebuilds the lesson list from the rows on screen and asks for confirmation before sending.
     * The list is cleared first, so pressing done again never duplicates lessons. Checking stops
     * at the first row with an empty field. For example, an empty end time in the third row shows
     * edit_course_end_time with numToUpper(3), and nothing is sent.
     */
    @Override
    public void onClickRight() {
        int childCount = mLl_course.getChildCount();
        // A null list is replaced by a new one, and an existing list is emptied, so earlier
        // entries are discarded either way.
        if(publishEntity.courseHours==null){
            publishEntity.courseHours=new ArrayList<>();
        }else{
            publishEntity.courseHours.clear();

        }
        for (int i = 0; i < childCount; i++) {
            View childAt = mLl_course.getChildAt(i);
            EditText et_name =  (EditText) childAt.findViewById(R.id.et_name);
            EditText  et_start_time = (EditText) childAt.findViewById(R.id.et_start_time);
            EditText et_end_time = (EditText) childAt.findViewById(R.id.et_end_time);
            // The name is trimmed, so a name of only spaces counts as empty. The time fields are
            // checked without trimming.
            if (StringUtil.isEmpty(et_name.getText().toString().trim())) {
                showMessage(getResources().getString(R.string.edit_course_name,MyTextUtil.numToUpper(i+1)));
                return;
            }
            if( StringUtil.isEmpty(et_start_time.getText().toString())){
                showMessage(getResources().getString(R.string.edit_course_start_time,MyTextUtil.numToUpper(i+1)));
                return;
            }

            if( StringUtil.isEmpty(et_end_time.getText().toString())){
                showMessage(getResources().getString(R.string.edit_course_end_time,MyTextUtil.numToUpper(i+1)));
                return;
            }
            // CourseSummary is an inner class, so it needs an outer PublishCouseEntity instance,
            // which is created here only for that.
            PublishCouseEntity.CourseSummary entity= new PublishCouseEntity().new CourseSummary();
            // Every lesson built here has lesson_type 0.
            entity.lesson_type=0;
            entity.lesson_title=et_name.getText().toString().trim();
            entity.begintime= et_start_time.getText().toString();
            entity.endtime=et_end_time.getText().toString();
            // The order is the row's 1-based position passed through numToUpper, the same text
            // shown in the row's label.
            entity.order=MyTextUtil.numToUpper(i+1);
            publishEntity.courseHours.add(entity);
        }
        // creatLive runs only when the user confirms; dismissing the dialog keeps the filled list
        // and sends nothing.
        CommonDialog.Build(that).setTitle("确定发布？").setMessage("一旦发布课程将不可修改").setConfirm(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creatLive();
            }
        }).showconfirm();
    }


    /**
     * Turns the course entity and its lessons into one JSON request and sends it as main command
     * 25, sub-command 19. It then reads the reply's res field.
     */
    private void creatLive() {
        JSONObject js= new JSONObject();
        try {
            js.put("teacher_id",teacher_id);
            js.put("subject_id",publishEntity.subject_id);
            js.put("grade_id",publishEntity.grade_id);
            js.put("name",publishEntity.course_name);
            // The limit amount is always sent as 0 and the discount reason as an empty string.
            js.put("limitamount",0);
            js.put("price",publishEntity.price);
            // With disstatus 0 the full price is also sent as the discounted price, and with 1 the
            // entity's disprice is sent. For example, price 100 and disprice 80 with disstatus 1
            // send 80. Any other status leaves disprice out of the request.
            if(publishEntity.disstatus==0){
                js.put("disprice",publishEntity.price);
            }else if(publishEntity.disstatus==1){
                js.put("disprice",publishEntity.disprice);
            }
            js.put("disreason","");
            js.put("introduction",publishEntity.course_des);
            js.put("goal",publishEntity.goal);
            JSONArray jsonArray=new JSONArray();
            // Lessons go into the array in list order, which is the top-to-bottom order of the
            // rows.
            for (int i = 0; i < publishEntity.courseHours.size(); i++) {
                PublishCouseEntity.CourseSummary  courseSummary= publishEntity.courseHours.get(i);
                JSONObject j= new JSONObject();
                j.put("lesson_type",courseSummary.lesson_type);
                j.put("lesson_title",courseSummary.lesson_title);
                j.put("begintime",courseSummary.begintime);
                j.put("endtime",courseSummary.endtime);
                j.put("order",courseSummary.order);
                jsonArray.put(j);
            }
            js.put("lessons",jsonArray);
            mHostInterface.startTcp(that, 25, 19, js.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    // A reply that is null or carries a different command pair is ignored.
                    if (tcpResult != null && tcpResult.getMaincommond() == 25 && tcpResult.getSubcommond() == 19) {
                        // When the request did not succeed, no message is shown.
                        if (tcpResult.isSuccessed()) {
                            try {
                                JSONObject js = new JSONObject(tcpResult.getContent());
                                // optInt gives 0 when res is missing, and 0 falls through to the
                                // last branch, which shows the reason.
                                int res = js.optInt("res");
                                if (res > 0) {
                                    showMessage("提交成功");
                                    // Success opens IssuePassActivity through the host; this
                                    // activity is not finished here.
                                    DLIntent dlIntent = new DLIntent(getPackageName(), IssuePassActivity.class);
                                    mHostInterface.startPluginActivity(that, dlIntent);
                                } else if (res == -1) {
                                    // A missing order reads as 0, so getChildAt(-1) yields null
                                    // and only the reason is shown.
                                    int order = js.optInt("order");
                                    String  reason = js.optString("reason");
                                    //课时有错
                                    int childCount = mLl_course.getChildCount();
                                    // The response's order is 1-based, so the row sits at child
                                    // index order-1. When no row sits at that index, getChildAt returns
                                    // null and only the reason is shown.
                                    if (order <= childCount) {
                                        View childAt=mLl_course.getChildAt(order - 1);
                                        if (childAt != null) {
                                            // The reply does not say which time is wrong, so both
                                            // crosses of that row are shown. Each cross hides
                                            // again when a valid time is picked for its field.
                                            ImageView fork_end = (ImageView) childAt.findViewById(R.id.fork_end);
                                            ImageView fork_start= (ImageView) childAt.findViewById(R.id.fork_start);
                                            fork_start.setVisibility(View.VISIBLE);
                                            fork_end.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    // The reason is shown whether or not a matching row was found.
                                    showMessage(reason);
                                } else {
                                    String reason = js.optString("reason");
                                    showMessage(reason);
                                }
                            } catch (JSONException e) {
                                // A reply body that is not valid JSON is only logged, and the user
                                // sees nothing.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });

        }catch (JSONException e){
            // Errors while building the request are only logged, and then nothing is sent.
            e.printStackTrace();
        }

    }
    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        // Handles the add button. Each new row gets its own touch and delete listeners, which
        // capture that row's views. As a result, a picked time or a delete always affects the row
        // it came from.
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.add_expenence:
                        int childCount = mLl_course.getChildCount();
                        // The cap counts every child of mLl_course, including the first row, so at
                        // most 99 lessons exist.
                        if(childCount==99){
                            showMessage("已达到课时最大数!");
                            return;
                        }
                        // The row is inflated without a parent and attached to the list only at
                        // the end of this branch.
                        final View  course_view = mInflater.inflate(R.layout.layout_item_course_hour, null);
                        TextView  tv_num = (TextView) course_view.findViewById(R.id.tv_num);

                        TextView  et_name_limit= (TextView) course_view.findViewById(R.id.et_name_limit);
                        TextView tv_delete = (TextView) course_view.findViewById(R.id.tv_delete);

                        EditText  et_name = (EditText) course_view.findViewById(R.id.et_name);
                        // These views are final so the anonymous listeners below can capture them.
                        final ImageView fork_start = (ImageView) course_view.findViewById(R.id.fork_start);
                        final ImageView fork_end= (ImageView) course_view.findViewById(R.id.fork_end);
                        final EditText et_start_time = (EditText) course_view.findViewById(R.id.et_start_time);
                        final EditText  et_end_time = (EditText) course_view.findViewById(R.id.et_end_time);
                        Utility.textHintFormat(et_name, et_name_limit, 50);
                        // The label number is set from the row count at the moment the row
                        // is added, and rows are renumbered when one is deleted.
                        tv_num.setText(getResources().getString(R.string.course_hour_name,MyTextUtil.numToUpper(childCount+1)));


                        
                        // Works like the first row's start field but writes into this row's own
                        // views.
                        et_start_time.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Like the activity's onTouch, only ACTION_DOWN reaches the
                                // picker call.
                                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                                    return false;
                                }
                                switch (v.getId()){
                                    case R.id.et_start_time:
                                        // The same picker object is reused across all rows, and
                                        // each touch passes it a new callback.
                                        if (selectTimePop == null) {
                                            selectTimePop = mHostInterface.getSelectDateTime(that);
                                        }
                                        String start_time = et_start_time.getText().toString();
                                        Date  start_date;
                                        // The picker opens on the field's current time. It opens
                                        // on the current time of day when the field is empty or
                                        // cannot be parsed.
                                        if (StringFormatUtil.isStringEmpty(start_time)) {
                                            start_date=new Date();
                                        } else {
                                            try {
                                                start_date=StringFormatUtil.yyyy_MM_dd_HH_mm.parse(start_time);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                                start_date=new Date();
                                            }
                                        }
                                      // The picker is anchored to the title bar, and the comfirm
                                      // callback runs only when the user accepts a date.
                                      selectTimePop.SelectDataTime(getTitleBar(), start_date, new SelectDateTime.OnComfirm() {
                                          @Override
                                          public void comfirm(Date date) {

                                              // Formatting and parsing back drops the seconds, so
                                              // picking the current minute is rejected. For
                                              // example, 10:00 picked at 10:00:30 becomes
                                              // 10:00:00, which is earlier than now.
                                              String start_time = new SimpleDateFormat(DATE_FORMATE_STR, Locale.getDefault()).format(date);
                                              long startTimeStamp= StringFormatUtil.getyyyyMMddHHmmDateTime(start_time);
                                              if(startTimeStamp< System.currentTimeMillis()){
                                                  showMessage(getString(R.string.edit_course_pass));
                                              }else{
                                                  String end_time =et_end_time.getText().toString();
                                                  if(!StringFormatUtil.isStringEmpty(end_time)) {
                                                      long endTimeStamp= StringFormatUtil.getyyyyMMddHHmmDateTime(end_time);
                                                      // Equal times are also rejected: a start of 09:00
                                                      // with an end of 09:00 fails this check.
                                                      if(startTimeStamp>=endTimeStamp){
                                                          showMessage(getString(R.string.edit_course_num_error));
                                                          return;
                                                      }
                                                  }

                                                  // The text is set and the cross hidden only after
                                                  // both checks pass, so a rejected pick leaves the
                                                  // field as it was.
                                                  et_start_time.setText(start_time);
                                                  fork_start.setVisibility(View.GONE);
                                              }
                                          }
                                      });
                                        break;
                                }
                                // Returning false leaves the touch to the EditText's own handling.
                                return false;
                            }
                        });
                        // Mirrors the start listener: the end time must be in the future and
                        // strictly later than any start time already set.
                        et_end_time.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                                    return false;
                                }
                                switch (v.getId()){
                                    case R.id.et_end_time:
                                        if (selectTimePop == null) {
                                            selectTimePop = mHostInterface.getSelectDateTime(that);
                                        }
                                        String endtime = et_end_time.getText().toString();
                                        Date  end_date;
                                        if (StringFormatUtil.isStringEmpty(endtime)) {
                                            end_date=new Date();
                                        } else {
                                            try {
                                                end_date=StringFormatUtil.yyyy_MM_dd_HH_mm.parse(endtime);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                                end_date=new Date();
                                            }
                                        }
                                        selectTimePop.SelectDataTime(getTitleBar(), end_date, new SelectDateTime.OnComfirm() {
                                            @Override
                                            public void comfirm(Date date) {

                                                String end_time = new SimpleDateFormat(DATE_FORMATE_STR, Locale.getDefault()).format(date);
                                                long endTimeStamp= StringFormatUtil.getyyyyMMddHHmmDateTime(end_time);
                                                // The same minute truncation applies, so an end time
                                                // in the current minute is rejected as past.
                                                if(endTimeStamp< System.currentTimeMillis()){
                                                    showMessage(getString(R.string.edit_course_pass));
                                                }else{
                                                    String start_time =et_start_time.getText().toString();
                                                    if(!StringFormatUtil.isStringEmpty(start_time)) {
                                                        long startTimeStamp= StringFormatUtil.getyyyyMMddHHmmDateTime(start_time);
                                                        // The start time comes from the field text, so it
                                                        // has the same minute precision as the picked end
                                                        // time.
                                                        if(startTimeStamp>=endTimeStamp){
                                                            showMessage(getString(R.string.edit_course_num_error));
                                                            return;
                                                        }
                                                    }

                                                    et_end_time.setText(end_time);
                                                    fork_end.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                        break;
                                }
                                return false;
                            }
                        });
                    // Deleting asks for confirmation, then removes this row and relabels the rows
                    // that remain.
                    tv_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonDialog.Build(that).setMessage("确认删除该课时?").setConfirm(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // course_view is the row captured when it was added, so the
                                    // correct row is removed even after earlier rows were deleted.
                                    mLl_course.removeView(course_view);
                                    for (int i = 0; i < mLl_course.getChildCount(); i++) {
                                        // The first lesson is part of the screen's layout and
                                        // has a fixed label, without tv_num.
                                        TextView num = (TextView) mLl_course.getChildAt(i).findViewById(R.id.tv_num);
                                        if (num != null)
                                            num.setText(getResources().getString(R.string.course_hour_name, MyTextUtil.numToUpper(i + 1)));
                                    }
                                }
                            }).showconfirm();

                        }
                    });

                        // Rows are always appended, so the label set from childCount+1 matches the
                        // row's position when it is added.
                        mLl_course.addView(course_view);
                        break;
                }
            }
        };
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.et_start_time:
                        if (selectTimePop == null) {
                            selectTimePop = mHostInterface.getSelectDateTime(that);
                        }
                        // An empty or unparsable field opens the picker on the current time.
                        String start_time = mEt_start_time.getText().toString();
                        Date  start_date;
                        if (StringFormatUtil.isStringEmpty(start_time)) {
                            start_date=new Date();
                        } else {
                            try {
                                start_date=StringFormatUtil.yyyy_MM_dd_HH_mm.parse(start_time);
                            } catch (ParseException e) {
                                e.printStackTrace();
                                start_date=new Date();
                            }
                        }
                      selectTimePop.SelectDataTime(getTitleBar(), start_date, new SelectDateTime.OnComfirm() {
                          @Override
                          public void comfirm(Date date) {
                              String start_time = new SimpleDateFormat(DATE_FORMATE_STR, Locale.getDefault()).format(date);
                              long startTimeStamp= StringFormatUtil.getyyyyMMddHHmmDateTime(start_time);
                              // Compared at minute precision, so a time in the current minute
                              // counts as past.
                              if(startTimeStamp< System.currentTimeMillis()){
                                  showMessage(getString(R.string.edit_course_pass));
                              }else{
                                  String end_time =mEt_end_time.getText().toString();
                                  if(!StringFormatUtil.isStringEmpty(end_time)) {
                                      long endTimeStamp= StringFormatUtil.getyyyyMMddHHmmDateTime(end_time);
                                      // An end time already set must be strictly later, or the
                                      // picked start is rejected.
                                      if(startTimeStamp>=endTimeStamp){
                                          showMessage(getString(R.string.edit_course_num_error));
                                          return;
                                      }
                                  }

                                  mEt_start_time.setText(start_time);
                                  iv_fork_start.setVisibility(View.GONE);
                              }
                          }
                      });
                        break;
                    // The end field applies the same checks in reverse, comparing against the
                    // start time if one is set.
                    case R.id.et_end_time:
                        if (selectTimePop == null) {
                            selectTimePop = mHostInterface.getSelectDateTime(that);
                        }
                        String endtime = mEt_end_time.getText().toString();
                        Date  end_date;
                        if (StringFormatUtil.isStringEmpty(endtime)) {
                            end_date=new Date();
                        } else {
                            try {
                                end_date=StringFormatUtil.yyyy_MM_dd_HH_mm.parse(endtime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                                end_date=new Date();
                            }
                        }
                        selectTimePop.SelectDataTime(getTitleBar(), end_date, new SelectDateTime.OnComfirm() {
                            @Override
                            public void comfirm(Date date) {

                                String end_time = new SimpleDateFormat(DATE_FORMATE_STR, Locale.getDefault()).format(date);
                                long endTimeStamp= StringFormatUtil.getyyyyMMddHHmmDateTime(end_time);
                                // A past end time is rejected before the start time is even read.
                                if(endTimeStamp< System.currentTimeMillis()){
                                    showMessage(getString(R.string.edit_course_pass));
                                }else{
                                    String start_time =mEt_start_time.getText().toString();
                                    if(!StringFormatUtil.isStringEmpty(start_time)) {
                                        long startTimeStamp= StringFormatUtil.getyyyyMMddHHmmDateTime(start_time);
                                        if(startTimeStamp>=endTimeStamp){
                                            showMessage(getString(R.string.edit_course_num_error));
                                            return;
                                        }
                                    }

                                    mEt_end_time.setText(end_time);
                                    iv_fork_end.setVisibility(View.GONE);
                                }
                            }
                        });
                        break;
                }
                break;
        }
        // Returning false for every event leaves the touch to the EditText as well.
        return false;
    }

}
