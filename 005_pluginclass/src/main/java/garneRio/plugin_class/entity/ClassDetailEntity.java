/*
 * A class-member row for lists and search, built from MemberData plus its person data.
 */
package garneRio.plugin_class.entity;

import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.person.MemberData;
import com.support.util.StringFormatUtil;

import java.util.Locale;

public class ClassDetailEntity {
    /**
     * These are values for type, marking a row as a member item or a section header.
     */
    public static final int ITEM = 0;
    public static final int SECTION = 1;
    public int type;
    public long uid;
    public int searchType;
    public String avatar, avatarThumbnai, nickName, realName, tel, groupName, classId, className, markName;
    public int user_identity;
    public boolean is_student;

    public String childrenName;// 孩子姓名

    public ClassDetailEntity() {
    }

    /**
     * groupName and markName both come from group_card, and any nonzero is_student becomes true.
     * The children's names come from a DBCacheImpl lookup by class id and uid.
     */
    public ClassDetailEntity(MemberData data) {
        this.uid = data.uid;
        this.groupName = data.group_card;
        this.is_student = data.is_student != 0;
        this.markName = data.group_card;
        this.user_identity = data.user_identity;
        this.childrenName = DBCacheImpl.getClassParentChildrenNames(data.class_id, data.uid);
        this.realName = data.getPersonData().real_name;
        this.nickName = data.getPersonData().nick_name;
        this.avatar = data.getPersonData().img;
        this.avatarThumbnai = data.getPersonData().img_thumbnail;
        this.tel = data.getPersonData().tel;
    }

    /**
     * Matches if the search text occurs in groupName, realName, nickName or markName with case
     * ignored under the default locale, or occurs exactly in tel or in the decimal uid. For
     * example, uid 12345 matches "234". search must not be null, because tel.contains and the uid
     * check use it directly.
     */
    public boolean contains(String search) {
        return (!StringFormatUtil.isStringEmpty(groupName)
                && groupName.toUpperCase(Locale.getDefault()).contains(search.toUpperCase(Locale.getDefault()))) ||
                (!StringFormatUtil.isStringEmpty(realName)
                        && realName.toUpperCase(Locale.getDefault()).contains(search.toUpperCase(Locale.getDefault()))) ||
                (!StringFormatUtil.isStringEmpty(nickName)
                        && nickName.toUpperCase(Locale.getDefault()).contains(search.toUpperCase(Locale.getDefault()))) ||
                (!StringFormatUtil.isStringEmpty(markName)
                        && markName.toUpperCase(Locale.getDefault()).contains(search.toUpperCase(Locale.getDefault()))) ||
                (!StringFormatUtil.isStringEmpty(tel)
                        && tel.contains(search)) ||
                (new String(uid+"").contains(search));
    }
}
