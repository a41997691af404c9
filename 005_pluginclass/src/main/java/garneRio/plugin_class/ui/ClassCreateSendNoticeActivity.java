/*
 * Screen for inviting users to a class or, when the intent data's groupType is 2, to a group. The
 * send handler collects numeric user ids from the person-selecting field, sends them with the
 * typed message over the host's TCP interface, and send_invite_listener routes the reply through
 * operationResult and operatioIpResult to resultInfo. resultInfo rebuilds mInviteIdList from the
 * reply's failed entries, and showDeleteDialog offers either a resend of those ids or an SMS
 * invitation. The title's right action opens the contact plugin, whose selection comes back in
 * onActivityResult and is merged into the field without duplicates.
 */
package garneRio.plugin_class.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.db.dbdata.classdata.IntentData.ActivityClassContactIntentData;
import com.support.db.dbdata.classdata.IntentData.ActivityClassCreateSendNoticeIntentData;
import com.support.db.dbdata.classdata.IntentData.ActivityLocalContactIntentData;
import com.support.db.dbdata.person.PersonData;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ContactsSelectedUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_class.R;
import garneRio.plugin_class.entity.EditTextForSelectPerson;
import garneRio.plugin_class.entity.EditTextForSelectPerson.TextContent;
import garneRio.plugin_class.entity.InviteClassResult;

public class ClassCreateSendNoticeActivity extends BasePluginTitleActivity {
	private TextView sendNotice, sendByContacts;//发送按钮
	private EditText noticeContent; //短信内容
	
	private EditTextForSelectPerson target;//接受人
	
	/**
	 * Uid strings already shown in the field, as text, shared between onClickRight and
	 * onActivityResult so that returning contacts are not added twice.
	 */
	private ArrayList<String> mTargetContacts = new ArrayList<String>();
	
	private Dialog mNoticeDialog;
	
	private ArrayAdapter<String> mAdapter;
	private String[] mChips = new String[]{};
	
	/**
	 * Holds the ids to send; after a reply it is refilled with only the failed ids, so a resend
	 * from the dialog targets just those.
	 */
	private List<Long> mInviteIdList = new ArrayList<Long>();
	
	private ActivityClassCreateSendNoticeIntentData intentData;//班级ID及类型
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before init and any click, because the send, contacts and title code all read
		// intentData.ClassID or groupType from it.
		getIntentData();
		setContentView(R.layout.activity_class_create_send_notice);
		init();
	}
	
	public void getIntentData(){
		intentData = (ActivityClassCreateSendNoticeIntentData) getIntent().getSerializableExtra("IntentData");
	}
	
	/***
	 * 界面初始化
	 */
	private void init(){
		mAdapter = new ArrayAdapter<String>(that, R.layout.chips_dropdown_item_1, mChips);
        mAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        
		sendNotice = (TextView) findViewById(R.id.class_create_send_notice_send);
		sendNotice.setOnClickListener(mUnDoubleClickListener); //发送邀请
		
		sendByContacts = (TextView) findViewById(R.id.class_create_send_notice_send_by_contacts);
		sendByContacts.setOnClickListener(mUnDoubleClickListener); //从手机通讯录选择
		
		noticeContent = (EditText) findViewById(R.id.class_create_send_notice_content);
		
		LinearLayout llCC = (LinearLayout) findViewById(R.id.class_create_send_notice_target);
        target = new EditTextForSelectPerson(that, llCC);
		
	}
	/***
	 * 发送邀请及打开手机通讯录的点击处理
	 */
	@Override
	public UnDoubleClickListenerEx getUnDoubleClickListener(){
		return new UnDoubleClickListenerEx() {
			
			@Override
			public void onUnDoubleClick(View v) {
				switch (v.getId()) {
				case R.id.class_create_send_notice_send://发送邀请
					// An empty or null list stops here with a prompt, before any request is built.
					List<TextContent> infoList = target.getInfoList(true);
					if(infoList == null || infoList.size() == 0){
						showMessage("请输入或选择要邀请的人员");
						return;
					}
					mInviteIdList.clear();
					for(int i=0;i<infoList.size();i++){
						// An entry whose realContent does not parse as a long keeps 0 and is
						// skipped, e.g. "abc" is dropped while "1234" becomes 1234.
						long uidTemp = 0;
						try {
							uidTemp = Long.valueOf(infoList.get(i).realContent);
						}catch (Exception e){
							e.printStackTrace();
						}
						if(uidTemp != 0){
							mInviteIdList.add(uidTemp);
						}
					}

					// This second check covers the case where entries exist but none of them
					// parsed to a non-zero id.
					if(mInviteIdList.size() == 0){
						showMessage("请输入或选择要邀请的人员");
						return;
					}
					if(intentData.groupType == 2){
						sendGroupRequest(); //邀请加入群组
					}else{
						sendInviteRequest(); //邀请加入课程
					}

					break;
				case R.id.class_create_send_notice_send_by_contacts:
					// The phone contacts screen is started as a plugin activity and is only given
					// the class id.
					ActivityLocalContactIntentData data = new ActivityLocalContactIntentData();
					data.classId = intentData.ClassID;
					DLIntent intent = new DLIntent(getPackageName(),
							LocalOfContactActivity.class);
					intent.putExtra("IntentData",data);
					DLPluginManager.getInstance(that).startPluginActivity(that,
							intent);
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * A null or unsuccessful result shows a failure message and clears the loading indicator here;
	 * on success resultInfo clears it once the reply content is parsed.
	 */
	final onTcpListener send_invite_listener = new onTcpListener() {
		@Override
		public void onResult(Context context, TcpResult result) {
			if(result == null){
				showMessage("邀请失败，请重试");
				dismissLoad();
				return;
			}
			if(!result.isSuccessed()){
				showMessage("邀请失败，请重试");
				dismissLoad();
				return;
			}
			operationResult(result);
		}
	};
	
	/***
	 * 向服务器发送邀请请求
	 */
	private void sendInviteRequest(){
		JSONObject json = new JSONObject();
		try {
			json.put("uid_from", BaseData.getInstance(this).uid);
			json.put("class_id", intentData.ClassID);//课程ID
			json.put("message", noticeContent);

			// The id list becomes a JSON array of numbers under "uid_to".
			final JSONArray jsonArray = new JSONArray(mInviteIdList);
			json.put("uid_to", jsonArray);
			// JSONObject.put replaces the earlier "message" entry, so the request carries the
			// typed text as a string.
			json.put("message", noticeContent.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoad();
		// Command pair 20/16 for class invites; the reply comes back to send_invite_listener.
		HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20, 16, json.toString(), send_invite_listener);
	}

	private void sendGroupRequest(){

		JSONObject json = new JSONObject();
		try {
			json.put("uid_from", BaseData.getInstance(this).uid);
			json.put("class_id", intentData.ClassID);//课程ID
			json.put("message", noticeContent);

			final JSONArray jsonArray = new JSONArray(mInviteIdList);
			json.put("uid_to", jsonArray);
			json.put("message", noticeContent.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoad();
		// Same body as sendInviteRequest but with command pair 22/28 for group invites.
		HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 22, 28, json.toString(), send_invite_listener);

	}

	/**
	 * Main command 20 or 22 is routed on by sub command; any other pair is ignored.
	 */
	private void operationResult(TcpResult result){
		switch (result.getMaincommond()) {
		case 20://发送邀请
			operatioIpResult(result);
			break;
		case 22://邀请加入群组
			operatioIpResult(result);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sub command 16 or 28 leads to resultInfo under either main command.
	 */
	private void operatioIpResult(TcpResult result){
		switch (result.getSubcommond()) {
		case 16:
			resultInfo(result);
			break;
		case 28://邀请加入群组
			resultInfo(result);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Expects the reply content to be a JSON array of objects with "failed_key" and "res"; missing
	 * fields read as 0 through optLong.
	 */
	public void resultInfo(TcpResult result){
		ArrayList<InviteClassResult> invite_result_infos = new ArrayList<>();
		try{
			JSONArray jsonArray = new JSONArray(result.getContent());
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				InviteClassResult info = new InviteClassResult();
				info.failed_key = jsonObject.optLong("failed_key");
				info.res = jsonObject.optLong("res");
				invite_result_infos.add(info);
			}

			// An empty array means no failures were reported.
			if(invite_result_infos.size() == 0){//所用人员都邀请成功
				showMessage("邀请成功");
				finish();
			}else{
				// Failed entries are sorted here: res 0 sets isServiceFailed, res -2 or 3 is
				// collected without it, and any other res value is left out of the list.
				mInviteIdList.clear();
				boolean isServiceFailed = false;
				for(int i=0;i<invite_result_infos.size();i++){
					if(invite_result_infos.get(i).res == 0){//服务器错误导致无法邀请
						mInviteIdList.add(invite_result_infos.get(i).failed_key);
						isServiceFailed = true;
					}else if(invite_result_infos.get(i).res == -2 || invite_result_infos.get(i).res == 3){
						mInviteIdList.add(invite_result_infos.get(i).failed_key);
					}
				}

				// Example: [{failed_key:5,res:1}] leaves the list empty, so the invite still
				// counts as successful; [{failed_key:5,res:0},{failed_key:7,res:3}] gives [5,7]
				// with isServiceFailed true, so the dialog offers a resend of both.
				if(mInviteIdList.size() == 0){
					showMessage("邀请成功");
					finish();
				}else{
					showDeleteDialog(isServiceFailed);
				}
			}
			dismissLoad();
		}catch (JSONException e){
			dismissLoad();
			e.printStackTrace();
		}
	}
	
	public void initTitle(){
		if(intentData.groupType == 2){
			setTitleMiddle("邀请加入群组");
		}else {
			setTitleMiddle("邀请加入班级");
		}

		setDefaultBack();
		setTitleRight(getString(R.string.contacts));
	}
	
	@Override
	public void onClickLeft(){
		finish();
	}
	
	/**
	 * Passes the contact plugin only the ids of entries not typed in by hand (addBySelf false), so
	 * those appear preselected there.
	 */
	public void onClickRight(){
		ActivityClassContactIntentData data = new ActivityClassContactIntentData();
		data.class_id = intentData.ClassID;
		mTargetContacts.clear();
		List<TextContent> infoList = target.getInfoList(false);
		for(int i=0;infoList!=null && i<infoList.size();i++){
			if(!infoList.get(i).addBySelf){
				mTargetContacts.add(infoList.get(i).realContent);
			}
		}
		data.selectedId =mTargetContacts;
		DLIntent intent = new DLIntent(
				"garneRio.plugin_contact",
				"garneRio.plugin_contact.ui.ContactsActivity");
		intent.putExtra("IntentData",data);
		// Request code 1 is the one onActivityResult handles.
		mHostInterface.startPluginActivityForResult(that, intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
				case 1:
					List<TextContent> infoList = new ArrayList<TextContent>();
					// The selection is read from the shared ContactsSelectedUtils.selectedData
					// map, not from the returned Intent.
					Iterator<Map.Entry<String, PersonData>> iterator = ContactsSelectedUtils.selectedData.entrySet().iterator();
					while(iterator.hasNext()){
						Map.Entry<String, PersonData> entry = iterator.next();
						PersonData data2 = entry.getValue();
						//是否已经在邀请列表中，如果没有，则加入
						boolean isExist = false;
						// Uids are compared as strings, matching how they were stored in
						// mTargetContacts.
						for(int i=0;i<mTargetContacts.size();i++){
							if(mTargetContacts.get(i).equals(""+data2.uid)){
								isExist = true;
								break;
							}
						}
						if(!isExist){
							mTargetContacts.add(""+data2.uid);
							// Each new contact is shown by display name while its uid string is
							// kept as realContent, which the send handler later parses.
							TextContent temp = target.new TextContent();
							//在编辑框内展示的字符串
							temp.showContent = data2.getShowName();
							//实际代表的字符串
							temp.realContent = ""+data2.uid;
							infoList.add(temp);
						}
					}
					// Only contacts not already in mTargetContacts are passed to the field here.
					target.setInfoList(infoList);
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Called only when mInviteIdList holds at least one id, so reading index 0 below is within
	 * range.
	 */
	private void showDeleteDialog(final boolean isServiceFailed){
		mNoticeDialog = new AlertDialog.Builder(that).create();
		mNoticeDialog.getWindow().setBackgroundDrawableResource(R.drawable.pop_bg);
		@SuppressLint("InflateParams")  //对话框布局没有父VIEW，传入null
		View layout = LayoutInflater.from(that).inflate(R.layout.dialog_decide_layout, null);
		TextView title = (TextView) layout.findViewById(R.id.title);
		title.setText("提示");
		TextView message = (TextView) layout.findViewById(R.id.message);

		// Builds a comma-separated list for display, e.g. [5,7] gives "5,7".
		String inviteString = ""+String.valueOf(mInviteIdList.get(0));
		for(int i=1;i<mInviteIdList.size();i++){
			inviteString = inviteString+","+String.valueOf(mInviteIdList.get(i));
		}
		// The flag picks the wording: any res 0 entry asks to resend, otherwise the message names
		// the ids as not being system users and offers an SMS.
		if(isServiceFailed){
			message.setText("以下账号未邀请成功："+inviteString+"，是否重新发送邀请？");
		}else{
			message.setText("以下账号不是系统用户："+inviteString+"，是否发送短信邀请开通？");
		}

		//关闭窗口
		Button cancel = (Button) layout.findViewById(R.id.cancel);
		cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNoticeDialog.dismiss();
			}
		});
		Button next = (Button) layout.findViewById(R.id.next);
		next.setText("确定");
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A resend uses the current mInviteIdList, which now holds only the failed ids,
				// and goes through the same listener again.
				if(isServiceFailed){//服务器导致失败，重试
					if(intentData.groupType == 2){
						sendGroupRequest();
					}else{
						sendInviteRequest();
					}
				}else{
					// The SMS is addressed to every listed id.
					String num = ""+String.valueOf(mInviteIdList.get(0));
					for(int i=1;i<mInviteIdList.size();i++){
						num = num+";"+String.valueOf(mInviteIdList.get(i));
					}
					// Ids are joined with ";" in the smsto URI, e.g. [5,7] gives "smsto:5;7".
					Uri smsToUri = Uri.parse("smsto:" + num);
					Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					intent.setData(smsToUri);
					// The SMS body starts with the current user's nick_name, followed by the group
					// or class invitation text chosen by groupType.
					if(intentData.groupType == 2){
						intent.putExtra("sms_body", "我是" + BaseData.getInstance(getApplicationContext()).nick_name + "," + getString(R.string.invite_group_system_message));
					}else {
						intent.putExtra("sms_body", "我是" + BaseData.getInstance(getApplicationContext()).nick_name + "," + getString(R.string.invite_class_system_message));
					}

					that.startActivity(intent);
				}

				// The dialog closes after either choice; cancel just dismisses without sending
				// anything.
				mNoticeDialog.dismiss();
			}
		});
		mNoticeDialog.show();
		mNoticeDialog.setContentView(layout);
	}
}
