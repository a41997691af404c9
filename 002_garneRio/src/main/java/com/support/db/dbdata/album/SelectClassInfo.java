/*
 * Serializable holder for the details of one class, such as school and class ids, creator,
 * remarks, QR code and chat room user count; it has no methods or constructor logic, only public
 * fields.
 */
package com.support.db.dbdata.album;

import java.io.Serializable;

public class SelectClassInfo  implements Serializable{
	public int school_id;
	public int class_id;
	public String create_date;
	public String name;
	public long creator;
	
	public String version;
	public int mode_type;
	public String class_remark;
	public String imgs;
	public String school_name;
	public String creator_name;
	public String creator_tel;
	public int vali_status;
	public String qr_code;
	public String news;
	public String class_addr;
	public String last_upload_message;
	public String service_type;
	public int is_solid_school;
	public int chatroom_user_count;
	public int user_identity;
}
