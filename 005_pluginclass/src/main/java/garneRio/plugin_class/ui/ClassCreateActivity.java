/*
 * Builds the class-creation screen. If the user has no bound phone, a dialog offers to bind one or
 * go back, and both choices close the screen. The user fills in a name, a description and an
 * optional location; the location is picked in another plugin's address editor and returned
 * through onActivityResult. Confirming sends a TCP request with command 20/1, and
 * creat_class_listener handles the reply. The create button is disabled while a request is pending
 * and re-enabled on failure replies. The hasLocation flag, together with the address view's text,
 * decides which address is sent.
 */
package garneRio.plugin_class.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.db.dbdata.group.groupImpl;
import com.support.dialog.CommonDialog;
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

import garneRio.plugin_class.R;

/**
 * 创建班级
 */
public class ClassCreateActivity extends BasePluginTitleActivity {
	private TextView create;
	private EditText className;
	private EditText classState;
	private TextView class_create_addr;

	/**
	 * Request code for the address editor, checked again in onActivityResult.
	 */
	private final int CHANG_CLASS_ADDRESS = 1;// 修改班级住址
	/**
	 * Becomes true only after a non-empty address comes back; until then the address view shows
	 * placeholder text, which must not be sent or used to seed the editor.
	 */
	private boolean hasLocation = false;// 判断是否选择了位置

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_create);
		// The dialog does not stop init, so the form is still built behind it.
		checkPhoneBound();
		init();
	}

	// 判断用户是否绑定了手机
	private void checkPhoneBound() {
		// A tel that is empty or exactly "0" counts as unbound.
		if (StringFormatUtil.isStringEmpty(BaseData.getInstance(this).tel)
				|| BaseData.getInstance(this).tel.equals("0")) {
			CommonDialog.Build(that).setTitle("提示")
					.setMessage("您还未绑定手机,暂时不能自主创建班级哟~")
					.setConfirm("立即绑定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mHostInterface.goResetphoneActivity(
									that,
									BaseData.getInstance(that).uid);
							finish();
						}
					}).setCancel("返回", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					}).showconfirm();
		}
	}

	private void init() {
		className = (EditText) findViewById(R.id.class_create_name);
		// The name gets a limit of 20 plus the emoji and blank/return filters; the description
		// below gets 200 and only the emoji filter.
		Utility.limitSum(className, 20);
		Utility.wipe_Emoji(className);
		Utility.wipe_BlankAndReturn(className);
		classState = (EditText) findViewById(R.id.class_create_state);
		Utility.limitSum(classState, 200);
		Utility.wipe_Emoji(classState);
		create = (TextView) findViewById(R.id.class_create_comfirm);
		// Both clickable views share the listener from getUnDoubleClickListener, which switches on
		// the view id.
		create.setOnClickListener(mUnDoubleClickListener);
		class_create_addr = (TextView) findViewById(R.id.class_create_addr);
		class_create_addr.setOnClickListener(mUnDoubleClickListener);
	}

	@Override
	public void initTitle() {
		setTitleMiddle("创建班级");
		setDefaultBack();
	}

	@Override
	public void onClickLeft() {
		finish();
	}

	@Override
	public UnDoubleClickListenerEx getUnDoubleClickListener() {
		return new UnDoubleClickListenerEx() {
			@Override
			public void onUnDoubleClick(View v) {
				switch (v.getId()) {
					case R.id.class_create_comfirm:
						if (Utility.isNetworkAvailable(that)){
							// The check trims the name, so a name of only spaces is rejected;
							// creatClass still sends the untrimmed text.
							if (TextUtils.isEmpty(className.getText().toString().trim())){
								showMessage("请输入班级名");
								return;
							}
							// 确定创建班级
							create.setClickable(false);
							// The button was disabled just before this call so a second tap cannot
							// send a duplicate request; creat_class_listener re-enables it on
							// failure.
							creatClass();
						} else {
							showMessage("网络异常");
						}
						break;
					case R.id.class_create_addr:
						//学校位置
						if (Utility.isNetworkAvailable(that)){
							// The editor is seeded with the current address only when hasLocation
							// is true, and with "" otherwise, so the placeholder never reaches it.
							IntentData_Edu_NbEduAddressEditActivity dataTemp=new IntentData_Edu_NbEduAddressEditActivity();
							// 当有位置时，携带要修改的位置进入编辑页面
							dataTemp.address = hasLocation ? class_create_addr.getText().toString() : "";
								DLIntent intent = new DLIntent("garneRio.plugin_SecurityMap",
										"garneRio.plugin_SecurityMap.neighborEdu.NbEduAddressEditActivity");
							intent.putExtra("IntentData", dataTemp);
							// The chosen address comes back to onActivityResult under
							// CHANG_CLASS_ADDRESS.
							mHostInterface.startPluginActivityForResult(that,intent,
									CHANG_CLASS_ADDRESS);
						} else {
							showMessage("网络异常");
						}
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
		// Any other request code, or a cancelled result, leaves the address view and hasLocation
		// as they were.
		if (resultCode == Activity.RESULT_OK && requestCode == CHANG_CLASS_ADDRESS) {
			// 获得传递过来的地址
			String addr = data.getStringExtra("address");
			// An empty result resets the view to the placeholder with the location icon and hint
			// colour. A non-empty one shows the address in black with the positioning icon and
			// sets hasLocation.
			if (StringFormatUtil.isStringEmpty(addr)) {
				class_create_addr.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.location), null,
						null, null);
				class_create_addr.setText("所在位置");
				hasLocation = false;
				class_create_addr.setTextColor(getResources().getColor(R.color.class_sign_text));
			} else {
				class_create_addr.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.positioning),
						null, null, null);
				class_create_addr.setText(addr);
				hasLocation = true;
				class_create_addr.setTextColor(getResources().getColor(android.R.color.black));
			}
		}
	}

	// 创建班级
	private void creatClass() {
		try {
			JSONObject jsonObject = new JSONObject();
			// creator_name falls back to "" when realName is empty, and addr is "" unless a
			// location was chosen.
			jsonObject.put("creator", BaseData.getInstance(this).uid);
			jsonObject.put("name", className.getText().toString());
			jsonObject.put(
					"creator_name",
					StringFormatUtil
							.isStringEmpty(BaseData.getInstance(this).realName) ? ""
							: BaseData.getInstance(this).realName);
			jsonObject.put("remark", classState.getText().toString());
			jsonObject.put("addr", hasLocation ? class_create_addr.getText()
					.toString() : "");
			showLoad();
			// Main command 20 with sub-command 1; the listener ignores replies carrying any other
			// pair.
			HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20,
					1, jsonObject.toString(), creat_class_listener);
		} catch (JSONException e) {
			// If building the JSON fails, nothing is sent and the loading indicator is never
			// shown.
			e.printStackTrace();
		}
	}

	final onTcpListener creat_class_listener = new onTcpListener() {

		@Override
		public void onResult(Context context, TcpResult result) {
			// dismissLoad runs only for the matching 20/1 reply.
			if (result != null && result.getMaincommond() == 20
					&& result.getSubcommond() == 1) {
				dismissLoad();
				if (result.isSuccessed()) {
					// The reply content is read as an integer. A positive value is the new class
					// id, -1 means creation failed and -2 means the class limit was reached. For
					// example, "-2" re-enables the button and then shows the limit message.
					int id = Integer.parseInt(result.getContent());
					if (id < 0) {
						create.setClickable(true);
					}
					if (id > 0) {
						showMessage("创建成功");
						// Refreshes the locally stored class list; the listener only reports
						// failures.
						groupImpl.requestClasses(that, listener);//启动更新本地班级数据
						//创建成功后去设置通知内容界面
						DLIntent intent = new DLIntent(getPackageName(), ClassSettingNoticeActivity.class);
						intent.putExtra("classId", id);
						intent.putExtra("pageIdentify", 1);
						DLPluginManager.getInstance(that).startPluginActivity(that,intent);
						finish();
					} else if (id == -1) {
						showMessage("创建失败");
					} else if (id == -2) {
						showMessage("班级数量超过限制");
					}
				} else {
					// On an unsuccessful result the server's content text is shown as the message.
					create.setClickable(true);
					showMessage(result.getContent());
				}
			}
		}
	};

	onRequestListener listener = new onRequestListener() {

		@Override
		public void onResult(boolean success, String msg) {
			if (!success) {
				showMessage(msg);
			}
		}
	};

}
