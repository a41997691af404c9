/*
 * Holds one device alarm, built from the server's JSON or carried between activities as a
 * Parcelable. The JSON constructor reads each field by key, while the Parcel constructor reads the
 * fields in the exact order writeToParcel writes them.
 */
package garneRio.plugin_device.device.clock;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ClockData implements Parcelable {
    public int id;
    public String imei;//手表imei
    public String days;
    public String ring;//闹钟号码	如：CH1铃声
    public int limiter;//开关 	0：关，非零：开
    public int alarm_time;

    /**
     * Defaults for a new alarm: switched on, id 0, empty days and time 0, with imei and ring left
     * null.
     */
    public ClockData() {
        id=0;days="";limiter=1;alarm_time=0;
    }
    public ClockData(JSONObject jsonObject){
        alarm_time=jsonObject.optInt("alarm_time");
        // The isNull checks leave a string field null when its key is missing or JSON null,
        // instead of taking optString's fallback.
        if(!jsonObject.isNull("day")){
            days=jsonObject.optString("day");
        }
        if(!jsonObject.isNull("imei")){
            imei=jsonObject.optString("imei");
        }
        // Integer fields fall back to 0 when absent, so an alarm without "limiter" reads as off.
        limiter=jsonObject.optInt("limiter");
        if(!jsonObject.isNull("ring")){
            ring=jsonObject.optString("ring");
        }
        id=jsonObject.optInt("id");
    }
    /**
     * Read order must match writeToParcel field for field, or the values land in the wrong fields.
     */
    ClockData(Parcel in){
        id=in.readInt();
        imei=in.readString();
        days=in.readString();
        ring=in.readString();
        limiter=in.readInt();
        alarm_time=in.readInt();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(imei);
        dest.writeString(days);
        dest.writeString(ring);
        dest.writeInt(limiter);
        dest.writeInt(alarm_time);
    }
    public static final Creator<ClockData> CREATOR = new Creator<ClockData>() {
        @Override
        public ClockData createFromParcel(Parcel in) {
            return new ClockData(in);
        }

        @Override
        public ClockData[] newArray(int size) {
            return new ClockData[size];
        }
    };
}
