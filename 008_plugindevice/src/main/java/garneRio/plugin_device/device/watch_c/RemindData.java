/*
 * Holds one reminder (id, time, text and device imei), built from a server JSON object or restored
 * from a Parcel so it can pass between the list and edit screens in an intent.
 */
package garneRio.plugin_device.device.watch_c;

import android.os.Parcel;
import android.os.Parcelable;

import com.support.util.StringFormatUtil;

import java.util.Date;

import org.json.JSONObject;

public class RemindData implements Parcelable {
    /**
     * 0 marks a reminder not yet stored; RemindEditActivity uses it to choose between a create
     * request and an update request.
     */
    public int id = 0;
    /**
     * 提醒时间
     */
    public Date date;
    /**
     * 提醒内容
     */
    public String context;
    public String imei;

    public RemindData() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; a stored time of 0 comes back
     * as a null date.
     */
    RemindData(Parcel source) {
        id = source.readInt();
        imei = source.readString();
        long time = source.readLong();
        if (time != 0) {
            date = new Date(time);
        }
        context = source.readString();
    }

    public RemindData(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optInt("id");
            date = StringFormatUtil.getDate(jsonObject.optString("remind_time"));
            imei = jsonObject.optString("imei");
            // isNull is true for a missing key or a JSON null, so context then stays null instead
            // of taking optString's fallback text.
            if (!jsonObject.isNull("context"))
                context = jsonObject.optString("context");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(imei);
        // A null date is written as 0, which the Parcel constructor turns back into null.
        dest.writeLong(date == null ? 0 : date.getTime());
        dest.writeString(context);
    }

    public static final Creator<RemindData> CREATOR = new Creator<RemindData>() {
        @Override
        public RemindData createFromParcel(Parcel source) {
            return new RemindData(source);
        }

        @Override
        public RemindData[] newArray(int size) {
            return new RemindData[size];
        }
    };
}
