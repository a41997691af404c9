/*
 * Converts one bridge message to a JSON object string and parses one JSON object, or an array of
 * them, back into Message instances. toJson writes all five fields, and fromJson reads them back
 * through optString. optString turns a missing key or a JSON null into Java null, and turns any
 * other value (number, object, array) into its string form. A parse error is printed, and the
 * caller gets back an empty Message or the messages read so far.
 */
package garneRio.plugin_webview.WebViewJavascriptBridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One bridge message between the page and Java: a call (handlerName, data, callbackId) or a
 * reply (responseId, responseData).
 */
public class Message {

    private final static String CALLBACK_ID_STR = "callbackId";
    private final static String RESPONSE_ID_STR = "responseId";
    private final static String RESPONSE_DATA_STR = "responseData";
    private final static String DATA_STR = "data";
    private final static String HANDLER_NAME_STR = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    /**
     * With Android's org.json, putting a null value removes the key, so fields left unset are left
     * out of the output rather than written as null.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(CALLBACK_ID_STR, callbackId);
            json.put(DATA_STR, data);
            json.put(HANDLER_NAME_STR, handlerName);
            json.put(RESPONSE_DATA_STR, responseData);
            json.put(RESPONSE_ID_STR, responseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static Message fromJson(JSONObject json) {
        Message m = new Message();
        m.callbackId = optString(json, CALLBACK_ID_STR);
        m.responseId = optString(json, RESPONSE_ID_STR);
        m.handlerName = optString(json, HANDLER_NAME_STR);
        m.responseData = optString(json, RESPONSE_DATA_STR);
        m.data = optString(json, DATA_STR);
        return m;
    }

    /**
     * Keeps an absent or null key as Java null, so it stays distinct from an empty string. Other
     * values are stringified: {"callbackId":5} gives "5", and {"data":{"a":1}} gives the text
     * {"a":1}.
     */
    private static String optString(JSONObject json, String key) {
        if (!json.has(key) || json.isNull(key)) {
            return null;
        }
        return json.opt(key).toString();
    }

    /**
     * Never returns null: input that does not parse yields a Message whose fields are all null.
     */
    public static Message toObject(String jsonStr) {
        try {
            return fromJson(new JSONObject(jsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
            return new Message();
        }
    }

    /**
     * Elements are read in order, and the first one that is not an object throws and ends the
     * loop. So "[{…},1,{…}]" returns a list holding only the first message, and input that does
     * not parse returns an empty list.
     */
    public static List<Message> toArrayList(String jsonStr) {
        List<Message> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
