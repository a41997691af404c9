/*
 * Collects a written reason for joining a school and submits it as TCP command 20/28, together
 * with the school ID and class IDs received from the launching intent. While the user types, the
 * text watcher updates a remaining-character counter from an integer resource. A successful reply
 * is routed by main command in operationFun and then by sub command in operationFunForClass. On
 * 20/28, the earlier screens of the join flow are finished and a dialog is shown; closing that
 * dialog finishes this activity.
 */
package garneRio.plugin_class.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.support.bean.BaseData;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityListUtil;
import com.support.util.StringFormatUtil;

import org.json.JSONObject;

import garneRio.plugin_class.R;

public class ClassEnterSchoolApplyActivity extends BasePluginTitleActivity {

	private TextView contentCount;
	private EditText content;
	private TextView confirm;
	private String classIds;
	private int schoolID = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_enter_school_apply);
		getIntentData();
		init();
	}

	protected void getIntentData() {
		try {
			// If the extra is missing, schoolID stays 0; classIds stays null when its extra is
			// absent.
			schoolID = getIntent().getIntExtra("schoolID", 0);
			// ClassEnterSchoolSearchResultActivity sends this as text, the class ID with ""
			// appended.
			classIds = getIntent().getStringExtra("classIds");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		contentCount = (TextView) findViewById(R.id.class_enter_school_apply_content_count);
		content = (EditText) findViewById(R.id.class_enter_school_apply_content);
		content.addTextChangedListener(new MyTextWatcher());
		confirm = (TextView) findViewById(R.id.class_enter_school_apply_confirm);
		confirm.setOnClickListener(mUnDoubleClickListener);
	}

	/****************************************** 界面事件 ******************************************************/
	public com.support.layout.UnDoubleClickListenerEx getUnDoubleClickListener() {
		UnDoubleClickListenerEx listenerEx = new UnDoubleClickListenerEx() {
			@Override
			public void onUnDoubleClick(View v) {
				switch (v.getId()) {
					case R.id.class_enter_school_apply_confirm:
						requestEnterSchool();
						break;
					default:
						break;
				}
			}
		};
		return listenerEx;
	}

	/****************************************** 验证逻辑 ******************************************************/
	class MyTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			int length = s.length();
			int MAX_COUNT = getResources().getInteger(
					R.integer.class_enter_school_apply_content_max_count);
			if (length == 0) {
				// An empty box shows a fixed string resource instead of a computed count.
				contentCount.setText(getString(R.string.class_enter_school_apply_coutent_allow_count));
			} else {
				// Remaining = resource maximum minus current length; for example, with a maximum
				// of 200 and 15 characters typed, it shows 185.
				contentCount.setText("还可以输入" + (MAX_COUNT - length) + "个字");
			}
		}

	}

	/****************************************** 数据请求逻辑 ******************************************************/
	// 加入学校
	private void requestEnterSchool() {
		// An empty reason is rejected with a prompt before any request is built.
		if (StringFormatUtil.isStringEmpty(content.getText().toString())) {
			showMessage("请填写你的加入申请");
		} else {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("class_ids",classIds);
				jsonObject.put("reason",content.getText().toString());
				// The user ID is sent as a string by concatenating it with "", and
				// creator_real_name is always sent empty.
				jsonObject.put("create_uid",""+BaseData.getInstance(this).uid);
				jsonObject.put("creator_real_name","");
				jsonObject.put("school_id",schoolID);
				showLoad();
				HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20, 28, jsonObject.toString(),
						request_EnterSchool_listener);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	final onTcpListener request_EnterSchool_listener = new onTcpListener() {
		@Override
		public void onResult(Context context, TcpResult result) {
			// The loader is hidden first, so it also disappears for null and failed results, which
			// show no message here.
			dismissLoad();
			if (result != null && result.isSuccessed()) {
				operationFun(result);
			}
		}
	};
	// 操作分发
	private void operationFun(TcpResult result) {
		switch (result.getMaincommond()) {
			case 20: // 班级信息
				operationFunForClass(result);
				break;
			default:
				break;
		}
	}
	private void operationFunForClass(TcpResult result) {
		switch (result.getSubcommond()) {
			case 28: // 加入学校
				// All three join-flow screens are finished by class before the dialog appears.
				ActivityListUtil.finishActivity(that, ClassEnterSchoolActivity.class);
				ActivityListUtil.finishActivity(that, ClassEnterSchoolSearchResultActivity.class);
				ActivityListUtil.finishActivity(that, ClassEnterSchoolSelectClassActivity.class);
				createSuccessDialog();
				break;
			default:
				break;
		}
	}
	private void createSuccessDialog() {
		CommonDialog.Build(that).setTitle("提交成功")
				.setMessage("您的加入请求已提交至学校, 请耐心等待学校审核")
				.setClose(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This activity only closes when the dialog's close button is pressed, not as soon
				// as the request succeeds.
				finish();
			}
		}).showclose();
	}

	/********************************************************* Bar 头定义 ***************************************************************/
	public void initTitle() {
		setTitleMiddle(getString(R.string.class_enter_school_apply));
		setDefaultBack();
	}

	@Override
	public void onClickLeft() {
		finish();
	}

}
