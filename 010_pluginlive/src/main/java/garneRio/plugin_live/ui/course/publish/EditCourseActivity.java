/*
 * Collects the course name, detailed introduction and goal for a course being published, then
 * hands the course entity on to the price step. onCreate binds the three fields and sets their
 * counters, emoji handling and listeners, and only at the end reads the PublishCouseEntity from
 * the "IntentData" extra. onClickRight validates the fields, writes them into that same entity and
 * forwards it under the same key. onTouch and canVerticalScroll together let a multi-line field
 * scroll its own text instead of the surrounding container.
 */
package garneRio.plugin_live.ui.course.publish;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.neliveplayer.util.string.StringUtil;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.layout.BasePluginTitleActivity;
import com.support.util.MTextUtil;
import com.support.util.Utility;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.PublishCouseEntity;

/**
 * Describe:发布课程简介页面
 */

public class EditCourseActivity extends BasePluginTitleActivity implements View.OnTouchListener {

    EditText mName,mIntroduce,mTarget;
    TextView mNamelimit, mIntroducelimit,mTargetlimit;
    private PublishCouseEntity publishEntity;
    /**
     * Consumes a key event only when it is a non-null Enter key press, so Enter gets no default
     * handling in these fields. IME actions that arrive with a null event return false and keep
     * their default behaviour.
     */
    TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_course);
        mName = (EditText) findViewById(R.id.et_name);
        mIntroduce = (EditText) findViewById(R.id.et_introduce);
        mTarget = (EditText) findViewById(R.id.et_target);

        mNamelimit = (TextView) findViewById(R.id.et_name_limit);
        mIntroducelimit =  (TextView) findViewById(R.id.et_introduce_limit);
        mTargetlimit =  (TextView) findViewById(R.id.et_target_limit);

        // Each field is paired with its counter view and a limit: 50 for the name and 500 each for
        // the introduction and the goal.
        Utility.textHintFormat(mName, mNamelimit, 50);
        Utility.textHintFormat(mIntroduce, mIntroducelimit, 500);
        Utility.textHintFormat(mTarget, mTargetlimit, 500);

        MTextUtil.wipe_Emoji(mName);
        MTextUtil.wipe_Emoji(mIntroduce);
        MTextUtil.wipe_Emoji(mTarget);

        mName.setOnTouchListener(this);
        mIntroduce.setOnTouchListener(this);
        mTarget.setOnTouchListener(this);
        mName.setOnEditorActionListener(listener);
        mIntroduce.setOnEditorActionListener(listener);
        mTarget.setOnEditorActionListener(listener);

        // Runs last, after the views are wired; publishEntity stays null until this call.
        initData();
    }
    private void initData() {
        publishEntity = (PublishCouseEntity) getIntent().getSerializableExtra("IntentData");
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getResources().getString(R.string.course_2));
        setTitleRight("下一步");
        setDefaultBack();
    }

    @Override
    public void onClickRight() {
        super.onClickRight();

        //课程名字为空
        if(StringUtil.isEmpty(mName.getText().toString().trim())){
            showMessage("请输入课程名称!");
        }
        //课程详情为空
        else if(StringUtil.isEmpty(mIntroduce.getText().toString().trim())){
            showMessage("请输入课程详细介绍!");
        }
        //课程目标为空
        else if(StringUtil.isEmpty(mTarget.getText().toString().trim())){
            showMessage("请输入课程目标!");
        }else {
            //课程名字
            publishEntity.course_name = mName.getText().toString().trim();
            //课程详情
            publishEntity.course_des = mIntroduce.getText().toString().trim();
            //课程目标
            publishEntity.goal = mTarget.getText().toString().trim();
            // The same entity object, now carrying the three trimmed texts, goes to
            // EditCoursepriceActivity under the same "IntentData" key it arrived with.
            DLIntent dlIntent = new DLIntent(getPackageName(), EditCoursepriceActivity.class);
            dlIntent.putExtra("IntentData", publishEntity);
            mHostInterface.startPluginActivity( that,dlIntent);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // && binds tighter than ||, so each id is tested only against its own field's scroll
        // state. While the touched field can scroll, the parent is told not to intercept, so a
        // drag moves the text rather than the page; the request is lifted on ACTION_UP.
        if (view.getId() == R.id.et_name && canVerticalScroll(mName) || view.getId() == R.id.et_introduce && canVerticalScroll(mIntroduce) || view.getId() == R.id.et_target && canVerticalScroll(mTarget)) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false leaves the touch to the EditText itself, so focus and cursor placement
        // still work.
        return false;
    }

    /**
     * 是否可以垂直滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //scrollY：当前的纵向滚动位置
        int scrollY = editText.getScrollY();
        // 滑动范围
        int scrollRange = editText.getLayout().getHeight();
        // scrollRange is the full laid-out text height and scrollExtent is the visible text area
        // inside the compound paddings, so their difference is the largest scroll offset. Example:
        // 300 px of text in a 120 px view with 10 px top and bottom padding gives an extent of 100
        // and a difference of 200.
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //最大的滚动范围， 0表示不可以
        int scrollDifference = scrollRange - scrollExtent;
        //判断是否可以滚动
        if (scrollDifference == 0) {
            return false;
        }
        // With a difference of 200, scrollY 0 gives true (0 < 199), and so does scrollY 200 (200 >
        // 0). When the text is shorter than the view the difference is negative, so at scrollY 0
        // the result is false.
        return scrollY > 0 || scrollY < scrollDifference - 1;
    }

}
