/*
 * Holds one quiet-time period for a device and builds it from a server JSON object. It also reads
 * and writes itself to a Parcel so it can travel in intents between the list and edit screens.
 * Times are kept as ints and days as a string, and the list formats them for display.
 */
package garneRio.plugin_device.device.silence;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class SilenceData implements Parcelable{

    public int    id;
    public String imei;
    public String days        ;
    public int    limiter     ;
    public int    time_begin  ;
    public int    time_end    ;

    public SilenceData(){
        id          = 0;
        days        = "";
        // A new period starts enabled (limiter 1), and imei stays null until it is set.
        limiter     = 1;
        time_begin  = 0;
        time_end    = 0;
    }
    public SilenceData(JSONObject jsonObject){
        time_begin  = jsonObject.optInt("time_begin");
        time_end    = jsonObject.optInt("time_end");
        // day and imei stay null when the key is absent or JSON null, while the numeric fields
        // fall back to 0 through optInt.
        if(!jsonObject.isNull("day"))
            days        = jsonObject.optString("day");
        if(!jsonObject.isNull("imei"))
            imei        = jsonObject.optString("imei");
        limiter     = jsonObject.optInt("limiter");
        id          = jsonObject.optInt("id");
    }
    SilenceData(Parcel in) {
        // Reads the fields in exactly the order writeToParcel writes them. Changing one order
        // without the other would put values into the wrong fields.
        id          = in.readInt();
        imei        = in.readString();
        days        = in.readString();
        limiter     = in.readInt();
        time_begin  = in.readInt();
        time_end    = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(   id);
        dest.writeString(imei);
        dest.writeString(days);
        dest.writeInt(   limiter);
        dest.writeInt(   time_begin  );
        dest.writeInt(   time_end    );
    }

    public static final Creator<SilenceData> CREATOR = new Creator<SilenceData>() {
        @Override
        public SilenceData createFromParcel(Parcel in) {
            return new SilenceData(in);
        }

        @Override
        public SilenceData[] newArray(int size) {
            return new SilenceData[size];
        }
    };

}
