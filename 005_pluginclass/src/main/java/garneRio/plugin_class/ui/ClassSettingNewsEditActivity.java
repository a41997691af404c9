/*
 * Edits and publishes a class or group description. onCreate reads classID, the current text,
 * identityType and pageIdentify. init then sets up the edit box with blank and newline handling
 * and a length limit with a counter, and fills in the text. Pressing Publish sends the text over
 * TCP with command 20/9 and type NEWS. On a successful reply with a non-zero res,
 * ClassSettingActivity is flagged, a class list refresh is requested through
 * groupImpl.requestClasses and the screen closes.
 */
package garneRio.plugin_class.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.support.bean.BaseData;
import com.support.db.dbdata.group.groupImpl;
import com.support.impl.HostImpl;
import com.support.inf.onRequestListener;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.InputLengthControler;
import com.support.util.StringFormatUtil;
import com.support.util.Utility;

import org.json.JSONObject;

import garneRio.plugin_class.R;
import garneRio.plugin_class.entity.ClassSettingUpdateType;

/**
 * 修改班级说明，从{@link ClassSettingActivity}跳转过来
 */
public class ClassSettingNewsEditActivity extends BasePluginTitleActivity {
	private int classID;
	private String classNews;
	private EditText classNewsEditText;
	private TextView limitNumText;
	private int identityType;
	private int pageIdentify;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
		setContentView(R.layout.activity_class_setting_news_edit);
		init();
	}
	/**
	 * 获取上一页传递过来的数据
	 */
	protected void getIntentData() {
		classID = getIntent().getIntExtra("classID", 0);
		classNews = getIntent().getStringExtra("classNews");
		if(StringFormatUtil.isStringEmpty(classNews))
			classNews = "";
		identityType = getIntent().getIntExtra("identityType", 3);
		// 0 selects the class hint and title; any other value selects the group wording.
		pageIdentify = getIntent().getIntExtra("pageIdentify", 0);
	}

	private void init() {
		classNewsEditText = (EditText) findViewById(R.id.class_setting_news_content);
		limitNumText = (TextView) findViewById(R.id.class_setting_notice_content_count);
		Utility.wipe_BlankAndReturn(classNewsEditText);
		Utility.cancelNewline(classNewsEditText,that);
		// Input is capped at 200 characters, with the running count shown in limitNumText.
		InputLengthControler.config(classNewsEditText, 200, limitNumText);
		if(pageIdentify == 0){
			classNewsEditText.setHint("请输入班级说明");
		}else{
			classNewsEditText.setHint("请输入群组说明");
		}
		classNewsEditText.setText(classNews);
	}

	@Override
	public void initTitle() {
		if(pageIdentify == 0){
			setTitleMiddle("班级说明");
		}else{
			setTitleMiddle("群组说明");
		}
		setTitleRight("发布");
		setDefaultBack();
	}

	@Override
	public void onClickLeft() {
		finish();
	}

	@Override
	public void onClickRight() {
		// Publishes whatever the box holds, with no network check beforehand.
		requestClassSettingUpdateClassNews();
	}
	private void requestClassSettingUpdateClassNews() {
		try {
			JSONObject json = new JSONObject();
			json.put("class_id", classID);
			json.put("login_user_id", BaseData.getInstance(this).uid);
			// The description is sent as typed, so an empty box sends an empty news value.
			json.put("news", classNewsEditText.getText().toString());
			json.put("type", ClassSettingUpdateType.NEWS);
			showLoad();
			HostImpl.getHostInterface(that).startTcp(that,20,
				9,json.toString(),setting_Update_listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 修改群设置
	final onTcpListener setting_Update_listener = new onTcpListener() {

		@Override
		public void onResult(Context context, TcpResult result) {
			// Dismissed first, so the loading view closes whether or not the reply succeeded.
			ClassSettingNewsEditActivity.this.dismissLoad();
			if (result != null && result.isSuccessed()) {
				// 执行操作
				operationFun(result);
			}
		}

	};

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
				// Only res 0, which is also what optInt returns for a missing res, counts as
				// failure.
				if (res == 0) {
					showMessage("修改失败");
				} else {
					showMessage("修改成功");
					ClassSettingActivity.setNeedUpdate(true);
					// The refresh is started and the screen finished straight away; listener
					// reports only a failed refresh, so a successful one is silent.
					groupImpl.requestClasses(that, listener);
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
	// 刷新班级列表失败时提示
	onRequestListener listener = new onRequestListener() {
		@Override
		public void onResult(boolean res, String result) {
			// On failure, the result string is shown as the message; success needs no action here.
			if(!res){
				showMessage(result);
				return;
			}
		}
	};
}
