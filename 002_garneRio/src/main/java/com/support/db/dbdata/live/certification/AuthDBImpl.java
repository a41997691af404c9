/*
 * Data access object for teacher detail records in a user's certification database, built on the
 * shared base DAO with an AuthDBHelper for the given uid. The factory builds a new instance on
 * every call and stores it in a static field. The cursor mapper fills an entity field by field
 * from named columns.
 */
package com.support.db.dbdata.live.certification;

import android.content.Context;
import android.database.Cursor;

import com.support.db.base.baseDAOImpl;
import com.support.db.dbdata.live.teacher.TeacherDetailEntity;

public class AuthDBImpl extends baseDAOImpl<TeacherDetailEntity> {

	/**
	 * Set by getInstance each time it runs; the object returned is always the one just built.
	 */
	private static AuthDBImpl authDB = null;

	private AuthDBImpl(Context context, long uid) {
		super(new AuthDBHelper(context, uid));
	}

	/**
	 * Nothing is cached, so each call opens a fresh helper for the uid, and calls with different
	 * uids give DAOs on different databases.
	 */
	public static AuthDBImpl getInstance(Context context, long uid) {
		authDB = new AuthDBImpl(context, uid);
		return authDB;
	}

	@Override
	protected void ClassFromCursor(TeacherDetailEntity entity, Cursor cursor) throws IllegalAccessException {
		entity.uid = cursor.getInt(cursor.getColumnIndex("uid"));
		entity.teacher_id = cursor.getInt(cursor.getColumnIndex("teacher_id"));
		entity.IDC_name = cursor.getString(cursor.getColumnIndex("IDC_name"));
		entity.card_num = cursor.getString(cursor.getColumnIndex("card_num"));
		entity.card_pic = cursor.getString(cursor.getColumnIndex("card_pic"));
		entity.education = cursor.getInt(cursor.getColumnIndex("education"));
		entity.grade_ids = cursor.getString(cursor.getColumnIndex("grade_ids"));
		entity.subject_id = cursor.getInt(cursor.getColumnIndex("subject_id"));
		entity.phase_id = cursor.getInt(cursor.getColumnIndex("phase_id"));
		entity.grade_name = cursor.getString(cursor.getColumnIndex("grade_name"));
		entity.subject_name = cursor.getString(cursor.getColumnIndex("subject_name"));
		entity.school = cursor.getString(cursor.getColumnIndex("school"));
		entity.in_school_begin = cursor.getString(cursor.getColumnIndex("in_school_begin"));
		entity.in_school_end = cursor.getString(cursor.getColumnIndex("in_school_end"));
		entity.education_pic = cursor.getString(cursor.getColumnIndex("education_pic"));
		entity.education_audit_status = cursor.getInt(cursor.getColumnIndex("education_audit_status"));
		entity.education_failure_reason = cursor.getString(cursor.getColumnIndex("education_failure_reason"));
		entity.education_audit_time = cursor.getString(cursor.getColumnIndex("education_audit_time"));
		entity.id_audit_status = cursor.getInt(cursor.getColumnIndex("id_audit_status"));
		entity.id_audit_time = cursor.getString(cursor.getColumnIndex("id_audit_time"));
		entity.id_failure_reason = cursor.getString(cursor.getColumnIndex("id_failure_reason"));
	}
}
