/*
 * Serializable holder for a share's title, content, image and id, filled either from a
 * ShareUtil.ShareEntity plus an int id and image (always marked as a web share) or from an
 * AppShareInformation, whose webShare flag is copied over; SHARE_INFO_DATA is a constant name
 * string.
 */
package garneRio.EduYunClient.support.util.intent_data;

import java.io.Serializable;

import garneRio.EduYunClient.bean.AppShareInformation;
import com.support.util.ShareUtil;

public class ConsultingShareInfo implements Serializable {
    public String share_title,share_content,share_img;
    public String share_id;
    public boolean isWebShare=false;
    public static final String SHARE_INFO_DATA="share_info_data";

    public ConsultingShareInfo(int share_id,ShareUtil.ShareEntity share,String share_img){
        this.isWebShare=true;
        // The int id is kept as text, so 42 becomes "42", the same String form the other
        // constructor stores.
        this.share_id=String.valueOf(share_id);
        this.share_img=share_img;
        this.share_title=share.title;
        this.share_content=share.content;
    }

    public ConsultingShareInfo(AppShareInformation share){
        this.isWebShare=share.webShare;
        this.share_id= String.valueOf(share.id);
        this.share_img=share.imageurl;
        this.share_title=share.title;
        this.share_content=share.body;
    }

    /**
     * Leaves every string null and isWebShare false.
     */
    public ConsultingShareInfo(){

    }
}
