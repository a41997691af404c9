/*
 * Carries a shared item's type, id, title, body and picture between Android components through
 * Parcel. It is built either from an AppShareInformation or from a ShareUtil.ShareEntity plus an
 * id and picture address. share_type holds GrowthData.Type codes, so it matches
 * GrowthData.grow_up_type and that class's web_share_* fields.
 */
package garneRio.EduYunClient.support.bean.growth;

import android.os.Parcel;
import android.os.Parcelable;

import garneRio.EduYunClient.bean.AppShareInformation;
import com.support.util.ShareUtil;

/**
 * 宝宝到互动分享类型的实体类
 */

public class GrowthShareData implements Parcelable {

    public static final String INTENT_DATA_GROWTH_SHARE = "intent_data_growth_share";

    public int share_type;
    public int id;
    public String title;
    public String body;
    public String pic_url;

    /**
     * webShare true selects GROWTH_TYPE_WEB_SHARE and anything else selects
     * GROWTH_TYPE_ARTICLE_SHARE. imageurl becomes pic_url.
     */
    public GrowthShareData(AppShareInformation information) {
        if (information.webShare) {
            share_type = GrowthData.Type.GROWTH_TYPE_WEB_SHARE;
        } else {
            share_type = GrowthData.Type.GROWTH_TYPE_ARTICLE_SHARE;
        }
        title = information.title;
        id = information.id;
        pic_url = information.imageurl;
        body = information.body;
    }

    /**
     * Always produces GROWTH_TYPE_WEB_SHARE. The entity supplies title and body, taken from
     * content, while the id and picture address come from the arguments.
     */
    public GrowthShareData(int id, ShareUtil.ShareEntity entity, String pic_url) {
        this.share_type = GrowthData.Type.GROWTH_TYPE_WEB_SHARE;
        title = entity.title;
        this.id = id;
        this.pic_url = pic_url;
        body = entity.content;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; the two methods must change
     * together.
     */
    private GrowthShareData(Parcel in) {
        share_type = in.readInt();
        id = in.readInt();
        title = in.readString();
        body = in.readString();
        pic_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(share_type);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(pic_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GrowthShareData> CREATOR = new Creator<GrowthShareData>() {
        @Override
        public GrowthShareData createFromParcel(Parcel in) {
            return new GrowthShareData(in);
        }

        @Override
        public GrowthShareData[] newArray(int size) {
            return new GrowthShareData[size];
        }
    };
}
