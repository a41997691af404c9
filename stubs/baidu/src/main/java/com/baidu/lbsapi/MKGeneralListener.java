// Stand-in for the Baidu Panorama SDK's key-check listener.
package com.baidu.lbsapi;

public interface MKGeneralListener {
    void onGetPermissionState(int error);
}
