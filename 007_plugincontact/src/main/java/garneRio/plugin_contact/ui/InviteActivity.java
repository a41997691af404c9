/*
 * Runs the invite screen: the user collects people in an EditTextForSelectPerson field, partly
 * through ContactsActivity, writes a message and sends invitations over TCP. Selections from the
 * picker arrive through static state in ContactsSelectedUtils. The screen reads that state in
 * onActivityResult and resets it with completeChosed(false), clear and setForResult(false) on
 * back, left-title and success exits. mTargetContents holds the uid strings already in the field
 * so the same person is not added twice. The server answers with an array of per-account results.
 * An empty array closes the screen; otherwise a dialog offers to resend the invitations or to send
 * them by SMS.
 */
package garneRio.plugin_contact.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.db.dbdata.classdata.IntentData.ActivityClassContactIntentData;
import com.support.db.dbdata.classdata.IntentData.ActivityLocalContactIntentData;
import com.support.db.dbdata.person.PersonData;
import com.support.dialog.CommonDialog;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ContactsSelectedUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact.view.EditTextForSelectPerson;
import garneRio.plugin_contact.view.EditTextForSelectPerson.TextContent;

public class InviteActivity extends BasePluginTitleActivity {

	EditText contentEdit;
	TextView sendButton, contactButton;
	private EditTextForSelectPerson target;
	private String[] mChips = new String[]{};
	/**
	 * Uid strings already in the target field. onClickRight rebuilds it from entries not typed by
	 * the user, and onActivityResult extends it.
	 */
	private ArrayList<String> mTargetContents = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		init();
	}
	
	private void init()
	{
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.chips_dropdown_item_1, mChips);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		contentEdit = (EditText) findViewById(R.id.invite_content);
		sendButton = (TextView) findViewById(R.id.invite_send);
		sendButton.setOnClickListener(mUnDoubleClickListener);
		
		contactButton = (TextView) findViewById(R.id.invite_contact);
		contactButton.setOnClickListener(mUnDoubleClickListener);
		// Wraps the layout that displays chosen people; each TextContent pairs a showContent label
		// with a realContent uid string.
		target = new EditTextForSelectPerson(that, (LinearLayout)findViewById(R.id.invite_circle_target));
	}
	
	@Override
	public void initTitle() {
		setTitleMiddle("邀请家人");
		setDefaultBack();
		setTitleRight("联系人");
	}

	@Override
	public void onClickLeft() {
		// Resets the shared selection so it does not carry into the next use of the contacts
		// picker; onBackPressed does the same.
		ContactsSelectedUtils.completeChosed(false);
		ContactsSelectedUtils.clear();
		ContactsSelectedUtils.setForResult(false);
		this.finish();
	}
	
	@Override
    public void onBackPressed() {
		ContactsSelectedUtils.completeChosed(false);
		ContactsSelectedUtils.clear();
		ContactsSelectedUtils.setForResult(false);
		this.finish();
	}
	
	/**
	 * Sends the uids of picked entries (those with addBySelf false) as selectedId, so the picker
	 * can show them as already chosen.
	 */
	@Override
	public void onClickRight() {
		//联系人按钮
		ActivityClassContactIntentData data = new ActivityClassContactIntentData();
		mTargetContents.clear();
		List<TextContent> infoList = target.getInfoList(false);
		for(int i = 0; (infoList != null && i < infoList.size());i++)
		{
			if(infoList.get(i).addBySelf)continue;
			mTargetContents.add(infoList.get(i).realContent);
		}
		data.selectedId = mTargetContents;
		DLIntent intent = new DLIntent(getPackageName(), ContactsActivity.class);
		intent.putExtra("IntentData", data);
		startPluginActivityForResult(intent, GET_CONTACT_REQUEST_CODE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) return;
		switch (requestCode) {
		case GET_CONTACT_REQUEST_CODE:
			List<TextContent> infoList = new ArrayList<TextContent>();
			// Reads the static selection filled by the picker rather than the result Intent.
			if(ContactsSelectedUtils.selectedData != null && ContactsSelectedUtils.selectedData.size() >0)
			{
				for(Map.Entry<String, PersonData> entry: ContactsSelectedUtils.selectedData.entrySet())
				{
					PersonData data1 = entry.getValue();
					boolean needAdd = true;
					// Linear scan against uid strings. For example, with mTargetContents ["1001"]
					// and a selection of 1001 and 1002, only 1002 is added.
					for(int i = 0; i < mTargetContents.size();i++)
					{
						if(mTargetContents.get(i).equals(""+data1.uid))
						{
							needAdd = false;
							break;
						}
					}
					
					if(needAdd)
					{
						mTargetContents.add(""+data1.uid);
						TextContent temp = new TextContent();
						temp.showContent = data1.getShowName();
						temp.realContent = ""+data1.uid;
						infoList.add(temp);
					}
				}
			}
			// Passes only the newly added entries, and does so even when the list is empty.
			target.setInfoList(infoList);
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Request code used by onClickRight and matched in onActivityResult.
	 */
	final private int GET_CONTACT_REQUEST_CODE = 1;
	/**
	 * 发送邀请请求
	 * @param uids 被邀请人uid列表
	 */
	private void sendInviteRequest(final List<Long> uids)
	{
	/**
	 * {
	 * uid_from:当前用户uid,from_name:当前用户昵称,
	 * message:邀请信息,uid_to:[123456,134567……]
	 * }
	 */
		if(uids == null || uids.isEmpty())return;
		try{
			JSONObject json = new JSONObject();
			// uid_from is sent as a string, while uid_to is a JSON array of long uids.
			json.put("uid_from", ""+BaseData.getInstance(this).uid);
			json.put("from_name ", BaseData.getInstance(this).nick_name);
			json.put("message", contentEdit.getText().toString());
			JSONArray jsonArray = new JSONArray(uids);
			json.put("uid_to", jsonArray);
			showLoad();
			mHostInterface.startTcp(that, 20, 35,json.toString(), new onTcpListener() {
				@Override
				public void onResult(Context context, TcpResult tcpResult) {
					dismissLoad();
					if(tcpResult.isSuccessed()) {
						final List<InviteCirclesResultEntity> results = new ArrayList<>();
						try {
							//服务端返回错误的情况。
							JSONArray jsonArray = new JSONArray(tcpResult.getContent());
							for (int i = 0; i < jsonArray.length(); i++) {
								results.add(new InviteCirclesResultEntity(jsonArray.getJSONObject(i)));
							}
							//没有错误提示，直接返回成功，关闭本界面
							if (results.size() == 0) {
								showMessage("邀请成功");
								ContactsSelectedUtils.completeChosed(false);
								ContactsSelectedUtils.clear();
								ContactsSelectedUtils.setForResult(false);
								finish();
							} else {
								//收集未邀请成功的账号
								final List<Long> list = new ArrayList<>();
								boolean isInvited = false;
								// res 0 sets isInvited and collects the key, res -2 only collects
								// it, and other values are ignored. For example, key 5 with res -2
								// and key 7 with res 0 give list [5,7] with isInvited true, so the
								// dialog offers to resend to both.
								for (int i = 0; i < results.size(); i++) {
									if (results.get(i).res == 0) {
										isInvited = true;
										list.add(results.get(i).failed_key);
									} else if (results.get(i).res == -2) {
										list.add(results.get(i).failed_key);
									}
								}
								if (list.size() == 0) {
									showMessage("邀请成功");
									ContactsSelectedUtils.completeChosed(false);
									ContactsSelectedUtils.clear();
									ContactsSelectedUtils.setForResult(false);
									finish();
								} else {
									showDeleteDialog(list, isInvited);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// On failure the raw response content is shown as the message.
						showMessage(tcpResult.getContent());
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 提示未邀请成功的账号，确认后重新邀请或发送短信邀请
	 * @param isServiceFailed 为true时重新发送邀请，否则发送短信
	 */
	private void showDeleteDialog(final List<Long> list, final boolean isServiceFailed) {
		if (list == null || list.isEmpty()) {
			return;
		}
		// Message is a header, then the keys joined by commas. deleteCharAt drops the trailing
		// comma, which is safe because the list is non-empty at this point.
		StringBuilder mesStr = new StringBuilder();
		if (isServiceFailed) {
			mesStr.append("以下账号未邀请成功：");
			
		}else{
			mesStr.append("以下账号不是系统用户：");
		}
		for (long tel : list) {
			mesStr.append(tel).append(',');
		}
		mesStr.deleteCharAt(mesStr.length() - 1);
		if (isServiceFailed) {
			mesStr.append("，是否重新发送邀请？");
		}else{
			mesStr.append("，是否发送短信邀请开通？");
		}
		CommonDialog.Build(that)
		.setMessage(mesStr)
		.setTitle("提示")
		.setConfirm(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Resend calls sendInviteRequest with the same list. Otherwise the keys are joined
				// with ';' into an smsto URI, so [5,7] becomes "smsto:5;7", and the body includes
				// the user's nick_name.
				if(isServiceFailed)sendInviteRequest(list);
				else{
					StringBuilder tels = new StringBuilder();
					for (long tel : list) {
						tels.append(tel).append(';');
					}
					tels.deleteCharAt(tels.length() - 1);
					Uri smsToUri = Uri.parse("smsto:"+tels.toString());
					Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
							smsToUri);
					intent.setData(smsToUri);
					String str = "我是"
							+ BaseData.getInstance(that)
									.nick_name
							+ ",邀请你加入TA的家庭，赶快加入吧，点这里下载手机客户端哦http://app.example【世纪守护】";
					intent.putExtra("sms_body", str);
					that.startActivity(intent);
				}
			}
		})
		.showconfirm();
	}
	
	@Override
	public UnDoubleClickListenerEx getUnDoubleClickListener() {
		return new UnDoubleClickListenerEx(){

			@Override
			public void onUnDoubleClick(View v) {
				switch(v.getId())
				{
				// Opens the local contact screen in another plugin without asking for a result.
				case R.id.invite_contact:
					DLIntent intent = new DLIntent("garneRio.plugin_class","garneRio.plugin_class.ui.LocalOfContactActivity");
					ActivityLocalContactIntentData instance = new ActivityLocalContactIntentData();
					intent.putExtra("IntentData", instance);
					mHostInterface.startPluginActivity(that, intent);
					break;
				case R.id.invite_send:
					List<TextContent> infoList = target.getInfoList(true);
					if(infoList == null || infoList.size() == 0)
					{
						showMessage("请输入或选择要邀请的人员！");
						return;
					}
					List<Long> uids = new ArrayList<Long>();
					for(int i = 0; i < infoList.size();i++)
					{
						// Each realContent is parsed as a long; a parse failure leaves 0 and the
						// entry is skipped. For example, "abc" is dropped and "1001" is kept. If
						// every entry is dropped, the same prompt is shown.
						long uidTemp = 0;
						try{
							uidTemp  = Long.valueOf(infoList.get(i).realContent);
						}catch(Exception e)
						{
							e.printStackTrace();
						}
						if(uidTemp != 0)uids.add(uidTemp);
					}
					if(uids.size() == 0)
					{
						showMessage("请输入或选择要邀请的人员！");
						return;
					}
					sendInviteRequest(uids);
					break;
				}
			}
			
		};
	}
	
	/**
	 * One per-account result from the invite reply. optLong yields 0 for a missing key, and a null
	 * object leaves both fields at 0.
	 */
	static class InviteCirclesResultEntity {
		long failed_key;
		long res;
		InviteCirclesResultEntity(JSONObject jsonObject) {
			if (jsonObject == null) {
				return;
			}
			failed_key = jsonObject.optLong("failed_key");
			res = jsonObject.optLong("res");
		}
		
	}
}
