/*
 * An id and display name pair that can be built from JSON, copied, and sent through a Parcel or
 * Java serialization; equality and hashing use the id alone.
 */
package garneRio.EduYunClient.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class SDEnum implements Serializable, Parcelable, ShowNameInterface {

    public long id;
    public String name;

    @Override
    public boolean equals(Object obj) {
        // Only id is compared, so two instances with the same id and different names are equal.
        if (this == obj) {
            return true;
        }
        if (obj instanceof SDEnum) {
            return id == ((SDEnum) obj).id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits. For id 1L<<32: 2^32 ^ 1 = 2^32+1, and the int cast
        // keeps 1.
        return (int) (id ^ (id >>> 32));
    }

    public SDEnum() {
    }

    public SDEnum(long id) {
        this.id = id;
    }

    public SDEnum(SDEnum sd) {
        this.id = sd.id;
        this.name = sd.name;
    }

    public SDEnum(JSONObject json) {
        // A missing "id" key gives 0 instead of throwing.
        id = json.optLong("id");
        name = json.optString("name");
    }

    private SDEnum(Parcel in) {
        // Fields must be read in the same order writeToParcel writes them: long id, then name.
        id = in.readLong();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }

    public static final Creator<SDEnum> CREATOR = new Creator<SDEnum>() {
        @Override
        public SDEnum createFromParcel(Parcel in) {
            return new SDEnum(in);
        }

        @Override
        public SDEnum[] newArray(int size) {
            return new SDEnum[size];
        }
    };

    @Override
    public String getShowName() {
        return name;
    }

}
