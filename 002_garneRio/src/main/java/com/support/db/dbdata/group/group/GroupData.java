/*
 * Holds one group row for the GroupData table, keyed by class_id and built from JSON or from a
 * cursor. The JSON constructor leaves version at 0, and optInt yields 0 for any missing key.
 */
package com.support.db.dbdata.group.group;

import android.text.TextUtils;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;
import com.support.db.dbdata.group.base.BaseClass;
import com.support.db.dbdata.group.base.BaseClassReference;

import org.json.JSONObject;

@db_table(name = "GroupData")
public class GroupData extends BaseClassReference {
	@db_column(name = "version")
	public long version;

	@db_column(name = "class_id")
	@db_primarykey
	public int class_id;
	@db_column(name = "user_identity")
	public int user_identity;
	@db_column(name = "mode_type")
	public int mode_type;
	
	public GroupData() {
	}

	public GroupData(JSONObject jsonObj) throws Exception {
		class_id = jsonObj.optInt("class_id");
		user_identity = jsonObj.optInt("user_identity");
		mode_type = jsonObj.optInt("mode_type");
	}

	@Override
	public int getClassId() {
		return class_id;
	}

	@Override
	public String getClassName() {
		BaseClass baseClass = getBaseClass();

		// Unlike ClassData, only class_remark is used here. A null BaseClass or an empty remark
		// gives the id, e.g. "7".
		if (baseClass == null || TextUtils.isEmpty(baseClass.class_remark))
			return String.valueOf(class_id);
		return baseClass.class_remark;
	}

	public String getGroupName(){
		return getClassName();
	}
}
