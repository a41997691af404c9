/*
 * Builds and reads share strings for a person, class or group. Each string is a share URL prefix
 * from NetparamUtil, then the current uid from BaseData, then a key such as "&class_id=" and the
 * id. The is* methods test which prefix a string carries, and the decode* methods read the number
 * after the last occurrence of the matching key.
 */
package com.support.util;

import android.content.Context;
import android.text.TextUtils;

import com.support.bean.BaseData;
import com.support.net.NetparamUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QR_StrUtil {
    public static final String QR_KEY_STR_GROUP = "&group_id=";
    public static final String QR_KEY_STR_CLASS = "&class_id=";
    public static final String QR_KEY_STR_PERSION = "&shared_uid=";

    public static String getPersionQrStr(Context context, long share_uid) {
        // The literal "&shared_uid=" equals QR_KEY_STR_PERSION, so decodePersionQrStr reads back
        // this id; the class and group builders likewise use text equal to their keys.
        return NetparamUtil.getInstance(context).SHARE_PERSON_URL() + BaseData.getInstance(context).uid + "&shared_uid=" + share_uid;
    }

    public static String getClassQrStr(Context context, int classid) {
        return NetparamUtil.getInstance(context).SHARE_CLASS_URL() + BaseData.getInstance(context).uid + "&class_id=" + classid;

    }

    public static String getGroupQrStr(Context context, int classid) {
        return NetparamUtil.getInstance(context).SHARE_GROUP_URL() + BaseData.getInstance(context).uid + "&group_id=" + classid;
    }

    public static long decodePersionQrStr(String qr_str) {
        return decodeQrStrNumber(qr_str, QR_KEY_STR_PERSION);
    }

    public static int decodeClassQrStr(String qr_str) {
        // The long result is cast to int, so an id outside the int range loses its high bits.
        return (int) decodeQrStrNumber(qr_str, QR_KEY_STR_CLASS);
    }

    public static int decodeGroupQrStr(String qr_str) {
        return (int) decodeQrStrNumber(qr_str, QR_KEY_STR_GROUP);
    }

    public static boolean isPersion(String qr_str, Context context) {
        return isMatching(qr_str, NetparamUtil.getInstance(context).SHARE_PERSON_URL());
    }

    public static boolean isClass(String qr_str, Context context) {
        return isMatching(qr_str, NetparamUtil.getInstance(context).SHARE_CLASS_URL());
    }

    public static boolean isGroup(String qr_str, Context context) {
        return isMatching(qr_str, NetparamUtil.getInstance(context).SHARE_GROUP_URL());
    }

    public final static int QR_STR_INVALID_ID=0;
    private static final Pattern numPattern = Pattern.compile("[^0-9]");

    /**
     * Removes every non-digit and parses what remains, so "&class_id=42" gives 42; input with no
     * digits gives QR_STR_INVALID_ID (0), and digits beyond the long range make Long.parseLong
     * throw NumberFormatException.
     */
    public static long getNumber(String qr_ID_str) {
        long id = QR_STR_INVALID_ID;
        if (!TextUtils.isEmpty(qr_ID_str)) {
            //删除所有数字以外的字符
            Matcher m = numPattern.matcher(qr_ID_str);
            String numStr=m.replaceAll("").trim();
            if (!TextUtils.isEmpty(numStr)) {
                id = Long.parseLong(numStr);
            }
        }
        return id;
    }

    public static long decodeQrStrNumber(String qr_str, String decodekey) {
        long code=QR_STR_INVALID_ID;
        if (!TextUtils.isEmpty(qr_str) && !TextUtils.isEmpty(decodekey)) {
            int id_start = qr_str.lastIndexOf(decodekey);
            // A key found at index 0 is not accepted, so the string needs a prefix before the key;
            // the substring runs to the end, so any digits after the id are joined onto it.
            if (id_start > 0){
               code=getNumber(qr_str.substring(id_start, qr_str.length()));
            }
        }
        return code;
    }

    public static boolean isMatching(String qr_str, String QR_VALITATION_STR) {
        boolean isMatching = false;
        // The prefix may appear anywhere, but the string must be strictly longer than it, so a
        // bare prefix with nothing after it does not match.
        if (!TextUtils.isEmpty(qr_str) && !TextUtils.isEmpty(QR_VALITATION_STR) && qr_str.length() > QR_VALITATION_STR.length() && qr_str.contains(QR_VALITATION_STR)) {
            isMatching = true;
        }
        return isMatching;
    }
}
