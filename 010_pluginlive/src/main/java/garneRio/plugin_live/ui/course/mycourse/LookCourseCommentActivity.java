/*
 * Shows a course's rating summary: the rate as a star bar and a percentage, plus good, medium and
 * poor counts. onCreate reads CourseCommentIntentData, builds the layout, then setCourseComment
 * sends command 25/51 with the course identifiers. The reply is parsed into a new
 * CourseCommentEntity and setData fills the views, so setData only runs after a matching reply.
 */
package garneRio.plugin_live.ui.course.mycourse;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.EduYunIntentData;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.CourseCommentEntity;
import garneRio.plugin_live.intent.CourseCommentIntentData;
import garneRio.plugin_live.view.StarBar;

public class LookCourseCommentActivity extends BasePluginTitleActivity {
    CourseCommentIntentData intentData;
    StarBar starBar;
    TextView tv_good;
    TextView tv_goodSum;
    TextView tv_mediumSum;
    TextView tv_negativeSum;
    /**
     * Filled only in the reply callback; setData reads it and must not run before.
     */
    CourseCommentEntity entity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        setContentView(R.layout.activity_look_course_comment);
        initUI();
        setCourseComment();
    }

    public void getIntentData() {
        EduYunIntentData data = (EduYunIntentData) getIntent().getSerializableExtra("IntentData");
        // A missing extra fails instanceof too, so both missing and wrong data throw an Error
        // during onCreate before any layout is set.
        if (data instanceof CourseCommentIntentData) {
            intentData = (CourseCommentIntentData) data;
        } else {
            throw new Error("未传入指定数据！");
        }
    }

    private void initUI() {
        starBar = (StarBar) findViewById(R.id.starBar);
        tv_good = (TextView) findViewById(R.id.tv_good);
        tv_goodSum = (TextView) findViewById(R.id.tv_goodSum);
        tv_mediumSum = (TextView) findViewById(R.id.tv_mediumSum);
        tv_negativeSum = (TextView) findViewById(R.id.tv_negativeSum);
    }

    private void setData() {
        starBar.setIntegerMark(false);
        // The same appraise_rate value drives the non-integer star mark and the percentage label.
        starBar.setStarMark((float) entity.appraise_rate);
        tv_good.setText("好评率 " + (float) entity.appraise_rate + "%");
        tv_goodSum.setText("好评数(" + entity.appraise_ex_ticks + ")");
        tv_mediumSum.setText("中评数(" + entity.appraise_me_ticks + ")");
        tv_negativeSum.setText("差评数(" + entity.appraise_po_ticks + ")");
    }

    @Override
    public void initTitle() {
        setTitleMiddle("该课好评率");
        setDefaultBack();
    }

    /**
     * 请求课程评价统计
     */
    public void setCourseComment() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("course_type", intentData.course_type);       //课程类型
            jsonObject.put("course_id", intentData.course_id);          //课程id
            jsonObject.put("course_summary_id", intentData.course_summary_id);  //课程总结id
            jsonObject.put("to1_course_id", intentData.to1_course_id);     //一对一课程id
            jsonObject.put("teacher_id", intentData.teacher_id);        //老师id
            // The loading view is shown just before sending, and each callback path closes it
            // first.
            this.showLoad();
            HostImpl.getHostInterface(this).startTcp(this, 25, 51, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    dismissLoad();
                    // A null result only closes the loading view.
                    if (tcpResult != null) {
                        try {
                            // Replies with any other command pair are ignored and the views keep
                            // their layout defaults.
                            if (tcpResult.getMaincommond() == 25 && tcpResult.getSubcommond() == 51) {
                                JSONObject json = new JSONObject(tcpResult.getContent().toString());
                                entity = new CourseCommentEntity();
                                // optDouble gives NaN and optInt gives 0 for missing keys, so a
                                // partial reply still fills every view.
                                entity.appraise_rate = json.optDouble("appraise_rate");
                                entity.appraise_ex_ticks = json.optInt("appraise_ex_ticks");
                                entity.appraise_me_ticks = json.optInt("appraise_me_ticks");
                                entity.appraise_po_ticks = json.optInt("appraise_po_ticks");
                                setData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
