/*
 * Holds one detach alarm segment: device imei, segment id, on/off flag, weekday string and begin
 * and end times. It is built from a server JSON object or rebuilt from a Parcel, which is how it
 * travels in Intent extras to the edit screen. Parcel reads must follow the exact field order used
 * by writeToParcel.
 */
package garneRio.plugin_device.device.alarm;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class AlarmData implements Parcelable {

    public String imei = null;
    public String detach_id = null;
    /**
     * Defaults to on only for the empty constructor. The JSON constructor uses optInt, which
     * yields 0 when the key is missing.
     */
    public int is_open = 1;
    public String week = null;
    public int begin_time = 0;
    public int end_time = 0;

    public AlarmData(){

    }
    public AlarmData(JSONObject jsonObject){
        if(jsonObject != null){
            // The string fields are copied only when the key is present and not JSON null.
            // Otherwise they stay null.
            if(!jsonObject.isNull("imei")){
                imei = jsonObject.optString("imei");
            }
            if(!jsonObject.isNull("detach_id")){
                detach_id = jsonObject.optString("detach_id");
            }
            is_open = jsonObject.optInt("is_open");
            if(!jsonObject.isNull("week")){
                week = jsonObject.optString("week");
            }
            begin_time = jsonObject.optInt("begin_time");
            end_time = jsonObject.optInt("end_time");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imei);
        dest.writeString(detach_id);
        dest.writeInt(is_open);
        dest.writeString(week);
        dest.writeInt(begin_time);
        dest.writeInt(end_time);
    }

    public static final Parcelable.Creator<AlarmData> CREATOR = new Parcelable.Creator<AlarmData>() {
        public AlarmData createFromParcel(Parcel in) {
            return new AlarmData(in);
        }
        public AlarmData[] newArray(int size) {
            return new AlarmData[size];
        }
    };
    /**
     * Reads the fields in the same order writeToParcel writes them. A change to either method must
     * be mirrored in the other.
     */
    AlarmData(Parcel in) {
        imei = in.readString();
        detach_id = in.readString();
        is_open = in.readInt();
        week = in.readString();
        begin_time = in.readInt();
        end_time = in.readInt();
    }
}
