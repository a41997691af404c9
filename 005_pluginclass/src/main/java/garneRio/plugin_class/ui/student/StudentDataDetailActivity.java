/*
 * Shows one student's profile in a class and, for the class creator, offers a button to edit the
 * student's remark name. onCreate reads the class id, creator id, child uid and child name from
 * the serialized intent data, binds the views, then requests the student with command pair 20/49.
 * The reply listener fills a StudentData, and setData copies it into the views and title. The
 * remark button opens the remark screen with the class id, current remark and child uid. A static
 * flag, set after a remark is saved, makes onResume request the student again.
 */
package garneRio.plugin_class.ui.student;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.bean.StudentData;
import com.support.db.dbdata.classdata.IntentData.ActivityStudentIntentData;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.EduYunIntentData;
import com.support.util.FileCacheForImage;
import com.support.util.StringFormatUtil;
import com.support.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

import garneRio.plugin_class.R;

public class StudentDataDetailActivity extends BasePluginTitleActivity {
    CircleImageView headImage;
    TextView nameText, nicknameText, genderText, birthText, parentText;
    Button remark_student;

    long creator_id;
    /**
     * Null until a successful reply. While it is null, setData and the remark click both do
     * nothing.
     */
    StudentData studentData;
    int class_id;
    long child_uid;
    String childName;
    /**
     * Static and shared by all instances of this screen. setUpdateStatus sets it, and onResume
     * consumes it.
     */
    private static boolean needUpdate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, which reads creator_id for the button visibility and childName for
        // the first title.
        getIntentData();
        setContentView(R.layout.activity_student_data_detail);
        init();
        requestStudentData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needUpdate) {
            // Fetches again after a saved remark, so the title picks up the new remark name.
            requestStudentData();
            needUpdate = false;
        }
    }

    public static void setUpdateStatus(boolean bNeedUpdate) {
        needUpdate = bNeedUpdate;
    }


    /**
     * The fields are filled only when the extra is an ActivityStudentIntentData. Any other or
     * absent value leaves them at 0 and null.
     */
    protected void getIntentData() {
        EduYunIntentData data = (EduYunIntentData) getIntent().getSerializableExtra("IntentData");
        if (data instanceof ActivityStudentIntentData) {
            class_id = ((ActivityStudentIntentData) data).classID;
            creator_id = ((ActivityStudentIntentData) data).creator_id;
            child_uid = ((ActivityStudentIntentData) data).child_uid;
            childName = ((ActivityStudentIntentData) data).child_name;
        }
    }

    private void init() {
        headImage = (CircleImageView) findViewById(R.id.detail_head);
        nameText = (TextView) findViewById(R.id.detail_name);
        nicknameText = (TextView) findViewById(R.id.detail_nickname);
        genderText = (TextView) findViewById(R.id.detail_gender);
        birthText = (TextView) findViewById(R.id.detail_birth);
        parentText = (TextView) findViewById(R.id.detail_parent);

        remark_student = (Button) findViewById(R.id.remark_student);

        // only the class creator may set a remark name
        if (creator_id != BaseData.getInstance(this).uid) {
            remark_student.setVisibility(View.GONE);
        }

        remark_student.setOnClickListener(mUnDoubleClickListener);

        // The title starts as the child name passed in from the list; setData may replace it once
        // the reply arrives.
        setTitleMiddle(childName);
    }

    private void setData() {
        if (studentData != null) {
            Drawable drawable = that.getResources().getDrawable(R.drawable.defaulthead);
            FileCacheForImage.DisplayImage(studentData.img_thumbnail, headImage, new FileCacheForImage.Options(drawable, drawable));
            // Each empty text field is cleared rather than left alone, so a reload with fewer
            // fields shows no old values.
            if (!StringFormatUtil.isStringEmpty(studentData.child_name)) {
                nameText.setText(studentData.child_name);
            } else {
                nameText.setText("");
            }

            if (!StringFormatUtil.isStringEmpty(studentData.nick_name)) {
                nicknameText.setText(studentData.nick_name);
            } else {
                nicknameText.setText("");
            }

            genderText.setText(StringFormatUtil.getGenderString(studentData.gender));
            birthText.setText(StringFormatUtil.getDateString(studentData.birth));

            if (!StringFormatUtil.isStringEmpty(studentData.parent_name)) {
                parentText.setText(studentData.parent_name);
            } else {
                parentText.setText("");
            }

            // The title prefers the remark, then the child name, then the nick name. If all three
            // are empty the title keeps its earlier value, unlike the list row, which clears its
            // name.
            if (!StringFormatUtil.isStringEmpty(studentData.remark_name)) {
                setTitleMiddle(studentData.remark_name);
            } else if (!StringFormatUtil.isStringEmpty(studentData.child_name)) {
                setTitleMiddle(studentData.child_name);
            } else if (!StringFormatUtil.isStringEmpty(studentData.nick_name)) {
                setTitleMiddle(studentData.nick_name);
            }
        }
    }


    @Override
    public void initTitle() {
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    /**
     * Returns a fresh listener that dispatches by view id; only the remark button is handled.
     */
    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                DLIntent intent;
                switch (v.getId()) {
                    case R.id.remark_student:
                        if (studentData != null) {
                            intent = new DLIntent(getPackageName(), StudentRemarkActivity.class);
                            intent.putExtra("classid", class_id);
                            // An empty remark is sent as "", so the remark screen's edit box
                            // starts blank.
                            if (!StringFormatUtil.isStringEmpty(studentData.remark_name)) {
                                intent.putExtra("remark", studentData.remark_name);
                            } else {
                                intent.putExtra("remark", "");
                            }
                            intent.putExtra("studentid", studentData.uid_child);
                            DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                        }
                        break;
                }

            }
        };
    }

    /**
     * showLoad pairs with dismissLoad at the top of the listener, which runs for every reply,
     * whether or not it matches.
     */
    private void requestStudentData() {
        try {
            JSONObject json = new JSONObject();
            json.put("class_id", class_id);
            json.put("uid", BaseData.getInstance(this).uid);
            json.put("child_uid", child_uid);
            showLoad();
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20, 49, json.toString(), request_StudentData_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final onTcpListener request_StudentData_listener = new onTcpListener() {
        @Override
        public void onResult(Context context, TcpResult result) {
            dismissLoad();
            // A reply with another command pair is ignored once the loader is dismissed.
            if (result != null && result.getMaincommond() == 20 && result.getSubcommond() == 49) {
                try {
                    if (result.isSuccessed()) {
                        JSONObject jsonObj = new JSONObject(result.getContent());
                        studentData = new StudentData();
                        studentData.uid_parent = jsonObj.optLong("uid_parent");
                        studentData.uid_child = jsonObj.optLong("uid_child");
                        if (!jsonObj.isNull("nick_name")) {
                            studentData.nick_name = jsonObj.optString("nick_name");
                        }
                        if (!jsonObj.isNull("child_name")) {
                            studentData.child_name = jsonObj.optString("child_name");
                        }
                        if (!jsonObj.isNull("child_class_remark")) {
                            studentData.remark_name = jsonObj.optString("child_class_remark");
                        }
                        if (!jsonObj.isNull("parent_name")) {
                            studentData.parent_name = jsonObj.optString("parent_name");
                        }
                        if (!jsonObj.isNull("img")) {
                            studentData.img = jsonObj.optString("img");
                        }
                        if (!jsonObj.isNull("img_thumbnail")) {
                            studentData.img_thumbnail = jsonObj.optString("img_thumbnail");
                        }
                        studentData.gender = jsonObj.optInt("gender");
                        // getInt throws when birth is missing or not numeric, which lands in the
                        // catch below. A yyyyMMdd value such as 20150301 parses to 1 March 2015,
                        // and 0 leaves birth unset.
                        int birthint = jsonObj.getInt("birth");
                        if (birthint != 0) {
                            studentData.birth = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse("" + birthint);
                        }
                        // A reply that isn't successful falls through with no message, and the
                        // previously shown data stays.
                        setData();
                    }
                } catch (Exception e) {
                    // an unparsable reply means the student has left the class
                    showMessage("该学生已不在班级中");
                    that.finish();
                }
            }
        }
    };
}
