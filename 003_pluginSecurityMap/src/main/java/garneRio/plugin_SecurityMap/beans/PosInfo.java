/*
 * Mutable record of one device's latest position report, filled from a server JSON object by
 * ParseJsonObj and read back through formatting helpers. Coordinates start at the
 * INVALID_GEO_VALUE sentinel, so a record that was never parsed, or whose geo data was cleared,
 * fails IsPosValidate. reportTime holds the digits yyyyMMddHHmmss as a long produced by
 * SetReportTime, and TimeShow, GetTime and GetDate slice its decimal digits. clean resets the
 * reported fields and DoCopy copies them as a group.
 */
package garneRio.plugin_SecurityMap.beans;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PosInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 1000 lies outside both latitude [-90, 90] and longitude [-180, 180], so IsPosValidate
     * returns false for coordinates left at this value.
     */
    public static double INVALID_GEO_VALUE = 1000; // 无效的地理位置坐标
    public String IMEI;
    public boolean bInOrOut;  // true为：入  false为：出
    public int isGPS;  // 1--ture       0--false
    public int iState;  // 设备状态
    /**
     * Holds 0 when unset or unparsable. The time formatters use it only when its decimal form has
     * at least 14 digits.
     */
    public long reportTime;
    public double baiduLat;
    public double baiduLon;
    public String IMEIName;
    /**
     * Treated as metres; MakeDistance and Unit switch to kilometres at 1000.
     */
    public double distanceToSchool;
    public double speed;

    // 文本方式显示数据
    public String address;
    public String locationType;
    public String stayTime;
    public int powerOfBattery;
    /**
     * Neither clean nor DoCopy touches this flag, so it keeps its own value through a reset or a
     * copy.
     */
    public boolean isStartOfDay = false;
    public PosInfo() {
        clean();
    }
    public String GetIMEI(){
        return IMEI != null ? IMEI : "";
    }

    /**
     * Coordinates are reset to the sentinel rather than 0, because a point at 0,0 would pass
     * IsPosValidate.
     */
    void clean() {
        reportTime = 0;
        baiduLon = INVALID_GEO_VALUE; // 1000
        baiduLat = INVALID_GEO_VALUE; // 1000
        IMEIName = "";  // 孩子名字
        address = "";
        locationType = "";
        IMEI = "";
        powerOfBattery = 0;
        distanceToSchool = 0;
        speed = 0;
        stayTime = "";
        bInOrOut = false;
        isGPS = 0;
        iState = 0;
    }

    /**
     * Clears only the location part and keeps identity, time, battery and address, so the record
     * stays readable while its position is invalid.
     */
    public void ClearGeoData() {
        baiduLon = INVALID_GEO_VALUE; // 1000
        baiduLat = INVALID_GEO_VALUE; // 1000
        locationType = "";
    }


    String IMEIName() {
        return IMEIName;
    }


    public String LocationType() {
        return locationType;
    }


    // reportTime 为 yyyyMMddHHmmss 形式的数字
    String TimeShow() {
        // Digits 0-3 give the year, 4-5 the month, 6-7 the day, 8-9 the hour, 10-11 the minute and
        // 12-13 the second. A reportTime of 0 has one digit, so it gets the all-zero placeholder.
        // Digits past the fourteenth are ignored.
        String strData = new String();
        String strRetReportTime = Long.toString(reportTime);
        if (strRetReportTime.length() >= 14) {
            strData = strRetReportTime.substring(0, 4);
            strData += "-";
            strData += strRetReportTime.substring(4, 6);
            strData += "-";
            strData += strRetReportTime.substring(6, 8);
            strData += " ";
            strData += strRetReportTime.substring(8, 10);
            strData += ":";
            strData += strRetReportTime.substring(10, 12);
            strData += ":";
            strData += strRetReportTime.substring(12, 14);

        } else
            strData = "0000-00-00 00:00:00";

        return strData;
    }

    /**
     * Returns HH:mm:ss from digits 8-13; for example, a value ending in 081530 gives 08:15:30.
     * Shorter values, including 0, give an empty string.
     */
    public String GetTime() {
        String strData = new String();
        String strRetReportTime = Long.toString(reportTime);
        if (strRetReportTime.length() >= 14) {
            strData = strRetReportTime.substring(8, 10);
            strData += ":";
            strData += strRetReportTime.substring(10, 12);
            strData += ":";
            strData += strRetReportTime.substring(12, 14);
        }

        return strData;
    }

    /**
     * Returns MM-dd from digits 4-7, or an empty string when reportTime has fewer than 14 digits.
     */
    public String GetDate() {
        String strData = new String();
        String strRetReportTime = Long.toString(reportTime);
        if (strRetReportTime.length() >= 14) {
            strData = strRetReportTime.substring(4, 6);
            strData += "-";
            strData += strRetReportTime.substring(6, 8);
        }

        return strData;
    }

    /**
     * Appends a percent sign to the battery level, so 85 shows as 85%.
     */
    String Power() {
        return Integer.toString(powerOfBattery) + "%";
    }

    String StayTime() {
        // Appends a fixed suffix to the raw stayTime text and does no number formatting.
        return stayTime + "\u6fde\u5c78\u525d\u5a40\u4f7a\u7c94\u7487\u63d2\u0417";
    }

    /**
     * A null locationType returns the placeholder. Otherwise the type is put in brackets after the
     * address, so a freshly cleaned record, with both fields empty, gives ().
     */
    public String Address() {
        if(locationType == null) {
            return "......";
        }

        return address + "(" + locationType + ")";
    }

    String MakeDistance() {
        String strRetReportTime;
        // Truncates to two decimals with an int cast instead of rounding. For example, 512.345
        // becomes 51234 and then 512.34 metres. 1234.567 becomes 1234.56, which is 1000 or more,
        // so it is divided to 1.23456 and truncated again to 1.23 kilometres. Distances above
        // about 21474836 metres saturate the cast at Integer.MAX_VALUE.
        int iTemp = (int) (distanceToSchool * 100);

        double dTemp = iTemp * 1.0 / 100;
        if (dTemp < 1000.0) {
            strRetReportTime = Double.toString(dTemp);
            strRetReportTime += "米";
        } else {
            dTemp /= 1000.0f;
            iTemp = (int) (dTemp * 100);
            dTemp = iTemp * 1.0 / 100;
            strRetReportTime = Double.toString(dTemp);
            strRetReportTime += "公里";
        }
        return strRetReportTime;
    }

    /**
     * Uses the untruncated distance with the same 1000 threshold, which gives the same unit
     * MakeDistance appends, since truncation never carries a value across 1000.
     */
    String Unit() {
        String strUnit;
        if (distanceToSchool < 1000.0) {
            strUnit = "米";
        } else {
            strUnit = "公里";
        }

        return strUnit;
    }

    /**
     * Builds a new LatLng on each call, with latitude as the first argument and longitude as the
     * second.
     */
    public LatLng GetGeoPoint() {
        return new LatLng(baiduLat, baiduLon);
    }

    public boolean IsPosValidate() {

        // Valid only when latitude is within [-90, 90] and longitude within [-180, 180], bounds
        // included; the 1000 sentinel is outside both ranges.
        return !(baiduLat < -90 || baiduLat > 90 || baiduLon < -180 || baiduLon > 180);
    }

    /**
     * Turns text of the form yyyy-MM-ddTHH:mm:ss into the yyyyMMddHHmmss long. The T is replaced
     * with a space, so the one pattern also accepts yyyy-MM-dd HH:mm:ss. An unparsable string is
     * logged and returns 0, which the formatters treat as unset.
     */
    public long SetReportTime(String strTime) {
        long retTime = 0;
        String str = strTime.replace('T', ' ');
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat df2 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date date;
        try {
            date = df1.parse(str);
            String strResult = df2.format(date);
            retTime = Long.parseLong(strResult);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return retTime;
    }

    /**
     * Fields are assigned in order. A JSONException from any required key (imei, lng_baidu,
     * lat_baidu, addr, position_type or bat) is caught and logged, so the record keeps the new
     * values set before the failing key and its old values after it. The returned flag stays false
     * on every path.
     */
    public boolean ParseJsonObj(JSONObject obj) {
        boolean bNeedFresh = false;
        try {
            IMEI = (String) obj.get("imei");


            // report_time_str takes precedence over report_time; when neither key is present,
            // reportTime keeps its previous value.
            if (obj.has("report_time_str")) {
                reportTime = SetReportTime(obj.getString("report_time_str"));
            } else if (obj.has("report_time")) {
                reportTime = SetReportTime(obj.getString("report_time"));
            }
            baiduLon = obj.getDouble("lng_baidu");
            baiduLat = obj.getDouble("lat_baidu");

            // StayTime is optional and isn't reset when missing, so an earlier value survives.
            if (obj.has("StayTime")) {
                stayTime = obj.getString("StayTime");
            }

            address = obj.getString("addr");

            locationType = obj.getString("position_type");

            // Reset before the check, so a report with no spd key, or with spd null, reads as
            // speed 0 rather than the previous value.
            speed = 0;
            if (obj.has("spd")) {
                if (obj.isNull("spd"))
                    speed = 0;
                else
                    speed = obj.getDouble("spd");
            }

            powerOfBattery = obj.getInt("bat");
            // A null RealName clears the name; a missing key keeps the previous name.
            if (obj.has("RealName")) {
                if (obj.isNull("RealName")) {
                    IMEIName = "";
                } else {
                    IMEIName = obj.getString("RealName");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bNeedFresh;
    }


    /**
     * Copies every field that clean resets; strings are shared by reference.
     */
    public void DoCopy(PosInfo obj) {
        reportTime = obj.reportTime;
        baiduLat = obj.baiduLat;
        baiduLon = obj.baiduLon;
        IMEIName = obj.IMEIName;
        address = obj.address;
        locationType = obj.locationType;
        IMEI = obj.IMEI;
        powerOfBattery = obj.powerOfBattery;
        distanceToSchool = obj.distanceToSchool;
        speed = obj.speed;
        stayTime = obj.stayTime;
        bInOrOut = obj.bInOrOut;
        isGPS = obj.isGPS;
        iState = obj.iState;

    }

    public boolean GetInOrOut()
    {
        return  bInOrOut;
    }
}
