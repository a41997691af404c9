/*
 * Reads and deletes class member rows through baseDAOImpl on the database that UserDBHelper opens
 * for a uid. It maps each cursor row to a MemberData field by field, and selects or deletes rows
 * by a list of class ids.
 */
package garneRio.EduYunClient.support.db.dbdata.person;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.List;

import com.support.db.base.baseDAOImpl;
import com.support.db.dbdata.UserDBHelper;

public class MemberDBImpl extends baseDAOImpl<MemberData> {
    public MemberDBImpl(Context context, long uid) {
        super(new UserDBHelper(context, uid));
    }
    /**
     * The column positions are looked up on the first row mapped and reused for every later cursor
     * of this instance. All queries through one instance must therefore return the same columns in
     * the same order.
     */
    int uid_column_index = -1;
    int class_id_column_index = -1;
    int version_column_index = -1;
    int group_card_column_index = -1;
    int user_identity_column_index = -1;
    int type_column_index = -1;
    int is_student_column_index = -1;
    @Override
    protected void ClassFromCursor(MemberData data, Cursor cursor) throws IllegalAccessException {
        if(uid_column_index == -1){
            uid_column_index = cursor.getColumnIndex("uid");
            class_id_column_index = cursor.getColumnIndex("class_id");
            version_column_index = cursor.getColumnIndex("version");
            group_card_column_index = cursor.getColumnIndex("group_card");
            user_identity_column_index = cursor.getColumnIndex("user_identity");
            type_column_index = cursor.getColumnIndex("type");
            is_student_column_index = cursor.getColumnIndex("is_student");
        }
        data.uid = cursor.getLong(uid_column_index);
        data.class_id = cursor.getInt(class_id_column_index);
        data.version = cursor.getLong(version_column_index);
        data.group_card = cursor.getString(group_card_column_index);
        data.user_identity = cursor.getInt(user_identity_column_index);
        data.type = cursor.getInt(type_column_index);
        data.is_student = cursor.getInt(is_student_column_index);
    }

    /**
     * The builder holds comma-separated class ids that are placed straight into the IN clause, so
     * "3,7" gives class_id in (3,7). A null or empty builder returns null without querying.
     */
    public List<MemberData> getMembers(StringBuilder builder){
        if(TextUtils.isEmpty(builder)){
            return null;
        }
        StringBuilder b = new StringBuilder();
        b.append("select * from ").append(tableName).append(" where class_id in (").append(builder).append(')');
        return rawQuery(b.toString(),null);
    }

    /**
     * Takes the same id list as getMembers, and an empty list deletes nothing.
     */
    public void deleteMembers(StringBuilder builder){
        if(TextUtils.isEmpty(builder)){
            return;
        }
        StringBuilder b = new StringBuilder();
        b.append("delete from ").append(tableName).append(" where class_id in (").append(builder).append(')');
        execSql(b.toString(),null);
    }
}
