/*
 * Lets the user look up a class (pageIdentity 1) or a group chat (any other value), either by
 * typing its number or by opening a QR scanner in another plugin. onCreate reads the page kind and
 * an optional invite id from the intent. init then labels the views and, when an invite id is
 * present, fills the field and searches at once. requestGetClassInfo parses the field and calls
 * NetworkRequest.scanChatroomQrcode. When the returned type fits the page kind, it packs the
 * result into intent data and starts ClassUserEnterSearchResultActivity.
 */
package garneRio.plugin_class.ui;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.classdata.IntentData.ActivityClassUserEnterSearchResultIntentData;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.NetworkRequest;

import garneRio.plugin_class.R;

public class ClassUserEnterSearchActivity extends BasePluginTitleActivity {
    private Button comfirm;
    private TextView scanText;
    private EditText target;
    private int pageIdentity;//1-班级  2-群聊
    private static final String SHARE_CLASS_ID = "share_class_id";
    private int shareClassId = 0; //是否从邀请链接中获得了classId

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The invite id arrives as a long extra and is cast to int, so a missing extra gives 0,
        // meaning no invite, and a value past int range is truncated.
        shareClassId = (int) (getIntent().getLongExtra(SHARE_CLASS_ID, 0));
        // A missing extra gives 0, which every branch here handles the same way as 2, the group
        // page.
        pageIdentity = getIntent().getIntExtra("pageIdentity", 0);
        setContentView(R.layout.activity_class_search);
        init();
    }

    private void init() {
        scanText = (TextView) findViewById(R.id.class_search_scan);
        scanText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        scanText.getPaint().setAntiAlias(true);//抗锯齿
        scanText.setOnClickListener(mUnDoubleClickListener);
        comfirm = (Button) findViewById(R.id.class_search_comfirm);
        comfirm.setOnClickListener(mUnDoubleClickListener);
        target = (EditText) findViewById(R.id.class_search_target);
        if (pageIdentity == 1) {
            target.setHint("请输入班级号");
            scanText.setText("或扫描班级二维码");
            comfirm.setText("查找班级");
        } else {
            target.setHint("请输入群组号");
            scanText.setText("或扫描群组二维码");
            comfirm.setText("查找群组");
        }
        // With an invite id the manual step is skipped: the field is set and the search runs with
        // isInVited true, and a matching result later closes this screen.
        if (shareClassId != 0) {
            target.setText(String.valueOf(shareClassId));
            requestGetClassInfo(true);
        }
    }

    /**
     * isInVited is only passed through to the server call; the intent data always sets is_invite
     * false. An empty field returns silently, so the confirm handler shows its own prompt before
     * calling.
     */
    private void requestGetClassInfo(boolean isInVited) {
        if (TextUtils.isEmpty(target.getText().toString())) {
            return;
        }
        try {
            // Non-numeric input or a number outside int range throws here and is reported to the
            // user by the catch below.
            int classid = Integer.parseInt(target.getText().toString());
            showLoad();
            // The listener runs later, so the loading indicator shown above is dismissed first in
            // every outcome.
            NetworkRequest.scanChatroomQrcode(that, classid, isInVited, new NetworkRequest.onScanChatroomQrcodeListener() {
                @Override
                public void result(NetworkRequest.ScanChatroomQrcodeBean scan, String reason, boolean isSuccess) {
                    dismissLoad();
                    if (scan == null) {
                        // No result with an empty reason falls back to the not-found text for the
                        // current page; any other reason is shown as it stands.
                        if (reason.equals("")) {
                            if (pageIdentity == 1){
                                showMessage("无此班级或该班级已解散!");
                            } else {
                                showMessage("无此群组或该群组已解散!");
                            }

                        } else {
                            showMessage(reason);
                        }
                    } else {
                        // The static class_type is checked against the page: type 2 on the class
                        // page is rejected, and any other type on the group page is rejected. For
                        // example, type 2 on page 2 passes and type 1 on page 1 passes.
                        if (NetworkRequest.ScanChatroomQrcodeBean.class_type == 2){
                            if (pageIdentity == 1) {
                                showMessage("无此班级或该班级已解散!");
                                return;
                            }
                        } else if (pageIdentity == 2){
                            showMessage("无此群组或该群组已解散!");
                            return;
                        }
                        // Copies the found class into the parcel the result screen reads under the
                        // "IntentData" key; the school name comes from the local cache by class
                        // id, not from the server reply.
                        ActivityClassUserEnterSearchResultIntentData data = new ActivityClassUserEnterSearchResultIntentData();
                        data.classID = scan.baseClass.class_id;
                        data.className = scan.baseClass.getClassName();
                        data.classAddr = scan.baseClass.class_addr;
                        data.ownerTel = scan.baseClass.creator_tel;
                        data.ownerName = scan.baseClass.creator_name;
                        data.schoolName = DBCacheImpl.getSchoolName(scan.baseClass.class_id);
                        data.flag = scan.flag;
                        data.validate_type = scan.validate_type;
                        data.is_ful = scan.is_full;
                        data.is_invite = false;
                        data.is_from_admin = false;
                        data.member_count = scan.baseClass.chatroom_user_count;
                        data.is_validated = scan.is_validated;
                        data.topic = scan.baseClass.topic;
                        data.pageIdentify = pageIdentity;
                        data.class_type = NetworkRequest.ScanChatroomQrcodeBean.class_type;
                        DLIntent intent = new DLIntent(getPackageName(), ClassUserEnterSearchResultActivity.class);
                        intent.putExtra("IntentData", data);
                        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                        // Only the invite path finishes this screen; after a manual search, going
                        // back from the result returns here.
                        if (shareClassId != 0) {
                            finish();
                        }
                    }
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
            if (pageIdentity == 1) {
                showMessage("请输入正确的班级号");
            } else {
                showMessage("请输入正确的群组号");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the click handler for the scan link and the confirm button.
     */
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.class_search_scan:
                        // Opens the capture activity in another plugin by package and class name;
                        // the task extra is 1 from the class page and 5 otherwise.
                        DLIntent intent = new DLIntent("garneRio.plugin_commonutils", "garneRio.plugin_commonutils.CaptureActivity");
                        if (pageIdentity == 1) { //从班级页面而来
                            intent.putExtra("task", 1);
                        } else { // 从群组页面而来
                            intent.putExtra("task", 5);
                        }
                        mHostInterface.startPluginActivity(that, intent);
                        break;
                    case R.id.class_search_comfirm:
                        // Empty input gets a page-specific prompt here, since requestGetClassInfo
                        // would return without feedback.
                        if (TextUtils.isEmpty(target.getText().toString())) {
                            if (pageIdentity == 1) {
                                showMessage("请输入班级号或扫描二维码");
                                return;
                            }
                            showMessage("请输入群组号或扫描二维码");
                            return;
                        }
                        requestGetClassInfo(false);
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden after the search starts, using the window token
                        // of whichever view has focus.
                        if (inputMethodManager.isActive(target)) {
                            inputMethodManager.hideSoftInputFromWindow(that.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    /**
     * The class page takes its title from resources; any other pageIdentity gets the fixed group
     * title.
     */
    public void initTitle() {
        if (pageIdentity == 1) {
            setTitleMiddle(getString(R.string.class_search));
        } else {
            setTitleMiddle("查找群组");
        }
        setDefaultBack();
    }
}
