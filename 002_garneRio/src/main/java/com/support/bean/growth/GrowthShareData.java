/*
 * Carries the title, body, picture URL, id and share type of a page shared into the growth feed,
 * with share_type set to GrowthData.Type values. Instances are built from AppShareInformation or a
 * ShareUtil.ShareEntity, or from a bare type, and travel as a Parcelable, presumably under
 * INTENT_DATA_GROWTH_SHARE.
 */
package com.support.bean.growth;

import garneRio.EduYunClient.bean.AppShareInformation;
import com.support.util.ShareUtil;

import android.os.Parcel;
import android.os.Parcelable;

public class GrowthShareData implements Parcelable {
    public static final String INTENT_DATA_GROWTH_SHARE = "intent_data_growth_share";


    public static final Parcelable.Creator<GrowthShareData> CREATOR = new Parcelable.Creator<GrowthShareData>(){
        @Override
        public GrowthShareData createFromParcel(Parcel source) {
            return new GrowthShareData(source);
        }

        @Override
        public GrowthShareData[] newArray(int size) {
            return new GrowthShareData[size];
        }
    };
    public int share_type;
    //分享相关
    public String title;
    public String body;
    public String pic_url;
    public int id;
    public GrowthShareData(int type){
        this.share_type = type;
    }
    /**
     * A page shared into the growth feed: a web page, or an article.
     */
    public GrowthShareData(AppShareInformation information) {
        // webShare true gives GROWTH_TYPE_WEB_SHARE, and false gives GROWTH_TYPE_ARTICLE_SHARE.
        share_type = information.webShare ? GrowthData.Type.GROWTH_TYPE_WEB_SHARE : GrowthData.Type.GROWTH_TYPE_ARTICLE_SHARE;
        title = information.title;
        id = information.id;
        pic_url = information.imageurl;
        body = information.body;
    }

    /**
     * Always produces a web share; the id is passed in separately because the entity does not
     * supply it here.
     */
    public GrowthShareData(int id, ShareUtil.ShareEntity entity, String pic_url) {
        this.share_type = GrowthData.Type.GROWTH_TYPE_WEB_SHARE;
        title = entity.title;
        this.id = id;
        this.pic_url = pic_url;
        body = entity.content;
    }

    /**
     * Reads in the same order writeToParcel writes: share_type, id, title, body, pic_url.
     */
    private GrowthShareData(Parcel in){
        share_type = in.readInt();
        id = in.readInt();
        title = in.readString();
        body = in.readString();
        pic_url = in.readString();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(share_type);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(pic_url);
    }
}
