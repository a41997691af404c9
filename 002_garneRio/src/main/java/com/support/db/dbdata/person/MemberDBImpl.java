/*
 * Reads and deletes class member rows in the per-user MemberData table, with ClassFromCursor
 * turning each row into a MemberData for the base class queries.
 */
package com.support.db.dbdata.person;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.support.db.base.baseDAOImpl;
import com.support.db.dbdata.UserDBHelper;

import java.util.List;

/**
 * 班级成员数据表
 */
public class MemberDBImpl extends baseDAOImpl<MemberData> {

    public MemberDBImpl(Context context,long uid) {
        super(new UserDBHelper(context,uid));
    }


    /**
     * Column positions are looked up once, on the first row read, and reused for every later
     * cursor, so all queries through this object must return the full MemberData column set.
     */
    int uid_column_index = -1;
    int class_id_column_index = -1;
    int version_column_index = -1;
    int group_card_column_index = -1;
    int user_identity_column_index = -1;
    int type_column_index = -1;
    int is_student_column_index = -1;

    @Override
    protected void ClassFromCursor(MemberData entity, Cursor cursor) throws IllegalAccessException {
        if(uid_column_index==-1) {
            uid_column_index = cursor.getColumnIndex("uid");
            class_id_column_index = cursor.getColumnIndex("class_id");
            version_column_index = cursor.getColumnIndex("version");

            group_card_column_index = cursor.getColumnIndex("group_card");
            user_identity_column_index = cursor.getColumnIndex("user_identity");
            type_column_index = cursor.getColumnIndex("type");
            is_student_column_index = cursor.getColumnIndex("is_student");
        }
        entity.uid =  cursor.getLong(uid_column_index);
        entity.class_id =  cursor.getInt(class_id_column_index);
        entity.version =  cursor.getLong(version_column_index);

        entity.group_card =  cursor.getString(group_card_column_index);
        entity.user_identity =  cursor.getInt(user_identity_column_index);
        entity.type =  cursor.getInt(type_column_index);
        entity.is_student =  cursor.getInt(is_student_column_index);
    }
    /**
     * classids is spliced into the SQL as a comma-separated id list, e.g. "3,7" gives where
     * class_id in (3,7); empty or null input returns null rather than an empty list.
     */
    public List<MemberData> getMembers(StringBuilder classids){
        List<MemberData> list = null;
        if(!TextUtils.isEmpty(classids)){
            StringBuilder sql = new StringBuilder();
            sql.append("select * from ").append(tableName).append(" where class_id in (").append(classids).append(')');
            list = rawQuery(sql.toString(),null);
        }
        return list;
    }
    /**
     * Takes the same id-list format as getMembers; an empty list is skipped instead of running a
     * delete.
     */
    public void deleteMembers(StringBuilder classids){
        if(!TextUtils.isEmpty(classids)){
            StringBuilder sql = new StringBuilder();
            sql.append("delete from ").append(tableName).append(" where class_id in (").append(classids).append(')');
            execSql(sql.toString(),null);
        }
    }
}
