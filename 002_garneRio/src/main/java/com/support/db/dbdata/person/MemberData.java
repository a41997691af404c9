/*
 * Holds one class member row, keyed by uid and class_id together, and derives a display name and
 * an index letter from it. The name falls back to the cached PersonData found through
 * PersonDataReference, and getChar caches its letter in firstChar.
 */
package com.support.db.dbdata.person;

import android.text.TextUtils;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

@db_table(name = "MemberData")
public class MemberData extends PersonDataReference {
    /**
     * uid and class_id are both primary keys, so the same person can have one row per class.
     */
    @db_primarykey
    @db_column(name = "uid")
    public long uid;
    @db_primarykey
    @db_column(name = "class_id")
    public int class_id;
    @db_column(name = "version")
    public long version;
    @db_column(name = "group_card")
    public String group_card;
    @db_column(name = "user_identity")
    public int user_identity;
    @db_column(name = "type")
    public int type;
    @db_column(name = "is_student")
    public int is_student;

    public MemberData() {
    }

    public MemberData(long uid, int class_id, long version, String group_card, int user_identity, int type, int is_student) {
        this.uid = uid;
        this.class_id = class_id;
        this.version = version;
        this.group_card = group_card;
        this.user_identity = user_identity;
        this.type = type;
        this.is_student = is_student;
    }


    /**
     * Copies only the persisted columns; firstChar starts again at '1', so the copy recomputes its
     * letter.
     */
    public MemberData(MemberData m) {
        uid = m.uid;
        class_id = m.class_id;
        version = m.version;
        group_card = m.group_card;
        user_identity = m.user_identity;
        type = m.type;
        is_student = m.is_student;
    }

    @Override
    public long getUid() {
        return uid;
    }

    /**
     * Order: group_card, then the cached PersonData's real_name, then its nick_name or uid. E.g.
     * no group_card, empty real_name and nick_name "Amy" gives "Amy"; with no cache entry the
     * result is the uid as text.
     */
    @Override
    public String getShowName() {
        if (TextUtils.isEmpty(group_card)) {
            PersonData data = getPersonData();
            if (data == null) {
                return String.valueOf(uid);
            }
            if (TextUtils.isEmpty(data.real_name)) {
                return data.getShowName();
            }
            return data.real_name;
        }
        return group_card;
    }

    /**
     * '1' marks that getChar has not run yet; once set, the letter is not recomputed when the
     * names change.
     */
    public char firstChar = '1';

    /**
     * A Chinese first character maps to the first letter of its uppercase pinyin, a Latin letter
     * to its uppercase form, and anything else to '#'; e.g. "tom" gives 'T' and "3班" gives '#'.
     */
    public char getChar() {
        if (firstChar == '1') {
            String First = getShowName();
            if (TextUtils.isEmpty(First)) {//有可能为空
                firstChar = '#';
                return firstChar;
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
}
