/*
 * Shows one earlier batch message again: its text, how many contacts it went to, and those
 * contacts, and lets the user resend it or open its delivery state. onCreate reads the message id
 * and text from the intent, then initData loads the saved recipient selection, then initView fills
 * the views. The selection comes from a serialized ContactsSelectedFile on the local cache named
 * after the message id. It falls back to an empty one when the id is 0, the file is missing or it
 * cannot be read. The resend button copies that selection into the static ContactsSelectedUtils
 * state before opening BatchSendingActivity.
 */
package garneRio.plugin_chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.ContactsSelectedFile;
import com.support.db.dbdata.person.PersonData;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.util.ContactsSelectedUtils;
import com.support.util.EduYunIntentData;
import com.support.util.LocalCacheUtil;
import com.support.util.intent_data.ActivityBatchSendingIntentData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_chat.R;
import garneRio.plugin_chat.intentData.ActivityBatchChatIntentDetailData;
import garneRio.plugin_chat.view.SendDetailCloudEditText;

public class BatchSendingChatDetailActivity extends BasePluginTitleActivity {
    private long mMsgId;
    private String mContent;


    private TextView mContactCountText;
    private SendDetailCloudEditText mCloudEditText;
    private TextView mContentEditText;
    /**
     * Starts as an empty selection so initView can read selectedData and the class id even when
     * initData loads nothing.
     */
    private ContactsSelectedFile mContactsSelectedFile = new ContactsSelectedFile();
    private List<PersonData> mContacts = new ArrayList<>();

    public static final void go(Context that, Context proxyActivity, EduYunIntentData data) {
        DLIntent intent = new DLIntent(proxyActivity.getPackageName(), BatchSendingChatDetailActivity.class);
        intent.putExtra("IntentData", data);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Empties the shared static selection first, so the later putAll in the send button starts
        // from this message's recipients and not from an earlier selection.
        ContactsSelectedUtils.clear();
        this.getIntentData();
        setContentView(R.layout.activity_batch_chat_detail);
        initData();
        initView();

    }

    protected void getIntentData() {
        // The extra is cast to the chat detail type, so callers of go must pass an
        // ActivityBatchChatIntentDetailData or this throws a ClassCastException.
        ActivityBatchChatIntentDetailData chatIntentDetailData = (ActivityBatchChatIntentDetailData) getIntent().getSerializableExtra("IntentData");
        mMsgId = chatIntentDetailData.msgId;
        mContent = chatIntentDetailData.content;
    }

    @Override
    public void initTitle() {
        setTitleMiddle("群发助手");
        setDefaultBack();
        setTitleRight("发送详情");
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    @Override
    public void onClickRight() {
        super.onClickRight();
        //发送详情
        BatchSendingStateDetailActivity.go(that, this, (ActivityBatchChatIntentDetailData) that.getIntent().getSerializableExtra("IntentData"));
    }

    private void initView() {
        mContactCountText = (TextView) findViewById(R.id.tip_send_conut);
        // The count is the size of the loaded selection, so it reads 0 when no file was loaded.
        mContactCountText.setText("您已发送给" + mContactsSelectedFile.selectedData.size() + "位联系人");
        mContentEditText = (TextView) findViewById(R.id.text_batch_msg_send);
        mContentEditText.setText(mContent);

        mCloudEditText = (SendDetailCloudEditText) findViewById(R.id.contacts_batch_msg_send);
        mCloudEditText.setContacts(mContactsSelectedFile.selectedData, false);
        mCloudEditText.setClassId(mContactsSelectedFile.mClassId);
        mCloudEditText.setParentActivity(this);

        findViewById(R.id.message_batch_send).setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                //选择联系人界面往ContactsSelectedUtils相应的联系集合里加东西
                ContactsSelectedUtils.selectedData.putAll(mContactsSelectedFile.selectedData);
                ActivityBatchSendingIntentData intentData = new ActivityBatchSendingIntentData();
                intentData.class_id = mContactsSelectedFile.mClassId;
                intentData.school_id = mContactsSelectedFile.mSchoolId;
                intentData.content = mContent;
                ContactsSelectedUtils.sSendType = mContactsSelectedFile.mSendType;
                BatchSendingActivity.go(that, BatchSendingChatDetailActivity.this, intentData);
            }
        });
    }

    private void initData() {
        // An id of 0 is treated as "no saved message", and no file read is tried.
        if (0 != mMsgId) {
            mContactsSelectedFile = getContactsSelectedFile();
            mContacts.addAll(mContactsSelectedFile.selectedData.values());
        }
    }

    private ContactsSelectedFile getContactsSelectedFile() {

        //读取本地缓存的联系人文件
        String path = LocalCacheUtil.getLocalPath(getApplicationContext()) + '/' + mMsgId + ".dat";
        File file = new File(path);
        ContactsSelectedFile contactsFile;
        if (!file.exists()) {
            showMessage("联系人文件不存在");
            contactsFile = new ContactsSelectedFile();
        } else {
            contactsFile = new ContactsSelectedFile();
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                ObjectInputStream objIn = new ObjectInputStream(fis);
                // Any failure while opening, reading or casting the object is caught below, and
                // the empty ContactsSelectedFile made above is returned instead.
                contactsFile = (ContactsSelectedFile) objIn.readObject();
                objIn.close();
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the file stream on the failure path too; a second close on an already
                // closed FileInputStream has no effect.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ignored) {
                    }
                }
            }

        }
        return contactsFile;
    }

}
