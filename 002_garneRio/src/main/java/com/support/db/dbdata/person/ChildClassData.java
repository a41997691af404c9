/*
 * Maps one row of the ChildClassData table. Each public field is bound to a column of the same
 * name through annotations, and the primary key is made of uid_child, class_id and uid_parent
 * together.
 */
package com.support.db.dbdata.person;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

@db_table(name = "ChildClassData")
public class ChildClassData {
    @db_column(name = "uid_child")
    @db_primarykey
    public long uid_child;  //注册号
    @db_column(name = "class_id")
    @db_primarykey
    public int class_id;    //班级id
    @db_column(name = "uid_parent")
    @db_primarykey
    public long uid_parent;  //家长uid
    @db_column(name = "gereach_id")
    public int gereach_id;
    @db_column(name = "class_remark")
    public String class_remark; //班级别名
    @db_column(name = "nick_name")
    public String nick_name;    //班级昵称
    @db_column(name = "real_name")
    public String real_name;    //班级名称
}
