/*
 * Reads start and end coordinates and optional place names from a JSON string and hands them to
 * BaiduMapNavigation to open navigation in the Baidu Map app. Missing names fall back to fixed
 * Chinese labels for "my location" and "target location". Any failure is printed and reported as
 * false, so the caller only learns whether the launch call returned normally.
 */
package garneRio.EduYunClient.util.CommonUtils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.support.inf.CommonUtils_Interface;

import org.json.JSONObject;

public class CommonUtils_OpenNavigationImpl implements CommonUtils_Interface.OpenBaiduMapNavi {
    @Override
    public boolean openNavi(Context context,String jsonString) {
        try
        {
            JSONObject data = new JSONObject(jsonString);
            // optDouble returns NaN for a missing or non-numeric key, so absent coordinates do not
            // throw here but produce a LatLng holding NaN.
            double startLat = data.optDouble("startLat");
            double startLng = data.optDouble("startLng");
            double endLat = data.optDouble("endLat");
            double endLng = data.optDouble("endLng");
            LatLng start = new LatLng(startLat,startLng);
            LatLng end = new LatLng(endLat,endLng);

            // 构建 导航参数
            NaviParaOption para = new NaviParaOption();
            para.startPoint(start);
            String startAddr = data.optString("startAddr");
            // optString returns an empty string for a missing key, which TextUtils.isEmpty catches
            // just as it does an explicit "".
            if(TextUtils.isEmpty(startAddr))
                startAddr = "我的位置";
            para.startName(startAddr);
            para.endPoint(end);
            String endAddr = data.optString("endAddr");
            if(TextUtils.isEmpty(endAddr))
                endAddr = "目标位置";
            para.endName(endAddr);
            // 调起百度地图导航
          BaiduMapNavigation.openBaiduMapNavi(para, context);
        }
        catch(BaiduMapAppNotSupportNaviException e1)
        {
            // This navigation-specific exception from the Baidu library is caught before the
            // general Exception so it is printed on its own path; both paths return false.
            e1.printStackTrace();
            return false;
        }
        catch(Exception e)
        {
            // Any other failure, including malformed JSON, is logged and also returns false.
            e.printStackTrace();
            return false;
        }
        // True only means openBaiduMapNavi returned without throwing, not that navigation actually
        // began.
        return true;
    }
}
