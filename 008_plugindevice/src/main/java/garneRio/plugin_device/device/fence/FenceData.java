/*
 * Holds one fence in three forms: as read from the server's JSON, as defaulted for a new fence,
 * and as passed between activities through a Parcel. The Parcel constructor must read the fields
 * in exactly the order that writeToParcel writes them.
 */
package garneRio.plugin_device.device.fence;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class FenceData implements Parcelable {

    public int id;
    public String name;
    public String addr;
    public int radius;
    public String day;//围栏有效日期
    public double lat,lon;//中心
    public boolean alarm;//告警
    public int alarm_mode;//告警模式: 0-无告警 1-进围栏 2-出围栏 3-双向

    /**
     * A new fence gets radius 100, day 1234567, alarm on, alarm_mode 3, and coordinates of
     * LAT_LON_ERROR, a value beyond any valid latitude or longitude, which marks the centre as
     * unset.
     */
    public FenceData(){
        id = 0;
        radius = 100;
        day = "1234567";
        alarm = true;
        alarm_mode = ALAEM_MODE_TWO;
        lat = LAT_LON_ERROR;
        lon = LAT_LON_ERROR;
    }

    public static final int LAT_LON_ERROR = 1000;

    public FenceData(JSONObject jsonItem){
        id = jsonItem.optInt("id");
        // A null or absent name, addr or day stays null. optDouble gives NaN for an absent lat or
        // lng, optBoolean gives false, and a missing alarm_mode falls back to 3.
        if (!jsonItem.isNull("name"))name = jsonItem.optString("name");
        if (!jsonItem.isNull("addr"))addr = jsonItem.optString("addr");
        alarm = jsonItem.optBoolean("alarm");
        lon = jsonItem.optDouble("lng");
        lat = jsonItem.optDouble("lat");
        radius = jsonItem.optInt("radius");
        if (!jsonItem.isNull("day"))day = jsonItem.optString("day");
        alarm_mode = jsonItem.optInt("alarm_mode",ALAEM_MODE_TWO);
    }

    public static final int ALAEM_MODE_NONE = 0;//无告警
    public static final int ALAEM_MODE_ENTER = 1;//进入围栏告警
    public static final int ALAEM_MODE_LEAVE = 2;//出围栏告警
    public static final int ALAEM_MODE_TWO = 3;//双向

    private FenceData(Parcel in) {
        id = in.readInt();
        name = in.readString();
        addr = in.readString();
        radius = in.readInt();
        day = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
        // alarm travels as a single byte, 1 or 0, matching writeToParcel.
        alarm = in.readByte() != 0;
        alarm_mode = in.readInt();
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(addr);
        dest.writeInt(radius);
        dest.writeString(day);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeByte((byte) (alarm?1:0));
        dest.writeInt(alarm_mode);
    }

    public static final Creator<FenceData> CREATOR = new Creator<FenceData>() {
        @Override
        public FenceData createFromParcel(Parcel in) {
            return new FenceData(in);
        }

        @Override
        public FenceData[] newArray(int size) {
            return new FenceData[size];
        }
    };
}
