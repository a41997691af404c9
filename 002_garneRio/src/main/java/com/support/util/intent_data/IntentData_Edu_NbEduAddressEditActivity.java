/*
 * Intent payload for editing an address: latitude, longitude and a detailed address, with both
 * coordinates defaulting to 0.0.
 */
package com.support.util.intent_data;

import com.support.util.EduYunIntentData;

public class IntentData_Edu_NbEduAddressEditActivity extends EduYunIntentData {

    public double lat; //纬度
    public double lng; //经度
    public String address; //详细地址

}
