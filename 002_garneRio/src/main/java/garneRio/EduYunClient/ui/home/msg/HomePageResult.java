/*
 * Models one home-page message or news item and fetches lists of them over the TCP client. Both
 * public fetchers build a JSON request from an IdentityBean and hand it to request, which sends it
 * under the config main command and turns the reply's JSON array into items with parse. The
 * listener gets at most one call: a list with a null error on success, or null with a message on
 * failure. A null listener is allowed; the fetch still runs and its result is dropped.
 */
package garneRio.EduYunClient.ui.home.msg;

import android.content.Context;

import com.support.util.StringFormatUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.commond.Sub_Config;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

/**
 * 首页消息与教育新闻（message_type_id 为 0 的是新闻）
 */
public class HomePageResult implements Serializable {
    public int mes_send_id;
    public int message_type_id;
    public long sender_uid;
    public int comment_times;
    public int show_com_count;
    public int browse_count;
    public String title;
    public String context;
    public int readstatus;
    public Date send_time;
    /**
     * Null, not empty, when the item has no images.
     */
    public List<HomePageImgs> imgs;
    public long original_id;
    public int is_send;
    public long uid_child;

    public interface onHomePageResultsListener {
        void result(List<HomePageResult> results, String errorMessage);
    }

    public static class HomePageImgs implements Serializable {
        public String img;
        public String thumbnail_img;
    }

    /**
     * 首页消息和新闻 0x07/0x5F
     */
    public static void getHomePageResults(Context context, int is_only_mes, IdentityBean identity, final onHomePageResultsListener listener) {
        // A null identity is reported to the listener at once and nothing is sent.
        if (identity == null) {
            if (listener != null) listener.result(null, "param null");
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", identity.uid);
            obj.put("uid_child", identity.uid_child);
            obj.put("is_only_mes", is_only_mes);
            obj.put("identity", identity.user_type);
            obj.put("class_id", identity.class_id);
            obj.put("school_id", identity.school_id);
            request(context, Sub_Config.GET_HOME_PAGE_HOME_SCHOOL_MODULE, obj, listener);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) listener.result(null, "json异常");
        }
    }

    /**
     * 更多教育新闻 0x07/0x60，以 first_original_id 之后的 size 条为一页
     */
    public static void getMoreEduNewsResults(Context context, IdentityBean identity, long first_original_id, int page_size, final onHomePageResultsListener listener) {
        if (identity == null) {
            if (listener != null) listener.result(null, "param null");
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", identity.uid);
            obj.put("school_id", identity.school_id);
            obj.put("first_original_id", first_original_id);
            obj.put("size", page_size);
            request(context, Sub_Config.GET_REST_OF_ARTICLE, obj, listener);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) listener.result(null, "json异常");
        }
    }

    private static void request(Context context, final int sub, JSONObject obj, final onHomePageResultsListener listener) {
        // sub is captured so the reply can be matched against the command that was sent.
        TcpClient client = new TcpClient(context, MainCommand.MDM_CONFIG_MSG, sub, obj.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                // A null result or a reply for another command is ignored without calling the
                // listener, so the caller gets no callback at all.
                if (result == null || result.getMaincommond() != MainCommand.MDM_CONFIG_MSG || result.getSubcommond() != sub)
                    return;
                if (!result.isSuccessed()) {
                    // On failure the reply content is passed on as the error text.
                    if (listener != null) listener.result(null, result.getContent());
                    return;
                }
                // On any parse error the partly built list is dropped, so listeners never see half
                // a reply.
                List<HomePageResult> list = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(result.getContent());
                    for (int i = 0; i < array.length(); i++) {
                        list.add(parse(array.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) listener.result(null, "数据解析异常");
                    return;
                }
                // An empty array gives an empty list, not null.
                if (listener != null) listener.result(list, null);
            }
        });
        client.start();
    }

    /**
     * Missing numeric fields become 0 through optInt and optLong.
     */
    private static HomePageResult parse(JSONObject obj) throws Exception {
        HomePageResult item = new HomePageResult();
        item.mes_send_id = obj.optInt("mes_send_id");
        item.message_type_id = obj.optInt("message_type_id");
        item.sender_uid = obj.optLong("sender_uid");
        item.comment_times = obj.optInt("comment_times");
        item.show_com_count = obj.optInt("show_com_count");
        item.browse_count = obj.optInt("browse_count");
        // The isNull guard keeps title null for a missing key or a JSON null, instead of
        // optString's empty string or the text "null".
        if (!obj.isNull("title")) item.title = obj.optString("title");
        if (!obj.isNull("context")) item.context = obj.optString("context");
        // A missing send_time passes an empty string to the date parser.
        item.send_time = StringFormatUtil.getDate(obj.optString("send_time"));
        item.readstatus = obj.optInt("readstatus");
        JSONArray imgsArray = obj.optJSONArray("imgs");
        // A missing or empty array leaves imgs null.
        if (imgsArray != null && imgsArray.length() > 0) {
            item.imgs = new ArrayList<>();
            for (int j = 0; j < imgsArray.length(); j++) {
                // getJSONObject throws when an element is not an object, which fails the whole
                // reply in request.
                JSONObject imgsobj = imgsArray.getJSONObject(j);
                HomePageImgs imgs = new HomePageImgs();
                if (!imgsobj.isNull("img")) imgs.img = imgsobj.optString("img");
                if (!imgsobj.isNull("thumbnail_img")) imgs.thumbnail_img = imgsobj.optString("thumbnail_img");
                item.imgs.add(imgs);
            }
        }
        item.original_id = obj.optLong("original_id");
        item.is_send = obj.optInt("is_send");
        item.uid_child = obj.optLong("uid_child");
        return item;
    }
}
