/*
 * Model of one home-page message card, plus two static loaders that fetch lists of these cards
 * over TcpClient. Each loader builds a JSON request and registers an onTcpListener that ignores
 * replies whose main or sub command differs from the request. It parses the reply's JSON array
 * into HomePageResult items with nested HomePageImgs. The result goes to onHomePageResultsListener
 * as either a list with a null error or a null list with a message. getHomePageResults needs a
 * UserIdentity for type, class and school, while getMoreEduNewsResults pages from
 * first_original_id by size.
 */
package garneRio.EduYunClient.ui.home.HomeMessage;

import android.content.Context;

import com.support.bean.UserIdentity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.commond.Sub_Config;

/**
 * Each public field is filled from the JSON key of the same name; numeric keys that are missing
 * become 0 through optInt/optLong.
 */
public class HomePageResult{
    public int mes_send_id;
    public int message_type_id;
    public long sender_uid;
    //评论总条数
    public int comment_times;
    //查看的评论
    public int show_com_count;
    /**
     * title and context stay null when the key is missing or JSON null: isNull is true in both
     * cases, and optString would otherwise turn a JSON null into the text "null".
     */
    public String title;
    public String context;
    public int readstatus;
    public Date send_time;
    /**
     * Null when the reply has no images or an empty array, never an empty list; HomeNewMsgFlipper
     * treats both cases as having no images.
     */
    public List<HomePageImgs> imgs;
    public int original_id;
    public int is_send;
    /**
     * Filled only by getHomePageResults; items from getMoreEduNewsResults keep 0.
     */
    public long uid_child;

    /**
     * With no identity, the listener gets a null list and an error at once, and nothing is sent.
     * The request always sends uid_child as 0, whatever the child is.
     */
    public static void getHomePageResults(Context context, int is_only_mes, final long uid, UserIdentity identity, final onHomePageResultsListener listener){
        if(identity==null){
            if(listener!=null){
                listener.result(null, "param null");
            }
            return;
        }
        try {
            JSONObject obj=new JSONObject();
            obj.put("uid", uid);
            obj.put("uid_child", 0);
            obj.put("is_only_mes", is_only_mes);
            obj.put("identity",identity.user_type);
            obj.put("class_id",identity.class_id);
            obj.put("school_id",identity.school_id);
            TcpClient client = new TcpClient(context, MainCommand.MDM_CONFIG_MSG, Sub_Config.GET_HOME_PAGE_HOME_SCHOOL_MODULE, obj.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    // A null reply or a reply to another command is dropped silently, and the
                    // listener is not called for it.
                    if (result == null || result.getMaincommond() != MainCommand.MDM_CONFIG_MSG || result.getSubcommond() != Sub_Config.GET_HOME_PAGE_HOME_SCHOOL_MODULE)
                        return;
                    if (result.isSuccessed()) {
                        try {
                            // The reply content must be a JSON array. Anything else throws and
                            // falls into the parse-error branch below, while an empty array yields
                            // an empty list rather than null.
                            JSONArray array = new JSONArray(result.getContent());
                            List<HomePageResult> list = new ArrayList<>();
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                HomePageResult item=new HomePageResult();
                                JSONObject obj = array.getJSONObject(i);
                                item.mes_send_id=obj.optInt("mes_send_id");
                                item.message_type_id=obj.optInt("message_type_id");
                                item.sender_uid=obj.optLong("sender_uid");
                                item.comment_times=obj.optInt("comment_times");
                                item.show_com_count=obj.optInt("show_com_count");
                                if(!obj.isNull("title")){
                                    item.title=obj.optString("title");
                                }
                                if(!obj.isNull("context")){
                                    item.context=obj.optString("context");
                                }
                                // Parsed with StringFormatUtil.getDate. The flipper later calls
                                // getTime() on this value, so the result matters for display.
                                item.send_time=StringFormatUtil.getDate(obj.optString("send_time"));
                                item.readstatus=obj.optInt("readstatus");
                                JSONArray imgsArray=obj.optJSONArray("imgs");
                                // Only the image objects that are present are copied; within each
                                // one, img and thumbnail_img get the same null guard as title.
                                if(imgsArray!=null && imgsArray.length()>0){
                                    item.imgs=new ArrayList<>();
                                    for (int j=0;j<imgsArray.length();j++){
                                        JSONObject imgsobj=imgsArray.getJSONObject(j);
                                        HomePageImgs imgs=new HomePageImgs();
                                        if(!imgsobj.isNull("img")){
                                            imgs.img=imgsobj.optString("img");
                                        }
                                        if(!imgsobj.isNull("thumbnail_img")){
                                            imgs.thumbnail_img=imgsobj.optString("thumbnail_img");
                                        }
                                        item.imgs.add(imgs);
                                    }
                                }
                                item.original_id=obj.optInt("original_id");
                                item.is_send=obj.optInt("is_send");
                                item.uid_child=obj.optLong("uid_child");
                                list.add(item);
                            }
                            if (listener != null) {
                                listener.result(list, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.result(null, "数据解析异常");
                            }
                        }
                    } else {
                        if (listener != null) {
                            // On a failed reply, the server's content string is passed on as the
                            // error message.
                            listener.result(null,result.getContent());
                        }
                    }
                }
            });
            client.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.result(null,"json异常");
            }
        }
    }

    /**
     * Sends no identity, only uid, school_id, the paging anchor first_original_id and size.
     * Parsing matches getHomePageResults except that uid_child is not read.
     */
    public static void getMoreEduNewsResults(Context context, final long uid, int school_id, int first_original_id, int page_size, final onHomePageResultsListener listener){
        try {
            JSONObject obj=new JSONObject();
            obj.put("uid", uid);
            obj.put("school_id",school_id);
            obj.put("first_original_id",first_original_id);
            obj.put("size",page_size);
            TcpClient client = new TcpClient(context, MainCommand.MDM_CONFIG_MSG, Sub_Config.GET_REST_OF_ARTICLE, obj.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    if (result == null || result.getMaincommond() != MainCommand.MDM_CONFIG_MSG || result.getSubcommond() != Sub_Config.GET_REST_OF_ARTICLE)
                        return;
                    if (result.isSuccessed()) {
                        try {
                            JSONArray array = new JSONArray(result.getContent());
                            List<HomePageResult> list = new ArrayList<>();
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                HomePageResult item=new HomePageResult();
                                JSONObject obj = array.getJSONObject(i);
                                item.mes_send_id=obj.optInt("mes_send_id");
                                item.message_type_id=obj.optInt("message_type_id");
                                item.sender_uid=obj.optLong("sender_uid");
                                item.comment_times=obj.optInt("comment_times");
                                item.show_com_count=obj.optInt("show_com_count");
                                if(!obj.isNull("title")){
                                    item.title=obj.optString("title");
                                }
                                if(!obj.isNull("context")){
                                    item.context=obj.optString("context");
                                }
                                item.send_time=StringFormatUtil.getDate(obj.optString("send_time"));
                                item.readstatus=obj.optInt("readstatus");
                                JSONArray imgsArray=obj.optJSONArray("imgs");
                                if(imgsArray!=null && imgsArray.length()>0){
                                    item.imgs=new ArrayList<>();
                                    for (int j=0;j<imgsArray.length();j++){
                                        JSONObject imgsobj=imgsArray.getJSONObject(j);
                                        HomePageImgs imgs=new HomePageImgs();
                                        if(!imgsobj.isNull("img")){
                                            imgs.img=imgsobj.optString("img");
                                        }
                                        if(!imgsobj.isNull("thumbnail_img")){
                                            imgs.thumbnail_img=imgsobj.optString("thumbnail_img");
                                        }
                                        item.imgs.add(imgs);
                                    }
                                }
                                item.original_id=obj.optInt("original_id");
                                item.is_send=obj.optInt("is_send");
                                list.add(item);
                            }
                            if (listener != null) {
                                listener.result(list, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.result(null, "数据解析异常");
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.result(null,result.getContent());
                        }
                    }
                }
            });
            client.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.result(null,"json异常");
            }
        }
    }

    /**
     * On every shown path the list is null when an error message is given, and the error is null
     * when a list is delivered.
     */
    public interface onHomePageResultsListener{
        void result(List<HomePageResult> list, String errMsg);
    }

    /**
     * img holds the full-size address and thumbnail_img the small one; the flipper loads only the
     * thumbnail of the first entry.
     */
    public static class HomePageImgs{
        public String img;
        public String thumbnail_img;
    }
}
