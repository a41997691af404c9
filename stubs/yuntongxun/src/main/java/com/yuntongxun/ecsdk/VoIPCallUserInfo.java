// Stand-in for the Yuntongxun ECSDK (a VoIP service that can't be had): the caller's name and number shown to the callee.
package com.yuntongxun.ecsdk;

public class VoIPCallUserInfo {
    private String nickName;
    private String phoneNumber;

    public VoIPCallUserInfo() {
    }

    public VoIPCallUserInfo(String nickName, String phoneNumber) {
        this.nickName = nickName;
        this.phoneNumber = phoneNumber;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
