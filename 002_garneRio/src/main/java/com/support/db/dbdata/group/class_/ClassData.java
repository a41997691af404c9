/*
 * Holds one class row for the ClassData table, filled either from a server JSON object or by the
 * DB layer from a cursor. The JSON constructor reads every column except version, which stays 0.
 * getClassName builds a display label from the linked BaseClass returned by getBaseClass and from
 * this row's school_id, and falls back to the numeric class id.
 */
package com.support.db.dbdata.group.class_;

import android.text.TextUtils;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;
import com.support.db.dbdata.group.base.BaseClass;
import com.support.db.dbdata.group.base.BaseClassReference;

import org.json.JSONObject;

@db_table(name = "ClassData")
public class ClassData extends BaseClassReference {

	@db_column(name = "class_id")
	@db_primarykey
	public int class_id;
	
	@db_column(name = "user_identity")
	public int user_identity;
	@db_column(name = "mode_type")
	public int mode_type;
	@db_column(name = "school_id")
	public int school_id;
	@db_column(name = "school_name")
	public String school_name;
	@db_column(name = "vali_status")
	public int vali_status;
	@db_column(name = "service_type")
	public int service_type;
	@db_column(name = "is_solid_school")
	public int is_solid_school;
	
	@db_column(name = "version")
	public long version;
	
	public ClassData(){}
	
	public ClassData(JSONObject jsonObj) throws Exception{
		class_id=jsonObj.optInt("class_id");
		user_identity=jsonObj.optInt("user_identity");
		mode_type=jsonObj.optInt("mode_type");
		
		school_id=jsonObj.optInt("school_id");
		// isNull is also true when the key is absent. The check leaves school_name null instead of
		// letting optString turn a JSON null into the text "null".
		if(jsonObj.isNull("school_name")==false)
			school_name=jsonObj.optString("school_name");
		
		vali_status=jsonObj.optInt("vali_status");
		service_type=jsonObj.optInt("service_type");
		is_solid_school=jsonObj.optInt("is_solid_school");
	}
	
	@Override
	public int getClassId() {
		return class_id;
	}
	
	
	@Override
	public String getClassName(){
		BaseClass baseClass=getBaseClass();

		if(baseClass==null)
			return String.valueOf(class_id);
		
		// Example: school_id 0 with remark "A" gives "A". school_id 5 with name "X" and remark "Y"
		// gives "X(Y)". An empty name and an empty remark give the id, e.g. "12".
		if(school_id==0){
			if (TextUtils.isEmpty(baseClass.class_remark))
				return String.valueOf(class_id);
			return baseClass.class_remark;
		}
		else{
			if(TextUtils.isEmpty(baseClass.name)){
				if (TextUtils.isEmpty(baseClass.class_remark))
					return String.valueOf(class_id);
				return baseClass.class_remark;
			}
			else{
				if (TextUtils.isEmpty(baseClass.class_remark))
					return baseClass.name;
				return baseClass.name+"("+baseClass.class_remark+")";
			}
		}
		
	}
	
	
}
