/*
 * Holds one place entry (name, address, city and coordinates) and passes it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the five fields
 * in the same order: three strings, then latitude and longitude. CREATOR rebuilds instances
 * through that constructor.
 */
package com.support.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiInfo implements Parcelable {
    /**
     * 名字
     */
    public String name;
    /**
     * 地址
     */
    public String address;
    /**
     * 城市
     */
    public String city;
    /**
     * 纬度
     */
    public double latitude;
    /**
     * 经度
     */
    public double longitude;

    public PoiInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side shifts
     * every later value onto the wrong field.
     */
    protected PoiInfo(Parcel in) {
        name = in.readString();
        address = in.readString();
        city = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public static final Creator<PoiInfo> CREATOR = new Creator<PoiInfo>() {
        @Override
        public PoiInfo createFromParcel(Parcel in) {
            return new PoiInfo(in);
        }

        @Override
        public PoiInfo[] newArray(int size) {
            return new PoiInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
