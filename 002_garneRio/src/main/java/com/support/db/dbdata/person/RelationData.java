/*
 * Holds one row of the RelationData table, keyed by uid, describing how the current user relates
 * to that person. The annotations give the column names that RelationDBImpl reads by name. The
 * relation time is stored as milliseconds and exposed as a Date through a getter and setter.
 * getShowName picks a display name, falling back to the inherited person data.
 */
package com.support.db.dbdata.person;

import android.text.TextUtils;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

import java.util.Date;

/**
 * 用户与该用户的关系 此关系仅对当前用户起作用
 */
@db_table(name = "RelationData")
public class RelationData extends PersonDataReference {
    // 属性定义
    @db_column(name = "uid")
    @db_primarykey
    public long uid;// 该关系所属的用户UID
    @db_column(name = "friend")
    public int friend;// 是否是好友
    @db_column(name = "relation_time_db")
    public long relation_time_db;// 关系建立时间（毫秒），0表示无
    @db_column(name = "status")
    public int status;// 用户被该用户的关系状态
    @db_column(name = "remark")
    public String remark;// 该好友的备注名
    @db_column(name = "message_allowed")
    public int message_allowed;// 是否允许发送消息
    @db_column(name = "view_allowed")
    public int view_allowed;// 是否允许查看用户的信息和状态
    @db_column(name = "mode_type")
    public int mode_type;
    @db_column(name = "version")
    public long version;// 关系版本

    public RelationData() {
    }

    /**
     * Copies all nine fields, uid included; remark ends up as a shared String reference.
     */
    public RelationData(RelationData other) {
        this.uid = other.uid;
        this.friend = other.friend;
        this.relation_time_db = other.relation_time_db;
        this.status = other.status;
        this.remark = other.remark;
        this.message_allowed = other.message_allowed;
        this.view_allowed = other.view_allowed;
        this.mode_type = other.mode_type;
        this.version = other.version;
    }

    /**
     * Overwrites every field of this object, uid included, so it takes on the other row's
     * identity.
     */
    public void copy(RelationData other) {
        this.uid = other.uid;
        this.friend = other.friend;
        this.relation_time_db = other.relation_time_db;
        this.status = other.status;
        this.remark = other.remark;
        this.message_allowed = other.message_allowed;
        this.view_allowed = other.view_allowed;
        this.mode_type = other.mode_type;
        this.version = other.version;
    }

    /**
     * A stored 0 returns null, so setRelation_time(new Date(0)) also reads back as null.
     */
    public Date getRelation_time() {
        return relation_time_db == 0 ? null : new Date(relation_time_db);
    }

    /**
     * A null date stores 0, which the getter turns back into null.
     */
    public void setRelation_time(Date date) {
        if (date == null) {
            relation_time_db = 0;
        } else {
            relation_time_db = date.getTime();
        }
    }

    @Override
    public long getUid() {
        return uid;
    }

    /**
     * Uses the remark only for friends (friend nonzero) with a non-empty remark; otherwise asks
     * getPersonData, and if that is null falls back to the uid as text, e.g. uid 1024 shows as
     * "1024".
     */
    @Override
    public String getShowName() {
        String name;
        if (friend != 0 && !TextUtils.isEmpty(remark)) {
            name = remark;
        } else {
            PersonData data = getPersonData();
            if (data == null) {
                name = String.valueOf(uid);
            } else {
                name = data.getShowName();
            }
        }
        return name;
    }
}
