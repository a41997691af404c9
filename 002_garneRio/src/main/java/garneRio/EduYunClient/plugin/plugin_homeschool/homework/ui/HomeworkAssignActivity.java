/*
 * Edits the title and content of a homework taken from the detail entity in the intent and saves
 * them with homework sub-command 6. onCreate fills both fields from the entity, and onClickRight
 * checks the content, sends uid, mes_send_id and the trimmed texts, and closes the screen only
 * when the reply parses with res 1.
 */
package garneRio.EduYunClient.plugin.plugin_homeschool.homework.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_homeschool.homework.entity.HomeworkDetailEntity;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;

/**
 * 修改未发布的作业（发布者）：IntentData 为作业详情，改标题和内容后保存（5/6）
 */
public class HomeworkAssignActivity extends BaseTitleActivity {
    private HomeworkDetailEntity mDetail;
    private EditText mTitle, mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be a HomeworkDetailEntity; its title and content are read right below, so
        // it cannot be absent.
        mDetail = (HomeworkDetailEntity) getIntent().getSerializableExtra(INTENT_DATA);
        setContentView(R.layout.activity_homework_assign);
        mTitle = (EditText) findViewById(R.id.homework_assign_title);
        mContent = (EditText) findViewById(R.id.homework_assign_content);
        mTitle.setText(mDetail.title);
        mContent.setText(mDetail.content);
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle(R.string.str_homework_modify);
        setTitleRight(R.string.str_save);
    }

    @Override
    public void onClickRight() {
        // Content is required after trimming; the title may be left empty and is sent trimmed.
        String content = mContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showMessage(getString(R.string.tips_submit_homework));
            return;
        }
        JSONObject object = new JSONObject();
        try {
            // The signed-in uid is sent, not the homework's sender id, so the server decides
            // whether this user may edit.
            object.put("uid", BaseData.getInstance(this).uid);
            object.put("mes_send_id", mDetail.mes_send_id);
            object.put("title", mTitle.getText().toString().trim());
            object.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoad();
        new TcpClient(this, MainCommand.MDM_HOMEWORK_MSG, 6, object.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                dismissLoad();
                // A transport failure, a res other than 1 and an unparseable reply all show a
                // message and keep the screen open with the typed text.
                if (!result.isSuccessed()) {
                    showMessage(result.getContent());
                    return;
                }
                try {
                    JSONObject reply = new JSONObject(result.getContent());
                    if (reply.optInt("res") != 1) {
                        showMessage(reply.optString("reason"));
                        return;
                    }
                } catch (JSONException e) {
                    showMessage(TcpClient.MESSAGE_PROMPT);
                    return;
                }
                // Reached only when the reply parsed with res 1.
                showMessage(getString(R.string.str_save_success));
                finish();
            }
        }).start();
    }
}
