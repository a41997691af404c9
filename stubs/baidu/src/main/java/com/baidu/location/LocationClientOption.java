// Stand-in for the Baidu Location SDK's LocationClientOption.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {Hight_Accuracy, Battery_Saving, Device_Sensors}

    boolean openGps;
    String coorType = "gcj02";
    int scanSpan;
    boolean needAddress;
    LocationMode locationMode = LocationMode.Hight_Accuracy;
    boolean needDeviceDirect;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * No fix is ever converted here, so this setting has no effect on reported coordinates, unlike
     * the real SDK.
     */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }
}
