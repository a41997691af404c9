/*
 * Edits the user's card name within one class or group and saves it to the server. onCreate reads
 * the current name, classID, the target uid and pageIdentify before inflating the layout. init
 * then fills the edit box, puts the cursor at the end and picks the explanatory text by
 * pageIdentify. The right title button, when online, sends the edited text over TCP with command
 * 20/9 and the GROUP_CARD type. A reply with res 1 updates the local cache, flags
 * ClassSettingActivity and closes the screen.
 */
package garneRio.plugin_class.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.support.bean.BaseData;
import com.support.db.dbdata.DBCacheImpl;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;
import com.support.util.Utility;

import org.json.JSONObject;

import garneRio.plugin_class.R;
import garneRio.plugin_class.entity.ClassSettingUpdateType;

/**
 * 群名片设置，从{@link ClassSettingActivity}中跳转过来
 * 群名片更改
 */
public class ClassSettingGroupCardActivity extends BasePluginTitleActivity {
	private int classID;
	/**
	 * Name shown when the screen opens; it is replaced by "" when StringFormatUtil.isStringEmpty
	 * reports it empty, so init can set it and take its length.
	 */
	private String originalName;
	private EditText groupName;
	private TextView groupContent;
	/**
	 * User whose card is changed; it is sent as uid and used as the cache key on success, and is 0
	 * when absent.
	 */
	private Long uidTarget;
	/**
	 * 0 selects the class explanation text, and any other value selects the group text.
	 */
	private int pageIdentify;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
		setContentView(R.layout.activity_class_setting_group_card);
		init();
		
	}
	/**
	 * 获取前页通信数据
	 */
	public void getIntentData() {
		try {
			originalName = getIntent().getStringExtra("groupName");
			if(StringFormatUtil.isStringEmpty(originalName))
				originalName = "";
			classID = this.getIntent().getIntExtra("classID", 0);
			uidTarget = getIntent().getLongExtra("uidTarget",0);
			pageIdentify = getIntent().getIntExtra("pageIdentify", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		groupName = (EditText)findViewById(R.id.class_setting_group_card_name);
		groupName.setText(originalName);
		// Places the cursor after the prefilled name so typing appends to it.
		groupName.setSelection(groupName.getText().toString().length());
		originalName.lastIndexOf("");
		groupContent = (TextView)findViewById(R.id.tv_class_setting_content);
		if(pageIdentify == 0){
			groupContent.setText(getString(R.string.class_setting_group_card_text));
		}else{
			groupContent.setText("群名片仅针对本群组有效");
		}
	}

	@Override
	public void initTitle() {
		setTitleMiddle(getString(R.string.class_setting_group_card));
		setDefaultBack();
		setTitleRight("完成");
	}

	@Override
	public void onClickLeft() {
		super.onClickLeft();
		finish();
	}

	@Override
	public void onClickRight() {
		if (Utility.isNetworkAvailable(this))
			requestUpdateClassSettingGroupName();
		else
			showMessage("网络异常");
	}

	private void showDialog(){
		showLoad();
	}
	private void shutDialog(){
		dismissLoad();
	}
	// 修改群设置
	final onTcpListener setting_GroupName_listener = new onTcpListener() {
		@Override
		public void onResult(Context context, TcpResult result) {
			// The loading dialog is closed for every reply; only a non-null, successful result
			// reaches operationFun.
			shutDialog();
			if (result != null && result.isSuccessed()) {
				// 执行操作
				operationFun(result);
			}
		}

	};

	private void requestUpdateClassSettingGroupName() {
		// The current text is sent as typed, so an empty box sends an empty nickname.
		String finalName = groupName.getText().toString();
		if(TextUtils.isEmpty(finalName))
			finalName = "";
		try {
			showDialog();
			JSONObject json = new JSONObject();
			json.put("class_id", classID);
			json.put("login_user_id", BaseData.getInstance(this).uid);
			json.put("uid", uidTarget);
			json.put("nickname",finalName);
			json.put("type", ClassSettingUpdateType.GROUP_CARD);
			HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20,
					9, json.toString(),
					setting_GroupName_listener);
		} catch (Exception e) {
			e.printStackTrace();
			// If building or sending the request throws, the loading dialog opened above is closed
			// again.
			shutDialog();
		}
	}

	private void operationFun(TcpResult result) {
		switch (result.getMaincommond()) {
		case 20:
			operationFunForClass(result);
			break;
		default:
			break;
		}
	}

	private void operationFunForClass(TcpResult result) {
		switch (result.getSubcommond()) {
		case 9:
			try {
				JSONObject obj = new JSONObject(result.getContent());
				int res = obj.optInt("res");
				// Here only res 1 counts as success; any other value, including a missing res read
				// as 0, is a failure.
				if (res != 1) {
					showMessage("修改失败");
				} else {
					showMessage("修改成功");
					ClassSettingActivity.setNeedUpdate(true);
					// 更新本地缓存的群名片
					DBCacheImpl.setUserGroupCard(that, classID, uidTarget, groupName.getText().toString());
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
