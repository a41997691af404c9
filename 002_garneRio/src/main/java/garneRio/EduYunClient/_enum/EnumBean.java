/*
 * Holds one enum entry stored in the EnumBean table, keyed by id together with key, built from a
 * JSON object or copied from another entry. getShowName exposes the name for display, and equality
 * and hashing look only at id, so entries with the same id but different keys compare equal.
 */
package garneRio.EduYunClient._enum;

import org.json.JSONObject;

import garneRio.EduYunClient.bean.ShowNameInterface;
import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

@db_table(name = "EnumBean")
public class EnumBean implements ShowNameInterface {
    @db_column(name = "id")
    @db_primarykey
    public long id;
    @db_column(name = "key")
    @db_primarykey
    public String key;
    @db_column(name = "name")
    public String name;

    public EnumBean() {
    }

    public EnumBean(long id) {
        this.id = id;
    }

    public EnumBean(EnumBean item) {
        key = item.key;
        id = item.id;
        name = item.name;
    }

    /**
     * Missing fields fall back to optLong's 0 and optString's empty string, so a JSON object
     * without id yields id 0.
     */
    public EnumBean(String key, JSONObject item) {
        this.key = key;
        this.id = item.optLong("id");
        this.name = item.optString("name");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof EnumBean) {
            return id == ((EnumBean) obj).id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String getShowName() {
        return name;
    }
}
