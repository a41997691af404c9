// Stand-in for the Baidu Map SDK's exception for a missing Baidu Maps app.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
