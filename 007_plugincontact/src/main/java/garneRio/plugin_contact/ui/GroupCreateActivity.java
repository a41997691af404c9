/*
 * Runs the create-group screen: the user enters a name, an optional description and an optional
 * address, and the group is created through a TCP request sent by the host. A tap on confirm
 * checks the network and that the trimmed name is not empty. It then disables the button and calls
 * creatGroup, which sends the JSON with creat_group_listener as the callback. The address comes
 * back through onActivityResult, and hasLocation is shared by that method, the click handler and
 * creatGroup, so the placeholder label is never sent as an address. A positive "res" in the reply
 * opens the new group's notice settings screen and closes this one.
 */
package garneRio.plugin_contact.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.db.dbdata.group.groupImpl;
import com.support.impl.HostImpl;
import com.support.inf.onRequestListener;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;
import com.support.util.Utility;
import com.support.util.intent_data.IntentData_Edu_NbEduAddressEditActivity;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_contact.R;

public class GroupCreateActivity extends BasePluginTitleActivity {
	/** 群名称 */
	private EditText groupName;
	
	/** 群地址 */
	private TextView group_create_addr;
	
	/**群简介*/
	private EditText groupState;
	
	/**
	 * Request code for the address picker; onActivityResult only acts on results that carry it.
	 */
	private final int CHANG_GROUP_ADDRESS = 1;
	
	/** 是否设置了地址 */
	private boolean hasLocation = false;
	/**
	 * Confirm button; its clickable flag stops a second create while one is pending, and
	 * creat_group_listener turns it back on after a failure.
	 */
	private TextView group;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_create);
		init();
	}
	/**
	 * Applies Utility's input helpers: limitSum with 20 for the name and 200 for the description,
	 * emoji wiping on both, and blank-and-return wiping only on the name.
	 */
	private void init() {
		groupName = (EditText) findViewById(R.id.group_create_name);
		Utility.limitSum(groupName, 20);
		Utility.wipe_Emoji(groupName);
		Utility.wipe_BlankAndReturn(groupName);
		groupState = (EditText) findViewById(R.id.group_create_state);
		Utility.limitSum(groupState, 200);
		Utility.wipe_Emoji(groupState);
		
		// Both the confirm and address views share the listener from getUnDoubleClickListener,
		// which branches on the view id.
		group = (TextView) findViewById(R.id.group_create_comfirm);
		group.setOnClickListener(mUnDoubleClickListener);
		
		group_create_addr = (TextView) findViewById(R.id.group_create_addr);
		group_create_addr.setOnClickListener(mUnDoubleClickListener);
	}

	@Override
	public void initTitle() {
		setTitleMiddle("创建群组");
		setDefaultBack();
	}

	@Override
	public void onClickLeft() {
		this.finish();
	}

	@Override
	public UnDoubleClickListenerEx getUnDoubleClickListener() {
		return new UnDoubleClickListenerEx() {
			
			@Override
			public void onUnDoubleClick(View v) {
				switch (v.getId()) {
				case R.id.group_create_comfirm:
					if (!Utility.isNetworkAvailable(that)) {
						showMessage("网络异常");
					} else {
						String groupName_text = groupName.getText().toString().trim();
						if (TextUtils.isEmpty(groupName_text)) {
							showMessage("请输入群名称");
						} else {
							// Disabled before sending; it stays disabled on success because the
							// screen finishes.
							group.setClickable(false);
							creatGroup();
						}
					}
					break;
				case R.id.group_create_addr: {
					if (!Utility.isNetworkAvailable(that)) {
						showMessage("网络异常");
					} else {
						IntentData_Edu_NbEduAddressEditActivity dataTemp = new IntentData_Edu_NbEduAddressEditActivity();
						// Passes the current address only when one was picked, so the picker opens
						// empty rather than with the placeholder text.
						dataTemp.address = hasLocation ? group_create_addr.getText().
								toString() : "";
						// Opens an activity in another plugin by package and class name; its
						// result returns to onActivityResult under CHANG_GROUP_ADDRESS.
						DLIntent intent_class = new DLIntent("garneRio.plugin_SecurityMap", "garneRio.plugin_SecurityMap.neighborEdu.NbEduAddressEditActivity");
						intent_class.putExtra("IntentData", dataTemp);						
						mHostInterface.startPluginActivityForResult(that, intent_class, CHANG_GROUP_ADDRESS);
					}
				} break;

				default:
					break;
				}
			}
		};
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the current address and hasLocation unchanged.
		if (resultCode != RESULT_OK) return;
		switch (requestCode) {
		case CHANG_GROUP_ADDRESS:
			String addr = data.getStringExtra("address"); 
			// An empty address resets the label to the placeholder and location icon and clears
			// hasLocation. Any other value is shown in black with the positioning icon and sets
			// hasLocation.
			if (StringFormatUtil.isStringEmpty(addr)) {
				group_create_addr .setCompoundDrawablesWithIntrinsicBounds(
		                getResources().getDrawable(R.drawable.location), null, null, null);
				group_create_addr.setText("所在位置");
				hasLocation = false;
				group_create_addr.setTextColor(getResources().getColor(
						R.color.class_sign_text));
			} else {
				group_create_addr .setCompoundDrawablesWithIntrinsicBounds(
		                getResources().getDrawable(R.drawable.positioning), null, null, null);
				group_create_addr.setText(addr);
				hasLocation = true;
				group_create_addr.setTextColor(getResources().getColor(
						android.R.color.black));
			}
			break;

		default:
			break;
		}
	}
	
	final onTcpListener creat_group_listener = new onTcpListener() {
		@Override
		public void onResult(Context context, TcpResult result) {
			// Ignores null results and any reply whose command pair is not 22/26, without
			// dismissing the loading view.
			if (result == null || result.getMaincommond() != 22 || 
					result.getSubcommond() != 26) return;
			dismissLoad();
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result.getContent());
				if (result.isSuccessed()) {
					// "res" is the new group id when positive, -1 means creation failed and -2
					// means too many groups. For example, res 105 shows success, refreshes the
					// group list, opens ClassSettingNoticeActivity with classId 105 and
					// pageIdentify 2, and finishes.
					int id = jsonObject.optInt("res");
					if(id<0){
						group.setClickable(true);
					}
					if (id > 0) {
						showMessage("创建成功");
						// Refreshes the stored group list; listener only reports a failure reason.
						groupImpl.requestGroups(that, listener);//获取群组列表
						
						DLIntent intent = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.ClassSettingNoticeActivity");
						intent.putExtra("classId", id);
						intent.putExtra("pageIdentify", 2);
						HostImpl.getHostInterface(that).startPluginActivity(that,intent);
						
						finish();
					} else if (id == -1) {
						showMessage("创建失败");
					} else if (id == -2) {
						showMessage("群组数量超过限制");
					}
				}else{
					// A failed request re-enables confirm and shows the server's "reason" text.
					group.setClickable(true);
					showMessage(jsonObject.optString("reason"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Callback for the group-list refresh: it shows the reason on failure and does nothing on
	 * success.
	 */
	onRequestListener listener = new onRequestListener() {
		@Override
		public void onResult(boolean success, String reason) {
			if (!success) {
				showMessage(reason);
				return;
			}
		}
	};
	
	/**
	 * 创建群组
	 * Creat Group
	 */
	private void creatGroup() {
		// Sends the raw name text rather than the trimmed value that was checked. creator_name
		// becomes "" when realName is empty, and addr is "" unless hasLocation is set.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("name", groupName.getText().toString());
			jsonObject.put("creator", BaseData.getInstance(this).uid);
			jsonObject.put("creator_name", StringFormatUtil.isStringEmpty(BaseData
					.getInstance(this).realName) ? "" : BaseData
					.getInstance(this).realName);
			jsonObject.put("remark", groupState.getText().toString());
			jsonObject.put("addr", hasLocation ? group_create_addr.getText().
					toString() : "");
			
			// The loading view shown here is dismissed in creat_group_listener once the 22/26
			// reply arrives.
			showLoad();

			HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 22,26, 
					jsonObject.toString(), creat_group_listener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
