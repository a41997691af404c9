/*
 * Provides a form for creating a group: a name and a description, both with emoji removed, plus an
 * optional address picked on a map screen. The confirm button checks the name, disables itself,
 * and sends a create request over TCP. The reply's "res" field decides the outcome. A positive id
 * refreshes the group list, opens the new group's notice/settings screen and closes this one.
 * hasLocation records whether the address view holds a picked address rather than its placeholder,
 * and both the map request and the create request read it.
 */
package garneRio.EduYunClient.plugin.plugin_contact.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_class.ui.ClassSettingNoticeActivity;
import garneRio.EduYunClient.plugin.plugin_securitymap.MapSelectAddressActivity;
import com.support.db.dbdata.group.groupImpl;
import com.support.net.commond.Sub_contact_new;
import garneRio.EduYunClient.support.inf.OnRequestListener;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.support.util.intent_data.MapSelectAddressData;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.util.MyTextUtils;

public class GroupCreateActivity extends BaseTitleActivity {
    private EditText groupName;
    private TextView group;
    private EditText groupState;
    private TextView group_create_addr;
    /**
     * Request code used to match the map picker's result in onActivityResult.
     */
    private final int CHANG_GROUP_ADDRESS = 1;
    /**
     * True only after the map picker returns a non-empty address. While it is false, the address
     * view's text is a placeholder and is never sent.
     */
    private boolean hasLocation = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_create);
        init();
    }

    private void init() {
        groupName = (EditText) findViewById(R.id.group_create_name);
        MyTextUtils.wipe_Emoji(groupName);
        groupState = (EditText) findViewById(R.id.group_create_state);
        MyTextUtils.wipe_Emoji(groupState);
        group = (TextView) findViewById(R.id.group_create_comfirm);
        group.setOnClickListener(mUnDoubleClickListener);
        group_create_addr = (TextView) findViewById(R.id.group_create_addr);
        group_create_addr.setOnClickListener(mUnDoubleClickListener);
    }

    @Override
    public void initTitle() {
        setTitleMiddle(R.string.create_new_group);
        setDefaultBack();
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                Intent intent;
                switch (v.getId()) {
                    case R.id.group_create_comfirm:
                        String createdName = groupName.getText().toString().trim();
                        // A name that is empty after trimming shows a prompt and leaves the button
                        // enabled.
                        if (TextUtils.isEmpty(createdName)) {
                            showMessage(R.string.tips_please_input_group_name);
                            break;
                        }
                        // Disabled so that a second tap cannot send another create request while
                        // one is pending. The failure paths in the callback enable it again.
                        group.setClickable(false);
                        creatGroup(createdName);
                        break;
                    case R.id.group_create_addr:
                        boolean returnNull = true;
                        MapSelectAddressData data = new MapSelectAddressData();
                        data.returnNull = returnNull;
                        // Passes the current address to the picker only when one has been chosen.
                        // Otherwise it passes "" so the placeholder text is not treated as an
                        // address.
                        data.address = hasLocation ? group_create_addr.getText().toString() : "";
                        intent = new Intent(GroupCreateActivity.this, MapSelectAddressActivity.class);
                        intent.putExtra("IntentData", data);
                        startActivityForResult(intent, CHANG_GROUP_ADDRESS);
                        break;

                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results for other request codes leave the address view unchanged.
        if (resultCode == RESULT_OK && requestCode == CHANG_GROUP_ADDRESS) {
            MapSelectAddressData mapData = (MapSelectAddressData) data.getSerializableExtra("IntentData"); //获取活动（activity页面）所传递过来的信息（数据）
            // Both a null payload and an empty address count as no location. The view then goes
            // back to the location icon, the placeholder string and the hint color.
            hasLocation = mapData != null && !TextUtils.isEmpty(mapData.address);
            if (hasLocation) {
                group_create_addr.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.class_positioning), null, null, null);
                group_create_addr.setText(mapData.address);
                hasLocation = true;
                group_create_addr.setTextColor(getResources().getColor(android.R.color.black));
            } else {
                group_create_addr.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.class_location), null, null, null);
                group_create_addr.setText(R.string.str_location_in);
                hasLocation = false;
                group_create_addr.setTextColor(getResources().getColor(R.color.class_sign_text));
            }
        }
    }

    //创建组
    private void creatGroup(final String createdName) {
        try {
            JSONObject object = new JSONObject();
            // Sends name, creator id, creator real name, the untrimmed description, and addr,
            // which is "" when no address is chosen.
            object.put("name", createdName);
            object.put("creator", BaseData.getInstance(this).uid);
            object.put("creator_name", BaseData.getInstance(this).realName);
            object.put("remark", groupState.getText().toString());
            object.put("addr", hasLocation ? group_create_addr.getText().toString() : "");
            showLoad();
            mHostInterface.startTcp(this, MainCommand.MDM_CONTACTS,
                    Sub_contact_new.CREATE_GROUP, object.toString(), new onTcpListener() {
                        @Override
                        public void onResult(Context context, TcpResult result) {
                            dismissLoad();
                            // On a failed request the button is enabled again and the reply
                            // content is shown.
                            if (!result.isSuccessed()) {
                                group.setClickable(true);
                                showMessage(result.getContent());
                                return;
                            }
                            try {
                                String resultString = result.getContent();
                                JSONObject r = new JSONObject(resultString);
                                if (result.isSuccessed()) {
                                    // "res" is the new group's id when positive. -1 means creation
                                    // failed and -2 means the group limit was reached. Any
                                    // negative value enables the button again.
                                    int newClaaId = r.optInt("res");
                                    if (newClaaId < 0) {
                                        group.setClickable(true);
                                    }
                                    if (newClaaId > 0) {
                                        showMessage(R.string.tips_create_success);
                                        // Example: res 57 refreshes the cached groups, then opens
                                        // the notice/settings screen with classId 57 and
                                        // pageIdentify 2 (group), then finishes.
                                        groupImpl.requestGroups(GroupCreateActivity.this, listener);
                                        Intent intent = new Intent(GroupCreateActivity.this, ClassSettingNoticeActivity.class);
                                        intent.putExtra("classId", newClaaId);
                                        intent.putExtra("pageIdentify", 2);
                                        startActivity(intent);
                                        finish();
                                    } else if (newClaaId == -1) {
                                        showMessage(R.string.tips_create_fail);
                                    } else if (newClaaId == -2) {
                                        showMessage(R.string.tips_group_count_over_limit);
                                    }
                                } else {
                                    group.setClickable(true);
                                    showMessage(r.optString("reason"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for the group refresh. It reports only failures, showing the message that comes
     * with them.
     */
    OnRequestListener listener = new OnRequestListener() {
        @Override
        public void onResult(boolean result, String additional_message) {
            if (!result) {
                showMessage(additional_message);
            }
        }
    };
}
