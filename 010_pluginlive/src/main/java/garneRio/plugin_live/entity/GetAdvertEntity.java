/*
 * Fetches a list of advert entries over the host's TCP channel and returns them through a
 * listener. getAdvertEntityList sends a JSON request holding course_type with command pair 25 and
 * 63. The reply handler checks for that same pair, parses a successful reply's JSON array into
 * GetAdvertEntity objects, and calls onAdvert once with the whole list. A failed reply that
 * carries text shows that text as a long toast instead, and the listener is not called.
 */
package garneRio.plugin_live.entity;

import android.content.Context;
import android.widget.Toast;

import com.support.impl.HostImpl;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAdvertEntity implements Serializable {

    public int course_type; //0:云课堂，1:一对一
    public int course_id;  //课程id
    public String show_pic;  //展示图片
    public String title;  //标题
    public String url;    //当url_type==0,url为对应的课程id（课程，课时，selecttime）；url_type==1时，url为对应的html地址
    public int url_type; //0:课程类型，1:html类型

    //获取广告
    public static void getAdvertEntityList(final Context context, int course_type, final onAdvertListener listener) {
        // The listener is reached only from inside onResult, so callers receive nothing for
        // replies that are empty, unsuccessful or not valid JSON.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_type", course_type);
            HostImpl.getHostInterface(context).startTcp(25, 63,
                    jsonObject.toString(), new onTcpListener() {
                        @Override
                        public void onResult(Context context, TcpResult result) {
                            // A reply with null content is dropped before the command check, so
                            // neither the listener nor a toast follows.
                            if (null == result.getContent()) {
                                return;
                            }
                            // Replies carrying any other command pair are ignored.
                            if (result.getMaincommond() == 25 && result.getSubcommond() == 63) {
                                if (result.isSuccessed()) {
                                    try {
                                        JSONArray jsonArray = new JSONArray(result.getContent());
                                        if (jsonArray != null) {
                                            List<GetAdvertEntity> entityList = new ArrayList<>();
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                GetAdvertEntity entity = new GetAdvertEntity();
                                                JSONObject object = jsonArray.getJSONObject(i);

                                                entity.course_type = object.optInt("course_type");
                                                entity.course_id = object.optInt("course_id");
                                                entity.show_pic = object.optString("show_pic");
                                                entity.title = object.optString("title");
                                                entity.url = object.optString("url");
                                                entity.url_type = object.optInt("url_type");

                                                entityList.add(entity);
                                            }
                                            // Called once with all entries in array order; an
                                            // empty JSON array still leads to a call with an empty
                                            // list.
                                            listener.onAdvert(entityList);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (!StringFormatUtil.isStringEmpty(result.getContent())) {
                                    // Uses the context passed to onResult, which shadows the
                                    // method's own context parameter.
                                    Toast.makeText(context, result.getContent(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public interface onAdvertListener {
        public void onAdvert(List<GetAdvertEntity> advertEntityList);
    }
}
