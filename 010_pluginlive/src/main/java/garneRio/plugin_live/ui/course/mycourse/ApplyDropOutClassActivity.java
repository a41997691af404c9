/*
 * Shows a course the user wants to drop, collects a reason and sends a refund request over the
 * host's TCP channel. onCreate reads the course name, description, price, id and class-course flag
 * from the launching Intent before building the views, so initUI can fill the text fields from
 * those fields. The confirm button opens a dialog, and only a non-blank reason lets it send a
 * request. Depending on is_class_course, that is either the one-to-one request (command 25/54) or
 * the class-course request (26/2). On a reply with res 1 the activity sets a result code telling
 * the caller which kind of course was dropped, then finishes.
 */
package garneRio.plugin_live.ui.course.mycourse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.support.bean.BaseData;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.MyTextUtil;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.utils.MyCourseDialogUtils;

/**
 * 申请退课页面
 */
public class ApplyDropOutClassActivity extends BasePluginTitleActivity {

    //课程名称、简介、价格
    private TextView MyCourse_DropOneToOne_CourseName, MyCourse_DropOneToOne_CourseInfo, MyCourse_DropOneToOne_CoursePrice;
    //退课原因
    private EditText MyCourse_DropOneToOne_Reason;
    //完成退课
    private Button MyCourse_DropOneToOne_CompleteBtn;
    //获取课程名称、简介、价格
    private String courseName, courseInfo;
    /**
     * Refund amount taken from the Intent. It defaults to 0 when the extra is absent and appears
     * in both the price line and the confirm dialog.
     */
    private float price;
    //课程id
    private int course_summary_id;

    /**
     * Chooses which request the confirm dialog sends: true means a class course, false (also the
     * default when the extra is missing) means one-to-one.
     */
    private boolean is_class_course;
    //退一对一的课程标识
    public final static int DROPCOURSE_FLAG = 0x111;
    //退班课的课程标识
    public final static int DROP_CLASS_COURSE_FLAG = 0x112;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_dropoutclass);

        // Intent extras must be read first, because initUI writes courseName, courseInfo and price
        // straight into the text views.
        initData();
        initUI();
    }


    private void initData() {
        Intent data = getIntent();
        courseName = data.getStringExtra("course_name");
        courseInfo = data.getStringExtra("course_info");
        price = data.getFloatExtra("price", 0);
        course_summary_id = data.getIntExtra("course_summary_id", 0);
        is_class_course = data.getBooleanExtra("is_class_course", false);
    }

    private void initUI() {
        MyCourse_DropOneToOne_CourseName = (TextView) findViewById(R.id.MyCourse_DropOneToOne_CourseName);
        MyCourse_DropOneToOne_CourseInfo = (TextView) findViewById(R.id.MyCourse_DropOneToOne_CourseInfo);
        MyCourse_DropOneToOne_CoursePrice = (TextView) findViewById(R.id.MyCourse_DropOneToOne_CoursePrice);
        MyCourse_DropOneToOne_Reason = (EditText) findViewById(R.id.MyCourse_DropOneToOne_Reason);
        MyCourse_DropOneToOne_CompleteBtn = (Button) findViewById(R.id.MyCourse_DropOneToOne_CompleteBtn);
        MyCourse_DropOneToOne_CompleteBtn.setOnClickListener(unDoubleClickListener);
        MyCourse_DropOneToOne_CourseName.setText(courseName);
        MyCourse_DropOneToOne_CourseInfo.setText(courseInfo);
        // The float price is widened to double for MyTextUtil.double2TwoDecimal, and its result is
        // placed between the 退款 and 元 labels.
        MyCourse_DropOneToOne_CoursePrice.setText("退款" + MyTextUtil.double2TwoDecimal(price) + "元");
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getString(R.string.drop_out_class_title));
        setDefaultBack();

    }

    //退款弹窗提示
    UnDoubleClickListener unDoubleClickListener = new UnDoubleClickListener() {
        @Override
        public void onUnDoubleClick(View v) {
            // The listener is attached only to the complete button, so this switch has one case.
            // The click opens a confirmation dialog rather than sending anything directly.
            switch (v.getId()) {
                case R.id.MyCourse_DropOneToOne_CompleteBtn:
                    MyCourseDialogUtils.initTitleDialog(that, "确定退课？", "课程费用" + MyTextUtil.double2TwoDecimal(price) + "元将原路退回", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The reason is checked only when the user confirms, and it is trimmed
                            // first. A reason made only of spaces is therefore rejected with a
                            // prompt, and no request is sent.
                            if (!TextUtils.isEmpty(MyCourse_DropOneToOne_Reason.getText().toString().trim())) {
                                if (is_class_course) {
                                    DropClassCourseRequest();
                                } else {
                                    DropOneToOneRequest();
                                }
                            } else {
                                showMessage("请先填写退课原因");
                            }

                        }
                    });
                    break;
            }
        }
    };


    /**
     * 申请一对一退课请求
     */
    private void DropOneToOneRequest() {
        JSONObject jsonObejct = new JSONObject();
        try {
            // The one-to-one request sends the course id under time_id, together with the user's
            // uid and the untrimmed reason text.
            jsonObejct.put("time_id", course_summary_id);
            jsonObejct.put("uid", BaseData.getInstance(getContext()).uid);
            jsonObejct.put("reason", MyCourse_DropOneToOne_Reason.getText().toString());
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 25, 54, jsonObejct.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    // Only replies carrying the command pair 25/54 are handled. When isSuccessed
                    // is false, nothing is shown to the user.
                    if (result.getMaincommond() == 25 && result.getSubcommond() == 54) {
                        if (result.isSuccessed()) {
                            JSONObject mJsonObject = null;
                            try {
                                mJsonObject = new JSONObject(result.getContent());
                                int res = mJsonObject.optInt("res");
                                String reason = mJsonObject.optString("reason");
                                // res 1 means the drop was accepted: the server's reason is shown,
                                // DROPCOURSE_FLAG is returned to the caller and the page closes.
                                // Any other res only shows the reason and keeps the page open.
                                // Both branches post their UI work through runOnUiThread.
                                if (res == 1) {
                                    that.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMessage(reason);
                                            that.setResult(DROPCOURSE_FLAG);
                                            finish();

                                        }
                                    });
                                } else {
                                    that.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMessage(reason);

                                        }
                                    });
                                }

                            } catch (JSONException e) {
                                // A reply body that fails to parse is only logged. The user gets
                                // no message and stays on the page.
                                e.printStackTrace();
                            }

                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 申请班课退课请求
     */
    private void DropClassCourseRequest() {
        JSONObject jsonObejct = new JSONObject();
        try {
            // Unlike the one-to-one request, this request sends the id under course_sammry_id
            // together with only the uid. The typed reason is not part of the payload.
            jsonObejct.put("course_sammry_id", course_summary_id);
            jsonObejct.put("uid", BaseData.getInstance(getContext()).uid);
            Log.i("班课退课参数：", jsonObejct.toString());
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 26, 2, jsonObejct.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    Log.i("班课退课结果:", result.getContent().toString());
                    // Only replies carrying the command pair 26/2 are handled.
                    if (result.getMaincommond() == 26 && result.getSubcommond() == 2) {
                        if (result.isSuccessed()) {
                            JSONObject mJsonObject = null;
                            try {
                                mJsonObject = new JSONObject(result.getContent());
                                int res = mJsonObject.optInt("res");
                                String reason = mJsonObject.optString("reason");
                                if (res == 1) {
                                    that.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // If the server gives an empty reason on success, a
                                            // fixed 退课成功 message is shown instead.
                                            // DROP_CLASS_COURSE_FLAG is then returned and the page
                                            // finishes.
                                            if (reason.equals("")) {
                                                showMessage("退课成功");
                                            } else {
                                                showMessage(reason);
                                            }
                                            that.setResult(DROP_CLASS_COURSE_FLAG);
                                            finish();

                                        }
                                    });
                                } else {
                                    that.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMessage(reason);

                                        }
                                    });
                                }

                            } catch (JSONException e) {
                                // As with the one-to-one request, a parse failure is only logged
                                // and the page stays open.
                                e.printStackTrace();
                            }

                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
