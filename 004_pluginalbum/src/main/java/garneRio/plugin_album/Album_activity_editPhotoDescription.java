/*
 * Lets the user edit one photo's description and save it as a TCP request with main command 23 and
 * sub command 11, closing the screen on success. The photo id and initial text come from the
 * intent; the reply is dispatched by command codes, and its content "1" means saved. Leaving with
 * text that differs from the initial text asks for confirmation first.
 */
package garneRio.plugin_album;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.androidquery.AQuery;
import com.support.bean.BaseData;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.InputLengthControler;
import com.support.util.Utility;

import org.json.JSONObject;

public class Album_activity_editPhotoDescription extends BasePluginTitleActivity {

    AQuery mAQuery;
    private String mDescribeString;
    private int photoId;

    public static final String DESCRIBE_EXTRA = "describe_extra";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAQuery = new AQuery(this);
        setContentView(R.layout.activity_edit_photo_description);
        photoId = getIntent().getIntExtra("photoId", 0);
        // May be null; setBack treats a missing description as empty text.
        mDescribeString = getIntent().getStringExtra(DESCRIBE_EXTRA);
        initUI();
    }

    private void initUI() {
        // Caps the input at 50 characters and connects the counter view, then applies Utility's
        // input handlers before the initial text is set.
        InputLengthControler.config(mAQuery.id(R.id.et_editinfo).getEditText(), 50, mAQuery.id(R.id.tv_number).getTextView());
        Utility.wipe_BlankAndReturn(mAQuery.id(R.id.et_editinfo).getEditText());
        Utility.wipe_Emoji(mAQuery.id(R.id.et_editinfo).getEditText());
        if (!TextUtils.isEmpty(mDescribeString)) {
            mAQuery.id(R.id.et_editinfo).getEditText().setText(mDescribeString);
        }
        // Puts the cursor after any preloaded text.
        mAQuery.id(R.id.et_editinfo).getEditText().setSelection(mAQuery.id(R.id.et_editinfo).getEditText().getText().length());
    }


    @Override
    public void initTitle() {
        setTitleMiddle("编辑描述");
        setDefaultBack();
        setTitleRight("保存");
    }

    @Override
    public void onClickRight() {
        super.onClickRight();
        // Without a network nothing is sent and only a message is shown.
        if (Utility.isNetworkAvailable(this)) {
            saveDescription(photoId);
        } else {
            showMessage("网络异常");
        }
    }


    private void saveDescription(int photoId) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(this).uid);
            json.put("album_photo_id", photoId);
            // The request carries the user's uid, the photo id, type 1 and the current text, which
            // may be empty.
            json.put("type", 1);
            json.put("content", mAQuery.id(R.id.et_editinfo).getEditText().getText().toString());
            // The reply goes to saveDescription_listener; an exception while building the JSON is
            // only printed, so nothing is sent and no message appears.
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 23, 11, json.toString(), saveDescription_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final onTcpListener saveDescription_listener = new onTcpListener() {

        @Override
        public void onResult(Context context, TcpResult result) {
            // A null or failed result shows a failure message and returns.
            if (result == null || !result.isSuccessed()) {
                showMessage("失败");
                return;
            }
            operationFun(result);
        }
    };

    /**
     * Dispatches on the reply's main then sub command, and only 23/11 is handled.
     */
    private void operationFun(TcpResult result) {
        switch (result.getMaincommond()) {
            case 23:
                operationFunForClass(result);
                break;
        }
    }

    private void operationFunForClass(TcpResult result) {
        switch (result.getSubcommond()) {
            case 11: {
                try {
                    // The reply content must parse as an integer; a non-numeric reply is only
                    // printed, with no message shown.
                    int res = Integer.valueOf(result.getContent());
                    if (res == 1) {
                        showMessage("保存成功");
                        finish();
                    } else {
                        showMessage("失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClickLeft() {
        setBack();
    }

    @Override
    public void onBackPressed() {
        setBack();
    }

    private void setBack() {
        // a missing description counts as empty text
        String original = mDescribeString == null ? "" : mDescribeString;
        // Any difference from the initial text, even one made by hand and then undone differently,
        // triggers the confirmation dialog; equal text finishes at once.
        if (!original.equals(mAQuery.id(R.id.et_editinfo).getEditText().getText().toString())) {
            CommonDialog.Build(that).setTitle("提示").setMessage("您当前处于编辑页面，确定返回吗？").setConfirm(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).showconfirm();
        } else {
            finish();
        }
    }
}
