/*
 * Represents a teacher or parent entry in a contact-style list, giving it a display name, an
 * uppercase index letter for grouping, and keyword matching for search. getChar derives the letter
 * from getShowName and caches it in firstChar. The initial value '1' marks the letter as not yet
 * computed, so later calls return the cached letter even if the names change afterwards.
 */
package com.support.bean;

import android.text.TextUtils;

import com.support.util.StringFormatUtil;

import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class TeacherItme {
    public long uid;
    public int user_identity;//身份类型
    public String img;
    public String img_thumbnail;
    public char firstChar = '1';
    public int class_id;
    public String real_name;//真实姓名
    public String remark;//备注姓名
    public String nick_name;//昵称
    public String tel;//老师电话
    public int tel_published;//电话是否显示
    public String group_card;
    public long version;//版本号
    public int change_mode;
    public int type;//人员类型


    /**
     * 当当前对象为老师的时候，该参数传null
     * 当当前对象为家长的时候，该参数传老师对象
     */
    public String getShowName(TeacherItme teacher) {
        // Priority is group_card first. Otherwise a teacher (null argument) shows its uid as text,
        // and a parent shows the teacher's real_name, falling back to the teacher's own show name.
        // For example, a parent without group_card whose teacher has an empty real_name gets the
        // teacher's group_card or uid.
        String str;
        if (!TextUtils.isEmpty(group_card)) {
            str = group_card;
        } else if (null == teacher) {
            str = String.valueOf(uid);
        } else if (!TextUtils.isEmpty(teacher.real_name)) {
            str = teacher.real_name;
        } else {
            str = teacher.getShowName(null);
        }
        return str;
    }

    public char getChar(TeacherItme teacher) {
        if (firstChar == '1') {
            String First = getShowName(teacher);
            if (TextUtils.isEmpty(First)) {
                firstChar = '#';
            }
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
            // 汉字取拼音首字母
            if (First.charAt(0) >= 19968 && First.charAt(0) <= 40869) {
                try {

                    String[] strs = PinyinHelper.toHanyuPinyinStringArray(
                            First.charAt(0), format);
                    // Only the first reading is used when a character has several. Any exception
                    // during lookup or indexing gives '#'.
                    firstChar = strs[0].charAt(0);
                } catch (Exception e) {
                    firstChar = '#';
                    e.printStackTrace();
                }

            } else {

                // 65 to 90 are 'A' to 'Z' after uppercasing, so a Latin initial indexes under its
                // own letter and digits or symbols go under '#'.
                if (First.toUpperCase(Locale.getDefault()).charAt(0) >= 65
                        && First.toUpperCase(Locale.getDefault()).charAt(0) <= 90) {
                    firstChar = First.toUpperCase(Locale.getDefault()).charAt(0);
                } else {
                    firstChar = '#';
                }
            }
        }
        return firstChar;
    }

    public boolean contains(String keyword) {
        boolean hasContain;
        // Names match case-insensitively in the default locale, while tel and the uid's decimal
        // text match as-is. For example, keyword "138" finds any tel or uid containing those
        // digits. keyword must be non-null.
        if ((!StringFormatUtil.isStringEmpty(real_name) && real_name.toUpperCase(Locale
                .getDefault()).contains(keyword.toUpperCase(Locale.getDefault()))
        )
                || (!StringFormatUtil.isStringEmpty(nick_name) && nick_name.toUpperCase(Locale
                .getDefault()).contains(keyword.toUpperCase(Locale.getDefault()))
        )
                || (!StringFormatUtil.isStringEmpty(tel) && tel.contains(keyword)
        ) || new String("" + uid).contains(keyword)

                ) {
            hasContain = true;
        } else {
            hasContain = false;
        }


        return hasContain;
    }
}
