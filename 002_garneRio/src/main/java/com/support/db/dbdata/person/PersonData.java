/*
 * Holds one person's profile row keyed by uid and derives display names and an index letter for
 * sorting. getShowName and getRealName supply the text that getChar turns into a letter, which is
 * cached in firstChar.
 */
package com.support.db.dbdata.person;

import android.text.TextUtils;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

import java.io.Serializable;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 *
 * 个人基本资料表
 *   需要uid 来核实 对应的 数据
 */
@db_table(name = "PersonData")
public class PersonData implements Serializable {
    private static final long serialVersionUID = 1L;
    @db_column(name = "uid")
    @db_primarykey
    public long uid;
    @db_column(name = "nick_name")
    public String nick_name;
    @db_column(name = "real_name")
    public String real_name;
    @db_column(name = "img")
    public String img;
    @db_column(name = "img_thumbnail")
    public String img_thumbnail;
    @db_column(name = "tel")
    public String tel;
    @db_column(name = "tel_published")
    public int tel_published;
    @db_column(name = "isService")
    public int isService = 0;//是否是后台管理员 1是 0否

    /**
     * '1' means not computed yet; the first getChar call fixes the letter for either flag, so a
     * later call with the other isRealName value returns the same cached letter.
     */
    public char firstChar = '1';

    /**
     * A Chinese first character gives the first letter of its uppercase pinyin, an ASCII letter
     * its uppercase form, and any other character '#'.
     */
    public char getChar(boolean isRealName) {
        if (firstChar == '1') {
            String First = isRealName?getRealName():getShowName();
            if (TextUtils.isEmpty(First)) {//有可能为空
                firstChar = '#';
            }
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
            //判断是否是汉字
            if (First.charAt(0) >= 0x4E00 && First.charAt(0) <= 0x9fa5) {
                try {
                    firstChar = (PinyinHelper.toHanyuPinyinStringArray(First.charAt(0), format))[0].charAt(0);
                } catch (Exception e) {
                    firstChar = '#';
                    e.printStackTrace();
                }
            } else {
                if (First.toUpperCase(Locale.getDefault()).charAt(0) >= 'A' &&
                        First.toUpperCase(Locale.getDefault()).charAt(0) <= 'Z') {
                    firstChar = First.toUpperCase(Locale.getDefault()).charAt(0);
                } else {
                    firstChar = '#';
                }
            }
        }
        return firstChar;
    }

    /**
     * Returns the nickname, or the uid as text when it is empty; e.g. uid 42 with no nickname
     * shows "42".
     */
    public String getShowName() {
        return TextUtils.isEmpty(nick_name)?String.valueOf(uid):nick_name;
    }

    /**
     * Tries real_name first, then nick_name, then the uid as text.
     */
    public String getRealName() {
        return TextUtils.isEmpty(real_name)? TextUtils.isEmpty(nick_name)?String.valueOf(uid):nick_name:real_name;
    }
}
