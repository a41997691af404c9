/*
 * Lets the user choose how join requests to a class or group are handled, then sends that choice
 * to the server. onCreate reads classID and the current checkType from the intent, and init binds
 * the four option panels and ticks the box matching checkType. Each panel click clears all boxes,
 * ticks its own box and updates checkType. Pressing the right title button sends checkType over
 * TCP with command 20/9. setting_Check_listener then hides the loading view and routes a
 * successful reply through operationFun to operationFunForClass, which shows the outcome and, on
 * success, flags ClassSettingActivity and closes this screen.
 */
package garneRio.plugin_class.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.support.bean.BaseData;
import com.support.db.dbdata.DBCache;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.Utility;

import org.json.JSONObject;

import garneRio.plugin_class.R;
import garneRio.plugin_class.entity.ClassSettingUpdateType;

/**
 * 加群设置
 */
public class ClassSettingCheckActivity extends BasePluginTitleActivity {
	/**
	 * Id of the class or group being edited; 0 when the intent carries no classID.
	 */
	private int classID;
	private CheckBox noneed;
	private CheckBox open;
	private CheckBox refuse;
	private CheckBox hide;
	/**
	 * Selected option from 0 to 3, matching noneed, open, refuse and hide in that order; it is
	 * both what setCheck shows and what is sent as validate_type.
	 */
	private int checkType;
	private RelativeLayout noneed_panel;
	private RelativeLayout open_panel;
	private RelativeLayout refuse_panel;
	private RelativeLayout hide_panel;
	private TextView mHideText;
	private TextView mHideTipText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_setting_check);
		getIntentData();
		init();
	}

	protected void getIntentData() {
		try {
			classID = this.getIntent().getIntExtra("classID", 0);
			checkType = getIntent().getIntExtra("checkType", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		noneed = (CheckBox) findViewById(R.id.class_setting_check_noneed);
		open = (CheckBox) findViewById(R.id.class_setting_check_open);
		refuse = (CheckBox) findViewById(R.id.class_setting_check_refuse);
		hide = (CheckBox) findViewById(R.id.class_setting_check_hide);
		noneed_panel = (RelativeLayout) findViewById(R.id.class_setting_check_noneed_panel);
		open_panel = (RelativeLayout) findViewById(R.id.class_setting_check_open_panel);
		refuse_panel = (RelativeLayout) findViewById(R.id.class_setting_check_refuse_panel);
		hide_panel = (RelativeLayout) findViewById(R.id.class_setting_check_hide_panel);
		mHideText = (TextView) findViewById(R.id.text_hide_class);
		mHideTipText = (TextView) findViewById(R.id.tip_hide_class);
		noneed_panel.setOnClickListener(mUnDoubleClickListener);
		open_panel.setOnClickListener(mUnDoubleClickListener);
		refuse_panel.setOnClickListener(mUnDoubleClickListener);
		hide_panel.setOnClickListener(mUnDoubleClickListener);

		// A classID with an entry in DBCache.groupUserArray gets the group wording for the hide
		// option; any other id gets the class wording.
		if (DBCache.groupUserArray.get(classID) != null){
			mHideText.setText(getResources().getString(R.string.group_setting_check_hide));
			mHideTipText.setText(getResources().getString(R.string.group_setting_check_hide_hit));
		}else{
			mHideText.setText(getResources().getString(R.string.class_setting_check_hide));
			mHideTipText.setText(getResources().getString(R.string.class_setting_check_hide_hit));
		}
		setCheck();
	}

	/**
	 * Ticks only the box for checkType, and a value outside 0–3 leaves every box unticked. It does
	 * not clear the other boxes, so it relies on the views starting unticked.
	 */
	private void setCheck() {
		switch (checkType) {
		case 0:
			noneed.setChecked(true);
			break;
		case 1:
			open.setChecked(true);
			break;
		case 2:
			refuse.setChecked(true);
			break;
		case 3:
			hide.setChecked(true);
			break;
		default:
			break;
		}
	}

	private void cleanCheck() {
		noneed.setChecked(false);
		open.setChecked(false);
		refuse.setChecked(false);
		hide.setChecked(false);
	}

	/**
	 * The panels, not the checkboxes, take the clicks. Each case clears all four boxes before
	 * ticking one, so a single box stays selected. It also records the new checkType, which is
	 * only sent when the right title button is pressed.
	 */
	public UnDoubleClickListenerEx getUnDoubleClickListener() {
		return new UnDoubleClickListenerEx() {
			@Override
			public void onUnDoubleClick(View v) {
				switch (v.getId()) {
				case R.id.class_setting_check_noneed_panel:
					cleanCheck();
					noneed.setChecked(true);
					checkType = 0;
					break;
				case R.id.class_setting_check_open_panel:
					cleanCheck();
					open.setChecked(true);
					checkType = 1;
					break;
				case R.id.class_setting_check_refuse_panel:
					cleanCheck();
					refuse.setChecked(true);
					checkType = 2;
					break;
				case R.id.class_setting_check_hide_panel:
					cleanCheck();
					hide.setChecked(true);
					checkType = 3;
					break;
				default:
					break;
				}
			}
		};
	}

	// 修改群设置
	final onTcpListener setting_Check_listener = new onTcpListener() {

		@Override
		public void onResult(Context context, TcpResult result) {
			// The loading view is dismissed before the result is checked, so it also closes on a
			// failed or null result, in which case no message is shown.
			dismissLoad();
			if (result != null && result.isSuccessed()) {
				// 执行操作
				operationFun(result);
			}
		}

	};

	@Override
	public void initTitle() {
		setTitleMiddle(getString(R.string.class_setting_check));
		setTitleRight("完成");
		setDefaultBack();
	}

	@Override
	public void onClickLeft() {
		finish();
	}

	@Override
	public void onClickRight() {
		// When offline, only a message is shown and no request is sent.
		if (!Utility.isNetworkAvailable(this))
			showMessage("网络异常");
		else
			requestUpdateClassSettingCheck();
	}

	private void requestUpdateClassSettingCheck() {
		try {
			JSONObject json = new JSONObject();
			json.put("class_id", classID);
			json.put("login_user_id",
					BaseData.getInstance(this).uid);
			json.put("validate_type", checkType);
			json.put("type", ClassSettingUpdateType.CHECK_TYPE);
			showLoad();
			// The reply arrives on setting_Check_listener, and the handlers below act only on a
			// reply tagged with these same two numbers, 20 and 9.
			HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20,
					9,
					json.toString(), setting_Check_listener);
		} catch (Exception e) {
			e.printStackTrace();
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
				// A missing or non-numeric res is read by optInt as 0 and reported as a failure;
				// any other value counts as success.
				if (res == 0) {
					showMessage("修改失败");
				} else {
					showMessage("修改成功");
					// Raises ClassSettingActivity's need-update flag before this screen closes.
					ClassSettingActivity.setNeedUpdate(true);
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
