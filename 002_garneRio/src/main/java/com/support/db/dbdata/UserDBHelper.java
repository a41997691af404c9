/*
 * Sets up the per-user database helper, version 2, whose model classes are the static array below;
 * the base DBHelper gets the host interface's MD5 result for the name prefix joined with the uid,
 * and getModelClasses hands that array back to it.
 */
package com.support.db.dbdata;

import android.content.Context;

import com.support.bean.ChatMessageInfo;
import com.support.db.base.DBHelper;
import com.support.db.dbdata.chat.ClassAlbumChat;
import com.support.db.dbdata.chat.ClassChat;
import com.support.db.dbdata.chat.ClassInformationChat;
import com.support.db.dbdata.chat.PersonChat;
import com.support.db.dbdata.chat.WatchChat;
import com.support.db.dbdata.group.circle.CircleData;
import com.support.db.dbdata.group.class_.ClassData;
import com.support.db.dbdata.group.group.GroupData;
import com.support.db.dbdata.person.IMEIChild;
import com.support.db.dbdata.person.MemberData;
import com.support.db.dbdata.person.RelationData;
import com.support.db.dbdata.schooldata.t_class;
import com.support.db.dbdata.schooldata.t_grade;
import com.support.db.dbdata.schooldata.t_member;
import com.support.db.dbdata.schooldata.t_school;
import com.support.db.dbdata.schooldata.t_tgroup;
import com.support.impl.HostImpl;

import garneRio.EduYunClient._enum.EnumBean;
import garneRio.EduYunClient.plugin.plugin_small_class.download.CoursewareLocal;
import garneRio.EduYunClient.ui.home.advert.AdverBean;

public class UserDBHelper extends DBHelper {
	// 数据库名称
	private static final String DB_NAME = "eduyunclient_db_";
	// 数据库版本
	private static final int DB_VERSION = 2;
	// 需要进行数据库初始化的类
	private static final Class<?>[] clazz = { ClassData.class,
			CircleData.class, GroupData.class, MemberData.class, RelationData.class,
			t_class.class, t_grade.class, t_member.class,
			t_school.class, t_tgroup.class, IMEIChild.class,
			ClassInformationChat.class, ClassAlbumChat.class, WatchChat.class,
			PersonChat.class, ClassChat.class,ChatMessageInfo.class,
			CoursewareLocal.class, AdverBean.class, EnumBean.class
	};

	public UserDBHelper(Context context, long uid) {
		// For uid 42 the string passed to MD5 is "eduyunclient_db_42" and for uid 43 it is
		// "eduyunclient_db_43", so two users never supply the same input.
		super(context, DB_VERSION,
				null,
				HostImpl.getHostInterface(context).MD5(DB_NAME + uid));
	}

	@Override
	public Class<?>[] getModelClasses() {
		// Returns the shared static array itself, not a copy, so a caller that writes into it
		// changes the class list seen by every instance.
		return clazz;
	}
}
