/*
 * Shows the contacts plugin's "add" page: five panels open pages for creating a class or group,
 * scanning, inviting family and joining a school, and a search box looks up a number over TCP. The
 * text watcher keeps searchKey in step with the box and makes the search button clickable only
 * while the text is non-empty. The click handler checks the key again, sends it with the current
 * uid through the host's startTcp, and routes the reply by how many entries it lists. With no
 * entries it shows a message, with one entry it opens a page directly, and with several it opens a
 * result list.
 */
package garneRio.plugin_contact.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.db.dbdata.classdata.IntentData.ActivityClassEnterSchoolIntentData;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_contact.R;

public class ContactsMoreActivity extends BasePluginTitleActivity {

    /**
     * Tappable rows that each open a different page; together with the search button they share
     * one listener and are told apart by view id.
     */
    private RelativeLayout create_class_panel;
    private RelativeLayout create_group_panel;
    private RelativeLayout scan_panel;
    private RelativeLayout invite_Family_panel;
    private RelativeLayout joinSchool_panel;
    private EditText editText;
    private Button btnSearch;
    /**
     * Latest full text of the search box, written on every edit by textWatcher and read when
     * search is tapped; it stays null until the first edit, and TextUtils.isEmpty treats null as
     * empty.
     */
    private String searchKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_contact);
        initView();
    }

    private void initView() {
        btnSearch = (Button) findViewById(R.id.btn_search);
        editText = (EditText) findViewById(R.id.contact_search_more);
        create_class_panel = (RelativeLayout) this.findViewById(R.id.create_class_panel);
        create_group_panel = (RelativeLayout) this.findViewById(R.id.create_group_panel);
        scan_panel = (RelativeLayout) this.findViewById(R.id.scan_panel);
        invite_Family_panel = (RelativeLayout) this.findViewById(R.id.invite_Family_panel);
        joinSchool_panel = (RelativeLayout) this.findViewById(R.id.joinSchool_panel);

        // All six views share one listener, so a new clickable view needs both a registration here
        // and a matching id case in getUnDoubleClickListener.
        create_class_panel.setOnClickListener(mUnDoubleClickListener);
        create_group_panel.setOnClickListener(mUnDoubleClickListener);
        scan_panel.setOnClickListener(mUnDoubleClickListener);
        invite_Family_panel.setOnClickListener(mUnDoubleClickListener);
        joinSchool_panel.setOnClickListener(mUnDoubleClickListener);
        btnSearch.setOnClickListener(mUnDoubleClickListener);

        // This must come after setOnClickListener, which on Android makes a view clickable again;
        // the button starts disabled because the box starts empty.
        btnSearch.setClickable(false);
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * 给搜索框里输入的字符添加事件
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The whole box is read after each edit, so searchKey always matches the field; a
            // space-only entry such as "  " counts as non-empty and enables the button.
            searchKey = editable.toString();
            if (!TextUtils.isEmpty(searchKey)) {
                btnSearch.setClickable(true);
            } else {
                btnSearch.setClickable(false);
            }
        }
    };

    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {

            @Override
            public void onUnDoubleClick(View v) {
                // Each case matches one id registered in initView; any other id falls through and
                // does nothing.
                switch (v.getId()) {
                    /*创建班级*/
                    case R.id.create_class_panel:
                        // Shared static flag: it is set to true before either creation page and to
                        // false before a search, while scan, invite and join-school leave it
                        // unchanged.
                        Utility.PAGE_TYPE = true;
                        // Class pages live in the "garneRio.plugin_class" package and are started
                        // through the host by package and class-name strings. Pages in this plugin
                        // go through DLPluginManager with getPackageName().
                        DLIntent intent = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.ClassCreateActivity");
                        HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                        break;
                    /*创建群组*/
                    case R.id.create_group_panel:
                        Utility.PAGE_TYPE = true;
                        DLIntent dlIntent = new DLIntent(getPackageName(), GroupCreateActivity.class);
                        DLPluginManager.getInstance(that).startPluginActivity(that, dlIntent);
                        break;
                    /*扫一扫*/
                    case R.id.scan_panel:
                        DLIntent scanIntent = new DLIntent("garneRio.plugin_commonutils", "garneRio.plugin_commonutils.CaptureActivity");
                        scanIntent.putExtra("task", 0);
                        HostImpl.getHostInterface(that).startPluginActivity(that, scanIntent);
                        break;
                    /*邀请家里人*/
                    case R.id.invite_Family_panel:
                        DLIntent invitedIntent = new DLIntent(getPackageName(), InviteActivity.class);
                        DLPluginManager.getInstance(that).startPluginActivity(that, invitedIntent);
                        break;
                    case R.id.joinSchool_panel:
                        /*加入学校*/
                        ActivityClassEnterSchoolIntentData data = new ActivityClassEnterSchoolIntentData();
                        DLIntent enterSchoolIntent = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.ClassEnterSchoolActivity");
                        enterSchoolIntent.putExtra("IntentData", data);
                        HostImpl.getHostInterface(that).startPluginActivity(that, enterSchoolIntent);
                        break;

                    case R.id.btn_search:
                        Utility.PAGE_TYPE = false;
                        // The key is checked again because clickability only gates taps; a null or
                        // empty key sends nothing and never shows the loading indicator.
                        if (!TextUtils.isEmpty(searchKey)) {
                            showLoad();
                            JSONObject json;
                            try {
                                json = new JSONObject();
                                json.put("key", searchKey); // key是输入的搜索关键字
                                // The request body carries the keyword and the uid held in
                                // BaseData, e.g. {"key":"abc","uid":1001}.
                                json.put("uid", BaseData.getInstance(that).uid);
                                // Sent as main command 22, sub command 24; the listener checks for
                                // the same pair, so replies carrying any other pair are ignored.
                                mHostInterface.startTcp(that, 22, 24, json.toString(), new onTcpListener() {
                                    @Override
                                    public void onResult(Context context, TcpResult tcpResult) {
                                        if (tcpResult != null && tcpResult.getMaincommond() == 22 && tcpResult.getSubcommond() == 24) {
                                            // Loading is dismissed only for a reply that matches
                                            // the command pair; the parsing below runs only when
                                            // the reply also reports success.
                                            dismissLoad();
                                            if (tcpResult.isSuccessed()) {
                                                JSONArray jsonLists;
                                                Log.i("jd", "onResult: " + tcpResult.getContent());
                                                /**
                                                 * 类型type，0 班级号，1 群组号，2 APP账号
                                                 * */
                                                try {
                                                    JSONObject object = new JSONObject(tcpResult.getContent());
                                                    jsonLists = object.getJSONArray("list");
                                                    // The content must be an object holding a "list"
                                                    // array. The array's length picks the route, and for
                                                    // more than one entry the raw content goes unchanged
                                                    // to ContactSearchResultActivity.
                                                    if(jsonLists.length()== 0){
                                                        showMessage("该号码不存在,请确认后查询");
                                                    }else if(jsonLists.length() == 1){
                                                        JSONObject jsonObj = jsonLists.getJSONObject(0);
                                                        int type = jsonObj.optInt("type");
                                                        long original_id = jsonObj.optLong("original_id");
                                                        int is_related = jsonObj.optInt("is_related");
                                                        String className;
                                                        // Applies to both class and group hits: is_related 0
                                                        // opens the search-result page in the class plugin,
                                                        // and any other value opens
                                                        // ClassSettingNoticeActivity.
                                                        if (is_related == 0) {
                                                            className = "garneRio.plugin_class.ui.ClassUserEnterSearchResultActivity";
                                                        } else {
                                                            className = "garneRio.plugin_class.ui.ClassSettingNoticeActivity";
                                                        }

                                                        // Classes and groups go to the same page with the
                                                        // same classId extra and differ only in
                                                        // pageIdentify, 1 or 2. An account hit equal to the
                                                        // current uid shows a message instead of the user
                                                        // centre, and any type other than 0, 1 or 2 opens
                                                        // nothing.
                                                        switch (type) {
                                                            case 0:
                                                                DLIntent intent = new DLIntent("garneRio.plugin_class", className);
                                                                intent.putExtra("pageIdentify", 1);
                                                                // original_id is parsed as a long but narrowed to
                                                                // int because classId is sent as an int extra.
                                                                intent.putExtra("classId", (int) original_id);
                                                                HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                                                                break;
                                                            case 1:
                                                                DLIntent groupIntent = new DLIntent("garneRio.plugin_class", className);
                                                                groupIntent.putExtra("classId", (int) original_id);
                                                                groupIntent.putExtra("pageIdentify", 2);
                                                                HostImpl.getHostInterface(that).startPluginActivity(that, groupIntent);
                                                                break;
                                                            case 2:
                                                                if (original_id == BaseData.getInstance(that).uid) {
                                                                    showMessage("你不能添加自己为联系人");
                                                                } else {
                                                                    mHostInterface.goUserCenterActivity(that, original_id);
                                                                }
                                                                break;

                                                        }
                                                    }else{
                                                        DLIntent intent = new DLIntent(getPackageName(), ContactSearchResultActivity.class);
                                                        intent.putExtra("content",tcpResult.getContent());
                                                        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    showMessage("搜索失败");
                                                }

                                            }
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        };
    }

    /**
     * Sets the middle title and the default back control, whose tap reaches onClickLeft and
     * finishes the page.
     */
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle("添加");
    }

    @Override
    public void onClickLeft() {
        finish();
    }


}
