/*
 * CityData travels through a Parcel. writeToParcel writes the five fields in a fixed order, and
 * CREATOR rebuilds an instance by reading them back through the protected constructor.
 */
package garneRio.plugin_device.device.fence.city;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the area database (table DistrictTable): a province, city or district.
 */
public class CityData implements Parcelable {
    public int code;
    public int fathercode;
    public int grade;
    public String name;
    public String type;

    public CityData() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them. Reordering either
     * method alone makes values land in the wrong fields.
     */
    protected CityData(Parcel in) {
        code = in.readInt();
        fathercode = in.readInt();
        grade = in.readInt();
        name = in.readString();
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeInt(fathercode);
        dest.writeInt(grade);
        dest.writeString(name);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR. newArray supports arrays of CityData in a Parcel.
     */
    public static final Creator<CityData> CREATOR = new Creator<CityData>() {
        @Override
        public CityData createFromParcel(Parcel in) {
            return new CityData(in);
        }

        @Override
        public CityData[] newArray(int size) {
            return new CityData[size];
        }
    };
}
