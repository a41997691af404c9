/*
 * Maps SDK call-failure codes to string resource ids so that a failed call can show a readable
 * message. The table is filled once in the static block and read only through getCallFailReason.
 */
package garneRio.plugin_chat.ipCall;

import android.util.SparseIntArray;

import garneRio.plugin_chat.R;

/**
 * 电话拨打失败原因
 */

public class CallFailReason {
	private static final SparseIntArray sReasonsMap = new SparseIntArray();
	static {
		sReasonsMap.put(175603, R.string.ec_voip_calling_refuse);
		sReasonsMap.put(175404, R.string.ec_voip_calling_notfound);
		sReasonsMap.put(175408, R.string.ec_voip_calling_timeout);
		sReasonsMap.put(175409, R.string.ec_voip_calling_no_answer);
		sReasonsMap.put(175486, R.string.ec_voip_calling_busy);
		sReasonsMap.put(175488, R.string.ec_voip_call_error);
		sReasonsMap.put(175700, R.string.ec_voip_call_fail_connection_failed_auth);
		sReasonsMap.put(175702, R.string.ec_voip_call_fail_not_find_appid);
		sReasonsMap.put(175704, R.string.ec_voip_call_fail_not_online_only_call);
		sReasonsMap.put(175705, R.string.ec_voip_call_auth_failed);
		//会议不存在。
		sReasonsMap.put(175707, R.string.ec_meeting_not_exist);
		//会议密码错误
		sReasonsMap.put(175708, R.string.ec_meeting_pass_error);
		//voip付费账号未激活或欠费
		sReasonsMap.put(175710, R.string.ec_voip_call_fail_no_pay_account);
	}

	/**
	 * Checks indexOfKey first, so a code missing from the table returns the generic
	 * ec_voip_call_fail string instead of SparseIntArray's default of 0.
	 */
	public static int getCallFailReason(int key) {
		return (sReasonsMap != null && sReasonsMap.indexOfKey(key) >= 0) ? sReasonsMap.get(key) : R.string.ec_voip_call_fail;
	}
}
