/*
 * Holds one growth notification parsed from a JSON object. Numeric fields fall back to 0 through
 * optInt and optLong, and string fields stay null when the key is missing or JSON null because
 * each one is guarded by isNull before optString.
 */
package garneRio.plugin_growth.data;

import com.support.util.StringFormatUtil;

import java.util.Date;

import org.json.JSONObject;

public class GrowthMessage {
    public int id;
    public String title;
    public int school_id;
    public String mes_push_context;
    public String grow_up_context;//评论文字
    public int grow_up_id;//相应的评论成长的id
    public long img_uid;
    public int message_type_id;
    public String pic_url;	//成长记录中的图片
    public String pic_thumbnail;  //成长记录图片的缩略图
    public String img;
    public String img_thumbnail;//发评论用户的头像
    public String real_name;//用户名
    public Date do_time;
    public int gift_id;
    public String gift_url;
    public int grow_up_type = 0;
    public GrowthMessage(){

    }
    public GrowthMessage(JSONObject jsonObject){
        id = jsonObject.optInt("id");
        // isNull is true for both an absent key and JSON null, so title keeps its null default
        // instead of an empty or literal string.
        if(!jsonObject.isNull("title")){
            title = jsonObject.optString("title");
        }
        school_id = jsonObject.optInt("school_id");
        if (!jsonObject.isNull("mes_push_context")) {
            mes_push_context = jsonObject.optString("mes_push_context");
        }
        if(!jsonObject.isNull("grow_up_context")){
            grow_up_context = jsonObject.optString("grow_up_context");
        }
        grow_up_id = jsonObject.optInt("grow_up_id");
        img_uid = jsonObject.optLong("img_uid");
        message_type_id = jsonObject.optInt("message_type_id");
        if(!jsonObject.isNull("pic_url")){
            pic_url = jsonObject.optString("pic_url");
            // Keeps everything before the last comma, dropping a trailing separator or the final
            // entry: "a.jpg,b.jpg," becomes "a.jpg,b.jpg", and "a.jpg,b.jpg" becomes "a.jpg".
            if(pic_url.lastIndexOf(',')>=0){
                pic_url = pic_url.substring(0,pic_url.lastIndexOf(','));
            }
        }
        if(!jsonObject.isNull("pic_thumbnail")){
            pic_thumbnail = jsonObject.optString("pic_thumbnail");
            if(pic_thumbnail.lastIndexOf(',')>=0){
                pic_thumbnail = pic_thumbnail.substring(0,pic_thumbnail.lastIndexOf(','));
            }
        }
        if(!jsonObject.isNull("img")){
            img = jsonObject.optString("img");
        }
        if(!jsonObject.isNull("img_thumbnail")){
            img_thumbnail = jsonObject.optString("img_thumbnail");
        }
        if(!jsonObject.isNull("real_name")){
            real_name = jsonObject.optString("real_name");
        }
        // optString yields an empty string for a missing key, and that is what
        // StringFormatUtil.getDate receives.
        do_time = StringFormatUtil.getDate(jsonObject.optString("do_time"));
        gift_id = jsonObject.optInt("gift_id");
        if(!jsonObject.isNull("gift_url")){
            gift_url = jsonObject.optString("gift_url");
        }
        // The explicit default of 0 matches the field initializer when the key is absent.
        grow_up_type = jsonObject.optInt("grow_up_type",0);
    }
}
