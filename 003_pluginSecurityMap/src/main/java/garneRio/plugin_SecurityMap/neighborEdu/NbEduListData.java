/*
 * Builds a nearby-teacher search request around a map position, sends it over TCP through the host
 * interface as main command 15, sub command 10, and turns the JSON array reply into EduInfo
 * objects, each with its list of Medal entries. The short overload fills in defaults and hands off
 * to the full one. Each outcome the code handles reaches the caller through one
 * onEduListResultListener callback: a list with a null error on success, or a null list with a
 * message when building the request, parsing the reply or the server call fails.
 */
package garneRio.plugin_SecurityMap.neighborEdu;

import android.app.Activity;
import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.support.impl.HostImpl;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NbEduListData {

    public List<EduInfo> eduList;

    /**
     * 获取周边老师列表
     * mContext       当前上下文
     * location       所在地点的经纬度
     * radius         搜索半径
     * page_size      返回数量        默认50条
     * last_id        最后一条id     默认0
     * filter_type    过滤类型        默认2
     * types          类别，多个用英文逗号分割
     * context        搜索关键字
     * 以下字段在filter_type为2时不发送
     * validation_info  认证信息
     * year             教龄
     * gender           老师性别
     * teaching_mode    授课方式
     * teacher_count    老师数量
     */
    public void getEduList(final Context mContext
            , LatLng location
            , int radius
            , final onEduListResultListener listener) {
        // Defaults are page size 50, last id 0, filter type 2, empty types and keyword, and zero
        // for the five filter fields; because filter type is 2, those zeros are never sent.
        getEduList(mContext, location, radius, 50, 0, 2
                , "", "", 0, 0, 0, 0, 0, listener);
    }

    public void getEduList(final Context mContext
            , LatLng location
            , int radius
            , int page_size
            , int last_id
            , int filter_type
            , String types
            , String context
            , int validation_info
            , int year
            , int gender
            , int teaching_mode
            , int teacher_count
            , final onEduListResultListener listener) {
        // The context must be an Activity, because the TCP call casts it; only JSONException is
        // caught here, so a ClassCastException or a null location would propagate to the caller.
        try {
            JSONObject obj = new JSONObject();
            obj.put("self_lat", location.latitude);
            obj.put("self_lng", location.longitude);
            obj.put("radius", radius);
            obj.put("page_size", page_size);
            obj.put("last_id", last_id);
            obj.put("filter_type", filter_type);
            obj.put("types", types);
            obj.put("context", context);
            // The five filter fields are sent only when filter_type is not 2, so a default call
            // sends just eight keys.
            if (filter_type != 2) {
                obj.put("validation_info", validation_info);
                obj.put("year", year);
                obj.put("gender", gender);
                obj.put("teaching_mode", teaching_mode);
                obj.put("teacher_count", teacher_count);
            }
            // 主命令15，子命令10：获取周边老师列表
            HostImpl.getHostInterface(mContext).startTcp((Activity) mContext, 15
                    , 10, obj.toString(), new onTcpListener() {
                        @Override
                        public void onResult(Context context, TcpResult tcpResult) {
                            // A null result ends the callback without notifying the listener, so
                            // the caller gets no answer at all in that case.
                            if (tcpResult == null)
                                return;
                            // Replies for any other command pair are ignored silently, again
                            // without calling the listener.
                            if (tcpResult.getMaincommond() == 15
                                    && tcpResult.getSubcommond() == 10) {
                                if (tcpResult.isSuccessed()) {
                                    try {
                                        // The reply content must be a JSON array; anything else
                                        // throws and is reported as a parse error below.
                                        JSONArray array = new JSONArray(tcpResult.getContent());
                                        List<EduInfo> list = new ArrayList<>();
                                        int array_length = array.length();
                                        for (int i = 0; i < array_length; i++) {
                                            EduInfo info = new EduInfo();
                                            JSONObject item = array.getJSONObject(i);
                                            // Missing scalar keys fall back to the opt defaults: 0
                                            // for numbers, NaN for the coordinates and an empty
                                            // string for text, so an entry is never dropped for
                                            // lacking them.
                                            info.id = item.optInt("id");
                                            info.lat = item.optDouble("lat");
                                            info.lng = item.optDouble("lng");
                                            info.tel = item.optString("tel");
                                            info.name = item.optString("name");
                                            info.type = item.optInt("type");
                                            info.year = item.optInt("year");
                                            info.education_address = item.optString("education_address");
                                            info.education_radius = item.optString("education_radius");
                                            info.cost_info = item.optString("cost_info");
                                            info.distence = item.optInt("distence");
                                            info.sex = item.optInt("sex");
                                            info.uid = item.optLong("uid");
                                            info.img = item.optString("img");
                                            info.thumbnail_img = item.optString("thumbnail_img");
                                            info.teacher_count = item.optString("teacher_count");
                                            info.medals = new ArrayList<>();
                                            // Unlike the other fields, medals is read with
                                            // getJSONArray, which throws when the key is absent;
                                            // one entry without medals therefore fails the whole
                                            // response and no partial list is delivered.
                                            JSONArray medals = item.getJSONArray("medals");
                                            int medals_length = medals.length();
                                            for (int j = 0; j < medals_length; j++) {
                                                Medal medal = new Medal();
                                                JSONObject medal_item = medals.getJSONObject(j);
                                                medal.is_gray = medal_item.optInt("is_gray");
                                                medal.type = medal_item.optInt("type");
                                                info.medals.add(medal);
                                            }
                                            list.add(info);
                                        }
                                        // The list is delivered only after every entry parsed, in
                                        // the server's order.
                                        if (listener != null) {
                                            listener.onResult(list, null);
                                        }
                                    } catch (Exception e) {
                                        // Any exception during parsing, not only JSONException,
                                        // ends up here and is reported with the fixed parse-error
                                        // message.
                                        e.printStackTrace();
                                        if (listener != null) {
                                            listener.onResult(null, "数据解析异常");
                                        }
                                    }
                                } else {
                                    if (listener != null) {
                                        // On a failed call the server's content text is passed on
                                        // as the error message.
                                        listener.onResult(null, tcpResult.getContent());
                                    }
                                }
                            }
                        }
                    }
            );
        } catch (JSONException e) {
            // Reached only when building the request fails, for example a location with a NaN
            // latitude, which JSONObject.put rejects; no TCP call is made then.
            e.printStackTrace();
            if (listener != null) {
                listener.onResult(null, "json异常");
            }
        }
    }

    /**
     * Exactly one of the two arguments is non-null in every call made by this code.
     */
    interface onEduListResultListener {
        void onResult(List<EduInfo> eduList, String error);
    }

    /**
     * Each field is copied from the reply key of the same name, including the spelling distence.
     */
    class EduInfo {
        public int id;
        public double lat;
        public double lng;
        public String tel; //联系电话
        public String name;//教师称呼
        public int type;  //教师类型
        public int year;   // 教龄
        public String education_address; //教育地址
        public String education_radius;  //教育半径
        public String cost_info;         //教育费用信息
        public int distence;             //距离
        public int sex;                //性别
        public long uid;
        public String img;                //教师头像
        public String thumbnail_img; //缩略图
        public String teacher_count; //老师数量
        //勋章列表
        public List<Medal> medals;
    }

    /**
     * is_gray and type are kept as the raw integers from the reply.
     */
    public class Medal {
        public int is_gray; //是否是灰色的
        public int type;
    }
}
