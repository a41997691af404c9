/*
 * Backs the contacts "more" screen, which has a keyword search box and panels that open class
 * creation, group creation, the QR scanner, family invitation and school joining. Clicks on the
 * registered views are dispatched by view id in onUnDoubleClick. A search sends the trimmed
 * keyword and the user id over TCP. The reply is routed by how many results it holds: a message
 * for none, a direct jump for one, and a list screen for several. Utility.PAGE_TYPE is a shared
 * static flag that is set to true before the create screens open and to false when a search
 * starts.
 */
package garneRio.EduYunClient.plugin.plugin_contact.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_class.ui.ClassCreateActivity;
import garneRio.EduYunClient.plugin.plugin_class.ui.ClassEnterSchoolActivity;
import garneRio.EduYunClient.plugin.plugin_class.ui.ClassSettingNoticeActivity;
import garneRio.EduYunClient.plugin.plugin_class.ui.ClassUserEnterSearchResultActivity;
import garneRio.plugin_commonutils.CaptureActivity;
import garneRio.EduYunClient.plugin.plugin_contact.data.SearchResultItem;
import com.support.util.Utility;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.util.IntentBundleUtils;

/**
* 描    述 ：通讯录-更多页面
*/
public class ContactsMoreActivity extends BaseTitleActivity {

    /**
     * Holds the search keyword. It is read when the request is sent and read again when the reply
     * arrives, so a reply for older text can be dropped.
     */
    private EditText editText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_contact);
        initView();
    }

    private void initView() {
        // Every panel registers this activity as its click handler. A click on an id that
        // onUnDoubleClick does not match does nothing.
        editText = (EditText) findViewById(R.id.contact_search_more);

        View btn_search = findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);

        View create_class_panel = findViewById(R.id.create_class_panel);
        create_class_panel.setOnClickListener(this);

        View create_group_panel = findViewById(R.id.create_group_panel);
        create_group_panel.setOnClickListener(this);

        View scan_panel = findViewById(R.id.scan_panel);
        scan_panel.setOnClickListener(this);

        View invite_Family_panel = findViewById(R.id.invite_Family_panel);
        invite_Family_panel.setOnClickListener(this);

        View joinSchool_panel = findViewById(R.id.joinSchool_panel);
        joinSchool_panel.setOnClickListener(this);

    }

    /**
     * Picks the action by view id. The create panels set PAGE_TYPE before they start their
     * screens, and the invite and school panels start their screens without touching it.
     */
    @Override
    public void onUnDoubleClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_search:
                doSearch();
                break;
            case R.id.scan_panel:
                // On a device with no camera, the scanner is not started and only a toast is
                // shown.
                if (Utility.getCameraNum() == 0) {
                    toastDeviceNotSupportFunction();
                } else {
                    intent = new Intent(this, CaptureActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.create_class_panel:
                Utility.PAGE_TYPE = true;
                startActivity(new Intent(this, ClassCreateActivity.class));
                break;
            case R.id.create_group_panel:
                Utility.PAGE_TYPE = true;
                startActivity(new Intent(this, GroupCreateActivity.class));
                break;
            case R.id.invite_Family_panel:
                startActivity(new Intent(this, InviteActivity.class));
                break;
            case R.id.joinSchool_panel:
                startActivity(new Intent(this, ClassEnterSchoolActivity.class));
                break;

        }
    }

    //按关键字搜索班、群或个人
    private void doSearch() {
        // The flag is reset before the keyword is checked, so even an empty search clears it.
        Utility.PAGE_TYPE = false;
        final String searchKey = editText.getText().toString().trim();
        // Text made only of spaces, for example "   ", trims to empty, so it shows a prompt and
        // sends no request.
        if (TextUtils.isEmpty(searchKey)) {
            showMessage(R.string.please_enter_search_content);
            return;
        }
        try {
            JSONObject object = new JSONObject();
            // The request body looks like {"key":"math","uid":<current uid>}.
            object.put("key", searchKey);
            object.put("uid", BaseData.getInstance(this).uid);
            showLoad();
            // searchKey is passed as an extra argument, and the callback compares it with
            // result.getExtend() to match the reply to the text that was searched.
            mHostInterface.startTcp(
                    this,
                    22,
                    24,
                    object.toString(),
                    searchKey,
                    new onTcpListener() {

                        @Override
                        public void onResult(Context context, TcpResult result) {
                            // The reply is ignored when loading is no longer shown, when the box
                            // is now empty, or when its text has changed. For example, if "ab" was
                            // searched and the box now reads "abc", the reply for "ab" is
                            // discarded.
                            String currentSearchKey = editText.getText().toString().trim();
                            if (!isloading() || TextUtils.isEmpty(currentSearchKey)
                                    || !currentSearchKey.equals(result.getExtend()))
                                return;
                            dismissLoad();
                            if (result.isSuccessed()) {
                                try {
                                    // If the "list" key is missing, array is null, items stays
                                    // empty, and the no-result message is shown.
                                    JSONArray array = new JSONObject(result.getContent()).optJSONArray("list");
                                    ArrayList<SearchResultItem> items = new ArrayList<>();
                                    if (array != null) {
                                        int length = array.length();
                                        if (length > 0) {
                                            for (int i = 0; i < length; i++) {
                                                items.add(new SearchResultItem(array.getJSONObject(i)));
                                            }
                                        }
                                    }
                                    //0:没有结果显示信息，1：有1个结果返回详细信息，2：有多个结果，显示列表
                                    if (items.size() == 0) {//提示没有结果
                                        showMessage(R.string.tips_tel_not_exist);
                                    } else if (items.size() == 1) {//直接显示结果
                                        SearchResultItem item = items.get(0);
                                        Intent intent;
                                        Class<?> target;
                                        // is_related == 0 picks the join/search-result screen, and
                                        // any other value picks the notice/settings screen.
                                        // Classes and groups both use this same target.
                                        if (item.is_related == 0) {
                                            target = ClassUserEnterSearchResultActivity.class;
                                        } else {
                                            target = ClassSettingNoticeActivity.class;
                                        }
                                        switch (item.type) {
                                            case 0://班
                                                intent = new Intent(ContactsMoreActivity.this, target);
                                                // pageIdentify is 1 for a class and 2 for a group,
                                                // and in both cases original_id is cast to int for
                                                // the classId extra.
                                                intent.putExtra("pageIdentify", 1);
                                                intent.putExtra("classId", (int) item.original_id);
                                                startActivity(intent);
                                                break;
                                            case 1://群
                                                intent = new Intent(ContactsMoreActivity.this, target);
                                                intent.putExtra("classId", (int) item.original_id);
                                                intent.putExtra("pageIdentify", 2);
                                                startActivity(intent);
                                                break;
                                            case 2://个人
                                                // A person opens the user center with the uncast
                                                // original_id. A type other than 0, 1 or 2 does
                                                // nothing.
                                                mHostInterface.goUserCenterActivity(ContactsMoreActivity.this, item.original_id);
                                                break;
                                        }
                                    } else {//显示列表
                                        Intent intent = new Intent(ContactsMoreActivity.this, ContactSearchResultActivity.class);
                                        // Two or more results are packed through IntentBundleUtils
                                        // and passed under the "IntentData" key.
                                        intent.putExtra("IntentData", IntentBundleUtils.getInstance(ContactsMoreActivity.this).putExtra(items));
                                        startActivity(intent);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // On failure, the reply content itself is shown as the message.
                                showMessage(result.getContent());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle(R.string.str_add);
    }
}
