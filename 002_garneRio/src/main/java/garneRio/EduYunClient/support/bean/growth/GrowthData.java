/*
 * A feed post record holding content, author, pictures, comments, amazes, gift state and share
 * fields, which moves between three forms. The JSON constructor parses a server-style object and
 * toJSON builds one back. writeToParcel and the Parcel constructor, reached through CREATOR, pass
 * it between Android components. copy() makes in-memory duplicates. Picture lists are kept as
 * lists but travel in JSON as one comma-joined string, and about_me_ids travels as comma-separated
 * text. The Parcel reader must consume fields in exactly the order the writer emits them.
 */
package garneRio.EduYunClient.support.bean.growth;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import com.support.util.StringFormatUtil;
import garneRio.EduYunClient.util.MyDateUtils;

public class GrowthData implements Parcelable {

    /**
     * Values for grow_up_type. GrowthShareData picks WEB_SHARE or ARTICLE_SHARE from here, and
     * getVideoUrl compares against the literal 1, which equals GROWTH_TYPE_VIDEO.
     */
    public static class Type {
        public static final int GROWTH_TYPE_NORMAL = 0;//普通类型
        public static final int GROWTH_TYPE_VIDEO = 1;//视频类型
        public static final int GROWTH_TYPE_WEB_SHARE = 2;//分享宝宝到校互动
        public static final int GROWTH_TYPE_ARTICLE_SHARE = 3;//分享宝宝到文章互动
        public static final int GROWTH_TYPE_SHOW_SHARE = 4;//分享宝宝到风采互动

    }

    /**
     * getVideoUrl also requires a positive id before it returns any URL.
     */
    public int id;//后台的id（本地通过id是否大于0 来表示是否成功）
    /**
     * Milliseconds since the epoch, parsed from a date string in JSON. A value of 0 means unknown:
     * toJSON then leaves the key out, and getDay and getMonthString fall back to their defaults.
     */
    public long create_time;//发布时间
    public int giftCount = 0;//被赠送的礼品数
    public String real_name;//发布者的姓名
    public String nick_name;//发布者的昵称
    public String context;//内容
    public int commentCount = 0;//评论数量
    public int amazeCount = 0;//惊艳数量
    public boolean is_amaze = false;//是否已经惊艳（只针对当前登录用户）

    public String img_thumbnail;//缩略图
    public String img;//原图

    /**
     * Null or holds at least one entry after copy() or JSON parsing, but empty rather than null
     * after a Parcel round trip. For a video post the first entry is the video address returned by
     * getVideoUrl.
     */
    public List<String> pic_url_s;//图片列表

    public List<String> pic_thumbnail_s;//图片缩略图列表

    public long uid_send;
    public String remark;//回复

    public long lng;
    public long lat;
    public String addr;

    public String personal_signature;//用户签名

    public List<CommentData> commentDatas;//评论列表

    public List<AmazingData> amazingDatas;//惊艳列表的名字列表

    /**
     * A set, so duplicate ids in the source text collapse to one entry.
     */
    public Set<Long> about_me_ids;//关注我的ids

    /**
     * Written and read as a plain int with no range check, so values other than 0 and 1 pass
     * through unchanged.
     */
    public int gift_status = 0;//0 没送过，1送过
    /**
     * Takes the codes in GrowthData.Type; the JSON constructor defaults a missing key to 0.
     */
    public int grow_up_type = 0; // 0 普通类型，1 视频类型，2 园所之间信息，3 新闻文章
    public int web_share_id = 0;//分享的id
    public String web_share_title;//标题
    public String web_share_body;//内容
    public String web_share_pic_url;//图片

    public String old_version_context;

    public int is_all;//是否使用了提醒所有人

    /**
     * Kept as the raw comma-separated string and never split by this class.
     */
    public String topic_ids;//话题ID列表 以逗号分隔

    public GrowthData() {
    }

    /**
     * Delegates to copy(), so a null argument leaves every field at its default.
     */
    public GrowthData(GrowthData copy) {
        copy(copy);
    }

    /**
     * Copies every field from data. Collections are rebuilt as new containers, but the CommentData
     * and AmazingData elements are shared with the source, so editing an element affects both
     * objects. An empty collection in the source becomes null here. A null argument changes
     * nothing.
     */
    public void copy(GrowthData data) {
        if (data == null) return;

        this.id = data.id;
        this.create_time = data.create_time;
        this.giftCount = data.giftCount;
        this.real_name = data.real_name;
        this.nick_name = data.nick_name;
        this.context = data.context;
        this.commentCount = data.commentCount;
        this.amazeCount = data.amazeCount;
        this.is_amaze = data.is_amaze;
        this.img_thumbnail = data.img_thumbnail;
        this.img = data.img;

        // Empty lists are normalised to null, so hasPic and getPicsList treat an empty source list
        // the same as a missing one.
        if (data.pic_url_s != null && !data.pic_url_s.isEmpty()) {
            this.pic_url_s = new ArrayList<>(data.pic_url_s);
        } else {
            this.pic_url_s = null;
        }
        if (data.pic_thumbnail_s != null && !data.pic_thumbnail_s.isEmpty()) {
            this.pic_thumbnail_s = new ArrayList<>(data.pic_thumbnail_s);
        } else {
            this.pic_thumbnail_s = null;
        }

        this.uid_send = data.uid_send;
        this.remark = data.remark;

        this.lng = data.lng;
        this.lat = data.lat;
        this.addr = data.addr;
        this.personal_signature = data.personal_signature;
        if (data.commentDatas != null && !data.commentDatas.isEmpty()) {
            this.commentDatas = new ArrayList<>(data.commentDatas);
        } else {
            this.commentDatas = null;
        }
        if (data.amazingDatas != null && !data.amazingDatas.isEmpty()) {
            this.amazingDatas = new ArrayList<>(data.amazingDatas);
        } else {
            this.amazingDatas = null;
        }
        if (data.about_me_ids != null && data.about_me_ids.size() != 0) {
            this.about_me_ids = new HashSet<>(data.about_me_ids);
        } else {
            this.about_me_ids = null;
        }
        this.gift_status = data.gift_status;
        this.grow_up_type = data.grow_up_type;
        this.web_share_id = data.web_share_id;
        this.web_share_title = data.web_share_title;
        this.web_share_body = data.web_share_body;
        this.web_share_pic_url = data.web_share_pic_url;

        this.old_version_context = data.old_version_context;
        this.is_all = data.is_all;

        this.topic_ids = data.topic_ids;
    }

    /**
     * Missing keys leave numbers at 0 and, through optString, strings at "" rather than null.
     * Lists stay null unless their key holds at least one entry. This differs from the Parcel
     * path, where lists always come back non-null.
     */
    public GrowthData(JSONObject json) {
        this.id = json.optInt("id");
        // create_time is set only when the key is present, not null, and StringFormatUtil.getDate
        // returns a date; otherwise it stays 0.
        if (!json.isNull("create_time")) {
            String time = json.optString("create_time");
            Date date = StringFormatUtil.getDate(time);
            if (date != null) {
                this.create_time = date.getTime();
            }
        }
        this.giftCount = json.optInt("giftCount");

        this.real_name = json.optString("real_name");
        this.nick_name = json.optString("nick_name");
        this.context = json.optString("context");
        this.commentCount = json.optInt("commentCount");
        this.amazeCount = json.optInt("amazeCount");
        // Any nonzero int counts as amazed, for example 2 gives true.
        this.is_amaze = json.optInt("is_amaze") == 0 ? false : true;
        this.img_thumbnail = json.optString("img_thumbnail");
        this.img = json.optString("img");
        {
            // "a.jpg,b.jpg" becomes ["a.jpg", "b.jpg"], and an empty or missing string leaves the
            // list null. String.split drops trailing empty pieces, so "a.jpg," yields a single
            // entry.
            String pic_url_ = json.optString("pic_url");
            if (!TextUtils.isEmpty(pic_url_)) {
                String[] ps = pic_url_.split(",");
                pic_url_s = new ArrayList<>();
                Collections.addAll(pic_url_s, ps);
            }
        }
        {
            String pic_thumbnail_ = json.optString("pic_thumbnail");
            if (!TextUtils.isEmpty(pic_thumbnail_)) {
                String[] ths = pic_thumbnail_.split(",");
                pic_thumbnail_s = new ArrayList<>();
                Collections.addAll(pic_thumbnail_s, ths);
            }
        }


        this.uid_send = json.optLong("uid_send");
        this.remark = json.optString("remark");

        this.lng = json.optLong("lng");
        this.lat = json.optLong("lat");
        this.addr = json.optString("addr");
        this.personal_signature = json.optString("personal_signature");
        // optJSONObject returns null for entries that are not objects, and that null is handed
        // straight to the CommentData constructor.
        JSONArray commentList = json.optJSONArray("commentList");
        if (commentList != null && commentList.length() > 0) {
            commentDatas = new ArrayList<>();
            for (int i = 0; i < commentList.length(); i++) {
                commentDatas.add(new CommentData(commentList.optJSONObject(i)));
            }
        }
        JSONArray amazingList = json.optJSONArray("amazingList");
        if (amazingList != null && amazingList.length() > 0) {
            amazingDatas = new ArrayList<>();
            for (int i = 0; i < amazingList.length(); i++) {
                amazingDatas.add(new AmazingData(amazingList.optJSONObject(i)));
            }
        }
        // A present key always creates the set, even when the string is empty, so the result is an
        // empty set rather than null. For "12,,34," the empty pieces are skipped, giving {12, 34}.
        // A non-numeric piece makes Long.parseLong throw NumberFormatException, and that exception
        // escapes this constructor.
        if (!json.isNull("about_me_ids")) {
            this.about_me_ids = new HashSet<>();
            String ids = json.optString("about_me_ids");
            if (!TextUtils.isEmpty(ids)) {
                String[] idss = ids.split(",");
                for (String str : idss) {
                    if (!TextUtils.isEmpty(str)) {
                        long id = Long.parseLong(str);
                        about_me_ids.add(id);
                    }
                }
            }
        }
        this.gift_status = json.optInt("gift_status");

        this.grow_up_type = json.optInt("grow_up_type", 0);
        this.web_share_id = json.optInt("web_share_id");
        this.web_share_title = json.optString("web_share_title");
        this.web_share_body = json.optString("web_share_body");
        this.web_share_pic_url = json.optString("web_share_pic_url");

        this.old_version_context = json.optString("old_version_context");
        this.is_all = json.optInt("is_all", 0);
        this.topic_ids = json.optString("topic_ids");
    }

    /**
     * Reads fields in the same order writeToParcel writes them; adding or moving a field on one
     * side without the other misaligns every later read. The two picture lists and the two data
     * lists are always created here, so they come back empty rather than null.
     */
    private GrowthData(Parcel in) {
        id = in.readInt();
        create_time = in.readLong();
        giftCount = in.readInt();
        real_name = in.readString();
        nick_name = in.readString();
        context = in.readString();
        commentCount = in.readInt();
        amazeCount = in.readInt();
        is_amaze = in.readByte() != 0;
        img_thumbnail = in.readString();
        img = in.readString();
        pic_url_s = new ArrayList<>();
        in.readStringList(pic_url_s);
        pic_thumbnail_s = new ArrayList<>();
        in.readStringList(pic_thumbnail_s);
        uid_send = in.readLong();
        remark = in.readString();
        lng = in.readLong();
        lat = in.readLong();
        addr = in.readString();
        personal_signature = in.readString();
        commentDatas = new ArrayList<>();
        in.readTypedList(commentDatas, CommentData.CREATOR);
        amazingDatas = new ArrayList<>();
        in.readTypedList(amazingDatas, AmazingData.CREATOR);
        // about_me_ids is framed as a count followed by that many longs. A count of 0 leaves the
        // field null, matching how the writer encodes both null and empty.
        int count = in.readInt();
        if (count > 0) {
            about_me_ids = new HashSet<>();
            while (count > 0) {
                about_me_ids.add(in.readLong());
                --count;
            }
        }
        gift_status = in.readInt();
        grow_up_type = in.readInt();
        web_share_id = in.readInt();
        web_share_title = in.readString();
        web_share_body = in.readString();
        web_share_pic_url = in.readString();
        old_version_context = in.readString();
        is_all = in.readInt();
        topic_ids = in.readString();
    }

    /**
     * Android calls createFromParcel when unparceling, which runs the private Parcel constructor.
     */
    public static final Creator<GrowthData> CREATOR = new Creator<GrowthData>() {
        @Override
        public GrowthData createFromParcel(Parcel in) {
            return new GrowthData(in);
        }

        @Override
        public GrowthData[] newArray(int size) {
            return new GrowthData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format shared with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(create_time);
        dest.writeInt(giftCount);
        dest.writeString(real_name);
        dest.writeString(nick_name);
        dest.writeString(context);
        dest.writeInt(commentCount);
        dest.writeInt(amazeCount);
        dest.writeByte((byte) (is_amaze ? 1 : 0));
        dest.writeString(img_thumbnail);
        dest.writeString(img);
        dest.writeStringList(pic_url_s);
        dest.writeStringList(pic_thumbnail_s);
        dest.writeLong(uid_send);
        dest.writeString(remark);
        dest.writeLong(lng);
        dest.writeLong(lat);
        dest.writeString(addr);
        dest.writeString(personal_signature);
        dest.writeTypedList(commentDatas);
        dest.writeTypedList(amazingDatas);
        // Null and empty sets both write 0, so either one comes back as null after a round trip.
        if (about_me_ids == null || about_me_ids.size() == 0) {
            dest.writeInt(0);
        } else {
            dest.writeInt(about_me_ids.size());
            for (Long id : about_me_ids) {
                dest.writeLong(id);
            }
        }
        dest.writeInt(gift_status);
        dest.writeInt(grow_up_type);
        dest.writeInt(web_share_id);
        dest.writeString(web_share_title);
        dest.writeString(web_share_body);
        dest.writeString(web_share_pic_url);
        dest.writeString(old_version_context);
        dest.writeInt(is_all);
        dest.writeString(topic_ids);
    }


    /**
     * Counts, coordinates, ids and flags are always written, while empty strings and empty
     * collections are left out. Any exception thrown while building makes the method return null
     * instead of a partial object.
     */
    public JSONObject toJSON() {
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            // Leaving the key out for 0 lets the JSON constructor keep create_time at 0 on
            // re-parse.
            if (create_time != 0) {
                json.put("create_time", MyDateUtils.formatDateTime(new Date(create_time)));
            }
            json.put("giftCount", giftCount);
            if (!TextUtils.isEmpty(real_name))
                json.put("real_name", real_name);
            if (!TextUtils.isEmpty(nick_name))
                json.put("nick_name", nick_name);
            if (!TextUtils.isEmpty(context))
                json.put("context", context);
            json.put("commentCount", commentCount);
            json.put("amazeCount", amazeCount);
            json.put("is_amaze", is_amaze ? 1 : 0);
            if (!TextUtils.isEmpty(img_thumbnail)) {
                json.put("img_thumbnail", img_thumbnail);
            }
            if (!TextUtils.isEmpty(img)) {
                json.put("img", img);
            }
            // Builds "a,b," from ["a","b"] and then cuts the last character to get "a,b". The
            // non-empty check guarantees there is a trailing comma to remove.
            if (pic_url_s != null && !pic_url_s.isEmpty()) {
                String str = "";
                for (String s : pic_url_s) {
                    str += s;
                    str += ",";
                }
                str = str.substring(0, str.length() - 1);
                json.put("pic_url", str);
            }
            if (pic_thumbnail_s != null && !pic_thumbnail_s.isEmpty()) {
                String str = "";
                for (String s : pic_thumbnail_s) {
                    str += s;
                    str += ",";
                }
                str = str.substring(0, str.length() - 1);
                json.put("pic_thumbnail", str);
            }
            json.put("uid_send", uid_send);
            if (!TextUtils.isEmpty(remark)) {
                json.put("remark", remark);
            }
            json.put("lng", lng);
            json.put("lat", lat);
            if (!TextUtils.isEmpty(addr)) {
                json.put("addr", addr);
            }
            if (!TextUtils.isEmpty(personal_signature)) {
                json.put("personal_signature", personal_signature);
            }
            if (commentDatas != null && !commentDatas.isEmpty()) {
                JSONArray array = new JSONArray();
                for (CommentData data : commentDatas) {
                    array.put(data.toJSON());
                }
                json.put("commentList", array);
            }
            if (amazingDatas != null && !amazingDatas.isEmpty()) {
                JSONArray array = new JSONArray();
                for (AmazingData data : amazingDatas) {
                    array.put(data.toJSON());
                }
                json.put("amazingList", array);
            }
            // Keeps the trailing comma, for example {5, 7} gives "5,7,", in HashSet iteration
            // order. The JSON constructor ignores the empty final piece.
            if (about_me_ids != null && about_me_ids.size() > 0) {
                StringBuilder ids = new StringBuilder();
                for (Long id : about_me_ids) {
                    ids.append(id).append(',');
                }
                json.put("about_me_ids", ids.toString());
            }
            json.put("gift_status", gift_status);
            json.put("grow_up_type", grow_up_type);
            json.put("web_share_id", web_share_id);
            if (!TextUtils.isEmpty(web_share_title))
                json.put("web_share_title", web_share_title);
            if (!TextUtils.isEmpty(web_share_body))
                json.put("web_share_body", web_share_body);
            if (!TextUtils.isEmpty(web_share_pic_url))
                json.put("web_share_pic_url", web_share_pic_url);
            if (!TextUtils.isEmpty(old_version_context))
                json.put("old_version_context", old_version_context);
            json.put("is_all", is_all);
            if (!TextUtils.isEmpty(topic_ids))
                json.put("topic_ids", topic_ids);
            return json;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取视频播放地址
     */
    public String getVideoUrl() {
        // Returns the first picture entry only for type 1 posts with a positive id. A post with no
        // server id yet returns null even if it has a URL.
        if (grow_up_type == 1 && id > 0 && pic_url_s != null && pic_url_s.size() > 0) {
            return pic_url_s.get(0);
        }
        return null;
    }

    /**
     * 获取日期的天
     */
    public String getDay() {
        // Formats the day of month in the device's default time zone as two digits, so the 5th
        // gives "05". A create_time of 0 or less yields "01".
        if (create_time > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(create_time);
            return String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            return "01";
        }
    }

    /**
     * Calendar.MONTH is zero-based, with January as 0, so it indexes str_month_array directly. The
     * array needs twelve entries for December, index 11, to work. With no create_time the first
     * entry is returned.
     */
    public String getMonthString(Context context) {
        String[] monthStrings = context.getResources().getStringArray(R.array.str_month_array);
        if (create_time > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(create_time);
            int m = calendar.get(Calendar.MONTH);
            return monthStrings[m];
        } else {
            return monthStrings[0];
        }
    }

    public boolean hasPic() {
        return pic_url_s != null && pic_url_s.size() > 0;
    }

    /**
     * Returns the live list, so changes made by the caller alter this object. When the list is
     * null, it returns a fresh empty list that is not stored, so additions to it are lost.
     */
    public List<String> getPicsList() {
        if (pic_url_s != null) {
            return pic_url_s;
        } else {
            return new ArrayList<>();
        }
    }
}
