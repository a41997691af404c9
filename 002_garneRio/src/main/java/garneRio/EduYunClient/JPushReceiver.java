/*
 * Receives push text messages from the Tencent XG push library, shows each one as a notification,
 * and keeps a process-wide record of which message types are pending for each user identity.
 * onTextMessage reads the IDs from the message's custom content, stores the (identity, type) pair
 * and replaces any notification already shown. If the main screen is the top activity of a running
 * task, it also broadcasts a bitmask of that identity's pending types. The inner
 * UpdateMessageReceiver is registered on the first message and lets other code delete a type for
 * an identity or ask for the same bitmask broadcast. The notification manager is fetched lazily in
 * onTextMessage, so AddNotification and ClearNotification need that method to have run first on
 * the same instance.
 */
package garneRio.EduYunClient;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class JPushReceiver extends XGPushBaseReceiver {
	/**
	 * Static so the broadcast receiver is registered only once per process, on the first text
	 * message, however many instances of this receiver the system creates.
	 */
	private static UpdateMessageReceiver m_MyReceiver;
	private static final String TAG = "JPush";
	/**
	 * Action the inner receiver listens for; senders put a long array under "UserInfo" to delete
	 * or query pending types.
	 */
	private static final String GET_ALL_MESSAGE_TYPE="cn.jpush.android.intent.GET_ALL_MESSAGE_TYPE";
	/**
	 * Pending message types keyed by identity plus type, shared by every instance and by the inner
	 * receiver; the value written here is always 1 and is never read, so only the keys matter.
	 */
	private static Map<UserMessageInfo,Integer> mapNotification=new HashMap<UserMessageInfo,Integer>();
	/**
	 * Identity from the most recent text message; it starts as all zeros and AddNotification
	 * copies it into the tap intent.
	 */
	private UserIdentityInfo m_LastUserIdentity=new UserIdentityInfo(0, 0, 0, 0);
	/**
	 * Fetched lazily in onTextMessage; AddNotification and ClearNotification use it without a null
	 * check.
	 */
	private NotificationManager nm;
	private void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Posts a notification under iNoticeID carrying the last user identity; tapping it opens the
	 * map screen if that screen is the top activity of a running task, otherwise the main screen.
	 */
	public void AddNotification(Context context,int iNoticeID,String TitleText,String ContentText,boolean bSound,boolean bVibrate )
	{
		int icon = R.drawable.ic_launcher;          
		CharSequence tickerText = ContentText;    
		long when = System.currentTimeMillis();  
		Notification notification = new Notification(icon, tickerText, when);
		// DEFAULT_ALL already turns on the default sound, vibration and lights; FLAG_AUTO_CANCEL
		// removes the notification once it is tapped.
		notification.defaults=Notification.DEFAULT_ALL;
        notification.flags |= Notification.FLAG_AUTO_CANCEL; //点击该通知后通知自动消失
        if(bSound)
        {
        	notification.defaults |= Notification.DEFAULT_SOUND;//使用默认音乐
        }
        if(bVibrate)
        {
        	// The pattern alternates a 1000 ms pause and 1000 ms of vibration, twice.
        	notification.vibrate =new long[] {1000, 1000, 1000, 1000};//设置震动
        }
        
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		
		Intent notificationIntent = new Intent();
		boolean HasMapActivityRunning=false;//地图Activity是否在运行
		// Each pass asks for the TaskIndex most recent tasks and scans their top activities, so
		// the first pass requests zero tasks; a miss raises the count by one, up to 49, and a hit
		// or any exception ends the search.
		int TaskIndex=0,MaxTaskCount=50;
		while(TaskIndex<MaxTaskCount)
		{
			try
			{
				int i=0,size=mActivityManager.getRunningTasks(TaskIndex).size();
				while(i < size )//存在多个TASK时，当前顶端的TASK放在0位置
				{
					String ClassName=mActivityManager.getRunningTasks(TaskIndex).get(i).topActivity.getClassName();
					if(ClassName.equals("garneRio.EduYunClient.BaiduMapActivity"))
					{
						HasMapActivityRunning=true;
						break;
					}
					i++;
				}
				// Reached only on a miss, because a hit breaks out with i below size; after a hit
				// the outer break stops the search.
				if(i>=size)
				{
					TaskIndex++;
					continue;
				}
			}catch(Exception e)
			{
				break;
			}
			break;
		}
		if(HasMapActivityRunning)
		{
			notificationIntent.setClass(context, BaiduMapActivity.class);
		}
		else
		{
			notificationIntent.setClass(context, EduYunClientActivity.class);
		}
        
		// Tap extras: "UserInfo" holds four longs in the order user, child, IMEI, school.
		Bundle UserInfoBundle= new Bundle();
		UserInfoBundle.putString("Name", "UserIdentityInfo");
		long UserInfoTemp[]={m_LastUserIdentity.m_UserID,m_LastUserIdentity.m_ChildID,m_LastUserIdentity.m_ImeiNum,m_LastUserIdentity.m_SchoolID};
		UserInfoBundle.putLongArray("UserInfo", UserInfoTemp);
		notificationIntent.putExtras(UserInfoBundle);
		
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification posted here share one
		// PendingIntent whose extras are replaced by the newest call, so an older notification
		// opens with the latest identity.
		PendingIntent contentItent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, TitleText,     ContentText, contentItent);  
		nm.notify(iNoticeID, notification);  
	}
	/**
	 * Needs nm from an earlier onTextMessage on this instance, otherwise it throws a
	 * NullPointerException.
	 */
	public void ClearNotification(Context context,int iNoticeID)
	{
		nm.cancel(iNoticeID);
	}
	
    /**
     * Handles GET_ALL_MESSAGE_TYPE requests; the extras must hold a long array "UserInfo" of at
     * least six values (user, child, IMEI, school, message type, delete flag), otherwise the
     * request is ignored.
     */
    public class UpdateMessageReceiver extends BroadcastReceiver{
		  	@Override
		  	public void onReceive(Context context, Intent intent){
		  		Bundle bundle=intent.getExtras();
		  		if (GET_ALL_MESSAGE_TYPE.equals(intent.getAction())&&(null!=bundle)){
		  			long UserInfo[]=bundle.getLongArray("UserInfo");
		  			if(UserInfo==null || UserInfo.length<6)
		  			{
		  				return;
		  			}
		  			long UserID=UserInfo[0];
		  			long ChildID=UserInfo[1];
		  			long ImeiID=UserInfo[2];
		  			int SchoolID=(int)UserInfo[3];
		  			int MessageType=(int)UserInfo[4];
		  			int IsDelete=(int)UserInfo[5];
		  			
		  			UserIdentityInfo IdentityInfo=new UserIdentityInfo(UserID, ChildID, ImeiID, SchoolID);
		  			// A positive flag removes this identity's entries whose folded type equals the
		  			// requested type; because 4 to 7 fold to 1, a request for type 1 removes types
		  			// 1 and 4 to 7 together.
		  			if(IsDelete>0)//删除对应的消息类型
		  			{
		  				UserMessageInfo MessageInfo=new UserMessageInfo(IdentityInfo, MessageType);
		  				Set<Map.Entry<UserMessageInfo,Integer>> set=JPushReceiver.mapNotification.entrySet();
		  				Iterator<Map.Entry<UserMessageInfo,Integer>> iter= set.iterator();
		  				while(iter.hasNext())
		  				{
		  					Map.Entry<UserMessageInfo,Integer> entry=iter.next();
		  					int iMessageType=entry.getKey().m_MessageType;
		  					/** 类型4~7统一按类型1处理 **/
		  					if(entry.getKey().m_MessageType==4 || 
		  					   entry.getKey().m_MessageType==5||
		  					   entry.getKey().m_MessageType==6 ||
		  					   entry.getKey().m_MessageType==7)
		  					   iMessageType=1;
		  					if(entry.getKey().m_UserIdentityInfo.m_UserID==MessageInfo.m_UserIdentityInfo.m_UserID &&
		  					   entry.getKey().m_UserIdentityInfo.m_ChildID==MessageInfo.m_UserIdentityInfo.m_ChildID &&
		  					   entry.getKey().m_UserIdentityInfo.m_ImeiNum==MessageInfo.m_UserIdentityInfo.m_ImeiNum &&
		  					   entry.getKey().m_UserIdentityInfo.m_SchoolID==MessageInfo.m_UserIdentityInfo.m_SchoolID &&
		  					   iMessageType==MessageInfo.m_MessageType)
		  					{
		  						// Removing through the iterator lets the loop over the map
		  						// continue without a ConcurrentModificationException.
		  						iter.remove();
		  					}
		  				}
		  			}
		  			else//更新全部消息类型
		  			{
		  				Set<Map.Entry<UserMessageInfo,Integer>> set=JPushReceiver.mapNotification.entrySet();
		  				Iterator<Map.Entry<UserMessageInfo,Integer>> iter= set.iterator();
		  				// Bit (type - 1) marks each of this identity's pending types after
		  				// folding; for example, stored types 2 and 5 give 0b10 | 0b01 = 3.
		  				int AllMessageType=0;
		  				while(iter.hasNext())
		  				{
		  					Map.Entry<UserMessageInfo,Integer> entry=iter.next();
		  					if(entry.getKey().m_UserIdentityInfo.m_UserID==IdentityInfo.m_UserID &&
		  					   entry.getKey().m_UserIdentityInfo.m_ChildID==IdentityInfo.m_ChildID &&
		  					   entry.getKey().m_UserIdentityInfo.m_ImeiNum==IdentityInfo.m_ImeiNum &&
		  					   entry.getKey().m_UserIdentityInfo.m_SchoolID==IdentityInfo.m_SchoolID)
		  					{
		  						int iMessageType=entry.getKey().m_MessageType;
			  					/** 类型4~7统一按类型1处理 **/
			  					if(entry.getKey().m_MessageType==4 || 
			  					   entry.getKey().m_MessageType==5||
			  					   entry.getKey().m_MessageType==6 ||
			  					   entry.getKey().m_MessageType==7)
			  					   iMessageType=1;
		  						AllMessageType|=(1<<(iMessageType-1));
		  					}
		  				}
						Intent MessageIntent=new Intent();
						MessageIntent.setAction("EduYunClient_GetAllMessageType");
						Bundle MyBundle=new Bundle();
						MyBundle.putInt("AllMessagtType", AllMessageType);
						MyBundle.putLong("childID", IdentityInfo.m_ChildID);
						MyBundle.putInt("schoolID", IdentityInfo.m_SchoolID);
						MessageIntent.putExtras(MyBundle);
						// Restricted to this app's package, so only its own receivers get the
						// bitmask.
						MessageIntent.setPackage(context.getPackageName());
		  				context.sendBroadcast(MessageIntent);
		  			}
			}
		}
	}

	/**
	 * The click, show, register, unregister and tag callbacks do nothing; only onTextMessage
	 * handles push data.
	 */
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
	}
	
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
	}

	/**
	 * Handles each push text message: records its type for the sender's identity, replaces the
	 * shown notification, and sends an updated type bitmask when the main screen is on top.
	 */
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		if(null==nm)
		{
			nm =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);//通知管理类  
		}
		if(null==m_MyReceiver)
		{
			//注册接收返回的所有消息类型消息通知
			m_MyReceiver = new UpdateMessageReceiver();
			IntentFilter myFilter = new IntentFilter(GET_ALL_MESSAGE_TYPE);
      	  // Registered on the application context so it is not tied to the Context passed to this
      	  // callback.
      	  context.getApplicationContext().registerReceiver(m_MyReceiver, myFilter);
		}
		
        String title = message.getTitle();  
        String content = message.getContent();  
        // 获取自定义key-value 
        String extras = message.getCustomContent();
        
        int MessageID=0;					//消息编号
        int MessageType=0;					//通知类型
        int SchoolID=0;             		//学校编号
        long ChildID=0;              		//儿童编号
        // Not read from the extras, so every identity built here has IMEI 0.
        long ImeiNum=0;                     //Imei终端编号
        long UserID=0;               		//用户编号
        String key="";
        // Each field is found by text search rather than JSON parsing: find the key name, skip
        // Head's length past it, and take the text up to the next quote; for {"msgType":"3"} this
        // yields key "3".
        String Head="msgType\":\"";
        int iInput=0;
        String Temp="";
		
        //获取消息类型
        if(extras!=null)
        {	
        	try
        	{
				iInput=extras.indexOf("msgType");
				Temp=extras.substring(iInput+Head.length());
				key="";
				Temp.length();
				// The iInput != -1 guard skips the scan when the key is absent, so the field stays
				// 0.
				for(int i=0;i<Temp.length() && iInput!=-1;i++)
				{
					if(Temp.substring(i, i+1).equals("\""))
					{
						key=Temp.substring(0, i).trim();
						break;
					}
				}
				// Non-numeric text makes the Integer constructor throw; the empty catch leaves the
				// field at 0.
				if("null"!=key && ""!=key && "NULL"!=key)
				{
					MessageType=new Integer( key ); 
				}
				else
					MessageType=0;
        	}catch(Exception e)
        	{
        	}
        }
        //获取消息编号
        Head="msgID\":\"";
        if(extras!=null)
        {	
        	try
        	{
				iInput=extras.indexOf("msgID");
				Temp=extras.substring(iInput+Head.length());
				key="";
				Temp.length();
				for(int i=0;i<Temp.length() && iInput!=-1;i++)
				{
					if(Temp.substring(i, i+1).equals("\""))
					{
						key=Temp.substring(0, i).trim();
						break;
					}
				}
				if("null"!=key && ""!=key && "NULL"!=key)
				{
					MessageID=new Integer( key ); 
				}
        	}catch(Exception e)
        	{
        	}
        }
        //获取用户编号
        Head="uid\":\"";
        if(extras!=null)
        {	
        	try
        	{
				// Searches for uid followed by a quote so the match cannot land inside uid_child.
				iInput=extras.indexOf("uid\"");
				Temp=extras.substring(iInput+Head.length());
				key="";
				Temp.length();
				for(int i=0;i<Temp.length() && iInput!=-1;i++)
				{
					if(Temp.substring(i, i+1).equals("\""))
					{
						key=Temp.substring(0, i).trim();
						break;
					}
				}
				if("null"!=key && ""!=key && "NULL"!=key)
				{
					UserID=new Long( key ); 
				}
				else
					UserID=0;
        	}catch(Exception e)
        	{
        	}
        }
        //获取学校编号
        Head="schoolId\":\"";
        if(extras!=null)
        {	
        	try
        	{
				iInput=extras.indexOf("schoolId");
				Temp=extras.substring(iInput+Head.length());
				key="";
				Temp.length();
				for(int i=0;i<Temp.length() && iInput!=-1;i++)
				{
					if(Temp.substring(i, i+1).equals("\""))
					{
						key=Temp.substring(0, i).trim();
						break;
					}
				}
				if("null"!=key && ""!=key && "NULL"!=key)
				{
					SchoolID=new Integer( key ); 
				}
				else
					SchoolID=0;
        	}catch(Exception e)
        	{
        	}
        }
        //获取儿童编号
        Head="uid_child\":\"";
        if(extras!=null)
        {	
        	try
        	{
				iInput=extras.indexOf("uid_child");
				Temp=extras.substring(iInput+Head.length());
				key="";
				Temp.length();
				for(int i=0;i<Temp.length() && iInput!=-1;i++)
				{
					if(Temp.substring(i, i+1).equals("\""))
					{
						key=Temp.substring(0, i).trim();
						break;
					}
				}
				if("null"!=key && ""!=key && "NULL"!=key)
				{
					ChildID=new Long( key ); 
				}
				else
					ChildID=0;
        	}catch(Exception e)
        	{
        	}
        }
		
		UserIdentityInfo UserInfo=new UserIdentityInfo(UserID, ChildID, ImeiNum, SchoolID);
		// Set before AddNotification so the tap intent carries this message's identity.
		m_LastUserIdentity=UserInfo;
		UserMessageInfo MessageInfo=new UserMessageInfo(UserInfo, MessageType);
		
		// Type 0 means no type was found; such messages still notify but are not recorded, and put
		// replaces any entry with an equal key.
		if(MessageType!=0)
			mapNotification.put(MessageInfo, 1);//无论是否已存在，都写入

		//清除通知栏
		nm.cancelAll();
		
		// Every earlier notification was just cancelled and ID 1 is reused, so only this message's
		// notification remains.
		AddNotification(context, 1, title, content, true, true);
		
		boolean HasClientActivityRunning=false;//主界面是否在运行
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int TaskIndex=0,MaxTaskCount=50;
		
		// Same task scan as in AddNotification, here looking for the main screen as a top
		// activity.
		while(TaskIndex<MaxTaskCount)
		{
			try
			{
				int i=0,size=mActivityManager.getRunningTasks(TaskIndex).size();
				while(i < size )//存在多个TASK时，当前顶端的TASK放在0位置
				{
					String ClassName=mActivityManager.getRunningTasks(TaskIndex).get(i).topActivity.getClassName();
					if(ClassName.equals("garneRio.EduYunClient.EduYunClientActivity"))
					{
						HasClientActivityRunning=true;
						break;
					}
					i++;
				}
				if(i>=size)
				{
					TaskIndex++;
					continue;
				}
			}catch(Exception e)
			{
				break;
			}
			break;
		}
		
		if(HasClientActivityRunning)//主界面在运行时发送广播
		{
			//获取全部消息通知列表
			UserIdentityInfo IdentityInfo=UserInfo;
			// Builds the same folded bitmask as the inner receiver, for this message's identity,
			// and sends it only to this package.
			Set<Map.Entry<UserMessageInfo,Integer>> set=JPushReceiver.mapNotification.entrySet();
			Iterator<Map.Entry<UserMessageInfo,Integer>> iter= set.iterator();
			int AllMessageType=0;
			while(iter.hasNext())
			{
				Map.Entry<UserMessageInfo,Integer> entry=iter.next();
				if(entry.getKey().m_UserIdentityInfo.m_UserID==IdentityInfo.m_UserID &&
				   entry.getKey().m_UserIdentityInfo.m_ChildID==IdentityInfo.m_ChildID &&
				   entry.getKey().m_UserIdentityInfo.m_ImeiNum==IdentityInfo.m_ImeiNum &&
				   entry.getKey().m_UserIdentityInfo.m_SchoolID==IdentityInfo.m_SchoolID)
				{
					int iMessageType=entry.getKey().m_MessageType;
  					/** 类型4~7统一按类型1处理 **/
  					if(entry.getKey().m_MessageType==4 || 
  					   entry.getKey().m_MessageType==5||
  					   entry.getKey().m_MessageType==6 ||
  					   entry.getKey().m_MessageType==7)
  					   iMessageType=1;
					AllMessageType|=(1<<(iMessageType-1));
				}
			}
			Intent MessageIntent=new Intent();
			MessageIntent.setAction("EduYunClient_GetAllMessageType");
			Bundle MyBundle=new Bundle();
			MyBundle.putInt("AllMessagtType", AllMessageType);
			MyBundle.putLong("childID", IdentityInfo.m_ChildID);
			MyBundle.putInt("schoolID", IdentityInfo.m_SchoolID);
			MessageIntent.putExtras(MyBundle);
			MessageIntent.setPackage(context.getPackageName());
			context.sendBroadcast(MessageIntent);
		}
		
		
	}

}
