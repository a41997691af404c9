package com.support.db.dbdata.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.talvadex.dynamicload.DLProxyFragmentActivity;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.bean.ChatMessageInfo;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.DBThread;
import com.support.db.dbdata.chat.ChatDBImpl;
import com.support.db.dbdata.chat.data.ReceiveMessageListenerData;
import com.support.db.dbdata.group.class_.ClassData;
import com.support.db.dbdata.group.class_.ClassDataDBImpl;
import com.support.db.dbdata.group.group.GroupData;
import com.support.db.dbdata.group.group.GroupDataDBImpl;
import com.support.db.dbdata.group.groupImpl;
import com.support.db.dbdata.person.FriendImpl;
import com.support.db.dbdata.person.IMEI_Impl;
import com.support.db.dbdata.person.PersonDBImpl;
import com.support.db.dbdata.person.PersonData;
import com.support.db.dbdata.person.PersonEx;
import com.support.db.dbdata.person.RelationData;
import com.support.db.dbdata.person.onPersonListener;
import com.support.impl.HostImpl;
import com.support.util.AlbumUtils;
import com.support.util.StringFormatUtil;
import com.ttd.chatdemo.MyExtensionElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.offline.packet.OfflineMessageInfo;

public class ReceiveMessageUtil {
	
	private static ReceiveMessageUtil receiveMessageUtil;
	public static ReceiveMessageUtil getInstance(){
		if(null==receiveMessageUtil){
			receiveMessageUtil = new ReceiveMessageUtil();
		}
		return receiveMessageUtil;
	}
	
	private static PacketListener chatListener;
	private static PacketListener groupListener;
	private static PacketListener typeListener;
	
	/** 接收消息监听类 */
	private static List<ReceiveMessageListenerData> onReceiveMessageListenerDatas = new ArrayList<>();
	
	/** 添加接收消息监听 */
	public static void addMsgReceiveListener(ReceiveMessageListenerData data){
		onReceiveMessageListenerDatas.add(data);
	}
	
	/** 移除接收消息监听 */
	public static void removeMsgReceiveListener(ReceiveMessageListenerData data){
		onReceiveMessageListenerDatas.remove(data);
	}
	
	/** 清空监听 */
	public void clearChatListener(){
		if (null != chatListener){
			chatListener = null;
		}
		if (null != groupListener){
			groupListener = null;
		}
		if (null != typeListener){
			typeListener = null;
		}
	}
	
	/** 消息接收监听，需要在登陆成功的时候调用 */
	public void initChatListener(final Context context,Handler callBackHandler){
		XMPPConnection con = ChatUtils.getXMPPConnection(context, callBackHandler);
		if (con != null) {
			PacketFilter filter = new MessageTypeFilter(Message.Type.chat);
			PacketFilter groupFilter = new MessageTypeFilter(Message.Type.groupchat);
			Handler handler = new Handler(context.getMainLooper()){
				@Override
				public void handleMessage(android.os.Message msg) {
					// 桌面消息提示
					DesktopUnreadUtils.sendBadgeNumber(context, "1");
					Message packet = (Message) msg.obj;
					if (packet.getBody() != null) {
						ChatMessageInfo chatMessageInfo = getMessageInfo(context, packet);
						int messageHandleType = getMessageHandleType(packet, chatMessageInfo);
						// a room's history replays the messages stored when it was joined before
						if (messageHandleType != -1 && new ChatDBImpl(context, BaseData.getInstance(context).uid).findEntity("packetId", chatMessageInfo.packetId) == null){
							handleReceiveMsg(context, packet, chatMessageInfo, messageHandleType);
						}
					}
				}
			};
			chatListener = new Listener(handler);
			groupListener = new Listener(handler);
			typeListener = new Listener(handler);
			con.addPacketListener(chatListener, filter);
			con.addPacketListener(groupListener, groupFilter);
			con.addPacketListener(typeListener, new PacketTypeFilter(Presence.class));
		}
	}
	
	/** XMPP消息包监听，转交给主线程Handler处理 */
	class Listener implements PacketListener{
		
		Handler handler;
		
		public Listener(Handler handler){
			this.handler = handler;
		}
		
		@Override
		public void processPacket(Packet packet) {
			if (packet instanceof Message) {
				Message msg = (Message) packet;
				android.os.Message message = handler.obtainMessage();
				message.obj = msg;
				message.sendToTarget();
			}
		}
		
	}

	/** 封装消息内容 */
	private static ChatMessageInfo getMessageInfo(final Context context, Message message) {
		ChatMessageInfo messageInfo = new ChatMessageInfo();
		String fromName = message.getFrom();
		String sendUid = "";
		String groupName = null;
		// 判断消息类型：群消息或单聊消息
		boolean bGroupChat = message.getType().equals(Message.Type.groupchat);
		if (bGroupChat){
			groupName = fromName.substring(0, fromName.indexOf("@"));
			sendUid = fromName.substring(fromName.lastIndexOf("/") + 1);
		} else {
			// 客服消息通过originalJid扩展字段携带原始Id
			sendUid = fromName.substring(0, fromName.indexOf('@'));
			String momentCircle = ""; 
			try {
				momentCircle =	MyExtensionElement.getContent(message.getExtensions(),"originalJid");
			}catch (Exception e){}
			//修改sendUid为原始Id
			if(!StringFormatUtil.isStringEmpty(momentCircle)){
				sendUid = momentCircle.substring(0,momentCircle.indexOf('@'));
				final Long serviceId = Long.parseLong(sendUid);
				//如果是客服Id，在这里进行插入数据库
				DBThread.SEXEC.execute(new Runnable() {
					@Override
					public void run() {
						PersonData personData = new PersonDBImpl(context).get(serviceId);
						if (null == personData){
							PersonData p = new PersonData();
							p.nick_name = "世纪守护客服";
							p.uid = serviceId;
							p.isService = 1;
							new PersonDBImpl(context).insert(p);
						} 
					}
					
				});
			}
		}
		messageInfo.getterName = String.valueOf(BaseData.getInstance(context).uid);
		messageInfo.bSelf = false;
		//先将sendUid设置为senderName
		messageInfo.senderName = sendUid;
		messageInfo.sendTime = new java.util.Date();
		messageInfo.content = message.getBody();
		if (bGroupChat){
			messageInfo.groupName = groupName;
		}
		messageInfo.messageId = System.currentTimeMillis();
		messageInfo.packetId = message.getPacketID();
		checkMsgType(context, message, messageInfo);
		return messageInfo;
	}
	
	/** 检查消息的类型，如：图片、语音、系统信息等 */
	private static void checkMsgType(Context context, Message message,
			ChatMessageInfo messageInfo) {
		checkOutLineMsg(message, messageInfo);
		checkIsSelf(context, messageInfo);
		checkSystemMsg(message, messageInfo);
		// 获取语音/图片/文字等消息类型
		checkCoachMsg(message, messageInfo);
		checkMsgContentType(message, messageInfo);
		// 分享信息
		if (messageInfo.messageType == 0) {
			checkShareMsg(message, messageInfo);
		}
	}

	/** 检查是否为分享 */
	private static void checkShareMsg(Message message,
			ChatMessageInfo messageInfo) {
		try {
			String isShare = MyExtensionElement.getContent(
					message.getExtensions(), "isShare");
			if (!StringFormatUtil.isStringEmpty(isShare)) {
				messageInfo.messageType = 3;
				messageInfo.shareId = isShare;
				messageInfo.shareTitle = message.getSubject();
				if (!StringFormatUtil.isStringEmpty(MyExtensionElement
						.getContent(message.getExtensions(), "attachment")))
					messageInfo.shareImg = MyExtensionElement.getContent(
							message.getExtensions(), "attachment");
			}
		} catch (Exception e) {
		}
	}

	/** 获取教练的消息内容 */
	private static void checkCoachMsg(Message message,
			ChatMessageInfo messageInfo) {
		try {
			if (!StringFormatUtil.isStringEmpty(MyExtensionElement.getContent(
					message.getExtensions(), "cg_cmd_msg_content_text"))) {
				messageInfo.cg_msg_content = MyExtensionElement.getContent(
						message.getExtensions(), "cg_cmd_msg_content_text");
			}
			messageInfo.messageType = 0;
			messageInfo.cg_chat_type = MyExtensionElement.getContent(
					message.getExtensions(), "cg_cmd_chat_type");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 判断是否为系统信息 */
	private static void checkSystemMsg(Message message,
			ChatMessageInfo messageInfo) {
		try {
			String isSystem = MyExtensionElement.getContent(
					message.getExtensions(), "is_system");
			messageInfo.isSystem = Integer.parseInt(isSystem);
		} catch (Exception e) {
		}
	}

	/** 判断是否是离线消息 */
	private static void checkOutLineMsg(Message message,
			ChatMessageInfo messageInfo) {
		try {
			Object[] list = message.getExtensions().toArray();
			for (int i = 0; i < list.length; i++) {
				if (message.getExtensions().toArray()[i] instanceof OfflineMessageInfo) {
					OfflineMessageInfo info = (OfflineMessageInfo) message
							.getExtensions().toArray()[i];
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm:ss", Locale.getDefault());
					java.util.Date d = sdf.parse(info.getNode());
					if (d.compareTo(messageInfo.sendTime) < 0) {
						messageInfo.sendTime = sdf.parse(info.getNode());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获取消息的内容类型（图片/文本/语音等） */
	private static void checkMsgContentType(Message message,
			ChatMessageInfo info) {
		if (!StringFormatUtil.isStringEmpty(MyExtensionElement.getContent(
				message.getExtensions(), "msgResourceType"))) {
			if (Integer.parseInt(MyExtensionElement.getContent(
					message.getExtensions(), "msgResourceType")) == 2) {
				info.msgResource = 2;
			}
			if (Integer.parseInt(MyExtensionElement.getContent(
					message.getExtensions(), "msgResourceType")) == 3) {
				info.msgResource = 1048321;
			}
		}
		if (!TextUtils.isEmpty(MyExtensionElement.getContent(
				message.getExtensions(), "msgResource"))
				&& !"null".equals(MyExtensionElement.getContent(
						message.getExtensions(), "msgResource"))) {
			info.msgResource = 1;
		}
		// 教练通知
		int navigat_type = 0;
		try {
			navigat_type = Integer.parseInt(MyExtensionElement.getContent(
					message.getExtensions(), "cg_cmd_navigat_type"));
		} catch (Exception e) {
		}
		// 任务更新通知
		if (navigat_type == 3) {
			info.messageType = 16776961;
			info.content = MyExtensionElement.getContent(message.getExtensions(),
					"cg_cmd_navigat_content");
		} else {
			// 图片消息
			if (info.content.equals("image")) {
				if (!TextUtils.isEmpty(MyExtensionElement.getContent(
						message.getExtensions(), "attachment"))
						&& !"null".equals(MyExtensionElement.getContent(
								message.getExtensions(), "attachment"))) {
					info.messageType = 1;
					info.content = MyExtensionElement.getContent(
							message.getExtensions(), "attachment");
				}
			} else if (info.content.contains("audio")) {
				if (!TextUtils.isEmpty(MyExtensionElement.getContent(
						message.getExtensions(), "attachment"))
						&& !"null".equals(MyExtensionElement.getContent(
								message.getExtensions(), "attachment"))) {
					info.messageType = 2;
					info.audioLength = String.valueOf((int) Float
							.parseFloat(info.content.substring(info.content
									.indexOf(":") + 1)));
					info.content = MyExtensionElement.getContent(
							message.getExtensions(), "attachment");
				}
			}
		}
		// 教练消息特殊处理
		if (info.isSystem == 0
				&& !StringFormatUtil.isStringEmpty(MyExtensionElement
						.getContent(message.getExtensions(), "cg_cmd_msg_type"))) {
			try {
				info.messageType = Integer.parseInt(MyExtensionElement
						.getContent(message.getExtensions(), "cg_cmd_msg_type"));
				switch (info.messageType) {
				case 0:// 文字消息
					if (Integer.parseInt(MyExtensionElement.getContent(
							message.getExtensions(), "cg_cmd_chat_type")) == 10) {
						info.content = MyExtensionElement.getContent(
								message.getExtensions(),
								"cg_cmd_msg_content_text");
					} else {
						info.content = message.getBody();
					}
					break;
				case 1:// 图片
					if (!TextUtils.isEmpty(MyExtensionElement.getContent(
							message.getExtensions(), "attachment"))
							&& !"null".equals(MyExtensionElement.getContent(
									message.getExtensions(), "attachment"))) {
						info.messageType = 1;
						info.content = MyExtensionElement.getContent(
								message.getExtensions(), "attachment");
					}
					break;
				case 2:// 音频
					info.messageType = 2;
					info.audioLength = String.valueOf((int) Float
							.parseFloat(info.content.substring(info.content
									.indexOf(":") + 1)));
					info.content = MyExtensionElement.getContent(
							message.getExtensions(), "attachment");
					break;
				case 3:// 分享消息
					try {
						info.messageType = 3;
						info.shareId = MyExtensionElement.getContent(
								message.getExtensions(), "isShare");
						info.shareTitle = message.getSubject();
						info.shareImg = MyExtensionElement.getContent(
								message.getExtensions(), "attachment");
						if (StringFormatUtil.isStringEmpty(info.shareImg)) {
							info.shareImg = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 4:// 附件消息
					if (!StringFormatUtil.isStringEmpty(MyExtensionElement
							.getContent(message.getExtensions(),
									"cg_cmd_attachment_content"))) {
						info.content = MyExtensionElement.getContent(
								message.getExtensions(),
								"cg_cmd_attachment_content");
					}
					if (!StringFormatUtil.isStringEmpty(MyExtensionElement
							.getContent(message.getExtensions(),
									"cg_cmd_attachment_preview"))) {
						info.preview = MyExtensionElement.getContent(
								message.getExtensions(),
								"cg_cmd_attachment_preview");
					}
					break;
				case 12: // 接龙消息：正文为接龙内容，接龙 id 同相册 id 在 cg_cmd_album_id（albumId）
				case 5: // 相册消息
				case 6:
					if (!StringFormatUtil.isStringEmpty(MyExtensionElement
							.getContent(message.getExtensions(),
									"cg_cmd_album_content"))) {
						info.content = MyExtensionElement.getContent(
								message.getExtensions(), "cg_cmd_album_content");
					}
					if (!StringFormatUtil.isStringEmpty(MyExtensionElement
							.getContent(message.getExtensions(),
									"cg_cmd_album_name"))) {
						info.albumName = MyExtensionElement.getContent(
								message.getExtensions(), "cg_cmd_album_name");
					}
					if (!StringFormatUtil.isStringEmpty(MyExtensionElement
							.getContent(message.getExtensions(),
									"cg_cmd_album_id"))) {
						info.albumId = MyExtensionElement.getContent(
								message.getExtensions(), "cg_cmd_album_id");
					}
					if (!StringFormatUtil.isStringEmpty(MyExtensionElement
							.getContent(message.getExtensions(),
									"cg_cmd_album_picture_id"))) {
						info.pictureId = MyExtensionElement.getContent(
								message.getExtensions(), "cg_cmd_album_picture_id");
					}
					if (!StringFormatUtil.isStringEmpty(MyExtensionElement
							.getContent(message.getExtensions(),
									"cg_cmd_album_picture_url"))) {
						info.pictureUrl = MyExtensionElement.getContent(
								message.getExtensions(), "cg_cmd_album_picture_url");
					}
					break;
				case 7:// 班级信息
					try {
						info.messageType = 7;
						info.shareId = MyExtensionElement.getContent(message.getExtensions(),
								"isShare");
						info.shareTitle = message.getSubject();
						info.shareImg = MyExtensionElement.getContent(message.getExtensions(),
								"attachment");
						if (StringFormatUtil.isStringEmpty(info.shareImg)) {
							info.shareImg = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 9://分享通用跳h5
					try {
						info.messageType = 9;
						info.shareId = MyExtensionElement.getContent(message.getExtensions(),
								"cg_cmd_web_share_id");
						info.shareTitle = MyExtensionElement.getContent(message.getExtensions(),
								"cg_cmd_web_share_title");
						info.shareImg = MyExtensionElement.getContent(message.getExtensions(),
								"cg_cmd_web_share_img");
						if(!StringFormatUtil.isStringEmpty(MyExtensionElement.getContent(
								message.getExtensions(),"cg_cmd_web_share_content"))){
							info.content = MyExtensionElement.getContent(
									message.getExtensions(),"cg_cmd_web_share_content");
						}
						if (StringFormatUtil.isStringEmpty(info.shareImg)) {
							info.shareImg = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	}

	/** 检查消息是否为自己发的（涉及到数据库操作） */
	private static void checkIsSelf(final Context context, ChatMessageInfo info) {
		boolean bSelf = false;
		try {
			if (!(BaseData.getInstance(context).uid == Long
					.valueOf(info.senderName))) {
			} else {
				bSelf = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		info.bSelf = bSelf;
		if (bSelf) {
			info.status = 2;
		}
	}
	
	/** 获取接收到消息后需要处理的类型 */
	private static int getMessageHandleType(Message message, ChatMessageInfo chatMessageInfo){
		int messageType;
		if (isMessageUseNothing(chatMessageInfo)){
			// 忽略此消息
			messageType = -1;
		}else if (checkMsgTaskSuccess(message)){
			// 回到tab首页，并提示"任务完成"
			messageType = TYPE_TASK_COMPLETE;
		}else if (checkMsgGoTask(message)){
			// 新任务一刷新了，去任务
			messageType = TYPE_GO_TASK;
		}else if (chatMessageInfo.isSystem == 11){
			// 加入聊天室
			if (!chatMessageInfo.bSelf){
				messageType = TYPE_JOIN_CHATROOM_FOR_OTHER;
			}else{
				messageType = TYPE_JOIN_CHATROOM_FOR_SELF;
			}
		}else if (chatMessageInfo.isSystem == 31){
			// 加入群
			if (chatMessageInfo.bSelf){
				messageType = TYPE_JOIN_GROUP_FOR_SELF;
			}else{
				messageType = 0;
			}
		}else if (chatMessageInfo.isSystem == 19 && chatMessageInfo.bSelf){
			// 退出班级
			messageType = TYPE_LEAVE_CLASS_FOR_SELF;
		}else if (chatMessageInfo.isSystem == 35 && chatMessageInfo.bSelf){
			// 退出群
			messageType = TYPE_LEAVE_GROUP_FOR_SELF;
		} else if ((chatMessageInfo.isSystem == 34 && chatMessageInfo.bSelf) || chatMessageInfo.isSystem == 32){
			// 移除群
			messageType = TYPE_KICK_GROUP_FOR_SELF;
		}else if ((chatMessageInfo.isSystem == 20 && chatMessageInfo.bSelf) || chatMessageInfo.isSystem == 39){
			// 从班级删除
			messageType = TYPE_KICK_CLASS_FOR_SELF;
		}else if (chatMessageInfo.isSystem == 38 && chatMessageInfo.bSelf){
			// 退出圈子
			messageType = TYPE_LEAVE_CIRCLE_FOR_SELF;
		}else if (chatMessageInfo.isSystem == 41 && chatMessageInfo.bSelf){
			// 从圈子删除
			messageType = TYPE_LEAVE_CIRCLE_FOR_SELF;
		}else if (chatMessageInfo.isSystem == 9){
			// 设置群组消息接收或修改备注
			messageType = TYPE_UPDATE_CLASS_SETTING_INFO;
		}else if (chatMessageInfo.senderName.contains("t_")){
			// 传入IMEI
			messageType = TYPE_WATCH_MESSAGE;
		}else if (chatMessageInfo.isSystem == 15){
			// 添加好友
			messageType = TYPE_CONFIRM_FRIEND;
		}else if (chatMessageInfo.isSystem == 24){
			// 删除好友
			messageType = TYPE_DELETE_FRIEND;
		}else if (chatMessageInfo.messageType == 5){
			// 更新相册
			if (!chatMessageInfo.bSelf){
				messageType = TYPE_UPDATE_ALBUM_FOR_OTHER;
			}else{
				messageType = TYPE_UPDATE_ALBUM_FOR_SELF;
			}
		}else if (chatMessageInfo.messageType == 6 && chatMessageInfo.bSelf){
			// 评论相册
			messageType = TYPE_COMMENT_ALBUM_FOR_SELF;
		}else if (chatMessageInfo.messageType == 7){
			// 班级信息
			if (chatMessageInfo.bSelf){
				messageType = TYPE_CLASS_INFORMATION_FOR_SELF;
			}else{
				messageType = TYPE_CLASS_INFORMATION_FOR_OTHER;
			}
		}else{
			messageType = 0;
		}
		return messageType;
	}
	
	/** 不做任何操作的消息 */
	private static boolean isMessageUseNothing(ChatMessageInfo chatMessageInfo){
		return  chatMessageInfo.bSelf && chatMessageInfo.isSystem == 0 && chatMessageInfo.messageType != 5 &&
				chatMessageInfo.messageType != 6 && chatMessageInfo.messageType != 7;
	}
	
	/** 任务完成 */
	private static boolean checkMsgTaskSuccess(Message message){
		boolean bTaskSuccess = false;
		try {
			String msgType = MyExtensionElement.getContent(message.getExtensions(), "cg_cmd_navigat_type");
			if (!StringFormatUtil.isStringEmpty(msgType) && Integer.valueOf(msgType) == 4){
				bTaskSuccess = true;
			}else{
				bTaskSuccess = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bTaskSuccess;
	}
	
	/** 新任务 */
	private static boolean checkMsgGoTask(Message message){
		boolean bGoTask = false;
		try {
			String msgType = MyExtensionElement.getContent(message.getExtensions(), "cg_cmd_navigat_type");
			if (!StringFormatUtil.isStringEmpty(msgType) && Integer.valueOf(msgType) == 8){
				bGoTask = true;
			}else{
				bGoTask = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bGoTask;
	}
	
	private static final int TYPE_COMMENT_ALBUM_FOR_SELF 		= 14;
	private static final int TYPE_UPDATE_ALBUM_FOR_OTHER 		= 15;
	private static final int TYPE_UPDATE_ALBUM_FOR_SELF 		= 13;
	private static final int TYPE_CLASS_INFORMATION_FOR_OTHER 	= 17;
	private static final int TYPE_CLASS_INFORMATION_FOR_SELF 	= 16;
	private static final int TYPE_DELETE_FRIEND = 11;
	private static final int TYPE_JOIN_CHATROOM_FOR_OTHER = 12;
	private static final int TYPE_CONFIRM_FRIEND = 2;
	private static final int TYPE_WATCH_MESSAGE = 3;
	private static final int TYPE_LEAVE_CLASS_FOR_SELF 	= 8;
	private static final int TYPE_LEAVE_CIRCLE_FOR_SELF = 6;
	private static final int TYPE_LEAVE_GROUP_FOR_SELF = 19;
	private static final int TYPE_KICK_CIRCLE_FOR_SELF = 5;
	private static final int TYPE_KICK_CLASS_FOR_SELF = 7;
	private static final int TYPE_KICK_GROUP_FOR_SELF = 21;
	private static final int TYPE_JOIN_CHATROOM_FOR_SELF = 9;
	private static final int TYPE_JOIN_GROUP_FOR_SELF = 20;
	private static final int TYPE_UPDATE_CLASS_SETTING_INFO 	= 4;
	private static final int TYPE_GO_TASK = 18;
	private static final int TYPE_TASK_COMPLETE = 10;
	
	/** 对接收到的消息进行处理 */
	private static void handleReceiveMsg(final Context context, final Message message, final ChatMessageInfo chatMessageInfo, int messageType){
        boolean bOption = true;
        boolean bNotify = false;
        switch (messageType){
		case TYPE_CLASS_INFORMATION_FOR_OTHER:{
			// 班级信息，其他人
			ClassInformationUtils.updateNotifyType(context, Integer.parseInt(chatMessageInfo.groupName), 1);
			break;
		}
		case TYPE_CLASS_INFORMATION_FOR_SELF:{
			// 班级信息，自己
			bNotify = true;
			break;
		}
        case TYPE_COMMENT_ALBUM_FOR_SELF:{
        	// 相册评论，自己
    		AlbumUtils.updateNotifyType(context, Integer.parseInt(chatMessageInfo.groupName), 1);
    		bNotify = true;
    		break;
        }
        case TYPE_UPDATE_ALBUM_FOR_OTHER:{
        	// 更新相册，别人
    		AlbumUtils.updateNotifyType(context, Integer.parseInt(chatMessageInfo.groupName), 1);
    		break;
        }
        case TYPE_UPDATE_ALBUM_FOR_SELF:{
        	// 更新相册，自己
        	bNotify = true;
        	break;
        }
        case TYPE_JOIN_CHATROOM_FOR_OTHER:{
        	// 加入群组，别人
        	if (null != DBCache.groupUserArray && null != DBCache.groupUserArray.get(Integer.parseInt(chatMessageInfo.groupName))){
        		groupImpl.requestGroups(context, null);
        	}
        	if ((null != DBCache.classUserArray && null != DBCache.classUserArray.get(Integer.parseInt(chatMessageInfo.groupName))) 
        			|| (null != DBCache.classStudentArray && null != DBCache.classStudentArray.get(Integer.parseInt(chatMessageInfo.groupName)))){
        		groupImpl.requestClasses(context, null);
        	}
        	if (null != DBCache.circleUserArray && null != DBCache.circleUserArray.get(Integer.parseInt(chatMessageInfo.groupName))){
        		groupImpl.requestCircles(context, null);
        	}
        	bNotify = true;
            break;
        }
        case TYPE_DELETE_FRIEND:{
        	// 删除好友
    		DBCacheImpl.deleteFriend(context, Long.parseLong(chatMessageInfo.senderName));
			break;
        }
        case TYPE_CONFIRM_FRIEND:{
        	// 加好友
    		FriendImpl.requestPersonInfo(context, null, Long.parseLong(chatMessageInfo.senderName));
			break;
        }
        case TYPE_JOIN_GROUP_FOR_SELF:{
        	// 加入群组，自己
        	chatMessageInfo.content = "您已经是群组成员啦，快和大家打声招呼吧~";
        	DBThread.SEXEC.execute(new Runnable() {
				@Override
				public void run() {
					GroupDataDBImpl dbImpl = new GroupDataDBImpl(context, BaseData.getInstance(context).uid);
    				GroupData cData = new GroupData();
    				cData.class_id = Integer.parseInt(chatMessageInfo.groupName);
    				dbImpl.replace(cData);
				}
			});
        	break;
        }
        case TYPE_JOIN_CHATROOM_FOR_SELF:{
        	// 加入群组聊天室，自己
        	chatMessageInfo.content = "您已经是班级成员啦，快和大家打声招呼吧~";
        	DBThread.SEXEC.execute(new Runnable() {
				@Override
				public void run() {
    				ClassDataDBImpl dbImpl = new ClassDataDBImpl(context, BaseData.getInstance(context).uid);
    				ClassData cData = new ClassData();
    				cData.class_id = Integer.parseInt(chatMessageInfo.groupName);
    				dbImpl.replace(cData);
				}
			});
        	break;
        }
        case TYPE_UPDATE_CLASS_SETTING_INFO:{
        	// 接收消息模式，自定义群昵称
        	long sendUid = 0;
    		try {
    			sendUid = Long.parseLong(chatMessageInfo.senderName);
    		} catch (Exception e) {
				e.printStackTrace();
    		}
    		DBCacheImpl.setUserGroupCard(context, Integer.parseInt(chatMessageInfo.groupName), sendUid, chatMessageInfo.content);
    		for (ReceiveMessageListenerData data : onReceiveMessageListenerDatas) {
    			data.listener.onReceiveMessage(chatMessageInfo, true, false);
			}
    		bOption = false;
    		break;
        }
        case TYPE_GO_TASK:{
        	// 执行官首页 -> 服务类型为执行 -> 任务 子Fragment内容根据级别刷新一次
    		DLIntent intent = new DLIntent();
    		intent.setAction("garneRio.EduYunClient.Action.GoTask");
    		intent.putExtra("content", message.getBody());
    		intent.putExtra("broadcastTime", System.currentTimeMillis());
    		context.sendBroadcast(intent);
    		bOption = false;
    		break;
        }
        case TYPE_TASK_COMPLETE:{
        	// 任务完成 执行官首页 -> 服务类型为执行 ->跳回任务首页 并提示任务完成
    		DLIntent intent = new DLIntent();
    		intent.setAction("garneRio.EduYunClient.Action.TaskComplete");
    		intent.putExtra("content", message.getBody());
    		intent.putExtra("broadcastTime", System.currentTimeMillis());
    		context.sendBroadcast(intent);
    		bOption = false;
    		break;
        }
        case TYPE_KICK_CLASS_FOR_SELF:{
        	// 把你从学员或老师群踢了
        	DBCacheImpl.deleteUserClass(context, Integer.parseInt(chatMessageInfo.groupName));
        	if (chatMessageInfo.bSelf){
        		chatMessageInfo.content = "您已被踢出该班级";
        	}
        	break;
        }
		case TYPE_LEAVE_CIRCLE_FOR_SELF:{
			// 退出圈子
			DBCacheImpl.deleteUserCircle(context, Integer.parseInt(chatMessageInfo.groupName));
			bOption = false;
			break;
		}
		case TYPE_KICK_CIRCLE_FOR_SELF:{
			// 把你从圈子移除
			DBCacheImpl.deleteUserCircle(context, Integer.parseInt(chatMessageInfo.groupName));
			if (chatMessageInfo.bSelf){
                chatMessageInfo.content = "您已被踢出该家庭";
            }
			break;
		}
		case TYPE_LEAVE_GROUP_FOR_SELF:{
			// 退出群组
			DBCacheImpl.deleteUserGroup(context, Integer.parseInt(chatMessageInfo.groupName));
			bOption = false;
			break;
		}
		case TYPE_LEAVE_CLASS_FOR_SELF:{
			// 退出班级
			DBCacheImpl.deleteUserClass(context, Integer.parseInt(chatMessageInfo.groupName));
			bOption = false;
			break;
		}
		case TYPE_KICK_GROUP_FOR_SELF:{
			// 把你从群组移除
			DBCacheImpl.deleteUserClass(context, Integer.parseInt(chatMessageInfo.groupName));
			if (chatMessageInfo.bSelf){
                chatMessageInfo.content = "您已被踢出该群组";
            }
			break;
		}
        }
        
        if (bOption){
        	// 将消息插入或保存或更新
    		List<ChatMessageInfo> chatMessageInfoList = new ArrayList<>();
    		if (!StringFormatUtil.isStringEmpty(chatMessageInfo.groupName)){
    			// 群消息
    			if (null == ChatUtils.getMessageGroupListForUser(context, chatMessageInfo.groupName)){
    				ChatUtils.getMessageGroupListForUser(context, chatMessageInfo.groupName);
    			}else{
    				chatMessageInfoList = ChatUtils.getMessageGroupListForUser(context, chatMessageInfo.groupName);
    			}
    			checkFriend(context, Long.parseLong(chatMessageInfo.senderName));
    			chatMessageInfoList.add(chatMessageInfo);
    			new ChatDBImpl(context, BaseData.getInstance(context).uid).insert(chatMessageInfo);
    			if (bNotify){
    				// 不提示通知栏和未读
    	    		for (ReceiveMessageListenerData data : onReceiveMessageListenerDatas) {
    	    			data.listener.onReceiveMessage(chatMessageInfo, false, false);
    				}
    			} else if (null != DBCacheImpl.getClassUserData(Integer.parseInt(chatMessageInfo.groupName))){
    				notifyGroupReceiveMessage(context, chatMessageInfo, DBCacheImpl.getClassUserData(Integer.parseInt(chatMessageInfo.groupName)).mode_type == 1);
    			} else if (null != DBCacheImpl.getCircleUserData(Integer.parseInt(chatMessageInfo.groupName))){
    				notifyGroupReceiveMessage(context, chatMessageInfo, DBCacheImpl.getCircleUserData(Integer.parseInt(chatMessageInfo.groupName)).mode_type == 1);
    			} else if (null != DBCacheImpl.getGroupUserData(Integer.parseInt(chatMessageInfo.groupName))){
    				notifyGroupReceiveMessage(context, chatMessageInfo, DBCacheImpl.getGroupUserData(Integer.parseInt(chatMessageInfo.groupName)).mode_type == 1);
    			} else if (null != DBCacheImpl.getClassStudentData(Integer.parseInt(chatMessageInfo.groupName))){
    				notifyGroupReceiveMessage(context, chatMessageInfo, DBCacheImpl.getClassStudentData(Integer.parseInt(chatMessageInfo.groupName)).mode_type == 1);
    			} else {
    				groupImpl.requestClasses(context, null);
    				groupImpl.requestCircles(context, null);
    				groupImpl.requestGroups(context, null);
    				notifyGroupReceiveMessage(context, chatMessageInfo, false);
    			}
    		} else {
    			// 用户消息
    			if (null == ChatUtils.getMessageListForUser(context, chatMessageInfo.senderName)){
    				ChatUtils.setMessageListForUser(chatMessageInfo.senderName, chatMessageInfoList);
    			}else{
    				chatMessageInfoList = ChatUtils.getMessageListForUser(context, chatMessageInfo.senderName);
    			}
    			if (!chatMessageInfo.senderName.contains("t_")) {
    				long senduid = Long.parseLong(chatMessageInfo.senderName);
    				
    				if (DBCacheImpl.isFriend(senduid)) {
    					// 是好友
    					RelationData entity = DBCacheImpl.getRelationData(senduid);
    					if (entity.message_allowed == 1) {
    						// 允许消息接收
    						chatMessageInfoList.add(chatMessageInfo);
    						new ChatDBImpl(context, BaseData.getInstance(context).uid).insert(chatMessageInfo);
    						
    						if (entity.mode_type != 1) {
    							// 非免打扰模式
    							Activity activity = HostImpl.getHostInterface(context).getActivities().isEmpty() ? null : HostImpl.getHostInterface(context).getActivities().get(HostImpl.getHostInterface(context).getActivities().size() - 1);
    							if (activity instanceof DLProxyFragmentActivity
    									&& ((DLProxyFragmentActivity) activity).getDLPlugin().getClass().getName().equals("garneRio.plugin_chat.ui.ChatActivity")) {
    								// 特定的插件下才有的通道
    								if (ChatUtils.getChatForeground()
    										&& ChatUtils.getTargetId().equals(chatMessageInfo.senderName)) {
    									// 当前处于聊天页面，且聊天对象为发送方，则只需要震动
    									HostImpl.getHostInterface(context).setSingleVibrate(
    											context, chatMessageInfo);
    								} else {
    									// 当前不处于聊天页面，则提示通知栏和未读addUnreadCount
    									HostImpl.getHostInterface(context).setNotification(
    											context, chatMessageInfo);
    									MessageUtil.addUnreadCount(context, senduid);
    								}
    							} else if (activity != null && activity.getClass().getName()
    									.equals("garneRio.EduYunClient.ui.home.HomeFragmentActivity")
    									&& HostImpl.getHostInterface(context).getHomeMsgDisplay(context)) {
    								// 在主页面
    								HostImpl.getHostInterface(context).notifyWithoutBar(context, chatMessageInfo);
    								MessageUtil.addUnreadCount(context, senduid);
    							} else {
    								// 非免打扰模式的全局消息推送
    								HostImpl.getHostInterface(context).setNotification(context, chatMessageInfo);
    								MessageUtil.addUnreadCount(context, senduid);
    							}
    				    		for (ReceiveMessageListenerData data : onReceiveMessageListenerDatas) {
    				    			data.listener.onReceiveMessage(chatMessageInfo, false, false);
    							}
    						} else {
    							// 消息免打扰
    							Activity activity = HostImpl.getHostInterface(context).getActivities().isEmpty() ? null : HostImpl.getHostInterface(context).getActivities().get(HostImpl.getHostInterface(context).getActivities().size() - 1);
    							if (activity instanceof DLProxyFragmentActivity
    									&& ((DLProxyFragmentActivity) activity).getDLPlugin().getClass().getName().equals("garneRio.plugin_chat.ui.ChatActivity")) {
    								// 特定的插件下才有的通道
    								if (ChatUtils.getTargetId().equals(chatMessageInfo.senderName)) {
    									MessageUtil.addUnreadCount(context, senduid);
    								}
    							} else{
    								MessageUtil.addUnreadCount(context, senduid);
    							}
    				    		for (ReceiveMessageListenerData data : onReceiveMessageListenerDatas) {
    				    			data.listener.onReceiveMessage(chatMessageInfo, false, false);
    							}
    						}
    						
    					}
    				} else {
    					// 陌生人
    					chatMessageInfoList.add(chatMessageInfo);
						new ChatDBImpl(context, BaseData.getInstance(context).uid).insert(chatMessageInfo);

						if (chatMessageInfo.msgResource != 2) {
							// 非临时消息，则添加进好友，否则不需要
							FriendImpl.requestPersonInfo(context, null, senduid);
    					}
						Activity activity = HostImpl.getHostInterface(context).getActivities().isEmpty() ? null : HostImpl.getHostInterface(context).getActivities().get(HostImpl.getHostInterface(context).getActivities().size() - 1);
						if (activity instanceof DLProxyFragmentActivity
								&& ((DLProxyFragmentActivity) activity).getDLPlugin().getClass().getName().equals("garneRio.plugin_chat.ui.ChatActivity")) {
							// 特定的插件下才有的通道
							if (ChatUtils.getChatForeground()
									&& ChatUtils.getTargetId().equals(chatMessageInfo.senderName)) {
								// 当前处于聊天页面，且聊天对象为发送方，则只需要震动
								HostImpl.getHostInterface(context).setSingleVibrate(
										context, chatMessageInfo);
							} else {
								// 当前不处于聊天页面，则提示通知栏和未读addUnreadCount
								HostImpl.getHostInterface(context).setNotification(
										context, chatMessageInfo);
								MessageUtil.addUnreadCount(context, senduid);
							}
						} else if (activity != null && activity.getClass().getName()
								.equals("garneRio.EduYunClient.ui.home.HomeFragmentActivity")
								&& HostImpl.getHostInterface(context).getHomeMsgDisplay(context)) {
							// 在主页面
							HostImpl.getHostInterface(context).notifyWithoutBar(context, chatMessageInfo);
							MessageUtil.addUnreadCount(context, senduid);
						} else {
							// 非免打扰模式的全局消息推送
							HostImpl.getHostInterface(context).setNotification(context, chatMessageInfo);
							MessageUtil.addUnreadCount(context, senduid);
						}
			    		for (ReceiveMessageListenerData data : onReceiveMessageListenerDatas) {
			    			data.listener.onReceiveMessage(chatMessageInfo, false, false);
						}
    				}
    			} else {
    				// 接收手表消息（IMEI）
    				final String imei = chatMessageInfo.senderName.substring(2).toUpperCase(Locale.getDefault());
			    	chatMessageInfoList.add(chatMessageInfo);
			    	new ChatDBImpl(context, BaseData.getInstance(context).uid).insert(chatMessageInfo);
			    	if (DBCacheImpl.getWatchUser(imei) == null){
			    		IMEI_Impl imeiImpl = new IMEI_Impl(context, BaseData.getInstance(context).uid);
			    		imeiImpl.requestIMEIChildInfo(null, imei);
			    	}
					
					Activity activity = HostImpl.getHostInterface(context).getActivities().isEmpty() ? null : HostImpl.getHostInterface(context).getActivities().get(HostImpl.getHostInterface(context).getActivities().size() - 1);
					if (activity instanceof DLProxyFragmentActivity
							&& ((DLProxyFragmentActivity) activity).getDLPlugin().getClass().getName().equals("garneRio.plugin_chat.ui.ChatActivity")) {
						// 特定的插件下才有的通道
						if (ChatUtils.getChatForeground()
								&& ChatUtils.getTargetId().equals(chatMessageInfo.senderName)) {
							// 当前处于聊天页面，且聊天对象为发送方，则只需要震动
							HostImpl.getHostInterface(context).setSingleVibrate(
									context, chatMessageInfo);
						} else {
							// 当前不处于聊天页面，则提示通知栏和未读addUnreadCount
							HostImpl.getHostInterface(context).setNotification(
									context, chatMessageInfo);
							MessageUtil.addUnreadCount(context, chatMessageInfo.senderName);
						}
					} else if (activity != null && activity.getClass().getName()
							.equals("garneRio.EduYunClient.ui.home.HomeFragmentActivity")
							&& HostImpl.getHostInterface(context).getHomeMsgDisplay(context)) {
						// 在主页面
						HostImpl.getHostInterface(context).notifyWithoutBar(context, chatMessageInfo);
						MessageUtil.addUnreadCount(context, chatMessageInfo.senderName);
					} else {
						// 非免打扰模式的全局消息推送
						HostImpl.getHostInterface(context).setNotification(context, chatMessageInfo);
						MessageUtil.addUnreadCount(context, chatMessageInfo.senderName);
					}
					for (ReceiveMessageListenerData data : onReceiveMessageListenerDatas) {
						data.listener.onReceiveMessage(chatMessageInfo, false, false);
					}
				}
    		}
        }
    }
	
	// 检查用户的关系
	private static void checkFriend(final Context context, long sendUid) {
		if (sendUid == 0) {
			return;
		}
		if(DBCacheImpl.getRelationData(sendUid) == null){
			FriendImpl.requestPersonInfo(context, new onPersonListener() {
				@Override
				public void result(RelationData relationData, PersonEx personEx) {
					for (ReceiveMessageListenerData data : onReceiveMessageListenerDatas) {
						data.listener.onReceiveMessage(null, false, false);
					}
				}
			}, sendUid);
		}
	}
	
	/** 处理群消息 */
	private static void notifyGroupReceiveMessage(Context context, ChatMessageInfo messageInfo, boolean bNotBother){
		Activity activity = HostImpl.getHostInterface(context).getActivities().isEmpty() ? null : HostImpl.getHostInterface(context).getActivities().get(HostImpl.getHostInterface(context).getActivities().size() - 1);
		if (!bNotBother){
			if (activity instanceof DLProxyFragmentActivity
					&& ((DLProxyFragmentActivity) activity).getDLPlugin().getClass().getName().equals("garneRio.plugin_chat.ui.ChatActivity")) {
				// 特定的插件下才有的通道
				if (ChatUtils.getChatForeground()
						&& ChatUtils.getTargetId().equals(messageInfo.groupName)) {
					// 当前处于聊天页面，且聊天对象为发送方，则只需要震动
					HostImpl.getHostInterface(context).setSingleVibrate(
							context, messageInfo);
				} else {
					// 当前不处于聊天页面，则提示通知栏和未读addUnreadCount
					HostImpl.getHostInterface(context).setNotification(
							context, messageInfo);
					MessageUtil.addUnreadCount(context, Integer.parseInt(messageInfo.groupName));
				}
			} else if (activity != null && activity.getClass().getName()
					.equals("garneRio.EduYunClient.ui.home.HomeFragmentActivity")
					&& HostImpl.getHostInterface(context).getHomeMsgDisplay(context)) {
				// 在主页面
				HostImpl.getHostInterface(context).notifyWithoutBar(context, messageInfo);
				MessageUtil.addUnreadCount(context, Integer.parseInt(messageInfo.groupName));
			} else {
				// 非免打扰模式的全局消息推送
				HostImpl.getHostInterface(context).setNotification(context, messageInfo);
				MessageUtil.addUnreadCount(context, Integer.parseInt(messageInfo.groupName));
			}
			for (ReceiveMessageListenerData data : onReceiveMessageListenerDatas) {
				data.listener.onReceiveMessage(messageInfo, false, false);
			}
		} else {
			// 消息免打扰
			if (activity instanceof DLProxyFragmentActivity
					&& ((DLProxyFragmentActivity) activity).getDLPlugin().getClass().getName().equals("garneRio.plugin_chat.ui.ChatActivity")) {
				if (!ChatUtils.getTargetId().equals(messageInfo.groupName)) {
					MessageUtil.addUnreadCount(context, Integer.parseInt(messageInfo.groupName));
				}
			} else{
				MessageUtil.addUnreadCount(context, Integer.parseInt(messageInfo.groupName));
			}
			for (ReceiveMessageListenerData data : onReceiveMessageListenerDatas) {
				data.listener.onReceiveMessage(messageInfo, false, false);
			}
		}
	}
	
	/** 接收消息监听 **/
	public interface OnReceiveMessageListener{
		void onReceiveMessage(ChatMessageInfo chatMessageInfo, boolean bHideNotify, boolean bShowUnread);
	}
}
