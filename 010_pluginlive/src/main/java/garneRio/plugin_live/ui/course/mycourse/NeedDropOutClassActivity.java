/*
 * Shows a summary of a course before a withdrawal is confirmed, using values read from the
 * launching intent, and hides the amount fields that are zero. The confirm button opens
 * ApplyDropOutClassActivity with the refund and course ids, unless both the money refund and the
 * score refund are zero. When that screen returns result code 274, this one sets the same code and
 * finishes, so the result passes on to whatever opened it.
 */
package garneRio.plugin_live.ui.course.mycourse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;

import garneRio.plugin_live.R;

/**
 * 需要确定提交退课
 */
public class NeedDropOutClassActivity extends BasePluginTitleActivity {

    private String course_name;
    private String teacher_name;
    private String course_info;
    /**
     * Amounts read from the intent; a value of 0, which is also what a missing extra gives, hides
     * the matching text view.
     */
    private double total_price;
    private double total_score;
    private double refund_price;
    private double refund_score;
    /**
     * Length of the course, shown with the unit text 分钟 (minutes) appended.
     */
    private int time_span;
    private int course_summary_id;
    private boolean is_class_course;

    private TextView  Live_EduCenter_DropClassCrouse_CourseName;
    private TextView  Live_EduCenter_DropClassCrouse_TeacherName;
    private TextView  Live_EduCenter_DropClassCrouse_Price;
    private TextView  Live_EduCenter_DropClassCrouse_TotalScore;
    private TextView  Live_EduCenter_DropClassCrouse_DurationTime;
    private TextView Live_EduCenter_DropClassCrouse_BackMoney;
    private TextView Live_EduCenter_DropClassCrouse_BackScore;

    private RelativeLayout Live_EduCenter_DropClassCrouse_CoursePrice_Layout;
    private RelativeLayout Live_EduCenter_DropClassCrouse_CourseScore_Layout;
    private RelativeLayout Live_EduCenter_DropClassCrouse_BackMoney_Layout;
    private RelativeLayout Live_EduCenter_DropClassCrouse_BackScore_Layout;

    private Button Live_EduCenter_DropClassCrouse_CompleteBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_dropoutclass);
        // getData must run before initView, because initView decides visibility and text from the
        // fields that getData fills.
        getData();
        initView();
        initEvent();
    }
    private void getData(){
        Intent data = getIntent();
        // Every numeric extra falls back to 0 when absent, which hides that amount on screen.
        time_span = data.getIntExtra("time_span",0);
        course_name = data.getStringExtra("course_name");
        teacher_name = data.getStringExtra("teacher_name");
        course_info = data.getStringExtra("course_info");
        total_price = data.getDoubleExtra("total_price",0);
        total_score = data.getDoubleExtra("total_score",0);
        refund_price = data.getDoubleExtra("refund_price",0);
        refund_score = data.getDoubleExtra("refund_score",0);
        course_summary_id = data.getIntExtra("course_summary_id",0);
        // The fallback is the field's current value, which is still false at this point.
        is_class_course = data.getBooleanExtra("is_class_course", is_class_course);
    }
    /**
     * 初始化View
     */
    private void initView(){
         Live_EduCenter_DropClassCrouse_CoursePrice_Layout = (RelativeLayout)findViewById(R.id.Live_EduCenter_DropClassCrouse_CoursePrice_Layout);
         Live_EduCenter_DropClassCrouse_CourseScore_Layout = (RelativeLayout)findViewById(R.id.Live_EduCenter_DropClassCrouse_CourseScore_Layout);
         Live_EduCenter_DropClassCrouse_BackMoney_Layout = (RelativeLayout)findViewById(R.id.Live_EduCenter_DropClassCrouse_BackMoney_Layout);
         Live_EduCenter_DropClassCrouse_BackScore_Layout = (RelativeLayout)findViewById(R.id.Live_EduCenter_DropClassCrouse_BackScore_Layout);

         Live_EduCenter_DropClassCrouse_CourseName = (TextView)findViewById(R.id.Live_EduCenter_DropClassCrouse_CourseName);
         Live_EduCenter_DropClassCrouse_TeacherName  =(TextView) findViewById(R.id.Live_EduCenter_DropClassCrouse_TeacherName);
         Live_EduCenter_DropClassCrouse_Price = (TextView)findViewById(R.id.Live_EduCenter_DropClassCrouse_Price);
         Live_EduCenter_DropClassCrouse_TotalScore = (TextView)findViewById(R.id.Live_EduCenter_DropClassCrouse_TotalScore);
         Live_EduCenter_DropClassCrouse_DurationTime = (TextView)findViewById(R.id.Live_EduCenter_DropClassCrouse_DurationTime);
         Live_EduCenter_DropClassCrouse_BackMoney = (TextView)findViewById(R.id.Live_EduCenter_DropClassCrouse_BackMoney);
         Live_EduCenter_DropClassCrouse_BackScore = (TextView)findViewById(R.id.Live_EduCenter_DropClassCrouse_BackScore);

        Live_EduCenter_DropClassCrouse_CompleteBtn = (Button)findViewById(R.id.Live_EduCenter_DropClassCrouse_CompleteBtn);

        // Exact comparison with 0; a price of 0.0 hides only the TextView, not the RelativeLayout
        // row around it.
        if(total_price == 0){
            Live_EduCenter_DropClassCrouse_Price.setVisibility(View.GONE);
        }
        if(total_score == 0){
            Live_EduCenter_DropClassCrouse_TotalScore.setVisibility(View.GONE);
        }

        if(refund_price == 0){
            Live_EduCenter_DropClassCrouse_BackMoney.setVisibility(View.GONE);
        }
        if(refund_score == 0){
            Live_EduCenter_DropClassCrouse_BackScore.setVisibility(View.GONE);
        }



        Live_EduCenter_DropClassCrouse_CourseName.setText(course_name);
        Live_EduCenter_DropClassCrouse_TeacherName.setText(teacher_name);
        // Uses Double's string form, so a price of 99 is shown as "99.0".
        Live_EduCenter_DropClassCrouse_Price.setText(total_price+"");
        Live_EduCenter_DropClassCrouse_TotalScore.setText(total_score+"");

        Live_EduCenter_DropClassCrouse_BackMoney.setText(refund_price+"");
        Live_EduCenter_DropClassCrouse_BackScore.setText(refund_score+"");
        Live_EduCenter_DropClassCrouse_DurationTime.setText(time_span+"分钟");

    }

    @Override
    public void initTitle() {
        setTitleMiddle(getString(R.string.need_drop));
        setDefaultBack();
    }

    /**
     * 初始化事件
     */
    private void initEvent(){
        // The button goes through UnDoubleClickListenerEx, whose onUnDoubleClick below carries the
        // handling.
        Live_EduCenter_DropClassCrouse_CompleteBtn.setOnClickListener(mUnDoubleClickListener);
    }

    /**
     *  监听
     */
    UnDoubleClickListenerEx mUnDoubleClickListener = new UnDoubleClickListenerEx() {
        @Override
        public void onUnDoubleClick(View view) {
            DLIntent goDropCourseIntent ;
            switch (view.getId()) {
                case R.id.Live_EduCenter_DropClassCrouse_CompleteBtn:
                    // With nothing to refund in either money or score, only a message is shown and
                    // no screen is opened.
                    if (refund_price==0 && refund_score==0){
                        that.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMessage("无课程可退款");
                            }
                        });
                        return;
                    }
                    goDropCourseIntent = new DLIntent(getPackageName(), ApplyDropOutClassActivity.class);
                    goDropCourseIntent.putExtra("course_name",course_name);
                    goDropCourseIntent.putExtra("course_info",course_info);
                    // The refund is passed as a float under the key "price", so it is narrowed
                    // from double; course_info is passed on even though this screen does not
                    // display it.
                    goDropCourseIntent.putExtra("price",(float) refund_price);
                    goDropCourseIntent.putExtra("course_summary_id",course_summary_id);
                    goDropCourseIntent.putExtra("is_class_course", is_class_course);
                    // The request code 274 is the same number that onActivityResult checks, though
                    // it is compared there against the result code.
                    startPluginActivityForResult(goDropCourseIntent,274);
                    break;
            }
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 274 closes this screen and passes 274 back; any other result, such as
        // returning with back, leaves it open.
        if(resultCode == 274){
           setResult(274);
            finish();
        }
    }
}
