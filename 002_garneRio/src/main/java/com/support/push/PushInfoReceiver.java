/*
 * Turns broadcasts into UI for one Activity: a push message passes its pushInfo extra to the host
 * to open push details. The two task actions show a dialog only while that Activity is on top and
 * the broadcastTime differs from the last one handled. The confirm button opens the mytask page
 * for the current uid, in place when the top Activity's package is garneRio.plugin_webview,
 * otherwise as a plugin Activity started from ac.
 */
package com.support.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.impl.LoadingMyWebViewImpl;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.ActivityListUtil;

public class PushInfoReceiver extends BroadcastReceiver {
	private Activity ac;
	/**
	 * Starts at 0, and a missing broadcastTime extra reads as 0, so such a broadcast is skipped
	 * until a different time has been seen.
	 */
	private long lastBroadcastTime=0;
	public PushInfoReceiver(Activity ac) {
		this.ac=ac;
	}
	@Override
	public void onReceive(final Context context, Intent intent) {
		final String action=intent.getAction();
		switch (action) {
		case "garneRio.PushMessage":
			Bundle bundle = intent.getExtras();
			String pushInfo = bundle.getString("pushInfo");
			HostImpl.getHostInterface(context).goPushDetailActivity(context, pushInfo);
			break;
		case "garneRio.EduYunClient.Action.TaskComplete":
		case "garneRio.EduYunClient.Action.GoTask":
			// Identity check against the foreground Activity: with several receivers registered,
			// only the one bound to the top Activity shows a dialog.
			if(ac==ActivityListUtil.topActivity){
				long broadcastTime=intent.getLongExtra("broadcastTime", 0);
				if(broadcastTime!=lastBroadcastTime){//如果两次广播的一致，说明同一条广播一直被发送
					lastBroadcastTime=broadcastTime;
					// GoTask gives the buttons 做任务 and 取消, TaskComplete gives 更多任务 and 知道了; the
					// cancel button has no listener.
					CommonDialog.Build(ac).setTitle("任务提示").setMessage(intent.getStringExtra("content"))
					.setConfirm(action.equals("garneRio.EduYunClient.Action.GoTask")?"做任务":"更多任务", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// topActivity is read at click time, so it may differ from ac.
							if(ActivityListUtil.topActivity.getPackageName().equals("garneRio.plugin_webview")){
								LoadingMyWebViewImpl.getMyWebViewInterfaceInterface(ActivityListUtil.topActivity).loadingMyWebView("file:///android_asset/customer/mytask.html?uid=" + BaseData.getInstance(context).uid + "&type=0");
							}else{
								DLIntent intent=new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
								ActivityContactSchoolIntentData d=new ActivityContactSchoolIntentData();
								d.url="file:///android_asset/customer/mytask.html?uid=" + BaseData.getInstance(context).uid + "&type=0";
								d.title="今日任务";
								intent.putExtra("IntentData", d);
								HostImpl.getHostInterface(context).startPluginActivity(ac, intent);
							}
						}
					}).setCancel(action.equals("garneRio.EduYunClient.Action.GoTask")?"取消":"知道了", null).showconfirm();
				}
			}
			break;
		}
	}
}
