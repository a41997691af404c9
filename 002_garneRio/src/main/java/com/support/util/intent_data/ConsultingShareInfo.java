/*
 * Serializable share data that can be built empty, from a ShareUtil.ShareEntity with a numeric ID
 * and an image, or from an AppShareInformation. Both filling constructors store the ID as a
 * string. isWebShare stays false unless a constructor sets it.
 */
package com.support.util.intent_data;

import garneRio.EduYunClient.bean.AppShareInformation;
import com.support.util.ShareUtil;

import java.io.Serializable;

public class ConsultingShareInfo implements Serializable {

    public  static final String SHARE_INFO_DATA = "share_info_data";
    private static final long serialVersionUID = -3489496744988752817L;
    public String share_id;
    public String share_content;
    public String share_title;
    public String share_img;
    public boolean isWebShare = false;


    public ConsultingShareInfo() {
    }

    /**
     * A share the server numbered (share_id); always a web share.
     */
    public ConsultingShareInfo(int share_id, ShareUtil.ShareEntity share, String share_img) {
        // This constructor always marks the share as a web share.
        this.isWebShare = true;
        // The int ID becomes its decimal string, so 42 is stored as "42".
        this.share_id = String.valueOf(share_id);
        this.share_img = share_img;
        this.share_title = share.title;
        this.share_content = share.content;
    }

    /**
     * What a web page shares with a class or a friend.
     */
    public ConsultingShareInfo(AppShareInformation share) {
        // The flag is copied from the source here, unlike the other constructor, which forces it
        // to true.
        this.isWebShare = share.webShare;
        this.share_id = String.valueOf(share.id);
        this.share_img = share.imageurl;
        this.share_title = share.title;
        this.share_content = share.body;
    }
}
