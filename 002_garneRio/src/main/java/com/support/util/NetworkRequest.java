/*
 * Sends class-chat requests over the host TCP channel and opens the XMPP chat session.
 * scanChatroomQrcode posts a JSON request, parses the reply on DBThread.SEXEC, writes the class
 * and the per-type membership row to the database, puts the class into the shared
 * DBCache.classArray on the main looper, and reports through result(). connectChatServer first
 * asks the TCP server for the chat ip and port, then connectServer connects, logs in and notifies
 * the caller's Handler on a new thread. ChangeMSGStatus sends a status change and ignores the
 * reply. CHAT_HOST is static state that each successful login overwrites.
 */
package com.support.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.support.bean.BaseData;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBThread;
import com.support.db.dbdata.chat.utils.ChatUtils;
import com.support.db.dbdata.chat.utils.ReceiveMessageUtil;
import com.support.db.dbdata.group.base.BaseClass;
import com.support.db.dbdata.group.base.BaseClassDBImpl;
import com.support.db.dbdata.group.circle.CircleData;
import com.support.db.dbdata.group.circle.CircleDataDBImpl;
import com.support.db.dbdata.group.class_.ClassData;
import com.support.db.dbdata.group.class_.ClassDataDBImpl;
import com.support.db.dbdata.group.group.GroupData;
import com.support.db.dbdata.group.group.GroupDataDBImpl;
import com.support.impl.HostImpl;
import com.support.net.commond.MainCommond;
import com.support.net.commond.Sub_ClassChat;
import com.support.net.commond.Sub_contact_new;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.io.IOException;

import javax.security.sasl.SaslException;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkRequest {

	/**
	 * The `what` of the Message sent to the caller's Handler after chat login; arg1 then carries
	 * LOGON_CHAT_SERVER_SUCCESS.
	 */
	public static final int MSG_FOR_LOGON_NET = 0x0f0004;
	public static final int LOGON_CHAT_SERVER_SUCCESS = 6;
	/**
	 * Overwritten with the received chat ip once login succeeds, and handed to
	 * ChatUtils.setXMPPHost.
	 */
	public static String CHAT_HOST = "chat.example";

	public static String CHAT_IP = "192.168.2.220";// 聊天ip

	/**
	 * Each branch ends in one call to result(), so a non-null listener hears on the main thread
	 * once per TCP reply, or once at once if the request JSON cannot be built.
	 */
	public static void scanChatroomQrcode(final Context context,
			final int classid, final boolean is_invited,
			final onScanChatroomQrcodeListener listener) {
		try {
			JSONObject json = new JSONObject();
			json.put("class_id", classid);
			json.put("uid", BaseData.getInstance(context).uid);
			// The boolean travels as an int, 1 or 0.
			json.put("is_invited", is_invited ? 1 : 0);

			HostImpl.getHostInterface(context).startTcp(MainCommond.MDM_CLASSCHAT_MSG,
					Sub_ClassChat.SCAN_CHATROOM_QRCODE, json.toString(),
					new onTcpListener() {

						@Override
						public void onResult(Context arg0,final TcpResult result) {
							if (result.isSuccessed()) {
								// An empty body, the text "null" or "{}" counts as success with no
								// details: the listener gets a null bean and an empty error
								// string, so callers must allow scan == null when isSuccess is
								// true.
								if (TextUtils.isEmpty(result.getContent())
										|| result.getContent().equals("null")
										|| result.getContent().equals("{}")) {
									result(listener, null, "", true);
								} else {
									// Parsing and the database writes run on DBThread.SEXEC, not
									// on the thread that delivered the TCP result.
									DBThread.SEXEC.execute(new Runnable() {

										@Override
										public void run() {
											try {
												final ScanChatroomQrcodeBean scanBean = new ScanChatroomQrcodeBean();
												JSONObject jsonObject = new JSONObject(
														result.getContent());
												int class_type = jsonObject
														.optInt("class_type");
												// class_type is static, so every bean shares it and
												// the latest parsed scan wins.
												ScanChatroomQrcodeBean.class_type = class_type;
												scanBean.baseClass = new BaseClass(
														jsonObject);
												// The id comes from the request argument, replacing
												// whatever BaseClass(jsonObject) parsed.
												scanBean.baseClass.class_id = classid;
												// The isNull checks keep the value
												// BaseClass(jsonObject) set when the reply has no
												// tel or addr, or has them as JSON null.
												if (!jsonObject.isNull("tel"))
													scanBean.baseClass.creator_tel = jsonObject
															.optString("tel");
												if (!jsonObject.isNull("addr"))
													scanBean.baseClass.class_addr = jsonObject
															.optString("addr");
												scanBean.baseClass.chatroom_user_count = jsonObject
														.optInt("member_count");
												// The row is written here, before creator is
												// assigned below, so the stored row keeps what
												// BaseClass(jsonObject) parsed while the cached
												// object carries create_uid.
												new BaseClassDBImpl(context)
														.replace(scanBean.baseClass);
												scanBean.is_validated = jsonObject
														.optInt("is_validated");
												scanBean.service_type = jsonObject
														.optInt("service_type");
												scanBean.is_solid_school = jsonObject
														.optInt("is_solid_school");
												scanBean.validate_type = jsonObject
														.optInt("validate_type");
												scanBean.flag = jsonObject
														.optInt("flag");
												scanBean.is_full = jsonObject
														.optInt("is_full");
												scanBean.user_identity = jsonObject
														.optInt("user_identity");
												scanBean.baseClass.creator = jsonObject
														.optLong("create_uid");
												// class_type picks the per-user membership table.
												// Flag 0 deletes the row for this class_id; any
												// other flag updates only its user_identity column.
												// For example, a group with flag 1 and user_identity
												// 2 writes 2 into that group row. Unknown types
												// touch no table.
												switch (class_type) {
													case BaseClass.BASE_TYPE_CLASS:
														ClassData cu = new ClassData();
														cu.class_id = classid;
														ClassDataDBImpl cImpl = new ClassDataDBImpl(
																context,
																BaseData.getInstance(
																		context).uid);
														if (scanBean.flag == 0) {
															cImpl.delete(cu);
														} else {
															cu.user_identity = scanBean.user_identity;
															cImpl.update(cu,
																	new String[]{
																			"user_identity"});
														}
														break;
													case BaseClass.BASE_TYPE_CIRCLE:// 圈子
														CircleData c_cu = new CircleData();
														c_cu.class_id = classid;
														CircleDataDBImpl c_cImpl = new CircleDataDBImpl(
																context,
																BaseData.getInstance(
																		context).uid);
														if (scanBean.flag == 0) {
															c_cImpl.delete(c_cu);
														} else {
															c_cu.user_identity = scanBean.user_identity;
															c_cImpl.update(
																	c_cu,
																	new String[]{
																			"user_identity"});
														}
														break;
													case BaseClass.BASE_TYPE_GROUP:
														GroupData g_cu = new GroupData();
														g_cu.class_id = classid;
														GroupDataDBImpl g_cImpl = new GroupDataDBImpl(
																context,
																BaseData.getInstance(
																		context).uid);
														if (scanBean.flag == 0) {
															g_cImpl.delete(g_cu);
														} else {
															g_cu.user_identity = scanBean.user_identity;
															g_cImpl.update(
																	g_cu,
																	new String[]{
																			"user_identity"});
														}
														break;

													default:
														break;
												}
												// SparseArray is not thread-safe, so the cache is
												// created and changed only on the main looper. This
												// post is queued before the one made by result()
												// below, so the cache already holds the class when
												// the listener runs.
												new Handler(context
														.getMainLooper())
														.post(new Runnable() {

															@Override
															public void run() {
																if (DBCache.classArray == null) {
																	DBCache.classArray = new SparseArray<BaseClass>();
																}
																DBCache.classArray
																		.put(scanBean.baseClass.class_id,
																				scanBean.baseClass);
															}
														});

												result(listener, scanBean,
														null, true);
											} catch (Exception e) {
												e.printStackTrace();
												// Any exception, including a database error, reports
												// failure with a fixed message and a null bean;
												// writes that finished before the exception stay.
												result(listener, null,
														"\u6570\u636e\u89e3\u6790\u51fa\u9519", false);
											}
										}
									});

								}

							} else
								// 失败
								result(listener, null, result.getContent(),
										false);
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
			// The request is never sent in this case.
			result(listener, null, "json\u5f02\u5e38", false);
		}

	}
	
	/**
	 * Result of a chatroom QR scan. The int fields come from the reply through optInt, so missing
	 * keys read as 0. A flag of 0 makes scanChatroomQrcode delete the local membership row.
	 */
	public static class ScanChatroomQrcodeBean {
		public BaseClass baseClass;
		public int is_validated;
		public int service_type;
		public int is_solid_school;
		public int validate_type;
		public int flag;
		public int is_full;
		public int user_identity;
		public static int class_type;
	}
	
	public interface onScanChatroomQrcodeListener {
		void result(ScanChatroomQrcodeBean scan, String errString,
				boolean isSuccess);
	}
	
	/**
	 * Posts to the main looper, so listeners always run on the UI thread, even when called from
	 * DBThread. A null listener is skipped.
	 */
	private static void result(final onScanChatroomQrcodeListener listener,
			final ScanChatroomQrcodeBean scan, final String errString,
			final boolean isSuccess) {

		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					listener.result(scan, errString, isSuccess);
				}
			});
		}

	}
	
	/**
	 * Sends an empty GET_IP request. Only a successful reply whose main and sub commands match
	 * GET_IP goes on to connectServer. Anything else, or a JSON error, ends quietly, and the
	 * handler never gets a message.
	 */
	public static void connectChatServer(final Context context, final Handler handler) {
		try
		{
			JSONObject json = new JSONObject();
			HostImpl.getHostInterface(context).startTcp(
					MainCommond.MDM_CLASSCHAT_MSG,
					Sub_ClassChat.GET_IP, json.toString(),
					new onTcpListener() {

				@Override
				public void onResult(Context arg0, TcpResult tcpResult) {
					if (tcpResult.isSuccessed()
							&& tcpResult.getMaincommond() == MainCommond.MDM_CLASSCHAT_MSG
							&& tcpResult.getSubcommond() == Sub_ClassChat.GET_IP) {
						try {
							JSONObject jsonObject = new JSONObject(tcpResult
									.getContent());
							String chatIp = jsonObject.optString("ip");
							String chatPort = jsonObject.optString("port");
							// The port stays a string here; Integer.valueOf in connectServer
							// parses it on the worker thread.
							connectServer(context, chatIp, chatPort, handler);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private static void connectServer(final Context context,final String chatIp,
			final String chatPort,final Handler handler) {
		try
		{
			// connect and login block, so they run on a thread of their own.
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					// The ip serves as host and service name alike.
					ConnectionConfiguration config = new ConnectionConfiguration(
							chatIp, Integer.valueOf(chatPort),
							chatIp);
					config.setReconnectionAllowed(true);
					config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
					config.setDebuggerEnabled(false);
					// the first presence goes after the message listeners (below): the server sends the offline messages on it
					config.setSendPresence(false);

					XMPPConnection xmppConnection = new XMPPTCPConnection(config);
					DeliveryReceiptManager.getInstanceFor(xmppConnection).enableAutoReceipts();

					// An XMPPException from connect ends the thread. SmackException and
					// IOException are only printed, and execution carries on into login.
					try {
						xmppConnection.connect();
					} catch (XMPPException e) {
						return;
					} catch (SmackException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						// The numeric uid, as a string, is the user name; the resource is empty.
						xmppConnection.login("" + BaseData.getInstance(context).uid, "123456", "");
						// ChatUtils gets the connection and host before the message listeners are
						// set up, so the listener code can reach them.
						ChatUtils.setXMPPConnection(xmppConnection);
						CHAT_HOST = chatIp;
						ChatUtils.setXMPPHost(CHAT_HOST);
						ReceiveMessageUtil.getInstance().initChatListener(context,handler);
						Presence presence = new Presence(Presence.Type.available);
						xmppConnection.sendPacket(presence);
						config.setSendPresence(true); // a reconnect's login sends it itself
						// The handler hears of success only after the presence is sent;
						// ChatUtils.connectSucceeded runs after that. Login failures are only
						// logged, so the handler then gets no message.
						Message message = new Message();
						message.what = MSG_FOR_LOGON_NET;
						message.arg1 = LOGON_CHAT_SERVER_SUCCESS;
						handler.sendMessage(message);
						ChatUtils.connectSucceeded();
					} catch (XMPPException e) {
						Log.e("chatDemo",e.toString());
					} catch (SaslException e) {
						e.printStackTrace();

					} catch (SmackException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			t.start();
		}catch(Exception e){

		}
	}

	/**
	 * Sends uid_get and uid_send with the contacts status command. The reply is ignored and any
	 * exception is swallowed, so callers get no outcome.
	 */
	public static void ChangeMSGStatus(final Context context,final long uid_get,final long uid_send)
	{
		try {
			JSONObject contectObject = new JSONObject();
			contectObject.put("uid_get", uid_get);
			contectObject.put("uid_send", uid_send);
			HostImpl.getHostInterface(context).startTcp(
					MainCommond.MDM_CONTACTS,
					Sub_contact_new.CHAGE_MSG_STATUS,
					contectObject.toString(), new onTcpListener() {

						@Override
						public void onResult(Context arg0, TcpResult tcpResult) {

						}
					});
		} catch (Exception e) {
		}
	}
}
