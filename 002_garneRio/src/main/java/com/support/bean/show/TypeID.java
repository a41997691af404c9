/*
 * Describes a show type as both a database row and a JSON object. It provides helpers that turn
 * lists of types into comma-separated id strings or JSON array text and back again. A JSON array
 * string produced by getTypeIDs(List) is parsed by getTypeIDs(String). The resulting list can then
 * be reduced to an id string by getIds or getSelectIds.
 */
package com.support.bean.show;

import android.text.TextUtils;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@db_table(name = "TypeID")
public class TypeID {
    @db_column(name = "type_id")
    @db_primarykey
    public int type_id;
    @db_column(name = "type_name")
    public String type_name;
    @db_column(name = "flag_select")
    public int flag_select = 1;
    @db_column(name = "flag_publish")
    public int flag_publish;

    public TypeID() {
    }

    /**
     * Only the id and name are read. flag_select and flag_publish keep their defaults of 1 and 0.
     * A missing type_id becomes 0.
     */
    public TypeID(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.type_id = jsonObject.optInt("type_id");
            if (!jsonObject.isNull("type_name")) {
                this.type_name = jsonObject.optString("type_name");
            }
        }
    }

    /**
     * The two flags are not written, so a JSON round trip resets them to their defaults.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type_id", this.type_id);
        if (!TextUtils.isEmpty(this.type_name)) {
            jsonObject.put("type_name", this.type_name);
        }
        return jsonObject;
    }

    /**
     * Joins the ids of types with a non-zero flag_select and drops the trailing comma. For
     * example, ids 3 (selected), 5 (flag 0) and 7 (selected) give "3,7". A null or empty list, or
     * one with nothing selected, gives "".
     */
    public static String getSelectIds(List<TypeID> list) {
        StringBuilder stringBuilder = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (TypeID id : list) {
                if (id.flag_select != 0)
                    stringBuilder.append(id.type_id).append(',');
            }
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Joins every id regardless of flags. The list is non-empty inside the check, so the builder
     * always ends with a comma that can be removed. A null or empty list gives "".
     */
    public static  String getIds(List<TypeID> list) {
        StringBuilder stringBuilder = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (TypeID id : list) {
                stringBuilder.append(id.type_id).append(',');
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    /**
     * Returns null only for a null or empty list. Otherwise it returns array text, with any type
     * that fails to serialise left out.
     */
    public static String getTypeIDs(List<TypeID> list) {
        if (list != null && list.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (TypeID id : list) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = id.toJSON();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    jsonArray.put(jsonObject);
                }
            }
            return jsonArray.toString();
        }
        return null;
    }

    /**
     * Returns null for empty input, unparseable text or an empty array. optJSONObject yields null
     * for elements that are not objects, and those elements are skipped.
     */
    public static List<TypeID> getTypeIDs(String type_ids) {
        if (!TextUtils.isEmpty(type_ids)) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(type_ids);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonArray != null) {
                int lenth = jsonArray.length();
                if (lenth > 0) {
                    List<TypeID> list = new ArrayList<>();
                    for (int i = 0; i < lenth; i++) {
                        JSONObject j = jsonArray.optJSONObject(i);
                        if (j != null) list.add(new TypeID(j));
                    }
                    return list;
                }
            }
        }
        return null;
    }
}
