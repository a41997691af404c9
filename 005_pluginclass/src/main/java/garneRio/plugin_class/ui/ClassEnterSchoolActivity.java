/*
 * Lets the user look up a school either by its numeric ID or by name and shows the matches in a
 * list, with a "no result" label when there are none. onCreate reads the serialized intent data
 * before building the views, because init hands its classID to the list adapter. The search button
 * stays disabled until the text watcher sees input. A click then sends a JSON query as TCP command
 * 20/26, and request_getSchoolInfo_listener parses the reply into mSchoolList for checkSchool to
 * display. The underlined scan link instead opens a capture activity in the commonutils plugin.
 * goClickPanel opens the single-result screen for a chosen school.
 */
package garneRio.plugin_class.ui;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.db.dbdata.classdata.IntentData.ActivityClassEnterSchoolIntentData;
import com.support.db.dbdata.classdata.IntentData.ActivityClassSchoolEnterSearchResultIntentData;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_class.R;
import garneRio.plugin_class.adapter.ClassEnterSchoolAdapter;
import garneRio.plugin_class.entity.ClassEnterSchoolListInfo;

public class ClassEnterSchoolActivity extends BasePluginTitleActivity {

	// 搜索结果
	private List<ClassEnterSchoolListInfo> mSchoolList;

	// 跳转参数
	private ActivityClassEnterSchoolIntentData intentData;

	// 搜索按钮
	private ImageView searchConfirm;
	// 无结果
	private TextView noresult;
	// 扫一扫
	private TextView scanButton;
	// 搜索内容
	private EditText searchContent;
	// 查询结果
	private ListView school_list;
	// 结果适配
	private ClassEnterSchoolAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before init, which reads intentData.classID.
		getIntentData();
		setContentView(R.layout.activity_class_enter_school);
		init();
	}

	protected void getIntentData() {
		intentData = (ActivityClassEnterSchoolIntentData) getIntent()
				.getSerializableExtra("IntentData");
	}

	private void init() {
		searchConfirm = (ImageView) findViewById(R.id.class_enter_school_search_button);
		// The box starts empty, so the button starts in its disabled look and cannot be clicked;
		// MyTextWatcher flips both flags once text appears.
		searchConfirm.setSelected(true);
		searchConfirm.setClickable(false);
		searchConfirm.setOnClickListener(mUnDoubleClickListener);

		scanButton = (TextView) findViewById(R.id.class_enter_school_scan_qrcode);
		// setFlags replaces the paint's whole flag set with just the underline flag, which is why
		// anti-aliasing is switched back on right after.
		scanButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		scanButton.getPaint().setAntiAlias(true);
		scanButton.setOnClickListener(mUnDoubleClickListener);
		searchContent = (EditText) findViewById(R.id.class_enter_school_search_content);
		searchContent.addTextChangedListener(new MyTextWatcher());
		noresult = (TextView) findViewById(R.id.school_no_result);

		school_list = (ListView) findViewById(R.id.class_enter_school_list);
		adapter = new ClassEnterSchoolAdapter(this, that);
		// The adapter gets the class ID that came in with the launching intent.
		adapter.setClassID(intentData.classID);
		school_list.setAdapter(adapter);
	}

	/****************************************** 界面事件 ******************************************************/

	public com.support.layout.UnDoubleClickListenerEx getUnDoubleClickListener() {
		UnDoubleClickListenerEx listenerEx = new UnDoubleClickListenerEx() {
			@Override
			public void onUnDoubleClick(View v) {
				switch (v.getId()) {
				case R.id.class_enter_school_scan_qrcode:
					DLIntent intent = new DLIntent(
							"garneRio.plugin_commonutils",
							"garneRio.plugin_commonutils.CaptureActivity");
					intent.putExtra("task", 2);
					mHostInterface.startPluginActivity(that, intent);
					break;
				case R.id.class_enter_school_search_button:
					if (StringFormatUtil.isStringEmpty(searchContent.getText()
							.toString())) {
						showMessage("请输入搜索内容");
					} else {
						requestGetSchoolInfo();
					}
					break;
				default:
					break;
				}
			}
		};
		return listenerEx;
	}

	/****************************************** 数据显示逻辑 ******************************************************/
	private void checkSchool() {
		// A null list and an empty list are treated the same: the list view is hidden and the
		// no-result label is shown.
		if (mSchoolList == null || mSchoolList.size() == 0) {
			school_list.setVisibility(View.GONE);
			noresult.setVisibility(View.VISIBLE);
		} else {
			school_list.setVisibility(View.VISIBLE);
			noresult.setVisibility(View.GONE);
			// The adapter is given the new list and then notified, so a later search replaces what
			// is on screen.
			adapter.setInfoList(mSchoolList);
			adapter.notifyDataSetChanged();
		}
	}

	/****************************************** 数据请求逻辑 ******************************************************/
	// 获取学校信息
	private void requestGetSchoolInfo() {
		JSONObject jsonObject;
		try {
			String content = searchContent.getText().toString().trim();
			jsonObject = new JSONObject();
			// matches() needs the whole trimmed text to be digits. For example, "1024" is sent as
			// school_id "1024" (a string) with an empty name, while "First Middle" is sent as
			// school_id 0 with name "First Middle". Because * also accepts zero digits, text that
			// trims to nothing takes the ID branch.
			Pattern p = Pattern.compile("[0-9]*");
			Matcher m = p.matcher(content);
			if (m.matches()) {
				jsonObject.put("school_id", content);
				jsonObject.put("name", "");
			} else {
				jsonObject.put("school_id", 0);
				jsonObject.put("name", content);
			}
			// The listener hides this loader on a null result, on a failed result and on a 20/26
			// reply.
			showLoad();
			HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20, 26, jsonObject.toString(),
					request_getSchoolInfo_listener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * A null result only hides the loader, and a failed one shows the server's content as a
	 * message. A successful one is parsed only when its command pair is 20/26.
	 */
	final onTcpListener request_getSchoolInfo_listener = new onTcpListener() {
		@Override
		public void onResult(Context context, TcpResult result) {
			if (result == null) {
				dismissLoad();
				return;
			}
			if (!result.isSuccessed()) {
				dismissLoad();
				showMessage(result.getContent());
			} else {
				if (result.getMaincommond() == 20 && result.getSubcommond() == 26) {
					dismissLoad();
					try {
						// A fresh list is built for every reply, so earlier results are never
						// merged with new ones.
						mSchoolList = new ArrayList<>();
						JSONArray objects = new JSONArray(result.getContent());
						for (int j = 0; j < objects.length(); j++) {
							ClassEnterSchoolListInfo temp = new ClassEnterSchoolListInfo();
							JSONObject json = objects.getJSONObject(j);
							// Missing fields fall back to the opt* defaults: 0 for the ID and ""
							// for the name and address.
							temp.schoolId = json.optInt("id");
							temp.schoolName = json.optString("name");
							temp.schoolAddress = json.optString("address");
							JSONArray jscontacts =json.optJSONArray("list");
							List<String> contacts  = new ArrayList<>();
							// The null test in the loop condition lets a school without a "list"
							// array get an empty contact list.
							for (int z = 0; jscontacts != null && z < jscontacts.length(); z++) {
								JSONObject jscontact = jscontacts.getJSONObject(z);
								contacts.add(jscontact.optString("user_name")+"　"+jscontact.optString("tel"));
							}
							temp.contacts = contacts;
							mSchoolList.add(temp);
						}
						checkSchool();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// This runs even after a JSONException, so any schools parsed before the bad
					// entry are still shown, or the no-result label if there were none.
					checkSchool();
				}
			}
		}
	};

	/********************************************************* 界面跳转 *******************************************************************/

	public void goClickPanel(ActivityClassSchoolEnterSearchResultIntentData data) {
		DLIntent intent = new DLIntent(getPackageName(),
				ClassEnterSchoolSearchResultActivity.class);
		// Uses the "IntentData" key, which ClassEnterSchoolSearchResultActivity reads back as a
		// serializable extra.
		intent.putExtra("IntentData", data);
		DLPluginManager.getInstance(that).startPluginActivity(that, intent);
	}

	/********************************************************* Bar 头定义 ***************************************************************/
	public void initTitle() {
		setTitleMiddle(getString(R.string.class_enter_school));
		setDefaultBack();
	}

	@Override
	public void onClickLeft() {
		finish();
	}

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
			// The selected state marks the empty, disabled look, so it is always set opposite to
			// clickable.
			if (s.length() == 0) {
				searchConfirm.setClickable(false);
				searchConfirm.setSelected(true);
			} else {
				searchConfirm.setClickable(true);
				searchConfirm.setSelected(false);
			}
		}

	}
}
