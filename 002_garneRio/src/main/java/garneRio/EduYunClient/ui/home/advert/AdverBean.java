/*
 * Holds one advert entry in two forms: a row of the "AdverBean" table through its column
 * annotations, and a Serializable object for the file cache. The JSON constructor takes the
 * content fields from a server object, while the caller supplies the advert type and school id.
 */
package garneRio.EduYunClient.ui.home.advert;

import java.io.Serializable;

import org.json.JSONObject;

import com.support.db.base.db_column;
import com.support.db.base.db_table;

@db_table(name = "AdverBean")
public class AdverBean implements Serializable {
    @db_column(name = "type")
    public int type;
    @db_column(name = "school_id")
    public int school_id;

    @db_column(name = "pic")
    public String pic;//图片地址
    @db_column(name = "website_url")
    public String website_url;
    @db_column(name = "module")
    public int module;
    @db_column(name = "original_id")
    public int original_id;
    @db_column(name = "request")
    public String request;
    @db_column(name = "title")
    public String title;
    @db_column(name = "ad_type")
    public int ad_type;

    public AdverBean() {
        super();
    }

    /**
     * Tags the entry as a home-page advert with school id 0. The school key used for the lookup is
     * kept by the caller instead.
     */
    public AdverBean(JSONObject json) {
        this(AdvertManager.ADVERT_HOME, 0, json);
    }

    public AdverBean(int type, int schoolId, JSONObject json) {
        this.type = type;
        this.school_id = schoolId;
        // optString and optInt return an empty string or 0 for a missing key, so a sparse server
        // object never throws here.
        pic = json.optString("pic");
        website_url = json.optString("website_url");
        module = json.optInt("module");
        original_id = json.optInt("original_id");
        request = json.optString("request");
        title = json.optString("title");
        ad_type = json.optInt("ad_type");
    }
}
