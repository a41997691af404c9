// Stand-in for the Baidu Location SDK's BDLocation: one location fix.
package com.baidu.location;

import java.util.List;

public class BDLocation {
    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float radius;
    private String time;
    private int locType = TypeNone;
    private float speed;
    private int satelliteNumber;
    private double altitude;
    private float direction = -1;
    private String addrStr, province, city, district, street, streetNumber = "", locationDescribe;
    private int operators;
    private List<Poi> poiList;
    private String networkLocationType;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public String getLocTypeDescription() {
        switch (locType) {
            case TypeGpsLocation:
                return "GPS location successful!";
            case TypeNetWorkLocation:
                return "NetWork location successful!";
            case TypeOffLineLocation:
                return "Offline location successful!";
            case TypeNone:
                return "NetWork location failed because baidu location service can not decrypt the request query, please check the so file !";
            default:
                return "location failed";
        }
    }

    /**
     * Speed, satellite count, altitude, direction and operator have no setter in this stub, so
     * they keep their field defaults; the SDK's BDLocation has public setters for them.
     */
    public float getSpeed() {
        return speed;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getDirection() {
        return direction;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public boolean hasAddr() {
        return addrStr != null;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    void setAddress(String province, String city, String district, String street) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.addrStr = province + city + district + street;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    void setLocationDescribe(String locationDescribe) {
        this.locationDescribe = locationDescribe;
    }

    public int getOperators() {
        return operators;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }

    void setPoiList(List<Poi> poiList) {
        this.poiList = poiList;
    }

    public String getNetworkLocationType() {
        return networkLocationType;
    }

    void setNetworkLocationType(String networkLocationType) {
        this.networkLocationType = networkLocationType;
    }
}
