/*
 * Edits and submits a student's remark name within a class. onCreate reads the student uid, class
 * id and current remark from the intent and fills the edit box with the remark. The title's right
 * action trims the text and sends it with command pair 20/29. A reply of 1 marks both student
 * screens for reload, calls groupImpl.requestClasses and closes this screen.
 */
package garneRio.plugin_class.ui.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.support.bean.BaseData;
import com.support.db.dbdata.group.groupImpl;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import org.json.JSONObject;

import garneRio.plugin_class.R;

public class StudentRemarkActivity  extends BasePluginTitleActivity{
    EditText remarkEdit;
    long student_id;
    String remark = "";
    int class_id;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_remark);
        Intent intent = getIntent();
        student_id = intent.getLongExtra("studentid", 0);
        remark = intent.getStringExtra("remark");
        class_id = intent.getIntExtra("classid", 0);
        // If either id is missing or 0, a parameter-error message is shown and the activity is
        // asked to finish.
        if (student_id == 0 || class_id == 0) {
            showMessage("参数错误");
            finish();
        }
        init();
    }

    private void init() {
        remarkEdit = (EditText) findViewById(R.id.remark_edit);
        remarkEdit.setText(remark);
    }

    @Override
    public void initTitle() {
        setTitleMiddle("备注学生名");
        setDefaultBack();
        setTitleRight("提交");
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    @Override
    public void onClickRight() {
        // Surrounding spaces are trimmed, and an empty result is still sent, as "".
        String mark = remarkEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mark)) {
            mark = "";
        }
        input(mark);
    }

    /**
     * The request carries the current uid, the remark, the child uid and the class id. A JSON
     * error is caught before showLoad, so no loader appears and nothing is sent.
     */
    private void input(String mark) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(this).uid);
            json.put("remark", mark);
            json.put("uid_child", student_id);
            json.put("class_id", class_id);

            showLoad();
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20, 29, json.toString(), input_listener);
        } catch (Exception e) {
        }
    }

    final onTcpListener input_listener = new onTcpListener() {
        @Override
        public void onResult(Context context, TcpResult result) {
            if (result != null && result.getMaincommond() == 20 && result.getSubcommond() == 29) {
                dismissLoad();
                if (result.isSuccessed()) {
                    // The reply content is read as an integer. A value of 1 means saved; any other
                    // number shows a failure message and keeps the screen open.
                    int res = Integer.parseInt(result.getContent());
                    if (res == 1) {
                        showMessage("备注成功");
                        // These flags make the detail and list screens reload on their next
                        // onResume.
                        StudentDataDetailActivity.setUpdateStatus(true);
                        StudentDataActivity.setUpdateStatus(true);
                        groupImpl.requestClasses(StudentRemarkActivity.this, null);
                        finish();
                    } else {
                        showMessage("备注失败");
                    }
                } else {
                    showMessage(result.getContent());
                }
            }
        }
    };
}
