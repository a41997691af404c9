/*
 * Holds the signed-in user's profile and keeps it in Android AccountManager under one account of a
 * given type. The uid and the profile JSON are stored as user data on that account. The
 * constructor and parseData read them back; Saveuid, SaveData and SaveAccount write them.
 * SaveAccount also reduces the accounts of that type to the current one. needLogin and
 * needLoginIsWX combine account name, password and stored profile to decide whether a fresh login
 * is needed. Callers get the shared object through the host's getBaseData.
 */
package com.support.bean;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import com.support.impl.HostImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class BaseData {
	public static final long NOTICE_SENDER_ID = 1000;
	public static final long COACH_SENDER_ID = 9999;
	public static final long SYSTEM_SENDER_ID = 10000;

	 public static final int INDEX_HOME_NONE = -1;
	 public static final int INDEX_HOME_PAGE = 0;
	 public static final int INDEX_HOME_MESSAGE = 1;
	 public static final int INDEX_HOME_CONTACT = 2;
	 public static final int INDEX_HOME_USER_CENTER = 3;

	/**
	 * AccountManager user-data keys: the profile JSON is under "user_base_data" and the uid under
	 * "user_base_data_id".
	 */
	private static final String USER_BASE_DATA = "user_base_data";
	private static final String USER_BASE_DATA_ID = USER_BASE_DATA+"_id";

	private AccountManager accountManager;
	
	/**
	 * Set to the first account of accountType at construction, or by setAccount. Every save and
	 * read is skipped while it is null.
	 */
	private Account account = null;
	private String accountType = null;
	
	/**
	 * Defaults to 3. parseData overwrites it only when the stored JSON has a non-null login_type.
	 */
	public long login_type = 3;

	public long uid = 0;//用户id
	public String realName = null;//真实姓名
	public String nick_name = null;//昵称
	public String tel = null;//联系电话
	/**
	 * Defaults to 2, which matches Gender.GENDER_SECRET; parseData also falls back to 2.
	 */
	public int gender = 2;//性别 0女1男2保密
	public Date birth = null;//出生日期
	public String remark = null;//个人签名
	public String qr_code = null;//二维码
	public String img = null;//头像
	public String img_thumbnail = null;//缩略图
	public String full_address = null;//地址
	public boolean is_validated = false;//是否验证0未验证1已验证
	public int integral = 0;//初始值0积分，学币，礼物为受到用户赠送个数
	public double care_coin = 0;//初始值0积分，学币，礼物为受到用户赠送个数
	public int gift_number = 0;//积分，学币，礼物为受到用户赠送个数
	public int today_task = 0;//今天的任务
	public int is_tel_published = 0;//是否向用户公开电话
	public int is_receive_stranger = 0;//是否接收陌生人
	public int is_home_tutor = 0;
	public int train_center_id = 0;//培训中心ID
	public int train_center_status = 0;//培训状态 0 未认证 1认证中 2已认证 3认证失败
	
	public String weixin = null;
	
	//parse user identity
	public int id_schoolId, id_classId, id_gradeId, id_userType;
	public long id_uidChild;
	public int id_hasClass, id_hasCoursetest;
	public String id_url = null, id_message = null, id_schollName, id_classRemark, id_className, id_noModules;
	public boolean id_firstLogin = false;
	
	public int care_num = 0;//关注的人数
	public int device_num = 0;//设备绑定数
	public int teacher_id;
	/**
	 * Not a singleton here: the host interface decides which BaseData instance is returned.
	 */
	public static BaseData getInstance(Context context) {
		return HostImpl.getHostInterface(context).getBaseData();
	}

	/**
	 * 是否完善用户資料
	 * @return
	 */
	public boolean isDataPerfected(){
		// The profile counts as complete as soon as nick_name is non-empty.
		return !TextUtils.isEmpty(nick_name);
	}
	/**
	 * True only with an account, a non-zero uid, and stored profile text that is neither empty nor
	 * the literal "null".
	 */
	public boolean hasData() {
		boolean b  = false;
		if (account != null) {
			if (uid != 0) {
				String s = accountManager.getUserData(account, USER_BASE_DATA);
				if (!TextUtils.isEmpty(s) && !s.equals("null")) {
					b = true;
				}
			}
		}
		return b;
	}
	
	/**
	 * Only the first account of the type is used. A missing or non-numeric stored uid makes
	 * parseLong throw and leaves uid at 0. The profile JSON is read only when uid is non-zero.
	 */
	public BaseData(Context context,String accountType) {
		accountManager = AccountManager.get(context);
		this.accountType = accountType;
		Account[] accounts = accountManager.getAccountsByType(accountType);
		if (accounts.length>0) {
			account = accounts[0];
			String s = accountManager.getUserData(account, USER_BASE_DATA_ID);
			try {
				uid = Long.parseLong(s);
			} catch (Exception e) {
				uid = 0;
			}
			
			if (uid!=0) {
				s = accountManager.getUserData(account, USER_BASE_DATA);
				parseData(s);
			}
		}
	}
	
	/**
	 * Changes only the in-memory account. An empty name is ignored, and nothing reaches
	 * AccountManager until SaveAccount.
	 */
	public void setAccount(String account_name) {
		if (!TextUtils.isEmpty(account_name)) {
			account = new Account(account_name, accountType);
		}
	}
	
	/**
	 * Makes the current account the only one of its type: it sets the password on the matching
	 * one, removes all others, and adds the account when none matched. The account must exist
	 * before Saveuid and SaveData can attach user data to it.
	 */
	public void SaveAccount(String pwd) {
		if (account!=null) {
			Account[] accounts = accountManager.getAccountsByType(accountType);
			if (accounts.length>0) {
				boolean bset = false;
				for (Account ac : accounts) {
					if (ac.equals(account)) {
						accountManager.setPassword(account, pwd);
						bset = true;
					}else {
						accountManager.removeAccount(ac, null, null);
					}
				}
				if (!bset) {
					accountManager.addAccountExplicitly(account, pwd, null);
				}
			}else {
				accountManager.addAccountExplicitly(account, pwd, null);
			}
			Saveuid();
			SaveData();
		}
	}
	
	public String getAccount() {
		return account==null?null:account.name;
	}
	
	public String getPassword() {
		return account==null?null:accountManager.getPassword(account);
	}
	
	/**
	 * Returns the value just set. It is persisted only by a later SaveData().
	 */
	public long setLogin_type(long mlogin_type) {
		this.login_type = mlogin_type;
		return login_type;
	} 
	
	public long getLogin_type() {
		return login_type;
	} 
	
	public void clearPwd() {
		if (account!=null) {
			accountManager.clearPassword(account);
		}
	}

	/**
	 * In memory only; Saveuid writes it to the account.
	 */
	public void setUid(long id) {
		if (uid!=id) {
			uid = id;
		}
	}
	
	public void Saveuid() {
		// A zero uid is not written, so an earlier stored uid stays in place.
		if (account!=null&&uid!=0) {
			accountManager.setUserData(account, USER_BASE_DATA_ID, ""+uid);
		}
	}
	
	public void SaveData(String data) {
		// Fields are updated even when there is no account. The raw string is stored as given, not
		// re-serialized from the fields.
		parseData(data);
		if (account!=null) {
			accountManager.setUserData(account, USER_BASE_DATA, data);
		}
	}
	
	/**
	 * Serializes the fields under the same keys parseData reads. care_num and device_num go out as
	 * child_count and terminal_count. The string identity fields are not included.
	 */
	public void SaveData() {
		Account ac = account;
		try {
			if (ac!=null) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("real_name", realName);
				jsonObject.put("nick_name", nick_name);
				jsonObject.put("tel", tel);
				jsonObject.put("gender", gender);
				// Birth is stored as a yyyyMMdd integer: 5 March 1990 becomes 19900305, and null
				// becomes 0. parseData reads 0 back as null.
				if (birth==null) {
					jsonObject.put("birth", 0);
				}else {
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd",Locale.getDefault());
					int dateint = 0;
					
					try {
						dateint = Integer.parseInt(format.format(birth));
					} catch (Exception e) {
					}
					
					jsonObject.put("birth", dateint);
				}
				jsonObject.put("weixin", weixin);
				jsonObject.put("remark", remark);
				jsonObject.put("qr_code", qr_code);
				jsonObject.put("img", img);
				jsonObject.put("img_thumbnail", img_thumbnail);
				jsonObject.put("full_address", full_address);
				jsonObject.put("is_validated", is_validated?1:0);
				jsonObject.put("integral", integral);
				jsonObject.put("care_coin", care_coin);
				jsonObject.put("gift_number", gift_number);
				jsonObject.put("today_task", today_task);
				jsonObject.put("is_tel_published", is_tel_published);
				jsonObject.put("is_receive_stranger", is_receive_stranger);
				jsonObject.put("is_home_tutor", is_home_tutor);
				jsonObject.put("train_center_id", train_center_id);
				jsonObject.put("train_center_status", train_center_status);
				jsonObject.put("child_count", care_num);
				jsonObject.put("terminal_count", device_num);
				
				jsonObject.put("firs_login", id_firstLogin);
				jsonObject.put("school_id", id_schoolId);
				jsonObject.put("class_id", id_classId);
				jsonObject.put("grade_id", id_gradeId);
				jsonObject.put("uid_child", id_uidChild);
				jsonObject.put("has_class", id_hasClass);
				jsonObject.put("user_type", id_userType);
				jsonObject.put("has_course_test", id_hasCoursetest);
				jsonObject.put("login_type", login_type );
				jsonObject.put("teacher_id", teacher_id);
				accountManager.setUserData(account, USER_BASE_DATA, jsonObject.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reloads every field from AccountManager, discarding in-memory changes that were not saved.
	 */
	public void parseData() {
		if (account!=null) {
			String data = accountManager.getUserData(account, USER_BASE_DATA);
			parseData(data);
		}
	}
	
	/**
	 * Absent or null string keys become null, and missing numeric keys become 0 or false. Call
	 * SaveData() afterwards to persist the numeric part.
	 */
	public void setUserIdentity(JSONObject jsonObject){
		if(jsonObject != null){
			try {
				if (jsonObject.isNull("url")) id_url = null;
				else id_url = jsonObject.optString("url");
				
				if (jsonObject.isNull("message")) id_message = null;
				else id_message = jsonObject.optString("message");
				
				if (jsonObject.isNull("school_name")) id_schollName = null;
				else id_schollName = jsonObject.optString("school_name");
				
				if (jsonObject.isNull("class_remark")) id_classRemark = null;
				else id_classRemark = jsonObject.optString("class_remark");
				
				if (jsonObject.isNull("class_name")) id_className = null;
				else id_className = jsonObject.optString("class_name");
				
				if (jsonObject.isNull("no_modules")) id_noModules = null;
				else id_noModules = jsonObject.optString("no_modules");
				
				id_firstLogin = jsonObject.optBoolean("firs_login");
				id_schoolId = jsonObject.optInt("school_id");
				id_classId = jsonObject.optInt("class_id");
				id_gradeId = jsonObject.optInt("grade_id");
				id_uidChild = jsonObject.optLong("uid_child");
				id_hasClass = jsonObject.optInt("has_class");
				id_userType = jsonObject.optInt("user_type");
				id_hasCoursetest = jsonObject.optInt("has_course_test");
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void parseData(String data) {
		// An empty string or the literal "null" leaves every field as it was. Malformed JSON
		// throws at construction, before any field changes.
		if (!TextUtils.isEmpty(data)&&!data.equals("null")) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				if (jsonObject.isNull("real_name")) realName = null;
				else realName = jsonObject.optString("real_name");
				
				if (jsonObject.isNull("nick_name")) nick_name = null;
				else nick_name = jsonObject.optString("nick_name");
				
				if (jsonObject.isNull("tel")) tel = null;
				else tel = jsonObject.optString("tel");
				
				if (jsonObject.isNull("weixin")) weixin = null;
				else weixin = jsonObject.optString("weixin");
				
				gender = jsonObject.optInt("gender", 2);
				// A stored 19900305 is parsed as yyyyMMdd into 5 March 1990; a missing birth or 0
				// gives null.
				int dateint = jsonObject.optInt("birth");
				if (dateint==0) {
					birth = null;
				}else {
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd",Locale.getDefault());
					try {
						birth = format.parse(""+dateint);
					} catch (Exception e) {
						birth = null;
					}
				}
				
				if (jsonObject.isNull("remark")) remark = null;
				else remark = jsonObject.optString("remark");
				
				if (jsonObject.isNull("qr_code")) qr_code = null;
				else qr_code = jsonObject.optString("qr_code");
				
				if (jsonObject.isNull("img")) img = null;
				else img = jsonObject.optString("img");
				
				if (jsonObject.isNull("img_thumbnail")) img_thumbnail = null;
				else img_thumbnail = jsonObject.optString("img_thumbnail");
				
				if (jsonObject.isNull("full_address")) full_address = null;
				else full_address = jsonObject.optString("full_address");
				
				// Any non-zero number counts as validated.
				is_validated = (jsonObject.optInt("is_validated")!=0)?true:false;
				integral = jsonObject.optInt("integral");
				care_coin = jsonObject.optDouble("care_coin", 0);
				gift_number = jsonObject.optInt("gift_number");
				today_task = jsonObject.optInt("today_task");
				is_tel_published = jsonObject.optInt("is_tel_published");
				is_receive_stranger = jsonObject.optInt("is_receive_stranger");
				is_home_tutor = jsonObject.optInt("is_home_tutor", 0);
				train_center_id = jsonObject.optInt("train_center_id", 0);
				train_center_status = jsonObject.optInt("train_center_status", 0);
				// login_type and teacher_id keep their current values when the key is absent or
				// null. The other numeric fields reset to their defaults instead.
				if(!jsonObject.isNull("login_type"))
					login_type = jsonObject.optLong("login_type");
				if(!jsonObject.isNull("teacher_id"))
					teacher_id = jsonObject.optInt("teacher_id");
				care_num = jsonObject.optInt("child_count", 0);
				device_num = jsonObject.optInt("terminal_count", 0);
				
				// The identity block is restored only when firs_login is present, so JSON without
				// it leaves the id_ fields untouched.
				if(!jsonObject.isNull("firs_login")){
					id_firstLogin = jsonObject.optBoolean("firs_login");
					id_schoolId = jsonObject.optInt("school_id");
					id_classId = jsonObject.optInt("class_id");
					id_gradeId = jsonObject.optInt("grade_id");
					id_uidChild = jsonObject.optLong("uid_child");
					id_hasClass = jsonObject.optInt("has_class");
					id_userType = jsonObject.optInt("user_type");
					id_hasCoursetest = jsonObject.optInt("has_course_test");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//修改用户时先保存密码再更新
	public void UpdateAccount(String name) {
		// After the switch, SaveAccount removes the old account of this type and adds the new name
		// with the old password. The stored uid and profile are then written to the new account.
		if (!TextUtils.isEmpty(name)) {
			String pwd = getPassword();
			setAccount(name);
			SaveAccount(pwd);
		}
	}
	
	public boolean needLogin() {
		// A login is needed when any of account name, stored password or stored profile is
		// missing.
		return TextUtils.isEmpty(getAccount())||TextUtils.isEmpty(getPassword())||!hasData();
	}
	public boolean needLoginIsWX(){
		// Same as needLogin but without the password requirement.
		return TextUtils.isEmpty(getAccount())||!hasData();
	}
}
