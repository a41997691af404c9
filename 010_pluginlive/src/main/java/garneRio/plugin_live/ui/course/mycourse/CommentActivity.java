/*
 * Lets the user give a course a one-to-five-star rating, or shows a rating already given. A
 * `CourseCommentIntentData` extra is required, and its `comment_rate` decides the mode. A value of
 * -1 makes the stars clickable and keeps the submit button disabled until a star is picked.
 * Submitting sends the rating over TCP (command 25/50) and locks the stars on success. Any other
 * `comment_rate` is converted to a star count by `starShow` and displayed read-only, with no
 * listeners and the submit button hidden.
 */
package garneRio.plugin_live.ui.course.mycourse;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.support.bean.BaseData;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.EduYunIntentData;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.CourseCommentEntity;
import garneRio.plugin_live.intent.CourseCommentIntentData;

public class CommentActivity extends BasePluginTitleActivity {

    ImageView one_star, two_star, three_star, four_star, five_star;// 一星、二星、三星、四星、五星
    Button btn_comment;// 评论
    CourseCommentIntentData intentData;
    /**
     * 0 means no star chosen yet; the star clicks set it to 1 through 5, and `setCourseComment`
     * submits it.
     */
    int appraise_star = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取Intent传值对象
        getIntentData();
        setContentView(R.layout.activity_course_comment);
        initUI();
    }

    /**
     * 获取Intent传值对象
     */
    public void getIntentData() {
        EduYunIntentData data = (EduYunIntentData) getIntent().getSerializableExtra("IntentData");
        if (data instanceof CourseCommentIntentData)
            intentData = (CourseCommentIntentData) data;
        else throw new Error("未传入指定数据！");
    }

    private void initUI() {
        one_star = (ImageView) findViewById(R.id.one_star);
        two_star = (ImageView) findViewById(R.id.two_star);
        three_star = (ImageView) findViewById(R.id.three_star);
        four_star = (ImageView) findViewById(R.id.four_star);
        five_star = (ImageView) findViewById(R.id.five_star);
        btn_comment = (Button) findViewById(R.id.btn_comment);
        // -1 is the only value that opens the screen for rating; every other value is shown as an
        // existing score.
        if (intentData.comment_rate == -1) {
            btn_comment.setVisibility(View.VISIBLE);
            // `appraise_star` is still 0 when `onCreate` runs, so the first pass always takes the
            // disabled branch. Only a later `initUI` call after a star click would reach
            // `enableCommentButton`.
            if (appraise_star == 0) {
                btn_comment.setBackgroundResource(R.drawable.selector_gray_button);
                btn_comment.setTextColor(getResources().getColor(R.color.auth_item));
                // Both the clickable and the enabled flags are cleared. `enableCommentButton`
                // later sets both back to true.
                btn_comment.setClickable(false);
                btn_comment.setEnabled(false);
            } else {
                enableCommentButton();
            }
            one_star.setOnClickListener(unDoubleClickListenerEx);
            two_star.setOnClickListener(unDoubleClickListenerEx);
            three_star.setOnClickListener(unDoubleClickListenerEx);
            four_star.setOnClickListener(unDoubleClickListenerEx);
            five_star.setOnClickListener(unDoubleClickListenerEx);
            btn_comment.setOnClickListener(unDoubleClickListenerEx);
        } else {
            // In read-only mode no listeners are attached, so the stars only display `starShow`'s
            // result.
            btn_comment.setVisibility(View.GONE);
            starShow();
        }
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getString(R.string.commoent_title));
        setDefaultBack();
    }

    public void setCourseComment() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("course_type", intentData.course_type);
            jsonObject.put("course_id", intentData.course_id);
            jsonObject.put("course_summary_id", intentData.course_summary_id);
            // `to1_course_id` gets the same `course_id` value as the `course_id` field.
            jsonObject.put("to1_course_id", intentData.course_id);
            jsonObject.put("uid", BaseData.getInstance(this).uid);
            jsonObject.put("teacher_id", intentData.teacher_id);
            jsonObject.put("appraise_star", appraise_star);
            // The type is derived from the chosen star count; for example, 3 stars gives
            // `appraise_type` 2 and 5 stars gives 3.
            jsonObject.put("appraise_type", commentType(appraise_star));
            jsonObject.put("appraise_explain", "");
            jsonObject.put("has_explain", 0);
            // The loader is dismissed at the top of the callback, so it closes for every reply,
            // even a null or mismatched one.
            showLoad();
            HostImpl.getHostInterface(this).startTcp(this, 25, 50, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    dismissLoad();
                    if (tcpResult != null && tcpResult.getMaincommond() == 25 && tcpResult.getSubcommond() == 50) {
                        try {
                            JSONObject json = new JSONObject(tcpResult.getContent());
                            int res = json.optInt("res");
                            // A `res` of 0 reports failure and 1 reports success; any other value
                            // shows nothing and leaves the screen as it is.
                            switch (res) {

                                case 0:
                                    showMessage("评价失败");
                                    break;
                                case 1:
                                    showMessage("评价已成功");
                                    // Hiding the button and disabling every star stops a second
                                    // submission from this screen.
                                    btn_comment.setVisibility(View.GONE);
                                    one_star.setEnabled(false);
                                    two_star.setEnabled(false);
                                    three_star.setEnabled(false);
                                    four_star.setEnabled(false);
                                    five_star.setEnabled(false);
                                    CourseCommentEntity entity = new CourseCommentEntity();
                                    // `getJSONObject` throws if `course_appraise` is missing. The
                                    // exception is caught below, after the success message has
                                    // shown and the controls are already locked.
                                    JSONObject object = json.getJSONObject("course_appraise");
                                    entity.appraise_rate = object.optDouble("appraise_rate");
                                    entity.appraise_ex_ticks = object.optInt("appraise_ex_ticks");
                                    entity.appraise_me_ticks = object.optInt("appraise_me_ticks");
                                    entity.appraise_po_ticks = object.optInt("appraise_po_ticks");
                                    break;
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    //appraise_star为1时 appraise_type为1，为2或为3时 appraise_type为2，appraise_star为4或5时 appraise_type为3
    public int commentType(int appraise_star) {
        // Any value outside 1 to 3, including 0, falls to the last branch and gives 3.
        int appraise_type;
        if (appraise_star == 1) {
            appraise_type = 1;
        } else if (appraise_star == 2 || appraise_star == 3) {
            appraise_type = 2;
        } else appraise_type = 3;
        return appraise_type;
    }

    /**
     * 评论之后星级展示
     */
    public void starShow() {
        // The stored rate is divided by 20; for example, 60 becomes 3.0 and lights three stars.
        // The branches use exact float equality, so a result such as 3.5 (from 70), or anything
        // above 4, reaches the final branch and lights all five stars.
        float rate = intentData.comment_rate / 10.0f/2;
        if (rate == 0) {
            one_star.setImageResource(R.mipmap.star_gray);
            two_star.setImageResource(R.mipmap.star_gray);
            three_star.setImageResource(R.mipmap.star_gray);
            four_star.setImageResource(R.mipmap.star_gray);
            five_star.setImageResource(R.mipmap.star_gray);
        } else if (rate == 1) {
            one_star.setImageResource(R.mipmap.star_yellow);
            two_star.setImageResource(R.mipmap.star_gray);
            three_star.setImageResource(R.mipmap.star_gray);
            four_star.setImageResource(R.mipmap.star_gray);
            five_star.setImageResource(R.mipmap.star_gray);
        } else if (rate == 2) {
            one_star.setImageResource(R.mipmap.star_yellow);
            two_star.setImageResource(R.mipmap.star_yellow);
            three_star.setImageResource(R.mipmap.star_gray);
            four_star.setImageResource(R.mipmap.star_gray);
            five_star.setImageResource(R.mipmap.star_gray);
        } else if (rate == 3) {
            one_star.setImageResource(R.mipmap.star_yellow);
            two_star.setImageResource(R.mipmap.star_yellow);
            three_star.setImageResource(R.mipmap.star_yellow);
            four_star.setImageResource(R.mipmap.star_gray);
            five_star.setImageResource(R.mipmap.star_gray);
        } else if (rate == 4) {
            one_star.setImageResource(R.mipmap.star_yellow);
            two_star.setImageResource(R.mipmap.star_yellow);
            three_star.setImageResource(R.mipmap.star_yellow);
            four_star.setImageResource(R.mipmap.star_yellow);
            five_star.setImageResource(R.mipmap.star_gray);
        } else {
            one_star.setImageResource(R.mipmap.star_yellow);
            two_star.setImageResource(R.mipmap.star_yellow);
            three_star.setImageResource(R.mipmap.star_yellow);
            four_star.setImageResource(R.mipmap.star_yellow);
            five_star.setImageResource(R.mipmap.star_yellow);
        }
    }

    /**
     * 点击评价后，提交按钮可点
     */
    public void enableCommentButton() {
        // This undoes the disabled look set in `initUI` and lets `btn_comment` receive the shared
        // click listener's submit case.
        btn_comment.setBackgroundResource(R.drawable.selector_orange_white_button);
        btn_comment.setTextColor(getResources().getColor(R.color.selector_orange_text));
        btn_comment.setClickable(true);
        btn_comment.setEnabled(true);
    }

    UnDoubleClickListenerEx unDoubleClickListenerEx = new UnDoubleClickListenerEx() {
        @Override
        public void onUnDoubleClick(View v) {
            // Each star case records its position as `appraise_star`, lights that star and all
            // stars before it, and then enables submitting.
            switch (v.getId()) {
                case R.id.one_star:
                    appraise_star = 1;
                    one_star.setImageResource(R.mipmap.star_yellow);
                    two_star.setImageResource(R.mipmap.star_gray);
                    three_star.setImageResource(R.mipmap.star_gray);
                    four_star.setImageResource(R.mipmap.star_gray);
                    five_star.setImageResource(R.mipmap.star_gray);
                    enableCommentButton();
                    break;
                case R.id.two_star:
                    appraise_star = 2;
                    one_star.setImageResource(R.mipmap.star_yellow);
                    two_star.setImageResource(R.mipmap.star_yellow);
                    three_star.setImageResource(R.mipmap.star_gray);
                    four_star.setImageResource(R.mipmap.star_gray);
                    five_star.setImageResource(R.mipmap.star_gray);
                    enableCommentButton();
                    break;
                case R.id.three_star:
                    appraise_star = 3;
                    one_star.setImageResource(R.mipmap.star_yellow);
                    two_star.setImageResource(R.mipmap.star_yellow);
                    three_star.setImageResource(R.mipmap.star_yellow);
                    four_star.setImageResource(R.mipmap.star_gray);
                    five_star.setImageResource(R.mipmap.star_gray);
                    enableCommentButton();
                    break;
                case R.id.four_star:
                    appraise_star = 4;
                    one_star.setImageResource(R.mipmap.star_yellow);
                    two_star.setImageResource(R.mipmap.star_yellow);
                    three_star.setImageResource(R.mipmap.star_yellow);
                    four_star.setImageResource(R.mipmap.star_yellow);
                    five_star.setImageResource(R.mipmap.star_gray);
                    enableCommentButton();
                    break;
                case R.id.five_star:
                    appraise_star = 5;
                    one_star.setImageResource(R.mipmap.star_yellow);
                    two_star.setImageResource(R.mipmap.star_yellow);
                    three_star.setImageResource(R.mipmap.star_yellow);
                    four_star.setImageResource(R.mipmap.star_yellow);
                    five_star.setImageResource(R.mipmap.star_yellow);
                    enableCommentButton();
                    break;
                // Only reachable after a star click, because the button stays disabled until
                // enableCommentButton runs.
                case R.id.btn_comment:
                    setCourseComment();
                    break;
            }
        }
    };
}
