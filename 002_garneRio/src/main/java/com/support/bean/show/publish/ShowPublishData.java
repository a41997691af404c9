/*
 * Represents a show that is waiting to be published, stored as one database row. Type, phase and
 * picture lists are kept as JSON text. toJSONStr turns a stored record into the request body. It
 * converts the stored type and phase lists into comma-separated id strings and reduces each
 * picture to its uploaded URL.
 */
package com.support.bean.show.publish;

import android.content.Context;
import android.text.TextUtils;

import com.support.bean.BaseData;
import com.support.bean.show.PhaseID;
import com.support.bean.show.TypeID;
import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@db_table(name = "ShowPublishData")
public class ShowPublishData {
    @db_column(name = "key")
    @db_primarykey
    public String key;
    @db_column(name = "show_id")
    public long show_id;
    @db_column(name = "is_del")
    public int is_del;
    @db_column(name = "pic_type")
    public int pic_type = 0;
    @db_column(name = "type_ids")
    public String type_ids;
    @db_column(name = "phase_ids")
    public String phase_ids;
    @db_column(name = "show_title")
    public String show_title;
    @db_column(name = "list")
    public String list;
    @db_column(name = "pics")
    public String pics;
    @db_column(name = "addr")
    public String addr;
    @db_column(name = "create_time")
    public long create_time;

    /**
     * Throws JSONException rather than catching it, so a failure aborts the whole payload.
     */
    public String toJSONStr(Context context) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", BaseData.getInstance(context).uid);
        jsonObject.put("key", this.key);
        // Stored array text such as [{"type_id":3},{"type_id":7}] becomes "3,7". Empty or
        // unparseable text gives "", because getTypeIDs returns null and getIds maps null to "".
        jsonObject.put("type_ids", TypeID.getIds(TypeID.getTypeIDs(this.type_ids)));
        jsonObject.put("phase_ids", PhaseID.getIds(PhaseID.getPhaseIDs(this.phase_ids)));
        jsonObject.put("show_title", TextUtils.isEmpty(this.show_title) ? "" : this.show_title);
        // Only img_url and the record's own pic_type are sent for each picture. The local path,
        // rotation and compression are not included, and pics is not read here. If list is empty
        // or unparseable, an empty array is sent.
        List<ShowPicP> ls = ShowPicP.getList(this.list);
        JSONObject jo;
        JSONArray jsonArray = new JSONArray();
        if (ls != null) {
            for (ShowPicP s : ls) {
                jo = new JSONObject();
                jo.put("img", s.img_url);
                jo.put("pic_type", pic_type);
                jsonArray.put(jo);
            }
        }
        jsonObject.put("list", jsonArray);
        jsonObject.put("pic_type", this.pic_type);
        jsonObject.put("addr", this.addr);
        return jsonObject.toString();
    }
}
