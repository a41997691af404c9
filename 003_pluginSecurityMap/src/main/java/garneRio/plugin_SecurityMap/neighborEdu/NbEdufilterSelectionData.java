/*
 * Loads the option data for the filter screen's drop-down pickers by sending two TCP requests
 * through the host interface, with main command 7 and sub-commands 93 and 94, each with an empty
 * JSON object as body. Each response is parsed in its own callback: 93 fills the type list, and 94
 * fills the category and item lists. The shared counter resCount is reset at the start of each
 * round and lets the listener hear of success only after both callbacks have handled a matching
 * successful result. The lists are cleared and refilled rather than replaced, so the getters
 * return null until the first response and the same list objects after that.
 */
package garneRio.plugin_SecurityMap.neighborEdu;

import android.app.Activity;
import android.content.Context;

import com.support.impl.HostImpl;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NbEdufilterSelectionData {
    /**
     * Filled from the 7/93 response, one TypeEnum per element of its JSON array.
     */
    private List<TypeEnum> T_List;
    /**
     * Filled from the "C_List" array of the 7/94 response.
     */
    private List<Category> C_List;
    /**
     * Filled from the "I_List" array of the same 7/94 response.
     */
    private List<Item> I_List;

    public List<TypeEnum> getT_List() {
        return T_List;
    }

    public List<Category> getC_List() {
        return C_List;
    }

    public List<Item> getI_List() {
        return I_List;
    }

    /**
     * 加载筛选页面下拉框数据
     */
    public void requestGetfilterSelectionData(Context context, final OnfilterDataResultListener listener) {
        // Resets the counter so a round needs two fresh responses. If a previous round left it at
        // 1, for example after one failure, the first new response would otherwise bring it to 2
        // and report success early.
        resCount = 0;
        JSONObject jsonObj = new JSONObject();
        // The context is cast to Activity, so passing any other Context throws ClassCastException
        // here.
        HostImpl.getHostInterface(context).startTcp((Activity) context, 7, 93, jsonObj.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                if (result != null) {
                    if (result.isSuccessed()) {
                        // A successful result with another command pair is ignored and does not
                        // increment the counter.
                        if (result.getMaincommond() == 7 && result.getSubcommond() == 93) {
                            try {
                                if (T_List == null) {
                                    T_List = new ArrayList<TypeEnum>();
                                } else {
                                    T_List.clear();
                                }
                                // The content must be a JSON array. optInt and optString give 0
                                // and "" for missing keys.
                                JSONArray jsonArray = new JSONArray(result.getContent());
                                int length = jsonArray.length();
                                for (int i = 0; i < length; ++i) {
                                    TypeEnum item = new TypeEnum();
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    item.id = jsonObject.optInt("id");
                                    item.type = jsonObject.optInt("type");
                                    item.par_id = jsonObject.optInt("par_id");
                                    item.name = jsonObject.optString("name");
                                    T_List.add(item);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ++resCount;
                            // Whichever of the two callbacks runs second triggers the single
                            // success call.
                            if (resCount == 2) {
                                listener.onResult(true, null);
                            }
                        }
                    } else {
                        // On failure the server content is passed as the message and the counter
                        // is not incremented, so this round reports no success.
                        if (listener != null)
                            listener.onResult(false, result.getContent());
                    }
                }
            }
        });
        HostImpl.getHostInterface(context).startTcp((Activity) context, 7, 94, jsonObj.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                if (result != null) {
                    if (result.isSuccessed()) {
                        if (result.getMaincommond() == 7 && result.getSubcommond() == 94) {
                            try {
                                if (C_List == null)
                                    C_List = new ArrayList<Category>();
                                else
                                    C_List.clear();
                                if (I_List == null)
                                    I_List = new ArrayList<Item>();
                                else
                                    I_List.clear();
                                JSONObject filterEnum = new JSONObject(result.getContent());
                                JSONArray c_List = filterEnum.optJSONArray("C_List");
                                JSONArray i_List = filterEnum.optJSONArray("I_List");
                                // A missing array counts as empty, leaving the list cleared.
                                int length = c_List == null ? 0 : c_List.length();
                                for (int i = 0; i < length; ++i) {
                                    Category category = new Category();
                                    JSONObject jsonObject = c_List.getJSONObject(i);
                                    category.type = jsonObject.optInt("type");
                                    category.name = jsonObject.optString("name");
                                    C_List.add(category);
                                }
                                int size = i_List == null ? 0 : i_List.length();
                                for (int i = 0; i < size; ++i) {
                                    Item item = new Item();
                                    JSONObject jsonObject = i_List.getJSONObject(i);
                                    item.type = jsonObject.optInt("type");
                                    item.name = jsonObject.optString("name");
                                    item.enum_value = jsonObject.optInt("enum_value");
                                    I_List.add(item);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ++resCount;
                            if (resCount == 2) {
                                listener.onResult(true, null);
                            }
                        }
                    } else {
                        if (listener != null)
                            listener.onResult(false, result.getContent());
                    }
                }
            }
        });
    }

    /**
     * Shared by both callbacks and counts 0 to 2 per round.
     */
    private int resCount;

    /**
     * Called with (true, null) when both parts have loaded, or with (false, server content) when a
     * request fails.
     */
    interface OnfilterDataResultListener {
        void onResult(boolean istrue, String content);
    }

    class TypeEnum {
        public int id;
        public int type;
        public int par_id;
        public String name;
    }

    class Category {
        public int type;
        public String name;
    }

    class Item {
        public int type;
        public String name;
        public int enum_value;
    }
}
