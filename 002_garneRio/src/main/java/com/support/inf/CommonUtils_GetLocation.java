/*
 * Holds the callback and the read-only location record used by a GetLocation service to report a
 * position.
 */
package com.support.inf;

public class CommonUtils_GetLocation {

    public interface OnLocationResult {
        void onLocationResult(BDLocationInfo bdLocation);
    }

    /**
     * Coordinates come as doubles, while every address part, including the two description fields,
     * comes as a string.
     */
    public interface BDLocationInfo {
        double getLatitude();// 纬度

        double getLongitude();// 经度

        String getCity();// 城市

        String getStreet();// 街道地址

        String getAddrStr();// 详细地址

        String getDistrict();// 区域

        String getStreetNumber();// 门牌号

        String getLocationDescribe();

        String getLocTypeDescription();
    }
}
