/*
 * Sends growth-post requests over the host's TCP channel as JSON bodies: fetching a post, deleting
 * it, liking and unliking it, and adding or deleting comments. Each reply is turned into local
 * cache changes, GrowthBroadcastAction broadcasts and a listener result. Every request passes a
 * context object to startTcp (a RequestCount, a GrowthData built from the caller's data, or a
 * CommentObject), and the anonymous onTcpListener reads it back through tcpResult.getExtend(). The
 * GrowthData_p fetch and delete paths resend with the same RequestCount until its counter passes
 * 3. The static zanOperateSet blocks a second like or unlike for a post while one is pending, and
 * doResult delivers every listener result on the main looper.
 */
package com.support.bean.growth.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.support.bean.BaseData;
import com.support.bean.growth.AmazingData;
import com.support.bean.growth.CommentData;
import com.support.bean.growth.GrowthData;
import com.support.bean.growth.GrowthData_p;
import com.support.bean.growth.util.video.GrowthLocalVideoCache;
import com.support.impl.HostImpl;
import com.support.inf.onRequestListener;
import com.support.net.commond.MainCommond;
import com.support.net.commond.Sub_Growup;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtil {

	/**
	 * Holds the growth ids that have a like or unlike request waiting for a reply. An id is added
	 * just before startTcp and removed first thing in the callback. Every access synchronizes on
	 * the set itself.
	 */
	private static final Set<Integer> zanOperateSet = new HashSet<Integer>();

	/**
	 * 请求成长详情
	 */
	public static void requestDetail(final Context con, int growthid,
			final onRequestListener listener) {
		// Sends the post id and the current uid. If building the JSON throws, the exception is
		// only printed and the listener is never called.
		try {
			JSONObject json = new JSONObject();
			json.put("id", growthid);
			json.put("uid", BaseData.getInstance(con).uid);
			HostImpl.getHostInterface(con).startTcp(MainCommond.MDM_GROWUP_MSG
					, Sub_Growup.GROW_UP_SEL_DETAIL,
					json.toString(), new onTcpListener() {

						@Override
						public void onResult(Context context,
								TcpResult tcpResult) {
							if (tcpResult.isSuccessed()) {
								JSONObject jsonObject = null;
								try {
									// The empty catch leaves jsonObject null, and the null check
									// below reports that to the listener as a JSON error.
									jsonObject = new JSONObject(tcpResult
											.getContent());
								} catch (Exception e) {
								}
								if (jsonObject == null) {
									doResult(listener, false, "json异常");
									return;
								}
								GrowthBroadcastAction.updateGrowth(context,
										new GrowthData(jsonObject));
								doResult(listener, true, null);
							} else {
								doResult(listener, false,
										tcpResult.getContent());
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 请求成长详情
	 */
	public static void requestDetail(final Context con, GrowthData_p data_p) {
		if (data_p == null) {
			return;
		}
		// A fresh RequestCount starts at 0 attempts. It also stores the application context rather
		// than the caller's context.
		requestdetail(new RequestCount(con, data_p));
	}

	private static void requestdetail(RequestCount count) {
		try {
			JSONObject json = new JSONObject();
			json.put("id", ((GrowthData_p) count.object).growthData.id);
			json.put("uid", BaseData.getInstance(count.mContext).uid);
			// The counter goes up before each send, and the same RequestCount travels as the
			// extend value, so the callback sees the total number of attempts so far.
			count.count++;
			HostImpl.getHostInterface(count.mContext).startTcp(
					MainCommond.MDM_GROWUP_MSG
					, Sub_Growup.GROW_UP_SEL_DETAIL,
					json.toString(), count, new onTcpListener() {

						@Override
						public void onResult(Context context,
								TcpResult tcpResult) {
							RequestCount count = (RequestCount) tcpResult
									.getExtend();
							if (tcpResult.isSuccessed()) {
								GrowthData_p data_p = (GrowthData_p) count.object;
								// The pending local entry is removed from the cache first. The
								// server's version then replaces growthData on the same data_p
								// before it is published.
								GrowthCatchUtil.deleteGrowth_p(
										count.mContext, data_p);
								try {
									JSONObject jsonItem = new JSONObject(
											tcpResult.getContent());
									data_p.growthData = new GrowthData(
											jsonItem);
									// The first picture's local path is stored under the sender
									// uid and the server-assigned id, so the media already on the
									// device stays tied to the published post.
									if (data_p.pics != null
											&& data_p.pics.size() > 0) {
										GrowthLocalVideoCache
												.saveLocalPath(
														count.mContext,
														data_p.growthData.uid_send,
														data_p.growthData.id,
														data_p.pics.get(0).localpath);
									}
									GrowthBroadcastAction.publishResult(
											count.mContext, data_p);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// retry up to three attempts in total
								if (count.count <= 3) {
									// The counter is already 1 after the first send, so resends
									// happen at counts 1, 2 and 3. Sending stops when a failed
									// reply arrives with count 4.
									requestdetail(count);
								}
							}
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void deleteGrowthDetail(final Activity activity,
			int growthid, final onRequestListener listener) {
		// A positive id is sent to the server. A zero or negative id never reaches the network:
		// the cached entry gets state 7, a delete is broadcast and the listener is told it
		// succeeded.
		if (growthid > 0) {
			deletedetail(new RequestCount(activity, growthid), listener);
		} else {
			GrowthCatchUtil.getInstance(activity).UpdateGrowthState(growthid,
					7);
			GrowthBroadcastAction.deleteGrwoth(activity, growthid);
			doResult(listener,true, "删除成功");
		}
	}
	public static void deleteGrowthDetail(Context context, GrowthData_p data_p) {
		if (data_p == null) {
			return;
		}
		// There is no listener here, so failures are only retried and never reported.
		deletedetail(new RequestCount(context, data_p), null);
	}

	private static void deletedetail(RequestCount count,
			final onRequestListener listener) {
		try {
			JSONObject json = new JSONObject();
			// object is either a GrowthData_p or a boxed Integer id, and the cast in the else
			// branch unboxes it.
			if(count.object instanceof GrowthData_p){
				json.put("id", ((GrowthData_p) count.object).growthData.id);
			}else{
				json.put("id", (int)count.object);
			}
			count.count++;
			HostImpl.getHostInterface(count.mContext).startTcp(MainCommond.MDM_GROWUP_MSG
					, Sub_Growup.GROW_UP_DELETE,
					json.toString(), count, new onTcpListener() {

						@Override
						public void onResult(Context context,
								TcpResult tcpResult) {
							RequestCount count = (RequestCount) tcpResult
									.getExtend();
							
							// The GrowthData_p path succeeds only when the transport succeeds and
							// the content parses to 0. Any other reply resends with a null
							// listener under the same count limit as requestdetail. Content that
							// is not numeric makes Integer.valueOf throw NumberFormatException,
							// and this callback does not catch it.
							if(count.object instanceof GrowthData_p){
								GrowthData_p data_p = (GrowthData_p) count.object;
								if (tcpResult.isSuccessed()
										&& Integer.valueOf(tcpResult.getContent()) == 0) {
									GrowthCatchUtil.deleteGrowth_p(
											count.mContext, data_p);
									GrowthBroadcastAction.deleteGrwoth(
											count.mContext, data_p.growthData.id);
								} else {
									if (count.count <= 3) {
										deletedetail(count, null);
									}
								}
							}else{
								// The plain-id path never retries. A result of 0 broadcasts the
								// delete and reports success. Any other number reports 删除失败, and a
								// transport failure passes the content along as the reason.
								int growthid = (int) count.object;
								if (tcpResult.isSuccessed()) {
									int res = Integer.valueOf(tcpResult
											.getContent());
									if (0 == res) {
										GrowthBroadcastAction.deleteGrwoth(
												count.mContext, growthid);
										if (listener != null) {
											doResult(listener,true, "删除成功");
										}
									} else {
										if (listener != null) {
											doResult(listener,false, "删除失败");
										}
									}
								} else {
									if (listener != null) {
										doResult(listener,false, tcpResult.getContent());
									}
								}
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 赞
	 */
	public static boolean requestAmazing(Context con, GrowthData data,
			final onRequestListener listener) {
		// Returns false when nothing is sent: a null post, a negative id, a post already liked, or
		// a like or unlike still pending for this id. Otherwise it returns true.
		if (data == null || data.id < 0) {
			return false;
		}
		if (data.is_amaze) {
			return false;
		}
		boolean zan = false;
		synchronized (zanOperateSet) {
			zan = zanOperateSet.contains(data.id);
		}
		if (zan) {
			return false;
		}

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("grow_up_id", data.id);
			jsonObject
					.put("amazing_uid", BaseData.getInstance(con).uid);
			jsonObject.put("amazing_time", StringFormatUtil
					.getDateTimeString(new Date()));
			// The id is registered before the send, so a second tap made before the reply returns
			// false at the contains check above.
			synchronized (zanOperateSet) {
				zanOperateSet.add(data.id);
			}
			HostImpl.getHostInterface(con).startTcp(MainCommond.MDM_GROWUP_MSG
					, Sub_Growup.GROW_UP_AMAZING,
					jsonObject.toString(), new GrowthData(data),new onTcpListener() {

						@Override
						public void onResult(Context context,
								TcpResult tcpResult) {
							GrowthData opdata = (GrowthData) tcpResult
									.getExtend();
							synchronized (zanOperateSet) {
								// The id is removed before the outcome is checked, so success,
								// failure or an error reply all let the post be liked again.
								zanOperateSet.remove(opdata.id);
							}
							if (tcpResult.isSuccessed()) {
								int count = Integer.valueOf(tcpResult
										.getContent());
								// Content 0 means the like was recorded. The current user is
								// inserted at index 0 of the likers list, amazeCount goes up, and
								// the update is broadcast with type 1.
								if (count == 0) {
									opdata.is_amaze = true;
									BaseData baseData = BaseData
											.getInstance(context);
									AmazingData am = new AmazingData();
									am.uid = baseData.uid;
									am.real_name = baseData.realName;
									am.nick_name = baseData.nick_name;
									am.img = baseData.img;
									am.img_thumbnail = baseData.img_thumbnail;
									if (opdata.amazingDatas == null) {
										opdata.amazingDatas = new ArrayList<AmazingData>();
									}
									opdata.amazingDatas.add(0, am);
									opdata.amazeCount++;
									GrowthBroadcastAction.updateGrowth(context,
											opdata, 1);
									doResult(listener,true,"点赞成功");
								} else {
									doResult(listener,false,"点赞失败");
								}
							} else {
								doResult(listener,false,tcpResult.getContent());
							}
						}
					});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 取消赞
	 */
	public static boolean requestCancelAmazing(Activity con, GrowthData data,
			final onRequestListener listener) {
		if (data == null || data.id < 0) {
			return false;
		}
		if (!data.is_amaze) {
			return false;
		}
		boolean zan = false;
		synchronized (zanOperateSet) {
			zan = zanOperateSet.contains(data.id);
		}
		if (zan) {
			return false;
		}

		try {
			JSONObject jsonObject = new JSONObject();
			// The cancel body uses the keys growup_id and uid, while the like body uses grow_up_id
			// and amazing_uid.
			jsonObject.put("growup_id", data.id);
			jsonObject
					.put("uid", BaseData.getInstance(con).uid);
			synchronized (zanOperateSet) {
				zanOperateSet.add(data.id);
			}
			HostImpl.getHostInterface(con).startTcp(MainCommond.MDM_GROWUP_MSG
					, Sub_Growup.GROW_UP_AMZING_CANCEL,
					jsonObject.toString(), new GrowthData(data),new onTcpListener() {

						@Override
						public void onResult(Context context,
								TcpResult tcpResult) {
							GrowthData opdata = (GrowthData) tcpResult
									.getExtend();
							synchronized (zanOperateSet) {
								zanOperateSet.remove(opdata.id);
							}
							if (tcpResult.isSuccessed()) {
								int count = Integer.valueOf(tcpResult
										.getContent());
								if (count == 0) {
									opdata.is_amaze = false;
									long m_uid = BaseData
											.getInstance(context).uid;
									if (opdata.amazingDatas != null
											&& !opdata.amazingDatas.isEmpty()) {
										// Only the first liker whose uid matches is removed. The
										// break right after remove stops the for-each from
										// stepping through the list after it has changed.
										for (AmazingData ama : opdata.amazingDatas) {
											if (ama.uid == m_uid) {
												opdata.amazingDatas.remove(ama);
												opdata.amazeCount--;
												break;
											}
										}
									}
									GrowthBroadcastAction.updateGrowth(context,
											opdata, 1);
									doResult(listener,true,"取消点赞成功");
								} else {
									doResult(listener,false,"取消点赞失败");
								}
							} else {
								doResult(listener,false,tcpResult.getContent());
							}
						}
					});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 评论
	 */
	public static void sendcomment(Context con, GrowthData growthData,
			CommentData commentData, String content,
			final onRequestListener listener) {
		// The CommentData is built before sending, so it can be appended once the server assigns
		// its id. A non-null commentData marks a reply: its author fields fill the *2 fields and
		// its id becomes parent_comment_id, while 0 means a top-level comment.
		if (growthData == null || growthData.id < 0) {
			doResult(listener,false, "评论失败");
			return;
		}
		final CommentData comment = new CommentData();
		BaseData baseData = BaseData.getInstance(con);
		comment.id = 0;
		comment.comment = content;
		comment.comment_uid = baseData.uid;
		comment.nick_name = baseData.nick_name;
		comment.real_name = baseData.realName;
		comment.comment_time = System.currentTimeMillis();
		comment.img = baseData.img;
		comment.img_thumbnail = baseData.img_thumbnail;
		comment.remark = null;
		if (commentData != null) {
			comment.nick_name2 = commentData.nick_name;
			comment.real_name2 = commentData.real_name;
			comment.uid2 = commentData.comment_uid;
			comment.remark2 = commentData.remark;
		}

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("grow_up_id", growthData.id);
			jsonObject.put("comment", comment.comment);
			jsonObject.put("comment_uid",
					baseData.uid);
			// The display name falls back to realName when nick_name is null or empty.
			if (TextUtils.isEmpty(baseData.nick_name)) {
				jsonObject.put("comment_name", baseData.realName);
			} else {
				jsonObject.put("comment_name", baseData.nick_name);
			}
			jsonObject.put("comment_time", StringFormatUtil
					.getDateTimeString(comment.comment_time));
			jsonObject.put("parent_comment_id",
					(commentData != null) ? commentData.id : 0);
			HostImpl.getHostInterface(con).startTcp(MainCommond.MDM_GROWUP_MSG
					, Sub_Growup.COMMENT_ADD,
					jsonObject.toString(), new CommentObject(new GrowthData(
							growthData), comment),new onTcpListener() {

						@Override
						public void onResult(Context context,
								TcpResult tcpResult) {
							CommentObject commentObject = (CommentObject) tcpResult
									.getExtend();
							if (tcpResult.isSuccessed()) {
								JSONObject json = null;
								try {
									json = new JSONObject(tcpResult
											.getContent());
								} catch (Exception e) {
								}
								int res = 0;
								if (json != null) {
									// A missing or unparseable comment_id stays 0 and counts as a
									// failure. In that case the reply's non-null reason field
									// replaces the default message.
									res = json.optInt("comment_id", 0);
								}
								if (res != 0) {
									CommentData co = commentObject.comment;
									// The server id is written onto the prepared comment so that a
									// later deletecomment can match it by id.
									co.id = res;
									if (commentObject.growthData.commentDatas == null) {
										commentObject.growthData.commentDatas = new ArrayList<CommentData>();
									}
									commentObject.growthData.commentDatas
											.add(co);
									commentObject.growthData.commentCount++;
									GrowthBroadcastAction.updateGrowth(context,
											commentObject.growthData,
											2);
									doResult(listener,true,"评论成功");
								} else {
									String reason = "评论失败";
									if(json!=null){
										if(!json.isNull("reason")){
											reason = json.optString("reason");
										}
									}
									doResult(listener,false,reason);
								}
							} else {
								doResult(listener,false,tcpResult.getContent());
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除评论
	 */
	public static void deletecomment(Context con, GrowthData growthData,
			CommentData commentData, final onRequestListener listener) {
		if (growthData == null || growthData.id < 0 || commentData == null) {
			doResult(listener,false, "删除评论失败");
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject();
			// Only the comment id is sent. The CommentObject carries the post and the comment to
			// the callback for the local update.
			jsonObject.put("id", commentData.id);
			HostImpl.getHostInterface(con).startTcp(MainCommond.MDM_GROWUP_MSG
					, Sub_Growup.COMMMET_DEL,
					jsonObject.toString(), new CommentObject(new GrowthData(
							growthData), commentData),new onTcpListener() {

						@Override
						public void onResult(Context context,
								TcpResult tcpResult) {
							CommentObject commentObject = (CommentObject) tcpResult
									.getExtend();
							if (tcpResult.isSuccessed()) {
								int res = Integer.valueOf(tcpResult
										.getContent());
								if (res == 0) {
									CommentData co = commentObject.comment;
									if (commentObject.growthData.commentDatas != null
											&& !commentObject.growthData.commentDatas
													.isEmpty()) {
										for (CommentData cData : commentObject.growthData.commentDatas) {
											// Comments are matched by id, and the loop breaks
											// after the first removal for the same reason as the
											// unlike loop.
											if (cData.id == co.id) {
												commentObject.growthData.commentDatas
														.remove(cData);
												break;
											}
										}
									}
									// commentCount goes down even when no matching entry was in
									// the list, for example when commentDatas was null.
									commentObject.growthData.commentCount--;
									GrowthBroadcastAction.updateGrowth(context,
											commentObject.growthData,
											2);
									doResult(listener,true,"删除评论成功");
								} else {
									doResult(listener,false,"删除评论失败");
								}
							} else {
								doResult(listener,false,tcpResult.getContent());
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null listener is ignored. Otherwise the result is posted to the main looper, so the
	 * listener runs on the UI thread whichever thread the TCP callback used.
	 */
	private static void doResult(final onRequestListener listener,final boolean success,final String reason) {
		if(listener!=null){
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					listener.onResult(success, reason);
				}
			});
		}
	}
	
	/**
	 * 自由封装一个评论对象
	 *
	 */
	public final static class CommentObject {
		/**
		 * Pairs a post and a comment into the single extend value that startTcp carries to the
		 * callback.
		 */
		public GrowthData growthData;
		public CommentData comment;

		public CommentObject(GrowthData growthData, CommentData comment) {
			this.growthData = growthData;
			this.comment = comment;
		}
	}

	/**
	 * 自由封装一个添加对象
	 *
	 */
	public final static class RequestCount {
		/**
		 * The number of sends made so far. requestdetail and deletedetail increment it before each
		 * send and stop resending once it exceeds 3.
		 */
		public int count = 0;
		public Context mContext;
		public Object object;

		public RequestCount(Context context, Object object) {
			// The application context is kept so this object, which lives across retries, does not
			// hold on to an Activity.
			mContext = context.getApplicationContext();
			this.object = object;
		}
	}
}
